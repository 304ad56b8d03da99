// Stand-in for Minecraft 1.20.1's GameEvent (SRG names): only the members Mechafauna calls.
package net.minecraft.world.level.gameevent;

public record GameEvent(String name) {
    public static final GameEvent f_157776_ = new GameEvent("prime_fuse");
    public static final GameEvent f_157812_ = new GameEvent("explode");
    public static final GameEvent ENTITY_PLACE = new GameEvent("entity_place");
    public static final GameEvent PROJECTILE_LAND = new GameEvent("projectile_land");
}
