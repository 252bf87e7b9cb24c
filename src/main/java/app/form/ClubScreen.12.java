package app.form;

import app.game.BattleBoard;
import app.game.CameraController;
import core.Geometry;
import app.game.PageQueue;
import app.data.AppData;
import app.battle.model.Badge;
import model.Contract;
import app.battle.model.DropTable;
import app.battle.model.Facility;
import app.battle.model.Facility2;
import model.Player;
import app.battle.model.Player2;
import app.battle.model.Skill;
import app.battle.model.Stage;
import app.battle.model.Training;

import java.util.Vector;

import ralrarex.android.ui.Panel;
import ralrarex.android.util.ArrayUtil;

/**
 * A sub-form whose keys, timing and results all depend on mode. Parent and child screens exchange
 * results through choice, countdown, selectedIndex and savedRow.
 */
public final class ClubScreen extends BaseForm {
	private BattleBoard board;
	public Player owner;
	public static final String[] labels;
	private static final int[] cardSizes;
	private int scrollOffset;
	private static int defaultPadding;
	private static int[] progressBounds;
	private static int[] cursorOffsets;
	private static int[] iconEdges;
	private static int[] boxEdges;
	private static final int[] barRange;
	public int mode;
	private int anchor;
	private int cursorIndex;
	private ClubScreen parentScreen;
	private ClubScreen childScreen;
	public int kind;
	public int choice;
	public int targetId;
	private int tabIndex;
	public int selectedIndex;
	public int savedRow;
	public Facility2 currentEvent;
	private static int COLOR_DIM;
	public static final int COLOR_GRAY;
	public static final int textColor;
	public static final int BORDER_COLOR;
	public static final int MENU_TOP;
	private Stage resourceLoader;
	private Contract currentPlayer;
	private int focusIndex2;
	private static String message;
	private final int cellHeight;
	private final int cellWidth;
	private Vector entries2;
	private int frameTick;
	private Panel panel;
	private int[][] entries;
	private int subState;
	public int countdown;

	// Handles the keys for the sub-menu selected by mode; returns false when the form should stop.
	private boolean handleInput() {
		if (this.mode == 42) {
			int count = this.entries2.size();
			if (Input.isRepeated(131072)) {
				// Adding count before the modulo keeps the index non-negative when wrapping from 0
				// to the last row. An empty entries2 makes count zero, and the modulo throws
				// ArithmeticException.
				this.cursorIndex = (this.cursorIndex - 1 + count) % count;
			}
			if (Input.isRepeated(524288)) {
				this.cursorIndex = (this.cursorIndex + 1) % count;
			}
			// These two checks keep the cursor inside a six-row window. Moving to row 7 with
			// scrollOffset 0 sets scrollOffset to 2, showing rows 2..7.
			if (this.scrollOffset > this.cursorIndex) {
				this.scrollOffset = this.cursorIndex;
			}

			if (this.scrollOffset + 6 <= this.cursorIndex) {
				this.scrollOffset = this.cursorIndex - 6 + 1;
			}

			if (Input.isPressed(1048576)) {
				Contract.clearFlags();
				Contract player = (Contract) this.entries2.elementAt(this.cursorIndex);
				if (player.state != 2) {
					ClubScreen childScreen = new ClubScreen(43, (byte) 0);
					childScreen.currentPlayer = player;
					return this.canProceed(childScreen);
				}

				int star = player.getProgressRate();
				this.game.openScreen(144, player.name + "\t" + localize("万", (long) star) + "\t" + player.progress, (String) null);
			} else if (AppData.isAvailable(2)) {
				Contract.clearFlags();
				return this.goBack();
			}
		} else if (this.mode == 43) {
			if (Input.isRepeated(65536)) {
				this.cursorIndex = (this.cursorIndex - 1 + 2) % 2;
			}

			if (Input.isRepeated(262144)) {
				this.cursorIndex = (this.cursorIndex + 1) % 2;
			}

			if (Input.isPressed(1048576)) {
				Contract player = this.currentPlayer;
				if (this.cursorIndex != 0) {
					return this.goBack();
				}

				if (this.board.hasStatAtLeast(player.slot, player.unitType)) {
					this.board.reduceStat(player.slot, player.unitType);
					ClubScreen childScreen = new ClubScreen(44, (byte) 0);
					childScreen.currentPlayer = this.currentPlayer;
					this.canProceed(childScreen);
				} else {
					this.game.openScreen(13, (String) null, (String) null);
				}

				this.goBack();
			} else if (AppData.isAvailable(2)) {
				return this.goBack();
			}
		} else if (this.mode == 44) {
			for (int slot = 0; slot < BattleBoard.ghostFlags.length; ++slot) {
				int level = BattleBoard.ghostFlags[slot];
				// Each slot's cue tick sits thresholdBases[slot] percent into the
				// progressBounds[0]..[1] span, minus 5, using integer division. With bounds 100
				// and 300 and base 50: 100+200*50/100-5=195. The sound plays on tick 196, and only
				// for slots whose ghostFlags entry is 1.
				int threshold = progressBounds[0] + (progressBounds[1] - progressBounds[0]) * BattleBoard.thresholdBases[slot] / 100 - 5;
				if (level == 1 && this.frameTick - threshold == 1) {
					this.game.playSound(26);
				}
			}

			if (Input.isPressed(1048576)) {
				// Pressing while the tier value is at least 100 skips frameTick ahead to the next
				// unreached cue tick. Past the last cue it jumps to progressBounds[3]; it never
				// moves backwards.
				if (BattleBoard.getTierValue(this.frameTick - progressBounds[0], progressBounds[1] - progressBounds[0]) >= 100) {
					for (int slot = 0; slot < BattleBoard.ghostFlags.length; ++slot) {
						int threshold = progressBounds[0] + (progressBounds[1] - progressBounds[0]) * BattleBoard.thresholdBases[slot] / 100 - 5;
						if (this.frameTick < threshold) {
							this.frameTick = threshold;
							break;
						}

						if (slot == BattleBoard.ghostFlags.length - 1 && this.frameTick < progressBounds[3]) {
							this.frameTick = progressBounds[3];
						}
					}
				}

				// Nothing is applied until frameTick reaches progressBounds[4]. Before that, a
				// press only fast-forwards.
				if (this.frameTick >= progressBounds[4]) {
					Contract player = this.currentPlayer;
					player.level = BattleBoard.cumulativeLevels[3];
					if (player.level >= 100) {
						DropTable club = this.game.clubs[0];
						this.game.openScreen(player.grid, ArrayUtil.toText(club.name) + "\t" + localize("万円", (long) player.gauge[0]), (String) null, 0, 0, -1);
						player.setState(2);
						this.game.postEvent(27, player.name);
					} else {
						this.game.openScreen(92, (String) null, (String) null).targetId = player.id;
					}

					this.goBack();
					this.game.commitEvent(0);
				}
			}
			return true;
		} else if (this.mode == 45) {
			// Keys 131072 and 524288 cycle through three stops: the three-slot row 0..2, item 3
			// and item 4. Leaving 3 or 4 toward the row returns to the column remembered in
			// tabIndex.
			if (Input.isRepeated(131072)) {
				if (this.cursorIndex <= 2) {
					this.cursorIndex = 4;
				} else if (this.cursorIndex == 3) {
					this.cursorIndex = this.tabIndex;
				} else if (this.cursorIndex == 4) {
					this.cursorIndex = 3;
				}
			} else if (Input.isRepeated(524288)) {
				if (this.cursorIndex <= 2) {
					this.cursorIndex = 3;
				} else if (this.cursorIndex == 3) {
					this.cursorIndex = 4;
				} else if (this.cursorIndex == 4) {
					this.cursorIndex = this.tabIndex;
				}
			} else if (Input.isRepeated(65536)) {
				if (this.cursorIndex == 0) {
					this.cursorIndex = 2;
				} else if (this.cursorIndex == 1 || this.cursorIndex == 2) {
					--this.cursorIndex;
				}
			} else if (Input.isRepeated(262144)) {
				if (this.cursorIndex == 2) {
					this.cursorIndex = 0;
				} else if (this.cursorIndex == 0 || this.cursorIndex == 1) {
					++this.cursorIndex;
				}
			}

			// tabIndex records the last column used in the three-slot row, so the vertical cycle
			// can return to it.
			if (this.cursorIndex < 3) {
				this.tabIndex = this.cursorIndex;
			}

			if (Input.isPressed(1048576)) {
				if (this.cursorIndex <= 2) {
					ClubScreen childScreen = new ClubScreen(47, (byte) 0);
					// countdown is reused here as the badge slot index that mode 47 writes into.
					childScreen.countdown = this.cursorIndex;
					return this.canProceed(childScreen);
				}

				if (this.cursorIndex == 3) {
					// The cursor is set to 4 before mode 46 is pushed, so this screen resumes on
					// item 4.
					this.cursorIndex = 4;
					if (!this.game.hasFlag(159)) {
						this.game.openScreen(159, (String) null, (String) null);
					}

					return this.canProceed(new ClubScreen(46, (byte) 0));
				}

				// at least one badge slot must be filled before training starts
				boolean assigned = false;
				for (int slot = 0; slot < Badge.slots.length; ++slot) {
					if (Badge.slots[slot] != -1) {
						assigned = true;
						break;
					}
				}

				if (assigned) {
					// Badge.counter is the id chosen in mode 46. The stat is checked and then
					// deducted before mode 49 starts.
					Badge badge = this.game.badges[Badge.counter];
					if (this.board.hasStatAtLeast(badge.limit, badge.depth)) {
						this.board.reduceStat(badge.limit, badge.depth);
						return this.canProceed(new ClubScreen(49, (byte) 0));
					}

					this.game.openScreen(12, (String) null, (String) null);
					return true;
				}

				this.game.openScreen(10, (String) null, (String) null);
				return true;
			} else if (AppData.isAvailable(2)) {
				return this.goBack();
			} else if (AppData.isAvailable(7) && this.cursorIndex <= 2) {
				// Key 7 empties the slot under the cursor, but only while the cursor is in the
				// three-slot row.
				Badge.slots[this.cursorIndex] = -1;
			}
		} else if (this.mode == 46) {
			// Rows on the current page of five, from the previous frame's tabIndex. With 12
			// entries, page 0 gives min(5,12)-1=4, 4%5+1=5 rows, and page 2 gives min(15,12)-1=11,
			// 11%5+1=2 rows.
			int count = (AppData.min((this.tabIndex + 1) * 5, this.entries2.size()) - 1) % 5 + 1;
			if (Input.isRepeated(131072)) {
				this.cursorIndex = (this.cursorIndex - 1 + count) % count;
			}

			if (Input.isRepeated(524288)) {
				this.cursorIndex = (this.cursorIndex + 1) % count;
			}

			int lastPage = (this.entries2.size() - 1) / 5;
			if (Input.isRepeated(65536)) {
				this.tabIndex = AppData.max(this.tabIndex - 1, 0);
			}

			if (Input.isRepeated(262144)) {
				this.tabIndex = AppData.min(this.tabIndex + 1, lastPage);
			}

			if (this.cursorIndex + this.tabIndex * count >= this.entries2.size()) {
				this.cursorIndex = (this.entries2.size() - 1) % count;
			}

			if (Input.isPressed(1048576)) {
				Badge.clearAllReady();
				// The flat index uses pages of five, matching lastPage.
				Badge badge = (Badge) this.entries2.elementAt(this.cursorIndex + this.tabIndex * 5);
				if (this.board.hasStatAtLeast(badge.limit, badge.depth)) {
					Badge.counter = badge.id;
					return this.goBack();
				}

				this.game.openScreen(12, (String) null, (String) null);
			} else if (AppData.isAvailable(2)) {
				Badge.clearAllReady();
				return this.goBack();
			}
		} else if (this.mode == 47) {
			int count = this.entries2.size();
			if (Input.isRepeated(131072)) {
				this.cursorIndex = (this.cursorIndex - 1 + count) % count;
			}

			if (Input.isRepeated(524288)) {
				this.cursorIndex = (this.cursorIndex + 1) % count;
			}

			if (this.scrollOffset > this.cursorIndex) {
				this.scrollOffset = this.cursorIndex;
			}

			if (this.scrollOffset + 8 <= this.cursorIndex) {
				this.scrollOffset = this.cursorIndex - 8 + 1;
			}

			if (Input.isPressed(1048576)) {
				Player player = (Player) this.entries2.elementAt(this.cursorIndex);
				// This writes the chosen player id into the slot that mode 45 passed through
				// countdown.
				Badge.slots[this.countdown] = player.id;
				return this.goBack();
			}

			if (AppData.isAvailable(2)) {
				return this.goBack();
			}
		} else if (this.mode == 49) {
			++this.focusIndex2;
			// Between boxEdges[0] and boxEdges[1], a tick sound plays every 25 ticks at offset
			// barRange[0].
			if (this.focusIndex2 >= boxEdges[0] && this.focusIndex2 < boxEdges[1] && (this.focusIndex2 - boxEdges[0]) % 25 == barRange[0]) {
				this.game.playSound(26);
			}

			if (this.focusIndex2 == boxEdges[3] + 1) {
				this.game.playSound(22);
			}

			if (Input.isPressed(1048576)) {
				if (this.focusIndex2 >= boxEdges[0] && this.focusIndex2 < boxEdges[1]) {
					// snap forward to the next beat of 25 ticks
					int elapsed = this.focusIndex2 - boxEdges[0];
					int beat = elapsed / 25;
					// Example with boxEdges[0]=100 and barRange[1]=10: at 105 the elapsed 5 is
					// below 10, so it lands on 110. At 137 the elapsed 37 gives beat 1 and
					// remainder 12, so it lands on 2*25+10+100=160.
					if (elapsed % 25 < barRange[1]) {
						this.focusIndex2 = beat * 25 + barRange[1] + boxEdges[0];
					} else {
						this.focusIndex2 = (beat + 1) * 25 + barRange[1] + boxEdges[0];
					}

					// Snapping never goes past the end of the beat region.
					if (this.focusIndex2 >= boxEdges[1]) {
						this.focusIndex2 = boxEdges[1];
					}
				}

				// Training is applied only once the last edge is reached, and each filled slot
				// uses its own weightTable entry.
				if (this.focusIndex2 >= boxEdges[boxEdges.length - 1]) {
					for (int slot = 0; slot < Badge.slots.length; ++slot) {
						if (Badge.slots[slot] != -1) {
							Player player = this.game.players[Badge.slots[slot]];
							player.applyTraining(Badge.weightTable[slot]);
							// At most one fatigue notice per player is shown, for the first style
							// at or above 1000, and only while flag 189 is unset.
							if (!this.game.hasFlag(189)) {
								for (int style = 0; style < player.fatigueLevels.length; ++style) {
									if (player.fatigueLevels[style] >= 1000) {
										this.game.openScreen(189, player.name + "\t" + ArrayUtil.toText(Player.styleNames[style]), (String) null);
										break;
									}
								}
							}
						}
					}

					return this.goBack();
				}
			}
		} else if (this.mode == 50) {
			int count = Training.labels.length;
			int previous = this.cursorIndex;
			if (Input.isRepeated(65536)) {
				this.cursorIndex = (this.cursorIndex - 1 + count) % count;
			}

			if (Input.isRepeated(262144)) {
				this.cursorIndex = (this.cursorIndex + 1) % count;
			}

			if (previous != this.cursorIndex) {
				if (this.cursorIndex != this.board.difficulty) {
					this.showChoice(AppData.choiceLabels[0], AppData.choiceLabels[13]);
				} else {
					this.showChoice(AppData.choiceLabels[0], AppData.choiceLabels[2]);
				}
			}

			if (Input.isPressed(1048576) || AppData.isAvailable(13)) {
				// Confirming the difficulty already in force just closes, without a notice, unit
				// lock or event.
				if (this.cursorIndex != this.board.difficulty) {
					this.board.difficulty = this.cursorIndex;
					ClubScreen notice;
					if (this.board.difficulty == 0) {
						notice = this.game.openScreen(149, (String) null, (String) null);
					} else if (this.board.difficulty == 1) {
						notice = this.game.openScreen(150, (String) null, (String) null);
					} else if (this.board.difficulty == 2) {
						notice = this.game.openScreen(151, (String) null, (String) null);
					} else {
						// Difficulties above 2 get no notice screen, so notice stays null.
						notice = null;
					}

					if (notice != null) {
						notice.targetId = this.board.depth;
					}

					this.board.lockUnits();
					this.game.postEvent(37, (String) null);
					System.out.println("■SubForm.java update2() UserData.POPUPMEM_ID_CHANGE_POLICY = 37");
				}

				return this.goBack();
			}

			if (AppData.isAvailable(2)) {
				return this.goBack();
			}
		} else if (this.mode == 51) {
			int previous = this.cursorIndex;
			int count = this.entries2.size();
			if (Input.isRepeated(65536)) {
				this.cursorIndex = (this.cursorIndex - 1 + count) % count;
			}

			if (Input.isRepeated(262144)) {
				this.cursorIndex = (this.cursorIndex + 1) % count;
			}

			if (previous != this.cursorIndex) {
				Training training = (Training) this.entries2.elementAt(this.cursorIndex);
				this.board.swapUnits(training.scores, training.scores);
			}

			if (Input.isPressed(1048576)) {
				int current = this.board.depth;
				Training training = (Training) this.entries2.elementAt(this.cursorIndex);
				// The second argument to finishTraining is true only when the picked training is
				// the current one at board.depth.
				if (current != training.id) {
					Training.finishTraining(training.id, false, true);
					ClubScreen notice = this.game.openScreen(113, (String) null, (String) null);
					notice.kind = 3;
					notice.targetId = training.id;
				} else {
					Training.finishTraining(training.id, true, true);
					ClubScreen notice = this.game.openScreen(114, (String) null, (String) null);
					notice.kind = 3;
					notice.targetId = training.id;
				}

				// choice 1 tells mode 52 that a training was picked, and mode 52 then closes as
				// well. Cancel sets 0, and mode 52 stays open.
				this.choice = 1;
				return this.goBack();
			}

			if (AppData.isAvailable(2)) {
				this.choice = 0;
				return this.goBack();
			}
		} else if (this.mode == 52) {
			// The child's result is read on the first tick after it closes. Clearing childScreen
			// makes sure it is read only once.
			if (this.childScreen != null) {
				if (this.childScreen.choice == 1) {
					this.childScreen = null;
					return this.goBack();
				}

				this.childScreen = null;
			}

			if (Input.isRepeated(65536)) {
				this.cursorIndex = (this.cursorIndex - 1 + 2) % 2;
			}

			if (Input.isRepeated(262144)) {
				this.cursorIndex = (this.cursorIndex + 1) % 2;
			}

			if (Input.isPressed(1048576)) {
				Training training = this.game.trainings[this.board.depth];
				if (this.cursorIndex == 0) {
					this.game.openScreen(112, (String) null, (String) null);
					this.childScreen = new ClubScreen(51, (byte) 0);
					return this.canProceed(this.childScreen);
				}

				Training.finishTraining(training.id, true, true);
				ClubScreen notice = this.game.openScreen(114, (String) null, (String) null);
				notice.kind = 3;
				notice.targetId = training.id;
				return this.goBack();
			}
		} else if (this.mode == 53) {
			if (this.childScreen != null) {
				// Chain 53→54→55: mode 55 sets choice 0 on success, mode 54 passes its child's
				// choice up, and choice 0 closes this list.
				if (this.childScreen.choice == 0) {
					this.childScreen = null;
					return this.goBack();
				}

				this.childScreen = null;
			}

			int count = this.entries2.size();
			if (Input.isRepeated(131072)) {
				this.cursorIndex = (this.cursorIndex - 1 + count) % count;
			}

			if (Input.isRepeated(524288)) {
				this.cursorIndex = (this.cursorIndex + 1) % count;
			}

			if (this.scrollOffset > this.cursorIndex) {
				this.scrollOffset = this.cursorIndex;
			}

			if (this.scrollOffset + 5 <= this.cursorIndex) {
				this.scrollOffset = this.cursorIndex - 5 + 1;
			}

			if (Input.isPressed(1048576)) {
				Facility.clearFacilityFlags();
				Facility facility = (Facility) this.entries2.elementAt(this.cursorIndex);
				Player person = this.game.players[facility.capacity];
				this.game.openScreen(person.rank + 73, (String) null, (String) null);
				this.childScreen = new ClubScreen(54, (byte) 0);
				this.childScreen.pendingAction = facility;
				return this.canProceed(this.childScreen);
			}

			if (AppData.isAvailable(2)) {
				Facility.clearFacilityFlags();
				return this.goBack();
			}

			// Key 8 opens the same person screen as confirm, but without starting the purchase
			// chain.
			if (AppData.isAvailable(8)) {
				Facility.clearFacilityFlags();
				Facility facility = (Facility) this.entries2.elementAt(this.cursorIndex);
				Player person = this.game.players[facility.capacity];
				this.game.openScreen(person.rank + 73, (String) null, (String) null);
			}
		} else if (this.mode == 54) {
			if (this.childScreen != null) {
				this.choice = this.childScreen.choice;
				this.childScreen = null;
				return this.goBack();
			}

			if (Input.isRepeated(65536)) {
				this.cursorIndex = (this.cursorIndex - 1 + 2) % 2;
			}

			if (Input.isRepeated(262144)) {
				this.cursorIndex = (this.cursorIndex + 1) % 2;
			}

			if (Input.isPressed(1048576)) {
				if (this.cursorIndex != 0) {
					return this.goBack();
				}

				Facility facility = this.pendingAction;
				// The cost is spent before the mode 55 sequence runs. The failure branch there
				// returns nothing to the funds.
				if (this.game.canPay(facility.bonus)) {
					this.game.spend(facility.bonus, 4);
					this.childScreen = new ClubScreen(55, (byte) 0);
					this.childScreen.pendingAction = this.pendingAction;
					// Pushed directly instead of through canProceed, and there is no return, so
					// this path ends at the final return true.
					this.menu.push(this.childScreen);
				} else {
					this.game.openScreen(14, (String) null, (String) null);
					this.choice = 1;
					this.goBack();
				}
			} else if (AppData.isAvailable(2)) {
				return this.goBack();
			}
		} else if (this.mode == 55) {
			for (int slot = 0; slot < BattleBoard.ghostFlags.length; ++slot) {
				int level = BattleBoard.ghostFlags[slot];
				int threshold = progressBounds[0] + (progressBounds[1] - progressBounds[0]) * BattleBoard.thresholdBases[slot] / 100 - 5;
				if (level == 1 && this.frameTick - threshold == 1) {
					this.game.playSound(26);
				}
			}

			if (Input.isPressed(1048576)) {
				if (BattleBoard.getTierValue(this.frameTick - progressBounds[0], progressBounds[1] - progressBounds[0]) >= 100) {
					for (int slot = 0; slot < BattleBoard.ghostFlags.length; ++slot) {
						int threshold = progressBounds[0] + (progressBounds[1] - progressBounds[0]) * BattleBoard.thresholdBases[slot] / 100 - 5;
						if (this.frameTick < threshold) {
							this.frameTick = threshold;
							break;
						}

						if (slot == BattleBoard.ghostFlags.length - 1 && this.frameTick < progressBounds[3]) {
							this.frameTick = progressBounds[3];
						}
					}
				}

				if (this.frameTick >= progressBounds[4]) {
					Facility facility = this.pendingAction;
					facility.benefit = BattleBoard.cumulativeLevels[3];
					if (facility.benefit >= 100) {
						this.game.openScreen(145, (String) null, (String) null);
						ClubScreen result = new ClubScreen(56, (byte) 0);
						result.pendingAction = this.pendingAction;
						this.canProceed(result);
						this.choice = 0;
					} else {
						this.game.openScreen(122, (String) null, (String) null);
						this.choice = 1;
					}

					this.goBack();
					this.game.commitEvent(0);
				}
			}
			return true;
		} else if (this.mode == 56) {
			this.menu.refresh();
			// The music starts once, on tick 1, and presses are ignored until tick 50.
			if (this.frameTick == 1) {
				this.game.playMusic(17);
			}

			if (this.frameTick >= 50 && Input.isPressed(1048576)) {
				Facility facility = this.pendingAction;
				Player player = this.game.players[facility.capacity];
				Facility2.addFunds(Facility2.scaleRate(facility.duration, 2), 2);
				Player.activate(player.id);
				this.game.openScreen(facility.bonusTable, (String) null, (String) null, 0, 1, player.id);
				this.game.openScreen(146, (String) null, (String) null);
				this.game.openScreen(147, (String) null, (String) null);
				if (!this.game.hasFlag(173)) {
					this.game.openScreen(173, (String) null, (String) null);
				}

				return this.goBack();
			}
		} else if (this.mode == 57) {
			if (Input.isPressed(1048576)) {
				return this.goBack();
			}

			if (AppData.isAvailable(2)) {
				return this.goBack();
			}
		} else if (this.mode == 58) {
			int count = this.entries2.size();
			if (Input.isRepeated(131072)) {
				this.cursorIndex = (this.cursorIndex - 1 + count) % count;
			}

			if (Input.isRepeated(524288)) {
				this.cursorIndex = (this.cursorIndex + 1) % count;
			}

			if (this.scrollOffset > this.cursorIndex) {
				this.scrollOffset = this.cursorIndex;
			}

			if (this.scrollOffset + 6 <= this.cursorIndex) {
				this.scrollOffset = this.cursorIndex - 6 + 1;
			}

			if (Input.isPressed(1048576)) {
				ClubScreen detail = new ClubScreen(59, (byte) 0);
				detail.resourceLoader = (Stage) this.entries2.elementAt(this.cursorIndex);
				Stage.clearChanged();
				return this.canProceed(detail);
			}

			if (AppData.isAvailable(2)) {
				Stage.clearChanged();
				return this.goBack();
			}
		} else if (this.mode == 59) {
			if (Input.isRepeated(131072)) {
				this.scrollOffset = AppData.max(this.scrollOffset - 1, 0);
			}

			if (Input.isRepeated(524288)) {
				// In mode 59 the scroll takes only the values 0 and 1.
				this.scrollOffset = AppData.min(this.scrollOffset + 1, 1);
			}

			if (Input.isRepeated(65536)) {
				this.tabIndex = (this.tabIndex - 1 + 2) % 2;
			}

			if (Input.isRepeated(262144)) {
				this.tabIndex = (this.tabIndex + 1) % 2;
			}

			if (Input.isPressed(1048576)) {
				if (this.tabIndex != 0) {
					return this.goBack();
				}

				Stage stage = this.resourceLoader;
				// A stage whose goal is 0 can be entered even if canPay rejects it.
				if (this.game.canPay(stage.goal) || stage.goal == 0) {
					this.game.spend(stage.goal, 4);
					int stageId = this.resourceLoader.id;
					BattleBoard battle = BattleBoard.getInstance();
					battle.setState(1);
					battle.lastIndex = stageId;
					battle.columns = 0;
					battle.gridY = 0;
					this.menu.open(this.game.session);
					this.game.openScreen(132, stage.title + "\t" + stage.speed, (String) null);
				} else {
					this.game.openScreen(14, (String) null, (String) null);
				}
			} else if (AppData.isAvailable(2)) {
				return this.goBack();
			}
		} else if (this.mode == 60 || this.mode == 61) {
			int previous = this.cursorIndex;
			int count = this.entries2.size();
			if (Input.isRepeated(131072)) {
				this.cursorIndex = (this.cursorIndex - 1 + count) % count;
			}

			if (Input.isRepeated(524288)) {
				this.cursorIndex = (this.cursorIndex + 1) % count;
			}

			if (this.scrollOffset > this.cursorIndex) {
				this.scrollOffset = this.cursorIndex;
			}

			if (this.scrollOffset + 6 <= this.cursorIndex) {
				this.scrollOffset = this.cursorIndex - 6 + 1;
			}

			// The description panel is rebuilt only when the cursor moves onto a special entry.
			// Otherwise the previous panel is kept.
			if (previous != this.cursorIndex) {
				Player2 staff = (Player2) this.entries2.elementAt(this.cursorIndex);
				if (staff.isSpecial()) {
					this.panel = new Panel();
					this.panel.setSize(192.0F, 33.0F);
					this.panel.setColor(textColor);
					this.panel.setMargin(5);
					this.panel.setText(staff.description);
					this.panel.layout();
				}
			}

			if (Input.isPressed(1048576)) {
				Player2.clearReady();
				Player2 staff = (Player2) this.entries2.elementAt(this.cursorIndex);
				if (this.mode == 60) {
					if (staff.state == 2) {
						this.game.openScreen(126, staff.name, (String) null);
						return true;
					}

					ClubScreen next = new ClubScreen(63, (byte) 0);
					next.selectedIndex = this.selectedIndex;
					next.savedRow = staff.id;
					return this.canProceed(next);
				}

				if (this.mode == 61) {
					// Affordability is checked here and again in mode 62 before spending.
					if (this.game.canPay(staff.age)) {
						ClubScreen next = new ClubScreen(62, (byte) 0);
						next.selectedIndex = this.selectedIndex;
						next.savedRow = staff.id;
						return this.canProceed(next);
					}

					this.game.openScreen(14, (String) null, (String) null);
				}
			} else if (AppData.isAvailable(2)) {
				Player2.clearReady();
				return this.goBack();
			}
		} else if (this.mode == 62) {
			if (Input.isRepeated(65536)) {
				this.cursorIndex = (this.cursorIndex - 1 + 2) % 2;
			}

			if (Input.isRepeated(262144)) {
				this.cursorIndex = (this.cursorIndex + 1) % 2;
			}

			if (Input.isPressed(1048576)) {
				if (this.cursorIndex != 0) {
					return this.goBack();
				}

				PageQueue column = this.board.columns2[this.selectedIndex];
				Player2 staff = this.game.players2[this.savedRow];
				if (!this.game.canPay(staff.age)) {
					this.game.openScreen(14, (String) null, (String) null);
					return this.goBack();
				}

				this.game.spend(staff.age, 1);
				column.beginPlacement(staff.id);
				this.game.history.commit();
				this.menu.open(this.game.session);
				this.game.postEvent(31, staff.name);
			} else if (AppData.isAvailable(2)) {
				return this.goBack();
			}
		} else if (this.mode == 63) {
			Player2 staff = this.game.players2[this.savedRow];
			// At rank 5 or above, the cursor cannot leave its current row.
			if (staff.rank < 5) {
				if (Input.isRepeated(65536)) {
					this.cursorIndex = (this.cursorIndex - 1 + 2) % 2;
				}

				if (Input.isRepeated(262144)) {
					this.cursorIndex = (this.cursorIndex + 1) % 2;
				}
			}

			if (Input.isPressed(1048576)) {
				if (this.cursorIndex != 0) {
					return this.goBack();
				}

				if (!staff.isNotFinished()) {
					return this.goBack();
				}

				if (!this.game.canPay(staff.stat4)) {
					this.game.openScreen(14, (String) null, (String) null);
					return this.goBack();
				}

				this.game.spend(staff.stat4, 1);
				if (!staff.isSpecial()) {
					staff.endSeason();
					this.menu.open(this.game.session);
					this.game.postEvent(32, staff.name);
				} else {
					if (!staff.isNotFinished()) {
						return this.goBack();
					}

					this.menu.open(this.game.session);
					Player2.applyEvent(staff);
					if (staff.id == Player2.goalkeeperIndex) {
						this.game.postEvent(34, staff.name);
					} else {
						this.game.postEvent(33, staff.name);
					}
				}
			} else if (AppData.isAvailable(2)) {
				return this.goBack();
			}
		} else if (this.mode == 64) {
			if (this.frameTick == 3 && this.tabIndex == 0) {
				this.game.playSound(25);
			}

			if (this.tabIndex == 0) {
				// Phase 0 animates stats 0..1 across cursorOffsets[4]..[5]. Phase 1 animates stats
				// 2..5 across iconEdges[2]..[3].
				if (this.frameTick >= cursorOffsets[4] && this.frameTick <= cursorOffsets[5]) {
					for (int i = 0; i < 2; ++i) {
						this.updateStat(this.frameTick - cursorOffsets[4], i);
					}
				}
			} else if (this.frameTick >= iconEdges[2] && this.frameTick <= iconEdges[3]) {
				for (int i = 0; i < 4; ++i) {
					this.updateStat(this.frameTick - iconEdges[2], i + 2);
				}
			}

			if (Input.isPressed(1048576)) {
				if (this.tabIndex == 0) {
					if (this.frameTick >= cursorOffsets[5]) {
						// Confirming after phase 0 ends switches to phase 1 and restarts the tick
						// count at 0.
						this.tabIndex = 1;
						this.frameTick = 0;
					}
				} else if (this.frameTick >= iconEdges[3]) {
					Player2 staff = this.game.players2[this.savedRow];
					staff.advance();
					this.game.postEvent(30, staff.name + "\t" + staff.rank);
					return this.goBack();
				}
			}
		} else if (this.mode == 65) {
			if (Input.isPressed(1048576)) {
				return this.goBack();
			}

			if (AppData.isAvailable(2)) {
				return this.goBack();
			}

			// Key 10 closes this screen and opens the mode 66 confirmation with the same column
			// and row.
			if (AppData.isAvailable(10)) {
				this.goBack();
				ClubScreen confirm = new ClubScreen(66, (byte) 0);
				confirm.selectedIndex = this.selectedIndex;
				confirm.savedRow = this.savedRow;
				return this.menu.push(confirm);
			}
		} else if (this.mode == 66) {
			if (Input.isRepeated(65536)) {
				this.cursorIndex = (this.cursorIndex - 1 + 2) % 2;
			}

			if (Input.isRepeated(262144)) {
				this.cursorIndex = (this.cursorIndex + 1) % 2;
			}

			if (Input.isPressed(1048576)) {
				this.goBack();
				// A selectedIndex of -1 means there is no column, so nothing is cancelled.
				if (this.cursorIndex == 0 && this.selectedIndex != -1) {
					this.board.columns2[this.selectedIndex].cancel();
				}
			} else if (AppData.isAvailable(2)) {
				return this.goBack();
			}
		} else if (this.mode == 67) {
			if (Input.isPressed(1048576)) {
				return this.goBack();
			}

			if (AppData.isAvailable(2)) {
				return this.goBack();
			}
		} else if (this.mode == 68) {
			if (this.parentScreen != null) {
				// This reads the yes/no dialog created on confirm below. Choice 0 is the first
				// option.
				if (this.parentScreen.choice == 0) {
					this.parentScreen = null;
					int cost = Geometry.interpolate(this.currentEvent.kind, 0, 6, this.currentEvent.bounds[0], this.currentEvent.bounds[1], true);
					this.board.reduceStat(this.currentEvent.targetId, cost);
					this.game.openScreen(141, (String) null, (String) null);
					return this.goBack();
				}

				this.parentScreen = null;
			}

			int fairPrice = BattleBoard.scaleCost(this.game.economy.priceFor(false));
			// The price cap grows by 2000 per level from 3000 and stops at 20000. Level 4 gives
			// 11000, and level 9 gives 20000.
			int cap = AppData.min(this.board.level * 2000 + 3000, 20000);
			int maxPrice = cap - cap % 1000;
			int oldPrice = this.board.flags;
			// Key 65536 raises the price and 262144 lowers it, in steps of 1000 within
			// 1000..maxPrice.
			if (Input.isRepeated(65536)) {
				this.board.flags = AppData.min(this.board.flags + 1000, maxPrice);
			}

			if (Input.isRepeated(262144)) {
				this.board.flags = AppData.max(this.board.flags - 1000, 1000);
			}

			if (oldPrice != this.board.flags) {
				// The message is picked by how far the price falls below the fair price, in bands
				// of 800 and 2400 on either side. With fair 5000 and price 3000, the difference of
				// 2000 falls in the second band.
				int diff = fairPrice - this.board.flags;
				if (diff >= 2400) {
					message = "安すぎないでしょうか。";
				} else if (diff >= 800) {
					message = "お買い得な値段ですね。";
				} else if (diff >= -800) {
					message = "適正価格だと思います。";
				} else if (diff >= -2400) {
					message = "少し高い気がします…。";
				} else {
					message = "高すぎです！";
				}
			}

			if (Input.isPressed(1048576)) {
				this.parentScreen = createWithText(localizeArgs("チケットの価格は\n<0>でよろしいですか", localize("円", (long) this.board.flags)), "はい\tいいえ");
				return this.canProceed(this.parentScreen);
			}

			if (AppData.isAvailable(2)) {
				// Cancel restores board.flags from countdown, so countdown must hold the price to
				// return to.
				this.board.flags = this.countdown;
				return this.goBack();
			}
		} else if (this.mode == 69) {
			// Mode 69 closes after cardSizes[countdown] ticks.
			if (this.frameTick >= cardSizes[this.countdown]) {
				this.game.session.setState(3);
				return this.goBack();
			}
		} else if (this.mode == 70) {
			this.game.session.setState(0);
			this.game.session.refresh();
			return this.goBack();
		} else if (this.mode == 71) {
			if (Input.isRepeated(131072)) {
				this.cursorIndex = (this.cursorIndex - 1 + 4) % 4;
			}

			if (Input.isRepeated(524288)) {
				this.cursorIndex = (this.cursorIndex + 1) % 4;
			}

			if (Input.isRepeated(65536)) {
				// Changing draws wraps it through 0..7 and moves the cursor to row 2.
				this.board.draws = (this.board.draws - 1 + 8) % 8;
				this.cursorIndex = 2;
			}

			if (Input.isRepeated(262144)) {
				this.board.draws = (this.board.draws + 1) % 8;
				this.cursorIndex = 2;
			}

			if (Input.isPressed(1048576)) {
				DropTable club = this.game.clubs[0];
				if (this.cursorIndex == 0) {
					String input = this.game.profile.inputText("チーム名(全角７文字)", club.name, 14);
					if (input != null) {
						club.name = new String(input);
						this.game.profile.teamName = new String(input);
						// short name: the leading characters that fit in a width of 8 (full-width counts 2)
						String shortName = "";
						int width = 0;

						for (int k = 0; k < input.length(); ++k) {
							char ch = input.charAt(k);
							String letter = new String(new char[]{ch});
							// The wave dash and any character encoded as more than one byte count
							// as width 2. For example, "ABCDEFGHIJ" shortens to "ABCDEFGH", and
							// five full-width characters shorten to four.
							if (!letter.equals("\u301c") && letter.getBytes().length == 1) {
								++width;
							} else {
								width += 2;
							}

							if (width > 8) {
								break;
							}

							shortName = shortName + letter;
						}

						club.shortName = shortName;
					}

					this.menu.refresh();
				} else if (this.cursorIndex == 1) {
					String input = this.game.profile.inputText("短縮名(全角４文字)", club.shortName, 8);
					if (input != null) {
						club.shortName = new String(input);
					}

					this.menu.refresh();
				} else if (this.cursorIndex != 2 && this.cursorIndex == 3) {
					try {
						this.game.startGame(this.game.profile.coachName, this.game.profile.teamName);
						this.board.prepare();
						this.menu.open(this.game.session);
					} catch (Exception e) {
						this.game.pendingLoad = null;
						this.game.pendingLoad = null;
						this.canProceed(createWithTitle("ゲーム開始に失敗しました"));
					}
				}
			} else if (AppData.isAvailable(2)) {
				return this.goBack();
			}
		} else if (this.mode == 72) {
			this.menu.refresh();
			if (Input.isRepeated(65536)) {
				this.cursorIndex = (this.cursorIndex - 1 + 2) % 2;
			}

			if (Input.isRepeated(262144)) {
				this.cursorIndex = (this.cursorIndex + 1) % 2;
			}

			if (Input.isPressed(1048576)) {
				if (this.cursorIndex != 0) {
					this.game.openScreen(116, (String) null, (String) null);
					return this.goBack();
				}

				// A roster larger than 11 must be trimmed in mode 31 before going on.
				if (this.board.roster.size() > 11) {
					this.game.openScreen(117, (String) null, (String) null);
					return this.canProceed(new ClubScreen(31, (byte) 0));
				}

				this.game.openScreen(121, (String) null, (String) null);
			} else if (AppData.isAvailable(2)) {
				return this.goBack();
			}
		} else if (this.mode == 73) {
			this.board.clearState();
			this.board.reset();
			return this.goBack();
		} else if (this.mode == 74) {
			if (Input.isRepeated(65536)) {
				this.tabIndex = (this.tabIndex - 1 + 2) % 2;
			}

			if (Input.isRepeated(262144)) {
				this.tabIndex = (this.tabIndex + 1) % 2;
			}

			if (Input.isPressed(1048576)) {
				return this.goBack();
			}

			if (AppData.isAvailable(2)) {
				return this.goBack();
			}
		} else if (this.mode == 75 || this.mode == 76) {
			if (this.frameTick >= defaultPadding) {
				return this.goBack();
			}
		} else if (this.mode == 77) {
			int count = this.entries2.size();
			if (Input.isRepeated(131072)) {
				this.cursorIndex = (this.cursorIndex - 1 + count) % count;
			}

			if (Input.isRepeated(524288)) {
				this.cursorIndex = (this.cursorIndex + 1) % count;
			}

			if (this.scrollOffset > this.cursorIndex) {
				this.scrollOffset = this.cursorIndex;
			}

			if (this.scrollOffset + 9 <= this.cursorIndex) {
				this.scrollOffset = this.cursorIndex - 9 + 1;
			}

			if (Input.isPressed(1048576)) {
				Skill skill = (Skill) this.entries2.elementAt(this.cursorIndex);
				if (skill.status != 0) {
					return this.goBack();
				}

				this.game.openScreen(190, (String) null, (String) null);
			} else if (AppData.isAvailable(2)) {
				return this.goBack();
			}
		} else if (this.mode == 78) {
			this.menu.refresh();
			this.game.rules.slots[60].refresh();
			// The screen auto-advances after roster.size()*12+20 ticks, which is 152 for 11
			// players, or sooner on confirm.
			if (this.frameTick >= this.board.roster.size() * 12 + 20 || Input.isPressed(1048576)) {
				this.game.session.clearAllReady();
				if (this.board.getPhase() == 0 && !this.game.hasFlag(176)) {
					this.game.openScreen(176, (String) null, (String) null);
				}

				this.canProceed(new ClubScreen(79, (byte) 0));
				this.goBack();
			}
		} else if (this.mode == 79) {
			this.menu.refresh();
			if (Input.isPressed(1048576) && this.frameTick >= 5) {
				CameraController.saveState();
				this.menu.open(this.game.economy);
			}
		} else if (this.mode == 80) {
			this.game.session.setState(this.countdown);
			this.goBack();
		}

		return true;
	}

	// Moves through the choice rows; returns the chosen row, or null while nothing is chosen.
	private int[] pickChoice() {
		++this.frameTick;
		// frameTick stops at 3.
		if (this.frameTick > 3) {
			this.frameTick = 3;
		}

		this.menu.refresh();
		if (Input.isRepeated(131072)) {
			// entries must be non-empty, or the modulo throws.
			this.cursorIndex = (this.cursorIndex + this.entries.length - 1) % this.entries.length;
		}

		if (Input.isRepeated(524288)) {
			this.cursorIndex = (this.cursorIndex + 1) % this.entries.length;
		}

		int[] result;
		// Modes 3..12 also accept 262144 as confirm and 65536 as cancel. Other modes use only
		// 1048576 and isAvailable(2).
		if (!Input.isPressed(1048576) && (this.mode != 3 && this.mode != 4 && this.mode != 5 && this.mode != 6 && this.mode != 7 && this.mode != 12 && this.mode != 11 && this.mode != 9 && this.mode != 10 && this.mode != 8 || !Input.isPressed(262144))) {
			if (AppData.isAvailable(2) || (this.mode == 3 || this.mode == 4 || this.mode == 5 || this.mode == 6 || this.mode == 7 || this.mode == 12 || this.mode == 11 || this.mode == 9 || this.mode == 10 || this.mode == 8) && Input.isPressed(65536)) {
				// On cancel, choice is -1 and null is returned, the same as when nothing is chosen
				// yet.
				this.choice = -1;
				this.menu.close();
			}
			result = null;
		} else {
			this.frameTick = 3;
			this.menu.refresh();
			result = this.entries[this.cursorIndex];
		}

		return result;
	}

	@Override
	public final int getValue(int key, int extra) {
		// Only the upper 16 bits select the value and the low 16 bits are ignored, so 131072+5
		// still returns cursorIndex. The masked key, not the original, is passed to super.
		switch (key & -65536) {
			case 131072:
				return this.cursorIndex;
			case 262144:
				return this.mode == 26 ? this.board.defenseCount : this.scrollOffset;
			// Keys 786432 through 1179648 step by 65536 and map in order onto actionArgs[0]..[6].
			case 786432:
				return this.board.actionArgs[0];
			case 851968:
				return this.board.actionArgs[1];
			case 917504:
				return this.board.actionArgs[2];
			case 983040:
				return this.board.actionArgs[3];
			case 1048576:
				return this.board.actionArgs[4];
			case 1114112:
				return this.board.actionArgs[5];
			case 1179648:
				return this.board.actionArgs[6];
			case 1310720:
				return this.tabIndex;
			default:
				return super.getValue(key & -65536, extra);
		}
	}
}
