// Stand-in for NeoForge's DeferredHolder: a registry entry that exists only once the host's
// registration has created it.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceKey<R> key;
    private T value;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public ResourceKey<R> getKey() {
        return this.key;
    }

    public Identifier getId() {
        return this.key.identifier();
    }

    @Override
    public T get() {
        if (this.value == null) {
            throw new IllegalStateException("Registry entry not present: " + this.getId());
        }
        return this.value;
    }

    /**
     * Only bind sets the value; NeoForge looks it up by key.
     */
    void bind(T value) {
        this.value = value;
    }
}
