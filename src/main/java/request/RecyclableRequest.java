package request;

import pool.RequestPool;

public class RecyclableRequest {
    public volatile boolean canceled;

    /**
     * Removes the pool entry for this class only when that entry equals this instance. The check
     * runs under the lock on the pool's map.
     */
    public final void removeFromPool() {
        RequestPool pool = RequestPool.getInstance();
        synchronized (pool.entries) {
            Class cls = getClass();
            if (equals(pool.entries.get(cls))) {
                pool.entries.remove(cls);
            }
        }
    }
}
