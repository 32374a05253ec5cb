/*
 * Runs resumable APK downloads with OkHttp, one Task per URL. add registers a task, and download
 * enqueues a request that resumes from the .tmp file's length. The OkHttp callback thread writes
 * the body and then renames the file into place. pause and cancel record a stop reason on the Task
 * and cancel its Call; the failure path reads that reason to decide whether to keep or delete the
 * partial file. A non-null Task.call marks a running download, and finish clears it so download
 * can start again.
 */
package com.pelnelio.common.okhttp.download;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载任务：文件为 <默认目录><包名>.apk，下载中写入同名 .tmp
 * 暂停保留已下载部分，再次下载时带 Range 续传；取消删除已下载部分
 * 回调在主线程
 */
public class DownloadManager {
    private static DownloadManager mInstance;
    private OkHttpClient mClient = new OkHttpClient();
    /**
     * Keyed by URL; adding the same URL again replaces the earlier Task.
     */
    private Map<String, Task> mTasks = new HashMap<>();

    private static final int STOP_NONE = 0;
    private static final int STOP_PAUSE = 1;
    private static final int STOP_CANCEL = 2;

    private static class Task {
        FilePoint point;
        DownloadListner listener;
        Call call;
        /**
         * Volatile because pause and cancel set it under the lock, while the OkHttp thread reads
         * it without one.
         */
        volatile int stop = STOP_NONE;
    }

    public static DownloadManager getInstance() {
        if (mInstance == null) {
            synchronized (DownloadManager.class) {
                if (mInstance == null) {
                    mInstance = new DownloadManager();
                }
            }
        }
        return mInstance;
    }

    public String getDefaultDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/";
    }

    public synchronized void add(String url, String bundleid, DownloadListner listener) {
        Task task = new Task();
        // add starts nothing; download must be called next.
        task.point = new FilePoint(url, getDefaultDirectory(), bundleid + ".apk", bundleid);
        task.listener = listener;
        mTasks.put(url, task);
    }

    public synchronized boolean isDownloading(String url) {
        Task task = mTasks.get(url);
        return task != null && task.call != null;
    }

    public synchronized void download(String url) {
        final Task task = mTasks.get(url);
        // Unknown URLs and tasks already running are ignored, so repeated calls start only one
        // request.
        if (task == null || task.call != null) {
            return;
        }
        final File part = partFile(task.point);
        part.getParentFile().mkdirs();
        Request.Builder builder = new Request.Builder().url(url);
        if (part.length() > 0) {
            // A .tmp file of 5000 bytes sends Range: bytes=5000- to fetch the rest.
            builder.header("Range", "bytes=" + part.length() + "-");
        }
        // Clears a pause left over from an earlier run before the new Call exists.
        task.stop = STOP_NONE;
        task.call = mClient.newCall(builder.build());
        task.call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Also reached when pause or cancel cancels the Call before a response arrives.
                stopped(task, part);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    save(task, part, response);
                } catch (IOException e) {
                    // Covers HTTP errors and read failures, including a cancel that arrives while
                    // the body is being read.
                    stopped(task, part);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void save(final Task task, File part, Response response) throws IOException {
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code());
        }
        // Only a 206 means the server honoured Range, so counting continues and the file is
        // appended; a 200 restarts at 0 and overwrites. With 5000 bytes kept and 3000 remaining,
        // total is 8000, and the first 1000-byte read reports 6000/8000 = 0.75.
        long done = response.code() == 206 ? part.length() : 0;
        final long total = done + response.body().contentLength();
        InputStream in = response.body().byteStream();
        try (FileOutputStream out = new FileOutputStream(part, done > 0)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                final long cur = done;
                // One progress callback is posted per buffer read, each with its own copy of the
                // count.
                post(new Runnable() {
                    @Override
                    public void run() {
                        task.listener.onProgress((float) cur / total, cur, total, task.point);
                    }
                });
            }
        }
        File file = new File(task.point.getFilePath() + task.point.getFileName());
        file.delete();
        part.renameTo(file);
        // finish runs before onFinished is posted, so isDownloading is already false inside that
        // callback.
        finish(task);
        post(new Runnable() {
            @Override
            public void run() {
                task.listener.onFinished(task.point);
            }
        });
    }

    //暂停保留已下载部分，取消则删除
    private void stopped(final Task task, File part) {
        // A plain failure with no stop reason keeps the .tmp file for a later resume and posts no
        // callback.
        finish(task);
        if (task.stop == STOP_CANCEL) {
            part.delete();
            post(new Runnable() {
                @Override
                public void run() {
                    task.listener.onCancel();
                }
            });
        } else if (task.stop == STOP_PAUSE) {
            post(new Runnable() {
                @Override
                public void run() {
                    task.listener.onPause();
                }
            });
        }
    }

    private synchronized void finish(Task task) {
        task.call = null;
    }

    private File partFile(FilePoint point) {
        return new File(point.getFilePath() + point.getFileName() + ".tmp");
    }

    private void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public synchronized void pause(String url) {
        Task task = mTasks.get(url);
        if (task != null && task.call != null) {
            task.stop = STOP_PAUSE;
            task.call.cancel();
        }
    }

    public synchronized void cancel(String url) {
        // Because the task is removed first, a later download of this URL needs a new add.
        Task task = mTasks.remove(url);
        if (task == null) {
            return;
        }
        task.stop = STOP_CANCEL;
        if (task.call != null) {
            task.call.cancel();
        } else {
            // An idle task, paused or never started, has no Call to cancel, so its partial file is
            // deleted and onCancel is posted here.
            stopped(task, partFile(task.point));
        }
    }

    public synchronized void cancelAll() {
        // Iterates over a copy because cancel removes entries from mTasks.
        for (String url : new ArrayList<>(mTasks.keySet())) {
            cancel(url);
        }
    }
}
