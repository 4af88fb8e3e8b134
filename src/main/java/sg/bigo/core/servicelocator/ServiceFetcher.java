package sg.bigo.core.servicelocator;

import android.os.IBinder;

/**
 * The interface that how to fetch {@link IBinder}.
 */
public interface ServiceFetcher {

    /**
     * Fetch a {@link IBinder} with the provided service name.
     */
    IBinder fetchBinder(String name);

}
