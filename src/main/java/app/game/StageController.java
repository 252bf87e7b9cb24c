/*
 * Runs the match scene as a numbered phase machine with a separate turn state. rebuildPieces
 * builds both sides and the ball, then enters phase 0 or 1. After that, each update frame advances
 * three counters and calls planMoves, which resolves pushes and tackles between pieces and, in
 * open play, picks which piece meets the ball. updateClock ends each half by entering phase 9, and
 * render draws the banner or overlay for the current phase. The board, the engine and a candidate
 * buffer are static, so every instance shares them, and per-player statistics go to
 * engine.athletes through addMatchResult.
 */
package app.game;

import java.util.Vector;

import app.data.AppData;
import app.battle.model.Area;
import app.battle.model.Player;
import app.effects.GaugeBar;
import app.form.SoccerForm;
import ralrarex.android.util.ArrayUtil;
import ralrarex.android.util.BitFlags;
import ralrarex.android.ui.Canvas2;
import ralrarex.android.ui.Color2;

/**
 * Per-match values live in instance fields, but the board, engine and candidate buffer are static
 * and shared by every instance.
 */
public final class StageController
{
    // ── Singleton ──────────────────────────────────
    private static StageController instance;

    public static StageController getInstance()
    {
        // Built lazily on the first call; later calls return the same object.
        if (instance == null) {
            instance = new StageController();
        }
        return instance;
    }

    public StageController()
    {
        // Writes the static engine field, so drawGauge and every phase handler need at least one
        // constructed instance before they run.
        engine = AppData.getInstance();
    }

    // ── Phase timings ──────────────────────────────
    public static final int introFrames[]  = { 30, 90 };
    /**
     * Timing pair for phase 5: at frame 30 update passes the turn and both sides drop from the
     * top, and at 90 it returns to phase 0. render also starts this phase's fade and banner at
     * frame 30.
     */
    public static final int outroFrames[]  = { 30, 90 };
    /**
     * Timing pair for phase 4: at frame 30 the turn is settled and both sides are placed at their
     * defaults, and at 90 play returns to phase 0.
     */
    public static final int resultFrames[] = { 30, 90 };
    /**
     * Phase 8 timings: a press only counts after frame 60, screen 138 may open at 175 (180 - 5),
     * and the phase moves to 2 at 180.
     */
    public static final int ruleFrames[]   = { 30, 60, 147 + 33 };
    /**
     * Phase 10 close-up: the sprite slides before 30, holds frame 0 until 60, then shows
     * resultKind + 3; the unit keeps camera preset 0 until 72.
     */
    public static final int playerInteractFrames[] =
    {
        30, 60, 72, 117
    };

    // Scene phase
    public int phase;
    /**
     * Frames since the last setPhase. update increments it first each frame, and phase 8 can jump
     * it forward on a press.
     */
    public int phaseTimer;

    // Turn state & timers
    public int turnState;
    /**
     * turnTimer and subTimer count frames and are zeroed by setTurnState; subTimer is also zeroed
     * by setPhase.
     */
    private int turnTimer;
    private int subTimer;

    // Match clock
    public float clock;

    // Set once the second half has started
    public boolean secondHalf;

    // Rule screen parameters
    public int resultKind;
    /**
     * focusSide and focusUnit pick the piece in match.districts that the phase 10 close-up draws.
     */
    public int focusSide;
    public int focusUnit;
    /**
     * Values 1, 2 and 3 select the reaction poses in render's phase 10 branch, and only take
     * effect when resultKind is nonzero.
     */
    public int reactionType;

    // Scene parameters
    public int selected[] = new int[2];
    /**
     * Indexed by side; at the half-time break a zero entry awards addMatchResult(16) to a fixed
     * piece.
     */
    public int score[]    = new int[2];
    /**
     * Written only by setSelection in the code here.
     */
    public int matchMode;
    /**
     * assignTeamCodes writes team ids into match.battleState.time, with the own team in index 0
     * during the first half and index 1 during the second.
     */
    public int time[]     = new int[2];
    public int tally[]    = new int[2];
    // Side strengths 0..1000 set from the debug screen
    public int power[]    = new int[2];
    public Vector scoreHistory = new Vector();

    // Collision tables
    private static int collisionTable[][] =
    {

        { 0, 0, 0, 0, 0, 0, 0, 0, 0, },
        { 0, 1, 1, 1, 2, 0, 0, 1, 1, },
        { 0, 1, 1, 2, 1, 0, 0, 1, 1, },
        { 0, 1, 0, 0, 0, 0, 0, 0, 0, },
        { 0, 0, 1, 0, 0, 0, 0, 0, 0, },
        { 0, 0, 0, 0, 4, 0, 0, 0, 0, },
        { 0, 0, 0, 4, 0, 0, 0, 0, 0, },
        { 0, 1, 1, 1, 2, 0, 0, 1, 3, },
        { 0, 1, 1, 2, 1, 0, 0, 3, 1, },
    };

    // Team name labels
    public static final String teamNames[] = new String[] { "ホーム", "アウェイ" };
    /**
     * 2700 clock units per half. updateClock adds timeStep (2.25) on each running call, so a half
     * takes 1200 calls and the half-way collection fires on call 600, when the clock reaches 1350.
     */
    public static int periodLength = 45 * 60;
    private static float timeStep = 2.25f;

    // Match state shared with the rest of the game
    public static BattleBoard match;

    // Engine reference
    private static AppData engine;

    // Collision candidates (reused buffer)
    private static Vector candidates = new Vector();

    // ── State transitions ──────────────────────────

    public final void setPhase(int phase)
    {
        // Each phase change zeroes phaseTimer and subTimer but leaves turnTimer alone. The branch
        // that matches then runs that phase's one-time entry work.
        this.phase      = phase;
        this.phaseTimer = 0;
        this.subTimer   = 0;

        if (this.phase == 1)
        {
            engine.matchScene.markDirty();

            // Only kickoff resets the clock; the other phases leave it running from where it
            // stopped.
            clock = 0.0f;

            // Kickoff gives the turn to slot 0 and refreshes the team codes, which also calls
            // resetPositions on both slots.
            applyTurnResult(0);
            assignTeamCodes();

            // Each kickoff restarts the scene's tactic timer from the second SoccerForm score
            // delay.
            engine.matchScene.tacticTimer = SoccerForm.SCORE_DELAYS[1];
        }
        else if (this.phase == 2)
        {
            engine.matchScene.markDirty();
            // Phase 2 refreshes the team codes and positions but keeps the clock and the current
            // turn state.
            assignTeamCodes();

            engine.playSound(12);
        }
        else if (this.phase == 3)
        {
            engine.playSound(12);
        }
        else if (this.phase == 4)
        {
            engine.playSound(12);
        }
        else if (this.phase == 5)
        {
            engine.playSound(12);
        }
        else if (this.phase == 8)
        {
            // Phase 8 hands the turn to the side stored in hitSide: -1 gives turnState 2, 0 gives
            // 0, and any other value gives 1.
            applyTurnResult(match.scene.hitSide);

            match.districts[0].scatterPieces();
            match.districts[1].scatterPieces();

            // Turn 1 in the first half or turn 0 in the second picks sound 18. update tests the
            // same pair at frame 175 before opening screen 138.
            if ((!match.battleState.secondHalf && match.battleState.turnState == 1) ||
                (match.battleState.secondHalf && match.battleState.turnState == 0))
            {
                engine.playSound(18);
            }
            else
            {
                engine.playSound(19);
            }
        }
        else if (this.phase == 0)
        {
            // The scene is marked dirty both before and after the collection, then both sides
            // restart their phase.
            engine.matchScene.markDirty();

            System.gc();

            engine.matchScene.markDirty();

            // Requires match.districts to be populated.
            match.districts[0].resetPhase();
            match.districts[1].resetPhase();
        }
        else if (this.phase == 9)
        {
            // Sound 13 or 14 is picked from the half that is ending; update only flips secondHalf
            // once the break reaches frame 30.
            if (!secondHalf)
            {
                engine.playSound(13);
            }
            else
            {
                engine.playSound(14);
            }
        }
    }

    // Home/away team codes swap sides after half-time
    private void assignTeamCodes()
    {
        // The opponent always comes from selected[1] and the own code from engine.teams[0].id. The
        // two swap slots in the second half, matching the swap in rebuildPieces.
        Area opponent = engine.teams[selected[1]];
        if (!match.battleState.secondHalf)
        {
            match.battleState.time[0] = engine.teams[0].id;
            match.battleState.time[1] = opponent.id;
        }
        else
        {
            match.battleState.time[0] = opponent.id;
            match.battleState.time[1] = engine.teams[0].id;
        }
        // Positions are reset only after both codes are written.
        match.districts[0].resetPositions();
        match.districts[1].resetPositions();
    }

    public final void setSelection(int homeId, int awayId, int mode)
    {
        // Both ids index engine.teams, and rebuildPieces and assignTeamCodes read them, so set
        // them before rebuildPieces.
        selected[0] = homeId;
        selected[1] = awayId;
        this.matchMode = mode;
    }

    // ── Rendering ──────────────────────────────────

    public final void render(Color2 graphics)
    {
        GaugeBar gaugeBar = GaugeBar.getInstance();

        // Phases 1 to 5 share one fade-and-banner animation. offset delays it by 30 frames for
        // phases 3, 4 and 5, while phases 1 and 2 start at frame 0.
        if (phase == 3 || phase == 4 || phase == 5 ||
            phase == 2 || phase == 1)
        {
            int offset = 0;
            if (phase == 3)
            {
                offset = introFrames[0];
            }
            else if (phase == 4)
            {
                offset = resultFrames[0];
            }
            else if (phase == 5)
            {
                offset = outroFrames[0];
            }

            // frameCount is negative during the 30-frame lead-in, which keeps both the fade and
            // the banner hidden.
            int frameCount = phaseTimer - offset;
            // Fades a full-screen black overlay from alpha 255 at frame 0 down to 0 at frame 6,
            // using the gauge bar's two values as width and height.
            int fadeAlpha = Geometry.interpolate(frameCount, 0, 6, 255, 0, true);

            if (fadeAlpha > 0 && frameCount >= 0)
            {
                graphics.setColor(Color2.rgba(0, 0, 0, fadeAlpha));
                graphics.fillRect(0.0f, 0.0f, gaugeBar.getFillPercent(), gaugeBar.getSecondPercent());
                graphics.setColor(Color2.rgba(0, 0, 0, 255));
            }

            // The banner shows from frame 7 through 36, a 30-frame window that starts once the
            // fade ends.
            if (frameCount > 6 && frameCount <= 36)
            {
                // Phase 5 maps to type 1, phase 4 to 2, phase 3 to 3, and phases 1 and 2 to 0. A
                // nonzero type draws sprite 53 + type and image 63 + type centred at row 80.
                int textType = 0;

                if (phase == 5)
                {
                    textType = 1;
                }
                else if (phase == 4)
                {
                    textType = 2;
                }
                else if (phase == 3)
                {
                    textType = 3;
                }
                else if (phase == 2 || phase == 1)
                {
                    textType = 0;
                }

                // Type 0 draws a translucent blue strip at rows 73 to 86 with a sprite sliding in,
                // then adds two lower sprites from frame 14.
                if (textType == 0)
                {
                    graphics.setColor(Color2.rgba(78, 137, 255, 194));
                    graphics.fillRect(0.0f, 73.0f, gaugeBar.getFillPercent(), 13.0f);
                    graphics.setColor(Color2.rgba(0, 0, 0, 255));

                    int startupX;

                    if (ArrayUtil.isTablet())
                    {
                        // Between frames 6 and 14 the sprite slides from the right edge to the
                        // centre minus 49 on a tablet, or minus 42 otherwise.
                        startupX = Geometry.interpolate(frameCount, 6, 14, gaugeBar.getFillPercent(), gaugeBar.getFillPercent() / 2 - 49, true);
                    }
                    else
                    {
                        startupX = Geometry.interpolate(frameCount, 6, 14, gaugeBar.getFillPercent(), gaugeBar.getFillPercent() / 2 - 42, true);
                    }

                    AppData.drawSpriteRow(graphics, startupX, 68, engine.fontNormal.sprites[53], engine.fontNormal.images[63], 0);

                    if (frameCount >= 14)
                    {
                        // Vertical offset of the two lower banners, clamped at their resting row
                        int subRemaining = frameCount - 14 - 5;
                        float started = Geometry.stepOffset(-6000.0f, 5);
                        // This is the closed form started*n + decay*n*(n+1)/2 of n steps whose
                        // size starts at stepOffset and changes by decayFactor on each step. n is
                        // subRemaining, which is zero at frame 19, and dividing by 1000 gives
                        // whole pixels.
                        float depth = (subRemaining + 1) * (Geometry.decayFactor(-6000.0f, 5) * subRemaining) / 2.0f + started * subRemaining;
                        int position = (int)(depth / 1000.0f);
                        // The clamp keeps position at or below 0, so both sprites never sit below
                        // row 87.
                        if (position > 0)
                        {
                            position = 0;
                        }

                        int spread;
                        if (ArrayUtil.isTablet())
                        {
                            // A tablet spreads the two sprites 10 pixels further from the centre.
                            spread = 51 + 10;
                        }
                        else
                        {
                            spread = 51;
                        }

                        // The pair is placed about the centre, with the left one shifted 7 pixels
                        // further. For a fill width of 240 on a phone, they sit at x = 120 - 51 -
                        // 7 = 62 and x = 120 + 51 = 171.
                        AppData.drawSpriteRow(graphics, gaugeBar.getFillPercent() / 2 - spread - 7, position + 87, engine.fontNormal.sprites[53], engine.fontNormal.images[63], 1);
                        AppData.drawSpriteRow(graphics, gaugeBar.getFillPercent() / 2 + spread, position + 87, engine.fontNormal.sprites[53], engine.fontNormal.images[63], 1);
                    }
                }
                else
                {
                    final int centerX = gaugeBar.getFillPercent() / 2;
                    AppData.drawSpriteRow(graphics, centerX, 80, engine.fontNormal.sprites[53 + textType], engine.fontNormal.images[63 + textType], 0);
                }

            }

        }
        else if (phase == 8)
        {
            int kind = 0;
            int step = phaseTimer % 8;
            // Over 8 frames kind runs 0,0,1,1,2,2,3,3, and 3 is then folded to 1, giving a
            // back-and-forth loop through three frames.
            kind = step / 2;

            if (kind == 3)
            {
                kind = 1;
            }

            AppData.drawSpriteRow(graphics, gaugeBar.getFillPercent() / 2, (gaugeBar.getSecondPercent() / 2) - 40, engine.fontNormal.sprites[59], engine.fontNormal.images[69], kind);
        }
        else if (phase == 9)
        {
            // Sprite 57 is drawn for the first-half break and 58 once secondHalf is set.
            if (!secondHalf)
            {
                AppData.drawSpriteRow(graphics, gaugeBar.getFillPercent() / 2, gaugeBar.getSecondPercent() / 2, engine.fontNormal.sprites[57], engine.fontNormal.images[67], 0);
            }
            else
            {
                AppData.drawSpriteRow(graphics, gaugeBar.getFillPercent() / 2, gaugeBar.getSecondPercent() / 2, engine.fontNormal.sprites[58], engine.fontNormal.images[68], 0);
            }
        }
        else if (phase == 10)
        {
            // Phase 10 dims the play area in a fixed 240-wide layout, then draws two background
            // rows split at x 120.
            graphics.setColor(Color2.rgba(0, 0, 0, 128));
            graphics.fillRect(0.0f, SoccerForm.screenY,
                          240.0f, SoccerForm.screenHeight
                         );

            AppData.drawSpriteRow(graphics, 0, 118, engine.fontNormal.sprites[33], engine.fontNormal.images[35], 0);
            AppData.drawSpriteRow(graphics, 240 / 2, 118, engine.fontNormal.sprites[33], engine.fontNormal.images[35], 0);
            AppData.drawSpriteRow(graphics, 0, 118 - 27, engine.fontNormal.sprites[32], engine.fontNormal.images[34], 0);
            AppData.drawSpriteRow(graphics, 240 / 2, 118 - 27, engine.fontNormal.sprites[32], engine.fontNormal.images[34], 0);

            if (phaseTimer < playerInteractFrames[0])
            {
                // Slides the sprite from x 68 to 101 over the first 30 frames.
                int slideX = Geometry.interpolate(phaseTimer, 0, playerInteractFrames[0], 68, 68 + 33, true);

                // seq steps 0 to 3 every 4 frames in a 16-frame cycle, so the frames shown run 0,
                // 1, 0, 2.
                int seq = (phaseTimer % 16) / 4;
                int frame = 1;

                if (seq == 0 || seq == 2)
                {
                    frame = 0;
                }
                else if (seq == 1)
                {
                    frame = 1;
                }
                else if (seq == 3)
                {
                    frame = 2;
                }

                AppData.drawSpriteRow(graphics, slideX, 118 + 23, engine.fontNormal.sprites[34], engine.fontNormal.images[36], frame);
            }
            else if (phaseTimer < playerInteractFrames[1])
            {
                AppData.drawSpriteRow(graphics, 68 + 33, 118 + 23, engine.fontNormal.sprites[34], engine.fontNormal.images[36], 0);
            }
            else
            {
                // resultKind 0 shows frame 3, and each further kind moves one frame on.
                AppData.drawSpriteRow(graphics, 68 + 33, 118 + 23, engine.fontNormal.sprites[34], engine.fontNormal.images[36], resultKind + 3);
            }

            // Finds the focused piece, its athlete record and the team of the piece's side; the
            // side's difficulty value indexes engine.teams.
            Unit player = match.districts[focusSide].pieces[focusUnit];
            Player charInfo = engine.athletes[player.playerIndex];

            Side pieces = match.districts[player.side];
            Area mediaInfo = engine.teams[pieces.difficulty];

            // Before frame 72 the unit always uses camera preset 0. After that, reactionType
            // decides the pose, but only when resultKind is nonzero.
            if (phaseTimer < playerInteractFrames[2])
            {
                match.setCameraDefault(0, mediaInfo.height, charInfo.bonus, 0, 2);
                match.drawUnit(graphics, 120 + 17, 118 + 23);
            }
            else
            {
                int shiftX;
                if (reactionType != 0 && resultKind != 0)
                {
                    if (reactionType == 1)
                    {
                        match.setCameraDefault(11, mediaInfo.height, charInfo.bonus, 0, 2);
                        shiftX = 0;
                    }
                    else if (reactionType == 2)
                    {
                        // reactionType 2 repeats every 12 frames: 4 frames of preset 0, then 8
                        // frames of preset 4 with the fourth argument set to 1.
                        if ((phaseTimer - playerInteractFrames[2]) % 12 < 4)
                        {
                            match.setCameraDefault(0, mediaInfo.height, charInfo.bonus, 0, 2);
                            shiftX = 0;
                        }
                        else
                        {
                            match.setCameraDefault(4, mediaInfo.height, charInfo.bonus, 1, 2);
                            shiftX = 0;
                        }
                    }
                    else if (reactionType == 3)
                    {
                        // reactionType 3 swaps every 6 frames between two preset-4 variants and
                        // draws the second one 1 pixel further left.
                        if ((phaseTimer - playerInteractFrames[2]) % 12 / 6 == 0)
                        {
                            match.setCameraDefault(4, mediaInfo.height, charInfo.bonus, 0, 1);
                            shiftX = 0;
                        }
                        else
                        {
                            match.setCameraDefault(4, mediaInfo.height, charInfo.bonus, 0, 2);
                            shiftX = -1;
                        }
                    }
                    else
                    {
                        shiftX = 0;
                    }
                }
                else
                {
                    match.setCameraDefault(0, mediaInfo.height, charInfo.bonus, 0, 2);
                    shiftX = 0;
                }
                match.drawUnit(graphics, shiftX + 120 + 17, 118 + 23);

            }

            graphics.setColor(Color2.rgba(255, 255, 255, 128));
            graphics.fillRect(5.0f, 169.0f, 230.0f, 61.0f);

            // Draws three gauges 18 pixels apart from row 172, using source rows 0, 1, 0 of the
            // gauge image.
            for (int i = 0; i < 3; i++)
            {
                drawGauge(graphics, i * 18 + 172, i % 2, 240 / 2);

            }

        }
    }

    /**
     * Draws a 222-pixel gauge centred on centerX from image 37. It uses a 5-pixel left cap, a
     * 212-pixel middle from column 5 onwards and a 5-pixel right cap from column 115, and angle
     * picks the 18-pixel-tall source row. It reads the static engine, so an instance must already
     * exist.
     */
    public static void drawGauge(Color2 g, int top, int angle, int centerX)
    {
        int left = centerX - 111;

        // Gauge
        g.setBlend(1, 224, 31);

        g.drawRegion(engine.fontNormal.images[37], left, top, 0, angle * 18, 5, 18);
        g.drawRegion(engine.fontNormal.images[37], left + 222 - 5, top, 115, angle * 18, 5, 18);

        // Middle part is drawn in slices of at most 110 pixels
        int drawn = 0;
        int segment;
        // Each slice is at most 110 pixels wide, so the 212-pixel middle is drawn as 110 and then
        // 102.
        for (int remaining = 212; remaining > 0; remaining -= segment)
        {
            segment = AppData.min(remaining, 110);
            g.drawRegion(engine.fontNormal.images[37], left + 5 + drawn, top, 5, angle * 18, segment, 18);
            drawn += segment;
        }

        // Puts the blend back to its default so later drawing is unaffected.
        g.setBlend(0, 255, 0);
    }

    /**
     * Rebuilds both sides and the ball for a new match or half, then starts play through setPhase.
     */
    public final void rebuildPieces(boolean continued)
    {
        Area targets[] = new Area[2];

        // In the second half the selections swap slots. For example, selected {3, 7} gives targets
        // {3, 7} in the first half and {7, 3} in the second.
        if (!secondHalf)
        {
            targets[0] = engine.teams[selected[0]];
            targets[1] = engine.teams[selected[1]];
        }
        else
        {
            targets[0] = engine.teams[selected[1]];
            targets[1] = engine.teams[selected[0]];
        }

        // When continuing, every pooled player first reapplies its saved fatigueLevels. Then only
        // the party in the slot that now holds selected[1] gets that team's shares and per-index
        // bonuses again.
        if (continued)
        {
            for (int i = 0; i < match.roster.size(); i++)
            {
                Player chara = (Player)match.roster.elementAt(i);
                chara.applyRatings(chara.fatigueLevels);
            }

            if (!secondHalf)
            {
                for (int i = 0; i < match.partyLists[1].length; i++)
                {
                    Player chara = match.partyLists[1][i];
                    chara.applyRatings(targets[1].shares);
                    chara.bonus = targets[1].bonuses[i];
                }
            }
            else
            {
                for (int i = 0; i < match.partyLists[0].length; i++)
                {
                    Player chara = match.partyLists[0][i];
                    chara.applyRatings(targets[0].shares);
                    chara.bonus = targets[0].bonuses[i];
                }
            }
        }
        else
        {
            // On a fresh start both parties take their slot team's shares and bonuses; each
            // bonuses array needs at least as many entries as its party.
            for (int i = 0; i < match.partyLists[0].length; i++)
            {
                Player chara = match.partyLists[0][i];
                chara.applyRatings(targets[0].shares);
                chara.bonus = targets[0].bonuses[i];
            }

            for (int i = 0; i < match.partyLists[1].length; i++)
            {
                Player chara = match.partyLists[1][i];
                chara.applyRatings(targets[1].shares);
                chara.bonus = targets[1].bonuses[i];
            }
        }

        // Create each team play pieces
        match.districts = new Side[2];
        for (int i = 0; i < match.districts.length; i++)
        {
            match.districts[i] = new Side();
            // When continuing, the slot holding selected[0] is reset with true, and every other
            // case passes false.
            if (continued &&
                (
                    (!secondHalf && i == 0) ||
                    (secondHalf && i == 1)
                ))
            {
                match.districts[i].reset(true, i, targets[i].id);
            }
            else
            {
                match.districts[i].reset(false, i, targets[i].id);
            }
        }

        // Apply player data to every piece
        for (int i = 0; i < match.districts.length; i++)
        {
            for (int cnt = 0; cnt < match.districts[i].pieces.length; cnt++)
            {
                Unit player = match.districts[i].pieces[cnt];
                // Copies each athlete's data onto its piece by playerIndex; this needs Side.reset
                // to have filled the pieces first.
                engine.athletes[player.playerIndex].applyTo(player);
            }
        }

        // The slots and the ball must exist before setPhase, which calls into teamSlots through
        // assignTeamCodes or resetPhase.
        match.scene = new BallController();
        match.scene.reset();

        // If SoccerForm.team or opponent is 1, play starts straight in phase 0 with turnState 2.
        // Otherwise kickoff phase 1 runs, which already sets turnState 0.
        if (SoccerForm.team == 1 || SoccerForm.opponent == 1)
        {
            setPhase(0);
            this.setTurnState(2);
        }
        else
        {
            setPhase(1);
            this.setTurnState(0);
        }

        engine.playSound(12);
    }

    public final void reset()
    {
        // Clears the score in battleState, while the clock and half flag cleared are this
        // instance's own. Then every athlete's history, match count and penalties are wiped.
        match.battleState.score[0] = 0;
        match.battleState.score[1] = 0;
        clock = 0.0f;
        secondHalf = false;

        for (int i = 0; i < engine.athletes.length; i++)
        {
            for (int cnt = 0; cnt < engine.athletes[i].matchHistory.length; cnt++)
            {
                engine.athletes[i].matchHistory[cnt] = 0;
            }
            engine.athletes[i].matchCount = 0;
            engine.athletes[i].penalties = 0;

        }

        Player chara;

        for (int cnt = 0; cnt < match.roster.size(); cnt++)
        {
            chara = (Player)match.roster.elementAt(cnt);
            // Each pooled player's goal total at kickoff, against which Skill finds milestones.
            chara.morale = chara.yellowCards;
        }

        // Gives the opening turn to side 0 and restarts both turn counters.
        applyTurnResult(0);
    }

    /**
     * Maps a side index to a turn state: -1 gives 2, 0 gives 0, and any other value gives 1, so
     * hitSide 1 and hitSide 5 both give 1.
     */
    public final void applyTurnResult(int team)
    {
        if (team == -1)
        {
            setTurnState(2);
        }
        else if (team == 0)
        {
            setTurnState(0);
        }
        else
        {
            setTurnState(1);
        }
    }

    /**
     * Turn changes restart turnTimer and subTimer but not phaseTimer.
     */
    private void setTurnState(int turnState)
    {
        this.turnState = turnState;
        turnTimer = 0;
        subTimer = 0;
    }

    public final void update()
    {
        // The modulo sends a counter back to 0 when it would reach Integer.MAX_VALUE, so it never
        // overflows into a negative value.
        phaseTimer = (phaseTimer + 1) % Integer.MAX_VALUE;
        turnTimer = (turnTimer + 1) % Integer.MAX_VALUE;
        subTimer = (subTimer + 1) % Integer.MAX_VALUE;
        // Tackles, push-outs and taking a loose ball, after the sides have moved
        planMoves();

        // Phase 3 acts once, on exactly frame 30, and hands the turn to the side opposite the last
        // toucher.
        if (phase == 3)
        {
            if (phaseTimer == introFrames[0])
            {
                // The turn goes to the side not owning the ball: owner side 0 gives
                // applyTurnResult(1), side 1 gives 0. A loose ball is owned by its last toucher.
                applyTurnResult(1 - lastToucher().side);
                match.districts[0].launchFromEdge();
                match.districts[1].launchFromEdge();
            }
        }
        else if (phase == 4)
        {
            if (phaseTimer == resultFrames[0])
            {
                // If a player had just released the ball, that release is ended and the turn
                // follows the sign of the out position's z: positive gives turnState 1, otherwise
                // 0. If not, the holder's opposite side gets the turn.
                if (match.scene.previousPlayer != null)
                {
                    match.scene.endTurn(match.scene.previousPlayer);

                    if (match.scene.outPos.z > 0.0f)
                    {
                        applyTurnResult(1);
                    }
                    else
                    {
                        applyTurnResult(0);
                    }
                }
                else
                {
                    applyTurnResult(1 - match.scene.activePlayer.side);
                }
                match.districts[0].placeDefault();
                match.districts[1].placeDefault();
            }

        }
        else if (phase == 5)
        {
            if (phaseTimer == outroFrames[0])
            {
                applyTurnResult(1 - lastToucher().side);
                match.districts[0].dropFromTop();
                match.districts[1].dropFromTop();
            }
        }
        else if (phase == 8)
        {
            // A tap skips ahead to the end of the result display
            if (Canvas2.getInstance().isPressed(1048576) && phaseTimer > ruleFrames[1])
            {
                // Jumps to 175 so the screen-138 check below runs on this same frame; the phase
                // then ends five frames later, at 180.
                phaseTimer = ruleFrames[2] - 5;
            }

            // Screen 138 opens only on frame 175, only for the same half and turn pair as
            // setPhase's sound 18, and only while flag 138 is unset.
            if (phaseTimer == ruleFrames[2] - 5 &&
                (
                    (!match.battleState.secondHalf && match.battleState.turnState == 1) ||
                    (match.battleState.secondHalf && match.battleState.turnState == 0)
                )
                && !engine.hasFlag(138))
            {
                engine.openScreen(138, null, null);
            }
            if (phaseTimer >= ruleFrames[2])
            {
                setPhase(2);
            }
        }
        else if (phase == 1)
        {
            // In phases 1 and 2 the scene is marked dirty on the first two frames.
            if (phaseTimer == 1 || phaseTimer == 2)
            {
                engine.matchScene.markDirty();
            }
            // Tested every frame from 40 on, so openScreen(153) is called again each frame until
            // hasFlag(153) returns true.
            if (phaseTimer >= 40 && match.battleState.secondHalf && !engine.hasFlag(153))
            {
                engine.openScreen(153, null, null);
            }
        }
        else if (phase == 9 && phaseTimer >= 30)
        {
            // Runs on every frame once phaseTimer reaches 30. After the first half, the
            // setPhase(1) at the end restarts phaseTimer, so that break is handled on a single
            // frame.
            boolean wasSecondHalf = secondHalf;
            if (!secondHalf)
            {
                // secondHalf is set before the setPhase(1) call below.
                secondHalf = true;
                engine.matchScene.setPage(6);

                // Projects a newly built Vector3 to screen coordinates and moves the camera target
                // there.
                Vector3 pos = new Vector3();
                int screenPos[] = new int[2];
                CameraController.worldToScreen(pos, screenPos);
                CameraController.target.x = screenPos[0];
                CameraController.target.y = screenPos[1];
            }
            else
            {
                engine.matchScene.setPage(2);
            }

            // wasSecondHalf keeps the half that just ended, so the first-half break tests
            // score[1] and uses teamSlots[0].pieces[0].
            if ((!wasSecondHalf && score[1] == 0) ||
                (wasSecondHalf && score[0] == 0)
               )
            {
                // After the second half the award instead goes to piece 1 of slot 1, if score[0]
                // is 0.
                Unit player = !wasSecondHalf ? match.districts[0].pieces[0] : match.districts[1].pieces[1];

                engine.athletes[player.playerIndex].addMatchResult(16);
            }

            if (!wasSecondHalf)
            {
                setPhase(1);
            }
        }

        // A restart returns to open play once its banner has shown and the set piece is placed:
        // throw-in, goal kick and corner at frame 90, kickoff and the restart after a goal (no
        // 30-frame lead-in) at frame 60.
        if ((phase == 3 && phaseTimer >= introFrames[1]) || (phase == 4 && phaseTimer >= resultFrames[1])
            || (phase == 5 && phaseTimer >= outroFrames[1])
            || ((phase == 1 || phase == 2) && phaseTimer >= introFrames[1] - introFrames[0]))
        {
            setPhase(0);
        }
    }

    // The holder of the ball, or the piece that last let it go
    private Unit lastToucher()
    {
        return match.scene.activePlayer != null ? match.scene.activePlayer : match.scene.previousPlayer;
    }

    /**
     * Advances the match clock; SoccerForm calls it after update on every play step.
     */
    public final void updateClock()
    {
        // The clock stands still while SoccerForm.team is 1. It only advances in phase 0 with
        // autoAdvance at 0, though the end-of-half test still runs when autoAdvance is nonzero.
        boolean clockRunning = SoccerForm.team == 1 ? false : true;

        if (phase == 0 && clockRunning)
        {
            if (SoccerForm.autoAdvance == 0)
            {
                float previous = clock;
                clock += timeStep;

                // Collect garbage once when the clock passes the middle of the period
                if (previous < periodLength / 2 &&
                    clock >= periodLength / 2)
                {
                    System.gc();
                }
            }

            // Clamps the clock to exactly 2700 and enters phase 9. Because phase 9 is not 0, this
            // fires once per half.
            if (clock >= periodLength)
            {
                clock = periodLength;
                setPhase(9);
            }
        }
    }

    // ── Game logic ─────────────────────────────────

    public final void planMoves()
    {
        // Every piece is classified before any pair is resolved, so the table lookups all see this
        // frame's states.
        for (int i = 0; i < 2; i++)
        {
            for (int cnt = 0; cnt < match.districts[i].pieces.length; cnt++)
            {
                classify(match.districts[i].pieces[cnt]);
            }
        }

        // The side whose pieces are resolved first is chosen at random
        int firstSide = Geometry.randomIndex(2);

        // Each piece is tested against every other piece on both sides, so each pair is resolved
        // twice, once from each end. The order matters because a push moves only the first
        // argument.
        for (int i = 0; i < 2; i++)
        {
            int sideNo;
            if (i == 0)
            {
                sideNo = firstSide;
            }
            else
            {
                sideNo = 1 - firstSide;
            }

            for (int cnt = 0; cnt < match.districts[sideNo].pieces.length; cnt++)
            {
                Unit mover = match.districts[sideNo].pieces[cnt];

                for (int cnt2 = 0; cnt2 < match.districts[0].pieces.length; cnt2++)
                {
                    // Skips only the mover itself, where both the side and the piece index match.
                    if (sideNo != 0 || cnt != cnt2)
                    {
                        this.resolveCollision(mover, match.districts[0].pieces[cnt2]);
                    }
                }

                for (int cnt2 = 0; cnt2 < match.districts[1].pieces.length; cnt2++)
                {
                    if (sideNo != 1 || cnt != cnt2)
                    {
                        this.resolveCollision(mover, match.districts[1].pieces[cnt2]);
                    }
                }
            }
        }

        // The ball-contact pass runs only in phase 0, with turnState 2 and ball flag 8 set;
        // otherwise planMoves ends after the pair pass.
        if (phase == 0 && turnState == 2 && BitFlags.has(match.scene.flags, 8))
        {
            for (int i = 0; i < 2; i++)
            {
                for (int cnt = 0; cnt < match.districts[i].pieces.length; cnt++)
                {
                    Unit piece = match.districts[i].pieces[cnt];
                    // Contact types: 0 goes to computeTier, 1 takes hold of the ball, 3 is the
                    // default and may intercept, and 4 is never a candidate. The ball's current
                    // owner is set to 4, so it cannot collide with its own ball.
                    piece.contactType = 3;
                    // The tests run in a fixed order: flag 8 beats 16384, 16384 beats 64, and the
                    // owner test comes last.
                    if (BitFlags.has(piece.stateFlags, 8))
                    {
                        piece.contactType = 0;
                    }
                    else if (BitFlags.has(piece.stateFlags, 16384))
                    {
                        piece.contactType = 4;
                    }
                    else if (BitFlags.has(piece.stateFlags, 64))
                    {
                        if (BitFlags.has(piece.stateFlags, 128))
                        {
                            piece.contactType = 1;
                        }
                        else
                        {
                            piece.contactType = 4;
                        }
                    }
                    else if (match.scene.activePlayer != null && match.scene.activePlayer.slot == piece.slot && match.scene.activePlayer.side == piece.side)
                    {
                        piece.contactType = 4;
                    }
                }
            }

            BallController ball = match.scene;
            // The static buffer keeps its elements between frames, so it is emptied before it is
            // reused.
            if (candidates.size() > 0)
            {
                candidates.removeAllElements();
            }

            for (int i = 0; i < 2; i++)
            {
                for (int cnt = 0; cnt < match.districts[i].pieces.length; cnt++)
                {
                    Unit piece = match.districts[i].pieces[cnt];
                    // Only pieces within one grid cell of the ball on both axes go on to the box
                    // test.
                    if (piece.contactType != 4 && piece.cell[0] - ball.cellIndex[0] >= -1 && piece.cell[0] - ball.cellIndex[0] <= 1
                        && piece.cell[1] - ball.cellIndex[1] >= -1 && piece.cell[1] - ball.cellIndex[1] <= 1)
                    {
                        int ballBox[] = match.fillFrame(0, 1);
                        int pieceBox[];
                        float reach;
                        // Types 0 and 1 reach up to Player.getRangeI of the piece, and type 3
                        // reaches 20. A ball at or above that height is out of reach.
                        if (piece.contactType == 0)
                        {
                            pieceBox = match.fillFrame(0, 0);
                            reach = Player.getRangeI(piece);
                        }
                        else if (piece.contactType != 3 && piece.contactType == 1)
                        {
                            pieceBox = match.fillFrame(0, 0);
                            reach = Player.getRangeI(piece);
                        }
                        else
                        {
                            pieceBox = match.fillFrame(0, 0);
                            reach = 20.0f;
                        }

                        if (!(ball.ballPos.y >= reach) && Geometry.rectsOverlap(ball.ballPos.x + ballBox[0], ball.ballPos.z + ballBox[1], ballBox[2], ballBox[3],
                                piece.position.x + pieceBox[0], piece.position.z + pieceBox[1], pieceBox[2], pieceBox[3]))
                        {
                            candidates.addElement(piece);
                        }
                    }
                }
            }

            if (candidates.size() != 0)
            {
                // Nearest candidate wins, lower contact types take precedence
                float nearest = 2.1474836E09f;
                int nearestIndex = 0;
                for (int i = 0; i < candidates.size(); i++)
                {
                    Unit piece = (Unit)candidates.elementAt(i);
                    // Adds 10000 per contact type to the flat distance. For example, a type-3
                    // piece 5 away scores 30005 and a type-0 piece 40 away scores 40, so the
                    // type-0 piece wins.
                    piece.contactDistance = (float)Math.sqrt((ball.ballPos.x - piece.position.x) * (ball.ballPos.x - piece.position.x)
                            + (ball.ballPos.z - piece.position.z) * (ball.ballPos.z - piece.position.z)) + piece.contactType * 10000;
                    // The strict comparison keeps the earlier candidate when two scores tie.
                    if (piece.contactDistance < nearest)
                    {
                        nearest = piece.contactDistance;
                        nearestIndex = i;
                    }
                }

                Unit piece = (Unit)candidates.elementAt(nearestIndex);
                int strongShot = 0;
                if (BitFlags.has(ball.flags, 32))
                {
                    strongShot = 1;
                }

                if (piece.contactType == 0)
                {
                    boolean facing = false;
                    // facing is true for a side-0 piece whose z is below the ball's, and for a
                    // side-1 piece whose z is above it.
                    if (piece.side == 0)
                    {
                        if (piece.position.z < match.scene.ballPos.z)
                        {
                            facing = true;
                        }
                    }
                    else if (piece.position.z > match.scene.ballPos.z)
                    {
                        facing = true;
                    }

                    int result = Player.computeTier(piece, match.scene.speed, facing);
                    engine.athletes[piece.playerIndex].addMatchResult(15);
                    engine.spawnEffect(piece.screenPos[0] + Unit.kickOffsets[piece.side][piece.lane][0],
                                       piece.screenPos[1] + Unit.kickOffsets[piece.side][piece.lane][1]);
                    // Without the strong-shot bit, the save result is forced to 2 whatever
                    // computeTier returned.
                    if (strongShot == 0)
                    {
                        result = 2;
                    }

                    // Clears ball flags 32 and 64 (mask 96) and flag 8 and sets a cooldown of
                    // three DEFAULT_REST_TIME. With flag 8 cleared, this contact pass stops on
                    // later frames until the flag is set again.
                    ball.flags = BitFlags.clear(ball.flags, 96);
                    ball.cooldownFrames = BallController.DEFAULT_REST_TIME * 3;
                    ball.flags = BitFlags.clear(ball.flags, 8);

                    // Result 2 leaves the ball with the piece. Results 1 and 0 start and at once
                    // end the piece's turn, then send the ball off at an angle.
                    if (result == 2)
                    {
                        match.scene.startTurn(piece);
                    }
                    else if (result == 1 || result == 0)
                    {
                        match.scene.startTurn(piece);
                        match.scene.endTurn(piece);

                        float speed = (float)Math.sqrt(match.scene.ballVel.x * match.scene.ballVel.x + match.scene.ballVel.z * match.scene.ballVel.z);
                        float ratio = 0.0f;
                        if (result == 1)
                        {
                            // ratio moves from 0.5 down to 0.35 as the 100-value roll rises, so
                            // the rebound keeps 35 to 50 percent of the flat speed.
                            ratio = Geometry.interpolate(Geometry.randomIndex(100), 0.0f, 99.0f, 0.5f, 0.35f, true);
                        }
                        else if (result == 0)
                        {
                            ratio = Geometry.interpolate(Geometry.randomIndex(100), 0.0f, 99.0f, 0.5f, 0.35f, true);
                        }
                        float bounce = ratio * speed;

                        // Rebound direction in degrees
                        int angle = 0;
                        // Each case picks a random angle range. Side 0 with result 1 spans 120
                        // degrees from 30, and result 0 spans 160 from 190 in lane 0, 70 from 280
                        // in lane 1, and 70 from 190 otherwise. Side 1 mirrors this from 210 and
                        // 10 in lanes 2 and 1, and from 100 otherwise.
                        if (piece.side == 0)
                        {
                            if (result == 1)
                            {
                                angle = Geometry.randomIndex(120) + 30;
                            }
                            else if (result == 0)
                            {
                                if (piece.lane == 0)
                                {
                                    angle = Geometry.randomIndex(160) + 190;
                                }
                                else if (piece.lane == 1)
                                {
                                    angle = Geometry.randomIndex(70) + 280;
                                }
                                else
                                {
                                    angle = Geometry.randomIndex(70) + 190;
                                }
                            }
                        }
                        else if (result == 1)
                        {
                            angle = Geometry.randomIndex(120) + 210;
                        }
                        else if (result == 0)
                        {
                            if (piece.lane == 2)
                            {
                                angle = Geometry.randomIndex(160) + 10;
                            }
                            else if (piece.lane == 1)
                            {
                                angle = Geometry.randomIndex(70) + 10;
                            }
                            else
                            {
                                angle = Geometry.randomIndex(70) + 100;
                            }
                        }

                        // The new flat velocity is bounce along the angle, using cos for x and sin
                        // for z. Vertical speed is halved and the ball's y spin is set to -0.6.
                        match.scene.ballVel.set(Geometry.cosDeg(angle) * bounce, match.scene.ballVel.y * 0.5f, bounce * Geometry.sinDeg(angle));
                        match.scene.ballSpin.y = -0.6f;
                    }
                    engine.playSound(BallController.SOUND_DEFAULT);
                    return;
                }

                if (piece.contactType == 3)
                {
                    // Only a strong shot owned by the other side is contested. Otherwise the piece
                    // goes straight to startTurn.
                    if (strongShot != 0 && ball.activePlayer != null && ball.activePlayer.side != piece.side)
                    {
                        // threshold maps ball speed across 80 percent of rangeGMin to rangeGMax
                        // onto 0..1000, and roll adds a random offset around zero to the piece's
                        // skill.
                        int threshold = (int)Geometry.interpolate(ball.speed, Player.rangeGMin * 80.0f / 100.0f, Player.rangeGMax * 80.0f / 100.0f, 0.0f, 1000.0f,
                                true);
                        int roll = piece.skill + Geometry.randomIndex(100) - 50;
                        // A roll at or above threshold takes the ball, at or above half of it
                        // turns the ball back, and below that only grazes it. With threshold 600,
                        // a roll of 650 intercepts, 400 deflects and 250 grazes.
                        if (roll >= threshold)
                        {
                            ball.startTurn(piece);
                            return;
                        }

                        if (roll >= threshold / 2)
                        {
                            // Deflected back towards the shooter
                            match.scene.startTurn(piece);
                            match.scene.endTurn(piece);
                            int lift = Geometry.randomIndex(200) - 100;
                            int turn = Geometry.randomIndex(180) - 90;
                            int keep = Geometry.randomIndex(40) + 10;
                            ball.ballVel.y = lift * ball.ballVel.y / 100.0f;
                            // Negates the flat velocity before rotating it by turn degrees, then
                            // keeps keep percent of it, between 10 and 49 percent.
                            float vx = -ball.ballVel.x;
                            float vz = -ball.ballVel.z;
                            // A standard 2D rotation of (vx, vz) by turn degrees.
                            ball.ballVel.x = Geometry.cosDeg(turn) * vx - Geometry.sinDeg(turn) * vz;
                            ball.ballVel.z = vx * Geometry.sinDeg(turn) + Geometry.cosDeg(turn) * vz;
                            ball.ballVel.x = ball.ballVel.x * keep / 100.0f;
                            ball.ballVel.z = ball.ballVel.z * keep / 100.0f;
                            return;
                        }

                        // Grazed, the ball keeps roughly its direction
                        match.scene.startTurn(piece);
                        match.scene.endTurn(piece);
                        int lift = Geometry.randomIndex(100) - 50;
                        int turn = Geometry.randomIndex(60) - 30;
                        int keep = Geometry.randomIndex(30) + 60;
                        // Scales the vertical speed by lift percent, which reverses it when lift
                        // is negative; the flat part keeps 60 to 89 percent.
                        ball.ballVel.y = lift * ball.ballVel.y / 100.0f;
                        float vx = ball.ballVel.x;
                        float vz = ball.ballVel.z;
                        ball.ballVel.x = Geometry.cosDeg(turn) * vx - Geometry.sinDeg(turn) * vz;
                        ball.ballVel.z = vx * Geometry.sinDeg(turn) + Geometry.cosDeg(turn) * vz;
                        ball.ballVel.x = ball.ballVel.x * keep / 100.0f;
                        ball.ballVel.z = ball.ballVel.z * keep / 100.0f;
                        return;
                    }
                    match.scene.startTurn(piece);
                    return;
                }

                if (piece.contactType == 1)
                {
                    // Passes the ball through a started and ended turn, then holdBy. Clearing
                    // state flag 128 means the next pass rates the piece type 4 while flag 64
                    // stays set.
                    match.scene.startTurn(piece);
                    match.scene.endTurn(piece);
                    match.scene.holdBy(piece);
                    piece.stateFlags = BitFlags.clear(piece.stateFlags, 128);
                    engine.athletes[piece.playerIndex].addMatchResult(14);
                    return;
                }

                match.scene.startTurn(piece);
                return;
            }
            return;
        }
    }

    // Sorts a piece into its row/column of collisionTable
    private static void classify(Unit piece_l)
    {
        // Picks the piece's collisionTable row. Row 0 takes no part, rows 1 and 2 are plain pieces
        // of side 0 and 1, rows 3 and 4 carry flag 4, rows 5 and 6 carry flags 16 and 32, and rows
        // 7 and 8 are in mode 1. The earliest matching test wins.
        piece_l.listIndex = piece_l.side + 1;

        if (BitFlags.has(piece_l.stateFlags, 16384))
        {
            piece_l.listIndex = 0;
        }
        else if (BitFlags.has(piece_l.stateFlags, 4))
        {
            piece_l.listIndex = 3 + piece_l.side;
        }
        else if (BitFlags.has(piece_l.stateFlags, 16))
        {
            if (BitFlags.has(piece_l.stateFlags, 32))
            {
                piece_l.listIndex = 5 + piece_l.side;
            }
            else
            {
                piece_l.listIndex = 0;
            }
        }
        else if (piece_l.mode == 1)
        {
            piece_l.listIndex = 7 + piece_l.side;
        }
        else if (piece_l.slot == 0)
        {
            piece_l.listIndex = 0;
        }
        else if (BitFlags.has(piece_l.stateFlags, 14400))
        {
            piece_l.listIndex = 0;
        }
    }

    /**
     * Looks up the two pieces' rows in collisionTable. Code 0 means nothing happens, 1 is a push
     * only, 2 a push plus a one-way tackle, 3 a push plus tackles both ways, and 4 a tackle
     * without a push. For example, row 1 against row 4 gives 2, and row 7 against row 8 gives 3.
     */
    private void resolveCollision(Unit piece_l1, Unit piece_l2)
    {
        int code = collisionTable[piece_l1.listIndex][piece_l2.listIndex];

        if (code == 0)
        {
            return;
        }

        // Pieces more than one grid cell apart on either axis are skipped before the box test.
        if (!(piece_l1.cell[0] - piece_l2.cell[0] >= -1 && piece_l1.cell[0] - piece_l2.cell[0] <= 1))
        {
            return;
        }

        if (!(piece_l1.cell[1] - piece_l2.cell[1] >= -1 && piece_l1.cell[1] - piece_l2.cell[1] <= 1))
        {
            return;
        }

        // The first piece is tested with box frame 0 and the second with box frame 1.
        int p1HitRange[] = match.fillFrame(0, 0);
        int p2HitRange[] = match.fillFrame(1, 0);

        float p1HitLeft = piece_l1.position.x + p1HitRange[0];
        float p1HitTop = piece_l1.position.z + p1HitRange[1];
        int p1HitW = p1HitRange[2];
        int p1HitH = p1HitRange[3];

        float p2HitLeft = piece_l2.position.x + p2HitRange[0];
        float p2HitTop = piece_l2.position.z + p2HitRange[1];
        int p2HitW = p2HitRange[2];
        int p2HitH = p2HitRange[3];

        if (Geometry.rectsOverlap(p1HitLeft, p1HitTop, p1HitW, p1HitH,
                             p2HitLeft, p2HitTop, p2HitW, p2HitH
                            ))
        {}
        else
        {
            return;
        }

        // ぶつかってた時の処理
        if (code != 4)
        {
            // Every code except 4 pushes piece_l1 clear, using the size of piece_l2's box. The
            // halves use integer division before becoming floats, so a width of 13 gives 6.
            float halfW = p2HitRange[2] / 2;
            float halfH = p2HitRange[3] / 2;
            float pw = Math.abs(piece_l2.position.x - piece_l1.position.x);
            float ph = Math.abs(piece_l2.position.z - piece_l1.position.z);

            // The axis ratios below divide by pw or ph, so when the centres line up within 0.001
            // the piece returns to its touchPoint instead.
            if (pw < 0.001f || ph < 0.001f)
            {
                piece_l1.position.copyFrom(piece_l1.touchPoint);
            }
            else
            {
                // Push out along the axis with the larger overlap distance
                boolean vertical = ph > pw;

                // Unit.savedPosition is static scratch space that holds piece_l1's position from
                // before the push.
                Unit.savedPosition.copyFrom(piece_l1.position);

                if (vertical)
                {
                    // left
                    if (piece_l1.position.x < piece_l2.position.x)
                    {
                        // z is placed a full box height from piece_l2, and x moves along the same
                        // line through both centres, scaled by pw/ph. With pw 3, ph 6 and halfH 5,
                        // x ends 5 away and z 10 away.
                        piece_l1.position.x = piece_l2.position.x - pw * (2.0f * halfH) / ph;
                    }
                    else
                    {
                        piece_l1.position.x = pw * (2.0f * halfH) / ph + piece_l2.position.x;
                    }

                    // top
                    if (piece_l1.position.z < piece_l2.position.z)
                    {
                        piece_l1.position.z = piece_l2.position.z - halfH * 2.0f;
                    }
                    else
                    {
                        piece_l1.position.z = halfH * 2.0f + piece_l2.position.z;
                    }

                }
                else
                {
                    // top
                    if (piece_l1.position.z < piece_l2.position.z)
                    {
                        // Mirrors the vertical case: x is placed a full box width away, and z
                        // moves along the line through both centres, scaled by ph/pw.
                        piece_l1.position.z = piece_l2.position.z - ph * (2.0f * halfW) / pw;
                    }
                    else
                    {
                        piece_l1.position.z = ph * (2.0f * halfW) / pw + piece_l2.position.z;
                    }

                    // left
                    if (piece_l1.position.x < piece_l2.position.x)
                    {
                        piece_l1.position.x = piece_l2.position.x - halfW * 2.0f;
                    }
                    else
                    {
                        piece_l1.position.x = halfW * 2.0f + piece_l2.position.x;
                    }

                }
            }

        }

        // Tackles are only handled in phase 0, and only for codes 2, 3 and 4.
        if (phase == 0)
        {
            if (code == 2 ||
                code == 3 ||
                code == 4
               )
            {
                // A tackle by piece_l1 records results 12 and 9 for code 4, and 11 and 8
                // otherwise, for the tackler and the tackled piece.
                if (Unit.canTackle(piece_l1, piece_l2))
                {
                    if (code == 4)
                    {
                        engine.athletes[piece_l1.playerIndex].addMatchResult(12);
                        engine.athletes[piece_l2.playerIndex].addMatchResult(9);
                    }
                    else
                    {
                        engine.athletes[piece_l1.playerIndex].addMatchResult(11);
                        engine.athletes[piece_l2.playerIndex].addMatchResult(8);
                    }

                    // A piece that is already stunned keeps its timer and any ball. Otherwise a
                    // piece with flag 4 loses the ball to the tackler, and any piece is stopped,
                    // stunned for its stunDuration and reclassified so later pairs this frame use
                    // its new row.
                    if (piece_l2.stunTimer <= 0)
                    {
                        if (BitFlags.has(piece_l2.stateFlags, 4))
                        {
                            // ボール離す
                            match.scene.endTurn(piece_l2);

                            match.scene.startTurn(piece_l1);
                            engine.athletes[piece_l1.playerIndex].addMatchResult(13);
                            engine.athletes[piece_l2.playerIndex].addMatchResult(10);
                        }
                        piece_l2.cancelPerformAction();

                        piece_l2.stunTimer = Player.stunDuration(piece_l2);
                        engine.athletes[piece_l2.playerIndex].setDown(true);

                        classify(piece_l2);
                    }

                    // applyTackle runs even if piece_l2 was already stunned, and code 4 passes
                    // true.
                    if (code == 4)
                    {
                        Unit.applyTackle(piece_l1, piece_l2, true);
                    }
                    else
                    {
                        Unit.applyTackle(piece_l1, piece_l2, false);
                    }

                }

                // Code 3 also lets piece_l2 tackle piece_l1 back, unless piece_l2 has flag 16384.
                // code is 3 inside this branch, so results 11 and 8 are recorded and applyTackle
                // gets false; this counter-tackle neither takes the ball nor reclassifies
                // piece_l1.
                if (code == 3 && !BitFlags.has(piece_l2.stateFlags, 16384) && Unit.canTackle(piece_l2, piece_l1))
                {
                    if (code == 4)
                    {
                        engine.athletes[piece_l2.playerIndex].addMatchResult(12);
                        engine.athletes[piece_l1.playerIndex].addMatchResult(9);
                    }
                    else
                    {
                        engine.athletes[piece_l2.playerIndex].addMatchResult(11);
                        engine.athletes[piece_l1.playerIndex].addMatchResult(8);
                    }

                    if (piece_l1.stunTimer <= 0)
                    {
                        piece_l1.cancelPerformAction();

                        piece_l1.stunTimer = Player.stunDuration(piece_l1);
                        engine.athletes[piece_l1.playerIndex].setDown(true);
                    }

                    if (code == 4)
                    {
                        Unit.applyTackle(piece_l2, piece_l1, true);
                    }
                    else
                    {
                        Unit.applyTackle(piece_l2, piece_l1, false);
                    }
                }
            }
        }
    }

}
