// Stand-in for NeoForge's RegisterClientExtensionsEvent: a plain replacement written from this mod's calls, not the real code.
package net.neoforged.neoforge.client.extensions.common;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.Event;

/** Fired on the mod bus; a block may get client extensions once only. */
public class RegisterClientExtensionsEvent extends Event {
    private final Map<Block, IClientBlockExtensions> blocks = new HashMap<>();

    public void registerBlock(IClientBlockExtensions extensions, Block... targets) {
        for (Block block : targets) {
            if (blocks.putIfAbsent(block, extensions) != null) {
                throw new IllegalStateException("Client extensions for " + block + " are already registered");
            }
        }
    }

    public IClientBlockExtensions of(Block block) {
        return blocks.getOrDefault(block, IClientBlockExtensions.DEFAULT);
    }
}
