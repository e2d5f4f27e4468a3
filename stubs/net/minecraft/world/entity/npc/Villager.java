// Stand-in for Minecraft's Villager: a plain replacement written from this mod's calls, not the real code.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Villager extends AgeableMob {
    public Villager(EntityType<Villager> type, Level level) {
        super(type, level, 0.5D);
    }
}
