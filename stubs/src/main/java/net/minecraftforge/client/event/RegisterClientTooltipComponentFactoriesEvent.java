// Stand-in for Forge's RegisterClientTooltipComponentFactoriesEvent: maps tooltip data classes to client components (mod bus).
package net.minecraftforge.client.event;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraftforge.eventbus.api.Event;

public class RegisterClientTooltipComponentFactoriesEvent extends Event {
    private static final Map<Class<?>, Function<TooltipComponent, ? extends ClientTooltipComponent>> FACTORIES = new ConcurrentHashMap<>();

    public RegisterClientTooltipComponentFactoriesEvent() {}

    @SuppressWarnings("unchecked")
    public <T extends TooltipComponent> void register(Class<T> type, Function<? super T, ? extends ClientTooltipComponent> factory) {
        FACTORIES.put(type, (Function<TooltipComponent, ? extends ClientTooltipComponent>) factory);
    }

    /** Host: the client component for data, built by the factory registered for its class, or null. */
    public static ClientTooltipComponent createComponent(TooltipComponent data) {
        Function<TooltipComponent, ? extends ClientTooltipComponent> f = FACTORIES.get(data.getClass());
        // Null for an unregistered class; Minecraft's tooltip path throws IllegalArgumentException
        // instead.
        return f == null ? null : f.apply(data);
    }
}
