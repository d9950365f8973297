package com.lantavel.common.remotemodule.core.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.lantavel.common.yantextmodule.text.TextFileUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Fetches the JSON of the app's remote lists. A request is known by its URL (its key): request
 * asks the network, requestCache reads the copy that saveCache kept on disk; every listener is
 * told of each response, cached response and error, with the key.
 *
 * The system property "remote.server" (for example http://127.0.0.1:8765) sends every request to
 * that server in place of the host the URL names; toServerUrl is that rule for every fetch of the
 * app (the image loader's downloads and the theme download too).
 */
public class RemoteRequestManager {

    public interface ResponseListener {
        void onResponse(String key, Object response);

        void onCacheResponse(String key, Object response);

        void onErrorResponse(String key, VolleyError error);
    }

    private static final String SERVER_PROPERTY = "remote.server";
    private static final String CACHE_DIR = "remote_json";

    private static RemoteRequestManager sInstance = null;

    private final RequestQueue mQueue;
    private final File mCacheDir;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mCacheExecutor = Executors.newSingleThreadExecutor();
    private final List<ResponseListener> mListeners = new CopyOnWriteArrayList<ResponseListener>();
    private final Map<String, Future<?>> mCacheReads = new ConcurrentHashMap<String, Future<?>>();

    private RemoteRequestManager(Context context) {
        mQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        mQueue.start();
        mCacheDir = new File(context.getCacheDir(), CACHE_DIR);
    }

    public static synchronized RemoteRequestManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RemoteRequestManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public void addListener(ResponseListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(ResponseListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Asks the network for key. shouldCache lets the HTTP cache answer a fresh repeat; retry
     * tries once more after a failure.
     */
    public void request(final String key, boolean shouldCache, boolean retry) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, toServerUrl(key),
                (JSONObject) null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        for (ResponseListener listener : mListeners) {
                            listener.onResponse(key, response);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        for (ResponseListener listener : mListeners) {
                            listener.onErrorResponse(key, error);
                        }
                    }
                });
        request.setShouldCache(shouldCache);
        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                retry ? 1 : 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setTag(key);
        mQueue.add(request);
    }

    /**
     * Tells the listeners of the cached copy of key; null when none was saved, so that they go
     * on to the network.
     */
    public void requestCache(final String key) {
        mCacheReads.put(key, mCacheExecutor.submit(new Runnable() {
            @Override
            public void run() {
                final JSONObject cached = readCache(key);
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCacheReads.remove(key) == null) {
                            return;
                        }
                        for (ResponseListener listener : mListeners) {
                            listener.onCacheResponse(key, cached);
                        }
                    }
                });
            }
        }));
    }

    public void saveCache(final String key, final JSONObject json) {
        mCacheExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mCacheDir.mkdirs();
                try (OutputStream out = new FileOutputStream(cacheFile(key))) {
                    out.write(json.toString().getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Drops the network request and the cache read under key; their listeners hear nothing more.
     */
    public void cancelRequest(String key) {
        mQueue.cancelAll(key);
        Future<?> read = mCacheReads.remove(key);
        if (read != null) {
            read.cancel(true);
        }
    }

    private JSONObject readCache(String key) {
        String json = TextFileUtil.readFile(cacheFile(key).getPath());
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    private File cacheFile(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            return new File(mCacheDir, String.format("%032x", new BigInteger(1, digest)) + ".json");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String toServerUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        int hostStart = url.indexOf("://");
        int pathStart = hostStart < 0 ? -1 : url.indexOf('/', hostStart + 3);
        return server + (pathStart < 0 ? "/" : url.substring(pathStart));
    }
}
