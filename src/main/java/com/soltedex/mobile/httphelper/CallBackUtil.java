/*
 * Callback base that turns a finished HTTP exchange into a typed result and delivers it on the
 * main thread. onSuccess runs on the thread that reports the response. It treats a non-2xx status
 * as an IOException, asks the subclass to parse the body, always closes the response, and then
 * posts onResponse. Any IOException goes through onError, which posts onFailure. Nested subclasses
 * parse the body as a string, as a decoded bitmap, or as a file written to disk.
 */
package com.soltedex.mobile.httphelper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 请求回调：在子线程把响应转成 T，再在主线程交给 onResponse；失败交给 onFailure
 */
public abstract class CallBackUtil<T> {

    public abstract T onParseResponse(Call call, Response response) throws IOException;

    public abstract void onFailure(Call call, Exception e, int requireCode);

    public abstract void onResponse(T response, int requireCode);

    void onError(final Call call, final Exception e, final int requireCode) {
        // A Handler on the main looper makes onFailure run on the UI thread, whichever thread
        // reported the error.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onFailure(call, e, requireCode);
            }
        });
    }

    void onSuccess(Call call, Response response, final int requireCode) {
        final T result;
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + response.message());
            }
            result = onParseResponse(call, response);
        } catch (IOException e) {
            onError(call, e, requireCode);
            return;
        } finally {
            // The finally block closes the response after parsing, so onParseResponse must fully
            // consume the body before it returns.
            response.close();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onResponse(result, requireCode);
            }
        });
    }

    public static abstract class CallBackString extends CallBackUtil<String> {
        @Override
        public String onParseResponse(Call call, Response response) throws IOException {
            return response.body().string();
        }
    }

    public static abstract class CallBackBitmap extends CallBackUtil<Bitmap> {
        @Override
        public Bitmap onParseResponse(Call call, Response response) throws IOException {
            Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
            // decodeStream returns null for data it cannot decode, and that case becomes a failure
            // instead of a null result.
            if (bitmap == null) {
                throw new IOException("not a picture");
            }
            return bitmap;
        }
    }

    /**
     * 下载：响应体写入 destFileDir 下的 destFileName
     */
    public static abstract class CallBackFile extends CallBackUtil<File> {
        private final String destFileDir;
        private final String destFileName;

        public CallBackFile(String destFileDir, String destFileName) {
            this.destFileDir = destFileDir;
            this.destFileName = destFileName;
        }

        @Override
        public File onParseResponse(Call call, Response response) throws IOException {
            File dir = new File(destFileDir);
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("can't create " + dir);
            }
            File file = new File(dir, destFileName);
            // FileOutputStream without append replaces any existing file of that name, and
            // try-with-resources closes both streams even when the copy fails.
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                // Copies in chunks of 8192 bytes until read returns -1 at the end of the stream.
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            return file;
        }
    }
}
