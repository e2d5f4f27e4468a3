// Stand-in for Minecraft's ItemColor: a plain replacement written from this mod's calls, not the real code.
package net.minecraft.client.color.item;

import net.minecraft.world.item.ItemStack;

@FunctionalInterface
public interface ItemColor {
    int getColor(ItemStack stack, int tintIndex);
}
