/*
 * Holds the plugin's settings in one shared instance and keeps them in step with a JSON file. load
 * either parses the file into a temporary Config or, when the file is absent, reuses the current
 * values, and in both cases passes them through applyFrom. applyFrom normalizes the values,
 * rebuilds the material lookup set, pushes band settings into the TowerType bands, and writes
 * everything back with save. Gson skips static and transient fields, so only the plain settings
 * reach disk.
 */
package com.garvito.telecom.calling;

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
 * Singleton settings stored as config.json in the data folder; save writes the non-transient
 * fields, load reads them back.
 */
public class Config implements Savable {

    private static final String FILE_NAME = "config.json";
    private transient static Config instance;

    private boolean useBetaFeatures = true;
    private boolean protectTowers = true;
    private boolean useWorldGuard = false;
    private boolean quietPhoneCalls = true;
    private boolean showSendingTextMessage = true;
    private boolean minimalTextMessages = true;
    private boolean showSignalInPrefix = true;
    private int maxConcurrentCallers = 5;

    /**
     * Material names as stored in the JSON under this exact key; the two transient fields below
     * are derived from it and are never saved.
     */
    private String[] BLOCK_MATERIALS;
    private transient LinkedHashSet<Material> hashedMaterials;
    private transient Material[] blockMaterials;

    private ProtectionDistance towerProtectionDistance;
    private boolean enabledPlaceholderApi = true;

    private NetworkBand gprsBand;
    private NetworkBand eBand;
    private NetworkBand hspaBand;
    private NetworkBand hspaPlusBand;
    private NetworkBand lteBand;
    private NetworkBand fiveGBand;

    /**
     * The constructor never sets this, so it stays 0.0 unless a loaded file supplies a value.
     */
    private double carrierCost;

    public static Config getInstance() {
        return ((instance == null) ? (instance = new Config()) : instance);
    }

    private Config() {
        // Picks the material name list that matches the server's legacy mode; applyFrom falls back
        // to the same choice when the file has none.
        BLOCK_MATERIALS = TelecomPlugin.isLegacyMode() ? TelecomDefaults.LEGACY_MATERIALS : TelecomDefaults.DEFAULT_MATERIALS;
        blockMaterials = TelecomDefaults.getDefaultBlockMaterials();
        enabledPlaceholderApi = true;
        gprsBand = TowerType.GPRS.getBand();
        eBand = TowerType.E.getBand();
        hspaBand = TowerType.HSPA.getBand();
        hspaPlusBand = TowerType.HSPAPLUS.getBand();
        lteBand = TowerType.LTE.getBand();
        fiveGBand = TowerType.FIVEG.getBand();
        towerProtectionDistance = new ProtectionDistance();
        // hashedMaterials stays empty until applyFrom fills it, which load always reaches.
        hashedMaterials = new LinkedHashSet<>();
    }

    @Override
    public final void save() {
        GsonBuilder builder = new GsonBuilder()
                .setPrettyPrinting()
                .disableHtmlEscaping();
        Gson gson = builder.create();
        // Pretty printing and disabled HTML escaping keep the file readable, so a name containing
        // '<' or '&' is written literally rather than as a unicode escape.
        String jsonString = gson.toJson(this);

        File config = new File(TelecomPlugin.getInstance().getDataFolder(), FILE_NAME);
        try (FileWriter fw = new FileWriter(config)) {
            fw.write(jsonString);
            fw.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void load() {
        File configFile = new File(TelecomPlugin.getInstance().getDataFolder(), FILE_NAME);
        String jsonString = "";
        if(configFile.exists()){
            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(configFile)));
                StringBuilder sb = new StringBuilder();
                String line;
                try (br) {
                    while ((line = br.readLine()) != null) {
                        // Lines are joined without separators, which does not affect the parse:
                        // JSON treats newlines as whitespace, and strings cannot hold raw
                        // newlines.
                        sb.append(line);
                    }
                    jsonString = sb.toString();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // An empty or unreadable file skips applyFrom, so nothing is normalized or saved.
            if(!jsonString.isEmpty()){
                Gson gson = new Gson();
                try {
                    this.applyFrom(gson.fromJson(jsonString, Config.class));
                }catch (JsonParseException e){
                    e.printStackTrace();
                }
            }
        } else {
            // Applying the instance to itself normalizes the defaults, and applyFrom's final save
            // then creates the file.
            this.applyFrom(this);
        }
    }

    /**
     * Copies each setting from config into this instance; config may be this same instance. Only
     * this method fills the lookup set that isBlockMaterial reads.
     */
    private void applyFrom(Config config){
        useBetaFeatures = config.useBetaFeatures;
        protectTowers = config.protectTowers;
        useWorldGuard = config.useWorldGuard;
        quietPhoneCalls = config.quietPhoneCalls;
        showSendingTextMessage = config.showSendingTextMessage;
        minimalTextMessages = config.minimalTextMessages;
        showSignalInPrefix = config.showSignalInPrefix;
        enabledPlaceholderApi = config.enabledPlaceholderApi;

        // at least two callers are always allowed
        maxConcurrentCallers = (config.maxConcurrentCallers >= 2 ? config.maxConcurrentCallers : 2);

        // A null or empty list falls back to the default names for the current mode.
        if(config.BLOCK_MATERIALS == null || config.BLOCK_MATERIALS.length == 0) {
            BLOCK_MATERIALS = TelecomPlugin.isLegacyMode() ? TelecomDefaults.LEGACY_MATERIALS : TelecomDefaults.DEFAULT_MATERIALS;
        } else {
            BLOCK_MATERIALS = config.BLOCK_MATERIALS;
        }

        // Clearing first means that names dropped from the file stop counting as block materials
        // after a reload.
        hashedMaterials.clear();
        blockMaterials = TelecomDefaults.parseMaterials(BLOCK_MATERIALS);

        // Null entries from parseMaterials are skipped and repeats collapse in the set; for
        // example, a parse result of [STONE, null, STONE] leaves just STONE.
        for (int i = 0; i < blockMaterials.length; i++) {
            if(blockMaterials[i] != null) hashedMaterials.add(blockMaterials[i]);
        }
        // Each live TowerType band takes its settings from the matching loaded band through
        // protectedSetBand.
        TowerType.GPRS.getBand().protectedSetBand(config.gprsBand);
        TowerType.E.getBand().protectedSetBand(config.eBand);
        TowerType.HSPA.getBand().protectedSetBand(config.hspaBand);
        TowerType.HSPAPLUS.getBand().protectedSetBand(config.hspaPlusBand);
        TowerType.LTE.getBand().protectedSetBand(config.lteBand);
        TowerType.FIVEG.getBand().protectedSetBand(config.fiveGBand);

        // LocationRegistry reads these per-axis distances on every range test.
        towerProtectionDistance = config.towerProtectionDistance;
        carrierCost = config.carrierCost;

        // Saving here means every apply rewrites config.json with the normalized values.
        this.save();
    }

    public final ProtectionDistance getTowerProtectionDistance() {
        return towerProtectionDistance;
    }

    public final double getCarrierCost() {
        return carrierCost;
    }

    public final boolean isProtectTowers() {
        return protectTowers;
    }

    public final boolean isUseWorldGuard() {
        return useWorldGuard;
    }

    /**
     * Until applyFrom has run the set is empty, so every material returns false.
     */
    public final boolean isBlockMaterial(Material mat){
        return hashedMaterials.contains(mat);
    }

    public final boolean isShowSendingTextMessage() {
        return showSendingTextMessage;
    }

    public final boolean isMinimalTextMessages() {
        return minimalTextMessages;
    }

    public final boolean isShowSignalInPrefix() {
        return showSignalInPrefix;
    }

    public final boolean isUseBetaFeatures() {
        return useBetaFeatures;
    }

    public final boolean isQuietPhoneCalls() {
        return quietPhoneCalls;
    }

    public final int getMaxConcurrentCallers() {
        return maxConcurrentCallers;
    }

    public final boolean isEnabledPlaceholderApi() {
        return enabledPlaceholderApi;
    }
}
