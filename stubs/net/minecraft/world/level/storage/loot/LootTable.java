// Stand-in for Minecraft's LootTable: a plain replacement written from this mod's calls, not the real code.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

/** A block's or entity's drops: each pool rolls on its own. */
public class LootTable {
    private final List<LootPool> pools = new ArrayList<>();

    public void addPool(LootPool pool) {
        pools.add(pool);
    }

    public List<ItemStack> getRandomItems(RandomSource random) {
        List<ItemStack> drops = new ArrayList<>();
        for (LootPool pool : pools) {
            pool.addRandomItems(random, drops);
        }
        return drops;
    }
}
