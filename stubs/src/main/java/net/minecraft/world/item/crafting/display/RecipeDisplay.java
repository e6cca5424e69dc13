// Stand-in for Minecraft's RecipeDisplay: how the recipe book shows a recipe's result.
package net.minecraft.world.item.crafting.display;

public record RecipeDisplay(SlotDisplay result) {
}
