/*
 * Base scene for the app's forms: it caches the shared singletons on load, maps packed selector
 * codes to stored settings and battle arguments, and draws the common dialog panel. Subclasses
 * read and write values through getValue and setValue, where the selector is the upper 16 bits of
 * the flags and any low bits are dropped. Setting a value can also push it to the screen, the
 * audio mixer or the battle board, so the display follows at once. Per-form counters advance in
 * execute and draw2 and wrap before they can go negative.
 */
package app.form;

import android.app.KeyguardManager;

import app.data.AppData;
import app.effects.EffectManager;
import app.effects.GameScreen;
import app.effects.GaugeBar;
import app.battle.model.Policy;
import app.effects.Card;
import app.game.BattleBoard;
import java.io.IOException;
import ralrarex.android.pageflip.InputEvent;
import ralrarex.android.scene.Scene;
import ralrarex.android.ui.Canvas2;
import ralrarex.android.ui.Color2;
import ralrarex.android.ui.IApplication;
import ralrarex.android.ui.ViewManager;
import ralrarex.android.util.ArrayUtil;
import ralrarex.android.util.BitFlags;
import ralrarex.android.util.StringUtil;

public class BaseForm extends Scene
{
	/**
	 * Builds the result from the last digit back, putting a comma before every third digit, so
	 * 1234567 gives "1,234,567" and -1000 gives "-1,000".
	 */
	private static String formatWithCommas(long value)
	{
		boolean negative = value < 0;
		String digits = String.valueOf (Math.abs (value));
		String result = "";
		int count = 0;
		for (int i = digits.length () - 1; i >= 0; i--)
		{
			if (count > 0 && count % 3 == 0)
				result = ',' + result;
			result = digits.charAt (i) + result;
			count++;
		}
		return negative ? "-" + result : result;
	}

	public static String localize (String key)
	{
		return ArrayUtil.localize (key);
	}

	/**
	 * The number is turned into a string first and filled into the localized template by
	 * StringUtil.format.
	 */
	public static String localizeWithInt (String key, int value)
	{
		return StringUtil.format (ArrayUtil.localize (key), String.valueOf (value));
	}

	/**
	 * Picks the output by the unit and by gameData.values[14], which setValue writes under
	 * selector 655360; a value of 1 means dollar output.
	 */
	public static String formatCurrency (String unit, long value)
	{
		boolean dollar = (AppData.getInstance().gameData.values[14] == 1);
		// For the 万 units the value counts 万, so in dollar mode 12345 becomes "$1,234.5K"
		// (value/10 and the last digit after the point). Off wide screens it becomes yen
		// thousands, 12345 giving "¥123,450K". On wide screens this branch falls through to the
		// generic line at the end.
		if (unit.equals ("万円") || unit.equals ("万"))
		{
			if (dollar)
				return "$" + formatWithCommas (value / 10L) + "." + Math.abs (value) % 10L + "K";
			if (!ArrayUtil.isWideScreen ())
				return "\u00a5" + formatWithCommas (value * 10L) + "K";
		}
		else if (unit.equals ("円"))
		{
			// In dollar mode, plain yen amounts are divided by 100, so 25000 shows as "$250".
			if (dollar) return "$" + formatWithCommas (value / 100L);
			if (!ArrayUtil.isWideScreen ()) return "\u00a5" + formatWithCommas (value);
		}
		else if (unit.equals ("\\"))
		{
			if (dollar) return "$" + formatWithCommas (value / 100L);
			return ArrayUtil.isWideScreen () ? "\\" + formatWithCommas (value) : "\u00a5" + formatWithCommas (value);
		}
		// Any other unit, or a wide-screen 万 or 円 amount, keeps the unit as a suffix, with the
		// value divided by 100 in dollar mode.
		return dollar ? formatWithCommas (value / 100L) + unit : formatWithCommas (value) + unit;
	}

	/**
	 * On wide screens the unit follows the grouped number. Otherwise a 万 amount becomes thousands
	 * with a "k" suffix (5 gives "50k"), and any other unit is dropped.
	 */
	public static String formatAmount (String unit, long value)
	{
		if (ArrayUtil.isWideScreen ())
			return String.valueOf (formatWithCommas (value)) + unit;
		return unit.contains ("万") ? formatWithCommas (value * 10L) + "k" : String.valueOf (formatWithCommas (value));
	}

	public static String localizeArgs (String key, String args)
	{
		return StringUtil.format (ArrayUtil.localize (key), args);
	}

	public static int packShorts (int high, int low)
	{
		return (short) low & 0xFFFF | high;
	}

	protected static boolean isWideScreen ()
	{
		return ArrayUtil.isWideScreen ();
	}

	protected static boolean isCompact ()
	{
		return ArrayUtil.isCompact ();
	}

	/**
	 * Unknown selectors and 65536 return 0. The 131072 and 262144 selectors read the shared effect
	 * manager unless a subclass overrides them.
	 */
	@Override
	public int getValue (int flags, int index)
	{
		BattleBoard battle = BattleBoard.getInstance();
		int result;
		int type = flags & 0xFFFF0000;
		switch (type)
		{
		case 393216:
		{
			result = this.game.saveState.values[12];
			break;
		}
		case 458752:
		{
			result = this.game.saveState.values[13];
			break;
		}
		case 655360:
		{
			result = this.game.gameData.values[14];
			break;
		}
		case 720896:
		{
			result = this.game.gameData.values[13];
			break;
		}
		case 524288:
		{
			result = this.game.gameData.values[3];
			break;
		}
		case 589824:
		{
			result = this.game.gameData.values[4];
			break;
		}
		case 786432:
		{
			result = battle.actionArgs[0];
			break;
		}
		case 851968:
		{
			result = battle.actionArgs[1];
			break;
		}
		case 917504:
		{
			result = battle.actionArgs[2];
			break;
		}
		case 983040:
		{
			result = battle.actionArgs[3];
			break;
		}
		case 1048576:
		{
			result = battle.actionArgs[4];
			break;
		}
		case 1114112:
		{
			result = battle.actionArgs[5];
			break;
		}
		case 1179648:
		{
			result = battle.actionArgs[6];
			break;
		}
		case 65536:
		{
			result = 0;
			break;
		}
		case 131072:
		{
			result = this.game.effectManager.selectedIndex;
			break;
		}
		case 262144:
		{
			result = this.game.effectManager.scrollIndex;
			break;
		}
		default:
		{
			result = 0;
			break;
		}
		}
		return result;
	}

	/**
	 * Singletons are filled in by load, so none of them may be used before load has run.
	 */
	protected AppData game;
	protected IApplication app;
	protected Canvas2 screen;
	protected FrameTimer menu;
	protected GaugeBar listener;
	private Card soundPlayer;
	protected ClubScreen dialog;
	private int frameCount;
	private int focusIndex;
	/**
	 * Lazily allocated 8-int buffer that drawPanel refills and returns on every call.
	 */
	private int[] rects;
	private int tickCount;
	private int drawCount;

	protected BaseForm (int i)
	{
		super (i);
	}

	/**
	 * Clears pending keys so input from the previous scene does not reach this one. It also
	 * removes any effects still attached to the left-panel sprite.
	 */
	@Override
	public boolean load ()
	{
		this.app = IApplication.getInstance ();
		this.game = AppData.getInstance ();
		this.screen = Canvas2.getInstance ();
		this.menu = FrameTimer.getInstance ();
		this.listener = GameScreen.leftPanel;
		this.soundPlayer = GameScreen.rightPanel;
		this.focusIndex = -1;
		this.screen.clearKeys ();
		EffectManager.getInstance ().removeBySprite (this.listener);
		return true;
	}

	/**
	 * The new dialog is kept in this.dialog, where the subclass reads its answer.
	 */
	protected final boolean openDialog (String title, String text)
	{
		this.dialog = ClubScreen.createWithText (title, text);
		return pushScreen (this.dialog);
	}

	/**
	 * Opens scene just above this one (as switchTo), so the messages this step opened stay above it.
	 */
	protected final boolean pushScreen (Scene scene)
	{
		return this.menu.insertAfter (this, scene);
	}

	/**
	 * By default every touch is allowed; subclasses may override this.
	 */
	public boolean canProceed (InputEvent action)
	{
		return true;
	}

	protected final int[] drawPanel (Color2 graphics, int width, int height, String style,
			int offset, int xPad, int yPad)
	{
		return drawPanel (graphics, width, height, style, offset, xPad, yPad, 0);
	}

	/**
	 * Draws the dialog box and fills rects with the outer bounds (0 top, 1 right, 2 bottom, 3
	 * left) and inner bounds (4 top, 5 right, 6 bottom, 7 left), centred on 120. For example,
	 * width 200, height 100, offset 10 and pads 20 give top 86, left 20, right 220, bottom 170,
	 * with inner bounds 106, 210, 150 and 30.
	 */
	protected final int[] drawPanel (Color2 graphics, int width, int height, String style,
			int offset, int xPad, int yPad, int shadowOffset)
	{
		if (this.rects == null)
		{
			this.rects = new int[8];
		}
		this.game.drawDialogBox (graphics, width, height, 0, style, shadowOffset - 12);
		// drawCount advances only while this form is the top scene, so it counts frames the form
		// is actually in front.
		if (AppData.isTopScene (this))
		{
			this.drawCount = (this.drawCount + 1) % Integer.MAX_VALUE;
		}
		this.rects[0] = 120 - height / 2 + 16;
		this.rects[3] = 120 - width / 2;
		this.rects[1] = this.rects[3] + width;
		this.rects[2] = this.rects[0] + height - 16;
		this.rects[7] = this.rects[3] + offset;
		this.rects[5] = this.rects[1] - offset;
		this.rects[4] = this.rects[0] + xPad;
		this.rects[6] = this.rects[2] - yPad;
		// The inner frame is drawn with the same shadowOffset-12 shift as the dialog box.
		if (BitFlags.has (4, 4))
		{
			this.game.drawFrame (graphics, this.rects[7], this.rects[4] - 12 + shadowOffset,
					this.rects[5], this.rects[6] - 12 + shadowOffset);
		}
		// The same array comes back on every call, so a caller must copy any value it needs after
		// its next drawPanel call.
		return this.rects;
	}

	/**
	 * Stores the value for the selector and applies side effects at once. Unknown selectors do
	 * nothing.
	 */
	@Override
	public void setValue (int flags, int index)
	{
		BattleBoard battle = BattleBoard.getInstance();
		ViewManager vm = ViewManager.getInstance();
		int type = flags & 0xFFFF0000;
		switch (type)
		{
		case 393216:
		{
			this.game.saveState.values[12] = index;
			// Screen input is enabled only when the value is 1, and the menu is marked dirty so it
			// redraws.
			this.screen.setEnabled (index == 1);
			this.menu.markDirty ();
			break;
		}
		case 458752:
		{
			this.game.saveState.values[13] = index;
			break;
		}
		case 655360:
		{
			this.game.gameData.values[14] = index;
			// Switching the currency mode invalidates the text manager's cached position and time,
			// so all text is re-measured with the new format.
			this.game.textManager.lastX = -1;
			this.game.textManager.lastY = -1;
			this.game.textManager.lastZ = -1;
			this.game.textManager.lastTime = -1L;
			this.game.textManager.lastIndex = -1;
			this.menu.markDirty ();
			this.game.textManager.reset ();
			break;
		}
		case 720896:
		{
			this.game.gameData.values[13] = index;
			// A value of -1 selects screen mode -1; any other value restores the application's
			// default mode, and the current view is refreshed.
			if (index == -1)
				this.app.setScreenMode (-1);
			else
				this.app.setScreenMode (this.app.getDefaultScreenMode ());
			this.menu.markDirty ();
			if (this.screen.getCurrentView () != null)
			{
				this.screen.getCurrentView ().refresh (true);
			}
			break;
		}
		case 524288:
		{
			// Volume is applied only on a real change, which avoids needless mixer updates when
			// the same level is set again.
			if (this.game.gameData.values[3] != index)
			{
				this.game.gameData.values[3] = index;
				// Levels are scaled by 51, so level 5 gives 255, and level 0 also mutes channel 0;
				// the next case does the same for channel 1.
				vm.setVolume (0, 51 * this.game.gameData.values[3]);
				vm.setMute (0, this.game.gameData.values[3] == 0);
				vm.apply ();
			}
			break;
		}
		case 589824:
		{
			if (this.game.gameData.values[4] != index)
			{
				this.game.gameData.values[4] = index;
				vm.setVolume (1, 51 * this.game.gameData.values[4]);
				vm.setMute (1, this.game.gameData.values[4] == 0);
				vm.apply ();
			}
			break;
		}
		case 786432:
		{
			battle.actionArgs[0] = index;
			break;
		}
		case 851968:
		{
			int prev = battle.actionArgs[1];
			battle.actionArgs[1] = index;
			// The candidate index is clamped to the last entry of candidateList. Only a real
			// change re-lays out the units and updates the top menu's status labels.
			if (battle.actionArgs[1] >= battle.candidateList.size ())
			{
				battle.actionArgs[1] = battle.candidateList.size () - 1;
			}
			if (prev != battle.actionArgs[1])
			{
				battle.layoutUnits (battle.confirmHeld);
				// Flag bit 2 of the chosen Policy picks choice label 12 instead of 13 as the
				// status text.
				if (BitFlags.has (((Policy) battle.candidateList.elementAt (battle.actionArgs[1])).flags, 2))
				{
					this.menu.top ().setStatus (
							AppData.choiceLabels[12],
							AppData.choiceLabels[2]);
				}
				else
				{
					this.menu.top ().setStatus (
							AppData.choiceLabels[13],
							AppData.choiceLabels[2]);
				}
			}
			break;
		}
		case 917504:
		{
			battle.actionArgs[2] = index;
			break;
		}
		case 983040:
		{
			battle.actionArgs[3] = index;
			break;
		}
		case 1048576:
		{
			battle.actionArgs[4] = index;
			break;
		}
		case 1114112:
		{
			battle.actionArgs[5] = index;
			break;
		}
		case 1179648:
		{
			battle.actionArgs[6] = index;
			break;
		}
		case 65536:
		{
			// The value is a bit position, so index 3 sets screen flags to 8.
			this.screen.setFlags (1 << index);
			break;
		}
		case 131072:
		{
			this.game.effectManager.selectedIndex = index;
			break;
		}
		case 262144:
		{
			this.game.effectManager.scrollIndex = index;
			break;
		}
		}
	}

	@Override
	public boolean execute () throws IOException, InterruptedException
	{
		// The modulo keeps the counter below Integer.MAX_VALUE, so it wraps to 0 instead of
		// overflowing to a negative value.
		this.frameCount = (this.frameCount + 1) % Integer.MAX_VALUE;
		return true;
	}

	@Override
	public boolean checkReady ()
	{
		return true;
	}

	/**
	 * Removes the same left-panel effects that load clears, so none outlive the form.
	 */
	@Override
	public boolean destroy ()
	{
		EffectManager.getInstance ().removeBySprite (this.listener);
		return true;
	}

	/**
	 * True only for the top scene of the FrameTimer stack. The keyguard service is fetched through
	 * the application and cast to KeyguardManager.
	 */
	protected final boolean isActiveWindow ()
	{
		if (this == FrameTimer.getInstance ().top ())
		{
			IApplication app = this.app;
			// active only while the screen is unlocked, the app runs and has focus
			if (!((KeyguardManager) app.getSystemService ("keyguard")).inKeyguardRestrictedInputMode ()
					&& app.isActive () && app.hasWindowFocus ())
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public void draw2 (Color2 graphics)
	{
		this.tickCount = (this.tickCount + 1) % Integer.MAX_VALUE;
	}
}
