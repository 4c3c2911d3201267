// Stand-in for Minecraft's MinecraftServer: levels, players, registries and the tick loop the host drives.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class MinecraftServer {
    private final long seed;
    private final MappedRegistry<?>[] registries = {
            new MappedRegistry<>(Registries.f_256952_), new MappedRegistry<>(Registries.f_256944_), new MappedRegistry<>(Registries.f_256998_)};
    /**
     * Holds only the biome, structure and structure-set registries, so a lookup of any other
     * registry key finds nothing, unlike Minecraft's server, whose access has many more.
     */
    private final RegistryAccess.Frozen registryAccess = RegistryAccess.of(registries);
    private final StructureTemplateManager templates = new StructureTemplateManager();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final List<ServerPlayer> players = new ArrayList<>();

    /** Host: a server with empty biome, structure and structure-set registries. */
    public MinecraftServer(long seed) { this.seed = seed; }

    public RegistryAccess.Frozen m_206579_() { return registryAccess; }

    public Iterable<ServerLevel> m_129785_() { return levels.values(); }

    public StructureTemplateManager m_236738_() { return templates; }

    // ---- host API ----

    public long seed() { return seed; }

    /** Host: the writable registry for key (biome, structure or structure set). */
    @SuppressWarnings("unchecked")
    public <T> MappedRegistry<T> registry(ResourceKey<? extends Registry<T>> key) {
        for (MappedRegistry<?> r : registries) if (r.key() == key) return (MappedRegistry<T>) r;
        throw new IllegalStateException("No registry " + key + " on this server");
    }

    public ServerLevel addLevel(ServerLevel level) {
        levels.put(level.m_46472_(), level);
        return level;
    }

    public void login(ServerPlayer player) {
        players.add(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public void logout(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        players.remove(player);
    }

    public void respawn(ServerPlayer player) { MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player)); }

    public void changeDimension(ServerPlayer player, ServerLevel to) {
        player.setLevel(to);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player));
    }

    /** Host: one server tick: every level's game time +1, then each player's tick START and END events. */
    public void tick() {
        for (ServerLevel level : levels.values()) level.setGameTime(level.m_46467_() + 1);
        // Posts no ServerTickEvent or level tick events and runs nothing between each player's
        // START and END, whereas Forge posts those around a full player tick.
        for (ServerPlayer player : new ArrayList<>(players)) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        }
    }
}
