// Stand-in for NeoForge's mod loading: a plain replacement written from what this mod needs, not the real code.
package net.neoforged.fml;

import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.LootTableLoadEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Does the loader's part: finds each mod by its META-INF/neoforge.mods.toml, scans its classes for
 * the @Mod class and the @EventBusSubscriber classes, builds its mod bus, constructs it, fires
 * registration, reads its config, fires the client registrations (on the client), then loads the
 * loot tables and registers the commands on a fresh game bus.
 */
public final class ModLoader {
    /** The loot tables the game has by id; each is handed to LootTableLoadEvent when it loads. */
    public static final List<ResourceLocation> LOOT_TABLES = List.of(
            ResourceLocation.withDefaultNamespace("blocks/short_grass"),
            ResourceLocation.withDefaultNamespace("blocks/tall_grass"));
    /** Classes of the host stand-in, compiled beside the mod; a real mod jar holds none. */
    private static final List<String> HOST_PACKAGES = List.of("net/minecraft/", "net/neoforged/", "com/mojang/", "example/");

    public final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    public final Map<ResourceLocation, LootTable> lootTables = new HashMap<>();
    public final RegisterColorHandlersEvent.Block blockColors = new RegisterColorHandlersEvent.Block();
    public final RegisterColorHandlersEvent.Item itemColors = new RegisterColorHandlersEvent.Item();
    public final RegisterClientExtensionsEvent clientExtensions = new RegisterClientExtensionsEvent();
    public final List<String> modIds = new ArrayList<>();

    private ModLoader() {
    }

    public static ModLoader load(Path gameFolder, Dist dist) throws Exception {
        NeoForge.EVENT_BUS = BusBuilder.builder().build();
        // Loads the vanilla registries before any mod adds to them.
        Objects.requireNonNull(Blocks.AIR);
        Objects.requireNonNull(Items.AIR);
        Language.load("minecraft");
        ModLoader loader = new ModLoader();
        for (URL url : Collections.list(ModLoader.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
            Path toml = pathOf(url.toURI());
            List<Config> mods = new TomlParser().parse(Files.readString(toml)).get("mods");
            for (Config mod : mods) {
                loader.loadMod(mod.get("modId"), toml.getParent().getParent(), gameFolder, dist);
            }
        }
        for (ResourceLocation id : LOOT_TABLES) {
            LootTable table = new LootTable();
            NeoForge.EVENT_BUS.post(new LootTableLoadEvent(id, table));
            loader.lootTables.put(id, table);
        }
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(loader.commands));
        return loader;
    }

    private void loadMod(String modId, Path root, Path gameFolder, Dist dist) throws Exception {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace('\\', '/');
                if (HOST_PACKAGES.stream().noneMatch(name::startsWith)) {
                    classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, getClass().getClassLoader()));
                }
            }
        }
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(modId);
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) {
                construct(type, modBus, container, dist);
            }
        }
        for (Class<?> type : classes) {
            EventBusSubscriber sub = type.getAnnotation(EventBusSubscriber.class);
            if (sub != null && (sub.modid().isEmpty() || sub.modid().equals(modId)) && Arrays.asList(sub.value()).contains(dist)) {
                (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
            }
        }
        modBus.post(new RegisterEvent(BuiltInRegistries.BLOCK));
        modBus.post(new RegisterEvent(BuiltInRegistries.ITEM));
        container.loadConfigs(gameFolder.resolve("config"));
        Language.load(modId);
        if (dist == Dist.CLIENT) {
            modBus.post(clientExtensions);
            modBus.post(blockColors);
            modBus.post(itemColors);
        }
        modIds.add(modId);
    }

    /** Calls the mod's constructor with whichever of the mod bus, the container and the side it asks for. */
    private static void construct(Class<?> type, IEventBus modBus, ModContainer container, Dist dist) throws Exception {
        Constructor<?> constructor = type.getConstructors()[0];
        Object[] args = Arrays.stream(constructor.getParameterTypes())
                .map(p -> p == IEventBus.class ? modBus : p == ModContainer.class ? container : p == Dist.class ? dist : null)
                .toArray();
        constructor.newInstance(args);
    }

    private static Path pathOf(URI uri) throws Exception {
        if (!"jar".equals(uri.getScheme())) {
            return Path.of(uri);
        }
        FileSystem jar;
        try {
            jar = FileSystems.getFileSystem(uri);
        } catch (java.nio.file.FileSystemNotFoundException e) {
            jar = FileSystems.newFileSystem(uri, Map.of());
        }
        return jar.provider().getPath(uri);
    }
}
