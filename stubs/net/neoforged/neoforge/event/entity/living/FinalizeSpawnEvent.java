// Stand-in for NeoForge's FinalizeSpawnEvent: a plain replacement written from this mod's calls, not the real code.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.neoforged.neoforge.event.entity.EntityEvent;

/** Fired when a mob finishes spawning, before it joins the level. */
public class FinalizeSpawnEvent extends EntityEvent {
    private final ServerLevel level;

    public FinalizeSpawnEvent(Mob mob, ServerLevel level) {
        super(mob);
        this.level = level;
    }

    @Override
    public Mob getEntity() {
        return (Mob) super.getEntity();
    }

    public ServerLevel getLevel() {
        return level;
    }
}
