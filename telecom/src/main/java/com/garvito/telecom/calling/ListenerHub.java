package com.garvito.telecom.calling;

import com.garvito.telecom.interfaces.TaskCallback;

import java.util.LinkedHashSet;

/**
 * A singleton. register and unregister lock the listener set.
 */
public final class ListenerHub {

    /**
     * Keeps registration order, which saveAll and loadAll follow; a repeat registration is
     * ignored.
     */
    private LinkedHashSet<TaskCallback> listeners = new LinkedHashSet<>();
    private static ListenerHub instance;

    private ListenerHub(){}

    public static ListenerHub getInstance(){
        return ((instance == null) ? (instance = new ListenerHub()) : instance);
    }

    public final void register(TaskCallback listener){
        synchronized (this.listeners){
            if(!this.listeners.contains(listener)) this.listeners.add(listener);
        }
    }

    public final void unregister(TaskCallback listener){
        synchronized (this.listeners){
            this.listeners.remove(listener);
        }
    }

    /**
     * Callbacks run while the set is locked and iterated, so they must not register or unregister
     * listeners.
     */
    public final void saveAll(){
        synchronized (this.listeners){
            listeners.forEach(TaskCallback::start);
        }
    }

    public final void loadAll(){
        synchronized (this.listeners){
            listeners.forEach(TaskCallback::cancel);
        }
    }
}
