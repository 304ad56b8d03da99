// Stand-in for Minecraft 1.20.1's ChestBlockEntity (SRG names): a chest's 27 slots.
package net.minecraft.world.level.block.entity;

import java.util.Collections;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public class ChestBlockEntity extends BlockEntity {
    private final List<ItemStack> items = new java.util.ArrayList<>(Collections.nCopies(27, ItemStack.EMPTY));

    /** isEmpty */
    public boolean m_7983_() {
        return items.stream().allMatch(ItemStack::m_41619_);
    }
}
