package com.galsarel.sharedadvancements;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Read from config/shared_advancements.json. Options the file leaves out are off.
 */
public record SharedAdvancementsConfig(boolean globalGroup, boolean shareDisplayless, boolean mergeBroadcastMessage, boolean creativeDisabled) {
    public static SharedAdvancementsConfig load() {
        Path path = Path.of("config", SharedAdvancements.NAMESPACE + ".json");
        // A missing file gives the defaults; a malformed one is logged and the defaults stand.
        try {
            SharedAdvancementsConfig config = new Gson().fromJson(Files.exists(path) ? Files.readString(path) : "", SharedAdvancementsConfig.class);
            if (config != null) return config;
        } catch (IOException | JsonParseException e) {
            SharedAdvancements.LOGGER.error("Couldn't read {}, using the defaults: {}", path, e.getMessage());
        }
        return new SharedAdvancementsConfig(false, false, false, false);
    }
}
