/*
 * Sends a set of valid biome keys as a count followed by each key, and rebuilds it as a HashSet on
 * receipt. handle queues ClientBiomeCache.updateValidBiomes with the decoded set on the main
 * thread and marks the packet handled.
 */
package dev.fentanix.vortex_compasses.network.s2c;

import dev.fentanix.vortex_compasses.client.cache.ClientBiomeCache;
import dev.fentanix.vortex_compasses.network.IPacket;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

/**
 * Carries the set of valid biome keys to the client's biome cache.
 */
public class DimensionValidBiomesS2CPacket implements IPacket {

	private final Set<ResourceLocation> validBiomes;

	public DimensionValidBiomesS2CPacket(Set<ResourceLocation> validBiomes) {
		this.validBiomes = validBiomes;
	}

	public DimensionValidBiomesS2CPacket(FriendlyByteBuf buf) {
		// The count that encode writes first tells this loop how many keys to read back; a count
		// of zero gives an empty set.
		int size = buf.m_130242_();
		this.validBiomes = new HashSet<>(size);
		for (int i = 0; i < size; i++) {
			this.validBiomes.add(buf.m_130281_());
		}
	}

	@Override
	public void encode(FriendlyByteBuf buf) {
		buf.m_130130_(this.validBiomes.size());
		// Keys go out in whatever order the set iterates, which is harmless because the receiver
		// puts them back into a set.
		this.validBiomes.forEach(buf::m_130085_);
	}

	@Override
	public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context ctx = contextSupplier.get();
		ctx.enqueueWork(() -> ClientBiomeCache.updateValidBiomes(this.validBiomes));
		ctx.setPacketHandled(true);
	}
}
