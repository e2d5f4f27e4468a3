// Stand-in for Minecraft's InteractionHand: a plain replacement written from this mod's calls, not the real code.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
