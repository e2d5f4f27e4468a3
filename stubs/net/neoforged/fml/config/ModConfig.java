// Stand-in for NeoForge's ModConfig: a plain replacement written from this mod's calls, not the real code.
package net.neoforged.fml.config;

import java.util.Locale;

public final class ModConfig {
    /** File name of a mod's config of the given type, e.g. theworldremembers-common.toml. */
    public static String fileName(String modId, Type type) {
        return modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml";
    }

    public enum Type { COMMON, CLIENT, SERVER, STARTUP }
}
