/*
 * Grants only READ_EXTERNAL_STORAGE through the Robolectric application shadow, then opens
 * PermissionSettingActivity. It checks the title, that the adapter has two rows, that the first
 * row shows 已开启 and the second 已关闭, and that the back button finishes the page.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.permissionset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

import cn.daltaro.zld.zip.zipcommonlib.R;

@RunWith(RobolectricTestRunner.class)
public class PermissionSettingActivityTest {

    @Test
    public void listsTheStoragePermissionsWithWhetherEachIsGrantedAndBackCloses() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // As the settings page opens it: startActivity(PermissionSettingActivity.class).
        PermissionSettingActivity activity = Robolectric.buildActivity(PermissionSettingActivity.class).setup().get();

        assertEquals("权限设置", activity.titleView.getText().toString());
        assertEquals(2, activity.adapter.getItemCount());
        assertEquals("已开启", statusOfRow(activity, 0));
        assertEquals("已关闭", statusOfRow(activity, 1));

        activity.backButton.performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Measures and lays out the recycler at 1080 by 1920 by hand, since nothing draws it here.
     * Without that pass the layout manager has no bound view for the position, and
     * findViewByPosition returns null.
     */
    private static String statusOfRow(PermissionSettingActivity activity, int position) {
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 1080, 1920);
        View row = activity.recyclerView.getLayoutManager().findViewByPosition(position);
        return ((TextView) row.findViewById(R.id.tv_status)).getText().toString();
    }
}
