package cn.daltaro.zld.compression.unzip.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import server.AppServer;

/**
 * The start command (README): runs the program in Robolectric as a launcher would, from the
 * manifest's MAIN/LAUNCHER intent, and prints what each screen shows: its visible views with
 * their ids and texts, the dialogs over it and the toasts. The privacy consent is agreed to as
 * the user would on the first start. When a screen starts the next one
 * (the splash opening the main screen), that one is started and printed too.
 * Run: mvn -B -q test -Dtest=StartApp
 * Not a test: its name keeps it out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The stand-in for the app's server (stubs/server/); the app's base-URL setting points at it.
        AppServer.startLocal();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        if (launchers.isEmpty()) {
            throw new AssertionError("the manifest names no launcher activity");
        }
        Intent intent = launch.setClassName(launchers.get(0).activityInfo.packageName, launchers.get(0).activityInfo.name);
        for (int screen = 0; intent != null && screen < 5; screen++) {
            Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
            settle();
            System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
            print(activity.getWindow().getDecorView(), "  ");
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    System.out.println("  -- dialog " + dialog.getClass().getName());
                    print(dialog.getWindow().getDecorView(), "    ");
                }
            }
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("  -- toast: " + ShadowToast.getTextOfLatestToast());
            }
            ShadowToast.reset();
            intent = shadowOf(activity).getNextStartedActivity();
            View agree = intent == null ? consentButton() : null;
            if (agree != null) {
                // The first start asks for the privacy consent: agree, as the user would.
                System.out.println("  -- tap \"" + ((TextView) agree).getText() + "\"");
                agree.performClick();
                settle();
                intent = shadowOf(activity).getNextStartedActivity();
            }
            if (intent != null && intent.getComponent() == null) {
                ResolveInfo next = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
                intent = next == null ? null : intent.setClassName(next.activityInfo.packageName, next.activityInfo.name);
            }
        }
    }

    /**
     * The privacy dialog's agree button when that dialog is showing, else null.
     */
    private static View consentButton() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View agree = dialog.isShowing() ? dialog.findViewById(cn.daltaro.zld.zip.zipcommonlib.R.id.tv_btn_agree) : null;
            if (agree != null) {
                return agree;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        String name = intent.getComponent().getClassName();
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(name + " is not in the build yet (pom.xml excludes it or a class it uses)");
        }
    }

    /**
     * Lets delayed posts (the splash's 700 ms) and replies from background threads run.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        StringBuilder line = new StringBuilder();
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(Integer.toHexString(view.getId()));
            }
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                line.append(" \"").append(text.toString().replace("\n", "\\n")).append('"');
            } else if (hint != null && hint.length() > 0) {
                line.append(" hint \"").append(hint).append('"');
            }
            if (view instanceof CompoundButton) {
                line.append(((CompoundButton) view).isChecked() ? " [checked]" : " [unchecked]");
            }
        }
        if (view.getContentDescription() != null) {
            line.append(" (").append(view.getContentDescription()).append(')');
        }
        boolean shown = line.length() > 0 || view instanceof TextView || view instanceof ImageView;
        if (shown) {
            System.out.println(indent + view.getClass().getSimpleName() + line);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), shown ? indent + "  " : indent);
            }
        }
    }
}
