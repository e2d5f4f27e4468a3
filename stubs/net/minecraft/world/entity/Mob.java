// Stand-in for Minecraft's Mob: a plain replacement written from this mod's calls, not the real code.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    protected Mob(EntityType<?> type, Level level, double movementSpeed) {
        super(type, level, movementSpeed);
    }
}
