package com.garvito.telecom.controllers;

import com.garvito.telecom.interfaces.IEnableAble;
import com.garvito.telecom.interfaces.Savable;
import com.garvito.telecom.lang.TelecomDefaults;
import com.garvito.telecom.main.TelecomPlugin;
import com.garvito.telecom.models.NetworkBand;
import com.garvito.telecom.models.ProtectionDistance;
import com.garvito.telecom.models.TowerType;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedHashSet;

import org.bukkit.Material;

/**
 * A Singleton class that handles all configuration data for Telecom Plugin. A JSON file is used to store the data.
 * 
 * Saves changes on the JSON file and loads from it.
 *
 */
public class TelecomSettings implements Savable, IEnableAble{
	
	private static final String FILE_NAME = "config.json";
	/**
	 * Singleton instance
	 */
	private static transient TelecomSettings instance;
	/**
	 * Determines if towers should be protected
	 */
	private boolean protectTowers;
	/**
	 * The protection distances around towers
	 */
	private ProtectionDistance towerProtectionDistance;
	/**
	 * The 2G GSM band
	 */
	private NetworkBand gprsBand;
	/**
	 * The E band
	 */
	private NetworkBand eBand;
	/**
	 * The 3.5G HSPA band
	 */
	private NetworkBand hspaBand;
	/**
	 * The 3.75G band
	 */
	private NetworkBand hspaPlusBand;
	/**
	 * The 4G band
	 */
	private NetworkBand lteBand;
	/**
	 * The 5G band
	 */
	private NetworkBand fiveGBand;
	/**
	 * The cost to make a carrier
	 */
	private double carrierCost;
	/**
	 * Block material names as stored in the config file
	 */
	private String[] BLOCK_MATERIALS = new String[0];

	/**
	 * Transient, so Gson neither writes nor reads it. It is rebuilt from BLOCK_MATERIALS on every
	 * load.
	 */
	private transient LinkedHashSet<Material> hashedMaterials;
	
	private transient Material[] blockMaterials;
	
	/**
	 * Sets forth the default values
	 */
	private TelecomSettings(){
		this.protectTowers = true;
		this.gprsBand = TowerType.GPRS.getBand();
		this.eBand = TowerType.E.getBand();
		this.hspaBand = TowerType.HSPA.getBand();
		this.hspaPlusBand = TowerType.HSPAPLUS.getBand();
		this.lteBand = TowerType.LTE.getBand();
		this.fiveGBand = TowerType.FIVEG.getBand();
		this.towerProtectionDistance = new ProtectionDistance();
		this.hashedMaterials = new LinkedHashSet<Material>();
		// Until a config is applied, hashedMaterials is empty; load always applies one.
		this.blockMaterials = TelecomDefaults.getDefaultBlockMaterials();
	}
	
	/**
	 * 
	 * @return The singlton instance of the TelecomSettings
	 */
	public static TelecomSettings getInstance(){
		if(instance == null){
			instance = new TelecomSettings();
		}
		return instance;
	}

	@Override
	public void onEnable() {
		// Registers on enable rather than in the constructor, so global save and load skip the
		// settings until onEnable runs.
		SavableController.getInstance().add(this);
	}
	
	@Override
	public void save() {
		Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
		String json = gson.toJson(this);
		try {
			try (FileWriter writer = new FileWriter(new File(TelecomPlugin.getInstance().getDataFolder(), FILE_NAME))) {
				writer.write(json);
				writer.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void load() {
		File file = new File(TelecomPlugin.getInstance().getDataFolder(), FILE_NAME);
		String json = "";
		if(file.exists()){
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
				String line = "";
				StringBuilder builder = new StringBuilder();
				try (reader) {
					while((line = reader.readLine()) != null){
						builder.append(line);
					}
					json = builder.toString();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if(!json.isEmpty()){
				// Gson builds the instance through the no-argument constructor. Fields absent from
				// the file keep that constructor's defaults, for example protectTowers stays true
				// and carrierCost stays 0.
				Gson gson = new Gson();
				try{
					TelecomSettings settings = gson.fromJson(json, TelecomSettings.class);
					this.updateSettings(settings);
				}catch (JsonParseException e){
					e.printStackTrace();
				}
			}
		}else{
			// A missing file gets the defaults applied, which fills the material set, and written
			// out.
			this.updateSettings(this);
		}
	}

	private void updateSettings(TelecomSettings settings) {
		this.protectTowers = settings.protectTowers;
		// A missing or empty material list falls back to the legacy or the current defaults,
		// depending on the server mode.
		if(settings.BLOCK_MATERIALS == null || settings.BLOCK_MATERIALS.length == 0){
			if(TelecomPlugin.isLegacyMode()){
				this.BLOCK_MATERIALS = TelecomDefaults.LEGACY_MATERIALS;
			}else{
				this.BLOCK_MATERIALS = TelecomDefaults.DEFAULT_MATERIALS;
			}
		}else{
			this.BLOCK_MATERIALS = settings.BLOCK_MATERIALS;
		}
		this.hashedMaterials.clear();
		this.blockMaterials = TelecomDefaults.parseMaterials(BLOCK_MATERIALS);
		for(int i = 0; i < this.blockMaterials.length; i++){
			// Null entries in the converted array are skipped.
			if(this.blockMaterials[i] != null)
				this.hashedMaterials.add(blockMaterials[i]);
		}
		// The loaded values go into the TowerType bands shared by every tower of that type. This
		// object's band fields point at those same objects, so the next save writes the loaded
		// values.
		TowerType.GPRS.getBand().protectedSetBand(settings.gprsBand);
		TowerType.E.getBand().protectedSetBand(settings.eBand);
		TowerType.HSPA.getBand().protectedSetBand(settings.hspaBand);
		TowerType.HSPAPLUS.getBand().protectedSetBand(settings.hspaPlusBand);
		TowerType.LTE.getBand().protectedSetBand(settings.lteBand);
		TowerType.FIVEG.getBand().protectedSetBand(settings.fiveGBand);
		this.towerProtectionDistance = settings.towerProtectionDistance;
		this.carrierCost = settings.carrierCost;
		// Saving after applying writes back any values filled in above, such as the fallback
		// materials.
		this.save();
	}
	/**
	 * 
	 * @return the protection distances around towers
	 */
	public ProtectionDistance getBuildDistance(){
		return this.towerProtectionDistance;
	}
	
	/**
	 * @return the cost to make a carrier
	 */
	public double getCarrierCost(){					
		return this.carrierCost;
	}
	
	/**
	 * @return true if towers should be protected
	 */
	public boolean doProtectTowers() {
		return protectTowers;
	}

	/**
	 * Sets if towers should be protected
	 * @param protectTowers
	 */
	public void setProtectTowers(boolean protectTowers) {
		this.protectTowers = protectTowers;
	}
	
	public Material[] getBlockMaterials(){
		return this.blockMaterials;
	}
	
	public boolean hasMaterial(Material material){
		return this.hashedMaterials.contains(material);
	}
}
