// Stand-in for Minecraft's NumberProvider: a plain replacement written from this mod's calls, not the real code.
package net.minecraft.world.level.storage.loot.providers.number;

import net.minecraft.util.RandomSource;

@FunctionalInterface
public interface NumberProvider {
    int getInt(RandomSource random);
}
