// Stand-in for Minecraft's AgeableMob: a plain replacement written from this mod's calls, not the real code.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** A mob that can be born as a baby. */
public abstract class AgeableMob extends Mob {
    private boolean baby;

    protected AgeableMob(EntityType<?> type, Level level, double movementSpeed) {
        super(type, level, movementSpeed);
    }

    public boolean isBaby() {
        return baby;
    }

    public void setBaby(boolean baby) {
        this.baby = baby;
    }
}
