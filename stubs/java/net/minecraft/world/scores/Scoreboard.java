// Stand-in for Minecraft's Scoreboard.
package net.minecraft.world.scores;

import java.util.*;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();

    public Collection<PlayerTeam> getPlayerTeams() { return teams.values(); }
    public PlayerTeam getPlayerTeam(String name) { return teams.get(name); }
    public PlayerTeam getPlayersTeam(String player) { return teams.values().stream().filter(team -> team.getPlayers().contains(player)).findFirst().orElse(null); }
    /**
     * Returns the existing team of that name, where Minecraft throws instead.
     */
    public PlayerTeam addPlayerTeam(String name) { return teams.computeIfAbsent(name, key -> new PlayerTeam(this, key)); }
    public void removePlayerFromTeam(String player) { teams.values().forEach(team -> team.getPlayers().remove(player)); }

    public void addPlayerToTeam(String player, PlayerTeam team) {
        removePlayerFromTeam(player);
        team.getPlayers().add(player);
    }
}
