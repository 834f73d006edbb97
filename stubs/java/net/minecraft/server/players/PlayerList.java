// Stand-in for Minecraft's PlayerList: the players online, and messages to all of them.
package net.minecraft.server.players;

import java.util.*;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }
    public List<ServerPlayer> getPlayers() { return players; }
    public ServerPlayer getPlayerByName(String name) { return players.stream().filter(p -> p.getScoreboardName().equals(name)).findFirst().orElse(null); }
    public void broadcastSystemMessage(Component message, boolean overlay) { server.sendSystemMessage(message); }

    public void placeNewPlayer(ServerPlayer player) {
        if (players.contains(player)) return;
        players.add(player);
        // Nothing is sent over a network here, so there is no packet sender.
        ServerPlayConnectionEvents.JOIN.forEach(listener -> listener.onPlayReady(new ServerGamePacketListenerImpl(player), null, server));
    }
}
