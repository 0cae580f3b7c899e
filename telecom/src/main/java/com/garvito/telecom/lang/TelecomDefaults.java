package com.garvito.telecom.lang;

import com.garvito.telecom.main.TelecomPlugin;

import org.bukkit.Material;

/**
 * Default names of the blocks a tower may be built on, for legacy and current servers.
 */
public final class TelecomDefaults {

	public static final String[] LEGACY_MATERIALS = {"IRON_BLOCK", "IRON_FENCE", "DIAMOND_BLOCK"};
	public static final String[] DEFAULT_MATERIALS = {"IRON_BLOCK", "IRON_BARS", "DIAMOND_BLOCK", "LIGHTNING_ROD"};

	private TelecomDefaults(){}

	public static Material[] getDefaultBlockMaterials(){
		return parseMaterials(TelecomPlugin.isLegacyMode() ? LEGACY_MATERIALS : DEFAULT_MATERIALS);
	}

	/**
	 * A name this server does not know gives a null entry.
	 */
	public static Material[] parseMaterials(String[] names){
		Material[] materials = new Material[names.length];
		for(int i = 0; i < names.length; i++){
			materials[i] = Material.matchMaterial(names[i]);
		}
		return materials;
	}
}
