// Stand-in for Minecraft's chat Component: literal text, or a translation key and its arguments.
package net.minecraft.network.chat;

import com.google.gson.*;

import java.util.*;

import net.minecraft.core.HolderLookup;

public record Component(String text, List<Object> args) {
    private static final Map<String, String> ENGLISH = Map.of("chat.type.advancement.task", "%s has made the advancement %s",
            "chat.type.advancement.challenge", "%s has completed the challenge %s", "chat.type.advancement.goal", "%s has reached the goal %s");

    public static Component literal(String text) { return new Component(text, null); }
    public static Component translatable(String key, Object... args) { return new Component(key, List.of(args)); }
    public String toString() { return getString(); }

    public String getString() {
        return args == null ? text : ENGLISH.getOrDefault(text, text).formatted(args.stream().map(String::valueOf).toArray());
    }

    public static class Serializer {
        public static Component fromJson(String json, HolderLookup.Provider registries) { return literal(JsonParser.parseString(json).getAsString()); }
        public static String toJson(Component component, HolderLookup.Provider registries) { return new JsonPrimitive(component.getString()).toString(); }
    }
}
