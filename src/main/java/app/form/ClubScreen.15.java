package app.form;

import app.battle.model.Facility2;
import app.battle.model.Mission;
import app.battle.model.Player;
import app.data.AppData;
import app.game.BattleBoard;
import app.game.Geometry;
import app.game.StageController;

import java.util.Vector;

import ralrarex.android.ui.Canvas2;
import ralrarex.android.ui.MessagePanel;

/**
 * One form class whose behaviour is picked by mode; execute() runs once per frame and branches on
 * mode, and modes without a branch of their own fall through to handleInput().
 */
public final class ClubScreen extends BaseForm {
    public static final int MENU_TOP;
    public static final int COLOR_GRAY;
    public static final int BORDER_COLOR;
    private static int COLOR_ALERT;
    private static String[] moneyUnits;
    private static int[] barOffsets;
    private static int[] labelEdges;
    private static String[] menuLabels;
    private static int[] menuValues;
    private static boolean[] menuWrapFlags;
    private static int[] optionCountA;
    private static String[] optionIdsB;
    private static int[] optionCodesB;
    private static boolean[] optionToggleB;
    private static int[] optionCountB;
    private static int defaultPadding;
    private static int[] rankBounds;
    private static int modeIndex;
    private int drawStage;
    private int elapsedFrames;
    private static int randomOffsetB;
    private int frameTick;
    private int frameTick2;
    private static int cursorTick;
    private static int[][] barStates;
    private static int[] clearPointDurations;
    private MessagePanel panel;
    private String[] cellLabels;
    private String caption = "";
    private String footerText;
    private String[] parts;
    public int choice;
    private int cursor;
    private Vector entries2;
    public Player owner;
    private Mission pendingEntry;
    public int selectedIndex;
    private int cursorSlot;
    private int tabIndex;
    private ClubScreen parentScreen;
    private ClubScreen childScreen;
    private String title2;
    private int baseValue;
    private int[] codes;
    private int animFrame;
    private int anchor;
    private int clearPointTick;
    private int clearPointIndex;
    private long accumulatedScore;
    private long bonusPoints;
    private int[] cardWeights;
    private int[] cardTimers;
    private int[][] cardPositions;
    private int count;
    public int kind;
    public int targetId;
    private BattleBoard board;
    private int scrollOffset;
    public int scale;
    public Facility2 currentEvent;
    public int focusX;
    private final int presetValue;
    private final int[] gridBounds;
    private int clearPointStage;
    private boolean active;
    public int mode;
    private int cursorIndex;
    public int countdown;
    private int baseX;
    private int baseY;

    @Override
    public final boolean execute() {
        caption = "update()";
        // The remainder keeps the counter non-negative: at Integer.MAX_VALUE - 1, adding 1 gives
        // Integer.MAX_VALUE, which wraps to 0.
        frameTick = (frameTick + 1) % Integer.MAX_VALUE;
        frameTick2 = (frameTick2 + 1) % Integer.MAX_VALUE;
        FrameTimer frameTimer = FrameTimer.getInstance();
        active = false;
        // While scale is above 0 only menu.update() runs; input is handled again from the frame
        // where it reaches 0.
        if (scale > 0) {
            menu.update();
            scale--;
            if (scale > 0) {
                return true;
            }
        }
        int zeroKeyPresses = 0;
        if (screen.isHeld(131072)) {
            zeroKeyPresses = 0 + 1;
        }
        if (screen.isHeld(524288)) {
            zeroKeyPresses++;
        }
        if (screen.isHeld(65536)) {
            zeroKeyPresses++;
        }
        if (screen.isHeld(262144)) {
            zeroKeyPresses++;
        }
        // more than one direction key held at once: drop the key state
        if (zeroKeyPresses > 1) {
            screen.resetKeys();
        }
        elapsedFrames = (elapsedFrames + 1) % Integer.MAX_VALUE;
        // animFrame is a one-shot sound request: it plays on the next frame and is then cleared to
        // -1.
        if (animFrame != -1) {
            game.playSound(animFrame);
        }
        animFrame = -1;
        game.resources.slots[61].refresh();
        game.resources.slots[60].refresh();
        game.resources.slots[62].refresh();
        if (mode == 1 || mode == 21 || mode == 2) {
            if (screen.isRepeated(262144)) {
                // The cursor wraps both ways over cellLabels.
                cursorIndex = (cursorIndex + 1) % cellLabels.length;
            } else if (screen.isRepeated(65536)) {
                cursorIndex = (cursorIndex - 1 + cellLabels.length) % cellLabels.length;
            } else if (screen.isPressed(1048576)) {
                choice = cursorIndex;
                frameTimer.close();
                // In mode 21 choice 0 ends the application.
                if (mode == 21 && choice == 0) {
                    Canvas2.exit(AppData.lastMessage);
                }
            } else if (AppData.isAvailable(2)) {
                frameTimer.close();
            }
            return true;
        }
        if (mode == 3) {
            if (frameStyle == AppData.frameStyles[3]) {
                createWithLabels(AppData.frameStyles[5], AppData.frameStyles[2]);
            }
            // parentScreen holds a child opened earlier; its choice is read once and cleared, and
            // -1 closes every temporary scene.
            if (parentScreen != null) {
                int result = parentScreen.choice;
                parentScreen = null;
                if (result == -1) {
                    return AppData.closeTemporaryScenes();
                }
            }
            // Child menus open to the right of this one and one row of 29 pixels lower for each
            // cursor step, so a cursor of 2 puts them at baseY + 58.
            int offsetX = ralrarex.android.util.ArrayUtil.isCompactLayout() ? 104 : 124;
            int[] selected = pickChoice();
            if (selected != null) {
                int index = selected[0];
                if (index == 0) {
                    if (board.hasFlag(8) || board.hasFlag(8)) {
                        return pushScreen(new ClubScreen(5, offsetX + baseX, baseY + cursorIndex * 29));
                    }
                    game.showMessage(152, null, null);
                } else if (index == 1) {
                    if (!game.isMessageSeen(158)) {
                        game.showMessage(158, null, null);
                    }
                    pushScreen(new ClubScreen(45, (byte) 0));
                } else if (index == 2) {
                    // This entry needs at least one of flags 2, 16, 4 or 32; otherwise message 175
                    // is shown.
                    if (board.hasFlag(2) || board.hasFlag(16) || board.hasFlag(4) || board.hasFlag(32)) {
                        return pushScreen(new ClubScreen(7, offsetX + baseX, baseY + cursorIndex * 29));
                    }
                    game.showMessage(175, null, null);
                } else if (index == 3) {
                    pushScreen(new ClubScreen(26, (byte) 0));
                } else if (index == 4) {
                    return pushScreen(new ClubScreen(11, offsetX + baseX, baseY + cursorIndex * 29));
                } else if (index == 5) {
                    return pushScreen(new ClubScreen(12, offsetX + baseX, baseY + cursorIndex * 29));
                }
                return AppData.closeTemporaryScenes();
            } else if (AppData.isAvailable(3)) {
                frameTimer.close();
                return pushScreen(new ClubScreen(16, (byte) 0));
            } else if (AppData.isAvailable(5)) {
                return menu.openOverlay(new LineupForm());
            }
        } else if (mode == 4) {
            // Together with the step at the top of execute, frameTick2 advances twice per frame in
            // this mode.
            frameTick2 = (frameTick2 + 1) % Integer.MAX_VALUE;
            if (parentScreen != null) {
                int result = parentScreen.choice;
                parentScreen = null;
                if (result == -1) {
                    return AppData.closeTemporaryScenes();
                }
            }
            int[] choice = pickChoice();
            if (choice != null) {
                int selected = choice[0];
                if (selected == 21) {
                    pushScreen(new ClubScreen(14, (byte) 0));
                } else if (selected == 22) {
                    pushScreen(new ClubScreen(15, (byte) 0));
                } else if (selected == 25) {
                    board.battleState.timeLeft = StageController.timeLimit;
                    board.battleState.expired = true;
                }
                return AppData.closeTemporaryScenes();
            }
        } else if (mode == 8) {
            if (parentScreen != null) {
                if (parentScreen.choice == 0) {
                    frameTimer.close();
                }
                parentScreen = null;
                return false;
            }
            int[] choice = pickChoice();
            if (choice != null) {
                return AppData.closeTemporaryScenes();
            }
        } else if (mode == 5) {
            if (parentScreen != null) {
                if (parentScreen.choice == 0) {
                    parentScreen = null;
                    // With phase 0 the phase is started and the active entrant's status set before
                    // the board moves to state 2.
                    if (board.getPhase() == 0) {
                        board.startPhase();
                        game.entrants[board.activeIndex].setStatus(1);
                    }
                    board.setState(2);
                    return goBack();
                }
                parentScreen = null;
            }
            int[] selected = pickChoice();
            if (selected != null) {
                int index = selected[0];
                if (index == 6) {
                    pushScreen(new ClubScreen(0));
                } else if (index == 7) {
                    // this entry only closes the menu
                } else if (index == 8) {
                    pushScreen(new ClubScreen(58, (byte) 0));
                } else if (index == 9) {
                    // The confirmation is stored in parentScreen so its answer is read on a later
                    // frame.
                    parentScreen = ofSelected("参加中の大会を棄権します", "はい\tいいえ");
                    return pushScreen(parentScreen);
                }
                return AppData.closeTemporaryScenes();
            }
        } else if (mode == 6) {
            int[] selected = pickChoice();
            if (selected != null) {
                int index = selected[0];
                if (index == 11) {
                    pushScreen(new ClubScreen(26, (byte) 0));
                }
                return AppData.closeTemporaryScenes();
            }
        } else if (mode == 7) {
            int[] selected = pickChoice();
            if (selected != null) {
                int index = selected[0];
                if (index == 14) {
                    if (!game.isMessageSeen(165)) {
                        game.showMessage(165, null, null);
                    }
                    pushScreen(new ClubScreen(39, (byte) 0));
                } else if (index == 12) {
                    // The roster is capped at 30; only candidates with status 1 are counted as
                    // available.
                    if (board.roster.size() >= 30) {
                        game.showMessage(143, null, null);
                        return true;
                    }
                    if (!game.isMessageSeen(154)) {
                        game.showMessage(154, null, null);
                    }
                    int ableCount = 0;
                    for (int p_i = 0; p_i < game.candidates.length; p_i++) {
                        if (game.candidates[p_i].status == 1) {
                            ableCount++;
                        }
                    }
                    if (ableCount == 0) {
                        game.showMessage(124, null, null);
                        return goBack();
                    }
                    game.showMessage(123, "" + ableCount, null);
                    pushScreen(new ClubScreen(53, (byte) 0));
                } else if (index == 15) {
                    if (!game.isMessageSeen(164)) {
                        game.showMessage(164, null, null);
                    }
                    pushScreen(new ClubScreen(60, (byte) 0));
                } else if (index == 16) {
                    if (!game.isMessageSeen(155)) {
                        game.showMessage(155, null, null);
                    }
                    pushScreen(new ClubScreen(42, (byte) 0));
                }
                return AppData.closeTemporaryScenes();
            }
        } else if (mode == 11) {
            int[] selected = pickChoice();
            if (selected != null) {
                int index = selected[0];
                if (index == 17) {
                    pushScreen(new ClubScreen(67, (byte) 0));
                } else if (index == 13) {
                    pushScreen(new ClubScreen(50, (byte) 0));
                } else if (index == 18) {
                    pushScreen(new ClubScreen(77, (byte) 0));
                } else if (index == 19) {
                    pushScreen(new ClubScreen(74, (byte) 0));
                }
                return AppData.closeTemporaryScenes();
            }
        } else if (mode == 12) {
            if (parentScreen != null) {
                if (parentScreen.choice == 0) {
                    // With a yes answer, focusX 99 ends the application; any other value quits
                    // through the menu.
                    if (parentScreen.focusX != 99) {
                        return menu.quit();
                    }
                    parentScreen = null;
                    Canvas2.exit(AppData.lastMessage);
                }
                parentScreen = null;
            }
            int[] selected = pickChoice();
            if (selected != null) {
                int index = selected[0];
                if (index == 20) {
                    pushScreen(new ClubScreen(16, (byte) 0));
                } else if (index == 21) {
                    pushScreen(new ClubScreen(14, (byte) 0));
                } else if (index == 22) {
                    pushScreen(new ClubScreen(15, (byte) 0));
                } else if (index == 23) {
                    return pushScreen(createFromTabbed(ralrarex.android.util.ArrayUtil.localize("ハイスコアは<br>正式版でご利用頂けます!!")));
                } else if (index == 24) {
                    parentScreen = ofSelected("ゲームを終了します", "はい\tいいえ");
                    return pushScreen(parentScreen);
                } else if (index == 29) {
                    return menu.switchTo(game.extraForm);
                }
                return AppData.closeTemporaryScenes();
            } else if (AppData.isAvailable(5)) {
                return menu.openOverlay(new LineupForm());
            }
        } else if (mode == 22) {
            if (parentScreen != null) {
                if (parentScreen.choice == 0) {
                    return goBack();
                }
                parentScreen = null;
            }
            int[] selected = pickChoice();
            if (selected != null) {
                int index = selected[0];
                if (index == 26) {
                    // choice records which option was taken before the confirmation opens, so the
                    // screen that opened this one can read it after goBack.
                    choice = 0;
                    return goBack();
                } else if (index == 27) {
                    choice = 1;
                    parentScreen = ofSelected("今のセーブデータに\n上書きされます", "はい\tいいえ");
                    return pushScreen(parentScreen);
                } else if (index == 28) {
                    choice = 2;
                    parentScreen = ofSelected("今のセーブデータは\n消えてしまいます", "はい\tいいえ");
                    return pushScreen(parentScreen);
                }
            }
        } else if (mode == 0) {
            menu.update();
            panel.tick();
            if (screen.isPressed(1048576)) {
                // The first press only finishes the page being typed out; a press on a finished
                // page moves on.
                if (panel.isComplete()) {
                    cursor++;
                    if (cursor < parts.length) {
                        panel.setText(parts[cursor]);
                    } else if (baseValue == -1) {
                        return frameTimer.close();
                    } else {
                        String source = AppData.labels2[baseValue];
                        // title2 is filled into the label before splitting, so the filled-in text
                        // can hold tabs of its own.
                        source = (title2 != null) ? ralrarex.android.util.StringUtil.fillIn(source, title2) : source;
                        String[] fields = ralrarex.android.util.StringUtil.split(source, "\t");
                        // A label is tab-separated: field 1 is the next label index, or -1 to
                        // close after the last page, and fields 2 onward are the pages; field 0 is
                        // not read. For example "x\t-1\tA\tB" shows A then B and then closes.
                        baseValue = Integer.parseInt(fields[1]);
                        // The label needs at least three fields, since parts[0] is shown straight
                        // away.
                        parts = new String[fields.length - 2];
                        System.arraycopy(fields, 2, parts, 0, fields.length - 2);
                        cursor = 0;
                        panel.setText(parts[cursor]);
                    }
                } else {
                    panel.showAll();
                }
            }
        } else if (mode == 13) {
            int selected = codes[tabIndex];
            // The sound is chosen once, on the first frame, by codes[tabIndex]: 0 plays 17 and 1
            // plays 21.
            if (frameTick == 1) {
                if (selected == 0) {
                    game.playSound(17);
                } else if (selected == 1) {
                    game.playSound(21);
                }
            }
            if (screen.isPressed(1048576)) {
                // The first press skips ahead to frame 60, and only a press from frame 60 on
                // closes.
                if (frameTick < 60) {
                    frameTick = 60;
                } else if (frameTick >= 60) {
                    frameTimer.close();
                }
            } else if (AppData.isAvailable(2)) {
                frameTimer.close();
            }
        } else if (mode == 14) {
            frameTick = (frameTick + 1) % 20;
            if (ralrarex.android.util.ArrayUtil.isCompactLayout()) {
                if (screen.isRepeated(131072)) {
                    cursorIndex = (cursorIndex - 1 + menuLabels.length) % menuLabels.length;
                }
                if (screen.isRepeated(524288)) {
                    cursorIndex = (cursorIndex + 1) % menuLabels.length;
                }
                // Options marked in menuWrapFlags are shown inverted, so a stored 0 appears as 1
                // and the reverse.
                int defaultValue = getValue(menuValues[cursorIndex], 0);
                if (menuWrapFlags[cursorIndex]) {
                    defaultValue++;
                    defaultValue %= 2;
                }
                // Option 4 is shown as a two-way choice: a stored -1 appears as 0 and any other
                // value as 1; choosing 1 writes device.defaultLevel() and choosing 0 writes -1.
                if (cursorIndex == 4) {
                    if (defaultValue == -1) {
                        defaultValue = 0;
                    } else {
                        defaultValue = 1;
                    }
                }
                int value = defaultValue;
                // Option 1 cannot be changed while record.values[9] is 0.
                if (!(cursorIndex == 1 && game.record.values[9] == 0)) {
                    if (screen.isRepeated(65536)) {
                        value = (value - 1 + optionCountA[cursorIndex]) % optionCountA[cursorIndex];
                    }
                    if (screen.isRepeated(262144)) {
                        value++;
                        value %= optionCountA[cursorIndex];
                    }
                }
                // The setting is written only when the shown value changed, and the inversion and
                // the -1 mapping are undone first so the stored form stays consistent.
                if (defaultValue != value) {
                    if (menuWrapFlags[cursorIndex]) {
                        value = (value + 1) % 2;
                    }
                    if (cursorIndex == 4) {
                        if (value == 0) {
                            value = -1;
                        } else {
                            value = device.defaultLevel();
                        }
                    }
                    setOption(menuValues[cursorIndex], value);
                }
                // Leaving saves the record; a failed save is ignored and the screen still closes.
                if (AppData.isAvailable(2)) {
                    try {
                        game.saveRecord();
                    } catch (Exception ignore) {
                    }
                    return goBack();
                }
            } else if (ralrarex.android.util.ArrayUtil.isFullLayout()) {
                if (screen.isRepeated(131072)) {
                    cursorIndex = (cursorIndex - 1 + optionIdsB.length) % optionIdsB.length;
                }
                if (screen.isRepeated(524288)) {
                    cursorIndex = (cursorIndex + 1) % optionIdsB.length;
                }
                int defaultValue = getValue(optionCodesB[cursorIndex], 0);
                if (optionToggleB[cursorIndex]) {
                    defaultValue++;
                    defaultValue %= 2;
                }
                // Here the -1 mapping is on option 5, and option 4 reapplies the home screen
                // settings as soon as it changes.
                if (cursorIndex == 5) {
                    if (defaultValue == -1) {
                        defaultValue = 0;
                    } else {
                        defaultValue = 1;
                    }
                }
                int value = defaultValue;
                if (!(cursorIndex == 1 && game.record.values[9] == 0)) {
                    if (screen.isRepeated(65536)) {
                        value = (value - 1 + optionCountB[cursorIndex]) % optionCountB[cursorIndex];
                    }
                    if (screen.isRepeated(262144)) {
                        value++;
                        value %= optionCountB[cursorIndex];
                    }
                }
                if (defaultValue != value) {
                    if (optionToggleB[cursorIndex]) {
                        value = (value + 1) % 2;
                    }
                    if (cursorIndex == 5) {
                        if (value == 0) {
                            value = -1;
                        } else {
                            value = device.defaultLevel();
                        }
                    }
                    setOption(optionCodesB[cursorIndex], value);
                    if (cursorIndex == 4) {
                        game.homeForm.applySettings();
                    }
                }
                if (AppData.isAvailable(2)) {
                    try {
                        game.saveRecord();
                        game.homeForm.applySettings();
                    } catch (Exception ignore) {
                    }
                    return goBack();
                }
            }
        } else if (mode == 15) {
            frameTick = (frameTick + 1) % Integer.MAX_VALUE;
            int prevTab = tabIndex;
            // Pages wrap both ways here, unlike mode 17, where a press on the last page closes.
            if (screen.isPressed(1048576) || screen.isRepeated(262144)) {
                tabIndex = (tabIndex + 1) % game.helpPages.length;
            }
            if (screen.isRepeated(65536)) {
                tabIndex = (tabIndex - 1 + game.helpPages.length) % game.helpPages.length;
            }
            if (prevTab != tabIndex) {
                panel.setText(game.helpPages[tabIndex]);
                panel.showAll();
            }
            // This runs only while the last help page is shown.
            if (tabIndex == game.helpPages.length - 1) {
                cursorTick = (cursorTick + 1) % Integer.MAX_VALUE;
                // (cursorTick % 56) % 28 is 0 every 28 ticks, so the values are drawn again at
                // ticks 28, 56, 84 and so on; tick 0 is skipped.
                if ((cursorTick % 56) % 28 == 0) {
                    if (cursorTick != 0) {
                        modeIndex = Geometry.randomIndex(2);
                        randomOffsetB = -(Geometry.randomIndex(25) + 5);
                    }
                }
            }
            if (AppData.checkAvailable(2, 1048576)) {
                return frameTimer.close();
            }
        } else if (mode == 16) {
            // the first frame only draws; the save runs on the next one
            if (anchor == 0) {
                anchor = 1;
            } else if (anchor == 1) {
                try {
                    game.saveGame();
                    footerText = "ゲームセーブ完了";
                } catch (Exception e) {
                    // The failure is added to the log kept in record.texts[10], which keeps only
                    // its last 1024 characters: a 1500-character log drops its first 476.
                    footerText = formatText("セーブに失敗しました【<0>】", game.saveErrorArgs) + e;
                    String[] texts = game.record.texts;
                    String label = texts[10];
                    texts[10] = label + e.toString() + ":" + footerText;
                    if (game.record.texts[10].length() > 1024) {
                        game.record.texts[10] = game.record.texts[10].substring(game.record.texts[10].length() - 1024);
                    }
                    // A failure saving that log is ignored, so the save result is still shown.
                    try {
                        game.saveRecord();
                    } catch (Exception ignore) {
                    }
                }
                anchor = 2;
            } else if (anchor == 2) {
                if (AppData.checkAvailable(2, 1048576)) {
                    return frameTimer.close();
                }
            }
        } else if (mode == 17) {
            frameTick = (frameTick + 1) % 20;
            if (screen.isRepeated(65536)) {
                // cursorSlot is the page count and must be above 0; the arrows wrap, but a press
                // on the last page closes instead.
                tabIndex = (tabIndex - 1 + cursorSlot) % cursorSlot;
            }
            if (screen.isRepeated(262144)) {
                tabIndex = (tabIndex + 1 + cursorSlot) % cursorSlot;
            }
            if (screen.isPressed(1048576)) {
                tabIndex++;
                if (tabIndex >= cursorSlot) {
                    return frameTimer.close();
                }
            }
            if (AppData.isAvailable(2)) {
                return frameTimer.close();
            }
        } else if (mode == 18) {
            // countdown drops by one each frame and the screen closes once it reaches 0 or below.
            countdown--;
            if (countdown <= 0) {
                return frameTimer.close();
            }
        } else if (mode == 19) {
            frameTick = (frameTick + 1) % Integer.MAX_VALUE;
            // clearPointDurations is indexed by clearPointStage every frame, so it needs an entry
            // for every stage from 0 to 7.
            if (clearPointTick < clearPointDurations[clearPointStage]) {
                clearPointTick++;
                // The row's score is added only on the frame that stage 3 finishes counting, so
                // each row adds once however long the press is held off.
                if (clearPointTick == clearPointDurations[clearPointStage] && clearPointStage == 3) {
                    accumulatedScore += board.scoreTable[clearPointIndex][1];
                }
            }
            if (clearPointTick >= clearPointDurations[clearPointStage]) {
                if (clearPointStage == 0) {
                    if (screen.isPressed(1048576)) {
                        clearPointTick = 0;
                        clearPointStage = 1;
                    }
                } else if (clearPointStage == 1) {
                    clearPointTick = 0;
                    clearPointStage = 2;
                } else if (clearPointStage == 2) {
                    clearPointTick = 0;
                    clearPointStage = 3;
                } else if (clearPointStage == 3) {
                    // Seven rows, indices 0 to 6: after the seventh press the run goes to stage 4
                    // when the total beats bonusPoints, otherwise straight to stage 6; earlier
                    // presses go through stage 5 back to stage 1 for the next row.
                    if (screen.isPressed(1048576)) {
                        clearPointTick = 0;
                        clearPointIndex++;
                        clearPointStage = 5;
                        if (clearPointIndex >= 7) {
                            if (accumulatedScore > bonusPoints) {
                                clearPointStage = 4;
                            } else {
                                clearPointStage = 6;
                            }
                        } else {
                            clearPointStage = 5;
                        }
                        // Stage 6 settles the result and moves to stage 7, which has no branch, so
                        // once done this screen stays idle until something else replaces it.
                        System.out.println("■SubForm.java update_clearPoint() clearPoint_index = " + clearPointIndex + ", clearPoint_mode = " + clearPointStage);
                    }
                } else if (clearPointStage == 4) {
                    clearPointTick = 0;
                    clearPointStage = 6;
                } else if (clearPointStage == 5) {
                    clearPointTick = 0;
                    clearPointStage = 1;
                } else if (clearPointStage == 6) {
                    menu.clear();
                    game.changeMode(0);
                    game.showMessage(6, null, null);
                    // The rank written to record.values[10] is 4 from 100000 up, 3 from 75000, 2
                    // from 50000 and 1 below that, so 80000 gives 3; it also indexes moneyUnits,
                    // which therefore needs at least five entries.
                    if (accumulatedScore > bonusPoints) {
                        if (accumulatedScore >= 100000L) {
                            game.record.values[10] = 4;
                        } else if (accumulatedScore >= 75000L) {
                            game.record.values[10] = 3;
                        } else if (accumulatedScore >= 50000L) {
                            game.record.values[10] = 2;
                        } else {
                            game.record.values[10] = 1;
                        }
                        game.showMessage(4, AppData.formatNumber(accumulatedScore) + "\t" + ralrarex.android.util.ArrayUtil.localize(moneyUnits[game.record.values[10]]), null);
                        game.record.scores[0] = accumulatedScore;
                        game.record.texts[0] = game.currentData.texts[0];
                    } else {
                        game.showMessage(5, AppData.formatNumber(accumulatedScore), null);
                    }
                    clearPointTick = 0;
                    clearPointStage = 7;
                    try {
                        game.saveRecord();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (mode == 23) {
            frameTick++;
            menu.update();
            if (frameTick > 3) {
                if (screen.isPressed(1048576)) {
                    frameTimer.close();
                } else if (AppData.isAvailable(2)) {
                    frameTimer.close();
                }
            }
        } else if (mode == 24 || mode == 25) {
            frameTick++;
            menu.update();
            // These modes close by themselves once frameTick reaches defaultPadding.
            if (frameTick >= defaultPadding) {
                goBack();
            }
        } else if (mode == 26) {
            if (frameTick == 1) {
                if (!game.isMessageSeen(160)) {
                    game.showMessage(160, null, null);
                }
            }
            // The board runs one step per frame here, and the screen closes when update returns
            // true.
            if (board.update(false)) {
                return goBack();
            }
        } else if (mode == 27 || mode == 28 || mode == 31) {
            if (parentScreen != null) {
                // A confirmation answer of 0 goes ahead with removing the player; any other answer
                // only drops the confirmation and stays on the list.
                if (parentScreen.choice == 0) {
                    Player selected = (Player) entries2.elementAt(cursorIndex);
                    Player.deactivate(selected.id);
                    parentScreen = null;
                    // The message screen returned here carries kind 1 and the removed player's id,
                    // so it can act on that player after the message closes.
                    ClubScreen wait = game.showMessage(118 + Geometry.randomIndex(3), null, null);
                    wait.kind = 1;
                    wait.targetId = selected.id;
                    return goBack();
                } else {
                    parentScreen = null;
                    return true;
                }
            }
            // entries2 must not be empty here, because the wrap below takes the remainder by its
            // size.
            int size = entries2.size();
            if (screen.isRepeated(131072)) {
                cursorIndex = (cursorIndex - 1 + size) % size;
            }
            if (screen.isRepeated(524288)) {
                cursorIndex = (cursorIndex + 1) % size;
            }
            // Eight rows are visible, so scrollOffset keeps the cursor between scrollOffset and
            // scrollOffset + 7; for example a cursor of 10 sets scrollOffset to 3.
            if (scrollOffset > cursorIndex) {
                scrollOffset = cursorIndex;
            }
            if (scrollOffset + 8 <= cursorIndex) {
                scrollOffset = cursorIndex - 8 + 1;
            }
            if (screen.isPressed(1048576)) {
                Player selected = (Player) entries2.elementAt(cursorIndex);
                Player.resetAllActive();
                if (mode == 27) {
                    ClubScreen playerStats = new ClubScreen(30, (byte) 0);
                    playerStats.owner = selected;
                    return pushScreen(playerStats);
                } else if (mode == 31) {
                    if (ralrarex.android.util.ArrayUtil.isCompactLayout()) {
                        parentScreen = ofSelected(ralrarex.android.util.ArrayUtil.localize(selected.name) + ralrarex.android.util.ArrayUtil.localize("選手を解雇しますか"), "はい\tいいえ");
                    } else {
                        parentScreen = ofSelected(ralrarex.android.util.ArrayUtil.localize("選手を解雇しますか"), "はい\tいいえ");
                    }
                    return pushScreen(parentScreen);
                } else if (mode == 28) {
                    // swap the chosen player with the one in the selected lane slot
                    int player1 = ((int[]) board.lanes[board.actionArgs[5] / 10].elementAt(board.actionArgs[5] % 10))[2];
                    Player player2 = (Player) board.roster.elementAt(player1);
                    int player2i = board.roster.indexOf(selected);
                    // The two roster positions are exchanged; when the chosen player is already in
                    // that slot both writes put the same player back.
                    board.roster.setElementAt(selected, player1);
                    board.roster.setElementAt(player2, player2i);
                    goBack();
                    board.setScreenState(6, false);
                    return true;
                }
            } else if (AppData.isAvailable(2)) {
                Player.resetAllActive();
                return goBack();
            } else if (AppData.isAvailable(8)) {
                return pushScreen(new ClubScreen(32, (byte) 0));
            }
        } else if (mode == 29) {
            int size = entries2.size();
            if (screen.isRepeated(131072)) {
                cursorIndex = (cursorIndex - 1 + size) % size;
            }
            if (screen.isRepeated(524288)) {
                cursorIndex = (cursorIndex + 1) % size;
            }
            if (screen.isRepeated(65536)) {
                tabIndex = (tabIndex - 1 + 3) % 3;
            }
            if (screen.isRepeated(262144)) {
                tabIndex = (tabIndex + 1) % 3;
            }
            if (scrollOffset > cursorIndex) {
                scrollOffset = cursorIndex;
            }
            // This list shows nine rows, so a cursor of 12 sets scrollOffset to 4.
            if (scrollOffset + 9 <= cursorIndex) {
                scrollOffset = cursorIndex - 9 + 1;
            }
            if (screen.isPressed(1048576)) {
                if (mode == 29) {
                    return goBack();
                }
            } else if (AppData.isAvailable(2)) {
                return goBack();
            }
        } else if (mode == 30) {
            if (screen.isPressed(1048576)) {
                return pushScreen(new ClubScreen(32, (byte) 0));
            } else if (AppData.isAvailable(2)) {
                return goBack();
            } else if (AppData.isAvailable(8)) {
                return pushScreen(new ClubScreen(32, (byte) 0));
            }
        } else if (mode == 32) {
            if (screen.isRepeated(65536)) {
                cursorIndex = (cursorIndex - 1 + 2) % 2;
            }
            if (screen.isRepeated(262144)) {
                cursorIndex = (cursorIndex + 1) % 2;
            }
            if (screen.isPressed(1048576)) {
                return goBack();
            } else if (AppData.isAvailable(2)) {
                return goBack();
            }
        } else if (mode == 33) {
            menu.update();
            int prevTab = tabIndex;
            if (screen.isRepeated(65536)) {
                tabIndex = (tabIndex - 1 + 3) % 3;
            }
            if (screen.isRepeated(262144)) {
                tabIndex = (tabIndex + 1 + 3) % 3;
            }
            if (prevTab != tabIndex) {
                // Tabs 0 and 1 scroll the same board.cellInfo list while tab 2 scrolls entries2,
                // so the offset is reset only when moving between those two lists.
                if ((prevTab == 0 || prevTab == 1) && tabIndex == 2) {
                    scrollOffset = 0;
                }
                if ((tabIndex == 0 || tabIndex == 1) && prevTab == 2) {
                    scrollOffset = 0;
                }
            }
            if (tabIndex == 0 || tabIndex == 1) {
                // Six rows are visible, so there are length - 5 start positions that wrap round;
                // 10 cells give offsets 0 to 4, and five or fewer cells leave scrolling off.
                int height = board.cellInfo.length - 6 + 1;
                if (height > 0) {
                    if (screen.isRepeated(131072)) {
                        scrollOffset = (scrollOffset - 1 + height) % height;
                    }
                    if (screen.isRepeated(524288)) {
                        scrollOffset = (scrollOffset + 1) % height;
                    }
                }
            } else if (tabIndex == 2) {
                int height = entries2.size() - 6 + 1;
                if (height > 0) {
                    if (screen.isRepeated(131072)) {
                        scrollOffset = (scrollOffset - 1 + height) % height;
                    }
                    if (screen.isRepeated(524288)) {
                        scrollOffset = (scrollOffset + 1) % height;
                    }
                }
            }
            if (AppData.isAvailable(2)) {
                return goBack();
            } else if (screen.isPressed(1048576)) {
                return goBack();
            } else if (AppData.isAvailable(2)) {
                return goBack();
            }
        } else if (mode == 34) {
            if (screen.isRepeated(131072)) {
                // The offset here is held between 0 and 1 instead of wrapping.
                scrollOffset = AppData.max(scrollOffset - 1, 0);
            }
            if (screen.isRepeated(524288)) {
                scrollOffset = AppData.min(scrollOffset + 1, 1);
            }
            int prevTab = tabIndex;
            int size = entries2.size();
            if (screen.isRepeated(65536)) {
                tabIndex = (tabIndex - 1 + size) % size;
            }
            if (screen.isRepeated(262144)) {
                tabIndex = (tabIndex + 1) % size;
            }
            // The panel is redrawn only when the selected mission changes.
            if (prevTab != tabIndex) {
                ((Mission) entries2.elementAt(tabIndex)).render(panel);
            }
            if (screen.isPressed(1048576)) {
                ClubScreen confirm = new ClubScreen(35, (byte) 0);
                confirm.pendingEntry = (Mission) entries2.elementAt(tabIndex);
                Mission.clearStarted();
                return pushScreen(confirm);
            } else if (AppData.isAvailable(2)) {
                Mission.clearStarted();
                return goBack();
            }
        } else if (mode == 35) {
            if (screen.isRepeated(65536)) {
                cursorIndex = (cursorIndex - 1 + 2) % 2;
            }
            if (screen.isRepeated(262144)) {
                cursorIndex = (cursorIndex + 1) % 2;
            }
            if (screen.isPressed(1048576)) {
                if (cursorIndex != 0) {
                    return goBack();
                } else {
                    // Confirm is cursor position 0; the entry's timeLimit is both the check and
                    // the amount paid.
                    Mission entry = pendingEntry;
                    if (game.canAfford(entry.timeLimit)) {
                        game.payCost(entry.timeLimit, 4);
                        int tt = pendingEntry.index;
                        BattleBoard board2 = BattleBoard.getInstance();
                        board2.setState(0);
                        board2.activeIndex = tt;
                        board2.initTables();
                        board2.gridY = 0;
                        menu.switchTo(game.homeForm);
                        game.showMessage(128, entry.title + "\t" + entry.stage, null);
                        if (entry.index == 0) {
                            if (!game.isMessageSeen(174)) {
                                game.showMessage(174, null, null);
                            }
                        }
                    } else {
                        game.showMessage(14, null, null);
                    }
                }
            } else if (AppData.isAvailable(2)) {
                return goBack();
            }
        } else if (mode == 36) {
            if (screen.isPressed(1048576)) {
                game.homeForm.commit();
                return goBack();
            } else if (AppData.isAvailable(2)) {
                return goBack();
            }
        } else if (mode == 37) {
            menu.update();
            // Input is ignored until frameTick reaches gridBounds[1].
            if (frameTick >= gridBounds[1]) {
                if (screen.isPressed(1048576)) {
                    return goBack();
                }
            }
        } else if (mode == 38) {
            if (frameTick == 1) {
                game.playSound(20);
            }
            // Cards only start to spawn once frameTick reaches labelEdges[2], and leaving needs
            // frameTick at labelEdges[3].
            if (frameTick >= labelEdges[2]) {
                for (int p_i = 0; p_i < cardTimers.length; p_i++) {
                    if (cardTimers[p_i] > 0) {
                        cardTimers[p_i]--;
                    }
                }
                if (count > 0) {
                    count--;
                }
                if (count <= 0) {
                    // weighted pick of the next card, then place it in a free slot
                    int totalWeight = 0;
                    for (int p_i = 0; p_i < cardWeights.length; p_i++) {
                        totalWeight += cardWeights[p_i];
                    }
                    int pick = Geometry.randomIndex(totalWeight);
                    for (int p_i = 0; p_i < cardWeights.length; p_i++) {
                        if (pick < cardWeights[p_i]) {
                            pick = p_i;
                            break;
                        }
                        pick -= cardWeights[p_i];
                    }
                    int slot = 0;
                    // The loop walks the timers twice round and counts free slots in slot,
                    // stopping when it reaches the picked one.
                    for (int p_j = 0; p_j < cardTimers.length * 2; p_j++) {
                        if (cardTimers[p_j % cardTimers.length] <= 0) {
                            if (slot == pick) {
                                cardTimers[slot] = rankBounds[3];
                                // The horizontal range for a card comes from its position among
                                // cardTimers, between x 24 and 216 with a width of 192 /
                                // cardTimers.length; the vertical position lies between 28 and 91.
                                int left = Geometry.interpolate(p_j % cardTimers.length, 0, cardTimers.length - 1, 24,
                                        216 - 192 / cardTimers.length, true);
                                int right = Geometry.interpolate(p_j % cardTimers.length, 0, cardTimers.length - 1,
                                        192 / cardTimers.length + 24, 216, true);
                                cardPositions[slot][0] = Geometry.interpolate(Geometry.randomIndex(100), 0, 99, left, right, true);
                                cardPositions[slot][1] = Geometry.interpolate(Geometry.randomIndex(100), 0, 99, 28, 91, true);
                                break;
                            }
                            slot++;
                        }
                    }
                    // After a placement the next one waits randomIndex(30) plus 5 frames, and the
                    // entry at slot drops to weight 0 while every other one gains 100, so a
                    // just-chosen entry is less likely to come up again soon.
                    count = Geometry.randomIndex(30) + 5;
                    for (int p_i = 0; p_i < cardWeights.length; p_i++) {
                        if (p_i == slot) {
                            cardWeights[p_i] = 0;
                        } else {
                            cardWeights[p_i] += 100;
                        }
                    }
                }
            }
            if (screen.isPressed(1048576) && frameTick >= labelEdges[3]) {
                return goBack();
            }
        } else if (mode == 39) {
            int size = entries2.size();
            if (screen.isRepeated(131072)) {
                cursorIndex = (cursorIndex - 1 + size) % size;
            }
            if (screen.isRepeated(524288)) {
                cursorIndex = (cursorIndex + 1) % size;
            }
            if (scrollOffset > cursorIndex) {
                scrollOffset = cursorIndex;
            }
            // This list shows five rows, so a cursor of 7 sets scrollOffset to 3.
            if (scrollOffset + 5 <= cursorIndex) {
                scrollOffset = cursorIndex - 5 + 1;
            }
            if (screen.isPressed(1048576)) {
                Facility2.clearActive();
                Facility2 event = (Facility2) entries2.elementAt(cursorIndex);
                if (event.phase == 2) {
                    game.showMessage(127, event.name, null);
                    return true;
                } else {
                    ClubScreen confirm = new ClubScreen(40, (byte) 0);
                    confirm.currentEvent = event;
                    return pushScreen(confirm);
                }
            } else if (AppData.isAvailable(2)) {
                Facility2.clearActive();
                return goBack();
            }
        } else if (mode == 40) {
            if (screen.isRepeated(65536)) {
                cursorIndex = (cursorIndex - 1 + 2) % 2;
            }
            if (screen.isRepeated(262144)) {
                cursorIndex = (cursorIndex + 1) % 2;
            }
            if (screen.isPressed(1048576)) {
                Facility2 current = currentEvent;
                if (cursorIndex != 0) {
                    return goBack();
                }
                // The required amount is read from the event's state on a 0 to 6 scale between
                // levels[0] and levels[1].
                int statIndex = Geometry.interpolate(current.state, 0, 6, current.levels[0], current.levels[1], true);
                if (board.hasStatAtLeast(current.kind, statIndex)) {
                    // A cost of 0 opens the details screen without reducing the stat; costs 1 to 6
                    // reduce it, set the event to state 2 and show messages 178 to 183 in order.
                    if (current.cost == 0) {
                        ClubScreen details = new ClubScreen(68, (byte) 0);
                        details.currentEvent = current;
                        pushScreen(details);
                    } else {
                        board.reduceStat(current.kind, statIndex);
                        current.setState(2);
                        menu.switchTo(game.homeForm);
                        game.showNotice(35, current.name);
                        if (current.cost == 1) {
                            game.showMessage(178, null, null);
                        } else if (current.cost == 2) {
                            game.showMessage(179, null, null);
                        } else if (current.cost == 3) {
                            game.showMessage(180, null, null);
                        } else if (current.cost == 4) {
                            game.showMessage(181, null, null);
                        } else if (current.cost == 5) {
                            game.showMessage(182, null, null);
                        } else if (current.cost == 6) {
                            game.showMessage(183, null, null);
                        }
                    }
                } else {
                    game.showMessage(13, null, null);
                }
                goBack();
            } else if (AppData.isAvailable(2)) {
                return goBack();
            }
        } else if (mode == 41) {
            // The reward animation follows barOffsets as a timeline: the jingle plays one frame
            // after barOffsets[2], the bars animate from barOffsets[5] through barOffsets[6], and
            // the final values are copied in at barOffsets[6].
            if (frameTick == barOffsets[2] + 1) {
                game.playJingle(25);
            }
            if (frameTick >= barOffsets[5]) {
                if (frameTick <= barOffsets[6]) {
                    for (int p_i = 0; p_i < 4; p_i++) {
                        updateStat(frameTick - barOffsets[5], p_i);
                    }
                }
            }
            if (frameTick == barOffsets[6]) {
                for (int p_i = 0; p_i < 4; p_i++) {
                    // At the last frame each bar snaps to its target in slot 7, and slot 3 takes
                    // slot 8 only for bars whose slot 5 is 1.
                    barStates[p_i][1] = barStates[p_i][7];
                    if (barStates[p_i][5] == 1) {
                        barStates[p_i][3] = barStates[p_i][8];
                    }
                }
            }
            if (screen.isPressed(1048576)) {
                Facility2 orig = currentEvent;
                // A press before barOffsets[4] jumps to it; a press between barOffsets[4] and
                // barOffsets[6] sets barOffsets[6] - 1, so the increment at the top of the next
                // execute lands exactly on barOffsets[6] and the final copy still runs.
                if (frameTick < barOffsets[4]) {
                    frameTick = barOffsets[4];
                } else if (frameTick >= barOffsets[6]) {
                    // newState holds the state from before the payouts, so the message only shows
                    // if a payout below changed orig.state; the message id comes from
                    // messageIds[state - 1].
                    int newState = orig.state;
                    for (int p_i = 0; p_i < 4; p_i++) {
                        int[] states = barStates[p_i];
                        int stat = Facility2.statTypes[p_i];
                        // Slot 6 of each bar is the amount paid out: stat type 3 goes to the
                        // event's progress, every other type to the funds of that stat.
                        if (stat == 3) {
                            Facility2.addProgress(states[6], orig);
                        } else {
                            Facility2.addFunds(states[6], stat);
                        }
                    }
                    if (orig.state != newState) {
                        game.showMessageAt(orig.messageIds[orig.state - 1], null, null, 0, 0, -1);
                    }
                    return goBack();
                } else {
                    frameTick = barOffsets[6] - 1;
                }
            }
        } else {
            return handleInput();
        }
        return true;
    }

    @Override
    public final boolean checkReady() {
        return true;
    }

    @Override
    public final boolean destroy() {
        // A garbage collection is requested each time this screen is destroyed.
        System.gc();
        return true;
    }

    @Override
    public final boolean needsGc() {
        return false;
    }

    /**
     * Modes in this list are menus that pick an entry through pickChoice().
     */
    public final boolean isSelectionMode() {
        return mode == 3 || mode == 4 || mode == 5 || mode == 6 || mode == 7 || mode == 12 || mode == 22 || mode == 11 || mode == 8
                || mode == 9 || mode == 10;
    }

    @Override
    public final String toString() {
        // The format is "SubForm:" followed by mode, caption and drawStage, separated by commas.
        return "SubForm:" + mode + "," + caption + "," + drawStage;
    }
}
