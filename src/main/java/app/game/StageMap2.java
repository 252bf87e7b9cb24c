/*
 * Loads a stage's tile map from a resource archive, lays its cells out on an isometric screen grid
 * and queues ground tiles, line sprites, decorations and walker images on AppData's depth-sorted
 * layers; it also paints a minimap and the chips of built lots. initStageTypes must run before
 * drawing, since drawGrid and drawOverlay read stageTypes[selectedStage]. loadStage makes a fresh
 * instance in AppData.fieldMap, then runs parseStageData, buildGrid and buildDistanceField in that
 * order, each reading what the one before set. Most geometry is static and shared; the instance
 * array tilePos carries a cell's view position from the drawing loops into drawCellEdge.
 */
package app.game;

import static app.game.Side.baseWeights;
import static app.game.Side.mirrorWeights;

import java.io.ByteArrayInputStream;

import app.battle.model.Product;
import app.battle.model.Quota;
import app.data.AppData;
import app.effects.GaugeBar;
import app.form.SoccerForm;
import ralrarex.android.ui.Color2;
import ralrarex.android.util.SaveCodec;

/**
 * The map's cells and geometry are static and are reallocated by every loadStage, so all instances
 * see the last stage loaded; only the walkers, the stadium index in state and the scratch arrays
 * belong to an instance.
 */
public final class StageMap2 {
   private int[][] gridPoints1 = new int[4][2];
   private int[][] gridPoints2 = new int[4][2];
   private int[][] gridPoints3 = new int[4][2];
   /**
    * World points of the four corners of the square drawGrid takes around the camera target,
    * allocated on first use and then reused every frame.
    */
   private Vector3[] cellCenters = new Vector3[4];
   /**
    * Screen points 180 pixels from the camera target, in the order (-,+), (+,+), (+,-), (-,-);
    * index 0 and 2 bound the columns and index 1 and 3 the rows.
    */
   private int[][] cornerCells = new int[4][2];
   /**
    * Column and row of each corner in cellCenters, found by mapping its world x and z across the
    * loaded map's extent.
    */
   private int[][] cellIndices = new int[4][2];
   private int[] pixelOffset = new int[2];
   private int[] cellOffset = new int[2];
   private int[] screenPos = new int[2];
   /**
    * View position of the cell being drawn; screenToView writes it and drawCellEdge reads it as
    * its input, so it must hold the current cell's position when drawCellEdge is called.
    */
   private int[] tilePos = new int[2];
   private int[] cellBuffer = new int[4];
   /**
    * The field is gridWidth columns across world x from -450 to 450 and gridHeight rows along
    * world z from -900 to 900, so one cell is about 81.8 by 112.5 world units.
    */
   public static int gridWidth = 11;
   public static int gridHeight = 16;
   /**
    * Tile per map cell, indexed [row][column]: an index into AppData.matchChips, or -1 for the
    * stadium's default tile.
    */
   private static int[][] heightGrid;
   public static final String[] EMPTY_NAMES = new String[0];
   public static final Vector3[] spawnLeft;
   public static final Vector3[] spawnRight;
   public static final Vector3[] exitLeft;
   public static final Vector3[] exitRight;
   public static final Vector3[] startCenters;
   public static final Vector3[] goalCenters;
   /**
    * Offsets of four grid cells from the cell at (1, 1), in world units with y set to 0; the fifth
    * entry holds that centre cell itself.
    */
   public static Vector3[] markers;
   /**
    * Column and row of the field grid's first cell inside the loaded map; the row also includes
    * the stadium's cost, added in parseStageData.
    */
   private static int[] origin;
   private static int mapWidth;
   private static int mapHeight;
   /**
    * Screen position of every map cell, [row][column][x or y], filled by buildGrid; the drawing
    * methods pass it to screenToView to get view positions.
    */
   public static int[][][] cellPositions;
   private static int[][] cornerPoints;
   private static int[][] edgePoints1;
   private static int[][] edgePoints2;
   private static int[][] edgePoints3;
   private static int[][] edgePoints4;
   private static int[][] edgePoints5;
   private static int[][] centerPoints1;
   private static int[][] centerPoints2;
   /**
    * Screen positions of the field's four world corners, set in loadStage.
    */
   private static int[][] spawnPoints;
   /**
    * Tile coordinates of the spawn and exit points, filled by buildGrid; buildDistanceField reads
    * rangeA and rangeB to decide which cells keep full weight.
    */
   private static int[][] rangeA;
   private static int[][] rangeB;
   private static int[][] rangeC;
   private static int[][] rangeD;
   /**
    * Four-corner world areas just past each end of the field, built by buildGrid from speed.
    */
   public static final Vector3[] topExits;
   public static final Vector3[] bottomExits;
   private int frameCount;
   /**
    * Holds tilePos while drawCellEdge moves it to neighbouring cells, so the caller gets the
    * original back.
    */
   private static int[] tmpBounds;
   /**
    * Index into AppData.stadiums of the loaded stage; its level picks the default tile for -1 and
    * off-map cells.
    */
   private int state;
   /**
    * Which of the four stageTypes replaces tiles flagged with bit 2; it must stay within 0 to 3.
    */
   public static int selectedStage;
   // Labels of the four stage types, for the debug screen
   public static String[] soilNames = new String[4];
   /**
    * Images placed on the map by the stage file, each with an image index and a screen position
    * that buildGrid turns absolute.
    */
   private GameState[] walkers;
   private final int minCount;
   private final int maxCount;
   public int speed;
   /**
    * First matchChips entry carrying each of the flag bits 2, 4, 8 and 16, filled by
    * initStageTypes.
    */
   private static Quota[] stageTypes;
   /**
    * Pixel offsets of eight decoration sprites from the row-0 edge midpoint; sideOffsets does the
    * same from the far-edge midpoint.
    */
   public static int[][] bumperOffsets;
   public static int[][] sideOffsets;
   /**
    * One row per offset row: entries 0 and 1 are the sprite pair passed to addCellSprite and entry
    * 2 is added to the sort depth.
    */
   public static int[][] topSprites;
   public static int[][] sideSprites;
   /**
    * One label per row of the eight-row offset and sprite tables, in the same order.
    */
   public static final String[] tileNames;
   private AppData camera;
   private BattleBoard player;

   static {
      // Field-end points in world units: z -900 and 900 are the two ends and x the sideways
      // position.
      spawnLeft = new Vector3[]{new Vector3(-175.0F, 0.0F, -900.0F), new Vector3(225.0F, 0.0F, -675.0F)};
      spawnRight = new Vector3[]{new Vector3(-87.5F, 0.0F, -900.0F), new Vector3(112.5F, 0.0F, -787.5F)};
      exitLeft = new Vector3[]{new Vector3(225.0F, 0.0F, 900.0F), new Vector3(-175.0F, 0.0F, 675.0F)};
      exitRight = new Vector3[]{new Vector3(112.5F, 0.0F, 900.0F), new Vector3(-87.5F, 0.0F, 787.5F)};
      // Worked value: startCenters[0] is ((-175 - 87.5) / 2, 0, -900 + 56.25) = (-131.25, 0,
      // -843.75) and startCenters[1] is (168.75, 0, -731.25).
      startCenters = new Vector3[]{
         new Vector3((spawnLeft[0].x + spawnRight[0].x) / 2.0F, 0.0F, (spawnLeft[0].z + spawnRight[0].z) / 2.0F + 56.25F),
         new Vector3((spawnLeft[1].x + spawnRight[1].x) / 2.0F, 0.0F, (spawnLeft[1].z + spawnRight[1].z) / 2.0F)
      };
      // Mirror of startCenters: goalCenters[0] is (168.75, 0, 843.75) and goalCenters[1] is
      // (-131.25, 0, 731.25).
      goalCenters = new Vector3[]{
         new Vector3((exitLeft[0].x + exitRight[0].x) / 2.0F, 0.0F, (exitLeft[0].z + exitRight[0].z) / 2.0F - 56.25F),
         new Vector3((exitLeft[1].x + exitRight[1].x) / 2.0F, 0.0F, (exitLeft[1].z + exitRight[1].z) / 2.0F)
      };
      rangeA = new int[2][2];
      rangeB = new int[2][2];
      rangeC = new int[2][2];
      rangeD = new int[2][2];
      topExits = new Vector3[4];
      bottomExits = new Vector3[4];
      tmpBounds = new int[2];
      // All four offset and sprite tables have eight rows, which draw(boolean) walks by
      // bumperOffsets.length and sideOffsets.length.
      bumperOffsets = new int[][]{{-25, -12}, {-1, 0}, {23, 12}, {-16, -45}, {8, -33}, {32, -21}, {-33, -23}, {38, 12}};
      sideOffsets = new int[][]{{-24, -12}, {0, 0}, {24, 12}, {-32, -35}, {-8, -23}, {16, -11}, {-40, -17}, {34, 20}};
      topSprites = new int[][]{{3, 1, -5, 37, 46, 1, -1}, {3, 1, -5, 37, 46, 1, -1}, {3, 1, -5, 37, 46, 1, -1}, {5, 3, 29, 31, 18, 1, -1}, {5, 3, 29, 31, 18, 1, -1}, {5, 3, 29, 31, 18, 1, -1}, {4, 2, -8, 20, 41, -1, 1}, {4, 2, -4, 20, 41, 1, -1}};
      sideSprites = new int[][]{{6, 4, -7, 36, 42, -1, 1}, {6, 4, -7, 36, 42, -1, 1}, {6, 4, -7, 36, 42, -1, 1}, {5, 3, 23, 31, 18, 1, -1}, {5, 3, 23, 31, 18, 1, -1}, {5, 3, 26, 31, 18, 1, -1}, {7, 5, -4, 20, 37, -1, 1}, {7, 5, -4, 20, 37, 1, -1}};
      tileNames = new String[]{"バック_奥", "バック_真ん中", "バック_手前", "TOP_奥", "TOP_真ん中", "TOP_手前", "SIDE_奥", "SIDE_手前"};
   }

   /**
    * Takes the AppData and BattleBoard singletons once; speed 3 sets the width of the exit areas
    * buildGrid builds.
    */
   public StageMap2() {
      this.minCount = 1;
      this.maxCount = 0;
      this.speed = 3;
      this.camera = AppData.getInstance();
      this.player = BattleBoard.getInstance();
   }

   /**
    * Fills stageTypes and soilNames from AppData.matchChips, so it must run after those chips are
    * loaded and before any grid drawing.
    */
   public static void initStageTypes() {
      AppData data = AppData.getInstance();
      stageTypes = new Quota[4];
      int[] flags = new int[]{2, 4, 8, 16};

      // The first chip with the bit wins; if none has it, stageTypes[f] and soilNames[f] stay null
      // and choosing that selectedStage fails when a flag-2 tile is drawn.
      for (int f = 0; f < flags.length; f++) {
         for (int i = 0; i < data.matchChips.length; i++) {
            if (ralrarex.android.util.BitFlags.has(data.matchChips[i].flags, flags[f])) {
               stageTypes[f] = data.matchChips[i];
               soilNames[f] = data.matchChips[i].label;
               break;
            }
         }
      }
   }

   /**
    * Queues line sprites on layer 8 for map cell (x, y), depth just below the cell's view y; the
    * caller must have set tilePos to this cell's view position first.
    */
   private void drawCellEdge(int x, int y) {
      int gx = x - origin[0];
      int gy = y - origin[1];
      // Field grid coordinates run one step past each edge, columns 0 to gridWidth and rows -1 to
      // gridHeight, so cells beside the field can carry its outer lines.
      if (gx >= 0 && gx <= gridWidth && gy >= -1 && gy <= gridHeight) {
         tmpBounds[0] = this.tilePos[0];
         tmpBounds[1] = this.tilePos[1];
         // Sprite pair 20/17 marks columns 0 and gridWidth, pair 19/16 rows -1 and gridHeight - 1.
         if (gx == 0 && gy >= 0 && gy <= gridHeight - 1) {
            this.camera.addCellSprite(8, 0, this.tilePos[1] + 1, 20, 17, 0, this.tilePos[0], this.tilePos[1], 0);
         } else if (gx == gridWidth && gy >= 0 && gy <= gridHeight - 1) {
            this.camera.addCellSprite(8, 0, this.tilePos[1] + 1, 20, 17, 0, this.tilePos[0], this.tilePos[1], 0);
         } else if (gy == -1 && gx >= 0 && gx <= gridWidth - 1) {
            this.camera.addCellSprite(8, 0, this.tilePos[1] + 1, 19, 16, 0, this.tilePos[0], this.tilePos[1], 0);
         } else if (gy == gridHeight - 1 && gx >= 0 && gx <= gridWidth) {
            this.camera.addCellSprite(8, 0, this.tilePos[1] + 1, 19, 16, 0, this.tilePos[0], this.tilePos[1], 0);
         }

         // The four corner cells get their own pairs, some moved by one or two pixels to meet the
         // side lines.
         if (gx == 0 && gy == 0) {
            this.camera.addCellSprite(8, 0, this.tilePos[1] + 1, 14, 11, 0, this.tilePos[0] - 2, this.tilePos[1] + 1, 0);
         } else if (gx == 0 && gy == gridHeight - 1) {
            this.camera.addCellSprite(8, 0, this.tilePos[1] + 1, 11, 8, 0, this.tilePos[0], this.tilePos[1], 0);
         } else if (gx == gridWidth - 1 && gy == 0) {
            this.camera.addCellSprite(8, 0, this.tilePos[1] + 1, 13, 10, 0, this.tilePos[0], this.tilePos[1] + 2, 0);
         } else if (gx == gridWidth - 1 && gy == gridHeight - 1) {
            this.camera.addCellSprite(8, 0, this.tilePos[1] + 1, 12, 9, 0, this.tilePos[0] + 2, this.tilePos[1] + 1, 0);
         }

         // With 16 rows, row 7 carries the line across the middle, and rows 7 and 8 at columns 4
         // and 5 get the four middle pieces.
         if (gy == gridHeight / 2 - 1 && gx >= 0 && gx <= gridWidth - 1) {
            this.camera.addCellSprite(8, 0, this.tilePos[1] + 1, 19, 16, 0, this.tilePos[0], this.tilePos[1], 0);
         }

         if (gy == gridHeight / 2 && gx == gridWidth / 2 - 1) {
            this.camera.addCellSprite(8, 0, this.tilePos[1] + 1, 15, 12, 0, this.tilePos[0], this.tilePos[1], 0);
         } else if (gy == gridHeight / 2 && gx == gridWidth / 2) {
            this.camera.addCellSprite(8, 0, this.tilePos[1] + 1, 16, 13, 0, this.tilePos[0], this.tilePos[1], 0);
         } else if (gy == gridHeight / 2 - 1 && gx == gridWidth / 2) {
            this.camera.addCellSprite(8, 0, this.tilePos[1] + 1, 17, 14, 0, this.tilePos[0], this.tilePos[1], 0);
         } else if (gy == gridHeight / 2 - 1 && gx == gridWidth / 2 - 1) {
            this.camera.addCellSprite(8, 0, this.tilePos[1] + 1, 18, 15, 0, this.tilePos[0], this.tilePos[1], 0);
         }

         // gridWidth / 4 is 2 and gridWidth * 3 / 4 is 33 / 4 = 8, so this marks a box over
         // columns 2 to 8 from row 0 to row 2.
         if (gx == gridWidth / 4 && gy == 2) {
            this.camera.addCellSprite(8, 0, this.tilePos[1] + 1, 20, 17, 0, this.tilePos[0] - 1, this.tilePos[1] + 15, 0);
            this.camera.addCellSprite(8, 0, this.tilePos[1] + 1, 19, 16, 0, this.tilePos[0] + 1, this.tilePos[1] + 15, 0);
         } else if (gx == gridWidth * 3 / 4 && gy == 2) {
            this.camera.addCellSprite(8, 0, this.tilePos[1] + 1, 20, 17, 0, this.tilePos[0] - 1, this.tilePos[1] + 15, 0);
            this.camera.addCellSprite(8, 0, this.tilePos[1] + 1, 19, 16, 0, this.tilePos[0] - 1 + 1 - 30, this.tilePos[1] + 15 - 15, 0);
         } else if ((gx == gridWidth / 4 || gx == gridWidth * 3 / 4) && gy >= 0 && gy <= 2) {
            this.camera.addCellSprite(8, 0, this.tilePos[1] + 1, 20, 17, 0, this.tilePos[0] + 15, this.tilePos[1] + 7, 0);
         } else if (gx >= gridWidth / 4 && gx <= gridWidth * 3 / 4 && gy == 2) {
            this.camera.addCellSprite(8, 0, this.tilePos[1] + 1, 19, 16, 0, this.tilePos[0] - 15, this.tilePos[1] + 7, 0);
         }

         // Columns 4 to 7 here and in the later block are fixed numbers and do not move if
         // gridWidth changes.
         if ((gx == 4 || gx == 7) && gy == 0) {
            this.camera.addCellSprite(8, 0, this.tilePos[1] + 1, 20, 17, 0, this.tilePos[0], this.tilePos[1], 0);
         }

         if (gx >= 4 && gx <= 6 && gy == 0) {
            this.camera.addCellSprite(8, 0, this.tilePos[1] + 1, 19, 16, 0, this.tilePos[0], this.tilePos[1], 0);
         }

         // The same box at the far end, rows 13 to 15 with 16 rows, with slightly different pixel
         // nudges.
         if (gx == gridWidth / 4 && gy == gridHeight - 1 - 2) {
            this.camera.addCellSprite(8, 0, this.tilePos[1] + 1, 20, 17, 0, this.tilePos[0] - 1 + 30, this.tilePos[1] + 15 - 15, 0);
            this.camera.addCellSprite(8, 0, this.tilePos[1] + 1, 19, 16, 0, this.tilePos[0] + 1, this.tilePos[1] + 15, 0);
         } else if (gx == gridWidth * 3 / 4 && gy == gridHeight - 1 - 2) {
            this.camera
               .addCellSprite(
                  8, 0, this.tilePos[1] + 1, 20, 17, 0, this.tilePos[0] - 1 + 30 - 2, this.tilePos[1] + 15 - 15 + 1, 0
               );
            this.camera.addCellSprite(8, 0, this.tilePos[1] + 1, 19, 16, 0, this.tilePos[0] - 1 + 1 - 30, this.tilePos[1] + 15 - 15, 0);
         } else if ((gx == gridWidth / 4 || gx == gridWidth * 3 / 4) && gy >= gridHeight - 2 && gy <= gridHeight - 1) {
            this.camera.addCellSprite(8, 0, this.tilePos[1] + 1, 20, 17, 0, this.tilePos[0] + 15 - 4, this.tilePos[1] + 7 + 2, 0);
         } else if (gx >= gridWidth / 4 && gx <= gridWidth * 3 / 4 && gy == gridHeight - 1 - 2) {
            this.camera.addCellSprite(8, 0, this.tilePos[1] + 1, 19, 16, 0, this.tilePos[0] - 15 - 1 + 2, this.tilePos[1] + 7 + 1, 0);
         }

         if ((gx == 4 || gx == 7) && gy == gridHeight - 1) {
            this.camera.addCellSprite(8, 0, this.tilePos[1] + 1, 20, 17, 0, this.tilePos[0], this.tilePos[1], 0);
         }

         if (gx >= 4 && gx <= 6 && gy == gridHeight - 2) {
            this.camera.addCellSprite(8, 0, this.tilePos[1] + 1, 19, 16, 0, this.tilePos[0], this.tilePos[1], 0);
         }

         // At row 2, columns 4 to 6, the pieces are placed from a neighbouring cell: for column 5
         // tilePos is recomputed from map cell x - 1, which needs x at least 1.
         if ((gx == gridWidth / 2 - 1 || gx == gridWidth / 2) && gy == 2) {
            if (gx == gridWidth / 2) {
               CameraController.screenToView(cellPositions[y][x - 1], this.tilePos);
            }

            this.camera.addCellSprite(8, 0, this.tilePos[1] + 1 + 0, 21, 18, 0, this.tilePos[0] + 27, this.tilePos[1], 0);
            // Restores the cell's own position so the next check starts from it again.
            this.tilePos[0] = tmpBounds[0];
            this.tilePos[1] = tmpBounds[1];
         }

         if ((gx == gridWidth / 2 || gx == gridWidth / 2 + 1) && gy == 2) {
            if (gx == gridWidth / 2) {
               CameraController.screenToView(cellPositions[y][x], this.tilePos);
            }

            if (gx == gridWidth / 2 + 1) {
               CameraController.screenToView(cellPositions[y][x - 1], this.tilePos);
            }

            this.camera.addCellSprite(8, 0, this.tilePos[1] + 1 + 0, 22, 19, 0, this.tilePos[0] + 27, this.tilePos[1], 0);
            this.tilePos[0] = tmpBounds[0];
            this.tilePos[1] = tmpBounds[1];
         }

         if ((gx == gridWidth / 2 - 1 || gx == gridWidth / 2) && gy == gridHeight - 3) {
            if (gx == gridWidth / 2) {
               CameraController.screenToView(cellPositions[y][x - 1], this.tilePos);
            }

            this.camera.addCellSprite(8, 0, this.tilePos[1] + 1 + 0, 23, 20, 0, this.tilePos[0] + 1 + 2, this.tilePos[1] + 7 + 1, 0);
            this.tilePos[0] = tmpBounds[0];
            this.tilePos[1] = tmpBounds[1];
         }

         if ((gx == gridWidth / 2 || gx == gridWidth / 2 + 1) && gy == gridHeight - 3) {
            if (gx == gridWidth / 2) {
               CameraController.screenToView(cellPositions[y][x], this.tilePos);
            }

            if (gx == gridWidth / 2 + 1) {
               CameraController.screenToView(cellPositions[y][x - 1], this.tilePos);
            }

            this.camera
               .addCellSprite(
                  8,
                  0,
                  this.tilePos[1] + 1 + 0,
                  24,
                  21,
                  0,
                  this.tilePos[0] + 15 + 4 + 2 - 3,
                  this.tilePos[1] + 7 + 1 - 7,
                  0
               );
            this.tilePos[0] = tmpBounds[0];
            this.tilePos[1] = tmpBounds[1];
         }

         // Leaves tilePos as the caller set it, whichever branch moved it.
         this.tilePos[0] = tmpBounds[0];
         this.tilePos[1] = tmpBounds[1];
      }
   }

   /**
    * Builds everything for one stage; any exception, including the archive's, leaves through
    * rethrow unchanged, and the archive is closed either way.
    */
   public static void loadStage(int stage, String name) {
      AppData app = AppData.getInstance();
      ralrarex.android.util.ResourceStream archive = null;

      try {
         // Resource store 1, entry 2, holds the archive that contains each stage's name + ".gmap"
         // entry.
         ralrarex.android.http.ResourceStore store = ralrarex.android.http.ResourceStore.open(1);
         byte[] index = store.get(2);
         archive = new ralrarex.android.util.ResourceStream(index);
         // The new instance is in place before the static arrays below are reallocated, and the
         // later steps fill both.
         app.fieldMap = new StageMap2();
         cornerPoints = new int[4][2];
         edgePoints1 = new int[3][2];
         edgePoints2 = new int[4][2];
         edgePoints3 = new int[4][2];
         edgePoints4 = new int[4][2];
         edgePoints5 = new int[4][2];
         centerPoints1 = new int[1][2];
         centerPoints2 = new int[1][2];
         spawnPoints = new int[4][2];
         // Field corners in the order (-450, -900), (-450, 900), (450, -900), (450, 900).
         Vector3[] corners = new Vector3[]{
            new Vector3(-450.0F, 0.0F, -900.0F), new Vector3(-450.0F, 0.0F, 900.0F), new Vector3(450.0F, 0.0F, -900.0F), new Vector3(450.0F, 0.0F, 900.0F)
         };

         for (int i = 0; i < spawnPoints.length; i++) {
            CameraController.worldToScreen(corners[i], spawnPoints[i]);
         }

         markers = new Vector3[5];
         // Cells (1, 2), (2, 1), (1, 0) and (0, 1) surround (1, 1), the fifth, and the loop after
         // this makes the first four relative to it.
         int[][] spawnCells = new int[][]{{1, 2}, {2, 1}, {1, 0}, {0, 1}, {1, 1}};

         for (int i = 0; i < markers.length; i++) {
            markers[i] = new Vector3();
            CameraController.gridCellToWorld(spawnCells[i][0], spawnCells[i][1], markers[i]);
         }

         for (int i = 0; i < 4; i++) {
            markers[i].x -= markers[4].x;
            markers[i].y = 0.0F;
            markers[i].z -= markers[4].z;
         }

         byte[] data = archive.readEntry(name + ".gmap");
         // Order matters: buildGrid needs origin, mapHeight and walkers from the parse, and
         // buildDistanceField needs the ranges buildGrid sets.
         app.fieldMap.parseStageData(stage, data);
         app.fieldMap.buildGrid();
         buildDistanceField();
         // Set last; drawGrid reads stadiums[state] for default tiles.
         app.fieldMap.state = stage;
      } catch (Exception e) {
         // rethrow always throws, so this throw is never reached; it only lets the compiler see
         // the catch end.
         throw rethrow(e);
      } finally {
         if (archive != null) {
            archive.close();
         }
      }
   }

   /**
    * Reads the stage format in order: width, height, width * height tile values, origin column and
    * row, walker count, then index, x and y per walker. Read errors are printed, not thrown, so
    * loadStage goes on with whatever was set.
    */
   private void parseStageData(int base, byte[] stageData) {
      ByteArrayInputStream s = null;

      try {
         s = new ByteArrayInputStream(stageData);
         mapWidth = SaveCodec.readInt(s);
         mapHeight = SaveCodec.readInt(s);
         heightGrid = new int[mapHeight][mapWidth];

         // Rows are stored last row first: for a 2 x 2 map the values a, b, c, d land in
         // heightGrid[1][0], [1][1], [0][0], [0][1].
         for (int i = mapHeight - 1; i >= 0; i--) {
            for (int j = 0; j < mapWidth; j++) {
               heightGrid[i][j] = SaveCodec.readInt(s);
            }
         }

         origin = new int[2];
         origin[0] = SaveCodec.readInt(s);
         origin[1] = SaveCodec.readInt(s);
         Product prod = this.camera.stadiums[base];
         // The stadium's cost moves the origin row for this stage, so one map file can sit at
         // different rows.
         int originY = origin[1];
         int[] originRef = origin;
         originRef[1] = originY + prod.cost;
         this.walkers = new GameState[SaveCodec.readInt(s)];

         for (int i = 0; i < this.walkers.length; i++) {
            this.walkers[i] = new GameState();
            this.walkers[i].index = SaveCodec.readInt(s);
            this.walkers[i].cells[0] = SaveCodec.readInt(s);
            // The file's y is stored negated; buildGrid later adds the screen position of row
            // mapHeight - 1, column 0.
            this.walkers[i].cells[1] = -SaveCodec.readInt(s);
         }

         s.close();
         return;
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         if (s != null) {
            try {
               s.close();
            } catch (Exception closeError) {
               closeError.printStackTrace();
            }
         }
      }
   }

   /**
    * Queues ground tiles on layer 4 for every cell near the camera, including cells outside the
    * map; overlay true draws flag-1 cells as tiles and skips all edges.
    */
   private void drawGrid(boolean overlay) {
      Quota meshBounds = stageTypes[selectedStage];
      // Also updates CameraController.clampedTarget with the target's world position.
      CameraController.targetScreen[0] = (int) CameraController.cameraPos.x;
      CameraController.targetScreen[1] = (int) CameraController.cameraPos.y;
      CameraController.screenToWorld(CameraController.targetScreen, CameraController.clampedTarget);
      this.cornerCells[0][0] = CameraController.targetScreen[0] - 180;
      this.cornerCells[0][1] = CameraController.targetScreen[1] + 180;
      this.cornerCells[1][0] = CameraController.targetScreen[0] + 180;
      this.cornerCells[1][1] = CameraController.targetScreen[1] + 180;
      this.cornerCells[2][0] = CameraController.targetScreen[0] + 180;
      this.cornerCells[2][1] = CameraController.targetScreen[1] - 180;
      this.cornerCells[3][0] = CameraController.targetScreen[0] - 180;
      this.cornerCells[3][1] = CameraController.targetScreen[1] - 180;

      for (int i = 0; i < this.cellCenters.length; i++) {
         if (this.cellCenters[i] == null) {
            this.cellCenters[i] = new Vector3();
         }

         CameraController.screenToWorld(this.cornerCells[i], this.cellCenters[i]);
         // Map cell (0, 0) lies -origin cells from the field's corner (-450, -900), as buildGrid
         // places it. A stadium map (origin 0, 0, the field's size) spans x -450 to 450 and z -900
         // to 900 and maps them to columns 0..mapWidth-1 and rows 0..mapHeight-1.
         float left = -450.0F - origin[0] * 900.0F / gridWidth;
         float near = -900.0F - origin[1] * 1800.0F / gridHeight;
         this.cellIndices[i][0] = (int)Geometry.interpolate(this.cellCenters[i].x, left, left + mapWidth * 900.0F / gridWidth, 0.0F, mapWidth - 1, true);
         this.cellIndices[i][1] = (int)Geometry.interpolate(this.cellCenters[i].z, near, near + mapHeight * 1800.0F / gridHeight, 0.0F, mapHeight - 1, true);
      }

      // Widens the range by one column each side, one row past index 1 and two rows past index 3;
      // the column loop stops before xMax.
      int xMin = this.cellIndices[0][0] - 1;
      int xMax = this.cellIndices[2][0] + 1;
      int yMax = this.cellIndices[1][1] + 1;
      int yMin = this.cellIndices[3][1] - 2;
      this.pixelOffset[0] = CameraController.unitXa;
      this.pixelOffset[1] = CameraController.unitYa;
      // With origin (0, 0), gx is -0.5 and gy 0.5, so cellOffset is (0, 15): every cell moves 15
      // pixels down.
      float gx = -origin[0] - 0.5F;
      float gy = -origin[1] + 0.5F;
      this.cellOffset[0] = (int)(60.0F * gy / 2.0F + 60.0F * gx / 2.0F);
      this.cellOffset[1] = (int)(gy * 30.0F / 2.0F - gx * 30.0F / 2.0F);

      for (int y = yMax; y >= yMin; y--) {
         for (int x = xMin; x < xMax; x++) {
            int meshY;
            Quota mesh;
            if (y < 0 || y >= cellPositions.length || x < 0 || x >= cellPositions[0].length) {
               // cells outside the loaded map are filled with the stage's default tile
               this.screenPos[0] = y * 60 / 2 + x * 60 / 2 - this.pixelOffset[0] + this.cellOffset[0];
               this.screenPos[1] = y * 30 / 2 - x * 30 / 2 - this.pixelOffset[1] + this.cellOffset[1];
               CameraController.screenToView(this.screenPos, this.tilePos);
               meshY = this.tilePos[1];
               mesh = this.camera.matchChips[this.camera.stadiums[this.state].level];
               ralrarex.android.ui.Gauge mp = this.camera.fontLarge.images[mesh.minValue];
               // The test rectangle is 60 pixels wide and as tall as the tile image,
               // bottom-aligned on a 29-pixel base, so taller images reach upward.
               if (!Geometry.rectsOverlapInt(
                  this.tilePos[0], this.tilePos[1] + 29 - mp.getHeight(), 60, mp.getHeight(), CameraController.viewLeft, CameraController.viewTop, CameraController.viewRight, CameraController.viewBottom, false
               )) {
                  continue;
               }
            } else {
               CameraController.screenToView(cellPositions[y][x], this.tilePos);
               meshY = this.tilePos[1];
               if (heightGrid[y][x] == -1) {
                  mesh = this.camera.matchChips[this.camera.stadiums[this.state].level];
               } else {
                  CameraController.screenToView(cellPositions[y][x], this.tilePos);
                  mesh = this.camera.matchChips[heightGrid[y][x]];
                  // Flag-1 cells draw only their lines in the normal pass and get no ground tile;
                  // in overlay mode they fall through and draw as tiles.
                  if (ralrarex.android.util.BitFlags.has(mesh.flags, 1) && !overlay) {
                     if (Geometry.rectsOverlapInt(
                        this.tilePos[0], this.tilePos[1], 60, 29, CameraController.viewLeft, CameraController.viewTop, CameraController.viewRight, CameraController.viewBottom, false
                     )) {
                        drawCellEdge(x, y);
                     }
                     continue;
                  }

                  // Flag-2 cells take the chip of the selected stage type.
                  if (ralrarex.android.util.BitFlags.has(mesh.flags, 2)) {
                     mesh = meshBounds;
                  }
               }

               ralrarex.android.ui.Gauge mp = this.camera.fontLarge.images[mesh.minValue];
               if (!Geometry.rectsOverlapInt(
                  this.tilePos[0], this.tilePos[1] + 29 - mp.getHeight(), 60, mp.getHeight(), CameraController.viewLeft, CameraController.viewTop, CameraController.viewRight, CameraController.viewBottom, false
               )) {
                  continue;
               }

               if (!overlay) {
                  drawCellEdge(x, y);
               }
            }

            // The depth is the cell's own view y, taken before any culling.
            this.camera.addCellSprite(4, 0, meshY, mesh.minValue, mesh.maxValue, 0, this.tilePos[0], this.tilePos[1], 0);
         }
      }
   }

   /**
    * Rebuilds Side.baseWeights and Side.mirrorWeights over the whole field grid; it needs rangeA
    * and rangeB from buildGrid.
    */
   private static void buildDistanceField() {
      baseWeights = new int[gridHeight][gridWidth];
      mirrorWeights = new int[gridHeight][gridWidth];

      for (int y = 0; y < gridHeight; y++) {
         float baseVal = 100.0F;
         float mirrorVal = 1000.0F;
         // Rows before rangeB[1][1] shrink per row of distance: two rows away gives 100 * 0.8 *
         // 0.8 = 64 and 1000 * 0.1 * 0.1 = 10.
         int dist = rangeB[1][1] - y;
         if (dist > 0) {
            baseVal = 100.0F;
            mirrorVal = 1000.0F;

            for (int i = 0; i < dist; i++) {
               baseVal *= 0.8F;
               mirrorVal *= 0.1F;
            }
         }

         for (int xx = 0; xx < gridWidth; xx++) {
            baseWeights[y][xx] = (int)baseVal;
            mirrorWeights[y][xx] = (int)mirrorVal;
         }
      }

      // Rows from rangeB[1][1] to rangeB[0][1] keep full weight between rangeA's columns and
      // shrink outward: the first column outside gets 80 and 100.
      for (int y = rangeB[1][1]; y <= rangeB[0][1]; y++) {
         float baseWalk = 100.0F;
         float mirrorWalk = 1000.0F;

         for (int xx = rangeA[0][0] - 1; xx >= 0; xx--) {
            baseWalk *= 0.8F;
            mirrorWalk *= 0.1F;
            baseWeights[y][xx] = (int)baseWalk;
            mirrorWeights[y][xx] = (int)mirrorWalk;
         }

         baseWalk = 100.0F;
         mirrorWalk = 1000.0F;

         for (int xx = rangeA[1][0] + 1; xx < gridWidth; xx++) {
            baseWalk *= 0.8F;
            mirrorWalk *= 0.1F;
            baseWeights[y][xx] = (int)baseWalk;
            mirrorWeights[y][xx] = (int)mirrorWalk;
         }
      }

      // Rows are visited downward and columns outward, so the inner neighbour and the next row are
      // final; each cell takes the smallest of itself and those two.
      for (int y = rangeB[1][1] - 1; y >= 0; y--) {
         for (int xx = rangeA[0][0] - 1; xx >= 0; xx--) {
            float bw = baseWeights[y][xx];
            if (bw > baseWeights[y][xx + 1]) {
               bw = baseWeights[y][xx + 1];
            }

            if (bw > baseWeights[y + 1][xx]) {
               bw = baseWeights[y + 1][xx];
            }

            baseWeights[y][xx] = (int)bw;
            float mw = mirrorWeights[y][xx];
            if (mw > mirrorWeights[y][xx + 1]) {
               mw = mirrorWeights[y][xx + 1];
            }

            if (mw > mirrorWeights[y + 1][xx]) {
               mw = mirrorWeights[y + 1][xx];
            }

            mirrorWeights[y][xx] = (int)mw;
         }

         for (int xx = rangeA[1][0] + 1; xx < gridWidth; xx++) {
            float bw = baseWeights[y][xx];
            if (bw > baseWeights[y][xx - 1]) {
               bw = baseWeights[y][xx - 1];
            }

            if (bw > baseWeights[y + 1][xx]) {
               bw = baseWeights[y + 1][xx];
            }

            baseWeights[y][xx] = (int)bw;
            float weight = mirrorWeights[y][xx];
            if (weight > mirrorWeights[y][xx - 1]) {
               weight = mirrorWeights[y][xx - 1];
            }

            if (weight > mirrorWeights[y + 1][xx]) {
               weight = mirrorWeights[y + 1][xx];
            }

            mirrorWeights[y][xx] = (int)weight;
         }
      }

      // Multiplying by 0 sets the last row's columns 4 to 6 to zero.
      for (int x = 4; x <= 6; x++) {
         baseWeights[baseWeights.length - 1][x] = baseWeights[baseWeights.length - 1][x] * 0 / 100;
         mirrorWeights[mirrorWeights.length - 1][x] = mirrorWeights[mirrorWeights.length - 1][x] * 0 / 100;
      }
   }

   /**
    * Paints an 80 by 40 minimap six pixels inside the screen's bottom right, shifted left by the
    * bonus percent; world z 900 maps to its right edge and x -450 to its top.
    */
   public final void render(Color2 g) {
      GaugeBar bar = GaugeBar.getInstance();
      int mapX = SoccerForm.screenX + SoccerForm.screenWidth - 6 - 80 - bar.getBonusPercent();
      int mapY = SoccerForm.screenY + SoccerForm.screenHeight - 6 - 40;
      g.drawImage(this.camera.fontNormal.images[92], mapX, mapY);

      for (int i = this.player.districts.length - 1; i >= 0; i--) {
         for (int j = 0; j < this.player.districts[i].pieces.length; j++) {
            Unit unit = this.player.districts[i].pieces[j];
            // Worked value: z 0 gives mapX + 40 and x 225 gives mapY + 30.
            int px = (int)Geometry.interpolate(unit.position.z, 900.0F, -900.0F, mapX + 80, mapX, false);
            int py = (int)Geometry.interpolate(unit.position.x, -450.0F, 450.0F, mapY, mapY + 40, false);
            // Each district's 4 x 4 dot comes from the sprite sheet at column i * 5; districts are
            // drawn last to first, so district 0 ends on top.
            g.drawRegion(this.camera.fontNormal.images[93], px - 2, py - 2, i * 5 + 0, 0, 4, 4);
         }
      }

      if (SoccerForm.debugMode == 1) {
         for (int i = 0; i < this.player.districts.length; i++) {
            if (i == 0) {
               g.setColor(Color2.rgb(255, 255, 0));
            } else {
               g.setColor(Color2.rgb(255, 0, 0));
            }

            // positions holds the district's centre x and z and its x and z extents; the box is
            // drawn with height and width swapped because the minimap lays z across and x down.
            int px = (int)Geometry.interpolate(this.player.districts[i].positions[1], 900.0F, -900.0F, mapX + 80, mapX, false);
            int py = (int)Geometry.interpolate(this.player.districts[i].positions[0], -450.0F, 450.0F, mapY, mapY + 40, false);
            int width = (int)Geometry.interpolate(this.player.districts[i].positions[2], 0.0F, 900.0F, 0.0F, 40.0F, false);
            int height = (int)Geometry.interpolate(this.player.districts[i].positions[3], 0.0F, 1800.0F, 0.0F, 80.0F, false);
            g.drawRect(px - height / 2, py - width / 2, height, width);
         }
      }

      BallController s = this.player.scene;
      int bx = (int)Geometry.interpolate(s.ballPos.z, 900.0F, -900.0F, mapX + 80, mapX, false);
      int by = (int)Geometry.interpolate(s.ballPos.x, -450.0F, 450.0F, mapY, mapY + 40, false);
      // The ball's dot is the sheet's region at column 10.
      g.drawRegion(this.camera.fontNormal.images[93], bx - 2, by - 2, 10, 0, 4, 4);
   }

   /**
    * Set by the match screen: true makes AppData.drawField queue the whole pitch through draw
    * before drawing, false draws only what is already queued.
    */
   public boolean fullRedraw;

   public final void setFullRedraw(boolean full) {
      this.fullRedraw = full;
   }

   /**
    * The map's content changed (a building placed, the court count): the next frame draws it whole.
    */
   public final void refresh() {
      this.fullRedraw = true;
   }

   /**
    * A step of the home screen, and its opening. Nothing on the map moves by steps; what changes
    * it goes through refresh.
    */
   public final void update() {
   }

   /**
    * The home screen's layer over its figures: the buildings of the built lots (BattleBoard.columns2
    * in state 1). Each shows the four map chips of its facility, mainChips rows tenant.weights, one
    * on each cell of the lot's 2 x 2 block at the cell's view position, as ClubScreen's info box
    * sets them out (chip 0 on cell x + 1, y - 1, chip 1 on x, y - 1, chip 2 on x + 1, y, chip 3 on
    * x, y), each centred on its cell's tile, where a tap picks the cell. Free lots show through
    * the ground tiles, and lots in states 2 to 4 through PageQueue's animation. Guess: nothing shows the layer the buildings took; they are drawn here, last.
    */
   public final void draw(Color2 g) {
      // Reads cellPositions at the lot's row - 1 to row and column to column + 1, so a built lot
      // must not sit on row 0 or the last column.
      for (int i = 0; i < this.player.columns2.length; i++) {
         PageQueue lot = this.player.columns2[i];
         if (lot.state == 1) {
            for (int c = 0; c < 4; c++) {
               // The tenant's weights index mainChips; the chip's amount picks the sprite row and
               // its level the image.
               app.battle.model.Gear chip = this.camera.mainChips[this.camera.tenants[lot.pageIndex].weights[c]];
               CameraController.screenToView(cellPositions[lot.position[1] - 1 + c / 2][lot.position[0] + 1 - c % 2], this.tilePos);
               AppData.drawSpriteRow(g, this.tilePos[0] + 22, this.tilePos[1] + 7, this.camera.fontNumber.sprites[chip.amount], this.camera.fontNumber.images[chip.level], 0);
            }
         }
      }
   }

   /**
    * Queues the grid, decorations and walkers for one frame; edit mode draws every tile, flag-1
    * cells included, and skips lines and decorations.
    */
   public final void draw(boolean editMode) {
      if (!editMode) {
         this.drawGrid(editMode);

         // centerPoints1 has one entry, so tilePos ends at the row-0 edge midpoint and the loop
         // below places the eight sprites around it.
         for (int i = 0; i < centerPoints1.length; i++) {
            CameraController.screenToView(centerPoints1[i], this.tilePos);
         }

         for (int i = 0; i < bumperOffsets.length; i++) {
            int cx = this.tilePos[0] + bumperOffsets[i][0] - 13;
            int screenY = this.tilePos[1] + bumperOffsets[i][1] + 17;
            // Entry 2 of each topSprites row shifts the sort depth apart from the drawn y, so a
            // sprite can sort in front of or behind tiles at its own height.
            int depthY = this.tilePos[1] + bumperOffsets[i][1] + 17 + topSprites[i][2];
            this.camera.addCellSprite(8, 0, depthY, topSprites[i][0], topSprites[i][1], 0, cx, screenY, 0);
         }

         for (int ix = 0; ix < centerPoints2.length; ix++) {
            CameraController.screenToView(centerPoints2[ix], this.tilePos);
         }

         for (int i = 0; i < sideOffsets.length; i++) {
            int cx = this.tilePos[0] + sideOffsets[i][0] + 12;
            int screenY = this.tilePos[1] + sideOffsets[i][1] + 1;
            int depthY = this.tilePos[1] + sideOffsets[i][1] + 1 + sideSprites[i][2];
            this.camera.addCellSprite(8, 0, depthY, sideSprites[i][0], sideSprites[i][1], 0, cx, screenY, 0);
         }
      } else {
         this.drawGrid(editMode);
      }

      // Walkers draw on layer 7 in both modes, sorted by the bottom edge of their image, and only
      // when they overlap the view.
      for (int i = 0; i < this.walkers.length; i++) {
         CameraController.screenToView(this.walkers[i].cells, this.tilePos);
         ralrarex.android.ui.Gauge mp = this.camera.fontTitle.images[this.walkers[i].index];
         if (Geometry.rectsOverlapInt(
            this.tilePos[0], this.tilePos[1], mp.getWidth(), mp.getHeight(), CameraController.viewLeft, CameraController.viewTop, CameraController.viewRight, CameraController.viewBottom, false
         )) {
            this.camera.addCellSprite(7, 0, this.tilePos[1] + mp.getHeight(), this.walkers[i].index, 0, 0, this.tilePos[0], this.tilePos[1], 0);
         }
      }

      // Counts frames drawn; nothing shown here reads it.
      this.frameCount++;
   }

   /**
    * Queues again the low tiles near the screen edges: margins gives the top strip's height, the
    * right strip's width, the bottom strip's height and the left strip's width, 0 meaning none.
    */
   public final void drawOverlay(int[] margins) {
      Quota meshBounds = stageTypes[selectedStage];

      for (int y = mapHeight - 1; y >= 0; y--) {
         for (int x = 0; x < mapWidth; x++) {
            if (heightGrid[y][x] != -1) {
               Quota mesh = this.camera.matchChips[heightGrid[y][x]];
               if (ralrarex.android.util.BitFlags.has(mesh.flags, 2)) {
                  mesh = meshBounds;
               }

               ralrarex.android.ui.Gauge mp = this.camera.fontLarge.images[mesh.minValue];
               // Only images under 30 pixels high are considered; taller ones are never queued
               // here.
               if (mp.getHeight() < 30) {
                  int tw = mp.getWidth();
                  CameraController.screenToView(cellPositions[y][x], this.tilePos);
                  boolean outOfBounds = false;
                  // Each strip is a rectangle along one view edge; the first one a tile overlaps
                  // marks it.
                  if (margins[0] != 0
                     && Geometry.rectsOverlapInt(
                        this.tilePos[0], this.tilePos[1] + 29 - mp.getHeight(), tw, mp.getHeight(), CameraController.viewLeft, CameraController.viewTop, CameraController.viewRight, margins[0], false
                     )) {
                     outOfBounds = true;
                  }

                  // When the right strip is set, the left strip of width margins[3] is tested here
                  // too, even if margins[3] is 0.
                  if (margins[1] != 0 && !outOfBounds) {
                     if (Geometry.rectsOverlapInt(
                        this.tilePos[0],
                        this.tilePos[1] + 29 - mp.getHeight(),
                        tw,
                        mp.getHeight(),
                        CameraController.viewRight - margins[1],
                        CameraController.viewTop,
                        margins[1],
                        CameraController.viewBottom,
                        false
                     )) {
                        outOfBounds = true;
                     }

                     if (Geometry.rectsOverlapInt(
                        this.tilePos[0], this.tilePos[1] + 29 - mp.getHeight(), tw, mp.getHeight(), CameraController.viewLeft, CameraController.viewTop, margins[3], CameraController.viewBottom, false
                     )) {
                        outOfBounds = true;
                     }
                  }

                  if (margins[2] != 0
                     && !outOfBounds
                     && Geometry.rectsOverlapInt(
                        this.tilePos[0],
                        this.tilePos[1] + 29 - mp.getHeight(),
                        tw,
                        mp.getHeight(),
                        CameraController.viewLeft,
                        CameraController.viewTop + CameraController.viewBottom - margins[2],
                        CameraController.viewRight,
                        margins[2],
                        false
                     )) {
                     outOfBounds = true;
                  }

                  if (margins[3] != 0
                     && !outOfBounds
                     && Geometry.rectsOverlapInt(
                        this.tilePos[0], this.tilePos[1] + 29 - mp.getHeight(), tw, mp.getHeight(), CameraController.viewLeft, CameraController.viewTop, margins[3], CameraController.viewBottom, false
                     )) {
                     outOfBounds = true;
                  }

                  // Matching cells get their tile again on layer 4 and their lines, drawCellEdge
                  // reading the tilePos set above.
                  if (outOfBounds) {
                     this.camera.addCellSprite(4, 0, this.tilePos[1], mesh.minValue, mesh.maxValue, 0, this.tilePos[0], this.tilePos[1], 0);
                     drawCellEdge(x, y);
                  }
               }
            }
         }
      }
   }

   /**
    * Turns parsed map data into screen positions; it must follow parseStageData and run once per
    * parse, since it adds to the walkers' positions in place.
    */
   public final void buildGrid() {
      CameraController.worldToTile(spawnLeft[0], rangeA[0]);
      CameraController.worldToTile(spawnLeft[1], rangeA[1]);
      CameraController.worldToTile(exitLeft[0], rangeB[0]);
      CameraController.worldToTile(exitLeft[1], rangeB[1]);
      CameraController.worldToTile(spawnRight[0], rangeC[0]);
      CameraController.worldToTile(spawnRight[1], rangeC[1]);
      CameraController.worldToTile(exitRight[0], rangeD[0]);
      CameraController.worldToTile(exitRight[1], rangeD[1]);
      int[] pixelOffset = new int[]{CameraController.unitXa, CameraController.unitYa};
      float gx = -origin[0] - 0.5F;
      float gy = -origin[1] + 0.5F;
      // Same offsets as drawGrid computes each frame, so both place cells alike.
      int[] cellOffset = new int[]{(int)(60.0F * gy / 2.0F + 60.0F * gx / 2.0F), (int)(gy * 30.0F / 2.0F - gx * 30.0F / 2.0F)};
      cellPositions = new int[mapHeight][mapWidth][2];

      for (int y = cellPositions.length - 1; y >= 0; y--) {
         for (int x = 0; x < cellPositions[y].length; x++) {
            // Column x moves 30 right and 15 up, row y 30 right and 15 down: cell (2, 3) gives
            // (150, 15) before offsets.
            cellPositions[y][x][0] = y * 60 / 2 + x * 60 / 2 - pixelOffset[0] + cellOffset[0];
            cellPositions[y][x][1] = y * 30 / 2 - x * 30 / 2 - pixelOffset[1] + cellOffset[1];
         }
      }

      // Walker positions become relative to row mapHeight - 1, column 0, the same shift that
      // cell's own position gets.
      for (int i = 0; i < this.walkers.length; i++) {
         this.walkers[i].cells[0] = this.walkers[i].cells[0]
            + (cellPositions.length - 1) * 60 / 2
            - pixelOffset[0]
            + cellOffset[0];
         this.walkers[i].cells[1] = this.walkers[i].cells[1]
            + (cellPositions.length - 1) * 30 / 2
            - pixelOffset[1]
            + cellOffset[1];
      }

      // Field-grid points here leave out cellOffset and origin: cornerPoints[1], column 11 on row
      // 0, is (330, -165) before pixelOffset.
      cornerPoints[0][0] = 0 - pixelOffset[0];
      cornerPoints[0][1] = 0 - pixelOffset[1];
      cornerPoints[1][0] = gridWidth * 60 / 2 + 0 - pixelOffset[0];
      cornerPoints[1][1] = 0 - gridWidth * 30 / 2 - pixelOffset[1];
      cornerPoints[2][0] = gridHeight * 60 / 2 + 0 - pixelOffset[0];
      cornerPoints[2][1] = gridHeight * 30 / 2 - 0 - pixelOffset[1];
      cornerPoints[3][0] = gridHeight * 60 / 2 + gridWidth * 60 / 2 - pixelOffset[0];
      cornerPoints[3][1] = gridHeight * 30 / 2 - gridWidth * 30 / 2 - pixelOffset[1];
      edgePoints1[0][0] = gridHeight * 60 / 2 / 2 + 0 - pixelOffset[0];
      edgePoints1[0][1] = gridHeight * 30 / 2 / 2 - 0 - pixelOffset[1];
      edgePoints1[1][0] = gridHeight * 60 / 2 / 2 + gridWidth * 60 / 2 - pixelOffset[0];
      edgePoints1[1][1] = gridHeight * 30 / 2 / 2 - gridWidth * 30 / 2 - pixelOffset[1];
      edgePoints1[2][0] = gridHeight * 60 / 2 / 2 + gridWidth * 60 / 2 / 2 - pixelOffset[0];
      edgePoints1[2][1] = gridHeight * 30 / 2 / 2 - gridWidth * 30 / 2 / 2 - pixelOffset[1];
      edgePoints2[0][0] = gridWidth * 60 / 2 / 4 + 0 - pixelOffset[0];
      edgePoints2[0][1] = 0 - gridWidth * 30 / 2 / 4 - pixelOffset[1];
      edgePoints2[1][0] = gridWidth * 3 * 60 / 2 / 4 + 0 - pixelOffset[0];
      edgePoints2[1][1] = 0 - gridWidth * 3 * 30 / 2 / 4 - pixelOffset[1];
      edgePoints2[2][0] = gridHeight / 8 * 60 / 2 + gridWidth * 60 / 2 / 4 - pixelOffset[0];
      edgePoints2[2][1] = gridHeight / 8 * 30 / 2 - gridWidth * 30 / 2 / 4 - pixelOffset[1];
      edgePoints2[3][0] = gridHeight / 8 * 60 / 2 + gridWidth * 3 * 60 / 2 / 4 - pixelOffset[0];
      edgePoints2[3][1] = gridHeight / 8 * 30 / 2 - gridWidth * 3 * 30 / 2 / 4 - pixelOffset[1];
      edgePoints3[0][0] = gridHeight * 60 / 2 + gridWidth * 60 / 2 / 4 - pixelOffset[0];
      edgePoints3[0][1] = gridHeight * 30 / 2 - gridWidth * 30 / 2 / 4 - pixelOffset[1];
      edgePoints3[1][0] = gridHeight * 60 / 2 + gridWidth * 3 * 60 / 2 / 4 - pixelOffset[0];
      edgePoints3[1][1] = gridHeight * 30 / 2 - gridWidth * 3 * 30 / 2 / 4 - pixelOffset[1];
      edgePoints3[2][0] = (gridHeight - gridHeight / 8) * 60 / 2 + gridWidth * 60 / 2 / 4 - pixelOffset[0];
      edgePoints3[2][1] = (gridHeight - gridHeight / 8) * 30 / 2 - gridWidth * 30 / 2 / 4 - pixelOffset[1];
      edgePoints3[3][0] = (gridHeight - gridHeight / 8) * 60 / 2 + gridWidth * 3 * 60 / 2 / 4 - pixelOffset[0];
      edgePoints3[3][1] = (gridHeight - gridHeight / 8) * 30 / 2 - gridWidth * 3 * 30 / 2 / 4 - pixelOffset[1];
      edgePoints4[0][0] = gridWidth * 30 * 3 / 8 + 0 - pixelOffset[0];
      edgePoints4[0][1] = 0 - gridWidth * 15 * 3 / 8 - pixelOffset[1];
      edgePoints4[1][0] = gridWidth * 30 * 5 / 8 + 0 - pixelOffset[0];
      edgePoints4[1][1] = 0 - gridWidth * 15 * 5 / 8 - pixelOffset[1];
      edgePoints4[2][0] = gridHeight / 16 * 60 / 2 + gridWidth * 30 * 3 / 8 - pixelOffset[0];
      edgePoints4[2][1] = gridHeight / 16 * 30 / 2 - gridWidth * 15 * 3 / 8 - pixelOffset[1];
      edgePoints4[3][0] = gridHeight / 16 * 60 / 2 + gridWidth * 30 * 5 / 8 - pixelOffset[0];
      edgePoints4[3][1] = gridHeight / 16 * 30 / 2 - gridWidth * 15 * 5 / 8 - pixelOffset[1];
      edgePoints5[0][0] = gridHeight * 60 / 2 + gridWidth * 30 * 3 / 8 - pixelOffset[0];
      edgePoints5[0][1] = gridHeight * 30 / 2 - gridWidth * 15 * 3 / 8 - pixelOffset[1];
      edgePoints5[1][0] = gridHeight * 60 / 2 + gridWidth * 30 * 5 / 8 - pixelOffset[0];
      edgePoints5[1][1] = gridHeight * 30 / 2 - gridWidth * 15 * 5 / 8 - pixelOffset[1];
      edgePoints5[2][0] = (gridHeight - gridHeight / 16) * 60 / 2 + gridWidth * 30 * 3 / 8 - pixelOffset[0];
      edgePoints5[2][1] = (gridHeight - gridHeight / 16) * 30 / 2 - gridWidth * 15 * 3 / 8 - pixelOffset[1];
      edgePoints5[3][0] = (gridHeight - gridHeight / 16) * 60 / 2 + gridWidth * 30 * 5 / 8 - pixelOffset[0];
      edgePoints5[3][1] = (gridHeight - gridHeight / 16) * 30 / 2 - gridWidth * 15 * 5 / 8 - pixelOffset[1];
      // Integer division truncates at each step: 11 * 60 / 2 / 2 is 165 and 11 * 30 / 2 / 2 is 82,
      // so the midpoint is (165, -82).
      centerPoints1[0][0] = gridWidth * 60 / 2 / 2 + 0 - pixelOffset[0];
      centerPoints1[0][1] = 0 - gridWidth * 30 / 2 / 2 - pixelOffset[1];
      centerPoints2[0][0] = gridHeight * 60 / 2 + gridWidth * 60 / 2 / 2 - pixelOffset[0];
      centerPoints2[0][1] = gridHeight * 30 / 2 - gridWidth * 30 / 2 / 2 - pixelOffset[1];
      // Half-width is 900 / 11 * 3 / 2 - 20, about 102.7 with speed 3; topExits spans z -900 to
      // -950 and bottomExits z 900 to 940.
      topExits[0] = new Vector3(-900.0F / gridWidth * this.speed / 2.0F + 20.0F, 0.0F, -900.0F);
      topExits[1] = new Vector3(900.0F / gridWidth * this.speed / 2.0F - 20.0F, 0.0F, -900.0F);
      topExits[2] = new Vector3(900.0F / gridWidth * this.speed / 2.0F - 20.0F, 0.0F, -950.0F);
      topExits[3] = new Vector3(-900.0F / gridWidth * this.speed / 2.0F + 20.0F, 0.0F, -950.0F);
      bottomExits[0] = new Vector3(900.0F / gridWidth * this.speed / 2.0F - 20.0F, 0.0F, 900.0F);
      bottomExits[1] = new Vector3(-900.0F / gridWidth * this.speed / 2.0F + 20.0F, 0.0F, 900.0F);
      bottomExits[2] = new Vector3(-900.0F / gridWidth * this.speed / 2.0F + 20.0F, 0.0F, 940.0F);
      bottomExits[3] = new Vector3(900.0F / gridWidth * this.speed / 2.0F - 20.0F, 0.0F, 940.0F);
   }

   // passes a caught exception on unchanged, without wrapping it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
