// Stand-in for GeckoLib 4's GeoModel: resources, bones read from the .geo.json, and the frame's animation run.
package software.bernie.geckolib.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import org.joml.Vector3f;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;

public abstract class GeoModel<T extends GeoAnimatable> {
    private static final Logger LOGGER = LoggerFactory.getLogger("GeckoLib");
    /**
     * Lengths here and baked bones below are cached for the life of the class and never cleared,
     * while GeckoLib rebuilds its caches on a resource reload.
     */
    private static final Map<ResourceLocation, Map<String, Double>> ANIMATION_LENGTHS = new ConcurrentHashMap<>();
    private final Map<ResourceLocation, Map<String, GeoBone>> bakedModels = new HashMap<>();
    private Map<String, GeoBone> bones = Map.of();

    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    public RenderType getRenderType(T animatable, ResourceLocation texture) {
        return RenderType.m_110458_(texture);
    }

    /** A bone of the model last loaded with getBakedModel. */
    public Optional<GeoBone> getBone(String name) {
        return Optional.ofNullable(bones.get(name));
    }

    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
    }

    /** Loads the model file once (its bones become the ones getBone finds) and returns its top-level bones. */
    public List<GeoBone> getBakedModel(ResourceLocation location) {
        bones = bakedModels.computeIfAbsent(location, GeoModel::readBones);
        return bones.values().stream().filter(bone -> bone.getParent() == null).toList();
    }

    /**
     * One frame of animation: the bones go back to their loaded pose (no keyframes are played here), each
     * controller of the instance runs, then setCustomAnimations.
     */
    public void handleAnimations(T animatable, long instanceId, AnimationState<T> state) {
        Map<String, Double> lengths = animationLengths(getAnimationResource(animatable));
        bones.values().forEach(GeoBone::resetToInitialPose);
        AnimatableManager<T> manager = animatable.getAnimatableInstanceCache().getManagerForId(instanceId);
        for (AnimationController<T> controller : manager.getAnimationControllers().values()) {
            controller.process(state, lengths);
        }
        setCustomAnimations(animatable, instanceId, state);
    }

    /** Ticks each animation of an animation json lasts (animation_length, else its last keyframe). */
    public static Map<String, Double> animationLengths(ResourceLocation location) {
        return ANIMATION_LENGTHS.computeIfAbsent(location, loc -> {
            JsonObject json = readJson(loc);
            Map<String, Double> lengths = new HashMap<>();
            if (json == null) {
                LOGGER.warn("Unable to find animation file {}", loc);
                return lengths;
            }
            json.getAsJsonObject("animations").entrySet().forEach(entry -> {
                JsonObject animation = entry.getValue().getAsJsonObject();
                double seconds = animation.has("animation_length") ? animation.get("animation_length").getAsDouble()
                        : lastKeyframe(animation.getAsJsonObject("bones"));
                lengths.put(entry.getKey(), seconds * 20.0D);
            });
            return lengths;
        });
    }

    private static double lastKeyframe(JsonObject boneTracks) {
        double last = 0;
        if (boneTracks == null) {
            return last;
        }
        for (JsonElement bone : boneTracks.asMap().values()) {
            for (JsonElement channel : bone.getAsJsonObject().asMap().values()) {
                if (channel.isJsonObject()) {
                    for (String time : channel.getAsJsonObject().keySet()) {
                        last = Math.max(last, Double.parseDouble(time));
                    }
                }
            }
        }
        return last;
    }

    private static Map<String, GeoBone> readBones(ResourceLocation location) {
        JsonObject json = readJson(location);
        if (json == null) {
            throw new IllegalStateException("Unable to find model " + location);
        }
        JsonObject geometry = json.getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
        Map<String, JsonObject> byName = new LinkedHashMap<>();
        for (JsonElement bone : geometry.getAsJsonArray("bones")) {
            byName.put(bone.getAsJsonObject().get("name").getAsString(), bone.getAsJsonObject());
        }
        Map<String, GeoBone> bones = new LinkedHashMap<>();
        byName.keySet().forEach(name -> bake(name, byName, bones));
        return bones;
    }

    private static GeoBone bake(String name, Map<String, JsonObject> byName, Map<String, GeoBone> bones) {
        GeoBone done = bones.get(name);
        JsonObject json = byName.get(name);
        if (done != null || json == null) {
            return done;
        }
        GeoBone parent = json.has("parent") ? bake(json.get("parent").getAsString(), byName, bones) : null;
        GeoBone bone = new GeoBone(parent, name);
        Vector3f pivot = vec(json, "pivot");
        Vector3f rotation = vec(json, "rotation");
        bone.updatePivot(-pivot.x, pivot.y, pivot.z);
        bone.updateRotation((float) Math.toRadians(-rotation.x), (float) Math.toRadians(-rotation.y),
                (float) Math.toRadians(rotation.z));
        bone.saveInitialSnapshot();
        bone.resetStateChanges();
        if (json.has("cubes")) {
            for (JsonElement element : json.getAsJsonArray("cubes")) {
                JsonObject cube = element.getAsJsonObject();
                Vector3f origin = vec(cube, "origin");
                Vector3f size = vec(cube, "size");
                Vector3f cubePivot = vec(cube, "pivot");
                Vector3f cubeRotation = vec(cube, "rotation");
                // Only origin, size, pivot and rotation are kept. UV, inflate and mirror values in
                // the json are ignored, while GeckoLib bakes them into each cube's textured quads.
                bone.getCubes().add(new GeoCube(new Vector3f(-(origin.x + size.x), origin.y, origin.z), size,
                        new Vector3f(-cubePivot.x, cubePivot.y, cubePivot.z),
                        new Vector3f((float) Math.toRadians(-cubeRotation.x), (float) Math.toRadians(-cubeRotation.y),
                                (float) Math.toRadians(cubeRotation.z))));
            }
        }
        bones.put(name, bone);
        return bone;
    }

    private static Vector3f vec(JsonObject json, String key) {
        JsonArray array = json.has(key) ? json.getAsJsonArray(key) : null;
        return array == null ? new Vector3f()
                : new Vector3f(array.get(0).getAsFloat(), array.get(1).getAsFloat(), array.get(2).getAsFloat());
    }

    private static JsonObject readJson(ResourceLocation location) {
        // Files come from the classpath under /assets, not through the game's resource manager as
        // in GeckoLib, so resource packs cannot replace them.
        String path = "/assets/" + location.m_135827_() + "/" + location.m_135815_();
        try (InputStream in = GeoModel.class.getResourceAsStream(path)) {
            if (in == null) {
                return null;
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(reader).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
