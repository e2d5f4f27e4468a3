// Stand-in for Minecraft's MobEffects: a plain replacement written from this mod's calls, not the real code.
package net.minecraft.world.effect;

public final class MobEffects {
    public static final MobEffect GLOWING = new MobEffect("glowing");

    private MobEffects() {
    }
}
