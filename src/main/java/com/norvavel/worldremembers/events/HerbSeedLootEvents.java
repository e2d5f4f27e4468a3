/*
 * Adds one extra pool to the vanilla short-grass and tall-grass block loot tables as they load, so
 * breaking those plants can also drop herb seeds. The pool rolls once and yields a single herb
 * seed item only when a 12.5% random check passes, on top of the table's own drops. Every other
 * loot table is returned untouched.
 */
package com.norvavel.worldremembers.events;

import com.norvavel.worldremembers.init.ModItems;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.LootTableLoadEvent;

@EventBusSubscriber(modid = "theworldremembers")
public final class HerbSeedLootEvents {
    private static final ResourceLocation SHORT_GRASS_LOOT =
            ResourceLocation.withDefaultNamespace("blocks/short_grass");
    private static final ResourceLocation TALL_GRASS_LOOT =
            ResourceLocation.withDefaultNamespace("blocks/tall_grass");
    /**
     * 0.125 means one herb seed per eight grass breaks on average.
     */
    private static final float HERB_SEED_CHANCE = 0.125F;

    private HerbSeedLootEvents() {
    }

    @SubscribeEvent
    public static void onLootTableLoad(LootTableLoadEvent event) {
        ResourceLocation name = event.getName();
        if (!SHORT_GRASS_LOOT.equals(name) && !TALL_GRASS_LOOT.equals(name)) {
            return;
        }

        LootPool herbSeedPool = LootPool.lootPool()
                .setRolls(ConstantValue.exactly(1.0F))
                .add(LootItem.lootTableItem(ModItems.HERB_SEEDS.get())
                        .when(LootItemRandomChanceCondition.randomChance(HERB_SEED_CHANCE)))
                .name("theworldremembers_herb_seeds_from_grass")
                .build();

        // addPool appends to the table, so the grass's normal drops still roll alongside this
        // pool.
        event.getTable().addPool(herbSeedPool);
    }
}
