/*
 * Creates the mod's network channel and registers six packet types: five sent from server to
 * client and one from client to server. Each registration takes the next sequential id and
 * connects the packet's decoding constructor to the shared encode and handle methods of IPacket,
 * limited to one direction.
 */
package dev.fentanix.vortex_compasses.init;

import dev.fentanix.vortex_compasses.network.IPacket;
import dev.fentanix.vortex_compasses.network.c2s.CompassTargetC2SPacket;
import dev.fentanix.vortex_compasses.network.s2c.BiomeKeySyncS2CPacket;
import dev.fentanix.vortex_compasses.network.s2c.DimensionValidBiomesS2CPacket;
import dev.fentanix.vortex_compasses.network.s2c.DimensionValidStructuresS2CPacket;
import dev.fentanix.vortex_compasses.network.s2c.StructureDimensionSyncS2CPacket;
import dev.fentanix.vortex_compasses.network.s2c.StructureKeySyncS2CPacket;

import java.util.Optional;
import java.util.function.Function;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistries {

    /**
     * Both predicates accept the other side only if it reports exactly this string, so a side
     * reporting any other version is rejected.
     */
    private static final String PROTOCOL_VERSION = "1";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("vortex_compasses", "main"), () -> PROTOCOL_VERSION,
            version -> PROTOCOL_VERSION.equals(version), version -> PROTOCOL_VERSION.equals(version)
    );

    /**
     * Ids come from call order, so both sides must run register with the same sequence. Reordering
     * the calls changes later ids; for example, moving the c2s call first would give it id 0
     * instead of 5.
     */
    private static int packetId = 0;

    private static int nextId() {
        return packetId++;
    }

    private static <MSG extends IPacket> void c2s(Class<MSG> clazz, Function<FriendlyByteBuf, MSG> decoder) {
        CHANNEL.registerMessage(nextId(), clazz, IPacket::encode, decoder, IPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
    }

    private static <MSG extends IPacket> void s2c(Class<MSG> clazz, Function<FriendlyByteBuf, MSG> decoder) {
        CHANNEL.registerMessage(nextId(), clazz, IPacket::encode, decoder, IPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    public static void register() {
        s2c(StructureKeySyncS2CPacket.class, StructureKeySyncS2CPacket::new);
        s2c(StructureDimensionSyncS2CPacket.class, StructureDimensionSyncS2CPacket::new);
        s2c(BiomeKeySyncS2CPacket.class, BiomeKeySyncS2CPacket::new);
        s2c(DimensionValidBiomesS2CPacket.class, DimensionValidBiomesS2CPacket::new);
        s2c(DimensionValidStructuresS2CPacket.class, DimensionValidStructuresS2CPacket::new);
        c2s(CompassTargetC2SPacket.class, CompassTargetC2SPacket::new);
    }
}
