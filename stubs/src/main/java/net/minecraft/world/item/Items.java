// Stand-in for Minecraft's Items: the host's small, fixed set of vanilla items.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Registers only these items, unlike Minecraft, which registers every vanilla item.
 */
public final class Items {
    public static final Item AIR = register("air");
    public static final Item STONE = register("stone");
    public static final Item DIRT = register("dirt");
    public static final Item OAK_LOG = register("oak_log");
    public static final Item OAK_PLANKS = register("oak_planks");
    public static final Item BIRCH_PLANKS = register("birch_planks");
    public static final Item STICK = register("stick");
    public static final Item WOODEN_PICKAXE = register("wooden_pickaxe");
    public static final Item WHEAT = register("wheat");
    public static final Item BREAD = register("bread");
    public static final Item BEEF = register("beef");
    public static final Item COOKED_BEEF = register("cooked_beef");
    public static final Item EMERALD = register("emerald");
    public static final Item PAPER = register("paper");
    public static final Item LEATHER = register("leather");
    public static final Item BOOK = register("book");
    public static final Item POTION = register("potion");
    public static final Item SPLASH_POTION = register("splash_potion");
    public static final Item LINGERING_POTION = register("lingering_potion");

    private Items() {
    }

    private static Item register(String path) {
        return BuiltInRegistries.ITEM.register(Identifier.withDefaultNamespace(path), new Item());
    }
}
