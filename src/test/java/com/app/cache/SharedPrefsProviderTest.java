/*
 * Checks that SharedPrefsProvider hands back the same CacheStore for a repeated name, that values
 * put and then committed read back unchanged, and that keys never written give empty string, zero
 * and false.
 */
package com.app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.app.data.cache.api.CacheStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sg.bigo.common.AppContext;

/**
 * The named stores over MMKV: one store per name, committed values read back, defaults for
 * missing keys.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedPrefsProviderTest {

    @Test
    public void storeKeepsCommittedValuesAndGivesDefaultsForMissingKeys() {
        // The global app context is set before the provider is built, so every store the provider
        // opens has it.
        AppContext.init(RuntimeEnvironment.getApplication());
        SharedPrefsProvider provider = new SharedPrefsProvider();
        CacheStore store = provider.getStore("user");
        // A second request for "user" must give the very same object, not an equal copy.
        assertSame(store, provider.getStore("user"));

        store.putString("name", "ann");
        store.putInt("age", 3);
        store.putBoolean("vip", true);
        store.commit();

        assertEquals("ann", store.getString("name"));
        assertEquals(3, store.getInt("age"));
        assertTrue(store.getBoolean("vip"));
        // "none" was never put, so each getter falls back to its type's default.
        assertEquals("", store.getString("none"));
        assertEquals(0, store.getInt("none"));
        assertFalse(store.getBoolean("none"));
    }
}
