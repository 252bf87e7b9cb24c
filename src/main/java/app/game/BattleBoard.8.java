package app.game;

import app.battle.model.DropTable;
import app.battle.model.Facility;
import app.battle.model.Mission;
import app.battle.model.Player;
import app.battle.model.Player2;
import app.battle.model.Policy;
import app.battle.model.Stage;
import app.battle.model.Training;
import app.data.AppData;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Array;
import java.util.Vector;
import ralrarex.android.util.Bits;
import ralrarex.android.util.SaveCodec;

public final class BattleBoard {
   private static Move[][] cellCorners;
   private static int[] defaultCellFlags = {25, 500, 30};
   private static float[][] areaRects;
   public static final int[] ROUND_TIMES;
   private static int[][] basePos;
   private static int[][] altPos;
   private static int[][] scrollPositions;
   private static int[][] lowerPositions;
   public int[] cellFlags;
   public Card2 battleField;
   public PlayerSlot[][] cells;
   public Card2[] buildings;
   public Card[] blocks;
   public Vector events;
   public int phase;
   public int colCount;
   public boolean alternateLayout;
   public BattleState battleState;
   private int[] order;
   public int actionType;
   public Vector[] lanes;
   private AppData engine;
   private int displayMode;
   private int[][] counters;
   private int animFrame;
   public int status;
   public int flags;
   public int altFormationIndex;
   public int depth;
   public int draws;
   public int activeIndex;
   public int lastIndex;
   public int difficulty;
   public int columns;
   public int cursorRow;
   public int[] bonuses;
   public Gauge[] columns2;
   public int cursorCol;
   public int count;
   public int[][] pairs;
   public int[][] pairResults;
   public int[][] cellInfo;
   public Player[][] partyLists;
   public Vector roster;
   private int[] bounds;
   private int[][] outBuffer;
   private int[] lineup;
   public int[] actionArgs;
   private int[][] leftSlots;
   private int[][] rightSlots;
   public Vector candidateList;

   public final void layoutUnits(boolean alternate) {
      this.alternateLayout = alternate;
      DropTable table = this.engine.mediaSlots[this.battleState.slots[1]];
      // Precondition: actionArgs[1] indexes candidateList, and leftSlots and rightSlots have at
      // least as many rows of 3 as the formations have positions.
      int[][] ownPositions = ((Policy) this.candidateList.elementAt(this.actionArgs[1])).positions;
      int[][] enemyPositions = this.engine.scoutSlots[table.policyIndex].positions;
      // Actions 11 and 12 draw the own side in the formation at altFormationIndex instead of the
      // chosen candidate.
      if (this.actionType == 11 || this.actionType == 12) {
         ownPositions = this.engine.scoutSlots[this.altFormationIndex].positions;
      }

      int enemyY = 0;
      if (this.actionType == 14 || this.actionType == 15 || this.actionType == 16) {
         this.resolveModel(table.modelId, table.modelId);
      }

      int ownY;
      int ownX;
      int enemyX = 0;
      // Without the alternate layout the enemy side stays at (0, 0) and only the own side's y
      // changes per action.
      if (!alternate) {
         ownX = basePos[0][0];
         ownY = basePos[0][1];
         if (this.actionType == 1) {
            ownY = basePos[1][1];
         }
         if (this.actionType == 9) {
            ownY = Path.interpolateInt(this.animFrame, 0, 4, basePos[0][1], basePos[1][1], true);
         }
         if (this.actionType == 11) {
            ownY = Path.interpolateInt(this.animFrame, 0, 4, basePos[1][1], basePos[0][1], true);
         }
         if (this.actionType == 12) {
            ownY = Path.interpolateInt(this.animFrame, 0, 4, basePos[1][1], basePos[0][1], true);
         }
         if (this.actionType == 4) {
            ownY = basePos[1][1];
         }
         if (this.actionType == 6) {
            ownY = altPos[1][1];
         }
         if (this.actionType == 7) {
            ownY = altPos[1][1];
         }
         if (this.actionType == 8) {
            ownY = altPos[1][1];
         }
         if (this.actionType == 10) {
            ownY = Path.interpolateInt(this.animFrame, 0, 4, altPos[0][1], altPos[1][1], true);
         }
         if (this.actionType == 13) {
            ownY = Path.interpolateInt(this.animFrame, 0, 4, altPos[1][1], altPos[0][1], true);
         }
      } else {
         ownX = basePos[1][0];
         ownY = basePos[1][1];
         enemyY = basePos[1][1];
         if (this.actionType == 6) {
            ownY = altPos[1][1];
         } else if (this.actionType == 7) {
            ownY = altPos[1][1];
         } else if (this.actionType == 8) {
            ownY = altPos[1][1];
         } else if (this.actionType == 10) {
            ownY = Path.interpolateInt(this.animFrame, 0, 4, basePos[1][1], altPos[1][1], true);
         } else if (this.actionType == 13) {
            ownY = Path.interpolateInt(this.animFrame, 0, 4, altPos[1][1], basePos[1][1], true);
         }

         if (this.actionType == 14) {
            ownX = scrollPositions[1][0];
            ownY = scrollPositions[1][1];
            enemyX = lowerPositions[1][0];
            enemyY = lowerPositions[1][1];
         } else if (this.actionType == 15) {
            ownX = Path.interpolateInt(this.animFrame, 0, 4, scrollPositions[0][0], scrollPositions[1][0], true);
            enemyX = Path.interpolateInt(this.animFrame, 0, 4, lowerPositions[0][0], lowerPositions[1][0], true);
         } else if (this.actionType == 16) {
            ownX = Path.interpolateInt(this.animFrame, 0, 4, scrollPositions[1][0], scrollPositions[0][0], true);
            enemyX = Path.interpolateInt(this.animFrame, 0, 4, lowerPositions[1][0], lowerPositions[0][0], true);
         } else {
            enemyX = 0;
         }
      }

      // Slot 0 is the leader; the others sit on a 10 x 10 grid inside a 214 x 94 area.
      for (int index = 0; index < ownPositions.length; index++) {
         if (index == 0) {
            this.leftSlots[index][0] = -1;
            this.leftSlots[index][1] = -1;
            this.leftSlots[index][2] = index;
         } else {
            this.leftSlots[index][0] = ownPositions[index][0];
            this.leftSlots[index][1] = ownPositions[index][1];
            this.leftSlots[index][2] = index;
         }

         int x;
         int y;
         if (index == 0) {
            // The leader sits at a fixed spot, 8 px in from the outer edge and 47 px down, the
            // middle of the 94-px-high area. Its own grid entry is never read.
            x = ownX + 8;
            y = ownY + 47;
         } else {
            // Own units face right. Grid column 0 maps to ownX + 178 and column 9 to ownX + 35,
            // and rows 0..9 map to ownY + 2..ownY + 91. After the -8/+5 offsets, cell (0, 0) lands
            // at (ownX + 170, ownY + 7).
            int column = Path.interpolateInt(this.leftSlots[index][1], 0, 9, ownX + 214 - 1 - 35, ownX + 35, true);
            int row = Path.interpolateInt(this.leftSlots[index][0], 0, 9, ownY + 2, ownY + 94 - 1 - 2, true);
            x = column - 8;
            y = row + 5;
         }
         this.leftSlots[index][0] = x;
         this.leftSlots[index][1] = y;
      }

      for (int index = 0; index < enemyPositions.length; index++) {
         if (index == 0) {
            this.rightSlots[index][0] = -1;
            this.rightSlots[index][1] = -1;
            this.rightSlots[index][2] = index;
         } else {
            this.rightSlots[index][0] = enemyPositions[index][0];
            this.rightSlots[index][1] = enemyPositions[index][1];
            this.rightSlots[index][2] = index;
         }

         int x;
         int y;
         if (index == 0) {
            x = enemyX + 214 - 8;
            y = enemyY + 47;
         } else {
            // The enemy grid is mirrored on both axes. Column 0 maps to enemyX + 35 and row 0 to
            // enemyY + 91, so after the +8/-5 offsets cell (0, 0) lands at (enemyX + 43, enemyY +
            // 86).
            int column = Path.interpolateInt(this.rightSlots[index][1], 0, 9, enemyX + 35, enemyX + 214 - 1 - 35, true);
            int row = Path.interpolateInt(this.rightSlots[index][0], 0, 9, enemyY + 94 - 1 - 2, enemyY + 2, true);
            x = column + 8;
            y = row - 5;
         }
         this.rightSlots[index][0] = x;
         this.rightSlots[index][1] = y;
      }

      if (this.actionType == 8) {
         // Two units trade places.
         int[] first = (int[]) this.lanes[this.actionArgs[5] / 10].elementAt(this.actionArgs[5] % 10);
         int[] second = (int[]) this.lanes[this.actionArgs[6] / 10].elementAt(this.actionArgs[6] % 10);
         int firstIndex = first[2];
         int secondIndex = second[2];
         int firstX = this.leftSlots[firstIndex][0];
         int secondX = this.leftSlots[secondIndex][0];
         int firstY = this.leftSlots[firstIndex][1];
         int secondY = this.leftSlots[secondIndex][1];
         // Both units move over animFrame 0..6, each toward the other's starting spot, so by frame
         // 6 they have traded places.
         this.leftSlots[firstIndex][0] = Path.interpolateInt(this.animFrame, 0, 6, firstX, secondX, true);
         this.leftSlots[firstIndex][1] = Path.interpolateInt(this.animFrame, 0, 6, firstY, secondY, true);
         this.leftSlots[secondIndex][0] = Path.interpolateInt(this.animFrame, 0, 6, secondX, firstX, true);
         this.leftSlots[secondIndex][1] = Path.interpolateInt(this.animFrame, 0, 6, secondY, firstY, true);
      } else if (this.actionType == 4) {
         // Units standing on the two given grid cells move toward each other's cell.
         int first = -1;
         int second = -1;
         for (int index = 1; index < ownPositions.length; index++) {
            first = ownPositions[index][0] == this.actionArgs[2] / 10 && ownPositions[index][1] == this.actionArgs[2] % 10 ? index : first;
            second = ownPositions[index][0] == this.actionArgs[3] / 10 && ownPositions[index][1] == this.actionArgs[3] % 10 ? index : second;
         }

         int firstX;
         int firstY;
         if (first != -1) {
            firstX = this.leftSlots[first][0];
            firstY = this.leftSlots[first][1];
         } else {
            int column = Path.interpolateInt(this.actionArgs[2] % 10, 0, 9, ownX + 214 - 1 - 35, ownX + 35, true);
            int row = Path.interpolateInt(this.actionArgs[2] / 10, 0, 9, ownY + 2, ownY + 94 - 1 - 2, true);
            firstX = column - 8;
            firstY = row + 5;
         }

         int secondY;
         int secondX;
         if (second != -1) {
            secondX = this.leftSlots[second][0];
            secondY = this.leftSlots[second][1];
         } else {
            int column = Path.interpolateInt(this.actionArgs[3] % 10, 0, 9, ownX + 214 - 1 - 35, ownX + 35, true);
            secondY = Path.interpolateInt(this.actionArgs[3] / 10, 0, 9, ownY + 2, ownY + 94 - 1 - 2, true) + 5;
            secondX = column - 8;
         }

         if (first != -1) {
            this.leftSlots[first][0] = Path.interpolateInt(this.animFrame, 0, 6, firstX, secondX, true);
            this.leftSlots[first][1] = Path.interpolateInt(this.animFrame, 0, 6, firstY, secondY, true);
         }
         if (second != -1) {
            this.leftSlots[second][0] = Path.interpolateInt(this.animFrame, 0, 6, secondX, firstX, true);
            this.leftSlots[second][1] = Path.interpolateInt(this.animFrame, 0, 6, secondY, firstY, true);
         }
      }

      // Sort both sides by y so that nearer units are drawn last.
      for (int outer = 0; outer < this.leftSlots.length - 1; outer++) {
         for (int inner = this.leftSlots.length - 1; inner > outer; inner--) {
            // Strict > leaves equal rows where they are. All three fields swap together, so [2]
            // keeps naming the slot drawn at that position.
            if (this.leftSlots[outer][1] > this.leftSlots[inner][1]) {
               int swapX = this.leftSlots[inner][0];
               this.leftSlots[inner][0] = this.leftSlots[outer][0];
               this.leftSlots[outer][0] = swapX;
               int swapY = this.leftSlots[inner][1];
               this.leftSlots[inner][1] = this.leftSlots[outer][1];
               this.leftSlots[outer][1] = swapY;
               int swapIndex = this.leftSlots[inner][2];
               this.leftSlots[inner][2] = this.leftSlots[outer][2];
               this.leftSlots[outer][2] = swapIndex;
            }
         }
      }

      for (int outer = 0; outer < this.rightSlots.length - 1; outer++) {
         for (int inner = this.rightSlots.length - 1; inner > outer; inner--) {
            if (this.rightSlots[outer][1] > this.rightSlots[inner][1]) {
               int swapX = this.rightSlots[inner][0];
               this.rightSlots[inner][0] = this.rightSlots[outer][0];
               this.rightSlots[outer][0] = swapX;
               int swapY = this.rightSlots[inner][1];
               this.rightSlots[inner][1] = this.rightSlots[outer][1];
               this.rightSlots[outer][1] = swapY;
               int swapIndex = this.rightSlots[inner][2];
               this.rightSlots[inner][2] = this.rightSlots[outer][2];
               this.rightSlots[outer][2] = swapIndex;
            }
         }
      }
   }

   /**
    * Returns the partner of the first pair that has an unfilled (0) step. [0] is the partner's
    * step index. [1] is 0 if the pair's first member was the empty one, 1 if the second. The array
    * is the shared lineup buffer, so the next call overwrites it. Returns null for the last index
    * or when every pair is filled.
    */
   public final int[] findFreeSlot(int var1) {
      if (var1 != this.count - 1) {
         Mission mission = this.engine.itemSlots[this.activeIndex];
         this.rotateRing(var1);

         for (int index = 0; index < this.pairs.length; index++) {
            if (mission.steps[this.pairs[index][0]] == 0) {
               this.lineup[0] = this.pairs[index][1];
               this.lineup[1] = 0;
               return this.lineup;
            }
            if (mission.steps[this.pairs[index][1]] == 0) {
               this.lineup[0] = this.pairs[index][0];
               this.lineup[1] = 1;
               return this.lineup;
            }
         }
         return null;
      }
      return null;
   }

   /**
    * Writes x and y from the cell corner and width and height from areaRects into row var1 of a
    * reused buffer. Fractions are truncated. Callers that keep the result must copy it.
    */
   public final int[] fillFrame(int var1, int var2) {
      this.outBuffer[var1][0] = (int)cellCorners[var2][0].left;
      this.outBuffer[var1][1] = (int)cellCorners[var2][0].top;
      this.outBuffer[var1][2] = (int)areaRects[var2][2];
      this.outBuffer[var1][3] = (int)areaRects[var2][3];
      return this.outBuffer[var1];
   }

   /**
    * Bonuses stay within 0..999, so 995 + 10 gives 999.
    */
   public final void addStat(int var1, int var2) {
      this.bonuses[var1] = AppData.clamp(this.bonuses[var1] + var2, 0, 999);
   }

   /**
    * Returns the live counters row of the first step equal to var1, or null if none matches. Its
    * [8] holds the step and [7] the step's 1-based number, as set by initTables.
    */
   public final int[] findSlotRow(int var1) {
      Mission var2 = this.engine.itemSlots[this.activeIndex];

      for(int var3 = 0; var3 < var2.steps.length; ++var3) {
         if (var2.steps[var3] == var1) {
            return this.counters[var3];
         }
      }

      return null;
   }

   /**
    * Same bounds as addStat, so 3 - 5 gives 0.
    */
   public final void reduceStat(int var1, int var2) {
      this.bonuses[var1] = AppData.clamp(this.bonuses[var1] - var2, 0, 999);
   }

   /**
    * Rebuilds events from buildings in the sequence given by order, then resets every cell and
    * block.
    */
   public final void refreshLists() {
      if (this.events.size() > 0) {
         this.events.removeAllElements();
      }

      for (int index = 0; index < this.order.length; index++) {
         Card2 building = this.buildings[this.order[index]];
         this.events.addElement(building);
      }

      for (int row = 0; row < this.cells.length; row++) {
         for (int column = 0; column < this.cells[row].length; column++) {
            this.cells[row][column].reset();
         }
      }

      for (int index = 0; index < this.blocks.length; index++) {
         this.blocks[index].reset();
      }
   }

   public final void setState(int var1) {
      this.displayMode = var1;
   }

   public final boolean hasStatAtLeast(int var1, int var2) {
      return this.bonuses[var1] >= var2;
   }

   /**
    * Rebuilds all per-battle state. Defaults are applied first and the save blocks are read
    * afterwards, so saved values override them. The battle field card is made last.
    */
   public final void resetBattle() {
      if (this.roster.size() > 0) {
         this.roster.removeAllElements();
      }

      for (int index = 0; index < this.engine.teamSlots.length; index++) {
         Player player = this.engine.teamSlots[index];
         if (Bits.test(player.attributes, 1)) {
            Player.activate(player.id);
            player.selected = false;
         }
      }

      this.engine.mediaSlots[0].addGauge(0);
      // flags is the divisor in getScale, so a cost of 1000 scales to 1.0.
      this.flags = 1000;
      this.difficulty = 0;
      this.engine.mediaSlots[0].height = this.draws;
      this.engine.mediaSlots[0].count = ROUND_TIMES[this.draws];
      this.engine.mediaSlots[0].width = this.draws;

      // Tables other than 0 that shared the player's draws value are moved to 8. ROUND_TIMES
      // therefore needs both index 8 and index draws.
      for (int index = 0; index < this.engine.mediaSlots.length; index++) {
         if (index != 0) {
            DropTable table = this.engine.mediaSlots[index];
            if (table.width == this.draws) {
               table.height = 8;
               table.count = ROUND_TIMES[8];
               table.width = 8;
            }
         }
      }

      this.displayMode = 2;
      this.activeIndex = 0;
      // The first mission with attribute bit 1 set becomes active, else mission 0. initTables
      // below sizes its tables from this mission, so this choice must come first.
      for (int index = 0; index < this.engine.itemSlots.length; index++) {
         if (Bits.test(this.engine.itemSlots[index].attributes, 1)) {
            this.activeIndex = index;
            break;
         }
      }

      this.initTables();
      // A fresh array, so later changes to cellFlags never reach the defaults.
      this.cellFlags = new int[3];

      for (int index = 0; index < this.cellFlags.length; index++) {
         this.cellFlags[index] = defaultCellFlags[index];
      }

      // Adds 10 to the current value rather than setting it, capped at 999.
      for (int index = 0; index < this.bonuses.length; index++) {
         this.addStat(index, 10);
      }

      this.phase = 1;
      this.colCount = 0;
      this.lastIndex = -1;
      this.columns = 0;

      for (int index = 0; index < this.columns2.length; index++) {
         this.columns2[index].setValue(Player2.flags[index]);
         if (Player2.lowDefaults[index] != -1) {
            this.columns2[index].setLow(Player2.lowDefaults[index]);
            this.columns2[index].setMode(1);
         }
      }

      for (int index = 0; index < this.engine.scoutSlots.length; index++) {
         Policy policy = this.engine.scoutSlots[index];
         policy.level = 0;
         if (Bits.test(policy.attributes, 1)) {
            policy.level = 1;
         }
      }

      for (int index = 0; index < this.engine.playerItemSlots.length; index++) {
         Facility facility = this.engine.playerItemSlots[index];
         // Facilities at level 2 keep their level.
         if (facility.level != 2) {
            facility.level = 0;
            if (Bits.test(facility.attributes, 1)) {
               facility.level = 1;
            }
         }
      }

      for (int index = 0; index < this.engine.clubSlots.length; index++) {
         this.engine.clubSlots[index].clear();
      }

      for (int index = 0; index < this.engine.trainingSlots.length; index++) {
         this.engine.trainingSlots[index].refreshStatus();
      }

      for (int index = 0; index < this.engine.staffSlots.length; index++) {
         Stage stage = this.engine.staffSlots[index];
         stage.selection = 0;
         stage.progress = 0;
         if (Bits.test(stage.attributes, 1)) {
            stage.setSelection(1);
         }
      }

      for (int index = 0; index < this.engine.ticketSlots.length; index++) {
         this.engine.ticketSlots[index].clear();
      }

      for (int index = 0; index < this.engine.formationSlots.length; index++) {
         this.engine.formationSlots[index].clear();
      }

      for (int index = 0; index < this.engine.rewardSlots.length; index++) {
         this.engine.rewardSlots[index].clear();
      }

      for (int index = 0; index < this.engine.trophySlots.length; index++) {
         this.engine.trophySlots[index].clear();
      }

      for (int index = 0; index < this.engine.itemSlots.length; index++) {
         Mission mission = this.engine.itemSlots[index];
         mission.progress = 0;
         if (Bits.test(mission.attributes, 1)) {
            mission.markStarted();
         }
         mission.attempts = -1;
      }

      // Restore the saved state blocks, one per kind of slot.
      try {
         // Each block is read only when non-empty, field by field in slot order, and that order
         // must match how the block was written. One exception stops all later blocks and is only
         // printed, and the reset still carries on.
         if (this.engine.gameData.saveBlocks[0].length > 0) {
            ByteArrayInputStream stream = null;
            try {
               stream = new ByteArrayInputStream(this.engine.gameData.saveBlocks[0]);
               for (int index = 0; index < this.engine.teamSlots.length; index++) {
                  Player player = this.engine.teamSlots[index];
                  // For each player: fatigue, then one int per pendingStats entry.
                  player.fatigue = SaveCodec.readInt(stream);
                  for (int stat = 0; stat < player.pendingStats.length; stat++) {
                     player.pendingStats[stat] = SaveCodec.readInt(stream);
                  }
                  player.setFatigue(player.fatigue);
               }
            } finally {
               if (stream != null) {
                  stream.close();
               }
            }
         }

         if (this.engine.gameData.saveBlocks[1].length > 0) {
            ByteArrayInputStream stream = null;
            try {
               stream = new ByteArrayInputStream(this.engine.gameData.saveBlocks[1]);
               for (int index = 0; index < this.engine.scoutSlots.length; index++) {
                  Policy policy = this.engine.scoutSlots[index];
                  if (SaveCodec.readBoolean(stream)) {
                     policy.unlock();
                     policy.isNew = false;
                  }
               }
            } finally {
               if (stream != null) {
                  stream.close();
               }
            }
         }

         if (this.engine.gameData.saveBlocks[2].length > 0) {
            ByteArrayInputStream stream = null;
            try {
               stream = new ByteArrayInputStream(this.engine.gameData.saveBlocks[2]);
               for (int index = 0; index < this.engine.trophySlots.length; index++) {
                  this.engine.trophySlots[index].restore(SaveCodec.readInt(stream));
               }
            } finally {
               if (stream != null) {
                  stream.close();
               }
            }
         }

         if (this.engine.gameData.saveBlocks[3].length > 0) {
            ByteArrayInputStream stream = null;
            try {
               stream = new ByteArrayInputStream(this.engine.gameData.saveBlocks[3]);
               for (int index = 0; index < this.engine.trainingSlots.length; index++) {
                  this.engine.trainingSlots[index].restore(SaveCodec.readInt(stream));
               }
            } finally {
               if (stream != null) {
                  stream.close();
               }
            }
         }

         if (this.engine.gameData.saveBlocks[4].length > 0) {
            ByteArrayInputStream stream = null;
            try {
               stream = new ByteArrayInputStream(this.engine.gameData.saveBlocks[4]);
               for (int index = 0; index < this.engine.playerItemSlots.length; index++) {
                  Facility facility = this.engine.playerItemSlots[index];
                  if (SaveCodec.readBoolean(stream)) {
                     // A saved facility goes to level 2 if its owner is in the roster, else level
                     // 1. Either way it is disabled.
                     Player owner = Facility.world.teamSlots[facility.ownerIndex];
                     if (getInstance().roster.indexOf(owner) != -1) {
                        facility.setLevel(2);
                        facility.enabled = false;
                     } else {
                        facility.setLevel(1);
                        facility.enabled = false;
                     }
                  }
               }
            } finally {
               if (stream != null) {
                  stream.close();
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      Policy.applyTiers();
      this.engine.textManager.show(0);
      reset();
      this.engine.saveStorage.commit();
      Board.applyLayout(Config.layouts[3], this.bounds);
      Board.cursor.x = this.bounds[0];
      Board.cursor.y = this.bounds[1];
      Board.anchor.x = this.bounds[0];
      Board.anchor.y = this.bounds[1];
      Board.refresh();
      // depth picks the training whose level range bounds the battle field.
      Training var24 = this.engine.trainingSlots[this.depth];
      this.battleField = new Card2(2);
      this.battleField.setPosition(0, 0);
      this.battleField.lowLevel = var24.minLevel;
      this.battleField.highLevel = var24.maxLevel;
      this.battleField.frame = 0;
      this.battleField.sprite.setLayout(Config.layouts[8]);
      this.battleField.layer = 2;
      this.battleField.depth = 3;
      this.battleField.refresh();
      this.battleField.state = 0;
      this.engine.teamSlots[0].assignCard(this.battleField);
   }

   /**
    * Divides cost by flags. Ratios 1..3 map onto 1..1.5, and ratios 1..1/3 map onto 1..0.2. With
    * flags at 1000, a cost of 2000 gives a ratio of 2 and a scale of 1.25. This is float division,
    * so flags of 0 yields infinity or NaN rather than an exception.
    */
   public final float getScale(int var1) {
      float var2 = (float)scaleCost(var1) / this.flags;
      return var2 >= 1.0F ? Path.interpolate(var2, 1.0F, 3.0F, 1.0F, 1.5F, true) : Path.interpolate(var2, 1.0F, 0.33333334F, 1.0F, 0.2F, true);
   }

   /**
    * Players with bit 4 fill partyLists[0], and those with bit 8 but not bit 4 fill partyLists[1].
    * Rows are not cleared, so entries past the new counts keep earlier players. Each row must be
    * long enough for its count.
    */
   public final void collectSideUnits() {
      int lowerCount = 0;
      int upperCount = 0;

      for (int index = 0; index < this.engine.teamSlots.length; index++) {
         Player player = this.engine.teamSlots[index];
         if (Bits.test(player.attributes, 4)) {
            this.partyLists[0][upperCount] = player;
            upperCount++;
         } else if (Bits.test(player.attributes, 8)) {
            this.partyLists[1][lowerCount] = player;
            lowerCount++;
         }
      }
   }

   /**
    * Tables are sized from the active mission's steps. pairs holds count / 2 entries, so with an
    * odd count the last step has no pair. The mission's counters must be at least as long as its
    * steps.
    */
   public final void initTables() {
      Mission var5 = this.engine.itemSlots[this.activeIndex];
      this.cursorRow = 0;
      this.cursorCol = 0;
      this.count = var5.steps.length;
      this.pairs = (int[][])Array.newInstance(Integer.TYPE, this.count / 2, 2);
      this.pairResults = (int[][])Array.newInstance(Integer.TYPE, this.count / 2, 2);
      this.counters = (int[][])Array.newInstance(Integer.TYPE, this.count, 9);
      this.cellInfo = (int[][])Array.newInstance(Integer.TYPE, this.count, 3);

      int var2;
      for(var2 = 0; var2 < this.cellInfo.length; ++var2) {
         this.cellInfo[var2][0] = var5.counters[var2];
      }

      for(var2 = 0; var2 < this.counters.length; ++var2) {
         this.counters[var2][8] = var5.steps[var2];
         // [7] is the 1-based step number and [8] the step itself. findSlotRow returns these rows.
         this.counters[var2][7] = var2 + 1;
      }

      this.rotateRing(this.cursorCol);
   }
}
