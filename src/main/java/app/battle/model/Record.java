package app.battle.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// Base of the tab-separated data records: first column and last column
public class Record
{
	/**
	 * The last column: bit flags. Bit 1 marks a row that starts active at a new game.
	 */
	public int id;
	public int flags;

	public void load(InputStream in)
	{
	}

	public void save(OutputStream out) throws IOException
	{
	}
}
