// Stand-in for Forge's NetworkEvent: the context handed to a packet handler.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {
    public static class Context {
        private final ServerPlayer sender;
        private boolean packetHandled;

        /** Host: sender is the sending player on the server side, null on the client. */
        public Context(ServerPlayer sender, NetworkDirection direction) {
            // The direction is dropped, so this Context has no getDirection, unlike Forge's.
            this.sender = sender;
        }

        /** The host has one thread, so the work runs at once. */
        public CompletableFuture<Void> enqueueWork(Runnable runnable) {
            runnable.run();
            return CompletableFuture.completedFuture(null);
        }

        public ServerPlayer getSender() {
            return sender;
        }

        public void setPacketHandled(boolean packetHandled) {
            this.packetHandled = packetHandled;
        }
    }
}
