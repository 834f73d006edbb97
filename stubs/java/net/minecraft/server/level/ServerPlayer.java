// Stand-in for Minecraft's ServerPlayer.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.server.*;
import net.minecraft.world.scores.PlayerTeam;

public class ServerPlayer {
    private final MinecraftServer server;
    private final String name;
    private final PlayerAdvancements advancements = new PlayerAdvancements(this);
    public String gameMode = "survival";

    public ServerPlayer(MinecraftServer server, String name) {
        this.server = server;
        this.name = name;
    }

    public MinecraftServer getServer() { return server; }
    public String getScoreboardName() { return name; }
    /**
     * A plain literal name, without the team formatting and hover text of Minecraft's display
     * name.
     */
    public Component getDisplayName() { return Component.literal(name); }
    public PlayerTeam getTeam() { return server.getScoreboard().getPlayersTeam(name); }
    public PlayerAdvancements getAdvancements() { return advancements; }
    public boolean isCreative() { return gameMode.equals("creative"); }
    public boolean isSpectator() { return gameMode.equals("spectator"); }
}
