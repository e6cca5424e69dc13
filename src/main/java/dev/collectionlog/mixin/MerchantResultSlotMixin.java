/*
 * Records each item a server-side player takes from a merchant trade result slot under the trades
 * category.
 */
package dev.collectionlog.mixin;

import dev.collectionlog.CollectionCategory;
import dev.collectionlog.CollectionTracker;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MerchantResultSlot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MerchantResultSlot.class)
abstract class MerchantResultSlotMixin {
    /**
     * TAIL runs the hook after vanilla onTake has finished its own trade handling.
     */
    @Inject(method = "onTake", at = @At("TAIL"))
    private void collectionLog$recordTrade(Player player, ItemStack stack, CallbackInfo info) {
        // The slot logic also runs on the client; only server players are recorded.
        if (player instanceof ServerPlayer serverPlayer) {
            CollectionTracker.recordItem(serverPlayer, CollectionCategory.TRADES, stack);
        }
    }
}
