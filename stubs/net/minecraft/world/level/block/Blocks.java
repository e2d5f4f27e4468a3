// Stand-in for Minecraft's Blocks: a plain replacement written from this mod's calls, not the real code.
package net.minecraft.world.level.block;

import java.util.function.Function;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

/** The vanilla blocks this mod and the example world use, registered with their items and tags. */
public final class Blocks {
    public static final Block AIR = register("air", Block::new, Properties.of().air());
    public static final Block GRASS_BLOCK = register("grass_block", Block::new, Properties.of(), BlockTags.DIRT);
    public static final Block DIRT = register("dirt", Block::new, Properties.of(), BlockTags.DIRT);
    public static final Block COARSE_DIRT = register("coarse_dirt", Block::new, Properties.of(), BlockTags.DIRT);
    public static final Block MUD = register("mud", Block::new, Properties.of(), BlockTags.DIRT);
    public static final Block DIRT_PATH = register("dirt_path", DirtPathBlock::new, Properties.of());
    public static final Block SAND = register("sand", Block::new, Properties.of());
    public static final Block RED_SAND = register("red_sand", Block::new, Properties.of());
    public static final Block STONE = register("stone", Block::new, Properties.of());
    public static final Block SHORT_GRASS = register("short_grass", BushBlock::new, plant());
    public static final Block FERN = register("fern", BushBlock::new, plant());
    public static final Block TALL_GRASS = register("tall_grass", DoublePlantBlock::new, plant());
    public static final Block LARGE_FERN = register("large_fern", DoublePlantBlock::new, plant());
    public static final Block DANDELION = register("dandelion", BushBlock::new, plant(), BlockTags.FLOWERS);
    public static final Block POPPY = register("poppy", BushBlock::new, plant(), BlockTags.FLOWERS);
    public static final Block ROSE_BUSH = register("rose_bush", DoublePlantBlock::new, plant(), BlockTags.FLOWERS, BlockTags.TALL_FLOWERS);
    public static final Block BELL = register("bell", Block::new, Properties.of());
    public static final Block WATER = register("water", Block::new, Properties.of().liquid());
    public static final Block LAVA = register("lava", Block::new, Properties.of().liquid());

    private Blocks() {
    }

    private static Properties plant() {
        return Properties.of().replaceable().noCollission();
    }

    @SafeVarargs
    private static Block register(String name, Function<Properties, Block> factory, Properties properties, TagKey<Block>... tags) {
        Block block = BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(name), factory.apply(properties));
        // Tag contents are filled in here at registration, while Minecraft loads them from data
        // packs, so a tag such as BlockTags.DIRT holds only the blocks this class lists.
        for (TagKey<Block> tag : tags) {
            tag.members().add(block);
        }
        if (!properties.isAir() && !properties.isLiquid()) {
            BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(name), new BlockItem(block, new Item.Properties()));
        }
        return block;
    }
}
