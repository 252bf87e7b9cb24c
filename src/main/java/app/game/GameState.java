/*
 * Holds an index and a two-cell array; each construction stores the AppData and BattleBoard
 * singletons in shared static fields.
 */
package app.game;

import app.data.AppData;

public final class GameState {
    private static AppData preferences;
    private static BattleBoard levels;
    public int index = 0;
    public int[] cells = new int[2];

    public GameState() {
        preferences = AppData.getInstance();
        levels = BattleBoard.getInstance();
    }
}
