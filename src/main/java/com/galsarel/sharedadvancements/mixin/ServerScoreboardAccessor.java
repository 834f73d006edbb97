/*
 * Exposes ServerScoreboard's private server field, so code can reach the MinecraftServer from a
 * scoreboard.
 */
package com.galsarel.sharedadvancements.mixin;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ServerScoreboard.class)
public interface ServerScoreboardAccessor {
    @Accessor("server")
    MinecraftServer getServer();
}
