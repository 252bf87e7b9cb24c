package app.game;

/**
 * Map of the training ground, the 900 by 900 square in front of the club house (x across from -370
 * to 530, z from the pitches at 1250 to the club house gate at 2150). Plain invented coordinates,
 * set on the grounds map (ground.gmap): world (x, z) stands on map column (x + 450) * 11 / 900 and
 * row (z - 900) * 16 / 1800, as CameraController.updateHover counts cells, so the ground covers
 * columns 1 to 12 and rows 3 to 11, in the view the home screen starts with; the facility lots
 * (lotCells) stand on columns 5 to 14 and rows 4 to 9, within the camera's bounds.
 */
public final class StageMap
{
	/**
	 * Waypoints: 1 and 2 the gate per side, 3 and 4 the path in per side, 5 and 6 the entry of the
	 * drill rows 0 and 1, 7 the way out, 8 and 9 the ends of the bench.
	 */
	public static Vector3[] pathPoints = {
		new Vector3(80.0F, 0.0F, 1700.0F), new Vector3(60.0F, 0.0F, 2130.0F), new Vector3(100.0F, 0.0F, 2130.0F),
		new Vector3(60.0F, 0.0F, 2030.0F), new Vector3(100.0F, 0.0F, 2030.0F), new Vector3(-195.0F, 0.0F, 1990.0F),
		new Vector3(80.0F, 0.0F, 1990.0F), new Vector3(80.0F, 0.0F, 2140.0F), new Vector3(250.0F, 0.0F, 2070.0F),
		new Vector3(450.0F, 0.0F, 2070.0F)
	};
	/**
	 * Drill areas, two per row of the board's cells: entry 2 * row and 2 * row + 1, each given by
	 * two opposite corners.
	 */
	public static Vector3[][] gridPoints = {
		{ new Vector3(-320.0F, 0.0F, 1950.0F), new Vector3(-70.0F, 0.0F, 1800.0F) },
		{ new Vector3(-320.0F, 0.0F, 1750.0F), new Vector3(-70.0F, 0.0F, 1600.0F) },
		{ new Vector3(-45.0F, 0.0F, 1950.0F), new Vector3(205.0F, 0.0F, 1800.0F) },
		{ new Vector3(-45.0F, 0.0F, 1750.0F), new Vector3(205.0F, 0.0F, 1600.0F) },
		{ new Vector3(230.0F, 0.0F, 1950.0F), new Vector3(480.0F, 0.0F, 1800.0F) },
		{ new Vector3(230.0F, 0.0F, 1750.0F), new Vector3(480.0F, 0.0F, 1600.0F) }
	};
	// Where the manager starts walking from the club house, and the first point on the ground
	public static Vector3[] startPositions = {
		new Vector3(80.0F, 0.0F, 2150.0F), new Vector3(80.0F, 0.0F, 2010.0F)
	};
	// Screen offsets { dx, dy } of the marker sprites around the last anchor of a line drill
	public static int[][] neighbourOffsetsA = { { -8, 0 }, { 8, 0 } };
	public static int[][] neighbourOffsetsB = { { 0, -4 }, { 0, 4 } };
	// Sprite { image, frame, depth offset } drawn at each of those offsets
	public static int[][] moveTableA = { { 39, 37, 0 }, { 39, 37, 0 } };
	public static int[][] moveTableB = { { 39, 37, 0 }, { 39, 37, 1 } };
	// Names of those two marker places (DebugScreen)
	public static final String[] goalCenters = { "marker 1", "marker 2" };
	// Camera x, y when the home screen is entered afresh: the origin, as CameraController starts
	public static float[] startPosition = { 0.0F, 0.0F };
	// Map cells { x, y } of the 15 facility lots (BattleBoard.columns2), each the lower-left cell
	// of its 2 x 2 block (x to x + 1, y - 1 to y), where a new game puts them; lot 7, the first
	// building, stands in the view the home screen starts with
	public static int[][] lotCells = {
		{ 5, 5 }, { 7, 5 }, { 9, 5 }, { 11, 5 }, { 13, 5 }, { 5, 7 }, { 7, 7 }, { 9, 7 }, { 11, 7 }, { 13, 7 },
		{ 5, 9 }, { 7, 9 }, { 9, 9 }, { 11, 9 }, { 13, 9 }
	};

	/**
	 * The first of the four map chips a free lot shows (mainChips rows goalSprite.id to id + 3,
	 * drawn by ClubScreen where no tenant stands), bound once the tables are loaded.
	 */
	public static app.battle.model.Gear goalSprite;

	public static void bindSprites()
	{
		goalSprite = app.data.AppData.getInstance().mainChips[0];
	}

	/**
	 * Loads the map the home screen shows into AppData.fieldMap: the grounds (ground.gmap, with the
	 * first stadium's tile). Its origin (0, -16) puts map cell (0, 0) at screen (0, 0), where
	 * CameraController.updateHover counts cells from; a stadium map has origin (0, 0).
	 */
	public static void loadTestStage()
	{
		StageMap2.loadStage(0, "ground");
	}
}
