/*
 * Holds the process-wide Application and an AppConfig in static fields. The Application comes from
 * the caller or, failing that, is read by reflection through android.app.ActivityThread. Every
 * init call rebuilds conf and creates and initialises the RecoverManager singleton, so getConfig
 * returns null until some init has run.
 */
package app.config3;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import app.recover.scan.RecoverManager;

import app.config.AppConfig;

import java.lang.reflect.InvocationTargetException;

public class AppUtils {
	@SuppressLint("StaticFieldLeak")
	public static Application app;
	public static AppConfig conf;

	public AppUtils() {
		throw new UnsupportedOperationException("u can't instantiate me...");
	}

	public static AppConfig getConfig() {
		return conf;
	}

	/**
	 * Calls ActivityThread.currentActivityThread().getApplication() reflectively. A null result
	 * throws NullPointerException directly. Any reflective failure prints its stack trace and then
	 * also ends in NullPointerException.
	 */
	public static Application getApplicationByReflection() {
		try {
			@SuppressLint("PrivateApi")
			Class<?> activityThread = Class.forName("android.app.ActivityThread");
			Object thread = activityThread.getMethod("currentActivityThread").invoke(null);
			Object app = activityThread.getMethod("getApplication").invoke(thread);
			if (app == null) {
				throw new NullPointerException("u should init first");
			}
			return (Application) app;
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
	 * Returns the stored app if set. Otherwise it resolves one by reflection and runs init, so the
	 * first call also builds the config.
	 */
	public static Application getApplication() {
		if (app != null) {
			return app;
		}
		Application app = getApplicationByReflection();
		init(app);
		return app;
	}

	/**
	 * A stored app is replaced only by a non-null app of a different class. With nothing stored
	 * and a null argument, reflection supplies it.
	 */
	public static void init(final Application app) {
		if (AppUtils.app == null) {
			if (app == null) {
				AppUtils.app = getApplicationByReflection();
			} else {
				AppUtils.app = app;
			}
		} else {
			if (app != null && app.getClass() != AppUtils.app.getClass()) {
				AppUtils.app = app;
			}
		}
        initConfig(app);
	}

	public static void initWithContext(final Context context) {
        if (context == null) {
            init(getApplicationByReflection());
        } else {
            init((Application) context.getApplicationContext());
        }
	}

	/**
	 * Uses the stored AppUtils.app rather than its parameter, and replaces conf on each call.
	 */
	public static void initConfig(Application app) {
		conf = new AppConfig();
		RecoverManager.createInstance();
		RecoverManager.getInstance().init(AppUtils.app);
	}
}
