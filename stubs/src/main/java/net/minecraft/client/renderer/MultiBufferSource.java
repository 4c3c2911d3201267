// Stand-in for Minecraft's MultiBufferSource: where batched drawing is queued until endBatch.
package net.minecraft.client.renderer;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public interface MultiBufferSource {
    /** The immediate source: queued draws land on the current frame's image at endBatch. */
    class BufferSource implements MultiBufferSource {
        private final List<Consumer<Graphics2D>> pending = new ArrayList<>();
        private Graphics2D target;

        /** Host: the image later batches draw into (set by each new GuiGraphics). */
        public void target(Graphics2D target) {
            this.target = target;
        }

        /** Host: queues a draw. */
        public void add(Consumer<Graphics2D> draw) {
            pending.add(draw);
        }

        public void m_109911_() {
            List<Consumer<Graphics2D>> batch = new ArrayList<>(pending);
            pending.clear();
            if (target != null) batch.forEach(d -> d.accept(target));
        }
    }
}
