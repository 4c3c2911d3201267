// Stand-in for EventBus's SubscribeEvent: marks handler methods taken by IEventBus.register.
package net.minecraftforge.eventbus.api;

import java.lang.annotation.*;

/**
 * No priority or receiveCanceled elements, unlike Forge's annotation.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SubscribeEvent {}
