// Stand-in for NeoForge's DeferredRegister: entries are created only when the host posts the
// RegisterEvent of their registry on the mod bus the register was attached to.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;

/**
 * Queues each entry's factory and runs the whole queue when a RegisterEvent for this registry
 * reaches the listener attached to the bus.
 */
public class DeferredRegister<T> {
    private final String namespace;
    private final ResourceKey<Registry<T>> registryKey;
    private final Map<Identifier, T> registry;
    private final List<Runnable> entries = new ArrayList<>();

    protected DeferredRegister(String namespace, ResourceKey<Registry<T>> registryKey, Map<Identifier, T> registry) {
        this.namespace = namespace;
        this.registryKey = registryKey;
        this.registry = registry;
    }

    public static Blocks createBlocks(String namespace) {
        return new Blocks(namespace);
    }

    public static Items createItems(String namespace) {
        return new Items(namespace);
    }

    /**
     * Calling this twice adds a second listener in this stub, unlike NeoForge, which throws
     * IllegalStateException.
     */
    public void register(IEventBus modBus) {
        modBus.addListener((RegisterEvent event) -> {
            if (event.getRegistryKey().equals(this.registryKey)) {
                this.entries.forEach(Runnable::run);
            }
        });
    }

    protected ResourceKey<T> key(String name) {
        return ResourceKey.create(this.registryKey, Identifier.fromNamespaceAndPath(this.namespace, name));
    }

    /**
     * This stub has no duplicate-name check, unlike NeoForge, which throws
     * IllegalArgumentException; a repeated name overwrites the map entry.
     */
    protected <I extends T, H extends DeferredHolder<T, I>> H add(H holder, Function<ResourceKey<T>, I> factory) {
        this.entries.add(() -> {
            I value = factory.apply(holder.getKey());
            holder.bind(value);
            this.registry.put(holder.getId(), value);
        });
        return holder;
    }

    public static class Blocks extends DeferredRegister<Block> {
        protected Blocks(String namespace) {
            super(namespace, Registries.BLOCK, BuiltInRegistries.BLOCK);
        }

        public <B extends Block> DeferredBlock<B> registerBlock(String name, Function<BlockBehaviour.Properties, ? extends B> factory, Supplier<BlockBehaviour.Properties> properties) {
            return this.add(new DeferredBlock<>(this.key(name)), key -> factory.apply(properties.get().setId(key)));
        }
    }

    public static class Items extends DeferredRegister<Item> {
        protected Items(String namespace) {
            super(namespace, Registries.ITEM, BuiltInRegistries.ITEM);
        }

        public DeferredItem<Item> registerSimpleItem(String name) {
            return this.add(new DeferredItem<>(this.key(name)), key -> new Item(new Item.Properties().setId(key)));
        }

        public DeferredItem<BlockItem> registerSimpleBlockItem(String name, DeferredHolder<Block, ? extends Block> block) {
            return this.add(new DeferredItem<>(this.key(name)), key -> new BlockItem(block.get(), new Item.Properties().setId(key)));
        }
    }
}
