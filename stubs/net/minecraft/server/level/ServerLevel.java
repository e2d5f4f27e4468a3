// Stand-in for Minecraft's ServerLevel: a plain replacement written from this mod's calls, not the real code.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** The server's level: saved data in the world folder, village areas, spawning and the tick loop. */
public class ServerLevel extends Level {
    private final DimensionDataStorage dataStorage;
    private final List<AABB> villageAreas = new ArrayList<>();

    public ServerLevel(Path worldFolder) {
        this.dataStorage = new DimensionDataStorage(worldFolder.resolve("data"), new HolderLookup.Provider() { });
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public void addVillageArea(AABB area) {
        villageAreas.add(area);
    }

    /** True inside a village area. */
    public boolean isVillage(BlockPos pos) {
        return villageAreas.stream().anyMatch(a -> a.contains(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D));
    }

    public boolean addFreshEntity(Entity entity) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) {
            return false;
        }
        entities.add(entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        entity.discard();
        entities.remove(entity);
        NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
    }

    /** Creates the mob standing at the position, finishes its spawn, then adds it to the level. */
    public <T extends Mob> T spawn(EntityType<T> type, double x, double y, double z) {
        T mob = type.create(this);
        mob.setPos(x, y, z);
        mob.setOnGround(true);
        NeoForge.EVENT_BUS.post(new FinalizeSpawnEvent(mob, this));
        addFreshEntity(mob);
        return mob;
    }

    /** One game tick: time, every entity (players too) with its tick events, then the level's. */
    public void tick() {
        advanceGameTime();
        for (Entity entity : List.copyOf(entities)) {
            entity.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
            if (entity instanceof ServerPlayer player) {
                NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
            }
        }
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(this));
    }
}
