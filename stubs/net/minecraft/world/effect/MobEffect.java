// Stand-in for Minecraft's MobEffect: a plain replacement written from this mod's calls, not the real code.
package net.minecraft.world.effect;

public record MobEffect(String name) {
}
