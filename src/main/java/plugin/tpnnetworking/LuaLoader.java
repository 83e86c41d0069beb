/*
 * Provides a Lua networking module with request and cancel functions, backed by OkHttp. The
 * constructor registers for activity events and builds one shared client with a
 * RedirectInterceptor, and onStop cancels every queued and running call. request reads the url,
 * method, listener and an options table, enqueues a call tagged with a random UUID, and returns
 * that UUID to Lua; cancel matches the UUID against the dispatcher's calls. OkHttp threads never
 * touch Lua directly: completion and download progress are posted through
 * TPNEnvironment.dispatchTask as "networkRequest" event tables passed to the Lua listener.
 */
package plugin.tpnnetworking;

import android.content.Intent;

import br.com.draderex.tpnlibrary.JF;
import br.com.draderex.tpnlibrary.LuaTools;
import br.com.draderex.tpnlibrary.TPNActivityListener;
import br.com.draderex.tpnlibrary.TPNEnvironment;
import br.com.draderex.tpnlibrary.TPNRuntime;
import br.com.draderex.tpnlibrary.TPNRuntimeTask;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaValueProxy;
import com.naef.jnlua.NamedJavaFunction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpMethod;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class LuaLoader implements JavaFunction, TPNActivityListener {

    public LuaLoader() {
        // Register this plugin as an activity listener.
        // This causes the plugin's onCreate(), onStart(), onStop(), etc. methods to get called.
        TPNEnvironment.registerActivityListeners(this);
        // Download requests derive their clients from this one with newBuilder, which shares its
        // dispatcher, so cancel and onStop also reach those calls.
        this.sharedClient = new OkHttpClient.Builder()
                .addInterceptor(new RedirectInterceptor())
                .build();
    }

    /**
     * Argument 1 is the module name under which request and cancel are registered; returning 1
     * hands the top stack value back to Lua.
     */
    @Override
    public int invoke(LuaState L) {
        L.register(L.checkString(1), new NamedJavaFunction[]{
                new JF("request", new JavaFunction() { public int invoke(LuaState L) { return request(L); } }),
                new JF("cancel", new JavaFunction() { public int invoke(LuaState L) { return cancel(L); } }),
        });

        return 1;
    }

    /// TPNActivityListener

    @Override public void onCreate() { }
    @Override public void onStart() { }
    @Override public void onResume() { }
    @Override public void onPause() { }
    /**
     * Cancelled calls end through OkHttp's failure path, so each affected listener still receives
     * an ended event with isError true.
     */
    @Override public void onStop() {
        // Cancel all queued and running requests.
        if (this.sharedClient != null) {
            this.sharedClient.dispatcher().cancelAll();
        }
    }
    @Override public void onDestroy() { }
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { }

    /**
     * Lua arguments: 1 url, 2 method, 3 listener kept as a proxy so it outlives this call, 4 an
     * optional table with headers, body, progress and response.filename.
     */
    private int request(LuaState L) {
        OkHttpClient client = this.sharedClient;
        final UUID requestUUID = UUID.randomUUID();

        String url = L.checkString(1);

        String method = L.checkString(2);
        final LuaValueProxy listener = L.getProxy(3);

        HashMap<String, String> headers = new HashMap<String, String>();
        RequestBody body = null;
        String filename = null;
        // Each getField pushes one value that is popped right after use, so the options table
        // stays at index 4 and the stack stays balanced.
        if (L.isTable(4)) {
            L.getField(4, "headers");
            if (!L.isNil(-1)) {
                headers = LuaTools.checkStringKeysMap(L, -1, String.class);
            }
            L.pop(1);

            // A body is only read for methods other than GET, so a body given with GET is never
            // sent.
            if (!method.equals("GET")) {
                L.getField(4, "body");
                if (!L.isNil(-1)) {
                    body = RequestBody.create(MediaType.parse(""), L.checkString(-1));
                }
                L.pop(1);
            }

            // Check if this is a download task. If so, we will add a network interceptor to monitor
            // the response body's download progress. (Only application interceptors are used by default.)
            L.getField(4, "progress");
            // Only the string "download" turns on progress events; checkString raises a Lua error
            // if the field is not a string.
            if (!L.isNil(-1) && L.checkString(-1).equals("download")) {
                final ProgressListener progressListener = new ProgressListener() {
                    @Override
                    public void update(long bytesRead, long contentLength, boolean done) {
                        dispatchProgressCallback(listener, requestUUID, contentLength, bytesRead);
                    }
                };

                // Add this request as a network interceptor so that download progress can be monitored.
                client = sharedClient.newBuilder()
                        .addNetworkInterceptor(new Interceptor() {
                            @Override
                            public Response intercept(Interceptor.Chain chain) throws IOException {
                                // Wrapping the body means bytes are counted as onResponse reads
                                // them, so progress events arrive while the body is being
                                // consumed, not when headers arrive.
                                Response originalResponse = chain.proceed(chain.request());
                                return originalResponse.newBuilder()
                                        .body(new ProgressResponseBody(originalResponse.body(), progressListener))
                                        .build();
                            }
                        })
                        .build();
            }
            L.pop(1);

            // When response.filename is set, a successful body is streamed to that path instead of
            // being returned to Lua.
            L.getField(4, "response");
            if (!L.isNil(-1)) {
                L.getField(-1, "filename");
                filename = L.checkString(-1);
                L.pop(1);
            }
            L.pop(1);
        }

        // Methods that OkHttp says need a body, such as POST, get an empty one so that building
        // the request does not throw.
        if (body == null && HttpMethod.requiresRequestBody(method)) {
            body = RequestBody.create(MediaType.parse(""), "");
        }
        // The UUID tag is what cancel compares against to find this call.
        Request request = new Request.Builder().url(url).method(method, body).headers(Headers.of(headers)).tag(requestUUID).build();
        final String finalFilename = filename;
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures report status -1, no headers, and the exception text as the
                // response bytes.
                dispatchEndedCallback(listener, true, requestUUID, -1, url, null, e.toString().getBytes());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    byte[] responseBytes = null;
                    // Three outcomes: file requested and success streams to disk with a nil
                    // response; file requested and an error status returns the body bytes with no
                    // file written; no file returns the body bytes.
                    if (finalFilename != null) {
                        if (response.isSuccessful()) {
                            // Download the response body and write it to a file.
                            InputStream input = response.body().byteStream();
                            OutputStream output = null;
                            try {
                                final byte[] buffer = new byte[8192];
                                output = new FileOutputStream(finalFilename);
                                for (;;) {
                                    // Copies in 8192-byte chunks until read returns a negative
                                    // count at end of stream.
                                    int count = input.read(buffer);
                                    if (count < 0) {
                                        break;
                                    }
                                    output.write(buffer, 0, count);
                                }
                            } catch (IOException ex) {
                                // The headers were successfully received, but the file could not be written to.
                                // Close the output stream and remove the output file.
                                if (output != null) {
                                    output.close();
                                }
                                // A failed write leaves a partial file, which is closed and
                                // deleted before the exception is rethrown to the outer catch,
                                // which reports an error event.
                                new File(finalFilename).delete();
                                throw ex;
                            } finally {
                                // The response stream is closed whether or not the copy succeeds.
                                input.close();
                            }
                            output.close();
                        }
                        else {
                            // The request was not successful. (ex: received "404 Not Found")
                            // Download the response body as bytes so that we can report the HTTP status code and the data.
                            responseBytes = response.body().bytes();
                        }
                    }
                    else {
                        // Download the response body as bytes.
                        responseBytes = response.body().bytes();
                    }
                    // For a successful file download responseBytes is still null here, so the
                    // event's response field is nil.
                    dispatchEndedCallback(listener, false, requestUUID, response.code(), url, response.headers(), responseBytes);
                } catch (IOException e) {
                    dispatchEndedCallback(listener, true, requestUUID, -1, url, null, e.toString().getBytes());
                }
            }
        });

        L.pushJavaObject(requestUUID);

        return 1;
    }

    /**
     * Argument 1 must be the UUID object returned by request. Both the queued and running lists
     * are searched; an already finished request matches nothing and the call does nothing. A
     * matched call then ends through onFailure or an IOException in onResponse, and both dispatch
     * an error event.
     */
    private int cancel(LuaState L) {
        final UUID requestId = L.checkJavaObject(1, UUID.class);

        for (Call queuedCall: sharedClient.dispatcher().queuedCalls()) {
            if (requestId.equals(queuedCall.request().tag()))
                queuedCall.cancel();
        }

        for (Call runningCall: sharedClient.dispatcher().runningCalls()) {
            if (requestId.equals(runningCall.request().tag()))
                runningCall.cancel();
        }

        return 0;
    }

    /// Listener Callback Dispatch Methods

    private void dispatchEndedCallback(final LuaValueProxy listener, final boolean isError, final UUID requestId, final int statusCode, final String url, final Headers headers, final byte[] response) {
        // The listener is pushed, then a table filled through setField(-2, ...), which writes into
        // the table just below each pushed value; call(1, 0) invokes the listener with that one
        // table and pops both.
        TPNEnvironment.dispatchTask(new TPNRuntimeTask() {
            @Override
            public void executeUsing(TPNRuntime runtime) {
                LuaState L = runtime.getLuaState();
                L.pushJavaObject(listener);
                L.newTable();
                {
                    L.pushBoolean(isError);
                    L.setField(-2, "isError");

                    L.pushString("networkRequest");
                    L.setField(-2, "name");

                    L.pushString("ended");
                    L.setField(-2, "phase");

                    L.pushJavaObject(requestId);
                    L.setField(-2, "requestId");

                    L.pushInteger(statusCode);
                    L.setField(-2, "status");

                    L.pushString(url);
                    L.setField(-2, "url");

                    L.newTable();
                    if (null != headers) {
                        // Headers are copied by name, so a repeated header name keeps only its
                        // last value.
                        for (int i = 0; i < headers.size(); ++i) {
                            L.pushString(headers.value(i));
                            L.setField(-2, headers.name(i));
                        }
                    }
                    L.setField(-2, "responseHeaders");

                    // responseType is always "text", even when the bytes came from a binary body.
                    L.pushString("text");
                    L.setField(-2, "responseType");

                    if (null == response) {
                        L.pushNil();
                    } else {
                        L.pushBytes(response);
                    }
                    L.setField(-2, "response");
                }
                L.call(1, 0);
            }
        });
    }

    /**
     * bytesEstimated is the body's content length, which OkHttp gives as -1 when the server sends
     * no length.
     */
    private void dispatchProgressCallback(final LuaValueProxy listener, final UUID requestId, final double bytesEstimated, final double bytesTransferred) {
        TPNEnvironment.dispatchTask(new TPNRuntimeTask() {
            @Override
            public void executeUsing(TPNRuntime runtime) {
                LuaState L = runtime.getLuaState();
                L.pushJavaObject(listener);
                L.newTable();
                {
                    L.pushString("networkRequest");
                    L.setField(-2, "name");

                    L.pushString("progress");
                    L.setField(-2, "phase");

                    L.pushJavaObject(requestId);
                    L.setField(-2, "requestId");

                    L.pushNumber(bytesEstimated);
                    L.setField(-2, "bytesEstimated");

                    L.pushNumber(bytesTransferred);
                    L.setField(-2, "bytesTransferred");
                }
                L.call(1, 0);
            }
        });
    }

    /// Private Types

    private OkHttpClient sharedClient;

    interface ProgressListener {
        void update(long bytesRead, long contentLength, boolean done);
    }

    /**
     * Delegates type and length to the wrapped body and counts bytes as they are read, reporting a
     * running total to the listener.
     */
    private static class ProgressResponseBody extends ResponseBody {
        private final ResponseBody responseBody;
        private final ProgressListener progressListener;
        /**
         * Built once on the first source() call, so every read goes through the same counting
         * wrapper and the total keeps accumulating.
         */
        private BufferedSource bufferedSource;

        ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
            this.responseBody = responseBody;
            this.progressListener = progressListener;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(source(responseBody.source()));
            }
            return bufferedSource;
        }

        private Source source(Source source) {
            return new ForwardingSource(source) {
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // At end of stream read returns -1, which adds nothing and sets done. For a
                    // 10000-byte body read as 8192 and 1808, updates report 8192, then 10000, then
                    // 10000 with done true; the listener in request ignores done, so that last
                    // event repeats the total.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    progressListener.update(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                    return bytesRead;
                }
            };
        }
    }
}
