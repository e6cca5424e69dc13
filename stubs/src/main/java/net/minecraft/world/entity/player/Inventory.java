// Stand-in for Minecraft's Inventory: the player's 36 main slots.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public final class Inventory {
    private final ItemStack[] slots = new ItemStack[36];

    public Inventory() {
        Arrays.fill(slots, ItemStack.EMPTY);
    }

    public int getContainerSize() {
        return slots.length;
    }

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    /**
     * Stacks onto a slot of the same item, else takes the first empty slot; false when full.
     */
    public boolean add(ItemStack stack) {
        for (ItemStack slot : slots) {
            if (!slot.isEmpty() && slot.getItem() == stack.getItem()) {
                slot.grow(stack.getCount());
                return true;
            }
        }
        for (int index = 0; index < slots.length; index++) {
            if (slots[index].isEmpty()) {
                slots[index] = stack.copy();
                return true;
            }
        }
        return false;
    }
}
