/*
 * Plain mutable state for one bubble; callers read and update the public fields in place.
 */
package app.util;

/**
 * One bubble of WaterBubble: position, speed and radius in pixels.
 */
public class Bubble {
    public float x;
    public float y;
    public float speedX;
    public float speedY;
    public float radius;
}
