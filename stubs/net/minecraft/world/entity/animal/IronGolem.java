// Stand-in for Minecraft's IronGolem: a plain replacement written from this mod's calls, not the real code.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class IronGolem extends Mob {
    public IronGolem(EntityType<IronGolem> type, Level level) {
        super(type, level, 0.25D);
    }
}
