// Stand-in for Minecraft's ServerScoreboard.
package net.minecraft.server;

import net.minecraft.world.scores.Scoreboard;

/**
 * Unlike Minecraft's, this syncs no team changes to players.
 */
public class ServerScoreboard extends Scoreboard {
    private final MinecraftServer server;

    public ServerScoreboard(MinecraftServer server) {
        this.server = server;
    }
}
