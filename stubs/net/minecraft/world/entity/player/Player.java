// Stand-in for Minecraft's Player: a plain replacement written from this mod's calls, not the real code.
package net.minecraft.world.entity.player;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A player with a game mode and an item in the main hand. */
public abstract class Player extends LivingEntity {
    private boolean creative;
    private ItemStack mainHandItem = ItemStack.EMPTY;

    protected Player(EntityType<?> type, Level level) {
        super(type, level, 0.1D);
    }

    public boolean isCreative() {
        return creative;
    }

    public void setCreative(boolean creative) {
        this.creative = creative;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? mainHandItem : ItemStack.EMPTY;
    }

    public void setItemInHand(ItemStack stack) {
        this.mainHandItem = stack;
    }
}
