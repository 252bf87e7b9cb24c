/*
 * A short-lived effect attached to a sprite, with a position offset moved by velocity and
 * acceleration on wall-clock time. advance integrates the motion since its previous call and
 * reports expiry after 8 steps of 50 ms, 400 ms from creation. GameScreen draws state-0 particles
 * using data.
 */
package app.effects;

import ralrarex.android.pageflip.Card2;
import ralrarex.android.pageflip.TimeSource;

public final class Particle {
    public Card2 sprite;

    public Object data;

    public long startTime;

    private long lastUpdate;
    public int state;
    public float posX;
    public float posY;
    public float velocityX;
    public float velocityY;
    private float accelX;
    private float accelY;
    private long timeBase;

    public final boolean advance() {
        int elapsedMs = (int) (System.currentTimeMillis() - startTime);
        int step = elapsedMs / 50;
        // 8 steps of 50 ms, so a particle expires once 400 ms have passed since startTime.
        if (step >= 8) {
            return true;
        }
        double oldVx = velocityX;
        double oldVy = velocityY;
        // Seconds since the previous advance or construction, so 25 ms gives 0.025.
        double dt = (System.currentTimeMillis() - lastUpdate) / 1000.0;
        posX = (float) (posX + velocityX * dt);
        posY = (float) (posY + velocityY * dt);
        velocityX = (float) (velocityX + accelX * dt);
        velocityY = (float) (velocityY + accelY * dt);
        // If acceleration would flip the velocity's sign, it stops at zero instead, so
        // acceleration can slow a particle but never reverse it.
        if (oldVx >= 0.0 && velocityX < 0.0F || velocityX >= 0.0F && oldVx < 0.0) {
            velocityX = 0.0F;
        }
        if (oldVy >= 0.0 && velocityY < 0.0F || velocityY >= 0.0F && oldVy < 0.0) {
            velocityY = 0.0F;
        }
        lastUpdate = System.currentTimeMillis();
        return false;
    }

    public Particle(Card2 sprite, float posX, float posY, TimeSource timeContext, Object data) {
        this.sprite = sprite;
        state = 0;
        this.posX = posX;
        this.posY = posY;
        startTime = lastUpdate = System.currentTimeMillis();
        this.data = data;
        if (timeContext != null) {
            timeBase = timeContext.getTime();
        }
    }
}
