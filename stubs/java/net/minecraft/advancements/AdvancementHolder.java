// Stand-in for Minecraft's AdvancementHolder: an advancement and its id, by which it is equal.
package net.minecraft.advancements;

import net.minecraft.resources.ResourceLocation;

public record AdvancementHolder(ResourceLocation id, Advancement value) {
    @Override
    public boolean equals(Object other) { return other instanceof AdvancementHolder holder && id.equals(holder.id); }
    @Override
    public int hashCode() { return id.hashCode(); }
}
