// Stand-in for the Bukkit API: block and item types (the ones the plug-in and its default tower
// block lists name, plus common blocks to build with).
package org.bukkit;

import java.util.Locale;

public enum Material {
	AIR, STONE, GRANITE, DIORITE, ANDESITE, DEEPSLATE, GRASS_BLOCK, DIRT, COBBLESTONE, BEDROCK, SAND, GRAVEL,
	OAK_PLANKS, SPRUCE_PLANKS, OAK_LOG, SPRUCE_LOG, OAK_LEAVES, GLASS, WHITE_WOOL, BRICKS, STONE_BRICKS, OBSIDIAN,
	NETHERRACK, END_STONE, WATER, LAVA, FIRE, TNT, SPONGE, ICE, SNOW_BLOCK, CLAY,
	COAL_BLOCK, IRON_BLOCK, GOLD_BLOCK, DIAMOND_BLOCK, EMERALD_BLOCK, LAPIS_BLOCK, REDSTONE_BLOCK, NETHERITE_BLOCK,
	COPPER_BLOCK, QUARTZ_BLOCK, IRON_BARS, IRON_DOOR, ANVIL, HOPPER, BEACON, LIGHTNING_ROD, END_ROD, CHAIN,
	LANTERN, TORCH, LADDER, OAK_FENCE, NETHER_BRICK_FENCE, COBBLESTONE_WALL, GLASS_PANE, CHEST, FURNACE,
	CRAFTING_TABLE, PISTON, STICKY_PISTON, PISTON_HEAD, MOVING_PISTON, OBSERVER, DISPENSER, REDSTONE_LAMP,
	SEA_LANTERN, GLOWSTONE, JUKEBOX, NOTE_BLOCK, BOOKSHELF;

	/** The material of that name, ignoring case; null if unknown. */
	public static Material matchMaterial(String name) {
		try {
			return valueOf(name.toUpperCase(Locale.ROOT));
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
