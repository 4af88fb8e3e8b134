/*
 * Data-access interface for ConfigEntity rows: lookup and delete by int id, plus varargs insert,
 * update and delete. WebcacheDB hands out its implementation.
 */
package sg.bigo.web.webcache.core.cache.database;

import sg.bigo.web.webcache.core.task.models.ConfigHolder.ConfigEntity;

public interface ConfigDao {
    void delete(ConfigEntity... entities);

    void deleteById(int id);

    ConfigEntity getConfig(int id);

    void insert(ConfigEntity... entities);

    void update(ConfigEntity... entities);
}
