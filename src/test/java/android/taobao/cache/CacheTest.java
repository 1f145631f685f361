/*
 * Robolectric test that writes a list into Cache's persisted store, calls SQLite.destroy, reads
 * the list back, then deletes it.
 */
package android.taobao.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.taobao.sqlite.SQLite;

import com.garrarix.taoBaoLing.AppTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class CacheTest {

	@Test
	public void persistedEntryOutlivesTheOpenDatabase() throws Exception {
		Cache.init(RuntimeEnvironment.getApplication());
		ArrayList<String> goods = new ArrayList<String>(Arrays.asList("pen", "ink"));
		assertTrue(Cache.putPersistedCache("Shop_1_Goods", goods));
		// The assertion after SQLite.destroy requires the list to be readable again once that call
		// has run.
		SQLite.destroy();
		assertEquals(goods, Cache.getPersistedCache("Shop_1_Goods"));
		Cache.delPersistedCache("Shop_1_Goods");
		// After deletion the key reads as null, not as the earlier list.
		assertNull(Cache.getPersistedCache("Shop_1_Goods"));
	}
}
