package app.form;

import app.battle.model.Badge;
import app.battle.model.Facility;
import app.battle.model.Player;
import app.battle.model.Policy;
import app.battle.model.Training;
import app.battle.model.Unit;
import app.data.AppData;
import app.effects.GaugeBar;
import app.game.BattleBoard;
import app.game.Tween;
import java.util.Vector;

import ralrarex.android.pageflip.SpriteSource;
import app.form.Graphics;

/**
 * This screen draws the club management sub-screens, choosing between them with the public mode
 * field. Modes 44 to 53 are drawn here, and every other mode falls through to paintContent.
 */
public final class ClubScreen extends BaseForm {
    public static final int COLOR_HIGHLIGHT;
    public static final int COLOR_HIGHLIGHT2;
    public static final int BORDER_COLOR;
    private static int COLOR_DIM;
    public int selectedIndex;

    private BattleBoard board;

    private int scrollOffset;
    private int focusIndex;
    private int focusIndex2;

    private Unit currentPlayer;
    private int page;
    private String title;
    private ClubScreen next;
    private String[] subs;
    public static final int textColor;
    private static final int[] barRange;
    private static final int[] markerOffsets;

    private final int[] menuTabs;
    public int mode;
    public int choice;
    private static int[] progressBounds;
    private int focus2;
    public static final String[] labels;
    private static int[] countBuffer;

    private int frame;

    private static int[] focusCoords;
    private Vector entries2;
    private final int baseX;
    private final int baseY;
    private int fadeFrames;
    private int cursorIndex;

    /**
     * This draws the sub-screen for the current mode. Most layouts switch coordinates on isCompact
     * or isWideScreen. Animation is driven by frame or focus2 against the stored bounds arrays.
     */
    private void drawScreen2(Graphics graphics) {
        int i;
        int imageIndex;
        // In the sponsor negotiation view, every timeline below is measured from progressBounds[0]
        // over the span up to progressBounds[1].
        if(this.mode == 44) {
            Assets.drawTitleWindow(graphics,228,176,"スポンサー交渉");
            Assets.drawFrame(graphics,12,136,227,205);
            Unit partner = this.currentPlayer;
            graphics.drawImage(Assets.headings.images[7],30,64);
            graphics.drawImage(Assets.headings.images[8],16,70);
            this.drawIcon(graphics,172,0,0,this.frame,42,133);
            this.drawIcon(graphics,171,0,0,this.frame,60,133);
            int[] choiceInfo = BattleBoard.getChoiceInfo(this.frame - progressBounds[0],progressBounds[1] - progressBounds[0]);
            if(choiceInfo[0] == 1) {
                String line = BattleBoard.dialogueLines[choiceInfo[1]][choiceInfo[2]];
                saveState(graphics,10);
                drawBubble(graphics,line,49,94,graphics.getFont().stringWidth(line),COLOR_HIGHLIGHT);
                restoreState(graphics);
            }

            graphics.drawImage(Assets.headings.images[8],155,70);
            Unit.draw(graphics,partner.cost,190,133);
            int tierValue = BattleBoard.getTierValue(this.frame - progressBounds[0],progressBounds[1] - progressBounds[0]);
            if(isWideScreen()) {
                this.drawTitledLabel(graphics,"",189,94,-1);
                AppData.drawSpriteRow(graphics,159,89,Assets.sprites.sheets[90],Assets.sprites.images[131],0);
                AppData.drawSpriteRow(graphics,210,89,Assets.sprites.sheets[90],Assets.sprites.images[131],1);
                Assets.drawDigits(graphics,78,tierValue,208,89,4);
            }
            else if(isCompact()) {
                this.drawTitledLabel(graphics,"",189,94,70);
                AppData.drawSpriteRow(graphics,153,89,Assets.sprites.sheets[90],Assets.sprites.images[131],0);
                AppData.drawSpriteRow(graphics,216,89,Assets.sprites.sheets[90],Assets.sprites.images[131],1);
                Assets.drawDigits(graphics,78,tierValue,214,89,4);
            }

            int[] slotInfo = BattleBoard.getSlotInfo(this.frame - progressBounds[0],progressBounds[1] - progressBounds[0]);
            if(slotInfo[0] > 0) {
                int font = 78;
                int offsetY = 0;
                if(slotInfo[0] == 2) {
                    // During a bounce the label alternates between 0 and -2 px every four frames.
                    // For example, frame 5 gives 5 % 8 / 4 = 1, so -2.
                    offsetY = this.frame % 8 / 4 * -2;
                    font = 35;
                    imageIndex = 103;
                }
                else {
                    imageIndex = 105;
                }
                // The label sprite sits left of the right-aligned digits at x 208. With a 12 px
                // text width this gives 2 + (12 * 8 / 6 + 8) = 26, so the sprite is drawn at x
                // 182.
                int labelWidth = 2 + (graphics.getFont().stringWidth("" + slotInfo[1]) * 8 / 6 + 8);
                Assets.drawDigits(graphics,font,slotInfo[1],208,70 + offsetY,4);
                AppData.drawSpriteRow(graphics,208 - labelWidth,70 + offsetY,Assets.sprites.sheets[font],Assets.sprites.images[imageIndex],14);
            }

            // The "negotiating with" line stays on screen until the progress bar completes.
            if(this.frame < progressBounds[1]) {
                graphics.setColor(textColor);
                graphics.drawString(this.localizeArgs("<0>と交渉中",partner.name),120.0f,153.0f,2);
            }
            else {
                // The clip height grows from 0 to 12 between progressBounds[2] and
                // progressBounds[3], uncovering the result label from the top down once
                // negotiation ends.
                graphics.setClip(0.0f,153.0f,240.0f,(float)Tween.interpolate(this.frame,progressBounds[2],progressBounds[3],0,12,true));
                String label = BattleBoard.getLabelFor(BattleBoard.cumulativeLevels[3]);
                // Levels below 100 use the normal text colour. Levels of 100 or more are
                // highlighted.
                if(BattleBoard.cumulativeLevels[3] < 100) {
                    graphics.setColor(textColor);
                }
                else {
                    graphics.setColor(COLOR_HIGHLIGHT);
                }
                graphics.drawString(label,120.0f,153.0f,2);
                graphics.clearClip();
            }

            // The fill grows from 0 at progressBounds[0] to 156 px at progressBounds[1]. It starts
            // at x 42 inside the 158-wide black box at 41, leaving a one-pixel gap to the border
            // on each side.
            int barWidth = Tween.interpolate(this.frame,progressBounds[0],progressBounds[1],0,156,true);
            graphics.setColor(Graphics.rgb(0,0,0));
            graphics.fillRect(41.0f,170.0f,158.0f,10.0f);
            graphics.setColor(Graphics.rgb(115,175,188));
            graphics.drawRect(41.0f,170.0f,157.0f,9.0f);
            graphics.setColor(Graphics.rgb(0,254,0));
            graphics.fillRect(42.0f,171.0f,(float)barWidth,8.0f);
            graphics.setClip(0.0f,186.0f,240.0f,20.0f);
            int index = 0;
            i=70;
            while(index < BattleBoard.ghostFlags.length) {
                int flag = BattleBoard.ghostFlags[index];
                // Each marker starts its drop five frames before the bar reaches its threshold
                // percentage. With bounds 0 and 200 and a base of 50, start is 0 + 200 * 50 / 100
                // - 5 = 95. Over the next ten frames the marker moves from y 186 to 206. The clip
                // set just above it hides the marker until it enters the 186–206 band.
                int start = progressBounds[0] + (progressBounds[1] - progressBounds[0]) * BattleBoard.thresholdBases[index] / 100 - 5;
                AppData.drawSpriteRow(graphics,i,206 + Tween.interpolate(this.frame - start,0,10,-20,0,true),Assets.sprites.sheets[97],Assets.sprites.images[175],flag);
                ++index;
                i += 50;
            }

            graphics.clearClip();
            GaugeBar.newStatusBar();
            return;
        }

        if(this.mode == 45) {
            int titleHeight = 191;
            Assets.drawTitleWindow(graphics,228,titleHeight,"特別な練習");
            Assets.drawFrame(graphics,12,129,227,titleHeight+22);
            graphics.drawImage(Assets.headings.images[11],30,57);
            for(i=0; i<Badge.slots.length; ++i) {
                int slotX = 66+ 54 * i;
                int rowY = 126;
                // A slot value of -1 marks an empty slot. It draws the empty frame and, further
                // down, "---" instead of a name.
                if(Badge.slots[i] == -1) {
                    AppData.drawSpriteRow(graphics,slotX,rowY,Assets.sprites.sheets[92],Assets.sprites.images[167],1);
                }
                else {
                    Player player = Assets.players[Badge.slots[i]];
                    AppData.drawSpriteRow(graphics,slotX,rowY,Assets.sprites.sheets[92],Assets.sprites.images[167],0);
                    // The pose cycles through frames 0–3, changing every five frames.
                    int pose = this.frame %  20 / 5;
                    this.board.setPose(0,this.board.draws,player.number,pose,1);
                    this.board.drawPose(graphics,slotX,121 + 1);
                    // Players with a roster index below 11 show their level badge. Others get
                    // badge 4.
                    boolean inRoster = this.board.roster.indexOf(player) < 11 ? true : false;
                    if(inRoster) {
                        AppData.drawSpriteRow(graphics,slotX-10,125,Assets.sprites.sheets[47],Assets.sprites.images[51],player.level);
                    }
                    else {
                        AppData.drawSpriteRow(graphics,slotX-10,125,Assets.sprites.sheets[47],Assets.sprites.images[51],4);
                    }
                }

                if(this.cursorIndex == i) {
                    this.board.drawCursor(graphics,slotX-16,94,this.frame,31,31);
                }

                // Touch area ids carry 0x20000 plus the slot index.
                GaugeBar.createSprite(graphics,3,slotX-16-30,79,92,31*2,0x20000 | i);
            }

            graphics.setColor(Graphics.rgb(222,234,225));
            graphics.drawLine(14.0f,170.0f,224.0f,170.0f);
            graphics.drawLine(14.0f,195.0f,224.0f,195.0f);
            for(i = 0; i < Badge.slots.length; ++i) {
                int slotX = 66 + 54 * i;
                if(this.cursorIndex == i) {
                    graphics.setColor(COLOR_HIGHLIGHT2);
                    graphics.fillRect(slotX - 20,148.0f,40.0f,17.0f);
                    AppData.drawSpriteRow(graphics,slotX - 20-5,156,Assets.sprites.sheets[24],Assets.sprites.images[27],0);
                    AppData.drawSpriteRow(graphics,20 + slotX+5,156,Assets.sprites.sheets[24],Assets.sprites.images[27],1);
                }

                GaugeBar.createSprite(graphics,3,slotX - 20-25,145,90,23,131072 + i);
                graphics.setColor(textColor);
                if(Badge.slots[i] == -1) {
                    graphics.drawString("---",slotX,150.0f,2);
                }
                else {
                    Player player = Assets.players[Badge.slots[i]];
                    this.saveState(graphics,10);
                    if(this.isCompact()) {
                        graphics.drawString(player.name,slotX,151.0f,2);
                    }
                    else {
                        graphics.drawString(player.name,slotX,150.0f,2);
                    }

                    this.restoreState(graphics);
                }
            }

            if(this.cursorIndex == 3) {
                graphics.setColor(COLOR_HIGHLIGHT2);
                if(this.isCompact()) {
                    graphics.fillRect(63.0f,175.0f,93.0f,16.0f);
                }
                else {
                    graphics.fillRect(63.0f,175.0f,85.0f,16.0f);
                }
            }

            GaugeBar.createSprite(graphics,2,40,175,160,16,131075);
            Badge badge = Assets.badges[Badge.counter];
            graphics.setColor(COLOR_HIGHLIGHT);
            this.saveState(graphics,10);
            graphics.drawString("ﾄﾚｰﾆﾝｸﾞ",20.0f,177.0f);
            this.restoreState(graphics);
            graphics.setColor(textColor);

            if(this.isCompact()) {
                graphics.drawString(badge.name,110.0f,177.0f,2);
            }
            else {
                graphics.drawString(badge.name,106.0f,177.0f,2);
            }

            int costX =(this.isCompact() ? 152+7 : 152);
            AppData.drawSpriteRow(graphics,costX,175,Assets.sprites.sheets[83],Assets.sprites.images[94],badge.limit);
            // The cost digits use sheet 35 when the board has at least badge.depth of stat
            // badge.limit, and sheet 91 when it does not.
            if(this.board.hasStatAtLeast(badge.limit,badge.depth)) {
                Assets.drawDigits(graphics,35,badge.depth,41+costX,178,4);
            }
            else {
                Assets.drawDigits(graphics,91,badge.depth,41+costX,178,4);
            }

            graphics.setColor(Graphics.rgb(151,151,152));
            this.saveState(graphics,10);
            if(this.isCompact()) {
                int labelX = costX+43;
                graphics.drawString("消費",labelX,179.0f);
            }
            else {
                int labelX = costX+43;
                graphics.drawString("消費",labelX,177.0f);
            }

            this.restoreState(graphics);

            if(this.cursorIndex == 4) {
                graphics.setColor(COLOR_HIGHLIGHT2);
                graphics.fillRect(90.0f,200.0f,60.0f,16.0f);
            }

            GaugeBar.createSprite(graphics,2,40,200,160,16,131076);
            graphics.setColor(textColor);
            graphics.drawString("実行する",120.0f,202.0f,2);
            if(this.cursorIndex == 4) {
                Assets.sprites.sheets[60].draw(graphics,86.0f,209.0f,Assets.sprites.images);
            }

            return;
        }

        if(this.mode == 46) {
            // The page count is (size - 1) / 5 + 1, so 12 entries give 3 pages and exactly 5 give
            // 1. The arrows below appear only when a previous or next page exists.
            Assets.drawTitleWindow(graphics,223,182,this.localize("練習リスト")+" "+(this.page+1)+"/"+((this.entries2.size()-1)/5+1));
            if(this.page > 0) {
                GaugeBar.createArrow(graphics,44-this.frame%20/5,47,Assets.sprites.sheets[24],0,16);
            }

            if(this.page < (this.entries2.size()-1)/5) {
                GaugeBar.createArrow(graphics,this.frame%20/5+193,47,Assets.sprites.sheets[24],1,18);
            }

            graphics.setColor(COLOR_HIGHLIGHT);
            graphics.drawString("名前",52.0f,60.0f);
            graphics.drawString("消費ﾎﾟｲﾝﾄ",208.0f,60.0f,4);
            Assets.drawFrame(graphics,14,63,222,155);
            graphics.setColor(textColor);
            int entry = this.page*5;
            while(entry < this.entries2.size()) {
                int row = entry-this.page*5;
                if(row >= 5) {
                    break;
                }

                Badge badge = (Badge)this.entries2.elementAt(entry);
                int rowY = 78+row*17;
                this.drawAltIcon(graphics,badge.cost,rowY);
                if(entry == this.cursorIndex+this.page*5) {
                    graphics.setColor(Graphics.rgb(247,203,125));
                    graphics.fillRect(41.0f,rowY,176.0f,16.0f);
                }

                // In this list the touch id carries the visible row (0–4) on the 0x20000 base, not
                // the entry index. The handler must add page * 5 itself.
                GaugeBar.createSpriteWith(graphics,11,23,rowY,192,16,row | 131072,SpriteSource.get(16).offset(30,0,0,0));
                graphics.setColor(textColor);
                graphics.drawString(badge.name,41.0f,rowY+2);
                AppData.drawSpriteRow(graphics,161,rowY+1,Assets.sprites.sheets[83],Assets.sprites.images[94],badge.limit);
                if(this.board.hasStatAtLeast(badge.limit,badge.depth)) {
                    Assets.drawDigits(graphics,35,badge.depth,41+166,rowY+3+1,4);
                }
                else {
                    Assets.drawDigits(graphics,91,badge.depth,41+166,rowY+3+1,4);
                }

                if(badge.isReady()) {
                    drawSmallIcon(graphics,18,rowY+2,this.frame);
                }

                if(entry == this.cursorIndex+this.page*5) {
                    Assets.sprites.sheets[60].draw(graphics,17.0f,rowY+9,Assets.sprites.images);
                }

                ++entry;
            }

            Assets.drawFrame(graphics,14,159,222,204);
            // cursorIndex + page * 5 must name an existing entry, so entries2 must hold at least
            // one Badge while this mode is shown.
            Badge selected = (Badge)this.entries2.elementAt(this.cursorIndex+this.page*5);
            int stat = 0;
            while(stat < 5) {
                // The five stat cells form a two-row grid filled column by column. stat 3 sits at
                // x 116, y 194, and stat 4 at x 183, y 173.
                int cellX = 49+67*(stat/2);
                int cellY = 173+21*(stat%2);
                graphics.setColor(Graphics.rgb(197,255,183));
                graphics.fillRect(cellX,cellY,34.0f,18.0f);
                // The tier marker uses the midpoint of the stat's range, for example (20 + 40) / 2
                // = 30. A midpoint of zero or below leaves the cell empty.
                int average = (selected.ranges[stat][0]+selected.ranges[stat][1])/2;
                if(average > 0) {
                    this.drawRow(graphics, cellX+4, cellY+5, Badge.tierOf(average));
                }

                AppData.drawSpriteRow(graphics,cellX-28,cellY+3,Assets.sprites.sheets[75],Assets.sprites.images[122],stat);
                ++stat;
            }

            return;

        }

        if(this.mode == 48) {
            // Nothing is drawn in this mode.
            return;
        }

        if(this.mode == 49) {
            Assets.drawTitleWindow(graphics,228,176, "特別な練習");
            Assets.drawFrame(graphics,12,136,227,205);
            Badge selected = Assets.badges[Badge.counter];
            // These are per-stat offsets that centre each stat icon in its 30 px cell. They are
            // indexed by stat, so they cover at most five styles.
            int[] iconOffsets = new int[]{8, 11, 13, 9, 11};
            graphics.drawImage(Assets.headings.images[11], 30, 64);
            for (i = 0; i < Badge.slots.length; i++) {
                int slotX = 66+ i * 54;

                if (Badge.slots[i] != -1) {
                    int value = 0;
                    int pose = 0;
                    int liftY = 0;
                    Player player = Assets.players[Badge.slots[i]];
                    // rollStats fills countBuffer only while focus2 is below focusCoords[2]. From
                    // that point on, value, pose and lift fall back to 0 and the player stands
                    // still. Index 0 is the pose value, 1 the vertical lift and 2 the pose frame.
                    if (this.focus2 < focusCoords[2]) {
                        this.rollStats(this.focus2, selected.rank);
                        value = countBuffer[0];
                        pose = countBuffer[2];
                        liftY = countBuffer[1];
                    }

                    AppData.drawSpriteRow(graphics, slotX, 130, Assets.sprites.sheets[0], Assets.sprites.images[2], 4);
                    this.board.setPose(value, this.board.draws, player.number, pose, 1);
                    this.board.drawPose(graphics, slotX, 129 + liftY);
                    if (this.focus2 >= focusCoords[0] && this.focus2 < focusCoords[1]) {
                        // Each stat gets a 25-frame segment between focusCoords[0] and
                        // focusCoords[1]. With step 60, statIndex is 2 and the local step is 10.
                        // The icon box appears once the local step passes markerOffsets[0], and
                        // the value rises from 12 px below into place over barRange.
                        int step = this.focus2 - focusCoords[0];
                        int statIndex = step / 25;
                        step = step % 25;
                        // The value popup is drawn 13 px left of the slot's centre.
                        slotX -= 13;
                        if (step >= markerOffsets[0]) {
                            graphics.setColor(Graphics.rgb(214, 236, 244));
                            graphics.drawRect(slotX,87.0f,30.0f,12.0f);
                            graphics.setColor(Graphics.rgb(255, 255, 223));
                            graphics.fillRect(slotX+1,88.0f,29.0f,11.0f);
                            AppData.drawSpriteRow(graphics,slotX+15 - iconOffsets[statIndex],86,Assets.sprites.sheets[75],Assets.sprites.images[122],statIndex);
                        }

                        value = Badge.rateTable[i][statIndex];
                        step = Tween.interpolate(step,barRange[0],barRange[1],12,0,true);
                        graphics.setClip(slotX,102.0f,51.0f,12.0f);
                        if(value < 10) {
                            this.drawNumber(graphics,78,slotX+6,102+step,value,1);
                        }
                        else {
                            this.drawNumber(graphics,35,slotX+6,102+step,value,1);
                        }
                        graphics.clearClip();
                    }
                }
            }

            // The 0–50 fill spans the same focusCoords[0]–[1] window as the per-stat popups, so
            // the bar is full exactly when the last stat has been shown.
            int fill = Tween.interpolate(this.focus2, focusCoords[0], focusCoords[1], 0, 50, true);
            graphics.setColor(Graphics.rgb(0,0,0));
            graphics.fillRect(94.0f,133.0f,52.0f,10.0f);
            graphics.setColor(Graphics.rgb(115,175,188));
            graphics.drawRect(94.0f,133.0f,51.0f,9.0f);
            graphics.setColor(Graphics.rgb(0,254,0));

            graphics.fillRect(95.0f,134.0f,fill,8.0f);
            // The completion image replaces nothing and simply overlays the full bar once the stat
            // window has passed.
            if(this.focus2 >= focusCoords[1]) {
                if(this.isCompact()) {
                    graphics.drawImage(Assets.sprites.images[188], 101, 131);
                }
                else {
                    graphics.drawImage(Assets.sprites.images[188], 107, 131);
                }
            }

            graphics.setColor(Graphics.rgb(214,236,244));
            graphics.drawRect(20, 149, 30, 56);
            for (int d = 0; d < Player.styleNames.length; ++d) {
                int rowY = 149 + d * 13;
                int depected = 12;
                // Rows are 13 px apart. The last row is one pixel taller so the table's bottom
                // border meets the outer frame drawn at height 56.
                if (d == Player.styleNames.length-1) depected = 13;
                graphics.setColor(Graphics.rgb(214,236,244));
                graphics.drawRect(20,rowY,30,depected-1);
                graphics.drawLine(20.0f,rowY + depected, 205.0f, rowY + depected);

                graphics.setColor(Graphics.rgb(255,255,223));
                graphics.fillRect(21,rowY+1,29,depected-2);
                AppData.drawSpriteRow(graphics,35 - iconOffsets[d],rowY - 1,Assets.sprites.sheets[75],Assets.sprites.images[122],d);
                for (int j = 0; j < Badge.slots.length; ++j) {
                    int cellX = j*52+50;
                    graphics.setColor(Graphics.rgb(214,236,244));
                    graphics.drawRect(cellX,rowY,51,depected-1);
                    if (Badge.slots[j] != -1) {
                        Player curP = Assets.players[Badge.slots[j]];
                        // The fatigue value animates from the player's current level to
                        // Badge.thresholdTable[j][d] while focus2 runs from focusCoords[3] to
                        // focusCoords[4]. The digits switch to sheet 104 as soon as the shown
                        // value differs from the current level, so changed stats stand out.
                        int fatigue2 = Tween.interpolate(this.focus2, focusCoords[3], focusCoords[4], curP.fatigueLevels[d], Badge.thresholdTable[j][d], true);
                        int num = (curP.fatigueLevels[d] != fatigue2) ? 104 : 89;
                        graphics.setColor(Graphics.rgb(57, 57, 70));
                        graphics.fillRect(cellX + 1, rowY + 1, 50, depected - 2);
                        int barLength = Player.scaleRecovery(fatigue2,50);
                        if (d == 0) {
                            graphics.setColor(Graphics.rgb(252, 54, 0));
                        } else if (d == 1) {
                            graphics.setColor(Graphics.rgb(84, 188, 255));
                        } else if (d == 2) {
                            graphics.setColor(Graphics.rgb(103, 255, 121));
                        } else if (d == 3) {
                            graphics.setColor(Graphics.rgb(248, 248, 248));
                        } else if (d == 4) {
                            graphics.setColor(Graphics.rgb(255, 251, 0));
                        }

                        graphics.fillRect(cellX + 1, rowY + 1, barLength, depected - 2);
                        Assets.drawDigits(graphics, num, fatigue2, cellX + 26, rowY + 2, 2);
                    }
                }
            }

            GaugeBar.applySource(SpriteSource.get(2));
            return;
        }


        // Modes 50 and 51 share the coach detail layout. Only the header, the bottom box and the
        // footer differ.
        if(this.mode == 50 || this.mode == 51) {
            if(this.mode == 50) {
                Assets.drawTitleWindow(graphics,228,204,"監督");
            }
            else if(this.mode == 51) {
                Assets.drawTitleWindow(graphics,228,204,this.localizeArgs("監督 <0>/<1>",(this.cursorIndex+1)+"\t"+this.entries2.size()));
                GaugeBar.createArrow(graphics,44-this.frame%20/5,37,Assets.sprites.sheets[24],0,16);
                GaugeBar.createArrow(graphics,this.frame%20/5+193,37,Assets.sprites.sheets[24],1,18);
            }

            Assets.drawFrame(graphics,18,44,223,203);
            Training coach = null;
            if(this.mode == 50) {
                // Mode 50 shows the coach now hired, picked by board.depth. Mode 51 browses the
                // candidate Training entries held in entries2 at cursorIndex.
                coach = Assets.trainings[this.board.depth];
            }
            else if(this.mode == 51) {
                coach = (Training)this.entries2.elementAt(this.cursorIndex);
            }

            graphics.drawImage(Assets.sprites.images[125],23.0f,62.0f);
            i = this.frame % 16 / 4;
            this.board.setPose(0,coach.maxLevel,coach.minLevel,i,1);
            this.board.drawPose(graphics,40,89);
            graphics.setColor(textColor);
            graphics.drawString(this.localizeArgs("<0> <1>",coach.title+"\t"+coach.prefix),59.0f,65.0f);
            graphics.drawImage(Assets.sprites.images[126],71.0f,83.0f);
            Assets.drawDigits(graphics,79,coach.level,101,80,2);
            i = 0;
            while(i < 4) {
                int statX = 138+i%2*38;
                int statY = 63+i/2*18;
                AppData.drawSpriteRow(graphics,statX,statY,Assets.sprites.sheets[83],Assets.sprites.images[94],i);
                Assets.drawDigits(graphics,35,coach.gains[i],statX+32,statY+3,4);
                ++i;
            }

            Assets.drawFrame(graphics,25,88,119,172);
            graphics.setColor(COLOR_HIGHLIGHT);
            graphics.drawString("指導",41.0f,105.0f);
            AppData.drawSpriteRow(graphics,94,116,Assets.sprites.sheets[65],Assets.sprites.images[75],coach.average);
            graphics.setColor(Graphics.rgb(204,224,255));
            graphics.drawLine(29.0f,118.0f,116.0f,118.0f);
            this.board.drawGauge(graphics,71,151,this.board.gaugeFrom,this.board.gaugeTo);
            i = 0;
            while(i < BattleBoard.markerOffsets.length) {
                AppData.drawSpriteRow(graphics,BattleBoard.markerOffsets[i][0]+71,BattleBoard.markerOffsets[i][1]+151,Assets.sprites.sheets[75],Assets.sprites.images[122],i);
                ++i;
            }

            Assets.drawFrame(graphics,123,88,217,172);
            Policy policy = Assets.policies[coach.index];
            graphics.setColor(COLOR_HIGHLIGHT);
            graphics.drawString("ﾌｫｰﾒｰｼｮﾝ",143.0f,104.0f);
            graphics.setColor(textColor);
            graphics.drawString(policy.name,170.0f,126.0f,2);
            graphics.setColor(Graphics.rgb(204,224,255));
            graphics.drawLine(125.0f,118.0f,214.0f,118.0f);
            graphics.setColor(Graphics.rgb(179,255,77));
            graphics.fillRect(133.0f,142.0f,75.0f,34.0f);
            graphics.setColor(Graphics.rgb(142,215,45));
            graphics.drawRect(133.0f,142.0f,74.0f,33.0f);
            i = 0;
            while(i < policy.matrix.length) {
                // The formation grid maps column 0–8 to x 198 down to 143, mirrored, and row 0–8
                // to y 144–173. The first point is pinned at x 136 and drawn green to mark it
                // apart from the rest.
                int dotX = Tween.interpolate(policy.matrix[i][1],0,8,198,143,true);
                int dotY = Tween.interpolate(policy.matrix[i][0],0,8,144,173,true);
                if(i == 0) {
                    dotX = 20+116;
                    graphics.setColor(Graphics.rgb(18,211,86));
                }
                else {
                    graphics.setColor(Graphics.rgb(6,166,254));
                }
                graphics.fillRect(dotX-1,dotY-1,3.0f,3.0f);
                ++i;
            }

            if(policy.level == 1) {
                graphics.drawImage(Assets.sprites.images[179],150.0f,171.0f);
            }

            Assets.drawFrame(graphics,24,176,217,198);
            if(this.mode == 50) {
                graphics.setColor(COLOR_HIGHLIGHT);
                this.saveState(graphics,10);
                if(!this.isCompact()) {
                    graphics.drawString("方針",36.0f,193.0f);
                }
                else {
                    graphics.drawString("方針",36.0f,192.0f);
                }

                this.restoreState(graphics);
                int centerX = 140;
                int boxWidth = 124;
                if(this.isCompact()) {
                    centerX += 6;
                    boxWidth -= 16;
                }

                graphics.setColor(COLOR_HIGHLIGHT2);
                graphics.fillRect(((float)(centerX-boxWidth/2+3)),190.0f,((float)(boxWidth-2)),16.0f);
                GaugeBar.placeItem(graphics, 18, centerX - boxWidth/2-5, 198, Assets.sprites.sheets[24], 0, 16, SpriteSource.get().offset(60, 5, 20, 20));
                GaugeBar.placeItem(graphics,18,centerX + boxWidth/2+5, 198,Assets.sprites.sheets[24],1,18,SpriteSource.get().offset(5,50,20,20));
                // The policy selector's touch id is 0x20000 plus the current label index.
                // cursorIndex also picks Training.labels below, so it must stay within that array.
                GaugeBar.createSprite(graphics,2,centerX-boxWidth/2+20,180,boxWidth-40,36,131072+this.cursorIndex);
                graphics.setColor(textColor);
                graphics.drawString(Training.labels[this.cursorIndex],centerX,192.0f,2);
            }
            else if(this.mode == 51) {
                // The clip keeps only the head of the coach figure inside the 20 × 19 box beside
                // the label.
                graphics.setClip(25.0f,188.0f,20.0f,19.0f);
                this.board.setPose(0,coach.maxLevel,coach.minLevel,0,1);
                this.board.drawPose(graphics,36,211);
                graphics.clearClip();
                graphics.setColor(textColor);
                graphics.drawRichString(coach.label,49.0f,193.0f);
            }

            if(this.mode == 50) {
                this.saveState(graphics,10);
                graphics.setColor(COLOR_HIGHLIGHT);
                graphics.drawString("月給",28.0f,218.0f);
                if(this.isCompact()) {
                    graphics.drawString("就任",116.0f,218.0f);
                }
                else {
                    graphics.drawString("就任",133.0f,218.0f);
                }
                graphics.setColor(textColor);
                graphics.drawString(formatCurrency("万",coach.bonus()),105.0f,218.0f,4);
                if(this.isCompact()) {
                    graphics.drawString(this.localizeArgs("<0>ヵ月",AppData.formatNumber(coach.counter)),214.0f,218.0f,4);
                }
                else {
                    graphics.drawString(this.localizeArgs("<0>ヵ月",AppData.formatNumber(coach.counter)),212.0f,218.0f,4);
                }

                this.restoreState(graphics);
            }
            else if(this.mode == 51) {
                this.saveState(graphics,10);
                graphics.setColor(COLOR_HIGHLIGHT);
                graphics.drawString("月給",28.0f,218.0f);
                graphics.setColor(textColor);
                graphics.drawString(formatCurrency("万",coach.bonus()),105.0f,218.0f,4);
                graphics.setColor(COLOR_HIGHLIGHT);
                graphics.drawString("タッチで決定",139.0f,218.0f);
                this.restoreState(graphics);
            }

            if(this.mode == 51) {
                GaugeBar.applySource(SpriteSource.get(2));
            }
            return;
        }
        else if(this.mode == 52) {
            Assets.drawTitleWindow(graphics,228,176,"監督");
            Assets.drawFrame(graphics, 12, 53, 227, 134);
            Assets.drawFrame(graphics,12,136,227,205);
            Training coach = Assets.trainings[this.board.depth];
            graphics.drawImage(Assets.sprites.images[125],25.0f,77.0f);
            int pose = this.frame % 16 / 4;
            this.board.setPose(0,coach.maxLevel,coach.minLevel,pose,1);
            this.board.drawPose(graphics,42,98+6);
            graphics.setColor(textColor);
            graphics.drawString(this.localizeArgs("<0> <1>",coach.title+"\t"+coach.prefix),61.0f,80.0f);
            graphics.drawImage(Assets.sprites.images[126],73.0f,98.0f);
            Assets.drawDigits(graphics,79,coach.level,103,95,2);
            graphics.setColor(Graphics.rgb(221,251,219));
            graphics.fillRect(140.0f,68.0f,80.0f,52.0f);
            graphics.drawImage(Assets.sprites.images[176],152,71);
            i = 0;
            while(i < 4) {
                int x = 143+i%2*38;
                int y = 83+i/2*18;
                AppData.drawSpriteRow(graphics,x,y,Assets.sprites.sheets[83],Assets.sprites.images[94],i);
                Assets.drawDigits(graphics,35,coach.gains[i],x+32,y+3,4);
                ++i;
            }

            graphics.setColor(Graphics.rgb(199,223,148));
            graphics.drawLine(14.0f,123.0f,224.0f,123.0f);
            graphics.setColor(COLOR_HIGHLIGHT);
            graphics.drawString("指導",28.0f,128.0f);
            AppData.drawSpriteRow(graphics,81,140,Assets.sprites.sheets[65],Assets.sprites.images[75],coach.average);
            Policy policy = Assets.policies[coach.index];
            graphics.setColor(COLOR_HIGHLIGHT);
            this.saveState(graphics,10);
            if(!this.isCompact()) {
                graphics.drawString("ﾌｫｰﾒｰｼｮﾝ",115.0f,127.0f);
            }
            else {
                graphics.drawString("ﾌｫｰﾒｰｼｮﾝ",115.0f,128.0f);
            }

            this.restoreState(graphics);
            graphics.setColor(textColor);
            graphics.drawString(policy.name,195.0f,127.0f,2);
            graphics.setColor(textColor);
            graphics.drawString(this.localizeArgs("<0>さんと契約延長しますか",coach.title),120.0f,157.0f,2);
            graphics.drawRichString(this.localizeArgs("<co=4B8FFF>月給</co> <0>",formatCurrency("万",coach.bonus())),120.0f,177.0f,2);
            // cursorIndex 0 highlights the swap choice and 1 the extend choice. Their touch areas
            // use ids 0x20000 and 0x20001, in the same order.
            if(this.cursorIndex == 0) {
                this.drawCaption(graphics,"入替え",80,193,true,true);
                this.drawCaption(graphics,"延長する",160,193,false,false);
            }
            else if(this.cursorIndex == 1) {
                this.drawCaption(graphics,"入替え",80,193,false,false);
                this.drawCaption(graphics,"延長する",160,193,true,true);
            }


            GaugeBar.createSprite(graphics,3,-4,113,168,176,131072);
            GaugeBar.createSprite(graphics,3,86,113,168,176,131073);
            return;
        }
        else if(this.mode == 53) {
            Assets.drawTitleWindow(graphics,228,204,"選手の獲得");
            int headerY;
            if(this.isWideScreen()) {
                headerY = 50;
            }
            else {
                headerY = 51;
            }

            this.saveState(graphics,10);
            graphics.setColor(textColor);
            graphics.drawString("名前",44.0f,((float)headerY));
            if(this.isCompact()) {
                graphics.drawString("交渉費用",142,((float)headerY));
            }
            else {
                graphics.drawString("交渉費用",162,((float)headerY));
            }
            this.restoreState(graphics);
            Assets.drawFrame(graphics,16,53,223,148);
            graphics.setColor(textColor);
            int entry = this.scrollOffset;
            while(entry < this.entries2.size()) {
                int row = entry-this.scrollOffset;
                if(row >= 5) {
                    break;
                }

                Facility facility = (Facility)this.entries2.elementAt(entry);
                // facility.capacity is used as the index into Assets.players.
                Player player = Assets.players[facility.capacity];
                int rowY = 69+row*17;
                graphics.setColor(Graphics.rgb(196,236,169));
                graphics.fillRect(26.0f,rowY,16.0f,16.0f);
                graphics.setColor(Graphics.rgb(204,204,204));
                graphics.drawRect(26.0f,rowY,15.0f,15.0f);
                if(entry == this.cursorIndex) {
                    graphics.setColor(COLOR_HIGHLIGHT2);
                    graphics.fillRect(42.0f,rowY,175.0f,16.0f);
                }
                // Unlike the training list, this touch id carries the absolute entry index,
                // because the list scrolls by scrollOffset rather than by whole pages.
                GaugeBar.createSpriteWith(graphics,11,26,rowY,191,16,entry | 131072,SpriteSource.get(16).offset(30,0,0,0));
                graphics.setClip(26.0f,rowY,13.0f,16.0f);
                this.board.setPose(0,this.board.draws,player.number,0,1);
                this.board.drawPose(graphics,34,rowY+16+5);
                graphics.clearClip();
                graphics.setColor(textColor);
                graphics.drawString(this.localizeArgs("<0> <1>",player.name+"\t"+player.kana),44.0f,rowY+2);
                // The cost is drawn in BORDER_COLOR when the player cannot afford it.
                if(Assets.canAfford(facility.bonus)) {
                    graphics.setColor(textColor);
                }
                else {
                    graphics.setColor(BORDER_COLOR);
                }

                graphics.drawString(formatCurrency("万",facility.bonus),214.0f,rowY+2,4);
                int x = 142;
                if(this.isCompact()) {
                    x -= 10;
                }

                int y = rowY+1;
                int position = Player.bestPosition(player.fatigueLevels);
                AppData.drawSpriteRow(graphics,x,y+1,Assets.sprites.sheets[47],Assets.sprites.images[51],position);

                if(facility.isEnabled()) {
                    drawSmallIcon(graphics, 6, 71 + row * 17, this.frame);
                }

                if(entry == this.cursorIndex) {
                    Assets.sprites.sheets[60].draw(graphics,18.0f,69+row*17+9,Assets.sprites.images);
                }

                ++entry;
            }

            AppData.drawScrollBar(graphics, 225, 64, 96, entries2.size()-1, 5);
            Assets.drawFrame(graphics, 16, 152, 223, 218);
            // cursorIndex must be a valid index into entries2. The detail panel below always reads
            // the selected Facility, even when the list is empty.
            Facility selected = (Facility)this.entries2.elementAt(this.cursorIndex);
            Player candidate = Assets.players[selected.capacity];
            graphics.setColor(Graphics.rgb(223,248,200));
            graphics.fillRect(20.0f,170.0f,111.0f,16.0f);
            graphics.drawImage(Assets.sprites.images[126],27.0f,174.0f);
            Assets.drawDigits(graphics,79,candidate.grade,54,172,2);
            int labelX = 80;
            if(this.isCompact()) {
                labelX = 72;
            }

            graphics.setColor(COLOR_HIGHLIGHT);
            this.saveState(graphics,10);
            if(this.isCompact()) {
                graphics.drawString("人気",labelX,174.0f);
            }
            else {
                graphics.drawString("人気",labelX,173.0f);
            }

            this.restoreState(graphics);
            graphics.setColor(textColor);
            if(this.isCompact()) {
                graphics.drawString(candidate.fitness+"",labelX+57,173.0f,4);
            }
            else {
                graphics.drawString(candidate.fitness+"",labelX+45,173.0f,4);
            }

            int moodX = 39;
            if(this.isCompact()) {
                moodX = 33;
            }

            graphics.setColor(COLOR_HIGHLIGHT);
            graphics.drawString("気持",((float)moodX),190.0f);
            labelX = 89;
            if(this.isCompact()) {
                labelX = 106;
            }

            int benefit = selected.benefit;
            // A mood of exactly 100 is drawn with sheet 35. Any other value uses sheet 78.
            if(benefit == 100) {
                Assets.drawDigits(graphics,35,benefit,labelX,191,4);
            }
            else {
                Assets.drawDigits(graphics,78,benefit,labelX,191,4);
            }

            AppData.drawSpriteRow(graphics,labelX+2,191,Assets.sprites.sheets[90],Assets.sprites.images[131],1);
            graphics.setColor(Graphics.rgb(223,248,200));
            graphics.fillRect(20.0f,206.0f,111.0f,16.0f);
            labelX = 38;
            if(this.isCompact()) {
                labelX = 32;
            }

            this.drawCell(graphics,candidate.age,labelX,207);
            int tagX = labelX+20;
            graphics.setColor(textColor);
            int tagY = 209;
            graphics.drawString(Player.tagNames[candidate.age],((float)tagX),((float)tagY));
            graphics.setColor(Graphics.rgb(214,236,244));
            graphics.drawRect(134.0f,168.0f,83.0f,56.0f);
            int[] iconOffsets = new int[]{8, 11, 13, 9, 11};
            for (int j=0; j<Player.styleNames.length; j++) {
                // Rows are 11 px apart but 12 px tall, so neighbouring borders overlap by one
                // pixel. The last row is 13 px tall to close the 56 px frame.
                int rowTop = 168+j*11;
                int rowHeight = 12;
                if (j == Player.styleNames.length-1) rowHeight = 13;
                graphics.setColor(Graphics.rgb(214,236,244));
                graphics.drawRect(134,rowTop,30,rowHeight-1);
                graphics.setColor(Graphics.rgb(255,255,223));
                graphics.fillRect(135,rowTop+1,29,rowHeight-2);
                AppData.drawSpriteRow(graphics,149 - iconOffsets[j],rowTop-1,Assets.sprites.sheets[75],Assets.sprites.images[122],j);

                graphics.setColor(Graphics.rgb(108,94,86));
                graphics.drawRect(165, rowTop + 1, 51, 10);
                graphics.setColor(Graphics.rgb(57,57,70));
                graphics.fillRect(165+1, rowTop+1+1, 50, 10-1);
                // The value stored in color is the bar width in pixels, scaled to at most the 50
                // px cell.
                int color = Player.scaleRecovery(candidate.fatigueLevels[j], 50);
                if (j == 0) {
                    graphics.setColor(Graphics.rgb(252, 54, 0));
                } else if (j == 1) {
                    graphics.setColor(Graphics.rgb(84, 188, 255));
                } else if (j == 2) {
                    graphics.setColor(Graphics.rgb(103, 255, 121));
                } else if (j == 3) {
                    graphics.setColor(Graphics.rgb(248, 248, 248));
                } else if (j == 4) {
                    graphics.setColor(Graphics.rgb(255, 251, 0));
                }

                graphics.fillRect(165+1, rowTop+1+1, color, 10-1);
            }

            // fadeFrames counts down once per drawn frame. While it is above zero the animated
            // arrows are shown. At zero they give way to two fixed touch areas.
            if((this.fadeFrames > 0)) {
                this.fadeFrames--;
            }
            if(this.fadeFrames == 0) {
                GaugeBar.createSpriteWith(graphics,2,90,20,70,30,1376456,SpriteSource.get(2));
                GaugeBar.createSpriteWith(graphics,2,90,170,70,30,1376456,SpriteSource.get(2));
            }
            else {
                SpriteSource upSource = SpriteSource.get(2);
                SpriteSource downSource = SpriteSource.get(2);
                GaugeBar.placeItem(graphics, 24, 120, 57, Assets.sprites.sheets[24], 0, 17, upSource.offset(40, 40, 45, 0));
                GaugeBar.placeItem(graphics, 24, 120, 147, Assets.sprites.sheets[24], 1, 19, downSource.offset(40, 40, -15, 60));
            }
            return;
        }

        this.paintContent(graphics);
    }

}
