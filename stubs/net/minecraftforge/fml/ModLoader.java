// Stand-in for Forge 47's FML mod loading: finds the mods on the class path, builds them, posts the start-up
// events on their buses, and loads their server configs from the run folder.
package net.minecraftforge.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ForgeHooksClient;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    private static final String MODS_TOML = "META-INF/mods.toml";
    private static final Map<String, IEventBus> MOD_BUSES = new LinkedHashMap<>();
    private static final List<ModConfig> CONFIGS = new ArrayList<>();
    private static boolean started;
    private static RuntimeException failure;

    private ModLoader() {
    }

    /** Loads the mods once per JVM; later calls do nothing (or repeat the first call's failure). */
    public static synchronized void loadMods(Dist dist) {
        if (started) {
            if (failure != null) {
                throw new IllegalStateException("Mod loading failed earlier", failure);
            }
            return;
        }
        started = true;
        try {
            load(dist);
        } catch (IOException e) {
            throw failure = new UncheckedIOException(e);
        } catch (RuntimeException e) {
            throw failure = e;
        }
    }

    /** The ids of the mods built, in loading order ("forge" first). */
    public static synchronized List<String> modIds() {
        return List.copyOf(MOD_BUSES.keySet());
    }

    /** Loads every SERVER config from {@code <runDir>/serverconfig/<modid>-server.toml}. */
    public static synchronized void loadServerConfigs(Path runDir) {
        for (ModConfig config : CONFIGS) {
            if (config.getType() == ModConfig.Type.SERVER) {
                try {
                    // Forge reads server configs from the world's own serverconfig folder when a
                    // server starts; here the folder comes from whatever run folder is passed.
                    config.getSpec().load(runDir.resolve("serverconfig").resolve(config.getFileName()));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
    }

    static synchronized void addConfig(ModConfig config) {
        CONFIGS.add(config);
    }

    private static void load(Dist dist) throws IOException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = ModLoader.class.getClassLoader();
        }
        Set<String> declared = new LinkedHashSet<>();
        Set<Class<?>> classes = new LinkedHashSet<>();
        // Mods are found only on the class path, where Forge also scans the mods folder.
        for (Path root : modRoots(loader)) {
            try (Reader in = Files.newBufferedReader(root.resolve(MODS_TOML), StandardCharsets.UTF_8)) {
                Config toml = new TomlParser().parse(in);
                List<Config> mods = toml.getOrElse("mods", List.of());
                mods.forEach(mod -> declared.add(mod.get("modId")));
            }
            classes.addAll(loadClasses(root, loader));
        }
        if (classes.stream().noneMatch(c -> c.isAnnotationPresent(Mod.class))) {
            // Classes kept apart from the resources (an IDE or javac output folder): look in every folder on
            // the class path, as Forge's dev launch pairs a mod's classes folder with its resources folder.
            for (Path dir : classPath()) {
                if (Files.isDirectory(dir)) {
                    classes.addAll(loadClasses(dir, loader));
                }
            }
        }

        // Forge is a mod too: its own registrations (the step height attribute) go through its mod bus.
        construct("forge", ForgeMod::new);
        List<String> mods = new ArrayList<>();
        for (Class<?> cls : classes) {
            Mod mod = cls.getAnnotation(Mod.class);
            if (mod == null || MOD_BUSES.containsKey(mod.value())) {
                continue;
            }
            if (!declared.contains(mod.value())) {
                throw new IllegalStateException(cls.getName() + " has @Mod(\"" + mod.value()
                        + "\") but no mods.toml declares that mod id (declared: " + declared + ")");
            }
            construct(mod.value(), context -> newMod(cls, context));
            mods.add(mod.value());
        }
        for (Class<?> cls : classes) {
            Mod.EventBusSubscriber sub = cls.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null || !Arrays.asList(sub.value()).contains(dist)) {
                continue;
            }
            String modId = sub.modid().isEmpty() && !mods.isEmpty() ? mods.get(0) : sub.modid();
            IEventBus bus = sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? MOD_BUSES.get(modId) : MinecraftForge.EVENT_BUS;
            if (bus != null) {
                bus.register(cls);
            }
        }

        // RegisterEvent is posted only for these six registries, in this order; Forge posts one
        // for each registry.
        for (Registry<?> registry : List.of(BuiltInRegistries.f_256894_, BuiltInRegistries.ENTITY_TYPE,
                BuiltInRegistries.ITEM, BuiltInRegistries.f_257034_, BuiltInRegistries.ATTRIBUTE,
                BuiltInRegistries.CREATIVE_MODE_TAB)) {
            postToMods(new RegisterEvent(registry.key()));
        }
        postToMods(new EntityAttributeCreationEvent());
        // Every tab is built once during loading and then gets the event; Forge fires this event
        // inside the tab's build, which happens later with the game's feature flags.
        for (Map.Entry<ResourceLocation, CreativeModeTab> tab : BuiltInRegistries.CREATIVE_MODE_TAB.entrySet()) {
            tab.getValue().buildContents();
            postToMods(new BuildCreativeModeTabContentsEvent(tab.getValue(),
                    ResourceKey.m_135785_(BuiltInRegistries.CREATIVE_MODE_TAB.key(), tab.getKey())));
        }
        if (dist == Dist.CLIENT) {
            for (String modId : mods) {
                ForgeHooksClient.postClientRegistration(MOD_BUSES.get(modId));
            }
        }
    }

    private static void postToMods(Event event) {
        MOD_BUSES.values().forEach(bus -> bus.post(event));
    }

    private interface ModFactory {
        Object create(FMLJavaModLoadingContext context) throws ReflectiveOperationException;
    }

    private static void construct(String modId, ModFactory factory) {
        FMLJavaModLoadingContext context = new FMLJavaModLoadingContext(modId);
        ModLoadingContext.setCurrent(context);
        try {
            factory.create(context);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Failed to build mod " + modId, e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to build mod " + modId, e);
        } finally {
            ModLoadingContext.setCurrent(null);
        }
        MOD_BUSES.put(modId, context.getModEventBus());
    }

    private static Object newMod(Class<?> cls, FMLJavaModLoadingContext context) throws ReflectiveOperationException {
        for (Constructor<?> constructor : cls.getConstructors()) {
            if (Arrays.equals(constructor.getParameterTypes(), new Class<?>[] {FMLJavaModLoadingContext.class})) {
                return constructor.newInstance(context);
            }
        }
        return cls.getConstructor().newInstance();
    }

    /** The contents (a folder, or a jar's root) of each class path entry that holds META-INF/mods.toml. */
    private static Set<Path> modRoots(ClassLoader loader) throws IOException {
        Set<Path> entries = new LinkedHashSet<>();
        for (URL url : Collections.list(loader.getResources(MODS_TOML))) {
            String spec = url.toString(); // file:/dir/META-INF/mods.toml or jar:file:/x.jar!/META-INF/mods.toml
            entries.add(Path.of(URI.create(spec.startsWith("jar:") ? spec.substring(4, spec.indexOf("!/"))
                    : spec.substring(0, spec.length() - MODS_TOML.length()))).toAbsolutePath().normalize());
        }
        entries.addAll(classPath());
        Set<Path> roots = new LinkedHashSet<>();
        for (Path entry : entries) {
            Path root = contents(entry);
            if (root != null && Files.exists(root.resolve(MODS_TOML))) {
                roots.add(root); // a jar's file system stays open while the JVM runs: mod jars are few
            } else if (root != null && root.getFileSystem() != FileSystems.getDefault()) {
                root.getFileSystem().close();
            }
        }
        return roots;
    }

    private static List<Path> classPath() {
        List<Path> entries = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!entry.isEmpty()) {
                entries.add(Path.of(entry).toAbsolutePath().normalize());
            }
        }
        return entries;
    }

    /** A folder as it is, a jar opened as a file system, or null. */
    private static Path contents(Path entry) {
        if (Files.isDirectory(entry)) {
            return entry;
        }
        try {
            return FileSystems.newFileSystem(entry).getPath("/");
        } catch (IOException | RuntimeException e) {
            return null; // missing, or not a jar
        }
    }

    /** Loads (without initializing) every class under the root; classes that cannot link are skipped. */
    private static List<Class<?>> loadClasses(Path root, ClassLoader loader) throws IOException {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                if (!name.endsWith(".class") || name.endsWith("module-info.class") || name.endsWith("package-info.class")) {
                    continue;
                }
                try {
                    // Each class is loaded by name so that its annotations can be read; Forge
                    // reads them from a bytecode scan without loading the classes.
                    classes.add(Class.forName(name.substring(0, name.length() - 6), false, loader));
                } catch (ClassNotFoundException | LinkageError e) {
                    // not loadable from this class path: not part of a mod that can run here
                }
            }
        }
        return classes;
    }
}
