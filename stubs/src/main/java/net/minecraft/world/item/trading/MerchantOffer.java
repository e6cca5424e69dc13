// Stand-in for Minecraft's MerchantOffer: one or two costs for a result, counting its uses.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

public final class MerchantOffer {
    private final ItemStack baseCostA;
    private final ItemStack costB;
    private final ItemStack result;
    private int uses;

    public MerchantOffer(ItemStack baseCostA, ItemStack costB, ItemStack result) {
        this.baseCostA = baseCostA;
        this.costB = costB;
        this.result = result;
    }

    public ItemStack getBaseCostA() {
        return baseCostA;
    }

    public ItemStack getCostB() {
        return costB;
    }

    public ItemStack getResult() {
        return result;
    }

    /**
     * The count has no limit, unlike Minecraft's offer, which runs out after its maximum uses.
     */
    public void increaseUses() {
        uses++;
    }
}
