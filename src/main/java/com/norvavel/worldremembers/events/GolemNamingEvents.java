/*
 * Gives iron golems a random first name from the villager name picker. The check runs both when a
 * golem joins a server level and when its spawn is finalized. A persistent-data flag marks golems
 * this code has named. The name is replaced whenever the flag or the custom name is missing, so a
 * golem whose custom name was cleared gets a new one.
 */
package com.norvavel.worldremembers.events;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.animal.IronGolem;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;

public final class GolemNamingEvents {
    private static final String NAMED_TAG = "twr_named_protector";

    private GolemNamingEvents() {
    }

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel)) {
            return;
        }
        if (!(event.getEntity() instanceof IronGolem golem)) {
            return;
        }
        ensureGeneratedName(golem);
    }

    @SubscribeEvent
    public static void onGolemFinalizeSpawn(FinalizeSpawnEvent event) {
        if (!(event.getEntity() instanceof IronGolem golem)) {
            return;
        }
        ensureGeneratedName(golem);
    }

    public static void ensureGeneratedName(IronGolem golem) {
        var data = golem.getPersistentData();
        boolean alreadyNamedByMod = data.getBoolean(NAMED_TAG);
        if (alreadyNamedByMod && golem.hasCustomName()) {
            return;
        }

        RandomSource random = golem.getRandom();
        String firstName = VillagerNamingEvents.randomFirstName(random);

        golem.setCustomName(Component.literal(firstName));
        // The name is stored but not kept on permanent display, so it shows only when the golem is
        // looked at directly.
        golem.setCustomNameVisible(false);
        data.putBoolean(NAMED_TAG, true);
    }
}
