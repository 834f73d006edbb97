// Stand-in for Minecraft's dedicated server: a world, and a console.
package net.minecraft.server;

import com.mojang.datafixers.DataFixer;

import java.io.*;
import java.nio.file.*;
import java.util.*;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.Knot;
import net.minecraft.advancements.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.scores.ScoreboardSaveData;

public class MinecraftServer {
    private final Path world, saved;
    private final PlayerList playerList = new PlayerList();
    private final ServerScoreboard scoreboard = new ServerScoreboard(this);
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final GameRules gameRules = new GameRules();
    /**
     * Joining again reuses the ServerPlayer kept here, while Minecraft builds a new one at each
     * login.
     */
    private final Map<String, ServerPlayer> players = new HashMap<>(); // everyone who joined

    public MinecraftServer(Path world) throws IOException, ClassNotFoundException {
        this.world = world;
        saved = world.resolve("data/scoreboard.dat");
        advancements.reload(world.resolve("datapacks"));
        CompoundTag data = new CompoundTag(); // a new world's: no teams, no mod data
        // Only the scoreboard is stored, as a Java-serialized CompoundTag, not the NBT file
        // Minecraft writes.
        if (Files.exists(saved)) try (ObjectInputStream input = new ObjectInputStream(Files.newInputStream(saved))) {
            data = (CompoundTag) input.readObject();
        }
        new ScoreboardSaveData(scoreboard).readNbt(data, null);
    }

    public static void main(String[] args) throws Exception {
        Knot.initializeMods();
        MinecraftServer server = new MinecraftServer(Path.of(args[0]));
        Scanner console = new Scanner(System.in);
        while (server.runCommand(console.hasNextLine() ? console.nextLine() : "stop")) ;
    }

    /** Runs a console command; false once the server stops. */
    public boolean runCommand(String command) {
        String[] args = command.trim().split("\\s+");
        try {
            switch (args[0]) {
                case "join" -> playerList.placeNewPlayer(players.computeIfAbsent(args[1], name -> new ServerPlayer(this, name)));
                case "leave" -> playerList.getPlayers().remove(player(args[1]));
                case "team" -> {
                    if (args[1].equals("add")) scoreboard.addPlayerTeam(args[2]);
                    for (String name : Arrays.copyOfRange(args, args[1].equals("leave") ? 2 : 3, args.length)) {
                        if (args[1].equals("leave")) scoreboard.removePlayerFromTeam(name);
                        else scoreboard.addPlayerToTeam(name, Objects.requireNonNull(scoreboard.getPlayerTeam(args[2]), "No such team"));
                    }
                }
                // args[3] is never checked, and the target is one player name, not a selector as
                // in Minecraft.
                case "advancement" -> { // advancement grant|revoke <player> only <advancement> [<criterion>]
                    PlayerAdvancements player = player(args[2]).getAdvancements();
                    AdvancementHolder advancement = Objects.requireNonNull(advancements.get(ResourceLocation.parse(args[4])), "No such advancement");
                    for (String criterion : args.length > 5 ? List.of(args[5]) : advancement.value().requirements()) {
                        if (args[1].equals("grant")) player.award(advancement, criterion);
                        else if (args[1].equals("revoke")) player.revoke(advancement, criterion);
                    }
                }
                case "gamemode" -> player(args[2]).gameMode = args[1];
                case "gamerule" -> gameRules.put(args[1], Boolean.parseBoolean(args[2]));
                case "reload" -> {
                    // Reload runs at once and passes a null resource manager; Minecraft reloads in
                    // the background and gives Fabric's listeners the real one.
                    boolean success = advancements.reload(world.resolve("datapacks"));
                    ServerLifecycleEvents.END_DATA_PACK_RELOAD.forEach(listener -> listener.endDataPackReload(this, null, success));
                }
                case "progress" -> advancements.getAllAdvancements().forEach(advancement -> {
                    AdvancementProgress progress = player(args[1]).getAdvancements().getOrStartProgress(advancement);
                    if (progress.hasProgress()) System.out.println(args[1] + ": " + advancement.id() + " " + progress.getCompletedCriteria() + (progress.isDone() ? " done" : ""));
                });
                // Saving writes only the scoreboard; Minecraft also saves worlds and player data.
                case "save-all", "stop" -> {
                    Files.createDirectories(saved.getParent());
                    try (ObjectOutputStream output = new ObjectOutputStream(Files.newOutputStream(saved))) {
                        output.writeObject(new ScoreboardSaveData(scoreboard).writeNbt(new CompoundTag(), null));
                    }
                    return args[0].equals("save-all");
                }
                default -> throw new IllegalArgumentException("Unknown command");
            }
        } catch (RuntimeException | IOException e) {
            System.out.println("Error: " + e.getMessage());
        }
        return true;
    }

    private ServerPlayer player(String name) { return Objects.requireNonNull(playerList.getPlayerByName(name), "No such player online"); }
    public PlayerList getPlayerList() { return playerList; }
    public ServerScoreboard getScoreboard() { return scoreboard; }
    public ServerAdvancementManager getAdvancements() { return advancements; }
    public GameRules getGameRules() { return gameRules; }
    public DataFixer getFixerUpper() { return new DataFixer(); }

    /** Stand-in for Minecraft's ServerGamePacketListenerImpl. */
    public static class ServerGamePacketListenerImpl {
        public final ServerPlayer player;

        ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }
    }

    /** Stand-in for Minecraft's PlayerList: the players online. */
    public class PlayerList {
        private final List<ServerPlayer> players = new ArrayList<>();

        public List<ServerPlayer> getPlayers() { return players; }
        public ServerPlayer getPlayerByName(String name) { return players.stream().filter(p -> p.getScoreboardName().equals(name)).findFirst().orElse(null); }
        public void broadcastSystemMessage(Component message, boolean overlay) { System.out.println(message.getString()); }

        void placeNewPlayer(ServerPlayer player) {
            if (players.contains(player)) return;
            players.add(player);
            ServerPlayConnectionEvents.JOIN.forEach(listener -> listener.onPlayReady(new ServerGamePacketListenerImpl(player), null, MinecraftServer.this)); // no packet sender here
        }
    }
}
