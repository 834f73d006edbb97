/*
 * Gives each scoreboard team one advancement tracker, built on first request from the team and the
 * server behind its scoreboard, and returned again on each later call.
 */
package com.galsarel.sharedadvancements.mixin;

import com.galsarel.sharedadvancements.AdvancementTrackerHolder;
import com.galsarel.sharedadvancements.GroupAdvancementTracker;
import com.galsarel.sharedadvancements.TeamAdvancementTracker;

import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

@Mixin(PlayerTeam.class)
public class PlayerTeamMixin implements AdvancementTrackerHolder {
    @Shadow @Final private Scoreboard scoreboard;

    @Unique
    private TeamAdvancementTracker sharedadvancements$tracker;

    @Override
    public GroupAdvancementTracker getAdvancementTracker() {
        // Until the first call the field is null, so a team that never asks for a tracker never
        // builds one.
        if (sharedadvancements$tracker == null) sharedadvancements$tracker = new TeamAdvancementTracker((PlayerTeam) (Object) this, ((ServerScoreboardAccessor) scoreboard).getServer());
        return sharedadvancements$tracker;
    }
}
