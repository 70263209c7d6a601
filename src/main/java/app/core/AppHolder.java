/*
 * Holds the process-wide Application in a static field and wires third-party libraries to it.
 * getApplication returns the stored object. When none is stored, it finds the running one through
 * ActivityThread reflection and stores it through setApplication. Every setApplication call,
 * including each one from init, ends in initLibraries. initLibraries sets up the utility library,
 * makes the Album picker load images with Glide, and registers two named base URLs with
 * RetrofitUrlManager. The class holds only static members, and its constructor throws.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.widget.ImageView;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumLoader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.network.NetworkClient;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

/**
 * 框架自定义的上下文管理
 */
public class AppHolder {

    /**
     * Empty until setChannel or a direct write to this public field changes it.
     */
    public static String channel="";

    public static String getChannel() {
        return channel;
    }

    /**
     * 通过反射获取当前的 application
     *
     * @return Application
     */
    public static Application getApplicationReflect() {
        // Invokes the static ActivityThread.currentActivityThread(), then getApplication() on its
        // result; a null result is turned into a NullPointerException.
        try {
            @SuppressLint("PrivateApi")
            final Class<?> activityThreadClass =
                    Class.forName("android.app.ActivityThread");
            final Method method = activityThreadClass.getMethod("currentActivityThread");
            final Object o = method.invoke(null);
            final Method app = activityThreadClass.getMethod("getApplication");
            final Object invoke = app.invoke(o);
            if (invoke == null)
                throw new NullPointerException("u should init first");
            return (Application) invoke;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        throw new NullPointerException("u should init first");
    }


    /**
     * Cached Application; because it is public, a direct write replaces it without running
     * initLibraries.
     */
    @SuppressLint("StaticFieldLeak")
    public static Application application;

    public AppHolder() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 获取 application 对象
     *
     * @return Application
     */
    public static Application getApplication() {
        // Only a call made while nothing is cached pays for reflection, and storing the result
        // through setApplication also runs initLibraries.
        if (application != null) {
            return application;
        }
        Application app = getApplicationReflect();
        setApplication(app);
        return app;
    }

    /**
     * 为 application 的静态变量赋值
     *
     * @param application Application
     */
    public static void setApplication(Application application) {
        // With nothing cached, store the given application, or the reflected one when null is
        // passed. With one cached, replace it only with a non-null application of a different
        // class; a same-class instance is ignored.
        if (AppHolder.application == null) {
            if (application == null) {
                AppHolder.application = getApplicationReflect();
            } else {
                AppHolder.application = application;
            }
        } else {
            if (application != null && application.getClass() != AppHolder.application.getClass()) {
                AppHolder.application = application;
            }
        }
        // Runs on every call, even when the cached application did not change, so the libraries
        // are set up again each time.
        initLibraries(AppHolder.application);
    }

    /**
     * 进行应用初始化
     *
     * @param context 上下文
     */
    public static void init(Context context) {
        // A null context falls back to reflection; otherwise the context's application context is
        // cast to Application.
        if (context == null) {
            setApplication(getApplicationReflect());
        } else {
            setApplication((Application) context.getApplicationContext());
        }
    }

    public static void initLibraries(Application application){
        Utils.init(application);
        // The loader serves both AlbumFile items, by their path, and plain URL strings, loading
        // each into the ImageView through Glide with the view's own context.
        Album.initialize(AlbumConfig.newBuilder(application)
                .setAlbumLoader(new AlbumLoader() {
                    @Override
                    public void load(ImageView imageView, AlbumFile albumFile) {
                        Glide.with(imageView.getContext()).load(albumFile.getPath()).into(imageView);
                    }

                    @Override
                    public void load(ImageView imageView, String url) {
                        Glide.with(imageView.getContext()).load(url).into(imageView);
                    }
                })
                .build());
        // Registers the domain names "tx_token" and "img", each mapped to the base URL that
        // NetworkClient.getServerUrl builds from its pair of arguments.
        RetrofitUrlManager.getInstance().putDomain("tx_token", NetworkClient.getServerUrl("https://yzf.qq.com/xv/", "xv/"));
        RetrofitUrlManager.getInstance().putDomain("img", NetworkClient.getServerUrl("https://media.example/", ""));
    }

    /**
     * getApplication under the names some callers use.
     */
    public static Application getContext() {
        return getApplication();
    }

    /**
     * Another alias of getApplication.
     */
    public static Application getInstance() {
        return getApplication();
    }

    public static void setChannel(String channel) {
        AppHolder.channel = channel;
    }
}
