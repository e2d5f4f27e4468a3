// Stand-in for NeoForge's ModConfigSpec: a plain replacement written from this mod's calls, not the real code.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Function;
import org.apache.commons.lang3.tuple.Pair;

public final class ModConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /**
     * Resets every value to its default, then applies the TOML file if it exists; a missing,
     * wrong-typed or out-of-range entry keeps the default. A missing file is written with all
     * defaults and comments. An existing file is never rewritten.
     */
    public void load(Path file) {
        values.forEach(ConfigValue::reset);
        try {
            if (Files.exists(file)) {
                CommentedConfig config;
                try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    config = new TomlParser().parse(reader);
                }
                for (ConfigValue<?> value : values) {
                    value.apply(config.get(value.path));
                }
            } else {
                CommentedConfig config = TomlFormat.newConfig(LinkedHashMap::new);
                for (ConfigValue<?> value : values) {
                    config.set(value.path, value.defaultValue);
                    if (value.comment != null) {
                        config.setComment(value.path, value.comment);
                    }
                }
                Path parent = file.toAbsolutePath().getParent();
                if (parent != null) {
                    Files.createDirectories(parent);
                }
                TomlFormat.instance().createWriter().write(config, file, WritingMode.REPLACE);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static final class Builder {
        private final List<String> section = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        /** Calls the function with this builder, then builds the spec from what it defined. */
        public <T> Pair<T, ModConfigSpec> configure(Function<Builder, T> consumer) {
            T result = consumer.apply(this);
            return Pair.of(result, new ModConfigSpec(List.copyOf(values)));
        }

        /**
         * Unlike NeoForge, which splits a dotted name into nested levels, this stub keeps a dotted
         * name as a single path element; path() below does the same for keys.
         */
        public Builder push(String name) {
            section.add(name);
            return this;
        }

        public Builder pop() {
            section.remove(section.size() - 1);
            return this;
        }

        /** Sets the comment of the next defined value. */
        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            return add(new IntValue(path(key), comment, defaultValue, min, max));
        }

        public DoubleValue defineInRange(String key, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(key), comment, defaultValue, min, max));
        }

        private List<String> path(String key) {
            List<String> path = new ArrayList<>(section);
            path.add(key);
            return List.copyOf(path);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = null;
            return value;
        }
    }

    /** Handle to one config entry; get() returns the default until a file supplies a valid value. */
    public abstract static class ConfigValue<T> {
        private final List<String> path;
        private final String comment;
        private final T defaultValue;
        private volatile T value;

        ConfigValue(List<String> path, String comment, T defaultValue) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        /**
         * Unlike NeoForge, which throws IllegalStateException when a value is read before its
         * config has loaded, this stub returns the default.
         */
        public T get() {
            return value;
        }

        /** Returns the accepted value for a raw file entry, or null if it must be ignored. */
        abstract T convert(Object raw);

        private void reset() {
            value = defaultValue;
        }

        private void apply(Object raw) {
            T converted = convert(raw);
            if (converted != null) {
                value = converted;
            }
        }
    }

    public static final class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(List<String> path, String comment, int defaultValue, int min, int max) {
            super(path, comment, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Integer convert(Object raw) {
            if (raw instanceof Integer || raw instanceof Long) {
                long v = ((Number) raw).longValue();
                return v >= min && v <= max ? (int) v : null;
            }
            return null;
        }
    }

    public static final class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(List<String> path, String comment, double defaultValue, double min, double max) {
            super(path, comment, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Double convert(Object raw) {
            if (raw instanceof Number n) {
                double v = n.doubleValue();
                return v >= min && v <= max ? v : null;
            }
            return null;
        }
    }
}
