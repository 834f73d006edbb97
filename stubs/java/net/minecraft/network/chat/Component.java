// Stand-in for Minecraft's chat Component: literal text, or a translation key and its arguments.
package net.minecraft.network.chat;

import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;

import java.util.List;
import java.util.Map;

import net.minecraft.core.HolderLookup;

public record Component(String text, List<Object> args) {
    private static final Map<String, String> LANGUAGE = Map.of(
            "chat.type.advancement.task", "%s has made the advancement %s",
            "chat.type.advancement.challenge", "%s has completed the challenge %s",
            "chat.type.advancement.goal", "%s has reached the goal %s");

    public static final Codec<Component> CODEC = Codec.STRING.xmap(Component::literal, Component::getString);

    public static Component literal(String text) {
        return new Component(text, null);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, List.of(args));
    }

    public String getString() {
        if (args == null) return text;
        return LANGUAGE.getOrDefault(text, text).formatted(args.stream().map(arg -> arg instanceof Component c ? c.getString() : arg).toArray());
    }

    @Override
    public String toString() {
        return getString();
    }

    public static class Serializer {
        public static Component fromJson(String json, HolderLookup.Provider registries) {
            return literal(JsonParser.parseString(json).getAsString());
        }

        public static String toJson(Component component, HolderLookup.Provider registries) {
            return new JsonPrimitive(component.getString()).toString();
        }
    }
}
