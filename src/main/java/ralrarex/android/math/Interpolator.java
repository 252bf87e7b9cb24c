/*
 * Eases a value from startValue to endValue over frameOffset frames. A sine bulge scaled by delta
 * / 314.15927 is added, and the result is clamped between the two ends. One method works in float;
 * the other works in int and truncates.
 */
package ralrarex.android.math;

import ralrarex.android.graphics.math.SineTable;

public final class Interpolator
{
	private Interpolator()
	{
	}
	public static float interpolateFloat(final float startValue, final float endValue, final float frameOffset, final float frameCount, final float delta)
	{
		// A negative frameCount gives the start, and frameCount at or past frameOffset gives the
		// end. Division therefore only happens when 0 <= frameCount < frameOffset, so a
		// frameOffset of 0 never divides.
		if (frameCount < 0.0f)
		{
			return startValue;
		}
		else if (frameCount >= frameOffset)
		{
			return endValue;
		}
		else
		{
			// The SineTable argument reduces to linear * 180. Going from 0 to 100 over 10 frames,
			// frame 5 with delta 0 gives 50.
			final float linear = (float)frameCount / (float)frameOffset;
			final float speed = delta / 314.15927f;

			// 正弦波で揺らす
			final float animator = (linear + SineTable.sin(3.1415927f * linear * 180.0f / 3.1415927f) * speed) * (endValue - startValue) + (float)startValue;

			// 範囲内に収める
			if (((float)startValue) < (float)endValue)
			{
				return (animator < (float)startValue) ? ((float)startValue) : (animator > (float)endValue) ? ((float)endValue) : animator;
			}
			else
			{
				return (animator > (float)startValue) ? ((float)startValue) : (animator < (float)endValue) ? ((float)endValue) : animator;
			}
		}
	}
	public static int interpolateInt(final int startValue, final int endValue, final int frameOffset, final int frameCount, final int delta)
	{
		if (frameCount < 0)
		{
			return startValue;
		}
		else if (frameCount >= frameOffset)
		{
			return endValue;
		}
		else
		{
			final float linear = (float)frameCount / (float)frameOffset;
			final float speed = delta / 314.15927f;

			// 正弦波で揺らす
			final float animator = (linear + SineTable.sin(3.1415927f * linear * 180.0f / 3.1415927f) * speed) * (endValue - startValue) + startValue;

			// 範囲内に収める
			if (startValue < endValue)
			{
				// The cast truncates toward zero before clamping.
				return (((int)animator) < startValue) ? startValue : (((int)animator) > endValue) ? endValue : ((int)animator);
			}
			else
			{
				return (((int)animator) > startValue) ? startValue : (((int)animator) < endValue) ? endValue : ((int)animator);
			}
		}
	}
}
