// Stand-in for Forge's DeferredRegister: entries made and registered when the mod bus posts RegisterEvent.
package net.minecraftforge.registries;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final IForgeRegistry<T> registry;
    private final String modid;
    private final Map<RegistryObject<? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private final Set<String> names = new HashSet<>();
    private IEventBus bus;
    private boolean seenEvent;

    private DeferredRegister(IForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> reg, String modid) {
        return new DeferredRegister<>(reg, modid);
    }

    public synchronized <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> sup) {
        if (seenEvent) throw new IllegalStateException("Too late to add " + name + ": the registry event has passed");
        if (!names.add(name)) throw new IllegalArgumentException(name + " is already registered here");
        RegistryObject<I> ro = new RegistryObject<>(new ResourceLocation(modid, name));
        entries.put(ro, sup);
        return ro;
    }

    public synchronized void register(IEventBus bus) {
        if (this.bus == bus) return;
        if (this.bus != null) throw new IllegalStateException("This register already listens on another bus");
        this.bus = bus;
        bus.addListener(this::onRegister);
    }

    @SuppressWarnings("unchecked")
    private synchronized void onRegister(RegisterEvent event) {
        // Any RegisterEvent fills this register here; in Forge each RegisterEvent names one
        // registry, and only a register for that registry adds its entries.
        if (seenEvent) return;
        seenEvent = true;
        entries.forEach((ro, sup) -> {
            T value = sup.get();
            registry.register(ro.id(), value);
            ((RegistryObject<T>) ro).set(value);
        });
    }
}
