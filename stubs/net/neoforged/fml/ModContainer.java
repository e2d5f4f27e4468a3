// Stand-in for NeoForge's ModContainer: a plain replacement written from this mod's calls, not the real code.
package net.neoforged.fml;

import java.nio.file.Path;
import java.util.EnumMap;
import java.util.Map;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/** One loaded mod: its id and the configs it registered. */
public class ModContainer {
    private final String modId;
    private final Map<ModConfig.Type, ModConfigSpec> configs = new EnumMap<>(ModConfig.Type.class);

    public ModContainer(String modId) {
        this.modId = modId;
    }

    public String getModId() {
        return modId;
    }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        configs.put(type, spec);
    }

    /** Reads each registered config from config/MODID-TYPE.toml. */
    void loadConfigs(Path configFolder) {
        configs.forEach((type, spec) -> spec.load(configFolder.resolve(ModConfig.fileName(modId, type))));
    }
}
