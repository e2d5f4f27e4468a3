// Stand-in for Minecraft's BlockHitResult: a plain replacement written from this mod's calls, not the real code.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

/** A ray's first block, or a miss. */
public class BlockHitResult extends HitResult {
    private final Type type;
    private final BlockPos pos;

    public BlockHitResult(Type type, BlockPos pos) {
        this.type = type;
        this.pos = pos;
    }

    @Override
    public Type getType() {
        return type;
    }

    public BlockPos getBlockPos() {
        return pos;
    }
}
