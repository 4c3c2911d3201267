/*
 * Moves a list of structure keys across the network: encode writes the list, the buffer
 * constructor reads it back in the same order, and handle passes the decoded list to
 * ClientStructureCache.update on the main thread.
 */
package dev.fentanix.vortex_compasses.network.s2c;

import dev.fentanix.vortex_compasses.client.cache.ClientStructureCache;
import dev.fentanix.vortex_compasses.network.IPacket;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

/**
 * Carries the list of structure keys to the client's structure cache.
 */
public class StructureKeySyncS2CPacket implements IPacket {

	private final List<ResourceLocation> structureKeys;

	public StructureKeySyncS2CPacket(List<ResourceLocation> structureKeys) {
		this.structureKeys = structureKeys;
	}

	public StructureKeySyncS2CPacket(FriendlyByteBuf buf) {
		// Must consume exactly what encode writes, in the same order.
		this.structureKeys = buf.m_236845_(FriendlyByteBuf::m_130281_);
	}

	@Override
	public void encode(FriendlyByteBuf buf) {
		buf.m_236828_(this.structureKeys, FriendlyByteBuf::m_130085_);
	}

	@Override
	public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context ctx = contextSupplier.get();
		// The cache is updated on the main thread rather than the network thread; setPacketHandled
		// then marks the packet as consumed.
		ctx.enqueueWork(() -> ClientStructureCache.update(this.structureKeys));
		ctx.setPacketHandled(true);
	}
}
