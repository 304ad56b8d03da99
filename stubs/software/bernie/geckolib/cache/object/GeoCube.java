// Stand-in for GeckoLib 4's GeoCube: one box of a bone, in model pixels (x mirrored and angles in radians as GeckoLib bakes them).
package software.bernie.geckolib.cache.object;

import org.joml.Vector3f;

public record GeoCube(Vector3f origin, Vector3f size, Vector3f pivot, Vector3f rotation) {
}
