/*
 * Registers a /twr command with two read-only subcommands. stats prints a ground-memory summary
 * for the source's level: tracked block count, average and maximum traffic to two decimals, then
 * stage ratios. here resolves the managed ground block under the calling player with the same
 * reach of 3 used for mob traffic. It then prints that block's name, stored traffic and position.
 * Each handler returns 1 on success and 0 after sending a failure message.
 */
package com.norvavel.worldremembers.events;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.norvavel.worldremembers.data.FootTrafficRecord;
import com.norvavel.worldremembers.data.GroundMemorySavedData;
import com.norvavel.worldremembers.service.GroundMemoryService;
import com.norvavel.worldremembers.service.GroundMemoryStatsService;

import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public final class TwrCommandsEvents {
    private TwrCommandsEvents() {
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Permission level 0 is the lowest, so players without operator rights can run both
        // subcommands.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("twr")
                .requires(source -> source.hasPermission(0));

        root.then(Commands.literal("stats").executes(ctx -> showStats(ctx.getSource())));
        root.then(Commands.literal("here").executes(ctx -> showHere(ctx.getSource())));

        event.getDispatcher().register(root);
    }

    private static int showStats(CommandSourceStack source) {
        if (!(source.getLevel() instanceof ServerLevel level)) {
            source.sendFailure(Component.literal("This command requires a server level."));
            return 0;
        }

        GroundMemoryStatsService.Snapshot s = GroundMemoryStatsService.snapshot(level, GroundMemorySavedData.get(level));
        // Passing false keeps the reply with the caller instead of also broadcasting it to
        // operators.
        source.sendSuccess(() -> Component.literal(
                "[TWR] tracked=" + s.trackedBlocks()
                        + " avgTraffic=" + format2(s.avgTraffic())
                        + " maxTraffic=" + format2(s.maxTraffic())
        ), false);
        source.sendSuccess(() -> Component.literal("[TWR] " + s.formatStageRatios()), false);
        return 1;
    }

    private static int showHere(CommandSourceStack source) {
        ServerPlayer player = source.getPlayer();
        if (player == null || !(player.level() instanceof ServerLevel level)) {
            source.sendFailure(Component.literal("This command can only be used by a player."));
            return 0;
        }

        // below() moves from the block the player occupies down to the block being stood on.
        BlockPos feet = player.blockPosition().below();
        BlockPos managed = GroundMemoryService.resolveManagedGroundPos(level, feet, 3);
        if (managed == null) {
            source.sendFailure(Component.literal("[TWR] No managed ground under your feet."));
            return 0;
        }

        FootTrafficRecord record = GroundMemorySavedData.get(level).get(managed);
        // A managed block with no stored record reports traffic 0.
        int traffic = record == null ? 0 : record.traffic();
        source.sendSuccess(() -> Component.literal(
                "[TWR] block=" + level.getBlockState(managed).getBlock().getName().getString()
                        + " traffic=" + traffic
                        + " pos=" + managed.getX() + "," + managed.getY() + "," + managed.getZ()
        ), false);
        return 1;
    }

    private static String format2(double value) {
        // Locale.ROOT makes the decimal separator a dot whatever the server's locale; for example,
        // 3.14159 prints as 3.14 and 7 as 7.00.
        return String.format(Locale.ROOT, "%.2f", value);
    }
}
