package app.battle.model;

// Base of the tab-separated data records: first column and last column
public class Record
{
	/**
	 * Unit and Facility2 pass chance to Condition.check in begin.
	 */
	public int id;
	public int chance;
}
