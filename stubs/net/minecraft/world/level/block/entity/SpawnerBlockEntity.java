// Stand-in for Minecraft 1.20.1's SpawnerBlockEntity (SRG names): a spawner block's spawner logic.
package net.minecraft.world.level.block.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.BaseSpawner;

public class SpawnerBlockEntity extends BlockEntity {
    private final BaseSpawner spawner = new BaseSpawner();

    /** getSpawner */
    public BaseSpawner m_59801_() {
        return spawner;
    }

    @Override
    protected void saveAdditional(CompoundTag tag) {
        spawner.save(tag);
    }
}
