// Stand-in for Minecraft's LootContextParamSets: a villager trade needs the trader and its position.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

import net.minecraft.util.context.ContextKeySet;

public final class LootContextParamSets {
    public static final ContextKeySet VILLAGER_TRADE = new ContextKeySet(Set.of(LootContextParams.THIS_ENTITY, LootContextParams.ORIGIN));

    private LootContextParamSets() {
    }
}
