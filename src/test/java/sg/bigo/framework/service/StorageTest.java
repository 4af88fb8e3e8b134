package sg.bigo.framework.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sg.bigo.core.component2.ComponentRegistry;
import sg.bigo.framework.service.storage.impl.StorageImpl;
import sg.bigo.framework.storage.FileStorage;
import sg.bigo.framework.storage.StorageProvider;
import sg.bigo.framework.storage.cache.record.CacheMeta;
import sg.bigo.framework.storage.cache.record.CacheRecord;

/** Per-component file storage as the app registers it. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    @Test
    public void componentFilesLiveInTheirOwnFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentRegistry.register(StorageProvider.class, new StorageImpl(app));
        FileStorage storage = ComponentRegistry.get(StorageProvider.class).getStorage("api-cache");

        storage.save("feed/page1.json", new CacheRecord(new CacheMeta(), "{\"page\":1}"));
        File file = storage.getFile("feed/page1.json");
        assertEquals("{\"page\":1}", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        List<String> names = new ArrayList<>();
        storage.scanFiles("feed", f -> names.add(f.getName()));
        storage.deleteFile("feed/page1.json");

        assertEquals(new File(app.getFilesDir(), "api-cache/feed/page1.json"), file);
        assertEquals(1, names.size());
        assertEquals("page1.json", names.get(0));
        assertFalse(file.exists());
        assertTrue(new File(app.getFilesDir(), "api-cache/feed").isDirectory());
    }
}
