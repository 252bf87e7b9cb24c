/*
 * Runs the upload server script as a separate java process, reads the address it prints on its
 * first output line, and publishes it as soccer.upload.url before any test sends. One test throws
 * from a scene so that the error box, closed with '#' held, opens SaveForm, which sends the log
 * together with every save block; the other two call SaveForm.run directly on a form prepared by
 * reflection, once whole and once with a piece withheld to provoke a 409 and a retry. Every check
 * reads the server's stored bytes back through download requests and compares them with the layout
 * that blob builds: "save0", version byte 2, entry byte, then length-prefixed blocks.
 */
package app.form;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.data.AppData;
import net.pelratra.android.soccer_enL.Main;
import ralrarex.android.http.HttpExchange;
import ralrarex.android.http.ResourceStore;
import ralrarex.android.http.ResourceStoreTest;

/**
 * Error recovery (job 29) and sending saves (job 28) to the upload server stand-in
 * stubs/UploadServer.java, which runs in a child process; the game finds it through the setting
 * soccer.upload.url, read once, before the first send.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveFormUploadTest
{
	private static Process server;
	private static String url;

	@BeforeClass
	public static void startServer() throws IOException
	{
		// stderr is discarded, so only stdout needs reading, and only its first line, which
		// carries the address.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/UploadServer.java", "0")
			.redirectError(ProcessBuilder.Redirect.DISCARD).start();
		final String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		url = line.substring(line.indexOf("http"));
		// Set in @BeforeClass, so the property exists before any test triggers a send.
		System.setProperty("soccer.upload.url", url);
	}

	@AfterClass
	public static void stopServer()
	{
		// Ends the child process once all tests have run.
		server.destroy();
	}

	@Test
	public void errorInSceneOffersSendingAllData() throws Exception
	{
		final ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		controller.windowFocusChanged(true);
		waitFor(ClubScreen.class);
		// Its execute throws on the first frame it runs, which the game reports in an error box.
		FrameTimer.getInstance().push(new BaseForm(0)
		{
			@Override
			public boolean execute()
			{
				throw new IllegalStateException("broken scene");
			}
		});
		// '#' (key bit 0x800) held while the error box is closed opens SaveForm
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_POUND));
		// Closes the error box while '#' is still held down, which is the combination that leads
		// into SaveForm.
		answer(DialogInterface.BUTTON_POSITIVE);
		waitFor(SaveForm.class);
		// The exception text is kept in texts[10]; after a successful send the test expects it to
		// be empty.
		assertTrue(AppData.getInstance().gameData.texts[10].contains("broken scene"));
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_POUND));
		// Four steps down and two confirms reach the send-all entry and start it; the dialog that
		// follows is accepted.
		for (int i = 0; i < 4; i++)
		{
			key(controller, KeyEvent.KEYCODE_DPAD_DOWN);
		}
		key(controller, KeyEvent.KEYCODE_DPAD_CENTER);
		key(controller, KeyEvent.KEYCODE_DPAD_CENTER);
		answer(DialogInterface.BUTTON_POSITIVE);

		// the server holds "save0", version 2, entry -1 and every save block, the log in block 0
		final DataInputStream in = new DataInputStream(new ByteArrayInputStream(stored()));
		final byte[] head = new byte[7];
		in.readFully(head);
		// Same layout as blob, but the entry byte is -1 here, where blob writes a slot id.
		assertArrayEquals(new byte[] { 's', 'a', 'v', 'e', '0', 2, -1 }, head);
		final ResourceStore store = ResourceStore.open(0);
		// Each block has an int length prefix; block 0 carries the log text, and every other block
		// must match the store byte for byte.
		for (int i = 0; i < store.count(); i++)
		{
			final byte[] block = new byte[in.readInt()];
			in.readFully(block);
			if (i == 0)
			{
				assertTrue(new String(block, StandardCharsets.UTF_8).contains("broken scene"));
			}
			else
			{
				assertArrayEquals(store.get(i), block);
			}
		}
		// Nothing may follow the last block.
		assertEquals(0, in.available());
		assertEquals("", AppData.getInstance().gameData.texts[10]);
	}

	@Test
	public void uploadOfSaveSlotReachesServerWhole() throws Exception
	{
		// The Host activity is only built, before slot() opens store 0.
		Robolectric.buildActivity(ResourceStoreTest.Host.class).get();
		final byte[] slot = slot();
		final SaveForm form = sending(0);
		// run executes on the test thread, so the whole send is finished before the assertions.
		form.run();

		assertEquals(true, field(form, "done"));
		// The expected blob is the header with id 0 followed by one length-prefixed block of
		// 122880 bytes.
		assertArrayEquals(blob(0, slot), stored());
	}

	@Test
	public void refusalSetsStatusAndNoticeAndRetrySendsTheRest() throws Exception
	{
		Robolectric.buildActivity(ResourceStoreTest.Host.class).get();
		final byte[] slot = slot();
		final SaveForm form = sending(1);
		final Method build = SaveForm.class.getDeclaredMethod("buildChunks");
		build.setAccessible(true);
		// Called ahead of run so the chunk list exists and can be reordered before sending.
		build.invoke(form);
		// piece 0 held back: the server refuses piece 1, which comes out of order
		final Vector<?> chunks = (Vector<?>)field(form, "chunks");
		final Object first = chunks.remove(1);
		form.run();

		assertEquals(false, field(form, "done"));
		// lastStatus and lastNotice are static and hold the most recent response.
		assertEquals(409, HttpExchange.lastStatus);
		assertEquals("送信の順序が違います\n0番から送り直してください", HttpExchange.lastNotice);
		// The refused piece stays queued; putting the held piece back at the front restores the
		// order, and the second run empties the list.
		assertEquals(2, chunks.size());
		((Vector<Object>)chunks).add(0, first);
		form.run();

		assertEquals(true, field(form, "done"));
		assertTrue(chunks.isEmpty());
		assertArrayEquals(blob(1, slot), stored());
	}

	private static void waitFor(final Class<?> scene) throws InterruptedException
	{
		// The wait happens in the loop's update clause, idle(50), so the body is empty; the limit
		// is 20 s.
		for (long end = System.currentTimeMillis() + 20000; !scene.isInstance(FrameTimer.getInstance().top()) && System.currentTimeMillis() < end; idle(50))
		{
		}
		assertTrue(scene + " on top", scene.isInstance(FrameTimer.getInstance().top()));
		idle(800);
	}

	private static void answer(final int button) throws InterruptedException
	{
		AlertDialog dialog = null;
		// The latest dialog may exist before it is showing, so this polls until it shows; if none
		// appears, dialog stays null and the click fails.
		for (long end = System.currentTimeMillis() + 20000; (dialog == null || !dialog.isShowing()) && System.currentTimeMillis() < end; idle(50))
		{
			dialog = ShadowAlertDialog.getLatestAlertDialog();
		}
		dialog.getButton(button).performClick();
		idle(300);
	}

	private static void key(final ActivityController<Main> controller, final int code) throws InterruptedException
	{
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		idle(100);
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle(100);
	}

	/**
	 * Sleeps in 10 ms steps while advancing the main looper by 10 ms each time, so posted UI work
	 * such as dialogs and clicks keeps running; wall time bounds the wait.
	 */
	private static void idle(final long millis) throws InterruptedException
	{
		for (final long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(10))
		{
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * Save slots 1 and 2 (store-0 blocks 1 and 2) get 120 KiB each, three 50 KiB pieces.
	 */
	private static byte[] slot()
	{
		// 120 * 1024 = 122880 bytes; in 51200-byte pieces that gives 51200 + 51200 + 20480. Seed 7
		// makes the bytes repeatable.
		final byte[] slot = new byte[120 * 1024];
		new Random(7).nextBytes(slot);
		ResourceStore.open(0).set(1, slot);
		ResourceStore.open(0).set(2, slot);
		return slot;
	}

	/**
	 * SaveForm as its confirm leaves it: entry id chosen, sending (mode 1).
	 */
	private static SaveForm sending(final int id) throws ReflectiveOperationException
	{
		// Sets by hand what the confirm step would leave: the game, one entry whose first element
		// is the id text, mode 1, and a stamp ending in the id.
		final SaveForm form = new SaveForm();
		form.game = AppData.getInstance();
		final Vector<String[]> entries = new Vector<>();
		entries.add(new String[] { String.valueOf(id), "" });
		set(form, "entries", entries);
		set(form, "mode", 1);
		set(form, "stamp", "2026.12.15_14.00.0" + id);
		return form;
	}

	private static byte[] blob(final int id, final byte[] slot) throws IOException
	{
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutputStream out = new DataOutputStream(bytes);
		// writeBytes keeps the low byte of each char, giving the five ASCII bytes checked in the
		// header.
		out.writeBytes("save0");
		out.writeByte(2);
		out.writeByte(id);
		// Big-endian int length, read back by readInt in the first test.
		out.writeInt(slot.length);
		out.write(slot);
		return bytes.toByteArray();
	}

	/**
	 * What the server keeps, read back through its download requests.
	 */
	private static byte[] stored() throws IOException
	{
		final String load = url + "&ver=100&load=save.bin";
		// The first request with size=1 returns the stored length as text; the second fetches that
		// many bytes starting at position 0.
		final int size = Integer.parseInt(new String(HttpExchange.request(load + "&size=1", null, false)));
		return HttpExchange.request(load + "&pos=0&len=" + size, null, false);
	}

	private static Object field(final SaveForm form, final String name) throws ReflectiveOperationException
	{
		// Reads a private field by its declared name; a name that does not match throws
		// NoSuchFieldException.
		final Field f = SaveForm.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(form);
	}

	private static void set(final SaveForm form, final String name, final Object value) throws ReflectiveOperationException
	{
		final Field f = SaveForm.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(form, value);
	}
}
