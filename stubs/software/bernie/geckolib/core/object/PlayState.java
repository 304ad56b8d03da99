// Stand-in for GeckoLib 4's PlayState: what a controller's state handler answers.
package software.bernie.geckolib.core.object;

public enum PlayState {
    CONTINUE,
    STOP
}
