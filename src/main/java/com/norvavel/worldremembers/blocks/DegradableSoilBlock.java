package com.norvavel.worldremembers.blocks;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * One wear stage of a soil family. TOP_ROT turns the top face so worn patches don't tile.
 */
public class DegradableSoilBlock extends Block {
    public static final EnumProperty<TopRotation> TOP_ROT = EnumProperty.create("top_rot", TopRotation.class);

    /**
     * The vanilla block is the one this stage wears from; the default state has the first rotation.
     */
    public DegradableSoilBlock(BlockBehaviour.Properties properties, Block vanillaBlock) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(TOP_ROT);
    }

    /** The four rotations of the top face. */
    public enum TopRotation implements StringRepresentable {
        R0, R90, R180, R270;

        /** Maps 0 to 3 onto the rotations in order. */
        public static TopRotation fromIndex(int index) {
            return values()[index];
        }

        @Override
        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
