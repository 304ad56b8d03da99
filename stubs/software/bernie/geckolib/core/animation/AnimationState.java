// Stand-in for GeckoLib 4's AnimationState: one render frame's state, handed to each controller's handler.
package software.bernie.geckolib.core.animation;

import java.util.HashMap;
import java.util.Map;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.DataTicket;
import software.bernie.geckolib.core.object.PlayState;

public class AnimationState<T extends GeoAnimatable> {
    private final float limbSwingAmount;
    private final float partialTick;
    private final Map<DataTicket<?>, Object> extraData = new HashMap<>();
    AnimationController<T> controller;

    /**
     * Holds only limb swing amount and partial tick, while GeckoLib's constructor also takes the
     * animatable, limb swing and whether it is moving.
     */
    public AnimationState(float limbSwingAmount, float partialTick) {
        this.limbSwingAmount = limbSwingAmount;
        this.partialTick = partialTick;
    }



    public float getLimbSwingAmount() {
        return limbSwingAmount;
    }

    public float getPartialTick() {
        return partialTick;
    }


    public void setAnimation(RawAnimation animation) {
        controller.setAnimation(animation);
    }

    public PlayState setAndContinue(RawAnimation animation) {
        setAnimation(animation);
        return PlayState.CONTINUE;
    }

    public void resetCurrentAnimation() {
        controller.forceAnimationReset();
    }

    @SuppressWarnings("unchecked")
    public <D> D getData(DataTicket<D> ticket) {
        return (D) extraData.get(ticket);
    }

    public <D> void setData(DataTicket<D> ticket, D data) {
        extraData.put(ticket, data);
    }
}
