// Stand-in for NeoForge.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    public static final Map<String, Object> ENTRIES = new LinkedHashMap<>();
    private final String namespace;
    private final Map<String, DeferredHolder<T, ?>> holders = new LinkedHashMap<>();

    protected DeferredRegister(String namespace) {
        this.namespace = namespace;
    }

    public static Items createItems(String modid) {
        return new Items(modid);
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> factory) {
        DeferredHolder<T, I> holder = new DeferredHolder<>(factory);
        // A repeated name replaces the earlier holder here, whereas NeoForge throws on a duplicate
        // registration.
        holders.put(namespace + ":" + name, holder);
        return holder;
    }

    /** The entries are created here: this host has no later registry phase. */
    public void register(IEventBus bus) {
        holders.forEach((id, holder) -> ENTRIES.put(id, holder.create()));
    }

    public static class Items extends DeferredRegister<Item> {
        protected Items(String namespace) {
            super(namespace);
        }
    }
}
