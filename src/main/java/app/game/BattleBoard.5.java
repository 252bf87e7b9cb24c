package app.game;

import java.util.Vector;

import app.data.AppData;
import app.effects.GaugeBar;
import app.form.ClubScreen;
import app.form.GameForm;
import app.form.SoccerForm;
import ralrarex.android.pageflip.SpriteSource;
import ralrarex.android.ui.Graphics;
import ralrarex.android.util.BitUtil;
import ralrarex.android.util.Device;
import model.HalfData;
import app.battle.model.Player;
import app.battle.model.Policy;

public final class BattleBoard {
	private static int iconPositions[][];
	private static int lineupPositions[][];
	private static int ballPositions[][];
	private static int numberPositions[][];
	private static int pinPositions[][];
	private static int buttonPositions[][];
	private static int commandAltPositions[][];
	public BattleState battleState;
	public int mode;
	public int scrollRow;
	public Vector lanes[];
	private AppData engine;
	private int animFrame;
	public int draws;
	public Vector playerList;
	public Vector historyList;
	public int actionArgs[];
	private Vector positionIndexVec;
	private int PlayerStatusType;
	private String labels[];
	private String captions[];
	public Vector candidateList;

	/**
	 * Draws the board panels for the current mode.
	 *
	 * @param c graphics target
	 * @param battleSide battle side
	 */
	public final void draw(Graphics c, boolean battleSide) {
		// The name shown on the battle side always comes from the first slot index.
		HalfData baseHalf = engine.numberForms[battleState.slotIndices[0]];
		int baseY;
		if (battleSide) {
			baseY = SoccerForm.screenY;
			engine.drawBottomBar(c, baseY);
		} else {
			baseY = GameForm.originY;
			engine.drawBottomBar(c, baseY);
		}
		// Everything below draws inside this clip, which the c.restore() at the end of the method
		// undoes.
		c.clipRect(4, baseY, 232, 240 - 4 - baseY);

		if (mode == 0 || mode == 9 || mode == 10 || mode == 11 || mode == 12 || mode == 13 ||mode == 14 || mode == 15 || mode == 16) {
			if (!battleSide) {
				int x = iconPositions[0][0];
				int y = iconPositions[0][1];

				// Modes 9 and 10 slide the panel from position 0 to position 1 during animFrame 0
				// to 4. Modes 11 to 13 slide it back during animFrame 4 to 8.
				if (mode == 9 || mode == 10) {
					y = MathUtil.interpolate(animFrame, 0, 4, iconPositions[0][1], iconPositions[1][1], true);
				} else if (mode == 11 || mode == 12 || mode == 13) {
					y = MathUtil.interpolate(animFrame, 4, 8, iconPositions[1][1], iconPositions[0][1], true);
				}

				// The labels are laid out in a grid of three columns 72 pixels apart, with rows 22
				// pixels apart.
				for (int i = 0; i < labels.length; i++) {
					int tx = x + (i % 3) * 72;
					int ty = y + (i / 3) * 22;

					if (i == actionArgs[0])	{
						drawFrame(c, tx, ty, 64, 20, true, 0, i, true, false);
					} else {
						drawFrame(c, tx, ty, 64, 20, false, 0, i, true, false);
					}

					c.setColor(ClubScreen.textColor);
					ClubScreen.saveState(c, 10);
					if (Device.needsTextShift()) {
						c.drawString(labels[i], tx + 32, ty + 4 + 1, 2);
					} else {
						c.drawString(labels[i], tx + 32, ty + 4, 2);
					}
					ClubScreen.restoreState(c);

					if (i == 0 && Policy.anyUnlocked()) {
						ClubScreen.drawSmallIcon(c, tx + 20, ty - 5, animFrame);
					} else if (i == 2 && Player.anyActive()) {
						ClubScreen.drawSmallIcon(c, tx + 20, ty - 5, animFrame);
					}

					if (i == actionArgs[0]) {
						engine.fontNormal.sprites[60].draw(c, tx - 1, ty + 10, engine.fontNormal.images);
					}
				}
			} else {
				int x = lineupPositions[0][0];
				int y = lineupPositions[0][1];

				if (mode == 9 || mode == 10) {
					y = MathUtil.interpolate(animFrame, 0, 4, lineupPositions[0][1], lineupPositions[1][1], true);
				} else if (mode == 11 || mode == 12 || mode == 13) {
					y = MathUtil.interpolate(animFrame, 4, 8, lineupPositions[1][1], lineupPositions[0][1], true);
				} else if (mode == 14) {
					x = pinPositions[1][0];
				} else if (mode == 15) {
					x = MathUtil.interpolate(animFrame, 0, 4, pinPositions[0][0], pinPositions[1][0], true);
				} else if (mode == 16) {
					x = MathUtil.interpolate(animFrame, 0, 4, pinPositions[1][0], pinPositions[0][0], true);
				}

				int tx0 = x + 26;

				if (actionArgs[0] == 0) {
					c.setColor(ClubScreen.COLOR_HIGHLIGHT2);
					c.fillRect(tx0, y + 2, 164, 17);
					engine.fontNormal.sprites[60].draw(c, tx0 - 1, y + 10, engine.fontNormal.images);
				}

				c.setColor(ClubScreen.textColor);
				c.drawString(baseHalf.name, tx0 + 81, y + 4, 2);

				if (mode == 0) {
					if (actionArgs[0] == 1) {
						tx0 += 155 + 16;
						// This offset is 0 for frames 0 to 7 and 4 for frames 8 to 15, so the
						// arrow jumps 4 pixels every 8 frames.
						GaugeBar.drawSprite(c, animFrame % 16 / 8 * 4 + tx0, y + 10 + 26, engine.fontNormal.sprites[24], 1, 18);
					} else {
						tx0 += 155 + 16;
						GaugeBar.placeItem(c, 26, animFrame % 16 / 8 * 4 + tx0, y + 10 + 26, engine.fontNormal.sprites[24], 1, 786433, new SpriteSource().withFlags(65554));
					}
				}

				y += 26;

				if (1 == actionArgs[0]) {
					drawFrame(c, x + 26, y, 164, 21, true, 0, 1, true, false);
					engine.fontNormal.sprites[60].draw(c, x + 26 - 1, y + 10, engine.fontNormal.images);
				} else {
					drawFrame(c, x + 26, y, 164, 21, false, 0, 1, true, false);
				}

				c.setColor(Graphics.rgb(0, 60, 183));
				if (!battleState.secondHalf) {
					c.drawString("前半キックオフ", x + 26 + 81, y + 4, 2);
				} else {
					c.drawString("後半キックオフ", x + 26 + 81, y + 4, 2);
				}
				AppData.drawSpriteRow(c, x + 26 - 7, y + 10 + 6, engine.fontNormal.sprites[0], engine.fontNormal.images[2], 0);
				AppData.drawSpriteRow(c, x + 26 + 144, y + 10 + 6, engine.fontNormal.sprites[0], engine.fontNormal.images[2], 0);

				y += 26;

				// The battle side shows only the first three labels as buttons. Their selection
				// indices are offset by 2 to follow the team-name and kickoff rows.
				for (int i = 0; i < 3; i++) {
					int tx = x + (i % 3) * 72;
					int ty = y;

					if ((i + 2) == actionArgs[0]) {
						drawFrame(c, tx, ty, 64, 20, true, 0, i + 2, true, false);
					} else {
						drawFrame(c, tx, ty, 64, 20, false, 0, i + 2, true, false);
					}

					c.setColor(ClubScreen.textColor);
					ClubScreen.saveState(c, 10);
					if (Device.needsTextShift()) {
						c.drawString(labels[i], tx + 32, ty + 4 + 1, 2);
					} else {
						c.drawString(labels[i], tx + 32, ty + 4, 2);
					}
					ClubScreen.restoreState(c);

					if (i == 0 && Policy.anyUnlocked()) {
						ClubScreen.drawSmallIcon(c, tx + 20, ty - 5, animFrame);
					} else if (i == 2 && Player.anyActive()) {
						ClubScreen.drawSmallIcon(c, tx + 20, ty - 5, animFrame);
					}

					if ((i + 2) == actionArgs[0]) {
						engine.fontNormal.sprites[60].draw(c, tx - 1, ty + 10, engine.fontNormal.images);
					}
				}
			}

			if (mode == 14) {
				GaugeBar.newGauge(SpriteSource.preset(2));
			}
		}


		if (mode == 0 || mode == 1 || mode == 9 || mode == 10 || mode == 11 || mode == 12 || mode == 13 || mode == 2 || mode == 3 || mode == 4 || mode == 5 || mode == 14 || mode == 16 || mode == 15) {
			int ix, iy;

			if (!battleSide) {
				ix = buttonPositions[0][0];
				iy = buttonPositions[0][1];

				// Modes 1 to 5 always place the message bar at the second button position, with no
				// slide.
				if (mode == 1 || mode == 2 || mode == 3 || mode == 4 || mode == 5) {
					ix = buttonPositions[1][0];
					iy = buttonPositions[1][1];
				} else if (mode == 9) {
					iy = MathUtil.interpolate(animFrame, 0, 4, buttonPositions[0][1], buttonPositions[1][1], true);
				} else if (mode == 11 || mode == 12) {
					iy = MathUtil.interpolate(animFrame, 0, 4, buttonPositions[1][1], buttonPositions[0][1], true);

				} else if (mode == 10) {
					iy = MathUtil.interpolate(animFrame, 0, 4, commandAltPositions[0][1], commandAltPositions[1][1], true);
				} else if (mode == 13) {
					iy = MathUtil.interpolate(animFrame, 0, 4, commandAltPositions[1][1], commandAltPositions[0][1], true);
				}
			} else {
				ix = buttonPositions[1][0];
				iy = buttonPositions[1][1];

				if (mode == 10) {
					iy = MathUtil.interpolate(animFrame, 0, 4, buttonPositions[1][1], commandAltPositions[1][1], true);
				} else if (mode == 13) {
					iy = MathUtil.interpolate(animFrame, 0, 4, commandAltPositions[1][1], buttonPositions[1][1], true);
				}
			}

			engine.drawMessageFrame(c, ix - 2, iy - 11, ix - 2 + 213, iy - 11 + 22);
			c.drawImage(engine.fontNormal.images[172], ix + 5, iy, 0, 0, 16, 21);
			c.setColor(ClubScreen.textColor);

			if (mode == 1 || mode == 2 || mode == 3 || mode == 4 || mode == 5 || mode == 12) {
				if (mode == 5 || mode == 12) {
					String message;
					// Any value of actionArgs[4] other than 0 or 1 falls through to the third
					// message.
					if (actionArgs[4] == 0) {
						message = "ﾊﾞﾗﾝｽ重視で試合に臨みます。";
					} else if (actionArgs[4] == 1) {
						message = "攻める意識がやや高くなります。";
					} else {
						message = "下がり目でﾃﾞｨﾌｪﾝｽします。";
					}
					c.drawText(message, ix + 28, iy + 6);
				} else if (mode == 1) {
					// actionArgs[1] must be a valid index into candidateList whenever mode 1 is
					// drawn.
					Policy h = (Policy) candidateList.elementAt(actionArgs[1]);
					if (BitUtil.hasBit(h.attributes, 2)) {
						c.drawText("左ｿﾌﾄｷｰで編集できます。", ix + 28, iy + 6);
					} else {
						c.drawText(h.hint, ix + 28, iy + 6);
					}
				} else if (mode == 2) {
					c.drawText("移動元を選択してください。", ix + 28, iy + 6);
				} else {
					c.drawText("移動先を選択してください。", ix + 28, iy + 6);
				}
			} else {
				if (!battleSide) {
					// Off the battle side, captions line up one-to-one with the selection index.
					c.drawText(captions[actionArgs[0]], ix + 28, iy + 6);
				} else {
					String message;
					if (mode == 14 || mode == 16 || mode == 15) {
						message = "相手ﾁｰﾑの情報です。";
					} else {
						if (actionArgs[0] == 0) {
							message = "相手ﾁｰﾑの情報です。";
						} else if (actionArgs[0] == 1) {
							if (!battleState.secondHalf) {
								message = "試合開始です!";
							} else {
								message = "後半キックオフです!";
							}
						} else {
							// On the battle side, selection 0 is the team-name row and selection 1
							// is the kickoff row. The three buttons are selections 2 to 4, so the
							// caption index is shifted back by 2.
							message = captions[actionArgs[0] - 2];
						}
					}
					c.drawText(message, ix + 28, iy + 6);
				}
			}
		}

		if (mode == 1 || mode == 9 || mode == 11 || mode == 12 || mode == 2 || mode == 3 || mode == 4 || mode == 5) {
			int x = ballPositions[0][0];
			int y = ballPositions[0][1];

			if (mode == 9) {
				// The candidate grid slides in during the second half of the animation (frames 4
				// to 8), after the command panel has moved away in frames 0 to 4.
				y = MathUtil.interpolate(animFrame, 4, 8, ballPositions[1][1], ballPositions[0][1], true);
			} else if (mode == 11 || mode == 12) {
				y = MathUtil.interpolate(animFrame, 0, 4, ballPositions[0][1], ballPositions[1][1], true);
			}

			// scrollRow counts rows of three, so drawing starts at the first candidate of the top
			// visible row.
			for (int i = scrollRow * 3; i < candidateList.size(); i++) {
				boolean g = false;

				if (mode == 1) {
					g = true;
				}

				int k = i - scrollRow * 3;

				// Only three rows of three candidates fit. Drawing stops at the first candidate
				// beyond the ninth visible slot.
				if (k / 3 >= 3) {
					break;
				}

				Policy h = (Policy) candidateList.elementAt(i);
				int tx = x + (k % 3) * 64;
				int ty = y + (k / 3) * 20;

				// actionArgs[1] is an absolute index into candidateList, not an index relative to
				// the scrolled view.
				if (i == actionArgs[1])	{
					drawFrame(c, tx, ty, 60, 18, true, 1, i, g, true);
				} else {
					drawFrame(c, tx, ty, 60, 18, false, 1, i, g, true);
				}

				c.setColor(ClubScreen.textColor);
				c.drawString(h.name, tx + 60 / 2, ty + 4, 2);

				if (h.isUnlocked()) {
					ClubScreen.drawSmallIcon(c, tx + 20, ty - 5, animFrame);
				}

				if (i == actionArgs[1]) {
					// カーソルを左脇に描く
					if (mode == 2 || mode == 3 || mode == 4 || mode == 5) {
						AppData.drawSpriteRow(c, tx - 4, ty + 9, engine.fontNormal.sprites[60], engine.fontNormal.images[70], 0);
					} else {
						engine.fontNormal.sprites[60].draw(c, tx - 4, ty + 9, engine.fontNormal.images);
					}
				}
			}

			if (mode == 1) {
				// This is the row count rounded up. For example, 7 candidates give (7 + 2) / 3 = 3
				// rows.
				AppData.drawSmallPanel(c, y, (candidateList.size() + 2) / 3);
			}
		}

		if (mode == 6 || mode == 7 || mode == 8 || mode == 10 || mode == 13) {
			int x = numberPositions[0][0];
			int y = numberPositions[0][1];

			if (mode == 10) {
				// The lanes panel also slides in during frames 4 to 8 in mode 10, and slides out
				// during frames 0 to 4 in mode 13.
				y = MathUtil.interpolate(animFrame, 4, 8, numberPositions[1][1], numberPositions[0][1], true);
			} else if (mode == 13) {
				y = MathUtil.interpolate(animFrame, 0, 4, numberPositions[0][1], numberPositions[1][1], true);
			}

			for (int i = 0; i < lanes.length; i++) {
				// This spreads the lane centres evenly across 212 pixels, with a half slot of
				// margin at each end. With four lanes the centres run from x + 26 to x + 186.
				int cx = MathUtil.interpolate(i, 0, lanes.length - 1, x + 212 / lanes.length / 2, x + 212 - 212 / lanes.length / 2, true);
				Vector v = lanes[i];

				int groupIndex = ((Integer) positionIndexVec.elementAt(i)).intValue();

				AppData.drawSpriteRow(c, cx - 12, y + 3, engine.fontNormal.sprites[47], engine.fontNormal.images[51], groupIndex);

				// Each slot's width comes from the lane count. Four lanes give 212 / 4 - 2 = 51,
				// which matches the 51-pixel image cuts used below. Any other count uses the
				// 40-pixel cuts, which fit five lanes (212 / 5 - 2 = 40).
				int h = 212 / lanes.length - 2;

				for (int j = 0; j < v.size(); j++) {
					int slot[] = (int[]) v.elementAt(j);

					int sx = cx - h / 2;
					// Row j sits (j + 1) * 18 pixels down. The top 18 pixels of each lane hold the
					// group sprite drawn at y + 3.
					int sy = (j + 1) * 18 + y - 2;
					int pi = slot[2];

					// slot[2]が-1の場合は空のゾーン

					if (slot[2] != -1) {
						if (mode == 8) {
							// In mode 8 the board previews a swap. actionArgs[5] and actionArgs[6]
							// each hold lane * 10 + row, so any slot holding either player shows
							// the other one. For example, 21 means lane 2, row 1. The code assumes
							// a lane never has more than ten rows.
							int[] src = (int[]) lanes[actionArgs[5] / 10].elementAt(actionArgs[5] % 10);
							int[] dst = (int[]) lanes[actionArgs[6] / 10].elementAt(actionArgs[6] % 10);

							if (pi == src[2]) {
								pi = dst[2];
							} else if (pi == dst[2]) {
								pi = src[2];
							}
						}

						Player pl = (Player) playerList.elementAt(pi);

						if (PlayerStatusType == 0) {
							if (mode == 6 && i == actionArgs[5] / 10 && j == actionArgs[5] % 10) {
								drawFrame(c, sx, sy, h, 18, true, 5, i * 10 + j, true, false);
							} else if (mode == 7 && i == actionArgs[6] / 10 && j == actionArgs[6] % 10)	{
								drawFrame(c, sx, sy, h, 18, true, 6, i * 10 + j, true, false);
							} else {
								// Unselected slots use frame type 6 in mode 7 and frame type 5
								// otherwise, so they match the selected slot's type.
								drawFrame(c, sx, sy, h, 18, false, mode == 7 ? 6 : 5, i * 10 + j, true, false);
							}

							c.setColor(ClubScreen.textColor);
							if (Device.usesSystemFont()) {
								c.drawString(pl.name, sx + h / 2, sy + 3, 2);
							} else {
								// With four lanes the name uses size 10. Narrower slots use size
								// 8, drawn one pixel lower.
								if (lanes.length == 4) {
									ClubScreen.saveState(c, 10);
									c.drawString(pl.name, sx + h / 2, sy + 3 + 1, 2);
								} else {
									ClubScreen.saveState(c, 8);
									c.drawString(pl.name, sx + h / 2, sy + 3 + 1 + 1, 2);
								}
								ClubScreen.restoreState(c);
							}
						} else if (PlayerStatusType == 1) {
							if (lanes.length == 4) {
								c.drawImage(engine.fontNormal.images[127], sx, sy, 0, 0, 51, 18);
							} else {
								c.drawImage(engine.fontNormal.images[127], sx, sy, 51, 0, 40, 18);
							}
							// Each inner clip is undone by c.restore() right after the portrait is
							// drawn, before the gauges and text. This keeps the restore at the end
							// of the method paired with the outer clip.
							c.clipRect(sx, sy, 13, 17);
							setCamera(0, draws, pl.spriteType, 0, 1, pl.paletteIndex, 0);
							drawPanel(c, sx + 7, sy + 16 + 5);
							c.restore();

							if (pi == 0) {
								// Player index 0 gets a single 6-pixel gauge from
								// fatigueLevels[4]. Every other player gets four 4-pixel gauges
								// from fatigueLevels[0] to fatigueLevels[3].
								int w = Player.gaugeWidth(pl.fatigueLevels[4], h - 11);

								if (lanes.length == 4) {
									c.drawImage(engine.fontNormal.images[127], sx + 13, sy + 1 + 5, 13, 52, w, 6);
								} else {
									c.drawImage(engine.fontNormal.images[127], sx + 13, sy + 1 + 5, 64, 52, w, 6);
								}
							} else {
								for (int k = 0; k < 4; k++) {
									int w = Player.gaugeWidth(pl.fatigueLevels[k], h - 11);
									if (lanes.length == 4) {
										c.drawImage(engine.fontNormal.images[127], sx + 13, sy + 1 + k * 4, 13, k * 4 + 36, w, 4);
									} else {
										c.drawImage(engine.fontNormal.images[127], sx + 13, sy + 1 + k * 4, 64, k * 4 + 36, w, 4);
									}
								}
							}
						} else if (PlayerStatusType == 2) {
							if (lanes.length == 4) {
								c.drawImage(engine.fontNormal.images[127], sx, sy, 0, 18, 51, 18);
							} else if (Device.needsTextShift()) {
								c.drawImage(engine.fontNormal.images[127], sx, sy, 51, 18, 40, 18);
							} else {
								c.drawImage(engine.fontNormal.images[127], sx, sy, 51, 18, 51, 18);
							}
							c.clipRect(sx, sy, 13, 17);
							setCamera(0, draws, pl.spriteType, 0, 1, pl.paletteIndex, 0);
							drawPanel(c, sx + 7, sy + 16 + 5);
							c.restore();
							c.setColor(Graphics.rgb(208, 237, 246));
							ClubScreen.saveState(c, 8);
							if (Device.needsTextShift()) {
								c.drawLabel(Player.positionNames[groupIndex], sx + 13 + 2, sy + 3 + 2);
							} else {
								c.drawLabel(Player.positionNames[groupIndex], sx + 13 + 2, sy + 3);
							}
							ClubScreen.restoreState(c);
							int w = Player.positionRating(groupIndex, pl);

							if (lanes.length == 4) {
								AppData.drawSpriteRow(c, sx + h - 8 - 6, sy + 15, engine.fontNormal.sprites[65], engine.fontNormal.images[75], w);
							} else {
								AppData.drawSpriteRow(c, sx + h - 8, sy + 15, engine.fontNormal.sprites[65], engine.fontNormal.images[75], w);
							}
						} else if (PlayerStatusType == 3) {
							if (lanes.length == 4) {
								c.drawImage(engine.fontNormal.images[127], sx, sy, 0, 18, 51, 18);
							} else if (Device.needsTextShift()) {
								c.drawImage(engine.fontNormal.images[127], sx, sy, 51, 18, 40, 18);
							} else {
								c.drawImage(engine.fontNormal.images[127], sx, sy, 51, 18, 51, 18);
							}

							c.clipRect(sx, sy, 13, 17);
							setCamera(0, draws, pl.spriteType, 0, 1, pl.paletteIndex, 0);
							drawPanel(c, sx + 7, sy + 16 + 5);
							c.restore();
							c.setColor(Graphics.rgb(208, 237, 246));

							if (lanes.length == 4) {
								c.drawLabel("Lv", sx + 13 + 2 + 2, sy + 3);
								c.drawString(pl.level + "", sx + h - 1 - 3, sy + 3, 4);
							} else {
								if (Device.needsTextShift()) {
									c.drawLabel("Lv", sx + 13 + 2 - 2, sy + 3);
								} else {
									c.drawLabel("Lv", sx + 13 + 2, sy + 3);
								}
								c.drawString("" + pl.level, sx + h - 1, sy + 3, 4);
							}
						} else if (PlayerStatusType == 4) {
							drawFrame(c, sx, sy, h, 18, false, 0, j, false, false);

							int l = pl.effectiveLevel();

							if (lanes.length == 4) {
								if (Device.usesSystemFont()) {
									engine.drawFigure(c, 78, l, sx + h - 2 - 9 - 2, sy + 4, 4);
									AppData.drawSpriteRow(c, sx + h - 2 - 9 + 1 - 2, sy + 4, engine.fontNormal.sprites[78], engine.fontNormal.images[105], 17);
								} else {
									boolean n = AppData.getInstance().gameData.flags[14] == 1;
									int g = 1;
									if (n) {
										g = 0;
									}
									// Numbers of 1000 or more use drawNumberInt, except when
									// flags[14] is 1.
									if (l >= 1000 && !n) {
										engine.drawNumberInt(c, l, sx + h - 2 - 9 - 2 + 5 + 5 + g, sy + 4);
									} else {
										engine.drawFigureAt(c, 78, l, sx + h - 2 - 9 - 2 + 5 + 5 + g, sy + 4);
									}
								}
							} else {
								if (Device.usesSystemFont()) {
									engine.drawFigure(c, 78, l, sx + h - 2 - 2, sy + 4, 4);
								} else {
									boolean n = AppData.getInstance().gameData.flags[14] == 1;

									if (n) {
										engine.drawNumber(c, l, sx + h - 2 - 2 + 2, sy + 4, 0);
									} else {
										if (l >= 1000) {
											engine.drawNumber(c, l, sx + h - 2 - 2 - 8 + 5, sy + 4, -1);
										} else {
											engine.drawNumber(c, l, sx + h - 2 - 2 - 8 + 3, sy + 4, -1);
										}
									}
								}
							}
						}


						if (PlayerStatusType == 1 || PlayerStatusType == 2 || PlayerStatusType == 3 || PlayerStatusType == 4) {
							// The slot code i * 10 + j is combined with f by bitwise OR. Both
							// values of f have no bits below 65536, so the slot code must stay
							// under that to survive intact. Mode 7 registers its slots with a
							// different f.
							int f = 1114112;

							if (mode == 7) {
								f = 1179648;
							}
							GaugeBar.createSprite(c, 11, sx, sy, h, 18, i * 10 + j | f);
						}
					}
					// 交代候補の項目だけ点滅表示
					if (mode == 7 && i == actionArgs[5] / 10 && j == actionArgs[5] % 10) {
						drawScaled(c, sx, sy, animFrame, h - 1, 17);
					}

					if (mode == 6 && i == actionArgs[5] / 10 && j == actionArgs[5] % 10) {
						engine.fontNormal.sprites[60].draw(c, sx - 3, sy + 9, engine.fontNormal.images);
					} else if (mode == 7 && i == actionArgs[6] / 10 && j == actionArgs[6] % 10) {
						engine.fontNormal.sprites[60].draw(c, sx - 3, sy + 9, engine.fontNormal.images);
					}
				}
			}
		}

		c.restore();
	}
}
