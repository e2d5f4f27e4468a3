// Stand-in for Minecraft's ServerPlayer: a plain replacement written from this mod's calls, not the real code.
package net.minecraft.server.level;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

/** The player on the server; what its client would show is handed to a line sink. */
public class ServerPlayer extends Player {
    private final Consumer<String> screen;

    public ServerPlayer(ServerLevel level, Consumer<String> screen) {
        super(EntityType.PLAYER, level);
        this.screen = screen;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level;
    }

    public void sendSystemMessage(Component message) {
        screen.accept("[chat] " + message.getString());
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        screen.accept((actionBar ? "[action bar] " : "[chat] ") + message.getString());
    }
}
