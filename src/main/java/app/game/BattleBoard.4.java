package app.game;

import app.battle.model.Badge;
import app.battle.model.Player;
import app.data.AppData;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;
import ralrarex.android.io.SaveCodec;
import ralrarex.android.ui.Color2;

/**
 * Holds one battle's board state and draws parts of it. load and save must handle the same fields
 * in the same order, since the stream carries no field tags.
 */
public final class BattleBoard {
   public int laneB;
   public int height;
   public long seed;
   public int[] cellFlags;
   public Soldier battleField;
   public PlayerSlot[][] cells;
   public Soldier[] buildings;
   public Ball[] blocks;
   public int mode;
   public Vector events;
   public int phase;
   public int colCount;
   private Vector3 origin;
   private Vector3 pointB;
   private Vector3 destination;
   private Vector pendingEvents;
   private int selectedSlot;
   private int rangeMode;
   private int[] buffer;
   private int bufferSize;
   private int[][] cellMap;
   private Unit cameraState;
   private int[] order;
   private AppData engine;
   private int displayMode;
   private int flagBits;
   private int frameTime;
   private int[][] counters;
   private int extraValue;
   public int focus;
   public int flags;
   public int gridY;
   public int cursorCol;
   public int cursorRow;
   public int draws;
   public int baseX;
   public int activeIndex;
   public int lastIndex;
   public int columns;
   public int depth;
   public int difficulty;
   public int[] bonuses;
   public int baseY;
   public int count;
   public int[][] cellInfo;
   public Vector roster;
   public int[][] history;
   public Vector history2;
   public int[] counts;
   private int[] rangeA;
   private int[] rangeB;
   public int[] cellIndex;
   public int[][][] cellTriples;
   private Vector idList;
   private final int[][] directionVectors;
   private int[][] neighborOffsets;

   // Reads the board state from a save stream.
   public final void load(InputStream stream) {
      // Every value stored as a short is cut to 16 bits on save, so only -32768..32767
      // round-trips; 40000 would read back as -25536.
      this.focus = SaveCodec.readShort(stream);
      this.flags = SaveCodec.readInt(stream);
      this.gridY = SaveCodec.readShort(stream);
      this.cursorCol = SaveCodec.readShort(stream);
      this.cursorRow = SaveCodec.readShort(stream);
      this.draws = SaveCodec.readShort(stream);
      this.baseX = SaveCodec.readShort(stream);
      this.activeIndex = SaveCodec.readShort(stream);
      this.lastIndex = SaveCodec.readShort(stream);
      this.columns = SaveCodec.readShort(stream);
      this.displayMode = SaveCodec.readShort(stream);
      this.flagBits = SaveCodec.readInt(stream);

      int i;
      // Badge.slots is static and its length is not stored, so it must be the same length when
      // saving and when loading.
      for(i = 0; i < Badge.slots.length; ++i) {
         Badge.slots[i] = SaveCodec.readShort(stream);
      }

      Badge.counter = SaveCodec.readShort(stream);

      // bonuses, history, counts, cellIndex and cellTriples are preallocated and their lengths are
      // not stored; changing any of those sizes makes existing streams misalign.
      for(i = 0; i < this.bonuses.length; ++i) {
         this.bonuses[i] = SaveCodec.readShort(stream);
      }

      this.roster = new Vector();
      short rosterSize = SaveCodec.readShort(stream);

      for(int k = 0; k < rosterSize; ++k) {
         // The roster is stored as slot indices, so loaded entries are the Player objects already
         // held in engine.teamSlots.
         Player player = this.engine.teamSlots[SaveCodec.readShort(stream)];
         this.roster.addElement(player);
      }

      int j;
      for(i = 0; i < this.history.length; ++i) {
         for(j = 0; j < this.history[i].length; ++j) {
            this.history[i][j] = SaveCodec.readInt(stream);
         }
      }

      this.frameTime = SaveCodec.readInt(stream);
      this.history2 = new Vector();
      int historySize = SaveCodec.readInt(stream);

      for(i = 0; i < historySize; ++i) {
         // Each history2 entry is an int pair, read in the order save writes it: pair[0], then
         // pair[1].
         int[] pair = new int[]{SaveCodec.readInt(stream), SaveCodec.readInt(stream)};
         this.history2.addElement(pair);
      }

      // init() runs between the history fields and depth; moving it changes which fields have been
      // read in when it runs.
      this.init();
      this.depth = SaveCodec.readShort(stream);
      this.difficulty = SaveCodec.readShort(stream);
      this.baseY = SaveCodec.readShort(stream);
      this.count = SaveCodec.readShort(stream);
      short counterRows = SaveCodec.readShort(stream);
      // Only one column count is stored, so every row is loaded with that same width.
      this.counters = new int[counterRows][SaveCodec.readShort(stream)];

      for(i = 0; i < this.counters.length; ++i) {
         for(j = 0; j < this.counters[i].length; ++j) {
            this.counters[i][j] = SaveCodec.readInt(stream);
         }
      }

      // One triple per counter row.
      this.cellInfo = new int[counterRows][3];

      for(i = 0; i < this.cellInfo.length; ++i) {
         for(j = 0; j < this.cellInfo[i].length; ++j) {
            this.cellInfo[i][j] = SaveCodec.readInt(stream);
         }
      }

      for(i = 0; i < this.counts.length; ++i) {
         this.counts[i] = SaveCodec.readInt(stream);
      }

      this.laneB = SaveCodec.readInt(stream);
      this.extraValue = SaveCodec.readInt(stream);
      this.origin = SaveCodec.readVector3(stream);
      this.pointB = SaveCodec.readVector3(stream);
      this.destination = SaveCodec.readVector3(stream);
      this.pendingEvents = new Vector();
      short pendingSize = SaveCodec.readShort(stream);

      for(i = 0; i < pendingSize; ++i) {
         Vector3 event = SaveCodec.readVector3(stream);
         this.pendingEvents.addElement(event);
      }

      this.selectedSlot = SaveCodec.readShort(stream);
      this.rangeA[0] = SaveCodec.readInt(stream);
      this.rangeA[1] = SaveCodec.readInt(stream);
      this.rangeB[0] = SaveCodec.readInt(stream);
      this.rangeB[1] = SaveCodec.readInt(stream);
      this.rangeMode = SaveCodec.readInt(stream);
      this.cellFlags = new int[3];

      for(i = 0; i < this.cellFlags.length; ++i) {
         this.cellFlags[i] = SaveCodec.readInt(stream);
      }

      this.height = SaveCodec.readInt(stream);
      this.seed = SaveCodec.readLong(stream);

      for(i = 0; i < this.cellIndex.length; ++i) {
         this.cellIndex[i] = SaveCodec.readInt(stream);
      }

      // battleField is linked to team slot 0 only after its own state has been read.
      this.battleField = new Soldier(2);
      this.battleField.initialize(0, 0);
      this.battleField.load(stream);
      this.engine.teamSlots[0].linkSoldier(this.battleField);

      for(i = 0; i < this.cellTriples.length; ++i) {
         for(j = 0; j < this.cellTriples[i].length; ++j) {
            // Only the first two values of each cellTriples entry are stored.
            this.cellTriples[i][j][0] = SaveCodec.readInt(stream);
            this.cellTriples[i][j][1] = SaveCodec.readInt(stream);
         }
      }

      int idCount = SaveCodec.readInt(stream);
      this.idList = new Vector();

      for(i = 0; i < idCount; ++i) {
         j = SaveCodec.readInt(stream);
         this.idList.addElement(new Integer(j));
      }

      this.phase = SaveCodec.readShort(stream);
      this.colCount = SaveCodec.readShort(stream);
      // cellMap is read before cells because each cell takes its type from cellMap at the same
      // index, so cells may not exceed cellMap in either dimension.
      this.cellMap = new int[SaveCodec.readInt(stream)][SaveCodec.readInt(stream)];

      for(i = 0; i < this.cellMap.length; ++i) {
         for(j = 0; j < this.cellMap[i].length; ++j) {
            this.cellMap[i][j] = SaveCodec.readInt(stream);
         }
      }

      this.cells = new PlayerSlot[SaveCodec.readInt(stream)][SaveCodec.readInt(stream)];

      for(i = 0; i < this.cells.length; ++i) {
         for(j = 0; j < this.cells[i].length; ++j) {
            // The whole grid is positioned and typed first, then a second pass has each cell read
            // its own state, in the same row-major order save uses.
            this.cells[i][j] = new PlayerSlot();
            this.cells[i][j].setPosition(i, j);
            this.cells[i][j].setCellType(this.cellMap[i][j]);
         }
      }

      for(i = 0; i < this.cells.length; ++i) {
         for(j = 0; j < this.cells[i].length; ++j) {
            this.cells[i][j].load(stream);
         }
      }

      this.buildings = new Soldier[SaveCodec.readInt(stream)];

      for(i = 0; i < this.buildings.length; ++i) {
         this.buildings[i] = new Soldier(1);
         this.buildings[i].initialize(0, 0);
         this.buildings[i].load(stream);
      }

      this.blocks = new Ball[SaveCodec.readInt(stream)];

      for(i = 0; i < this.blocks.length; ++i) {
         this.blocks[i] = new Ball(i);
         this.blocks[i].reset();
         this.blocks[i].load(stream);
      }

      this.buffer = new int[SaveCodec.readInt(stream)];

      for(i = 0; i < this.buffer.length; ++i) {
         this.buffer[i] = SaveCodec.readInt(stream);
      }

      this.bufferSize = SaveCodec.readInt(stream);
      this.mode = SaveCodec.readInt(stream);
      // The closing list fills order, and save writes it as the count of events followed by
      // args[0] of each of their elements, so those two must stay in step.
      this.order = new int[SaveCodec.readInt(stream)];

      for(i = 0; i < this.order.length; ++i) {
         this.order[i] = SaveCodec.readInt(stream);
      }

      // Runs last, once every board field is in place.
      this.engine.saveStorage.refresh();
   }

   // Writes the board state to a save stream.
   public final void save(OutputStream stream) throws IOException {
      SaveCodec.writeShort(stream, (short)this.focus);
      SaveCodec.writeInt(stream, this.flags);
      SaveCodec.writeShort(stream, (short)this.gridY);
      SaveCodec.writeShort(stream, (short)this.cursorCol);
      SaveCodec.writeShort(stream, (short)this.cursorRow);
      SaveCodec.writeShort(stream, (short)this.draws);
      SaveCodec.writeShort(stream, (short)this.baseX);
      SaveCodec.writeShort(stream, (short)this.activeIndex);
      SaveCodec.writeShort(stream, (short)this.lastIndex);
      SaveCodec.writeShort(stream, (short)this.columns);
      SaveCodec.writeShort(stream, (short)this.displayMode);
      SaveCodec.writeInt(stream, this.flagBits);

      int i;
      for(i = 0; i < Badge.slots.length; ++i) {
         SaveCodec.writeShort(stream, (short)Badge.slots[i]);
      }

      SaveCodec.writeShort(stream, (short)Badge.counter);

      for(i = 0; i < this.bonuses.length; ++i) {
         SaveCodec.writeShort(stream, (short)this.bonuses[i]);
      }

      SaveCodec.writeShort(stream, (short)this.roster.size());

      for(i = 0; i < this.roster.size(); ++i) {
         SaveCodec.writeShort(stream, (short)((Player)this.roster.elementAt(i)).slotIndex);
      }

      for(i = 0; i < this.history.length; ++i) {
         for(int j = 0; j < this.history[i].length; ++j) {
            SaveCodec.writeInt(stream, this.history[i][j]);
         }
      }

      SaveCodec.writeInt(stream, this.frameTime);
      SaveCodec.writeInt(stream, this.history2.size());

      for(i = 0; i < this.history2.size(); ++i) {
         int[] pair = (int[])this.history2.elementAt(i);
         SaveCodec.writeInt(stream, pair[0]);
         SaveCodec.writeInt(stream, pair[1]);
      }

      SaveCodec.writeShort(stream, (short)this.depth);
      SaveCodec.writeShort(stream, (short)this.difficulty);
      SaveCodec.writeShort(stream, (short)this.baseY);
      SaveCodec.writeShort(stream, (short)this.count);
      // counters needs at least one row, since the width is taken from row 0, and every row must
      // share that width.
      SaveCodec.writeShort(stream, (short)this.counters.length);
      SaveCodec.writeShort(stream, (short)this.counters[0].length);

      for(i = 0; i < this.counters.length; ++i) {
         for(int j = 0; j < this.counters[i].length; ++j) {
            SaveCodec.writeInt(stream, this.counters[i][j]);
         }
      }

      // The number of cellInfo rows is not written; load sizes it from the counters row count with
      // three ints per row, so the two must match.
      for(i = 0; i < this.cellInfo.length; ++i) {
         for(int j = 0; j < this.cellInfo[i].length; ++j) {
            SaveCodec.writeInt(stream, this.cellInfo[i][j]);
         }
      }

      for(i = 0; i < this.counts.length; ++i) {
         SaveCodec.writeInt(stream, this.counts[i]);
      }

      SaveCodec.writeInt(stream, this.laneB);
      SaveCodec.writeInt(stream, this.extraValue);
      SaveCodec.writeVector3(stream, this.origin);
      SaveCodec.writeVector3(stream, this.pointB);
      SaveCodec.writeVector3(stream, this.destination);
      SaveCodec.writeShort(stream, (short)this.pendingEvents.size());

      for(i = 0; i < this.pendingEvents.size(); ++i) {
         SaveCodec.writeVector3(stream, (Vector3)this.pendingEvents.elementAt(i));
      }

      SaveCodec.writeShort(stream, (short)this.selectedSlot);
      SaveCodec.writeInt(stream, this.rangeA[0]);
      SaveCodec.writeInt(stream, this.rangeA[1]);
      SaveCodec.writeInt(stream, this.rangeB[0]);
      SaveCodec.writeInt(stream, this.rangeB[1]);
      SaveCodec.writeInt(stream, this.rangeMode);

      for(i = 0; i < this.cellFlags.length; ++i) {
         SaveCodec.writeInt(stream, this.cellFlags[i]);
      }

      SaveCodec.writeInt(stream, this.height);
      SaveCodec.writeLong(stream, this.seed);

      for(i = 0; i < this.cellIndex.length; ++i) {
         SaveCodec.writeInt(stream, this.cellIndex[i]);
      }

      this.battleField.save(stream);

      for(i = 0; i < this.cellTriples.length; ++i) {
         for(int j = 0; j < this.cellTriples[i].length; ++j) {
            SaveCodec.writeInt(stream, this.cellTriples[i][j][0]);
            SaveCodec.writeInt(stream, this.cellTriples[i][j][1]);
         }
      }

      SaveCodec.writeInt(stream, this.idList.size());

      for(i = 0; i < this.idList.size(); ++i) {
         SaveCodec.writeInt(stream, ((Integer)this.idList.elementAt(i)).intValue());
      }

      SaveCodec.writeShort(stream, (short)this.phase);
      SaveCodec.writeShort(stream, (short)this.colCount);
      SaveCodec.writeInt(stream, this.cellMap.length);
      if(this.cellMap.length > 0) {
         SaveCodec.writeInt(stream, this.cellMap[0].length);
      } else {
         SaveCodec.writeInt(stream, 0);
      }

      for(i = 0; i < this.cellMap.length; ++i) {
         for(int j = 0; j < this.cellMap[i].length; ++j) {
            SaveCodec.writeInt(stream, this.cellMap[i][j]);
         }
      }

      SaveCodec.writeInt(stream, this.cells.length);
      if(this.cellMap.length > 0) {
         SaveCodec.writeInt(stream, this.cells[0].length);
      } else {
         SaveCodec.writeInt(stream, 0);
      }

      for(i = 0; i < this.cells.length; ++i) {
         for(int j = 0; j < this.cells[i].length; ++j) {
            this.cells[i][j].save(stream);
         }
      }

      SaveCodec.writeInt(stream, this.buildings.length);

      for(i = 0; i < this.buildings.length; ++i) {
         this.buildings[i].save(stream);
      }

      SaveCodec.writeInt(stream, this.blocks.length);

      for(i = 0; i < this.blocks.length; ++i) {
         this.blocks[i].save(stream);
      }

      SaveCodec.writeInt(stream, this.buffer.length);

      for(i = 0; i < this.buffer.length; ++i) {
         SaveCodec.writeInt(stream, this.buffer[i]);
      }

      SaveCodec.writeInt(stream, this.bufferSize);
      SaveCodec.writeInt(stream, this.mode);
      SaveCodec.writeInt(stream, this.events.size());

      for(i = 0; i < this.events.size(); ++i) {
         SaveCodec.writeInt(stream, ((Soldier)this.events.elementAt(i)).args[0]);
      }

   }

   public final void drawUnit(Color2 g, int x, int y) {
      int frame = this.cameraState.computeFrame(this.cameraState.cooldown, this.cameraState.maxSpeed, this.cameraState.actionType, this.cameraState.frameCount);
      this.cameraState.draw(g, x, y, frame, false);
   }

   public final void drawPanelDefault(Color2 g, int x, int y, int w, int h, int kind) {
      this.drawPanel(g, x, y, w, h, kind, 200);
   }

   // Draws a five-axis chart around (x, y): grey spokes and outline, then the value polygon with a layered edge.
   public final void drawRadarChart(Color2 g, int x, int y, int[] values, int[] limits) {
      g.setColor(Color2.rgb(214, 214, 214));

      int axis;
      // directionVectors[5] is the centre and entries 0 to 4 are the axis tips, so the array needs
      // at least six rows.
      for(axis = 0; axis < 5; ++axis) {
         g.drawLine(this.directionVectors[5][0] + x, this.directionVectors[5][1] + y, this.directionVectors[axis][0] + x, this.directionVectors[axis][1] + y);
      }

      g.setColor(Color2.rgb(160, 160, 160));

      for(axis = 0; axis < 5; ++axis) {
         // (axis + 1) % 5 wraps axis 4 back to axis 0 so the outline closes.
         g.drawLine(this.directionVectors[axis][0] + x, this.directionVectors[axis][1] + y, this.directionVectors[(axis + 1) % 5][0] + x, this.directionVectors[(axis + 1) % 5][1] + y);
      }

      for(axis = 0; axis < 5; ++axis) {
         // values and limits need at least five entries, one per axis.
         int ratio = Geometry.interpolate(100, 0, 25, values[axis], limits[axis], true);
         int nextRatio = Geometry.interpolate(100, 0, 25, values[(axis + 1) % 5], limits[(axis + 1) % 5], true);
         // Integer division truncates toward zero, so a tip coordinate of -23 gives -4.
         int x1 = x + Geometry.interpolate(ratio, 0, 1000, this.directionVectors[axis][0] / 5, this.directionVectors[axis][0], true);
         int y1 = y + Geometry.interpolate(ratio, 0, 1000, this.directionVectors[axis][1] / 5, this.directionVectors[axis][1], true);
         int x2 = x + Geometry.interpolate(nextRatio, 0, 1000, this.directionVectors[(axis + 1) % 5][0] / 5, this.directionVectors[(axis + 1) % 5][0], true);
         int y2 = Geometry.interpolate(nextRatio, 0, 1000, this.directionVectors[(axis + 1) % 5][1] / 5, this.directionVectors[(axis + 1) % 5][1], true) + y;

         // Offsets accumulate: layer 4 is shifted by neighborOffsets[3] and layer 1 by the sum of
         // all four, while layer 0 adds nothing, so the dark line lands on layer 1's position and
         // is drawn over it last.
         for(int layer = 4; layer >= 0; --layer) {
            if(layer > 0) {
               // neighborOffsets needs at least four rows, indexed 0 to 3 by layers 1 to 4.
               x1 += this.neighborOffsets[layer - 1][0];
               y1 += this.neighborOffsets[layer - 1][1];
               x2 += this.neighborOffsets[layer - 1][0];
               y2 += this.neighborOffsets[layer - 1][1];
            }

            if(layer == 0) {
               g.setColor(Color2.rgb(199, 0, 46));
            } else {
               g.setColor(Color2.rgb(255, 128, 100));
            }

            g.drawLine(x1, y1, x2, y2);
         }
      }

   }
}
