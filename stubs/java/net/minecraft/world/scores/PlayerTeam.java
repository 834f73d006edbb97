// Stand-in for Minecraft's PlayerTeam.
package net.minecraft.world.scores;

import java.util.*;

import net.minecraft.network.chat.Component;

public class PlayerTeam {
    private final Scoreboard scoreboard;
    private final String name;
    private final Collection<String> players = new LinkedHashSet<>();
    private Component displayName;

    public PlayerTeam(Scoreboard scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
        this.displayName = Component.literal(name);
    }

    public String getName() { return name; }
    public Collection<String> getPlayers() { return players; }
    public Component getDisplayName() { return displayName; }
    /**
     * Takes null and notifies nothing; Minecraft rejects null and tells the scoreboard.
     */
    public void setDisplayName(Component displayName) { this.displayName = displayName; }
}
