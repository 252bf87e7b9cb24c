/*
 * Exercises ResourceStore's numbered blocks against a bare IApplication host that only registers
 * itself as the instance. One test fills the writable store 0 through an open store and the static
 * importSave and read calls together; the other reads store 1's shipped blocks.
 */
package ralrarex.android.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ralrarex.android.scene.SceneManager;
import ralrarex.android.ui.IApplication;

/**
 * The stores' blocks: store 0 in the app's files, store 1 from the class path.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceStoreTest
{
	/**
	 * Only the Context the store needs; no game runs.
	 */
	public static class Host extends IApplication
	{
		public Host()
		{
			setInstance(this);
		}
		@Override
		protected void runGame()
		{
		}
		@Override
		public void stopGame()
		{
		}
		@Override
		public SceneManager getGameLoop()
		{
			return null;
		}
	}

	@Before
	public void host()
	{
		// get() only constructs the activity without running its life cycle, which is enough here
		// because the constructor already registers it.
		Robolectric.buildActivity(Host.class).get();
	}

	@Test
	public void saveStoreKeepsItsBlocks()
	{
		final ResourceStore store = ResourceStore.open(0);
		assertEquals(0, store.count());
		store.allocate(8192);
		store.allocate(46080);
		store.set(0, new byte[] { 1, 2 });
		// The test expects this to fill block 1, the second allocated block, since read(0, 1)
		// returns these bytes and the count stays at three.
		ResourceStore.importSave(new byte[] { 3, 4, 5 });
		store.write(new byte[] { 6 });

		assertEquals(3, store.count());
		// size reports the 2 bytes set, not the 8192 allocated.
		assertEquals(2, store.size(0));
		assertArrayEquals(new byte[] { 3, 4, 5 }, ResourceStore.read(0, 1));
		assertArrayEquals(new byte[] { 6 }, store.get(2));
		// One past the last block reads as null rather than throwing.
		assertNull(store.get(3));
		store.skip();
		// skip dropped one block, taking the count from 3 to 2.
		assertEquals(2, store.count());
	}

	@Test
	public void dataStoreReadsShippedBlocks()
	{
		assertArrayEquals("block 99\n".getBytes(StandardCharsets.US_ASCII), ResourceStore.read(1, 99));
		// A block absent from the class path reads as null.
		assertNull(ResourceStore.read(1, 98));
	}
}
