/*
 * Static readers and writers come in pairs: a value written with writeX is read back with readX,
 * and the calls must happen in the same order. Floats go as their int bits, vectors as three
 * floats x, y, z, and booleans as one byte, 0 or 1. Each call wraps the stream in a Data stream
 * only when it is not one already, so callers can pass any stream and mix these calls freely. The
 * writers still declare IOException; the ByteBuffer overloads do not.
 */
package ralrarex.android.util;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import app.game.Vector3;

import ralrarex.android.http.ByteBuffer;

/**
 * Big-endian values over streams, as java.io.Data streams write them. A byte array written with
 * its length is an int length (-1 for null) and the bytes. Reads do not declare IOException: a
 * short or broken stream throws UncheckedIOException.
 */
public final class SaveCodec
{
	private SaveCodec()
	{
	}
	/**
	 * A DataInputStream reads no bytes ahead, so a fresh wrapper on each call leaves the stream
	 * just past the value read and drops nothing between calls.
	 */
	private static DataInputStream data(final InputStream in)
	{
		return (in instanceof DataInputStream) ? (DataInputStream)in : new DataInputStream(in);
	}
	private static DataOutputStream data(final OutputStream out)
	{
		return (out instanceof DataOutputStream) ? (DataOutputStream)out : new DataOutputStream(out);
	}
	public static int readInt(final InputStream in)
	{
		try
		{
			return data(in).readInt();
		}
		catch (final IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
	public static short readShort(final InputStream in)
	{
		try
		{
			return data(in).readShort();
		}
		catch (final IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
	public static long readLong(final InputStream in)
	{
		try
		{
			return data(in).readLong();
		}
		catch (final IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
	public static byte readByte(final InputStream in)
	{
		try
		{
			return data(in).readByte();
		}
		catch (final IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
	public static float readFloat(final InputStream in)
	{
		// Reads the four bytes that writeFloat stores as Float.floatToIntBits, so values such as
		// -0.0 and the infinities come back exactly.
		return Float.intBitsToFloat(readInt(in));
	}
	public static boolean readBoolean(final InputStream in)
	{
		// Any nonzero byte reads as true, while writeBoolean writes only 0 or 1.
		return readByte(in) != 0;
	}
	public static String readString(final InputStream in)
	{
		try
		{
			// readUTF expects the two-byte length and modified UTF-8 that writeString produces.
			return data(in).readUTF();
		}
		catch (final IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
	/**
	 * A byte array written with its length; null when -1 was written.
	 */
	public static byte[] readBytes(final InputStream in)
	{
		final int length = readInt(in);
		// Any negative length reads as null, not only -1. Example: 00 00 00 03 followed by three
		// bytes gives a 3-byte array, and FF FF FF FF gives null.
		return (length < 0) ? null : readBytes(in, length);
	}
	public static byte[] readBytes(final InputStream in, final int length)
	{
		// A length of 0 gives an empty array and reads nothing; a negative length throws
		// NegativeArraySizeException before any read.
		final byte[] b = new byte[length];
		try
		{
			// readFully throws EOFException, wrapped below, when fewer than length bytes remain.
			data(in).readFully(b);
		}
		catch (final IOException e)
		{
			throw new UncheckedIOException(e);
		}
		return b;
	}
	/**
	 * Everything left in the stream.
	 */
	public static byte[] readAll(final InputStream in)
	{
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final byte[] buf = new byte[4096];
		try
		{
			int n;
			// Loops until read returns -1 (or 0) and leaves the stream at that point; the caller
			// still owns the stream and closes it.
			while ((n = in.read(buf)) > 0)
			{
				out.write(buf, 0, n);
			}
		}
		catch (final IOException e)
		{
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}
	public static Vector3 readVector(final InputStream in)
	{
		final Vector3 v = new Vector3();
		v.x = readFloat(in);
		v.y = readFloat(in);
		v.z = readFloat(in);
		return v;
	}
	public static void writeInt(final OutputStream out, final int v) throws IOException
	{
		data(out).writeInt(v);
	}
	public static void writeShort(final OutputStream out, final int v) throws IOException
	{
		data(out).writeShort(v);
	}
	public static void writeLong(final OutputStream out, final long v) throws IOException
	{
		data(out).writeLong(v);
	}
	public static void writeFloat(final OutputStream out, final float v) throws IOException
	{
		writeInt(out, Float.floatToIntBits(v));
	}
	public static void writeBoolean(final OutputStream out, final boolean v) throws IOException
	{
		out.write(v ? 1 : 0);
	}
	public static void writeString(final OutputStream out, final String v) throws IOException
	{
		// writeUTF throws UTFDataFormatException once the encoded string passes 65535 bytes.
		data(out).writeUTF(v);
	}
	public static void writeVector(final OutputStream out, final Vector3 v) throws IOException
	{
		writeFloat(out, v.x);
		writeFloat(out, v.y);
		writeFloat(out, v.z);
	}
	/**
	 * The bytes alone, without their length.
	 */
	public static void writeBytes(final OutputStream out, final byte[] b) throws IOException
	{
		// No length goes first, so the reader must learn the length some other way, as
		// readBytes(in, length) does.
		out.write(b);
	}
	public static void writeBytes(final OutputStream out, final byte[] b, final boolean withLength) throws IOException
	{
		if (withLength)
		{
			// Null writes -1 and no bytes; an empty array writes 0 and no bytes, so readBytes can
			// tell the two apart.
			writeInt(out, (b == null) ? -1 : b.length);
		}
		if (b != null)
		{
			out.write(b);
		}
	}
	public static void writeByte(final OutputStream out, final int v) throws IOException
	{
		// Only the low eight bits of v are written.
		out.write(v);
	}
	/**
	 * writeByte and writeBytes into memory, which cannot fail.
	 */
	public static void writeByte(final ByteBuffer out, final int v)
	{
		out.write(v);
	}
	public static void writeBytes(final ByteBuffer out, final byte[] b, final boolean withLength)
	{
		try
		{
			// Goes through the OutputStream overload and turns any IOException into
			// UncheckedIOException, so callers need no throws clause.
			writeBytes((OutputStream)out, b, withLength);
		}
		catch (final IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
}
