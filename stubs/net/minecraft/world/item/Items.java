// Stand-in for Minecraft's Items: a plain replacement written from this mod's calls, not the real code.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

public final class Items {
    public static final Item AIR = BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace("air"), new Item(new Item.Properties()));
    public static final Item VILLAGER_SPAWN_EGG = BuiltInRegistries.ITEM.register(
            ResourceLocation.withDefaultNamespace("villager_spawn_egg"), new SpawnEggItem(EntityType.VILLAGER, new Item.Properties()));

    private Items() {
    }
}
