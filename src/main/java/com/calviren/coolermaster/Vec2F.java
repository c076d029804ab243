package com.calviren.coolermaster;

/**
 * A 2D vector of floats; DrawableParticle keeps its position and velocity in it.
 */
public class Vec2F {
    public float x, y;

    public Vec2F(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Adds in place.
     */
    public void add(Vec2F other) {
        x += other.x;
        y += other.y;
    }
}
