// Stand-in for Minecraft's LootItem: a plain replacement written from this mod's calls, not the real code.
package net.minecraft.world.level.storage.loot.entries;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/** One item, dropped when all its conditions pass. */
public class LootItem {
    private final ItemLike item;
    private final List<LootItemCondition> conditions;

    private LootItem(ItemLike item, List<LootItemCondition> conditions) {
        this.item = item;
        this.conditions = List.copyOf(conditions);
    }

    public static Builder lootTableItem(ItemLike item) {
        return new Builder(item);
    }

    public void addItemIfAllowed(RandomSource random, List<ItemStack> drops) {
        if (conditions.stream().allMatch(c -> c.test(random))) {
            // The count is always one: unlike Minecraft's builder, this stub's builder has no
            // apply() for item functions and no setWeight().
            drops.add(new ItemStack(item, 1));
        }
    }

    public static class Builder {
        private final ItemLike item;
        private final List<LootItemCondition> conditions = new ArrayList<>();

        private Builder(ItemLike item) {
            this.item = item;
        }

        public Builder when(LootItemCondition.Builder condition) {
            conditions.add(condition.build());
            return this;
        }

        public LootItem build() {
            return new LootItem(item, conditions);
        }
    }
}
