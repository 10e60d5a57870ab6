// Stand-in for NeoForge's Event: the base of every posted event.
package net.neoforged.bus.api;

public abstract class Event {
    boolean canceled;
}
