/*
 * Keeps one process-wide set of live activities so the whole app can be closed at once. Activities
 * add and remove themselves, and exitApp finishes each one still in the set and then ends the
 * process. The set is only created on the first add, so remove or exit before any add finds null
 * and skips it.
 */
package app.share;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

/**
 * 活动堆栈
 */
public class ActivityStack {
   public static ActivityStack mPageStackUtils;
   public Set<Activity> activities;


   /**
    * 获取sync实例
    */
   public synchronized static ActivityStack getInstance() {
       if (mPageStackUtils == null) {
           mPageStackUtils = new ActivityStack();
       }
       return mPageStackUtils;
   }

   /**
    * add Activity 添加Activity到堆栈
    */
   public void addActivity(Activity activity) {
       if (activities == null) {
           activities = new HashSet<>();

       }
       activities.add(activity);
   }
   public void exitApp() {
       if (activities!= null) {
           synchronized (activities) {
               for (Activity activity : activities) {
                   activity.finish();
               }
           }

       }
       // Runs after every registered activity has been asked to finish; the process is then killed
       // outright.
       android.os.Process.killProcess(android.os.Process.myPid());
       System.exit(0);
   }

   public void removeActivity(Activity activity) {
       if (activities != null) {
           activities.remove(activity);

       }

   }

}
