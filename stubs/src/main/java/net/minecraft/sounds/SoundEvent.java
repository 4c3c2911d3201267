// Stand-in for Minecraft's SoundEvent: a sound by its id.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;

    /** Host: a sound event with this id. */
    public SoundEvent(ResourceLocation location) { this.location = location; }

    @Override public String toString() { return "SoundEvent[" + location + "]"; }
}
