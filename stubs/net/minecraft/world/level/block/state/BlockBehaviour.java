// Stand-in for Minecraft's BlockBehaviour: a plain replacement written from this mod's calls, not the real code.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

/** Holds a block's behaviour properties. */
public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public Properties properties() {
        return properties;
    }

    /** What a block is made of, as far as the world needs: air, liquid, replaceable, solid. */
    public static class Properties {
        private boolean air;
        private boolean liquid;
        private boolean replaceable;
        private boolean solid = true;

        public static Properties of() {
            return new Properties();
        }

        public static Properties ofFullCopy(Block block) {
            Properties from = block.properties();
            Properties copy = new Properties();
            copy.air = from.air;
            copy.liquid = from.liquid;
            copy.replaceable = from.replaceable;
            copy.solid = from.solid;
            return copy;
        }

        public Properties air() {
            this.air = true;
            return replaceable().noCollission();
        }

        public Properties liquid() {
            this.liquid = true;
            return replaceable().noCollission();
        }

        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }

        public Properties noCollission() {
            this.solid = false;
            return this;
        }

        public boolean isAir() {
            return air;
        }

        public boolean isLiquid() {
            return liquid;
        }

        public boolean isReplaceable() {
            return replaceable;
        }

        /** Entities stand on solid blocks. */
        public boolean isSolid() {
            return solid;
        }
    }
}
