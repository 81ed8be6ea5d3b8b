/*
 * Holds the mod's settings as one shared instance and stores them as pretty-printed JSON in the
 * Fabric config directory. load reads and validates the file and replaces the instance; save
 * validates, copies the existing file to a backup and then writes. A JSON syntax error during load
 * restores the backup and loads again, with the isRestoring flag turning a second failure into
 * defaults. Instance methods clamp brightness changes and track whether unsaved changes exist.
 */
package com.talbevik.truefullbright;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FullbrightConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger("TrueFullbright");
    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .create();

    private static final Path CONFIG_DIR = FabricLoader.getInstance().getConfigDir();
    private static final Path CONFIG_FILE = CONFIG_DIR.resolve("truefullbright.json");
    private static final Path BACKUP_FILE = CONFIG_DIR.resolve("truefullbright.json.backup");

    /**
     * Starts with defaults so get() works before load; load, reset and restoreFromBackup replace
     * it, and references taken before a replacement keep pointing at the old object.
     */
    private static FullbrightConfig INSTANCE = new FullbrightConfig();

    // Configuration fields with defaults
    public boolean useGamma = false;
    /**
     * The two mode flags are kept apart by the commands and the screen, which clear one when
     * setting the other; readers test night vision first.
     */
    public boolean useNightVision = false;
    public boolean showTooltips = true;
    /**
     * brightness is the gamma used in gamma mode; validate keeps it within minBrightness and
     * maxBrightness, both inside 0 to 100.
     */
    public double brightness = 15.0;
    /**
     * defaultGamma is what getEffectiveGamma returns whenever gamma mode is not the active mode.
     */
    public double defaultGamma = 1.0;
    /**
     * step is the amount increase and decrease use when they get no positive amount; validate
     * keeps it between 0.1 and 100.
     */
    public double step = 1.0;
    public double minBrightness = 0.0;
    public double maxBrightness = 100.0;

    // Runtime state
    private transient boolean isDirty = false;
    /**
     * transient keeps these runtime fields out of what Gson writes and reads.
     */
    private transient long lastSaveTime = 0;

    public static FullbrightConfig get() {
        return INSTANCE;
    }

    public static void load() {
        try {
            if (!Files.exists(CONFIG_DIR)) {
                Files.createDirectories(CONFIG_DIR);
            }

            if (Files.exists(CONFIG_FILE)) {
                String content = Files.readString(CONFIG_FILE);
                // Gson builds the object with the no-arg constructor, so fields missing from the
                // file keep their defaults; empty content yields null.
                FullbrightConfig loaded = GSON.fromJson(content, FullbrightConfig.class);
                if (loaded != null) {
                    // Validate loaded values
                    loaded.validate();
                    INSTANCE = loaded;
                    LOGGER.info("Successfully loaded configuration from {}", CONFIG_FILE);
                } else {
                    LOGGER.warn("Config file was empty or invalid, using defaults");
                }
            } else {
                LOGGER.info("Config file not found, creating default configuration");
                save(); // Save the default config
            }
        } catch (JsonSyntaxException e) {
            LOGGER.error("Invalid JSON in config file, attempting to restore from backup", e);
            restoreFromBackup();
        } catch (IOException e) {
            // Read failures only log, so the instance already in place stays in use.
            LOGGER.error("Failed to load configuration", e);
        }
    }

    public static void save() {
        try {
            // Validating first keeps out-of-range values out of the file, and it can change the
            // live instance, for example by swapping min and max.
            INSTANCE.validate();

            // Create backup before saving
            if (Files.exists(CONFIG_FILE)) {
                // The backup holds the previous save, not the data about to be written, so the
                // next load can fall back to it if this write leaves bad JSON.
                Files.copy(CONFIG_FILE, BACKUP_FILE, StandardCopyOption.REPLACE_EXISTING);
            }

            String json = GSON.toJson(INSTANCE);
            Files.writeString(CONFIG_FILE, json);

            INSTANCE.isDirty = false;
            INSTANCE.lastSaveTime = System.currentTimeMillis();

            LOGGER.debug("Configuration saved successfully");
        } catch (IOException e) {
            LOGGER.error("Failed to save configuration", e);
        }
    }

    public static void reset() {
        LOGGER.info("Resetting configuration to defaults");
        // save copies the old file to the backup before writing the defaults, so the previous
        // settings remain there.
        INSTANCE = new FullbrightConfig();
        save();
    }

    /**
     * Set for the duration of restoreFromBackup; the nested load calls back into restoreFromBackup
     * on a second syntax error, and this flag turns that call into a plain fallback to defaults.
     */
    private static boolean isRestoring = false;

    private static void restoreFromBackup() {
        if (isRestoring) {
            LOGGER.warn("Already restoring, falling back to defaults");
            INSTANCE = new FullbrightConfig();
            return;
        }

        isRestoring = true;
        try {
            if (Files.exists(BACKUP_FILE)) {
                // Overwrites the broken file with the backup so the following load reads it.
                Files.copy(BACKUP_FILE, CONFIG_FILE, StandardCopyOption.REPLACE_EXISTING);
                load(); // A broken backup falls back to defaults through the isRestoring guard
                LOGGER.info("Successfully restored configuration from backup");
            } else {
                LOGGER.warn("No backup file found, using default configuration");
                reset();
            }
        } catch (IOException e) {
            LOGGER.error("Failed to restore from backup, using defaults", e);
            reset();
        } finally {
            // Cleared in finally so a later, separate load can attempt a restore again.
            isRestoring = false;
        }
    }

    /**
     * Order matters: each field is first clamped to its own range, then min and max are put in
     * order, and only then is brightness clamped between them.
     */
    private void validate() {
        // Ensure values are within valid ranges
        brightness = Math.max(0, Math.min(100, brightness));
        defaultGamma = Math.max(0, Math.min(100, defaultGamma));
        step = Math.max(0.1, Math.min(100, step));
        minBrightness = Math.max(0, Math.min(100, minBrightness));
        maxBrightness = Math.max(1, Math.min(100, maxBrightness)); // Min is 1.0

        // Ensure min <= max
        if (minBrightness > maxBrightness) {
            // Swapping instead of clamping keeps both values: min 80 and max 20 become min 20 and
            // max 80, after which a brightness of 15 rises to 20.
            double temp = minBrightness;
            minBrightness = maxBrightness;
            maxBrightness = temp;
        }

        // Ensure brightness is within min-max range
        brightness = Math.max(minBrightness, Math.min(maxBrightness, brightness));
    }

    public void markDirty() {
        isDirty = true;
    }

    public boolean isDirty() {
        return isDirty;
    }

    public long getLastSaveTime() {
        return lastSaveTime;
    }

    // Helper methods
    public boolean isFullbrightEnabled() {
        return useGamma || useNightVision;
    }

    /**
     * Night vision is checked first, so with both flags set the result is defaultGamma, not
     * brightness.
     */
    public double getEffectiveGamma() {
        if (useNightVision) {
            return defaultGamma;
        } else if (useGamma) {
            return brightness;
        }
        return defaultGamma;
    }

    public void setBrightness(double brightness) {
        double newBrightness = Math.max(minBrightness, Math.min(maxBrightness, brightness));
        // markDirty fires only on an actual change, so a value that clamps to the current one
        // leaves the dirty flag as it was.
        if (this.brightness != newBrightness) {
            this.brightness = newBrightness;
            markDirty();
        }
    }

    /**
     * A non-positive amount means one step; the sum is clamped by setBrightness, so 99.5 plus 1
     * gives 100 with the default max.
     */
    public void increaseBrightness(double amount) {
        setBrightness(this.brightness + (amount > 0 ? amount : step));
    }

    public void decreaseBrightness(double amount) {
        setBrightness(this.brightness - (amount > 0 ? amount : step));
    }
}
