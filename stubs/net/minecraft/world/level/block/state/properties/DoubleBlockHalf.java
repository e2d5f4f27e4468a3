// Stand-in for Minecraft's DoubleBlockHalf: a plain replacement written from this mod's calls, not the real code.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.util.StringRepresentable;

public enum DoubleBlockHalf implements StringRepresentable {
    UPPER, LOWER;

    @Override
    public String getSerializedName() {
        return name().toLowerCase();
    }
}
