/*
 * Holds the mod id, the shared logger, and a helper that builds identifiers in the mod's
 * namespace.
 */
package dev.collectionlog;

import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CollectionLog {
    public static final String MOD_ID = "collectionlog";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private CollectionLog() {
    }

    /**
     * For example, id("entries") gives collectionlog:entries.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
