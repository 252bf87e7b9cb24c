package app.form;

import app.data.AppData;
import ralrarex.android.pageflip.PageFlipper;
import ralrarex.android.scene.Scene;
import ralrarex.android.scene.SceneManager;
import ralrarex.android.ui.Canvas2;

// Scene manager that paces frames to a target rate and counts frames per second
public final class FrameTimer extends SceneManager {
    private static FrameTimer instance = null;
    private long lastTime;
    private long lastFpsTime;
    private int targetFps;
    private int fps;
    private boolean paused2;
    private int frameCount;
    private int waitTimer;
    private int phase;
    private int lastType;
    private int lastM;
    private int lastP;
    private int tickCount;
    private int inputState;

    protected FrameTimer() {
        lastTime = System.currentTimeMillis();
        // Stored as rate + 1; 21 means a reported 20 fps and 1000 / 21 = 47 ms per frame.
        targetFps = 21;
        fps = 1;
        // -1 never matches a real scene id, so the first entered scene never triggers the rescale
        // below.
        lastType = -1;
        lastM = -1;
    }

    public static FrameTimer getInstance() {
        if (instance == null) instance = new FrameTimer();
        return instance;
    }

    /**
     * The argument must not be -1, or the frame time divides by zero.
     */
    public final void setTargetFps(int fps) {
        targetFps = fps + 1;
    }

    @Override
    public final void pause() { super.pause(); }

    @Override
    protected final void onEnter() {
        super.onEnter();
        Scene top = top();
        // Re-entering a club screen straight after another one, both in mode 0 but for a different
        // target, forces scale 5.
        if (top.depth == 4) {
            ClubScreen cs = (ClubScreen) top;
            if (top.depth == lastType && cs.mode == 0 && cs.mode == lastM && cs.targetId != lastP) {
                cs.scale = 5;
            }
            lastM = cs.mode;
            lastP = cs.targetId;
        }
        lastType = top.depth;
    }

    @Override
    protected final void onFrameEnd() {
        AppData.getInstance();
        int frameMs = 1000 / targetFps;

        if (!paused2) {
            try {
                Canvas2 canvas = Canvas2.getInstance();
                PageFlipper page = canvas.getPageFlipper();
                // Spins, flipping pages, until the frame time since the last frame end has passed;
                // skipped while paused, and errors just end the wait.
                while (System.currentTimeMillis() - lastTime < frameMs) {
                    Thread.sleep(0L);
                    page.flip();
                }
            } catch (Exception e) {
            }
        }
        lastTime = System.currentTimeMillis();
        long elapsed = System.currentTimeMillis() - lastTime;
        // A backwards clock is treated as one full frame.
        if (elapsed < 0L) elapsed = frameMs;

        // Frames are counted over one-second windows; fps never drops below 1, and the frame that
        // closes a window is not counted.
        if (System.currentTimeMillis() - lastFpsTime >= 1000L) {
            fps = frameCount;
            if (fps <= 0) fps = 1;
            frameCount = 0;
            lastFpsTime = System.currentTimeMillis();
        } else {
            frameCount++;
        }
        // Phase 1 lasts exactly one frame; phase 2 then counts waitTimer down and returns to 0
        // once it reaches 0.
        if (phase == 1) {
            phase = 2;
        } else if (phase == 2) {
            int v = waitTimer;
            waitTimer = (int) (v - elapsed);
            if (waitTimer <= 0) {
                phase = 0;
                waitTimer = 0;
            }
        }
        tickCount = (tickCount + 1) % Integer.MAX_VALUE;
        super.onFrameEnd();
    }

    public final int getTargetFps() {
        return targetFps - 1;
    }

    public final void setInputState(int state) {
        inputState = state;
    }

    /**
     * Returns the count of frames ended so far, for waitFrame to tell whether the update between
     * them ended a frame.
     */
    public final int startFrame() {
        return tickCount;
    }

    /**
     * A frame that ended was already paced in onFrameEnd; a bare load, destroy or execute step
     * only yields.
     */
    public final void waitFrame(int startTick) {
        if (startTick == tickCount) Thread.yield();
    }

    /**
     * Finishes every scene, so the loop in runGame winds down. The frame pacing stays on: the
     * instance serves the next run in the same process.
     */
    public final void stop() {
        clear();
    }
}
