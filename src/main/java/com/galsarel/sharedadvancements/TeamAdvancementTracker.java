/*
 * Tracks shared progress for one scoreboard team, whose online members form the group and whose
 * display name labels it.
 */
package com.galsarel.sharedadvancements;

import java.util.Objects;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;

public class TeamAdvancementTracker extends GroupAdvancementTracker {
    private final PlayerTeam owner;

    public TeamAdvancementTracker(PlayerTeam team, MinecraftServer server) {
        super(server);
        this.owner = team;
    }

    @Override
    protected Stream<ServerPlayer> getPlayers() {
        // Member names are looked up in the online player list. Names of players who are not
        // online map to null and are dropped, and those players catch up through syncTo when they
        // join.
        return owner.getPlayers()
                .stream()
                .map(server.getPlayerList()::getPlayerByName)
                .filter(Objects::nonNull);
    }

    @Override
    Component getDisplayName() {
        return owner.getDisplayName();
    }
}
