// Stand-in for Minecraft's Cow: a plain replacement written from this mod's calls, not the real code.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Cow extends AgeableMob {
    public Cow(EntityType<Cow> type, Level level) {
        super(type, level, 0.2D);
    }
}
