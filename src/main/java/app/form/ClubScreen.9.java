package app.form;

import app.data.AppData;
import app.effects.GaugeBar;
import app.game.BattleBoard;
import app.game.Geometry;
import app.game.StageMap;
import java.util.Vector;

import app.form.Graphics;
import ralrarex.android.ui.TextMetrics;
import app.battle.model.DropTable;
import app.battle.model.Facility2;
import app.battle.model.Gear;
import app.battle.model.Mission;
import app.battle.model.Player;
import app.battle.model.Player2;
import app.battle.model.Skill;
import app.battle.model.Stage;
import app.battle.model.Training;

/**
 * A form that draws one of several club-management panels, picked by mode.
 */
public final class ClubScreen extends BaseForm {

	private static String message;
	public static final int COLOR_GRAY;
	public static final int textColor;
	public static final int BORDER_COLOR;
	public static final int COLOR_HIGHLIGHT;
	public static final int COLOR_HIGHLIGHT2;
	private static int COLOR_ALERT;
	private static int[] cursorOffsets;
	private static int[] iconEdges;
	private static int defaultPadding;
	private static final int[] gapSizes;
	private static final int[] rowGaps;
	private static final int[] columnGaps;
	private static final int[] pageCounts;
	private static final String[] labels2;
	public static final int[][] buttonRects;
	private static int[] countBuffer;

	public Player owner;
	public int selectedIndex;
	private BattleBoard board;
	private int scrollOffset;
	private int frameTick;
	private String headerText;
	private Vector entries2;
	private int matchCount;
	private int companyId;
	private int tabIndex;
	private ClubScreen parentScreen;
	private ClubScreen childScreen;
	private int[] codes;
	private String[] eventTitles;
	private int animFrame;
	private int anchor;
	private final int[] focusCoords;
	public int choice;
	private final int borderColor;
	public int mode;
	private int cursorIndex;
	public int countdown;

	/**
	 * Draws the panel for the current mode; modes other than 64..79 draw nothing. frameTick drives
	 * all the motion here, and this method only reads it.
	 */
	private void drawScreen3(Graphics g) {
		TextMetrics f = g.getTextMetrics();
		if (this.mode == 64) {
			Assets.drawWindow(g, 228, 176, "施設のLVUP");
			Assets.drawFrame(g, 12, 136, 227, 205);
			Player2 owner2 = Assets.facilities[this.selectedIndex];
			g.setColor(Graphics.toColor(181, 219, 166));
			g.drawRect(60.0f, 66.0f, 121.0f, 75.0f);
			g.setColor(Graphics.toColor(219, 249, 207));
			g.fillRect(61.0f, 67.0f, 120.0f, 74.0f);
			// The clip keeps gear sprites inside the bordered box; resetClip must follow the loop
			// or later drawing is cut off.
			g.setClip(60.0f, 66.0f, 122.0f, 76.0f);
			for (int i = 0; i < 4; i++) {
				// The four gears sit on a diamond: i=0 at (91,82), 1 at (61,97), 2 at (121,97) and
				// 3 at (91,112).
				int n3 = (i / 2 * 30) + 91;
				int n4 = i % 2 * 30;
				Gear ag;
				// With no facility, the four gears come from goalSprite.firstGear onward.
				if (owner2 != null) {
					ag = Assets.gears[owner2.weights[i]];
				} else {
					ag = Assets.gears[StageMap.goalSprite.firstGear + i];
				}
				int n5 = n3 - n4;
				int n6 = i / 2 * 15 + 82;
				int n7 = i % 2 * 15;
				AppData.drawSpriteRow(g, n5, n6 + n7, Assets.gearPack.sprites[ag.amount], Assets.gearPack.images[ag.level], 0);
			}
			g.resetClip();
			if (this.tabIndex == 0) {
				// The clip height grows from 0 to 12 px while frameTick moves from
				// cursorOffsets[0] to cursorOffsets[1], so the message line is revealed from the
				// top down.
				g.setClip(0.0f, 156.0f, 240.0f, Geometry.interpolate(frameTick, cursorOffsets[0], cursorOffsets[1], 0, 12, true));
				g.setColor(textColor);
				// Template arguments are passed as one tab-joined string, filling <0> then <1>.
				g.drawString(localizeArgs("<0>のレベルが<1>になった!", new StringBuilder(String.valueOf(owner2.name)).append("\t").append(owner2.rank + 1).toString()), 120.0f, 156.0f, 2);
				g.resetClip();
				int n8;
				int n9;
				// The compact layout moves the labels 10 px left and the change values 10 px
				// right.
				if (isCompact()) {
					n8 = -10;
					n9 = 10;
				} else {
					n8 = 0;
					n9 = 0;
				}
				g.setColor(COLOR_HIGHLIGHT);
				g.drawString("商品価格", n8 + 53, 178.0f);
				g.drawString("維持費/月", n8 + 53, 194.0f);
				int[] stats = this.getStats(0);
				int[] list2 = this.getStats(1);
				int n10 = stats[1];
				int n11 = list2[1];
				g.setColor(textColor);
				g.drawString(formatCurrency("万", (long) n10), 158.0f, 178.0f, 4);
				g.drawString(formatCurrency("万", (long) n11), 158.0f, 194.0f, 4);
				for (int j = 0; j < 2; j++) {
					int n12 = 178 + j * 16;
					// Each row starts 6 frames after the one above it, counted from
					// cursorOffsets[2].
					int n13 = frameTick - cursorOffsets[2] - j * 6;
					if (n13 >= 0) {
						// The row's age is clamped to 12 frames, so the value rests at its final
						// offset once the motion ends. The y offset is read from countBuffer[1]
						// right after this call, so computeCurve must stay before drawValue.
						computeCurve(AppData.min(n13, 12), 0, -6, 12);
						int n14 = j == 0 ? stats[6] : list2[6];
						int n15 = n9 + 188;
						drawValue(g, n15, n12 + countBuffer[1], n14);
					}
				}
				// This sprite appears only from frame cursorOffsets[5] and then blinks. It shows
				// while frameTick % 40 is 21..39, which is 19 of every 40 frames.
				if (frameTick >= cursorOffsets[5] && frameTick % 40 > 20) {
					AppData.drawSpriteRow(g, 215, 207, Assets.uiPack.sprites[63], Assets.uiPack.images[72], 0);
				}
			} else {
				g.setColor(textColor);
				g.drawString("入手可能ﾎﾟｲﾝﾄ", 120.0f, 156.0f, 2);
				for (int k = 0; k < 4; k++) {
					// This is a 2x2 grid with x at 45 or 136 and y at 175 or 193. Stats for k come
					// from getStats(k + 2), after the two sets used for the price rows.
					int n16 = k / 2 * 91 + 45;
					int n17 = 175 + k % 2 * 18;
					int[] stats2 = getStats(k + 2);
					int n18 = stats2[1];
					AppData.drawSpriteRow(g, n16, n17, Assets.uiPack.sprites[83], Assets.uiPack.images[94], k);
					Assets.drawNumber(g, 78, (long) n18, n16 + 26, n17 + 3, 2);
					int n19 = n16 + 58;
					int n20 = n17 + 3;
					int n21 = frameTick - iconEdges[0] - k * 6;
					if (n21 >= 0) {
						computeCurve(AppData.min(n21, 12), 0, -6, 12);
						int n22 = stats2[6];
						drawValue(g, n19, n20 + countBuffer[1], n22);
					}
				}
				if (frameTick >= iconEdges[3] && frameTick % 40 > 20) {
					AppData.drawSpriteRow(g, 215, 207, Assets.uiPack.sprites[63], Assets.uiPack.images[72], 0);
				}
			}
			GaugeBar.newStatusBar();
		} else {
			if (this.mode == 65) {
				drawPanel(g, 228, 176, "施設情報", 5, 20, 20, 12);
				Player2 owner3 = selectedIndex != -1 ? Assets.facilities[this.selectedIndex] : null;
				g.drawImage(Assets.uiPack.images[126], 66.0f, 66.0f);
				Assets.drawNumber(g, 79, (long) owner3.rank, 86, 64, 1);
				g.setColor(textColor);
				g.drawString(owner3.name, 121.0f, 64.0f);
				g.setColor(COLOR_HIGHLIGHT);
				// Each saveState(g, 10) is closed by a restoreState before the next block; keep
				// the pairs balanced. Compact layouts move the text down by 1 px.
				saveState(g, 10);
				if (isCompact()) {
					g.drawString("商品価格", 21.0f, 165.0f);
				} else {
					g.drawString("商品価格", 21.0f, 164.0f);
				}
				restoreState(g);
				g.setColor(textColor);
				if (isCompact()) {
					g.drawString(formatCurrency("万", (long) owner3.stat1), 130.0f, 164.0f, 4);
				} else {
					g.drawString(formatCurrency("万", (long) owner3.stat1), 127.0f, 164.0f, 4);
				}
				g.setColor(COLOR_HIGHLIGHT);
				saveState(g, 10);
				if (isCompact()) {
					g.drawString("維持費/月", 21.0f, 181.0f);
				} else {
					g.drawString("維持費/月", 21.0f, 180.0f);
				}
				restoreState(g);
				g.setColor(textColor);
				if (isCompact()) {
					g.drawString(formatCurrency("万", (long) owner3.stat2), 130.0f, 180.0f, 4);
				} else {
					g.drawString(formatCurrency("万", (long) owner3.stat2), 127.0f, 180.0f, 4);
				}
				g.setColor(Graphics.toColor(181, 219, 166));
				g.drawRect(14.0f, 83.0f, 121.0f, 75.0f);
				g.setColor(Graphics.toColor(219, 249, 207));
				g.fillRect(15.0f, 84.0f, 120.0f, 74.0f);
				g.setClip(14.0f, 83.0f, 122.0f, 76.0f);
				for (int l = 0; l < 4; l++) {
					int n23 = (l / 2 * 30) + 45;
					int n24 = l % 2 * 30;
					Gear ag2;
					if (owner3 != null) {
						ag2 = Assets.gears[owner3.weights[l]];
					} else {
						ag2 = Assets.gears[StageMap.goalSprite.firstGear + l];
					}
					int n25 = n23 - n24;
					int n26 = l / 2 * 15 + 99;
					int n27 = l % 2 * 15;
					AppData.drawSpriteRow(g, n25, n26 + n27, Assets.gearPack.sprites[ag2.amount], Assets.gearPack.images[ag2.level], 0);
				}
				g.resetClip();
				g.setColor(Graphics.toColor(255, 229, 149));
				g.drawRect(138.0f, 83.0f, 86.0f, 47.0f);
				g.setColor(Graphics.toColor(253, 252, 202));
				g.fillRect(139.0f, 84.0f, 85.0f, 46.0f);
				g.setColor(textColor);
				saveState(g, 10);
				if (isCompact()) {
					g.drawString("選手への影響", 182.0f, 89.0f, 2);
				} else {
					g.drawString("選手への影響", 182.0f, 88.0f, 2);
				}
				restoreState(g);
				g.setColor(COLOR_HIGHLIGHT);
				int tier = Player2.toTier(owner3.stat3);
				g.drawString(Player2.levelNames[tier], 183.0f, 103.0f, 2);
				// A stat3 of 0..10 maps to a fill of 0..80 px inside the 82 px frame drawn from
				// the top of image 132, so 5 fills 40 px. The fill is taken from y 10 of the same
				// image and is inset by 1 px.
				int barWidth = Geometry.interpolate(owner3.stat3, 0, 10, 0, 80, true);
				g.drawRegion(Assets.uiPack.images[132], 141.0f, 118.0f, 0, 0, 82, 10);
				g.drawRegion(Assets.uiPack.images[132], 142.0f, 119.0f, 1, 10, barWidth, 8);
				g.setColor(Graphics.toColor(255, 229, 149));
				g.drawRect(138.0f, 132.0f, 86.0f, 61.0f);
				g.setColor(Graphics.toColor(253, 252, 202));
				g.fillRect(139.0f, 133.0f, 85.0f, 60.0f);
				g.setColor(textColor);
				g.drawString("入手可能ﾎﾟｲﾝﾄ", 142.0f, 138.0f);
				for (int n28 = 0; n28 < 4; ++n28) {
					// This is a 2x2 grid of point icons with x at 145 or 182 and y at 156 or 174.
					int n29 = (n28 / 2 * 37) + 145;
					int n30 = n28 % 2 * 18;
					AppData.drawSpriteRow(g, n29, 156 + n30, Assets.uiPack.sprites[83], Assets.uiPack.images[94], n28);
					Assets.drawNumber(g, 78, (long) owner3.levels[n28], n29 + 26, 156 + n30 + 3, 2);
				}
				int n32 = isCompact() ? 203 : 208;
				g.setColor(textColor);
				g.drawMultiline(owner3.nickname, 120.0f, n32, 2);
			} else if (this.mode == 66) {
				drawPanel(g, 228, 176, "施設情報", 5, 20, 20, 12);
				Player2 owner4 = selectedIndex != -1 ? Assets.facilities[this.selectedIndex] : null;
				g.drawImage(Assets.uiPack.images[126], 17.0f, 66.0f);
				Assets.drawNumber(g, 79, (long) owner4.rank, 36, 64, 1);
				g.setColor(textColor);
				g.drawString(owner4.name, 52.0f, 65.0f);
				g.setColor(COLOR_HIGHLIGHT);
				saveState(g, 10);
				if (isCompact()) {
					g.drawString("維持費", 149.0f, 66.0f);
					g.setColor(textColor);
					g.drawString(formatCurrency("万", (long) owner4.stat2), 225.0f, 66.0f, 4);
				} else {
					g.drawString("維持費", 149.0f, 65.0f);
					g.setColor(textColor);
					g.drawString(formatCurrency("万", (long) owner4.stat2), 225.0f, 65.0f, 4);
				}
				restoreState(g);
				g.setColor(Graphics.toColor(181, 219, 166));
				g.drawRect(59.0f, 83.0f, 121.0f, 75.0f);
				g.setColor(Graphics.toColor(219, 249, 207));
				g.fillRect(60.0f, 84.0f, 120.0f, 74.0f);
				g.setClip(59.0f, 83.0f, 122.0f, 76.0f);
				for (int n33 = 0; n33 < 4; n33++) {
					int n34 = n33 / 2 * 30 + 90;
					int n35 = n33 % 2 * 30;
					Gear ag3;
					if (owner4 != null) {
						ag3 = Assets.gears[owner4.weights[n33]];
					} else {
						ag3 = Assets.gears[n33 + StageMap.goalSprite.firstGear];
					}
					int n36 = n34 - n35;
					int n37 = 99 + n33 / 2 * 15;
					int n38 = n33 % 2 * 15;
					AppData.drawSpriteRow(g, n36, n37 + n38, Assets.gearPack.sprites[ag3.amount], Assets.gearPack.images[ag3.level], 0);
				}
				g.resetClip();
				g.setColor(textColor);
				g.drawString(localizeArgs("<0>を撤去しますか", owner4.name), 120.0f, 172.0f, 2);
				// Only cursorIndex 0 and 1 draw the two buttons; any other value leaves them
				// undrawn.
				if (cursorIndex == 0) {
					this.drawCaption(g, "撤去する", 80, 200, true, true);
					this.drawCaption(g, "やめておく", 160, 200, false, false);
				} else if (cursorIndex == 1) {
					this.drawCaption(g, "撤去する", 80, 200, false, false);
					this.drawCaption(g, "やめておく", 160, 200, true, true);
				}
				// Touch ids are 131072 plus the choice index, in cursor order.
				GaugeBar.createSprite(g, 2, 46, 200, 68, 16, 131072);
				GaugeBar.createSprite(g, 2, 136, 200, 68, 16, 131073);
			} else if (this.mode == 67) {
				DropTable dropTable = Assets.dropTables[0];
				Assets.drawWindow(g, 231, 185, dropTable.name);
				Assets.drawFrame(g, 12, 64, 230, 192);
				int[] findSlotRow = this.board.findSlotRow(0);
				g.drawImage(Assets.uiPack.images[57], 31.0f, 60.0f);
				int currentLevel = BattleBoard.getCurrentLevel();
				if (isWideScreen()) {
					Assets.drawNumber(g, 35, (long) (currentLevel + 1), 47, 60, 1);
				} else {
					Assets.drawNumber(g, 35, (long) (currentLevel + 1), 50, 60, 1);
				}
				g.setColor(textColor);
				g.drawString(BattleBoard.rankNames[currentLevel], 120.0f, 60.0f, 2);
				// date[1] is zero-based, so 0 shows as year 1.
				g.drawString(localizeWithInt("<0>年目", Assets.calendar.date[1] + 1), 210.0f, 60.0f, 4);
				Training training = Assets.trainings[this.board.depth];
				g.setColor(Graphics.toColor(255, 251, 207));
				g.fillRect(16.0f, 79.0f, 99.0f, 42.0f);
				g.setColor(Graphics.toColor(228, 255, 207));
				g.fillRect(16.0f, 151.0f, 99.0f, 47.0f);
				g.setColor(COLOR_HIGHLIGHT);
				saveState(g, 10);
				g.drawString("監督", 19.0f, 84.0f);
				g.drawString("選手数", 19.0f, 103.0f);
				g.setColor(textColor);
				if (isWideScreen()) {
					// The wide layout fills a two-slot template; the narrow one localizes title
					// and prefix separately and joins them with a space.
					g.drawString(localizeArgs("<0><1>", new StringBuilder(String.valueOf(training.title)).append("\t").append(training.prefix).toString()), 115.0f, 84.0f, 4);
				} else {
					String a = new StringBuilder(String.valueOf("")).append(localize(training.title)).toString();
					String string = new StringBuilder(String.valueOf(a)).append(" ").toString();
					g.drawString(new StringBuilder(String.valueOf(string)).append(localize(training.prefix)).toString(), 108.0f, 84.0f, 4);
				}
				Assets.drawNumber(g, 35, (long) this.board.roster.size(), 98, 105, 4);
				if (isWideScreen()) {
					g.drawString("人", 112.0f, 105.0f, 4);
				}
				restoreState(g);
				saveState(g, 10);
				g.setColor(COLOR_HIGHLIGHT);
				g.drawString("ｽﾎﾟﾝｻｰ", 20.0f, 123.0f);
				if (isWideScreen()) {
					g.drawString(localizeWithInt("<0>社", companyId), 65.0f, 123.0f);
				} else {
					g.drawString(localizeWithInt("<0>社", companyId), 111.0f, 123.0f, 4);
				}
				if (isWideScreen()) {
					Assets.drawNumber(g, 35, this.matchCount, 71, 138, 0, 4);
					AppData.drawSpriteRow(g, 72, 138, Assets.uiPack.sprites[35], Assets.uiPack.images[103], 17);
				} else {
					Assets.drawNumber(g, 35, (long) this.matchCount, 71, 138);
				}
				g.drawString("/試合", 82.0f, 137.0f);
				restoreState(g);
				// Facility rows are drawn in label order 2, 0, 1 at y 153, 169 and 185. The label
				// index, not the row, decides whether a number or a bar is shown.
				int[] array = new int[3];
				array[0] = 2;
				array[2] = 1;
				for (int index2 = 0; index2 < array.length; index2++) {
					int n39 = array[index2];
					int n40 = 153 + index2 * 16;
					g.setColor(COLOR_HIGHLIGHT);
					saveState(g, 10);
					g.drawString(Facility2.labels[n39], 19.0f, n40);
					restoreState(g);
					int scaleFunding = Facility2.scaleFunding(Facility2.getFunds(n39), n39);
					if (n39 == 0) {
						Assets.drawNumber(g, 35, scaleFunding, 98, n40 + 2, 0, 4);
						g.setColor(textColor);
						if (isWideScreen()) {
							g.drawString("人", 112.0f, n40 - 2 + 4, 4);
						}
					} else if (n39 == 1) {
						// Funding of 0..100 maps to 0..44 px inside the 52 px frame, so 50 gives
						// 22 px.
						int interpolate = Geometry.interpolate(scaleFunding, 0, 100, 0, 44, true);
						g.drawRegion(Assets.uiPack.images[129], 60.0f, n40 + 1, 0, 0, 52, 10);
						g.drawRegion(Assets.uiPack.images[129], 61.0f, n40 + 2, 1, 10, interpolate, 8);
					} else if (n39 == 2) {
						Assets.drawNumber(g, 35, (long) scaleFunding, 98, n40 + 1, 4);
					}
				}
				int phase = this.board.getPhase();
				if (phase == 0) {
					Mission mission = Assets.missions[this.board.activeIndex];
					g.setColor(COLOR_HIGHLIGHT);
					if (isWideScreen()) {
						g.drawString("所属", 123.0f, 84.0f);
						g.drawString("リーグ", 123.0f, 103.0f);
					} else {
						g.drawString("所属", 120.0f, 84.0f);
						g.drawString("リーグ", 120.0f, 103.0f);
					}
					g.setColor(textColor);
					saveState(g, 10);
					if (isWideScreen()) {
						g.drawString(mission.title, 193.0f, 84.0f, 2);
					} else {
						g.drawString(mission.title, 187.0f, 85.0f, 2);
					}
					restoreState(g);
					if (isWideScreen()) {
						// The rank width is 8 px per digit plus 14. Rank 12 gives 30, so the
						// number's anchor is at 194 and 位 starts at 196, keeping the pair around x
						// 193.
						int n41 = new StringBuilder(String.valueOf(findSlotRow[7])).toString().length() * 8 + 14;
						Assets.drawNumber(g, 35, findSlotRow[7], n41 / 2 + 193 - 14, 104, 0, 4);
						g.setColor(textColor);
						g.drawString("位", n41 / 2 + 193 - 12, 103.0f);
					} else {
						// Here 位 is drawn first at x 172. The number's anchor follows it by the
						// glyph width plus 8 px per digit plus 4.
						int n42 = new StringBuilder(String.valueOf(findSlotRow[7])).toString().length() * 8 + 4;
						int n43 = f.stringWidth("位") + n42;
						g.setColor(textColor);
						g.drawString("位", 172.0f, 103.0f);
						Assets.drawNumber(g, 35, findSlotRow[7], n43 + 172, 104, 0, 4);
					}
				} else if (phase == 1) {
					Stage stage = Assets.stages[this.board.lastIndex];
					g.setColor(COLOR_HIGHLIGHT);
					if (isWideScreen()) {
						g.setColor(textColor);
						g.drawString("回戦", 164.0f, 103.0f);
						Assets.drawNumber(g, 35, this.board.columns + 1, 162, 104, 0, 4);
					} else {
						g.setColor(textColor);
						g.drawString("回戦", 141.0f, 103.0f);
						Assets.drawNumber(g, 35, this.board.columns + 1, 203, 104, 0, 4);
					}
					saveState(g, 10);
					if (isWideScreen()) {
						g.drawString(stage.title, 171.0f, 84.0f, 2);
					} else {
						g.drawString(stage.title, 171.0f, 85.0f, 2);
					}
					restoreState(g);
				}
				g.setColor(Graphics.toColor(255, 251, 207));
				g.fillRect(119.0f, 125.0f, 107.0f, 54.0f);
				this.board.drawGauge(g, 174, 154, this.board.gaugeFrom, this.board.gaugeTo);
				for (int k = 0; k < BattleBoard.markerOffsets.length; k++) {
					AppData.drawSpriteRow(g, 174 + BattleBoard.markerOffsets[k][0], 154 + BattleBoard.markerOffsets[k][1], Assets.uiPack.sprites[75], Assets.uiPack.images[122], k);
				}
				g.setColor(Graphics.toColor(255, 251, 207));
				g.fillRect(119.0f, 181.0f, 107.0f, 20.0f);
				g.setColor(COLOR_HIGHLIGHT);
				saveState(g, 10);
				if (isWideScreen()) {
					g.drawString("ﾁｰﾑ評価", 133.0f, 185.0f);
				} else {
					g.drawString("ﾁｰﾑ評価", 129.0f, 186.0f);
				}
				restoreState(g);
				if (isWideScreen()) {
					Assets.drawNumber(g, 30, (long) dropTable.gauge, 212, 185, 4);
				} else {
					Assets.drawNumber(g, 30, (long) dropTable.gauge, 214, 185, 4);
				}
				// The 戦 total is the sum of all three counts. counts[0] is shown with 勝, counts[1]
				// with 分 and counts[2] with 敗, drawn in 勝, 敗, 分 order.
				int n44 = this.board.counts[0] + this.board.counts[1] + this.board.counts[2];
				g.setColor(textColor);
				saveState(g, 10);
				if (isCompact()) {
					g.drawString(localizeWithInt("<0>戦", n44), 76.0f, 208.0f, 4);
					g.drawString(localizeWithInt("<0>勝", this.board.counts[0]), 123.0f, 208.0f, 4);
					g.drawString(localizeWithInt("<0>敗", this.board.counts[2]), 174.0f, 208.0f, 4);
					g.drawString(localizeWithInt("<0>分", this.board.counts[1]), 217.0f, 208.0f, 4);
				} else {
					g.drawString(localizeWithInt("<0>戦", n44), 91.0f, 208.0f, 4);
					g.drawString(localizeWithInt("<0>勝", this.board.counts[0]), 123.0f, 208.0f, 4);
					g.drawString(localizeWithInt("<0>敗", this.board.counts[2]), 155.0f, 208.0f, 4);
					g.drawString(localizeWithInt("<0>分", this.board.counts[1]), 187.0f, 208.0f, 4);
				}
				restoreState(g);
				GaugeBar.newStatusBar();
			} else if (this.mode == 68) {
				drawPanel(g, 188, 110, "ﾁｹｯﾄ代の変更", 5, 5, 20);
				if (isCompact()) {
					// The compact layout shows the price divided by 100, so 2500 shows as 25.
					Assets.drawNumber(g, 35, this.board.flags / 100, 120, 103, 2, false);
				} else {
					Assets.drawNumber(g, 31, this.board.flags, 145, 101, 4, 4);
					AppData.drawSpriteRow(g, 147, 103, Assets.uiPack.sprites[35], Assets.uiPack.images[103], 12);
				}
				// This is the highest price the increase arrow allows: 3000 plus 2000 per focus,
				// capped at 20000 and rounded down to a multiple of 1000. Focus 2 gives 7000;
				// focus 9 gives 21000, which is capped to 20000.
				int n45 = AppData.min(3000 + 2000 * this.board.focus, 20000);
				int n46 = n45 - n45 % 1000;
				// The increase arrow shows only below that ceiling, and the decrease arrow only
				// above 1000.
				if (this.board.flags < n46) {
					GaugeBar.placeItem(g, 18, 75, 107, Assets.uiPack.sprites[24], 0, 16, ralrarex.android.pageflip.SpriteSource.create().expand(60, 5, 30, 30));
				}
				if (this.board.flags > 1000) {
					GaugeBar.placeItem(g, 18, 167, 107, Assets.uiPack.sprites[24], 1, 18, ralrarex.android.pageflip.SpriteSource.create().expand(5, 60, 30, 30));
				}
				Assets.drawFrame(g, 37, 117, 204, 139);
				g.drawRegion(Assets.uiPack.images[172], 37.0f, 128.0f, 0, 0, 16, 21);
				g.setColor(textColor);
				saveState(g, 10);
				if (isCompact()) {
					g.drawMultiline(message, 60.0f, 135.0f);
				} else {
					g.drawMultiline(message, 60.0f, 134.0f);
				}
				restoreState(g);
				this.drawLabel(g, "決定");
				GaugeBar.createSprite(g, 2, 95, 155, 50, 16, 131072);
			} else if (this.mode == 69) {
				GaugeBar newInstance = GaugeBar.getInstance();
				// These two values serve below as the screen width and height, both for the wipe
				// tiles and for the fade fill.
				int fillPercent = newInstance.getFillPercent();
				int secondPercent = newInstance.getSecondPercent();
				int h = g.getTranslateX();
				int i = g.getTranslateY();
				// Translation is cleared so the wipe covers the whole screen from the origin,
				// whatever offset the form draws at. The saved offset is put back at the end of
				// this mode; without that, every later draw would shift.
				g.setTranslate(0, 0);
				if (this.countdown == 0) {
					int n47 = fillPercent / ClubScreen.gapSizes[0];
					for (int n48 = 0; n48 < ClubScreen.rowGaps[0]; ++n48) {
						int n49 = 0 + n48 * secondPercent / ClubScreen.rowGaps[0];
						// Each row of tiles starts pageCounts[0] frames after the row above it. It
						// grows to its full height (secondPercent / rowGaps[0]) over columnGaps[0]
						// frames, so the wipe runs top to bottom.
						int interpolate2 = Geometry.interpolate(frameTick - ClubScreen.pageCounts[0] * n48, 0, ClubScreen.columnGaps[0], 0, secondPercent / ClubScreen.rowGaps[0], true);
						for (int n50 = 0; n50 < ClubScreen.gapSizes[0]; ++n50) {
							int n51 = 0 + n50 * fillPercent / ClubScreen.gapSizes[0];
							g.drawRegion(Assets.uiPack.images[89], n51, n49, n51 % 120, 0, n47, interpolate2);
						}
					}
				}
				if (this.countdown == 1) {
					// Strips are 40 px tall, and one more than height / 40 are drawn. With a
					// height of 320 that is 9 strips, and min clamps the last one to 0 px, so the
					// extra strip only shows when the height is not a multiple of 40.
					int n52 = 1 + secondPercent / 40;
					for (int n53 = 0; n53 < n52; ++n53) {
						int n54 = n53 * 40;
						int min = AppData.min(40, secondPercent - n54);
						for (int n55 = 0; n55 < ClubScreen.gapSizes[1]; ++n55) {
							int n56 = 0 + n55 * fillPercent / ClubScreen.gapSizes[1];
							int interpolate3 = Geometry.interpolate(frameTick - ClubScreen.pageCounts[1] * n55, 0, ClubScreen.columnGaps[1], 0, fillPercent / ClubScreen.gapSizes[1], true);
							g.drawRegion(Assets.uiPack.images[89], n56, n54, n56 % 120, 0, interpolate3, min);
						}
					}
				}
				if (this.countdown == 2) {
					int n57 = 1 + newInstance.getFillPercent() / 20;
					int n58 = 1 + newInstance.getSecondPercent() / 20;
					for (int n59 = 0; n59 < n58; ++n59) {
						int n60 = n59 * 20;
						for (int n61 = 0; n61 < n57; ++n61) {
							int n62 = n61 * 20;
							// Tiles are 20 px, and the delay grows with row plus column. Tiles on
							// the same anti-diagonal therefore open together, and the wipe sweeps
							// from the top-left corner. Width and height get the same interpolated
							// size, so each tile grows as a square.
							int interpolate4 = Geometry.interpolate(frameTick - (ClubScreen.pageCounts[2] * n59 + ClubScreen.pageCounts[2] * n61), 0, ClubScreen.columnGaps[2], 0, 20, true);
							int interpolate5 = Geometry.interpolate(frameTick - (ClubScreen.pageCounts[2] * n59 + ClubScreen.pageCounts[2] * n61), 0, ClubScreen.columnGaps[2], 0, 20, true);
							// Source offsets wrap at 120 and 40, so the same patch of image 89
							// repeats across the screen.
							g.drawRegion(Assets.uiPack.images[89], n62, n60, n62 % 120, n60 % 40, interpolate4, interpolate5);
						}
					}
				}
				g.setTranslate(h, i);
			} else {
				if (this.mode == 71) {
					Assets.drawWindow(g, 228, 176, "新チーム情報登録");
					Assets.drawFrame(g, 12, 52, 227, 185);
					DropTable dropTable2 = Assets.dropTables[0];
					g.setColor(COLOR_HIGHLIGHT);
					g.drawString("チームの名前", 22.0f, 73.0f);
					g.drawString("短縮名(4文字)", 22.0f, 93.0f);
					g.drawString("ﾕﾆﾌｫｰﾑｶﾗｰ", 22.0f, 113.0f);
					g.setColor(COLOR_HIGHLIGHT2);
					// cursorIndex 0..2 selects the three fields and 3 the submit button. The arrow
					// at x 131 serves the fields only; the button has its own at (74,209).
					if (cursorIndex == 0) {
						g.fillRect(135.0f, 72.0f, 76.0f, 16.0f);
					} else if (cursorIndex == 1) {
						g.fillRect(135.0f, 92.0f, 76.0f, 16.0f);
					} else if (cursorIndex == 2) {
						g.fillRect(135.0f, 112.0f, 76.0f, 16.0f);
					}
					GaugeBar.createSprite(g, 11, 125, 72, 96, 16, 131072);
					GaugeBar.createSprite(g, 11, 125, 92, 96, 16, 131073);
					GaugeBar.createSprite(g, 11, 125, 112, 96, 16, 131074);
					GaugeBar.placeItem(g, 18, 124, 119, Assets.uiPack.sprites[24], 0, 16, ralrarex.android.pageflip.SpriteSource.create().expand(30, 5, 20, 20));
					GaugeBar.placeItem(g, 18, 216, 119, Assets.uiPack.sprites[24], 1, 18, ralrarex.android.pageflip.SpriteSource.create().expand(5, 20, 20, 20));
					if (cursorIndex != 3) {
						Assets.uiPack.sprites[60].draw(g, 131.0f, 82 + cursorIndex * 20, Assets.uiPack.images);
					}
					g.setColor(textColor);
					g.drawString(dropTable2.name, 169.0f, 73.0f, 2);
					g.drawString(dropTable2.description, 169.0f, 93.0f, 2);
					// The colour label and its 15 px swatch are centred as one unit on x 169.
					int n63 = g.getTextMetrics().stringWidth(labels2[board.draws]) + 15;
					AppData.drawSpriteRow(g, 169 - n63 / 2, 114, Assets.uiPack.sprites[28], Assets.uiPack.images[33], board.draws);
					g.drawString(labels2[board.draws], 169 - n63 / 2 + 15, 113.0f);
					g.setClip(14.0f, 134.0f, 211.0f, 60.0f);
					AppData.drawSpriteRow(g, 0, 134, Assets.uiPack.sprites[32], Assets.uiPack.images[34], 0);
					AppData.drawSpriteRow(g, 120, 134, Assets.uiPack.sprites[32], Assets.uiPack.images[34], 0);
					AppData.drawSpriteRow(g, 0, 161, Assets.uiPack.sprites[33], Assets.uiPack.images[35], 0);
					AppData.drawSpriteRow(g, 120, 161, Assets.uiPack.sprites[33], Assets.uiPack.images[35], 0);
					g.resetClip();
					g.setColor(Graphics.toColor(213, 232, 220));
					g.drawRect(14.0f, 134.0f, 210.0f, 59.0f);
					g.drawRect(15.0f, 135.0f, 208.0f, 57.0f);
					for (int n64 = 0; n64 < 5; ++n64) {
						int n65 = n64 * 19 + 82;
						// Players 22..26 stand 19 px apart, starting at x 82.
						Player player = Assets.players[n64 + 22];
						AppData.drawSpriteRow(g, n65 - 1, 185, Assets.uiPack.sprites[0], Assets.uiPack.images[2], 4);
						if (n64 == 0) {
							// frameTick % 20 / 5 steps through 0..3, one step every 5 frames, so
							// all five players animate in step.
							board.setCamera(0, this.board.draws, player.number, this.frameTick % 20 / 5, 1, 0, -1);
						} else {
							board.setCameraDefault(0, this.board.draws, player.number, this.frameTick % 20 / 5, 1);
						}
						board.drawPanel(g, n65, 184);
					}
					if (cursorIndex == 3) {
						g.setColor(COLOR_HIGHLIGHT2);
						g.fillRect(78.0f, 200.0f, 84.0f, 16.0f);
					}
					GaugeBar.createSprite(g, 11, 68, 200, 104, 16, 131075);
					g.setColor(COLOR_HIGHLIGHT);
					g.drawString("加盟申請する", 120.0f, 202.0f, 2);
					if (cursorIndex == 3) {
						Assets.uiPack.sprites[60].draw(g, 74.0f, 209.0f, Assets.uiPack.images);
					}
					g.setClip(0.0f, 198.0f, 240.0f, 20.0f);
					drawIcon(g, 172, 0, 0, frameTick, 26, 226);
					drawIcon(g, 171, 0, 1, frameTick, 212, 226);
					g.resetClip();
					return;
				}
				if (this.mode == 72) {
					Assets.drawWindow(g, 210, 110, "選手の解雇");
					Assets.drawFrame(g, 26, 90, 213, 148);
					g.setColor(textColor);
					g.drawString("選手を解雇しますか", 120.0f, 116.0f, 2);
					g.drawString(localizeWithInt("現在  <0> /30名", board.roster.size()), 120.0f, 132.0f, 2);
					// cursorIndex 0 highlights はい; any other value highlights いいえ.
					if (cursorIndex == 0) {
						g.setColor(COLOR_HIGHLIGHT2);
						g.fillRect(54.0f, 162.0f, 58.0f, 16.0f);
						Assets.uiPack.sprites[60].draw(g, 50.0f, 171.0f, Assets.uiPack.images);
					} else {
						g.setColor(COLOR_HIGHLIGHT2);
						g.fillRect(127.0f, 162.0f, 58.0f, 16.0f);
						Assets.uiPack.sprites[60].draw(g, 123.0f, 171.0f, Assets.uiPack.images);
					}
					g.setColor(textColor);
					g.drawString("はい", 71.0f, 164.0f);
					g.setColor(textColor);
					g.drawString("いいえ", 138.0f, 164.0f);
					GaugeBar.createSprite(g, 3, -4, 82, 168, 176, 131072);
					GaugeBar.createSprite(g, 3, 86, 82, 168, 176, 131073);
					return;
				}
				if (this.mode == 74) {
					Assets.drawWindow(g, 228, 176, localizeWithInt("収支情報 <0>/2", this.tabIndex + 1));
					Assets.drawFrame(g, 12, 69, 227, 190);
					GaugeBar.drawItem(g, 44 - frameTick % 20 / 5, 51, Assets.uiPack.sprites[24], 0, 16);
					GaugeBar.drawItem(g, frameTick % 20 / 5 + 193, 51, Assets.uiPack.sprites[24], 1, 18);
					g.setColor(textColor);
					if (tabIndex == 0) {
						g.drawString("月間", 28.0f, 65.0f);
					} else {
						g.drawString("年間", 28.0f, 65.0f);
					}
					g.setColor(COLOR_ALERT);
					if (isCompact()) {
						g.drawString("収入", 102.0f, 65.0f);
						g.drawString("支出", 168.0f, 65.0f);
					} else {
						g.drawString("収入", 121.0f, 65.0f);
						g.drawString("支出", 194.0f, 65.0f);
					}
					int n66 = 0;
					for (int n68 = 0; n68 < BattleBoard.categoryNames.length; ++n68) {
						int n67;
						int n69;
						int n70;
						int n71 = 90 + n68 * 18;
						g.setColor(textColor);
						g.drawString(BattleBoard.categoryNames[n68], 22.0f, n71);
						// Row 4 sits at y 162, so its separator would land at 176, just above the
						// total line at 180; that row gets none.
						if (n68 != 4) {
							g.setColor(Graphics.toColor(199, 223, 148));
							g.drawLine(22.0f, 12 + (n71 + 2), 220.0f, 12 + (n71 + 2));
						}
						g.setColor(COLOR_HIGHLIGHT);
						if (this.tabIndex != 0) {
							n67 = 0;
							for (n70 = 0; n70 < 12; ++n70) {
								n67 += board.cellTriples[n70][n68][0];
							}
						} else {
							// The monthly tab uses the date[2] row; the yearly tab sums all 12
							// rows. Index 0 of each triple is shown under 収入 and index 1 under 支出.
							n67 = this.board.cellTriples[Assets.calendar.date[2]][n68][0];
						}
						g.drawString(formatCurrency("万", (long) n67), 143.0f, n71, 4);
						g.setColor(ClubScreen.BORDER_COLOR);
						if (this.tabIndex != 0) {
							n69 = 0;
							for (n70 = 0; n70 < 12; ++n70) {
								n69 += this.board.cellTriples[n70][n68][1];
							}
						} else {
							n69 = this.board.cellTriples[Assets.calendar.date[2]][n68][1];
						}
						g.drawString(formatCurrency("万", (long) n69), 216.0f, n71, 4);
						// Profit adds income minus expense over every category. A negative total
						// is drawn in BORDER_COLOR instead of COLOR_HIGHLIGHT.
						n66 += n67 - n69;
					}
					g.setColor(Graphics.toColor(146, 184, 247));
					g.drawLine(22.0f, 180.0f, 220.0f, 180.0f);
					g.setColor(textColor);
					g.drawString("利益", 22.0f, 184.0f);
					if (n66 >= 0) {
						g.setColor(COLOR_HIGHLIGHT);
					} else {
						g.setColor(ClubScreen.BORDER_COLOR);
					}
					g.drawString(formatCurrency("万", (long) n66), 216.0f, 184.0f, 4);
					g.setClip(0.0f, 201.0f, 240.0f, 17.0f);
					drawIcon(g, 172, 0, 0, frameTick, 30, 229);
					drawIcon(g, 171, 0, 1, frameTick, 209, 229);
					g.resetClip();
					g.setColor(COLOR_HIGHLIGHT);
					g.drawString("観客数", 55.0f, 204.0f);
					int n73;
					// Monthly attendance reads the current month's cellIndex entry; the yearly tab
					// sums the whole array.
					if (tabIndex == 0) {
						n73 = board.cellIndex[Assets.calendar.date[2]];
					} else {
						n73 = 0;
						for (int n72 = 0; n72 < board.cellIndex.length; n72++) {
							n73 += board.cellIndex[n72];
						}
					}
					Assets.drawNumber(g, 78, n73, 179, 205, 0, 4);
					AppData.drawSpriteRow(g, 181, 206, Assets.uiPack.sprites[78], Assets.uiPack.images[105], 18);
					GaugeBar.newGauge(ralrarex.android.pageflip.SpriteSource.create(2));
					return;
				}
				if (this.mode != 75 && this.mode != 76) {
					if (this.mode == 77) {
						Assets.drawWindow(g, 228, 176, "クラブの歴史");
						Assets.drawFrame(g, 12, 51, 227, 205);
						// At most 9 rows of 16 px are drawn, starting at scrollOffset. The scroll
						// bar is given the last index and the same 9 visible rows.
						for (int i2 = this.scrollOffset; i2 < this.entries2.size(); ++i2) {
							int n74 = i2 - this.scrollOffset;
							if (n74 >= 9) {
								break;
							}
							int n75 = 67 + n74 * 16;
							Skill skill = (Skill) this.entries2.elementAt(i2);
							g.setColor(Graphics.toColor(222, 234, 225));
							g.drawLine(14.0f, n75, 224.0f, n75);
							g.drawLine(14.0f, n75 + 16, 224.0f, n75 + 16);
							if (i2 == this.cursorIndex) {
								g.setColor(COLOR_HIGHLIGHT2);
								g.fillRect(15.0f, n75 + 1, 209.0f, 15.0f);
							}
							// Row ids are 131072 | i2, so each touch area carries its absolute
							// list index, not its visible row.
							GaugeBar.createSpriteWith(g, 11, 14, n75, 209, 15, 131072 | i2, ralrarex.android.pageflip.SpriteSource.create(16).expand(30, 0, 0, 0));
							if (skill.status == 1) {
								g.drawImage(Assets.uiPack.images[178], 16.0f, n75 + 1);
								String s3;
								if (isWideScreen()) {
									// Stored date parts are zero-based and shown plus one. The
									// wide layout puts the year number before 年; the other puts 年
									// first.
									s3 = new StringBuilder(String.valueOf(skill.stats[0] + 1)).append(localize("年")).append(skill.stats[1] + 1).append("/").append(skill.stats[2] + 1).toString();
								} else {
									s3 = new StringBuilder(String.valueOf(localize("年"))).append(skill.stats[0] + 1).append("/").append(skill.stats[1] + 1).append("/").append(skill.stats[2] + 1).toString();
								}
								g.setColor(COLOR_HIGHLIGHT);
								g.drawString(s3, 85.0f, n75 + 3, 4);
								g.setColor(textColor);
								saveState(g, 10);
								if (isCompact()) {
									g.drawString(skill.iconName, 94.0f, n75 + 3 + 1);
								} else {
									g.drawString(skill.iconName, 94.0f, n75 + 3);
								}
								restoreState(g);
								if (isWideScreen()) {
									g.setColor(COLOR_HIGHLIGHT);
									g.drawString("達成", 204.0f, n75 + 3, 2);
								}
							} else {
								g.setColor(COLOR_ALERT);
								g.drawString("--年--/-", 85.0f, n75 + 3, 4);
								g.drawString("？？？？", 98.0f, n75 + 3);
								saveState(g, 10);
								if (!isCompact()) {
									g.drawString("未達成", 202.0f, n75 + 3, 2);
								}
								restoreState(g);
							}
							if (i2 == this.cursorIndex) {
								Assets.uiPack.sprites[60].draw(g, 15.0f, n75 + 9, Assets.uiPack.images);
							}
						}
						g.setColor(Graphics.toColor(222, 234, 225));
						g.drawLine(90.0f, 68.0f, 90.0f, 210.0f);
						AppData.drawBarPanel(g, 228, 62, 154, this.entries2.size() - 1, 9);
					} else if (this.mode == 78) {
						drawHeader(g, this.frameTick);
						GaugeBar.newStatusBar();
					} else if (this.mode == 79) {
						drawOverlay(g, this.frameTick);
						GaugeBar.newStatusBar();
					}
				} else {
					// modes 75 and 76 fade the screen to and from black
					int n76 = 0;
					if (this.mode == 75) {
						// Both fades run over defaultPadding frames: 75 raises alpha from 0 to
						// 255, and 76 lowers it from 255 to 0.
						n76 = Geometry.interpolate(frameTick, 0, ClubScreen.defaultPadding, 0, 255, true);
					} else if (this.mode == 76) {
						n76 = Geometry.interpolate(frameTick, 0, ClubScreen.defaultPadding, 255, 0, true);
					}
					// At alpha 0 the fill is skipped. Afterwards the colour is reset to opaque
					// black so later drawing is not translucent.
					if (n76 > 0) {
						GaugeBar instance2 = GaugeBar.getInstance();
						g.setColor(Graphics.toColor(0, 0, 0, n76));
						g.fillRect(0.0f, 0.0f, instance2.getFillPercent(), instance2.getSecondPercent());
						g.setColor(Graphics.toColor(0, 0, 0));
					}
				}
			}
		}
	}
}
