/*
 * A client request, run on the server, to point a player's CompassItem stack at a structure or
 * biome id. The queued work may swap a structure id for a configured replacement. It then gives
 * the compass stack a lasting sync id, clears its stored target and starts a search through
 * CompassSearchManager. Failures are passed to handleSearchFailure.
 */
package dev.fentanix.vortex_compasses.network.c2s;

import dev.fentanix.vortex_compasses.config.ServerConfig;
import dev.fentanix.vortex_compasses.helper.ItemStackTagHelper;
import dev.fentanix.vortex_compasses.item.CompassItem;
import dev.fentanix.vortex_compasses.network.IPacket;
import dev.fentanix.vortex_compasses.proxy.CommonProxy;
import dev.fentanix.vortex_compasses.search.CompassSearchManager;

import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraftforge.network.NetworkEvent;

public class CompassTargetC2SPacket implements IPacket {
    private final String targetId;
    private final boolean isStructure;

    public CompassTargetC2SPacket(String targetId, boolean isStructure) {
        this.targetId = targetId;
        this.isStructure = isStructure;
    }

    /**
     * Reads in the same order that encode writes: the string first, then the flag.
     */
    public CompassTargetC2SPacket(FriendlyByteBuf buf) {
        this.targetId = buf.m_130277_();
        this.isStructure = buf.readBoolean();
    }

    @Override
    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(targetId);
        buf.writeBoolean(isStructure);
    }

    @Override
    public void handle(Supplier<NetworkEvent.Context> ctxGetter) {
        NetworkEvent.Context ctx = ctxGetter.get();
        // The task runs later on the server thread, and a null sender drops the request.
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            ServerLevel level = player.m_284548_();

            handlePacketWork(level, player);
        });
        // Marked handled at once, before the queued work has run.
        ctx.setPacketHandled(true);
    }

    private void handlePacketWork(ServerLevel level, ServerPlayer player) {
        String actualTargetId = targetId;
        if (isStructure) {
            // Each entry must be two ids split by one space, e.g. "a:x b:y". Entries with any
            // other part count are skipped, and only the first entry whose left id equals targetId
            // is applied.
            List<? extends String> replacements = ServerConfig.STRUCTURE_REPLACEMENTS.get();
            Registry<Structure> structureRegistry = level.m_9598_().m_175515_(Registries.f_256944_);

            for (String entry : replacements) {
                String[] parts = entry.split(" ");
                if (parts.length != 2) continue;

                if (parts[0].equals(targetId)) {
                    String replacementId = parts[1];
                    ResourceLocation replacementRL = new ResourceLocation(replacementId);

                    // A replacement missing from the registry is logged, and the original id is
                    // kept.
                    if (structureRegistry.m_7745_(replacementRL) != null) {
                        actualTargetId = replacementId;
                    } else {
                        CommonProxy.LOGGER.warn("Replacement {} not found, using original {}", replacementId, targetId);
                    }
                    break;
                }
            }
        }

        ResourceLocation id = new ResourceLocation(actualTargetId);
        // Falls back to the second stack when the first holds no CompassItem; if neither does, the
        // request ends with nothing changed.
        ItemStack stack = player.m_21205_();
        if (!(stack.m_41720_() instanceof CompassItem)) {
            stack = player.m_21206_();
        }
        if (!(stack.m_41720_() instanceof CompassItem)) {
            return;
        }

        CompoundTag tag = stack.m_41784_();
        // Generated only when this check fails, so repeated requests on one stack reuse its
        // CompassSyncId.
        if (!tag.m_128403_("CompassSyncId")) {
            tag.m_128362_("CompassSyncId", UUID.randomUUID());
        }
        UUID syncId = tag.m_128342_("CompassSyncId");

        BlockPos startPos = player.m_20183_();
        BlockPos previousTargetPos = null;
        // A previous position is kept only for structure searches, when all three keys pass the
        // typed check and the stored dimension equals this level's id string. Its Y comes from the
        // player.
        if (isStructure && tag.m_128425_("TargetX", 3) && tag.m_128425_("TargetZ", 3) && tag.m_128425_("TargetDimension", 8)) {
            String previousTargetDimension = tag.m_128461_("TargetDimension");
            if (previousTargetDimension.equals(level.m_46472_().m_135782_().toString())) {
                previousTargetPos = new BlockPos(tag.m_128451_("TargetX"), startPos.m_123342_(), tag.m_128451_("TargetZ"));
            }
        }

        // Runs after previousTargetPos is read, because these removals would otherwise leave it
        // null.
        ItemStackTagHelper.putStringIfChanged(tag, "TargetId", actualTargetId);
        ItemStackTagHelper.removeIfPresent(tag, "TargetX");
        ItemStackTagHelper.removeIfPresent(tag, "TargetY");
        ItemStackTagHelper.removeIfPresent(tag, "TargetZ");
        ItemStackTagHelper.removeIfPresent(tag, "TargetDimension");

        int timeout = ServerConfig.SEARCH_TIMEOUT_SECONDS.get();
        HolderSet<Structure> structures = null;

        if (isStructure) {
            Registry<Structure> registry = level.m_9598_().m_175515_(Registries.f_256944_);
            Optional<Holder.Reference<Structure>> holder = registry.m_203636_(ResourceKey.m_135785_(Registries.f_256944_, id));
            // An unknown structure id is reported as a failure, and no search starts.
            if (holder.isEmpty()) {
                CompassSearchManager.handleSearchFailure(player, stack, id, true);
                return;
            }
            // The search receives a holder set containing just this one structure.
            structures = HolderSet.m_205809_(holder.get());
        }

        try {
            if (isStructure) {
                CompassSearchManager.startStructureSearch(player, syncId, id, structures, previousTargetPos, timeout);
            } else {
                CompassSearchManager.startBiomeSearch(player, syncId, id, timeout);
            }
        } catch (Throwable t) {
            CommonProxy.LOGGER.error("Error while starting compass search", t);
            CompassSearchManager.handleSearchFailure(player, stack, id, isStructure);
        }
    }

}
