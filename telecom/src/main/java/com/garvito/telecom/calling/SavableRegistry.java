package com.garvito.telecom.calling;

import com.garvito.telecom.interfaces.Savable;

import java.util.LinkedHashSet;

/**
 * A singleton. register and unregister lock the set of savables.
 */
public final class SavableRegistry {

    /**
     * Keeps registration order, which saveAll and loadAll follow; a repeat registration is
     * ignored.
     */
    private LinkedHashSet<Savable> savables = new LinkedHashSet<>();
    private static SavableRegistry instance;

    private SavableRegistry(){}

    public static SavableRegistry getInstance(){
        return ((instance == null) ? (instance = new SavableRegistry()) : instance);
    }

    public final void register(Savable savable){
        synchronized (this.savables){
            if(!this.savables.contains(savable)) this.savables.add(savable);
        }
    }

    public final void unregister(Savable savable){
        synchronized (this.savables){
            this.savables.remove(savable);
        }
    }

    /**
     * Callbacks run while the set is locked and iterated, so they must not register or unregister
     * savables.
     */
    public final void saveAll(){
        synchronized (this.savables){
            savables.forEach(Savable::save);
        }
    }

    public final void loadAll(){
        synchronized (this.savables){
            savables.forEach(Savable::load);
        }
    }
}
