// Stand-in for Minecraft's NbtOps: NBT compounds are maps already.
package net.minecraft.nbt;

import com.mojang.serialization.DynamicOps;

import java.util.Map;

public final class NbtOps implements DynamicOps<Object> {
    public static final NbtOps INSTANCE = new NbtOps();

    public Object read(Object input) { return input; }

    public Object write(Object value) {
        // Only maps become tags; Minecraft makes a tag of every value.
        if (!(value instanceof Map<?, ?> map)) return value;
        CompoundTag tag = new CompoundTag();
        map.forEach((key, element) -> tag.put((String) key, write(element)));
        return tag;
    }
}
