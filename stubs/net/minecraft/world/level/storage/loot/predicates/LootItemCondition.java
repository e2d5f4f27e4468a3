// Stand-in for Minecraft's LootItemCondition: a plain replacement written from this mod's calls, not the real code.
package net.minecraft.world.level.storage.loot.predicates;

import net.minecraft.util.RandomSource;

public interface LootItemCondition {
    boolean test(RandomSource random);

    interface Builder {
        LootItemCondition build();
    }
}
