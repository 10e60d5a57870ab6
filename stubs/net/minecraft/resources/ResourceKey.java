// Stand-in for Minecraft's ResourceKey: an id inside a named registry, equal by both.
package net.minecraft.resources;

import net.minecraft.core.Registry;

public final class ResourceKey<T> {
    private static final Identifier ROOT = Identifier.withDefaultNamespace("root");

    private final Identifier registry;
    private final Identifier identifier;

    private ResourceKey(Identifier registry, Identifier identifier) {
        this.registry = registry;
        this.identifier = identifier;
    }

    /**
     * A new key every call, while the game interns equal keys.
     */
    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registryKey, Identifier identifier) {
        return new ResourceKey<>(registryKey.identifier, identifier);
    }

    public static <T> ResourceKey<Registry<T>> createRegistryKey(Identifier identifier) {
        return new ResourceKey<>(ROOT, identifier);
    }

    public Identifier identifier() {
        return this.identifier;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceKey<?> key && key.registry.equals(this.registry) && key.identifier.equals(this.identifier);
    }

    @Override
    public int hashCode() {
        return 31 * this.registry.hashCode() + this.identifier.hashCode();
    }

    @Override
    public String toString() {
        return "ResourceKey[" + this.registry + " / " + this.identifier + "]";
    }
}
