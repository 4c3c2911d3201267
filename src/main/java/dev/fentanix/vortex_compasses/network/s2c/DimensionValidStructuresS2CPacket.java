/*
 * Sends a set of valid structure keys as a count followed by each key, and rebuilds it as a
 * HashSet on the receiving side. handle queues ClientStructureCache.updateValidStructures with the
 * decoded set on the main thread and then marks the packet handled.
 */
package dev.fentanix.vortex_compasses.network.s2c;

import dev.fentanix.vortex_compasses.client.cache.ClientStructureCache;
import dev.fentanix.vortex_compasses.network.IPacket;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

/**
 * Carries the set of valid structure keys to the client's structure cache.
 */
public class DimensionValidStructuresS2CPacket implements IPacket {

	private final Set<ResourceLocation> validStructures;

	public DimensionValidStructuresS2CPacket(Set<ResourceLocation> validStructures) {
		this.validStructures = validStructures;
	}

	public DimensionValidStructuresS2CPacket(FriendlyByteBuf buf) {
		// Reads the count that encode wrote first, then exactly that many keys, into a set
		// presized to that count.
		int size = buf.m_130242_();
		this.validStructures = new HashSet<>(size);
		for (int i = 0; i < size; i++) {
			this.validStructures.add(buf.m_130281_());
		}
	}

	@Override
	public void encode(FriendlyByteBuf buf) {
		buf.m_130130_(this.validStructures.size());
		// Must stay in step with the decoding loop: the size goes out first, then one key for each
		// entry.
		this.validStructures.forEach(buf::m_130085_);
	}

	@Override
	public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context ctx = contextSupplier.get();
		ctx.enqueueWork(() -> ClientStructureCache.updateValidStructures(this.validStructures));
		ctx.setPacketHandled(true);
	}
}
