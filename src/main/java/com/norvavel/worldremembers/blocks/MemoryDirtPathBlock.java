/*
 * Dirt path block type that keeps all behaviour of the vanilla dirt path unchanged.
 */
package com.norvavel.worldremembers.blocks;

import net.minecraft.world.level.block.DirtPathBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class MemoryDirtPathBlock extends DirtPathBlock {
    public MemoryDirtPathBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
