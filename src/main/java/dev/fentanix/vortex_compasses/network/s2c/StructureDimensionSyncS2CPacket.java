/*
 * Sends a map from each structure key to its list of dimension keys. The wire layout is nested: an
 * entry count, then for each entry the structure key, a list count and that many dimension keys.
 * The buffer constructor reads this same layout back into a HashMap of ArrayLists. handle queues
 * ClientStructureCache.updateStructureDimensions with the rebuilt map.
 */
package dev.fentanix.vortex_compasses.network.s2c;

import dev.fentanix.vortex_compasses.client.cache.ClientStructureCache;
import dev.fentanix.vortex_compasses.network.IPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

/**
 * Carries the dimensions of each structure to the client's structure cache.
 */
public class StructureDimensionSyncS2CPacket implements IPacket {

	private final Map<ResourceLocation, List<ResourceLocation>> dimensionsByStructure;

	public StructureDimensionSyncS2CPacket(Map<ResourceLocation, List<ResourceLocation>> dimensionsByStructure) {
		this.dimensionsByStructure = dimensionsByStructure;
	}

	public StructureDimensionSyncS2CPacket(FriendlyByteBuf buf) {
		int mapSize = buf.m_130242_();
		this.dimensionsByStructure = new HashMap<>(mapSize);
		for (int i = 0; i < mapSize; i++) {
			ResourceLocation structureId = buf.m_130281_();
			// Each entry carries its own list count, so lists of different lengths, empty ones
			// included, decode correctly; for example, a structure found in two dimensions is read
			// as key, 2, dimension, dimension.
			int listSize = buf.m_130242_();
			List<ResourceLocation> dimensions = new ArrayList<>(listSize);
			for (int j = 0; j < listSize; j++) {
				dimensions.add(buf.m_130281_());
			}

			// A repeated structure key in the stream would overwrite the earlier entry; encode
			// writes the keys of a map, so none repeat.
			this.dimensionsByStructure.put(structureId, dimensions);
		}
	}

	@Override
	public void encode(FriendlyByteBuf buf) {
		buf.m_130130_(this.dimensionsByStructure.size());
		for (Map.Entry<ResourceLocation, List<ResourceLocation>> entry : this.dimensionsByStructure.entrySet()) {
			// The key, then the list size, then the list items: this order must match the decoding
			// loop exactly.
			buf.m_130085_(entry.getKey());
			buf.m_130130_(entry.getValue().size());
			entry.getValue().forEach(buf::m_130085_);
		}
	}

	@Override
	public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context ctx = contextSupplier.get();
		ctx.enqueueWork(() -> ClientStructureCache.updateStructureDimensions(this.dimensionsByStructure));
		ctx.setPacketHandled(true);
	}
}
