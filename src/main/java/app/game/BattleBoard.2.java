package app.game;

import java.util.Vector;

import app.data.AppData;
import app.effects.GaugeBar;
import app.battle.model.Player;
import ralrarex.android.pageflip.SpriteSource;
import ralrarex.android.ui.Canvas2;
import ralrarex.android.ui.Color2;
import ralrarex.android.util.BitFlags;

/// Lays out the two teams on the board's cells and draws its frames.
public final class BattleBoard {

    /// Cell types picked while the side still has members with flag 2.
    private static int[] indexTable;

    /// Cell types picked once no such member is left.
    private static int[] altIndexTable;

    /**
     * Debug values written by printValues; funds also changes with keys 16 and 32.
     */
    public static int funds;
    public static int reputation;
    private static int counter;

    private static BattleBoard instance;

    public Ball[] blocks;
    public Stage2[][] cells;
    public Soldier[] buildings;
    public Vector[] lanes;
    public int heroIndex;
    public int difficulty;
    public PageQueue[] columns2;
    public Vector events;
    public Vector roster;
    public int[] values;

    /**
     * Indexes into engine.teamSlots, one per soldier; the first half is side 0 and the rest side 1
     * unless bufferSize is 1.
     */
    private int[] buffer;
    private int bufferSize;

    /**
     * Cell type for each side row and column, filled in distribute before the cells take their
     * types.
     */
    private int[][] cellMap;

    /// Engine that holds the game data and the shared state.
    private AppData engine;

    /// Scratch points for the two ends of a ring segment.
    private int[] pointA;
    private int[] pointB2;

    /// Buckets that store the lanes before they are flattened into one list.
    private Vector bucketLow;
    private Vector bucketMid;
    private Vector bucketHigh;
    private Vector bucketFirst;
    /// Extra lane split off from a bucket that holds more than four entries.
    private Vector overflow;
    /// Group ids of the lanes, in the order they were added.
    private Vector groupColors;

    /// Colors the ring segments cycle through.
    private final int[] colors;

    /// Splits the slot entries into lanes by their row:
    /// 6~8, 3~5 and 0~2.
    private void groupSlots() {
        if (bucketLow.size() > 0)
            bucketLow.removeAllElements();
        if (bucketMid.size() > 0)
            bucketMid.removeAllElements();
        if (bucketHigh.size() > 0)
            bucketHigh.removeAllElements();
        if (bucketFirst.size() > 0) {
            bucketFirst.removeAllElements();
        }
        if (overflow.size() > 0) {
            overflow.removeAllElements();
        }
        if (groupColors.size() > 0) {
            groupColors.removeAllElements();
        }
        int[][] fmt = this.engine.scoutSlots[this.heroIndex].entries;
        // Each lane entry is {first value, row, slot index}. Rows outside 0~8 land in no bucket.
        this.bucketFirst.addElement(new int[] { fmt[0][0], fmt[0][1], 0 });
        /// Entry 0 has its own lane; the rest are split by row.
        for (int j = 1; j < fmt.length; ++j) {
            if (fmt[j][1] >= 6 && fmt[j][1] <= 8) {
                this.bucketHigh.addElement(new int[] { fmt[j][0], fmt[j][1], j });
            }
            if (fmt[j][1] >= 3 && fmt[j][1] <= 5) {
                this.bucketMid.addElement(new int[] { fmt[j][0], fmt[j][1], j });
            }
            if (fmt[j][1] >= 0 && fmt[j][1] <= 2) {
                this.bucketLow.addElement(new int[] { fmt[j][0], fmt[j][1], j });
            }
        }
        // An empty band still gets one placeholder with index -1, so every band fills a lane.
        if (this.bucketHigh.size() == 0) {
            this.bucketHigh.addElement(new int[] { 0, 0, -1 });
        }
        if (this.bucketMid.size() == 0) {
            this.bucketMid.addElement(new int[] { 0, 0, -1 });
        }
        if (this.bucketLow.size() == 0) {
            this.bucketLow.addElement(new int[] { 0, 0, -1 });
        }
        int i, k;
        int[] a, b;
        // Buckets of up to four entries sort by the first value, then the row; larger ones sort by
        // row first, so the split below can take whole rows off the end.
        for (i = 0; i < this.bucketHigh.size() - 1; ++i) {
            for (k = this.bucketHigh.size() - 1; k > i; --k) {
                a = (int[]) this.bucketHigh.elementAt(i);
                b = (int[]) this.bucketHigh.elementAt(k);
                if (this.bucketHigh.size() <= 4) {
                    if (b[0] < a[0] || (b[0] == a[0] && b[1] < a[1])) {
                        this.bucketHigh.setElementAt(b, i);
                        this.bucketHigh.setElementAt(a, k);
                    }
                } else if (b[1] < a[1] || (b[1] == a[1] && b[0] < a[0])) {
                    this.bucketHigh.setElementAt(b, i);
                    this.bucketHigh.setElementAt(a, k);
                }
            }
        }
        for (i = 0; i < this.bucketMid.size() - 1; ++i) {
            for (k = this.bucketMid.size() - 1; k > i; --k) {
                a = (int[]) this.bucketMid.elementAt(i);
                b = (int[]) this.bucketMid.elementAt(k);
                if (this.bucketMid.size() <= 4) {
                    if (b[0] < a[0] || (b[0] == a[0] && b[1] < a[1])) {
                        this.bucketMid.setElementAt(b, i);
                        this.bucketMid.setElementAt(a, k);
                    }
                } else if (b[1] < a[1] || (b[1] == a[1] && b[0] < a[0])) {
                    this.bucketMid.setElementAt(b, i);
                    this.bucketMid.setElementAt(a, k);
                }
            }
        }
        for (i = 0; i < this.bucketLow.size() - 1; ++i) {
            for (k = this.bucketLow.size() - 1; k > i; --k) {
                a = (int[]) this.bucketLow.elementAt(i);
                b = (int[]) this.bucketLow.elementAt(k);
                if (this.bucketLow.size() <= 4) {
                    if (b[0] < a[0] || (b[0] == a[0] && b[1] < a[1])) {
                        this.bucketLow.setElementAt(b, i);
                        this.bucketLow.setElementAt(a, k);
                    }
                } else if (b[1] < a[1] || (b[1] == a[1] && b[0] < a[0])) {
                    this.bucketLow.setElementAt(b, i);
                    this.bucketLow.setElementAt(a, k);
                }
            }
        }
        boolean z = false;
        boolean z2 = (this.bucketHigh.size() <= 4 && this.bucketMid.size() <= 4 && this.bucketLow
                .size() <= 4);
        if (z2)
            z = true;
        else
            z = false;
        // Four lanes when no bucket exceeds four entries; the fifth leaves room for the one
        // overflow lane.
        final int k2 = z ? 4 : 5;
        this.lanes = new Vector[k2];
        int p = 0;
        this.groupColors.addElement(new Integer(0));
        this.lanes[p++] = this.bucketFirst;

        this.groupColors.addElement(new Integer(1));
        // Only the first bucket with more than four entries is split, because z becomes true after
        // a split and the later checks need !z. Entries of the band's top row (8, then 7, then 6)
        // move to the overflow lane, which takes at most five. Example: nine entries with rows
        // 6,6,6,7,7,7,8,8,8 leave overflow with 7,7,8,8,8 and the bucket with 6,6,6,7.
        if (this.bucketHigh.size() > 4 && !z) {
            for (int pass = 0; pass < 3; ++pass) {
                for (i = this.bucketHigh.size() - 1; i >= 0; --i) {
                    a = (int[]) this.bucketHigh.elementAt(i);
                    if (a[1] == 8 - pass) {
                        // Inserting at the front while the scan walks backward keeps the moved
                        // entries in their sorted order.
                        this.overflow.insertElementAt(this.bucketHigh.elementAt(i), 0);
                        this.bucketHigh.removeElementAt(i);
                    }
                    if (this.overflow.size() == 5 || this.bucketHigh.size() == 1) {
                        break;
                    }
                }
                // The split ends once the overflow is full, or once it holds something and the
                // bucket is down to five or fewer; otherwise the next lower row is tried.
                if (this.overflow.size() == 5 || (this.overflow.size() > 0 && this.bucketHigh.size() <= 5)) {
                    break;
                }
            }
            // A split band fills two lanes, so its id is added a second time to keep groupColors
            // at one entry per lane.
            this.groupColors.addElement(new Integer(1));
            if (this.overflow.size() > 0) {
                this.lanes[p++] = this.overflow;
            }
            this.lanes[p++] = this.bucketHigh;
            z = true;
        } else {
            this.lanes[p++] = this.bucketHigh;
        }

        this.groupColors.addElement(new Integer(2));
        int num;
        if (this.bucketMid.size() > 4 && !z) {
            for (int pass = 0; pass < 3; ++pass) {
                for (i = this.bucketMid.size() - 1; i >= 0; --i) {
                    num = ((int[]) this.bucketMid.elementAt(i))[1];
                    if (num == 5 - pass) {
                        this.overflow.insertElementAt(this.bucketMid.elementAt(i), 0);
                        this.bucketMid.removeElementAt(i);
                    }
                    if (this.overflow.size() == 5 || this.bucketMid.size() == 1) {
                        break;
                    }
                }
                if (this.overflow.size() == 5 || (this.overflow.size() > 0 && this.bucketMid.size() <= 5)) {
                    break;
                }
            }
            this.groupColors.addElement(new Integer(2));
            if (this.overflow.size() > 0) {
                this.lanes[p++] = this.overflow;
            }
            this.lanes[p++] = this.bucketMid;
            z = true;
        } else {
            this.lanes[p++] = this.bucketMid;
        }

        this.groupColors.addElement(new Integer(3));
        if (this.bucketLow.size() > 4 && !z) {
            for (int pass = 0; pass < 3; ++pass) {
                for (i = this.bucketLow.size() - 1; i >= 0; --i) {
                    num = ((int[]) this.bucketLow.elementAt(i))[1];
                    if (num == 2 - pass) {
                        this.overflow.insertElementAt(this.bucketLow.elementAt(i), 0);
                        this.bucketLow.removeElementAt(i);
                    }
                    if (this.overflow.size() == 5 || this.bucketLow.size() == 1) {
                        break;
                    }
                }
                if (this.overflow.size() == 5 || (this.overflow.size() > 0 && this.bucketLow.size() <= 5)) {
                    break;
                }
            }
            this.groupColors.addElement(new Integer(3));
            if (this.overflow.size() > 0) {
                this.lanes[p++] = this.overflow;
            }
            this.lanes[p++] = this.bucketLow;

        } else {
            this.lanes[p++] = this.bucketLow;
        }
    }

    /**
     * Created on the first call; later calls return the same board.
     */
    public static BattleBoard getInstance() {
        if (BattleBoard.instance == null) {
            BattleBoard.instance = new BattleBoard();
        }
        return BattleBoard.instance;
    }

    /// Maps a distance along the border of a rectangle to a point on that border,
    /// walking clockwise from the top left corner, shifted by 4.
    private static void perimeterPoint(final int ox, final int oy, int idx, final int[] out, final int w,
            final int h) {
        // The walk runs along the top left to right, down the right edge, along the bottom right
        // to left and up the left edge. Example: w 10 and h 6 give a perimeter of 32; idx 10
        // becomes 14 and maps to (ox+10, oy+4). Java's % keeps a negative sum negative, so idx+4
        // must not be below zero.
        idx = (idx + 4) % (w * 2 + h * 2);
        if (idx < w) {
            out[0] = idx + ox;
            out[1] = oy;
        } else if (idx < w + h) {
            out[0] = ox + w;
            out[1] = idx + oy - w;
        } else if (idx < w * 2 + h) {
            out[0] = ox + w - (idx - (w + h));
            out[1] = oy + h;
        } else {
            out[0] = ox;
            out[1] = oy + h - (idx - (w * 2 + h));
        }
    }

    /// Draws the moving colored ring around a frame.
    /// t1 shifts the start of the ring. speedX100 scales the positions in percent.
    /// Each segment is drawn twice, one pixel apart, to make it two pixels wide.
    private void drawRing(final Color2 g, final int ox, final int oy, final int t1, final int w, final int h,
            final int speedX100) {
        // Each k covers four segments of four units, 16 in all, and the +1 covers the remainder.
        // Example: w 40 and h 20 give 120/16+1 = 8 rounds, 128 units. With speedX100 below 100 the
        // scaled ring can fall short of the border.
        final int ringIndex = (w * 2 + h * 2) / 16 + 1;
        g.setColor(Color2.rgb(0, 0, 0));
        g.drawRect(ox, oy, w, h);
        for (int k = 0; k < ringIndex; ++k) {
            for (int j = k * 4; j < k * 4 + 4; ++j) {
                perimeterPoint(ox, oy, (j * 4 + t1) * speedX100 / 100, this.pointA, w, h);
                perimeterPoint(ox, oy, ((j + 1) * 4 + t1) * speedX100 / 100, this.pointB2, w, h);
                g.setColor(this.colors[j % 4]);
                // Ends that differ in both coordinates mean the segment wraps a corner, so it is
                // drawn as an L along the two edges.
                if (this.pointA[0] != this.pointB2[0] && this.pointA[1] != this.pointB2[1]) {
                    // When the end lies on a side edge, the L runs along the start's row and then
                    // along the end's column; otherwise along the start's column and then the
                    // end's row.
                    if (this.pointB2[1] != oy && this.pointB2[1] != oy + h) {
                        g.drawLine(this.pointA[0], this.pointA[1], this.pointB2[0], this.pointA[1]);
                        g.drawLine(this.pointB2[0], this.pointB2[1], this.pointB2[0], this.pointA[1]);
                        // The second line of each pair sits one pixel toward the inside of the
                        // rectangle.
                        if (this.pointA[1] == oy) {
                            g.drawLine(this.pointB2[0] - 1, this.pointA[1], this.pointB2[0] - 1,
                                    this.pointB2[1]);
                            g.drawLine(this.pointA[0], this.pointA[1] + 1, this.pointB2[0],
                                    this.pointA[1] + 1);
                        } else {
                            g.drawLine(this.pointB2[0] + 1, this.pointA[1], this.pointB2[0] + 1,
                                    this.pointB2[1]);
                            g.drawLine(this.pointA[0], this.pointA[1] - 1, this.pointB2[0],
                                    this.pointA[1] - 1);
                        }
                    } else {
                        g.drawLine(this.pointA[0], this.pointA[1], this.pointA[0], this.pointB2[1]);
                        g.drawLine(this.pointB2[0], this.pointB2[1], this.pointA[0], this.pointB2[1]);
                        if (this.pointB2[1] == oy) {
                            g.drawLine(this.pointA[0] + 1, this.pointA[1], this.pointA[0] + 1,
                                    this.pointB2[1]);
                            g.drawLine(this.pointA[0], this.pointB2[1] + 1, this.pointB2[0],
                                    this.pointB2[1] + 1);
                        } else {
                            g.drawLine(this.pointA[0] - 1, this.pointA[1], this.pointA[0] - 1,
                                    this.pointB2[1]);
                            g.drawLine(this.pointA[0], this.pointB2[1] - 1, this.pointB2[0],
                                    this.pointB2[1] - 1);
                        }
                    }
                } else {
                    g.drawLine(this.pointA[0], this.pointA[1], this.pointB2[0], this.pointB2[1]);
                    // A straight segment is doubled on its inner side: right of the left edge,
                    // left of the right edge, below the top, above the bottom.
                    if (this.pointA[0] == this.pointB2[0]) {
                        if (this.pointA[0] == ox) {
                            g.drawLine(this.pointA[0] + 1, this.pointA[1], this.pointB2[0] + 1,
                                    this.pointB2[1]);
                        } else {
                            g.drawLine(this.pointA[0] - 1, this.pointA[1], this.pointB2[0] - 1,
                                    this.pointB2[1]);
                        }
                    } else if (this.pointA[1] == this.pointB2[1]) {
                        if (this.pointA[1] == oy) {
                            g.drawLine(this.pointA[0], this.pointA[1] + 1, this.pointB2[0],
                                    this.pointB2[1] + 1);
                        } else {
                            g.drawLine(this.pointA[0], this.pointA[1] - 1, this.pointB2[0],
                                    this.pointB2[1] - 1);
                        }
                    }
                }
            }
        }
    }

    /// Draws a framed box; draw_txt picks the second image row, update_once adds
    /// a gauge sprite whose style comes from Number.
    private void drawFrame(final Color2 g, final int x, final int y, final int blockW, final int blockH, final boolean draw_txt, final int Number,
            final int flipPart, final boolean update_once, final boolean once2) {
        g.setColor(Color2.rgb(223, 223, 220));
        g.drawRect(x, y, blockW - 1, blockH - 1);
        g.setColor(Color2.rgb(153, 152, 145));
        g.drawRect(x + 1, y + 1, blockW - 2 - 1, blockH - 2 - 1);

        if (draw_txt) {
            // The source row is 19 pixels high and the offset centers the inner height in it;
            // draw_txt adds 19 to take the next row. Example: blockH 15 leaves 11 inner pixels,
            // starting at source y 4, or 23.
            g.drawRegion(this.engine.fontNormal.images[61], x + 2, y + 2, 0, (19 - (blockH - 4)) / 2 + 19, blockW - 4,
                    blockH - 4);
        } else {
            g.drawRegion(this.engine.fontNormal.images[61], x + 2, y + 2, 0, (19 - (blockH - 4)) / 2, blockW - 4,
                    blockH - 4);
        }

        if (update_once) {
            // Number 0~6 picks 0x0c0000~0x120000 in steps of 0x010000; any other Number keeps
            // 0x0c0000.
            int colour = 0x0c0000;
            if (Number == 0) {
                colour = 0x0c0000;
            } else if (Number == 1) {
                colour = 0x0d0000;
            } else if (Number == 2) {
                colour = 0x0e0000;
            } else if (Number == 3) {
                colour = 0x0f0000;
            } else if (Number == 4) {
                colour = 0x100000;
            } else if (Number == 5) {
                colour = 0x110000;
            } else if (Number == 6) {
                colour = 0x120000;
            }
            // flipPart is ORed into the same int as the style, so bits it sets at 0x010000 and
            // above change the style. The two calls differ only in how the SpriteSource is made.
            if (once2) {
                GaugeBar.createSpriteWith(
                        g,
                        23,
                        x,
                        y,
                        blockW,
                        blockH,
                        colour | flipPart,
                        SpriteSource
                                .obtain(16).setMargins(5, 5, 5, 5));
            } else {
                GaugeBar.createSpriteWith(g, 23, x, y, blockW, blockH,
                        colour | flipPart, new SpriteSource().setMargins(5, 5, 5, 5));
            }
        }
    }

    public static void printValues() {
        System.out.println("VALUE1=" + BattleBoard.funds + ", VALUE2=" + BattleBoard.reputation
                + ", VALUE3 = " + BattleBoard.counter);
    }

    /// Lowers or raises the first debug value with keys 16 and 32.
    public static void adjustByKeys() {
        if (Canvas2.getInstance().isPressed(16)) {
            --BattleBoard.funds;
        }
        if (Canvas2.getInstance().isPressed(32)) {
            ++BattleBoard.funds;
        }
    }

    /// Places the soldiers of both sides in the cells and creates the balls for them.
    /// When rebuild is true, the soldiers are created again first.
    private void distribute(final boolean rebuild) {
        for (int j = 0; j < this.columns2.length; ++j) {
            if (this.columns2[j].items.size() > 0) {
                this.columns2[j].items.removeAllElements();
            }
        }
        // Soldiers and the events list are rebuilt only when rebuild is true; otherwise the
        // current buildings are placed again.
        if (rebuild) {
            this.buildings = new Soldier[this.buffer.length];
            for (int i = 0; i < this.buildings.length; ++i) {
                final Player player = this.engine.teamSlots[this.buffer[i]];
                this.buildings[i] = new Soldier(1);
                this.buildings[i].initialize(i, player.characterType);
                // indexOf returns -1 for a player not in the roster, so such a player also gets
                // the range under 40.
                if (this.roster.indexOf(player) < 11) {
                    this.buildings[i].animStep = Geometry.randomIndex(40);
                } else {
                    this.buildings[i].animStep = Geometry.randomIndex(100);
                }
                player.attachSoldier(this.buildings[i]);
                // Only side-0 soldiers can be put alone on a type-3 cell below.
                if (BitFlags.isSet(player.flags, 2)) {
                    this.buildings[i].side = 0;
                } else {
                    this.buildings[i].side = 3;
                }
            }
            if (this.events.size() > 0) {
                this.events.removeAllElements();
            }
        }
        int team0man = 0, team1man = 0;
        for (int i = 0; i < this.buffer.length; ++i) {
            if (BitFlags.isSet(this.engine.teamSlots[this.buffer[i]].flags, 2)) {
                // The first half of buffer is side 0 and the rest side 1; with bufferSize 1 all
                // count as side 0. With 5 entries, indexes 2~4 are side 1.
                if (i >= this.buffer.length / 2 && this.bufferSize != 1) {
                    ++team1man;
                } else {
                    ++team0man;
                }
            }
        }
        // Row j is side j; enemy has two entries, so cellMap must have at most two rows, and cells
        // the same shape. Column 1 is always type 4 and column 0 type 5; those two take the
        // leftovers at the end.
        for (int j = 0; j < this.cellMap.length; ++j) {
            for (int ii = 0; ii < this.cellMap[j].length; ++ii) {
                if (ii == 1)
                    this.cellMap[j][ii] = 4;
                else if (ii == 0)
                    this.cellMap[j][ii] = 5;
                else if (j == 1 ? (team1man > 0) : (team0man > 0)) {
                    final int ii2 = Geometry.randomIndex(BattleBoard.indexTable.length);
                    this.cellMap[j][ii] = BattleBoard.indexTable[ii2];
                    // Each type-3 cell uses up one flag-2 member of its side, so picks from
                    // indexTable stop once the type-3 cells match that count.
                    if (this.cellMap[j][ii] == 3) {
                        if (j == 0)
                            --team0man;
                        else
                            --team1man;
                    }
                } else {
                    final int ii2 = Geometry.randomIndex(BattleBoard.altIndexTable.length);
                    this.cellMap[j][ii] = BattleBoard.altIndexTable[ii2];
                }
            }
        }
        for (int j = 0; j < this.cells.length; ++j) {
            for (int ii = 0; ii < this.cells[j].length; ++ii) {
                this.cells[j][ii].setType(this.cellMap[j][ii]);
            }
        }
        final Vector[] enemy = { new Vector(), new Vector() };
        final int[] enemy_max = new int[2];
        for (int i = 0; i < this.buildings.length; ++i) {
            final Soldier jj = this.buildings[i];
            if (i >= this.buildings.length / 2 && this.bufferSize != 1) {
                enemy[1].addElement(jj);
            } else {
                enemy[0].addElement(jj);
            }
        }
        // Side sizes before placement are kept; the leftover ratio at the end uses them, not what
        // remains.
        enemy_max[0] = enemy[0].size();
        enemy_max[1] = enemy[1].size();

        for (int j = 0; j < this.cellMap.length; ++j) {
            for (int ii = 0; ii < this.cellMap[j].length; ++ii) {
                // Each type-3 cell first gets one side-0 soldier in actor 0, taken from the end of
                // the side's list; with none left the cell gets nobody here.
                if (this.cellMap[j][ii] == 3) {
                    for (int i = enemy[j].size() - 1; i >= 0; --i) {
                        final Soldier jj = (Soldier) enemy[j].elementAt(i);
                        if (jj.side == 0) {
                            this.cells[j][ii].actors[0].soldiers.addElement(jj);
                            enemy[j].removeElementAt(i);
                            break;
                        }
                    }
                }
            }
        }
        // Ascending animStep, so soldiers with lower steps take the inner cells first.
        for (int j = 0; j < enemy.length; ++j) {
            for (int i = 0; i < enemy[j].size() - 1; ++i) {
                for (int jj = enemy[j].size() - 1; jj > i; --jj) {
                    final Soldier kk = (Soldier) enemy[j].elementAt(i);
                    final Soldier nn = (Soldier) enemy[j].elementAt(jj);
                    if (nn.animStep < kk.animStep) {
                        enemy[j].setElementAt(nn, i);
                        enemy[j].setElementAt(kk, jj);
                    }
                }
            }
        }
        // max_1 caps how many go into the inner cells: half with difficulty 0, all with 1, a fifth
        // with 2, rounded down. Example: 7 soldiers give 3, 7 and 1. When max_1 is 0, one attempt
        // is still made before the check stops the loop.
        for (int j = 0; j < this.cellMap.length; ++j) {
            int max_1 = 0;
            if (this.difficulty == 0)
                max_1 = enemy[j].size() * 50 / 100;
            else if (this.difficulty == 1) {
                max_1 = enemy[j].size() * 100 / 100;
            } else if (this.difficulty == 2) {
                max_1 = enemy[j].size() * 20 / 100;
            }
            int kk = 0;
            for (int i = 0; i < this.cellMap[j].length; ++i) {
                if (this.cellMap[j][i] == 4 || this.cellMap[j][i] == 5)
                    continue;
                final int dist = Stage2.capacityOf(this.cellMap[j][i]);
                // Each cell gets up to capacityOf(type) attempts; an attempt puts the next soldier
                // in the first actor holding fewer than frameDelay(type), and an attempt that
                // finds every actor full still counts.
                for (int n = 0; n < dist && enemy[j].size() > 0; ++n) {
                    final int o = Stage.frameDelay(this.cellMap[j][i]);
                    for (int ii = 0; ii < this.cells[j][i].actors.length; ++ii) {
                        if (this.cells[j][i].actors[ii].soldiers.size() < o) {
                            this.cells[j][i].actors[ii].soldiers
                                    .addElement(enemy[j].firstElement());
                            enemy[j].removeElementAt(0);
                            ++kk;
                            break;
                        }
                    }
                    if (kk >= max_1) {
                        break;
                    }
                }
                if (kk >= max_1) {
                    break;
                }
            }
        }

        for (int j = 0; j < this.cellMap.length; ++j) {
            for (int i = 0; i < this.cellMap[j].length; ++i) {
                for (int ii = 0; ii < this.cells[j][i].actors.length; ++ii) {
                    // Type 0 and 1 actors hand back their first soldier when they hold an odd
                    // number, so they end even; a type-3 actor holding one soldier hands it back,
                    // so it ends with none or at least two. Returned soldiers join the leftovers.
                    if (this.cellMap[j][i] == 0 || this.cellMap[j][i] == 1) {
                        if (this.cells[j][i].actors[ii].soldiers.size() % 2 == 1) {
                            final Soldier jj = (Soldier) this.cells[j][i].actors[ii].soldiers
                                    .firstElement();
                            this.cells[j][i].actors[ii].soldiers.removeElementAt(0);
                            enemy[j].addElement(jj);
                        }
                    }
                    if (this.cellMap[j][i] == 3) {
                        if (this.cells[j][i].actors[ii].soldiers.size() == 1) {
                            final Soldier jj = (Soldier) this.cells[j][i].actors[ii].soldiers
                                    .firstElement();
                            this.cells[j][i].actors[ii].soldiers.removeElementAt(0);
                            enemy[j].addElement(jj);
                        }
                    }
                }
            }
        }

        for (int j = 0; j < enemy.length; ++j) {
            int max_1 = 0;
            if (this.difficulty == 0) {
                max_1 = enemy_max[j] * 5 / 10;
            } else if (this.difficulty == 2) {
                max_1 = enemy_max[j] * 8 / 10;
            }
            // A positive max_1 sends every leftover to column 0; 0 sends each at random to column
            // 0 or 1. Example: 6 soldiers at difficulty 2 give 4, so all go to column 0;
            // difficulty 1 always gives 0.
            if (this.difficulty == 0) {
                max_1 = enemy_max[j] * 50 / 100;
            } else if (this.difficulty == 1) {
                max_1 = enemy_max[j] * 0 / 100;
            } else if (this.difficulty == 2) {
                max_1 = enemy_max[j] * 80 / 100;
            }
            // Walking from the end lets removeElementAt(i) shift only entries already read;
            // leftovers are appended in reverse order.
            for (int i = enemy[j].size() - 1; i >= 0; --i) {
                final Soldier jj = (Soldier) enemy[j].elementAt(i);
                int ii;
                if (max_1 > 0)
                    ii = 0;
                else
                    ii = Geometry.randomIndex(2);
                if (ii == 0) {
                    this.cells[j][0].actors[0].soldiers.addElement(jj);
                } else if (ii == 1) {
                    this.cells[j][1].actors[0].soldiers.addElement(jj);
                }
                enemy[j].removeElementAt(i);
            }
        }
        for (int j = 0; j < this.cells.length; ++j) {
            for (int ii = 0; ii < this.cells[j].length; ++ii) {
                for (int n = 0; n < this.cells[j][ii].actors.length; ++n) {
                    this.cells[j][ii].actors[n].soldiers.size();
                    for (int jj = 0; jj < this.cells[j][ii].actors[n].soldiers.size(); ++jj) {
                        final Soldier ob = (Soldier) this.cells[j][ii].actors[n].soldiers
                                .elementAt(jj);
                        // Every placed soldier records its side, column, actor and slot; soldiers
                        // on a variant-3 cell get movable 0, all others 1.
                        ob.pushParams(j, ii, n, jj);
                        ob.battlefield = this.cells[j][ii].actors[n];
                        ob.movable = 1;
                        if (this.cells[j][ii].variant == 3) {
                            ob.movable = 0;
                        }
                    }
                }
            }
        }
        int ballCount = 0;
        // The count and the fill below walk the cells in the same order with the same
        // directionOf(type), so nn ends exactly at blocks.length; both loops must change together.
        for (int j = 0; j < this.cells.length; ++j) {
            for (int ii = 0; ii < this.cells[j].length; ++ii) {
                for (int n = 0; n < this.cells[j][ii].actors.length; ++n) {
                    ballCount += Stage2
                            .directionOf(this.cells[j][ii].type);
                }
            }
        }
        this.blocks = new Ball[ballCount];
        for (int i = 0; i < this.blocks.length; ++i) {
            this.blocks[i] = new Ball(i);
            this.blocks[i].reset();
        }
        int nn = 0;
        for (int j = 0; j < this.cells.length; ++j) {
            for (int ii = 0; ii < this.cells[j].length; ++ii) {
                for (int n = 0; n < this.cells[j][ii].actors.length; ++n) {
                    int m = Stage2
                            .directionOf(this.cells[j][ii].type);
                    for (int o = 0; o < m; ++o) {
                        this.cells[j][ii].actors[n].balls
                                .addElement(this.blocks[nn]);
                        this.blocks[nn].course = this.cells[j][ii].actors[n];
                        ++nn;
                    }
                }
            }
        }
    }

}
