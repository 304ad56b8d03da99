// Stand-in for Minecraft 1.20.1's HolderSet (SRG names): only the members Mechafauna calls.
package net.minecraft.core;

import java.util.List;

public record HolderSet<T>(List<Holder<T>> holders) {
    public boolean m_203333_(Holder<T> holder) {
        return holders.contains(holder);
    }
}
