package com.norvavel.worldremembers.events;

import com.norvavel.worldremembers.config.ModBalanceConfig;
import com.norvavel.worldremembers.service.GroundMemoryService;
import com.norvavel.worldremembers.service.GroundMemoryStatsService;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Tracks server-side player movement and feeds ground passages into the footprint system.
 *
 * <p>A player only contributes when stepping onto a different managed ground cell than the last one recorded for
 * them, and then only with the configured apply chance.
 *
 * <p>The actual block conversion work is delegated to
 * {@link GroundMemoryService#registerPassageSpread(ServerLevel, BlockPos, boolean)}. Level ticks drive regression.
 */
public final class PlayerFootstepEvents {

    /** Last ground cell recorded per player, so standing on the same cell does not count again. */
    private static final Map<UUID, BlockPos> LAST_TRACKED_POSITION = new HashMap<>();

    private PlayerFootstepEvents() {}

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Only server-side players count. Client ticks are ignored.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // Airborne players, such as those jumping or falling, leave no passage.
        if (!player.onGround()) {
            return;
        }

        ServerLevel level = player.serverLevel();
        BlockPos rawBelow = player.blockPosition().below();
        // Resolve the block below to the managed ground cell, scanning up to 3 blocks down.
        BlockPos blockBelow = GroundMemoryService.resolveManagedGroundPos(
                level, rawBelow, 3
        );
        if (blockBelow == null) {
            return;
        }

        UUID playerId = player.getUUID();
        // On the first tick after login there is no previous cell, so the first managed cell
        // counts.
        BlockPos previous = LAST_TRACKED_POSITION.get(playerId);
        if (blockBelow.equals(previous)) {
            return;
        }

        // The cell is recorded before the chance roll. A failed roll still uses up this cell, so
        // standing still never rerolls. The immutable copy keeps the stored key from changing
        // afterwards.
        LAST_TRACKED_POSITION.put(playerId, blockBelow.immutable());
        double p = ModBalanceConfig.VALUES.passagePlayerApplyChance.get();
        // A chance of zero or below disables passages. Since nextDouble is below 1, a chance of 1
        // or more always passes. At 0.25, about one in four new cells counts.
        if (p <= 0.0 || level.random.nextDouble() >= p) {
            return;
        }
        GroundMemoryService.registerPassageSpread(level, blockBelow, player.isSprinting());
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Removing the entry keeps the map from growing with departed players. After logging back
        // in, the first cell counts again.
        LAST_TRACKED_POSITION.remove(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        // This runs once per server level on every tick.
        GroundMemoryStatsService.startClock(level.getGameTime());
        GroundMemoryService.processRegressionTick(level);
    }
}
