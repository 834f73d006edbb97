// Stand-in for Minecraft's DisplayInfo: how an advancement shows, and whether it is announced.
package net.minecraft.advancements;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;

import java.util.Locale;

import net.minecraft.network.chat.Component;

public record DisplayInfo(Component title, AdvancementType getType, boolean shouldAnnounceChat) {
    public static final Codec<DisplayInfo> CODEC = Codec.pair(Codec.pair(
            Component.CODEC.fieldOf("title"),
            AdvancementType.CODEC.optionalFieldOf("frame", AdvancementType.TASK)),
            Codec.BOOL.optionalFieldOf("announce_to_chat", true)
    ).xmap(p -> new DisplayInfo(p.getFirst().getFirst(), p.getFirst().getSecond(), p.getSecond()),
            display -> Pair.of(Pair.of(display.title, display.getType), display.shouldAnnounceChat));

    /** The frame, which words the announcement. */
    public enum AdvancementType {
        TASK, CHALLENGE, GOAL;

        static final Codec<AdvancementType> CODEC = Codec.STRING.xmap(name -> valueOf(name.toUpperCase(Locale.ROOT)), AdvancementType::getSerializedName);

        public String getSerializedName() { return name().toLowerCase(Locale.ROOT); }
    }
}
