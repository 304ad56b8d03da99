// Stand-in for Forge 47's EventBus implementation: listeners in registration order; a canceled event stops.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    /**
     * Registration order only; Forge also sorts listeners by EventPriority, HIGHEST first.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        // Forge reads the event type from the consumer's generic parameter. Here: a consumer written
        // as a class shows it on its own accept method; a lambda or method reference (a hidden class)
        // keeps no readable trace of it, so its type is learned on delivery (see Listener.deliver).
        Class<?> type = consumer.getClass().isHidden() ? null : Event.class;
        for (Method m : consumer.getClass().getMethods()) {
            if (type != null && m.getName().equals("accept") && m.getParameterCount() == 1 && !m.isBridge()) {
                type = m.getParameterTypes()[0];
            }
        }
        listeners.add(new Listener(type, cast(consumer)));
    }

    @Override
    public <T extends Event> void addListener(Class<T> eventType, Consumer<T> consumer) {
        listeners.add(new Listener(eventType, cast(consumer)));
    }

    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> owner = isClass ? (Class<?>) target : target.getClass();
        for (Method m : owner.getMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class)) {
                continue;
            }
            if (Modifier.isStatic(m.getModifiers()) != isClass || m.getParameterCount() != 1
                    || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method " + m + " must take one Event and be "
                        + (isClass ? "static (registered as a class)" : "an instance method (registered as an object)"));
            }
            Object receiver = isClass ? null : target;
            listeners.add(new Listener(m.getParameterTypes()[0], event -> invoke(m, receiver, event)));
        }
    }

    @Override
    public boolean post(Event event) {
        // Stopping here skips every later listener; Forge still calls those registered with
        // receiveCanceled.
        for (Listener listener : listeners) {
            if (event.isCanceled()) {
                break;
            }
            listener.deliver(event);
        }
        return event.isCanceled();
    }

    @SuppressWarnings("unchecked")
    private static Consumer<Event> cast(Consumer<? extends Event> consumer) {
        return (Consumer<Event>) consumer;
    }

    private static void invoke(Method method, Object receiver, Event event) {
        try {
            method.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException r) {
                throw r;
            }
            if (e.getCause() instanceof Error err) {
                throw err;
            }
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class Listener {
        private final Class<?> type; // null: learned on delivery
        private final Consumer<Event> action;
        private final Set<Class<?>> rejected = ConcurrentHashMap.newKeySet();

        Listener(Class<?> type, Consumer<Event> action) {
            this.type = type;
            this.action = action;
        }

        void deliver(Event event) {
            if (type != null) {
                if (type.isInstance(event)) {
                    action.accept(event);
                }
                return;
            }
            if (rejected.contains(event.getClass())) {
                return;
            }
            try {
                action.accept(event);
            } catch (ClassCastException e) {
                // A lambda's accept(Object) first casts its argument to the parameter type, before any of
                // the listener's code runs. A cast failing there has no frame between this method and the
                // throw (lambda frames are hidden), so the event is not of the listener's type: remember
                // that for this event class. A cast failing inside the listener's own code is rethrown.
                if (!thrownByLambdaCast(e)) {
                    throw e;
                }
                rejected.add(event.getClass());
            }
        }

        private static boolean thrownByLambdaCast(ClassCastException e) {
            for (StackTraceElement frame : e.getStackTrace()) {
                if (frame.getClassName().equals(Listener.class.getName())) {
                    return frame.getMethodName().equals("deliver");
                }
                if (!frame.getClassName().contains("$$Lambda")) {
                    return false;
                }
            }
            return false;
        }
    }
}
