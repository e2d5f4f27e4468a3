/*
 * Registers a /twrdebug command tree and shows a periodic action-bar readout of ground memory to
 * players who opt in. The opt-in is an entity tag on the player. The hud subcommands add or remove
 * that tag, and the tick handler reads it, so no state is held in this class. On every tenth tick
 * of an opted-in player, the tick handler raycasts from the eyes and asks GroundMemoryService to
 * map the hit to a managed ground block. It then formats that block's traffic, wetness, biome and
 * rain exposure. The stats subcommand prints a GroundMemoryStatsService snapshot of the level's
 * saved data over several chat lines.
 */
package com.norvavel.worldremembers.events;

import com.norvavel.worldremembers.data.FootTrafficRecord;
import com.norvavel.worldremembers.data.GroundMemorySavedData;
import com.norvavel.worldremembers.service.GroundMemoryService;
import com.norvavel.worldremembers.service.GroundMemoryStatsService;

import java.util.Locale;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Debug HUD event subscriptions.
 */
public final class DebugHudEvents {
    /**
     * The HUD is on for a player exactly when this tag is present on them.
     */
    public static final String HUD_ENABLED_TAG = "twr_debug_hud_enabled";
    /**
     * At the standard 20 ticks per second, a value of 10 gives two HUD refreshes per second.
     */
    private static final int HUD_UPDATE_INTERVAL_TICKS = 10;

    private DebugHudEvents() {
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Permission level 0 lets every player run every subcommand, including the stats dump.
        var root = Commands.literal("twrdebug")
            .requires(source -> source.hasPermission(0));

        // The on and off subcommands set the tag explicitly, while toggle derives the new state
        // from the current one.
        root.then(Commands.literal("hud")
            .then(Commands.literal("on")
                .executes(ctx -> setHudEnabled(ctx.getSource(), true)))
            .then(Commands.literal("off")
                .executes(ctx -> setHudEnabled(ctx.getSource(), false)))
            .then(Commands.literal("toggle")
                .executes(ctx -> toggleHud(ctx.getSource()))));

        root.then(Commands.literal("stats")
            .executes(ctx -> showStats(ctx.getSource())));

        event.getDispatcher().register(root);
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Only a ServerPlayer is handled, because the tag check and the saved data below need the
        // server-side copy.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // The tag test runs before the modulo throttle. Because tickCount belongs to each player,
        // one player may refresh at their ticks 10 and 20 while another refreshes at different
        // moments.
        if (!isHudEnabled(player) || (player.tickCount % HUD_UPDATE_INTERVAL_TICKS) != 0) {
            return;
        }

        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }

        BlockPos pointedPos = resolvePointedOrFeetPos(player);
        // A null result means there is no managed ground block to report, so this refresh is
        // skipped and the last action-bar text is left as it was.
        BlockPos focusPos = GroundMemoryService.resolveManagedGroundPos(level, pointedPos, 1);
        if (focusPos == null) {
            return;
        }

        BlockState state = level.getBlockState(focusPos);

        // If refreshing yields no record, the stored record is read directly. If that is also
        // null, traffic and wetness both display as 0.00.
        FootTrafficRecord record = GroundMemoryService.refreshDebugTarget(level, focusPos);
        if (record == null) {
            record = GroundMemorySavedData.get(level).get(focusPos);
        }

        String traffic = format2(record == null ? 0D : record.traffic());
        String wetness = format2(record == null ? 0D : record.wetness());

        // A biome holder without a registry key prints as "unknown" instead of failing.
        String biomeId = level.getBiome(focusPos)
            .unwrapKey()
            .map(key -> key.location().toString())
            .orElse("unknown");

        boolean exposedToRain = GroundMemoryService.isExposedToRainForDebug(level, focusPos);

        String msg = "[TWR]"
    + " block=" + state.getBlock().getName().getString()
            + " traffic=" + traffic
        + " biome=" + biomeId
        + " wet=" + wetness
        + " rain=" + (exposedToRain ? "yes" : "no")
            + " pos=" + focusPos.getX() + "," + focusPos.getY() + "," + focusPos.getZ();

        // Passing true sends the text to the action bar rather than to chat, so each refresh
        // replaces the previous line.
        player.displayClientMessage(Component.literal(msg), true);
    }

    /**
     * Returns 1 on success and 0 when getPlayer() is null, for example when the command runs from
     * the console.
     */
    private static int setHudEnabled(CommandSourceStack source, boolean enabled) {
        ServerPlayer player = source.getPlayer();
        if (player == null) {
            source.sendFailure(Component.literal("This command can only be used by a player."));
            return 0;
        }

        if (enabled) {
            player.addTag(HUD_ENABLED_TAG);
        } else {
            player.removeTag(HUD_ENABLED_TAG);
        }

        source.sendSuccess(
            () -> Component.literal("TWR debug HUD " + (enabled ? "enabled" : "disabled") + "."),
            false
        );
        return 1;
    }

    /**
     * Works like setHudEnabled, but the target state is the inverse of the current tag, so
     * repeated calls alternate between on and off.
     */
    private static int toggleHud(CommandSourceStack source) {
        ServerPlayer player = source.getPlayer();
        if (player == null) {
            source.sendFailure(Component.literal("This command can only be used by a player."));
            return 0;
        }

        boolean enabled = !isHudEnabled(player);
        if (enabled) {
            player.addTag(HUD_ENABLED_TAG);
        } else {
            player.removeTag(HUD_ENABLED_TAG);
        }

        source.sendSuccess(
            () -> Component.literal("TWR debug HUD " + (enabled ? "enabled" : "disabled") + "."),
            false
        );
        return 1;
    }

    /**
     * Reads the level of the command source, so the stats cover the caller's current dimension.
     * Passing false to sendSuccess keeps each line from being broadcast to other operators.
     */
    private static int showStats(CommandSourceStack source) {
        if (!(source.getLevel() instanceof ServerLevel level)) {
            source.sendFailure(Component.literal("This command requires a server level."));
            return 0;
        }

        GroundMemoryStatsService.Snapshot s = GroundMemoryStatsService.snapshot(level, GroundMemorySavedData.get(level));
        source.sendSuccess(() -> Component.literal(
                "[TWR][Stats]"
                    + " tracked=" + s.trackedBlocks()
                    + " avgTraffic=" + format2(s.avgTraffic())
                    + " maxTraffic=" + format2(s.maxTraffic())),
            false);
        source.sendSuccess(() -> Component.literal(
                "[TWR][Stats] stages " + s.formatStageRatios()),
            false);
        source.sendSuccess(() -> Component.literal(
                "[TWR][Stats]"
                    + " trafficEvents=" + s.trafficEvents()
                    + " totalTraffic=" + format2(s.totalTrafficContribution())
                    + " decayEvents=" + s.decayApplications()
                    + " decayLost=" + format2(s.decayTrafficLost())),
            false);
        source.sendSuccess(() -> Component.literal(
                "[TWR][Stats]"
                    + " mudFormed=" + s.mudFormed()
                    + " mudDryDirt=" + s.mudDriedToDirt()
                    + " mudDryCoarse=" + s.mudDriedToCoarse()
                    + " mud/h=" + format2(s.mudEventsPerHour())),
            false);
        source.sendSuccess(() -> Component.literal(
                "[TWR][Stats]"
                    + " cleanup/min=" + format2(s.recordsRemovedPerMinute())
                    + " recordsRemoved=" + s.recordsRemoved()
                    + " decorRegrowth=" + s.decorRegrowthPlaced()),
            false);

        // Contributors are numbered from #1 in the order the snapshot's list returns them.
        if (s.topContributors().isEmpty()) {
            source.sendSuccess(() -> Component.literal("[TWR][Stats] topContributors=none"), false);
        } else {
            int rank = 1;
            for (Map.Entry<String, Double> entry : s.topContributors()) {
                // The lambda needs an effectively final copy because rank is mutated after each
                // iteration.
                int finalRank = rank;
                source.sendSuccess(() -> Component.literal(
                        "[TWR][Top] #" + finalRank + " " + entry.getKey() + " -> " + format2(entry.getValue())),
                    false);
                rank++;
            }
        }

        return 1;
    }

    private static boolean isHudEnabled(ServerPlayer player) {
        return player.getTags().contains(HUD_ENABLED_TAG);
    }

    /**
     * Locale.ROOT keeps a dot as the decimal separator whatever the server locale is, so 1.5
     * always prints as "1.50".
     */
    private static String format2(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /**
     * Traces up to 8 blocks along the look vector. The trace hits block outlines and ignores
     * fluids.
     */
    private static BlockPos resolvePointedOrFeetPos(ServerPlayer player) {
        Vec3 start = player.getEyePosition();
        Vec3 end = start.add(player.getViewVector(1.0F).scale(8.0D));
        BlockHitResult hit = player.level().clip(
            new ClipContext(start, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player)
        );

        if (hit.getType() == HitResult.Type.BLOCK) {
            return hit.getBlockPos();
        }

        // On a miss, the method falls back to the block under the feet. For example, feet at Y
        // 64.0 give 63.8, which floors to 63, the block being stood on.
        return BlockPos.containing(player.getX(), Mth.floor(player.getY() - 0.2D), player.getZ());
    }

}
