// Stand-in for GeckoLib 4's GeoBone: a model bone's pivot, pose, visibility, cubes and children.
package software.bernie.geckolib.cache.object;

import java.util.ArrayList;
import java.util.List;

import software.bernie.geckolib.core.state.BoneSnapshot;

public class GeoBone {
    private final GeoBone parent;
    private final String name;
    private final List<GeoBone> children = new ArrayList<>();
    private final List<GeoCube> cubes = new ArrayList<>();
    private float pivotX;
    private float pivotY;
    private float pivotZ;
    private float posX;
    private float posY;
    private float posZ;
    private float rotX;
    private float rotY;
    private float rotZ;
    private float scaleX = 1;
    private float scaleY = 1;
    private float scaleZ = 1;
    private boolean hidden;
    private boolean childrenHidden;
    private BoneSnapshot initialSnapshot;

    public GeoBone(GeoBone parent, String name) {
        this.parent = parent;
        this.name = name;
        if (parent != null) {
            parent.children.add(this);
        }
    }

    public String getName() {
        return name;
    }

    public GeoBone getParent() {
        return parent;
    }

    public List<GeoBone> getChildBones() {
        return children;
    }

    public List<GeoCube> getCubes() {
        return cubes;
    }

    public float getPivotX() {
        return pivotX;
    }

    public float getPivotY() {
        return pivotY;
    }

    public float getPivotZ() {
        return pivotZ;
    }

    public void updatePivot(float x, float y, float z) {
        pivotX = x;
        pivotY = y;
        pivotZ = z;
    }

    public float getPosX() {
        return posX;
    }

    public float getPosY() {
        return posY;
    }

    public float getPosZ() {
        return posZ;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getScaleZ() {
        return scaleZ;
    }

    public float getRotX() {
        return rotX;
    }

    public float getRotY() {
        return rotY;
    }

    public float getRotZ() {
        return rotZ;
    }

    /**
     * GeckoLib's rotation setters also mark the bone's rotation as changed; these only store the
     * angle.
     */
    public void setRotX(float value) {
        rotX = value;
    }

    public void setRotY(float value) {
        rotY = value;
    }

    public void setRotZ(float value) {
        rotZ = value;
    }

    public void updateRotation(float x, float y, float z) {
        setRotX(x);
        setRotY(y);
        setRotZ(z);
    }


    /** GeckoLib clears its bone-change markers here; this stand-in resets every bone to its snapshot each frame instead. */
    public void resetStateChanges() {
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isHidingChildren() {
        return childrenHidden;
    }

    public void setChildrenHidden(boolean hideChildren) {
        childrenHidden = hideChildren;
    }

    public void saveInitialSnapshot() {
        // Only the rotation goes into this snapshot. GeckoLib's snapshot also keeps the bone's
        // position and scale, so resetting from it here leaves those two untouched.
        initialSnapshot = new BoneSnapshot(rotX, rotY, rotZ);
    }

    public BoneSnapshot getInitialSnapshot() {
        return initialSnapshot;
    }

    /** Back to the pose the model file gives, as GeckoLib does each frame for a bone no keyframe drives. */
    public void resetToInitialPose() {
        updateRotation(initialSnapshot.getRotX(), initialSnapshot.getRotY(), initialSnapshot.getRotZ());
        resetStateChanges();
    }
}
