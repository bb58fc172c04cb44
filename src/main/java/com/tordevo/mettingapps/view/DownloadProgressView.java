/*
 * Polls DownloadManager on the calling thread's looper. show resets the bar, then a Runnable
 * queries the one download by id and closes its cursor. It either hides the bar and reports an end
 * state to the listener, or updates the progress and reposts itself after POLL_MILLIS. Polling
 * stops only on success, failure or a missing row, so a download that never ends keeps it running.
 * Calling show again on the same view starts a second, independent loop.
 */
package com.tordevo.mettingapps.view;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The progress bar of a row's download: it follows one DownloadManager download until it ends
 * and tells the listener how, with the local file's path when it succeeded.
 */
public class DownloadProgressView extends ProgressBar {
    /**
     * Delay between queries; a smaller value moves the bar more smoothly at the cost of more
     * DownloadManager queries.
     */
    private static final long POLL_MILLIS = 500;

    public DownloadProgressView(Context context, AttributeSet attrs) {
        // The horizontal style attribute makes the bar show determinate progress rather than a
        // spinner.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public void show(final long downloadId, final DownloadStatusListener listener) {
        final DownloadManager manager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        // The Handler binds to the looper of the thread calling show; the view updates in run need
        // that to be the main thread.
        final Handler handler = new Handler();
        setProgress(0);
        setVisibility(VISIBLE);
        handler.post(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId));
                try {
                    // No row means the download was removed, so it is reported as cancelled.
                    if (!cursor.moveToFirst()) {
                        setVisibility(GONE);
                        listener.downloadCancelled();
                        return;
                    }
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        setVisibility(GONE);
                        String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        // COLUMN_LOCAL_URI holds a file URI; getPath drops the scheme so the
                        // listener gets a plain path.
                        listener.downloadSuccessful(Uri.parse(localUri).getPath());
                    } else if (status == DownloadManager.STATUS_FAILED) {
                        setVisibility(GONE);
                        listener.downloadFailed(cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON)));
                    } else {
                        long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        long done = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        // The total is not positive until the size is known, and the guard avoids
                        // a division by zero. Example: 300 of 1200 bytes with max 100 gives
                        // 300*100/1200 = 25; the product is a long, so large files do not
                        // overflow.
                        if (total > 0) {
                            setProgress((int) (done * getMax() / total));
                        }
                        // Pending, running and paused downloads all land here and keep polling.
                        handler.postDelayed(this, POLL_MILLIS);
                    }
                } finally {
                    // The finally block closes the cursor on every path, including the early
                    // cancelled return.
                    cursor.close();
                }
            }
        });
    }

    public interface DownloadStatusListener {
        void downloadFailed(int reason);

        void downloadSuccessful(String uri_local);

        void downloadCancelled();
    }
}
