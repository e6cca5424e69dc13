// Stand-in for Minecraft's PlacementInfo: the ingredients a recipe places, and for each grid slot
// the index of its ingredient, or -1 for an empty slot.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.IntStream;

public record PlacementInfo(List<Ingredient> ingredients, List<Integer> slotsToIngredientIndex) {
    public static PlacementInfo create(List<Ingredient> ingredients) {
        return new PlacementInfo(ingredients, IntStream.range(0, ingredients.size()).boxed().toList());
    }

    public static PlacementInfo createFromOptionals(List<Optional<Ingredient>> slots) {
        List<Ingredient> ingredients = new ArrayList<>();
        List<Integer> indices = new ArrayList<>();
        for (Optional<Ingredient> slot : slots) {
            indices.add(slot.isPresent() ? ingredients.size() : -1);
            slot.ifPresent(ingredients::add);
        }
        return new PlacementInfo(List.copyOf(ingredients), List.copyOf(indices));
    }
}
