// Stand-in for Minecraft's Level: a plain replacement written from this mod's calls, not the real code.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Block states by position (air elsewhere), entities, game time, rain, one biome. */
public abstract class Level implements BlockAndTintGetter {
    public final RandomSource random = RandomSource.create();
    /** Items that broken blocks dropped, for the host to hand out or print. */
    public final List<ItemStack> droppedItems = new ArrayList<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Holder<Biome> biome = new Holder<>(
            new ResourceKey<>(ResourceLocation.withDefaultNamespace("worldgen/biome"), ResourceLocation.withDefaultNamespace("plains")),
            new Biome(0x7CBD4F));
    private Function<ResourceLocation, LootTable> lootTables = id -> null;
    private long gameTime;
    private boolean raining;
    private int topY = Integer.MIN_VALUE;

    /** Every block that is not air, by packed position. */
    public Map<Long, BlockState> getBlocks() {
        return Collections.unmodifiableMap(blocks);
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos.asLong(), Blocks.AIR.defaultBlockState());
    }

    /**
     * Flags are ignored and true is returned every time, whereas Minecraft returns false for a
     * position outside the build height.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (state.isAir()) {
            blocks.remove(pos.asLong());
        } else {
            blocks.put(pos.asLong(), state);
            topY = Math.max(topY, pos.getY());
        }
        return true;
    }

    /** Sets air there (both halves of a two-block plant) and, if asked, drops the block's loot. */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        if (state.hasProperty(DoublePlantBlock.HALF)) {
            BlockPos other = state.getValue(DoublePlantBlock.HALF) == DoubleBlockHalf.LOWER ? pos.above() : pos.below();
            if (getBlockState(other).is(state.getBlock())) {
                setBlock(other, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        if (dropBlock) {
            ResourceLocation id = net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(state.getBlock());
            LootTable table = lootTables.apply(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "blocks/" + id.getPath()));
            if (table != null) {
                droppedItems.addAll(table.getRandomItems(random));
            } else if (state.getBlock().asItem() != Items.AIR) {
                droppedItems.add(new ItemStack(state.getBlock(), 1));
            }
        }
        return true;
    }

    public void setLootTables(Function<ResourceLocation, LootTable> lootTables) {
        this.lootTables = lootTables;
    }

    public long getGameTime() {
        return gameTime;
    }

    protected void advanceGameTime() {
        gameTime++;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public boolean isRaining() {
        return raining;
    }

    public void setRaining(boolean raining) {
        this.raining = raining;
    }

    /**
     * partialTicks is ignored and the result jumps between 0 and 1, unlike Minecraft, which blends
     * the previous and current rain level.
     */
    public float getRainLevel(float partialTicks) {
        return raining ? 1.0F : 0.0F;
    }

    /** True when nothing solid and no fluid stands at or above the position. */
    public boolean canSeeSky(BlockPos pos) {
        return getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ()) <= pos.getY();
    }

    public boolean isRainingAt(BlockPos pos) {
        return raining && canSeeSky(pos);
    }

    /** Sky light only: full under open sky, dark elsewhere. */
    public int getMaxLocalRawBrightness(BlockPos pos) {
        // Minecraft also counts block light and dims sky light by time of day.
        return canSeeSky(pos) ? 15 : 0;
    }

    /** One above the highest block of the column that the heightmap type counts. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = topY; y > -64; y--) {
            BlockState state = blocks.get(BlockPos.asLong(x, y, z));
            if (state != null && (type == Heightmap.Types.WORLD_SURFACE
                    || state.getBlock().properties().isSolid() || !state.getFluidState().isEmpty())) {
                return y + 1;
            }
        }
        return -64;
    }

    @Override
    public Holder<Biome> getBiome(BlockPos pos) {
        return biome;
    }

    /** Walks the ray in small steps and stops at the first block that is not air (nor fluid, unless asked). */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.from();
        Vec3 to = context.to();
        double length = Math.sqrt(Math.pow(to.x - from.x, 2) + Math.pow(to.y - from.y, 2) + Math.pow(to.z - from.z, 2));
        int steps = Math.max(1, (int) (length / 0.05D));
        for (int i = 0; i <= steps; i++) {
            double t = i / (double) steps;
            BlockPos pos = BlockPos.containing(from.x + (to.x - from.x) * t, from.y + (to.y - from.y) * t, from.z + (to.z - from.z) * t);
            BlockState state = getBlockState(pos);
            // context.block() is ignored, so every non-air cell counts as a full cube, and
            // SOURCE_ONLY hits any fluid like ANY does, whereas Minecraft traces the chosen block
            // shape and, for SOURCE_ONLY, only source fluids.
            if (!state.isAir() && (state.getFluidState().isEmpty() || context.fluid() != ClipContext.Fluid.NONE)) {
                return new BlockHitResult(HitResult.Type.BLOCK, pos);
            }
        }
        return new BlockHitResult(HitResult.Type.MISS, BlockPos.containing(to.x, to.y, to.z));
    }

    public List<Entity> getEntities() {
        return entities;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && box.contains(entity.getX(), entity.getY(), entity.getZ()) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }
}
