/*
 * Sends every kind of OkHttpUtils request to a MockWebServer and checks both the request the
 * server recorded and the value the callback received. All callbacks go through answer, which
 * requires the main thread and stores the value and the request code. exchange clears the stored
 * value, runs the call, waits for a reply, checks the code and then takes the recorded request.
 * MockWebServer serves queued responses and records requests in order, so each call is paired with
 * the response queued in that position. The server is started before each test and shut down after
 * it.
 */
package com.soltedex.mobile;

import android.graphics.Bitmap;
import android.os.Looper;

import com.soltedex.mobile.httphelper.CallBackUtil;
import com.soltedex.mobile.httphelper.CommonResultCallBack;
import com.soltedex.mobile.httphelper.OkHttpUtils;
import com.soltedex.mobile.util.AppManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 12: each request kind of OkHttpUtils reaches a server and hands the reply back. */
public class OkHttpUtilsTest extends AppTestCase {

    private final MockWebServer server = new MockWebServer();
    /**
     * The non-ASCII value makes the form encoding visible: in a body it must appear as the UTF-8
     * percent form shown in the assertions.
     */
    private final Map<String, String> params = Collections.singletonMap("name", "张三");
    private final Map<String, String> headers = Collections.singletonMap("X-Client", "android");
    private Object reply;
    private int replyCode;

    private final CallBackUtil.CallBackString text = new CallBackUtil.CallBackString() {
        @Override
        public void onFailure(Call call, Exception e, int requireCode) {
            answer(e, requireCode);
        }

        @Override
        public void onResponse(String response, int requireCode) {
            answer(response, requireCode);
        }
    };

    @Before
    public void startServer() throws Exception {
        server.start();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    private void answer(Object value, int requireCode) {
        // Every callback must be delivered on the main looper, whatever thread performed the
        // request.
        assertTrue(Looper.myLooper() == Looper.getMainLooper());
        reply = value;
        replyCode = requireCode;
    }

    /** Makes the call, waits for the reply to come back with the code and returns the request. */
    private RecordedRequest exchange(int requireCode, Runnable call) throws Exception {
        // Clearing the reply first stops waitFor from accepting the value of the previous
        // exchange.
        reply = null;
        call.run();
        waitFor(() -> reply != null);
        assertEquals(requireCode, replyCode);
        // takeRequest returns the request recorded next, which belongs to the call just made.
        return server.takeRequest();
    }

    private String url() {
        return server.url("/api").toString();
    }

    @Test
    public void everyKindOfRequestCarriesItsParametersAndHeaders() throws Exception {
        AppManager.setToken("tok");
        for (int i = 0; i < 9; i++) {
            server.enqueue(new MockResponse().setBody("ok" + i));
        }
        RecordedRequest get = exchange(1, () -> OkHttpUtils.onGet(url(), 1, params, text));
        assertEquals("GET", get.getMethod());
        assertEquals("张三", get.getRequestUrl().queryParameter("name"));
        // The stored token is sent unchanged as the Authorization header.
        assertEquals("tok", get.getHeader("Authorization"));
        assertEquals("ok0", reply);

        RecordedRequest post = exchange(2, () -> OkHttpUtils.onPost(url(), 2, params, text));
        assertEquals("POST", post.getMethod());
        assertEquals("name=%E5%BC%A0%E4%B8%89", post.getBody().readUtf8());
        assertEquals("tok", post.getHeader("Authorization"));

        // With an empty token, the following JSON post must carry no Authorization header at all.
        AppManager.setToken("");
        RecordedRequest json = exchange(3, () -> OkHttpUtils.onPostJson(null, url(), 3, "{\"a\":1}", text));
        assertEquals(null, json.getHeader("Authorization"));
        assertEquals("{\"a\":1}", json.getBody().readUtf8());
        // Only the start of the Content-Type header is compared, so any charset suffix is allowed.
        assertTrue(json.getHeader("Content-Type").startsWith("application/json"));

        RecordedRequest put = exchange(4, () -> OkHttpUtils.onPut(url(), 4, params, headers, text));
        assertEquals("PUT", put.getMethod());
        assertEquals("name=%E5%BC%A0%E4%B8%89", put.getBody().readUtf8());
        assertEquals("android", put.getHeader("X-Client"));

        RecordedRequest delete = exchange(5, () -> OkHttpUtils.onDelete(url(), 5, params, headers, text));
        assertEquals("DELETE", delete.getMethod());
        assertEquals("android", delete.getHeader("X-Client"));

        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File a = new File(dir, "a.txt");
        File b = new File(dir, "b.txt");
        Files.write(a.toPath(), "AAA".getBytes());
        Files.write(b.toPath(), "BBB".getBytes());
        // The multipart body must contain the part name "file", the file's name and content, and
        // the form parameter.
        String one = exchange(6, () -> OkHttpUtils.onUploadFile(url(), 6, a, "file", OkHttpUtils.FILE_TYPE_FILE, params, headers, text))
                .getBody().readUtf8();
        assertTrue(one.contains("name=\"file\"; filename=\"a.txt\"") && one.contains("AAA") && one.contains("张三"));
        // For a list upload every file goes under "files", and the parameters still appear as
        // their own "name" part.
        String list = exchange(7, () -> OkHttpUtils.onUploadListFile(url(), 7, params, Arrays.asList(a, b), "files", OkHttpUtils.FILE_TYPE_FILE, text))
                .getBody().readUtf8();
        assertTrue(list.contains("filename=\"a.txt\"") && list.contains("BBB") && list.contains("name=\"name\""));
        // LinkedHashMap keeps the insertion order; each key becomes the part name of its file.
        Map<String, File> files = new LinkedHashMap<>();
        files.put("front", a);
        files.put("back", b);
        String map = exchange(8, () -> OkHttpUtils.onUploadMapFile(url(), 8, files, OkHttpUtils.FILE_TYPE_FILE, text))
                .getBody().readUtf8();
        assertTrue(map.contains("name=\"front\"; filename=\"a.txt\"") && map.contains("name=\"back\"; filename=\"b.txt\""));
    }

    @Test
    public void downloadsPicturesNoEnvelopeAndFailuresComeBack() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "down");
        server.enqueue(new MockResponse().setBody("file body"));
        // CallBackFile is given a directory and a file name; the reply is the saved File, whose
        // content must equal the response body.
        exchange(9, () -> OkHttpUtils.onDownloadFile(url(), 9, new CallBackUtil.CallBackFile(dir.getPath(), "f.txt") {
            @Override
            public void onFailure(Call call, Exception e, int requireCode) {
                answer(e, requireCode);
            }

            @Override
            public void onResponse(File response, int requireCode) {
                answer(response, requireCode);
            }
        }));
        assertEquals("file body", new String(Files.readAllBytes(((File) reply).toPath())));

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 3×2 PNG is served, and the decoded bitmap must come back with width 3.
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        exchange(10, () -> OkHttpUtils.onGetBitmap(url(), 10, new CallBackUtil.CallBackBitmap() {
            @Override
            public void onFailure(Call call, Exception e, int requireCode) {
                answer(e, requireCode);
            }

            @Override
            public void onResponse(Bitmap response, int requireCode) {
                answer(response, requireCode);
            }
        }));
        assertEquals(3, ((Bitmap) reply).getWidth());

        // CommonResultCallBack sorts replies into result, failure and connect-timeout paths; both
        // replies tested here are expected to take the failure path.
        CommonResultCallBack common = new CommonResultCallBack(null) {
            @Override
            public void onResult(String result, int requireCode) {
                answer("result " + result, requireCode);
            }

            @Override
            public void onConnectTimeOut(Call call, Exception e, int requireCode) {
                answer(e, requireCode);
            }

            @Override
            public void onFail(String msg, int requireCode) {
                answer("fail " + msg, requireCode);
            }
        };
        server.enqueue(new MockResponse().setBody("{\"data\":1}"));
        exchange(11, () -> OkHttpUtils.onGet(url(), 11, common));
        // A JSON body without the expected shape is reported through onFail with the same message
        // as the non-JSON body.
        assertEquals("fail 请求异常", reply);
        server.enqueue(new MockResponse().setBody("<html>"));
        exchange(13, () -> OkHttpUtils.onGet(url(), 13, common));
        assertEquals("fail 请求异常", reply);

        // The URL is kept before shutdown so that the call targets a closed server; exchange is
        // not used because takeRequest would find no request.
        String closed = url();
        server.shutdown();
        reply = null;
        OkHttpUtils.onGet(closed, 12, common);
        waitFor(() -> reply != null);
        assertEquals(12, replyCode);
        // The connection failure comes back through onConnectTimeOut as an IOException with code
        // 12.
        assertTrue(reply instanceof java.io.IOException);
    }
}
