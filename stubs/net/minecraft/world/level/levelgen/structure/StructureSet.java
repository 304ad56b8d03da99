// Stand-in for Minecraft 1.20.1's StructureSet: named by the worldgen registry key; none are held here.
package net.minecraft.world.level.levelgen.structure;

public class StructureSet {
}
