/*
 * Adds a per-advancement shared flag to vanilla Advancement, read from advancement data and
 * written back by the same codec. The flag defaults to true, so any advancement without the field
 * is shared. The flag also takes part in equality, so two advancements that differ only in the
 * flag are not equal.
 */
package com.galsarel.sharedadvancements.mixin;

import com.galsarel.sharedadvancements.SharedAdvancement;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.sugar.Local;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.advancements.Advancement;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Advancement.class)
public class AdvancementMixin implements SharedAdvancement {
    @Unique
    private boolean sharedadvancements$shared = true;

    @Mutable
    @Shadow
    @Final
    public static Codec<Advancement> CODEC;

    @Inject(method = "<clinit>", at = @At("RETURN"))
    private static void sharedadvancements$modifyCodec(CallbackInfo ci) {
        // Pairs the original codec with a one-field codec that reads the optional boolean
        // "shared_advancements:shared" (default true) from the same object. Decoding stores the
        // value on the advancement, and encoding writes it back from shared(). Running at the end
        // of static init lets it wrap the codec vanilla has just built.
        CODEC = Codec.pair(
                CODEC,
                RecordCodecBuilder.<Boolean>create((instance) -> instance.group(
                        Codec.BOOL.optionalFieldOf("shared_advancements:shared", true).forGetter((bool) -> bool)
                ).apply(instance, (bool) -> bool))
        ).xmap(pair -> {
            Advancement advancement = pair.getFirst();
            ((SharedAdvancement) advancement)._shared(pair.getSecond());
            return advancement;
        }, advancement -> Pair.of(advancement, ((SharedAdvancement) advancement).shared()));
    }

    @Override
    public boolean shared() {
        return sharedadvancements$shared;
    }

    @Override
    public void _shared(boolean shared) {
        sharedadvancements$shared = shared;
    }

    @ModifyReturnValue(method = "equals", at = @At("RETURN"))
    boolean sharevancements$equals(boolean original, @Local(argsOnly = true) Object object) {
        // Vanilla's "not equal" stands. The flag is compared only when vanilla says equal, so the
        // cast runs only on an Advancement.
        if (!original) return false;

        return ((SharedAdvancement) object).shared() == this.shared();
    }
}
