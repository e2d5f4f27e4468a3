/*
 * Converts an entity into the amount of traffic it contributes. Players always contribute a fixed
 * 1.0. forMob compares the mob's exact type against a long list of per-type weights, which it
 * reads from ModBalanceConfig.VALUES on every call. Unlisted types fall back by category: monsters
 * and creatures get a width-based weight times a configured multiplier, clamped to 0.3–2.2, and
 * ambient and water categories get flat configured weights. Any other category uses width alone.
 * Slimes and magma cubes go to the width rule before the category checks, so their weight follows
 * the current hitbox of each individual.
 */
package com.norvavel.worldremembers.util;

import com.norvavel.worldremembers.config.ModBalanceConfig;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;

/**
 * Centralizes mob traffic weighting.
 *
 * Players always count as 1.0 traffic. Specific mob types use configured weights;
 * all other mobs fall back to category-based or size-based defaults.
 */
public final class TrafficWeights {
    public static final double PLAYER = 1.0;

    /**
     * This equals the standard player hitbox width, so a mob exactly this wide scores 1.0 before
     * any multiplier.
     */
    public static final double MOB_SIZE_REFERENCE_WIDTH = 0.6;

    /**
     * These bounds keep the width ratio between 0.2 and 2.2 times the player weight, whatever the
     * mob's size.
     */
    public static final double MOB_SIZE_SCALE_MIN = 0.2;
    public static final double MOB_SIZE_SCALE_MAX = 2.2;

    private TrafficWeights() {
    }

    public static double forPlayer() {
        return PLAYER;
    }

    /**
     * Types are compared by identity from top to bottom, and the first match returns. Configured
     * per-type values are returned without clamping, so their range depends only on the config
     * definition.
     */
    public static double forMob(Mob mob) {
        EntityType<?> type = mob.getType();

        // VALUES is read on each call rather than stored, so the lookups use whatever values the
        // config holds when the method runs.
        ModBalanceConfig.Values cfg = ModBalanceConfig.VALUES;

        if (type == EntityType.CHICKEN) {
            return cfg.mobWeightChicken.get();
        }
        if (type == EntityType.RABBIT) {
            return cfg.mobWeightRabbit.get();
        }
        if (type == EntityType.PARROT) {
            return cfg.mobWeightParrot.get();
        }
        if (type == EntityType.CAT) {
            return cfg.mobWeightCat.get();
        }
        if (type == EntityType.OCELOT) {
            return cfg.mobWeightOcelot.get();
        }
        if (type == EntityType.FOX) {
            return cfg.mobWeightFox.get();
        }
        if (type == EntityType.WOLF) {
            return cfg.mobWeightWolf.get();
        }
        if (type == EntityType.ARMADILLO) {
            return cfg.mobWeightArmadillo.get();
        }
        if (type == EntityType.BEE) {
            return cfg.mobWeightBee.get();
        }
        if (type == EntityType.SHEEP) {
            return cfg.mobWeightSheep.get();
        }
        if (type == EntityType.GOAT) {
            return cfg.mobWeightGoat.get();
        }
        if (type == EntityType.PIG) {
            return cfg.mobWeightPig.get();
        }
        if (type == EntityType.COW) {
            return cfg.mobWeightCow.get();
        }
        if (type == EntityType.MOOSHROOM) {
            return cfg.mobWeightMooshroom.get();
        }
        if (type == EntityType.LLAMA) {
            return cfg.mobWeightLlama.get();
        }
        if (type == EntityType.TRADER_LLAMA) {
            return cfg.mobWeightTraderLlama.get();
        }
        if (type == EntityType.CAMEL) {
            return cfg.mobWeightCamel.get();
        }
        if (type == EntityType.HORSE) {
            return cfg.mobWeightHorse.get();
        }
        if (type == EntityType.DONKEY) {
            return cfg.mobWeightDonkey.get();
        }
        if (type == EntityType.MULE) {
            return cfg.mobWeightMule.get();
        }
        if (type == EntityType.SKELETON_HORSE) {
            return cfg.mobWeightSkeletonHorse.get();
        }
        if (type == EntityType.ZOMBIE_HORSE) {
            return cfg.mobWeightZombieHorse.get();
        }
        if (type == EntityType.PANDA) {
            return cfg.mobWeightPanda.get();
        }
        if (type == EntityType.POLAR_BEAR) {
            return cfg.mobWeightPolarBear.get();
        }
        if (type == EntityType.TURTLE) {
            return cfg.mobWeightTurtle.get();
        }
        if (type == EntityType.FROG) {
            return cfg.mobWeightFrog.get();
        }
        if (type == EntityType.SNIFFER) {
            return cfg.mobWeightSniffer.get();
        }

        if (type == EntityType.VILLAGER) {
            return cfg.mobWeightVillager.get();
        }
        if (type == EntityType.WANDERING_TRADER) {
            return cfg.mobWeightWanderingTrader.get();
        }
        if (type == EntityType.IRON_GOLEM) {
            return cfg.mobWeightIronGolem.get();
        }
        if (type == EntityType.SNOW_GOLEM) {
            return cfg.mobWeightSnowGolem.get();
        }

        if (type == EntityType.ZOMBIE) {
            return cfg.mobWeightZombie.get();
        }
        if (type == EntityType.HUSK) {
            return cfg.mobWeightHusk.get();
        }
        if (type == EntityType.DROWNED) {
            return cfg.mobWeightDrowned.get();
        }
        if (type == EntityType.ZOMBIE_VILLAGER) {
            return cfg.mobWeightZombieVillager.get();
        }
        if (type == EntityType.SKELETON) {
            return cfg.mobWeightSkeleton.get();
        }
        if (type == EntityType.STRAY) {
            return cfg.mobWeightStray.get();
        }
        if (type == EntityType.BOGGED) {
            return cfg.mobWeightBogged.get();
        }
        if (type == EntityType.CREEPER) {
            return cfg.mobWeightCreeper.get();
        }
        if (type == EntityType.SPIDER) {
            return cfg.mobWeightSpider.get();
        }
        if (type == EntityType.CAVE_SPIDER) {
            return cfg.mobWeightCaveSpider.get();
        }
        if (type == EntityType.ENDERMAN) {
            return cfg.mobWeightEnderman.get();
        }
        if (type == EntityType.WITCH) {
            return cfg.mobWeightWitch.get();
        }
        if (type == EntityType.PILLAGER) {
            return cfg.mobWeightPillager.get();
        }
        if (type == EntityType.VINDICATOR) {
            return cfg.mobWeightVindicator.get();
        }
        if (type == EntityType.EVOKER) {
            return cfg.mobWeightEvoker.get();
        }
        if (type == EntityType.ILLUSIONER) {
            return cfg.mobWeightIllusioner.get();
        }
        if (type == EntityType.RAVAGER) {
            return cfg.mobWeightRavager.get();
        }
        if (type == EntityType.VEX) {
            return cfg.mobWeightVex.get();
        }
        if (type == EntityType.ZOGLIN) {
            return cfg.mobWeightZoglin.get();
        }
        if (type == EntityType.HOGLIN) {
            return cfg.mobWeightHoglin.get();
        }
        if (type == EntityType.PIGLIN) {
            return cfg.mobWeightPiglin.get();
        }
        if (type == EntityType.PIGLIN_BRUTE) {
            return cfg.mobWeightPiglinBrute.get();
        }
        if (type == EntityType.ZOMBIFIED_PIGLIN) {
            return cfg.mobWeightZombifiedPiglin.get();
        }
        if (type == EntityType.WITHER_SKELETON) {
            return cfg.mobWeightWitherSkeleton.get();
        }
        if (type == EntityType.BLAZE) {
            return cfg.mobWeightBlaze.get();
        }
        if (type == EntityType.BREEZE) {
            return cfg.mobWeightBreeze.get();
        }
        // This check sits before the category checks. Without it these monsters would also get the
        // monster multiplier and its 0.3–2.2 clamp.
        if (type == EntityType.SLIME || type == EntityType.MAGMA_CUBE) {
            return sizeFallback(mob);
        }

        // The warden is checked after the slime branch, but since each branch compares a different
        // type, the order does not change any result.
        if (type == EntityType.WARDEN) {
            return cfg.mobWeightWarden.get();
        }

        // Example: a monster 0.9 wide has a scale of 1.5. A multiplier of 1.2 gives 1.8, while a
        // multiplier of 2.0 gives 3.0, which is clamped to 2.2. The 0.3 floor here is above the
        // 0.2 size floor, so a tiny monster or creature never scores below 0.3.
        MobCategory category = type.getCategory();
        if (category == MobCategory.MONSTER) {
            return Mth.clamp(sizeFallback(mob) * cfg.mobFallbackMonsterMultiplier.get(), 0.3D, 2.2D);
        }
        if (category == MobCategory.CREATURE) {
            return Mth.clamp(sizeFallback(mob) * cfg.mobFallbackCreatureMultiplier.get(), 0.3D, 2.2D);
        }
        // Ambient and water-ambient mobs get one flat configured weight, whatever their size.
        if (category == MobCategory.AMBIENT || category == MobCategory.WATER_AMBIENT) {
            return cfg.mobFallbackAmbientWeight.get();
        }
        // Water creatures and underground water creatures likewise share one flat configured
        // weight.
        if (category == MobCategory.WATER_CREATURE || category == MobCategory.UNDERGROUND_WATER_CREATURE) {
            return cfg.mobFallbackWaterWeight.get();
        }

        // Any remaining category gets the raw width scale, with no multiplier and only the 0.2–2.2
        // bounds.
        return sizeFallback(mob);
    }

    /**
     * Example: width 0.3 gives 0.5, width 0.1 gives about 0.167, which is raised to 0.2, and width
     * 2.0 gives about 3.33, which is lowered to 2.2.
     */
    private static double sizeFallback(Mob mob) {
    double w = mob.getBbWidth();
    double scale = w / MOB_SIZE_REFERENCE_WIDTH;

        scale = Mth.clamp(scale, MOB_SIZE_SCALE_MIN, MOB_SIZE_SCALE_MAX);
        // Multiplying by PLAYER keeps the result proportional to the player weight if that
        // constant changes.
        return PLAYER * scale;
    }
}
