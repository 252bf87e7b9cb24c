package app.form;

import java.util.Vector;

import app.battle.model.DropTable;
import app.battle.model.Mission;
import app.battle.model.Player;
import app.data.AppData;
import app.effects.GaugeBar;
import app.game.BattleBoard;
import app.game.Geometry;
import ralrarex.android.pageflip.SpriteSource;
import ralrarex.android.ui.Color2;
import ralrarex.android.ui.TextBox;
import ralrarex.android.util.ArrayUtil;

public final class ClubScreen extends BaseForm {

    public static final int textColor;
    public static final int COLOR_HIGHLIGHT;
    public static final int COLOR_HIGHLIGHT2;
    private static int COLOR_ALERT;
    private static final String[] menuLabels2;
    private static final String[] modeLabels;
    public static final int[][] buttonRects;
    public Player owner;
    private BattleBoard board;
    private int scrollOffset;
    private int frameTick;
    private TextBox panel;
    private Vector entries2;
    private Vector detailItems;
    private Mission pendingEntry;
    private int tabIndex;
    public int mode;
    private int cursorIndex;
    public int countdown;
    /**
     * Draws the screen for the current mode: 30 is player details, 32 the two explanation pages,
     * 33 the standings and scorer tabs, 34 the league overview and 35 the entry confirmation. Mode
     * 36 draws nothing here, and every other mode falls through to drawMode.
     */
    private void drawScreen(Color2 graphics) {

        if (mode == 30) { // player details
            this.game.drawTitleWindow(graphics, 228, 176, "選手情報");
            this.game.drawFrame(graphics, 12, 69, 227, 190);
            Player player = owner;
            String s = (new StringBuilder()).append(player.name).append(" ").append(player.kana).toString();
            graphics.setColor(textColor);
            graphics.drawStringAligned(s, 120F, 65F, 2);
            // The name string is centred at x=120, so its left edge is 120 minus half its width.
            // The level sprite row sits 27 pixels further left than that edge.
            AppData.drawSpriteRow(graphics, 120 - graphics.getFont().stringWidth(s) / 2 - 27, 65, this.game.images.sprites[47], this.game.images.images[51], player.level);
            graphics.drawImageRegion(this.game.images.images[162], 16F, 85F, 0, 16, 122, 64);
            graphics.setColor(Color2.rgb(144, 165, 163));
            graphics.drawRect(16F, 85F, 121F, 63F);
            // Only players in the first 11 roster slots get this overlay image. indexOf returns -1
            // for a player not in the roster, which also passes this test.
            if (board.roster.indexOf(player) < 11) {
                graphics.drawImage(this.game.images.images[124], 16F, 83F);
            }
            // frame cycles 0 to 3 and holds each value for 4 ticks. For example, tick 13 gives 13
            // % 16 / 4 = 3.
            int frame = frameTick % 16 / 4;
            board.setupCharacter(0, board.draws, player.number, frame, 1);
            board.drawCharacter(graphics, 77, 125);
            graphics.setColor(Color2.rgb(29, 108, 1));
            graphics.drawLine(86F, 124F, 86F, 108F); // left edge of the gauge
            graphics.drawLine(89F, 124F, 89F, 108F); // right edge of the gauge
            // morale2 is mapped from 0..10000 onto 0..17 pixels, the height of the bar between the
            // two edge lines, which run from y=108 to y=124. For example, 5000 lands near the
            // middle.
            int gauge = Geometry.interpolate(player.morale2, 0, 10000, 0, 17, true);
            graphics.setColor(Color2.rgb(244, 216, 93)); // gauge fill
            // The fill grows upward from y=124: it spans rows 125-gauge through 124. The
            // background at 65 covers 108 through 124-gauge, so the two always tile the 17 rows
            // exactly. With gauge 0 the fill has height 0 and the background covers everything.
            graphics.fillRect(87F, 124 - (gauge - 1), 2.0F, gauge);
            graphics.setColor(Color2.rgb(60, 42, 16)); // gauge background
            graphics.fillRect(87F, 108F, 2.0F, 17 - gauge);
                if(ArrayUtil.isWideScreen()){
                    drawCell(graphics, player.age, 149, 85);
                    graphics.setColor(textColor);
                    graphics.drawStringAligned(Player.tagNames[player.age], 221F, 87F, 4);
                }
                else{
                    drawCell(graphics, player.age, 146, 85);
                    graphics.setColor(textColor);
                    saveState(graphics, 10);
                    graphics.drawStringAligned(Player.tagNames[player.age], 162F, 88F, 1);
                    restoreState(graphics);
                }

                graphics.setColor(COLOR_HIGHLIGHT);
                // Each saveState is paired with restoreState, so the state changed for these
                // labels does not carry into later drawing.
                saveState(graphics, 10);
                graphics.drawString("給料", 143F, 105F);
                restoreState(graphics);
                graphics.setColor(textColor);
                graphics.drawStringAligned(formatCurrency("万", player.salary()), 221F, 105F, 4);

                graphics.setColor(COLOR_HIGHLIGHT);
                saveState(graphics, 10);
                graphics.drawString("人気", 143F, 123F);
                restoreState(graphics);
                graphics.setColor(textColor);
                if(ArrayUtil.isCompact()) {
                    graphics.drawStringAligned((new StringBuilder()).append(player.fitness).toString(), 221F, 123F, 4);
                } else {
                    graphics.drawStringAligned((new StringBuilder()).append(player.fitness).toString(), 209F, 123F, 4);
                }
            graphics.setColor(Color2.rgb(221, 251, 219));
            graphics.fillRect(16F, 155F, 124F, 23F);
            graphics.drawImage(this.game.images.images[126], 31F, 160F);
            this.game.drawNumber(graphics, 79, player.fatigue, 59, 157, 2);
            graphics.drawImageRegion(this.game.images.images[118], 22F, 172F, 1, 0, 52, 5);
            int maxRest = Player.experienceCost(player.fatigue);
            int restBar = Geometry.interpolate(player.rest, 0, maxRest, 0, 50, true);
            graphics.drawImageRegion(this.game.images.images[118], 23F, 173F, 2, 5, restBar, 3);
            if(ArrayUtil.isCompact()) {
                graphics.drawImage(this.game.images.images[115], 107F, 157F);
            } else {
                graphics.drawImage(this.game.images.images[115], 103F, 157F);
            }
            AppData.drawSpriteRow(graphics, 85, 157, this.game.images.sprites[76], this.game.images.images[117], 0);
            this.game.drawNumber(graphics, 78, maxRest - player.rest, 126, 166, 4);

        // The four position cells are 31 pixels apart from x=15. The label is inset 4 pixels and
        // the rating sprites 23 pixels.
        for (int pos = 0; pos < 4; pos++) {
            graphics.drawImage(this.game.images.images[123], pos * 31 + 15, 180F);
            graphics.setColor(textColor);
            saveState(graphics, 8);
                if(ArrayUtil.isCompact()) {
                    graphics.drawString(Player.positionNames[pos], pos * 31 + 15 + 4, 186F);
                } else {
                    graphics.drawString(Player.positionNames[pos], pos * 31 + 15 + 4, 184F);
                }
            restoreState(graphics);
            int rating = Player.rating(pos, player);
            AppData.drawSpriteRow(graphics, pos * 31 + 15 + 23, 195, this.game.images.sprites[65], this.game.images.images[75], rating);
        }
        graphics.setColor(Color2.rgb(214, 236, 244));
        graphics.drawRect(141F, 140F, 83F, 56F);
        int iconOffsets[] = {
            8, 11, 13, 9, 11 };
        // iconOffsets holds five entries indexed by style, and the colour chain below covers
        // styles 0 to 4. More than five styles would overflow iconOffsets.
        for (int style = 0; style < Player.styleNames.length; style++) {
            // Rows start 11 pixels apart but are 12 high, so adjacent outlines share a line. The
            // last row is 13 high so that, with five styles, its outline ends at y=196, where the
            // outer frame at 126 ends (140+56).
            int rowY = style * 11 + 140;
            int rowHeight = 12;
            if (style == Player.styleNames.length - 1) {
                rowHeight = 13;
            }
            graphics.setColor(Color2.rgb(214, 236, 244));
            graphics.drawRect(141F, rowY, 30F, rowHeight - 1);
            graphics.setColor(Color2.rgb(255, 255, 223));
            graphics.fillRect(142F, rowY + 1, 29F, rowHeight - 2);
            AppData.drawSpriteRow(graphics, 156 - iconOffsets[style], rowY - 1, this.game.images.sprites[75], this.game.images.images[122], style);
            graphics.setColor(Color2.rgb(108, 94, 86));
            graphics.drawRect(172F, rowY + 1, 51F, 10F);
            graphics.setColor(Color2.rgb(57, 57, 70));
            graphics.fillRect(173F, rowY + 1 + 1, 50F, 9F);
            // The result is used as a pixel width, matching the 50-pixel fill area that starts at
            // x=173.
            int barWidth = Player.scaleRecovery(player.fatigueLevels[style], 50);
            if (style == 0) {
                graphics.setColor(Color2.rgb(252, 54, 0));
            } else if (style == 1) {
                graphics.setColor(Color2.rgb(84, 188, 255));
            } else if (style == 2) {
                graphics.setColor(Color2.rgb(103, 255, 121));
            } else if (style == 3) {
                graphics.setColor(Color2.rgb(248, 248, 248));
            } else if (style == 4) {
                graphics.setColor(Color2.rgb(255, 251, 0));
            }
            graphics.fillRect(173F, rowY + 2, barWidth, 9F);
        }

        graphics.setColor(textColor);
        graphics.drawStringAligned(localizeWithInt("出場　<0>試合", player.injuryDays), 120F, 204F, 2);
        GaugeBar.newStatusBar();
        } else 
        if (mode == 32) {
            // cursorIndex is the zero-based page, shown as 1 or 2 of 2.
            this.game.drawTitleWindow(graphics, 228, 176, localizeWithInt("説明 <0>/2", cursorIndex+1));
            this.game.drawFrame(graphics, 12, 69, 227, 190);
            // frameTick % 20 / 5 runs 0 to 3. The left arrow moves left as the right arrow moves
            // right, so the pair pulses outward symmetrically.
            GaugeBar.drawSprite(graphics, 44 - frameTick % 20 / 5, 51, this.game.images.sprites[24], 0, 16);
            GaugeBar.drawSprite(graphics, frameTick % 20 / 5 + 193, 51, this.game.images.sprites[24], 1, 18);
            graphics.setColor(textColor);
            if (cursorIndex == 0) {
                graphics.drawStringAligned("選手のパラメータについて", 120F, 64F, 2);
                
            } else
            if (cursorIndex == 1) {
                graphics.drawStringAligned("ポジション評価について", 120F, 64F, 2);
                
            }
            if (cursorIndex == 0) {
                for (int row = 0; row < menuLabels2.length; row++) {
                    int rowY = row * 24 + 84;
                    AppData.drawSpriteRow(graphics, 16, rowY, this.game.images.sprites[74], this.game.images.images[121], row);
                    AppData.drawSpriteRow(graphics, 32, rowY, this.game.images.sprites[75], this.game.images.images[122], row);
                    graphics.setColor(textColor);
                    saveState(graphics, 10);
                if (ArrayUtil.isCompact()) {
                    graphics.drawString(menuLabels2[row], 66F, rowY + 2 + 1);
                } else {
                    graphics.drawString(menuLabels2[row], 66F, rowY + 2);
                }
                    restoreState(graphics);
                    
                    // separator below every row but the last
                    if (row != menuLabels2.length - 1 )
                    {
                        graphics.setColor(Color2.rgb(222, 234, 225));
                        graphics.drawLine(13F, rowY + 20, 213F, rowY + 20);
                    }

                }
            } else { // second part of the explanation
                // ratings[3] is never assigned and keeps Java's default 0. The four sample ratings
                // shown are 9, 4, 1 and 0.
                int ratings[] = new int[4];
                
                ratings[0] = 9;
                ratings[1] = 4;
                ratings[2] = 1;

                for (int pos = 0; pos < 4; pos++) {
                    graphics.drawImage(this.game.images.images[123], pos * 31 + 57, 88F);
                    graphics.setColor(textColor);
                    saveState(graphics, 8);
                if (ArrayUtil.isCompact()) {
                    graphics.drawString(Player.positionNames[pos], pos * 31 + 57 + 4, 94F);
                } else {
                    graphics.drawString(Player.positionNames[pos], pos * 31 + 57 + 4, 92F);
                }
                    restoreState(graphics);
                    int rating = ratings[pos];
                    AppData.drawSpriteRow(graphics, pos * 31 + 57 + 23, 103, this.game.images.sprites[65], this.game.images.images[75], rating);
                }
                for(int cntr=0; cntr < 5; cntr++){
                    int yPosition = cntr*16+114;
                    graphics.setColor(textColor);
                    // Layouts that are neither wide-screen nor compact draw none of the five
                    // modeLabels lines.
                    if(ArrayUtil.isWideScreen()) {
                        graphics.drawLabel(modeLabels[cntr], 19F, yPosition);
                    } else {
                        if(ArrayUtil.isCompact()) {
                            graphics.drawLabelAligned(modeLabels[cntr], 120F, yPosition , 18);
                        }
                    }
                }
            }
            graphics.setColor(COLOR_HIGHLIGHT2);
            graphics.fillRect(96F, 202F, 48F, 16F);
            graphics.setColor(textColor);
            graphics.drawStringAligned("閉じる", 120F, 204F, 2);
            this.game.images.sprites[60].draw(graphics, 92F, 211F, this.game.images.images);
            GaugeBar.createSprite(graphics, 2, 86, 194, 68, 36, 0x20000);
        } else if (mode == 33){
            Mission mission = this.game.missions[board.activeIndex];
            // round counts from 0, so round+1 is the number shown. When round+1 equals
            // mission.steps.length, the label reads as the final round instead of a number.
            int round = board.cursorCol + countdown;
            if(tabIndex == 0 || tabIndex == 1) {
                // localizeArgs takes its arguments as one tab-separated string: the summary fills
                // <0> and the 1-based page number fills <1>.
                this.game.drawTitleWindow(graphics, 228, 204, localizeArgs("<0> <1>/3", ArrayUtil.toDisplayName(mission.summary) + "\t" + (tabIndex+1)));
            }
            else{
                this.game.drawTitleWindow(graphics, 228, 204, localizeWithInt("得点ﾗﾝｷﾝｸﾞ <0>/3", tabIndex + 1));
            }
            this.game.drawFrame(graphics, 15, 55, 225, 201);
            GaugeBar.drawSprite(graphics, 44 - frameTick % 20 / 5, 37, this.game.images.sprites[24], 0, 16);
            GaugeBar.drawSprite(graphics, frameTick % 20 / 5 + 193, 37, this.game.images.sprites[24], 1, 18);
            if(tabIndex == 0  ) {
                graphics.setColor(Color2.rgb(152, 152, 152));
                if (round + 1 == mission.steps.length) {
                    graphics.drawString("終節", 29F, 52F);
                } else {
                    graphics.drawString(localizeWithInt("<0>試合目", round + 1), 29F, 52F);
                }
                AppData.drawSpriteRow(graphics, 142, 51, this.game.images.sprites[36], this.game.images.images[38], 6);
                AppData.drawSpriteRow(graphics, 182, 51, this.game.images.sprites[36], this.game.images.images[38], 0);
                AppData.drawSpriteRow(graphics, 194, 51, this.game.images.sprites[36], this.game.images.images[38], 2);
                AppData.drawSpriteRow(graphics, 206, 51, this.game.images.sprites[36], this.game.images.images[38], 1);
            }
            else if(tabIndex == 1  ) { // goals for, goals against, difference
                graphics.setColor(Color2.rgb(152, 152, 152));
                if (round + 1 == mission.steps.length) {
                    graphics.drawString("終節", 29F, 52F);
                } else {
                    graphics.drawString(localizeWithInt("<0>試合目", round + 1), 29F, 52F);
                }
                saveState(graphics, 6);
                graphics.setColor(textColor);
                if(ArrayUtil.isCompact()) {
                    graphics.drawStringAligned("得点", 137F, 56F, 1);
                    graphics.drawStringAligned("失点", 172F, 56F, 1);
                    graphics.drawStringAligned("差", 205F, 56F, 1);
                }
                else{
                    graphics.drawStringAligned("得点", 139F, 51F, 1);
                    graphics.drawStringAligned("失点", 170F, 51F, 1);
                    graphics.drawStringAligned("差", 205F, 51F, 1);
                }
                restoreState(graphics);
            }
            else if(tabIndex == 2 ){ // scorer ranking
                saveState(graphics, 8);
                graphics.setColor(textColor);
                
                if(ArrayUtil.isCompact()) {
                    graphics.drawString("得点者", 68F, 53F);
                    graphics.drawString("ﾁｰﾑ名", 127F, 53F);
                    graphics.drawString("得点", 181F, 53F);
                }
                else{
                    graphics.drawString("得点者", 68F, 51F);
                    graphics.drawString("ﾁｰﾑ名", 127F, 51F);
                    graphics.drawString("得点", 190F, 51F);
                }
                restoreState(graphics);
            }

            // The rest is common
            graphics.setClip(20F, 68F, 201F, 141F);
            if(tabIndex == 0 || tabIndex == 1) {
                for (int rank = scrollOffset; rank < board.cellInfo.length; rank++) {
                    int row = rank - scrollOffset;
                    // Rows are 23 pixels high from y=69, so row 6 starts at y=207. The clip ends
                    // at 209, so that row is cut almost entirely. At most seven rows are drawn per
                    // scroll position.
                    if (row > 6) {
                        break;
                    }
                    // standingOf returns an array read at fixed positions: [0] drawn in tab 0, [1]
                    // to [3] joined with dashes, [4] to [6] in tab 1, and [8] indexing
                    // game.tables.
                    int standing[] = board.standingOf(board.cellInfo[rank][0]);
                    DropTable team = this.game.tables[standing[8]];
                    int rowY = row * 23 + 69;
                    graphics.setColor(Color2.rgb(199, 223, 148));
                    graphics.drawRect(20F, rowY, 200F, 23F);
                    // A table whose selected field is 0 gets a light fill here, and its name is
                    // drawn in blue or brown below.
                    if (team.selected == 0) {
                        graphics.setColor(Color2.rgb(210, 255, 158));
                        graphics.fillRect(22F, rowY + 3, 197F, 18F);
                    }
                if(ArrayUtil.isWideScreen()) {
                        graphics.setColor(Color2.rgb(139, 139, 139));
                    // In round 0 a fixed sprite frame replaces the rank number for every row.
                    if (round == 0) {
                        AppData.drawSpriteRow(graphics, 31, rowY + 7, this.game.images.sprites[78],
                                this.game.images.images[105], 15);
                    } else {
                        // First place uses number style 35, and all other ranks use style 78.
                        if (rank == 0) {
                            this.game.drawNumber(graphics, 35, rank + 1, 39, rowY + 7, 4);
                        } else {
                            this.game.drawNumber(graphics, 78, rank + 1, 39, rowY + 7, 4);
                        }
                    }
                    saveState(graphics, 8);
                    if(ArrayUtil.isCompact()) {
                        graphics.drawString("位", 41F, rowY + 6 + 2);
                    } else {
                        graphics.drawString("位", 41F, rowY + 6);
                    }
                    restoreState(graphics);
                    if (team.selected == 0) {
                        graphics.setColor(Color2.rgb(67, 72, 255));
                    } else {
                        graphics.setColor(textColor);
                    }
                    if(ArrayUtil.isCompact()) {
                        graphics.drawString(ArrayUtil.toDisplayName(team.description), 62F, rowY + 6);
                    } else {
                        graphics.drawString(ArrayUtil.toDisplayName(team.description), 59F, rowY + 6);
                    }
                } else {
                    graphics.setColor(Color2.rgb(139, 139, 139));
                    saveState(graphics, 8);
                    if(ArrayUtil.isCompact()) {
                        graphics.drawString("位", 25F, rowY + 6 + 2);
                    } else {
                        graphics.drawString("位", 25F, rowY + 6);
                    }
                    restoreState(graphics);
                    if (round == 0) {
                        AppData.drawSpriteRow(graphics, 52, rowY + 7, this.game.images.sprites[78],
                                this.game.images.images[105], 15);
                    } else {
                        if (rank == 0) {
                            this.game.drawNumber(graphics, 35, rank + 1, 60, rowY + 7, 4);
                        } else {
                            this.game.drawNumber(graphics, 78, rank + 1, 60, rowY + 7, 4);
                        }
                    }
                    if (team.selected == 0) {
                        graphics.setColor(Color2.rgb(67, 72, 255));
                    } else {
                        graphics.setColor(textColor);
                    }
                    if(ArrayUtil.isCompact()) {
                        graphics.drawString(ArrayUtil.toDisplayName(team.description), 67F, rowY + 6);
                    } else {
                        graphics.drawString(ArrayUtil.toDisplayName(team.description), 59F, rowY + 6);
                    }
                }


                    graphics.setColor(textColor);
                if (tabIndex == 0) {
                    this.game.drawNumber(graphics, 35, standing[0], 153, rowY + 7, 2);
                    if (team.selected == 0) {
                        graphics.setColor(Color2.rgb(67, 72, 255));
                    } else {
                        graphics.setColor(textColor);
                    }
                    // The three counts are joined with dashes. For example, 5, 2 and 1 gives
                    // "5-2-1", right-aligned at x=216.
                    graphics.drawStringAligned((new StringBuilder()).append(standing[1]).append("-").append(standing[2]).append("-").append(standing[3]).toString(), 216F, rowY + 6, 4);
                } else {
                    graphics.drawStringAligned((new StringBuilder()).append("").append(standing[4]).toString(), 155F, rowY + 6, 4);
                    graphics.drawStringAligned((new StringBuilder()).append("").append(standing[5]).toString(), 185F, rowY + 6, 4);
                    graphics.drawStringAligned((new StringBuilder()).append("").append(standing[6]).toString(), 215F, rowY + 6, 4);
                }
            }
            } else if(tabIndex == 2 ){ // scorer ranking
                // entries2 and detailItems are parallel lists in this tab. detailItems needs at
                // least as many elements as entries2. Each int[] holds the goal count at [0] and
                // the index into game.tables at [1].
                for(int rank = scrollOffset; rank < entries2.size(); rank++) {
                    int row;
                    // at most 7 rows are visible
                    if ((row = rank - scrollOffset) > 6) {
                        break;
                    }
                    String  scorer = ((String ) entries2.elementAt(rank));
                    int scoreInfo[] = (int[])(detailItems.elementAt(rank));
                    DropTable team = this.game.tables[scoreInfo[1]];
                    int rowY = row * 23 + 69;
                    // Paint the background
                    graphics.setColor(Color2.rgb(199, 223, 148));
                    graphics.drawRect(20F, rowY, 200F, 23F);
                    if (team.selected == 0) {
                        graphics.setColor(Color2.rgb(210, 255, 158));
                        graphics.fillRect(22F, rowY + 3, 197F, 18F);
                    }
                    graphics.setColor(textColor);
                    if(ArrayUtil.isWideScreen()) {
                        if (rank == 0) {
                            this.game.drawNumber(graphics, 35, rank + 1, 39, rowY + 7, 4);
                        } else {
                            this.game.drawNumber(graphics, 78, rank + 1, 39, rowY + 7, 4);
                        }
                        graphics.setColor(Color2.rgb(139, 139, 139));
                        saveState(graphics, 8);
                        if (ArrayUtil.isCompact()) {
                            graphics.drawString("位", 41F, rowY + 6 + 2);
                        } else {
                            graphics.drawString("位", 41F, rowY + 6);
                        }
                        restoreState(graphics);
                    } else {
                        graphics.setColor(Color2.rgb(139, 139, 139));
                        saveState(graphics, 8);
                        if(ArrayUtil.isCompact()) {
                            graphics.drawString("位", 25F, rowY + 6 + 2);
                        } else {
                            graphics.drawString("位", 25F, rowY + 6);
                        }
                        restoreState(graphics);
                        if(rank == 0) {
                            this.game.drawNumber(graphics, 35, rank + 1, 63, rowY + 7, 4);
                        } else {
                            this.game.drawNumber(graphics, 78, rank + 1, 63, rowY + 7, 4);
                        }
                    }
                    if(team.selected == 0) {
                        graphics.setColor(Color2.rgb(92, 51, 31));
                    } else {
                        graphics.setColor(Color2.rgb(146, 146, 146));
                    }
                    // Character name of the scorer
                    if(ArrayUtil.isCompact()) {
                        graphics.drawString(scorer, 68F, rowY + 6);
                    } else {
                        graphics.drawString(scorer, 71F, rowY + 6);
                    }
                    if(team.selected == 0) {
                        graphics.setColor(Color2.rgb(92, 51, 31));
                    } else {
                        graphics.setColor(Color2.rgb(146, 146, 146));
                    }
                    saveState(graphics, 10);
                    if(ArrayUtil.isCompact()) {
                        graphics.drawString(team.description, 128F, rowY + 6 + 1);
                    } else {
                        graphics.drawString(team.description, 128F, rowY + 6);
                    }
                    restoreState(graphics);
                    graphics.setColor(COLOR_HIGHLIGHT);
                    graphics.drawStringAligned(localizeWithInt("<0>点", scoreInfo[0]), 215F, rowY + 6, 4);
                }
            }




            // The footer at y=215 lies outside the list clip (68 to 209). The clip must be reset
            // before it, or the footer would not appear.
            graphics.resetClip();

            // A countdown of 0 shows the next opponent or the season-end label. Any other value
            // shows the "次へ" button instead, highlighted only while cursorIndex is 0.
            if (countdown == 0) {
                // next opponent, or the end of the season
                int nextMatch[] = board.findNextMatch(board.cursorCol);
                if (nextMatch != null) {
                    AppData.drawSpriteRow(graphics, 24, 226, this.game.images.sprites[0], this.game.images.images[2], 0);
                    graphics.setColor(Color2.rgb(68, 58, 234));
                    graphics.drawString("次の対戦チーム", 34F, 215F);
                    graphics.setColor(textColor);
                    graphics.drawStringAligned(this.game.tables[mission.steps[nextMatch[0]]].description, 176F, 215F, 2);
                } else {
                    AppData.drawSpriteRow(graphics, 93, 226, this.game.images.sprites[0], this.game.images.images[2], 0);
                    AppData.drawSpriteRow(graphics, 147, 226, this.game.images.sprites[0], this.game.images.images[2], 0);
                    graphics.setColor(textColor);
                    graphics.drawStringAligned("終節", 120F, 215F, 2);
                }
            } else
            {
                if (cursorIndex == 0) {
                    graphics.setColor(COLOR_HIGHLIGHT2);
                    graphics.fillRect(100F, 213F, 40F, 16F);
                }
                graphics.setColor(textColor);
                graphics.drawStringAligned("次へ", 120F, 215F, 2);
                this.game.images.sprites[60].draw(graphics, 96F, 222F, this.game.images.images);
            }
            if(tabIndex == 0  || tabIndex == 1) {
                AppData.drawBarPanel(graphics, 227, 66, 146, board.cellInfo.length - 1, 6);
            } else {
                AppData.drawBarPanel(graphics, 227, 66, 146, entries2.size() - 1, 6);
            }
            GaugeBar.newGauge(SpriteSource.get(2));
        }else
        if (mode == 34) { // league overview
            // The arrows and the page count appear only when there is more than one league to page
            // through.
            if(entries2.size() > 1) {
                this.game.drawTitleWindow(graphics, 228, 204, localizeArgs("リーグ戦 <0>/<1>", (tabIndex + 1) + "\t" + entries2.size()));
            }
            else
            {
                this.game.drawTitleWindow(graphics, 228, 204, "リーグ戦");
            }
            this.game.drawFrame(graphics, 15, 55, 225, 201);
            // Arrow
            if(entries2.size() > 1) {
                GaugeBar.drawSprite(graphics, 44 - frameTick % 20 / 5, 37, this.game.images.sprites[24], 0, 16);
                GaugeBar.drawSprite(graphics, frameTick % 20 / 5 + 193, 37, this.game.images.sprites[24], 1, 18);
            }

            // In this mode entries2 holds Mission objects, while tab 2 of mode 33 reads it as
            // Strings. The cast therefore depends on mode, and tabIndex must stay below
            // entries2.size().
            Mission mission = ((Mission) entries2.elementAt(tabIndex));

            if (scrollOffset == 0) {
                AppData.drawSpriteRow(graphics, 20, 47, this.game.images.sprites[95], this.game.images.images[97],
                        mission.bestScore);
                graphics.setColor(COLOR_HIGHLIGHT);
                graphics.drawString(mission.summary, 40F, 51F);
                graphics.setColor(COLOR_HIGHLIGHT);
                graphics.drawString("前回", 164F, 51F);
                graphics.setColor(textColor);
                // An attempts value of -1 means there is no previous placing, shown as "--位"
                // instead of a rank.
                if (mission.attempts == -1) {
                    graphics.drawStringAligned("--位", 222F, 51F, 4);
                } else {
                    graphics.drawStringAligned(localizeWithInt("<0>位", mission.attempts), 222F, 51F, 4);
                }
            }
            else
            {
                graphics.setColor(COLOR_HIGHLIGHT);
                graphics.drawStringAligned("参戦チーム一覧", 120F, 51F, 2);
            }
            // A scrollOffset of 0 is the league detail page, and any other value shows the
            // participating-team list. The bar panel at 670 is drawn with a range of 1 for these
            // two pages.
            if(scrollOffset == 0) {
                // league details
                this.game.drawFrame(graphics, 20, 138, 221, 180);
                int m_x = 0;
                if(ArrayUtil.isCompact()) {
                    m_x = 57 - 10;
                } else {
                    m_x = 57;
                }
                graphics.setColor(COLOR_HIGHLIGHT);
                graphics.drawString("優勝賞金", m_x, 82F);
                if (ArrayUtil.isWideScreen()) {
                    this.game.drawMoney(graphics, mission.reward);
                    AppData.drawSpriteRow(graphics, 181, 83, this.game.images.sprites[35], this.game.images.images[103], 12);
                } else if(ArrayUtil.isCompact()) {
                    this.game.drawAmount(graphics, 35, mission.reward, 194, 83);
                }

                String labels[] = {
                        "難度", "費用", "対戦", "日程" };
                for (int cell = 0; cell < 4; cell++) {
                    // The four info cells form a 2x2 grid filled column by column: cell/2 picks
                    // the column, 97 pixels apart, and cell%2 picks the row, 19 pixels apart. For
                    // example, cell 2 sits at x=121, y=108.
                    int cellX = cell / 2 * 97 + 24;
                    int cellY = cell % 2 * 19 + 108;
                    graphics.setColor(Color2.rgb(222, 234, 225));
                    graphics.drawRect(cellX, cellY, 96F, 19F);
                    graphics.setColor(Color2.rgb(151, 151, 151));
                    saveState(graphics, 10);
                    if(ArrayUtil.isCompact()) {
                        graphics.drawString(labels[cell], (cellX + 8) - 4, (cellY + 5) + 1);
                    } else {
                        graphics.drawString(labels[cell], cellX + 8, cellY + 5);
                    }
                    restoreState(graphics);
                    if (cell == 0) {
                        if(ArrayUtil.isCompact()) {
                            AppData.drawSpriteRow(graphics, cellX + 72 + 3, cellY + 17, this.game.images.sprites[65], this.game.images.images[75], mission.difficulty);
                        } else {
                            AppData.drawSpriteRow(graphics, cellX + 62, cellY + 17, this.game.images.sprites[65], this.game.images.images[75], mission.difficulty);
                        }
                    } else
                    if (cell == 1) {
                        graphics.setColor(textColor);
                        String cost = formatCurrency("万", mission.timeLimit);
                        graphics.drawStringAligned(cost, cellX + 93, cellY + 5, 4);
                    } else
                    if (cell == 2) {
                        saveState(graphics, 6);
                        graphics.setColor(textColor);
                        if(ArrayUtil.isCompact()) {
                            graphics.drawString("全", cellX + 38 - 5, cellY + 4 + 6);
                        } else {
                            graphics.drawString("全", cellX + 38, cellY + 4);
                            graphics.drawString("試合", cellX + 66, cellY + 4);
                        }
                        restoreState(graphics);
                        if(ArrayUtil.isCompact()) {
                            // The match count shown is steps.length - 1, one less than the number
                            // of entries in steps.
                            this.game.drawNumber(graphics, 35, mission.steps.length - 1, cellX + 64 - 5 + 28, cellY + 5, 4);
                        } else {
                            this.game.drawNumber(graphics, 35, mission.steps.length - 1, cellX + 64, cellY + 5, 4);
                        }
                    } else if (cell == 3) {
                        saveState(graphics, 10);
                        graphics.setColor(textColor);
                        if (ArrayUtil.isCompact()) {
                            graphics.drawString("週後", cellX + 68 - 12 - 6, cellY + 5 + 6 - 4);
                            this.game.drawNumber(graphics, 35, mission.stage, cellX + 66 + 6, cellY + 6, 4);
                        }
                        else{
                            graphics.drawString("週後", cellX + 68, cellY + 5);
                            this.game.drawNumber(graphics, 35, mission.stage, cellX + 66, cellY + 6, 4);
                        }
                        restoreState(graphics);
                    }
                }
                if(ArrayUtil.isCompact()) {
                    // Compact layouts re-lay out the text panel before every draw.
                    panel.adjustLayout();
                }
                panel.draw(graphics, 24F, 155F, 0);
                drawIcon(graphics, 172, 0, 0, frameTick, 32, 209);
                drawIcon(graphics, 171, 0, 1, frameTick, 209, 209);
                // bestScore 4 marks the league as conquered. The same value picks the sprite frame
                // drawn at 523.
                if (mission.bestScore == 4) {
                    graphics.setColor(COLOR_HIGHLIGHT);
                    graphics.drawStringAligned("リーグ制覇済み", 120F, 195F, 2);
                } else {
                    graphics.setColor(COLOR_ALERT);
                    graphics.drawStringAligned("リーグ未制覇", 120F, 195F, 2);
                }


            } else{
                // Next are the participating teams
                int cntr = 0;
                // Sixteen slots form 2 columns of 8 rows. cntr walks mission.steps separately from
                // slot and skips a single entry equal to 0. For example, steps {0,3,5} fills slot
                // 0 with table 3 and slot 1 with table 5, and leaves slot 2 empty.
                for(int slot = 0; slot < 16; slot++) {
                    int cellX = slot % 2 * 101 + 19;
                    int cellY = slot / 2 * 16 + 74;
                    graphics.setColor(Color2.rgb(199, 223, 148));
                    graphics.drawRect(cellX, cellY, 74F, 16F); // name
                    graphics.drawRect(cellX + 75, cellY, 26F, 16F); // level
                    if(slot < mission.steps.length) {
                        DropTable team = null;
                        // Are there still teams to draw?
                        if (cntr < mission.steps.length ) {
                            // Only one zero is skipped per slot. A second consecutive zero would
                            // be drawn as table 0.
                            if (mission.steps[cntr] == 0) {
                                cntr += 1;
                            }
                            if (cntr < mission.steps.length) {
                                team = this.game.tables[mission.steps[cntr]];
                            }
                            cntr += 1;
                        } else {
                            team = null;
                        }
                        if(team != null) {
                            graphics.setColor(textColor);
                            graphics.drawString(ArrayUtil.toDisplayName(team.description), cellX + 8, cellY + 3);
                            // level
                            this.game.drawNumber(graphics, 35, BattleBoard.findLevelIndex(team.gauge) + 1, cellX + 89, cellY + 4, 2);
                        }
                    }
                }
                graphics.drawImage(this.game.images.images[57], 100F, 65F);
                graphics.drawImage(this.game.images.images[57], 201F, 65F);
            }

            graphics.setColor(COLOR_HIGHLIGHT2);
            graphics.fillRect(90F, 214F, 60F, 16F);
            graphics.setColor(textColor);
            graphics.drawStringAligned("参加する", 120F, 216F, 2);
            this.game.images.sprites[60].draw(graphics, 86F, 223F, this.game.images.images);
            AppData.drawBarPanel(graphics, 228, 66, 147, 1, 1);
            GaugeBar.newGauge(SpriteSource.get(2));
        }else
        if (mode == 35) { // league entry confirmation
            this.game.drawTitleWindow(graphics, 228, 176, "リーグ戦");
            this.game.drawFrame(graphics, 12, 136, 227, 205);
            Mission entry = this.pendingEntry;
            graphics.drawImage(this.game.images.images[162], 30F, 64F);
            // The first three roster entries are drawn side by side, 20 pixels apart. The roster
            // must hold at least three players.
            for (int i = 0; i < 3; i++) {
                Player player1 = (Player) board.roster.elementAt(i);
                board.setupCharacter(0, board.draws, player1.number, frameTick % 20 / 5, 1);
                board.drawCharacter(graphics, i * 20 + 100, 129);
            }

            drawIcon(graphics, 172, 0, 0, frameTick, 44, 140);
            drawIcon(graphics, 171, 0, 1, frameTick, 196, 140);
            graphics.setColor(textColor);
            graphics.drawStringAligned(localizeArgs("<0>に参戦しますか", entry.summary), 120F, 164F, 2);
            // cursorIndex 0 highlights the join caption and 1 highlights the reconsider caption.
            // Any other value highlights neither.
            if (cursorIndex == 0) {
                drawCaption(graphics, "参戦する", 80, 195, true, true);
                drawCaption(graphics, "考え直す", 160, 195, false, false);
            } else if (cursorIndex == 1) {
                drawCaption(graphics, "参戦する", 80, 195, false, false);
                drawCaption(graphics, "考え直す", 160, 195, true, true);
            }
            for (int i = 0; i < 2; i++) {
                // The two hit areas sit at x=46 and x=136, each 58 by 16, shifted by buttonRects.
                // The low bits of the last argument carry the button index i.
                GaugeBar.createSprite(graphics, 3, buttonRects[i][0] +
                        (i * 90 + 46), buttonRects[i][1] + 193,
                        buttonRects[i][2] + 58, buttonRects[i][3] + 16, 0x20000 | i);
            }
        } else
        if (mode != 36) {
            drawMode(graphics);
        }
    }

}
