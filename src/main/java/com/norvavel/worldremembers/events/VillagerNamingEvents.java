/*
 * Gives each villager a random first and last name as a hidden custom name and marks it with a
 * boolean in the entity's persistent data. Join-level, baby-spawn and finalize-spawn events all
 * call the same naming method, and that method does nothing once both the marker and a custom name
 * are present. Villager spawn egg uses go into a static map keyed by server level identity. A post
 * level tick handles each entry one tick later by naming every living villager near the recorded
 * position, then drops the entry, and drops the level's list once it is empty.
 */
package com.norvavel.worldremembers.events;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.BabyEntitySpawnEvent;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public final class VillagerNamingEvents {
    /**
     * Persistent-data key whose true value marks a villager named by ensureGeneratedName.
     */
    private static final String NAMED_TAG = "twr_named_fullname";

    /**
     * Package-visible so other classes in this package can use the same first names.
     */
    static final String[] FIRST_NAMES = {
            "Adrien", "Alban", "Amaury", "Armand", "Bastien", "Cedric", "Dorian", "Edgar",
            "Elias", "Fabien", "Gaspard", "Hector", "Isidore", "Jules", "Kylian", "Laurent",
            "Marius", "Nolan", "Oscar", "Paul", "Quentin", "Raphael", "Simon", "Theo",
            "Ulysse", "Victor", "Warren", "Xavier", "Yanis", "Zacharie",
            "Alice", "Beatrice", "Camille", "Diane", "Elise", "Fanny", "Gabrielle",
            "Helene", "Ines", "Jeanne", "Karine", "Lea", "Manon", "Nina", "Olivia",
            "Pauline", "Quitterie", "Romane", "Sarah", "Thea", "Uma", "Valentine",
            "Wendy", "Xena", "Yasmine", "Zoe"
    };

    private static final String[] LAST_NAMES = {
            "Artois", "Barbier", "Beaumont", "Bernard", "Blanchard", "Boucher", "Caron",
            "Chevalier", "Clerc", "Colin", "Delaunay", "Delorme", "Dubois", "Dumont",
            "Dupont", "Faure", "Fournier", "Garnier", "Gautier", "Girard", "Guillot",
            "Henry", "Lacroix", "Lefevre", "Legrand", "Leroux", "Lombard", "Marchand",
            "Marin", "Martel", "Mercier", "Meunier", "Meyer", "Monnier", "Moreau",
            "Olivier", "Perrin", "Picard", "Renaud", "Renard", "Robin", "Rousseau",
            "Roy", "Schmitt", "Texier", "Thibault", "Vaillant", "Verdier", "Vidal", "Wagner"
    };

        // Utilisations d'oeufs de villageois a traiter au tick suivant, une fois le villageois apparu
        private static final Map<ServerLevel, List<PendingVillagerEggUse>> PENDING_EGG_USES = new IdentityHashMap<>();

        private VillagerNamingEvents() {
        }

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // Client-side joins are ignored so names are only set on the server.
        if (!(event.getLevel() instanceof ServerLevel)) {
            return;
        }

        if (event.getEntity() instanceof Villager villager) {
            ensureGeneratedName(villager);
        }
    }

    /**
     * Several hooks may fire for the same villager; the marker check in ensureGeneratedName keeps
     * later calls from drawing a new name.
     */
    @SubscribeEvent
    public static void onBabyVillagerSpawn(BabyEntitySpawnEvent event) {
        if (event.getChild() instanceof Villager villager) {
            ensureGeneratedName(villager);
        }
    }

    @SubscribeEvent
    public static void onVillagerFinalizeSpawn(FinalizeSpawnEvent event) {
        if (event.getEntity() instanceof Villager villager) {
            ensureGeneratedName(villager);
        }
    }

        /**
         * Block and entity interactions both go through trackVillagerEggUse, which filters on the
         * held item.
         */
        @SubscribeEvent
        public static void onVillagerEggUseOnBlock(PlayerInteractEvent.RightClickBlock event) {
                trackVillagerEggUse(event.getLevel(), event.getItemStack(), event.getPos());
        }

        @SubscribeEvent
        public static void onVillagerEggUseOnEntity(PlayerInteractEvent.EntityInteract event) {
                trackVillagerEggUse(event.getLevel(), event.getItemStack(), event.getPos());
        }

        @SubscribeEvent
        public static void onLevelTick(LevelTickEvent.Post event) {
                if (!(event.getLevel() instanceof ServerLevel level)) {
                        return;
                }

                List<PendingVillagerEggUse> pending = PENDING_EGG_USES.get(level);
                if (pending == null || pending.isEmpty()) {
                        return;
                }

                long now = level.getGameTime();
                Iterator<PendingVillagerEggUse> it = pending.iterator();
                while (it.hasNext()) {
                        PendingVillagerEggUse use = it.next();
                        // Entries that are not yet due stay in the list for a later tick.
                        if (now < use.resolveAtTick()) {
                                continue;
                        }

                        // Covers 3 blocks on X and Z and 2 on Y past the recorded block, so any
                        // villager there is handled, not only the one from the egg.
                        AABB area = new AABB(use.center()).inflate(3.0D, 2.0D, 3.0D);
                        for (Villager villager : level.getEntitiesOfClass(Villager.class, area, LivingEntity::isAlive)) {
                                ensureGeneratedName(villager);
                        }

                        // Each due entry is removed whether or not a villager was found, so it is
                        // handled once.
                        it.remove();
                }

                // Removing the empty list keeps the map from holding levels with nothing to
                // handle.
                if (pending.isEmpty()) {
                        PENDING_EGG_USES.remove(level);
                }
        }

    /**
     * Picks one entry of FIRST_NAMES with equal chance using the given random source.
     */
    public static String randomFirstName(RandomSource random) {
        return FIRST_NAMES[random.nextInt(FIRST_NAMES.length)];
    }

        private static void trackVillagerEggUse(Level level, ItemStack stack, BlockPos pos) {
                if (!(level instanceof ServerLevel serverLevel)) {
                        return;
                }

                if (!stack.is(Items.VILLAGER_SPAWN_EGG)) {
                        return;
                }

                // Handled from the next tick on, once the spawned villager has appeared.
                long resolveAt = serverLevel.getGameTime() + 1L;
                // The position is made immutable so the stored entry cannot change through a
                // mutable position passed by the event.
                PENDING_EGG_USES.computeIfAbsent(serverLevel, k -> new ArrayList<>()).add(new PendingVillagerEggUse(pos.immutable(), resolveAt));
        }

        /**
         * Returns early only when the marker and a custom name are both present, so a villager
         * whose custom name was removed, or one with a custom name but no marker, gets a new
         * generated name.
         */
        public static void ensureGeneratedName(Villager villager) {
        CompoundTag data = villager.getPersistentData();
        boolean alreadyNamedByMod = data.getBoolean(NAMED_TAG);
        if (alreadyNamedByMod && villager.hasCustomName()) {
            return;
        }

        RandomSource random = villager.getRandom();
        String firstName = randomFirstName(random);
        String lastName = LAST_NAMES[random.nextInt(LAST_NAMES.length)];
        villager.setCustomName(Component.literal(firstName + " " + lastName));
        // The name is set but not shown above the villager at all times.
        villager.setCustomNameVisible(false);
        data.putBoolean(NAMED_TAG, true);
    }

        /**
         * A recorded egg use: the block position to search around and the game tick from which it
         * is handled.
         */
        private record PendingVillagerEggUse(BlockPos center, long resolveAtTick) {
        }

}
