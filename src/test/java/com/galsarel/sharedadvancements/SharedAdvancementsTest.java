package com.galsarel.sharedadvancements;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.*;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.advancements.Advancement;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

/** Each job through the stand-in server's console, with the mod's mixins applied. */
class SharedAdvancementsTest {
    static final Path CONFIG = Path.of("config/shared_advancements.json");
    static final String TEAM = "join A;join B;team add red;team join red A B;";

    @TempDir Path world;
    MinecraftServer server;

    @BeforeEach
    void start() throws Throwable {
        Path source = Path.of(System.getProperty("basedir"), "stubs/world");
        try (Stream<Path> files = Files.walk(source)) {
            for (Path file : files.toList()) Files.copy(file, world.resolve(source.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
        }
        server = new MinecraftServer(world);
        Files.createDirectories(CONFIG.getParent());
        config("{}");
    }

    String capture(Executable action) throws Throwable {
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        System.setErr(System.out);
        try {
            action.execute();
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return bytes.toString();
    }

    /** Commands separated by ';'; returns what the server printed and logged. */
    String run(String commands) throws Throwable {
        return capture(() -> List.of(commands.split(";")).forEach(server::runCommand));
    }

    String config(String json) throws Throwable {
        Files.writeString(CONFIG, json);
        return run("reload");
    }

    /** The lines the progress command printed. */
    static List<String> progress(String output) {
        return output.lines().filter(line -> line.matches(".: .*")).toList();
    }

    static List<String> announcements(String output) {
        return output.lines().filter(line -> line.matches("\\w+ has (made|reached|completed) .*")).toList();
    }

    @Test
    void startAppliesMixinsAndKeepsDefaultsForMalformedConfig() throws Throwable {
        assertInstanceOf(AdvancementTrackerHolder.class, server.getScoreboard());
        config("{\"globalGroup\": true}");
        assertTrue(config("{\"globalGroup\": tru").contains("Couldn't read config/shared_advancements.json"));
        assertFalse(SharedAdvancements.config().globalGroup());
    }

    @Test
    void grantReachesOnlineTeammatesOnly() throws Throwable {
        String out = run(TEAM + "join C;team add blue;team join blue C;advancement grant A only example:taking_inventory;progress B;progress C");
        assertEquals(List.of("B: example:taking_inventory [opened] done"), progress(out));
    }

    @Test
    void revokeReachesTeammatesOnlyWhenTheGroupHadIt() throws Throwable {
        String out = run("join A;advancement grant A only example:two_steps first;" + TEAM
                + "advancement grant B only example:two_steps second;advancement revoke B only example:two_steps first;"
                + "advancement revoke B only example:two_steps second;progress A");
        assertEquals(List.of("A: example:two_steps [first]"), progress(out));
    }

    @Test
    void globalGroupSharesAmongTeamlessPlayersWhileOn() throws Throwable {
        config("{\"globalGroup\": true}");
        assertEquals(List.of("B: example:taking_inventory [opened] done"),
                progress(run("join A;join B;advancement grant A only example:taking_inventory;progress B")));
        config("{}");
        assertEquals(List.of("B: example:taking_inventory [opened] done"), progress(run("advancement grant A only example:two_steps first;progress B")));
    }

    @Test
    void mergedAnnouncementIsOneLinePerGroup() throws Throwable {
        config("{\"mergeBroadcastMessage\": true}");
        String out = run(TEAM + "advancement grant A only example:taking_inventory;advancement grant A only example:two_steps");
        assertEquals(List.of("A has made the advancement [Taking Inventory]"), announcements(out));
        out = run("advancement revoke A only example:taking_inventory;gamerule announceAdvancements false;advancement grant A only example:taking_inventory");
        assertEquals(List.of(), announcements(out));
        config("{}");
        out = run("gamerule announceAdvancements true;advancement revoke A only example:taking_inventory;advancement grant A only example:taking_inventory");
        assertEquals(List.of("B has made the advancement [Taking Inventory]", "A has made the advancement [Taking Inventory]"), announcements(out));
    }

    @Test
    void creativePlayersEarnAndShareNothingUnlessCreativeDisabled() throws Throwable {
        assertEquals(List.of(), progress(run(TEAM + "gamemode creative A;advancement grant A only example:taking_inventory;progress A;progress B")));
        config("{\"creativeDisabled\": true}");
        assertEquals(List.of("B: example:taking_inventory [opened] done"), progress(run("advancement grant A only example:taking_inventory;progress B")));
    }

    @Test
    void joiningPlayerGetsExactlyTheGroupsProgress() throws Throwable {
        String out = run("join A;advancement grant A only example:two_steps first;leave A;" + TEAM
                + "advancement grant B only example:taking_inventory;leave A;join A;progress A");
        assertEquals(List.of("A: example:taking_inventory [opened] done"), progress(out));
    }

    @Test
    void advancementWithSharedFlagOffStaysPerPlayer() throws Throwable {
        assertEquals(List.of(), progress(run(TEAM + "advancement grant A only example:lone_wolf;progress B")));
        Advancement loneWolf = server.getAdvancements().get(ResourceLocation.parse("example:lone_wolf")).value();
        JsonElement json = Advancement.CODEC.encodeStart(JsonOps.INSTANCE, loneWolf).getOrThrow(IllegalStateException::new);
        assertFalse(json.getAsJsonObject().get("shared_advancements:shared").getAsBoolean());
        assertEquals(loneWolf, Advancement.CODEC.parse(JsonOps.INSTANCE, json).getOrThrow(IllegalStateException::new));
        json.getAsJsonObject().remove("shared_advancements:shared");
        assertNotEquals(loneWolf, Advancement.CODEC.parse(JsonOps.INSTANCE, json).getOrThrow(IllegalStateException::new));
    }

    @Test
    void advancementWithoutDisplayIsSharedOnlyWhenConfigured() throws Throwable {
        assertEquals(List.of(), progress(run(TEAM + "advancement grant A only example:displayless;progress B")));
        config("{\"shareDisplayless\": true}");
        assertEquals(List.of("B: example:displayless [done] done"), progress(run("advancement grant A only example:displayless;progress B")));
    }

    @Test
    void groupProgressSurvivesRestart() throws Throwable {
        config("{\"globalGroup\": true}");
        run("join A;join B;team add red;team join red B;advancement grant A only example:taking_inventory;"
                + "advancement grant B only example:two_steps first;stop");
        capture(() -> server = new MinecraftServer(world));
        assertEquals(List.of("A: example:taking_inventory [opened] done", "B: example:two_steps [first]"),
                progress(run("join A;join B;progress A;progress B")));

        Files.delete(world.resolve("datapacks/example/data/example/advancement/two_steps.json"));
        assertTrue(capture(() -> server = new MinecraftServer(world)).contains("Ignored advancement 'example:two_steps' for group red"));

        try (var output = new java.io.ObjectOutputStream(Files.newOutputStream(world.resolve("data/scoreboard.dat")))) {
            output.writeObject(new CompoundTag());
        }
        capture(() -> server = new MinecraftServer(world));
        assertEquals(List.of(), progress(run("join A;progress A")));
    }

    @Test
    void reloadAppliesEditedConfig() throws Throwable {
        Files.writeString(CONFIG, "{\"globalGroup\": true}");
        assertFalse(SharedAdvancements.config().globalGroup());
        run("reload");
        assertTrue(SharedAdvancements.config().globalGroup());
    }
}
