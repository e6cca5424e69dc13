/*
 * Draws a notification card for a reached collection milestone: a dark background, a
 * category-colored edge and progress bar, the percentage, and the category name with
 * collected/total counts.
 */
package dev.collectionlog.client;

import dev.collectionlog.network.MilestonePayload;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.network.chat.Component;

final class MilestoneToast implements Toast {
    private final MilestonePayload milestone;

    MilestoneToast(MilestonePayload milestone) {
        this.milestone = milestone;
    }

    @Override
    public Visibility render(GuiGraphics graphics, ToastComponent component, long elapsedTime) {
        int color = CollectionLogScreen.categoryColor(milestone.category());
        graphics.fill(0, 0, width(), height(), 0xF0181818);
        graphics.fill(0, 0, 4, height(), color);
        graphics.fill(7, 5, 153, 7, 0xFF343434);
        // The fill covers the same 146-pixel span as the grey track, scaled by the milestone
        // percent; for example, 50 gives round(73.0) = 73, so the bar ends at x = 80.
        graphics.fill(7, 5, 7 + Math.round(146 * milestone.milestone() / 100.0F), 7, color);
        graphics.drawString(component.getMinecraft().font, Component.literal(milestone.milestone() + "% milestone"), 10, 11, 0xFFFFFFFF, false);
        graphics.drawString(
            component.getMinecraft().font,
            Component.translatable(milestone.category().translationKey()).append("  " + milestone.collected() + "/" + milestone.total()),
            10,
            22,
            0xFFBBBBBB,
            false
        );
        // The toast stays visible for 5000 ms times the display-time multiplier, so a multiplier
        // of 2 keeps it shown for 10000 ms.
        return elapsedTime < 5000L * component.getNotificationDisplayTimeMultiplier() ? Visibility.SHOW : Visibility.HIDE;
    }
}
