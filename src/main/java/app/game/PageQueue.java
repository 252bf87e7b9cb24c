/*
 * Holds a queue of Soldier cards at one board position for the tenant chosen by pageIndex, run by
 * a state machine that update advances one tick per call. State 2 waits for the tenant's slot
 * ticks and state 4 waits 200 ticks, both then becoming 1; state 3 waits 12 ticks and becomes 0.
 * Meanwhile the head card earns income on its first tick and a weighted reward at 200, then is
 * removed and passed to BattleBoard's queueJob at 230. setup must run before update, draw or the
 * state changes, since host and manager are set only there. After read, loadItems rebuilds the
 * cards from the stored references.
 */
package app.game;

import app.battle.model.Player2;
import app.data.AppData;
import app.form.GameForm;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;
import ralrarex.android.ui.Gauge;
import ralrarex.android.util.BitFlags;
import ralrarex.android.util.SaveCodec;

public final class PageQueue {
    /**
     * Shared by every instance and overwritten by each screenToView call in draw.
     */
    private static int[] scratchPos = new int[2];

    public int level;

    public int[] position;

    /**
     * Ticks since the last setState.
     */
    private int timer;

    public int state;

    /**
     * -1 means no tenant; update then skips everything except the state-3 countdown.
     */
    public int pageIndex;

    public Vector items;

    private int[] pageRefs;

    private BattleBoard manager;

    private AppData host;

    public int mode;

    private final int limit = 4;
    private int drawnCount = 0;

    /**
     * Head-card progress values: the reward is granted at the first, and the card leaves at the
     * second.
     */
    public static final int[] stepTimes = new int[]{200, 230};

    /**
     * Hands each queued card back through queueJob, ignoring the result, and then empties the
     * queue.
     */
    private void releaseItems() {
        for (int i = 0; i < items.size(); i++) {
            Soldier card = (Soldier) items.elementAt(i);
            manager.queueJob(card);
        }
        if (items.size() > 0) {
            items.removeAllElements();
        }
    }

    /**
     * pageRefs is assigned only in read(), so calling this before read() throws
     * NullPointerException. Each ref indexes BattleBoard's buildings array.
     */
    public final void loadItems() {
        items = new Vector();
        for (int i = 0; i < pageRefs.length; i++) {
            Soldier card = BattleBoard.getInstance().buildings[pageRefs[i]];
            items.addElement(card);
        }
    }

    public final void setup(int modeFlag) {
        host = AppData.getInstance();
        manager = BattleBoard.getInstance();
        mode = modeFlag;
    }

    public PageQueue(int level) {
        this.level = level;
        items = new Vector();
        position = new int[2];
        state = 0;
    }

    /**
     * setup runs first with the player's flag, then the mode from the stream overwrites it. Fields
     * are read in exactly the order write emits them.
     */
    public final void read(InputStream in, int j) {
        setup(Player2.flags[j]);
        level = SaveCodec.readShort(in);
        position[0] = SaveCodec.readShort(in);
        position[1] = SaveCodec.readShort(in);
        state = SaveCodec.readShort(in);
        timer = SaveCodec.readInt(in);
        pageIndex = SaveCodec.readShort(in);
        mode = SaveCodec.readShort(in);
        // The count is an int while each reference is a short, matching write.
        pageRefs = new int[SaveCodec.readInt(in)];
        for (int i = 0; i < pageRefs.length; i++) {
            pageRefs[i] = SaveCodec.readShort(in);
        }
    }

    /**
     * Values are cast to short, so anything outside -32768..32767 wraps on save. A card is stored
     * only as args[0], which read() later uses as an index into BattleBoard's buildings.
     */
    public final void write(OutputStream out) throws IOException {
        SaveCodec.writeShort(out, (short) level);
        SaveCodec.writeShort(out, (short) position[0]);
        SaveCodec.writeShort(out, (short) position[1]);
        SaveCodec.writeShort(out, (short) state);
        SaveCodec.writeInt(out, timer);
        SaveCodec.writeShort(out, (short) pageIndex);
        SaveCodec.writeShort(out, (short) mode);
        // Written as an int so read can size pageRefs before reading the shorts.
        SaveCodec.writeInt(out, items.size());
        for (int i = 0; i < items.size(); i++) {
            SaveCodec.writeShort(out, (short) ((Soldier) items.elementAt(i)).args[0]);
        }
    }

    public final void update() {
        // When timer reaches 2147483646 it wraps to 0 here instead of overflowing.
        timer = (timer + 1) % 2147483647;
        // State 3 needs no tenant, so it runs even after cancel has cleared pageIndex.
        if (state == 3) {
            if (timer >= 12) {
                setState(0);
                host.fieldMap.refresh();
            }
        } else if (pageIndex != -1) {
            Player2 player = host.tenants[pageIndex];
            if (state == 2) {
                if (timer >= player.slot) {
                    setState(1);
                    host.fieldMap.refresh();
                    // The first time the defense tenant finishes its wait, screen 171 opens,
                    // unless flag 171 is already set.
                    if (pageIndex == Player2.defenseIndex && !host.hasFlag(171)) {
                        host.openScreen(171, null, null);
                    }
                }
            } else if (state == 4) {
                if (timer >= 200) {
                    setState(1);
                    host.fieldMap.refresh();
                }
            }
            // The head card advances one step per tick in any state other than 3 while a tenant is
            // set. Progress 1 grants income, 200 grants the reward, and at 230 the card leaves.
            if (items.size() > 0) {
                Soldier card = (Soldier) items.elementAt(0);
                card.progress++;
                if (card.progress == 1) {
                    int value = player.minValue();
                    // cellPositions is indexed by row then column, so position[1] is the row.
                    int[] position = StageMap2.cellPositions[this.position[1]][this.position[0]];
                    host.addStatBar(position[0], position[1], value);
                    host.addIncome(value, 1);
                } else if (card.progress == stepTimes[0]) {
                    int[] gen = player.pickWeighted();
                    int[] position = StageMap2.cellPositions[this.position[1]][this.position[0]];
                    host.addAnimEffect(position[0], position[1], gen[0], gen[1]);
                    manager.addStat(gen[0], gen[1]);
                    host.athletes[card.type].active = false;
                }
                if (card.progress >= stepTimes[1]) {
                    items.removeElementAt(0);
                    manager.queueJob(card);
                }
            }
        }
    }

    /**
     * Resetting timer makes each state's wait count from zero.
     */
    public final void setState(int state) {
        this.state = state;
        this.timer = 0;
    }

    public final void draw() {
        if (state == 2) {
            Player2 player = host.tenants[pageIndex];
            // Timer is mapped from 0..slot onto 0..3 and capped at 2, so images 155 to 157 are
            // used.
            int frame = AppData.min(Geometry.interpolate(timer, 0, player.slot, 0, 3, true), 2);
            Gauge image = host.fontNormal.images[155 + frame];
            // Covers the 2x2 cells in rows position[1] and position[1]-1, columns position[0] and
            // position[0]+1. Each cell is added only if its 60-wide image, bottom 29 below the
            // cell point, overlaps the view.
            for (int dy = 0; dy < 2; dy++) {
                for (int dx = 0; dx < 2; dx++) {
                    CameraController.screenToView(StageMap2.cellPositions[position[1] - dy][position[0] + dx], scratchPos);
                    if (Geometry.rectsOverlapInt(scratchPos[0], scratchPos[1] + 29 - image.getHeight(), 60, image.getHeight(), GameForm.originX, GameForm.originY, GameForm.viewWidth, GameForm.viewHeight, false)) {
                        host.addCellSprite(8, 0, scratchPos[1], 155 + frame, 85 + frame, 0, scratchPos[0], scratchPos[1], 0);
                    }
                }
            }
        } else if (state == 3) {
            // State 3 uses the single image 158 and passes the frame as a separate sprite
            // argument.
            int frame = AppData.min(Geometry.interpolate(timer, 0, 12, 0, 3, true), 2);
            Gauge image = host.fontNormal.images[158];
            for (int dy = 0; dy < 2; dy++) {
                for (int dx = 0; dx < 2; dx++) {
                    CameraController.screenToView(StageMap2.cellPositions[position[1] - dy][position[0] + dx], scratchPos);
                    if (Geometry.rectsOverlapInt(scratchPos[0], scratchPos[1] + 29 - image.getHeight(), 60, image.getHeight(), GameForm.originX, GameForm.originY, GameForm.viewWidth, GameForm.viewHeight, false)) {
                        host.addCellSprite(8, 0, scratchPos[1], 158, 88, frame, scratchPos[0], scratchPos[1], 0);
                    }
                }
            }
        } else if (state == 4) {
            int frame = AppData.min(Geometry.interpolate(timer, 0, 200, 0, 3, true), 2);
            Gauge image = host.fontNormal.images[155 + frame];
            for (int dy = 0; dy < 2; dy++) {
                for (int dx = 0; dx < 2; dx++) {
                    CameraController.screenToView(StageMap2.cellPositions[position[1] - dy][position[0] + dx], scratchPos);
                    if (Geometry.rectsOverlapInt(scratchPos[0], scratchPos[1] + 29 - image.getHeight(), 60, image.getHeight(), GameForm.originX, GameForm.originY, GameForm.viewWidth, GameForm.viewHeight, false)) {
                        host.addCellSprite(8, 0, scratchPos[1], 155 + frame, 85 + frame, 0, scratchPos[0], scratchPos[1], 0);
                    }
                }
            }
        }
        if (items.size() > 0) {
            Soldier card = (Soldier) items.elementAt(0);
            // The head card is drawn 30 to the right of the cell point and culled with a 51 by 18
            // box centred on it.
            CameraController.screenToView(StageMap2.cellPositions[position[1]][position[0]], scratchPos);
            scratchPos[0] += 30;
            scratchPos[1] += 0;
            if (Geometry.rectsOverlapInt(scratchPos[0] - 25, scratchPos[1] - 18, 51, 18, GameForm.originX, GameForm.originY, GameForm.viewWidth, GameForm.viewHeight, false)) {
                host.addCellSprite(10, card.args[0], scratchPos[1] + 60, 0, 0, 0, scratchPos[0], scratchPos[1], 0);
            }
            // When saved value 12 is 1, up to 4 following cards are drawn 40 lower, each further
            // card 8 right and 4 up. With 6 queued cards, items 4 down to 1 are drawn.
            if (items.size() > 1 && host.saveState.values[12] == 1) {
                scratchPos[1] += 40;
                drawnCount = 0;
                for (int i = AppData.min(4, items.size() - 1); i > 0; i--) {
                    int drawX = scratchPos[0] + (i - 1) * 8;
                    int drawY = scratchPos[1] + (i - 1) * -4;
                    Soldier card2 = (Soldier) items.elementAt(i);
                    // Each waiting card is put into action 2, with bit 2 set, before its pose
                    // frame is chosen.
                    card2.actionType = 2;
                    card2.stateFlags = BitFlags.set(card2.stateFlags, 2);
                    int frame = card2.poseFor(card2.actionType);
                    host.addCellSprite(2, card2.args[0], scratchPos[1] + 60 + 1, 0, 0, 0, drawX, drawY, frame);
                    drawnCount++;
                    if (drawnCount >= 4) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Iterates backwards so removeElementAt does not skip the next waiting card. Cards whose
     * queueJob fails stay waiting.
     */
    public final void beginPlacement(int index) {
        pageIndex = index;
        setState(2);
        for (int k = manager.events.size() - 1; k >= 0; k--) {
            Soldier card = (Soldier) manager.events.elementAt(k);
            if (manager.queueJob(card)) {
                manager.events.removeElementAt(k);
            }
        }
    }

    public final void cancel() {
        // Clearing pageIndex stops the tenant logic in update, and state 3 returns to 0 after 12
        // ticks.
        pageIndex = -1;
        setState(3);
        host.fieldMap.refresh();
        releaseItems();
    }

    public final void complete() {
        // Keeps pageIndex, so state 4 returns to 1 after 200 ticks while the queue is emptied.
        setState(4);
        host.fieldMap.refresh();
        releaseItems();
    }
}
