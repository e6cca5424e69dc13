// Stand-in for Minecraft's MerchantResultSlot: the trade result slot; taking from it uses the offer.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;

import standin.Mixins;

public class MerchantResultSlot {
    private final MerchantOffer offer;

    public MerchantResultSlot(MerchantOffer offer) {
        this.offer = offer;
    }

    public void onTake(Player player, ItemStack stack) {
        offer.increaseUses();
        Mixins.tail(this, "onTake", player, stack);
    }
}
