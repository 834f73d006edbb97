// Stand-in for Minecraft's Scoreboard: its teams, and the team each player is on.
package net.minecraft.world.scores;

import java.util.*;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    public Collection<PlayerTeam> getPlayerTeams() { return teams.values(); }
    public PlayerTeam getPlayerTeam(String name) { return teams.get(name); }
    public PlayerTeam getPlayersTeam(String player) { return teamsByPlayer.get(player); }

    public PlayerTeam addPlayerTeam(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        PlayerTeam team = new PlayerTeam(this, name);
        teams.put(name, team);
        return team;
    }

    public void addPlayerToTeam(String player, PlayerTeam team) {
        removePlayerFromTeam(player);
        teamsByPlayer.put(player, team);
        team.getPlayers().add(player);
    }

    public void removePlayerFromTeam(String player) {
        PlayerTeam team = teamsByPlayer.remove(player);
        if (team != null) team.getPlayers().remove(player);
    }
}
