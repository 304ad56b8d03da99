// Stand-in for Minecraft 1.20.1's GoalSelector (SRG names): only the members Mechafauna calls.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/** Runs goals by priority: a goal starts when it can be used and its flags are free or held by a
 * goal of lower priority (a higher number) that can be interrupted. */
public class GoalSelector {
    private final List<Wrapped> goals = new ArrayList<>();
    private final Map<Goal.Flag, Wrapped> locks = new EnumMap<>(Goal.Flag.class);

    public void m_25352_(int priority, Goal goal) {
        // Vanilla keeps goals in a set, ignoring a goal added twice; this list keeps both.
        goals.add(new Wrapped(priority, goal));
    }


    /**
     * Vanilla also stops and skips goals using flags disabled on the selector; this stub has no
     * disabled flags.
     */
    public void tick() {
        for (Wrapped wrapped : goals) {
            if (wrapped.running && (!wrapped.goal.m_8045_()
                    || wrapped.goal.getFlags().stream().anyMatch(flag -> locks.get(flag) != wrapped))) {
                stop(wrapped);
            }
        }
        for (Wrapped wrapped : goals) {
            if (!wrapped.running && wrapped.goal.getFlags().stream().allMatch(flag -> canReplace(locks.get(flag), wrapped))
                    && wrapped.goal.m_8036_()) {
                for (Goal.Flag flag : wrapped.goal.getFlags()) {
                    Wrapped holder = locks.get(flag);
                    if (holder != null) {
                        stop(holder);
                    }
                    locks.put(flag, wrapped);
                }
                wrapped.running = true;
                wrapped.goal.m_8056_();
            }
        }
        tickRunningGoals(true);
    }

    public void tickRunningGoals(boolean all) {
        for (Wrapped wrapped : goals) {
            if (wrapped.running && (all || wrapped.goal.m_183429_())) {
                wrapped.goal.m_8037_();
            }
        }
    }

    private static boolean canReplace(Wrapped holder, Wrapped candidate) {
        return holder == null || holder.goal.isInterruptable() && candidate.priority < holder.priority;
    }

    private void stop(Wrapped wrapped) {
        wrapped.running = false;
        wrapped.goal.m_8041_();
        locks.values().removeIf(holder -> holder == wrapped);
    }

    private static final class Wrapped {
        private final int priority;
        private final Goal goal;
        private boolean running;

        private Wrapped(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }
}
