/*
 * Callbacks that a CountdownTimer invokes on its subscribers when it completes or is canceled.
 */
package com.garvito.telecom.interfaces;

import com.garvito.telecom.utils.CountdownTimer;

public interface TimerListener {

	public void onComplete(CountdownTimer timer);
	public void onCancel(CountdownTimer timer);
	
}
