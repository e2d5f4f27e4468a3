/*
 * Gives living entities a 15% movement speed boost while they stand on a vanilla dirt path or the
 * garden path block. The check runs after each entity tick on whichever side ticks it. It adds a
 * transient modifier under one fixed id when the entity is on a path. It removes the modifier once
 * the entity leaves the path, leaves the ground, or enters water, bubbles or lava. The presence of
 * that id on the attribute is the only record of whether the bonus applies.
 */
package com.norvavel.worldremembers.events;

import com.norvavel.worldremembers.init.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public final class PathSurfaceEffectsEvents {
    private static final double PATH_SPEED_BONUS = 0.15D; // +15%
    private static final ResourceLocation PATH_SPEED_MODIFIER_ID = ResourceLocation.fromNamespaceAndPath("theworldremembers", "path_speed_bonus");

    private PathSurfaceEffectsEvents() {
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        Entity entity = event.getEntity();
        if (!entity.isAlive()) {
            return;
        }
        if (!(entity instanceof LivingEntity living) || !living.onGround()) {
            clearSpeedBonus(entity);
            return;
        }
        if (living.isInWaterOrBubble() || living.isInLava()) {
            clearSpeedBonus(living);
            return;
        }

        BlockPos feetPos = living.blockPosition();
        BlockState feetState = entity.level().getBlockState(feetPos);
        // A path block is lower than a full cube, so an entity standing on one has its feet
        // position inside the path itself; the block below covers the case where the feet are in
        // the block above it.
        BlockState belowState = entity.level().getBlockState(feetPos.below());
        boolean onPath = isPathLike(feetState) || isPathLike(belowState);

        AttributeInstance movementSpeed = living.getAttribute(Attributes.MOVEMENT_SPEED);
        if (movementSpeed == null) {
            return;
        }

        AttributeModifier existingModifier = movementSpeed.getModifier(PATH_SPEED_MODIFIER_ID);
        if (onPath) {
            // Adding a modifier whose id is already on the attribute throws, so an entity that
            // stays on the path keeps its first modifier.
            if (existingModifier != null) {
                return;
            }

            // ADD_MULTIPLIED_TOTAL multiplies the final value by 1.15; for example, a base speed
            // of 0.25 with no other modifiers becomes 0.2875. Because the modifier is transient,
            // it is not written to the entity's save.
            movementSpeed.addTransientModifier(new AttributeModifier(
                    PATH_SPEED_MODIFIER_ID,
                    PATH_SPEED_BONUS,
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL
            ));
            return;
        }

        if (existingModifier != null) {
            movementSpeed.removeModifier(PATH_SPEED_MODIFIER_ID);
        }
    }

    private static void clearSpeedBonus(Entity entity) {
        if (!(entity instanceof LivingEntity living)) {
            return;
        }

        AttributeInstance movementSpeed = living.getAttribute(Attributes.MOVEMENT_SPEED);
        if (movementSpeed == null) {
            return;
        }

        AttributeModifier existingModifier = movementSpeed.getModifier(PATH_SPEED_MODIFIER_ID);
        if (existingModifier != null) {
            movementSpeed.removeModifier(PATH_SPEED_MODIFIER_ID);
        }
    }

    private static boolean isPathLike(BlockState state) {
        return state.is(Blocks.DIRT_PATH) || state.is(ModBlocks.GARDEN_PATH.get());
    }
}
