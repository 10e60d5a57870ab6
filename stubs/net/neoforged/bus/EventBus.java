// Stand-in for NeoForge's EventBus: resolves each listener's event type with typetools, as the
// real bus does, and stops at a cancelled event.
package net.neoforged.bus;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.IEventBus;

public class EventBus implements IEventBus {
    private final List<Listener> listeners = new ArrayList<>();

    @Override
    public <T extends Event> void addListener(Consumer<T> listener) {
        Class<?> eventType = TypeResolver.resolveRawArgument(Consumer.class, listener.getClass());
        if (eventType == TypeResolver.Unknown.class || !Event.class.isAssignableFrom(eventType)) {
            throw new IllegalArgumentException("Cannot resolve the event type of listener " + listener);
        }
        this.listeners.add(new Listener(eventType, listener));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> T post(T event) {
        for (Listener listener : List.copyOf(this.listeners)) {
            // Ends dispatch for every later listener once cancelled; NeoForge still calls
            // listeners registered to receive cancelled events.
            if (event instanceof ICancellableEvent cancellable && cancellable.isCanceled()) {
                break;
            }
            if (listener.eventType().isInstance(event)) {
                ((Consumer<Event>) listener.consumer()).accept(event);
            }
        }
        return event;
    }

    private record Listener(Class<?> eventType, Consumer<?> consumer) {
    }
}
