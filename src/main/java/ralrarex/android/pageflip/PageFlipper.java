/*
 * Keeps an ordered Vector of Card2 layers and drives their input, update and drawing, with a
 * rotation animation between two offscreen buffers. Touches are copied into a queue by touch on
 * the caller's thread and handed to every layer one at a time by sync. updateLayers updates each
 * layer, then gathers all pieces, sorts them by depth and offers them to their handlers.
 * animateFlip renders the current layers into the buffer slot of the old rotation and calls the
 * subclass's prepareFrame before rendering into the slot of the new rotation. It then draws the
 * chosen buffer scaled and rotated toward the new screen shape in two timed halves, using the
 * state in buffers, sizes, ready, frontIndex, backIndex and lastRotation. releaseBuffers frees
 * both buffers, and the next animation recreates them.
 */
package ralrarex.android.pageflip;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;

import java.util.Vector;

import app.data.AppData;
import ralrarex.android.math.Interpolator;
import ralrarex.android.scene.SceneManager;
import ralrarex.android.ui.Canvas2;
import ralrarex.android.ui.Color2;
import ralrarex.android.ui.Gauge;
import ralrarex.android.ui.IApplication;

/**
 * A flipping page generator
 */
public abstract class PageFlipper {

    /**
     * Every accessor casts elements to Card2, so anything else stored here throws
     * ClassCastException; index 0 is painted last by the reverse-order draw loops.
     */
    protected Vector layers = new Vector();
    /**
     * Holds copies from MotionEvent.obtain; all access synchronizes on this Vector, and each copy
     * is recycled when sync dispatches it or a newer move replaces it.
     */
    private final Vector touches = new Vector();
    /**
     * Reused between updateLayers calls and only ever grown, so slots past the current piece count
     * can still reference pieces from earlier frames.
     */
    private Area[] sortedPieces = new Area[0];
    /**
     * -1 means no rotation has been recorded yet, so the first animateFlip call only stores the
     * rotation.
     */
    private int lastRotation = -1;
    /**
     * The one array computeBounds fills and returns, so each call overwrites the previous result
     * and callers read it at once.
     */
    private int[] bounds = new int[4];
    private boolean flipping;

    /**
     * Each buffer is a square whose side is the larger display dimension, so content fits in
     * either rotation; a 1080x1920 display gives two 1920x1920 buffers.
     */
    protected PageFlipper() {
        IApplication application = IApplication.getInstance();
        int maxSize;
        if (application.getDisplayWidth() > application.getDisplayHeight()) {
            maxSize = application.getDisplayWidth();
        } else {
            maxSize = application.getDisplayHeight();
        }
        // Two slots indexed by rotation % 2: rotations 0 and 2 share slot 0, while 1 and 3 share
        // slot 1.
        buffers = new Gauge[2];
        canvases = new Color2[2];
        // sizes[n] is the width and height of the area rendered into buffer n; a width of 0 marks
        // the slot as empty.
        sizes = new int[buffers.length][2];
        ready = new boolean[2];
        for (int n = 0; n < buffers.length; n++) {
            buffers[n] = Gauge.create(maxSize, maxSize, false);
            canvases[n] = buffers[n].getGraphics();
        }
    }

    /**
     * Prepares the layers before a frame is rendered into a buffer.
     */
    public abstract void prepareFrame();

    /**
     * Draws the outline of every piece of every layer.
     */
    public void drawBorders(Color2 canvas2) {
        for (int n = 0; n < layers.size(); n++) {
            Card2 card = (Card2) layers.elementAt(n);
            // Zoom is a percentage: 150 gives 1.5, so a piece at x = 10 lands at card.getX() + 15.
            double zoom = (double) card.getZoom() / 100;
            for (int i = card.getPieceCount() - 1; i >= 0; i--) {
                Area t = card.getPiece(i);
                canvas2.setColor(0, 255, 255);
                canvas2.setBlend(1, 32, 223);
                canvas2.fillRect(
                        card.getX() + (int) (t.x * zoom),
                        card.getY() + (int) (t.y * zoom),
                        (int) (t.width * zoom), (int) (t.height * zoom));
                // The blend is reset so the red outline is drawn without the blend used for the
                // fill.
                canvas2.resetBlend();
                canvas2.setColor(0xff, 0, 0);
                // Width and height are one less so the outline stays inside the filled rectangle.
                canvas2.drawRect(
                        card.getX() + (int) (t.x * zoom),
                        card.getY() + (int) (t.y * zoom),
                        (int) (t.width * zoom) - 1, (int) (t.height * zoom) - 1);
            }
        }
    }

    /**
     * @return the layers
     */
    public final Vector getLayers() {
        return layers;
    }

    /**
     * Queues a touch from the view's thread; sync hands it to the layers. Moves that follow a
     * move still waiting replace it.
     */
    public final void touch(MotionEvent e) {
        // The lock lets the view thread queue events while sync removes them on another thread.
        synchronized (touches) {
            int n = touches.size();
            // Only the newest queued event is compared: with DOWN, MOVE1 waiting, a new MOVE2
            // leaves DOWN, MOVE2, so layers see the latest move without a backlog.
            if (n > 0 && e.getAction() == MotionEvent.ACTION_MOVE
                    && ((MotionEvent) touches.lastElement()).getAction() == MotionEvent.ACTION_MOVE) {
                ((MotionEvent) touches.remove(n - 1)).recycle();
            }
            // A copy is queued because the caller's event object may be reused after this call
            // returns.
            touches.addElement(MotionEvent.obtain(e));
        }
    }

    /**
     * Hands the oldest waiting touch to every layer once the layers have used up the last one.
     */
    public final void sync() {
        MotionEvent e;
        synchronized (touches) {
            // Dispatch waits until the first layer's touch state reports idle (action -1); only
            // layer 0 is checked, and while it is busy events stay queued.
            if (touches.size() == 0 || layers.size() == 0
                    || !((Card2) layers.elementAt(0)).touch.isIdle()) {
                return;
            }
            // The event is removed under the lock but dispatched outside it, so touch is not
            // blocked while layers process the event.
            e = (MotionEvent) touches.remove(0);
        }
        for (int n = 0; n < layers.size(); n++) {
            Card2 card = (Card2) layers.elementAt(n);
            // Each layer gets the same event; TouchState copies the values and adds its card's
            // offsetY to y.
            card.touch.update(card, e);
        }
        // Recycling is safe here because TouchState keeps only primitive copies of the event's
        // values.
        e.recycle();
    }

    /**
     * Draws the layers from the last to the first.
     */
    public final void drawLayers(Color2 canvas2) {
        // Painting from the end makes layer 0 appear on top.
        for (int n = layers.size() - 1; n >= 0; n--) {
            ((Card2) layers.elementAt(n)).draw(canvas2);
        }
    }

    /**
     * Recycles the layers from the last to the first.
     */
    public final void recycleLayers() {
        // Same last-to-first order as drawing.
        for (int n = layers.size() - 1; n >= 0; n--) {
            ((Card2) layers.elementAt(n)).recycle();
        }
    }

    /**
     * Draws the overlays of the layers from the last to the first.
     */
    public final void drawOverlays(Color2 canvas2) {
        // Overlays follow the same order as the layers, so layer 0's overlay is painted last.
        for (int n = layers.size() - 1; n >= 0; n--) {
            ((Card2) layers.elementAt(n)).drawOverlay(canvas2);
        }
    }

    /**
     * Compute Layers
     */
    public final void updateLayers() {
        // do update
        for (int n = 0; n < layers.size(); n++) {
            ((Card2) layers.elementAt(n)).update();
        }

        // count pieces
        int pieces = 0;
        // Counted after update, since update may change how many pieces a layer has.
        for (int n = 0; n < layers.size(); n++) {
            pieces += ((Card2) layers.elementAt(n)).getPieceCount();
        }

        // resize sorted pieces container
        if (sortedPieces.length < pieces) {
            // The array only grows, so steady piece counts cause no allocation.
            sortedPieces = new Area[pieces];
        }

        // collect and sort pieces by depth
        int k = 0;
        // Pieces are flattened in layer order, then by piece index within each layer.
        for (int n = 0; n < layers.size(); n++) {
            Card2 card = (Card2) layers.elementAt(n);
            for (int m = 0; m < card.getPieceCount(); m++) {
                sortedPieces[k++] = card.getPiece(m);
            }
        }
        // Bubble sort ascending by depth; swapping only on a strict greater keeps equal depths in
        // layer order. Depths 3, 1, 2 end as 1, 2, 3.
        for (int n = 0; n < pieces - 1; n++) {
            for (int m = pieces - 1; m > n; m--) {
                if (sortedPieces[m - 1].getDepth() > sortedPieces[m].getDepth()) {
                    Area temp = sortedPieces[m];
                    sortedPieces[m] = sortedPieces[m - 1];
                    sortedPieces[m - 1] = temp;
                }
            }
        }

        // let the pieces be handled from the deepest on until one is consumed
        for (int n = pieces - 1; n >= 0; n--) {
            // Walks from the greatest depth down; the first handler that returns true stops the
            // walk, so pieces of lower depth get nothing that frame.
            Area piece = sortedPieces[n];
            if (piece.handler.handle(piece)) {
                break;
            }
        }

        // update layers themselves
        for (int n = layers.size() - 1; n >= 0; n--) {
            ((Card2) layers.elementAt(n)).finishUpdate();
        }
    }

    /**
     * Page flipping animation
     */
    public final void flip() {
        // Passing false lets a changed rotation animate rather than only being recorded.
        animateFlip(false);
    }

    /**
     * Page flipping animation after a change of the device rotation.
     *
     * @param forceFlip if true, the new rotation is only recorded without animation
     */
    public final void animateFlip(boolean forceFlip) {
        IApplication app = IApplication.getInstance();
        PageFlipper pageFlipper = Canvas2.getInstance().getPageFlipper();
        // The rotation seen by the previous call; compared below to detect a change.
        int orientation = lastRotation;

        // only follow the rotation while the orientation is not fixed
        if (app.getRequestedOrientation() == -1) {
            // A requested orientation of -1 is taken as unlocked; the new rotation is stored
            // first, so a forced or first call records it and returns.
            lastRotation = app.getRotation();
            // Animates only when a previous rotation exists, it differs from the current one,
            // Canvas2 has a page flipper, and the call is not forced.
            if (orientation != -1 && orientation != app.getRotation() && pageFlipper != null && !forceFlip) {
                flipping = true;
                // Any Throwable inside ends the animation without rethrowing; flipping is cleared
                // after the catch either way.
                try {
                    int newRotation = app.getRotation();

                    // check if buffers are created
                    animation: if (buffers != null) {
                        Canvas2 screen = Canvas2.getInstance();
                        IApplication app2 = IApplication.getInstance();
                        SceneManager mgr = app2.getGameLoop();

                        // recreate released buffers
                        if (buffers[0] == null) {
                            // buffers[0] is null after releaseBuffers; the buffers are rebuilt
                            // with the same larger-side rule as the constructor.
                            int maxSize = app2.getDisplayWidth() > app2.getDisplayHeight() ? app2.getDisplayWidth() : app2.getDisplayHeight();
                            buffers = new Gauge[2];
                            canvases = new Color2[2];
                            sizes = new int[buffers.length][2];
                            ready = new boolean[2];
                            // Auto-release is turned off while creating and restored in finally
                            // whether creation succeeds or fails.
                            Gauge.setAutoRelease(false);
                            try {
                                for (int k = 0; k < buffers.length; k++) {
                                    buffers[k] = Gauge.create(maxSize, maxSize, false);
                                    canvases[k] = buffers[k].getGraphics();
                                }
                            } catch (Throwable e) {
                                // When the first buffer exists, disposes the buffers made before
                                // the failure.
                                releaseBuffers();
                            } finally {
                                Gauge.setAutoRelease(true);
                            }
                        }

                        // Zero sizes, because these will be assigned correctly,
                        // once the buffer content has been rendered.
                        for (int k = 0; k < sizes.length; k++) {
                            // Both slots are emptied so content from an earlier flip is never
                            // shown.
                            sizes[k][1] = sizes[k][0] = 0;
                            ready[k] = false;
                        }

                        // compute base sizes for animation
                        int startX = Canvas2.getFrameWidth();
                        int startY = screen.getFrameHeight();
                        // Equal parity means a 180 degree change such as 0 to 2; the start width
                        // and height are swapped and the screen is cleared first.
                        if (orientation % 2 == newRotation % 2) {
                            startY = Canvas2.getFrameWidth();
                            startX = screen.getFrameHeight();

                            // clear background
                            Color2 device = screen.beginFrame();
                            if (device == null) {
                                break animation;
                            }
                            device.setColor(0x00, 0x00, 0x00);
                            device.fillRect(0.0F, 0.0F, screen.getWidth(), screen.getHeight());
                            screen.endFrame();
                        }

                        // render the current frame into the buffer of the old rotation
                        frontIndex = orientation % 2;
                        backIndex = newRotation % 2;
                        ready[frontIndex] = true;
                        Gauge bufferA = buffers[frontIndex];
                        Color2 canvasA = canvases[frontIndex];
                        int[] sizesThisCanvas = sizes[frontIndex];
                        int[] bounds3 = computeBounds();
                        // Sizes run from the origin to the far edge of the layer union: layers
                        // spanning x 20 to 500 give 20 + 480 = 500.
                        sizesThisCanvas[0] = bounds3[0] + bounds3[2];
                        sizesThisCanvas[1] = bounds3[1] + bounds3[3];
                        // If beginTarget returns null nothing is rendered, but the slot keeps its
                        // nonzero size and ready flag.
                        Color2 offscreen = screen.beginTarget(canvasA);
                        if (offscreen != null) {
                            if (mgr != null) {
                                mgr.markDirty();
                            }
                            offscreen.setColor(0x00, 0x00, 0x00);
                            offscreen.fillRect(0.0F, 0.0F, bufferA.getWidth(), bufferA.getHeight());
                            // Clipped to the computed area so rendering stays inside the part of
                            // the buffer later scaled to the screen.
                            offscreen.setClip(0, 0, sizesThisCanvas[0], sizesThisCanvas[1]);
                            renderWithTiming(offscreen);
                            screen.endTarget(offscreen);
                            offscreen.flush();
                        }

                        // compute rotation parameters
                        int startAngle = orientation * 90 - newRotation * 90;
                        float delta = 0 - startAngle;
                        if (delta < 0.0F) {
                            delta += 360.0F;
                        }
                        // the rotation turns the shorter way
                        if (delta > 180.0F) {
                            delta -= 360.0F;
                        }
                        // The int cast truncates before scaling: a 90 degree turn gives 650 ms, 45
                        // gives 325, and larger turns are capped at 650.
                        int duration = (int) Math.abs(delta) * 1300 / 180;
                        if (duration > 650) {
                            duration = 650;
                        }
                        // Each of the two phases gets half the duration.
                        int duration1 = duration / 2;
                        long timeA = System.currentTimeMillis();

                        // fire animated sequence; startY carries the current height while animating
                        float angle = startAngle;
                        // height is fixed for the pass and width restores startX each frame, so
                        // every interpolation starts from the same value.
                        int height = startX;
                        int width = startY;
                        while (true) {
                            // stop activity (e.g., interruption)
                            if (mgr.isInterrupted()) {
                                break;
                            }

                            // check for further orientation changes
                            if (newRotation != app2.getRotation()) {
                                lastRotation = app2.getRotation();
                                if (newRotation % 2 == app2.getRotation() % 2) {
                                    // clear background
                                    Color2 g = screen.beginFrame();
                                    if (g == null) {
                                        break;
                                    }
                                    g.setColor(0x00, 0x00, 0x00);
                                    g.fillRect(0.0F, 0.0F, screen.getWidth(), screen.getHeight());
                                    screen.endFrame();
                                }
                                backIndex = lastRotation % 2;

                                // compute new rotation sequence
                                startAngle = (int) angle - (lastRotation - newRotation) * 90;
                                delta = 0 - startAngle;
                                if (delta < 0.0F) {
                                    delta += 360.0F;
                                }
                                if (delta > 180.0F) {
                                    delta -= 360.0F;
                                }
                                duration = (int) Math.abs(delta) * 1300 / 180;
                                if (duration > 650) {
                                    duration = 650;
                                }
                                duration1 = duration / 2;
                                newRotation = lastRotation;
                                prepareFrame();
                                timeA = System.currentTimeMillis();
                                // The height interpolation restarts from the last drawn height.
                                height = startY;
                            } else {
                                startX = width;
                            }

                            // in case the backbuffer is not yet ready
                            if (!ready[backIndex]) {

                                // first, call the pre-loader
                                prepareFrame();
                                ready[backIndex] = true;

                                // now, render the new frame into the backbuffer
                                if (sizes[backIndex][0] <= 0) {
                                    Gauge bufferb = buffers[backIndex];
                                    Color2 canvasb = canvases[backIndex];
                                    int[] sizesC = sizes[backIndex];
                                    int[] abounds = computeBounds();
                                    int areaWidth = abounds[0] + abounds[2];
                                    int areaHeight = abounds[1] + abounds[3];
                                    Color2 canvasC = screen.beginTarget(canvasb);
                                    if (canvasC != null) {
                                        mgr.markDirty();
                                        canvasC.setColor(0x00, 0x00, 0x00);
                                        canvasC.fillRect(0.0F, 0.0F, bufferb.getWidth(), bufferb.getHeight());
                                        canvasC.setClip(0, 0, areaWidth, areaHeight);
                                        renderWithTiming(canvasC);
                                        screen.endTarget(canvasC);
                                        canvasC.flush();
                                    }
                                    // Sizes are recorded even when beginTarget returned null.
                                    sizesC[0] = areaWidth;
                                    sizesC[1] = areaHeight;
                                }
                            }

                            if (app2.isTerminated()) {
                                break;
                            }

                            // graphics context for animation
                            Color2 canvasC = screen.beginFrame();
                            if (canvasC == null) {
                                break;
                            }
                            int width1;
                            try {
                                // Milliseconds since the current phase sequence began; the restart
                                // above resets timeA.
                                int t = (int) (System.currentTimeMillis() - timeA);
                                int key;

                                // first phase: turn the old frame halfway
                                if (t < duration1) {
                                    // Phase one moves from the start value to the midpoint toward
                                    // the screen size: start 1080 on a 1920-wide screen gives 420
                                    // + 1080 = 1500.
                                    width1 = Interpolator.interpolateInt(startX, (screen.getWidth() - startX) / 2 + startX, duration1, t, -90);
                                    startY = Interpolator.interpolateInt(height, (screen.getHeight() - height) / 2 + height, duration1, t, -90);
                                    angle = Interpolator.interpolateFloat(startAngle, startAngle + delta / 2.0F, duration1, t, -90.0F);
                                    key = frontIndex;

                                    // second phase: switch to the new frame
                                } else {
                                    width1 = Interpolator.interpolateInt((screen.getWidth() - startX) / 2 + startX, screen.getWidth(), duration1, t - duration1, 90);
                                    startY = Interpolator.interpolateInt((screen.getHeight() - height) / 2 + height, screen.getHeight(), duration1, t - duration1, 90);
                                    angle = Interpolator.interpolateFloat(startAngle + delta / 2.0F, startAngle + delta, duration1, t - duration1, 90.0F);
                                    key = backIndex;
                                    // Once phase two starts, the new frame becomes the front slot.
                                    frontIndex = backIndex;
                                }

                                // use the other buffer if this one is still empty
                                if (sizes[key][0] <= 0) {
                                    // An empty slot falls back to the other one: key 1 becomes 0.
                                    key++;
                                    key %= 2;
                                }
                                int[] sizesO = sizes[key];
                                Gauge bufferC = buffers[key];

                                // clear background
                                canvasC.setColor(0x00, 0x00, 0x00);
                                canvasC.fillRect(0.0F, 0.0F, screen.getWidth(), screen.getHeight());

                                // draw the buffer scaled and rotated around the screen center
                                Canvas c = (Canvas) canvasC.getNativeCanvas();
                                Matrix m = new Matrix();
                                // The buffer area is centered on the origin, scaled to width1 by
                                // startY, rotated by angle, then moved to the screen center; a
                                // 1080-wide area at width1 1500 scales by about 1.39.
                                m.postTranslate(-sizesO[0] / 2, -sizesO[1] / 2);
                                m.postScale((float) width1 / sizesO[0], (float) startY / sizesO[1]);
                                m.postRotate(angle);
                                m.postTranslate(screen.getWidth() / 2, screen.getHeight() / 2);
                                Paint p = new Paint();
                                // Filtering smooths the bitmap while it is scaled and rotated.
                                p.setFilterBitmap(true);
                                c.drawBitmap((Bitmap) bufferC.getBitmap(), m, p);

                                // The loop ends only after the full duration and while the
                                // rotation still matches.
                                if (newRotation == app2.getRotation()) {
                                    // animation finished
                                    if (t >= duration) {
                                        break;
                                    }
                                } else if (newRotation % 2 == app2.getRotation() % 2) {
                                    // clear background
                                    canvasC.setColor(0x00, 0x00, 0x00);
                                    // This clears the frame just drawn, so a same-parity rotation
                                    // change shows black until the next pass picks up the change.
                                    canvasC.fillRect(0.0F, 0.0F, screen.getWidth(), screen.getHeight());
                                }
                            } finally {

                                // flush
                                screen.endFrame();
                            }
                            // Restores startX for the next frame; see the comment on height and
                            // width above.
                            width = startX;
                            startX = width1;
                        }
                    }
                } catch (Throwable e) {
                    // any error ends the animation
                }
                // Runs after both a normal end and a caught Throwable.
                flipping = false;
            }
        }
    }
    /**
     * Elements are null after releaseBuffers; animateFlip recreates them on its next run.
     */
    private Gauge[] buffers;
    private Color2[] canvases;
    private int[][] sizes;
    /**
     * True once a slot holds or is receiving its frame for the current animation.
     */
    private boolean[] ready;
    /**
     * Slot shown during phase one; set to backIndex in phase two.
     */
    private int frontIndex;
    /**
     * Slot of the target rotation; updated when the rotation changes again mid-animation.
     */
    private int backIndex;

    /**
     * Refreshes the layers from the last to the first.
     */
    public final void refreshLayers() {
        // Same last-to-first order as drawing.
        for (int n = layers.size() - 1; n >= 0; n--) {
            ((Card2) layers.elementAt(n)).refresh();
        }
    }

    /**
     * Walks the layers from the last to the first.
     */
    public final void visitLayers() {
        for (int n = layers.size() - 1; n >= 0; n--) {
            layers.elementAt(n);
        }
    }

    /**
     * Release buffers (free memory)
     */
    public final void releaseBuffers() {
        // Does nothing when already released, detected by a null first buffer.
        if (buffers != null && buffers[0] != null) {
            for (int n = buffers.length - 1; n >= 0; n--) {
                if (canvases[n] != null) {
                    // Each canvas is disposed before its buffer, and both references are nulled.
                    canvases[n].dispose();
                }
                canvases[n] = null;
                if (buffers[n] != null) {
                    buffers[n].dispose();
                }
                buffers[n] = null;
            }
        }
    }

    /**
     * Compute bounds of all layers
     */
    private int[] computeBounds() {
        // get bounds for current canvas
        int[] bounds3 = bounds;
        // With no layers all four values are 0, so sizes become 0 and the slot counts as empty.
        if (layers.size() == 0) {
            bounds3[3] = 0;
            bounds3[2] = 0;
            bounds3[1] = 0;
            bounds3[0] = 0;
            return bounds3;
        }
        // The result is the union of all card rectangles as x, y, width, height: cards at
        // (0,0,100,50) and (20,40,100,50) give 0, 0, 120, 90.
        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;
        for (int n = 0; n < layers.size(); n++) {
            Card2 card = (Card2) layers.elementAt(n);
            if (card.getX() < minX) {
                minX = card.getX();
            }
            if (card.getY() < minY) {
                minY = card.getY();
            }
            if (card.getX() + card.getWidth() > maxX) {
                maxX = card.getX() + card.getWidth();
            }
            if (card.getY() + card.getHeight() > maxY) {
                maxY = card.getY() + card.getHeight();
            }
        }
        bounds3[0] = minX;
        bounds3[1] = minY;
        bounds3[2] = maxX - minX;
        bounds3[3] = maxY - minY;
        return bounds3;
    }

    /**
     * Render and evaluate (monitor) timing.
     */
    public void renderWithTiming(Color2 g) {
        // Renders first to last, the opposite order to drawLayers, and stores the elapsed
        // milliseconds in stats.renderTime, replacing the earlier value.
        long time = System.currentTimeMillis();
        for (int n = 0; n < layers.size(); n++) {
            ((Card2) layers.elementAt(n)).render(g);
        }
        AppData.getInstance().stats.renderTime = System.currentTimeMillis() - time;
    }
}
