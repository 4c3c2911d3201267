// Stand-in for Minecraft's NarratableEntry: marks an element the narrator can read (no narration here).
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
