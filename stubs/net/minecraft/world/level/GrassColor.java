// Stand-in for Minecraft's GrassColor: a plain replacement written from this mod's calls, not the real code.
package net.minecraft.world.level;

public final class GrassColor {
    private GrassColor() {
    }

    /** The grass colour shown where no world is at hand, such as on items. */
    public static int getDefaultColor() {
        return 0x5FA83A;
    }
}
