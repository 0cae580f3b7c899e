/*
 * Wraps the Vault economy service in one shared instance. hookEconomy looks up the registered
 * provider and reports the result to the console, and each money helper checks isEconomyEnabled
 * before it touches a balance. Until hookEconomy finds a provider, every helper behaves as if no
 * economy exists.
 */
package com.garvito.telecom.calling;

import com.garvito.telecom.lang.ColoredMessages;
import com.garvito.telecom.lang.Messenger;
import com.garvito.telecom.main.TelecomPlugin;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.plugin.RegisteredServiceProvider;

public final class EconomyHook {

    private Economy economy;

    private static EconomyHook instance;

    private EconomyHook(){}

    public static EconomyHook getInstance(){
        return (instance == null ? (instance = new EconomyHook()) : instance);
    }

    public final void hookEconomy(){
        RegisteredServiceProvider<Economy> rsp = TelecomPlugin.getInstance().getServer().getServicesManager().getRegistration(Economy.class);
        // With no provider registered the field keeps whatever it held before, so a later call
        // never unhooks an economy.
        if(rsp != null) this.economy = rsp.getProvider();

        Messenger messenger = Messenger.getInstance();
        ConsoleCommandSender console = TelecomPlugin.getInstance().getServer().getConsoleSender();
        if(this.economy != null){
            messenger.sendMessage(console, ChatColor.GREEN + "Vault has been hooked.");
        } else {
            messenger.sendMessage(console, ChatColor.RED + ColoredMessages.getInstance().economyNotHookedMessage);
        }
    }

    /**
     * Succeeds when the source had enough money and its balance actually dropped after the
     * withdrawal; a non-positive amount succeeds without moving money. Example: with a balance of
     * 10, an amount of 15 fails with no calls, while 4 is withdrawn and deposited and then 6 < 10
     * yields true. With the economy disabled it returns false.
     */
    public final boolean transfer(OfflinePlayer source, OfflinePlayer target, double amount){
        boolean transaction = false;

        if(this.isEconomyEnabled()) {
            if(source != null && target != null && !source.getName().equalsIgnoreCase(target.getName())) {
                double sourceInitialBalance = economy.getBalance(source);
                if (sourceInitialBalance >= amount) {
                    if (amount > 0) {
                        economy.withdrawPlayer(source, amount);
                        economy.depositPlayer(target, amount);
                        transaction = economy.getBalance(source) < sourceInitialBalance;
                    } else {
                        transaction = true;
                    }
                }
            } else {
                transaction = true;
            }
        }
        return transaction;
    }

    public final boolean isEconomyEnabled() {
        return this.economy != null && this.economy.isEnabled();
    }

    /**
     * Returns true and charges nothing when the economy is disabled or the amount is zero or
     * negative; otherwise it is true only if the balance covered the amount and fell after
     * withdrawPlayer.
     */
    public final boolean withdraw(OfflinePlayer source, double amount){
        boolean transaction = false;

        if(this.isEconomyEnabled()) {
            if (amount > 0) {
                double sourceInitialBalance = economy.getBalance(source);
                if (sourceInitialBalance >= amount) {
                    economy.withdrawPlayer(source, amount);
                    transaction = economy.getBalance(source) < sourceInitialBalance;
                }
            } else {
                transaction = true;
            }
        } else {
            transaction = true;
        }
        return transaction;
    }

    /**
     * Changes no balance: returns false whenever the economy is disabled, true for any
     * non-positive amount, and otherwise compares the balance against the amount.
     */
    public final boolean hasBalance(OfflinePlayer player, double amount){
        boolean hasBalance = false;

        if(this.isEconomyEnabled()) {
            if (amount > 0) {
                hasBalance = economy.getBalance(player) >= amount;
            } else {
                hasBalance = true;
            }
        }

        return hasBalance;
    }
}
