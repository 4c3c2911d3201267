/*
 * Server-side Forge event listeners that keep each player's client in step with the server's
 * structure and biome registries and with what can generate in the player's current dimension.
 * They also drive and cancel the player's compass searches. Login, respawn, dimension change and
 * the start of sleep each call syncAllData, which sends five packets: sorted structure keys, a map
 * from structure to dimensions, sorted biome keys, and the biome and structure ids valid in the
 * current dimension. Respawn, dimension change and logout cancel all of a player's searches, and
 * each end-phase player tick advances them. SLEEPING_PLAYERS is the only shared state.
 */
package dev.fentanix.vortex_compasses.event;

import dev.fentanix.vortex_compasses.init.NetworkRegistries;
import dev.fentanix.vortex_compasses.item.CompassItem;
import dev.fentanix.vortex_compasses.network.s2c.BiomeKeySyncS2CPacket;
import dev.fentanix.vortex_compasses.network.s2c.DimensionValidBiomesS2CPacket;
import dev.fentanix.vortex_compasses.network.s2c.DimensionValidStructuresS2CPacket;
import dev.fentanix.vortex_compasses.network.s2c.StructureDimensionSyncS2CPacket;
import dev.fentanix.vortex_compasses.network.s2c.StructureKeySyncS2CPacket;
import dev.fentanix.vortex_compasses.search.CompassSearchManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.PacketDistributor;

public class CommonEventHandler {

    // Store which players are currently sleeping to avoid repeated packet spam
    private static final Set<UUID> SLEEPING_PLAYERS = new HashSet<>();

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            syncAllData(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Cancels before resyncing, so no search carries over past the respawn.
            CompassSearchManager.cancelAllForPlayer(player.m_20148_());
            syncAllData(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Searches started in the old dimension are dropped, and the valid biome and structure
            // lists are resent for the new one.
            CompassSearchManager.cancelAllForPlayer(player.m_20148_());
            syncAllData(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Also clears the sleep flag, so a player who logs out asleep triggers a fresh sync
            // the next time they sleep.
            SLEEPING_PLAYERS.remove(player.m_20148_());
            CompassSearchManager.cancelAllForPlayer(player.m_20148_());
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Player ticks fire in both phases; handling only END runs this logic once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (event.player instanceof ServerPlayer player) {
            // Searches advance on every server tick for this player, whatever the sleep state.
            CompassSearchManager.tickPlayerSearches(player);

            // Sync all data once when the player starts sleeping.
            UUID playerId = player.m_20148_();
            boolean isSleepingNow = player.m_5803_();
            boolean wasSleeping = SLEEPING_PLAYERS.contains(playerId);

            // Edge detection: the sync fires only on the false-to-true transition, not on every
            // tick spent asleep.
            if (isSleepingNow && !wasSleeping) {
                // Player just entered sleep
                SLEEPING_PLAYERS.add(playerId);
                syncAllData(player);
            } else if (!isSleepingNow && wasSleeping) {
                // Player just woke up
                SLEEPING_PLAYERS.remove(playerId);
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerChangeGameMode(PlayerEvent.PlayerChangeGameModeEvent event) {
        // Clears the teleport cooldown only when the new game mode satisfies m_46408_. Unlike the
        // other handlers, this one does not check for a ServerPlayer.
        if (event.getNewGameMode().m_46408_()) {
            CompassItem.clearTeleportCooldown(event.getEntity());
        }
    }

    /**
     * Sends structure data (keys, then the dimension map), then biome keys, then the sets for the
     * current dimension.
     */
    private static void syncAllData(ServerPlayer player) {
        syncStructureKeys(player);
        syncBiomeKeys(player);
        syncValidEntriesForDimension(player);
    }

    private static void syncStructureKeys(ServerPlayer player) {
        Registry<Structure> registry = player.f_8924_.m_206579_().m_175515_(Registries.f_256944_);
        List<ResourceLocation> keys = new ArrayList<>(registry.m_6566_());
        keys.sort(null); // deterministic order
        NetworkRegistries.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new StructureKeySyncS2CPacket(keys)
        );
        NetworkRegistries.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new StructureDimensionSyncS2CPacket(collectStructureDimensions(player.f_8924_))
        );
    }

    private static void syncBiomeKeys(ServerPlayer player) {
        Registry<Biome> registry = player.f_8924_.m_206579_().m_175515_(Registries.f_256952_);
        List<ResourceLocation> keys = new ArrayList<>(registry.m_6566_());
        keys.sort(null); // deterministic order
        NetworkRegistries.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new BiomeKeySyncS2CPacket(keys)
        );
    }

    /**
     * Works from the player's current level: valid biomes are those the generator's biome source
     * can produce. Valid structures are entries in any registered structure set whose
     * allowed-biome set is empty or shares at least one biome with that list. Example: a structure
     * allowed only in biomes A and B counts as valid if the dimension can produce B.
     */
    private static void syncValidEntriesForDimension(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        ChunkGenerator generator = level.m_7726_().m_8481_();
        RegistryAccess regAccess = level.m_9598_();

        Set<ResourceLocation> validBiomes = new HashSet<>();
        Set<ResourceLocation> validStructures = new HashSet<>();

        generator.m_62218_().m_207840_().forEach(holder -> {
            // Biome holders without a resource key are skipped.
            holder.m_203543_().ifPresent(key -> validBiomes.add(key.m_135782_()));
        });

        Registry<StructureSet> structureSetRegistry = regAccess.m_175515_(Registries.f_256998_);
        Registry<Structure> structureRegistry = regAccess.m_175515_(Registries.f_256944_);
        Set<Holder<Biome>> possibleBiomes = generator.m_62218_().m_207840_();

        for (StructureSet set : structureSetRegistry) {
            for (StructureSet.StructureSelectionEntry entry : set.f_210003_()) {
                Holder<Structure> structureHolder = entry.f_210026_();
                Structure structure = structureHolder.m_203334_();
                HolderSet<Biome> allowedBiomes = structure.m_226559_();
                ResourceLocation id = structureRegistry.m_7981_(structure);

                // A structure without a registry id cannot be named to the client, so it is
                // skipped.
                if (id == null) continue;

                // An empty allowed-biome set is treated as no restriction, so the structure counts
                // as valid in this dimension.
                if (allowedBiomes.m_203632_() == 0) {
                    validStructures.add(id);
                } else {
                    // Check if any possible biome in this dimension is allowed for this structure
                    boolean canGenerate = possibleBiomes.stream().anyMatch(allowedBiomes::m_203333_);
                    if (canGenerate) {
                        validStructures.add(id);
                    }
                }
            }
        }

        NetworkRegistries.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new DimensionValidBiomesS2CPacket(validBiomes)
        );
        NetworkRegistries.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new DimensionValidStructuresS2CPacket(validStructures)
        );
    }

    /**
     * Applies the same validity rule as syncValidEntriesForDimension to every server level and
     * inverts the result into structure id to dimension ids. Example: a structure that can
     * generate in levels b:end and a:home maps to [a:home, b:end].
     */
    private static Map<ResourceLocation, List<ResourceLocation>> collectStructureDimensions(MinecraftServer server) {
        Map<ResourceLocation, Set<ResourceLocation>> dimensionsByStructure = new HashMap<>();

        for (ServerLevel level : server.m_129785_()) {
            ChunkGenerator generator = level.m_7726_().m_8481_();
            RegistryAccess regAccess = level.m_9598_();
            Registry<StructureSet> structureSetRegistry = regAccess.m_175515_(Registries.f_256998_);
            Registry<Structure> structureRegistry = regAccess.m_175515_(Registries.f_256944_);
            Set<Holder<Biome>> possibleBiomes = generator.m_62218_().m_207840_();
            ResourceLocation dimensionId = level.m_46472_().m_135782_();

            for (StructureSet set : structureSetRegistry) {
                for (StructureSet.StructureSelectionEntry entry : set.f_210003_()) {
                    Structure structure = entry.f_210026_().m_203334_();
                    ResourceLocation structureId = structureRegistry.m_7981_(structure);
                    if (structureId == null) continue;

                    HolderSet<Biome> allowedBiomes = structure.m_226559_();
                    if (allowedBiomes.m_203632_() == 0 || possibleBiomes.stream().anyMatch(allowedBiomes::m_203333_)) {
                        // Collecting into a set per structure removes duplicates when a structure
                        // appears in several structure sets of the same level.
                        dimensionsByStructure.computeIfAbsent(structureId, ignored -> new HashSet<>()).add(dimensionId);
                    }
                }
            }
        }

        Map<ResourceLocation, List<ResourceLocation>> result = new HashMap<>(dimensionsByStructure.size());
        dimensionsByStructure.forEach((structureId, dimensionIds) -> {
            List<ResourceLocation> sortedDimensions = new ArrayList<>(dimensionIds);
            // Sorting by string form gives each list a stable order. The outer HashMap leaves the
            // order of structures unspecified.
            sortedDimensions.sort(Comparator.comparing(ResourceLocation::toString));
            result.put(structureId, sortedDimensions);
        });
        return result;
    }
}
