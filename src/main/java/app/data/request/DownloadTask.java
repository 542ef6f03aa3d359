/*
 * Downloads a URL on a background thread into a given File, posting percentage updates to a
 * progress bar and text, then hands the outcome to a UiUpdater on the UI thread. run() opens the
 * connection, streams the body in 64 KiB chunks, and on any exception deletes the partial file and
 * keeps an error message. A null message means success. The dialog, progress view and three
 * buttons are only passed through to UiUpdater, which uses the message to choose between restoring
 * the dialog for a retry and closing it to install.
 */
package app.data.request;

import android.app.Dialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrera.app.ui.MainActivity;

import progress.ProgressUpdate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DownloadTask implements Runnable {
    public final String url;
    public final File file;
    public final ProgressBar progressBar;
    public final TextView progressText;
    public final MainActivity activity;
    public final Dialog dialog;
    public final View progressView;
    public final TextView updateButton;
    public final TextView otherButton;
    public final TextView closeButton;

    public DownloadTask(MainActivity activity, String url, File file, ProgressBar progressBar, TextView progressText, Dialog dialog, View progressView, TextView updateButton, TextView otherButton, TextView closeButton) {
        this.activity = activity;
        this.url = url;
        this.file = file;
        this.progressBar = progressBar;
        this.progressText = progressText;
        this.dialog = dialog;
        this.progressView = progressView;
        this.updateButton = updateButton;
        this.otherButton = otherButton;
        this.closeButton = closeButton;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            String url = this.url;
            File file = this.file;
            ProgressBar progressBar = this.progressBar;
            TextView progressText = this.progressText;
            MainActivity mainActivity = this.activity;
            mainActivity.getClass();
            HttpURLConnection httpURLConnection = null;
            String error;
            try {
                httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
                // Connect timeout is 10 s and each read may wait 30 s, so a stalled server ends as
                // an exception instead of blocking this thread indefinitely.
                httpURLConnection.setConnectTimeout(10000);
                httpURLConnection.setReadTimeout(30000);
                httpURLConnection.setInstanceFollowRedirects(true);
                httpURLConnection.connect();
                // Only status 200 counts as success; any other, e.g. 404, becomes an IOException
                // with message "HTTP 404", which is the text the user later sees.
                if (httpURLConnection.getResponseCode() != 200) {
                    throw new IOException("HTTP " + httpURLConnection.getResponseCode());
                }
                // This can be -1 when the server sends no length, and the check below then never
                // posts progress.
                int contentLength = httpURLConnection.getContentLength();
                InputStream inputStream = httpURLConnection.getInputStream();
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[65536];
                        long total = 0;
                        while (true) {
                            int read = inputStream.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            fileOutputStream.write(buffer, 0, read);
                            total += read;
                            // Example: 32768 of 65536 bytes gives (100*32768)/65536 = 50. total is
                            // a long, so 100*total does not overflow on large files. One UI post
                            // is queued per chunk read.
                            if (contentLength > 0) {
                                mainActivity.runOnUiThread(new ProgressUpdate((int) ((100 * total) / contentLength), 2, progressBar, progressText));
                            }
                        }
                        fileOutputStream.flush();
                    } catch (Throwable writeFailure) {
                        try {
                            fileOutputStream.close();
                        } catch (Throwable suppressed) {
                            writeFailure.addSuppressed(suppressed);
                        }
                        throw writeFailure;
                    }
                    fileOutputStream.close();
                } catch (Throwable streamFailure) {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Throwable suppressed) {
                            streamFailure.addSuppressed(suppressed);
                        }
                    }
                    throw streamFailure;
                }
                inputStream.close();
                error = null;
            } catch (Exception e) {
                // An exception without a message falls back to a fixed text, so error is never
                // null on failure; null is kept to mean success.
                error = e.getMessage() != null ? e.getMessage() : "网络异常";
                // Removes the partial file so a truncated download is not kept on disk.
                if (file.exists()) {
                    file.delete();
                }
            } finally {
                // Runs on both success and failure, after the streams are already closed.
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
            // Posted in both outcomes, after the connection is released; UiUpdater's type 0 branch
            // reads error to decide what the dialog shows next.
            mainActivity.runOnUiThread(new UiUpdater(mainActivity, error, progressText, this.dialog, file, this.progressView, this.updateButton, this.otherButton, this.closeButton));
        } catch (Throwable thrown) {
            // Only throwables that are not Exceptions reach here, because the inner catch handles
            // every Exception; they are rethrown without a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
