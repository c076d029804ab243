/*
 * A sprite with a position and a velocity: update adds the velocity to the position, draw paints
 * its Drawable as a square whose top-left corner is that position, and findPenetration measures
 * how far another point lies inside its reach.
 */
package com.calviren.coolermaster;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import java.util.Random;

public class DrawableParticle {
    private static Random rnd = new Random();

    /**
     * The getters return these same objects rather than copies.
     */
    public Vec2F coords;
    private int rad;
    public Vec2F v;

    public Drawable img;
    private Paint brush;

    public Vec2F getLocation()
    {
        return coords;
    }

    public Vec2F getVelocity()
    {
        return v;
    }

    public DrawableParticle(int x, int y,Drawable dra) {
        coords = new Vec2F(x, y);
        rad = 64;
        v = new Vec2F(0, 0);
        img=dra;
        brush = new Paint();
    }

    public void update() {
        coords.add(v);

    }

    /**
     * Positive when the point is closer than rad plus 64, negative when farther; with rad 64 and a
     * point 100 px away the result is 128 − 100 = 28.
     */
    public float findPenetration(Vec2F with) {
        float dx = coords.x - with.x;
        float dy = coords.y - with.y;
        int r = rad + 64;
        return r - (float) Math.sqrt(dx * dx + dy * dy);
    }

    public void draw(Canvas canvas) {
        // coords is used as the top-left corner of the image here, while findPenetration measures
        // distance from that same corner.
        img.setBounds((int) coords.x, (int) coords.y, (int) coords.x + rad, (int) coords.y + rad);
        brush.setColor(Color.CYAN);
        img.draw(canvas);
    }
}
