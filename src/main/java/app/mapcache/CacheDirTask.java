package app.mapcache;

import android.content.Context;
import android.os.AsyncTask;

import java.util.concurrent.locks.ReentrantLock;

import org.maplibre.android.storage.FileSource;

/**
 * Sets up the map file source off the main thread and records the app cache directory as its path.
 */
public final class CacheDirTask extends AsyncTask {
    @Override
    public final Object doInBackground(Object[] objArr) {
        Context[] contextArr = (Context[]) objArr;
        FileSource.c(contextArr[0]);
        Context context = contextArr[0];
        // the cache path is stored once, guarded by the FileSource lock
        ReentrantLock reentrantLock = FileSource.b;
        reentrantLock.lock();
        try {
            // Only the first caller sets the path; later runs leave an existing value untouched.
            if (FileSource.d == null) {
                FileSource.d = context.getCacheDir().getAbsolutePath();
            }
            return null;
        } finally {
            reentrantLock.unlock();
        }
    }
}
