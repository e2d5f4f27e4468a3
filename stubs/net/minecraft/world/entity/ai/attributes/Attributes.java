// Stand-in for Minecraft's Attributes: a plain replacement written from this mod's calls, not the real code.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    public static final Attribute MOVEMENT_SPEED = new Attribute("movement_speed", 0.1D);

    private Attributes() {
    }
}
