// Stand-in for Minecraft's LootPool: a plain replacement written from this mod's calls, not the real code.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

/** Rolls its entries a number of times; each roll adds every entry whose conditions pass. */
public class LootPool {
    private final NumberProvider rolls;
    private final List<LootItem> entries;

    private LootPool(NumberProvider rolls, List<LootItem> entries) {
        this.rolls = rolls;
        this.entries = List.copyOf(entries);
    }

    public static Builder lootPool() {
        return new Builder();
    }

    void addRandomItems(RandomSource random, List<ItemStack> drops) {
        for (int roll = rolls.getInt(random); roll > 0; roll--) {
            for (LootItem entry : entries) {
                entry.addItemIfAllowed(random, drops);
            }
        }
    }

    public static class Builder {
        private final List<LootItem> entries = new ArrayList<>();
        private NumberProvider rolls = random -> 1;

        public Builder setRolls(NumberProvider rolls) {
            this.rolls = rolls;
            return this;
        }

        public Builder add(LootItem.Builder entry) {
            entries.add(entry.build());
            return this;
        }

        public Builder name(String name) {
            return this;
        }

        public LootPool build() {
            return new LootPool(rolls, entries);
        }
    }
}
