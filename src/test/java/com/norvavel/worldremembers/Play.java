package com.norvavel.worldremembers;

import example.ExampleServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** The example server in a game folder, keeping what it prints; tests play it by its typed lines. */
final class Play {
    final List<String> printed = new ArrayList<>();
    final ExampleServer server;

    private Play(Path gameFolder) throws Exception {
        this.server = ExampleServer.start(gameFolder, printed::add);
    }

    /** Starts with this common config (TOML text, may be empty). */
    static Play start(Path gameFolder, String config) throws Exception {
        Files.createDirectories(gameFolder.resolve("config"));
        Files.writeString(gameFolder.resolve("config/theworldremembers-common.toml"), config);
        return new Play(gameFolder);
    }

    /** Plays the lines and returns what they printed. */
    List<String> run(String... lines) {
        int from = printed.size();
        for (String line : lines) {
            server.handle(line);
        }
        return List.copyOf(printed.subList(from, printed.size()));
    }

    BlockState block(int x, int y, int z) {
        return server.level().getBlockState(new BlockPos(x, y, z));
    }
}
