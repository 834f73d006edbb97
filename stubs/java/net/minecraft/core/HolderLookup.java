// Stand-in for Minecraft's HolderLookup; the stand-in server has no registries.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
