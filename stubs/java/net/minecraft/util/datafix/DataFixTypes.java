// Stand-in for Minecraft's DataFixTypes: data here has one version, so nothing is fixed.
package net.minecraft.util.datafix;

import com.mojang.datafixers.DataFixer;
import com.mojang.serialization.Codec;

public enum DataFixTypes {
    ADVANCEMENTS;

    public <A> Codec<A> wrapCodec(Codec<A> codec, DataFixer fixer, int version) { return codec; }
}
