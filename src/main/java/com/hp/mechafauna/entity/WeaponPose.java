/*
 * Loads a model's bone hierarchy and its keyframed animations from mod resources and turns them
 * into JOML matrices and points for weapon mounts. forModel keeps one instance per model name. The
 * constructor parses the bones at once but keeps the animation JSON raw, and sample builds and
 * caches each bone channel track the first time it is asked for. applyBone walks a bone's parent
 * chain root first and multiplies each boneTransform into the matrix, so parentTransform and
 * transformBonePoint compose whole chains, while muzzle applies only the local transforms of
 * single bones. A null animation gives the rest pose, because every channel then falls back to its
 * default.
 */
package com.hp.mechafauna.entity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4d;

public final class WeaponPose {
  /**
   * Shared by all callers, so each model's files are read and parsed only on the first forModel
   * call for that name.
   */
  private static final Map<String, WeaponPose> MODELS = new HashMap<>();

  private final Map<String, Bone> bones = new HashMap<>();
  /**
   * Filled lazily by sample, keyed by animation name and then by a "bone/channel" key, with the
   * parsed keyframe track as the value; entries are never removed.
   */
  private final Map<String, Map<String, Track>> animations = new HashMap<>();
  /**
   * The raw "animations" object of the animation file, read only when a track is first built.
   */
  private final JsonObject animationData;

  private WeaponPose(String modelName) {
    JsonObject geometry = read("geo/" + modelName + ".geo.json");
    // Only the first geometry entry is used, and its bones array must be present.
    JsonArray boneElements =
        geometry.getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject().getAsJsonArray("bones");
    for (JsonElement element : boneElements) {
      JsonObject json = element.getAsJsonObject();
      // A missing pivot or rotation falls back to the given default vector, and a missing parent
      // is stored as null, which ends the parent recursion in applyBone.
      Vec3 pivot = vector(json.get("pivot"), Vec3.f_82478_);
      // Model pivots are stored with the X axis mirrored relative to the entity frame.
      bones.put(json.get("name").getAsString(), new Bone(
          json.has("parent") ? json.get("parent").getAsString() : null,
          pivot.m_82542_(-1.0D, 1.0D, 1.0D),
          vector(json.get("rotation"), Vec3.f_82478_)));
    }
    animationData = read("animations/" + modelName + ".animation.json").getAsJsonObject("animations");
  }

  public static WeaponPose forModel(String modelName) {
    return MODELS.computeIfAbsent(modelName, WeaponPose::new);
  }

  public Matrix4d parentTransform(WeaponMount mount, Matrix4d modelTransform, String animation, double time) {
    return parentTransform(mount, modelTransform, animation, time, 0.0D);
  }

  /**
   * Builds the frame the mount's yaw bone sits in: the model transform, then every ancestor of the
   * yaw bone posed for the animation and time, then only the yaw bone's own animated position
   * offset, without its rotation or scale. rigPitch affects the result only if "body" is among
   * those ancestors. The yaw bone must exist in the model, or the parent lookup fails.
   */
  public Matrix4d parentTransform(
      WeaponMount mount, Matrix4d modelTransform, String animation, double time, double rigPitch) {
    // Works on a copy, so the caller's matrix stays unchanged.
    Matrix4d transform = new Matrix4d(modelTransform);
    applyBone(transform, bones.get(mount.yawBone()).parent(), animation, time, rigPitch);
    Vec3 positionOffset = sample(animation, mount.yawBone(), "position", time, Vec3.f_82478_);
    // X is negated to match the mirrored X axis, as in boneTransform.
    transform.translate(-positionOffset.f_82479_, positionOffset.f_82480_, positionOffset.f_82481_);
    return transform;
  }

  public Vec3 muzzle(WeaponMount mount, Vec3 staticMuzzle, String animation, double time) {
    // Picks the one bone whose animated transform moves the muzzle: none for MECH_MISSILES and
    // FLAME_CRAWLER, barrel_recoil for TANK_CANNON, lens_core for PRISM_LENS and gun_recoil for
    // every other mount. Only that bone's local transform is applied, not its ancestors'.
    String recoilBone = mount != WeaponMount.MECH_MISSILES && mount != WeaponMount.FLAME_CRAWLER
        ? mount == WeaponMount.TANK_CANNON ? "barrel_recoil"
        : mount == WeaponMount.PRISM_LENS ? "lens_core" : "gun_recoil"
        : null;
    Vec3 current = staticMuzzle;
    // The gun spin is applied before the recoil bone transform.
    if (mount == WeaponMount.MECH_GUN) {
      current = WeaponMount.transform(boneTransform("gun_spin", animation, time), current);
    }
    if (recoilBone == null) {
      return current;
    }
    return WeaponMount.transform(boneTransform(recoilBone, animation, time), current);
  }

  /**
   * Returns the rest pivot, whose X the constructor has already mirrored.
   */
  public Vec3 bonePivot(String boneName) {
    Bone bone = bones.get(boneName);
    if (bone == null) {
      throw new IllegalArgumentException("Unknown model bone: " + boneName);
    }
    return bone.pivot();
  }

  /**
   * Maps a point through the full rest-pose chain from the root down to and including the named
   * bone, with no animation and no rig pitch.
   */
  public Vec3 transformBonePoint(String boneName, Vec3 point) {
    Matrix4d transform = new Matrix4d();
    applyBone(transform, boneName, null, 0.0D, 0.0D);
    return WeaponMount.transform(transform, point);
  }

  /**
   * Recurses to the parent before multiplying, so the matrix ends as the incoming transform times
   * root, and so on down to the bone. A point therefore goes through the bone's own transform
   * first and the root's last. Every name reached must be a known bone.
   */
  private void applyBone(
      Matrix4d transform, String boneName, String animation, double time, double rigPitch) {
    if (boneName == null) {
      return;
    }
    Bone bone = bones.get(boneName);
    applyBone(transform, bone.parent(), animation, time, rigPitch);
    transform.mul(boneTransform(boneName, animation, time, rigPitch));
  }

  private Matrix4d boneTransform(String boneName, String animation, double time) {
    return boneTransform(boneName, animation, time, 0.0D);
  }

  /**
   * Combines the rest rotation plus the animated rotation, the animated scale and the animated
   * position offset. JOML post-multiplies, so a point is shifted to the pivot origin, scaled,
   * rotated about X, then Y, then Z, shifted back and finally offset. For example, pivot (2, 0, 0)
   * with no rotation and scale 2 takes (3, 0, 0) to (1, 0, 0), then (2, 0, 0), then (4, 0, 0).
   * rigPitch is added in radians after the degree conversion.
   */
  private Matrix4d boneTransform(
      String boneName, String animation, double time, double rigPitch) {
    Bone bone = bones.get(boneName);
    Vec3 positionOffset = sample(animation, boneName, "position", time, Vec3.f_82478_);
    Vec3 rotationDegrees = bone.rotation().m_82549_(sample(animation, boneName, "rotation", time, Vec3.f_82478_));
    Vec3 scale = sample(animation, boneName, "scale", time, new Vec3(1.0D, 1.0D, 1.0D));
    Vec3 pivot = bone.pivot();
    return new Matrix4d()
        .translate(-positionOffset.f_82479_, positionOffset.f_82480_, positionOffset.f_82481_)
        .translate(pivot.f_82479_, pivot.f_82480_, pivot.f_82481_)
        // The rig pitch is added to the X rotation of the body bone only.
        .rotateZ(Math.toRadians(rotationDegrees.f_82481_))
        .rotateY(Math.toRadians(-rotationDegrees.f_82480_))
        .rotateX(Math.toRadians(-rotationDegrees.f_82479_)
            + ("body".equals(boneName) ? rigPitch : 0.0D))
        .scale(scale.f_82479_, scale.f_82480_, scale.f_82481_)
        .translate(-pivot.f_82479_, -pivot.f_82480_, -pivot.f_82481_);
  }

  /**
   * A null animation returns defaultValue directly. Otherwise the track is built once: a bone or
   * channel missing from the animation gives one frame of defaultValue, a bare array gives one
   * constant frame at time 0, and an object gives one frame per key, with the key parsed as a
   * time. Times before the first frame clamp to it, times at or after the last frame return the
   * last one, and times in between are blended by how far they lie between the two frames.
   */
  private Vec3 sample(String animation, String boneName, String channel, double time, Vec3 defaultValue) {
    if (animation == null) {
      return defaultValue;
    }
    Map<String, Track> animationTracks = animations.computeIfAbsent(animation, ignored -> new HashMap<>());
    Track track = animationTracks.computeIfAbsent(boneName + "/" + channel, ignored -> {
      // The animation name must be present in the file and hold a bones object.
      JsonObject bonesJson = animationData.getAsJsonObject(animation).getAsJsonObject("bones");
      JsonElement value = bonesJson.has(boneName) ? bonesJson.getAsJsonObject(boneName).get(channel) : null;
      NavigableMap<Double, Vec3> frames = new TreeMap<>();
      if (value == null || value.isJsonArray()) {
        frames.put(0.0D, vector(value, defaultValue));
      } else {
        for (Map.Entry<String, JsonElement> frame : value.getAsJsonObject().entrySet()) {
          frames.put(Double.parseDouble(frame.getKey()), vector(frame.getValue(), defaultValue));
        }
      }
      return new Track(frames);
    });
    Map.Entry<Double, Vec3> before = track.frames().floorEntry(time);
    Map.Entry<Double, Vec3> after = track.frames().ceilingEntry(time);
    if (before == null) {
      return track.frames().firstEntry().getValue();
    }
    if (after == null || before.getKey().equals(after.getKey())) {
      return before.getValue();
    }
    // With frames 0.0 = (0, 0, 0) and 0.5 = (0, 0, 10), time 0.25 gives progress 0.5 and so (0, 0,
    // 5).
    double progress = (time - before.getKey()) / (after.getKey() - before.getKey());
    return before.getValue().m_165921_(after.getValue(), progress);
  }

  /**
   * Accepts null, which gives the default; an object wrapping the value under "vector", which is
   * unwrapped recursively; or an array whose first three entries are read as numbers.
   */
  private static Vec3 vector(JsonElement element, Vec3 defaultValue) {
    if (element == null) {
      return defaultValue;
    }
    if (element.isJsonObject() && element.getAsJsonObject().has("vector")) {
      return vector(element.getAsJsonObject().get("vector"), defaultValue);
    }
    JsonArray values = element.getAsJsonArray();
    return new Vec3(values.get(0).getAsDouble(), values.get(1).getAsDouble(), values.get(2).getAsDouble());
  }

  /**
   * Loads from the class path under /assets/mechafauna/ as UTF-8. A missing or unreadable file
   * raises IllegalStateException, and the top level must be a JSON object.
   */
  private static JsonObject read(String resource) {
    String path = "/assets/mechafauna/" + resource;
    InputStream stream = WeaponPose.class.getResourceAsStream(path);
    if (stream == null) {
      throw new IllegalStateException("Missing weapon resource: " + path);
    }
    try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
      return JsonParser.parseReader(reader).getAsJsonObject();
    } catch (IOException exception) {
      throw new IllegalStateException("Cannot read weapon resource: " + path, exception);
    }
  }

  private record Bone(String parent, Vec3 pivot, Vec3 rotation) {}

  private record Track(NavigableMap<Double, Vec3> frames) {}
}
