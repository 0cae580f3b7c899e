// Stand-in for the WorldGuard API: a flag that is either allowed or denied (BUILD is the only one).
package com.sk89q.worldguard.protection.flags;

public class StateFlag {
}
