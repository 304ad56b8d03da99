// Stand-in for GeckoLib 4's BoneSnapshot: a bone's rotation saved at one moment (here: as loaded).
package software.bernie.geckolib.core.state;

/**
 * Rotation only; GeckoLib's snapshot also holds position and scale.
 */
public record BoneSnapshot(float getRotX, float getRotY, float getRotZ) {
}
