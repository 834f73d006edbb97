// Stand-in for Minecraft's ScoreboardSaveData, in the method names the mod's mixin targets.
package net.minecraft.world.scores;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.*;
import net.minecraft.network.chat.Component;

public class ScoreboardSaveData {
    private final Scoreboard scoreboard;

    public ScoreboardSaveData(Scoreboard scoreboard) { this.scoreboard = scoreboard; }

    /**
     * Reads only teams; Minecraft also loads objectives, scores and display slots.
     */
    public ScoreboardSaveData readNbt(CompoundTag nbt, HolderLookup.Provider registries) {
        readTeamsNbt(nbt.getList("Teams"), registries);
        return this;
    }

    private void readTeamsNbt(ListTag list, HolderLookup.Provider registries) {
        for (Object tag : list) {
            CompoundTag nbt = (CompoundTag) tag;
            PlayerTeam team = scoreboard.addPlayerTeam(nbt.getString("Name"));
            team.setDisplayName(Component.Serializer.fromJson(nbt.getString("DisplayName"), registries));
            for (Object player : nbt.getList("Players")) scoreboard.addPlayerToTeam((String) player, team);
        }
    }

    public CompoundTag writeNbt(CompoundTag nbt, HolderLookup.Provider registries) {
        nbt.put("Teams", teamsToNbt(registries));
        return nbt;
    }

    /**
     * Stores only name, display name and players; Minecraft also saves color, prefix, suffix and
     * team options.
     */
    private ListTag teamsToNbt(HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (PlayerTeam team : scoreboard.getPlayerTeams()) {
            CompoundTag nbt = new CompoundTag();
            nbt.put("Name", team.getName());
            nbt.put("DisplayName", Component.Serializer.toJson(team.getDisplayName(), registries));
            ListTag players = new ListTag();
            for (String player : team.getPlayers()) players.add(player);
            nbt.put("Players", players);
            list.add(nbt);
        }
        return list;
    }
}
