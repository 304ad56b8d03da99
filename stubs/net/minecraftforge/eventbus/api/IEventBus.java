// Stand-in for Forge 47's EventBus IEventBus: add listeners, register subscribers, post events.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

/**
 * Forge's interface adds priority, receiveCanceled and unregister overloads.
 */
public interface IEventBus {
    /** Adds a listener for the event type its parameter declares (e.g. a method reference). */
    <T extends Event> void addListener(Consumer<T> consumer);

    /** Adds a listener for an explicitly given event type. */
    <T extends Event> void addListener(Class<T> eventType, Consumer<T> consumer);

    /** A Class: its static @SubscribeEvent methods; an object: its instance @SubscribeEvent methods. */
    void register(Object target);

    /** Delivers the event to every listener of its type (or a supertype); returns whether it was canceled. */
    boolean post(Event event);
}
