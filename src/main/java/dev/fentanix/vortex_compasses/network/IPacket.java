/*
 * Contract for every packet: encode writes its fields to a buffer, and handle acts on receipt.
 */
package dev.fentanix.vortex_compasses.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public interface IPacket {
    void encode(FriendlyByteBuf buf);

    void handle(Supplier<NetworkEvent.Context> ctxGetter);
}
