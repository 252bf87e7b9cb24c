/*
 * A ByteArrayOutputStream that also reports its byte count and copies out a range of its bytes.
 */
package ralrarex.android.http;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * A growing byte sink.
 */
public final class ByteBuffer extends ByteArrayOutputStream
{
	public int length()
	{
		return size();
	}
	public byte[] slice(final int offset, final int length)
	{
		// Reads the raw buffer, so a range past length() returns unwritten bytes rather than
		// failing.
		return Arrays.copyOfRange(buf, offset, offset + length);
	}
}
