// Stand-in for Minecraft's DisplayInfo.
package net.minecraft.advancements;

import com.mojang.serialization.Codec;

/**
 * Only frame and chat flag here; Minecraft's also requires icon, title and description.
 */
public record DisplayInfo(AdvancementType getType, boolean shouldAnnounceChat) {
    public static final Codec<DisplayInfo> CODEC = Codec.pair(AdvancementType.CODEC.optionalFieldOf("frame", AdvancementType.TASK),
            Codec.BOOL.optionalFieldOf("announce_to_chat", true)).xmap(p -> new DisplayInfo(p.getFirst(), p.getSecond()),
            display -> com.mojang.datafixers.util.Pair.of(display.getType, display.shouldAnnounceChat));

    public enum AdvancementType {
        TASK, CHALLENGE, GOAL;

        static final Codec<AdvancementType> CODEC = Codec.STRING.xmap(name -> valueOf(name.toUpperCase()), AdvancementType::getSerializedName);

        public String getSerializedName() { return name().toLowerCase(); }
    }
}
