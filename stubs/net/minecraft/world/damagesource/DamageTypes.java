// Stand-in for Minecraft 1.20.1's DamageTypes: the vanilla damage types the mod uses, and the
// data-driven types and damage-type tags read from data/<ns>/damage_type and tags/damage_type.
package net.minecraft.world.damagesource;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public final class DamageTypes {
    public static final ResourceKey<DamageType> GENERIC = key("generic");
    public static final ResourceKey<DamageType> ON_FIRE = key("on_fire");
    public static final ResourceKey<DamageType> FALL = key("fall");
    public static final ResourceKey<DamageType> MAGIC = key("magic");
    public static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");
    public static final ResourceKey<DamageType> THROWN = key("thrown");
    public static final ResourceKey<DamageType> EXPLOSION = key("explosion");
    public static final ResourceKey<DamageType> PLAYER_EXPLOSION = key("player_explosion");
    private static Map<ResourceLocation, Set<ResourceLocation>> tags;

    private DamageTypes() {
    }

    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("minecraft", name));
    }

    /** A level's damage type registry: the vanilla types above, then the data packs' ones. */
    public static Registry<DamageType> createRegistry() {
        Registry<DamageType> registry = new Registry<>(Registries.f_268580_);
        for (ResourceKey<DamageType> vanilla : List.of(GENERIC, ON_FIRE, FALL, MAGIC, MOB_ATTACK, PLAYER_ATTACK, THROWN,
                EXPLOSION, PLAYER_EXPLOSION)) {
            // Unlike Minecraft, each built-in type gets its key's path as message id and
            // exhaustion 0.1, whereas Minecraft uses ids such as onFire, mob, player and
            // explosion.player, and gives generic, on_fire, fall and magic no exhaustion.
            registry.register(vanilla.location(), new DamageType(vanilla.location().m_135815_(), 0.1F));
        }
        // Only message_id and exhaustion are read; Minecraft's damage type files also carry
        // scaling, effects and death message type, which are ignored here.
        readData("damage_type", (id, json) -> registry.register(id,
                new DamageType(json.get("message_id").getAsString(), json.get("exhaustion").getAsFloat())));
        return registry;
    }

    public static synchronized boolean isInTag(TagKey<DamageType> tag, ResourceLocation type) {
        if (tags == null) {
            tags = new HashMap<>();
            // Minecraft's is_explosion and bypasses_armor tags hold more types than these sets
            // (bypasses_armor also lists generic, for one), so a type left out tests false here
            // unless classpath data adds it.
            tags.put(new ResourceLocation("minecraft", "is_explosion"), new HashSet<>(List.of(EXPLOSION.location(), PLAYER_EXPLOSION.location())));
            tags.put(new ResourceLocation("minecraft", "bypasses_armor"), new HashSet<>(List.of(ON_FIRE.location(), FALL.location(), MAGIC.location())));
            readData("tags/damage_type", (id, json) -> {
                Set<ResourceLocation> values = tags.computeIfAbsent(id, ignored -> new HashSet<>());
                if (json.has("replace") && json.get("replace").getAsBoolean()) {
                    values.clear();
                }
                // Each entry must be a plain id string; Minecraft also accepts object entries with
                // id and required, and #tag references.
                for (JsonElement value : json.getAsJsonArray("values")) {
                    values.add(new ResourceLocation(value.getAsString()));
                }
            });
        }
        return tags.getOrDefault(tag.location(), Set.of()).contains(type);
    }

    /** Every data/<namespace>/<folder>/*.json on the classpath. */
    private static void readData(String folder, BiConsumer<ResourceLocation, JsonObject> consumer) {
        try {
            Enumeration<URL> roots = DamageTypes.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                // Only directories on the classpath are read; data inside jars, which Minecraft's
                // data pack loading does read, is skipped here.
                if (!"file".equals(root.getProtocol())) {
                    continue;
                }
                try (Stream<Path> namespaces = Files.list(Path.of(root.toURI()))) {
                    for (Path namespace : namespaces.toList()) {
                        Path dir = namespace.resolve(folder);
                        if (!Files.isDirectory(dir)) {
                            continue;
                        }
                        try (Stream<Path> files = Files.list(dir)) {
                            for (Path file : files.filter(f -> f.toString().endsWith(".json")).toList()) {
                                String name = file.getFileName().toString();
                                try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                                    consumer.accept(new ResourceLocation(namespace.getFileName().toString(),
                                            name.substring(0, name.length() - 5)), JsonParser.parseReader(reader).getAsJsonObject());
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException exception) {
            throw new IllegalStateException("Cannot read data/*/" + folder, exception);
        }
    }
}
