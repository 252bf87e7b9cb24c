package app.form;

import app.assets.Assets;
import app.battle.model.Badge;
import app.battle.model.Facility;
import app.battle.model.Facility2;
import app.battle.model.Mission;
import app.battle.model.Player;
import app.battle.model.Player2;
import app.battle.model.Policy;
import app.battle.model.Stage;
import app.battle.model.Unit;
import app.data.AppData;
import app.effects.GaugeBar;
import app.game.Geometry;
import ralrarex.android.core.Settings;
import app.form.Graphics;

public final class ClubScreen extends BaseForm {
    private static final String[] actionLabels;
    private static int[][] scoreTable;
    private static int[] scores;
    private static int[][] barStates;
    private int frameTick;
    private int iconId;
    private int[][] items;
    private final int selectedColor;
    private final int normalColor;
    public int mode;
    private int cursor;

    private static void updateStat(int i, int op) {
        // Only the growth between steps i-1 and i is added, so calling this for each i in turn
        // sums to the full interpolated value.
        int diff = Geometry.interpolate(i - 1, 0, barStates[op][0], 0, barStates[op][6], true);
        int next = Geometry.interpolate(i, 0, barStates[op][0], 0, barStates[op][6], true);
        barStates[op][1] += next - diff;

        // index 5: 1 carries the value over into index 3, 0 passes it through AppData.limit
        if (barStates[op][5] == 1) {
            // At most one carry per call; the carry stops once index 3 reaches the cap in index 4.
            if (barStates[op][1] >= barStates[op][2] && barStates[op][3] < barStates[op][4]) {
                barStates[op][1] -= barStates[op][2];
                barStates[op][3]++;
            }
        } else if (barStates[op][5] == 0) {
            barStates[op][1] = AppData.limit(barStates[op][1], barStates[op][2]);
        }
    }

    private static int[] getStats(int op) {
        return barStates[op];
    }

    public static ClubScreen ofSelected(String btn1, String btn2) {
        ClubScreen cs = create(btn1, btn2);
        // Starts with the second row (index 1) highlighted instead of the first.
        cs.cursor = 1;
        return cs;
    }

    private void drawRows(Graphics g, int op) {
        // Each row is 29 pixels tall plus 5 extra, so 3 items give a height of 92.
        int h = items.length * 29 + 5;
        // Widths are reloaded from the table row that matches Settings.isNeko() on every draw; op
        // must be 0 to 2 to index scores and pad.
        for (int i = 0; i < scores.length; i++) {
            if (Settings.isNeko()) {
                scores[i] = scoreTable[0][i];
            } else {
                scores[i] = scoreTable[1][i];
            }
        }

        int[] pad = {20, 6, 0};
        int w = scores[op];
        int padding = pad[op];
        if (Settings.isNeko()) {
            padding = 0;
        }

        // shift the menu so it stays inside the screen
        GaugeBar gb = GaugeBar.getInstance();
        int ox = 0;
        // A negative offset pulls the menu back so its right edge meets the gauge width;
        // translateX 200, w 150, width 320 gives ox -30.
        if (g.getTranslateX() + w > gb.getWidth()) {
            ox = gb.getWidth() - w - g.getTranslateX();
        }
        int oy = 0;
        if (g.getTranslateY() + h > gb.getHeight()) {
            oy = gb.getHeight() - h - g.getTranslateY();
        }

        for (int i = 0; i < items.length; i++) {
            int[] item = items[i];
            // frameTick 2 gives fx 666; labels and badges appear only once frameTick reaches 3.
            int fx = frameTick * 1000 / 3;
            int fy = op * 2 + 1;
            // The cursor row uses the frame just below this op's normal frame, op*2 instead of
            // op*2+1.
            if (i == cursor) {
                fy--;
            }

            if (Settings.isNeko()) {
                AppData.drawFrame(g, ox + 1, oy + 1 + i * 29, Assets.sprites[22], Assets.images, fy, fx, fx);
            } else {
                int x = ox + 1;
                int y = oy + 1 + i * 29;
                int srcY = (i != cursor) ? 30 : 0;
                if (op == 0) {
                    // The caps and fixed part plus the stretched middle add up to w exactly: 24 +
                    // 72 + (w - 106) + 10 = w.
                    int mid = w - 34 - 72;
                    g.drawRegion(Assets.images[25], x + 0, y, 0, srcY, 24, 30);
                    g.drawRegion(Assets.images[25], x + 24, y, 24, srcY, 72, 30);
                    g.drawRegion(Assets.images[25], x + 24 + 72, y, 24, srcY, mid, 30);
                    g.drawRegion(Assets.images[25], x + 24 + 72 + mid, y, 96, srcY, 10, 30);
                } else {
                    // Same sum for this layout: 4 + 70 + (w - 85) + 11 = w.
                    int mid = w - 15 - 70;
                    g.drawRegion(Assets.images[25], x + 0, y, 106, srcY, 4, 30);
                    g.drawRegion(Assets.images[25], x + 4, y, 110, srcY, 70, 30);
                    g.drawRegion(Assets.images[25], x + 4 + 70, y, 110, srcY, mid, 30);
                    g.drawRegion(Assets.images[25], x + 4 + 70 + mid, y, 180, srcY, 11, 30);
                }
            }

            int tx = ox + 10;
            if (op == 0) {
                tx += 10;
            }
            int ty = oy + 7 + i * 29;
            int labelX;

            if (mode == 3) {
                // Item ids 2 and 3 map to icons 3 and 2 (swapped); any id not listed keeps icon 0.
                int ico = 0;
                if (item[0] == 0) ico = 0;
                if (item[0] == 1) ico = 1;
                if (item[0] == 3) ico = 2;
                if (item[0] == 2) ico = 3;
                if (item[0] == 4) ico = 4;
                if (item[0] == 5) ico = 5;

                int iconX = tx - 17;
                int iconY = ty - 2;
                Assets.drawIcon(g, iconX, iconY, 93, ico);
                labelX = tx + (padding / 2 + 42);
                // The row index is ORed into the low bits of the 0x20000 tag, so each row gets its
                // own tag.
                GaugeBar.createSprite(g, 8, ox, oy + i * 29, w, 29, 0x20000 | i);
            } else if (mode == 4) {
                int ico = 0;
                if (item[0] == 21) ico = 4;
                if (item[0] == 22) ico = 5;

                Assets.drawIcon(g, tx - 17, ty - 2, 93, ico);
                labelX = tx + (padding / 2 + 42);
                GaugeBar.createSprite(g, 8, ox, oy + i * 29, w, 29, 0x20000 | i);
            } else {
                labelX = tx + (padding / 2 + 34);
                GaugeBar.createSprite(g, 9, ox, oy + i * 29, w, 29, 0x20000 | i);
            }

            if (i == cursor) {
                g.setColor(selectedColor);
            } else {
                g.setColor(normalColor);
            }

            if (frameTick >= 3) {
                g.drawString(actionLabels[item[0]], labelX, ty + 2, 2);
            }

            if (frameTick >= 3) {
                if (mode == 3) {
                    if (item[0] == 0) {
                        if (Mission.anyStarted() || Stage.hasNew()) {
                            drawBadge(g, tx - 18, ty - 5, iconId);
                        }
                    } else if (item[0] == 1) {
                        if (Badge.anyReady()) {
                            drawBadge(g, tx - 18, ty - 5, iconId);
                        }
                    } else if (item[0] == 2) {
                        // This badge joins the four checks that mode 7 shows one by one on items
                        // 12, 14, 15 and 16; item 0 above likewise joins the mode 5 checks for
                        // items 6 and 8.
                        if (Facility.anyFacilityOn() || Facility2.anyActive() || Player2.anyReady() || Unit.anyFlagged()) {
                            drawBadge(g, tx - 18, ty - 5, iconId);
                        }
                    } else if (item[0] == 3) {
                        if (Policy.anyUnlocked() || Player.anyActive()) {
                            drawBadge(g, tx - 18, ty - 5, iconId);
                        }
                    }
                } else if (mode == 5) {
                    if (item[0] == 6) {
                        if (Mission.anyStarted()) {
                            drawBadge(g, tx - 7 - 12, ty - 5, iconId);
                        }
                    } else if (item[0] == 8) {
                        if (Stage.hasNew()) {
                            drawBadge(g, tx - 7 - 12, ty - 5, iconId);
                        }
                    }
                } else if (mode == 7) {
                    if (item[0] == 12) {
                        if (Facility.anyFacilityOn()) {
                            drawBadge(g, tx - 7 - 12, ty - 5, iconId);
                        }
                    } else if (item[0] == 14) {
                        if (Facility2.anyActive()) {
                            drawBadge(g, tx - 7 - 12, ty - 5, iconId);
                        }
                    } else if (item[0] == 15) {
                        if (Player2.anyReady()) {
                            drawBadge(g, tx - 7 - 12, ty - 5, iconId);
                        }
                    } else if (item[0] == 16) {
                        if (Unit.anyFlagged()) {
                            drawBadge(g, tx - 7 - 12, ty - 5, iconId);
                        }
                    }
                }

                // The arrow appears only on the cursor row, and only while this screen is the top
                // scene.
                if (i == cursor && AppData.isTopScene(this)) {
                    int arrowX = 0;
                    if (op == 2) {
                        arrowX = 3;
                    }

                    int btnX = arrowX + ox + w + 2;
                    int btnY = oy + 5 + i * 29;
                    // With ox below 120 the arrow goes right of the menu; otherwise it goes at the
                    // left edge.
                    if (ox < 120) {
                        Assets.sprites[61].draw(g, btnX, btnY + 8, Assets.images);
                    } else {
                        Assets.sprites[60].draw(g, ox - 2, btnY + 8, Assets.images);
                    }
                }
            }
        }
    }

    private void drawCell(Graphics g, int col, int x, int y) {
        // The sheet has 9 cells of 14 pixels per row; col 20 reads the source cell at (28, 28).
        int idx = col % 9;
        int row = col / 9;
        g.drawRegion(Assets.images[116], x, y, idx * 14, row * 14, 14, 14);
    }
}
