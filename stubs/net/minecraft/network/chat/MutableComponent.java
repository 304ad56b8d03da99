// Stand-in for Minecraft 1.20.1's MutableComponent (SRG names): only the members Mechafauna calls.
package net.minecraft.network.chat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private static Map<String, String> language;
    private final Kind kind;
    private final String text;
    private final Object[] args;
    private ChatFormatting color;

    MutableComponent(Kind kind, String text, Object... args) {
        this.kind = kind;
        this.text = text;
        this.args = args;
    }

    /**
     * Stores any formatting as the colour, so BOLD replaces a colour here, where the game adds
     * BOLD to the style and keeps the colour.
     */
    public MutableComponent m_130940_(ChatFormatting formatting) {
        this.color = formatting;
        return this;
    }

    @Override
    public ChatFormatting getColor() {
        return color;
    }

    public String getKey() {
        return text;
    }

    @Override
    public String getString() {
        if (kind == Kind.LITERAL) {
            return text;
        }
        String pattern = language().getOrDefault(text, text);
        if (kind == Kind.KEYBIND) {
            return pattern;
        }
        Object[] resolved = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            resolved[i] = args[i] instanceof Component component ? component.getString() : args[i];
        }
        // String.format accepts any Java specifier, such as %d, while the game's translations
        // accept only %s, %n$s and %%.
        return String.format(pattern, resolved);
    }

    @Override
    public String toString() {
        return color == null ? getString() : getString() + " [" + color.name().toLowerCase() + "]";
    }

    /** en_us.json of every assets/<namespace>/lang on the classpath. */
    private static synchronized Map<String, String> language() {
        if (language == null) {
            language = new HashMap<>();
            try {
                Enumeration<URL> roots = MutableComponent.class.getClassLoader().getResources("assets");
                while (roots.hasMoreElements()) {
                    URL root = roots.nextElement();
                    if (!"file".equals(root.getProtocol())) {
                        continue;
                    }
                    try (Stream<Path> namespaces = Files.list(Path.of(root.toURI()))) {
                        for (Path file : namespaces.map(ns -> ns.resolve("lang/en_us.json")).filter(Files::exists).toList()) {
                            try (InputStreamReader reader = new InputStreamReader(Files.newInputStream(file), StandardCharsets.UTF_8)) {
                                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                                json.entrySet().forEach(entry -> language.put(entry.getKey(), entry.getValue().getAsString()));
                            }
                        }
                    }
                }
            } catch (IOException | java.net.URISyntaxException exception) {
                throw new IllegalStateException("Cannot read the language files", exception);
            }
        }
        return language;
    }

    enum Kind {
        LITERAL,
        TRANSLATABLE,
        KEYBIND
    }
}
