package app.form;

import app.battle.model.DropTable;
import app.battle.model.Player;
import app.battle.model.Stage;
import app.data.AppData;
import app.effects.GaugeBar;
import app.game.BattleBoard;
import app.game.Geometry;
import app.game.StageController;
import app.game.Unit;
import ralrarex.android.ui.Event;
import ralrarex.android.ui.Point;
import ralrarex.android.ui.TextPanel;
import ralrarex.android.util.ArrayUtil;
import ralrarex.android.util.StringUtil;

public final class ClubScreen extends BaseForm {
	public static final int textColor;
	public static final int COLOR_HIGHLIGHT2;
	public int mode;
	public int targetId;
	private int cursorIndex, baseX, baseY, tabIndex, cursor, baseValue,cursorSlot;
	public Player owner;
	private int[][] entries;
	private String[] parts;
	private TextPanel panel;
	private String headerText;
	private String footerText;
	private String title2;
	private String caption = "";
	public static final int[][] buttonRects;

	private void addEntry(int id) {
		// Each new entry starts as {id, 1}. A null list is treated as empty and grows by one copy
		// per call.
		int[] entry = { id, 1 };
		if (entries == null)
			entries = new int[0][];
		int[][] list = new int[entries.length + 1][];
		if (entries.length > 0)
			System.arraycopy(entries, 0, list, 0, entries.length);
		list[list.length - 1] = entry;
		entries = list;
	}

	public static void drawSmallIcon(Point g, int x, int y, int id) {
		AppData data = AppData.getInstance();
		AppData.drawSpriteRow(g, x, y, data.fontNormal.sprites[98],
				data.fontNormal.images[181], (id % 12) / 6);
	}

	private void drawIcon(Point g, int index, int y) {
		// The sheet is 10 cells of 16 px per row. Index 23 reads from (48, 32).
		g.drawRegion(Assets.resources.images[98], 24, y, index % 10 * 16,
				index / 10 * 16, 16, 16);
	}

	private void drawAltIcon(Point g, int index, int y) {
		g.drawRegion(Assets.resources.images[173], 23, y, index % 10 * 16,
				index / 10 * 16, 16, 16);
	}

	private void drawBubble(Point g, String label, int x, int y,
			int extraWidth, int style) {
		g.setColor(style);
		// -1 selects the fixed 72 px bubble with an outlined label.
		if (extraWidth == -1) {
			g.drawRegion(Assets.resources.images[130], x - 36, y - 9,
					0, 0, 72, 18);
			g.drawStringOutlined(label, x, y, 34);
			g.drawRegion(Assets.resources.images[130], x - 1, y + 7,
					72, 0, 5, 5);
		} else {
			// Side caps are 6 px each. Up to 72 px the middle is one piece of box - 12. Wider
			// boxes reuse the 60 px middle strip twice. For example, extraWidth 100 gives box 112,
			// drawn as a 60 px piece and then a 40 px piece.
			int box = extraWidth + 12;
			if (box < 72) {
				g.drawRegion(Assets.resources.images[130], x - box / 2 + 6, y - 9,
						6, 0, box - 12, 18);
			} else {
				g.drawRegion(Assets.resources.images[130], x - box / 2 + 6, y - 9,
						6, 0, 60, 18);
				g.drawRegion(Assets.resources.images[130], x - box / 2 + 6 + 60, y - 9,
						6, 0, box - 12 - 60, 18);
			}
			g.drawRegion(Assets.resources.images[130], x - box / 2, y - 9,
					0, 0, 6, 18);
			g.drawRegion(Assets.resources.images[130], box / 2 + x - 6, y - 9,
					6 + 60, 0, 6, 18);
			g.drawRegion(Assets.resources.images[130], x - 1, y + 7,
					72, 0, 5, 5);
			g.drawString(label, x, y, 34);
		}
	}

	private static void drawRow(Point g, int x, int y, int damage) {
		// The sign picks frame 14 or frame 15. The icon count is |damage|, spaced 9 px apart. Zero
		// draws nothing.
		if (damage == 0)
			return;
		final AppData data = AppData.getInstance();
		if (damage >= 0)
			for (int i = 0; i < damage; i++) {
				AppData.drawSpriteRow(g, x + i * 9, y, data.fontNormal.sprites[35],
						data.fontNormal.images[103], 14);
			}
		else {
			damage = -damage;
			for (int i = 0; i < damage; i++) {
				AppData.drawSpriteRow(g, x + i * 9, y, data.fontNormal.sprites[35],
						data.fontNormal.images[103], 15);
			}
		}
	}

	// Fills countBuffer with the pose values for the given frame and motion kind.
	private static void rollStats(int roll, int kind) {
		// Only writes into countBuffer, so it must be allocated first. out[0] is a motion group,
		// out[1] a vertical offset (never positive) and out[2] a frame index. The default case
		// resets only out[1].
		final int[] out = countBuffer;
		switch (kind) {
		case 0:
			out[0] = 1;
			int phase = roll
					% Unit.walkCycle[Unit.walkCycle.length - 1];
			if (phase < Unit.walkCycle[0])
				out[2] = 0;
			else if (phase < Unit.walkCycle[1])
				out[2] = 1;
			else if (phase < Unit.walkCycle[2])
				out[2] = 2;
			out[1] = 0;
			break;
		case 1:
			out[0] = 10;
			// Gives frame 0 to 3, each held for cellSize ticks. For example, with cellSize 5 and
			// roll 17: 17 % 20 = 17, and 17 / 5 = 3.
			out[2] = roll % (Unit.cellSize * 4)
					/ Unit.cellSize;
			out[1] = 0;
			break;
		case 3:
			out[0] = 4;
			// Alternates frames 0 and 1 every 6 ticks, the same rule as drawSmallIcon.
			out[2] = (roll
					% 12) / 6;
			out[1] = 0;
			break;
		case 2:
			// eye runs from -3 to 16 over a 20-tick loop.
			int eye = roll % 20 -
					3;
			float acceleration = Geometry.stepOffset(-10, 7);
			float peak = Geometry.decayFactor(-10, 7);
			// Linear term plus an arithmetic-series term, a * n + p * n(n+1)/2, giving the offset
			// after n steps.
			out[1] = (int) (acceleration
					* eye
					+ peak * eye
					* (eye + 1) / 2.0f);
			// Clamped so the offset never goes positive. Only a strictly negative offset selects
			// group 2.
			if (out[1] > 0)
				out[1] = 0;
			if (out[1] < 0) {
				out[0] = 2;
			} else {
				out[0] = 0;
			}
			out[2] = 0;
			if (out[0] == 2) {
				if (eye >= 7)
					out[2] = 1;
			}
			break;
		default:
			out[1] = 0;
		}
	}

	/**
	 * リソースと文字列からダイアログ画面を生成し返す
	 */
	public static ClubScreen createFromSlot(int resource, String key) {
		AppData data = AppData.getInstance();
		// A null key falls back to the first saved name.
		if (key == null)
			key = data.saveState.names[0];
		String text = StringUtil.format(data.labelList[resource], key);
		ClubScreen screen = new ClubScreen();
		screen.mode = 17;
		screen.baseX = 0;
		screen.baseY = 0;
		screen.cursorIndex = 0;
		screen.headerText = data.nameList[resource];
		screen.footerText = text;
		TextPanel d = screen.panel = new TextPanel();
		d.setSize(159.0f, 106.0f);
		d.setTextColor(Point.rgb(37, 35, 54));
		d.setPadding(6);
		d.setText(text);
		d.layout();
		screen.tabIndex = 0;
		// Converts text height into 18 px lines, then rounds up to pages of 6 lines. For example,
		// height 200 gives 206 / 18 = 11 lines, and (11 + 5) / 6 = 2. This must follow layout().
		screen.cursorSlot = ((d.getTextHeight() + 6) / 18 + 5) / 6;
		return screen;
	}

	public static ClubScreen createWithText(String text, String title) {
		ClubScreen screen = new ClubScreen();
		screen.mode = 1;
		screen.setContent(text, title);
		return screen;
	}

	public static ClubScreen createWithTitle(String title) {
		return createWithText(title, "");
	}

	public static ClubScreen createFromTabbed(String text) {
		AppData.getInstance();
		ClubScreen screen = new ClubScreen();
		screen.title2 = null;
		screen.mode = 0;
		screen.baseX = 0;
		screen.baseY = 0;
		screen.cursorIndex = 0;
		screen.targetId = 0;
		screen.baseValue = -1;
		// The panel still receives the whole text, tabs included. parts holds the tab-separated
		// pieces.
		screen.parts = StringUtil.split(text, "\t", true, false);
		screen.cursor = 0;
		int width = 172,
				height = 60;
		TextPanel panel = screen.panel = new TextPanel((byte) 0);
		panel.setSize(width, height);
		panel.setCentered();
		panel.setTextColor(Point.rgb(7, 7, 7));
		panel.setPadding(4);
		panel.setText(text);
		return screen;
	}

	public static void drawBackdrop(Point g) {
		final GaugeBar scan = GaugeBar.getInstance();
		// Fills in screen coordinates, then puts the caller's origin back.
		int x = g.getOriginX(), y = g.getOriginY();
		g.setOrigin(0, 0);
		g.setColor(Point.rgba(0, 0, 0, 180));
		g.fillRect(0, 0, scan.getFillPercent(), scan.getSecondPercent());
		g.setOrigin(x, y);
	}

	public static void drawPanel(Point g, int progress) {
		final GaugeBar scan = GaugeBar.getInstance();
		int x = g.getOriginX(), y = g.getOriginY();
		g.setOrigin(0, 0);
		g.setColor(Point.rgba(0, 0, 0, 180));
		g.fillRect(PlayerSlot.panelLeft, 0, PlayerSlot.panelWidth,
				scan.getSecondPercent());
		g.setOrigin(x, y);
		final AppData data = AppData.getInstance();
		final BattleBoard board = BattleBoard.getInstance();
		DropTable p1 = data.mediaSlots[board.battleState.teamIds[0]], p2 = data.mediaSlots[board.battleState.teamIds[1]];
		int phase = board.getPhase();
		// Only phases 0 and 1 draw a title. In other phases the status rows show gauge instead of
		// league rank.
		if (phase == 0) {
			data.textManager.drawTitle(g,
					25, 120);
		} else if (phase == 1) {
			Stage m = data.staffSlots[board.lastIndex];
			StageController.drawGauge(g, 9, 1, 120);
			g.setColor(Point.rgb(0xFF, 0xFF, 0xFF));
			// The tab-joined pair feeds <0> and <1>. The round shown is columns + 1.
			String topText = m.title + "\t"
					+ (board.columns + 1);
			topText = localizeArgs("<0>  <1>回戦", topText);
			g.drawString(topText, 120, 12, 2);
			data.textManager.drawTitle(g, 32, 120);
		}
		g.setColor(Point.rgb(0x00, 0xa2, 0x23));
		g.fillRect(4, 61, 232, 17);
		g.setColor(Point.rgb(0x03, 0x3b, 0x3f));
		g.drawLine(3, 61, 3, 77);
		g.drawLine(236, 61, 236, 77);
		g.drawLine(3, 60, 236, 60);
		AppData.drawSpriteRow(g, 7, 65, data.fontNormal.sprites[28],
				data.fontNormal.images[33], p1.width);
		AppData.drawSpriteRow(g, 221,
				65, data.fontNormal.sprites[28], data.fontNormal.images[33], p2.width);
		g.setColor(Point.rgb(0xFF, 0xFF, 0xFF));
		g.drawString(p1.name, 65, 64, 2);
		g.drawString(p2.name, 177, 64, 2);
		g.drawImage(data.fontNormal.images[58], 112, 65);
		int first = board.battleState.firstSide == 1 ? 1 : 0;
		AppData.drawSpriteRow(g, 2, 51, data.fontNormal.sprites[51],
				data.fontNormal.images[60], first);
		AppData.drawSpriteRow(g, 215, 51,
				data.fontNormal.sprites[51], data.fontNormal.images[60], 1 - first);
		for (int i = 0; i < 3; i++) {
			g.drawImage(data.fontNormal.images[184], i * 80, 93);
		}
		int cId, strength;
		if (board.battleState.firstSide == 0) {
			strength = p1.strength;
			cId = 57;
		} else {
			strength = p2.strength;
			cId = 183;
		}
		AppData.drawSpriteRow(g, cId, 147,
				data.fontNormal.sprites[101 + strength],
				data.fontNormal.images[185 + strength], 0);
		// Toggles between pose 0 and pose 4 every 5 progress ticks.
		boolean flag = ((progress % 10) / 5) == 0;
		for (int i = 0; i < 3; i++) {
			if (flag)
				board.setCameraDefault(0, p1.height,
						p1.bonuses[i], 0, 1);
			else
				board.setCameraDefault(4, p1.height,
						p1.bonuses[i], 0, 1);
			board.drawUnit(g, i * 20 + 37,
					156);
		}
		for (int i = 0; i < 3; i++) {
			if (flag)
				board.setCameraDefault(0, p2.height,
						p2.bonuses[i], 0, 2);
			else
				board.setCameraDefault(4, p2.height,
						p2.bonuses[i], 0, 2);
			board.drawUnit(g, i * 20 + 163, 156);
		}
		// status panel bg
		for (int i = 0; i < 2; i++) {
			int u = i == 1 ? 129 : 4, y2 = 174;
			DropTable p = i == 0 ? p1 : i == 1 ? p2 : null;
			g.setColor(Point.rgb(0x00, 0x7c, 0x1b));
			g.fillRect(u, y2, 107, 18 - 1);
			g.setColor(Point.rgb(0x00, 0xa2, 0x23));
			g.fillRect(u, y2 + 17, 107, 18 - 1);
			g.setColor(Point.rgb(0x00, 0x7c, 0x1b));
			g.fillRect(u, y2 + 34, 107, 18 - 1);
			g.setColor(Point.rgb(0x03, 0x3b, 0x3f));
			g.drawLine(u - 1, y2, u - 1, y2 + 51);
			g.drawLine(u + 107, y2, u + 107, y2 + 51);
			g.drawLine(u - 1, y2 + 51, u + 107, y2 + 51);
			if (phase == 0) {
				int b3 = p.slotId;
				int[] info = board.findSlotRow(b3);
				if (ArrayUtil.isDefaultLayout()) {
					g.setColor(Point.rgb(0xFF, 0xFF, 0xFF));
					g.drawText("ﾘｰｸﾞ", u + 19, 177);
					data.drawNumberSmall(g, 30, info[7], u + 77, 177, 4);
					g.setColor(Point.rgb(0xFF, 0xFF, 0x00));
					g.drawText("位", u + 79, 177);
				}else{
					g.setColor(Point.rgb(0xFF, 0xFF, 0xFF));
					g.drawText("ﾘｰｸﾞ", u + 9, 177);
					g.setColor(Point.rgb(0xFF, 0xFF, 0x00));
					saveState(g, 10);
					g.drawText("位", u + 77 - 30 + 6, 179);
					restoreState(g);
					data.drawNumberSmall(g, 30, info[7], u + 77 + 9
							+ 3, 177, 2);
				}
			} else {
				int score = p.gauge;
				g.setColor(Point.rgb(0xFF, 0xFF, 0xFF));
				saveState(g, 10);
				if(ArrayUtil.isDefaultLayout()){
					g.drawText("ﾁｰﾑ評価", u + 19, 177);
				}else{
					g.drawText("ﾁｰﾑ評価", u + 19 - 6, 178);
				}
				restoreState(g);
				if(ArrayUtil.isDefaultLayout()){
					data.drawNumberSmall(g, 30, score, u
							+ 77 + 2, 177, 2);
				}else{
					data.drawNumberSmall(g, 30, score, u
							+ 77 + 2 + 1, 177, 2);
				}
			}
			g.drawImage(data.fontNormal.images[57], u + 37, 195);
			int rank = BattleBoard.findLevelIndex(p.gauge);
			data.drawNumberSmall(g, 35, rank + 1, u + 53 + 2, 196, 1);
			g.setColor(Point.rgb(0xFF, 0xFF, 0xFF));
			g.drawString(BattleBoard.rankNames[rank], u + 53, 211, 2);
		}
	}

	private static void drawCaption(Point g, String text, int x, int y,
			boolean doHighlight, boolean doIcon) {
		final int width = g.getFont().stringWidth(text);
		AppData data = AppData.getInstance();
		if (doHighlight) {
			g.setColor(COLOR_HIGHLIGHT2);
			// The highlight pads the text by 8 px on each side. The icon sits 4 px left of that
			// box.
			g.fillRect(x - (width + 16) / 2, y, width + 16, 16);
		}
		g.setColor(textColor);
		g.drawString(text, x, y + 2, 2);
		if (doIcon) {
			final Event part = data.fontNormal.sprites[60];
			part.drawFrame(g, x - (width + 16) / 2 - 4, y + 9,
					data.fontNormal.images);
		}
	}

	private static int[] countBuffer;

	private static int maxLevel;

	public static void restoreState(Point g) {
		if (ArrayUtil.isFontScalable()) {
			g.getFont().setSize(maxLevel);
		}
	}

	/**
	 * Only one size is kept in maxLevel. Each saveState must be matched by restoreState before the
	 * next saveState, or the earlier size is lost. Both do nothing unless the font is scalable.
	 */
	public static void saveState(Point g, int size) {
		if (ArrayUtil.isFontScalable()) {
			maxLevel = g.getFont().getSize();
			g.getFont().setSize(size);
		}
	}

	private static void resetSlot(int start) {
		computeCurve(start, 6, -10, 14);
	}
}
