// Stand-in for Minecraft's dedicated server: a world's data packs and scoreboard, and the commands
// typed at its console. It runs with the stand-in loader as Java agent, which applies the mods'
// mixins, and calls the mods' main entrypoints once, before the first server starts.
package net.minecraft.server;

import com.mojang.datafixers.DataFixer;

import java.io.*;
import java.nio.file.*;
import java.util.*;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.Knot;
import net.minecraft.advancements.*;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.scores.ScoreboardSaveData;

public class MinecraftServer {
    static {
        Knot.initializeMods();
    }

    private final Path world;
    private final PlayerList playerList = new PlayerList(this);
    private final ServerScoreboard scoreboard = new ServerScoreboard(this);
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final GameRules gameRules = new GameRules();
    private final HolderLookup.Provider registries = new HolderLookup.Provider() {};
    /** Everyone who has joined, as their saved player data would keep them. */
    private final Map<String, ServerPlayer> knownPlayers = new HashMap<>();

    public MinecraftServer(Path world) throws IOException, ClassNotFoundException {
        this.world = world;
        advancements.reload(world.resolve("datapacks"));
        if (Files.exists(world.resolve("data/scoreboard.dat"))) {
            try (ObjectInputStream input = new ObjectInputStream(Files.newInputStream(world.resolve("data/scoreboard.dat")))) {
                new ScoreboardSaveData(scoreboard).readNbt((CompoundTag) input.readObject(), registries);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        MinecraftServer server = new MinecraftServer(Path.of(args[0]));
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        System.out.println("Done! Type a command, or stop");
        String line;
        do line = console.readLine(); while (server.runCommand(line == null ? "stop" : line));
    }

    /** Runs one console command, and tells whether the server still runs. */
    public boolean runCommand(String command) {
        String[] args = command.trim().split("\\s+");
        try {
            switch (args[0]) {
                case "join" -> {
                    ServerPlayer player = knownPlayers.computeIfAbsent(args[1], name -> new ServerPlayer(this, name));
                    if (!playerList.getPlayers().contains(player)) playerList.placeNewPlayer(player);
                }
                case "leave" -> playerList.remove(player(args[1]));
                case "team" -> {
                    if (args[1].equals("add")) scoreboard.addPlayerTeam(args[2]);
                    for (String name : Arrays.copyOfRange(args, args[1].equals("leave") ? 2 : 3, args.length)) {
                        if (args[1].equals("leave")) scoreboard.removePlayerFromTeam(name);
                        else scoreboard.addPlayerToTeam(name, Objects.requireNonNull(scoreboard.getPlayerTeam(args[2]), "No team " + args[2]));
                    }
                }
                case "advancement" -> advancement(args);
                case "gamemode" -> player(args[2]).gameMode = args[1];
                case "gamerule" -> gameRules.set(args[1], Boolean.parseBoolean(args[2]));
                case "reload" -> {
                    boolean success = advancements.reload(world.resolve("datapacks"));
                    ServerLifecycleEvents.END_DATA_PACK_RELOAD.invoke(listener -> listener.endDataPackReload(this, null, success));
                }
                case "save-all" -> save();
                case "progress" -> {
                    for (AdvancementHolder advancement : advancements.getAllAdvancements()) {
                        AdvancementProgress progress = player(args[1]).getAdvancements().getOrStartProgress(advancement);
                        if (progress.hasProgress()) System.out.println(args[1] + ": " + advancement.id() + " " + progress.getCompletedCriteria() + (progress.isDone() ? " done" : ""));
                    }
                }
                case "stop" -> {
                    save();
                    return false;
                }
                default -> throw new IllegalArgumentException("Unknown command");
            }
        } catch (RuntimeException | IOException e) {
            System.out.println("Error: " + e.getMessage());
        }
        return true;
    }

    private ServerPlayer player(String name) {
        return Objects.requireNonNull(playerList.getPlayerByName(name), "No player " + name + " is online");
    }

    /** advancement grant|revoke <player> only <advancement> [<criterion>] */
    private void advancement(String[] args) {
        PlayerAdvancements player = player(args[2]).getAdvancements();
        AdvancementHolder advancement = Objects.requireNonNull(advancements.get(ResourceLocation.parse(args[4])), "No advancement " + args[4]);
        boolean changed = false;
        for (String criterion : args.length > 5 ? List.of(args[5]) : advancement.value().requirements()) {
            changed |= args[1].equals("grant") ? player.award(advancement, criterion) : player.revoke(advancement, criterion);
        }
        System.out.println(changed ? "Done" : "Nothing changed");
    }

    private void save() throws IOException {
        Files.createDirectories(world.resolve("data"));
        try (ObjectOutputStream output = new ObjectOutputStream(Files.newOutputStream(world.resolve("data/scoreboard.dat")))) {
            output.writeObject(new ScoreboardSaveData(scoreboard).writeNbt(new CompoundTag(), registries));
        }
        System.out.println("Saved the game");
    }

    public void sendSystemMessage(Component message) { System.out.println(message.getString()); }
    public PlayerList getPlayerList() { return playerList; }
    public ServerScoreboard getScoreboard() { return scoreboard; }
    public ServerAdvancementManager getAdvancements() { return advancements; }
    public GameRules getGameRules() { return gameRules; }
    public DataFixer getFixerUpper() { return new DataFixer(); }
}
