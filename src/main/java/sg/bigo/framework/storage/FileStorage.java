package sg.bigo.framework.storage;

import java.io.File;

import sg.bigo.framework.storage.cache.record.CacheRecord;

/**
 * 文件存储
 */
public interface FileStorage {

    /**
     * @param filePath 相对文件存储路径
     * @return file 返回绝对文件存储路径
     */
    File getFile(String filePath);

    /**
     * 遍历 dir 目录下所有文件
     *
     * @param dir 相对文件存储路径
     */
    void scanFiles(String dir, FileAcceptor acceptor);

    /**
     * @param filepath 相对文件存储路径
     */
    void deleteFile(String filepath);

    /**
     * Writes the record's content to the file at filePath, replacing what it held. A failed write
     * throws UncheckedIOException.
     *
     * @param filePath 相对文件存储路径
     */
    void save(String filePath, CacheRecord record);

    /**
     * Callback passed to scanFiles, which hands it one file per accept call from the scanned
     * directory.
     */
    interface FileAcceptor {

        /**
         * 接受文件处理
         */
        boolean accept(File file);
    }
}
