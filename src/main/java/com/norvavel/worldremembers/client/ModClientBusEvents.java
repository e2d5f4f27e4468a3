/*
 * Sets up client-side colouring for the mod's grass and dirt blocks. One shared block colour
 * function colours only tint layer 0. It uses the averaged biome grass colour at the block's
 * position, or the fixed default grass colour when no level or position is given. Item colours
 * reuse that function with a null level and position, so items always show the default grass
 * colour. A separate extension object stops breaking particles from being tinted for four of the
 * blocks.
 */
package com.norvavel.worldremembers.client;

import com.norvavel.worldremembers.init.ModBlocks;

import net.minecraft.client.color.block.BlockColor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.GrassColor;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.extensions.common.IClientBlockExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

@EventBusSubscriber(modid = "theworldremembers", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class ModClientBusEvents {
    /**
     * One instance serves every block passed to registerBlock; answering false for any state and
     * position keeps the block colour handler off breaking particles.
     */
    private static final IClientBlockExtensions DIRT_FAMILY_PARTICLE_EXT = new IClientBlockExtensions() {
        @Override
        public boolean areBreakingParticlesTinted(BlockState state, ClientLevel level, BlockPos pos) {
            return false;
        }
    };

    /**
     * Only tint index 0 is coloured; any other index returns opaque white, which multiplies the
     * texture by one and so leaves it unchanged.
     */
    private static final BlockColor ETERNAL_GRASS_BLOCK_COLOR = (state, level, pos, tintIndex) -> {
        if (tintIndex != 0) {
            return 0xFFFFFFFF;
        }
        // Item colour handlers call this with both values null, and a block colour query can also
        // lack a level; either missing value falls back to the default colour instead of a biome
        // lookup.
        if (level == null || pos == null) {
            return GrassColor.getDefaultColor();
        }
        // Gives the same averaged biome grass colour that vanilla grass uses at this spot.
        return BiomeColors.getAverageGrassColor(level, pos);
    };

    private ModClientBusEvents() {
    }

    /**
     * Not subscribed: ModClientEvents registers the extensions of these blocks, and a second
     * registration for a block throws at client start.
     */
    public static void onRegisterClientExtensions(RegisterClientExtensionsEvent event) {
        // Keep shared breaking particles untinted so they keep base dirt texture tones.
        event.registerBlock(
                DIRT_FAMILY_PARTICLE_EXT,
                ModBlocks.LIGHTLY_TRAMPLED_GRASS.get(),
                ModBlocks.TRAMPLED_GRASS.get(),
                ModBlocks.COMPACTED_DIRT.get(),
                ModBlocks.PACKED_DIRT.get()
        );
    }

    @SubscribeEvent
    public static void onRegisterBlockColors(RegisterColorHandlersEvent.Block event) {
        event.register(ETERNAL_GRASS_BLOCK_COLOR, ModBlocks.GARDEN_TURF.get());
        event.register(ETERNAL_GRASS_BLOCK_COLOR, ModBlocks.LIGHTLY_TRAMPLED_GRASS.get());
        event.register(ETERNAL_GRASS_BLOCK_COLOR, ModBlocks.TRAMPLED_GRASS.get());
        event.register(ETERNAL_GRASS_BLOCK_COLOR, ModBlocks.COMPACTED_DIRT.get());
        event.register(ETERNAL_GRASS_BLOCK_COLOR, ModBlocks.PACKED_DIRT.get());
    }

    @SubscribeEvent
    public static void onRegisterItemColors(RegisterColorHandlersEvent.Item event) {
        event.register((stack, tintIndex) -> {
            BlockState tintState = ModBlocks.GARDEN_TURF.get().defaultBlockState();
            return ETERNAL_GRASS_BLOCK_COLOR.getColor(tintState, null, null, tintIndex);
        }, ModBlocks.GARDEN_TURF.get().asItem());

        for (var block : java.util.List.of(
                ModBlocks.LIGHTLY_TRAMPLED_GRASS.get(),
                ModBlocks.TRAMPLED_GRASS.get(),
                ModBlocks.COMPACTED_DIRT.get(),
                ModBlocks.PACKED_DIRT.get()
        )) {
            // The loop variable is a fresh binding on each pass, so each lambda captures its own
            // block rather than the last one in the list.
            event.register((stack, tintIndex) -> {
                BlockState tintState = block.defaultBlockState();
                return ETERNAL_GRASS_BLOCK_COLOR.getColor(tintState, null, null, tintIndex);
            }, block.asItem());
        }
    }
}
