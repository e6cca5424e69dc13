// Stand-in for Minecraft's SlotDisplay: the stacks a recipe-book slot shows.
package net.minecraft.world.item.crafting.display;

import net.minecraft.world.item.ItemStack;

public record SlotDisplay(ItemStack stack) {
    public ItemStack resolveForFirstStack(SlotDisplayContext context) {
        return stack.copy();
    }
}
