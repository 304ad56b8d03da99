// Stand-in for Minecraft 1.20.1's Minecraft (SRG names): the integrated client of the stand-in server.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.Music;
import net.minecraft.sounds.Musics;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.PlayerRideableJumping;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.ForgeHooksClient;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

import org.lwjgl.glfw.GLFW;

import software.bernie.geckolib.renderer.GeoArmorRenderer;

public class Minecraft {
    /** The view distance, 12 chunks. */
    private static final double RENDER_DISTANCE = 12 * 16;
    private static Minecraft instance;
    private final MinecraftServer server;
    private final Window window = new Window(0L, 427, 240);
    private final ClientPacketListener connection;
    public final Options f_91066_;
    public final Font f_91062_ = new Font();
    public final ParticleEngine particleEngine;
    /** The renderer of each entity type, built from the provider registered for it. */
    public final Map<EntityType<?>, EntityRenderer<?>> renderers = new LinkedHashMap<>();
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    private boolean wasJumping;
    private boolean wasShiftDown;
    private int jumpRidingTicks;
    private float jumpRidingScale;

    /** What one HUD draw drew, and the music the client would play now. */
    public record Hud(GuiGraphics graphics, Music music) {
    }

    public Minecraft(MinecraftServer server) {
        instance = this;
        this.server = server;
        KeyMapping.releaseAll();
        f_91066_ = new Options(ForgeHooksClient.KEY_MAPPINGS);
        particleEngine = new ParticleEngine(ForgeHooksClient.PARTICLE_PROVIDERS);
        ForgeHooksClient.RENDERER_PROVIDERS.forEach((type, provider) ->
                renderers.put(type, provider.create(new EntityRendererProvider.Context())));
        ServerPlayer serverPlayer = server.player();
        f_91073_ = new ClientLevel(server.overworld(), particleEngine);
        f_91074_ = new LocalPlayer(f_91073_, serverPlayer.getGameProfile());
        f_91073_.addCopy(serverPlayer, f_91074_);
        connection = new ClientPacketListener();
        f_91073_.sync();
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    public Window m_91268_() {
        return window;
    }

    public ClientPacketListener m_91403_() {
        return f_91073_ == null ? null : connection;
    }


    /** The music for the situation (here always the game's fallback; SaucerBossMusicMixin injects at its return). */
    public Music getSituationalMusic() {
        return Musics.GAME;
    }


    /** One client tick. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        f_91073_.sync();
        applyInput(server.player());
        f_91073_.tickEntities();
        particleEngine.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Integrated single player: the held keys drive the authoritative server player (and its jumping mount). */
    private void applyInput(ServerPlayer player) {
        boolean jump = f_91066_.f_92089_.m_90857_();
        // Only the forward key counts, as 1 or 0; Minecraft's keyboard input also reads the back
        // key and scales the impulse down while sneaking.
        player.f_20902_ = f_91066_.keyUp.m_90857_() ? 1.0F : 0.0F;
        player.setJumping(jump);
        if (f_91066_.keyShift.m_90857_() != wasShiftDown) {
            wasShiftDown = !wasShiftDown;
            player.setShiftKeyDown(wasShiftDown);
        }
        if (player.m_20202_() instanceof PlayerRideableJumping vehicle && vehicle.m_7132_()) {
            if (jumpRidingTicks < 0 && ++jumpRidingTicks == 0) {
                jumpRidingScale = 0.0F;
                vehicle.m_8012_();
            }
            if (wasJumping && !jump) {
                jumpRidingTicks = -10;
                int power = (int) Math.floor(jumpRidingScale * 100.0F);
                vehicle.m_7888_(power);
                if (power > 0) {
                    vehicle.m_7199_(power);
                }
            } else if (!wasJumping && jump) {
                jumpRidingTicks = 0;
                jumpRidingScale = 0.0F;
            } else if (wasJumping) {
                jumpRidingTicks++;
                jumpRidingScale = jumpRidingTicks < 10 ? jumpRidingTicks * 0.1F : 0.8F + 2.0F / (jumpRidingTicks - 9) * 0.1F;
            }
        } else {
            jumpRidingTicks = 0;
            jumpRidingScale = 0.0F;
        }
        wasJumping = jump;
    }

    public void pressKey(KeyMapping mapping) {
        KeyMapping.m_90837_(mapping.getKey(), true);
        KeyMapping.click(mapping.getKey());
    }

    public void releaseKey(KeyMapping mapping) {
        KeyMapping.m_90837_(mapping.getKey(), false);
    }

    /** Presses (or releases) a mouse button: posts InputEvent.MouseButton.Pre, then unless canceled sets its mapping. */
    public void mouseButton(int button, boolean press) {
        int action = press ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE;
        // The mapping is set even while a screen (f_91080_) is open, and no
        // InputEvent.MouseButton.Post follows; Minecraft's mouse handler sets mappings only with
        // no screen open and posts Post afterwards.
        if (!MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(button, action))) {
            InputConstants.Key key = InputConstants.Type.MOUSE.m_84895_(button);
            KeyMapping.m_90837_(key, press);
            if (press) {
                KeyMapping.click(key);
            }
        }
    }

    /** Draws the HUD once: the boss bars of the events the player was added to. */
    public Hud hud() {
        GuiGraphics graphics = new GuiGraphics(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        int y = 12;
        for (ServerBossEvent source : server.player().bossEvents) {
            // A fresh copy per draw shows the server's progress at once; Minecraft's overlay keeps
            // its copies across frames and eases progress toward the new value.
            LerpingBossEvent bossEvent = new LerpingBossEvent(source);
            int x = graphics.guiWidth() / 2 - 91;
            // The bar is drawn before the event is posted, so canceling hides only the name;
            // Minecraft's overlay draws the bar only when the event is not canceled.
            graphics.m_280509_(x, y, x + 182, y + 5, 0xFF202020);
            graphics.m_280509_(x, y, x + Math.round(182 * bossEvent.getProgress()), y + 5, barColor(bossEvent));
            CustomizeGuiOverlayEvent.BossEventProgress event =
                    new CustomizeGuiOverlayEvent.BossEventProgress(graphics, bossEvent, x, y, 10 + f_91062_.lineHeight);
            if (!MinecraftForge.EVENT_BUS.post(event)) {
                int nameX = graphics.guiWidth() / 2 - f_91062_.m_92852_(bossEvent.getName()) / 2;
                graphics.m_280430_(f_91062_, bossEvent.getName(), nameX, y - f_91062_.lineHeight, 0xFFFFFF);
            }
            y += event.getIncrement();
            if (y >= graphics.guiHeight() / 3) {
                break;
            }
        }
        return new Hud(graphics, getSituationalMusic());
    }

    /**
     * Minecraft draws a textured bar sprite per colour instead of these flat fills.
     */
    private static int barColor(LerpingBossEvent bossEvent) {
        return switch (bossEvent.getColor().name()) {
            case "PINK" -> 0xFFEC00B8;
            case "BLUE" -> 0xFF00B7EC;
            case "RED" -> 0xFFEC3500;
            case "GREEN" -> 0xFF1DEC00;
            case "YELLOW" -> 0xFFE9EC00;
            case "PURPLE" -> 0xFF7B00EC;
            default -> 0xFFECECEC;
        };
    }

    /** Renders the client entity with this id once, unless the renderer culls it from the player's view (then null); returns the vertices each render type received (by name). */
    @SuppressWarnings("unchecked")
    public Map<String, Integer> render(int entityId) {
        Entity entity = f_91073_.m_6815_(entityId);
        if (entity == null) {
            throw new IllegalArgumentException("no client entity " + entityId);
        }
        EntityRenderer<Entity> renderer = (EntityRenderer<Entity>) renderers.get(entity.m_6095_());
        if (renderer == null && !(entity instanceof Player)) {
            throw new IllegalArgumentException("no renderer for " + entity.m_6095_());
        }
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        Vec3 camera = f_91074_.m_146892_();
        if (renderer != null && !renderer.m_5523_(entity, new Frustum(camera.f_82479_, camera.f_82480_, camera.f_82481_, RENDER_DISTANCE),
                camera.f_82479_, camera.f_82480_, camera.f_82481_)) {
            return null;
        }
        int light = f_91073_.getLightColor(BlockPos.m_274561_(entity.m_20185_(), entity.m_20188_(), entity.m_20189_()));
        if (renderer != null) {
            // The pose stack starts at the origin and partial ticks are fixed at 1; Minecraft's
            // dispatcher first translates it by the entity's position relative to the camera.
            renderer.m_7392_(entity, entity.m_146908_(), 1.0F, new PoseStack(), buffers, light);
        } else {
            renderPlayer((Player) entity, buffers, light);
        }
        return buffers.vertexCounts();
    }

    /** The player renderer's part that reaches mods: arm poses, armour models and held-item renderers from item extensions. */
    private static void renderPlayer(Player player, MultiBufferSource buffers, int light) {
        PlayerModel<Player> model = new PlayerModel<>();
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.m_21120_(hand);
            // Any stack without an extension pose falls back to EMPTY; Minecraft's player renderer
            // gives EMPTY only for an empty hand and otherwise ITEM or a use pose such as a bow's.
            HumanoidModel.ArmPose pose = Objects.requireNonNullElse(
                    IClientItemExtensions.of(stack.m_41720_()).getArmPose(player, hand, stack), HumanoidModel.ArmPose.EMPTY);
            if ((player.m_5737_() == HumanoidArm.RIGHT) == (hand == InteractionHand.MAIN_HAND)) {
                model.rightArmPose = pose;
            } else {
                model.leftArmPose = pose;
            }
        }
        // No walk cycle and no head yaw are passed; Minecraft's player renderer feeds the walk
        // animation and the head's turn relative to the body.
        model.setupAnim(player, 0.0F, 0.0F, player.f_19797_, 0.0F, player.m_146909_());
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = player.m_6844_(slot);
            if (stack.m_41619_()) {
                continue;
            }
            IClientItemExtensions extensions = IClientItemExtensions.of(stack.m_41720_());
            if (!slot.isArmor()) {
                // Every held item goes to its extension's custom renderer; Minecraft does so only
                // for items whose baked model asks for a custom renderer.
                extensions.getCustomRenderer().renderByItem(stack, new PoseStack(), buffers, light);
            } else if (extensions.getHumanoidArmorModel(player, stack, slot, model) instanceof GeoArmorRenderer<?> armor) {
                armor.render(new PoseStack(), buffers, light);
            }
        }
    }
}
