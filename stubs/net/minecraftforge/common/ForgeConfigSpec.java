// Stand-in for Forge 47's ForgeConfigSpec: a spec of commented, ranged int values kept in a TOML file.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.ParsingMode;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;
import com.mojang.logging.LogUtils;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import org.slf4j.Logger;

public class ForgeConfigSpec {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final List<IntValue> values;
    private final Map<List<String>, String> sectionComments;
    private CommentedConfig config;

    private ForgeConfigSpec(List<IntValue> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
    }

    public boolean isLoaded() {
        return config != null;
    }

    /**
     * Host: loads the spec from the file. An absent file is written with the defaults and comments; a value
     * of the wrong type or outside its range is replaced by its default and the file rewritten.
     */
    public void load(Path file) throws IOException {
        CommentedConfig conf = TomlFormat.newConfig(LinkedHashMap::new);
        boolean changed = !Files.exists(file);
        if (!changed) {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                new TomlParser().parse(reader, conf, ParsingMode.REPLACE);
            }
        }
        for (Map.Entry<List<String>, String> section : sectionComments.entrySet()) {
            if (!(conf.get(section.getKey()) instanceof CommentedConfig)) {
                conf.set(section.getKey(), conf.createSubConfig());
                changed = true;
            }
            changed |= comment(conf, section.getKey(), section.getValue());
        }
        for (IntValue value : values) {
            Object raw = conf.get(value.path);
            // An out-of-range integer falls back to the default here; Forge's range correction
            // clamps it to min or max instead.
            if (!(raw instanceof Integer i) || i < value.min || i > value.max) {
                if (raw != null) {
                    LOGGER.warn("Incorrect key {} was corrected from {} to its default, {}.",
                            String.join(".", value.path), raw, value.defaultValue);
                }
                conf.set(value.path, value.defaultValue);
                changed = true;
            }
            changed |= comment(conf, value.path, value.comment);
        }
        if (changed) {
            Files.createDirectories(file.toAbsolutePath().getParent());
            new TomlWriter().write(conf, file, WritingMode.REPLACE, StandardCharsets.UTF_8);
        }
        config = conf;
    }

    private static boolean comment(CommentedConfig conf, List<String> path, String comment) {
        if (comment == null || Objects.equals(comment, conf.getComment(path))) {
            return false;
        }
        conf.setComment(path, comment);
        return true;
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<IntValue> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private String comment;

        /** The comment of the next section pushed or value defined. */
        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            // Adds the name as a single element; Forge's push splits a dotted name into nested
            // sections.
            path.add(name);
            sectionComments.put(List.copyOf(path), comment);
            comment = null;
            return this;
        }

        public Builder pop() {
            if (path.isEmpty()) {
                throw new IllegalStateException("Attempted to pop more sections than were pushed");
            }
            path.remove(path.size() - 1);
            return this;
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            List<String> valuePath = new ArrayList<>(path);
            // The name stays one element, while Forge splits a dotted value name into a path.
            valuePath.add(name);
            String range = "Range: " + min + " ~ " + max;
            IntValue value = new IntValue(List.copyOf(valuePath), defaultValue, min, max,
                    comment == null ? range : comment + "\n" + range);
            comment = null;
            values.add(value);
            return value;
        }

        public ForgeConfigSpec build() {
            if (!path.isEmpty()) {
                throw new IllegalStateException("Missing pop() for " + path);
            }
            ForgeConfigSpec spec = new ForgeConfigSpec(List.copyOf(values), new LinkedHashMap<>(sectionComments));
            values.forEach(value -> value.spec = spec);
            return spec;
        }
    }

    public static class IntValue {
        private final List<String> path;
        private final int defaultValue;
        private final int min;
        private final int max;
        private final String comment;
        private ForgeConfigSpec spec;

        IntValue(List<String> path, int defaultValue, int min, int max, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
            this.comment = comment;
        }

        public Integer get() {
            if (spec == null || !spec.isLoaded()) {
                throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            }
            // Reads the loaded config on each call, where Forge by default caches the value until
            // reload.
            return spec.config.get(path);
        }

        public Integer getDefault() {
            return defaultValue;
        }
    }
}
