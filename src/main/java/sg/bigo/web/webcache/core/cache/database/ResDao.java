/*
 * Data-access interface for ResEntity rows, looked up by URL string, with varargs insert, update
 * and delete and no delete by key.
 */
package sg.bigo.web.webcache.core.cache.database;

import sg.bigo.web.webcache.core.task.models.ResEntity;

public interface ResDao {
    void delete(ResEntity... entities);

    ResEntity getResByUrl(String url);

    void insert(ResEntity... entities);

    void update(ResEntity... entities);
}
