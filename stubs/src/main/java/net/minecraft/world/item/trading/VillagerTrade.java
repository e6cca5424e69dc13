// Stand-in for Minecraft's VillagerTrade: a data-driven trade that gives an offer to a trading villager.
package net.minecraft.world.item.trading;

import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public record VillagerTrade(ItemStack costA, ItemStack costB, ItemStack result) {
    /**
     * Null when the context's entity is no villager, who alone offers these trades.
     */
    public MerchantOffer getOffer(LootContext context) {
        if (!(context.params().getParameter(LootContextParams.THIS_ENTITY) instanceof Villager)) {
            return null;
        }
        return new MerchantOffer(costA.copy(), costB.copy(), result.copy());
    }
}
