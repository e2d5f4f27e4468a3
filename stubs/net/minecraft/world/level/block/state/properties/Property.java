// Stand-in for Minecraft's Property: a plain replacement written from this mod's calls, not the real code.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

/** A named block-state property with its possible values, the first being the default. */
public abstract class Property<T extends Comparable<T>> {
    private final String name;

    protected Property(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract List<T> getPossibleValues();
}
