package sg.bigo.framework.storage;

import sg.bigo.core.component2.Component;

/**
 * Gives each named component its own FileStorage, so relative paths are resolved within that
 * component's storage.
 */
public interface StorageProvider extends Component {

    /**
     * 存储文件
     *
     * @param component 文件存储所属组件
     * @return FileStorage
     */
    FileStorage getStorage(String component);
}
