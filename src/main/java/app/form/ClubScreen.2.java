package app.form;

import app.battle.model.Facility2;
import app.battle.model.Player;
import app.data.AppData;
import app.effects.GaugeBar;
import app.game.BattleBoard;
import app.game.Geometry;
import app.game.Vector3;
import ralrarex.android.ui.Color2;
import ralrarex.android.ui.TextPanel;
import ralrarex.android.util.StringUtil;

public final class ClubScreen extends BaseForm {
   public static final int textColor;
   public static final int COLOR_HIGHLIGHT2;
   private static int[] rateTable;
   private static int[] countBuffer;
   private static int[][] barStates;
   public int selectedIndex;
   private TextPanel panel;
   private String[] parts;
   private int cursor;
   private String title2;
   private int baseValue;
   private int[] codes;
   private String[] eventTitles;
   public int kind;
   public int targetId;
   public int scale;
   private final int[] FOCUS_COORDS = new int[] {13, 11, 10, 9, 7, 6, 5, 4, 3, 2, 1, 0, 0, 0, 0, 0,
         1, 1, 2, 3, 3, 2, 2, 1, 1, 0, 0
   };
   private final int[] ACTIVE_BOUNDS = new int[] {0, 0, 1, 1, 2, 2, 3, 4, 4, 5, 5, 6, 6, 7,
         7, 6, 5, 4, 3, 2, 1, 1, 1, 2, 3
   };
   public int choice = -1;
   public int focusX = -1;
   private final int COLOR_BORDER = Color2.rgb(30, 30, 30);
   private final int COLOR_HIGHLIGHT = Color2.rgb(204, 220, 228);
   private final int[] GRID_GEOMETRY = new int[] {5, 17};
   // Direction offsets: up, right, down, left
   private int[][] GRID_TABLE = new int[][] {{0, -1}, {1, 0}, {0, 1}, {-1, 0}};
   private int timer = 0;
   private Vector3 currentSprite = new Vector3();
   private final int GRID_WIDTH = 14;
   private final int GRID_HEIGHT = 6;
   private int step = 0;
   private boolean active;
   public int mode;
   private int cursorIndex;
   public int countdown;
   private int baseX;
   private int baseY;

   public ClubScreen() {
      super(4);
      this.active = true;
   }

   public ClubScreen(int countdown) {
      super(4);
      this.mode = 33;
      this.cursorIndex = 0;
      this.active = true;
      this.countdown = countdown;
   }

   public ClubScreen(int mode, byte variant) {
      super(4);
      this.mode = mode;
      this.cursorIndex = 0;
      this.active = true;
      this.timer = 200;
   }

   public ClubScreen(int mode, int baseX, int baseY) {
      super(4);
      this.mode = mode;
      this.baseX = baseX;
      this.baseY = baseY;
      this.cursorIndex = 0;
      this.active = true;
   }

   public static ClubScreen forStage(int scale) {
      // Mode 18 through the byte constructor, which also starts timer at 200.
      ClubScreen form = new ClubScreen(18, (byte) 0);
      form.scale = scale;
      return form;
   }

   public static ClubScreen fromTable(int dataTableOne, String marquee) {
      BattleBoard boardThread = BattleBoard.getInstance();
      String str = AppData.labels2[dataTableOne];
      if (marquee != null) {
         str = StringUtil.format(str, marquee);
      }

      // The entry is tab separated: kind, targetId, baseValue, then one text page per remaining
      // field. It needs at least four fields, or the first page lookup fails.
      String[] parts = StringUtil.split(str, "\t", true, false);
      int kind = Integer.parseInt(parts[0]);
      int targetId = Integer.parseInt(parts[1]);
      // A targetId of -1 is only resolved for kind 3, where it becomes the board depth. Other
      // kinds keep -1.
      if (targetId == -1) {
         switch (kind) {
            case 3:
               targetId = boardThread.depth;
         }
      }

      ClubScreen form = new ClubScreen();
      form.title2 = marquee;
      form.mode = 0;
      form.baseX = 0;
      form.baseY = 0;
      form.cursorIndex = 0;
      form.kind = kind;
      form.targetId = targetId;
      form.baseValue = Integer.parseInt(parts[2]);
      // The pages are the fields after the three numeric ones. The cursor starts on the first
      // page.
      form.parts = new String[parts.length - 3];
      System.arraycopy(parts, 3, form.parts, 0, parts.length - 3);
      form.cursor = 0;
      form.panel = new TextPanel();
      form.panel.setSize(172.0F, 60.0F);
      form.panel.prepare();
      form.panel.setTextColor(Color2.rgb(37, 35, 54));
      form.panel.setPadding(4);
      form.panel.setText(form.parts[form.cursor]);
      return form;
   }

   public static ClubScreen fromRecords(String marqueeTitle, String dataTableTwo, int which) {
      // Values 49 to 52 index rateTable 0 to 3, so rateTable needs at least four entries.
      if (which == 49 || which == 50 || which == 51 || which == 52) {
         dataTableTwo = StringUtil.format(marqueeTitle, formatCurrency("万円", (long) rateTable[which - 49]));
      } else {
         dataTableTwo = StringUtil.format(marqueeTitle, dataTableTwo);
      }

      String[] parts = StringUtil.split(dataTableTwo, "\t", true, false);
      ClubScreen form = new ClubScreen();
      form.codes = new int[parts.length];
      form.eventTitles = new String[parts.length];

      for (int i = 0; i < parts.length; i++) {
         // Each tab field must contain a code and a title joined by '&'. The code must parse as an
         // int.
         String[] pair = StringUtil.split(parts[i], "&", false, false);
         form.codes[i] = Integer.parseInt(pair[0]);
         form.eventTitles[i] = pair[1];
      }

      form.mode = 13;
      form.baseX = 0;
      form.baseY = 0;
      form.cursorIndex = 0;
      return form;
   }

   private static void computeSlot(int idx, int mode, int match) {
      int rate;
      if (mode == 3) {
         // Mode 3 uses the raw sum of fields 1 and 6. Every other mode passes it through
         // Facility2.adjust first.
         rate = barStates[idx][1] + barStates[idx][6];
      } else {
         rate = Facility2.adjust(barStates[idx][1] + barStates[idx][6], mode);
      }

      // Field 9 holds the margin over match. A result below zero means match was not reached.
      barStates[idx][9] = rate - match;
   }

   private static void computeCurve(int startAmp, int period, int f_x, int length) {
      // For a non-negative startAmp, i runs from -period/2 up to length + period/2 - 1. For
      // example, startAmp 50, period 10 and length 20 give 50 % 30 - 5 = 15.
      int i = startAmp % (length + period) - period / 2;
      float k = Geometry.stepOffset(f_x, length / 2);
      float k2 = Geometry.decayFactor(f_x, length / 2);
      // The result goes into the shared countBuffer, not a return value. Index 1 holds the offset
      // and index 0 a flag derived from it.
      countBuffer[1] = (int) ((i + 1) * (k2 * i) / 2.0F + k * i);
      // Positive offsets are clamped to 0, so index 1 is never above zero.
      if (countBuffer[1] > 0) {
         countBuffer[1] = 0;
      }

      // The flag is 3 only while the offset is below zero, and 0 otherwise.
      if (countBuffer[1] < 0) {
         countBuffer[0] = 3;
      } else {
         countBuffer[0] = 0;
      }
   }

   /**
    * Fields 1, 2 and 6 must be stored before field 7, because field 7 is computed from them.
    */
   private static void initSlot(int idx, int first, int base, int level, int bonus) {
      barStates[idx][0] = first;
      barStates[idx][1] = base;
      barStates[idx][2] = level;
      barStates[idx][6] = bonus;
      barStates[idx][5] = 0;
      barStates[idx][7] = AppData.calcValue(barStates[idx][1] + barStates[idx][6], barStates[idx][2]);
   }

   // Draws the dimmed overlay with the bus boarding animation.
   public static void drawHeader(Color2 canvas, int w) {
      GaugeBar menu = GaugeBar.getInstance();
      // As w goes from 0 to 100, the overlay alpha goes from 0 to 180.
      canvas.setColor(Color2.rgba(0, 0, 0, Geometry.interpolate(w, 0, 100, 0, 180, true)));
      // The translation is saved and the origin reset so the fill covers the whole screen. It is
      // then restored for the caller's later draws.
      int xp = canvas.getTranslateX();
      int yp = canvas.getTranslateY();
      canvas.setOrigin(0, 0);
      canvas.fillRect(0.0F, 0.0F, menu.getWidth(), menu.getHeight());
      canvas.setOrigin(xp, yp);
      AppData data = AppData.getInstance();
      BattleBoard boardThread = BattleBoard.getInstance();
      data.drawMessage(canvas, 190, 106, -15, "\u30d0\u30b9\u306b\u4e57\u308a\u8fbc\u307f\u4e2d", 7);
      data.drawFrame(canvas, 30, 84, 209, 155);
      canvas.setClip(32.0F, 91.0F, 175.0F, 72.0F);

      int y;
      for (y = 0; y < 3; y++) {
         canvas.drawImage(data.fontNormal.images[184], 0 + y * 80, 97.0F);
      }

      canvas.clearClip();
      // Cycles through 0 to 3, advancing every 4 ticks. For example, w = 21 gives 5 / 4 = 1.
      int facex = w % 16 / 4;

      AppData.drawSprite(canvas, 165, 158, data.fontNormal.sprites[46], data.fontNormal.images[50], 1);
      canvas.setClip(32.0F, 74.0F, 179.0F, 126.0F);

      for (y = 0; y < boardThread.roster.size(); y++) {
         Player ratio = (Player) boardThread.roster.elementAt(y);
         // Each player trails the previous one by 15 px, and the line moves 2 px per tick. For
         // example, w = 30 and y = 2 give 55.
         int x = 25 - y * 15 + w * 2;
         // Players outside 25 to 165 are skipped.
         if (x >= 25 && x <= 165) {
            boardThread.prepareCharacter(0, boardThread.draws, ratio.number, facex, 1);
            boardThread.drawCharacter(canvas, x, 162);
         }
      }

      canvas.clearClip();
   }

   public static void drawCounter(Color2 canvas, int y, int counter) {
      AppData data = AppData.getInstance();
      canvas.getFont().stringWidth("" + counter);
      data.drawDigits(canvas, 35, counter, 84, y, 0, 1);
      AppData.drawSprite(canvas, 71, y, data.fontNormal.sprites[35], data.fontNormal.images[103], 16);
   }

   public static void drawValue(Color2 canvas, int x, int y, int value) {
      drawNumber(canvas, 35, x, y, value, 4);
   }

   private static void drawNumber(Color2 canvas, int font, int x, int y, int value, int align) {
      AppData data = AppData.getInstance();
      int w0 = canvas.getFont().stringWidth("" + value);
      // Total width is w0 * 8 / 6 + 10. For example, w0 = 12 gives 16 + 8 + 2 = 26.
      int w1 = w0 * 8 / 6 + 8;
      w1 += 2;
      // Align 1 starts at x, align 2 centres on x, and align 4 ends at x. Any other align draws
      // nothing.
      if (align == 1) {
         if (value >= 0) {
            data.drawNumberSmall(canvas, font, (long) value, x + 10, y, 1);
            AppData.drawSprite(canvas, x, y, data.fontNormal.sprites[35], data.fontNormal.images[103], 14);
         } else {
            // Negative values are drawn as their magnitude in font 91, with sprite frame 15 in
            // place of 14.
            data.drawNumberSmall(canvas, 91, (long) -value, x + 10, y, 1);
            AppData.drawSprite(canvas, x, y, data.fontNormal.sprites[91], data.fontNormal.images[109], 15);
         }
      } else if (align == 2) {
         if (value >= 0) {
            data.drawNumberSmall(canvas, font, (long) value, x - w1 / 2 + 10, y, 1);
            AppData.drawSprite(canvas, x - w1 / 2, y, data.fontNormal.sprites[35], data.fontNormal.images[103], 14);
         } else {
            data.drawNumberSmall(canvas, 91, (long) -value, x - w1 / 2 + 10, y, 1);
            AppData.drawSprite(canvas, x - w1 / 2, y, data.fontNormal.sprites[91], data.fontNormal.images[109], 15);
         }
      } else if (align == 4) {
         if (value >= 0) {
            data.drawNumberSmall(canvas, font, (long) value, x, y, 4);
            AppData.drawSprite(canvas, x - w1, y, data.fontNormal.sprites[35], data.fontNormal.images[103], 14);
         } else {
            data.drawNumberSmall(canvas, 91, (long) -value, x, y, 4);
            // The negative sprite sits 7 px further right than the positive one.
            AppData.drawSprite(canvas, x - w1 + 7, y, data.fontNormal.sprites[91], data.fontNormal.images[109], 15);
         }
      }
   }

   public static void drawIcon(Color2 canvas, int imageIndex, int type, int base, int anim, int x, int y) {
      // Type 2 alternates between base + 4 and base + 6 every 6 anim ticks. Unknown types use
      // frame 0 and ignore base.
      int frame = type == 0 ? base + 0 :
            (type == 1 ? base + 2 :
            (type == 2 ? anim % 12 / 6 * 2 + 4 + base :
            0));
      AppData data = AppData.getInstance();
      AppData.drawSprite(canvas, x, y, data.fontNormal.sprites[96], data.fontNormal.images[imageIndex], frame);
   }

   private static void drawLabel(Color2 canvas, String bubbleLabel) {
      int w = canvas.getFont().stringWidth(bubbleLabel);
      AppData data = AppData.getInstance();
      canvas.setColor(COLOR_HIGHLIGHT2);
      // The bubble is the text width plus 16, centred on x = 120. Its tail sprite sits 4 px left
      // of the bubble.
      canvas.fillRect(120 - (w + 16) / 2, 157.0F, w + 16, 16.0F);
      canvas.setColor(textColor);
      canvas.drawString(bubbleLabel, 120.0F, 159.0F, 2);
      data.fontNormal.sprites[60].draw(canvas, 120 - (w + 16) / 2 - 4, 166.0F, data.fontNormal.images);
   }

   private void drawTitledLabel(Color2 canvas, String bubbleLabel, int x, int y, int anim) {
      drawBubble(canvas, bubbleLabel, x, y, anim, textColor);
   }
}
