// Stand-in: Forge's event bus implementation: listeners by event type, in registration order.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(Class<?> type, Method method, Object owner) { }
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> c = statics ? (Class<?>) target : target.getClass();
        for (Method m : c.getDeclaredMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class)) continue;
            if (Modifier.isStatic(m.getModifiers()) != statics)
                throw new IllegalArgumentException((statics ? "Expected @SubscribeEvent method " : "Static @SubscribeEvent method on an instance registration: ") + m + (statics ? " to be static" : ""));
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent but does not take one Event");
            m.setAccessible(true);
            listeners.add(new Listener(m.getParameterTypes()[0], m, statics ? null : target));
        }
    }

    @Override public boolean post(Event event) {
        for (Listener l : listeners) {
            // Priorities are ignored and listeners run in registration order, and a canceled event
            // reaches no later listener, whereas Forge still calls those marked receiveCanceled.
            if (!l.type.isInstance(event) || event.isCanceled()) continue;
            try { l.method.invoke(l.owner, event); }
            catch (InvocationTargetException e) { if (e.getCause() instanceof RuntimeException r) throw r; if (e.getCause() instanceof Error r) throw r; throw new RuntimeException(e.getCause()); }
            catch (IllegalAccessException e) { throw new RuntimeException(e); }
        }
        return event.isCanceled();
    }
}
