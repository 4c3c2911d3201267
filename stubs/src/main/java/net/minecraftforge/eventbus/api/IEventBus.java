// Stand-in for EventBus's IEventBus: registers handlers and posts events to them.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

/**
 * post returns void here; Forge's returns whether the event was cancelled.
 */
public interface IEventBus {
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> consumer);

    /** Host: delivers the event to every handler whose parameter type it is an instance of. */
    void post(Event event);
}
