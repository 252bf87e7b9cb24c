package app.game;

import java.util.Vector;

import app.battle.model.Creature;
import app.battle.model.Player;
import app.battle.model.Policy;
import app.data.AppData;
import app.effects.GaugeBar;
import app.form.ClubScreen;
import app.form.GameForm;
import app.form.SoccerForm;
import ralrarex.android.pageflip.SpriteSource;
import ralrarex.android.ui.Color2;
import ralrarex.android.util.ArrayUtil;

// Draws the board panels, grids, labels, side lists and popup slide for the current mode.
public final class BattleBoard {
    private static int basePos[][];
    private static int altPos[][];
    private static int scrollPositions[][];
    private static int infoPositions[][];
    private static int lowerPositions[][];
    private static String labelNames[];
    /**
     * Offsets from the radar chart centre. Entry z is drawn with sprite frame z.
     */
    public static final int markerOffsets[][];
    public StageController battleState;
    public int mode2;
    public Vector lanes[];
    private AppData engine;
    private int displayMode;
    private int animStep;
    private int animFrame;
    public int height;
    public int draws;
    public Vector roster;
    public Vector history2;
    public int actionArgs[];
    private int leftSlots[][];
    private int lowerLayout[][];
    private int displayMode2;
    private int animLimits[];
    public int gaugeFrom[];
    public int gaugeTo[];

    public final void drawPanel(Color2 canvas, boolean swapped) {
        int f;
        if (swapped)
            f = SoccerForm.screenY;
        else
            f = GameForm.originY;
        // The clip top depends on which form's origin applies, and it always ends at y 236. A top
        // at or below 236 leaves an empty clip.
        canvas.setClip(13F, f, 221F, 236 - f);
        // This list covers every mode from 0 to 16. Any other mode2 skips the whole board and only
        // the clip reset and overlays below run.
        if (mode2 == 0 || mode2 == 1 || mode2 == 9 || mode2 == 11 || mode2 == 12 || mode2 == 6 || mode2 == 10 || mode2 == 13 || mode2 == 7 || mode2 == 8 || mode2 == 2 || mode2 == 3 || mode2 == 4 || mode2 == 5 || mode2 == 14 || mode2 == 16 || mode2 == 15) {
            int cmx;
            int cmy;
            // When not swapped, modes 0, 14, 15 and 16 keep the rest position basePos[0]. Modes 9,
            // 11 and 12 slide between basePos[0] and [1] over animFrame 0..4. Modes 10 and 13
            // slide between the two altPos rows.
            if (swapped == false) {
                cmx = basePos[0][0];
                cmy = basePos[0][1];
                if (mode2 == 1)
                    cmy = basePos[1][1];
                else
                if (mode2 == 9)
                    cmy = Geometry.interpolate(animFrame, 0, 4, basePos[0][1], basePos[1][1], true);
                else
                if (mode2 == 11)
                    cmy = Geometry.interpolate(animFrame, 0, 4, basePos[1][1], basePos[0][1], true);
                else
                if (mode2 == 12)
                    cmy = Geometry.interpolate(animFrame, 0, 4, basePos[1][1], basePos[0][1], true);
                else
                if (mode2 == 2)
                    cmy = basePos[1][1];
                else
                if (mode2 == 3)
                    cmy = basePos[1][1];
                else
                if (mode2 == 4)
                    cmy = basePos[1][1];
                else
                if (mode2 == 5)
                    cmy = basePos[1][1];
                else
                if (mode2 == 6)
                    cmy = altPos[1][1];
                else
                if (mode2 == 7)
                    cmy = altPos[1][1];
                else
                if (mode2 == 8)
                    cmy = altPos[1][1];
                else
                if (mode2 == 10)
                    cmy = Geometry.interpolate(animFrame, 0, 4, altPos[0][1], altPos[1][1], true);
                else
                if (mode2 == 13)
                    cmy = Geometry.interpolate(animFrame, 0, 4, altPos[1][1], altPos[0][1], true);
            } else {
                // When swapped, the board starts at basePos[1]. Modes 14 to 16 move only x, toward
                // or away from scrollPositions[1]. Modes 10 and 13 move only y.
                cmx = basePos[1][0];
                cmy = basePos[1][1];
                if (mode2 == 6)
                    cmy = altPos[1][1];
                else
                if (mode2 == 7)
                    cmy = altPos[1][1];
                else
                if (mode2 == 8)
                    cmy = altPos[1][1];
                else
                if (mode2 == 14)
                    cmx = scrollPositions[1][0];
                else
                if (mode2 == 10)
                    cmy = Geometry.interpolate(animFrame, 0, 4, basePos[1][1], altPos[1][1], true);
                else
                if (mode2 == 13)
                    cmy = Geometry.interpolate(animFrame, 0, 4, altPos[1][1], basePos[1][1], true);
                else
                if (mode2 == 15)
                    cmx = Geometry.interpolate(animFrame, 0, 4, basePos[1][0], scrollPositions[1][0], true);
                else
                if (mode2 == 16)
                    cmx = Geometry.interpolate(animFrame, 0, 4, scrollPositions[1][0], basePos[1][0], true);
            }
            // Six 33 px tiles cover 198 px. The end tile uses frame 1 and brings the board to 214
            // wide.
            for (int i = 0; i < 6; i++)
                AppData.drawSpriteRow(canvas, cmx + i * 33, cmy, engine.fontNormal.frames[45], engine.fontNormal.images[49], 0);

            AppData.drawSpriteRow(canvas, cmx + 198, cmy, engine.fontNormal.frames[45], engine.fontNormal.images[49], 1);
            canvas.setColor(Color2.rgb(255, 255, 255));
            // An 18 px circle centred at (cmx + 106, cmy + 47), on the halfway line drawn next.
            canvas.drawArc((cmx + 107) - 1 - 8 - 1, (cmy + 47) - 8 - 1, 18F, 18F, 360F);
            canvas.drawLine(cmx + 107 - 1, cmy, cmx + 107 - 1, cmy + 94 - 1);
            canvas.setColor(Color2.rgb(255, 255, 255));
            // The larger and smaller boxes are centred on cmy + 47 at the left edge. The next two
            // lines mirror them against the right edge at cmx + 214.
            canvas.drawRect(cmx, (cmy + 47) - 32, 35F, 65F);
            canvas.drawRect(cmx, (cmy + 47) - 16, 17F, 32F);
            canvas.drawRect((cmx + 214) - 35, (cmy + 47) - 32, 34F, 65F);
            canvas.drawRect((cmx + 214) - 17, (cmy + 47) - 16, 16F, 32F);
            if (mode2 == 2 || mode2 == 3 || mode2 == 4) {
                canvas.setColor(Color2.rgb(219, 255, 109));
                canvas.fillRect(cmx + 35 + 0, cmy + 2, 48F, 90F);
                canvas.setColor(Color2.rgb(255, 156, 40));
                canvas.fillRect(cmx + 35 + 48, cmy + 2, 48F, 90F);
                canvas.setColor(Color2.rgb(255, 56, 49));
                canvas.fillRect(cmx + 35 + 96, cmy + 2, 48F, 90F);
                canvas.setColor(Color2.rgb(85, 85, 85));
                for (int i = 0; i <= 9; i++) {
                    int y1 = Geometry.interpolate(i, 0, 9, cmy + 2, (cmy + 94) - 1 - 2, true);
                    canvas.drawLine(cmx + 35, y1, ((cmx + 214) - 1) - 35, y1);
                }

                for (int i = 0; i <= 9; i++) {
                    int ll = Geometry.interpolate(i, 0, 9, ((cmx + 214) - 1) - 35, cmx + 35, true);
                    // Of the vertical lines, i = 3 and i = 6 are drawn as 3 px bands, splitting
                    // the grid into thirds. The edge lines at 0 and 9 stay thin.
                    if (i % 3 == 0 && i != 0 && i != 9) {
                        canvas.setColor(Color2.rgb(59, 228, 255));
                        canvas.fillRect((ll + cmx - 13) - 1, cmy + 2, 3F, 90F);
                    } else {
                        canvas.setColor(Color2.rgb(85, 85, 85));
                        canvas.drawLine(ll + cmx - 13, cmy + 2, ll, (cmy + 94) - 1 - 2);
                    }
                }

            }
            canvas.setColor(Color2.rgb(255, 255, 255));
            // The outline is drawn after the coloured bands so it stays on top of them.
            canvas.drawRect(cmx, cmy, 213F, 93F);
            int hlDef[] = null;
            int hlAtk[] = null;
            // actionArgs[5] and [6] pack a lane cell as tens digit = index into lanes and units
            // digit = element within that lane, so 23 picks lanes[2].elementAt(3). Only the upper
            // bounds are checked. An out-of-range value leaves the highlight null instead of
            // throwing, but a negative value is not caught.
            if (mode2 == 6 && actionArgs[5] / 10 < lanes.length && actionArgs[5] % 10 < lanes[actionArgs[5] / 10].size())
                hlDef = (int[])lanes[actionArgs[5] / 10].elementAt(actionArgs[5] % 10);
            if (mode2 == 7) {
                if (actionArgs[5] / 10 < lanes.length && actionArgs[5] % 10 < lanes[actionArgs[5] / 10].size())
                    hlAtk = (int[])lanes[actionArgs[5] / 10].elementAt(actionArgs[5] % 10);
                if (actionArgs[6] / 10 < lanes.length && actionArgs[6] % 10 < lanes[actionArgs[6] / 10].size())
                    hlDef = (int[])lanes[actionArgs[6] / 10].elementAt(actionArgs[6] % 10);
            } else
                hlAtk = null;
            if (mode2 == 2 || mode2 == 3) {
                // actionArgs[2] and [3] pack a grid cell as tens digit = row, units digit =
                // column. Columns run from the right edge leftward, so 47 is row 4, column 7,
                // placed seven ninths of the way from right to left.
                int ll = Geometry.interpolate(actionArgs[2] % 10, 0, 9, ((cmx + 214) - 1) - 35, cmx + 35, true);
                int ll2 = Geometry.interpolate(actionArgs[2] / 10, 0, 9, cmy + 2, (cmy + 94) - 1 - 2, true);
                ll += cmx - 13;
                if (mode2 == 3)
                    drawRing(canvas, ll - 15, ll2, animFrame, 14, 8, 100);
                else {
                    canvas.setColor(Color2.rgb(154, 234, 255));
                    canvas.fillRect(ll - 15, ll2 + 1, 15F, 9F);
                }
                // The second cell is marked only when it differs from the first, so a single cell
                // is not drawn twice.
                if (mode2 == 3 && actionArgs[2] != actionArgs[3]) {
                    ll = Geometry.interpolate(actionArgs[3] % 10, 0, 9, ((cmx + 214) - 1) - 35, cmx + 35, true);
                    ll2 = Geometry.interpolate(actionArgs[3] / 10, 0, 9, cmy + 2, (cmy + 94) - 1 - 2, true);
                    canvas.setColor(Color2.rgb(154, 234, 255));
                    canvas.fillRect(ll - 15, ll2 + 1, 15F, 9F);
                }
                // Registers a 9x9 set of 15x9 hit regions. Their low id part is k * 10 + z, the
                // same row-tens, column-units packing as actionArgs[2], so a hit id maps straight
                // back to a cell. The high bits differ between mode 2 and mode 3.
                for (int z = 0; z < 9; z++) {
                    for (int k = 0; k < 9; k++) {
                        ll = Geometry.interpolate(z, 0, 9, ((cmx + 214) - 1) - 35, cmx + 35, true);
                        ll2 = Geometry.interpolate(k, 0, 9, cmy + 2, (cmy + 94) - 1 - 2, true);
                        ll += cmx - 13;
                        ll -= 15;
                        ll2++;
                        if (mode2 == 2) {
                            GaugeBar.createSpriteWith(canvas, 23, ll, ll2, 15, 9, 0xe0000 | k * 10 + z, (new SpriteSource()).withPadding(5, 5, 5, 5));
                            continue;
                        }
                        GaugeBar.createSpriteWith(canvas, 23, ll, ll2, 15, 9, 0xf0000 | k * 10 + z, (new SpriteSource()).withPadding(5, 5, 5, 5));
                    }

                }

            }
            // height indexes a three-entry table, so it must be 0..2. Modes 2, 3, 4 and 14 draw no
            // label here.
            if (mode2 != 2 && mode2 != 3 && mode2 != 4 && mode2 != 14) {
                int rc = cmx + 161;
                int cbout = cmy + 84;
                canvas.drawImage(engine.fontNormal.images[128], rc, cbout - 2);
                String buffConds[] = {
                    "\u901a\u5e38", "\u653b\u3081", "\u5b88\u308a"
                };
                canvas.setColor(ClubScreen.textColor);
                ClubScreen.saveState(canvas, 10);
                canvas.drawStringAligned((new StringBuilder(String.valueOf(ArrayUtil.localize("\uff80\uff72\uff8c\uff9f"))))
                    .append(ArrayUtil.localize(buffConds[height])).toString(), rc + 5 + 24, cbout + 2, 2);
                ClubScreen.restoreState(canvas);
            }
            for (int c = 0; c < leftSlots.length; c++) {
                // leftSlots[c] holds x, y and a roster index. The same index is compared with
                // element 2 of the highlighted lane entries below.
                Player player = (Player)roster.elementAt(leftSlots[c][2]);
                int cmx2 = leftSlots[c][0];
                int cmy2 = leftSlots[c][1];
                // Slot x values are shifted by cmx - 13. They are laid out for a board whose left
                // edge sits at 13, the same x where the clip begins.
                cmx2 += cmx - 13;
                // Cycles 0..3, holding each value for 4 frames. For example, animFrame 13 gives 13
                // / 4 = 3.
                int midx = (animFrame % 16) / 4;
                setCamera(0, draws, player.number, midx, 1, player.level, 0);
                drawPlayer(canvas, cmx2, cmy2 + 2);
                if (hlDef != null && hlDef[2] == leftSlots[c][2])
                    AppData.drawSpriteRow(canvas, cmx2, cmy2 - 24, engine.fontNormal.frames[62], engine.fontNormal.images[71], 0);
                if (hlAtk != null && hlAtk[2] == leftSlots[c][2])
                    drawScaled(canvas, cmx2 - 8, cmy2 - 21 + 2, animFrame, 15, 20);
            }

            if (mode2 == 5) {
                engine.drawCaption(canvas, 140, 100, "\uff80\uff72\uff8c\uff9f\u9078\u629e");
                engine.drawFrame(canvas, 60, 94, 180, 165);
                for (int i = 0; i < labelNames.length; i++) {
                    int hgt = i * 18 + 115;
                    // Rows are 18 px apart starting at y 115. Only the row equal to actionArgs[4]
                    // gets the highlight bar and cursor.
                    if (i == actionArgs[4]) {
                        canvas.setColor(ClubScreen.COLOR_HIGHLIGHT2);
                        canvas.fillRect(60 + 10, (hgt - 2) + 16 - 16, 120 - 9 - 11, 17F);
                        engine.fontNormal.frames[60].draw(canvas, 70F, hgt + 8, engine.fontNormal.images);
                    }
                    GaugeBar.createSprite(canvas, 11, 60, hgt - 2, 120, 17, 0x100000 | i);
                    canvas.setColor(ClubScreen.textColor);
                    canvas.drawStringAligned(labelNames[i], 120F, hgt, 2);
                }

            }
            if (mode2 == 14 || mode2 == 15 || mode2 == 16) {
                Creature slot = engine.mediaSlots[battleState.selected[1]];
                int hh[] = null;
                // hh stays null unless displayMode is 0. hh[7] below is read only in that same
                // case.
                if (displayMode == 0)
                    hh = findSlotRow(slot.teamId);
                // In modes 15 and 16 the panel x slides between infoPositions[0] and [1] over
                // animFrame 0..4. Otherwise it rests at [1].
                int mwt = infoPositions[1][0];
                int mwl = infoPositions[1][1];
                if (mode2 == 15)
                    mwt = Geometry.interpolate(animFrame, 0, 4, infoPositions[0][0], infoPositions[1][0], true);
                else
                if (mode2 == 16)
                    mwt = Geometry.interpolate(animFrame, 0, 4, infoPositions[1][0], infoPositions[0][0], true);
                // The inner frame is inset 4 px from the outer one on each side.
                engine.drawFrame(canvas, mwt - 2, mwl - 13, (mwt - 2) + 213, (mwl - 13) + 74);
                engine.drawFrame(canvas, mwt + 2, mwl - 9, (mwt + 2) + 204, (mwl - 9) + 66);
                canvas.setColor(Color2.rgb(246, 249, 187));
                canvas.fillRect(mwt + 6, mwl + 5, 90F, 60F);
                int cx2 = mwt + 49;
                int cy2 = mwl + 36;
                // The chart centre sits near the middle of the 90x60 fill drawn above.
                drawRadarChart(canvas, cx2, cy2, gaugeFrom, gaugeTo);
                for (int z = 0; z < markerOffsets.length; z++)
                    AppData.drawSpriteRow(canvas, cx2 + markerOffsets[z][0], cy2 + markerOffsets[z][1], engine.fontNormal.frames[75], engine.fontNormal.images[122], z);

                int rtw = mwt + 108;
                // The later text rows are placed 12 px below the frame origin.
                mwl += 12;
                canvas.setColor(ClubScreen.COLOR_HIGHLIGHT);
                if (displayMode == 0)
                    canvas.drawString("\u30ea\u30fc\u30b0", rtw - 1, mwl + 7);
                else
                    canvas.drawString("\uff81\uff70\uff91\u8a55\u4fa1", rtw - 1, mwl + 7);
                canvas.drawString("\u89b3\u5ba2\u6570", rtw - 1, mwl + 3 + 26);
                if (displayMode == 0) {
                    if (ArrayUtil.isJapanese()) {
                        // Japanese text draws the number first and the suffix after it. Other
                        // languages draw the suffix first and the number to its right.
                        engine.drawNumberAligned(canvas, 35, hh[7], rtw + 75, mwl + 1 + 7, 0, 4);
                        canvas.setColor(ClubScreen.textColor);
                        canvas.drawString("\u4f4d", rtw + 75 + 2, mwl + 7);
                    } else {
                        canvas.setColor(ClubScreen.textColor);
                        canvas.drawString("\u4f4d", (rtw + 78) - 30, mwl + 7);
                        engine.drawNumberAligned(canvas, 35, hh[7], rtw + 78 + 9, mwl + 7 + 1, 0, 2);
                    }
                } else
                if (!ClubScreen.isCompact())
                    engine.drawNumberAligned(canvas, 35, slot.rating, rtw + 75, mwl + 1 + 7, 0, 4);
                else
                    engine.drawNumberAligned(canvas, 35, slot.rating, rtw + 75 + 14, mwl + 1 + 7, 0, 4);
                // Only the Japanese template appends a suffix. The other one is shifted 2 px left.
                if (ArrayUtil.isJapanese())
                    canvas.drawStringAligned(SoccerForm.formatAmount("<0>\u4eba", AppData.formatNumber((long)engine.effectManager.stats[1])), rtw + 76 + 14, mwl + 3 + 26, 4);
                else
                    canvas.drawStringAligned(SoccerForm.formatAmount("<0>", AppData.formatNumber((long)engine.effectManager.stats[1])), rtw + 76 + 14 - 2, mwl + 3 + 26, 4);
            }
            // The lower board repeats the main board's pitch drawing at lowerPositions, sliding on
            // x in modes 15 and 16.
            if (mode2 == 14 || mode2 == 16 || mode2 == 15) {
                Creature slot = engine.mediaSlots[battleState.selected[1]];
                int cmx2 = lowerPositions[1][0];
                int cmy2 = lowerPositions[1][1];
                if (mode2 == 15)
                    cmx2 = Geometry.interpolate(animFrame, 0, 4, lowerPositions[0][0], lowerPositions[1][0], true);
                else
                if (mode2 == 16)
                    cmx2 = Geometry.interpolate(animFrame, 0, 4, lowerPositions[1][0], lowerPositions[0][0], true);
                for (int i = 0; i < 6; i++)
                    AppData.drawSpriteRow(canvas, cmx2 + i * 33, cmy2, engine.fontNormal.frames[45], engine.fontNormal.images[49], 0);

                AppData.drawSpriteRow(canvas, cmx2 + 198, cmy2, engine.fontNormal.frames[45], engine.fontNormal.images[49], 1);
                canvas.setColor(Color2.rgb(255, 255, 255));
                canvas.drawArc((cmx2 + 107) - 1 - 8 - 1, (cmy2 + 47) - 8 - 1, 18F, 18F, 360F);
                canvas.drawLine(cmx2 + 107 - 1, cmy2, cmx2 + 107 - 1, cmy2 + 94 - 1);
                canvas.setColor(Color2.rgb(255, 255, 255));
                canvas.drawRect(cmx2, (cmy2 + 47) - 32, 35F, 65F);
                canvas.drawRect(cmx2, (cmy2 + 47) - 16, 17F, 32F);
                canvas.drawRect((cmx2 + 214) - 35, (cmy2 + 47) - 32, 34F, 65F);
                canvas.drawRect((cmx2 + 214) - 17, (cmy2 + 47) - 16, 16F, 32F);
                if (mode2 == 2 || mode2 == 3 || mode2 == 4) {
                    canvas.setColor(Color2.rgb(219, 255, 109));
                    canvas.fillRect(cmx2 + 35 + 0, cmy2 + 2, 48F, 90F);
                    canvas.setColor(Color2.rgb(255, 156, 40));
                    canvas.fillRect(cmx2 + 35 + 48, cmy2 + 2, 48F, 90F);
                    canvas.setColor(Color2.rgb(255, 56, 49));
                    canvas.fillRect(cmx2 + 35 + 96, cmy2 + 2, 48F, 90F);
                    canvas.setColor(Color2.rgb(85, 85, 85));
                    for (int i = 0; i <= 9; i++) {
                        int y1 = Geometry.interpolate(i, 0, 9, cmy2 + 2, (cmy2 + 94) - 1 - 2, true);
                        canvas.drawLine(cmx2 + 35, y1, ((cmx2 + 214) - 1) - 35, y1);
                    }

                    for (int i = 0; i <= 9; i++) {
                        int ll = Geometry.interpolate(i, 0, 9, ((cmx2 + 214) - 1) - 35, cmx2 + 35, true);
                        if (i % 3 == 0 && i != 0 && i != 9) {
                            canvas.setColor(Color2.rgb(59, 228, 255));
                            canvas.fillRect((ll + cmx2 - 13) - 1, cmy2 + 2, 3F, 90F);
                        } else {
                            canvas.setColor(Color2.rgb(85, 85, 85));
                            canvas.drawLine(ll + cmx2 - 13, cmy2 + 2, ll, (cmy2 + 94) - 1 - 2);
                        }
                    }

                }
                canvas.setColor(Color2.rgb(255, 255, 255));
                canvas.drawRect(cmx2, cmy2, 213F, 93F);
                int rc = cmx2 + 161;
                int cbout = cmy2 + 84;
                canvas.drawImage(engine.fontNormal.images[128], rc, cbout - 2);
                String buffConds[] = {
                    "\u901a\u5e38", "\u653b\u3081", "\u5b88\u308a"
                };
                canvas.setColor(ClubScreen.textColor);
                // slot.range indexes the same three-entry table and must be 0..2.
                canvas.drawStringAligned((new StringBuilder(String.valueOf(ArrayUtil.localize("\uff80\uff72\uff8c\uff9f"))))
                    .append(ArrayUtil.localize(buffConds[slot.range])).toString(), rc + 5 + 24, cbout + 2, 2);
                rc = cmx2 + 1;
                cbout = cmy2 + 84;
                // slot.policyIndex must be a valid index into scoutSlots.
                Policy scout = engine.scoutSlots[slot.policyIndex];
                canvas.drawImage(engine.fontNormal.images[128], rc, cbout - 2);
                canvas.setColor(ClubScreen.textColor);
                canvas.drawStringAligned(scout.name, rc + 36, cbout + 2, 2);
                for (int c = 0; c < lowerLayout.length; c++) {
                    int px = lowerLayout[c][0];
                    int py = lowerLayout[c][1];
                    px += cmx2 - 13;
                    int midx = (animFrame % 16) / 4;
                    if (lowerLayout[c][2] == 0)
                        setCamera(0, slot.kitColor, slot.memberIds[lowerLayout[c][2]], midx, 2, 0, slot.teamId);
                    else
                        setCamera(0, slot.kitColor, slot.memberIds[lowerLayout[c][2]], midx, 2, 3, slot.teamId);
                    drawPlayer(canvas, px, py + 2);
                }

            }
        }
        // The clip is reset before the overlays, so they draw outside the board clip set at the
        // top.
        canvas.resetClip();
        if (mode2 == 7) {
            // The offset runs from 19 to 0 as animFrame goes 0..3. The image drawn at 223 + cmx
            // starts at 242, below the 19 px clip that ends at 239, and rises into view.
            int cmx = Geometry.interpolate(animFrame, 0, 3, 19, 0, true);
            canvas.clipRect(2F, 220F, 126F, 19F);
            ClubScreen.drawIcon(canvas, 172, 0, 0, 0, 11, 247 + cmx);
            canvas.drawImage(engine.fontNormal.images[180], 17F, 223 + cmx);
            canvas.resetClip();
        } else
        if (mode2 == 6) {
            // displayMode2 of 0 shows no banner. Otherwise displayMode2 - 1 selects the sprite
            // frame, so value 1 draws frame 0.
            if (displayMode2 != 0) {
                if (animStep < animLimits[1]) {
                    int midx = displayMode2 - 1;
                    int monw = 56;
                    int monh = 16;
                    // The banner slides in from x -61 toward -1 over animLimits[0] steps. It is
                    // drawn only while animStep is below animLimits[1].
                    int monx = Geometry.interpolate(animStep, 0, animLimits[0], -60, 0, true) - 1;
                    int mony = 121;
                    canvas.setColor(Color2.rgb(11, 192, 245));
                    canvas.drawRect(monx, mony, monw, monh);
                    canvas.setColor(Color2.rgb(15, 154, 255));
                    canvas.fillRect(monx + 1, mony + 1, monw - 1, monh - 1);
                    AppData.drawSpriteRow(canvas, monx + 1 + 1, mony + 1 + 1, engine.fontNormal.frames[99], engine.fontNormal.images[182], midx);
                }
            }
        }
    }

}
