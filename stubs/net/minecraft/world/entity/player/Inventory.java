// Stand-in for Minecraft 1.20.1's Inventory (SRG names): only the members Mechafauna calls.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final List<ItemStack> items = new ArrayList<>();
    public int selected;

    public Inventory() {
        for (int i = 0; i < 36; i++) {
            items.add(ItemStack.EMPTY);
        }
    }

    public ItemStack getSelected() {
        return items.get(selected);
    }

    /** Merges into stacks of the same item first, then fills the first free slot; true when all fit. */
    public boolean m_36054_(ItemStack stack) {
        // Stacks merge in slot order and the rest goes whole into one empty slot, unlike
        // Minecraft, which tries the selected slot first and splits by stack size.
        for (ItemStack existing : items) {
            if (stack.m_41619_()) {
                return true;
            }
            if (!existing.m_41619_() && existing.m_41720_() == stack.m_41720_() && existing.sameTag(stack)) {
                int moved = Math.min(stack.getCount(), existing.getMaxStackSize() - existing.getCount());
                existing.setCount(existing.getCount() + moved);
                stack.m_41774_(moved);
            }
        }
        for (int slot = 0; slot < items.size() && !stack.m_41619_(); slot++) {
            if (items.get(slot).m_41619_()) {
                items.set(slot, stack.m_41777_());
                stack.setCount(0);
            }
        }
        return stack.m_41619_();
    }

    public int findSlot(ItemStack stack) {
        for (int slot = 0; slot < items.size(); slot++) {
            if (!items.get(slot).m_41619_() && items.get(slot).m_41720_() == stack.m_41720_()) {
                return slot;
            }
        }
        return -1;
    }
}
