/*
 * Drives a server on a temporary world through console commands and compares what it prints, one
 * test per feature. Each test copies the datapacks into a fresh world, routes standard output and
 * error into one buffer and resets the config to an empty object. The config file sits under the
 * working directory and is shared by all tests, so each one rewrites it before relying on it.
 */
package com.galsarel.sharedadvancements;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;

import java.io.*;
import java.nio.file.*;

import net.fabricmc.loader.Knot;
import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/** The features, typed at the stand-in server's console; two_steps is never announced. */
class SharedAdvancementsTest {
    static final Path CONFIG = Path.of("config/shared_advancements.json");
    /**
     * TEAM puts A and B online and in team red; GRANT takes a path and optional criterion, so
     * GRANT + "two_steps first" reads advancement grant A only example:two_steps first.
     */
    static final String TEAM = "join A;join B;team add red;team join red A B;", GRANT = "advancement grant A only example:";
    /**
     * The progress line B prints when it holds only the first criterion of two_steps.
     */
    static final String B_FIRST = "B: example:two_steps [first]";
    static final PrintStream OUT = System.out, ERR = System.err;

    @TempDir Path world;
    MinecraftServer server;
    final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @BeforeAll
    static void load() throws Exception {
        Knot.initializeMods();
        Files.createDirectories(CONFIG.getParent());
    }

    @BeforeEach
    void start() throws Exception {
        Path packs = Path.of(System.getProperty("basedir"), "stubs/world/datapacks");
        // Files.walk lists each directory before its contents, root first, so every directory is
        // copied, empty, before its files.
        for (Path file : Files.walk(packs).toList()) Files.copy(file, world.resolve("datapacks/" + packs.relativize(file)));
        System.setOut(new PrintStream(printed, true));
        System.setErr(System.out);
        server = new MinecraftServer(world); // loads scoreboard data without the mod's key
        // An empty object turns every option off, so no test inherits another's config.
        config("{}");
    }

    @AfterEach
    void restore() {
        System.setOut(OUT);
        System.setErr(ERR);
    }

    /** What the commands printed and logged. */
    String run(String commands) {
        // Cleared first, so the result holds only these commands' text; strip drops the final
        // newline so one line compares equal.
        printed.reset();
        for (String command : commands.split(";")) server.runCommand(command);
        return printed.toString().strip();
    }

    String config(String json) throws Exception {
        Files.writeString(CONFIG, json);
        return run("reload");
    }

    @Test
    void malformedConfigIsLoggedAndDefaultsStand() throws Exception {
        config("{\"globalGroup\": true}");
        // The earlier globalGroup true would survive if the last good config were kept; the check
        // shows the defaults replace it.
        assertTrue(config("{").contains("Couldn't read config/shared_advancements.json"));
        assertFalse(SharedAdvancements.config().globalGroup());
    }

    @Test
    void grantReachesOnlineTeammatesOnly() {
        // C is online but on team blue, so progress C prints nothing and only B's line appears.
        assertEquals(B_FIRST, run(TEAM + "join C;team add blue;team join blue C;" + GRANT + "two_steps first;progress B;progress C"));
    }

    @Test
    void revokeReachesTeammatesOnlyWhenTheGroupHadIt() {
        String revoke = "advancement revoke B only example:two_steps ";
        // A earns first before the team exists and B earns second as a teammate; revoking first
        // from B leaves A's first, revoking second takes it from A too.
        assertEquals("A: example:two_steps [first]", run("join A;" + GRANT + "two_steps first;" + TEAM
                + "advancement grant B only example:two_steps second;" + revoke + "first;" + revoke + "second;progress A"));
    }

    @Test
    void globalGroupSharesWhileOn() throws Exception {
        config("{\"globalGroup\": true}");
        assertEquals(B_FIRST, run("join A;join B;" + GRANT + "two_steps first;progress B"));
        config("{}");
        assertEquals(B_FIRST, run(GRANT + "two_steps second;progress B"));
    }

    @Test
    void mergedAnnouncementIsOneLinePerGroup() throws Exception {
        String again = "advancement revoke A only example:taking_inventory;" + GRANT + "taking_inventory", said = " has made the advancement [example:taking_inventory]";
        config("{\"mergeBroadcastMessage\": true}");
        // Two teammates earn it, yet one line is printed, and the two_steps grant prints nothing.
        assertEquals("A" + said, run(TEAM + GRANT + "taking_inventory;" + GRANT + "two_steps"));
        assertEquals("", run("gamerule announceAdvancements false;" + again));
        config("{}");
        assertEquals("B" + said + "\nA" + said, run("gamerule announceAdvancements true;" + again));
    }

    @Test
    void creativePlayersEarnAndTellNothingUnlessCreativeDisabled() throws Exception {
        assertEquals("", run(TEAM + "gamemode creative A;" + GRANT + "two_steps first;progress A;progress B"));
        config("{\"creativeDisabled\": true}");
        assertEquals(B_FIRST, run(GRANT + "two_steps first;progress B"));
    }

    @Test
    void joiningPlayerGetsExactlyTheGroupsProgress() {
        // A earns first alone and leaves; B forms red with the offline A and earns second, so A
        // rejoins with only second.
        assertEquals("A: example:two_steps [second]", run("join A;" + GRANT + "two_steps first;leave A;join B;team add red;team join red A B;"
                + "advancement grant B only example:two_steps second;join A;progress A"));
    }

    @Test
    void sharedFlagOffKeepsAdvancementPerPlayerAndIsEncoded() {
        // lone_wolf is not shared, so B prints nothing and only A's challenge line appears.
        assertEquals("A has completed the challenge [example:lone_wolf]", run(TEAM + GRANT + "lone_wolf;progress B"));
        Advancement loneWolf = server.getAdvancements().get(ResourceLocation.parse("example:lone_wolf")).value();
        JsonObject json = Advancement.CODEC.encodeStart(JsonOps.INSTANCE, loneWolf).getOrThrow(IllegalStateException::new).getAsJsonObject();
        assertEquals(loneWolf, Advancement.CODEC.parse(JsonOps.INSTANCE, json).getOrThrow(IllegalStateException::new));
        // Without the mod's key the parsed advancement differs, so the JSON carries the flag and
        // parsing reads it back.
        json.remove("shared_advancements:shared");
        assertNotEquals(loneWolf, Advancement.CODEC.parse(JsonOps.INSTANCE, json).getOrThrow(IllegalStateException::new));
    }

    @Test
    void displaylessAdvancementIsSharedOnlyWhenConfigured() throws Exception {
        assertEquals("", run(TEAM + GRANT + "displayless;progress B"));
        config("{\"shareDisplayless\": true}");
        assertEquals("B: example:displayless [done] done", run(GRANT + "displayless;progress B"));
    }

    @Test
    void groupProgressIsSavedAndRestored() throws Exception {
        config("{\"globalGroup\": true}");
        // B is in red and A in no team; stop writes scoreboard.dat, which the next server reads.
        run("join A;join B;team add red;team join red B;" + GRANT + "two_steps second;advancement grant B only example:two_steps first;stop");
        server = new MinecraftServer(world);
        // Only the scoreboard was saved, so this progress comes back through the mod's group data.
        assertEquals("A: example:two_steps [second]\nB: example:two_steps [first]", run("join A;join B;progress A;progress B"));
        Files.delete(world.resolve("datapacks/example/data/example/advancement/two_steps.json"));
        // With two_steps.json gone, loading red's saved progress names the missing advancement;
        // printed was not reset, so this message remains.
        server = new MinecraftServer(world);
        assertTrue(printed.toString().contains("Ignored advancement 'example:two_steps' for group red"));
    }

    @Test
    void reloadAppliesEditedConfig() throws Exception {
        Files.writeString(CONFIG, "{\"globalGroup\": true}");
        assertFalse(SharedAdvancements.config().globalGroup());
        run("reload");
        assertTrue(SharedAdvancements.config().globalGroup());
    }
}
