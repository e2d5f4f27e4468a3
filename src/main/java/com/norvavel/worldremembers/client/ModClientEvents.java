/*
 * Client-only registration of how the trampled grass and compacted dirt blocks look. One extension
 * turns off tinting of their breaking particles. One shared color function tints them with the
 * biome grass color. The item color handlers reuse that block function with no level or position,
 * so item icons fall back to the default grass color.
 */
package com.norvavel.worldremembers.client;

import com.norvavel.worldremembers.TheWorldRemembersMod;
import com.norvavel.worldremembers.init.ModBlocks;

import net.minecraft.client.color.block.BlockColor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.GrassColor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.extensions.common.IClientBlockExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

/**
 * Dist.CLIENT keeps this class from loading on a dedicated server, where the color and
 * client-extension classes are absent. The MOD bus is used because these registration events fire
 * there.
 */
@EventBusSubscriber(modid = TheWorldRemembersMod.MOD_ID, value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class ModClientEvents {
    /** Breaking particles of these blocks use the untinted texture. */
    private static final IClientBlockExtensions DIRT_FAMILY_PARTICLE_EXT = new IClientBlockExtensions() {
        @Override
        public boolean areBreakingParticlesTinted(BlockState state, ClientLevel level, BlockPos pos) {
            return false;
        }
    };

    /**
     * Only tint layer 0 is colored. Any other layer gets -1, which is all bits set, so the texture
     * is drawn unchanged.
     */
    private static final BlockColor TRAMPLED_GRASS_COLOR = (state, level, pos, tintIndex) -> {
        if (tintIndex != 0) {
            return -1;
        }

        // Item rendering calls this with a null level and position, so this branch returns a fixed
        // default instead of a biome lookup.
        if (level == null || pos == null) {
            return GrassColor.getDefaultColor();
        }

        return BiomeColors.getAverageGrassColor(level, pos);
    };

    private ModClientEvents() {}

    @SubscribeEvent
    public static void onRegisterClientExtensions(RegisterClientExtensionsEvent event) {
        // WORN_DIRT and STERILE_DIRT get the untinted particles, but they receive no color handler
        // in the registrations below.
        event.registerBlock(
                DIRT_FAMILY_PARTICLE_EXT,
                ModBlocks.LIGHTLY_TRAMPLED_GRASS.get(),
                ModBlocks.TRAMPLED_GRASS.get(),
                ModBlocks.WORN_GRASS.get(),
                ModBlocks.WORN_DIRT.get(),
                ModBlocks.STERILE_DIRT.get(),
                ModBlocks.LIGHTLY_COMPACTED_DIRT.get(),
                ModBlocks.COMPACTED_DIRT.get(),
                ModBlocks.HEAVILY_COMPACTED_DIRT.get(),
                ModBlocks.PACKED_DIRT.get()
        );
    }

    @SubscribeEvent
    public static void onRegisterBlockColors(RegisterColorHandlersEvent.Block event) {
        event.register(TRAMPLED_GRASS_COLOR, ModBlocks.LIGHTLY_TRAMPLED_GRASS.get());
        event.register(TRAMPLED_GRASS_COLOR, ModBlocks.TRAMPLED_GRASS.get());
        event.register(TRAMPLED_GRASS_COLOR, ModBlocks.WORN_GRASS.get());
        event.register(TRAMPLED_GRASS_COLOR, ModBlocks.LIGHTLY_COMPACTED_DIRT.get());
        event.register(TRAMPLED_GRASS_COLOR, ModBlocks.COMPACTED_DIRT.get());
        event.register(TRAMPLED_GRASS_COLOR, ModBlocks.HEAVILY_COMPACTED_DIRT.get());
        event.register(TRAMPLED_GRASS_COLOR, ModBlocks.PACKED_DIRT.get());
    }

    @SubscribeEvent
    public static void onRegisterItemColors(RegisterColorHandlersEvent.Item event) {
        // Each lambda captures its own block from the loop variable. The default state only fills
        // the signature, since the color function never reads the state.
        for (Block block : new Block[]{
                ModBlocks.LIGHTLY_TRAMPLED_GRASS.get(),
                ModBlocks.TRAMPLED_GRASS.get(),
                ModBlocks.WORN_GRASS.get(),
                ModBlocks.LIGHTLY_COMPACTED_DIRT.get(),
                ModBlocks.COMPACTED_DIRT.get(),
                ModBlocks.HEAVILY_COMPACTED_DIRT.get(),
                ModBlocks.PACKED_DIRT.get()
        }) {
            event.register((stack, tintIndex) -> TRAMPLED_GRASS_COLOR.getColor(block.defaultBlockState(), null, null, tintIndex), block.asItem());
        }
    }
}
