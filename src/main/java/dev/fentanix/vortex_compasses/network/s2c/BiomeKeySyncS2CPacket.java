/*
 * Moves a list of biome keys across the network: the list constructor builds the packet for
 * sending, encode writes the list into the buffer, the buffer constructor reads it back in the
 * same order, and handle passes the decoded list to ClientBiomeCache.update.
 */
package dev.fentanix.vortex_compasses.network.s2c;

import dev.fentanix.vortex_compasses.client.cache.ClientBiomeCache;
import dev.fentanix.vortex_compasses.network.IPacket;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

/**
 * Carries the list of biome keys to the client's biome cache.
 */
public class BiomeKeySyncS2CPacket implements IPacket {

	/**
	 * The constructor stores the caller's list itself, not a copy, so edits made to it before
	 * encoding show up in what is sent.
	 */
	private final List<ResourceLocation> biomeKeys;

	public BiomeKeySyncS2CPacket(List<ResourceLocation> biomeKeys) {
		this.biomeKeys = biomeKeys;
	}

	public BiomeKeySyncS2CPacket(FriendlyByteBuf buf) {
		// Must consume exactly what encode writes, in the same order, or later reads from the
		// buffer go out of step.
		this.biomeKeys = buf.m_236845_(FriendlyByteBuf::m_130281_);
	}

	@Override
	public void encode(FriendlyByteBuf buf) {
		buf.m_236828_(this.biomeKeys, FriendlyByteBuf::m_130085_);
	}

	@Override
	public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context ctx = contextSupplier.get();
		// The cache update is queued onto the main game thread rather than run on the network
		// thread, and setPacketHandled then marks the packet as consumed.
		ctx.enqueueWork(() -> ClientBiomeCache.update(this.biomeKeys));
		ctx.setPacketHandled(true);
	}
}
