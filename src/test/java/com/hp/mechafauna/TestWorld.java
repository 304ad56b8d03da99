package com.hp.mechafauna;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** The mod loaded through the stand-in with a client, a flat world and one player at 0 0 0, as the start has it. */
public final class TestWorld {
    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer player;
    public final Minecraft client;
    private final List<String> log = new ArrayList<>();

    private TestWorld(MinecraftServer server) {
        this.server = server;
        this.level = server.overworld();
        this.player = server.player();
        this.client = Minecraft.m_91087_();
    }

    /**
     * Each call starts a fresh world on the directory. Restarting on the same directory is how the
     * config file is read again.
     */
    public static TestWorld start(Path runDir) {
        return new TestWorld(MinecraftServer.start(runDir, true));
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
    }

    /** Ticks until the condition holds, at most maxTicks; whether it holds. */
    public boolean tickUntil(int maxTicks, BooleanSupplier condition) {
        // The condition is checked before every tick, so a condition that already holds costs no
        // ticks. With maxTicks 200 at most 200 ticks run.
        for (int i = 0; i < maxTicks && !condition.getAsBoolean(); i++) {
            tick(1);
        }
        // Callers that ignore this result find out only from their next assertion.
        return condition.getAsBoolean();
    }

    public <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        T entity = type.m_20615_(level);
        entity.m_7678_(x, y, z, 0.0F, 0.0F);
        level.m_7967_(entity);
        return entity;
    }

    /** Spawns the mob with its AI off: it stays where it is put and targets nothing. */
    public <T extends Mob> T spawnStill(EntityType<T> type, double x, double y, double z) {
        T mob = spawn(type, x, y, z);
        mob.m_21557_(true);
        return mob;
    }

    public ItemStack hold(Item item) {
        ItemStack stack = new ItemStack(item);
        // Overwrites the selected slot without merging. Holding ItemStack.EMPTY's item empties the
        // hand.
        player.m_150109_().items.set(player.m_150109_().selected, stack);
        return stack;
    }

    /** Right-clicks in the air with the held item. */
    public InteractionResult use() {
        // Only the result is returned. A different stack handed back by use is not put into the
        // hand.
        return player.m_21120_(InteractionHand.MAIN_HAND).use(level, player, InteractionHand.MAIN_HAND).result();
    }

    /** Right-clicks the middle of the block's top with the held item. */
    public InteractionResult useOnTop(BlockPos pos) {
        Vec3 top = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5);
        return player.m_21120_(InteractionHand.MAIN_HAND).useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(top, Direction.UP, pos, false)));
    }

    /** Holds the key on the client for the ticks, then lets it go. */
    public void press(KeyMapping key, int ticks) {
        client.pressKey(key);
        tick(ticks);
        client.releaseKey(key);
    }

    public <T extends Entity> List<T> all(Class<T> type) {
        return level.getEntitiesList().stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** The server's and the client's log lines so far. */
    public List<String> log() {
        // The lines gathered by earlier calls are kept, so every call returns the whole history so
        // far. The returned list is the field itself.
        log.addAll(level.takeLog());
        log.addAll(client.f_91073_.takeLog());
        return log;
    }
}
