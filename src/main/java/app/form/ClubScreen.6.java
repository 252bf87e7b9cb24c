package app.form;

import app.battle.model.DropTable;
import app.battle.model.Facility2;
import app.battle.model.Mission;
import app.battle.model.Player;
import app.battle.model.Unit;
import app.data.AppData;
import app.effects.GaugeBar;
import app.game.BattleBoard;
import app.game.Geometry;
import app.game.Ornament;
import app.game.Vector3;
import java.util.Vector;

import ralrarex.android.pageflip.SpriteSource;
import ralrarex.android.ui.Color2;
import ralrarex.android.ui.Panel;
import ralrarex.android.util.StringUtil;

public final class ClubScreen extends BaseForm {
	public final static int TEXT_COLOR;
	public final static int BORDER_COLOR;

	private static int COLOR_DIM;

	public final static int COLOR_HIGHLIGHT;
	public final static int COLOR_HIGHLIGHT2;
	private static int COLOR_ALERT;

	public final static int[][] buttonRects;

	public int mode;
	private ClubScreen parentScreen;
	private BattleBoard board;
	private int fadeFrames;
	private int anchor;
	private Vector entries2;
	private Panel panel;
	public Facility2 currentEvent;
	private Unit currentPlayer;
	private int scrollOffset;
	private int cursorIndex;
	private int tabIndex;
	private int[][] penalties;
	private int[] cooldowns;
	private static int[] countBuffer;
	private static int[] barOffsets;
	private static int[] labelEdges;
	private static int[] rankBounds;
	private int[][] gridCells;
	private final int[] gridBounds;
	private Vector3[] sprites;
	private int[][] actorInfo;
	private int[][] cardPositions;
	private int baseX;
	private int baseY;
	private int frameTick;
	public int choice;
	private String[] cellLabels;
	private String footerText;

	/**
	 * Draws one frame of the screen picked by mode (37 to 43); any other mode goes to drawScreen2.
	 * Drawing also advances state: fadeFrames counts down here, and resetSlot and computeCurve
	 * refill countBuffer.
	 */
	private void drawMode(Color2 g) {
		if (mode == 37) {
			// match result
			drawBackdrop(g);
			Mission mi = Assets.missions[board.activeIndex];
			g.setColor(Color2.rgba(0xA2, 0xCC, 0x99, 128));
			g.fillRect(5, 34, 231, 199);
			g.setColor(Color2.rgba(0x6A, 0x81, 0x4E, 128));
			g.drawRect(7, 36, 226, 194);
			g.setColor(Color2.rgba(0x6C, 0x9E, 0x6B, 128));
			g.fillRect(8, 37, 225, 193);
			g.setColor(Color2.rgba(0xB2, 0xEC, 0xB3, 128));
			g.fillRect(10, 94, 220, 80);
			for (int i = 0; i < 3; i++) {
				Ornament.draw(g, i * 17 + 40, i % 2, 120);
			}
			for (int i = 0; i < 3; i++) {
				Ornament.draw(g, i * 17 + 176, 1 - (i % 2), 120);
			}
			int result;
			DropTable bossLocFirst = Assets.dropTables[board.battleState.teams[0]];
			DropTable bossLocSecond = Assets.dropTables[board.battleState.teams[1]];
			if (board.battleState.scores[0] > board.battleState.scores[1]) {
				// human wins
				result = 0;
			} else if (board.battleState.scores[0] < board.battleState.scores[1]) {
				// CPU wins
				result = 1;
			} else {
				// 引き分け
				result = 2;
			}
			g.setColor(Color2.rgb(255, 255, 255));
			g.drawString("結果", 240 / 2, 43, 2);
			g.drawString(bossLocFirst.name, 240 / 4, 60, 2);
			g.drawString(bossLocSecond.name, 240 * 3 / 4, 60, 2);
			Assets.drawNumber(g, 30, (long) board.battleState.scores[0], 240 / 4, 77, 2);
			Assets.drawNumber(g, 30, (long) board.battleState.scores[1], 240 * 3 / 4, 77, 2);
			AppData.drawSpriteRow(g, 116, 77, Assets.ui.sprites[35], Assets.ui.images[103], 15);
			int cnt = Assets.status.getCount();
			if (result == 0) {
				resetSlot(frameTick - gridBounds[0]);
			}
			AppData.drawSpriteRow(g, 68, 77 + 20, Assets.ui.sprites[36], Assets.ui.images[38], 7);
			if (isWideScreen()) {
				AppData.drawSpriteRow(g, 28 + 116, 77 + 20, Assets.ui.sprites[36], Assets.ui.images[38], 8);
			}
			if (result == 0) {
				if (frameTick >= gridBounds[0]) {
					resetSlot(AppData.min(frameTick - gridBounds[0], 17));
					if (!isCompact()) {
						Assets.drawNumber(g, 35, cnt, 142, countBuffer[1] + 98, 0, 4);
						AppData.drawSpriteRow(g, 28 + 116, 77 + 20, Assets.ui.sprites[36], Assets.ui.images[38], 8);
					} else {
						Assets.drawNumber(g, 35, (long) cnt, 24 + 144, countBuffer[1] + 98);
					}
				}
			} else {
				// slide the count in from above
				g.setClip(0, 78 + 20, 240, 12);
				// The number moves from -12 to 0 between gridBounds[0] and gridBounds[1]. The 12
				// px clip matches that travel, so the count appears to drop in from above.
				int deltaY = Geometry.interpolate(frameTick, gridBounds[0], gridBounds[1], -12, 0, true);
				if (!isCompact()) {
					Assets.drawNumber(g, 35, cnt, 142, deltaY + 98, 0, 4);
					AppData.drawSpriteRow(g, 28 + 116, 77 + 20, Assets.ui.sprites[36], Assets.ui.images[38], 8);
				} else {
					Assets.drawNumber(g, 35, (long) cnt, 24 + 144, deltaY + 98);
				}
				g.clearClip();
			}
			for (int t = 0; t < 6; t++) {
				int team = (t / 3);
				int num = 0;
				int rankId, fatg;
				if (frameTick >= gridBounds[1]) {
					// result uses the same values as the team indices, so result == team picks the
					// winning side; a draw (2) matches neither team.
					if (result == team) {
						resetSlot(frameTick - gridBounds[1]);
						// countBuffer is read straight after resetSlot, so that call has to stay
						// before these reads.
						rankId = countBuffer[0];
						fatg = countBuffer[1];
					} else if (result == (1 - team)) {
						// The losing side uses rank 11 and sits 1 px higher (num = -1 gives 162
						// instead of 163).
						rankId = 11;
						fatg = 0;
						num = -1;
					} else {
						rankId = 0;
						fatg = 0;
					}
				} else {
					rankId = 0;
					fatg = 0;
				}
				if (0 == team) {
					num += 163;
					AppData.drawSpriteRow(g, 44 + t * 18 - 1, num, Assets.ui.sprites[0], Assets.ui.images[2], 4);
					// Here t is 0..2.
					board.setCameraDefault(rankId, bossLocFirst.height, bossLocFirst.bonuses[t], 0, 1);
					board.drawPanel(g, 44 + t * 18, fatg + 162);
				} else {
					num += 163;
					AppData.drawSpriteRow(g, 162 + (t - 3) * 18, num, Assets.ui.sprites[0], Assets.ui.images[2], 4);
					// Here t is 3..5, so bonuses is read at indices 3..5 for the second table.
					board.setCameraDefault(rankId, bossLocSecond.height, bossLocSecond.bonuses[t], 0, 2);
					board.drawPanel(g, 162 + (t - 3) * 18, fatg + 162);
				}
			}
			saveState(g, 10);
			if (board.getPhase() == 0) {
				int[] tempInfo = board.findFreeSlot(board.cursorCol);
				int[] infA = board.findSlotRow(0);
				int[] infB = board.findSlotRow(mi.steps[tempInfo[0]]);
				// If either lookup returns null, the draw ends here and nothing below is drawn
				// this frame.
				if (infA == null || infB == null) {
					return;
				}
				if (isWideScreen()) {
					g.setColor(Color2.rgb(255, 255, 255));
					g.drawString("\uff98\uff70\uff78\uff9e", 18, 179);
					Assets.drawNumber(g, 30, (long) infA[7], 89, 179, 4);
					g.setColor(Color2.rgb(255, 255, 0));
					g.drawString("位", 18 + 76, 179);
				} else {
					g.setColor(Color2.rgb(255, 255, 255));
					g.drawString("\uff98\uff70\uff78\uff9e", 18 + 3, 180);
					g.setColor(Color2.rgb(255, 255, 0));
					g.drawString("位", 18 + 3 + 41, 180);
					Assets.drawNumber(g, 30, (long) infA[7], 99, 179, 2);
				}
				if (isWideScreen()) {
					g.setColor(Color2.rgb(255, 255, 255));
					g.drawString("\uff98\uff70\uff78\uff9e", 136, 179);
					Assets.drawNumber(g, 30, (long) infB[7], 130 + 7 + 60 + 10, 179, 4);
					g.setColor(Color2.rgb(255, 255, 0));
					g.drawString("位", 212, 179);
				} else {
					g.setColor(Color2.rgb(255, 255, 255));
					g.drawString("\uff98\uff70\uff78\uff9e", 142 - 3, 180);
					g.setColor(Color2.rgb(255, 255, 0));
					g.drawString("位", 142 + 38, 180);
					Assets.drawNumber(g, 30, (long) infB[7], 217, 179, 2);
				}
			} else {
				if (isWideScreen()) {
					g.setColor(Color2.rgb(255, 255, 255));
					g.drawString("\uff81\uff70\uff91\u8a55\u4fa1", 18, 179);
					Assets.drawNumber(g, 30, (long) bossLocFirst.gauge, 101 - 4, 179, 4);
					g.setColor(Color2.rgb(255, 255, 255));
					g.drawString("\uff81\uff70\uff91\u8a55\u4fa1", 136, 179);
					Assets.drawNumber(g, 30, (long) bossLocSecond.gauge, 207, 179, 4);
				} else {
					g.setColor(Color2.rgb(255, 255, 255));
					g.drawString("\uff81\uff70\uff91\u8a55\u4fa1", 18, 179 + 2);
					Assets.drawNumber(g, 30, (long) bossLocFirst.gauge, 103, 179, 4);
					g.setColor(Color2.rgb(255, 255, 255));
					g.drawString("\uff81\uff70\uff91\u8a55\u4fa1", 136, 179 + 2);
					Assets.drawNumber(g, 30, (long) bossLocSecond.gauge, 219, 179, 4);
				}
			}
			int myHeight;
			if (isCompact()) {
				myHeight = 70 + 40;
			} else {
				myHeight = 70 + 36;
			}
			// audience of the first team
			g.setColor(Color2.rgb(255, 255, 255));
			// The label goes at anchor - 90 and the number is right-aligned at anchor - 14. For
			// example, a compact anchor of 110 puts the label at x 20 and the number at 96.
			g.drawString("観客", myHeight - 80 - 10, 193 + 3);
			Assets.drawNumber(g, 35, Assets.status.audience[0], myHeight - 12 - 2, 197, 0, 4);
			g.setColor(Color2.rgb(255, 255, 0));
			if (isWideScreen()) {
				g.drawString("人", myHeight - 12, 196);
			}
			// audience of the second team
			if (isCompact()) {
				myHeight = 228;
			} else {
				myHeight = 224;
			}
			g.setColor(Color2.rgb(255, 255, 255));
			g.drawString("観客", myHeight - 80 - 10, 193 + 3);
			Assets.drawNumber(g, 35, Assets.status.audience[1], myHeight - 12 - 2, 197, 0, 4);
			g.setColor(Color2.rgb(255, 255, 0));
			if (isWideScreen()) {
				g.drawString("人", myHeight - 12, 196);
			}
			restoreState(g);
			g.drawRegion(Assets.ui.images[172], 21, 206, 0, 0, 16, 21);
			if (frameTick >= gridBounds[1]) {
				g.setColor(Color2.rgb(255, 255, 255));
				if (result == 0) {
					g.drawRichString("我々の勝利です!!", 120, 213, 2);
				} else if (result == 1) {
					g.drawRichString("惜しくも負けてしまいました", 120, 213, 2);
				} else {
					g.drawRichString("引き分けでした", 120, 213, 2);
				}
			}
			GaugeBar.newStatusBar();
		} else if (mode == 38) {
			g.setOrigin(0, 0);
			GaugeBar bd_li = GaugeBar.getInstance();
			int t = bd_li.getFillPercent(); // width
			int rawY = bd_li.getSecondPercent();// height
			// The scene starts 3 * labelEdges[0] px lower and rises to 0 by frame labelEdges[0].
			int yOffset = Geometry.interpolate(frameTick, 0, labelEdges[0], 3 * labelEdges[0], 0, true);
			// backdrop gradient
			g.setColor(Color2.rgb(0x17, 0x20, 0x3A));
			g.fillRect(0, 0, t, rawY);
			// Rows are filled 2 px at a time. The colour ramps over y 0..140, and the loop stops
			// 100 px above rawY.
			for (int y = 0; y < rawY - 100; y += 2) {
				g.setColor(Color2.rgb(Geometry.interpolate(y, 0, 140, 0x17, 0x4B, true), Geometry.interpolate(y, 0, 140, 0x20, 0x7B, true), Geometry.interpolate(y, 0, 140, 0x3A, 0xA8, true)));
				g.fillRect(0, yOffset + y, t, 2);
			}

			// add some side column to match the screen width
			if (t > 240) {
				g.drawImage(Assets.ui.images[84], 0, rawY - 130 + yOffset);
				g.drawImage(Assets.ui.images[84], t - 240, rawY - 130 + yOffset);
			}

			g.drawImage(Assets.ui.images[84], t / 2 - 120, rawY - 130 + yOffset);
			g.drawImage(Assets.ui.images[192], t / 2 - 120 - 40, rawY - 44 + yOffset);
			g.drawImage(Assets.ui.images[192], t / 2 + 120 - 40, rawY - 44 + yOffset);
			g.drawImage(Assets.ui.images[191], t / 2 - 96, rawY - 31 + yOffset);
			int layX = t / 2 - 120;
			int layY = rawY - 240;
			for (int i = 0; i < gridCells.length; i++) {
				// gridCells[i][0] indexes both sprites and actorInfo, so every value in it must be
				// a valid index into both arrays.
				int unitCount = gridCells[i][0];
				int x = (int) sprites[unitCount].x + layX;
				int y_off = (int) sprites[unitCount].z + yOffset + layY;
				int reverse;
				int drawY;
				if (frameTick >= labelEdges[2]) {
					// Each actor jumps on a 24-frame cycle, shifted by its own actorInfo[...][1].
					// The first 5 frames of each cycle give negative values, which means the actor
					// stays on the ground. If the offset is larger than the elapsed time, Java's %
					// stays negative, so the actor stays grounded. For example, 30 elapsed frames
					// with offset 0 gives 30 % 24 - 5 = 1, which is jump step 1; with offset 3 it
					// gives -2.
					int jumpCount = (frameTick - labelEdges[2] - actorInfo[unitCount][1]) % 24 - 5;
					if (jumpCount >= 0) {
						// bouncing: position = v * t + a * t * (t + 1) / 2
						float velocity = Geometry.velocity(-6.0F, 7);
						float accel = Geometry.acceleration(-6.0F, 7);
						float base = velocity * jumpCount + y_off;
						float accelTerm = accel * jumpCount;
						// Incrementing before the multiply gives the t * (t + 1) / 2 term in the
						// formula above.
						jumpCount++;
						drawY = (int) (base + jumpCount * accelTerm / 2.0F);
						// Screen y grows downward, so the clamp stops the bounce from dipping
						// below the resting position.
						if (drawY > y_off) {
							drawY = y_off;
						}
						// reverse is 1 only while the actor is in the air.
						if (drawY < y_off) {
							reverse = 1;
						} else {
							reverse = 0;
						}
					} else {
						reverse = 0;
						drawY = y_off;
					}
				} else {
					reverse = 0;
					drawY = y_off;
				}
				AppData.drawSpriteRow(g, x, y_off, Assets.ui.sprites[0], Assets.ui.images[2], 4);
				Player bs_pi = Assets.players[actorInfo[unitCount][0]];
				board.setCameraDefault(15, board.draws, bs_pi.number, reverse, 1);
				board.drawPanel(g, x, drawY);
			}
			int minusOffset;
			if (frameTick >= labelEdges[2]) {
				// This centres a 360 px wide set of columns on wide screens; at t of 360 or less
				// it is 0. For example, t = 400 gives 20.
				minusOffset = AppData.max((t - (120 * 3)) / 2, 0);
				// The frame alternates between 0 and 1 every 10 ticks.
				int subId = frameTick % 20 / 10;
				AppData.drawSpriteRow(g, minusOffset, 0 + yOffset, Assets.ui.sprites[72], Assets.ui.images[88], subId);
				AppData.drawSpriteRow(g, minusOffset + 240 * 3 / 4, 0 + yOffset, Assets.ui.sprites[72], Assets.ui.images[88], subId);
				AppData.drawSpriteRow(g, minusOffset, 0 + 40 + yOffset, Assets.ui.sprites[72], Assets.ui.images[88], subId);
				AppData.drawSpriteRow(g, minusOffset + 240 * 3 / 4, 0 + 40 + yOffset, Assets.ui.sprites[72], Assets.ui.images[88], subId);
				AppData.drawSpriteRow(g, minusOffset, 0 + 80 + yOffset, Assets.ui.sprites[72], Assets.ui.images[88], subId);
				AppData.drawSpriteRow(g, minusOffset + 240 * 3 / 4, 0 + 80 + yOffset, Assets.ui.sprites[72], Assets.ui.images[88], subId);
			}
			if (frameTick >= labelEdges[2]) {
				// Pairs each index with its cooldown so the sort can reorder both together.
				for (int i = 0; i < penalties.length; i++) {
					penalties[i][0] = i;
					penalties[i][1] = cooldowns[i];
				}
				// sort by value, descending
				for (int i0 = 0; i0 < (penalties.length - 1); i0++) {
					for (int i1 = (penalties.length - 1); i1 > i0; i1--) {
						if (penalties[i0][1] < penalties[i1][1]) {
							int ecd_color = penalties[i1][1];
							penalties[i1][1] = penalties[i0][1];
							penalties[i0][1] = ecd_color;
							ecd_color = penalties[i1][0];
							penalties[i1][0] = penalties[i0][0];
							penalties[i0][0] = ecd_color;
						}
					}
				}
				minusOffset = layX;
				// The blend set here is undone right after the loop. Anything drawn between the
				// two calls inherits it.
				g.setBlend(1, 255, 255);
				for (int i = 0; i < penalties.length; i++) {
					if (penalties[i][1] == 0) {
						continue;
					}
					int d_x = penalties[i][0];
					int pt = rankBounds[3] - cooldowns[d_x];
					// The thresholds are checked in order, so rankBounds[0..2] must ascend for all
					// four frames to be reachable. For example, with rankBounds[3] = 40 and a
					// cooldown of 25, pt is 15; bounds of 10 and 20 would then pick frame 1.
					int fontColor = (pt < rankBounds[0]) ? 0 : ((pt < rankBounds[1]) ? 1 : ((pt < rankBounds[2]) ? 2 : 3));
					AppData.drawSpriteRow(g, minusOffset + cardPositions[d_x][0], yOffset + cardPositions[d_x][1], Assets.ui.sprites[69], Assets.ui.images[82], fontColor);
				}
				g.setBlend(0, 255, 0);
			}
			if (frameTick >= labelEdges[1]) {
				// header & footer
				if (isCompact()) {
					g.drawImage(Assets.ui.images[85], t / 2 - 109, rawY - 169 + 10 + yOffset);
				} else {
					g.drawImage(Assets.ui.images[85], t / 2 - 109, rawY - 169 + yOffset);// bar
				}
				DropTable a_li_0 = Assets.dropTables[0];
				g.setColor(COLOR_DIM);
				if (isCompact()) {
					g.drawString(a_li_0.name, t / 2, rawY - 169 + 10 + 7 + yOffset, 2);
				} else {
					g.drawString(a_li_0.name, t / 2, rawY - 169 + 7 + yOffset, 2);
				}
				if (isWideScreen()) {
					g.drawImage(Assets.ui.images[87], t / 2 - 48, rawY - 223 + yOffset);
				} else {
					if (isCompact()) {
						g.drawImage(Assets.ui.images[87], t / 2 - 94, rawY - 223 - 7 + yOffset);
					}
				}
				// height for footer
				int y = rawY - 25;
				g.setColor(TEXT_COLOR);
				int phse = board.getPhase();
				if (phse == 0) {
					g.drawString(Assets.missions[board.activeIndex].title, t / 2, y, 2);
				} else if (phse == 1) {
					g.drawString(Assets.cards[board.lastIndex].title, t / 2, y, 2);
				}
			}
			GaugeBar.newStatusBar();

		} else if (mode == 39) {
			// activity list
			Assets.drawTitleFrame(g, 240 - 12, 176 + 28, "地域の活動");
			g.setColor(COLOR_HIGHLIGHT);
			g.drawString("活動の内容", 25, 49);
			g.drawString("\uff97\uff9d\uff78", 131, 49);
			g.drawString("費用", 187, 49);
			Assets.drawFrame(g, 12 + 3, 48 + 5, 213 + 11, 134 + 11);
			g.setColor(TEXT_COLOR);
			// At most 5 rows are shown, starting at scrollOffset, each 17 px apart. For example,
			// the third visible row gets y2 = 2 * 17 + 68 = 102.
			for (int i = scrollOffset; i < entries2.size(); i++) {
				int y = (i - scrollOffset);
				if (y >= 5) {
					break;
				}
				Facility2 cm = (Facility2) entries2
						.elementAt(i);
				int y2 = y * 17 + 55 + 13;
				if (i == cursorIndex) {
					g.setColor(COLOR_HIGHLIGHT2);
					g.fillRect(12 + 13, y2, 182 + 12, 16);
				}
				// The low bits carry the row index, which keeps touch ids distinct per row. Modes
				// 40 and 43 use 0x20000 and 0x20001 for their two buttons, and each mode registers
				// only its own set.
				int sourceUid = 0x20000 | i;
				GaugeBar.createSpriteWith(g, 11, 12 + 13, y2, 182 + 12, 16, sourceUid, SpriteSource.create(16).set(30, 0, 0, 0));
				g.setColor(TEXT_COLOR);
				g.drawString(cm.name, 27, y2 + 2);
				if (cm.phase == 2) {
					int xOffset = 0;
					if (isCompact()) {
						xOffset = 3;
					}

					// in progress: percentage done
					g.setColor(TEXT_COLOR);
					saveState(g, 8);
					if (isCompact()) {
						g.drawString("活動中", 127 + 12 - xOffset, y2 + 2 + 2);
					} else {
						g.drawString("活動中", 127 + 12 - xOffset, y2 + 2);
					}
					restoreState(g);

					// Maps ticks 0..200 onto 0..100 percent, so 100 ticks shows 50.
					int value2 = Geometry.interpolate(cm.ticks, 0, 200, 0, 100, true);
					Assets.drawNumber(g, 35, (long) value2, 187 + 12 + xOffset, y2 + 3, 4);
					// "%"
					AppData.drawSpriteRow(g, 188 + 12 + xOffset, y2 + 3, Assets.ui.sprites[90], Assets.ui.images[131], 1);
				} else {
					// A zero cost uses sprite frame 9 instead of the state frame.
					if (cm.cost == 0) {
						AppData.drawSpriteRow(g, 128 + 12, y2 + 14, Assets.ui.sprites[65], Assets.ui.images[75], 9);
					} else {
						AppData.drawSpriteRow(g, 128 + 12, y2 + 14, Assets.ui.sprites[65], Assets.ui.images[75], cm.state);
					}
				}
				if (cm.phase != 2) {
					// cost
					int rank = Geometry.interpolate(cm.state, 0, 6, cm.levels[0], cm.levels[1], true);
					AppData.drawSpriteRow(g, 162 + 12, y2 + 1, Assets.ui.sprites[83], Assets.ui.images[94], cm.kind);
					// Font 35 is used when hasStatAtLeast holds for this cost, and font 91 when it
					// does not.
					if (board.hasStatAtLeast(cm.kind, rank)) {
						Assets.drawNumber(g, 35, (long) rank, 204 + 12, y2 + 3, 4);
					} else {
						Assets.drawNumber(g, 91, (long) rank, 204 + 12, y2 + 3, 4);
					}
				}
				if (cm.isActive()) {
					drawSmallIcon(g, 91 + 12, y2 + 2, frameTick);
				}
				if (i == cursorIndex) {
					Assets.ui.sprites[60].draw(g, 12 + 6, y2 + 9, Assets.ui.images);
				}
			}
			AppData.drawBarPanel(g, 226, 64, 67 + 26, entries2.size() - 1, 5);
			// description part
			Facility2 cm = (Facility2) entries2.elementAt(cursorIndex);
			Assets.drawFrame(g, 15, 151, 224, 214);
			drawTile(g, cm.rank, 18, 166);

			for (int i = 0; i < 3; i++) {
				int offset_y = 156 + 9 + i * 20;
				g.setColor(Color2.rgb(0xCF, 0xF5, 0xE5));
				g.fillRect(59, offset_y, 106, 18);

				g.setColor(Color2.rgb(0xE8, 0xF9, 0xE3));
				g.fillRect(166, offset_y, 54, 18);
				// title
				g.setColor(COLOR_HIGHLIGHT);
				saveState(g, 10);
				if (isCompact()) {
					g.drawString(Facility2.labels[i], 59 + 6, offset_y + 4 + 1);
				} else {
					g.drawString(Facility2.labels[i], 59 + 6, offset_y + 4);
				}
				restoreState(g);

				// value
				int locValue0 = Facility2.getFunds(i);
				int locValue1 = Facility2.scaleFunding(locValue0, i);
				if (i == 0) {
					Assets.drawNumber(g, 78, locValue1, 89 + 58, offset_y + 5, 0, 4);
					AppData.drawSpriteRow(g, 91 + 58, offset_y + 5 + 1, Assets.ui.sprites[78], Assets.ui.images[105], 18);
				} else if (i == 1) {
					// value out of 100 shown as a bar
					int xLen = Geometry.interpolate(locValue1, 0, 100, 0, 50, true);
					g.drawRegion(Assets.ui.images[129], 49 + 58, offset_y + 3 + 1, 0, 0, 52, 10);
					g.drawRegion(Assets.ui.images[129], 50 + 58, offset_y + 4 + 1, 1, 10, xLen, 8);
				} else if (i == 2) {
					Assets.drawNumber(g, 78, (long) locValue1, 89 + 58, offset_y + 5, 4);
				}
				int rank = Geometry.interpolate(cm.state, 0, 6, cm.ratios[i][0], cm.ratios[i][1], true);
				drawRow(g, 181, offset_y + 3 + 1, Facility2.tierOf(rank, i));
			}
			// This counts down once per draw call. While it is non-zero the moving arrows are
			// placed; at zero the static ones are registered instead.
			if (fadeFrames > 0) {
				fadeFrames--;
			}
			if (fadeFrames == 0) {
				GaugeBar.createSpriteWith(g, 2, 90, 9 + 11, 70, 30, 1376456, SpriteSource.create(2));
				GaugeBar.createSpriteWith(g, 2, 90, 9 + 11 + 147, 70, 30, 1376456, SpriteSource.create(2));
			} else {
				SpriteSource px1 = SpriteSource.create(2);
				SpriteSource px2 = SpriteSource.create(2);
				GaugeBar.placeItem(g, 24, 120, 7 + 50, Assets.ui.sprites[24], 0, 17, px1.set(40, 40, 45, 0));
				GaugeBar.placeItem(g, 24, 120, 7 + 137, Assets.ui.sprites[24], 1, 19, px2.set(40, 40, -15, 60));
			}
		} else if (mode == 40) {
			// activity confirmation
			Assets.drawTitleFrame(g, 228, 176, "地域の活動");
			Assets.drawFrame(g, 83, 52, 227, 134);
			Assets.drawFrame(g, 12, 136, 227, 205);
			Facility2 cm = currentEvent;
			drawTile(g, cm.rank, 47 - 17, 68 + 6 + 0);
			if (cm.cost == 0) {
				g.setColor(TEXT_COLOR);
				g.drawString(cm.name, 155, 71, 2);
			} else {
				AppData.drawSpriteRow(g, 128 - 12, 83, Assets.ui.sprites[65], Assets.ui.images[75], cm.state);
				g.setColor(TEXT_COLOR);
				g.drawString(cm.name, 132, 71);
			}
			panel.draw(g, 95, 88, 0);
			for (int i = 0; i < 3; i++) {
				int offset_y = 150;
				int offset_x = 15 + i * 70;
				g.setColor(Color2.rgb(0xCF, 0xF5, 0xE5));
				g.fillRect(offset_x, offset_y, 42, 17);

				g.setColor(Color2.rgb(0xE8, 0xF9, 0xE3));
				g.fillRect(offset_x + 42, offset_y, 28, 17);
				// title
				g.setColor(COLOR_HIGHLIGHT);
				saveState(g, 10);
				if (isCompact()) {
					g.drawString(Facility2.labels[i], offset_x + 3, offset_y + 3);
				} else {
					g.drawString(Facility2.labels[i], offset_x + 3, offset_y + 2);
				}
				restoreState(g);

				int rank = Geometry.interpolate(cm.state, 0, 6, cm.ratios[i][0], cm.ratios[i][1], true);
				drawRow(g, offset_x + 42 + 1, offset_y + 3, Facility2.tierOf(rank, i));
			}
			g.setColor(TEXT_COLOR);
			g.drawRichString("<co=4B8FFF>費用</co>", 80, 175, 1);
			int rank = Geometry.interpolate(cm.state, 0, 6, cm.levels[0], cm.levels[1], true);
			AppData.drawSpriteRow(g, 125, 166 + 7, Assets.ui.sprites[83], Assets.ui.images[94], cm.kind);
			if (board.hasStatAtLeast(cm.kind, rank)) {
				Assets.drawNumber(g, 35, (long) rank, 144, 176, 1);
			} else {
				Assets.drawNumber(g, 91, (long) rank, 144, 176, 1);
			}
			if (cursorIndex == 0) {
				drawCaption(g, "いざ実行", 80, 185 + 7, true, true);
				drawCaption(g, "考え直す", 160, 185 + 7, false, false);
			} else if (cursorIndex == 1) {
				drawCaption(g, "いざ実行", 80, 185 + 7, false, false);
				drawCaption(g, "考え直す", 160, 185 + 7, true, true);
			}
			for (int i = 0; i < 2; i++) {
				int sourceUid = 0x20000 | i;
				// Button i is placed at buttonRects[i] plus a fixed offset: x + 46 + 90 * i, y +
				// 171, width + 58, height + 16.
				GaugeBar.createSprite(g, 3, buttonRects[i][0] + (i * 90 + 46), buttonRects[i][1] + 171, buttonRects[i][2] + 58, buttonRects[i][3] + 16, sourceUid);
			}
		} else if (mode == 41) {
			// activity result
			Assets.drawTitleFrame(g, 228, 176, "地域の活動");
			Assets.drawFrame(g, 12, 136, 227, 205);
			Facility2 cm = currentEvent;
			g.drawImage(Assets.menu.images[10], 30, 64);
			g.drawImage(Assets.menu.images[8], 69 + 16, 70);
			drawTile(g, cm.rank, 100, 78);
			for (int i = 0; i < 6; i++) {
				// In this mode entries2 must hold at least six Player objects. Modes 39 and 42
				// store Facility2 and Unit in the same Vector, so the mode and the contents must
				// agree or the cast fails.
				Player bs_pi = (Player) entries2
						.elementAt(i);
				// The first three actors sit at x 41, 58, 75 and the next three at 165, 182, 199.
				int position = (i / 3 == 1) ? ((i % 3) * 17 + 165) : ((i % 3) * 17 + 41);
				board.setCameraDefault(0, board.draws, bs_pi.number, 0, (i / 3) + 1);
				board.drawPanel(g, position, 142);
			}
			// Before barOffsets[3] the completion text is shown; from then on the stat rows
			// replace it.
			if (frameTick >= barOffsets[3]) {
				for (int i = 0; i < Facility2.stats.length; i++) {
					int ty = 148 + i * 16;
					int id = Facility2.stats[i];
					int[] grad = getStats(i);
					g.setColor(COLOR_HIGHLIGHT);
					saveState(g, 10);
					if (isCompact()) {
						g.drawString(Facility2.labels[id], 13 + 10 + 1, ty + 4 + 1);
					} else {
						g.drawString(Facility2.labels[id], 13 + 10 + 4, ty + 4);
					}
					restoreState(g);
					Facility2.getFunds(id);
					int locValue1 = Facility2.scaleFunding(grad[1], id);

					if (id == 3) {
						AppData.drawSpriteRow(g, 172, ty + 16, Assets.ui.sprites[65], Assets.ui.images[75], grad[3]);
						// A bar 64 px long, driven by 0..100, inside a 65 px frame. The rest of
						// the bar is painted black. When grad[3] is 6 the bar is forced empty.
						int xLen = Geometry.interpolate(grad[1], 0, 100, 0, 64, true);
						if (grad[3] == 6) {
							xLen = 0;
						}
						g.setColor(Color2.rgb(0xA0, 0xA0, 0xA0));
						g.drawRect(98, ty + 5, 65, 9);
						g.setColor(Color2.rgb(0x00, 0xFE, 0x00));
						g.fillRect(98 + 1, ty + 5 + 1, xLen, 8);
						g.setColor(Color2.rgb(0x00, 0x00, 0x00));
						g.fillRect(98 + xLen + 1, ty + 5 + 1, 64 - xLen, 8);
					} else if (id == 0) {
						Assets.drawNumber(g, 78, locValue1, 152, ty + 5, 0, 4);
						AppData.drawSpriteRow(g, 154, ty + 5 + 1, Assets.ui.sprites[78], Assets.ui.images[105], 18);
					} else if (id == 1) {
						// value out of 100 shown as a bar
						int xLen = Geometry.interpolate(locValue1, 0, 100, 0, 50, true);
						g.drawRegion(Assets.ui.images[129], 101, ty + 3 + 1, 0, 0, 52, 10);
						g.drawRegion(Assets.ui.images[129], 102, ty + 4 + 1, 1, 10, xLen, 8);
						Assets.drawNumber(g, 78, locValue1, 154, ty + 3 + 1, 0, 1);
					} else if (id == 2) {
						Assets.drawNumber(g, 78, (long) locValue1, 152, ty + 5, 4);
					}
				}
				for (int i = 0; i < Facility2.stats.length; i++) {
					int ty = 148 + i * 16 + 5;
					int[] grad = getStats(i);
					// Each stat starts 6 frames after the previous one. The step is capped at 12
					// so the curve holds its last position.
					int grd = frameTick - barOffsets[4] - i * 6;
					if (grd >= 0) {
						grd = AppData.min(grd, 6 * 2);
						computeCurve(grd, 0, -6, 12);
						// the increment
						int value = grad[9];
						// countBuffer[1] comes from the computeCurve call just above, so that call
						// must stay first.
						drawValue(g, 214, ty + countBuffer[1], value);
					}
				}
			} else {
				g.setColor(TEXT_COLOR);
				g.drawString(localizeArgs("<0> の", cm.name), 120, 163, 2);
				// reveal the completion text line by line
				g.setClip(0, 173 + 13, 240, Geometry.interpolate(frameTick, barOffsets[2], barOffsets[3] - 30, 0, 12, true));
				g.setColor(Color2.rgb(0x00, 0x54, 0xFF));
				g.drawString("活動完了！", 120, 173 + 13, 2);
				g.clearClip();
			}
			GaugeBar.newStatusBar();
		} else if (mode == 42) {
			// sponsor list
			Assets.drawTitleFrame(g, 228, 185, "スポンサー");
			saveState(g, 10);
			g.setColor(COLOR_HIGHLIGHT);
			if (isCompact()) {
				g.drawString("契約できる会社", 25, 59);
				g.drawString("満足", 134, 59);
				g.drawString("費用", 197, 59);
			} else {
				g.drawString("契約できる会社", 25, 59);
				g.drawString("満足", 141, 59);
				g.drawString("費用", 187, 59);
			}
			restoreState(g);
			Assets.drawFrame(g, 12 + 3, 48 + 14, 214 + 10, 171);
			g.setColor(TEXT_COLOR);
			// Same scrolling window as the activity list, but 6 rows are visible here.
			for (int i = scrollOffset; i < entries2.size(); i++) {
				int y = (i - scrollOffset);
				if (y >= 6) {
					break;
				}
				Unit cm = (Unit) entries2.elementAt(i);
				int y2 = y * 17 + 77;
				if (i == cursorIndex) {
					g.setColor(COLOR_HIGHLIGHT2);
					g.fillRect(24, y2, 170 + 25, 16);
				}
				int sourceUid = 0x20000 | i;
				GaugeBar.createSpriteWith(g, 11, 24, y2, 170 + 25, 16, sourceUid, SpriteSource.create(16).set(30, 0, 0, 0));
				if (cm.state == 2) {
					g.drawImage(Assets.ui.images[178], 12 + 9, y2);
				}
				if (cm.isFlagged()) {
					drawSmallIcon(g, 16, y2 + 2, frameTick);
				}
				// name
				if (cm.state == 2) {
					g.setColor(Color2.rgb(0xB7, 0xA5, 0x9C));
				} else {
					g.setColor(TEXT_COLOR);
				}
				saveState(g, 10);
				if (isCompact()) {
					g.drawString(cm.name, 39 + 0, y2 + 2 + 1);
				} else {
					g.drawString(cm.name, 39 + 0, y2 + 2);
				}
				restoreState(g);

				if (cm.state == 2) {
					Assets.drawNumber(g, 78, (long) cm.progress, 156, y2 + 3, 4);
					// "%"
					AppData.drawSpriteRow(g, 118 + 38 + 1, y2 + 3, Assets.ui.sprites[90], Assets.ui.images[131], 1);
				}

				if (cm.state == 2) {
					saveState(g, 8);
					g.setColor(Color2.rgb(0xB7, 0xA5, 0x9C));
					if (isCompact()) {
						g.drawString("契約中", 173, y2 + 2 + 2 + 1);
					} else {
						g.drawString("契約中", 117 + 38 + 22, y2 + 2);
					}
					restoreState(g);
				} else {
					AppData.drawSpriteRow(g, 136 + 38, y2 + 1, Assets.ui.sprites[83], Assets.ui.images[94], cm.slot);
					int rank = cm.unitType;
					if (board.hasStatAtLeast(cm.slot, cm.unitType)) {
						Assets.drawNumber(g, 35, (long) rank, 216, y2 + 3, 4);
					} else {
						Assets.drawNumber(g, 91, (long) rank, 216, y2 + 3, 4);
					}
				}
				if (i == cursorIndex) {
					Assets.ui.sprites[60].draw(g, 12 + 6, y2 + 9, Assets.ui.images);
				}
			}
			AppData.drawBarPanel(g, 230 - 4, 56 + 14, 89 + 20, entries2.size() - 1, 6);

			// description part
			int offsetcn = isCompact() ? (33 - 4) : 33;
			Assets.drawFrame(g, 15, 161 + 13, 214 + 10, 223 - 12);
			Unit cm = (Unit) entries2.elementAt(cursorIndex);
			g.setColor(COLOR_HIGHLIGHT);
			if (isCompact()) {
				g.drawString("特典", offsetcn + 15 - 5, 189);
			} else {
				g.drawString("特典", offsetcn + 15, 189);
			}
			g.setColor(TEXT_COLOR);
			if (isCompact()) {
				g.drawString("毎試合", offsetcn + 38 + 20, 189, 1);
				g.drawString(Facility2.labels[cm.rank], offsetcn + 38 + 20, 188 + 17, 1);
			} else {
				g.drawString("毎試合", 26 + 38 + 47, 189, 2);
				g.drawString(Facility2.labels[cm.rank], 26 + 38 + 47, 188 + 17, 2);
			}
			g.setColor(TEXT_COLOR);
			int value = cm.getProgressRate();
			if (isCompact()) {
				g.drawString("+" + formatCurrency("万円", (long) value), offsetcn + 151 + 10 + 10, 189, 4);
			} else {
				g.drawString("+" + formatCurrency("万円", (long) value), offsetcn + 184, 189, 4);
			}

			int scaledCm = Facility2.tierOf(cm.tier, cm.rank);
			if (isCompact()) {
				drawRow(g, offsetcn + 115 + 20, 188 + 17, scaledCm);
			} else {
				drawRow(g, offsetcn + 148, 188 + 17, scaledCm);
			}

			if (fadeFrames > 0) {
				fadeFrames--;
			}
			if (fadeFrames == 0) {
				GaugeBar.createSpriteWith(g, 2, 90, 9 + 20, 70, 30, 1376456, SpriteSource.create(2));
				GaugeBar.createSpriteWith(g, 2, 90, 193, 70, 30, 1376456, SpriteSource.create(2));
			} else {
				SpriteSource px1 = SpriteSource.create(2);
				SpriteSource px2 = SpriteSource.create(2);
				GaugeBar.placeItem(g, 24, 120, 7 + 59, Assets.ui.sprites[24], 0, 17, px1.set(40, 40, 45, 0));
				GaugeBar.placeItem(g, 24, 120, 170, Assets.ui.sprites[24], 1, 19, px2.set(40, 40, -15, 60));
			}
		} else if (mode == 43) {
			// sponsor negotiation
			Assets.drawTitleFrame(g, 228, 176, "スポンサー");
			Assets.drawFrame(g, 83, 52, 227, 134);
			Assets.drawFrame(g, 12, 136, 227, 205);
			Unit cm = currentPlayer;
			g.drawImage(Assets.menu.images[8], 11, 73);
			Unit.draw(g, cm.cost, 47, 136);
			if (isWideScreen()) {
				drawTitledLabel(g, "", 45, 64 + 31, -1);
				AppData.drawSpriteRow(g, 17, 90, Assets.ui.sprites[90], Assets.ui.images[131], 0);
				AppData.drawSpriteRow(g, 64, 90, Assets.ui.sprites[90], Assets.ui.images[131], 1);
				int value = cm.level;
				Assets.drawNumber(g, 78, (long) value, 62, 90, 4);
			} else if (isCompact()) {
				drawTitledLabel(g, "", 45, 64 + 31, 70);
				AppData.drawSpriteRow(g, 9, 90, Assets.ui.sprites[90], Assets.ui.images[131], 0);
				AppData.drawSpriteRow(g, 72, 90, Assets.ui.sprites[90], Assets.ui.images[131], 1);
				int value = cm.level;
				Assets.drawNumber(g, 78, (long) value, 70, 90, 4);
			}
			g.setColor(TEXT_COLOR);
			g.drawString(cm.name, 155, 71, 2);
			panel.draw(g, 95, 88, 0);
			// TEXT at the center
			g.setColor(TEXT_COLOR);
			saveState(g, 10);
			if (isCompact()) {
				g.drawString(localizeArgs("<0>と交渉に向かいます", cm.name), 120, 157 + 1, 2);
			} else {
				g.drawString(localizeArgs("<0>と交渉に向かいます", cm.name), 120, 157, 2);
			}
			restoreState(g);
			// COST
			g.setColor(COLOR_HIGHLIGHT);
			g.drawString("費用", 14 + 23, 170 + 7);
			AppData.drawSpriteRow(g, 69, 175, Assets.ui.sprites[83], Assets.ui.images[94], cm.slot);
			int rank = cm.unitType;
			if (board.hasStatAtLeast(cm.slot, cm.unitType)) {
				Assets.drawNumber(g, 35, (long) rank, 192 - 93, 178, 2);
			} else {
				Assets.drawNumber(g, 91, (long) rank, 192 - 93, 178, 2);
			}

			// text: difficulty
			g.setColor(TEXT_COLOR);
			String[] limitString = new String[] { "簡単", "普通", "難しい", };
			int newAbility = cm.power;
			// A power below 50 is index 0, below 100 is index 1, and anything else is index 2. For
			// example, 75 picks index 1.
			int difficulty = (newAbility < 50) ? 0 : (newAbility < 100 ? 1 : 2);
			g.drawRichString(localizeArgs("<co=4B8FFF>難度</co>  <0>", localize(limitString[difficulty])), 170, 177, 2);

			if (cursorIndex == 0) {
				drawCaption(g, "いざ出陣", 80, 185 + 8, true, true);
				drawCaption(g, "考え直す", 160, 185 + 8, false, false);
			} else if (cursorIndex == 1) {
				drawCaption(g, "いざ出陣", 80, 185 + 8, false, false);
				drawCaption(g, "考え直す", 160, 185 + 8, true, true);
			}
			for (int i = 0; i < 2; i++) {
				int sourceUid = 0x20000 | i;
				GaugeBar.createSprite(g, 3, buttonRects[i][0] + (i * 90 + 46), buttonRects[i][1] + 193, buttonRects[i][2] + 58, buttonRects[i][3] + 16, sourceUid);
			}

			// mover
			g.setClip(0, 194, 240, 20);
			drawIcon(g, 172, 0, 0, frameTick, 20 + 6, 222);
			drawIcon(g, 171, 0, 1, frameTick, 212, 222);
			g.clearClip();
		} else {
			drawScreen2(g);
		}
	}

	/**
	 * The tile sheet has 3 columns of 40x55 cells. For example, val 4 reads the cell at (40, 55).
	 */
	private void drawTile(Color2 g, int val, int x, int y) {
		g.drawRegion(Assets.ui.images[174], x, y, (val % 3) * 40, (val / 3) * 55, 40, 55);
	}

	/**
	 * Installs new footer text and labels and resets the position and cursor, so the new content
	 * starts at its first label.
	 */
	private void setContent(String itemTitle, String url) {
		baseX = 0;
		baseY = 0;
		cursorIndex = 0;
		footerText = itemTitle;
		// labels are separated by tabs; an empty string gives a single default label
		cellLabels = StringUtil.split((url.length() == 0) ? "了解" : url, "\t", true, false);
	}

}
