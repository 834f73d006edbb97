/*
 * Keeps one AdvancementProgress per advancement for a whole group of players and mirrors it onto
 * each member. A criterion that one player gains or loses enters grantCriterion or
 * revokeCriterion, which updates the shared progress and replays the change on the other members.
 * syncTo pushes the full state to one player, and readFromNbt and writeToNbt persist the progress
 * map through a data-fixed codec. Subclasses only decide who the members are and what name the
 * group shows. The progress map is shared state that getProgress fills lazily and that a load
 * replaces entry by entry.
 */
package com.galsarel.sharedadvancements;

import com.google.common.base.Suppliers;
import com.google.gson.JsonParseException;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerAdvancementManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.GameRules;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public abstract class GroupAdvancementTracker {
    private static final Logger LOGGER = LogUtils.getLogger();

    final MinecraftServer server;
    /**
     * Built on first use rather than in the constructor. It wraps ProgressMap.CODEC with the
     * server's advancement data fixer at the given version, so older saved data is upgraded when
     * it is parsed.
     */
    private final Supplier<Codec<ProgressMap>> progressMapCodec;
    /**
     * Keyed by holder, and insertion order carries through to the saved map.
     */
    private final Map<AdvancementHolder, AdvancementProgress> progress = new LinkedHashMap<>();

    public GroupAdvancementTracker(@NotNull MinecraftServer server) {
        this.server = server;
        this.progressMapCodec = Suppliers.memoize(() -> {
            return DataFixTypes.ADVANCEMENTS.wrapCodec(ProgressMap.CODEC, server.getFixerUpper(), 1343);
        });
    }

    /**
     * The online members that receive replayed awards and revokes.
     */
    abstract Stream<ServerPlayer> getPlayers();

    /**
     * Names the achiever in a merged broadcast when no source player is given, and names the group
     * in load warnings.
     */
    abstract Component getDisplayName();

    public boolean grantCriterion(AdvancementHolder advancement, String criterionName, @Nullable ServerPlayer from) {
        // Advancements without display info are skipped unless shareDisplayless is set. Any
        // advancement whose data set the shared flag to false stays per player. Both cases return
        // false and change nothing.
        if (advancement.value().display().isEmpty() && !SharedAdvancements.config().shareDisplayless()) return false;

        if (!((SharedAdvancement) advancement.value()).shared()) return false;

        boolean granted = false;

        AdvancementProgress progress = getProgress(advancement);
        // Captured before the grant so the change from not done to done can be detected below.
        boolean wasDone = progress.isDone();


        // grantProgress is false when the criterion is already granted, and that ends the chain.
        // Replaying award on a member re-enters this method through the player mixin, finds the
        // criterion already set, and stops.
        if (progress.grantProgress(criterionName)) {
            // The source player is skipped because its own award is the call already in progress.
            getPlayers()
                    .filter(player -> player != from) // I'm not sure this is necessary
                    .forEach(player -> player.getAdvancements().award(advancement, criterionName));

            granted = true;

            // Only the grant that completes the advancement broadcasts, and it does so once for
            // the whole group. It also needs merging on, a display that asks for chat, and the
            // announce-advancements game rule set to true. With three criteria, only the third
            // grant can trigger it.
            if (!wasDone && progress.isDone()) {
                advancement.value().display().ifPresent(display -> {
                    if (SharedAdvancements.config().mergeBroadcastMessage()) {
                        if (!display.shouldAnnounceChat()) return;
                        if (!server.getGameRules().getBoolean(GameRules.RULE_ANNOUNCE_ADVANCEMENTS)) return;
                        // The achiever shown is the source player, or the group name when no
                        // player is given.
                        server.getPlayerList().broadcastSystemMessage(
                                Component.translatable(
                                        "chat.type.advancement." + display.getType().getSerializedName(),
                                        from == null ? getDisplayName() : from.getDisplayName(),
                                        Advancement.name(advancement)
                                ),
                                false
                        );
                    }
                });
            }
        }

        // Completion is checked apart from the grant, so the status hook runs only on the change
        // to done.
        if (!wasDone && progress.isDone()) {
            onStatusUpdate(advancement);
        }

        return granted;
    }

    public boolean revokeCriterion(AdvancementHolder advancement, String criterionName, @Nullable ServerPlayer from) {
        if (advancement.value().display().isEmpty() && !SharedAdvancements.config().shareDisplayless()) return false;

        if (!((SharedAdvancement) advancement.value()).shared()) return false;


        boolean revoked = false;

        AdvancementProgress progress = getProgress(advancement);
        boolean wasDone = progress.isDone();

        // revokeProgress is false when the criterion was not granted, so members are touched only
        // on a real change.
        if (progress.revokeProgress(criterionName)) {
            revoked = true;

            getPlayers()
                    .filter(player -> player != from) // I'm not sure this is necessary
                    .forEach(player -> player.getAdvancements().revoke(advancement, criterionName));
        }

        if (wasDone && !progress.isDone()) {
            onStatusUpdate(advancement);
        }

        return revoked;
    }

    private void onStatusUpdate(AdvancementHolder advancement) {
    }

    /**
     * Creates and caches progress for an advancement seen for the first time, so callers never get
     * null.
     */
    public AdvancementProgress getProgress(AdvancementHolder advancement) {
        AdvancementProgress progress = this.progress.get(advancement);

        if (progress == null) {
            progress = new AdvancementProgress();
            this.initProgress(advancement, progress);
        }

        return progress;
    }

    private void initProgress(AdvancementHolder advancement, AdvancementProgress progress) {
        // Binds the progress to the advancement's current requirements before storing it,
        // replacing any earlier entry for that holder.
        progress.update(advancement.value().requirements());
        this.progress.put(advancement, progress);
    }

    public void syncTo(ServerPlayer player) {
        assert server != null;

        // Every loaded advancement that passes the same sharing checks as grantCriterion is pushed
        // to the player: completed criteria are awarded and remaining ones revoked. These calls
        // pass back through the player mixin, but the group progress already matches, so nothing
        // spreads to other members.
        for (AdvancementHolder advancement : server.getAdvancements().getAllAdvancements()) {
            if (advancement.value().display().isEmpty() && !SharedAdvancements.config().shareDisplayless()) continue;
            // non-shared advancements are tracked per player only
            if (!((SharedAdvancement) advancement.value()).shared()) continue;

            AdvancementProgress progress = getProgress(advancement);

            progress.getCompletedCriteria().forEach(criterion -> player.getAdvancements().award(advancement, criterion));
            progress.getRemainingCriteria().forEach(criterion -> player.getAdvancements().revoke(advancement, criterion));
        }
    }

    public void readFromNbt(CompoundTag nbt, HolderLookup.Provider registries) {
        assert server != null;

        ServerAdvancementManager loader = server.getAdvancements();
        // A parse failure becomes a JsonParseException, and an empty compound decodes to an empty
        // map.
        ProgressMap progressMap = this.progressMapCodec.get()
                .parse(NbtOps.INSTANCE, nbt)
                .getOrThrow(JsonParseException::new);

        loadProgressMap(loader, progressMap);
    }

    public void writeToNbt(CompoundTag nbt, HolderLookup.Provider registries) {
        // The encoded map is a compound, so it is merged into the caller's tag instead of
        // replacing it. An encoding failure throws IllegalStateException.
        nbt.merge((CompoundTag) this.progressMapCodec.get()
                .encodeStart(NbtOps.INSTANCE, createProgressMap())
                .getOrThrow(IllegalStateException::new));
    }

    private void loadProgressMap(ServerAdvancementManager loader, ProgressMap progressMap) {
        progressMap.forEach((id, progress) -> {
            // Ids whose advancement no longer loads are logged and dropped, so they disappear on
            // the next save.
            AdvancementHolder advancement = loader.get(id);

            if (advancement == null) {
                GroupAdvancementTracker.LOGGER.warn("Ignored advancement '{}' for group {} - it doesn't exist anymore?", id, getDisplayName());
                return;
            }

            this.initProgress(advancement, progress);
            this.onStatusUpdate(advancement);
        });
    }

    private ProgressMap createProgressMap() {
        // Advancements with no granted criterion are left out, so untouched entries are not saved.
        Map<ResourceLocation, AdvancementProgress> map = new LinkedHashMap<>();

        this.progress.forEach((entry, progress) -> {
            if (progress.hasProgress()) {
                map.put(entry.id(), progress);
            }
        });

        return new ProgressMap(map);
    }

    /**
     * The saved form of a tracker, mapping each advancement id to its progress as an unbounded NBT
     * map.
     */
    record ProgressMap(Map<ResourceLocation, AdvancementProgress> map) {
        public static final Codec<ProgressMap> CODEC = Codec.unboundedMap(ResourceLocation.CODEC, AdvancementProgress.CODEC)
                .xmap(ProgressMap::new, ProgressMap::map);

        public void forEach(BiConsumer<ResourceLocation, AdvancementProgress> consumer) {
            // Entries are visited in AdvancementProgress's natural order, not in map order.
            this.map.entrySet().stream().sorted(Map.Entry.comparingByValue()).forEach(entry -> {
                consumer.accept(entry.getKey(), entry.getValue());
            });
        }
    }
}
