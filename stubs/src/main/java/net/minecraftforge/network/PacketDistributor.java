// Stand-in for Forge's PacketDistributor: where a server packet goes (here: one player).
package net.minecraftforge.network;

import java.util.function.Supplier;
import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    /**
     * Only PLAYER is defined; Forge has several other targets.
     */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(input);
    }

    public static class PacketTarget {
        private final Supplier<?> input;

        PacketTarget(Supplier<?> input) {
            this.input = input;
        }

        /** Host: the target (read when the packet is sent). */
        public Object target() {
            return input.get();
        }
    }
}
