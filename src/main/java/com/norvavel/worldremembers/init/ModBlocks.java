package com.norvavel.worldremembers.init;

import com.norvavel.worldremembers.blocks.DegradableSoilBlock;
import com.norvavel.worldremembers.blocks.MemoryDirtPathBlock;
import com.norvavel.worldremembers.blocks.MemorySoilBlock;

import java.util.function.Supplier;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Centralized block registry for the mod: the worn sand, red-sand, grass and dirt stages.
 */
public final class ModBlocks {

    /** Deferred registry for every custom block exposed by this mod. */
    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("theworldremembers");

    /** Light wear stage of sand. */
    public static final DeferredBlock<DegradableSoilBlock> LIGHTLY_TRAMPLED_SAND = registerBlock(
            "lightly_trampled_sand",
            () -> new DegradableSoilBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.SAND), Blocks.SAND));

    /** Trampled sand stage. */
    public static final DeferredBlock<DegradableSoilBlock> TRAMPLED_SAND = registerBlock(
            "trampled_sand",
            () -> new DegradableSoilBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.SAND), Blocks.SAND));

    /** Compacted sand stage. */
    public static final DeferredBlock<DegradableSoilBlock> COMPACTED_SAND = registerBlock(
            "compacted_sand",
            () -> new DegradableSoilBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.SAND), Blocks.SAND));

    /** Packed sand stage. */
    public static final DeferredBlock<DegradableSoilBlock> PACKED_SAND = registerBlock(
            "packed_sand",
            () -> new DegradableSoilBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.SAND), Blocks.SAND));

    /** Red-sand counterpart of {@link #LIGHTLY_TRAMPLED_SAND}. */
    public static final DeferredBlock<DegradableSoilBlock> LIGHTLY_TRAMPLED_RED_SAND = registerBlock(
            "lightly_trampled_red_sand",
            () -> new DegradableSoilBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.RED_SAND), Blocks.RED_SAND));

    /** Trampled red-sand stage. */
    public static final DeferredBlock<DegradableSoilBlock> TRAMPLED_RED_SAND = registerBlock(
            "trampled_red_sand",
            () -> new DegradableSoilBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.RED_SAND), Blocks.RED_SAND));

    /** Compacted red-sand stage. */
    public static final DeferredBlock<DegradableSoilBlock> COMPACTED_RED_SAND = registerBlock(
            "compacted_red_sand",
            () -> new DegradableSoilBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.RED_SAND), Blocks.RED_SAND));

    /** Packed red-sand stage. */
    public static final DeferredBlock<DegradableSoilBlock> PACKED_RED_SAND = registerBlock(
            "packed_red_sand",
            () -> new DegradableSoilBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.RED_SAND), Blocks.RED_SAND));

    /** Light wear stage of grass. */
    public static final DeferredBlock<DegradableSoilBlock> LIGHTLY_TRAMPLED_GRASS = registerBlock(
            "lightly_trampled_grass",
            () -> new DegradableSoilBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.DIRT), Blocks.DIRT));

    /** Trampled grass stage. */
    public static final DeferredBlock<DegradableSoilBlock> TRAMPLED_GRASS = registerBlock(
            "trampled_grass",
            () -> new DegradableSoilBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.DIRT), Blocks.DIRT));

    /** Worn grass stage. */
    public static final DeferredBlock<DegradableSoilBlock> WORN_GRASS = registerBlock(
            "worn_grass",
            () -> new DegradableSoilBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.DIRT), Blocks.DIRT));

    /** Worn dirt stage. */
    public static final DeferredBlock<DegradableSoilBlock> WORN_DIRT = registerBlock(
            "worn_dirt",
            () -> new DegradableSoilBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.DIRT), Blocks.DIRT));

    /** Sterile dirt floor. */
    public static final DeferredBlock<DegradableSoilBlock> STERILE_DIRT = registerBlock(
            "sterile_dirt",
            () -> new DegradableSoilBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.DIRT), Blocks.DIRT));

    /** Lightly compacted dirt stage. */
    public static final DeferredBlock<DegradableSoilBlock> LIGHTLY_COMPACTED_DIRT = registerBlock(
            "lightly_compacted_dirt",
            () -> new DegradableSoilBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.DIRT), Blocks.DIRT));

    /** Compacted dirt stage. */
    public static final DeferredBlock<DegradableSoilBlock> COMPACTED_DIRT = registerBlock(
            "compacted_dirt",
            () -> new DegradableSoilBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.DIRT), Blocks.DIRT));

    /** Heavily compacted dirt stage. */
    public static final DeferredBlock<DegradableSoilBlock> HEAVILY_COMPACTED_DIRT = registerBlock(
            "heavily_compacted_dirt",
            () -> new DegradableSoilBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.DIRT), Blocks.DIRT));

    /** Packed dirt stage. */
    public static final DeferredBlock<DegradableSoilBlock> PACKED_DIRT = registerBlock(
            "packed_dirt",
            () -> new DegradableSoilBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.DIRT), Blocks.DIRT));

    /** Village garden path, laid over village dirt paths by the bell report. */
    public static final DeferredBlock<MemoryDirtPathBlock> GARDEN_PATH = registerBlock(
            "garden_path",
            () -> new MemoryDirtPathBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.DIRT_PATH)));

    /** Trampled mud. */
    public static final DeferredBlock<MemorySoilBlock> TRAMPLED_MUD = registerBlock(
            "trampled_mud",
            () -> new MemorySoilBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.MUD)));

    /** True for blocks that already are foot paths (currently only {@link Blocks#DIRT_PATH}). */
    public static boolean isFootPathSurface(BlockState state) {
        // state.is matches the block type regardless of its property values.
        return state.is(Blocks.DIRT_PATH);
    }

    private ModBlocks() {}

    /** Registers every deferred block to the mod event bus. */
    public static void register(IEventBus modEventBus) {
        // Calling this loads the class, and the static field initializers queue every block and
        // item first. It has to run on the mod bus before registration fires, and
        // DeferredBlock.get() only works after that.
        BLOCKS.register(modEventBus);
    }

    /**
     * Registers both the block and its matching {@code BlockItem}.
     */
    public static <T extends Block> DeferredBlock<T> registerBlock(String name, Supplier<T> blockSupplier) {
        // The supplier runs later, during registration. The DegradableSoilBlock instances and
        // their copied vanilla properties are not built when the class loads.
        DeferredBlock<T> block = BLOCKS.register(name, blockSupplier);
        // The item uses the same name, so the block and item share an ID.
        ModItems.registerBlockItem(name, block);
        return block;
    }
}
