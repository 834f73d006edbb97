// Stand-in for DataFixerUpper's JsonOps, over Gson.
package com.mojang.serialization;

import com.google.gson.*;

public final class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();
    private static final Gson GSON = new Gson();

    public Object read(JsonElement input) {
        // Gson turns every JSON number here into a Double.
        return GSON.fromJson(input, Object.class);
    }

    public JsonElement write(Object value) {
        return GSON.toJsonTree(value);
    }
}
