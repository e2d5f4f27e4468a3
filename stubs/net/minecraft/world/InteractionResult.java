// Stand-in for Minecraft's InteractionResult: a plain replacement written from this mod's calls, not the real code.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, PASS, FAIL
}
