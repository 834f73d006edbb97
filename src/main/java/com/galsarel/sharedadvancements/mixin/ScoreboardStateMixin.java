/*
 * Persists the advancement trackers with the scoreboard save data, all stored under NBT_KEY. The
 * global tracker lives on the scoreboard and each team's tracker lives on its team. Global data is
 * written and read after vanilla finishes the whole tag. Team data is handled inside the per-team
 * loops, where the team and its compound are in scope as locals.
 */
package com.galsarel.sharedadvancements.mixin;

import com.galsarel.sharedadvancements.AdvancementTrackerHolder;
import com.galsarel.sharedadvancements.SharedAdvancements;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.ScoreboardSaveData;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ScoreboardSaveData.class)
public class ScoreboardStateMixin {
    @Shadow @Final private Scoreboard scoreboard;

    @Inject(method = "writeNbt", at = @At("RETURN"))
    void sharedadvancements$writeGlobalTracker(CompoundTag nbt, HolderLookup.Provider registries, CallbackInfoReturnable<CompoundTag> cir) {
        // Written into a fresh compound so tracker entries sit under their own key rather than
        // beside vanilla's keys.
        CompoundTag trackerNbt = new CompoundTag();
        ((AdvancementTrackerHolder) scoreboard).getAdvancementTracker().writeToNbt(trackerNbt, registries);
        nbt.put(SharedAdvancements.NBT_KEY, trackerNbt);
    }

    @Inject(method = "readNbt", at = @At("RETURN"))
    void sharedadvancements$readGlobalTracker(CompoundTag nbt, HolderLookup.Provider registries, CallbackInfoReturnable<ScoreboardSaveData> cir) {
        // A save with no tracker data yields an empty compound, which decodes to an empty map and
        // leaves the tracker unchanged.
        CompoundTag trackerNbt = nbt.getCompound(SharedAdvancements.NBT_KEY);
        ((AdvancementTrackerHolder) scoreboard).getAdvancementTracker().readFromNbt(trackerNbt, registries);
    }


    /**
     * Fires just before the second ListTag.add call in teamsToNbt, capturing the team and its
     * compound so the tracker data goes into that compound.
     */
    @Inject(method = "teamsToNbt", at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/nbt/ListTag;add(Ljava/lang/Object;)Z",
            ordinal = 1))
    void sharedadvancements$writeTeamTracker(HolderLookup.Provider registries, CallbackInfoReturnable<ListTag> cir, @Local PlayerTeam team, @Local CompoundTag nbt) {
        CompoundTag trackerNbt = new CompoundTag();
        ((AdvancementTrackerHolder) team).getAdvancementTracker().writeToNbt(trackerNbt, registries);
        nbt.put(SharedAdvancements.NBT_KEY, trackerNbt);
    }

    /**
     * Fires before the first Component.Serializer.fromJson call in readTeamsNbt, where the team
     * exists and its compound is in scope, and restores that team's tracker.
     */
    @Inject(method = "readTeamsNbt", at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/network/chat/Component$Serializer;fromJson(Ljava/lang/String;Lnet/minecraft/core/HolderLookup$Provider;)Lnet/minecraft/network/chat/Component;",
            ordinal = 0))
    void sharedadvancements$readTeamTracker(ListTag list, HolderLookup.Provider registries, CallbackInfo ci, @Local CompoundTag nbt, @Local PlayerTeam team) {
        CompoundTag trackerNbt = nbt.getCompound(SharedAdvancements.NBT_KEY);
        ((AdvancementTrackerHolder) team).getAdvancementTracker().readFromNbt(trackerNbt, registries);
    }
}
