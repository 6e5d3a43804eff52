/*
 * Parses the rigid-body JSON once, in the constructor, into a map of origins and vertex lists
 * keyed by name, then builds Box2D fixtures from it on demand. attachFixture and getOrigin both
 * look a body up by name and scale the stored unit values, so the same parsed data serves bodies
 * of any size. containBody lets callers check a name first, because the other two use the map
 * lookup without a null check.
 */
package com.bellelin.balltrap.Game;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads named rigid bodies from a JSON file: {"rigidBodies": [{"name", "origin": {x, y},
 * "polygons": [[{x, y}, ...], ...]}]}. Origins and vertices are in units of the image width, so a
 * scale of the image's width in world units gives world coordinates.
 */
public class BodyEditorLoader {

    /**
     * One entry per rigidBodies element; a later element with the same name replaces an earlier
     * one.
     */
    private final HashMap<String, RigidBody> bodies = new HashMap<>();

    public BodyEditorLoader(FileHandle file) {
        for (JsonValue body : new JsonReader().parse(file).get("rigidBodies")) {
            RigidBody rigidBody = new RigidBody();
            rigidBody.origin.set(body.get("origin").getFloat("x"), body.get("origin").getFloat("y"));
            for (JsonValue polygon : body.get("polygons")) {
                // Sized from the JSON array, so each polygon keeps its vertex count and its order.
                Vector2[] vertices = new Vector2[polygon.size];
                int i = 0;
                for (JsonValue vertex : polygon) {
                    vertices[i++] = new Vector2(vertex.getFloat("x"), vertex.getFloat("y"));
                }
                rigidBody.polygons.add(vertices);
            }
            bodies.put(body.getString("name"), rigidBody);
        }
    }

    public boolean containBody(String name) {
        return bodies.containsKey(name);
    }

    /**
     * Adds one polygon fixture per polygon of the named body, its vertices scaled and taken
     * relative to the scaled origin, so that the origin falls on the body's position.
     */
    public void attachFixture(Body body, String name, FixtureDef fixtureDef, float scale) {
        // Computed once per call and subtracted from every scaled vertex. For example, origin
        // (0.5, 0.5) at scale 2 becomes (1, 1), so a stored vertex (0, 0) becomes (-1, -1) in
        // body-local coordinates.
        Vector2 origin = getOrigin(name, scale);
        for (Vector2[] polygon : bodies.get(name).polygons) {
            Vector2[] vertices = new Vector2[polygon.length];
            for (int i = 0; i < polygon.length; i++) {
                // cpy() leaves the parsed vertices unchanged, so repeated calls with different
                // scales start from the same unit values.
                vertices[i] = polygon[i].cpy().scl(scale).sub(origin);
            }
            PolygonShape shape = new PolygonShape();
            shape.set(vertices);
            // The same FixtureDef is reused for every polygon with only its shape swapped; after
            // the loop it still points at the last shape, which has been disposed.
            fixtureDef.shape = shape;
            body.createFixture(fixtureDef);
            // createFixture copies the shape into the fixture, so the native PolygonShape can be
            // freed at once; one shape is allocated and disposed per polygon.
            shape.dispose();
        }
    }

    public Vector2 getOrigin(String name, float scale) {
        // Returns a copy, so callers can modify it without altering the stored origin.
        return bodies.get(name).origin.cpy().scl(scale);
    }

    private static class RigidBody {
        final Vector2 origin = new Vector2();
        final ArrayList<Vector2[]> polygons = new ArrayList<>();
    }
}
