/*
 * When the scoreboard adds a team from its packed form, this copies the packed data's progress map
 * into the new team's advancement tracker.
 */
package com.galsarel.sharedadvancements.mixin;

import com.galsarel.sharedadvancements.AdvancementTrackerHolder;
import com.galsarel.sharedadvancements.ProgressMapHolder;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.class_268;
import net.minecraft.class_269;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_269.class)
public class ScoreboardMixin {

    @Inject(method = "addTeam(Lnet/minecraft/scoreboard/Team$Packed;)V", at = @At("RETURN"))
    void sharedadvancements$addTeam(class_268.class_10743 packed, CallbackInfo ci, @Local class_268 team) {
        ((AdvancementTrackerHolder) team).getAdvancementTracker().loadProgressMap(((ProgressMapHolder) (Object) packed).progressMap());
    }
}
