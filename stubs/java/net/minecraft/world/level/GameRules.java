// Stand-in for Minecraft's GameRules: boolean rules, each on until set.
package net.minecraft.world.level;

import java.util.HashMap;

public class GameRules extends HashMap<String, Boolean> {
    public static final String RULE_ANNOUNCE_ADVANCEMENTS = "announceAdvancements";

    public boolean getBoolean(String rule) { return getOrDefault(rule, true); }
}
