/*
 * Gives the server scoreboard one global advancement tracker, built from the server on the first
 * call and reused after that, so all callers share it.
 */
package com.galsarel.sharedadvancements.mixin;

import com.galsarel.sharedadvancements.AdvancementTrackerHolder;
import com.galsarel.sharedadvancements.GlobalAdvancementTracker;
import com.galsarel.sharedadvancements.GroupAdvancementTracker;

import net.minecraft.server.ServerScoreboard;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(ServerScoreboard.class)
public class ServerScoreboardMixin implements AdvancementTrackerHolder {
    @Unique
    private GlobalAdvancementTracker sharedadvancements$tracker;

    @Override
    public GroupAdvancementTracker getAdvancementTracker() {
        // The server comes through ServerScoreboardAccessor, cast on this same scoreboard.
        if (sharedadvancements$tracker == null) sharedadvancements$tracker = new GlobalAdvancementTracker(((ServerScoreboardAccessor) this).getServer());
        return sharedadvancements$tracker;
    }
}
