// Stand-in for Minecraft's Advancement, all criteria required; not a record, so the mod can cast it.
package net.minecraft.advancements;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;

import java.util.*;

import net.minecraft.network.chat.Component;

public class Advancement {
    public static final Codec<Advancement> CODEC = Codec.pair(DisplayInfo.CODEC.xmap(Optional::of, Optional::get).optionalFieldOf("display", Optional.empty()),
                    Codec.unboundedMap(Codec.STRING, Codec.of(criterion -> criterion, criterion -> criterion)).optionalFieldOf("criteria", Map.of()))
            .xmap(p -> new Advancement(p.getFirst(), p.getSecond()), advancement -> Pair.of(advancement.display, advancement.criteria));
    private final Optional<DisplayInfo> display;
    private final Map<String, Object> criteria;

    public Advancement(Optional<DisplayInfo> display, Map<String, Object> criteria) {
        this.display = display;
        this.criteria = criteria;
    }

    public Optional<DisplayInfo> display() { return display; }
    public Set<String> requirements() { return criteria.keySet(); }
    public boolean equals(Object other) { return other instanceof Advancement a && display.equals(a.display) && criteria.equals(a.criteria); }
    public int hashCode() { return Objects.hash(display, criteria); }

    /**
     * Always the bracketed id here; Minecraft uses the bracketed display title when there is one.
     */
    public static Component name(AdvancementHolder advancement) {
        return Component.literal("[" + advancement.id() + "]");
    }
}
