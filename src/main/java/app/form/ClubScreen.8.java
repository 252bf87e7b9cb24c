package app.form;

import app.data.AppData;
import app.effects.GaugeBar;
import app.game.BattleBoard;
import app.game.Geometry;
import app.game.StageMap;
import java.util.Vector;
import ralrarex.android.pageflip.SpriteSource;
import ralrarex.android.ui.Color2;
import ralrarex.android.ui.Event;
import ralrarex.android.ui.Gauge;
import ralrarex.android.ui.Panel;
import ralrarex.android.ui.TextMetrics;
import ralrarex.android.util.ArrayUtil;
import app.battle.model.DropTable;
import app.battle.model.Facility;
import app.battle.model.Gear;
import app.battle.model.Player;
import app.battle.model.Player2;
import app.battle.model.Stage;

// Paint code of the club screen: one drawing branch per mode, plus the static check for the
// compact layout.
public final class ClubScreen extends BaseForm {
    public static final int COLOR_GRAY;
    public static final int textColor;
    private static int savedIndex;
    public static final int BORDER_COLOR;
    public static final int COLOR_HIGHLIGHT;
    public static final int COLOR_HIGHLIGHT2;
    private static int COLOR_ALERT;
    private static int[] progressBounds;
    public static final String[] labels;
    public static final int[][] buttonRects;
    public int targetIndex;
    public int selectedIndex;
    private BattleBoard board;
    private int scrollOffset;
    private int frameTick;
    private Panel panel;
    private Vector entries2;
    private Facility pendingAction;
    private Stage resourceLoader;
    private int tabIndex;
    private ClubScreen parentScreen;
    private ClubScreen nextScreen;
    private String message;
    private int[] values;
    private int anchor;
    public int choice;
    private final int baseX;
    private final int baseY;
    private int fadeFrames;
    public int mode;
    private int cursorIndex;
    
    /**
     * Paints the club dialogs for modes 54 to 63, one branch per mode or mode pair, and hands any
     * other mode to drawScreen3. It also counts fadeFrames down while a facility list is shown.
     */
    private void paintContent(Color2 canvas) {
        final AppData game = this.game;
        final TextMetrics font = canvas.getFont();
        if (mode == 54) {
            game.drawDialog(canvas, 228, 176, "選手の獲得");
            game.drawFrame(canvas, 12, 136, 227, 205);
            
            final Facility action = pendingAction;
            // action.capacity is used as an index into teamSlots and must be in range. The same
            // holds in modes 55 and 56.
            final Player player = game.teamSlots[action.capacity];
            canvas.drawImage(game.fontMenu.images[8], 19, 73);
            board.setCameraDefault(0, 0, player.number, 0, 1);
            board.drawPanel(canvas, 55, 128);
            
            int shift;
            if (isCompact()) {
                shift = 6;
            }
            else {
                shift = 0;
            }
            if (isCompact()) {
    			drawTitledLabel(canvas, "", 53, 95, 70);
    		}
    		else {
    			drawTitledLabel(canvas, "", 53, 95, -1);
    		}
            AppData.drawSpriteRow(canvas, 25 - shift, 90, game.fontNormal.sprites[90], game.fontNormal.images[131], 0);
            AppData.drawSpriteRow(canvas, 72 + shift, 90, game.fontNormal.sprites[90], game.fontNormal.images[131], 1);
            final int benefit = action.benefit;
            // A benefit of exactly 100 is drawn in number font 35, and any other value in font 78.
            if (benefit == 100) {
                game.drawNumberSmall(canvas, 35, benefit, 70 + shift, 90, 4);
            }
            else {
                game.drawNumberSmall(canvas, 78, benefit, 70 + shift, 90, 4);
            }
            canvas.drawImage(game.fontNormal.images[126], 31, 133);
            game.drawNumberSmall(canvas, 79, player.fatigue, 59, 131, 2);
            canvas.setColor(Color2.rgb(197, 220, 224));
            canvas.drawRect(10 + 1, 65 + 1, 85 - 2, 18 - 2);
            canvas.setColor(Color2.rgb(253, 255, 255));
            canvas.fillRect(12, 67, 82, 15);
            canvas.setColor(COLOR_HIGHLIGHT);
            // Each saveState is matched by a restoreState right after the text it wraps. Keep them
            // paired throughout this method.
            saveState(canvas, 10);
            if (isCompact()) {
    			canvas.drawString("給料", 15, 70);
    		}
    		else {
    			canvas.drawString("給料", 15, 70 - 1);
    		}
            restoreState(canvas);
            canvas.setColor(ClubScreen.textColor);
            canvas.drawStringAnchored(formatCurrency("万", player.effectiveLevel()), 91, 70 - 1, 4);
            for (int i = 0; i < 4; ++i) {
                canvas.drawImage(game.fontNormal.images[123], i * 31 + 100, 66);
                canvas.setColor(ClubScreen.textColor);
                saveState(canvas, 8);
                if (isCompact()) {
    				canvas.drawString(Player.positionNames[i], i * 31 + 100 + 4, 72);
    			}
    			else {
    				canvas.drawString(Player.positionNames[i], i * 31 + 100 + 4, 70);
    			}
                restoreState(canvas);
                final int rating = Player.rating(i, player);
                AppData.drawSpriteRow(canvas, i * 31 + 100 + 23, 66 + 15, game.fontNormal.sprites[65], game.fontNormal.images[75], rating);
            }
            canvas.setColor(Color2.rgb(214, 236, 244));
            canvas.drawRect(120, 85, 83, 56);
            // There is one offset per style name, and the colour chain below covers indexes 0 to
            // 4, so Player.styleNames must not grow past five entries.
            final int[] labelOffsets = { 8, 11, 13, 9, 11 };
            for (int i = 0; i < Player.styleNames.length; ++i) {
                final int rowY = 85 + i * 11;
                int rowHeight = 12;
                // The last row is one pixel taller so its frame closes on the outer box. Rows
                // start at 85 + i * 11, so with five styles the fifth spans 129 to 141, the bottom
                // edge of the 120,85,83,56 box.
                if (i == Player.styleNames.length - 1) {
                    rowHeight = 13;
                }
                canvas.setColor(Color2.rgb(214, 236, 244));
                canvas.drawRect(120, rowY, 30, rowHeight - 1);
                canvas.setColor(Color2.rgb(255, 255, 223));
                canvas.fillRect(121, rowY + 1, 29, rowHeight - 2);
                AppData.drawSpriteRow(canvas, 135 - labelOffsets[i], rowY - 1, game.fontNormal.sprites[75], game.fontNormal.images[122], i);
                canvas.setColor(Color2.rgb(108, 94, 86));
                canvas.drawRect(151, rowY + 1, 51, 10);
                canvas.setColor(Color2.rgb(57, 57, 70));
                canvas.fillRect(152, rowY + 1 + 1, 50, 9);
                // The recovery value is scaled to 50, the inner width of the track drawn just
                // above.
                final int barWidth = Player.scaleRecovery(player.fatigueLevels[i], 50);
                // Any index past 4 leaves the dark track colour set, making its bar invisible.
                if (i == 0x0) {
                    canvas.setColor(Color2.rgb(252, 54, 0));
                }
                else if (i == 0x1) {
                    canvas.setColor(Color2.rgb(84, 188, 255));
                }
                else if (i == 0x2) {
                    canvas.setColor(Color2.rgb(103, 255, 121));
                }
                else if (i == 0x3) {
                    canvas.setColor(Color2.rgb(248, 248, 248));
                }
                else if (i == 0x4) {
                    canvas.setColor(Color2.rgb(255, 251, 0));
                }
                canvas.fillRect(152, rowY + 2, barWidth, 9);
            }
            canvas.setColor(ClubScreen.textColor);
            if (isStandardLayout()) {
                // The standard layout separates name and kana with a tab alone, and the other
                // layout adds a space after the tab.
                canvas.drawStringAnchored(localizeArgs("<0><1>さんの交渉に向かいます", player.name + "\t" + player.kana), 120, 157,
                        2);
            }
            else {
                canvas.drawStringAnchored(localizeArgs("<0><1>さんの交渉に向かいます", player.name + "\t" + " " + player.kana),
                        120, 157, 2);
            }
            final String formatCurrency = formatCurrency("万", action.bonus);
            // The cost is shown plain when hasMinScore accepts it and wrapped in a colour tag
            // otherwise.
            canvas.drawRichText(localizeArgs("<co=4B8FFF>費用</co> <0>", game.hasMinScore(action.bonus) ? formatCurrency
                    : "<co=FF6419>" + formatCurrency + "</co>"), 120, 177, 2);
            // Only cursorIndex 0 or 1 draws the two captions. Any other value draws neither.
            if (cursorIndex == 0) {
                drawCaption(canvas, "いざ出陣", 80, 193, true, true);
                drawCaption(canvas, "考え直す", 160, 193, false, false);
            }
            else if (cursorIndex == 1) {
                drawCaption(canvas, "いざ出陣", 80, 193, false, false);
                drawCaption(canvas, "考え直す", 160, 193, true, true);
            }
            for (int i = 0; i < 2; ++i) {
                // Button i sits at x 46 + i * 90 plus its buttonRects offset, and i is OR-ed into
                // the tag so the two buttons get distinct values.
                GaugeBar.createSprite(canvas, 3, ClubScreen.buttonRects[i][0] + (46 + i * 90), ClubScreen.buttonRects[i][1] + 193,
                        ClubScreen.buttonRects[i][2] + 58, ClubScreen.buttonRects[i][3] + 16, 131072 | i);
            }
        }
        else if (mode == 55) {
            game.drawDialog(canvas, 228, 176, "選手獲得交渉");
            game.drawFrame(canvas, 12, 136, 227, 205);
            
            final Facility action = pendingAction;
            final Player player = game.teamSlots[action.capacity];
            canvas.drawImage(game.fontMenu.images[7], 30, 64);
            canvas.drawImage(game.fontMenu.images[8], 16, 64 + 6);
            this.drawIcon(canvas, 172, 0, 0, frameTick, 42, 133);
            this.drawIcon(canvas, 171, 0, 0, frameTick, 60, 133);
            
            // These three BattleBoard queries must get the same elapsed and span arguments,
            // elapsed ticks since progressBounds[0] and the length up to progressBounds[1], or the
            // bubble, tier value and slot number fall out of step.
            final int[] choiceInfo = BattleBoard.getChoiceInfo(frameTick - progressBounds[0], progressBounds[1] - progressBounds[0]);
            if (choiceInfo[0] == 1) {
                final String line = BattleBoard.dialogueLines[choiceInfo[1]][choiceInfo[2]];
                saveState(canvas, 10);
                drawBubble(canvas, line, 49, 94, canvas.getFont().stringWidth(line), ClubScreen.COLOR_HIGHLIGHT);
                restoreState(canvas);
            }
            canvas.drawImage(game.fontMenu.images[8], 155, 70);
            board.setCameraDefault(0, 0, player.number, 0, 2);
            board.drawPanel(canvas, 190, 133);
            
            final int tierValue = BattleBoard.getTierValue(frameTick - progressBounds[0], progressBounds[1] - progressBounds[0]);
            if (isStandardLayout()) {
                drawTitledLabel(canvas, "", 189, 94, -1);
                AppData.drawSpriteRow(canvas, 159, 89, game.fontNormal.sprites[90], game.fontNormal.images[131], 0);
                AppData.drawSpriteRow(canvas, 210, 89, game.fontNormal.sprites[90], game.fontNormal.images[131], 1);
                game.drawNumberSmall(canvas, 78, tierValue, 208, 89, 4);
            }
            else if (isCompact()) {
    			drawTitledLabel(canvas, "", 189, 94, 70);
    			AppData.drawSpriteRow(canvas, 153, 89, game.fontNormal.sprites[90], game.fontNormal.images[131], 0);
    			AppData.drawSpriteRow(canvas, 216, 89, game.fontNormal.sprites[90], game.fontNormal.images[131], 1);
    			game.drawNumberSmall(canvas, 78, tierValue, 214, 89, 4);
    		}
            
            final int[] slotInfo = BattleBoard.getSlotInfo(frameTick - progressBounds[0], progressBounds[1] - progressBounds[0]);
            if (slotInfo[0] > 0) {
                int numberFont = 78;
                int bob;
                int iconIndex;
                if (slotInfo[0] == 2) {
                    // The number bobs 2 pixels every 4 ticks. frameTick % 8 is 0..7, dividing by 4
                    // gives 0 or 1, and times -2 gives 0 or -2, so tick 5 gives -2 and tick 2
                    // gives 0.
                    bob = frameTick % 8 / 4 * -2;
                	numberFont = 35;
                    iconIndex = 103;
                }
                else {
                    bob = 0;
                    iconIndex = 105;
                }
                // The width is scaled before adding padding, and it is multiplied before dividing
                // to keep integer precision. A 12-pixel string gives 12 * 8 / 6 + 10 = 26, so the
                // icon row starts at 182.
                final int textWidth = canvas.getFont().stringWidth("" + slotInfo[1]) * 8 / 6 + 8 + 2;
                game.drawNumberSmall(canvas, numberFont, slotInfo[1], 208, bob + 70, 4);
                AppData.drawSpriteRow(canvas, 208 - textWidth, bob + 70, game.fontNormal.sprites[numberFont], game.fontNormal.images[iconIndex], 14);
            }
            
            // Until progressBounds[1] the in-progress line shows. After that, the result label is
            // uncovered by a clip whose height grows from 0 to 12 between progressBounds[2] and
            // progressBounds[3]. resetClip must follow, or the clip spills into the bar below.
            if (frameTick < progressBounds[1]) {
                canvas.setColor(ClubScreen.textColor);
                canvas.drawStringAnchored(localizeArgs("<0>と交渉中", player.name), 120, 153, 2);
            }
            else {
                canvas.setClip(0, 153, 240, Geometry.interpolate(frameTick, progressBounds[2], progressBounds[3], 0, 12, true));
                final String labelFor = BattleBoard.getLabelFor(BattleBoard.cumulativeLevels[3]);
                // Totals below 100 use the normal text colour, and 100 or more use the highlight
                // colour.
                if (BattleBoard.cumulativeLevels[3] < 100) {
                    canvas.setColor(ClubScreen.textColor);
                }
                else {
                    canvas.setColor(ClubScreen.COLOR_HIGHLIGHT);
                }
                canvas.drawStringAnchored(labelFor, 120, 153, 2);
                canvas.resetClip();
            }
            
            // The fill width runs from 0 to 156, the inner width of the 158-pixel box drawn next,
            // starting one pixel inside at x 42.
            final int interpolate = Geometry.interpolate(frameTick, progressBounds[0], progressBounds[1], 0, 156, true);
            canvas.setColor(Color2.rgb(0, 0, 0));
            canvas.fillRect(41, 170, 158, 10);
            canvas.setColor(Color2.rgb(115, 175, 188));
            canvas.drawRect(41, 170, 157, 9);
            canvas.setColor(Color2.rgb(0, 254, 0));
            canvas.fillRect(42, 171, interpolate, 8);
            
            // The clip keeps the flag sprites inside the 20-pixel strip starting at 186, so a flag
            // above its resting place stays hidden until it slides down.
            canvas.setClip(0, 186, 240, 20);
            for (int i = 0; i < BattleBoard.ghostFlags.length; ++i) {
                final int flag = BattleBoard.ghostFlags[i];
                // Each flag starts its drop 5 ticks before its share of the negotiation span. With
                // bounds 20 and 120 and a base of 50, the threshold is 100 * 50 / 100 + 20 - 5 =
                // 65, and the vertical offset moves from -20 to 0 over the next 10 ticks.
                final int threshold = (progressBounds[1] - progressBounds[0]) * BattleBoard.thresholdBases[i] / 100 + progressBounds[0] - 5;
                AppData.drawSpriteRow(canvas, 70 + i * 50, 206 + Geometry.interpolate(frameTick - threshold, 0, 10, -20, 0, true), game.fontNormal.sprites[97], game.fontNormal.images[175], flag);
            }
            canvas.resetClip();
            
            GaugeBar.newStatusBar();
        }
        else if (mode == 56) {
            game.drawDialog(canvas, 228, 176, "イベント");
            game.drawFrame(canvas, 12, 136, 227, 205);
            
            final Facility action = pendingAction;
            Player player = game.teamSlots[action.capacity];
            canvas.drawImage(game.fontMenu.images[9], 30, 64);
            board.setCameraDefault(15, board.draws, player.number, 0, 1);
            board.drawPanel(canvas, 120, 123);
            canvas.drawImageRegion(game.fontMenu.images[9], 111, 120, 81, 56, 20, 7);
            
            // The clip height grows from 0 to 50 over the first 50 ticks, revealing the two
            // announcement lines from y 157 downward.
            canvas.setClip(0, 157, 240, Geometry.interpolate(frameTick, 0, 50, 0, 50, true));
            canvas.setColor(Color2.rgb(0, 114, 255));
            
            if (isStandardLayout()) {
                canvas.drawStringAnchored(localizeArgs("<0><1>さんの獲得を発表!!", player.name + "\t" + player.kana), 120, 166,
                        2);
            }
            else {
                canvas.drawStringAnchored(localizeArgs("<0><1>さんの獲得を発表!!", player.name + "\t" + " " + player.kana), 120,
                        166, 2);
            }
            
            canvas.setColor(ClubScreen.textColor);
            canvas.drawStringAnchored(localizeWithInt("知名度が<0>\uff71\uff6f\uff8c\uff9fしました!", action.duration), 120, 187, 2);
            canvas.resetClip();
            
            GaugeBar.newStatusBar();
        }
        else if (mode == 57) {
            canvas.setColor(Color2.rgb(0, 0, 0));
            canvas.fillRect(90, 24, 60, 192);
            canvas.setColor(Color2.rgb(255, 255, 255));
            
            // board.actionArgs[1] selects the scout slot, and each point is printed as an "x, y"
            // pair, 17 pixels apart.
            final int[][] points = game.scoutSlots[board.actionArgs[1]].points;
            for (int i = 0; i < points.length; ++i) {
                canvas.drawStringAnchored(points[i][0] + ", " + points[i][1], 120, 29 + i * 17, 2);
            }
        }
        else if (mode == 58) {
            game.drawDialog(canvas, 228, 204, "カップ戦");
            game.drawFrame(canvas, 12 + 3, 55, 227 - 2, 206 - 5);
            canvas.setColor(ClubScreen.COLOR_HIGHLIGHT);
            canvas.drawString("大会の名前", 36, 51);
            
            if (isCompact()) {
    			canvas.drawString("\uff97\uff9d\uff78", 135, 51);
    			canvas.drawString("費用", 187, 51);
    		}
    		else {
    			canvas.drawString("\uff97\uff9d\uff78", 133, 51);
    			canvas.drawString("費用", 183, 51);
    		}
            
            // Rows are drawn from scrollOffset and stop after six, 23 pixels apart, so y runs from
            // 69 to 184. cursorIndex is compared against the list index j, not the visible row.
            for (int j = scrollOffset; j < entries2.size(); ++j) {
                final int row = j - scrollOffset;
                if (row >= 6) {
                    break;
                }
                final Stage stage = (Stage)entries2.elementAt(j);
                final int y = 69 + row * 23;
                final int progress = stage.progress;
                AppData.drawSpriteRow(canvas, 17, y + 3, game.fontNormal.sprites[95], game.fontNormal.images[97], progress);
                
                if (j == cursorIndex) {
                    canvas.setColor(ClubScreen.COLOR_HIGHLIGHT2);
                    canvas.fillRect(34, y + 4, 188, 16);
                    game.fontNormal.sprites[60].draw(canvas, 13, y + 4 + 9, game.fontNormal.images);
                }
                GaugeBar.createSprite(canvas, 11, 10, y + 4, 236, 16, 131072 | j);
                canvas.setColor(ClubScreen.textColor);
                saveState(canvas, 10);
                canvas.drawString(stage.title, 36, y + 6);
                restoreState(canvas);
                if (isCompact()) {
    				AppData.drawSpriteRow(canvas, 146, y + 18, game.fontNormal.sprites[65], game.fontNormal.images[75], stage.bonus);
    			}
    			else {
    				AppData.drawSpriteRow(canvas, 142, y + 18, game.fontNormal.sprites[65], game.fontNormal.images[75], stage.bonus);
    			}
                
                // A goal of 0 is drawn in the normal number font even when hasMinScore fails for
                // it.
                if (game.hasMinScore(stage.goal) || stage.goal == 0) {
                    if (isStandardLayout()) {
                        game.drawNumberAligned(canvas, 78, stage.goal, 198, y + 7, 0, 4);
                        AppData.drawSpriteRow(canvas, 199, y + 7, game.fontNormal.sprites[78], game.fontNormal.images[105], 13);
                    }
                    else {
                        game.drawNumber(canvas, 78, stage.goal, 218, y + 7);
                    }
                }
                else if (isStandardLayout()) {
                    game.drawNumberAligned(canvas, 91, stage.goal, 198, y + 7, 0, 4);
                    AppData.drawSpriteRow(canvas, 199, y + 7, game.fontNormal.sprites[91], game.fontNormal.images[109], 13);
                }
                else {
                    game.drawNumber(canvas, 91, stage.goal, 218, y + 7);
                }
            }
            
            canvas.setColor(ClubScreen.COLOR_HIGHLIGHT);
            canvas.drawStringAnchored("参加する大会を選んでください", 120, 216, 2);
            
            AppData.drawBarPanel(canvas, 226 + 1, 65 + 1, 146, entries2.size() - 1, 6);
        }
        else if (mode == 59) {
            game.drawDialog(canvas, 228, 204, "カップ戦");
            game.drawFrame(canvas, 12 + 3, 55, 227 - 2, 206 - 5);
            
            final Stage resourceLoader = this.resourceLoader;
            // In this mode scrollOffset selects the page rather than a scroll position. Zero draws
            // the cup summary with its cost and schedule grid, and any other value draws the
            // entrant list, here and in the block below.
            if (scrollOffset == 0) {
                if (isStandardLayout()) {
                    AppData.drawSpriteRow(canvas, 60, 47, game.fontNormal.sprites[95], game.fontNormal.images[97], resourceLoader.progress);
                    canvas.setColor(ClubScreen.COLOR_HIGHLIGHT);
                    canvas.drawStringAnchored(resourceLoader.title, 120, 51, 2);
                    AppData.drawSpriteRow(canvas, 172, 63, game.fontNormal.sprites[65], game.fontNormal.images[75], resourceLoader.bonus);
                }
                else {
                    // The title is padded by 41 pixels so the progress icon sits left of it and
                    // the bonus row right of it. An 80-pixel title gives 121, placing the icons at
                    // 60 and 170.
                    final int titleWidth = font.stringWidth(resourceLoader.title) + 26 + 5 + 10;
                    AppData.drawSpriteRow(canvas, 120 - titleWidth / 2, 47, game.fontNormal.sprites[95], game.fontNormal.images[97], resourceLoader.progress);
                    canvas.setColor(ClubScreen.COLOR_HIGHLIGHT);
                    canvas.drawStringAnchored(resourceLoader.title, 120, 51, 2);
                    AppData.drawSpriteRow(canvas, 120 + titleWidth / 2 - 10, 63, game.fontNormal.sprites[65], game.fontNormal.images[75], resourceLoader.bonus);
                }
            }
            else {
                canvas.setColor(ClubScreen.COLOR_HIGHLIGHT);
                canvas.drawStringAnchored("参戦チーム一覧", 120, 51, 2);
            }
            
            if (scrollOffset == 0) {
                game.drawFrame(canvas, 15 + 5, 138, 221, 180);
                int prizeX = 60 - 3;
                // The compact layout moves the prize label 10 pixels left, to 47.
                if (isCompact()) {
    				prizeX -= 10;
    			}
    			canvas.setColor(ClubScreen.COLOR_HIGHLIGHT);
                canvas.drawString("優勝賞金", prizeX, 82);
                if (isStandardLayout()) {
                    game.drawNumberAligned(canvas, 35, resourceLoader.sortKey, 172, 83, 0, 4);
                    AppData.drawSpriteRow(canvas, 173, 83, game.fontNormal.sprites[35], game.fontNormal.images[103], 13);
                }
                else {
                    game.drawNumber(canvas, 35, resourceLoader.sortKey, 194, 83);
                }
                final String[] captions = { "難度", "費用", "対戦", "日程" };
                for (int i = 0; i < 4; ++i) {
                    // This is a 2x2 grid filled column by column. i = 0..3 gives cells at
                    // (24,108), (24,127), (121,108) and (121,127), matching the caption order.
                    final int cellX = 25 + i / 2 * 97 - 1;
                    final int cellY = 108 + i % 2 * 19;
                    canvas.setColor(Color2.rgb(222, 234, 225));
                    canvas.drawRect(cellX, cellY, 96, 19);
                    canvas.setColor(Color2.rgb(151, 151, 151));
                    saveState(canvas, 10);
                    if (isCompact()) {
    					canvas.drawString(captions[i], cellX + 8 - 4, cellY + 5 + 1);
    				}
    				else {
    					canvas.drawString(captions[i], cellX + 8, cellY + 5);
    				}
                    restoreState(canvas);
                    if (i == 0) {
                        if (isCompact()) {
        					AppData.drawSpriteRow(canvas, cellX + 75, cellY + 17, game.fontNormal.sprites[65], game.fontNormal.images[75], resourceLoader.bonus);
        				}
        				else {
        					AppData.drawSpriteRow(canvas, cellX + 62, cellY + 17, game.fontNormal.sprites[65], game.fontNormal.images[75], resourceLoader.bonus);
        				}
                    }
                    else if (i == 1) {
                        canvas.setColor(ClubScreen.textColor);
                        final String cost = formatCurrency("万", resourceLoader.goal);
                        canvas.drawStringAnchored(cost, cellX + 93, cellY + 5, 4);
                    }
                    else if (i == 2) {
                        saveState(canvas, 2 | 0x4);
                        canvas.setColor(ClubScreen.textColor);
                        if (isCompact()) {
        					canvas.drawString("全", cellX + 38 - 5, cellY + 4 + 6);
        				}
        				else {
        					canvas.drawString("全", cellX + 38, cellY + 4);
        					canvas.drawString("試合", cellX + 66, cellY + 4);
        				}
                        restoreState(canvas);
                        if (isCompact()) {
        					game.drawNumberSmall(canvas, 35, resourceLoader.requirements.length,
        							cellX + 64 - 5 + 28, cellY + 5, 4);
        				}
        				else {
        					game.drawNumberSmall(canvas, 35, resourceLoader.requirements.length,
        							cellX + 64, cellY + 5, 4);
        				}
                    }
                    else if (i == 3) {
                        saveState(canvas, 2 | 0x8);
                        canvas.setColor(ClubScreen.textColor);
                        if (isCompact()) {
        					canvas.drawString("週後", cellX + 68 - 12 - 6, cellY + 5 + 6 - 4);
        					game.drawNumberSmall(canvas, 35, resourceLoader.speed,
        							cellX + 66 + 6, cellY + 6, 4);
        				}
        				else {
        					canvas.drawString("週後", cellX + 68, cellY + 5);
        					game.drawNumberSmall(canvas, 35, resourceLoader.speed,
        							cellX + 66, cellY + 6, 4);
        				}
                        restoreState(canvas);
                    }
                }
                panel.paint(canvas, 23 + 1, 154 + 1, 0);
                this.drawIcon(canvas, 172, 0, 0, frameTick, 32, 209);
                this.drawIcon(canvas, 171, 0, 1, frameTick, 209, 209);
                // Only progress 4 counts as conquered, and every other value shows the
                // not-yet-conquered line in the alert colour.
                if (resourceLoader.progress == 4) {
                    canvas.setColor(ClubScreen.COLOR_HIGHLIGHT);
                    canvas.drawStringAnchored("制覇済み", 120, 195, 2);
                }
                else {
                    canvas.setColor(ClubScreen.COLOR_ALERT);
                    canvas.drawStringAnchored("未制覇", 120, 195, 2);
                }
            }
            else {
                // The entrant page always draws 16 frames in two columns, x 19 or 120 and y 74 to
                // 186. Only the first requirements.length cells get a name and level.
                for (int i = 0; i < 16; ++i) {
                    final int cellX = 19 + i % 2 * 101;
                    final int cellY = 74 + i / 2 * 16;
                    canvas.setColor(Color2.rgb(199, 223, 148));
                    canvas.drawRect(cellX, cellY, 74, 16);
                    canvas.drawRect(cellX + 75, cellY, 26, 16);
                    if (i < resourceLoader.requirements.length) {
                        final DropTable table = game.mediaSlots[resourceLoader.requirements[i]];
                        canvas.setColor(ClubScreen.textColor);
                        saveState(canvas, 2 | 0x8 | 0x1);
                        if (isStandardLayout()) {
                            canvas.drawString(localize(table.description), cellX + 8, cellY + 3);
                        }
                        else {
                            canvas.drawString(localize(table.description), cellX + 8 - 1, cellY + 3);
                        }
                        restoreState(canvas);
                        // The level index is shown one-based.
                        game.drawNumberSmall(canvas, 35, BattleBoard.findLevelIndex(table.gauge) + 1, cellX + 89, cellY + 4, 2);
                    }
                }
                canvas.drawImage(game.fontNormal.images[57], 100, 65);
                canvas.drawImage(game.fontNormal.images[57], 201, 65);
            }
            
            // This dialog tracks its button choice in tabIndex, while the other confirmation
            // dialogs use cursorIndex.
            if (tabIndex == 0) {
                drawCaption(canvas, "参戦する", 80, 214, true, true);
                drawCaption(canvas, "考え直す", 160, 214, false, false);
            }
            else if (tabIndex == 1) {
                drawCaption(canvas, "参戦する", 80, 214, false, false);
                drawCaption(canvas, "考え直す", 160, 214, true, true);
            }
            for (int i = 0; i < 2; ++i) {
                GaugeBar.createSprite(canvas, 3, ClubScreen.buttonRects[i][0] + (46 + i * 90), ClubScreen.buttonRects[i][1] + 214,
                        ClubScreen.buttonRects[i][2] + 58, ClubScreen.buttonRects[i][3] + 16, 1310720 | i);
            }
            
            AppData.drawBarPanel(canvas, 228, 66, 147, 1, 1);
        }
        else if (mode == 60 || mode == 61) {
            if (mode == 60) {
                game.drawDialog(canvas, 228, 204, "施設の強化");
            }
            else {
                game.drawDialog(canvas, 228, 204, "施設の建設");
            }
            // headerY is one pixel lower in the compact layout and is bumped again after the
            // header text, so the level icon sits at 51 or 52.
            int headerY = 50;
            if (isCompact()) {
				headerY = 50 + 1;
			}
            saveState(canvas, 10);
            canvas.setColor(ClubScreen.COLOR_HIGHLIGHT);
            canvas.setColor(ClubScreen.COLOR_HIGHLIGHT);
            canvas.drawString("建設できる建物", 21, headerY);
            if (mode == 60) {
                canvas.drawStringAnchored("強化費用", 220, headerY, 4);
            }
            else {
                canvas.drawStringAnchored("建設費用", 220, headerY, 4);
            }
            restoreState(canvas);
            final Gauge levelIcon = game.fontNormal.images[126];
            headerY++;
            canvas.drawImage(levelIcon, 131, headerY);
            game.drawFrame(canvas, 15, 53, 224, 162);
            canvas.setColor(ClubScreen.textColor);
            // This list has the same six-row window as the cup list, at 17-pixel spacing, with
            // rowY running from 68 to 153.
            for (int i = scrollOffset; i < entries2.size(); ++i) {
                final int row = i - scrollOffset;
                if (row >= 6) {
                    break;
                }
                final int rowY = row * 17 + 68;
                final Player2 player2 = (Player2)entries2.elementAt(i);
                this.drawFacilityIcon(canvas, player2.number, rowY);
                if (i == cursorIndex) {
                    canvas.setColor(ClubScreen.COLOR_HIGHLIGHT2);
                    canvas.fillRect(41, rowY, 179, 16);
                }
                
                GaugeBar.createSpriteWith(canvas, 11, 25, rowY, 196, 16, 131072 | i, SpriteSource.create(16).configure(30, 0, 0, 0));
                if (player2.isFlagged()) {
                    this.drawSmallIcon(canvas, 17, rowY + 2, this.frameTick);
                }
                canvas.setColor(ClubScreen.textColor);
                canvas.drawString(player2.name, 42, rowY + 2);
                if (mode == 60) {
                    // State 2 shows progress instead of rank and cost. stateTicks from 0 to 200
                    // map to 0 to 100 percent, so 150 ticks show 75.
                    if (player2.state == 2) {
                        canvas.setColor(ClubScreen.textColor);
                        saveState(canvas, 10);
                        if (isCompact()) {
        					canvas.drawString("強化中", 139, rowY + 2 + 1);
        				}
        				else {
        					canvas.drawString("強化中", 139, rowY + 2);
        				}
                        restoreState(canvas);
                        final int percent = Geometry.interpolate(player2.stateTicks, 0, 200, 0, 100, true);
                        if (isCompact()) {
        					game.drawNumberSmall(canvas, 35, percent, 207, rowY + 3, 4);
                            AppData.drawSpriteRow(canvas, 208, rowY + 3, game.fontNormal.sprites[90], game.fontNormal.images[131], 1);
        				}
        				else {
        					game.drawNumberSmall(canvas, 35, percent, 199, rowY + 3, 4);
                            AppData.drawSpriteRow(canvas, 200, rowY + 3, game.fontNormal.sprites[90], game.fontNormal.images[131], 1);
        				}
                    }
                    else {
                        game.drawNumberSmall(canvas, 79, player2.rank, 139, rowY + 4 - 2, 2);
                        // A maxed facility shows its rank only, with no upgrade cost.
                        if (!player2.isMaxed()) {
                            if (game.hasMinScore(player2.stat4)) {
                                if (isStandardLayout()) {
                                    game.drawNumberAligned(canvas, 78, player2.stat4, 206, rowY + 3, 0, 4);
                                    AppData.drawSpriteRow(canvas, 207, rowY + 3,
                                            game.fontNormal.sprites[78], game.fontNormal.images[105], 0x11);
                                }
                                else {
                                    game.drawNumber(canvas, 78, player2.stat4, 216, rowY + 3);
                                }
                            }
                            else if (isStandardLayout()) {
                                game.drawNumberAligned(canvas, 91, player2.stat4, 206, rowY + 3, 0, 4);
                                AppData.drawSpriteRow(canvas, 207, rowY + 3,
                                        game.fontNormal.sprites[91], game.fontNormal.images[109], 0x11);
                            }
                            else {
                                game.drawNumber(canvas, 91, player2.stat4, 216, rowY + 3);
                            }
                        }
                    }
                }
                else {
                    game.drawNumberSmall(canvas, 79, player2.rank, 139, rowY + 4 - 2, 2);
                    if (game.hasMinScore(player2.age)) {
                        if (isStandardLayout()) {
                            game.drawNumberAligned(canvas, 78, player2.age, 206, rowY + 3, 0, 4);
                            AppData.drawSpriteRow(canvas, 207, rowY + 3,
                                    game.fontNormal.sprites[78], game.fontNormal.images[105], 0x11);
                        }
                        else {
                            game.drawNumber(canvas, 78, player2.age, 216, rowY + 3);
                        }
                    }
                    else if (isStandardLayout()) {
                        game.drawNumberAligned(canvas, 91, player2.age, 206, rowY + 3, 0, 4);
                        AppData.drawSpriteRow(canvas, 207, rowY + 3,
                                game.fontNormal.sprites[91], game.fontNormal.images[109], 0x11);
                    }
                    else {
                        game.drawNumber(canvas, 91, player2.age, 216, rowY + 3);
                    }
                }
                if (i == cursorIndex) {
                    game.fontNormal.sprites[60].draw(canvas, 18, rowY + 9, game.fontNormal.images);
                }
            }
            AppData.drawBarPanel(canvas, 226, 64, 110, entries2.size() - 1, 6);
            game.drawFrame(canvas, 15, 168, 224, 214);
            // This reads the entry at cursorIndex after the loop, so cursorIndex must be a valid
            // index into entries2. An empty list throws here.
            final Player2 player2 = (Player2)entries2.elementAt(cursorIndex);
            if (!player2.isSpecial()) {
                canvas.setColor(ClubScreen.COLOR_HIGHLIGHT);
                saveState(canvas, 10);
                if (isCompact()) {
					canvas.drawString("選手への影響", 16 + 8, 155 + 36);
					canvas.drawString("一回の使用料", 16 + 8, 155 + 52);
				}
				else {
					canvas.drawString("選手への影響", 16 + 8, 155 - 1 + 36);
					canvas.drawString("一回の使用料", 16 + 8, 155 - 1 + 52);
				}
                restoreState(canvas);
                canvas.setColor(ClubScreen.textColor);
                // The tier from bonuses[1] indexes Player2.levelNames, so it must stay within that
                // array.
                final int level = Player2.toTier(player2.bonuses[1]);
                if (isCompact()) {
					canvas.drawStringAnchored(Player2.levelNames[level], 136, 155 - 1 + 36, 4);
					canvas.drawStringAnchored(formatCurrency("万", player2.stat1), 136, 155 - 1 + 52, 4);
				}
				else {
					canvas.drawStringAnchored(Player2.levelNames[level], 120, 190, 2);
					canvas.drawStringAnchored(formatCurrency("万", player2.stat1), 120 + 8 + 4, 155 - 1 + 52, 4);
				}

                canvas.setColor(Color2.rgb(255, 229, 149));
                canvas.drawRect(141, 182, 79, 39);
                canvas.setColor(Color2.rgb(253, 252, 202));
                canvas.fillRect(142, 183, 78, 38);
                canvas.drawImage(game.fontNormal.images[170], 153, 174);
                for (int i = 0; i < 4; ++i) {
                    // The four stats sit in two columns at x 146 and 183, on rows y 186 and 204.
                    final int cellX = 146 + i / 2 * 37;
                    final int cellY = 183 + 3 + i % 2 * 18;
                    AppData.drawSpriteRow(canvas, cellX, cellY, game.fontNormal.sprites[83], game.fontNormal.images[94], i);
                    game.drawNumberSmall(canvas, 78, player2.levels[i], cellX + 20 + 6, cellY + 3, 2);
                }
            }
            else {
                panel.paint(canvas, 23 + 2, 182 + 3, 0);
            }
            // fadeFrames counts down once per paint of modes 60 and 61, and the static hit areas
            // take over in the same paint where it reaches zero. Starting from 3, the animated
            // arrows show on two paints and the static sprites from the third.
            if (fadeFrames > 0) {
                --fadeFrames;
            }
            if (fadeFrames == 0) {
                GaugeBar.createSpriteWith(canvas, 2, 120 - 30, 20, 70, 30, 1376456, SpriteSource.create(2));
                GaugeBar.createSpriteWith(canvas, 2, 120 - 30, 184, 70, 30, 1376456, SpriteSource.create(2));
            }
            else {
                final SpriteSource upArrow = SpriteSource.create(2);
                final SpriteSource downArrow = SpriteSource.create(2);
                GaugeBar.placeItem(canvas, 24, 120, 57, game.fontNormal.sprites[24], 0, 17, upArrow.configure(40, 40, 45, 0));
                GaugeBar.placeItem(canvas, 24, 120, 160 - 3 + 4, game.fontNormal.sprites[24], 1, 19, downArrow.configure(40, 40, -15, 60));
            }
        }
        else if (mode == 62 || mode == 63) {
            game.drawDialog(canvas, 228, 176, "確認");
            game.drawFrame(canvas, 12, 69, 230, 188);
            final Player2 player2 = game.trophySlots[selectedIndex];
            canvas.drawImage(game.fontNormal.images[126], 17, 66);
            game.drawNumberSmall(canvas, 79, player2.rank, 32 + 9, 61 + 3, 2);
            canvas.setColor(ClubScreen.textColor);
            canvas.drawString(player2.name, 52, 65);
            if (!player2.isSpecial()) {
                canvas.setColor(ClubScreen.COLOR_HIGHLIGHT);
                saveState(canvas, 10);
                if (isCompact()) {
					canvas.drawString("維持費", 120 + 29, 66);
				}
				else {
					canvas.drawString("維持費", 120 + 29, 65);
				}
                restoreState(canvas);
                canvas.setColor(ClubScreen.textColor);
                canvas.drawStringAnchored(formatCurrency("万", player2.stat2), 225, 65, 4);
            }
            canvas.setColor(Color2.rgb(181, 219, 166));
            canvas.drawRect(59, 83, 121, 75);
            canvas.setColor(Color2.rgb(219, 249, 207));
            canvas.fillRect(60, 84, 120, 74);
            // The clip matches the green box just drawn, so gear and picture art stays inside it
            // until resetClip below.
            canvas.setClip(59, 83, 122, 76);
            if (!player2.isSpecial()) {
                for (int i = 0; i < 4; ++i) {
                    // The four gears form a diamond. i = 0..3 gives (90,99), (60,114), (120,114)
                    // and (90,129).
                    final int gearX = 90 + i / 2 * 30 - i % 2 * 30;
                    final int rowBase = 99 + i / 2 * 15;
                    final int gearY = rowBase + i % 2 * 15;
                    Gear gearModel;
                    // The branch is chosen per gear slot, and each of the four slots reads its
                    // model through player2.weights.
                    if (player2 != null) {
                        gearModel = game.playerSlots[player2.weights[i]];
                    }
                    else {
                        gearModel = game.playerSlots[StageMap.goalSprite.baseIndex + i];
                    }
                    AppData.drawSpriteRow(canvas, gearX, gearY, game.fontNumber.sprites[gearModel.amount], game.fontNumber.images[gearModel.level], 0);
                }
            }
            else if (player2.kind == Player2.goalkeeperIndex) {
                // The sprite is picked before 185 is added, so strength 1 gives sprite 101 with
                // image 185, and any other strength gives sprite 103 with image 187.
                int variant;
                if (game.mediaSlots[0].strength == 1) {
                    variant = 0;
                }
                else {
                    variant = 2;
                }
                final Event sprite = game.fontNormal.sprites[variant + 101];
                final Gauge[] images = game.fontNormal.images;
                variant += 185;
                AppData.drawSpriteRow(canvas, 120, 50 + 90, sprite, images[variant], 0);
            }
            else if (player2.kind == Player2.passIndex || player2.kind == Player2.shootIndex) {
                canvas.drawImageRegion(game.fontNormal.images[162], 56 + 3, 86 + 3, 0, 16, 116 + 6, 60 + 4);
                canvas.setColor(Color2.rgb(144, 165, 163));
                canvas.drawRect(56 + 3, 86 + 3, 116 + 5, 60 + 3);
            }
            canvas.resetClip();
            if (mode == 62) {
                // This counts how many columns on the board already have this facility's kind,
                // which picks the message below.
                int builtCount = 0;
                for (int i = 0; i < board.columns2.length; ++i) {
                    if (board.columns2[i].kind == player2.kind) {
                        ++builtCount;
                    }
                }
                if (builtCount == 0) {
                    canvas.setColor(ClubScreen.COLOR_HIGHLIGHT);
                    canvas.drawStringAnchored("敷地内にまだありません", 120, 170 - 6, 2);
                }
                else {
                    canvas.setColor(ClubScreen.COLOR_ALERT);
                    canvas.drawStringAnchored(localizeWithInt("敷地内に<0>軒建設済み", builtCount), 120, 170 - 6, 2);
                }
                canvas.setColor(ClubScreen.textColor);
                // The build confirmation shows the cost from age and the invest confirmation uses
                // stat4, the same fields the build and upgrade lists show in modes 61 and 60.
                final String cost = formatCurrency("万円", player2.age);
                canvas.drawRichText(
                        localizeArgs("<co=4B8FFF>費用</co>  <0>",
                                game.hasMinScore(player2.age) ? cost : (
                                        "<co=FF6419>" + cost + "</co>")),
                        120, 188 - 6, 2);
            }
            else if (!player2.isMaxed()) {
                canvas.drawImage(game.fontNormal.images[126], 71, 171 - 6);
                game.drawNumberSmall(canvas, 79, player2.rank, 89 + 6, 169 - 6, 2);
                AppData.drawSpriteRow(canvas, 116 - 6, 175 - 6, game.fontNormal.sprites[24], game.fontNormal.images[27], 1);
                AppData.drawSpriteRow(canvas, 125 - 6, 175 - 6, game.fontNormal.sprites[24], game.fontNormal.images[27], 1);
                AppData.drawSpriteRow(canvas, 134 - 6, 175 - 6, game.fontNormal.sprites[24], game.fontNormal.images[27], 1);
                canvas.drawImage(game.fontNormal.images[126], 144 - 6, 171 - 6);
                // The level after upgrading is shown as rank + 1 beside the current rank.
                game.drawNumberSmall(canvas, 79, player2.rank + 1, 168 - 6, 169 - 6, 2);
                canvas.setColor(ClubScreen.textColor);
                final String cost = formatCurrency("万円", player2.stat4);
                canvas.drawRichText(
                        localizeArgs("<co=4B8FFF>費用</co>  <0>",
                                game.hasMinScore(player2.stat4) ? cost : (
                                        "<co=FF6419>" + cost + "</co>")),
                        120, 188 - 6, 2);
            }
            else {
                canvas.drawImage(game.fontNormal.images[126], 105, 171 - 6);
                game.drawNumberSmall(canvas, 79, player2.rank, 135 - 6, 169 - 6, 2);
                canvas.setColor(ClubScreen.COLOR_HIGHLIGHT);
                canvas.drawStringAnchored("最大LVです", 120, 188 - 6, 2);
            }
            // Only a level that is not maxed gets the two-choice buttons. A maxed one gets a
            // single acknowledgement and no per-button sprites.
            if (!player2.isMaxed()) {
                String confirmLabel;
                if (mode == 62) {
                    confirmLabel = "建設する";
                }
                else {
                    confirmLabel = "投資する";
                }
                if (cursorIndex == 0) {
                    drawCaption(canvas, confirmLabel, 80, 207 - 6, true, true);
                    drawCaption(canvas, "やめておく", 160, 207 - 6, false, false);
                }
                else if (cursorIndex == 1) {
                    drawCaption(canvas, confirmLabel, 80, 207 - 6, false, false);
                    drawCaption(canvas, "やめておく", 160, 207 - 6, true, true);
                }
                for (int i = 0; i < 2; ++i) {
                    // Buttons are placed as in the other dialogs but 6 pixels higher, at 201 plus
                    // the buttonRects offset.
                    final int buttonX = 46 + i * 90 + ClubScreen.buttonRects[i][0];
                    final int buttonY = 207 - 6 + ClubScreen.buttonRects[i][1];
                    GaugeBar.createSprite(canvas, 3, buttonX, buttonY, ClubScreen.buttonRects[i][2] + 58,
                            ClubScreen.buttonRects[i][3] + 16, 131072 | i);
                }
            }
            else {
                canvas.setColor(ClubScreen.COLOR_HIGHLIGHT2);
                canvas.fillRect(100, 207 - 6, 40, 16);
                canvas.setColor(ClubScreen.textColor);
                canvas.drawStringAnchored("了解", 120, 207 - 6 + 2, 2);
                game.fontNormal.sprites[60].draw(canvas, 50 + 46, 210, game.fontNormal.images);
                GaugeBar.newStatusBar();
            }
        }
        else {
            // Modes outside 54 to 63 are painted by drawScreen3.
            this.drawScreen3(canvas);
        }
    }
    
    // Whether the alternate layout offsets are in use.
    public static boolean isCompact() {
        // The compact layout choice comes entirely from ArrayUtil, so every layout branch in this
        // class follows that single flag.
        return ArrayUtil.isCompactLayout();
    }
}
