// Stand-in for Minecraft's chat Component: text, in English.
package net.minecraft.network.chat;

import com.google.gson.*;

import java.util.Map;

import net.minecraft.core.HolderLookup;

public record Component(String getString) {
    private static final Map<String, String> ENGLISH = Map.of("chat.type.advancement.task", "%s has made the advancement %s",
            "chat.type.advancement.challenge", "%s has completed the challenge %s", "chat.type.advancement.goal", "%s has reached the goal %s");

    public static Component literal(String text) { return new Component(text); }
    /**
     * Formatted in English at once; Minecraft keeps the key and arguments for translation where
     * shown.
     */
    public static Component translatable(String key, Object... args) { return new Component(ENGLISH.getOrDefault(key, key).formatted(args)); }
    public String toString() { return getString; }

    public static class Serializer {
        public static Component fromJson(String json, HolderLookup.Provider registries) { return literal(JsonParser.parseString(json).getAsString()); }
        public static String toJson(Component component, HolderLookup.Provider registries) { return new JsonPrimitive(component.getString).toString(); }
    }
}
