// Stand-in for Minecraft's GameRules: boolean rules by name, each on until set.
package net.minecraft.world.level;

import java.util.*;

public class GameRules {
    public static final String RULE_ANNOUNCE_ADVANCEMENTS = "announceAdvancements";

    private final Map<String, Boolean> rules = new HashMap<>();

    public boolean getBoolean(String rule) { return rules.getOrDefault(rule, true); }
    public void set(String rule, boolean value) { rules.put(rule, value); }
}
