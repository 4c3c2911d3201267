// Stand-in for Forge's ForgeConfigSpec: typed config values with defaults, ranges and comments, kept in a TOML file.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraftforge.fml.config.IConfigSpec;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {
    private static final Logger LOGGER = LoggerFactory.getLogger("ForgeConfigSpec");
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private Path file;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
    }

    /** Host: true when the spec defines no value. */
    public boolean isEmpty() {
        return values.isEmpty();
    }

    /** Host: reads the file (writing it with defaults when missing), corrects bad values, writes corrections back. */
    public synchronized void load(Path file) {
        this.file = file;
        boolean exists = Files.exists(file);
        try (CommentedFileConfig cfg = open(file)) {
            boolean changed = !exists;
            if (exists) {
                try {
                    cfg.load();
                } catch (ParsingException e) {
                    LOGGER.warn("Could not parse {}, using defaults", file, e);
                    changed = true;
                }
            }
            for (ConfigValue<?> v : values) {
                Object raw = cfg.get(v.path);
                if (!v.test(raw)) {
                    if (exists) LOGGER.warn("Config entry {} in {} was out of range or of the wrong type; rewritten", String.join(".", v.path), file);
                    raw = v.correct(raw);
                    changed = true;
                }
                v.accept(raw);
            }
            if (changed) write(cfg);
        }
    }

    private synchronized void save() {
        if (file != null) try (CommentedFileConfig cfg = open(file)) { write(cfg); }
    }

    private static CommentedFileConfig open(Path file) {
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return CommentedFileConfig.builder(file, TomlFormat.instance()).preserveInsertionOrder().build();
    }

    /** Writes every value in spec order, with the comments. */
    private void write(CommentedFileConfig cfg) {
        cfg.clear();
        for (ConfigValue<?> v : values) cfg.set(v.path, v.get());
        sectionComments.forEach((path, c) -> { if (cfg.contains(path)) cfg.setComment(path, c); });
        // Only the builder's comments are written; Forge also appends the allowed range to the
        // comment of each value defined in a range.
        for (ConfigValue<?> v : values) if (v.comment != null) cfg.setComment(v.path, v.comment);
        cfg.save();
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private String comment;

        public Builder() {}

        public Builder comment(String... comment) {
            this.comment = String.join("\n", comment);
            return this;
        }

        public Builder push(String path) {
            this.path.addAll(Arrays.asList(path.split("\\.")));
            if (comment != null) sectionComments.put(List.copyOf(this.path), comment);
            comment = null;
            return this;
        }

        public Builder pop() {
            if (path.isEmpty()) throw new IllegalArgumentException("pop() without a matching push()");
            path.remove(path.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = null;
            return value;
        }

        private List<String> at(String name) {
            List<String> p = new ArrayList<>(path);
            p.addAll(Arrays.asList(name.split("\\.")));
            return List.copyOf(p);
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(at(path), defaultValue, comment));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(at(path), defaultValue, comment, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(at(path), defaultValue, comment, min, max));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return add(new ListValue<T>(at(path), defaultValue, comment, elementValidator));
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(List.copyOf(values), Map.copyOf(sectionComments));
            for (ConfigValue<?> v : values) v.spec = spec;
            return spec;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        final T defaultValue;
        final String comment;
        ForgeConfigSpec spec;
        private volatile T value;

        ConfigValue(List<String> path, T defaultValue, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
        }

        /** The loaded value, or the default while no file is loaded. */
        @Override
        public T get() {
            Objects.requireNonNull(spec, "Config value read before build()");
            T v = value;
            return v != null ? v : defaultValue;
        }

        /** Sets the value and writes the file it was loaded from. */
        public void set(T value) {
            Objects.requireNonNull(spec, "Config value set before build()");
            // Forge's set only changes the loaded config in memory and leaves writing to a
            // separate save() call, while here every call rewrites the file.
            this.value = value;
            spec.save();
        }

        boolean test(Object raw) {
            return defaultValue.getClass().isInstance(raw);
        }

        Object correct(Object raw) {
            return defaultValue;
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            return (T) raw;
        }

        void accept(Object raw) {
            value = convert(raw);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, Boolean def, String comment) {
            super(path, def, comment);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min, max;

        IntValue(List<String> path, Integer def, String comment, int min, int max) {
            super(path, def, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        boolean test(Object raw) {
            return (raw instanceof Integer || raw instanceof Long) && ((Number) raw).longValue() >= min && ((Number) raw).longValue() <= max;
        }

        @Override
        Object correct(Object raw) {
            return raw instanceof Integer || raw instanceof Long ? (int) Math.max(min, Math.min(max, ((Number) raw).longValue())) : defaultValue;
        }

        @Override
        Integer convert(Object raw) {
            return ((Number) raw).intValue();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min, max;

        DoubleValue(List<String> path, Double def, String comment, double min, double max) {
            super(path, def, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        boolean test(Object raw) {
            return raw instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max;
        }

        @Override
        Object correct(Object raw) {
            return raw instanceof Number n ? Math.max(min, Math.min(max, n.doubleValue())) : defaultValue;
        }

        @Override
        Double convert(Object raw) {
            return ((Number) raw).doubleValue();
        }
    }

    static class ListValue<T> extends ConfigValue<List<? extends T>> {
        private final Predicate<Object> validator;

        ListValue(List<String> path, List<? extends T> def, String comment, Predicate<Object> validator) {
            super(path, def, comment);
            this.validator = validator;
        }

        @Override
        boolean test(Object raw) {
            return raw instanceof List<?> l && l.stream().allMatch(validator);
        }

        @Override
        Object correct(Object raw) {
            if (!(raw instanceof List<?> l)) return defaultValue;
            List<?> kept = l.stream().filter(validator).toList();
            return kept.isEmpty() ? defaultValue : new ArrayList<>(kept);
        }

        @Override
        @SuppressWarnings("unchecked")
        List<? extends T> convert(Object raw) {
            return Collections.unmodifiableList(new ArrayList<>((List<? extends T>) raw));
        }
    }
}
