/*
 * Turns the current scene's on-screen controls into touch zones (Sprites) on the view, draws some
 * control backgrounds from one image atlas, and maps touch actions back into scene values and
 * posted keys. Scene drawing passes its canvas and a control type to the static helpers, which all
 * funnel into placeSprite. placeSprite draws any background, grows the rectangle by a per-type
 * margin, converts it to view units, clamps it, adds it and splits overlaps with same-layer
 * neighbours. onAction dispatches each touch by sprite type, and onDraw adds derived zones, draws
 * the queued highlight pulses and then defers to the base drawing. The lazily created singleton,
 * the atlas filled by loadImages, lockedId and frameCounter are shared by all of these.
 */
package app.effects;

import app.form.BaseForm;
import app.form.ClubScreen;
import app.form.FrameTimer;
import app.form.LineupForm;
import java.util.Vector;
import ralrarex.android.io.IdCodec;
import ralrarex.android.pageflip.Card2;
import ralrarex.android.pageflip.InputEvent;
import ralrarex.android.pageflip.Move;
import ralrarex.android.pageflip.Sprite;
import ralrarex.android.pageflip.SpriteSource;
import ralrarex.android.scene.Scene;
import ralrarex.android.ui.Canvas2;
import ralrarex.android.ui.Color2;
import ralrarex.android.ui.Event;
import ralrarex.android.ui.Gauge;
import ralrarex.android.ui.IApplication;
import ralrarex.android.ui.TextMetrics;
import ralrarex.android.util.ResourceStream;

/**
 * Singleton touch layer; its scale is seeded from the application in the constructor and refreshed
 * in getMax whenever the canvas reports a resize.
 */
public final class GaugeBar extends Card2 {

    /**
     * Image names loaded by loadImages into the sprites array at the same index; column 0 of every
     * frameTable row picks one of these.
     */
    private static String[] spriteNames = {"buttoneffect.png"};
    /**
     * Width that frameTable source coordinates are measured against; drawFrame and addEffect
     * divide the loaded image's real width by it, so with a 256-wide image every source coordinate
     * doubles, for example source x 57 becomes 114.
     */
    private static int[] bitmapWidths = {128};
    // 每行: 图片索引, x偏移, y偏移, 源x, 源y, 源宽, 源高
    private static int[][] frameTable = {

        {0, -5, -8, 0, 57, 15, 20}
        , {0, -4, -8, 15, 57, 15, 20}
        , {0, -9, -12, 31, 57, 20, 26}
        , {0, -6, -12, 52, 57, 20, 26}

        , {0, -11, -11, 1, 85, 22, 21}
        , {0, -11, -11, 24, 85, 22, 21}
        , {0, -14, -14, 47, 85, 28, 28}
        , {0, -14, -14, 76, 85, 28, 28}

        , {0, 0, 0, 70, 1, 7, 26}
        , {0, 0, 0, 78, 1, 8, 26}
        , {0, 0, 0, 87, 1, 7, 26}

        , {0, -2, -13, 73, 57, 9, 23}
        , {0, -9, -7, 0, 3, 18, 14}
        , {0, -9, 15, 0, 18, 18, 14}
        , {0, -12, -10, 22, 0, 25, 17}
        , {0, -12, 15, 22, 21, 25, 17}
    };

    // 每行: 左扩展, 右扩展, 上扩展, 下扩展, 参与重叠修正, 限制在画面内
    private static int[][] effectTable = {

        {10, 10, 10, 10, 1, 1}
        ,{120, 120, 120, 20, 1, 1}
        ,{15, 15, 10, 10, 1, 1}

        ,{0, 0, 0, 0, 1, 1}

        ,{0, 0, 0, 0, 0, 1}
        ,{0, 0, 0, 0, 1, 1}
        ,{0, 0, 0, 0, 1, 1}
        ,{0, 0, 0, 0, 1, 1}

        ,{40, 40, 10, 10, 1, 1}
        ,{40, 40, 10, 10, 1, 1}
        ,{240, 240, 10, 10, 1, 1}

        ,{0, -10, 3, 3, 1, 1}
        ,{20, 20, 0, 0, 0, 1}
        ,{0, 0, 0, 0, 0, 0}
        ,{2, 25, 0, 0, 0, 1}
        ,{20, 20, 0, 0, 0, 1}
        ,{0, 0, 0, 0, 0, 1}
        ,{0, 0, 0, 0, 0, 1}
        ,{0, 0, 0, 0, 1, 1}
        ,{0, 0, 0, 0, 0, 0}
        ,{0, 0, 0, 0, 1, 1}
        ,{0, 0, 0, 0, 1, 1}
        ,{20, 20, 0, 0, 0, 1}
        ,{0, 0, 0, 0, 1, 1}
        ,{0, 0, 0, 0, 1, 1}
        ,{0, 0, 0, 0, 1, 1}
        ,{120, 120, 120, 20, 1, 1}
    };

    /**
     * Created on the first getInstance call; the static helpers dereference it directly, so
     * getInstance must run before any of them.
     */
    private static GaugeBar instance;
    /**
     * Filled by loadImages; drawFrame and addEffect index it without a null check, so images must
     * be loaded before the first frame that draws a background.
     */
    private static Gauge[] sprites;
    /**
     * Off-screen image the scene draws into; render recreates it whenever the view size divided by
     * the application scale changes.
     */
    private Gauge surface;
    private Color2 surfaceGraphics;
    /**
     * Queue of int arrays {kind, x, y, w, h} that placeSprite fills while the scene draws and
     * onDraw consumes and clears in the same frame, so a highlight lasts only while it is
     * re-queued every frame.
     */
    private Vector pendingEffects = new Vector();
    /**
     * Reused two-element result of drawBar (thumb top, thumb height); every call overwrites it, so
     * the caller must read it before the next drawBar.
     */
    private int[] rowBounds = new int[2];
    private IApplication app = IApplication.getInstance();
    private Canvas2 config = Canvas2.getInstance();
    private EffectManager effectManager = EffectManager.getInstance();
    private FrameTimer context = FrameTimer.getInstance();
    private TextMetrics timer;
    /**
     * Key of the flag-16 sprite that took the first action-1 touch; -1 means none. A second action
     * 1 on the same key posts the confirm key, and placeSprite queues a highlight for the zone
     * whose IdCodec key matches.
     */
    private long lockedId;
    /**
     * Drives the six-step highlight pulse in onDraw; cleared by reset and by action 0 on the
     * type-16 catcher.
     */
    private int frameCounter;

    /**
     * Places a zone with no SpriteSource, so no margins override, overlap mask, bounds or flags
     * apply.
     */
    public static Sprite newSprite(Color2 g, int type, int x, int y, int w, int h, int state) {
        return instance.placeSprite(g, type, x, y, w, h, state, null);
    }

    public static Sprite newSprite(Color2 g, int type, int x, int y, int w, int h, int state, SpriteSource par) {
        return instance.placeSprite(g, type, x, y, w, h, state, par);
    }

    /**
     * Places a zone for one item of an Event: getRect(id) returns {dx, dy, w, h} relative to x and
     * y, so the zone starts at x+dx, y+dy. It draws the background before placing the zone, so the
     * background still appears when placeSprite returns null during a scene transition.
     */
    public static Sprite placeItem(Color2 g, int type, int x, int y, Event e, int id, int state, SpriteSource par) {
        short[] r = e.getRect(id);
        // 背景图片
        if (g != null) {
        	// Types 1, 18 and 26 use frame rows 0 and 1 (item 0 versus any other item) and add 2
        	// when selected; type 24 does the same with rows 12/13 and 14/15.
        	switch (type) {
                case 1:
                case 18:
                case 26:
                    if (instance.isSelected(type, state)) {
                        drawFrameDefaultSize(g, x, y, id == 0 ? 2 : 3);
                    }
                    else {
                        drawFrameDefaultSize(g, x, y, id == 0 ? 0 : 1);
                    }
                    break;
                case 24:
                    if (instance.isSelected(type, state)) {
                        drawFrameDefaultSize(g, x, y, id == 0 ? 14 : 15);
                    }
                    else {
                        drawFrameDefaultSize(g, x, y, id == 0 ? 12 : 13);
                    }
                    break;
            }
        }

        // Null means no zone this frame, because of a scene transition, a source with flag 0x40 or
        // a disabled layer, so there is nothing to anchor.
        Sprite s = instance.placeSprite(g, type, x + r[0], y + r[1], (int) r[2], (int) r[3], state, par);
        if (s == null) {
            return null;
        }

        // With a canvas, the anchor is made absolute by adding the caller's translation;
        // placeSprite has already restored that translation in its finally block, so these getters
        // read the caller's values.
        if (g == null) {
            s.setAnchor(x, y, id);
        } else {
            s.setAnchor(x + g.getTranslateX(), g.getTranslateY() + y, id);
        }
        return s;
    }

    /**
     * Shorthand for a type-1 item with no source.
     */
    public static Sprite placeItemAt(Color2 g, int x, int y, Event e, int id, int state) {
        return placeItem(g, 1, x, y, e, id, state, null);
    }

    /**
     * Type-2 zone at a fixed scene rectangle of 96,193 sized 127 by 28.
     */
    public static Sprite newPanel(Color2 g) {
        return instance.placeSprite(g, 2, 96, 193, 127, 28, 0, null);
    }

    /**
     * Type-2 zone covering the whole view: getFillPercent and getSecondPercent give the view size
     * in scene units, and with no canvas no background is drawn and no offset or zoom correction
     * is applied.
     */
    public static Sprite newStatusBar() {
        return instance.placeSprite(null, 2, 0, 0, instance.getFillPercent(), instance.getSecondPercent(), 0, null);
    }

    /**
     * Same full-view type-2 zone as newStatusBar, but carrying a source so its flags, margins and
     * overlap mask take effect.
     */
    public static Sprite newGauge(SpriteSource c) {
        return instance.placeSprite(null, 2, 0, 0, instance.getFillPercent(), instance.getSecondPercent(), 0, c);
    }

    /**
     * Full-view type-4 zone with state 22; type 4 touches go through applyRelease.
     */
    public static Sprite newHint(SpriteSource c) {
        return instance.placeSprite(null, 4, 0, 0, instance.getFillPercent(), instance.getSecondPercent(), 22, c);
    }

    /**
     * Type-4 zone of 110 by 70 at t,s with state 20.
     */
    public static Sprite newButton(int t, int s, SpriteSource c) {
        return instance.placeSprite(null, 4, t, s, 110, 70, 20, c);
    }

    /**
     * lockedId starts at -1, so no sprite is locked until the first flag-16 touch.
     */
    private GaugeBar() {
        setScale(IApplication.getInstance().getScale());
        timer = new TextMetrics();
        lockedId = -1;
        frameCounter = 0;
    }

    /**
     * Creates the singleton on first use; later calls return the same object.
     */
    public static GaugeBar getInstance() {
        if (instance == null) {
            instance = new GaugeBar();
        }
        return instance;
    }

    /**
     * 绘制按钮背景
     */
    private static void drawFrame(Color2 g, float x, float y, float w, float h, int id) {
        // Looks up the frame row, then picks the atlas image from column 0. It rescales the source
        // rectangle from the table's 128-wide layout to the loaded width with rounding, and shifts
        // the destination by 0.75 of the row's offset. With a 128-wide image, row 2
        // {0,-9,-12,31,57,20,26} at 100,50 draws source 31,57,20,26 at 93.25,41.
        int[] c = frameTable[id];
        Gauge i = sprites[c[0]];
        float s2 = (float) i.getWidth() / bitmapWidths[c[0]];
        g.drawImage(i, x + c[1] * 0.75f, y + c[2] * 0.75f, w, h,
                (int) (c[3] * s2 + .5f), (int) (c[4] * s2 + .5f),
                (int) (c[5] * s2 + .5f), (int) (c[6] * s2 + .5f));
    }

    /**
     * 绘制按钮背景
     */
    private static void drawFrameDefaultSize(Color2 g, float x, float y, int id) {
        // Draws at 0.75 of the source size; row 2 (20 by 26) becomes 15 by 19.5.
        int[] c = frameTable[id];
        drawFrame(g, x, y, c[5] * 0.75f, c[6] * 0.75f, id);
    }

    /**
     * Loads each name into the same index of a freshly allocated array; it must run before any
     * drawing that uses frames or effects.
     */
    public static void loadImages(ResourceStream a) {
        try {
            sprites = new Gauge[spriteNames.length];
            for (int i = 0; i < sprites.length; i++) {
                sprites[i] = Gauge.load(a.open(spriteNames[i]));
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Draws a vertical scrollbar: a dark track one pixel wider on each side, then a thumb
     * proportional to pageSize over v+1 positions, where v is the last index (range-1). With h
     * 100, range 10, pageSize 3 and value 2, the thumb starts at y+20 and is 30 tall. It returns
     * {thumbTop, thumbHeight} in the shared rowBounds array, or null when no thumb height is left.
     */
    private int[] drawBar(Color2 g, int x, int y, int w, int h, int value, int v, int pageSize, boolean isRed) {
        // Raising v to pageSize-1 keeps the thumb from being taller than the track when everything
        // fits on one page.
        if (v < pageSize - 1) {
            v = pageSize - 1;
        }
        // After the raise, this only holds when v equals pageSize-1, meaning nothing can scroll,
        // so the focused orange colour is dropped.
        if (v <= pageSize - 1) {
            isRed = false;
        }
        x -= 1;
        w += 2;
        g.setColor(Color2.rgb(7, 5, 78));
        g.fillRect(x, y, w, h);
        if (v < 0) {
            v = 0;
        }
        // Integer math truncates here; h 100 with v+1 7 and value 1 gives a thumb top of y+14.
        int y0 = value * h / (v + 1) + y;
        int h0 = pageSize * h / (v + 1);
        // Clips a thumb that would run past the track end, which can happen when value+pageSize
        // exceeds v+1.
        if (y0 + h0 > y + h) {
            h0 = (y + h) - y0;
        }
        if (h0 <= 0) {
            return null;
        }
        int c1, c2;
        if (isRed) {
            c1 = Color2.rgb(246, 129, 0);
            c2 = Color2.rgb(246, 129, 0);
        } else {
            c1 = Color2.rgb(48, 160, 255);
            c2 = Color2.rgb(48, 160, 255);
        }
        // Both colours of each branch are equal, so the four corner pixels draw in the thumb
        // colour.
        g.setColor(c1);
        g.fillRect(x, y0, w, h0 + 1);
        g.setColor(c2);
        g.fillRect(x, y0, 1, 1);
        g.fillRect(x + w - 1, y0, 1, 1);
        g.fillRect(x, y0 + h0 - 1, 1, 2);
        g.fillRect(x + w - 1, y0 + h0 - 1, 1, 2);
        rowBounds[0] = y0;
        rowBounds[1] = h0;
        return rowBounds;
    }

    /**
     * Inclusive edge test: rectangles that only touch along an edge count as intersecting, so
     * abutting zones also trigger the overlap split in placeSprite.
     */
    private static boolean intersects(int x0, int y0, int w0, int h0, int x1, int y1, int w1, int h1) {
        int x = x0;
        int y = y0;
        int w = w0;
        int h = h0;
        int x_ = x1;
        int y_ = y1;
        int w_ = w1;
        int h_ = h1;
        return (x <= x_ + w_ && y <= y_ + h_ && x + w >= x_ && y + h >= y_);
    }

    /**
     * The zoom at which a scene's context shows on the view: the scene draws on the off-screen
     * surface, which render stretches by getMax().
     */
    private int zoomOf(Color2 g) {
        // A canvas at scale 100 with getMax 150 gives 100*150/100 = 150, equal to getMax, so
        // placeSprite's offset and zoom corrections become a factor of 1.
        return g.getScale() * getMax() / 100;
    }

    /**
     * Draws the control's background if a canvas is given, then builds the zone unless a
     * transition, flag 0x40 or a disabled layer stops it. Coordinates are made absolute; the zone
     * is widened by its margins, adjusted per type, shifted by the canvas offset, clamped to the
     * view, scaled by the canvas zoom, added, and split against overlapping zones. The finally
     * block restores the canvas translation on every path past the try.
     */
    private Sprite placeSprite(Color2 g, int type, int mx, int my, int mw, int mh, int state, SpriteSource par) {
        int x = mx, y = my, w = mw, h = mh, startX = 0, startY = 0;
        // 背景图片
        if (g != null) {
            // Types 21 and 20 draw an arrow frame 15 in from the right or left edge and vertically
            // centred, using rows 6/4 and 7/5 for selected and plain.
            if (type == 21) {
                if (isSelected(type, state)) {
                    drawFrameDefaultSize(g, x + w - 15, y + h / 2, 6);
                }
                else {
                    drawFrameDefaultSize(g, x + w - 15, y + h / 2, 4);
                }
            }
            else if (type == 20) {
                if (isSelected(type, state)) {
                    drawFrameDefaultSize(g, x + 15, y + h / 2, 7);
                }
                else {
                    drawFrameDefaultSize(g, x + 15, y + h / 2, 5);
                }
            } else if (type == 19) {
                // Type-19 slider: a 4-high track with rounded ends, where par.bounds[4] is the
                // number of stops and must exceed 1. With w 102 and 6 stops, delta is 100/5 = 20,
                // so value 3 puts the knob at x+60 and the zone becomes 32 wide starting at x+45.
                int dy = y + (h - 4) / 2;
                g.setColor(30, 30, 30);
                g.fillRect(x + 1, dy, w - 2, 4);
                g.fillRect(x, dy + 1, w, 2);
                int delta = (w - 2) / (par.bounds[4] - 1);

                drawFrameDefaultSize(g, x + readState(state) * delta, y + (h - 4) / 2 + 2, 11);
                x += readState(state) * delta - 15;
                w = 32;
            }
            // 滚动条
            else if (type == 12 || type == 14 || type == 15 || type == 22) {
                int[] c = par.values;
                int range = c[0];
                int pageSize = c[1];
                boolean isRed = isFocused(type, state);
                int rc[] = null;
                if (type == 12 || type == 14) {
                    rc = drawBar(g, x, y, w, h, readState(state), range - 1, pageSize, isRed);
                } else if (type == 22) {
                    rc = drawBar(g, x, y, w, h, readState(state), range - 1, pageSize, isRed);
                }
                else {
                    rc = LineupForm.layoutScrollbar(g, x, y, h, readState(state), range - 1, pageSize, isRed);
                }

                if (rc != null) {
                    // A focused scrollbar that can scroll gets flag 0x20, which later skips the
                    // view clamp, and the zone becomes a tall strip 125 wide so a drag stays
                    // inside it. With a page size of 1, bounds let a touch set the value directly.
                    // Otherwise step is pixels per value: h 100, thumb 30, range 10 and pageSize 3
                    // give 70/7 = 10.
                    if (isRed && range - pageSize > 0) {
                        par.flags |= 0x24;
                        if (pageSize == 1) {
                            par.bounds = new int[]{x, y, w, h, 0, range};
                        }
                        else {
                            par.step = (h - rc[1]) / (range - pageSize);
                        }
                        w = 125;
                        x -= 30;
                        y = -1000;
                        h = 2000;
                    } else {
                        y = rc[0];
                        w = 5;
                        h = rc[1];
                    }
                }
            }
        }

        // While the top scene differs from the current one, zones are placed only when both are
        // depth-4 scenes in selection mode; the casts rely on depth-4 scenes being ClubScreen.
        // Backgrounds drawn above still appear.
        if (this.context.top() != this.context.current()) {
            Scene f1 = this.context.current(), f2 = this.context.top();
            // 切换画面时只在双方都是选择模式下放置
            if (!(f1.depth == f2.depth && f1.depth == 4
                    && ((ClubScreen) f1).isSelectionMode()
                    && ((ClubScreen) f2).isSelectionMode())) {
                return null;
            }
        }

        // Flag 0x40 suppresses the zone but not the background already drawn.
        if (par != null && (par.flags & 0x40) != 0) {
            return null;
        }
        // The caller's translation is folded into x and y and the canvas reset, so the later
        // offset, clamp and zoom steps work in absolute surface coordinates; the finally block
        // puts the translation back.
        if (g != null) {
            startX = g.getTranslateX();
            startY = g.getTranslateY();
            x += startX;
            y += startY;
            g.translate(0, 0);
            // Bounds that a touch sets a value on are made absolute like the zone.
            if (par != null && par.bounds != null) {
                par.bounds[0] += startX;
                par.bounds[1] += startY;
            }
        }
        try {
            // Queues a highlight pulse for a flag-0x10 source whose type and state encode to the
            // locked key, as long as the layer is not busy.
            if (g != null && par != null && (par.flags & 0x10) != 0
                    && (instance != null && instance.lockedId == IdCodec.key(type, state))
                    && !isBusy()) {
                pendingEffects.add(new int[]{0, g.getTranslateX() + x, g.getTranslateY() + y, w, h});
            }

            // Zones exist only while the layer is enabled; otherwise the method falls through to
            // return null after restoring the translation.
            if (enabled) {
                // 扩大大小
                int[] c = effectTable[type];
                if (par != null && par.margins != null) {
                	c = par.margins;
                }
                int leftDelta = c[0];
                int rightDelta = c[1];
                int topDelta = c[2];
                int bottomDelta = c[3];
                int left = x - leftDelta;
                int right = x + w + rightDelta;
                int top = y - topDelta;
                int bottom = h + y + bottomDelta;
                switch (type) {
                    // During a scene transition a type-8 zone does not grow to the right.
                    case 8:
                        if (this.context.top() != this.context.current()) {
                            right = w + x;
                        }
                        break;
                    // When a type-8 zone is already present, a type-9 zone does not grow to the
                    // left.
                    case 9:
                        if (findSprite(8) != null) {
                            left = x;
                        }
                        break;
                    case 12:
                    case 14:
                    case 15:
                    case 22:
                        // A focused scrollbar gets flag 8, creating a source if none was passed;
                        // an idle one is 20 easier to hit above and below.
                        if (isFocused(type, state)) {
                            if (par == null) {
                                par = new SpriteSource();
                            }
                            par.flags |= 8;
                        }
                        else {
                            bottom += 20;
                            top -= 20;
                        }
                        break;
                    // Type-13 zones are trimmed against existing type-2 and type-3 zones:
                    // direction 0 (low 16 bits of state) starts below them, and direction 1 ends
                    // at their top.
                    case 13: {
                        int i0 = getCount();
                        Sprite it;
                        for (int i = 0; i < i0; i++) {
                            it = this.getSprite(i);
                            if (it.type == 2 || it.type == 3) {
                                int id = state & 0xffff;
                                if (id == 0 && intersects(left, top, right - left, bottom - top, it.x, it.y, it.width, it.height)) {
                                    top = it.y + it.height;
                                }
                                if (id == 1 && intersects(left, top, right - left, bottom - top, it.x, it.y, it.width, it.height)) {
                                    bottom = it.y;
                                }
                            }
                        }
                        break;
                    }
                    // A focused type-19 slider takes the whole view so a drag anywhere moves it;
                    // par must be non-null here.
                    case 19:
                        // 全页感应
                        if (isFocused(type, state)) {
                            par.flags |= 8;
                            right = getFillPercent();
                            bottom = getSecondPercent();
                            left = 0;
                            top = 0;
                        }
                        break;
                }

                // 算上背景的缩放
                if (g != null) {
                    // The canvas offset is taken from pixels into the canvas's units. Integer
                    // division happens before the multiply: r[0]=30, max=150 and a canvas at the
                    // surface's scale give 30*100/150 = 20.
                    int[] r = g.getOffset();
                    // procent cancels the canvas's own scale: a canvas at scale 50 with getMax 150
                    // has zoom 75 and procent 2, so the example's 20 becomes 40.
                    double procent = (double) getMax() / zoomOf(g);
                    int rx = (int) ((r[0] * 100 / getMax()) * procent);
                    int ry = (int) ((r[1] * 100 / getMax()) * procent);
                    left += rx;
                    right += rx;
                    top += ry;
                    bottom += ry;
                }

                // 不溢出
                boolean limit = effectTable[type][5] == 1;
                if (par != null && (par.flags & 0x20) != 0) {
                    limit = false;
                }

                if (limit) {
                    // View size in scene units at the current zoom; a 480-wide view at zoom 150
                    // allows right edges up to 320.
                    int mx2 = 0;
                    int my2 = 0;
                    int scale = 1;
                    if (g != null) {
                        scale = zoomOf(g);
                    } else {
                        scale = getMax();
                    }
                    mx2 = (getWidth() * 100) / scale;
                    my2 = (getHeight() * 100) / scale;
                    if (left < 0) {
                        left = 0;
                    }
                    if (top < 0) {
                        top = 0;
                    }
                    if (right > mx2) {
                        right = mx2;
                    }
                    if (bottom > my2) {
                        bottom = my2;
                    }
                }

                // 设置缩放
                int pw = right - left;
                int ph = bottom - top;
                if (g != null && zoomOf(g) != getMax()) {
                    double procent = (double) zoomOf(g) / getMax();
                    left = (int) (procent * (left - startX)) + startX;
                    ph = (int) (procent * ph);
                    pw = (int) (procent * pw);
                    top = (int) (procent * (top - startY)) + startY;
                }

                // The origin keeps the unexpanded position; applyAction starts its particles from
                // it.
                Sprite s = addSprite(type, left, top, pw, ph, state, par);
                s.setOrigin(x, y);

                // 遍历所有同类，修正重合的
                int mask = 0;
                if (effectTable[type][4] == 1) {
                	mask |= (1 << type);
                }
                if (par != null) {
                    mask |= par.overlapMask;
                }
                int i0 = getCount();
                Sprite it;
                for (int i = 0; i < i0; i++) {
                    it = this.getSprite(i);
                    if (it != s) {
                        int mask2 = 0;
                        if (effectTable[it.type][4] == 1) {
                        	mask2 |= (1 << it.type);
                        }
                        if (it.source != null) {
                            mask2 |= it.source.overlapMask;
                        }

                        if (((mask2 & (1 << s.type)) != 0 || ((1 << it.type) & mask) != 0)
                                && s.getLayer() == it.getLayer()
                                && intersects(s.x, s.y, s.width, s.height, it.x, it.y, it.width, it.height)) {

                            // dx and dy are the overlap widths: s at x 0 width 50 and the other at
                            // x 40 width 50 give dx = 50-40 = 10.
                            int dx = s.width - (it.x - s.x);
                            if (it.x < s.x) {
                                dx = it.width - (s.x - it.x);
                            }
                            int dy = s.height - (it.y - s.y);
                            if (it.y < s.y) {
                                dy = it.height - (s.y - it.y);
                            }
                            // 重合较窄的方向上平分重合部分
                            boolean horizontal = dx < dy;
                            if (s.x == it.x && s.width == it.width) {
                                horizontal = false;
                            }
                            if (s.y == it.y && s.height == it.height) {
                                horizontal = true;
                            }
                            // Here l is the right-hand zone and r the left-hand one. With dx 9,
                            // the left-hand zone loses 4 from its right edge and the right-hand
                            // zone starts 5 later and is 5 narrower, so the gap closes with no
                            // overlap left.
                            if (horizontal) {
                                Sprite l, r;
                                if (it.x < s.x) {
                                    l = s;
                                    r = it;
                                }
                                else {
                                    l = it;
                                    r = s;
                                }
                                r.width -= dx / 2;
                                l.x += dx - dx / 2;
                                l.width -= (dx - dx / 2);
                            } else {
                                // Here t is the lower zone and b the upper; the upper loses dy/2
                                // from its bottom and the lower starts the remaining half lower.
                                Sprite t, b;
                                if (it.y < s.y) {
                                    t = s;
                                    b = it;
                                }
                                else {
                                    t = it;
                                    b = s;
                                }
                                b.height -= dy / 2;
                                t.y += dy - dy / 2;
                                t.height -= (dy - dy / 2);
                            }
                        }
                    }
                }
                return s;
            }
        } finally {
            // Restores the caller's translation even when an exception leaves the try.
            if (g != null) {
                g.translate(startX, startY);
            }
        }
        return null;
    }

    @Override
    public final void render(Color2 g) {
        // The surface is the view size divided by the application scale, so a 480 by 320 view at
        // scale 150 gives a 320 by 213 surface. A change rebuilds it and marks the scene dirty so
        // everything is redrawn into the new image.
        int scale = app.getScale();
        int mx = getWidth() * 100 / scale;
        int my = getHeight() * 100 / scale;
        if (surface == null
                || surface.getWidth() != mx
                || surface.getHeight() != my) {
            if (surface != null) {
                surfaceGraphics.dispose();
                surface.dispose();
            }
            surface = Gauge.create(mx, my);
            surfaceGraphics = surface.getGraphics();
            this.context.markDirty();
        }

        // beginFrame may hand back a different graphics object, so the field is updated before the
        // metrics are set and the scene draws.
        surfaceGraphics = Move.beginFrame(surfaceGraphics);
        surfaceGraphics.setMetrics(timer);
        this.context.drawAll(surfaceGraphics);
        Move.endFrame(surfaceGraphics);

        // Stretches the whole surface over the view rectangle.
        g.drawImage(surface, getX(), getY(), getWidth(), getHeight(), 0, 0, surface.getWidth(), surface.getHeight());
        if (Card.getInstance().debug) {
            g.setColor(255, 0, 0);
            // The debug crosshair converts the scene-unit cursor to view pixels by getMax/100.
            g.drawLine(getX(), getY() + cursorY * getMax() / 100.0F,
                    getX() + getWidth(), getY() + cursorY * getMax() / 100.0F);
            g.drawLine(getX() + cursorX * getMax() / 100.0F, getY(),
                    getX() + cursorX * getMax() / 100.0F, getY() + getHeight());
        }
    }

    /**
     * Reads the current scene's value stored under the id's high 16 bits, with 0 as the default;
     * the low 16 bits are ignored.
     */
    private int readState(int id) {
        Move screen = this.context.current();
        int state = screen.getValue(id & ~0xffff, 0);
        return state;
    }

    /**
     * Stores state under the id's high bits, skipped when those bits are all zero. It then writes
     * each linked id's own value, the second element IdCodec.decode returns, under that id's high
     * bits, so one touch can set several scene values.
     */
    private void applyState(int id, int state, Sprite sprite) {
        int mask1 = id;
        Move event = this.context.current();

        if ((mask1 & ~0xffff) != 0) {
            event.setValue(mask1 & ~0xffff, state);
        }

        if (sprite != null && sprite.source != null
                && sprite.source.linkedIds != null) {
            int[] ids = sprite.source.linkedIds;
            for (int i = 0; i < ids.length; i++) {
                int id2 = ids[i] & ~0xffff;
                int id_f = IdCodec.decode(ids[i])[1];
                event.setValue(id2, id_f);
            }
        }
    }

    /**
     * For ids that pack both the target key and the value: the value is the second decoded
     * element, written under the high bits.
     */
    private void applyStateMask(int id, Sprite sprite) {
        applyState(~0xffff & id, IdCodec.decode(id)[1], sprite);
    }

    /**
     * Id 0 is treated as 20. Only action 5 is handled: ids whose first decoded element is 0 post
     * key bit 1<<id, and Java uses only the low five bits of that shift count; any other id writes
     * its packed value.
     */
    private void applyRelease(int event, int id, InputEvent data) {
        if (id == 0) {
            id = 20;
        }
        boolean up = IdCodec.decode(id)[0] == 0;

        switch (event) {
            case 5:
                if (up) {
                    Move.postKey(1 << id);
                } else {
                    applyStateMask(id, data.sprite);
                }
                break;
        }
    }

    /**
     * Action 5 posts key bit 1<<id. Ids 16 to 19 also launch a particle from the zone's origin
     * using frame rows 2, 14, 3 and 15, moving at 10 units left, up, right or down.
     */
    private void applyAction(int event, int id, InputEvent data) {
        Sprite s = data.sprite;
        switch (event) {
            case 5:
                Move.postKey(1 << id);

                // 出招动画
                if (id == 16) {
                    addEffect(s.originX, s.originY, 2, s).velocityX = -0.5f * 20;
                } else if (id == 18) {
                    addEffect(s.originX, s.originY, 3, s).velocityX = +.5f * 20;
                } else if (id == 17) {
                    addEffect(s.originX, s.originY, 14, s).velocityY = -0.5f * 20;
                } else if (id == 19) {
                    addEffect(s.originX, s.originY, 15, s).velocityY = +.5f * 20;
                }

                break;
        }
    }

    @Override
    protected final void onReset() {
        super.onReset();
    }

    @Override
    protected final void onAction(InputEvent data) {
        Sprite sprite = data.sprite;

        // Every touch is ignored while the current scene is a BaseForm whose canProceed refuses
        // this event.
        if (!(this.context.current() instanceof BaseForm
                && !((BaseForm) this.context.current()).canProceed(data))) {
            switch (sprite.type) {
                case 0: {
                    // Type 0: action 1 posts 1048576, and action 2 stores the sprite's id under
                    // key 196608.
                    int state = data.action;
                    int index = sprite.id;
                    switch (state) {
                        case 1:
                            Move.postKey(1048576);
                            break;
                        case 2:
                            applyState(196608, index, data.sprite);
                            break;
                    }
                    break;
                }
                case 1:
                case 18:
                    applyAction(data.action, sprite.id, data);
                    break;
                case 26: {
                    int state = data.action;
                    int index = sprite.id;
                    // Type 26 first runs applyAction, which only reacts to action 5, then writes
                    // its packed value on actions 1 and 2.
                    applyAction(state, index, data);
                    switch (state) {
                        case 1:
                        case 2:
                            applyStateMask(index, data.sprite);

                            // Two-step confirm on action 1: a flag-16 sprite whose key is not yet
                            // locked becomes locked, and any other case posts 1048576. A first
                            // touch on a flagged sprite locks it and a second one confirms.
                            if (state == 1) {
                                if (sprite.hasFlag(16)
                                        && lockedId != sprite.getKey()) {
                                    this.lockedId = data.sprite.getKey();
                                } else {
                                    Move.postKey(1048576);
                                }
                            }
                            break;
                    }
                    break;
                }
                case 24:
                    applyAction(data.action, sprite.id, data);
                    break;
                case 2: {
                    int state = data.action;
                    int index = sprite.id;
                    switch (state) {
                        case 0:
                            applyStateMask(index, data.sprite);
                            break;
                        case 5:
                            Move.postKey(1048576);
                            break;
                    }
                    break;
                }
                case 3: {
                    int state = data.action;
                    int index = sprite.id;
                    switch (state) {
                        case 1:
                        case 2:
                            applyStateMask(index, data.sprite);

                            if (state == 1) {
                                Move.postKey(1048576);
                            }
                            break;
                    }
                    break;
                }
                case 12:
                case 14:
                case 15:
                case 22: {
                    int state = data.action;
                    int index = sprite.id;
                    int[] cc = data.sprite.source.values;
                    int range = cc[0];
                    int pageSize = cc[1];
                    int locked = -1;
                    if (2 < cc.length) {
                        locked = cc[2];
                    }

                    int returnValue;

                    // Action 8 moves by a delta from the current value, and action 9 sets the
                    // value to data.delta; any other action leaves returnValue at the MAX_VALUE
                    // sentinel so nothing changes.
                    switch (state) {
                        case 8:
                            returnValue = readState(index) + data.delta;
                            break;
                        case 9:
                            returnValue = data.delta;
                            break;
                        default:
                            returnValue = Integer.MAX_VALUE;
                            break;
                    }

                    if (returnValue != Integer.MAX_VALUE) {
                        // Clamps to 0..range-pageSize; with range 10 and pageSize 3, a current 6
                        // plus delta 3 is cut to 7.
                        if (returnValue > (range - pageSize)) {
                            returnValue = (range - pageSize);
                        }
                        if (returnValue < 0) {
                            returnValue = 0;
                        }
                        if (readState(index) != returnValue) {
                            // delta is measured after clamping, so a linked value follows the
                            // actual change: 6 to 7 gives delta 1.
                            int delta = returnValue - readState(index);
                            applyState(index, returnValue, data.sprite);
                            // 联动锁定的状态值
                            if (locked != -1) {
                                int id2 = locked;
                                int state2 = readState(id2);

                                // The linked value moves twice as far for type 14 and three times
                                // as far for type 22, with type 22 skipping a step that would go
                                // negative. Other types move it one-to-one within 0..range-1.
                                if (sprite.type == 14) {
                                    state2 += delta * 2;
                                    if (state2 < 0) {
                                        state2 = 0;
                                    }
                                }
                                else if (sprite.type == 22) {
                                    if (delta * 3 + state2 >= 0) {
                                        state2 += delta * 3;
                                    }
                                    if (state2 < 0) {
                                        state2 = 0;
                                    }
                                }
                                else {
                                    state2 += delta;
                                    if (state2 < 0) {
                                        state2 = 0;
                                    }
                                    if (state2 >= range) {
                                        state2 = range - 1;
                                    }
                                }
                                applyState(id2, state2, data.sprite);
                            }
                        }
                    }
                    break;
                }
                case 8: {
                    int state = data.action;
                    int index = sprite.id;
                    switch (state) {
                        case 1:
                        case 2:
                            // With no type-9 zone present, a type-8 touch behaves like a plain
                            // option. Otherwise it posts 65536 and writes its value only when that
                            // value is not already current.
                            if (findSprite(9) == null) {
                                applyStateMask(index, data.sprite);
                                if (state == 1) {
                                    Move.postKey(1048576);
                                }
                            } else {
                                if (readState(index) != (index & (0xffff))) {
                                    Move.postKey(65536);
                                    applyStateMask(index, data.sprite);
                                }
                            }
                            break;
                    }
                    break;
                }
                case 9: {
                    int state = data.action;
                    int index = sprite.id;
                    switch (state) {
                        case 1:
                        case 2:
                            applyStateMask(index, data.sprite);
                            if (state == 1) {
                                Move.postKey(1048576);
                            }
                            break;
                    }
                    break;
                }
                case 10: {
                    int state = data.action;
                    int index = sprite.id;
                    switch (state) {
                        case 1:
                        case 2:
                            applyStateMask(index, data.sprite);
                            if (state == 1) {
                                if (sprite.hasFlag(16)
                                        && lockedId != sprite.getKey()) {
                                    this.lockedId = data.sprite.getKey();
                                } else {
                                    Move.postKey(1048576);
                                }
                            }
                            break;
                    }
                    break;
                }
                case 11:
                case 23: {
                    int state = data.action;
                    int index = sprite.id;
                    switch (state) {
                        case 1:
                        case 2:
                            applyStateMask(index, data.sprite);
                            if (state == 1) {
                                if (sprite.hasFlag(16)
                                        && lockedId != sprite.getKey()) {
                                    this.lockedId = data.sprite.getKey();
                                } else {
                                    Move.postKey(1048576);
                                }
                            }
                            break;
                    }
                    break;
                }
                case 13: {
                    int state = data.action;
                    int index = sprite.id;

                    SpriteSource source = data.sprite.source;
                    int range = source.values[0];
                    int pageSize = source.values[1];
                    int locked = -1;
                    if (2 < source.values.length) {
                        locked = source.values[2];
                    }
                    // Type-13 arrows need a linked id holding the selected row. Action 13 moves
                    // the selection one row within 0..range-1, then moves the scroll value (this
                    // zone's id) so the selection stays inside [scroll, scroll+pageSize).
                    if (locked != -1) {
                        int id2 = locked;
                        int dir = index & 0xffff;
                        switch (state) {
                            case 13:
                                if (dir == 0 && readState(id2) > 0) {
                                    applyState(id2, readState(id2) - 1, data.sprite);
                                }
                                if (dir == 1 && readState(id2) < (range - 1)) {
                                    applyState(id2, readState(id2) + 1, data.sprite);
                                }
                                // 保持选中行在页内
                                if (readState(id2) >= readState(index) + pageSize) {
                                    applyState(index, readState(id2) - (pageSize - 1), data.sprite);
                                }
                                if (readState(id2) < readState(index)) {
                                    applyState(index, readState(id2), data.sprite);
                                }
                                // Pulls the scroll value back until scroll+pageSize no longer
                                // exceeds range, so the last page stays full.
                                while (readState(index) > 0
                                        && range < readState(index) + pageSize) {
                                    applyState(index, readState(index) - 1, data.sprite);
                                }
                                break;
                        }
                    }
                    break;
                }
                case 5: {
                    int state = data.action;
                    int index = sprite.id;
                    // As in applyRelease, id 0 is treated as 20 and the first decoded element
                    // chooses between a key bit and a packed value; action 0 presses, and actions
                    // 6 and 10 release only key-type ids.
                    if (index == 0) {
                        index = 20;
                    }
                    boolean up = IdCodec.decode(index)[0] == 0;
                    switch (state) {
                        case 0:
                            if (up) {
                                Move.postKeyDown(1 << index);
                            } else {
                                applyStateMask(index, data.sprite);
                            }
                            break;
                        case 6:
                        case 10:
                            if (up) {
                                Move.postKeyUp(1 << index);
                            }
                            break;
                    }
                    break;
                }
                // Types 4, 20 and 21 act only on action 5, through applyRelease.
                case 4:
                    applyRelease(data.action, data.sprite.id, data);
                    break;
                case 20:
                    applyRelease(data.action, sprite.id, data);
                    break;
                case 21:
                    applyRelease(data.action, sprite.id, data);
                    break;
                // Type 6 presses on action 0 and never sends a release.
                case 6: {
                    int state = data.action;
                    int index = sprite.id;
                    if (index == 0) {
                        index = 20;
                    }
                    boolean up = IdCodec.decode(index)[0] == 0;
                    switch (state) {
                        case 0:
                            if (up) {
                                Move.postKeyDown(1 << index);
                            } else {
                                applyStateMask(index, data.sprite);
                            }
                            break;
                    }
                    break;
                }
                // Type 7 presses on action 1 instead of action 0.
                case 7: {
                    int state = data.action;
                    int index = sprite.id;
                    if (index == 0) {
                        index = 20;
                    }
                    boolean up = IdCodec.decode(index)[0] == 0;
                    switch (state) {
                        case 1:
                            if (up) {
                                Move.postKeyDown(1 << index);
                            } else {
                                applyStateMask(index, data.sprite);
                            }
                            break;
                    }
                    break;
                }
                // Slider action 9 stores data.value directly.
                case 19: {
                    int state = data.action;
                    int index = sprite.id;
                    switch (state) {
                        case 9:
                            applyState(index, data.value, data.sprite);
                            break;
                    }
                    break;
                }
                // Type 16 is the full-view catcher that onDraw adds while any flag-16 zone exists;
                // the lock is cleared whenever resolveLocked returns null for it. Action 1 clears
                // it only while no scrollbar zone of types 12, 14, 15 or 22 exists.
                case 16:
                    switch (data.action) {
                        case 0:
                            frameCounter = 0;
                            if (lockedId == -1L || resolveLocked(lockedId, 0) == null) {
                                reset();
                            }
                            break;
                        case 1:
                            if (lockedId != -1L && lookupSprite(12) == null && lookupSprite(14) == null
                                    && lookupSprite(15) == null && lookupSprite(22) == null
                                    && resolveLocked(lockedId, 1) == null) {
                                reset();
                            }
                            break;
                        case 7:
                            if (lockedId != -1L && resolveLocked(lockedId, 7) == null) {
                                reset();
                            }
                            break;
                    }
                    break;
            }
        }

    }

    @Override
    public final void onPrepare(Color2 g) {
        super.onPrepare(g);
    }

    @Override
    public final void onDraw(Color2 g) {
        // Finds the last type 22, 12 or 15 scrollbar, the type-11 or type-23 items with the
        // smallest and largest second decoded id element, and any flag-16 zone. first and last are
        // set together, so last is non-null whenever isp is.
        int i0 = getCount();
        Sprite flagged = null;
        Sprite up = null;
        Sprite last = null;
        Sprite isp = null;
        for (int i = 0; i < i0; i++) {
            Sprite s = getSprite(i);
            if (s.type == 22 || s.type == 12 || s.type == 15) {
                up = s;
            } else if ((s.type == 11)
                    || (s.type == 23)) {
                short id_f = IdCodec.decode(s.id)[1];
                if (isp == null
                        || (IdCodec.decode(isp.id)[1] > id_f)) {
                    isp = s;
                }
                if (last == null
                        || (IdCodec.decode(last.id)[1] < id_f)) {
                    last = s;
                }

            }
            if (s.hasFlag(16)) {
                flagged = s;
            }
        }
        // The first list item is 10 taller upward and the last 10 taller downward.
        if (isp != null) {
            isp.y -= 10;
            isp.height += 10;
        }
        if (last != null) {
            last.height += 10;
        }
        if ((isp != null)
                && up != null) {
            // Adds type-13 arrow zones above the first item (from 0 to its top) and below the last
            // item (240 tall), carrying a copy of the scrollbar's values. The lower one uses
            // up.id|1, whose bit 0 onAction reads as direction 1 through index & 0xffff.
            int[] c = new int[up.source.values.length];
            System.arraycopy(up.source.values, 0, c, 0, c.length);
            SpriteSource via = SpriteSource.fromValues(c);
            if (isSelected(11, isp.id)
                    || isSelected(13, up.id)) {
                addSprite(13, isp.x, 0, isp.width, isp.y, up.id, via);
            }
            if (isSelected(11, last.id)
                    || isSelected(13, up.id | 1)) {
                addSprite(13, last.x, last.y + last.height, last.width, 240, up.id | 1, via);
            }
            if (isSelected(23, isp.id)
                    || isSelected(13, up.id)) {
                addSprite(13, isp.x, 0, isp.width, isp.y, up.id, via);
            }
            if (isSelected(23, last.id)
                    || isSelected(13, up.id | 1)) {
                addSprite(13, last.x, last.y + last.height, last.width, 240, up.id | 1, via);
            }
        }
        // A flag-16 zone adds a full-view type-16 catcher, so any touch outside the locked zone
        // reaches case 16.
        if (flagged != null) {
            addSprite(16, 0, 0, getFillPercent(), getSecondPercent(), 0, SpriteSource.get(1));
        }

        // Pulses are drawn in view coordinates at getMax scale; the caller's translation and scale
        // are restored after the loop.
        int savex = g.getTranslateX();
        int savey = g.getTranslateY();
        int savedScale = g.getScale();
        g.translate(getX(), getY());
        g.setScale(getMax());

        // 特效
        int[] c;
        for (int i = 0; i < pendingEffects.size(); i++) {
            c = (int[]) pendingEffects.elementAt(i);
            if (c[0] == 0) {
                int x = c[1];
                int y = c[2];
                int w = c[3];
                int h = c[4];

                // 向内收缩
                int cycle = 2;
                // Zones larger than 30 in both directions are inset and pulse more slowly, 3
                // frames per step instead of 2.
                if (c[3] > 30 && c[4] > 30) {
                    cycle = 3;
                    x += 4;
                    h -= 6;
                    w -= 8;
                    y += 3;
                }

                // Six brightness steps fall from 255 to 96; frameCounter 7 with cycle 3 gives step
                // 2 and gray 192.
                int time = (frameCounter / cycle) % 6;
                int gray = 0;
                switch (time) {
                    case 0:
                        gray = 255;
                        break;
                    case 1:
                        gray = 224;
                        break;
                    case 2:
                        gray = 192;
                        break;
                    case 3:
                        gray = 160;
                        break;
                    case 4:
                        gray = 128;
                        break;
                    case 5:
                        gray = 96;
                        break;
                }

                int fx = x + 2;
                int fy = y - 3;
                int fw = w - 4;
                int fh = h + 6;
                g.setBlend(1, gray, 255 - gray);

                // 绘制边框
                drawFrame(g, fx - 5, fy, 5, fh, 8);
                drawFrame(g, fx, fy, fw, fh, 9);
                drawFrame(g, fx + fw, fy, 5, fh, 10);
                if (time > 0) {
                    drawFrame(g, fx - 5 - time, fy - time, 5, fh + time * 2, 8);
                    drawFrame(g, fx - time, fy - time, fw + time * 2, fh + time * 2, 9);
                    drawFrame(g, fx + fw + time, fy - time, 5, fh + time * 2, 10);
                }
                g.setBlend(0, 255, 0);
                // 避免溢出
                if (!g.isFrozen()) {
                    // The counter advances once per drawn pulse unless the canvas is frozen, and
                    // wraps from MAX_VALUE-1 to 0 before it could overflow.
                    frameCounter = (this.frameCounter + 1) % Integer.MAX_VALUE;
                }
            }

        }
        // Emptied every frame, so only zones placed in this frame show a pulse.
        pendingEffects.removeAllElements();
        g.setScale(savedScale);
        g.translate(savex, savey);

        super.onDraw(g);
    }

    /**
     * 生成特效
     */
    private Particle addEffect(int i, int j, int type, Sprite sprite) {
        Particle s;
        int x = i;
        int y = j;
        if (type == -1) {
            s = new Particle(this, x, y, sprite, null);
            this.effectManager.addItem(s);
        }
        else {
            int[] c = frameTable[type];
            float s2 = (float) sprites[c[0]].getWidth() / bitmapWidths[c[0]];

            Object[] args = new Object[]{
                sprites[c[0]],
                new float[]{
                    c[5] * .75f, c[6] * .75f,
                    c[3] * s2, c[4] * s2,
                    c[5] * s2, s2 * c[6],}
            };
            {
                s = new Particle(this, x + c[1] * .75f, y + c[2] * .75f, sprite, args);
                this.effectManager.addItem(s);
            }

        }
        return s;
    }

    @Override
    public final void onExit() {
        // Clears the lock and pulse counter so a later entry starts with no pending confirmation.
        reset();
    }

    /**
     * Static so case 16 can call it; it does nothing before the singleton exists.
     */
    private static void reset() {
        if (instance != null) {
            instance.lockedId = -1;
            instance.frameCounter = 0;
        }
    }

    public final int getFillPercent() {
        // View width in scene units: 480 pixels at getMax 150 gives 320.
        return getWidth() * 100 / getMax();
    }

    public final int getSecondPercent() {
        return getHeight() * 100 / getMax();
    }

    public final int getBonusPercent() {
        Card c = Card.getInstance();
        // Nonzero only while the Card singleton reports state 2: its size times 82 divided by
        // getMax.
        return c.getState() == 2
                ? c.getSize() * 82 / getMax() : 0;
    }

    @Override
    public final int getMax() {
        // The inherited scale is refreshed from the application only when the canvas reports a
        // resize; otherwise the cached value is returned.
        if (Canvas2.getInstance().isResized()) {
            scale = IApplication.getInstance().getScale();
        }
        return scale;
    }

    @Override
    public final boolean isAnimated() {
        return true;
    }
}
