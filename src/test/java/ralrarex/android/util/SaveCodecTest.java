/*
 * Writes values with SaveCodec into a byte buffer and reads them back in the same order with the
 * matching readers, each result compared to what was written. It also checks that a short input
 * makes a read fail unchecked. Finally, SaveParser fills only the slots its sections cover and
 * keeps the defaults it was given for the rest.
 */
package ralrarex.android.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.game.Vector3;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UncheckedIOException;

import org.junit.Test;

/**
 * The save codec: what is written reads back the same, in order.
 */
public class SaveCodecTest
{
	@Test
	public void valuesReadBackAsWritten() throws Exception
	{
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		SaveCodec.writeInt(out, -123456789);
		SaveCodec.writeShort(out, (short)-2);
		SaveCodec.writeLong(out, 1L << 40);
		SaveCodec.writeFloat(out, 2.5f);
		SaveCodec.writeBoolean(out, true);
		SaveCodec.writeByte(out, (byte)-7);
		// Non-ASCII text must survive the round trip.
		SaveCodec.writeString(out, "名前 1");
		SaveCodec.writeBytes(out, new byte[] { 1, 2, 3 }, true);
		// With the flag set, a null array is written so that readBytes gives null back.
		SaveCodec.writeBytes(out, null, true);
		SaveCodec.writeVector(out, new Vector3(-405f, 0f, 810f));
		// Written without the flag and read back with readAll, which takes the rest of the stream.
		SaveCodec.writeBytes(out, new byte[] { 9, 8 });

		final ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
		assertEquals(-123456789, SaveCodec.readInt(in));
		assertEquals(-2, SaveCodec.readShort(in));
		assertEquals(1L << 40, SaveCodec.readLong(in));
		assertEquals(2.5f, SaveCodec.readFloat(in), 0f);
		assertEquals(true, SaveCodec.readBoolean(in));
		assertEquals(-7, SaveCodec.readByte(in));
		assertEquals("名前 1", SaveCodec.readString(in));
		assertArrayEquals(new byte[] { 1, 2, 3 }, SaveCodec.readBytes(in));
		assertNull(SaveCodec.readBytes(in));
		final Vector3 v = SaveCodec.readVector(in);
		assertEquals(-405f, v.x, 0f);
		assertEquals(0f, v.y, 0f);
		assertEquals(810f, v.z, 0f);
		assertArrayEquals(new byte[] { 9, 8 }, SaveCodec.readAll(in));
	}

	@Test(expected = UncheckedIOException.class)
	public void readingPastTheEndFails()
	{
		// Only two bytes remain where an int needs more, and the failure surfaces as
		// UncheckedIOException rather than a checked exception.
		SaveCodec.readInt(new ByteArrayInputStream(new byte[] { 0, 1 }));
	}

	@Test
	public void saveParserTakesTheSummaryAndKeepsDefaultsForTheRest() throws Exception
	{
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A count of 4 followed by four ints, then one long and one string, each behind a count of
		// 1.
		SaveCodec.writeInt(out, 4);
		for (final int v : new int[] { 0, 3, 11, 2 })
		{
			SaveCodec.writeInt(out, v);
		}
		SaveCodec.writeInt(out, 1);
		SaveCodec.writeLong(out, 5000L);
		SaveCodec.writeInt(out, 1);
		SaveCodec.writeString(out, "Club 0");
		SaveCodec.writeInt(out, 0);

		final SaveParser parser = new SaveParser(new byte[0][], new int[] { 0, 0, 0, 0, 7 }, new long[1], new String[] { "", "x" }, new byte[0]);
		parser.parse(out.toByteArray());
		// Only four ints were written, so the fifth slot keeps its default of 7.
		assertArrayEquals(new int[] { 0, 3, 11, 2, 7 }, parser.intValues);
		assertEquals(5000L, parser.longValues[0]);
		// Likewise, the second string slot keeps "x".
		assertArrayEquals(new String[] { "Club 0", "x" }, parser.stringValues);
	}
}
