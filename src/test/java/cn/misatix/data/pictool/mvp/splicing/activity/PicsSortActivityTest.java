/*
 * Checks that reordering on the sort screen reaches the splicing screen. Three pictures go to
 * PicsSplicingActivity, and its edit button starts PicsSortActivity. There the last row is moved
 * to the top, and the right navigation button sets the result. That result intent is fed back to
 * the splicing activity, whose fileList is then read in order. The paths point at no file, so only
 * the order is tested.
 */
package cn.misatix.data.pictool.mvp.splicing.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.misatix.data.pictool.R;
import cn.misatix.data.pictool.core.FileBean;

@RunWith(RobolectricTestRunner.class)
public class PicsSortActivityTest {

    @Test
    public void aPictureDraggedToTheTopComesBackFirstInTheSplicingList() throws Exception {
        ArrayList<FileBean> pictures = new ArrayList<>();
        for (String name : new String[]{"a", "b", "c"}) {
            FileBean bean = new FileBean();
            bean.setSrcImgPath("/missing/" + name + ".jpg");
            pictures.add(bean);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicsSplicingActivity.class).putExtra("data", pictures);
        PicsSplicingActivity splicing = Robolectric.buildActivity(PicsSplicingActivity.class, intent).setup().get();
        splicing.findViewById(R.id.ll_container_edit).performClick();
        Intent sortIntent = shadowOf(splicing).getNextStartedActivity();

        PicsSortActivity sort = Robolectric.buildActivity(PicsSortActivity.class, sortIntent).setup().get();
        // Runs the posted main-looper work so the rows are bound; findViewHolderForAdapterPosition
        // returns null for a position that has no bound holder.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = sort.filesRecyclerView;
        // An inner-class callback bound to this activity; moving position 2 to 0 turns [a, b, c]
        // into [c, a, b].
        sort.new CustomItemTouchCallback().onMove(list, list.findViewHolderForAdapterPosition(2), list.findViewHolderForAdapterPosition(0));
        Thread.sleep(600);
        sort.findViewById(R.id.tv_navigation_bar_right).performClick();

        // Robolectric does not pass results between activities by itself: receiveResult hands the
        // sort screen's result intent to the splicing activity as the answer to sortIntent.
        shadowOf(splicing).receiveResult(sortIntent, Activity.RESULT_OK, shadowOf(sort).getResultIntent());
        List<String> order = new ArrayList<>();
        for (FileBean bean : splicing.fileList) {
            order.add(bean.getSrcImgPath());
        }
        assertEquals("[/missing/c.jpg, /missing/a.jpg, /missing/b.jpg]", order.toString());
    }
}
