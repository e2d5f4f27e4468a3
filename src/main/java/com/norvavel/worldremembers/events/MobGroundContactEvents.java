/*
 * Counts foot traffic from non-player living mobs on managed ground. After each server tick, for a
 * living mob on the ground, the block under it is mapped to a managed ground position. A step
 * counts only when that position differs from the one last stored for the mob's UUID, so standing
 * still adds nothing. Each step goes to the traffic statistics under the entity type's registry id
 * and to registerPassageSpread, along with the mob's sprint state.
 */
package com.norvavel.worldremembers.events;

import com.norvavel.worldremembers.service.GroundMemoryService;
import com.norvavel.worldremembers.service.GroundMemoryStatsService;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public final class MobGroundContactEvents {
    /**
     * Keyed by UUID across all server levels. An entry is removed when its entity leaves a server
     * level; only the server thread touches it.
     */
    private static final Map<UUID, BlockPos> LAST_TRACKED_POSITION = new HashMap<>();

    private MobGroundContactEvents() {
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        Entity entity = event.getEntity();
        if (!(entity.level() instanceof ServerLevel level) || !entity.isAlive()) {
            return;
        }
        // Players are excluded here, and entities that are not living, such as items or boats,
        // never count.
        if (entity instanceof Player || !(entity instanceof LivingEntity)) {
            return;
        }

        if (!entity.onGround()) {
            return;
        }

        BlockPos rawBelow = entity.blockPosition().below();
        BlockPos blockBelow = GroundMemoryService.resolveManagedGroundPos(level, rawBelow, 3);
        // Null means no managed ground was found, and the stored position is then left unchanged.
        if (blockBelow == null) {
            return;
        }

        UUID id = entity.getUUID();
        BlockPos previous = LAST_TRACKED_POSITION.get(id);
        if (blockBelow.equals(previous)) {
            return;
        }
        // An immutable copy is stored so that a mutable position reused elsewhere cannot change
        // the remembered value.
        LAST_TRACKED_POSITION.put(id, blockBelow.immutable());

        String source = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString();
        GroundMemoryStatsService.recordTrafficContribution(source, 1.0);
        GroundMemoryService.registerPassageSpread(level, blockBelow, entity.isSprinting());
    }

    @SubscribeEvent
    public static void onEntityLeave(EntityLeaveLevelEvent event) {
        // The client's copy of an entity has the same UUID and leaves on the client thread.
        if (!(event.getLevel() instanceof ServerLevel)) {
            return;
        }
        LAST_TRACKED_POSITION.remove(event.getEntity().getUUID());
    }
}
