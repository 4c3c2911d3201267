// Stand-in for Forge's RegisterEvent: posted on the mod bus while registries are filled.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
    /**
     * This event carries no registry key, unlike Forge's.
     */
    public RegisterEvent() {}
}
