package ralrarex.android.io;

/**
 * Sprite ids: a kind in the upper 16 bits and a value in the lower 16.
 */
public final class IdCodec
{
	private IdCodec()
	{
	}
	/**
	 * {upper 16 bits, lower 16 bits} of id.
	 */
	public static short[] decode(final int id)
	{
		return new short[] { (short)(id >>> 16), (short)id };
	}
	/**
	 * One long for a sprite's type and id, as Sprite.getKey gives it.
	 */
	public static long key(final int type, final int id)
	{
		return ((long)type << 32) | (id & 0xffffffffL);
	}
}
