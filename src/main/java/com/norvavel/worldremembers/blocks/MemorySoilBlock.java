/*
 * A plain block subclass that adds no behavior; everything comes from the properties passed in.
 */
package com.norvavel.worldremembers.blocks;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class MemorySoilBlock extends Block {
    public MemorySoilBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
