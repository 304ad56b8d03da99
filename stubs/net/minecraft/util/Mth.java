// Stand-in for Minecraft 1.20.1's Mth (SRG names): only the members Mechafauna calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    /**
     * Minecraft reads sine from a fixed lookup table, so its values differ slightly from the exact
     * Math.sin used here.
     */
    public static float m_14031_(float angle) {
        return (float) Math.sin(angle);
    }

    /**
     * Likewise cosine is exact here but table-based in Minecraft.
     */
    public static float m_14089_(float angle) {
        return (float) Math.cos(angle);
    }

    public static int m_14107_(double value) {
        return (int) Math.floor(value);
    }

    public static int m_14167_(float value) {
        return (int) Math.ceil(value);
    }

    public static double m_14008_(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    /**
     * Minecraft computes atan2 with its own table-assisted approximation; this passes straight to
     * Math.atan2, so results can differ slightly.
     */
    public static double m_14136_(double y, double x) {
        return Math.atan2(y, x);
    }

    public static float m_14177_(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) {
            wrapped -= 360.0F;
        }
        if (wrapped < -180.0F) {
            wrapped += 360.0F;
        }
        return wrapped;
    }

    public static float m_14121_(float current, float target, float maxDelta) {
        maxDelta = Math.abs(maxDelta);
        return current < target ? m_14036_(current + maxDelta, current, target) : m_14036_(current - maxDelta, target, current);
    }

    public static float m_14148_(float current, float target, float maxDelta) {
        return m_14121_(current, current + m_14177_(target - current), maxDelta);
    }

    public static float m_14179_(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    public static double m_14139_(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    public static float m_14189_(float delta, float start, float end) {
        return start + delta * m_14177_(end - start);
    }
}
