package app.form;

import java.util.Vector;

import app.data.AppData;
import app.effects.GaugeBar;
import app.game.BattleBoard;
import game.MathUtil;
import ralrarex.android.locale.Lang;
import ralrarex.android.scene.Scene;
import ralrarex.android.pageflip.SpriteSource;
import app.form.Graphics;
import ralrarex.android.ui.TextBox;
import ralrarex.android.ui.TextMetrics;
import app.battle.model.DropTable;
import model.Facility;
import app.battle.model.Mission;
import model.Player;
import app.battle.model.Stage;
import app.battle.model.Training;
import model.Unit;

public final class ClubScreen extends BaseForm {
	public static final int COLOR_BASE;
	public static final int COLOR_LIGHT;
	public static final int textColor;
	private static int COLOR_DIM;
	public static final int COLOR_DARK;
	public static final int COLOR_HIGHLIGHT;
	public static final int COLOR_HIGHLIGHT2;
	private static int sharedState;
	private static int defaultPadding;
	public static final String[] LABELS;
	private static int modeIndex;
	private static int randomOffsetB;
	private static int cursorTick;
	public Player selectedPlayer;
	public int returnCode;
	public int returnValue;
	private int drawStage;
	private BattleBoard board;
	private int scrollOffset;
	private int frameTick;
	private String headerText;
	private TextBox panel;
	private String[] cellLabels;
	private int itemCount;
	private String footerText;
	private int subState;
	private Vector entries2;
	private int cursorSlot;
	private int tabIndex;
	private ClubScreen previousScreen;
	private ClubScreen nextScreen;
	private int[] codes;
	private String[] eventTitles;
	private int anchor;
	public int kind;
	public int targetId;
	public int scale;
	private String caption = "";
	private final int[] focusCoords;
	private final int[] activeBounds;
	public int requestCode;
	private boolean active;
	public int mode;
	private int cursorIndex;
	private int baseX;
	private int baseY;

	@Override
	public final void draw2(Graphics g) {
		int i = baseX;
		int j = baseY;
		// The layout is a fixed 240x240 area. On a larger screen it is centered, so a 320x480
		// screen shifts it by 40 and 120. Root scene types 9 and 2 in selection mode keep the
		// uncentered position.
		if (Renderer.getWidth() > 240 || Renderer.getHeight() > 240) {
			int n2 = FormStack.get(0).sceneType;
			if ((n2 != 9 || !isSelectionMode()) && (n2 != 2 || !isSelectionMode())) {
				i += (Renderer.getWidth() - 240) / 2;
				j += (Renderer.getHeight() - 240) / 2;
			}
		}
		g.translate(i, j);
		try {
			caption = "_draw()";
			// While active is set or scale is positive, nothing is drawn, but the finally block
			// still runs.
			if (active || scale > 0) {
				return;
			}
			TextMetrics nes_image = g.getFontMetrics();
			// Modes 26 and 69 always draw. Other modes draw only if this form is on top or in
			// selection mode. A selection-mode form under a non-selection top of sceneType 4 stays
			// hidden.
			boolean flag = mode == 26 || mode == 69;
			if (!flag) {
				if (isSelectionMode() || AppData.isTopScene(this)) {
					if (isSelectionMode() && !AppData.isTopScene(this)) {
						Scene top = FormStack.peek();
						// A top scene of sceneType 4 is assumed to be a ClubScreen; the cast fails
						// otherwise.
						if (top.sceneType == 4 && !((ClubScreen) top).isSelectionMode()) {
							return;
						}
					}
				} else {
					return;
				}
			}
			if (mode == 1 || mode == 16 || mode == 21) {
				drawStage = 205;
				Assets.drawWindowTitle(g, 210, 110, "メッセージ");
				Assets.drawPanelFrame(g, 26, 90, 213, 148);
				if (footerText != null) {
					TextBox.drawWrapped(g, footerText, 26.0F, 115.0F, 187.0F, 32.0F, textColor, 34);
				}
				drawStage = 206;
				if (mode != 16 || anchor == 2 && cellLabels != null && nes_image != null) {
					drawStage = 2061;
					// widest label decides the width of every button
					float maxWidth = 0.0F;
					for (int k1 = 0; k1 < cellLabels.length; k1++) {
						if (cellLabels[k1] != null) {
							float labelWidth = nes_image.measure(cellLabels[k1]);
							if (maxWidth < labelWidth) {
								maxWidth = labelWidth;
							}
						}
					}

					float boxWidth = maxWidth + 2.0F;
					drawStage = 2062;
					for (int i1 = 0; i1 < cellLabels.length; i1++) {
						if (cellLabels[i1] != null) {
							// Buttons are 72 px apart and centered on x 120. Three labels give x
							// 48, 120 and 192; two give 84 and 156.
							int l1 = 120 - (cellLabels.length - 1) * 72 / 2 + 72 * i1;
							if (i1 == cursorIndex) {
								g.setColor(COLOR_HIGHLIGHT2);
								g.fillRect(l1 - boxWidth / 2.0F - 5.0F, 164.0F, 10.0F + boxWidth, 17.0F);
							}
							g.setColor(textColor);
							g.drawStringAligned(cellLabels[i1], l1, 167.0F, 2);
							// The touch area reaches 100 px past each side of the drawn box and
							// covers y 64 to 281. The id carries the label index in its low bits.
							GaugeBar.addButton(g, 3, (int) (l1 - boxWidth / 2.0F - 5.0F - 100.0F), 64,
									(int) (10.0F + boxWidth + 200.0F), 217, 0x20000 | i1);
						}
					}
				}

				drawStage = 207;
			} else if (mode == 3) {
				DropTable game = Assets.dropTables[0];
				GaugeBar bar = GaugeBar.getInstance();
				int phase = board.getPhase();
				if (phase != 2) {
					int n6 = bar.getBonusPercent() + 1;
					int n5 = bar.getSecondPercent() - 43 - 25;
					g.setColor(Graphics.rgb(46, 209, 80));
					g.drawRect(n6, n5, 111.0F, 41.0F);
					g.setColor(Graphics.rgb(34, 154, 59));
					g.drawRect(n6 + 1, n5 + 1, 109.0F, 19.0F);
					g.drawRect(n6 + 1, n5 + 1 + 20, 109.0F, 19.0F);
					g.setColor(Graphics.rgb(22, 96, 37));
					g.fillRect(n6 + 2, n5 + 2, 108.0F, 18.0F);
					g.fillRect(n6 + 2, n5 + 2 + 20, 108.0F, 18.0F);
					saveState(g, 10);
					int offset;
					if (phase == 0) {
						Mission mission = Assets.missions[board.activeIndex];
						g.setColor(Graphics.rgb(255, 236, 238));
						g.drawString(mission.title, n6 + 5, n5 + 5);
						g.drawStringAligned(localizeWithInt("<0>位", board.findSlotRow(0)[7]), n6 + 105, n5 + 5, 4);
						offset = mission.stage - board.cursorRow;
					} else if (phase == 1) {
						Stage nes_course = Assets.stages[board.lastIndex];
						g.setColor(Graphics.rgb(255, 236, 238));
						g.drawString(nes_course.title, n6 + 5, n5 + 5);
						offset = nes_course.speed - board.cursorRow;
					} else {
						offset = 0;
					}

					g.drawString("次の試合", n6 + 5, n5 + 5 + 20);
					// The month and week are offset weeks ahead of the calendar, four weeks to a
					// month. With values[2]=10, values[3]=2 and offset 5: month (10 + 7/4) % 12 +
					// 1 = 12, week (5 + 2) % 4 + 1 = 4.
					int n7 = (Assets.calendar.values[2] + (Assets.calendar.values[3] + offset) / 4) % 12 + 1;
					int n8 = (offset + Assets.calendar.values[3]) % 4 + 1;
					// Both numbers go to localizeArgs as one tab-joined string, filling <0> and
					// <1>.
					String s5 = localizeArgs("<0>月<1>週", new StringBuilder(String.valueOf(n7)).append("\t")
							.append(n8).toString());
					g.drawStringAligned(s5, n6 + 105, n5 + 5 + 20, 4);
					restoreState(g);
				}

				g.drawImage(Assets.common.images[134], bar.getFillPercent() - 123 - bar.getBonusPercent(),
						bar.getSecondPercent() - 106);
				int rankX = bar.getFillPercent() - 91 - bar.getBonusPercent();
				int rankY = bar.getSecondPercent() - 99;
				int level = BattleBoard.rankIndex();
				if (Lang.isEnglish()) {
					Assets.drawNumber(g, 35, (long) (level + 1), rankX + 6, rankY, 2);
				} else {
					Assets.drawNumber(g, 35, (long) (level + 1), rankX, rankY, 2);
				}

				g.setColor(textColor);
				saveState(g, 10);
				if (Lang.isEnglish()) {
					g.drawStringAligned(BattleBoard.rankNames[level], rankX + 51, rankY, 2);
				} else {
					g.drawStringAligned(BattleBoard.rankNames[level], rankX + 51, rankY - 2, 2);
				}

				restoreState(g);
				int facilityIndex = bar.getFillPercent() - 2 - bar.getBonusPercent();
				int title = bar.getSecondPercent() - 84;
				Assets.drawNumberAligned(g, 78, game.gauge, facilityIndex - 14, title, 0, 4);
				int n10 = bar.getSecondPercent() - 70;

				for (int i4 = 0; i4 < 3; i4++) {
					int n11 = bar.getFillPercent() - 2 - bar.getBonusPercent();
					int n12 = n10 + i4 * 14;
					int fundsValue = Facility.getFunds(i4);
					int scaledFunds = Facility.scaleFunding(fundsValue, i4);
					if (i4 == 0) {
						Assets.drawNumberAligned(g, 78, scaledFunds, n11 - 14, n12, 0, 4);
					} else if (i4 == 1) {
						// Maps the scaled funds from 0..100 onto a bar 0..50 px wide, so 60 draws
						// 30 px.
						int i6 = MathUtil.lerp(scaledFunds, 0, 100, 0, 50, true);
						g.drawImageRegion(Assets.common.images[129], n11 - 52 + 1 - 13, n12 + 2, 1, 10, i6, 8);
					} else if (i4 == 2) {
						Assets.drawNumber(g, 78, (long) scaledFunds, n11 - 14, n12 + 1, 4);
					}
				}

				drawRows(g, 0);
				GaugeBar.newHint(SpriteSource.get(2));
			} else if (mode == 4) {
				drawRows(g, 0);
				GaugeBar.newHint(SpriteSource.get(2));
			} else if (mode == 8) {
				drawRows(g, 1);
				GaugeBar.newHint(SpriteSource.get(2));
			} else if (mode == 5) {
				drawRows(g, 1);
				GaugeBar.newHint(SpriteSource.get(2));
			} else if (mode == 7) {
				drawRows(g, 1);
				GaugeBar.newHint(SpriteSource.get(2));
			} else if (mode == 6) {
				drawRows(g, 1);
				GaugeBar.newHint(SpriteSource.get(2));
			} else if (mode == 9) {
				drawRows(g, 1);
				GaugeBar.newHint(SpriteSource.get(2));
			} else if (mode == 10) {
				drawRows(g, 1);
				GaugeBar.newHint(SpriteSource.get(2));
			} else if (mode == 11) {
				drawRows(g, 1);
				GaugeBar.newHint(SpriteSource.get(2));
			} else if (mode == 12) {
				drawRows(g, 1);
				GaugeBar.newHint(SpriteSource.get(2));
			} else if (mode == 22) {
				drawRows(g, 1);
				GaugeBar.newHint(SpriteSource.get(2));
			} else if (mode == 0) {
				Assets.drawWindowTitle(g, 202, 122, "会話ウィンドウ");
				Assets.drawPanelFrame(g, 27, 82, 214, 159);
				g.setColor(textColor);
				panel.draw(g, 37.0F, 100.0F);
				if (kind == 0) {
					drawIcon(g, 172, 0, 1, frameTick, 193, 189);
					g.setColor(textColor);
					g.drawString("姫川チア子", 84.0F, 174.0F);
				} else if (kind == 1) {
					if (targetId != -1) {
						Player player = Assets.players[targetId];
						board.setCameraDefault(0, board.draws, player.number, 0, 2);
						board.drawPanel(g, 193, 189);
						g.setColor(textColor);
						if (Lang.isJapanese()) {
							g.drawString(player.name + player.kana, 84.0F, 174.0F);
						} else {
							g.drawString(player.name + " " + player.kana, 84.0F, 174.0F);
						}
					}
				} else if (kind == 2) {
					if (targetId != -1) {
						Unit unit = Assets.units[targetId];
						Unit.draw(g, unit.cost, 193, 189);
						g.setColor(textColor);
						g.drawString(String.valueOf(unit.name), 84.0F, 174.0F);
					}
				} else if (kind == 3) {
					if (targetId != -1) {
						Training training = Assets.trainings[targetId];
						g.setColor(textColor);
						String s = Lang.translate(training.title);
						String s2 = Lang.translate(training.prefix);
						String s3 = Lang.translate("監督");
						if (Lang.isJapanese()) {
							g.drawString(s + s2 + s3, 60.0F, 174.0F);
						} else {
							g.drawString(s + " " + s2 + s3, 60.0F, 174.0F);
						}

						board.setCameraDefault(0, training.maxLevel, training.minLevel, 0, 2);
						board.drawPanel(g, 193, 189);
					}
				} else if (kind == 4) {
					if (targetId != -1) {
						Unit.draw(g, board.weights[targetId], 193, 189);
						g.setColor(textColor);
						g.drawString(String.valueOf(board.labels[targetId]), 84.0F, 174.0F);
					}
				}

				GaugeBar.newStatusBar();
			} else if (mode == 13) {
				// The event kind for this page picks the header image and the animation below: 0
				// is the jumping row, anything else the two-frame sway.
				int i3 = codes[tabIndex];
				Assets.drawWindowTitle(g, 222, 170, "イベント");
				Assets.drawPanelFrame(g, 15, 139, 224, 202);
				if (i3 == 0) {
					g.drawImage(Assets.event.images[0], 30.0F, 67.0F);
				} else {
					g.drawImage(Assets.event.images[1], 30.0F, 67.0F);
				}

				g.drawImage(Assets.event.images[2], 30.0F, 93.0F);
				// The clip grows from 0 to 48 px between ticks 5 and 60, revealing the text
				// gradually.
				g.setClip(0.0F, 159.0F, 240.0F, MathUtil.lerp(frameTick, 5, 60, 0, 48, true));
				if (Lang.isJapanese()) {
					TextBox.drawWrapped(g, eventTitles[tabIndex], 28.0F, 159.0F, 182.0F, 49.0F, textColor, 2);
				} else {
					TextBox.drawWrapped(g, eventTitles[tabIndex], 28.0F, 159.0F, 182.0F, 46.0F, textColor, 34);
				}

				g.clearClip();
				float f2 = MathUtil.jumpVelocity(-6.0F, 15);
				float f3 = MathUtil.jumpGravity(-6.0F, 15);
				g.setClip(30.0F, 67.0F, 180.0F, 58.0F);
				// An 80-tick loop. Sprite k starts its jump at tick 16 + 6k and stays airborne for
				// 30 ticks, resting at y 129 otherwise.
				int n208 = frameTick % 80;

				for (int i10 = 0; i10 < 4; i10++) {
					int i7 = 56 + i10 * 42;
					if (i3 == 0) {
						int n17 = n208 - (16 + i10 * 6);
						int n15;
						int n16;
						if (n17 >= 0 && n17 < 30) {
							// jump arc: velocity term plus accumulated gravity
							float rise = n17 * f2;
							float fall = n17 * f3;
							n17++;
							n15 = AppData.clampMax((int) (n17 * fall / 2.0F + rise) + 129, 129);
							n16 = 1;
						} else {
							n16 = 0;
							n15 = 129;
						}

						AppData.drawSprite(g, i7, n15, Assets.event.sprites[2], Assets.event.images[5], n16);
					} else {
						// Toggles between frame 0 and 1 every 22 ticks and moves the sprite 1 px
						// with the frame.
						int n17 = frameTick % 44 / 22;
						AppData.drawSprite(g, i7 + n17, 125, Assets.event.sprites[3], Assets.event.images[6], n17);
					}
				}

				g.clearClip();
				g.setClip(0.0F, 67.0F, 240.0F, 79.0F);
				int n209 = frameTick / 2;
				int n16;
				int n17;
				if (i3 == 0) {
					// Advances one table entry every 2 ticks, then holds the last entry so the
					// sprites stay at their final height.
					n16 = n209 > focusCoords.length - 1 ? focusCoords.length - 1 : n209;
					n17 = focusCoords[n16] + 148;
					AppData.drawSprite(g, 95, n17, Assets.event.sprites[0], Assets.event.images[3], 0);
					AppData.drawSprite(g, 143, n17, Assets.event.sprites[0], Assets.event.images[3], 1);
				} else if (i3 == 1) {
					n16 = n209 > activeBounds.length - 1 ? activeBounds.length - 1 : n209;
					n17 = activeBounds[n16] + 148 - 3;
					AppData.drawSprite(g, 95, n17, Assets.event.sprites[1], Assets.event.images[4], 0);
					AppData.drawSprite(g, 142, n17, Assets.event.sprites[1], Assets.event.images[4], 1);
				}

				g.clearClip();
				GaugeBar.newStatusBar();
			} else if (mode == 14) {
				// Languages other than Japanese and English draw nothing in this mode.
				if (Lang.isJapanese()) {
					drawGameSettings(g);
				} else if (Lang.isEnglish()) {
					drawConfigSettings(g);
				}
			} else if (mode == 15) {
				// Outside Japanese the help window is 40 px wider, extending 20 px further on each
				// side.
				int n16 = !Lang.isJapanese() ? 40 : 0;
				if (Lang.isJapanese()) {
					Assets.drawWindowTitle(g, n16 + 180, 166,
							"遊び方 " + (tabIndex + 1) + "/" + Assets.helpPages.length);
				} else if (Lang.isEnglish()) {
					Assets.drawWindowTitle(g, n16 + 180, 166,
							new StringBuilder(String.valueOf(Lang.translate("遊び方"))).append(" ")
									.append(tabIndex + 1).append("/").append(Assets.helpPages.length).toString());
				}

				// The arrows bob 0..3 px, one step every 5 ticks.
				GaugeBar.drawArrow(g, 44 - frameTick % 20 / 5 - n16 / 2, 56, Assets.common.sprites[24], 0, 16);
				GaugeBar.drawArrow(g, n16 / 2 + frameTick % 20 / 5 + 193, 56, Assets.common.sprites[24], 1, 18);
				Assets.drawPanelFrame(g, 37 - n16 / 2, 60, n16 / 2 + 203, 197);
				// The last help page is the about screen, not a text page.
				if (tabIndex == Assets.helpPages.length - 1) {
					g.setColor(Graphics.rgb(30, 30, 30));
					g.drawStringAligned("このゲームについて", 120.0F, 80.0F, 2);
					g.drawStringAligned("サッカークラブ物語", 120.0F, 166.0F, 2);
					g.drawStringAligned("for サンプルポータル", 120.0F, 182.0F, 2);
					g.drawImageRegion(Assets.common.images[162], 43.0F, 101.0F, 13, 18, 154, 56);
					g.setColor(Graphics.rgb(43, 116, 190));
					g.drawRect(43.0F, 101.0F, 153.0F, 55.0F);
					g.setClip(43.0F, 101.0F, 154.0F, 56.0F);
					// A 56-tick cycle. The ball runs from x 80 at tick 0 to 161 at tick 28 and
					// back. Each player uses its second pose for 6 ticks as the ball reaches it:
					// ticks 0..5 and 28..33.
					int l3 = cursorTick % 56;
					Player player10 = Assets.players[111];
					Player player2 = Assets.players[112];
					int n5 = 0;
					boolean hasWord = false;
					if (l3 < 6) {
						n5 = 1;
						hasWord = true;
					}

					board.setCameraDefault(hasWord ? 1 : 0, 2, player2.number, n5, 1);
					board.drawPanel(g, 73, 146);
					n5 = 0;
					hasWord = false;
					if (l3 >= 28 && l3 < 34) {
						n5 = 1;
						hasWord = true;
					}

					board.setCameraDefault(hasWord ? 1 : 0, 1, player10.number, n5, 2);
					board.drawPanel(g, 168, 146);
					int x = MathUtil.lerp(Math.abs(l3 - 28), 28, 0, 80, 161, true);
					int y = 146;
					if (modeIndex == 1) {
						float v138 = MathUtil.jumpVelocity(randomOffsetB, 14);
						float v139 = MathUtil.jumpGravity(randomOffsetB, 14);
						int n17 = Math.abs(l3 - 28);
						y = (int) (v138 * n17 + v139 * n17 * (n17 + 1) / 2.0F) + 146;
						if (y > 146) {
							y = 146;
						}
					}

					// Frame 0..3 repeats every 12 ticks within each half. It runs backwards on the
					// outward half so the spin reverses with direction.
					int n24 = l3 % 28 % 12 / 3;
					int n25 = l3 < 28 ? 3 - n24 : n24;

					AppData.drawSprite(g, x, y, Assets.common.sprites[0], Assets.common.images[2], n25);
					g.clearClip();
				} else {
					panel.draw(g, 48 - n16 / 2, 80.0F);
				}

				GaugeBar.newGauge(SpriteSource.get(2));
			} else if (mode == 17) {
				if (Lang.isJapanese()) {
					Assets.drawWindowTitle(g, 194, 186,
							"開幕ｷｯｸ通信 " + (tabIndex + 1) + "/" + cursorSlot);
				} else if (Lang.isEnglish()) {
					Assets.drawWindowTitle(g, 194, 186,
							new StringBuilder(String.valueOf(Lang.translate("開幕ｷｯｸ通信 ")))
									.append(" ").append(tabIndex + 1).append("/").append(cursorSlot).toString());
				}

				g.drawImage(Assets.common.images[133], 29.0F, 62.0F);
				g.setColor(COLOR_HIGHLIGHT);
				g.drawStringAligned(headerText, 120.0F, 69.0F, 2);
				if (cursorSlot > 1) {
					GaugeBar.drawArrow(g, 44 - frameTick % 20 / 5, 46, Assets.common.sprites[24], 0, 16);
					GaugeBar.drawArrow(g, frameTick % 20 / 5 + 193, 46, Assets.common.sprites[24], 1, 18);
				}

				Assets.drawPanelFrame(g, 31, 82, 210, 209);
				// Each page starts tabIndex * 108 px into the text, six 18 px lines, so page 3
				// starts at 216.
				panel.drawFrom(g, 41.0F, 106.0F, tabIndex * 18 * 6);
				GaugeBar.newGauge(SpriteSource.get(2));
			} else if (mode == 19) {
				drawResult(g);
				GaugeBar.newGauge(SpriteSource.get(2));
			} else if (mode == 23) {
				// The window widens from 6 to 232 px over ticks 1..3. Its height fits the text
				// plus 15 px, but is never under 59.
				int n16 = MathUtil.lerp(frameTick, 1, 3, 6, 232, true);
				int n5 = panel.getHeight() + 7 + 8;
				if (n5 < 59) {
					n5 = 59;
				}

				// Centered on (120, 120); the text and blinking marker appear only once fully
				// open.
				int n26 = 120 - n5 / 2;
				int n17 = 120 - n16 / 2;
				g.setColor(Graphics.rgb(43, 37, 32));
				g.drawRect(n17, n26, n16 - 1, n5 - 1);
				g.drawLine(n17, n26 + n5 - 2, n17 + n16 - 1, n26 + n5 - 2);
				g.setColor(Graphics.rgb(199, 184, 175));
				g.drawRect(n17 + 1, n26 + 1, n16 - 3, n5 - 4);
				g.setColor(Graphics.rgb(163, 150, 141));
				g.drawRect(n17 + 2, n26 + 2, n16 - 5, n5 - 6);
				g.setColor(Graphics.rgb(72, 61, 55));
				g.fillRect(n17 + 3, n26 + 3, n16 - 6, n5 - 7);
				if (frameTick >= 3) {
					g.setColor(Graphics.rgb(241, 241, 241));
					g.setColor(COLOR_DIM);
					panel.draw(g, 120.0F, 120 - panel.getHeight() / 2);
					if (frameTick % 50 < 30) {
						AppData.drawSprite(g, 223, n5 / 2 + 120 - 8, Assets.common.sprites[63],
								Assets.common.images[72], 0);
					}
				}
			} else if (mode == 24 || mode == 25) {
				if (mode == 24) {
					// Mode 24 fades white in over defaultPadding ticks and mode 25 fades it out.
					// At alpha 0 the blend is skipped.
					int n16 = MathUtil.lerp(frameTick, 0, defaultPadding, 0, 255, true);
					if (n16 > 0) {
						g.setBlend(2, n16, 255);
						g.setColor(Graphics.rgb(255, 255, 255));
						g.fillRect(0.0F, Layout.CONTENT_TOP, 240.0F, Layout.CONTENT_HEIGHT);
						g.setBlend(0, 255, 0);
					}
				} else if (mode == 25) {
					int n16 = MathUtil.lerp(frameTick, 0, defaultPadding, 255, 0, true);
					if (n16 > 0) {
						g.setBlend(2, n16, 255);
						g.setColor(Graphics.rgb(255, 255, 255));
						g.fillRect(0.0F, Layout.CONTENT_TOP, 240.0F, Layout.CONTENT_HEIGHT);
						g.setBlend(0, 255, 0);
					}
				}
			} else if (mode == 26) {
				board.draw(g, false);
				board.drawOverlay(g, false);
			} else if (mode == 27 || mode == 28 || mode == 47 || mode == 31) {
				if (mode == 47) {
					Assets.drawWindowTitle(g, 230, 200, "選手選択");
				} else if (mode == 31) {
					Assets.drawWindowTitle(g, 230, 200, "選手解雇");
				} else {
					Assets.drawWindowTitle(g, 230, 200, "選手情報");
				}

				// Shows at most 8 rows, 18 px apart from y 67, starting at scrollOffset.
				for (int n20 = scrollOffset; n20 < entries2.size(); n20++) {
					int n22 = n20 - scrollOffset;
					if (n22 >= 8) {
						break;
					}

					Player person21 = (Player) entries2.elementAt(n20);
					int n23 = 0;
					// The first 11 roster places count as starters: yellow row and level sprite.
					// Others use grey and frame 4. A player missing from roster gives -1 and is
					// treated the same as a starter.
					if (board.roster.indexOf(person21) < 11) {
						n23 = 1;
					}

					int n10 = n22 * 18 + 67;
					if (n23 != 0) {
						g.setColor(Graphics.rgb(255, 230, 81));
					} else {
						g.setColor(Graphics.rgb(197, 197, 197));
					}

					g.fillRect(11.0F, n10, 63.0F, 18.0F);
					g.setColor(Graphics.rgb(180, 221, 210));
					g.drawRect(11.0F, n10, 62.0F, 17.0F);
					// The button id holds the absolute list index, not the visible row.
					GaugeBar.addButtonWithRegion(g, 11, 11, n10, 63, 18, 0x20000 | n20,
							SpriteSource.get(16).withPadding(30, 0, 0, 0));
					g.setColor(Graphics.rgb(212, 255, 243));
					g.fillRect(12.0F, n10 + 1, 20.0F, 16.0F);
					g.setColor(Graphics.rgb(180, 221, 210));
					g.drawLine(32.0F, n10, 32.0F, n10 + 18 - 1);
					g.setColor(textColor);
					if (n23 != 0) {
						AppData.drawSprite(g, 12, n10 + 3, Assets.common.sprites[47], Assets.common.images[51],
								person21.level);
					} else {
						AppData.drawSprite(g, 12, n10 + 3, Assets.common.sprites[47], Assets.common.images[51], 4);
					}

					g.setColor(textColor);
					saveState(g, 9);
					if (Lang.isJapanese()) {
						g.drawStringAligned(person21.name, 52.0F, n10 + 4, 2);
					} else {
						g.drawStringAligned(person21.name, 53.0F, n10 + 4, 2);
					}

					restoreState(g);
					if (person21.isActive()) {
						drawSmallIcon(g, 11, n10 + 3, frameTick);
					}

					if (n20 == cursorIndex) {
						Assets.common.sprites[60].draw(g, 12.0F, n10 + 9, Assets.common.images);
					}
				}

				SpriteSource org3 = SpriteSource.get(2);
				SpriteSource org4 = SpriteSource.get(2);
				GaugeBar.drawArrowButton(g, 24, 42, 54, Assets.common.sprites[24], 0, 17, org3.withPadding(30, 30, 60, 5));
				GaugeBar.drawArrowButton(g, 24, 42, 206, Assets.common.sprites[24], 1, 19,
						org4.withPadding(30, 30, 5, 60));
				AppData.drawScrollBar(g, 77, 67, 145, entries2.size() - 1, 8);
				// cursorIndex indexes entries2 directly, so it must be in range. An empty list
				// throws here.
				Player player5 = (Player) entries2.elementAt(cursorIndex);
				int n23 = board.roster.indexOf(player5) < 11 ? 1 : 0;

				Assets.drawPanelFrame(g, 81, 47, 229, 108);
				g.drawImage(Assets.common.images[125], 94.0F, 61.0F);
				if (player5.isActive()) {
					drawSmallIcon(g, 98, 52, frameTick);
				} else if (n23 != 0) {
					g.drawImage(Assets.common.images[124], 95.0F, 52.0F);
				}

				int n8 = frameTick % 16 / 4;
				board.setCameraDefault(0, board.draws, player5.number, n8, 1);
				board.drawPanel(g, 111, 88);
				g.setColor(Graphics.rgb(29, 108, 1));
				g.drawLine(120.0F, 90.0F, 120.0F, 74.0F);
				g.drawLine(123.0F, 90.0F, 123.0F, 74.0F);
				// morale2 0..10000 becomes a 0..17 px bar filling upward from y 90. The dark part
				// covers the rest of the 17 px.
				int n29 = MathUtil.lerp(player5.morale2, 0, 10000, 0, 17, true);
				g.setColor(Graphics.rgb(244, 216, 93));
				g.fillRect(121.0F, 90 - (n29 - 1), 2.0F, n29);
				g.setColor(Graphics.rgb(60, 42, 16));
				g.fillRect(121.0F, 74.0F, 2.0F, 17 - n29);
				int n28 = nes_image.stringWidth(player5.name + " " + player5.kana) + 6;
				g.setColor(COLOR_HIGHLIGHT2);
				g.fillRect(135.0F, 64.0F, n28, 14.0F);
				GaugeBar.placeHint(Renderer.getWidth() / 2 + 18 - 20, Renderer.getHeight() / 2 - 55 - 10,
						SpriteSource.get(2));
				g.setColor(textColor);
				g.drawString(player5.name + " " + player5.kana, 138.0F, 65.0F);
				if (Lang.isJapanese()) {
					drawCell(g, player5.age, 142, 79);
					g.setColor(textColor);
					g.drawString(Player.tagNames[player5.age], 162.0F, 81.0F);
				} else {
					drawCell(g, player5.age, 138, 79);
					g.setColor(textColor);
					saveState(g, 10);
					g.drawString(Player.tagNames[player5.age], 156.0F, 82.0F);
					restoreState(g);
				}

				g.setColor(Graphics.rgb(221, 251, 219));
				g.fillRect(85.0F, 96.0F, 54.0F, 21.0F);
				g.drawImage(Assets.common.images[126], 95.0F, 99.0F);
				Assets.drawNumber(g, 79, (long) player5.fatigue, 123, 97, 2);
				g.drawImageRegion(Assets.common.images[118], 86.0F, 110.0F, 1, 0, 52, 5);
				int n32 = Player.experienceCost(player5.fatigue);
				// rest is shown against Player.experienceCost(fatigue) as a 0..50 px bar.
				int n33 = MathUtil.lerp(player5.rest, 0, n32, 0, 50, true);
				g.drawImageRegion(Assets.common.images[118], 87.0F, 111.0F, 2, 5, n33, 3);
				g.setColor(COLOR_HIGHLIGHT);
				saveState(g, 8);
				if (Lang.isJapanese()) {
					g.drawString("給料", 146.0F, 101.0F);
				} else {
					g.drawString("給料", 141.0F, 104.0F);
				}

				restoreState(g);
				if (Lang.isJapanese()) {
					Assets.drawNumberAligned(g, 35, player5.getSalary(), 212, 102, 0, 4);
					AppData.drawSprite(g, 213, 102, Assets.common.sprites[35], Assets.common.images[103], 17);
				} else {
					Assets.drawNumberAt(g, 35, (long) player5.getSalary(), 223, 102);
				}

				Assets.drawPanelFrame(g, 81, 110, 229, 214);

				for (int n5 = 0; n5 < 4; n5++) {
					g.drawImage(Assets.common.images[123], n5 * 31 + 92, 125.0F);
					g.setColor(textColor);
					saveState(g, 8);
					if (Lang.isEnglish()) {
						g.drawString(Player.positionNames[n5], n5 * 31 + 92 + 4, 131.0F);
					} else {
						g.drawString(Player.positionNames[n5], n5 * 31 + 92 + 4, 129.0F);
					}

					restoreState(g);
					int rating = Player.rating(n5, player5);
					AppData.drawSprite(g, n5 * 31 + 81 + 31 + 2, 140, Assets.common.sprites[65],
							Assets.common.images[75], rating);
				}

				for (int n5 = 0; n5 < Player.styleNames.length; n5++) {
					int n35 = n5 * 15 + 146;
					AppData.drawSprite(g, 92, n35, Assets.common.sprites[74], Assets.common.images[121], n5);
					AppData.drawSprite(g, 108, n35, Assets.common.sprites[75], Assets.common.images[122], n5);
					g.drawImageRegion(Assets.common.images[120], 135.0F, n35, 0, 0, 82, 15);
					int n36 = Player.scaleRecovery(player5.fatigueLevels[n5], 80);
					g.drawImageRegion(Assets.common.images[120], 136.0F, n35 + 3, 1, n5 * 10 + 16, n36, 9);
					if (BattleBoard.stage == 1) {
						Assets.drawNumber(g, 89, (long) player5.fatigueLevels[n5], 222, n35 + 5, 4);
					}
				}
			} else if (mode != 2 && mode != 18 && mode != 20 && mode != 29) {
				drawScreen(g);
			}
		} catch (Exception exception1) {
			System.out.println("■SubForm.java draw()でエラー発生 type_ = " + mode
					+ ", toString() = " + toString());
			throw exception1;
		} finally {
			g.translate(0, 0);
		}
	}
}
