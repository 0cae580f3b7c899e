/*
 * Holds one instance of each command, most of them given the shared CarrierRegistry. It resolves
 * input to the first command whose matches accepts it, and falls back to a NoOpCommand when none
 * does.
 */
package com.garvito.telecom.utils;

import com.garvito.telecom.calling.CarrierRegistry;
import com.garvito.telecom.command.CarriersCommand;
import com.garvito.telecom.command.CreateCarrierCommand;
import com.garvito.telecom.command.CreateTowerCommand;
import com.garvito.telecom.command.JoinCarrierCommand;
import com.garvito.telecom.command.LeaveCarrierCommand;
import com.garvito.telecom.command.ManualLoadCommand;
import com.garvito.telecom.command.ManualSaveCommand;
import com.garvito.telecom.command.NoOpCommand;
import com.garvito.telecom.command.PeeringCommand;
import com.garvito.telecom.command.PhoneCommand;
import com.garvito.telecom.command.ReloadCommand;
import com.garvito.telecom.command.RemoveCarrierCommand;
import com.garvito.telecom.command.SetPriceCommand;
import com.garvito.telecom.command.VersionCommand;
import com.garvito.telecom.command.WorkerCommand;
import com.garvito.telecom.interfaces.BaseCommand;

/**
 * Maps typed command input to the BaseCommand that handles it.
 */
public final class CommandRegistry {

	/**
	 * Array order is the lookup order, so when two commands match the same input, the earlier
	 * entry wins.
	 */
	private BaseCommand[] commands;

	/**
	 * The commands are built once here and reused for every lookup, and the ones given
	 * carrierRegistry all share that single instance.
	 */
	public CommandRegistry(CarrierRegistry carrierRegistry) {
		this.commands = new BaseCommand[] {
				new CreateCarrierCommand(carrierRegistry),
				new PhoneCommand(carrierRegistry),
				new CreateTowerCommand(carrierRegistry),
				new JoinCarrierCommand(carrierRegistry),
				new LeaveCarrierCommand(carrierRegistry),
				new SetPriceCommand(carrierRegistry),
				new RemoveCarrierCommand(carrierRegistry),
				new ManualLoadCommand(),
				new ReloadCommand(),
				new ManualSaveCommand(),
				new VersionCommand(),
				new CarriersCommand(carrierRegistry),
				new PeeringCommand(carrierRegistry),
				new WorkerCommand(carrierRegistry)
		};
	}

	public final BaseCommand findCommand(String command, String[] args){
		// This is the default when nothing matches, so callers always get a non-null command; a
		// new NoOpCommand is created on each call.
		BaseCommand cmd = new NoOpCommand();
		for(int i = 0; i < commands.length; i++) {
			BaseCommand current = commands[i];
			if(current.matches(command, args)) {
				cmd = current;
				// Setting i to the array length ends the loop after the first match, just as a
				// break would.
				i = commands.length;
			}
		}
		return cmd;
	}

}
