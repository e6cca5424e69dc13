// Stand-in for Minecraft's Holder: a registry value that knows its registry's tags.
package net.minecraft.core;

import net.minecraft.tags.TagKey;

public record Holder<T>(Registry<T> registry, T value) {
    public boolean is(TagKey<T> tag) {
        return registry.isInTag(tag, value);
    }
}
