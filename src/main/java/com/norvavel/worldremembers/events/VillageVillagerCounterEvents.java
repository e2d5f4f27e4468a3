/*
 * Handles a creative-mode player sneaking and right-clicking a bell with the main hand, provided
 * the player stands within a configured horizontal distance of it. It then surveys a configured
 * box around the bell. Village dirt paths on the surface inside that box are swapped for garden
 * paths, and living villagers and iron golems inside it are given generated names and counted. The
 * counted villagers, together with a larger box, are highlighted with a glow effect. The villager
 * count also updates and reads per-bell saved data, which yields a village status key and a number
 * of whole days without villagers. The results go back to the player as chat messages, ending with
 * the formatted name lists.
 */
package com.norvavel.worldremembers.events;

import com.norvavel.worldremembers.config.ModBalanceConfig;
import com.norvavel.worldremembers.data.GroundMemorySavedData;
import com.norvavel.worldremembers.data.VillageStatusSavedData;
import com.norvavel.worldremembers.init.ModBlocks;
import com.norvavel.worldremembers.service.GroundMemoryService;

import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public final class VillageVillagerCounterEvents {
    /**
     * One Minecraft day in game ticks, used to turn elapsed ticks into whole days.
     */
    private static final long TICKS_PER_MC_DAY = 24000L;
    /** Duree du surlignage des villageois et golems autour de la cloche, en ticks (30 s). */
    private static final int VILLAGE_INFO_GLOW_DURATION_TICKS = 600;

    private VillageVillagerCounterEvents() {
    }

    @SubscribeEvent
    public static void onSneakRightClickBell(PlayerInteractEvent.RightClickBlock event) {
        if (event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }

        // Only the server side goes on, since the scan, block edits and saved data need a
        // ServerLevel.
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // Reserve aux joueurs en mode creatif qui s'accroupissent
        if (!player.isShiftKeyDown() || !player.isCreative()) {
            return;
        }

        BlockPos bell = event.getPos();

        if (!level.getBlockState(bell).is(Blocks.BELL)) {
            return;
        }

        // The distance check uses only X and Z and compares squared values, so no square root is
        // needed; the casts to long keep the products from overflowing int.
        BlockPos playerFeet = player.blockPosition();
        int maxHorizontal = ModBalanceConfig.VALUES.villageCommandMaxDistanceFromBell.get();
        long maxSq = (long) maxHorizontal * maxHorizontal;
        long dx = (long) playerFeet.getX() - bell.getX();
        long dz = (long) playerFeet.getZ() - bell.getZ();
        long horizDistSq = dx * dx + dz * dz;

        // Example: with a limit of 32 and the player 20 and 25 blocks away on X and Z, 400 + 625 =
        // 1025 exceeds 1024, so the command is refused.
        if (horizDistSq > maxSq) {
            player.sendSystemMessage(Component.translatable("message.theworldremembers.village.out_of_range", maxHorizontal));
            return;
        }

        int radius = ModBalanceConfig.VALUES.villageScanCommandDefaultRadius.get();
        AABB scanBox = buildBoxAroundBell(bell, radius, ModBalanceConfig.VALUES.villageScanVerticalHalfHeight.get());
                // Paths are replaced before any entity is looked up, and this is the only step
                // that changes blocks.
                int replacedPaths = replaceVillageVanillaPathsInScan(level, scanBox);
        // The glow box is never narrower horizontally than the scan box, although its vertical
        // half height comes from its own setting.
        int glowH = Math.max(radius, ModBalanceConfig.VALUES.villageCommandGlowHorizontalRadius.get());
        int glowY = ModBalanceConfig.VALUES.villageCommandGlowVerticalHalfHeight.get();
        AABB glowBox = buildBoxAroundBell(bell, glowH, glowY);
        List<Villager> villagersInScan = entities(level, Villager.class, scanBox);
        List<IronGolem> golemsInScan = entities(level, IronGolem.class, scanBox);

        // Names are made sure of before namesOf reads them, so the listed names include any
        // generated just now.
        for (Villager villager : villagersInScan) {
            VillagerNamingEvents.ensureGeneratedName(villager);
        }
        for (IronGolem golem : golemsInScan) {
            GolemNamingEvents.ensureGeneratedName(golem);
        }

                highlightEntities(entities(level, Villager.class, glowBox), VILLAGE_INFO_GLOW_DURATION_TICKS);
                highlightEntities(entities(level, IronGolem.class, glowBox), VILLAGE_INFO_GLOW_DURATION_TICKS);

        int villagers = villagersInScan.size();
        int golems = golemsInScan.size();
        List<String> villagerNames = namesOf(villagersInScan, villager -> villager.getName().getString());
        List<String> golemNames = namesOf(golemsInScan, golem -> golem.getName().getString());

        // This call also writes to saved data: a non-zero count records the bell as seen with
        // villagers at the current game time.
        VillageStatusSnapshot status = resolveVillageStatus(level, bell, villagers);

        player.sendSystemMessage(Component.translatable(
                "message.theworldremembers.village.summary",
                villagers,
                golems
        ));
        player.sendSystemMessage(Component.translatable(
                "message.theworldremembers.village.status",
                Component.translatable(status.translationKey())
        ));

        if (replacedPaths > 0) {
            player.sendSystemMessage(Component.literal("Chemins eternels remplaces : " + replacedPaths));
        }

        // Fewer than one full day of absence truncates to 0, so this message is skipped.
        if (status.daysAbandoned() > 0L) {
            player.sendSystemMessage(Component.translatable(
                    "message.theworldremembers.village.days_abandoned",
                    status.daysAbandoned()
            ));
        }

        player.sendSystemMessage(Component.translatable(
                "message.theworldremembers.village.villager_names",
                formatNames(villagerNames)
        ));
        player.sendSystemMessage(Component.translatable(
                "message.theworldremembers.village.golem_names",
                formatNames(golemNames)
        ));
    }

    /**
     * Returns a status by size band when villagers are present, otherwise abandoned or ruin based
     * on whole days since the last recorded sighting at this bell.
     */
    private static VillageStatusSnapshot resolveVillageStatus(ServerLevel level, BlockPos bell, int villagers) {
        long now = level.getGameTime();
        VillageStatusSavedData data = VillageStatusSavedData.get(level);

        if (villagers > 0) {
            data.setLastVillagerSeen(bell, now);
            return new VillageStatusSnapshot(statusKeyForVillagerCount(villagers), 0L);
        }

        long lastSeen = data.getLastVillagerSeen(bell, now);
        // Clamped at zero so a stored time later than now cannot give negative days; example: now
        // 120000 and last seen 48000 give 72000 ticks, so 3 days, which counts as ruin when the
        // configured threshold is 3 or less.
        long absentTicks = Math.max(0L, now - lastSeen);
        long absentDays = absentTicks / TICKS_PER_MC_DAY;
        int ruinAfterDays = ModBalanceConfig.VALUES.villageRuinAfterDays.get();

        if (absentDays >= ruinAfterDays) {
            return new VillageStatusSnapshot("village_status.theworldremembers.ruin", absentDays);
        }

        return new VillageStatusSnapshot("village_status.theworldremembers.abandoned", absentDays);
    }

    /**
     * Upper bounds are inclusive; example: 7 villagers fall past the 5 limit and within 10, giving
     * active, and anything above 30 is flourishing.
     */
    private static String statusKeyForVillagerCount(int villagers) {
        if (villagers <= 0) {
            return "village_status.theworldremembers.abandoned";
        }
        if (villagers <= 2) {
            return "village_status.theworldremembers.decline";
        }
        if (villagers <= 5) {
            return "village_status.theworldremembers.small";
        }
        if (villagers <= 10) {
            return "village_status.theworldremembers.active";
        }
        if (villagers <= 18) {
            return "village_status.theworldremembers.prosperous";
        }
        if (villagers <= 30) {
            return "village_status.theworldremembers.large";
        }
        return "village_status.theworldremembers.flourishing";
    }

    private static AABB buildBoxAroundBell(BlockPos bell, int horizontalRadius, int verticalHalfHeight) {
        // A box built from one block spans that block's unit cube, so inflating by r reaches r
        // blocks past the bell on each side.
        return new AABB(bell).inflate(horizontalRadius, verticalHalfHeight, horizontalRadius);
    }

        /**
         * Checks only the topmost block of each column in the box and returns how many dirt paths
         * it turned into garden paths.
         */
        private static int replaceVillageVanillaPathsInScan(ServerLevel level, AABB scanBox) {
                int minX = (int) Math.floor(scanBox.minX);
                // The box edge is one past the last covered block, so ceil minus one gives the
                // last block; example: bell at x 100 with radius 16 gives columns 84 to 116.
                int maxX = (int) Math.ceil(scanBox.maxX) - 1;
                int minZ = (int) Math.floor(scanBox.minZ);
                int maxZ = (int) Math.ceil(scanBox.maxZ) - 1;
                int minY = (int) Math.floor(scanBox.minY);
                int maxY = (int) Math.ceil(scanBox.maxY) - 1;

                int replaced = 0;
                GroundMemorySavedData data = GroundMemorySavedData.get(level);
                BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

                for (int x = minX; x <= maxX; x++) {
                        for (int z = minZ; z <= maxZ; z++) {
                                // The WORLD_SURFACE height is one above the highest non-air block,
                                // so subtracting one points at that block; a path with any other
                                // block above it is not reached.
                                int y = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) - 1;
                                if (y < minY || y > maxY) {
                                        continue;
                                }

                                // One mutable position is reused for each column to avoid
                                // allocating a BlockPos per column.
                                pos.set(x, y, z);
                                if (!level.isVillage(pos)) {
                                        continue;
                                }

                                if (!level.getBlockState(pos).is(Blocks.DIRT_PATH)) {
                                        continue;
                                }

                                // UPDATE_ALL triggers neighbour updates and also sends the change to
                                // clients.
                                level.setBlock(pos, ModBlocks.GARDEN_PATH.get().defaultBlockState(), Block.UPDATE_ALL);
                                // The state is read back after setBlock, so the record is seeded
                                // with the garden path state, not the old dirt path.
                                GroundMemoryService.ensureSeededRecordForExistingGround(level, data, pos, level.getBlockState(pos));
                                replaced++;
                        }
                }

                return replaced;
        }

    private static <T extends LivingEntity> List<T> entities(ServerLevel level, Class<T> type, AABB aabb) {
        // The isAlive filter keeps dying or removed entities out of counts, names and
        // highlighting.
        return level.getEntitiesOfClass(type, aabb, LivingEntity::isAlive);
    }

    private static <T extends LivingEntity> void highlightEntities(Collection<T> entities, int durationTicks) {
        for (T entity : entities) {
            // Glowing at amplifier 0 without ambient particles, with the effect icon shown;
            // applying it again to a glowing entity renews the effect.
            entity.addEffect(new MobEffectInstance(
                    MobEffects.GLOWING,
                    durationTicks,
                    0,
                    false,
                    false,
                    true
            ));
        }
    }

    private static <T> List<String> namesOf(Collection<T> entities, Function<T, String> mapper) {
        // Keeps the order of the entity lookup; the returned list cannot be modified.
        return entities.stream().map(mapper).toList();
    }

    private static String formatNames(List<String> names) {
        // An empty list is shown as a dash so the message still has a value.
        if (names.isEmpty()) {
            return "-";
        }
        return String.join(", ", names);
    }

    /**
     * Days stay 0 whenever villagers were counted.
     */
    private record VillageStatusSnapshot(String translationKey, long daysAbandoned) {
    }
}
