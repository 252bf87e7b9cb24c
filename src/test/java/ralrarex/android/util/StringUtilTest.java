/*
 * Runs StringUtil on inputs built in memory: a zip archive made with ZipOutputStream and wrapped
 * in ResourceStream, tab- and comma-separated rows, and a template.
 */
package ralrarex.android.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/**
 * The text codec the table loaders rest on: rows out of an archive entry, columns out of a row,
 * and the "<n>" templates.
 */
public class StringUtilTest
{
	@Test
	public void readLinesDropsLineEndsAndBlankLines() throws Exception
	{
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("team.txt"));
		// Contains both CRLF and LF line ends and two empty lines, all of which must disappear
		// from the result.
		zip.write("0\tClub 0\r\n\r\n1\tチーム 1\n\n".getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
		zip.close();
		final ResourceStream archive = new ResourceStream(bytes.toByteArray());

		assertArrayEquals(new String[] { "0\tClub 0", "1\tチーム 1" }, StringUtil.readLines(archive, "team.txt"));
		// An entry missing from the archive gives null, not an empty array.
		assertNull(StringUtil.readLines(archive, "softkey.txt"));
	}

	@Test
	public void splitKeepsEmptyColumnsAndTrimsOnlyWhenAsked()
	{
		assertArrayEquals(new String[] { "1", "", " a " }, StringUtil.split("1\t\t a ", "\t"));
		// The first flag trims each column; the second, at 887, also drops empty ones.
		assertArrayEquals(new String[] { "1", "", "a" }, StringUtil.split("1\t\t a ", "\t", true, false));
		assertArrayEquals(new String[] { "1", "a" }, StringUtil.split("1\t\t a ", "\t", true, true));
		// Spaces around the numbers do not stop them from parsing.
		assertArrayEquals(new int[] { 3, -4, 5 }, StringUtil.splitInts("3, -4,5", ","));
	}

	@Test
	public void formatFillsNumberedPlaces()
	{
		// Each "<n>" is replaced by column n of the tab-separated second argument, every time it
		// occurs, so "<0>" is filled twice.
		assertEquals("Player 1 scored 3, Player 1!", StringUtil.format("<0> scored <1>, <0>!", "Player 1\t3"));
	}
}
