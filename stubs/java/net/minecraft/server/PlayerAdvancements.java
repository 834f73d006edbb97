// Stand-in for Minecraft's PlayerAdvancements.
package net.minecraft.server;

import java.util.*;

import net.minecraft.advancements.*;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;

public class PlayerAdvancements {
    private ServerPlayer player;
    private final Map<AdvancementHolder, AdvancementProgress> progress = new HashMap<>();

    public PlayerAdvancements(ServerPlayer player) { this.player = player; }

    public AdvancementProgress getOrStartProgress(AdvancementHolder advancement) {
        return progress.computeIfAbsent(advancement, key -> {
            AdvancementProgress started = new AdvancementProgress();
            started.update(key.value().requirements());
            return started;
        });
    }

    public boolean award(AdvancementHolder advancement, String criterion) {
        AdvancementProgress progress = getOrStartProgress(advancement);
        boolean wasDone = progress.isDone();
        if (!progress.grantProgress(criterion)) return false;
        // Completing an advancement here only announces it in chat; unlike Minecraft, it grants no
        // rewards and sends no progress update to the client.
        if (!wasDone && progress.isDone()) advancement.value().display().ifPresent(display -> method_53637(advancement, display));
        return true;
    }

    public boolean revoke(AdvancementHolder advancement, String criterion) { return getOrStartProgress(advancement).revokeProgress(criterion); }

    /** The lambda in award that announces a completed advancement, by Fabric's intermediary name. */
    private void method_53637(AdvancementHolder advancement, DisplayInfo display) {
        MinecraftServer server = player.getServer();
        if (display.shouldAnnounceChat() && server.getGameRules().getBoolean(GameRules.RULE_ANNOUNCE_ADVANCEMENTS)) {
            server.getPlayerList().broadcastSystemMessage(Component.translatable(
                    "chat.type.advancement." + display.getType().getSerializedName(), player.getDisplayName(), Advancement.name(advancement)), false);
        }
    }
}
