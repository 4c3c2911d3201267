// Stand-in for EventBus's bus implementation: handlers in registration order, dispatch by event type.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.*;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    /** type == null: a listener whose event type is unknown (lambda or method reference). */
    private record Handler(Class<?> type, Consumer<Event> call) {}

    private final List<Handler> handlers = new ArrayList<>();
    private final Set<Object> targets = Collections.newSetFromMap(new IdentityHashMap<>());

    @Override
    public void register(Object target) {
        if (!targets.add(target)) return;
        boolean isClass = target instanceof Class;
        Class<?> cls = isClass ? (Class<?>) target : target.getClass();
        for (Method m : cls.getMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(m.getModifiers()) != isClass) continue;
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0]))
                throw new IllegalArgumentException("@SubscribeEvent method " + m + " must take one Event");
            Object receiver = isClass ? null : target;
            handlers.add(new Handler(params[0], e -> invoke(m, receiver, e)));
        }
    }

    /**
     * The event type is not resolved here; post() tries the listener on every event and drops the
     * resulting cast failures, while Forge resolves the type when the listener is added.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        handlers.add(new Handler(null, (Consumer<Event>) consumer));
    }

    /**
     * Returns nothing and runs handlers in registration order; Forge's post sorts by priority and
     * returns whether the event was cancelled.
     */
    @Override
    public void post(Event event) {
        for (Handler h : List.copyOf(handlers)) {
            if (h.type != null) {
                if (h.type.isInstance(event)) h.call.accept(event);
                continue;
            }
            try {
                deliver(h.call, event);
            } catch (ClassCastException e) {
                // Swallow only the lambda's own cast of its argument: the event was of another type.
                // Lambda proxy frames are hidden by default, so then the top frame is deliver() itself.
                StackTraceElement[] st = e.getStackTrace();
                if (st.length == 0) throw e;
                boolean own = st[0].getClassName().contains("$$Lambda")
                        || (st[0].getClassName().equals(EventBus.class.getName()) && st[0].getMethodName().equals("deliver"));
                if (!own) throw e;
            }
        }
    }

    private static void deliver(Consumer<Event> listener, Event event) {
        listener.accept(event);
    }

    private static void invoke(Method m, Object receiver, Event event) {
        try {
            m.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            Throwable c = e.getCause();
            if (c instanceof RuntimeException r) throw r;
            if (c instanceof Error err) throw err;
            throw new RuntimeException(c);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
