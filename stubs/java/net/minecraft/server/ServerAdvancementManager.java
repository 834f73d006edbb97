// Stand-in for Minecraft's ServerAdvancementManager: the advancements of a world's data packs.
package net.minecraft.server;

import com.google.gson.*;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.nio.file.*;
import java.util.*;

import net.minecraft.advancements.*;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    private static final PathMatcher FILES = FileSystems.getDefault().getPathMatcher("glob:*/data/*/advancement/**.json");
    private Map<ResourceLocation, AdvancementHolder> advancements = Map.of();

    public boolean reload(Path dataPacks) {
        Map<ResourceLocation, AdvancementHolder> loaded = new LinkedHashMap<>();
        try (var files = Files.walk(dataPacks)) {
            for (Path file : files.map(dataPacks::relativize).filter(FILES::matches).sorted().toList()) {
                ResourceLocation id = new ResourceLocation(file.getName(2).toString(), file.subpath(4, file.getNameCount()).toString().replaceAll("\\.json$", ""));
                JsonElement json = JsonParser.parseString(Files.readString(dataPacks.resolve(file)));
                loaded.put(id, new AdvancementHolder(id, Advancement.CODEC.parse(JsonOps.INSTANCE, json).getOrThrow(message -> new JsonParseException(id + ": " + message))));
            }
        } catch (IOException | JsonParseException e) {
            // One unreadable or invalid file abandons the whole reload and keeps the old
            // advancements, whereas Minecraft logs and skips just that file.
            LogUtils.getLogger().error("Couldn't load the data packs: {}", e.getMessage());
            return false;
        }
        advancements = loaded;
        return true;
    }

    public Collection<AdvancementHolder> getAllAdvancements() { return advancements.values(); }
    public AdvancementHolder get(ResourceLocation id) { return advancements.get(id); }
}
