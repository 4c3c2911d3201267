// Stand-in for EventBus's Event: the base of every posted event.
package net.minecraftforge.eventbus.api;

/**
 * Nothing can be cancelled or given a result here, unlike Forge's Event.
 */
public class Event {
    public Event() {}
}
