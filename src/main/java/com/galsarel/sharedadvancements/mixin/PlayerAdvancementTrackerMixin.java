/*
 * Hooks a player's own advancement grants and revokes so each change also reaches the player's
 * group tracker, which replays it on the other members. Awards are blocked for creative and
 * spectator players when the creativeDisabled flag is false. A per-player display method is
 * cancelled when a group tracker exists and merged broadcasts are on.
 */
package com.galsarel.sharedadvancements.mixin;

import com.galsarel.sharedadvancements.SharedAdvancements;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PlayerAdvancements.class)
public class PlayerAdvancementTrackerMixin {
    @Shadow private ServerPlayer player;

    @Inject(method = "award", at = @At("HEAD"), cancellable = true)
    void sharevancements$grantCriterion(AdvancementHolder advancement, String criterionName, CallbackInfoReturnable<Boolean> cir) {
        // Returning false cancels vanilla's award, so neither the player nor the group records the
        // criterion.
        if ((player.isCreative() || player.isSpectator()) && !SharedAdvancements.config().creativeDisabled()) {
            cir.setReturnValue(false);
            return;
        }

        // Runs before vanilla's award. The player is passed as the source so the tracker does not
        // award it twice.
        SharedAdvancements.getAdvancementTracker(player).ifPresent(tracker -> {
            tracker.grantCriterion(advancement, criterionName, player);
        });
    }

    @Inject(method = "revoke", at = @At("HEAD"))
    void sharevancements$revokeCriterion(AdvancementHolder advancement, String criterionName, CallbackInfoReturnable<Boolean> cir) {
        SharedAdvancements.getAdvancementTracker(player).ifPresent(tracker -> {
            tracker.revokeCriterion(advancement, criterionName, player);
        });
    }

    @Inject(method = "method_53637(Lnet/minecraft/advancements/AdvancementHolder;Lnet/minecraft/advancements/DisplayInfo;)V",
            at = @At("HEAD"),
            cancellable = true)
    void sharevancements$shouldAnnounceToChat(AdvancementHolder advancement, DisplayInfo display, CallbackInfo ci) {
        // With merging on, the single group broadcast from grantCriterion takes the place of this
        // per-player call.
        if (SharedAdvancements.getAdvancementTracker(player).isPresent() && SharedAdvancements.config().mergeBroadcastMessage()) {
            ci.cancel();
        }
    }
}
