// Stand-in for the Bukkit API: the enderman, a mob that picks blocks up.
package org.bukkit.entity;

public interface Enderman extends Entity {
}
