/*
 * Replaces a Toolbar's built-in title with a centered, bold, white TextView and then installs the
 * toolbar as the activity's support action bar.
 */
package cn.misatix.file.manager.wifi.utils;

import android.text.TextPaint;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import cn.misatix.file.manager.R;

public class ToolbarUtils {
    public static void setTile(AppCompatActivity activity, Toolbar toolbar, String title) {
        // The built-in title is blanked so it does not show next to the custom centered view.
        toolbar.setTitle("");
        TextView tv= new TextView(activity);
        tv.setTextColor(ContextCompat.getColor(activity,R.color.white));
        tv.setText(title);
        // The single-argument setTextSize uses sp units, so the text scales with the user's font
        // setting.
        tv.setTextSize(18);
        tv.setGravity(Gravity.CENTER);
        TextPaint tp = tv.getPaint();
        tp.setFakeBoldText(true); // 设置字体加粗
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        tv.setLayoutParams(params);

        // Each call adds a new TextView, so calling this twice on one toolbar shows two titles.
        toolbar.addView(tv);
        activity.setSupportActionBar(toolbar);

    }
}
