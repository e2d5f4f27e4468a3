package com.norvavel.worldremembers.init;

import com.norvavel.worldremembers.service.GroundMemoryService;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Centralized item registry for the mod: herb seeds and the block item of every ModBlocks block.
 */
public final class ModItems {

    /** Deferred registry for every custom item exposed by this mod. */
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("theworldremembers");

    /** Used on sterile grass, on the server, they restore it to worn grass. */
    public static final DeferredItem<Item> HERB_SEEDS = ITEMS.register(
            "herb_seeds",
            () -> new Item(new Item.Properties()) {
                @Override
                public InteractionResult useOn(UseOnContext context) {
                    if (context.getLevel() instanceof ServerLevel level) {
                        return GroundMemoryService.tryRestoreGrassWithHerbSeeds(level, context);
                    }
                    return super.useOn(context);
                }
            });

    private ModItems() {}

    /** Registers every deferred item to the mod event bus. */
    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
    }

    /** Registers the block item of a block under the block's name. */
    public static void registerBlockItem(String name, DeferredBlock<? extends Block> block) {
        ITEMS.registerSimpleBlockItem(name, block);
    }
}
