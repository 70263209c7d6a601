/*
 * Builds one configured OkHttp client per instance and wraps it in Retrofit to produce the Apis
 * proxy. The client has a 50 MB disk cache, a header-rewriting interceptor added as both an
 * application and a network interceptor, a body-level logger that discards output, fixed timeouts
 * and persistent cookies. The URL manager is applied to the builder just before building. The
 * constructor reads AppHolder.getApplication() for the cookie store, so the application must be
 * registered before the first instance is made.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.daltaro.zld.zip.zipcommonlib.core.http.api.Apis;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.config.AppConfig;
import app.core.AppHolder;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求客户端
 */


public class NetworkClient {
    /**
     * Built once by the constructor and shared by every Apis proxy that createApis makes from this
     * instance.
     */
    public OkHttpClient httpClient;

    public static NetworkClient instance;

    /**
     * Both blocks lock the same class monitor, which Java allows reentrantly. The null check runs
     * under that lock, so this path creates one instance, though the public constructor can still
     * make others.
     */
    public static NetworkClient getInstance() {
        synchronized (NetworkClient.class) {
            synchronized (NetworkClient.class) {
                if (instance == null) {
                    instance = new NetworkClient();
                }

            }
        }
        return instance;
    }

    public NetworkClient() {
        httpClient = buildHttpClient(newClientBuilder());
    }

    /**
     * Queried fresh on each call. True only means getActiveNetworkInfo returned an entry; a null
     * return means there is no default network.
     */
    public static boolean isNetworkAvailable() {
        Context context = AppHolder.getApplication().getApplicationContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null;
    }


    private final static int HTTP_CACHE_TIME = 0;
    /**
     * 60 * 60 * 24 * 28 = 2,419,200 seconds, or 28 days, used as the max-stale value in the
     * offline branch.
     */
    private final static int ONE = 60 * 60 * 24 * 28;

    /**
     * Runs in both interceptor slots, so one request passes through it twice. Availability is
     * checked before and after proceeding, so the two checks can differ if connectivity changes
     * during the call.
     */
    public static Response rewriteCacheHeaders(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        if (!isNetworkAvailable()) {
            request = request.newBuilder()
                    .build();
        }
        // An IOException from the rest of the chain reaches the caller unchanged.
        Response response = chain.proceed(request);
        // the rebuilt responses are not used; the original response is returned
        if (isNetworkAvailable()) {
            response.newBuilder()
                    .header("Cache-Control", "public, max-age=" + HTTP_CACHE_TIME)
                    .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                    .addHeader("Authorization", "")
                    .removeHeader("Pragma")
                    .build();
        } else {
            response.newBuilder()
                    .header("Cache-Control", "public, only-if-cached, max-stale=" + ONE)
                    .removeHeader("Pragma")
                    .build();
        }
        return response;
    }

    public final Retrofit buildRetrofit(Retrofit.Builder builder, OkHttpClient okHttpClient, String baseUrl) {
        return builder
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public final Retrofit.Builder newRetrofitBuilder() {
        return new Retrofit.Builder();
    }

    public final OkHttpClient.Builder newClientBuilder() {
        return new OkHttpClient.Builder();
    }

    /**
     * 服务器地址: 系统属性 server.url (如本机替身服务器 http://127.0.0.1:8080/) 设置时,
     * 接口和 img、tx_token 两个域名都指向它 (tx_token 加上 path), 否则用 defaultUrl.
     */
    public static String getServerUrl(String defaultUrl, String path) {
        // The path is appended with no separator handling, so the property value should end in '/'
        // and the path should not start with one.
        String serverUrl = System.getProperty("server.url");
        return serverUrl == null ? defaultUrl : serverUrl + path;
    }

    /**
     * Each call builds a fresh Retrofit and proxy over the shared httpClient.
     */
    public Apis createApis() {
        Retrofit retrofit = buildRetrofit(newRetrofitBuilder(), httpClient, getServerUrl(Apis.jieyaBaseUrl, ""));
        return retrofit != null ? retrofit.create(Apis.class) : null;
    }

    public final OkHttpClient buildHttpClient(OkHttpClient.Builder builder) {
        //设置缓存　50M
        File cacheFile = new File(AppConfig.NET_CACHE_DIR);
        Cache cache = new Cache(cacheFile, 1024 * 1024 * 50);
        Interceptor cacheInterceptor = chain -> rewriteCacheHeaders(chain);
        //日志
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
            }
        });
        // At BODY level both headers and bodies are read, but the Logger above drops every
        // message.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        // The network slot sees only responses from the wire, not cache hits. The application slot
        // sees every call and runs before logging, because it is added first.
        builder.addNetworkInterceptor(cacheInterceptor);
        builder.addInterceptor(cacheInterceptor);
        builder.addInterceptor(logging);
        builder.cache(cache);
        builder.connectTimeout(10L, TimeUnit.SECONDS);
        builder.readTimeout(20, TimeUnit.SECONDS);
        builder.writeTimeout(20, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);
        builder.cookieJar(new PersistentCookieJar(
                new SetCookieCache(), new SharedPrefsCookiePersistor(AppHolder.getApplication())
        ));
        // RetrofitUrlManager adds its URL-rewriting interceptor to the builder before build, so
        // base URLs it manages apply to this client.
        return RetrofitUrlManager.getInstance().with(builder).build();
    }
}
