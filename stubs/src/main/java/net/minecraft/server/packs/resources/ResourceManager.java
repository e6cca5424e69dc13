// Stand-in for Minecraft's ResourceManager: the files of the loaded data packs by id.
package net.minecraft.server.packs.resources;

import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.resources.Identifier;

public interface ResourceManager {
    /**
     * Files under data/<namespace>/<directory>/, keyed <namespace>:<directory>/<rest>; a later pack
     * wins over an earlier one for the same id.
     */
    Map<Identifier, Resource> listResources(String directory, Predicate<Identifier> filter);
}
