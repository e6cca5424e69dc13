// Stand-in for Minecraft's Registry: ids to values and back, in registration order, with tags.
package net.minecraft.core;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public final class Registry<T> implements Iterable<T> {
    private final ResourceKey<Registry<T>> key;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new IdentityHashMap<>();
    private Map<Identifier, Set<Identifier>> tags = Map.of();

    public Registry(ResourceKey<Registry<T>> key) {
        this.key = key;
    }

    public <V extends T> V register(Identifier id, V value) {
        if (byId.putIfAbsent(id, value) != null) {
            throw new IllegalStateException("Duplicate " + key.identifier() + " entry " + id);
        }
        byValue.put(value, id);
        return value;
    }

    public ResourceKey<Registry<T>> key() {
        return key;
    }

    /**
     * Null for a value that was never registered here.
     */
    public Identifier getKey(T value) {
        return byValue.get(value);
    }

    /**
     * An unknown id gives null in this stub, while the game's item and block registries return
     * their default entry, air, instead.
     */
    public T getValue(Identifier id) {
        return byId.get(id);
    }

    public Stream<T> stream() {
        return byId.values().stream();
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().iterator();
    }

    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        return byId.entrySet().stream()
                .map(entry -> new AbstractMap.SimpleImmutableEntry<>(new ResourceKey<T>(key.identifier(), entry.getKey()), entry.getValue()))
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    public Holder<T> wrapAsHolder(T value) {
        return new Holder<>(this, value);
    }

    /**
     * Replaces every tag at once, as a data-pack load does.
     */
    public void bindTags(Map<Identifier, Set<Identifier>> loaded) {
        tags = new HashMap<>(loaded);
    }

    public boolean isInTag(TagKey<T> tag, T value) {
        return tags.getOrDefault(tag.location(), Set.of()).contains(getKey(value));
    }
}
