package app.form;

import app.data.AppData;
import app.effects.GaugeBar;
import app.game.BattleBoard;
import ralrarex.android.pageflip.SpriteSource;
import app.form.Graphics;
import ralrarex.android.ui.TextMetrics;
import ralrarex.android.util.ArrayUtil;

/**
 * Draws the clear-point tally sequence and two settings panels. The menu arrays are indexed by
 * row, so each must hold at least as many entries as the loops that read it.
 */
public final class ClubScreen extends BaseForm
{
    public static final int textColor;
    public static final int COLOR_HIGHLIGHT;

    private static String[] menuLabels;
    private static String[][] menuChoices;
    private static int[] menuValues;
    private static boolean[] menuWrapFlags;
    private static String[] optionIdsB;
    private static String[][] optionChoices;
    private static int[] optionCodesB;
    private static boolean[] optionToggleB;
    private static int[] clearPointDurations;

    private BattleBoard board;
    private int frameTick;
    private int clearPointTick;
    private int clearPointIndex;
    private long accumulatedScore;
    private long bonusPoints;
    private int clearPointStage;
    private int cursorIndex;

    /**
     * Draws one frame of the tally. clearPointStage picks the message and clearPointTick counts
     * frames within that stage. Stages 0, 1, 2, 3, 5 and 6 show nothing until tick 15.
     */
    private void drawResult(Graphics graphics)
    {
        TextMetrics metrics = graphics.getTextMetrics();
        Assets.drawTitle(graphics, 222, 155, "ｸﾘｱﾎﾟｲﾝﾄ発表");
        Assets.drawFrame(graphics, 17, 81, 224, 177);
        graphics.drawImage(Assets.panelImages.images[11], 30.0F, 105.0F);
        Assets.drawFrame(graphics, 21, 85, 218, 137);

        // Stage 4 swaps both icons to variant 2; every other stage uses variant 0.
        if (clearPointStage == 4)
        {
            drawIcon(graphics, 171, 2, 1, frameTick, 190, 181);
            drawIcon(graphics, 172, 2, 0, frameTick, 51, 181);
        }
        else
        {
            drawIcon(graphics, 171, 0, 1, frameTick, 190, 181);
            drawIcon(graphics, 172, 0, 0, frameTick, 51, 181);
        }

        if (clearPointStage == 0)
        {
            if (clearPointTick >= 15)
            {
                graphics.setColor(textColor);
                graphics.drawString("それではさっそく", 120.0F, 105.0F, 2);

                // The second line appears halfway between tick 15 and the stage duration. For
                // example, a duration of 45 gives (45+15)/2 = 30.
                if (clearPointTick >= (clearPointDurations[clearPointStage] + 15) / 2)
                {
                    graphics.drawString("ｸﾘｱﾎﾟｲﾝﾄの計算に入ります。", 120.0F, 127.0F, 2);
                }
            }

            // The prompt sprite appears only once the tick has reached the duration exactly. It is
            // visible on frames 21 to 39 of each 40-frame cycle, so it blinks.
            if (clearPointTick == clearPointDurations[clearPointStage] && frameTick % 40 > 20)
            {
                AppData.drawSpriteRow(graphics, 213, 179, Assets.hudImages.sprites[63], Assets.hudImages.images[72], 0);
            }
        }
        else if (clearPointStage == 1)
        {
            if (clearPointTick >= 15)
            {
                graphics.setColor(textColor);
                graphics.drawString(BattleBoard.statLabels[clearPointIndex][0], 120.0F, 105.0F, 2);

                // The number and its suffix from statLabels are joined with a tab and passed as a
                // single argument to localizeArgs.
                if (clearPointTick >= (clearPointDurations[clearPointStage] + 15) / 2)
                {
                    graphics.drawString(localizeArgs("<0><1>",
                                                     new StringBuilder(String.valueOf(AppData.formatNumber(board.scoreTable[clearPointIndex][0]))).append("\t").append(ArrayUtil.translate(BattleBoard.statLabels[clearPointIndex][1])).toString()),
                                        120.0F, 127.0F, 2);
                }
            }
        }
        else if (clearPointStage == 2)
        {
            if (clearPointTick >= 15)
            {
                graphics.setColor(textColor);
                graphics.drawString("ｸﾘｱﾎﾟｲﾝﾄに…", 120.0F, 117.0F, 2);
            }
        }
        else if (clearPointStage == 3)
        {
            if (clearPointTick >= 15)
            {
                String s = AppData.formatNumber(board.scoreTable[clearPointIndex][1]);
                // Centre the number and its suffix together as one line
                int startX = 120 - (metrics.stringWidth(s) + metrics.stringWidth("点追加!!")) / 2;
                // For example, widths 30 and 60 give startX = 120 - 45 = 75, and the suffix is
                // then drawn at 105.
                graphics.setColor(COLOR_HIGHLIGHT);
                graphics.drawString(s, startX, 117.0F);
                startX = metrics.stringWidth(s) + startX;
                graphics.setColor(textColor);
                graphics.drawString("点追加!!", startX, 117.0F);
            }

            if (clearPointTick == clearPointDurations[clearPointStage] && frameTick % 40 > 20)
            {
                AppData.drawSpriteRow(graphics, 213, 179, Assets.hudImages.sprites[63], Assets.hudImages.images[72], 0);
            }
        }
        else if (clearPointStage == 4)
        {
            // Unlike the other stages, stage 4 has no tick-15 delay and shows from its first
            // frame.
            graphics.setColor(COLOR_HIGHLIGHT);
            graphics.drawString("ハイスコア更新！", 120.0F, 117.0F, 2);
        }
        else if (clearPointStage == 5)
        {
            if (clearPointTick >= 15)
            {
                graphics.setColor(textColor);
                graphics.drawString("つづきまして…", 120.0F, 117.0F, 2);
            }
        }
        else if (clearPointStage == 6)
        {
            if (clearPointTick >= 15)
            {
                graphics.setColor(textColor);
                graphics.drawString("ｸﾘｱﾎﾟｲﾝﾄの計算は", 120.0F, 105.0F, 2);

                if (clearPointTick >= (clearPointDurations[clearPointStage] + 15) / 2)
                {
                    graphics.drawString("以上となります。", 120.0F, 127.0F, 2);
                }
            }

            if (clearPointTick == clearPointDurations[clearPointStage] && frameTick % 40 > 20)
            {
                // Stage 6 draws the prompt at y 167, not 179 as in stages 0 and 3.
                AppData.drawSpriteRow(graphics, 213, 167, Assets.hudImages.sprites[63], Assets.hudImages.images[72], 0);
            }
        }

        graphics.setColor(textColor);

        // The localized layout moves the label to x 33 and changes its anchor. The value at x 213
        // stays where it is.
        if (!ArrayUtil.isLocalized())
        {
            graphics.drawString("現在ﾎﾟｲﾝﾄ:", 93.0F, 78.0F, 4);
        }
        else
        {
            graphics.drawString("現在ﾎﾟｲﾝﾄ:", 33.0F, 78.0F, 1);
        }

        graphics.drawString(localizeArgs("<0>点", AppData.formatNumber(accumulatedScore)), 213.0F, 78.0F, 4);
        graphics.setColor(COLOR_HIGHLIGHT);
        // The high-score row shows bonusPoints, not accumulatedScore.
        graphics.drawString("ﾊｲｽｺｱ  :", 93.0F, 192.0F, 4);
        graphics.drawString(localizeArgs("<0>点", AppData.formatNumber(bonusPoints)), 213.0F, 192.0F, 4);
    }

    /**
     * Draws the five-row settings panel. It uses the menu* arrays and hides the row 1 first choice
     * until progress flag 9 is set.
     */
    private void drawGameSettings(Graphics graphics)
    {
        // drawPanel's result is used here as follows: [7] is the left x, [4] the top y, [5] the
        // right x and [6] the y for the hint lines.
        int[] outer = drawPanel(graphics, 210, 186, "設定", 4, 4, 39);
        int labelX = outer[7] + 10;
        int rowTop = outer[4] + 10;
        int itemLeft = labelX + 65;
        int itemRight = outer[5] - 15;

        for (int i = 0; i < menuLabels.length; i++)
        {
            int highlightWidth = 36;

            if (i == 2 || i == 3)
            {
                highlightWidth = 54;
            }
            else if (i == 4)
            {
                highlightWidth = 48;
            }

            if (cursorIndex == i)
            {
                graphics.setColorRgb(159, 189, 255);

                // highlightWidth only matters in the native layout. Otherwise every label gets a
                // fixed 56-wide highlight. The +2 and -1 pad the box by one pixel on each side.
                if (!ArrayUtil.isNativeLayout())
                {
                    graphics.fillRect(labelX - 1, rowTop - 1, 56.0F, 14.0F);
                }
                else
                {
                    graphics.fillRect(labelX - 1, rowTop - 1, highlightWidth + 2, 14.0F);
                }
            }

            // This row-wide sprite starts at x -120, so it reaches from past the left edge to
            // labelX+30. Its tag holds the row index in the low bits.
            GaugeBar.createSprite(graphics, 6, -120, rowTop - 6, labelX + 30 + 120, 24, 0x20000 | i);
            graphics.setColorRgb(30, 30, 30);
            graphics.drawString(menuLabels[i], labelX, rowTop);
            int choiceValue = getValue(menuValues[i], 0);

            // For wrap-flagged rows the displayed index is the stored value flipped: 0 becomes 1,
            // 1 becomes 0, and -1 becomes 0. The default values below are flipped the same way, so
            // writing a choice back gives the stored encoding.
            if (menuWrapFlags[i])
            {
                choiceValue = ((choiceValue + 1) % 2);
            }

            // Rows 2 and 3 are volume sliders, the others are choice lists
            if (i == 2 || i == 3)
            {
                graphics.setColor(Graphics.rgb(30, 30, 30));
                graphics.drawNumber((long) (choiceValue), (float)(itemLeft - 12), (float) rowTop);
                GaugeBar.createSpriteWith(graphics, 21, labelX + 30, rowTop - 6, itemLeft + 20 - (labelX + 30), 24, 0x20000 | i, new SpriteSource().withTag(65552));
                GaugeBar.createSpriteWith(graphics, 20, itemRight - 20, rowTop - 6, 240, 24, 0x20000 | i, new SpriteSource().withTag(65554));
                // The bar is drawn from the raw menuValues entry, not the flipped choiceValue. Its
                // track is inset 25 from both itemLeft and itemRight.
                int barValue = menuValues[i];
                SpriteSource src = SpriteSource.ofRange(itemLeft + 25, itemRight - itemLeft - 50);
                src.kind = 4;
                GaugeBar.createSpriteWith(graphics, 19, itemLeft + 25, rowTop - 6, itemRight - itemLeft - 50, 24, barValue, src.withTag(0x20000 | i));
            }
            else
            {
                for (int j = 0; j < menuChoices[i].length; j++)
                {
                    int[] cell = Assets.columnBounds(itemLeft, itemRight, j);
                    boolean selected = false;

                    // Row 4 tests for -1 after the wrap flip. A wrap flag on this row would turn
                    // -1 into 0, and neither choice would be highlighted.
                    if (i == 4)
                    {
                        if (j == 0 && choiceValue == -1)
                        {
                            selected = true;
                        }

                        if (j == 1 && choiceValue != -1)
                        {
                            selected = true;
                        }
                    }
                    else if (choiceValue == j)
                    {
                        selected = true;
                    }

                    if (selected)
                    {
                        graphics.setColorRgb(159, 189, 255);
                        // This is a 54-wide box centred on the cell. It starts 27 left of the
                        // midpoint.
                        graphics.fillRect((cell[1] - cell[0]) / 2 + cell[0] - 26 - 1, rowTop - 1, 54.0F, 14.0F);
                    }

                    graphics.setColorRgb(30, 30, 30);

                    // While progress flag 9 is 0, the first speed choice is grey and gets no
                    // sprite below, so it cannot be chosen.
                    if (i == 1 && j == 0 && Assets.progress.flags[9] == 0)
                    {
                        graphics.setColorRgb(128, 128, 128);
                    }

                    graphics.drawString(menuChoices[i][j], cell[0] + (cell[1] - cell[0]) / 2, rowTop, 2);

                    if (i != 1 || j != 0 || Assets.progress.flags[9] != 0)
                    {
                        int defaultChoice;

                        if (i == 4)
                        {
                            if (j == 0)
                            {
                                defaultChoice = -1;
                            }
                            else
                            {
                                // Choosing the second orientation option stores the current
                                // orientation. Any value other than -1 then shows that option as
                                // selected.
                                defaultChoice = app.getOrientation();
                            }
                        }
                        else if (menuWrapFlags[i])
                        {
                            defaultChoice = ((j + 1) % 2);
                        }
                        else
                        {
                            defaultChoice = j;
                        }

                        if (j == 0)
                        {
                            // The first choice's sprite starts at labelX+30, so it also covers the
                            // gap between the label and the first cell.
                            GaugeBar.createSpriteWith(graphics, 6, labelX + 30, rowTop - 6, cell[1] + 2 - (labelX + 30), 24, packShorts(menuValues[i], defaultChoice),
                                                      new SpriteSource().withTag(0x20000 | i));
                        }
                        else
                        {
                            // Later choices start 2 left of their cell and are 240 wide, reaching
                            // past the right edge.
                            GaugeBar.createSpriteWith(graphics, 6, cell[0] - 2, rowTop - 6, 240, 24, packShorts(menuValues[i], defaultChoice),
                                                      new SpriteSource().withTag(0x20000 | i));
                        }
                    }
                }
            }

            // Rows are 24 apart, matching the 24-high sprites that start 6 above each row.
            rowTop += 24;
        }

        // The two hint lines are 18 apart. The locked-speed warning in red is drawn without an
        // anchor argument.
        int hintTop = outer[6] + 4;

        if (cursorIndex == 0)
        {
            graphics.setColor(Graphics.rgb(30, 30, 30));
            graphics.drawString("速度優先にすると一部の演出や", outer[7] + 15, hintTop, 17);
            graphics.drawString("表示が削除されます", (float)(outer[7] + 15), (float)(hintTop + 18), 17);
        }
        else if (cursorIndex == 1)
        {
            graphics.setColor(Graphics.rgb(30, 30, 30));
            graphics.drawString("ゲームの動作速度を変更します", outer[7] + 15, hintTop, 17);
            graphics.setColor(Graphics.rgb(200, 0, 0));
            graphics.drawString("ｹﾞｰﾑをｸﾘｱすると変更できます", (float)(outer[7] + 15), (float)(hintTop + 18));
        }
        else if (cursorIndex == 2 || cursorIndex == 3)
        {
            graphics.setColor(Graphics.rgb(30, 30, 30));
            graphics.drawString("ゲーム中のボリュームを", outer[7] + 15, hintTop, 17);
            graphics.drawString("設定します", (float)(outer[7] + 15), (float)(hintTop + 18), 17);
        }
        else if (cursorIndex == 4)
        {
            graphics.setColor(Graphics.rgb(30, 30, 30));
            graphics.drawString("本体の向きに合わせて", outer[7] + 15, hintTop, 17);
            graphics.drawString("画面を回転するか設定します", (float)(outer[7] + 15), (float)(hintTop + 18), 17);
        }
    }

    /**
     * Same layout as drawGameSettings, but driven by the option*B arrays. It adds a money-display
     * row, which moves orientation to row 5.
     */
    private void drawConfigSettings(Graphics graphics)
    {
        int[] outer = drawPanel(graphics, 210, 210, ArrayUtil.translate("設定"), 4, 4, 39);
        int labelX = outer[7] + 10;
        int rowTop = outer[4] + 10;
        int itemLeft = labelX + 65;
        int itemRight = outer[5] - 15;

        // The row count is fixed at 6, not taken from an array length. optionIdsB, optionCodesB,
        // optionToggleB and optionChoices must each hold at least six entries.
        for (int rowIndex = 0; rowIndex < 6; rowIndex++)
        {
            int highlightWidth = 36;

            if (rowIndex == 2 || rowIndex == 3)
            {
                highlightWidth = 54;
            }
            else if (rowIndex == 4 || rowIndex == 5)
            {
                highlightWidth = 48;
            }

            if (cursorIndex == rowIndex)
            {
                graphics.setColorRgb(159, 189, 255);

                if (!ArrayUtil.isNativeLayout())
                {
                    graphics.fillRect(labelX - 1, rowTop - 1, 56.0F, 14.0F);
                }
                else
                {
                    graphics.fillRect(labelX - 1, rowTop - 1, highlightWidth + 2, 14.0F);
                }
            }

            GaugeBar.createSprite(graphics, 6, -120, rowTop - 6, labelX + 30 + 120, 24, 0x20000 | rowIndex);
            graphics.setColorRgb(30, 30, 30);
            graphics.drawString(optionIdsB[rowIndex], labelX, rowTop);
            int choiceValue = getValue(optionCodesB[rowIndex], 0);

            if (optionToggleB[rowIndex])
            {
                choiceValue = ((choiceValue + 1) % 2);
            }

            // Rows 2 and 3 are volume sliders, the others are choice lists
            if (rowIndex == 2 || rowIndex == 3)
            {
                graphics.setColor(Graphics.rgb(30, 30, 30));
                graphics.drawNumber((long) (choiceValue), (float)(itemLeft - 12), (float) rowTop);
                GaugeBar.createSpriteWith(graphics, 21, labelX + 30, rowTop - 6, itemLeft + 20 - (labelX + 30), 24, 0x20000 | rowIndex, new SpriteSource().withTag(65552));
                GaugeBar.createSpriteWith(graphics, 20, itemRight - 20, rowTop - 6, 240, 24, 0x20000 | rowIndex, new SpriteSource().withTag(65554));
                int barValue = menuValues[rowIndex];
                SpriteSource src = SpriteSource.ofRange(itemLeft + 25, itemRight - itemLeft - 50);
                src.kind = 4;
                GaugeBar.createSpriteWith(graphics, 19, itemLeft + 25, rowTop - 6, itemRight - itemLeft - 50, 24, barValue, src.withTag(0x20000 | rowIndex));
            }
            else
            {
                for (int choiceIndex = 0; choiceIndex < optionChoices[rowIndex].length; choiceIndex++)
                {
                    int[] cell = Assets.columnBounds(itemLeft, itemRight, choiceIndex);
                    boolean selected = false;

                    // The orientation row is row 5 in this panel. As in drawGameSettings, it must
                    // not have a toggle flag, or -1 would be flipped to 0 before this test.
                    if (rowIndex == 5)
                    {
                        if (choiceIndex == 0 && choiceValue == -1)
                        {
                            selected = true;
                        }

                        if (choiceIndex == 1 && choiceValue != -1)
                        {
                            selected = true;
                        }
                    }
                    else if (choiceValue == choiceIndex)
                    {
                        selected = true;
                    }

                    if (selected)
                    {
                        graphics.setColorRgb(159, 189, 255);
                        graphics.fillRect((cell[1] - cell[0]) / 2 + cell[0] - 26 - 1, rowTop - 1, 54.0F, 14.0F);
                    }

                    graphics.setColorRgb(30, 30, 30);

                    if (rowIndex == 1 && choiceIndex == 0 && Assets.progress.flags[9] == 0)
                    {
                        graphics.setColorRgb(128, 128, 128);
                    }

                    graphics.drawString(optionChoices[rowIndex][choiceIndex], cell[0] + (cell[1] - cell[0]) / 2, rowTop, 2);

                    // This is the same lock as the grey text above: the speed row's first choice
                    // gets no sprite until flag 9 is set.
                    if (rowIndex != 1 || choiceIndex != 0 || Assets.progress.flags[9] != 0)
                    {
                        int defaultChoice;

                        if (rowIndex == 5)
                        {
                            if (choiceIndex == 0)
                            {
                                defaultChoice = -1;
                            }
                            else
                            {
                                defaultChoice = app.getOrientation();
                            }
                        }
                        else if (optionToggleB[rowIndex])
                        {
                            defaultChoice = ((choiceIndex + 1) % 2);
                        }
                        else
                        {
                            defaultChoice = choiceIndex;
                        }

                        if (choiceIndex == 0)
                        {
                            GaugeBar.createSpriteWith(graphics, 6, labelX + 30, rowTop - 6, cell[1] + 2 - (labelX + 30), 24, packShorts(optionCodesB[rowIndex], defaultChoice),
                                                      new SpriteSource().withTag(0x20000 | rowIndex));
                        }
                        else
                        {
                            GaugeBar.createSpriteWith(graphics, 6, cell[0] - 2, rowTop - 6, 240, 24, packShorts(optionCodesB[rowIndex], defaultChoice),
                                                      new SpriteSource().withTag(0x20000 | rowIndex));
                        }
                    }
                }
            }

            rowTop += 24;
        }

        int hintTop = outer[6] + 4;

        if (cursorIndex == 0)
        {
            graphics.setColor(Graphics.rgb(30, 30, 30));
            graphics.drawString("速度優先にすると一部の演出や", outer[7] + 15, hintTop, 17);
            graphics.drawString("表示が削除されます", (float)(outer[7] + 15), (float)(hintTop + 18), 17);
        }
        else if (cursorIndex == 1)
        {
            graphics.setColor(Graphics.rgb(30, 30, 30));
            graphics.drawString("ゲームの動作速度を変更します", outer[7] + 15, hintTop, 17);
            graphics.setColor(Graphics.rgb(200, 0, 0));
            graphics.drawString("ｹﾞｰﾑをｸﾘｱすると変更できます", (float)(outer[7] + 15), (float)(hintTop + 18));
        }
        else if (cursorIndex == 2 || cursorIndex == 3)
        {
            graphics.setColor(Graphics.rgb(30, 30, 30));
            graphics.drawString("ゲーム中のボリュームを", outer[7] + 15, hintTop, 17);
            graphics.drawString("設定します", (float)(outer[7] + 15), (float)(hintTop + 18), 17);
        }
        else if (cursorIndex == 4)
        {
            graphics.setColor(Graphics.rgb(30, 30, 30));
            graphics.drawString("お金の表記を変更できます", outer[7] + 15, hintTop, 17);
            graphics.drawString("\\100 = $1というレートです", (float)(outer[7] + 15), (float)(hintTop + 18), 17);
        }
        else if (cursorIndex == 5)
        {
            graphics.setColor(Graphics.rgb(30, 30, 30));
            graphics.drawString("本体の向きに合わせて", outer[7] + 15, hintTop, 17);
            graphics.drawString("画面を回転するか設定します", (float)(outer[7] + 15), (float)(hintTop + 18), 17);
        }
    }
}
