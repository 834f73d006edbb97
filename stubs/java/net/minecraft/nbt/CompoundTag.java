// Stand-in for Minecraft's NBT compound.
package net.minecraft.nbt;

import java.util.LinkedHashMap;

public class CompoundTag extends LinkedHashMap<String, Object> {
    public String getString(String key) { return get(key) instanceof String value ? value : ""; }
    public CompoundTag getCompound(String key) { return get(key) instanceof CompoundTag value ? value : new CompoundTag(); }
    public ListTag getList(String key) { return get(key) instanceof ListTag value ? value : new ListTag(); }

    public CompoundTag merge(CompoundTag other) {
        // Shallow here; Minecraft's merge also merges nested compounds.
        putAll(other);
        return this;
    }
}
