package com.galsarel.sharedadvancements;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;

import java.io.*;
import java.nio.file.*;

import net.fabricmc.loader.Knot;
import net.minecraft.advancements.Advancement;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

/** The jobs, typed at the stand-in server's console with the mod loaded. */
class SharedAdvancementsTest {
    static final Path CONFIG = Path.of("config/shared_advancements.json");
    static final String TEAM = "join A;join B;team add red;team join red A B;", GRANT = "advancement grant A only example:";
    static final String B_HAS_IT = "B: example:taking_inventory [opened] done";

    @TempDir Path world;
    MinecraftServer server;

    @BeforeAll
    static void load() throws Exception {
        Knot.initializeMods();
        Files.createDirectories(CONFIG.getParent());
    }

    @BeforeEach
    void start() throws Throwable {
        Path packs = Path.of(System.getProperty("basedir"), "stubs/world/datapacks");
        for (Path file : Files.walk(packs).toList()) Files.copy(file, world.resolve("datapacks/" + packs.relativize(file)));
        server = new MinecraftServer(world);
        config("{}");
    }

    /** What the action printed and logged. */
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

    String run(String commands) throws Throwable {
        return capture(() -> {
            for (String command : commands.split(";")) server.runCommand(command);
        });
    }

    String config(String json) throws Throwable {
        Files.writeString(CONFIG, json);
        return run("reload");
    }

    /** The printed lines that match, by default those of the progress command. */
    String lines(String commands, String regex) throws Throwable {
        return String.join("\n", run(commands).lines().filter(line -> line.matches(regex)).toList());
    }

    String progress(String commands) throws Throwable {
        return lines(commands, ".: .*");
    }

    @Test
    void malformedConfigIsLoggedAndDefaultsStand() throws Throwable {
        config("{\"globalGroup\": true}");
        assertTrue(config("{\"globalGroup\": tru").contains("Couldn't read config/shared_advancements.json"));
        assertFalse(SharedAdvancements.config().globalGroup());
    }

    @Test
    void grantReachesOnlineTeammatesOnly() throws Throwable {
        assertEquals(B_HAS_IT, progress(TEAM + "join C;team add blue;team join blue C;" + GRANT + "taking_inventory;progress B;progress C"));
    }

    @Test
    void revokeReachesTeammatesOnlyWhenTheGroupHadIt() throws Throwable {
        String revoke = "advancement revoke B only example:two_steps ";
        assertEquals("A: example:two_steps [first]", progress("join A;" + GRANT + "two_steps first;" + TEAM
                + "advancement grant B only example:two_steps second;" + revoke + "first;" + revoke + "second;progress A"));
    }

    @Test
    void globalGroupSharesWhileOn() throws Throwable {
        config("{\"globalGroup\": true}");
        assertEquals(B_HAS_IT, progress("join A;join B;" + GRANT + "taking_inventory;progress B"));
        config("{}");
        assertEquals(B_HAS_IT, progress(GRANT + "two_steps first;progress B"));
    }

    @Test
    void mergedAnnouncementIsOneLinePerGroup() throws Throwable {
        String said = "\\w+ has (made|reached) .*", again = "advancement revoke A only example:taking_inventory;" + GRANT + "taking_inventory";
        config("{\"mergeBroadcastMessage\": true}");
        assertEquals("A has made the advancement [example:taking_inventory]", lines(TEAM + GRANT + "taking_inventory;" + GRANT + "two_steps", said));
        assertEquals("", lines("gamerule announceAdvancements false;" + again, said));
        config("{}");
        assertEquals("B has made the advancement [example:taking_inventory]\nA has made the advancement [example:taking_inventory]", lines("gamerule announceAdvancements true;" + again, said));
    }

    @Test
    void creativePlayersEarnAndTellNothingUnlessCreativeDisabled() throws Throwable {
        assertEquals("", progress(TEAM + "gamemode creative A;" + GRANT + "taking_inventory;progress A;progress B"));
        config("{\"creativeDisabled\": true}");
        assertEquals(B_HAS_IT, progress(GRANT + "taking_inventory;progress B"));
    }

    @Test
    void joiningPlayerGetsExactlyTheGroupsProgress() throws Throwable {
        assertEquals("A: example:taking_inventory [opened] done", progress("join A;" + GRANT + "two_steps first;leave A;"
                + TEAM + "advancement grant B only example:taking_inventory;leave A;join A;progress A"));
    }

    @Test
    void sharedFlagOffKeepsAdvancementPerPlayerAndIsEncoded() throws Throwable {
        assertEquals("", progress(TEAM + GRANT + "lone_wolf;progress B"));
        Advancement loneWolf = server.getAdvancements().get(ResourceLocation.parse("example:lone_wolf")).value();
        JsonObject json = Advancement.CODEC.encodeStart(JsonOps.INSTANCE, loneWolf).getOrThrow(IllegalStateException::new).getAsJsonObject();
        assertEquals(loneWolf, Advancement.CODEC.parse(JsonOps.INSTANCE, json).getOrThrow(IllegalStateException::new));
        json.remove("shared_advancements:shared");
        assertNotEquals(loneWolf, Advancement.CODEC.parse(JsonOps.INSTANCE, json).getOrThrow(IllegalStateException::new));
    }

    @Test
    void displaylessAdvancementIsSharedOnlyWhenConfigured() throws Throwable {
        assertEquals("", progress(TEAM + GRANT + "displayless;progress B"));
        config("{\"shareDisplayless\": true}");
        assertEquals("B: example:displayless [done] done", progress(GRANT + "displayless;progress B"));
    }

    @Test
    void groupProgressIsSavedAndRestored() throws Throwable {
        config("{\"globalGroup\": true}");
        run("join A;join B;team add red;team join red B;" + GRANT + "taking_inventory;advancement grant B only example:two_steps first;stop");
        server = new MinecraftServer(world);
        assertEquals("A: example:taking_inventory [opened] done\nB: example:two_steps [first]", progress("join A;join B;progress A;progress B"));
        Files.delete(world.resolve("datapacks/example/data/example/advancement/two_steps.json"));
        assertTrue(capture(() -> server = new MinecraftServer(world)).contains("Ignored advancement 'example:two_steps' for group red"));
        try (ObjectOutputStream output = new ObjectOutputStream(Files.newOutputStream(world.resolve("data/scoreboard.dat")))) {
            output.writeObject(new CompoundTag());
        }
        server = new MinecraftServer(world);
        assertEquals("", progress("join A;progress A"));
    }

    @Test
    void reloadAppliesEditedConfig() throws Throwable {
        Files.writeString(CONFIG, "{\"globalGroup\": true}");
        assertFalse(SharedAdvancements.config().globalGroup());
        run("reload");
        assertTrue(SharedAdvancements.config().globalGroup());
    }
}
