/*
 * JUnit tests, run under Robolectric, that load the tables of store 1 block 6 into the AppData
 * object. They check the row counts, the flag-bit tallies and the special indexes that the game
 * reads by fixed number, and that rows of each kind keep their saved state through a write and a
 * read. block6 gives both tests one ResourceStream. readLines turns each text entry into rows, one
 * record object per line, and bytes and read pick each record type's writer and reader by its
 * runtime type. roundTrip compares whole byte images, so a reader that skips or adds a field fails
 * even when the checked field matches.
 */
package app.battle.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.data.AppData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ralrarex.android.util.ResourceStream;
import ralrarex.android.util.SaveCodec;
import ralrarex.android.util.StringUtil;

/**
 * The shipped tables (src/main/data/store1/6, store 1 block 6) read through the path BootForm
 * takes, and the saved state of a row written and read back through SaveCodec.
 */
@RunWith(RobolectricTestRunner.class)
public class TableTest
{
	/**
	 * Block 6 as the build ships it on the class path, else the table folder zipped the same way.
	 */
	private static ResourceStream block6() throws IOException
	{
		// Prefers the packed block the build puts on the class path; when that resource is absent,
		// it falls back to zipping the source folder.
		InputStream built = TableTest.class.getResourceAsStream("/store1/6");
		if (built != null) return new ResourceStream(SaveCodec.readAll(built));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		// The path is relative to the working directory, so the fallback needs the test to run
		// from the project root with a flat folder of plain files.
		for (File f : new File("src/main/data/store1/6").listFiles())
		{
			// Entries take the bare file names, such as player.txt, which are the names the tests
			// look up.
			zip.putNextEntry(new ZipEntry(f.getName()));
			zip.write(Files.readAllBytes(f.toPath()));
			zip.closeEntry();
		}
		zip.close();
		return new ResourceStream(bytes.toByteArray());
	}

	private static String text(ResourceStream archive, String name) throws IOException
	{
		// new String with no charset decodes with the platform default charset.
		return new String(SaveCodec.readAll(archive.open(name)));
	}

	@Test
	public void theTablesLoadAsBootFormReadsThem() throws IOException
	{
		ResourceStream archive = block6();
		AppData game = AppData.getInstance();
		// Every table loads the same way. readLines drops blank lines, and each remaining line
		// becomes one row object, so an array index is the line's position among the non-blank
		// lines.
		String[] lines = StringUtil.readLines(archive, "player.txt");
		game.athletes = new Player[lines.length];
		for (int i = 0; i < lines.length; i++) game.athletes[i] = new Player(lines[i]);
		lines = StringUtil.readLines(archive, "team.txt");
		game.teams = new Area[lines.length];
		for (int i = 0; i < lines.length; i++) game.teams[i] = new Area(lines[i]);
		lines = StringUtil.readLines(archive, "supervisor.txt");
		game.supervisors = new Training[lines.length];
		for (int i = 0; i < lines.length; i++) game.supervisors[i] = new Training(lines[i]);
		lines = StringUtil.readLines(archive, "formation.txt");
		game.formations = new Policy[lines.length];
		for (int i = 0; i < lines.length; i++) game.formations[i] = new Policy(lines[i]);
		lines = StringUtil.readLines(archive, "mapchip_match.txt");
		game.matchChips = new Quota[lines.length];
		for (int i = 0; i < lines.length; i++) game.matchChips[i] = new Quota(lines[i]);
		lines = StringUtil.readLines(archive, "mapchip_main.txt");
		game.mainChips = new Gear[lines.length];
		for (int i = 0; i < lines.length; i++) game.mainChips[i] = new Gear(lines[i]);
		lines = StringUtil.readLines(archive, "stadium.txt");
		game.stadiums = new Product[lines.length];
		for (int i = 0; i < lines.length; i++) game.stadiums[i] = new Product(lines[i]);
		lines = StringUtil.readLines(archive, "fanActData.txt");
		game.fanActs = new Facility2[lines.length];
		for (int i = 0; i < lines.length; i++) game.fanActs[i] = new Facility2(lines[i]);
		lines = StringUtil.readLines(archive, "sponsorData.txt");
		game.sponsors = new Unit[lines.length];
		for (int i = 0; i < lines.length; i++) game.sponsors[i] = new Unit(lines[i]);
		lines = StringUtil.readLines(archive, "fanBonus.txt");
		game.fanBonuses = new Skill[lines.length];
		for (int i = 0; i < lines.length; i++) game.fanBonuses[i] = new Skill(lines[i]);
		lines = StringUtil.readLines(archive, "questMatch.txt");
		game.questMatches = new Stage[lines.length];
		for (int i = 0; i < lines.length; i++) game.questMatches[i] = new Stage(lines[i]);
		lines = StringUtil.readLines(archive, "tenantData.txt");
		game.tenants = new Player2[lines.length];
		for (int i = 0; i < lines.length; i++) game.tenants[i] = new Player2(lines[i]);
		lines = StringUtil.readLines(archive, "tradePlayer.txt");
		game.tradePlayers = new Facility[lines.length];
		for (int i = 0; i < lines.length; i++) game.tradePlayers[i] = new Facility(lines[i]);
		lines = StringUtil.readLines(archive, "trainingData.txt");
		game.badges = new Badge[lines.length];
		for (int i = 0; i < lines.length; i++) game.badges[i] = new Badge(lines[i]);
		lines = StringUtil.readLines(archive, "leagueData.txt");
		game.leagues = new Mission[lines.length];
		for (int i = 0; i < lines.length; i++) game.leagues[i] = new Mission(lines[i]);
		lines = StringUtil.readLines(archive, "events.txt");
		game.events = new Policy2[lines.length];
		for (int i = 0; i < lines.length; i++) game.events[i] = new Policy2(lines[i]);

		// The fixed indexes the code reads: players[112], talk ids up to 190, two manual pages,
		// tenant 6 (the debug screen's load check builds it on every lot).
		assertEquals(113, game.athletes.length);
		assertTrue(game.tenants.length >= 7);
		// Talk entries are separated by '|' with empty parts kept, so 191 parts cover ids 0 to
		// 190.
		assertTrue(StringUtil.split(text(archive, "talk.txt"), "|").length >= 191);
		assertTrue(StringUtil.split(text(archive, "manual.txt"), "|").length >= 2);
		// The first news entry, split at TAB, must begin with a number; otherwise parseInt throws
		// NumberFormatException and the test fails.
		String[] news = StringUtil.split(StringUtil.split(text(archive, "news.txt"), "|")[0], "\t");
		Integer.parseInt(news[0]);
		// split keeps empty parts, so a trailing newline or a blank line would give a part with no
		// third column and fail here with ArrayIndexOutOfBoundsException.
		for (String line : StringUtil.split(text(archive, "talk_specialChara.txt"), "\n"))
		{
			Integer.parseInt(StringUtil.split(line, "\t")[2]);
		}
		// The first softkey row must have exactly one TAB, giving the key and text columns that
		// ArrayUtil's putAll needs (it skips rows with fewer than two).
		assertEquals(2, StringUtil.split(StringUtil.readLines(archive, "softkey.txt")[0], "\t", false, false).length);

		// Ids are row numbers; the last column is the flag word of Record.
		for (int i = 0; i < game.athletes.length; i++) assertEquals(i, game.athletes[i].id);
		// Supervisor 0's flag word is 3, which is bits 1 and 2 together.
		assertEquals(3, game.supervisors[0].flags);
		// Thirteen start in the roster (bit 1: eleven and a bench) and eleven fill each of the two
		// party lists (4, 8).
		int[] counts = new int[9];
		// counts has 9 slots, so flag words 0 to 8 index it, and a larger player flag throws. Only
		// single-bit words are asserted, so a player whose word is 5 would count in neither 1 nor
		// 4.
		for (Player p : game.athletes) counts[p.flags]++;
		assertEquals(13, counts[1]);
		assertEquals(11, counts[4]);
		assertEquals(11, counts[8]);

		// The special tenant rows and the special bonus slots are found by their flag bits.
		Player2.updateBestIndices();
		// updateBestIndices has to run before these static fields are read; the expected rows 1 to
		// 4 follow the shipped tenantData.txt.
		assertEquals(1, Player2.defenseIndex);
		assertEquals(2, Player2.passIndex);
		assertEquals(3, Player2.shootIndex);
		assertEquals(4, Player2.goalkeeperIndex);
		Skill.indexSpecialItems();
		// Likewise, indexSpecialItems fills the slot fields first; 14 and 18 follow the shipped
		// fanBonus.txt.
		assertEquals(14, Skill.slotFlag8);
		assertEquals(18, Skill.slotFlag128);
	}

	private static byte[] bytes(Record row) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The first matching instanceof branch wins, so a subtype must be tested before its
		// supertype; any other Record falls back to save.
		if (row instanceof Player) ((Player) row).writeTo(out);
		else if (row instanceof Area) ((Area) row).writeTo(out);
		else if (row instanceof Badge) ((Badge) row).writeTo(out);
		else if (row instanceof Skill) ((Skill) row).writeTo(out);
		else if (row instanceof Stage) ((Stage) row).writeTo(out);
		else if (row instanceof Policy) ((Policy) row).writeState(out);
		else if (row instanceof Mission) ((Mission) row).writeState(out);
		else if (row instanceof Unit) ((Unit) row).writeState(out);
		else if (row instanceof Facility2) ((Facility2) row).writeState(out);
		else row.save(out);
		return out.toByteArray();
	}

	private static void read(Record row, byte[] data)
	{
		ByteArrayInputStream in = new ByteArrayInputStream(data);
		// These branches must mirror those in bytes one for one, pairing each writer with its
		// reader.
		if (row instanceof Player) ((Player) row).readFrom(in);
		else if (row instanceof Area) ((Area) row).readFrom(in);
		else if (row instanceof Badge) ((Badge) row).readFrom(in);
		else if (row instanceof Skill) ((Skill) row).readFrom(in);
		else if (row instanceof Stage) ((Stage) row).readFrom(in);
		else if (row instanceof Policy) ((Policy) row).readState(in);
		else if (row instanceof Mission) ((Mission) row).readState(in);
		else if (row instanceof Unit) ((Unit) row).readState(in);
		else if (row instanceof Facility2) ((Facility2) row).readState(in);
		else row.load(in);
		// A ByteArrayInputStream reports exactly how many bytes are left, so a reader that stops
		// short of what was written fails here.
		assertEquals("every saved byte is read back", 0, in.available());
	}

	/**
	 * Writes the changed row, reads it into a fresh row of the same line and writes that again.
	 */
	private static void roundTrip(Record changed, Record fresh) throws IOException
	{
		// fresh is built from the same table line as changed, so before the read the two differ
		// only in the state that changed.
		byte[] saved = bytes(changed);
		read(fresh, saved);
		// Writing the restored row again must give identical bytes, which checks every saved field
		// and not only the ones asserted afterwards.
		assertArrayEquals(saved, bytes(fresh));
	}

	@Test
	public void aRowsSavedStateComesBack() throws IOException
	{
		ResourceStream archive = block6();
		// Each case below changes state the save covers, round-trips it into a row built from the
		// same line, then checks a field or two.
		String player = StringUtil.readLines(archive, "player.txt")[0];
		Player p = new Player(player);
		// Checked after the round trip as pendingStats[2] being 40.
		p.addStat(40, 2);
		p.setFatigue(12);
		p.morale2 = 7000;
		p.injuryDays = 3;
		p.yellowCards = 2;
		p.active = true;
		Player p2 = new Player(player);
		roundTrip(p, p2);
		assertEquals(12, p2.fatigue);
		assertEquals(7000, p2.morale2);
		assertEquals(40, p2.pendingStats[2]);

		String team = StringUtil.readLines(archive, "team.txt")[1];
		Area a = new Area(team);
		a.name = "Renamed";
		a.gauge = 640;
		a.status = 5;
		// The assert on a2 relies on roll(3, false) leaving counts[0] + counts[1] at 3.
		a.roll(3, false);
		Area a2 = new Area(team);
		roundTrip(a, a2);
		assertEquals("Renamed", a2.name);
		assertEquals(3, a2.counts[0] + a2.counts[1]);

		String supervisor = StringUtil.readLines(archive, "supervisor.txt")[0];
		Training t = new Training(supervisor);
		t.setLevel(7);
		t.counter = 9;
		Training t2 = new Training(supervisor);
		roundTrip(t, t2);
		assertEquals(7, t2.level);
		// average is compared with the original rather than with a fixed number, so whatever
		// setLevel derives must come back unchanged.
		assertEquals(t.average, t2.average);

		String tenant = StringUtil.readLines(archive, "tenantData.txt")[0];
		Player2 q = new Player2(tenant);
		// The asserts on q2 expect setState(1) followed by advance() to give rank 2 and set the
		// flag.
		q.setState(1);
		q.advance();
		Player2 q2 = new Player2(tenant);
		roundTrip(q, q2);
		assertEquals(2, q2.rank);
		assertTrue(q2.isFlagged());

		Policy f = new Policy(StringUtil.readLines(archive, "formation.txt")[0]);
		f.unlock();
		f.matrix[3][1] = 1;
		Policy f2 = new Policy(StringUtil.readLines(archive, "formation.txt")[0]);
		roundTrip(f, f2);
		assertEquals(1, f2.matrix[3][1]);

		Mission m = new Mission(StringUtil.readLines(archive, "leagueData.txt")[0]);
		m.markStarted();
		m.updateBest(4);
		m.counters[1] = 9;
		Mission m2 = new Mission(StringUtil.readLines(archive, "leagueData.txt")[0]);
		roundTrip(m, m2);
		assertEquals(9, m2.counters[1]);

		Stage s = new Stage(StringUtil.readLines(archive, "questMatch.txt")[0]);
		s.setSelection(2);
		s.requirements = new int[] { 3, 1, 2 };
		Stage s2 = new Stage(StringUtil.readLines(archive, "questMatch.txt")[0]);
		roundTrip(s, s2);
		assertArrayEquals(new int[] { 3, 1, 2 }, s2.requirements);

		Unit u = new Unit(StringUtil.readLines(archive, "sponsorData.txt")[0]);
		u.setState(1);
		u.progress = 60;
		// Unit, Facility2, Badge and Skill are checked only by roundTrip's byte comparison and the
		// read-back check, with no field asserts.
		roundTrip(u, new Unit(StringUtil.readLines(archive, "sponsorData.txt")[0]));
		Facility2 g = new Facility2(StringUtil.readLines(archive, "fanActData.txt")[0]);
		Facility2.levelUp(g);
		g.setState(2);
		roundTrip(g, new Facility2(StringUtil.readLines(archive, "fanActData.txt")[0]));
		Badge b = new Badge(StringUtil.readLines(archive, "trainingData.txt")[0]);
		b.start();
		roundTrip(b, new Badge(StringUtil.readLines(archive, "trainingData.txt")[0]));
		Skill k = new Skill(StringUtil.readLines(archive, "fanBonus.txt")[0]);
		k.markDone();
		// stats[1] changes along with markDone, so the byte image has to carry the stats as well
		// as the done state.
		k.stats[1] = 300;
		roundTrip(k, new Skill(StringUtil.readLines(archive, "fanBonus.txt")[0]));
	}
}
