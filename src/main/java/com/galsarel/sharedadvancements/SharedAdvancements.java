/*
 * Mod entry point that holds the current config and routes each player to a group tracker. The
 * config loads when the class initialises and reloads after every data pack reload. When a player
 * joins, the player's tracker, if there is one, pushes its shared progress to them.
 */
package com.galsarel.sharedadvancements;

import java.util.Optional;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SharedAdvancements implements ModInitializer {
    public static final String NAMESPACE = "shared_advancements";

    public static final Logger LOGGER = LoggerFactory.getLogger("Shared Advancements");

    public static final String NBT_KEY = "shared_advancements:advancement_tracker";

    private static SharedAdvancementsConfig config = SharedAdvancementsConfig.load();

    @Override
    public void onInitialize() {
        ServerLifecycleEvents.END_DATA_PACK_RELOAD.register((server, resourceManager, success) -> {
            // Runs whether or not the reload succeeded.
            config = SharedAdvancementsConfig.load();
        });

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            getAdvancementTracker(handler.player).ifPresent(tracker -> tracker.syncTo(handler.player));
        });
    }

    public static SharedAdvancementsConfig config() {
        return config;
    }

    /**
     * A team's tracker takes precedence over the global one. Players without a team get the
     * scoreboard's global tracker only when globalGroup is on. Otherwise the result is empty and
     * their advancements stay per player.
     */
    public static Optional<GroupAdvancementTracker> getAdvancementTracker(@NotNull ServerPlayer player) {
        PlayerTeam team = player.getTeam();
        if (team != null) return Optional.of(((AdvancementTrackerHolder) team).getAdvancementTracker());

        if (config().globalGroup()) return Optional.of(((AdvancementTrackerHolder) player.getServer().getScoreboard()).getAdvancementTracker());

        return Optional.empty();
    }
}
