/*
 * Pairs a collection category with an entry identifier.
 */
package dev.collectionlog;

import net.minecraft.resources.Identifier;

public record CollectionKey(CollectionCategory category, Identifier id) {
}
