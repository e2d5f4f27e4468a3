// Stand-in for Minecraft's EntityType: a plain replacement written from this mod's calls, not the real code.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.Level;

/** A kind of entity: its registry id and how to make one. */
public final class EntityType<T extends Entity> {
    /**
     * create on this type throws a NullPointerException, while Minecraft's player type returns
     * null.
     */
    public static final EntityType<ServerPlayer> PLAYER = register("player", null);
    public static final EntityType<Villager> VILLAGER = register("villager", Villager::new);
    public static final EntityType<IronGolem> IRON_GOLEM = register("iron_golem", IronGolem::new);
    public static final EntityType<Cow> COW = register("cow", Cow::new);

    private final BiFunction<EntityType<T>, Level, T> factory;

    private EntityType(BiFunction<EntityType<T>, Level, T> factory) {
        this.factory = factory;
    }

    private static <T extends Entity> EntityType<T> register(String name, BiFunction<EntityType<T>, Level, T> factory) {
        EntityType<T> type = new EntityType<>(factory);
        BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.withDefaultNamespace(name), type);
        return type;
    }

    public T create(Level level) {
        return factory.apply(this, level);
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(this));
    }
}
