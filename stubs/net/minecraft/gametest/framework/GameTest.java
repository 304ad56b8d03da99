// Stand-in for Minecraft 1.20.1's @GameTest (SRG names): a game test method and the template it runs in.
package net.minecraft.gametest.framework;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Lacks batch and required members.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GameTest {
    /** template */
    String m_177046_() default "";

    /** rotationSteps */
    int m_177044_() default 0;

    /** timeoutTicks */
    int m_177042_() default 100;

    /** setupTicks */
    long m_177047_() default 0L;
}
