// Stand-in for Minecraft's ResourceLocation.
package net.minecraft.resources;

import com.mojang.serialization.Codec;

public record ResourceLocation(String namespace, String path) {
    public static final Codec<ResourceLocation> CODEC = Codec.STRING.xmap(ResourceLocation::parse, ResourceLocation::toString);

    /**
     * An id without a colon throws here; Minecraft defaults to the minecraft namespace.
     */
    public static ResourceLocation parse(String id) { return new ResourceLocation(id.substring(0, id.indexOf(':')), id.substring(id.indexOf(':') + 1)); }
    public String toString() { return namespace + ":" + path; }
}
