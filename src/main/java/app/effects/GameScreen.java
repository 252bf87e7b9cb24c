/*
 * Lays out two static panels, a GaugeBar on the left and a Card on the right, as layers of a page
 * flipper, and draws particle effects over them. computeBounds builds the single screen once: it
 * records the startup orientation, loads both panels' images from system.dat and adds the panels
 * as layers. On every call it registers the screen with the canvas, so it must run before
 * prepareFrame or drawBorders use the panels. prepareFrame sizes the panels each frame and picks
 * the right panel's mode from the free width. It also drops particles of any panel whose size
 * changed. renderWithTiming clears to black, draws the layers, then draws each state-0 particle as
 * a growing, fading image and removes expired ones.
 */
package app.effects;

import app.data.AppData;
import app.form.FrameTimer;
import ralrarex.android.http.ResourceLoader;
import ralrarex.android.pageflip.PageFlipper;
import ralrarex.android.scene.Scene;
import ralrarex.android.ui.Canvas2;
import ralrarex.android.ui.Color2;
import ralrarex.android.ui.Gauge;
import ralrarex.android.ui.IApplication;
import ralrarex.android.util.ResourceStream;

public final class GameScreen extends PageFlipper {
    private static GameScreen instance;

    private GameScreen() {
    }

    /**
     * Set once in computeBounds: true when the display is wider than tall, with the comparison
     * reversed when the application reports it is rotated.
     */
    private boolean landscape;

    /**
     * Both panels are null until computeBounds assigns them.
     */
    public static GaugeBar leftPanel;

    public static Card rightPanel;

    @Override
    public final void renderWithTiming(Color2 g) {
        Canvas2 canvas = Canvas2.getInstance();
        EffectManager effectManager = EffectManager.getInstance();
        g.setColor(0, 0, 0);
        g.fillRect(0.0F, 0.0F, canvas.getWidth(), canvas.getHeight());
        super.renderWithTiming(g);
        for (int i = 0; i < effectManager.items.size(); i++) {
            // An exception while drawing one particle, such as data of the wrong shape, is
            // swallowed so the remaining particles still draw.
            try {
                Particle effect = (Particle) effectManager.items.elementAt(i);
                float scaling = effect.sprite.getScale() / 100.0F;
                // One step per 50 ms since the particle started, so 120 ms gives step 2.
                int steps = (int) (System.currentTimeMillis() - effect.startTime) / 50;
                if (effect.state == 0) {
                    Object[] params = (Object[]) effect.data;
                    Gauge image = (Gauge) params[0];
                    float[] anchor = (float[]) params[1];
                    // Alpha falls by 18 per step from 160, so step 3 gives 106; the image is
                    // skipped once alpha would be zero or less.
                    int alpha = 160 - steps * 18;
                    if (alpha > 0) {
                        // The image grows by 2.5 units per step, times the sprite scale, and the
                        // corner moves back by half of that so growth is centred. Step 4 at scale
                        // 100 adds 10 to width and height and shifts x and y by 5.
                        float extra = 2.5F * steps * scaling;
                        float x = effect.sprite.getX() + effect.posX * scaling - extra / 2.0F;
                        float y = effect.sprite.getY() + effect.posY * scaling - extra / 2.0F;
                        float w = anchor[0] * scaling + extra;
                        float h = anchor[1] * scaling + extra;
                        g.setBlend(1, alpha, 255 - alpha);
                        // anchor[0..1] are the base width and height, and anchor[2..5] the source
                        // rectangle, rounded half-up by adding 0.5 before truncation (exact only
                        // for non-negative values).
                        g.drawImage(image, x, y, w, h, (int) (anchor[2] + 0.5F), (int) (anchor[3] + 0.5F), (int) (anchor[4] + 0.5F), (int) (anchor[5] + 0.5F));
                        // Restores the default blend so later drawing is not faded.
                        g.setBlend(0, 255, 0);
                    }
                }
            } catch (Exception e) {
            }
        }
        // Separate backward pass, run after drawing: advance moves each particle and reports
        // expiry, and expired ones are removed without skipping neighbours.
        for (int i = effectManager.items.size() - 1; i >= 0; i--) {
            Particle effect = (Particle) effectManager.items.elementAt(i);
            if (effect.advance()) {
                effectManager.items.removeElementAt(i);
            }
        }
    }

    @Override
    public final void prepareFrame() {
        AppData app = AppData.getInstance();
        Canvas2 canvas = Canvas2.getInstance();
        EffectManager effectManager = EffectManager.getInstance();
        Scene curScene = FrameTimer.getInstance().sceneAt(0);
        IApplication gm = IApplication.getInstance();
        int devW = gm.getDisplayWidth();
        int devH = gm.getDisplayHeight();
        int desiredW = Canvas2.getViewWidth();
        int desiredH = canvas.getViewHeight();
        // Reduces to this: the current orientation matches the one recorded in landscape, where a
        // square display matches either. When it matches, the height values replace the widths
        // below.
        boolean keyboardHidden = (landscape || (!gm.isRotated() ? devW <= devH : devW >= devH))
                && (!landscape || (!gm.isRotated() ? devW >= devH : devW <= devH));
        if (keyboardHidden) {
            desiredW = desiredH;
            devW = devH;
        }
        // Sizes before layout, compared at the end to detect a resize.
        int leftW0 = leftPanel.getWidth();
        int leftH0 = leftPanel.getHeight();
        int rightW0 = rightPanel.getWidth();
        int rightH0 = rightPanel.getHeight();
        int leftPct = leftPanel.getScale();
        int rightPct = rightPanel.getScale();
        // Left panel is a square of 240 at 100 percent scale, so 150 gives 360.
        leftPanel.setSize(leftPct * 240 / 100, leftPct * 240 / 100);
        rightPanel.setSize(leftPanel.getWidth(), desiredW);
        // At 100 percent right scale these are 160, 90 and 40.
        int spaceThreshNarrow = rightPct * 160 / 100;
        int spaceThreshWide = rightPct * 90 / 100;
        int useThresh = rightPct * 40 / 100;
        int spaceRightW = devW - leftPanel.getHeight();
        int jHaha;
        // Mode 2 when the space beside the left panel is under 40 percent, mode 1 when under 160
        // percent, otherwise the saved value at index 15, or 0 when there is none. Right scale
        // 100, devW 480 and left height 240 leave 240, so the saved value is used.
        if (spaceRightW < useThresh) {
            jHaha = 2;
        } else if (spaceRightW < spaceThreshNarrow) {
            jHaha = 1;
        } else {
            jHaha = app.gameData != null && app.gameData.values != null ? app.gameData.values[15] : 0;
        }
        if (jHaha != rightPanel.getMode()) {
            rightPanel.setMode(jHaha);
        }
        // Mode 0 reserves the narrow threshold and mode 2 or any other value reserves 0. Mode 1
        // uses the free space minus spacing, capped at the wide threshold, so space 120 with
        // spacing 10 gives 110, capped to 90.
        int rightAccW = jHaha == 0 ? spaceThreshNarrow : jHaha == 1 ? spaceRightW - canvas.getSpacing() : 0;
        if (jHaha == 1 && rightAccW >= spaceThreshWide) {
            rightAccW = spaceThreshWide;
        }
        rightPanel.setHeight(rightAccW);
        // Compact whenever mode is 2 or the left height, reserved width and spacing together
        // exceed devW.
        boolean newVK = jHaha == 2 ? true : leftPanel.getHeight() + rightAccW + canvas.getSpacing() > devW ? true : false;
        if (newVK != canvas.isCompact()) {
            canvas.setCompact(newVK);
        }
        // Re-read after the compact switch, which also undoes the width-for-height swap made
        // above.
        desiredW = Canvas2.getViewWidth();
        desiredH = canvas.getViewHeight();
        if (jHaha == 2) {
            leftPanel.setSize(desiredW, desiredH);
            leftPanel.setPosition(0, 0);
        } else {
            // Left height is capped at 310 percent of its scale (310 at 100) unless the top
            // scene's depth is 9.
            int maxLeftH = leftPct * 310 / 100;
            leftPanel.setHeight(desiredH - rightAccW);
            if (curScene.depth != 9) {
                if (leftPanel.getHeight() > maxLeftH) {
                    leftPanel.setHeight(maxLeftH);
                }
            }
            // Centred horizontally, with its bottom rightAccW above the bottom of the view.
            leftPanel.setPosition((desiredW - leftPanel.getWidth()) / 2, desiredH - (rightAccW + leftPanel.getHeight()));
        }
        rightPanel.setSize(desiredW, desiredH);
        rightPanel.setPosition((desiredW - rightPanel.getWidth()) / 2, 0);
        // Keeps the left panel from starting above the view when the reserved space exceeds the
        // view height.
        if (leftPanel.getY() < 0) {
            leftPanel.setPosition(leftPanel.getX(), 0);
        }
        // Particles anchored to a panel whose size changed this frame are discarded.
        if (rightW0 != rightPanel.getWidth() || rightH0 != rightPanel.getHeight()) {
            effectManager.removeBySprite(rightPanel);
        }
        if (leftW0 != leftPanel.getWidth() || leftH0 != leftPanel.getHeight()) {
            effectManager.removeBySprite(leftPanel);
        }
    }

    public static void computeBounds() {
        if (instance == null) {
            instance = new GameScreen();
            IApplication gm = IApplication.getInstance();
            // Same orientation test as prepareFrame, with width and height swapped when rotated.
            if (!gm.isRotated()) {
                instance.landscape = gm.getDisplayWidth() > gm.getDisplayHeight();
            } else {
                instance.landscape = gm.getDisplayWidth() < gm.getDisplayHeight();
            }
            ResourceStream in = null;
            try {
                in = new ResourceStream(ResourceLoader.open("system.dat"));
                GaugeBar.loadImages(in);
                Card.loadImages(in);
            } catch (Exception e) {
                // load failures are ignored
            } finally {
                if (in != null) {
                    in.close();
                }
            }
            // The panels are assigned only here, after their images are loaded, so they stay null
            // if computeBounds never runs.
            instance.layers.add(leftPanel = GaugeBar.getInstance());
            instance.layers.add(rightPanel = Card.getInstance());
        }
        // A new activity brings a new view, which needs the screen again.
        Canvas2.getInstance().setScreen(instance);
    }

    @Override
    public final void drawBorders(Color2 g) {
        // Borders are drawn only while the right panel is enabled and at least one panel is
        // visible.
        if (rightPanel.enabled && (rightPanel.isVisible() || leftPanel.isVisible())) {
            super.drawBorders(g);
        }
    }
}
