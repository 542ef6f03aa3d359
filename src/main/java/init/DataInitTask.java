package init;

import com.garrera.app.data.ApiCallTask;
import com.garrera.app.data.Categories;

/**
 * Start-up warm-up run on Api.IO: fetches the category list and the city list so the first
 * screens find them cached. A failure only leaves the built-in defaults in place.
 */
public final class DataInitTask implements Runnable {
    @Override
    public final void run() {
        // This call is outside the try, so a failure in it is not swallowed.
        Categories.preload();
        try {
            // Any exception is swallowed so start-up continues.
            new ApiCallTask(7).call();
        } catch (Exception ignored) {
        }
    }
}
