/*
 * Tracks live activities in a lazily created HashSet on a singleton, so finishAll can call finish
 * on each one. Adding the same activity twice keeps a single entry.
 */
package app.event;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public class ActivityStack {

	public static ActivityStack instance;
	public Set<Activity> activities;

	public static synchronized ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	public void add(Activity activity) {
		if (activities == null) {
			activities = new HashSet<>();
		}
		activities.add(activity);
	}

	public void remove(Activity activity) {
		if (activities != null) {
			activities.remove(activity);
		}
	}

	public void finishAll() {
		if (activities != null) {
			// Only this loop locks the set; add and remove do not.
			synchronized (activities) {
				for (Activity activity : activities) {
					activity.finish();
				}
			}
		}
	}
}
