// Stand-in for Minecraft's LootItemRandomChanceCondition: a plain replacement written from this mod's calls, not the real code.
package net.minecraft.world.level.storage.loot.predicates;

/** Passes with the given probability. */
public final class LootItemRandomChanceCondition {
    private LootItemRandomChanceCondition() {
    }

    public static LootItemCondition.Builder randomChance(float probability) {
        return () -> random -> random.nextFloat() < probability;
    }
}
