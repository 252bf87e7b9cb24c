package app.form;

import app.battle.model.Badge;
import app.battle.model.DropTable;
import app.battle.model.Facility;
import app.battle.model.Mission;
import app.battle.model.Player;
import app.battle.model.Stage;
import app.battle.model.Training;
import app.data.AppData;
import app.game.BattleBoard;
import app.game.Geometry;
import java.util.Vector;
import ralrarex.android.util.ArrayUtil;
import ralrarex.android.util.BitUtil;

import ralrarex.android.ui.Panel;

public final class ClubScreen extends BaseForm {

    public static final int BORDER_COLOR;
    public static final int textColor;

    private static String message;

    public int countdown;
    private int scrollOffset;
    private int cursorIndex;
    private BattleBoard board;
    private Panel panel;
    private int tabIndex;
    private Facility pendingAction;
    private Stage resourceLoader;
    private int matchCount;
    private int companyId;
    public int mode;
    public int selectedIndex;
    private Vector entries2;

    /**
     * Prepares the lists, cursor and tables for the current mode. It returns finishStep()'s result
     * when the step ends early, and true otherwise.
     */
    private boolean handleMode() {
        if (mode == 0x2d) {
            // Clear slots whose player is no longer on the roster
            for (int i = 0; i < Badge.slots.length; i++) {
                // Stale ids are cleared before the fill below, so the freed slots can be refilled
                // in the same pass.
                if (Badge.slots[i] != -1) {
                    int rosterIndex = 0;
                    boolean found = false;
                    while (rosterIndex < board.roster.size()) {
                        Player p = (Player) board.roster.elementAt(rosterIndex);
                        if (Badge.slots[i] == p.playerId) {
                            found = true;
                            break;
                        }
                        rosterIndex++;
                    }
                    if (!found)
                        Badge.slots[i] = -1;
                }
            }

            // Fill each empty slot with the first roster player not yet placed
            for (int i = 0; i < Badge.slots.length; i++) {
                if (Badge.slots[i] != -1)
                    continue;
                int rosterIdx = 0;
                while (rosterIdx < board.roster.size()) {
                    Player p = (Player) board.roster.elementAt(rosterIdx);
                    boolean already = false;
                    for (int i1 = 0; i1 < Badge.slots.length; i1++) {
                        if (p.playerId == Badge.slots[i1]) {
                            already = true;
                            break;
                        }
                    }
                    if (!already) {
                        Badge.slots[i] = p.playerId;
                        break;
                    }
                    rosterIdx++;
                }
            }

        } else if (mode == 0x2e) {
            // Badges in phase 1, laid out five per row
            entries2 = new Vector();
            for (int i = 0; i < game.badges.length; i++) {
                if (game.badges[i].phase != 1)
                    continue;
                entries2.addElement(game.badges[i]);
            }

            if (Badge.counter != -1) {
                int idx = entries2.indexOf(game.badges[Badge.counter]);
                // Five badges per row: list position 7 gives column 2, row 1. If the badge is not
                // in the list, indexOf gives -1, so the column becomes -1 and the row 0.
                cursorIndex = idx % 5;
                tabIndex = idx / 5;
            }

            return true;
        } else if (mode == 0x2f) {
            // Roster players not already placed in another slot
            entries2 = new Vector();

            for (int i = 0; i < board.roster.size(); i++)
                entries2.addElement(board.roster.elementAt(i));

            for (int i = 0; i < Badge.slots.length; i++) {
                // The slot being edited is skipped so its current player stays selectable.
                if (Badge.slots[i] == -1 || countdown == i)
                    continue;
                // Slots hold player ids, which are used directly as indices into game.players.
                Player p = (Player) game.players[Badge.slots[i]];
                entries2.removeElement(p);
            }

            if (Badge.slots[countdown] != -1) {
                Player p = (Player) game.players[Badge.slots[countdown]];
                cursorIndex = entries2.indexOf(p);
                // The placed player may have been removed from the list; the cursor then falls
                // back to the top.
                if (cursorIndex == -1)
                    cursorIndex = 0;
                if (scrollOffset > cursorIndex)
                    scrollOffset = cursorIndex;
                // This keeps the cursor inside an 8-row window. With the cursor at 10 and the
                // offset at 0, the offset becomes 3, which shows rows 3 to 10.
                if (scrollOffset + 8 <= cursorIndex)
                    scrollOffset = (cursorIndex - 8) + 1;
            }

            return true;
        } else if (mode == 0x30 || mode == 0x31) {
            // Pick a breakpoint index at random, then compute the tables for every filled slot
            int randRange = Badge.breakpoints[Badge.breakpoints.length - 1];
            randRange = Geometry.randomIndex(randRange);

            for (int i = 0; i < Badge.breakpoints.length; i++) {
                // Breakpoints are read as running totals: with {10, 30, 60} a draw of 25 picks
                // index 1. If the draw is not below any breakpoint, Badge.lastIndex keeps its
                // previous value.
                if (randRange < Badge.breakpoints[i]) {
                    Badge.lastIndex = i;
                    break;
                }
            }

            Badge badge = game.badges[Badge.counter];

            for (int i = 0; i < Badge.slots.length; i++) {
                if (Badge.slots[i] == -1)
                    continue;
                Player p = (Player) game.players[Badge.slots[i]];
                for (int i1 = 0; i1 < badge.ranges.length; i1++) {
                    Badge.weightTable[i][i1] = Geometry.interpolate(p.sideStats[1],
                            200, 700,
                            badge.ranges[i1][0],
                            badge.ranges[i1][1], true);
                }
                // Fatigue is recalculated before the stats are computed from it, so the tables use
                // current fatigue levels.
                p.recalcFatigue();
                p.computeStatsInto(Badge.weightTable[i], Badge.thresholdTable[i]);

                for (int i1 = 0; i1 < p.fatigueLevels.length; i1++) {
                    // This reads thresholdTable, so it has to follow computeStatsInto for the same
                    // slot.
                    Badge.rateTable[i][i1] = Badge.thresholdTable[i][i1] - p.fatigueLevels[i1];
                }
            }

            return true;
        } else if (mode == 0x32) {
            Training training = (Training) game.trainings[board.depth];
            board.copyOffsets(training.scores, training.scores);
            cursorIndex = board.difficulty;
        } else if (mode == 0x33) {
            entries2 = new Vector();

            for (int i = 0; i < game.trainings.length; i++) {
                if (game.trainings[i].status != 1)
                    continue;
                entries2.addElement(game.trainings[i]);
            }

            // firstElement throws if no training has status 1.
            Training training = (Training) entries2.firstElement();
            board.copyOffsets(training.scores, training.scores);

            return true;
        } else if (mode == 0x35) {
            // Level-1 facilities; those whose player is on the roster move to level 2 instead
            entries2 = new Vector();

            for (int i = 0; i < game.facilities.length; i++) {
                Facility facility = (Facility) game.facilities[i];
                if (facility.level != 1)
                    continue;
                Player p = (Player) game.players[facility.capacity];
                if (board.roster.indexOf(p) != -1) {
                    // The level changes while the list is being built, so these facilities drop
                    // out of this list and out of any later level-1 scan.
                    facility.setLevel(2);
                    continue;
                }
                entries2.addElement(facility);
            }

            // With nothing to list, the screen sends its event and ends the step instead of
            // showing an empty list.
            if (entries2.size() == 0) {
                game.sendEvent(0x7c, null, null);
                return finishStep();
            }
            return true;
        } else if (mode == 0x37) {
            Facility facility = pendingAction;
            BattleBoard.initRandomState(facility.benefit, facility.cost);
            game.changeState(4);
        } else if (mode != 0x38 && mode != 0x39) {
            if (mode == 0x3a) {
                int phase = board.getPhase();
                // Phases 0 and 1 only send an event and end the step; any other phase rebuilds the
                // stage requirements.
                if (phase == 0) {
                    Mission mission = game.missions[board.activeIndex];
                    game.sendEvent(0x12, mission.title, null);
                    return finishStep();
                } else if (phase == 1) {
                    Stage stage = (Stage) game.stages[board.lastIndex];
                    game.sendEvent(0x13, stage.title, null);
                    return finishStep();
                } else {
                    Vector tempTables = new Vector();
                    Vector qualifyingTables = new Vector();

                    for (int i = 0; i < game.tables.length; i++) {
                        // Table 0 is left out; its gauge is the base that the tier windows are
                        // measured from.
                        if (i != 0)
                            tempTables.addElement(game.tables[i]);
                    }

                    // Sort by gauge, highest first
                    for (int i = 0; i < tempTables.size() - 1; i++) {
                        for (int j = tempTables.size() - 1; j > i; j--) {
                            DropTable t1 = (DropTable) tempTables.elementAt(i);
                            DropTable t2 = (DropTable) tempTables.elementAt(j);
                            if (t2.gauge > t1.gauge) {
                                tempTables.setElementAt(t2, i);
                                tempTables.setElementAt(t1, j);
                            }
                        }
                    }

                    // Gauge range per stage tier, relative to the gauge of table 0
                    int[][] f = new int[][] {
                            { -0x14, 0x5 }, { -0x78, 0x14 }, { 0, 0xc8 }
                    };
                    int fallbackTableId;

                    int baseGauge = game.tables[0].gauge;
                    for (int i = 0; i < f.length; i++) {
                        for (int j = 0; j < game.stages.length; j++) {
                            Stage stage = (Stage) game.stages[j];
                            if (stage.tier != i)
                                continue;
                            // The same vector is reused for every stage, so it is emptied before
                            // each stage's scan.
                            if (qualifyingTables.size() > 0)
                                qualifyingTables.removeAllElements();
                            for (int k = 0; k < game.tables.length; k++) {
                                if (k == 0)
                                    continue;
                                DropTable table = (DropTable) game.tables[k];
                                // Tier windows relative to table 0's gauge: tier 0 keeps
                                // base-20..base+5, tier 1 base-120..base+20, tier 2
                                // base..base+200; with a base of 300, tier 1 accepts gauges 180 to
                                // 320 inclusive.
                                if (table.gauge < baseGauge + f[i][0] || table.gauge > baseGauge + f[i][1])
                                    continue;
                                qualifyingTables.addElement(table);
                            }
                            for (int k = 0; k < qualifyingTables.size() - 1; k++) {
                                for (int i1 = qualifyingTables.size() - 1; i1 > i; i1--) {
                                    DropTable t1 = (DropTable) qualifyingTables.elementAt(k);
                                    DropTable t2 = (DropTable) qualifyingTables.elementAt(i1);
                                    if (t2.gauge > t1.gauge) {
                                        qualifyingTables.setElementAt(t2, k);
                                        qualifyingTables.setElementAt(t1, i1);
                                    }
                                }
                            }

                            // A tier-0 stage with no progress always gets requirement 1, whatever
                            // tables qualify.
                            if (i == 0 && stage.progress == 0) {
                                stage.requirements = new int[1];
                                stage.requirements[0] = 1;
                            } else if (qualifyingTables.size() == 0) {
                                // No table in range: take the highest table below the base gauge
                                stage.requirements = new int[1];
                                fallbackTableId = -1;
                                // tempTables is sorted by gauge, highest first, so the first table
                                // under the base gauge is the highest one below it; if none exists
                                // the requirement falls back to 1.
                                for (int k = 0; k < tempTables.size(); k++) {
                                    DropTable table = (DropTable) tempTables.elementAt(k);
                                    if (table.gauge >= baseGauge)
                                        continue;
                                    fallbackTableId = table.tableId;
                                    break;
                                }
                                if (fallbackTableId != -1) {
                                    stage.requirements[0] = fallbackTableId;
                                    continue;
                                }
                                stage.requirements[0] = 1;
                            } else {
                                stage.requirements = new int[1];
                                stage.requirements[0] = ((DropTable) qualifyingTables
                                        .elementAt(Geometry.randomIndex(qualifyingTables.size()))).tableId;
                            }
                        }
                    }

                    entries2 = new Vector();

                    for (int i = 0; i < game.stages.length; i++) {
                        Stage stage = (Stage) game.stages[i];
                        if (stage.selection == 0)
                            continue;
                        entries2.addElement(stage);
                    }

                    // When no stage is selectable, a message screen is opened and the step ends.
                    if (entries2.size() == 0) {
                        ClubScreen screen = createWithTitle("カップ戦が存在しません");
                        openScreen(screen);
                        return finishStep();
                    }
                    return true;
                }
            } else if (mode == 0x3b) {
                entries2 = new Vector();

                for (int i = 0; i < resourceLoader.requirements.length; i++)
                    entries2.addElement(game.tables[resourceLoader.requirements[i]]);

                Stage stage = resourceLoader;
                panel = new Panel();

                // The panel style is applied only when ArrayUtil.isEnabled() reports true.
                if (ArrayUtil.isEnabled())
                    panel.applyStyle();

                panel.setPosition((float) 0xc2, (float) 0x20);
                panel.setColor(textColor);
                panel.setAlign(5);
                panel.setText(stage.description);
                panel.build();
                return true;
            } else if (mode == 0x41) {
                // The choice is offered only while bit 2 of the member's flags is clear.
                if (!BitUtil.isSet(game.members[selectedIndex].flags, 2))
                    showChoice(AppData.choiceLabels[0], AppData.choiceLabels[2]);
            } else if (mode != 0x42) {
                if (mode == 0x43) {
                    // Averages of players 1..10, except entry 4 which comes from player 0
                    DropTable clubData = game.tables[0];
                    // Each share index also indexes fatigueLevels, so shares must not be longer
                    // than it.
                    for (int i = 0; i < (int) clubData.shares.length; i++) {
                        if (i != 4) {
                            int avg = 0;
                            // This reads roster entries 1 to 10, so the roster needs at least 11
                            // players. The sum is divided by 10 with truncation: 655 gives 65.
                            for (int j = 1; j < 0xb; j++) {
                                Player p = (Player) board.roster.elementAt(j);
                                avg += p.fatigueLevels[i];
                            }
                            clubData.shares[i] = avg / 10;
                        } else {
                            Player p = (Player) board.roster.elementAt(0);
                            clubData.shares[i] = p.fatigueLevels[i];
                        }
                    }

                    board.copyOffsets(clubData.shares, clubData.shares);

                    matchCount = game.calendar.getMatchCount();
                    companyId = game.calendar.getCompanyId();

                    return true;
                } else if (mode == 0x44) {
                    message = "左右ｷｰで設定します。";
                    countdown = board.flags;
                } else if (mode != 0x45 && mode != 0x47 && mode != 0x48 && mode != 0x4a) {
                    if (mode == 0x4d) {
                        entries2 = new Vector();

                        for (int i = 0; i < game.records.length; i++) {
                            // Only records with bit 4 set are listed.
                            if (BitUtil.isSet(game.records[i].flags, 4) == false)
                                continue;
                            entries2.addElement(game.records[i]);
                        }
                    }
                }
            }
        }

        return true;
    }

}
