// Stand-in for GeckoLib 4's AnimationController: runs its state handler, plays triggered animations to their end.
package software.bernie.geckolib.core.animation;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

public class AnimationController<T extends GeoAnimatable> {
    private static final Logger LOGGER = LoggerFactory.getLogger("GeckoLib");
    protected final T animatable;
    protected final String name;
    protected final AnimationStateHandler<T> stateHandler;
    private final Map<String, RawAnimation> triggerableAnimations = new HashMap<>();
    /** Ticks each animation of the model's animation json lasts; known once a renderer has run this controller. */
    private Map<String, Double> animationLengths;
    private RawAnimation currentAnimation;
    private double startTick;
    private boolean checked;
    private RawAnimation triggeredAnimation;
    private String triggeredName;
    private RawAnimation requested;
    private boolean needsReset;

    /**
     * transitionTickTime is ignored, so animations switch at once, where GeckoLib blends into the
     * new one over that many ticks.
     */
    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> stateHandler) {
        this.animatable = animatable;
        this.name = name;
        this.stateHandler = stateHandler;
    }

    public String getName() {
        return name;
    }

    public AnimationController<T> triggerableAnim(String name, RawAnimation animation) {
        triggerableAnimations.put(name, animation);
        return this;
    }

    /** Starts the triggerable animation registered under this name; false (nothing plays) when there is none. */
    public boolean tryTriggerAnimation(String animName) {
        RawAnimation animation = triggerableAnimations.get(animName);
        if (animation == null) {
            return false;
        }
        triggeredAnimation = animation;
        triggeredName = animName;
        start(animation, animatable.getTick(animatable));
        return true;
    }

    /** True from a trigger until the triggered animation ends (a looped one never ends). */
    public boolean isPlayingTriggeredAnimation() {
        return triggeredAnimation != null && !hasEnded(triggeredAnimation, animatable.getTick(animatable) - startTick);
    }



    /** The name of the stage playing now; null when stopped, finished or missing from the animation json. */
    public String getCurrentAnimationName() {
        if (currentAnimation == null) {
            return null;
        }
        double elapsed = animatable.getTick(animatable) - startTick;
        for (RawAnimation.Stage stage : currentAnimation.getAnimationStages()) {
            if (animationLengths == null) {
                return stage.animationName();
            }
            Double length = animationLengths.get(stage.animationName());
            if (length == null) {
                return null;
            }
            if (stage.loop() || elapsed < length) {
                return stage.animationName();
            }
            elapsed -= length;
        }
        return null;
    }

    /** Ticks each animation lasts, by name, from the animation json of the animatable's model. */
    public void setAnimationLengths(Map<String, Double> lengths) {
        animationLengths = lengths;
        if (currentAnimation != null && !checked) {
            check(currentAnimation);
        }
    }

    public void setAnimation(RawAnimation animation) {
        requested = animation;
    }

    public void forceAnimationReset() {
        needsReset = true;
    }

    /**
     * One frame: a triggered animation plays on until it ends, otherwise the state handler picks the animation
     * (restarted when it changes or was reset). Lengths: ticks by animation name from the model's json, or null.
     */
    public PlayState process(AnimationState<T> state, Map<String, Double> lengths) {
        if (lengths != null) {
            setAnimationLengths(lengths);
        }
        double tick = animatable.getTick(animatable) + state.getPartialTick();
        if (triggeredAnimation != null) {
            if (!hasEnded(triggeredAnimation, tick - startTick)) {
                return PlayState.CONTINUE;
            }
            triggeredAnimation = null;
            triggeredName = null;
            currentAnimation = null;
        }
        state.controller = this;
        requested = null;
        PlayState playState = stateHandler.handle(state);
        if (playState == PlayState.STOP || requested == null || requested.getAnimationStages().isEmpty()) {
            currentAnimation = null;
        } else if (needsReset || !requested.equals(currentAnimation)) {
            start(requested, tick);
        }
        needsReset = false;
        return currentAnimation == null ? PlayState.STOP : PlayState.CONTINUE;
    }

    private void start(RawAnimation animation, double tick) {
        currentAnimation = animation;
        startTick = tick;
        checked = false;
        check(animation);
    }

    private void check(RawAnimation animation) {
        if (animationLengths == null) {
            return;
        }
        checked = true;
        for (RawAnimation.Stage stage : animation.getAnimationStages()) {
            if (!animationLengths.containsKey(stage.animationName())) {
                LOGGER.warn("Unable to find animation: {} for {}", stage.animationName(),
                        animatable.getClass().getSimpleName());
            }
        }
    }

    /** Ends after its play-once stages; never when it loops; at once when a stage is missing; unknown before a render. */
    private boolean hasEnded(RawAnimation animation, double elapsed) {
        if (animationLengths == null) {
            return false;
        }
        double length = 0;
        for (RawAnimation.Stage stage : animation.getAnimationStages()) {
            Double stageLength = animationLengths.get(stage.animationName());
            if (stageLength == null) {
                return true;
            }
            if (stage.loop()) {
                return false;
            }
            length += stageLength;
        }
        return elapsed >= length;
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }
}
