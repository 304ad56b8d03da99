/*
 * Runs a line-by-line command driver over one started server and client. main starts the server in
 * the given run directory and prints what the "mechafauna" namespace registered. It then reads
 * commands from standard input until end of input or "quit". Each kept line is echoed, split on
 * whitespace and dispatched by run to a helper. Every helper acts on the same server, level,
 * player and client, so state such as held items, position and riding carries from one line to the
 * next. Commands that advance time do so by calling server.tick() repeatedly through tick.
 */
package example;

import com.hp.mechafauna.MechafaunaConfig;
import com.hp.mechafauna.client.SaucerBossMusicEvents;
import com.hp.mechafauna.entity.AnimatedHostileMob;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AnvilUpdateEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.NetworkRegistry;

/**
 * The host's part of a game: loads Mechafauna through the stand-in with a client, makes the flat
 * world with one player at 0 0 0, then reads player actions, one a line, and prints what each did.
 */
public final class Console {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final ServerPlayer player;
    private final Minecraft client;

    /**
     * Captures the overworld and the single player once, and every command afterwards works on
     * these exact objects.
     */
    private Console(MinecraftServer server) {
        this.server = server;
        this.level = server.overworld();
        this.player = server.player();
        this.client = Minecraft.m_91087_();
    }

    public static void main(String[] args) throws Exception {
        // With no argument the run directory is "run", resolved against the working directory.
        Path runDir = Path.of(args.length > 0 ? args[0] : "run");
        Console console = new Console(MinecraftServer.start(runDir, true));
        console.printLoaded(runDir);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // The loop ends when readLine returns null at end of input, or on "quit".
        for (String line; (line = input.readLine()) != null; ) {
            line = line.trim();
            // Blank lines and lines starting with "#" are skipped without being echoed, so a
            // command script can carry its own comments.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // Echoing before acting pairs each command with the output it causes; "quit" is echoed
            // too, then ends the loop.
            System.out.println("> " + line);
            if (line.equals("quit")) {
                break;
            }
            // Only RuntimeException is caught. That covers bad numbers, a missing positional
            // argument (ArrayIndexOutOfBoundsException) and the IllegalArgumentException thrown by
            // item and key. One bad line prints "error: ..." and the session goes on; an
            // IOException from reading still ends main.
            try {
                console.run(line.split("\\s+"));
            } catch (RuntimeException exception) {
                System.out.println("error: " + exception);
            }
        }
    }

    /**
     * Keeps only ids whose m_135827_() is "mechafauna", as strings, in the order the registry's
     * key set yields them.
     */
    private static <T> List<String> ids(Registry<T> registry) {
        return registry.keySet().stream().filter(id -> id.m_135827_().equals("mechafauna")).map(Object::toString).toList();
    }

    /**
     * Prints a start-up report: mod ids, then the namespace's entity types and items with their
     * counts. Every creative tab is listed, not only the mod's, with its icon and entries. It also
     * prints default attributes, particle types, sound events, each network channel's message
     * indices and classes, the configured boss health and the player.
     */
    private void printLoaded(Path runDir) {
        System.out.println("mods: " + ModLoader.modIds());
        List<String> entityTypes = ids(BuiltInRegistries.ENTITY_TYPE);
        System.out.println("entity types (" + entityTypes.size() + "): " + String.join(", ", entityTypes));
        List<String> items = ids(BuiltInRegistries.ITEM);
        System.out.println("items (" + items.size() + "): " + String.join(", ", items));
        for (Map.Entry<ResourceLocation, CreativeModeTab> tab : BuiltInRegistries.CREATIVE_MODE_TAB.entrySet()) {
            List<ItemStack> entries = tab.getValue().getDisplayItems();
            System.out.println("creative tab " + tab.getKey() + " \"" + tab.getValue().getDisplayName().getString() + "\" (icon "
                    + tab.getValue().getIconItem().m_41720_() + ", " + entries.size() + " entries): "
                    + entries.stream().map(stack -> stack.m_41720_().toString()).collect(Collectors.joining(", ")));
        }
        // All entity types are walked and getSupplier is called for each one. A type is printed
        // only when it is in the mod's namespace and its supplier is not null.
        for (ResourceLocation id : BuiltInRegistries.ENTITY_TYPE.keySet()) {
            AttributeSupplier supplier = DefaultAttributes.getSupplier(BuiltInRegistries.ENTITY_TYPE.m_7745_(id));
            if (id.m_135827_().equals("mechafauna") && supplier != null) {
                System.out.println("attributes " + id + ": " + supplier.attributes().stream()
                        .map(attribute -> BuiltInRegistries.ATTRIBUTE.m_7981_(attribute).m_135815_() + "="
                                + supplier.getBaseValue(attribute))
                        .collect(Collectors.joining(" ")));
            }
        }
        System.out.println("particle types: " + String.join(", ", ids(BuiltInRegistries.f_257034_)));
        System.out.println("sound events: " + String.join(", ", ids(BuiltInRegistries.f_256894_)));
        // Each channel line lists "index ClassName" pairs; LoadingTest expects mechafauna:main to
        // map 0 and 1 to DroneControlPayload and FireSupportPayload.
        NetworkRegistry.getChannels().forEach((name, channel) -> System.out.println("channel " + name + ": "
                + channel.getMessageTypes().entrySet().stream().map(e -> e.getKey() + " " + e.getValue().getSimpleName())
                .collect(Collectors.joining(", "))));
        // The path is only printed. The number comes from MechafaunaConfig, which ConfigTest shows
        // falls back to 300 when the file holds 0 or 2000000.
        System.out.println("server config " + runDir.resolve("serverconfig/mechafauna-server.toml")
                + ": flying_saucer_boss.maxHealth = " + MechafaunaConfig.flyingSaucerMaxHealth());
        System.out.println("player " + player.m_19879_() + " at " + position(player));
    }

    /**
     * command[0] picks the action and later arguments are read by position without count checks. A
     * missing required argument therefore throws and is reported by main. Example: "give
     * minecraft:stick 3" calls give with count 3, while "give minecraft:stick" uses 1.
     */
    private void run(String[] command) {
        switch (command[0]) {
            case "summon" -> summon(command[1], vec(command, 2));
            case "give" -> give(item(command[1]), command.length > 2 ? Integer.parseInt(command[2]) : 1);
            case "wear" -> wear(item(command[1]));
            // Indices 1 to 3 are the coordinates, and 4 and 5 are optional. "tp 1 2 3" keeps the
            // current m_146908_() and m_146909_() values, while "tp 1 2 3 90" replaces only the
            // first.
            case "tp" -> {
                Vec3 to = vec(command, 1);
                player.m_7678_(to.f_82479_, to.f_82480_, to.f_82481_,
                        command.length > 4 ? Float.parseFloat(command[4]) : player.m_146908_(),
                        command.length > 5 ? Float.parseFloat(command[5]) : player.m_146909_());
                // Runs after m_7678_, so m_5616_ receives the value just set rather than the old
                // one.
                player.m_5616_(player.m_146908_());
                System.out.println("player at " + position(player) + " yaw " + player.m_146908_() + " pitch " + player.m_146909_());
            }
            case "sneak" -> {
                // Any word other than "on" turns sneaking off.
                player.setShiftKeyDown(command[1].equals("on"));
                System.out.println("sneaking " + player.m_6144_());
            }
            case "use" -> use(command.length > 1 ? Integer.parseInt(command[1]) : 1);
            // The three coordinates are parsed as doubles and handed to BlockPos.m_274561_, so
            // fractional input parses without error.
            case "useon" -> useOn(BlockPos.m_274561_(Double.parseDouble(command[1]), Double.parseDouble(command[2]),
                    Double.parseDouble(command[3])));
            case "interact" -> {
                // Entity ids are the numbers printed first by list, summon and describe; an
                // unknown id prints "no entity".
                Entity target = level.m_6815_(Integer.parseInt(command[1]));
                System.out.println(target == null ? "no entity " + command[1]
                        : "interact " + describe(target) + ": " + player.interactOn(target, InteractionHand.MAIN_HAND)
                        + (player.m_20202_() != null ? ", riding " + player.m_20202_().m_19879_() : ""));
            }
            case "dismount" -> {
                player.stopRiding();
                System.out.println("player at " + position(player));
            }
            case "key" -> key(command[1], command.length > 2 ? Integer.parseInt(command[2]) : 1);
            case "click" -> {
                // Button 0 stays down across the requested ticks, so per-tick client handlers see
                // it held before the release.
                client.mouseButton(0, true);
                tick(command.length > 1 ? Integer.parseInt(command[1]) : 1);
                client.mouseButton(0, false);
                System.out.println("left button released");
            }
            case "anvil" -> anvil(item(command[1]));
            case "tick" -> {
                tick(command.length > 1 ? Integer.parseInt(command[1]) : 1);
                // The count is printed as typed, so "tick 05" shows "ticked 05" while 5 ticks run.
                System.out.println("ticked " + (command.length > 1 ? command[1] : "1") + " (time " + level.getGameTime() + ")");
            }
            case "list" -> level.getEntitiesList().forEach(entity -> System.out.println(describe(entity)));
            case "log" -> {
                // Server lines are printed before client lines, not interleaved by time.
                level.takeLog().forEach(System.out::println);
                client.f_91073_.takeLog().forEach(System.out::println);
            }
            case "hud" -> hud();
            case "tooltip" -> {
                ItemStack stack = player.m_21120_(InteractionHand.MAIN_HAND);
                List<Component> lines = new ArrayList<>();
                // Tooltip lines are gathered into a fresh list with TooltipFlag.NORMAL; an empty
                // hand still prints its stack and whatever lines it adds.
                stack.m_41720_().m_7373_(stack, level, lines, TooltipFlag.NORMAL);
                System.out.println(stack + ":");
                lines.forEach(line -> System.out.println("  " + line));
            }
            case "render" -> {
                // render takes an entity id. A null map means culled, an empty map means nothing
                // was drawn, and otherwise the map goes from render type name to vertex count.
                // RenderersTest expects GeckoLib models to report a count of 0.
                Map<String, Integer> drawn = client.render(Integer.parseInt(command[1]));
                if (drawn == null) {
                    System.out.println("  culled: out of the player's view");
                } else if (drawn.isEmpty()) {
                    System.out.println("  nothing drawn");
                } else {
                    drawn.forEach((type, vertices) -> System.out.println("  " + type + ": " + vertices + " vertices"));
                }
            }
            default -> System.out.println("unknown command " + command[0]);
        }
    }

    /**
     * One server.tick() per game tick; zero or a negative count runs none.
     */
    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
    }

    /**
     * Reads three consecutive doubles starting at from; for "summon id 1 2 3", from is 2, giving
     * (1, 2, 3).
     */
    private static Vec3 vec(String[] command, int from) {
        return new Vec3(Double.parseDouble(command[from]), Double.parseDouble(command[from + 1]), Double.parseDouble(command[from + 2]));
    }

    /**
     * A null from the registry becomes an IllegalArgumentException, so main prints an error
     * instead of a later null use.
     */
    private static Item item(String id) {
        Item item = BuiltInRegistries.ITEM.m_7745_(new ResourceLocation(id));
        if (item == null) {
            throw new IllegalArgumentException("unknown item " + id);
        }
        return item;
    }

    private static String position(Entity entity) {
        // Two decimals per axis, for example "0.00 0.00 0.00" for the starting player.
        return String.format("%.2f %.2f %.2f", entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
    }

    /**
     * Starts with id, type and position, then appends only the clauses that apply, so a plain
     * entity prints just that base.
     */
    private static String describe(Entity entity) {
        StringBuilder line = new StringBuilder(entity.m_19879_() + " " + entity.m_6095_() + " at " + position(entity));
        if (entity instanceof LivingEntity living) {
            line.append(String.format(" health %.2f/%.2f", living.m_21223_(), living.m_21233_()));
        }
        if (entity instanceof Mob mob && mob.m_5448_() != null) {
            line.append(" target ").append(mob.m_5448_().m_19879_());
        }
        if (entity instanceof AnimatedHostileMob mob && mob.getActiveAction() != null) {
            line.append(" action ").append(mob.getActiveAction());
        }
        if (entity.m_20202_() != null) {
            line.append(" riding ").append(entity.m_20202_().m_19879_());
        }
        if (entity.isOnFire()) {
            line.append(" on fire");
        }
        if (!entity.m_6084_()) {
            line.append(" dead");
        }
        return line.toString();
    }

    private void summon(String id, Vec3 at) {
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.m_7745_(new ResourceLocation(id));
        // Three cases print "cannot summon": an unknown id, a type whose canSummon() is false, and
        // a null from m_20615_.
        Entity entity = type == null || !type.canSummon() ? null : type.m_20615_(level);
        if (entity == null) {
            System.out.println("cannot summon " + id);
            return;
        }
        // The entity is placed with both angles at 0 before m_7967_ adds it to the level.
        entity.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, 0.0F, 0.0F);
        level.m_7967_(entity);
        System.out.println("summoned " + describe(entity));
    }

    private void give(Item item, int count) {
        // The stack of count items goes in first. Then a single-item stack is used only to find a
        // matching slot, which becomes selected when found (slot >= 0). If none is found, the
        // selection is unchanged.
        player.m_150109_().m_36054_(new ItemStack(item, count));
        int slot = player.m_150109_().findSlot(new ItemStack(item));
        if (slot >= 0) {
            player.m_150109_().selected = slot;
        }
        System.out.println("holding " + player.m_21120_(InteractionHand.MAIN_HAND));
    }

    private void wear(Item item) {
        if (!(item instanceof ArmorItem armor)) {
            System.out.println(item + " is not armour");
            return;
        }
        // The held piece (e.g. one upgraded on the anvil) is worn from the hand; otherwise a new one.
        ItemStack held = player.m_21120_(InteractionHand.MAIN_HAND);
        ItemStack piece = held.m_150930_(item) ? held : new ItemStack(item);
        // Identity check: the hand is emptied only when the held stack itself moves to the armour
        // slot, so one stack object never sits in both places.
        if (piece == held) {
            player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        }
        player.setItemSlot(armor.getEquipmentSlot(), piece);
        System.out.println("wearing " + piece + " on " + armor.getEquipmentSlot());
    }

    private void use(int ticks) {
        ItemStack stack = player.m_21120_(InteractionHand.MAIN_HAND);
        // The item is read before use because the result can put a different stack in the hand.
        Item item = stack.m_41720_();
        var result = stack.use(level, player, InteractionHand.MAIN_HAND);
        // Compared by identity: a returned stack other than the held one replaces the hand
        // contents.
        if (result.object() != stack) {
            player.setItemInHand(InteractionHand.MAIN_HAND, result.object());
        }
        System.out.println("use " + item + ": " + result.result());
        // The use is held for at most ticks ticks and stops early once m_6117_() turns false. "use
        // 20" on a use that stops after 5 ticks prints "finished using after 5 ticks". One still
        // going after 20 prints "released after 20 ticks". releaseUsingItem is called either way.
        if (player.m_6117_()) {
            int held = 0;
            while (held < ticks && player.m_6117_()) {
                tick(1);
                held++;
            }
            boolean finished = !player.m_6117_();
            player.releaseUsingItem();
            System.out.println((finished ? "finished using after " : "released after ") + held + " ticks");
        }
        System.out.println("holding " + player.m_21120_(InteractionHand.MAIN_HAND));
    }

    private void useOn(BlockPos pos) {
        ItemStack stack = player.m_21120_(InteractionHand.MAIN_HAND);
        // Hits the centre of the block's top face, facing UP: block 2 0 3 gives hit point 2.5 1.0
        // 3.5.
        Vec3 top = new Vec3(pos.m_123341_() + 0.5D, pos.m_123342_() + 1.0D, pos.m_123343_() + 0.5D);
        System.out.println("use " + stack.m_41720_() + " on " + pos + ": "
                + stack.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockHitResult(top, Direction.UP, pos, false))));
        System.out.println("holding " + player.m_21120_(InteractionHand.MAIN_HAND));
    }

    private void key(String name, int ticks) {
        // Only four names are known; "fire_support" is found by the mapping name that
        // ClientRegistrationTest checks.
        KeyMapping mapping = switch (name) {
            case "forward" -> client.f_91066_.keyUp;
            case "jump" -> client.f_91066_.f_92089_;
            case "attack" -> client.f_91066_.f_92096_;
            case "fire_support" -> client.f_91066_.byName("key.mechafauna.fire_support");
            default -> throw new IllegalArgumentException("unknown key " + name);
        };
        // Pressing, ticking and then releasing keeps the key down for exactly the given number of
        // server ticks.
        client.pressKey(mapping);
        tick(ticks);
        client.releaseKey(mapping);
        System.out.println("held " + name + " for " + ticks + " ticks; player at " + position(player));
    }

    private void anvil(Item right) {
        ItemStack left = player.m_21120_(InteractionHand.MAIN_HAND);
        // Left is the held stack, right a fresh single item, with an empty name and a base cost of
        // 0; handlers on the event bus fill in output and cost.
        AnvilUpdateEvent event = new AnvilUpdateEvent(left, new ItemStack(right), "", 0, player);
        MinecraftForge.EVENT_BUS.post(event);
        // When no handler produced an output, the hand is left unchanged.
        if (event.getOutput().m_41619_()) {
            System.out.println("anvil: no result for " + left + " + " + right);
            return;
        }
        player.setItemInHand(InteractionHand.MAIN_HAND, event.getOutput());
        System.out.println("anvil: took " + event.getOutput() + " (cost " + event.getCost() + " levels, "
                + event.getMaterialCost() + " " + right + ")");
    }

    private void hud() {
        // Prints the fills and texts recorded by the HUD's GuiGraphics, in recorded order, before
        // the music line.
        Minecraft.Hud hud = client.hud();
        GuiGraphics graphics = hud.graphics();
        graphics.fills.forEach(fill -> System.out.println("  " + fill));
        graphics.texts.forEach(text -> System.out.println("  " + text));
        // SaucerBossMusicMixin hooks overrideMusic into getSituationalMusic's return; mixins are not applied here.
        System.out.println("music: " + SaucerBossMusicEvents.overrideMusic(hud.music()));
    }
}
