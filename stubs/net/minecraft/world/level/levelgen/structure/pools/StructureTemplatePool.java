// Stand-in for Minecraft 1.20.1's StructureTemplatePool: named by the worldgen registry key; none are held here.
package net.minecraft.world.level.levelgen.structure.pools;

public class StructureTemplatePool {
}
