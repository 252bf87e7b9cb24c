package ralrarex.android.pageflip;

import ralrarex.android.ui.Canvas2;
import ralrarex.android.ui.Color2;

/**
 * The values a scene shows and a touch zone sets: the upper 16 bits of key choose the value.
 * The statics hand a touch layer's keys and off-screen drawing to the host view.
 */
public interface Move
{
	int getValue(int key, int defaultValue);

	void setValue(int key, int value);

	/**
	 * A press and release of the key bits before the next frame.
	 */
	static void postKey(int bits)
	{
		Canvas2.getInstance().postKey(bits);
	}

	static void postKeyDown(int bits)
	{
		Canvas2.getInstance().postKeyDown(bits);
	}

	static void postKeyUp(int bits)
	{
		Canvas2.getInstance().postKeyUp(bits);
	}

	/**
	 * Readies the context of an off-screen image for a drawing pass.
	 */
	static Color2 beginFrame(Color2 target)
	{
		return Canvas2.getInstance().beginTarget(target);
	}

	static void endFrame(Color2 target)
	{
		Canvas2.getInstance().endTarget(target);
	}
}
