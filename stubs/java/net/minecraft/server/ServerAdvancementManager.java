// Stand-in for Minecraft's ServerAdvancementManager: the advancements in a world's data packs,
// <pack>/data/<namespace>/advancement/<path>.json, read through Advancement.CODEC.
package net.minecraft.server;

import com.google.gson.*;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Stream;

import net.minecraft.advancements.*;
import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;

public class ServerAdvancementManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final PathMatcher FILES = FileSystems.getDefault().getPathMatcher("glob:*/data/*/advancement/**.json");

    private Map<ResourceLocation, AdvancementHolder> advancements = Map.of();

    /** Tells whether the data packs could be read. An advancement that can't be parsed is logged and left out. */
    public boolean reload(Path dataPacks) {
        Map<ResourceLocation, AdvancementHolder> loaded = new LinkedHashMap<>();
        try (Stream<Path> walk = Files.walk(dataPacks)) {
            for (Path file : walk.map(dataPacks::relativize).filter(FILES::matches).sorted().toList()) {
                ResourceLocation id = new ResourceLocation(file.getName(2).toString(), file.subpath(4, file.getNameCount()).toString().replaceAll("\\.json$", ""));
                String json = Files.readString(dataPacks.resolve(file));
                try {
                    loaded.put(id, new AdvancementHolder(id, Advancement.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(json)).getOrThrow(JsonParseException::new)));
                } catch (RuntimeException e) {
                    LOGGER.error("Couldn't load advancement {}: {}", id, e.getMessage());
                }
            }
        } catch (IOException e) {
            LOGGER.error("Couldn't read the data packs in {}", dataPacks, e);
            return false;
        }
        advancements = loaded;
        return true;
    }

    public Collection<AdvancementHolder> getAllAdvancements() { return advancements.values(); }
    public AdvancementHolder get(ResourceLocation id) { return advancements.get(id); }
}
