// Stand-in for NeoForge's IEventBus: listeners by event type, called in the order they were added.
package net.neoforged.bus.api;

import java.util.function.Consumer;

public interface IEventBus {
    <T extends Event> void addListener(Consumer<T> listener);

    <T extends Event> T post(T event);
}
