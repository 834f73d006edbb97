/*
 * Supplies the group of every online player who has no team, shown as "Global" in chat and in
 * logs.
 */
package com.galsarel.sharedadvancements;

import java.util.stream.Stream;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class GlobalAdvancementTracker extends GroupAdvancementTracker {
    public GlobalAdvancementTracker(MinecraftServer server) {
        super(server);
    }

    @Override
    Stream<ServerPlayer> getPlayers() {
        // With the global group option off, this group has no members. Otherwise it keeps only
        // team-less players, matching how SharedAdvancements routes players without a team to this
        // tracker.
        if (!SharedAdvancements.config().globalGroup()) return Stream.empty();
        return server.getPlayerList().getPlayers()
                .stream()
                .filter(player -> player.getTeam() == null);
    }

    @Override
    Component getDisplayName() {
        return Component.literal("Global");
    }
}
