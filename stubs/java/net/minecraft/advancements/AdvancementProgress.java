// Stand-in for Minecraft's AdvancementProgress.
package net.minecraft.advancements;

import com.mojang.serialization.Codec;

import java.time.Instant;
import java.util.*;

public class AdvancementProgress implements Comparable<AdvancementProgress> {
    /**
     * Saved as a flat map of criterion to time; Minecraft nests it under criteria beside a done
     * flag.
     */
    public static final Codec<AdvancementProgress> CODEC = Codec.unboundedMap(Codec.STRING, Codec.STRING.xmap(Instant::parse, Instant::toString))
            .xmap(AdvancementProgress::new, progress -> progress.obtained);
    private final Map<String, Instant> obtained;
    private Set<String> requirements = Set.of();

    public AdvancementProgress() { this(Map.of()); }
    private AdvancementProgress(Map<String, Instant> obtained) { this.obtained = new LinkedHashMap<>(obtained); }

    public void update(Set<String> requirements) { this.requirements = requirements; }

    public boolean isDone() { return !requirements.isEmpty() && obtained.keySet().containsAll(requirements); }
    public boolean hasProgress() { return !obtained.isEmpty(); }
    public boolean grantProgress(String criterion) { return requirements.contains(criterion) && obtained.putIfAbsent(criterion, Instant.now()) == null; }
    public boolean revokeProgress(String criterion) { return obtained.remove(criterion) != null; }
    public Iterable<String> getCompletedCriteria() { return List.copyOf(obtained.keySet()); }
    public Iterable<String> getRemainingCriteria() { return requirements.stream().filter(c -> !obtained.containsKey(c)).toList(); }

    public int compareTo(AdvancementProgress other) { return Comparator.nullsLast(Comparator.<Instant>naturalOrder()).compare(first(), other.first()); }
    private Instant first() { return obtained.values().stream().min(Comparator.naturalOrder()).orElse(null); }
}
