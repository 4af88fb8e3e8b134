package sg.bigo.framework.service.storage.impl;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import sg.bigo.core.component2.BaseComponent;
import sg.bigo.core.component2.ComponentHost;
import sg.bigo.framework.storage.FileStorage;
import sg.bigo.framework.storage.StorageProvider;
import sg.bigo.framework.storage.cache.record.CacheRecord;

/**
 * The app's StorageProvider: each component's files live under files/<component> in the app's
 * private storage, and paths given to its FileStorage are relative to that folder.
 */
public final class StorageImpl extends BaseComponent<ComponentHost> implements StorageProvider {

    public StorageImpl(Context context) {
        super(context);
    }

    @Override
    protected void onInitialize() {
    }

    @Override
    public FileStorage getStorage(String component) {
        return new ComponentStorage(new File(context.getFilesDir(), component));
    }

    static final class ComponentStorage implements FileStorage {
        private final File root;

        ComponentStorage(File root) {
            this.root = root;
        }

        /** The parent folders are created, so the file can be written at once. */
        @Override
        public File getFile(String filePath) {
            File file = new File(root, filePath);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            return file;
        }

        /** Hands each file of dir to the acceptor until it returns false. */
        @Override
        public void scanFiles(String dir, FileAcceptor acceptor) {
            File[] files = new File(root, dir).listFiles();
            if (files == null) {
                return;
            }
            for (File file : files) {
                if (!acceptor.accept(file)) {
                    break;
                }
            }
        }

        @Override
        public void deleteFile(String filepath) {
            new File(root, filepath).delete();
        }

        @Override
        public void save(String filePath, CacheRecord record) {
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(getFile(filePath)), StandardCharsets.UTF_8)) {
                writer.write(record.content);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
