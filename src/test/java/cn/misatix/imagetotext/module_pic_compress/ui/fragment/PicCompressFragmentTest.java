/*
 * Hosts the compress fragment in a bare FragmentActivity and checks where two of its entry points
 * lead, using Robolectric's record of started activities. One test feeds it a picker result for
 * size compression. It expects the pixel-size screen, carrying the photo's real path. The other
 * test first grants the storage permissions and the all-files app op, then taps the
 * format-conversion tool and expects PicFormatActivity.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;

import androidx.fragment.app.FragmentActivity;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;

import cn.misatix.data.pictool.mvp.format.PicFormatActivity;
import cn.misatix.imagetotext.module_pic_compress.R;
import cn.misatix.imagetotext.module_pic_compress.ui.activity.PhotoSizeCompressActivity;

@RunWith(RobolectricTestRunner.class)
public class PicCompressFragmentTest {

    @Test
    public void aPhotoPickedForSizeCompressOpensThePixelSizeScreen() {
        // setup() drives the host through create, start and resume, so commitNow can attach the
        // fragment synchronously and its view exists before the test uses it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PicCompressFragment hub = PicCompressFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, hub).commitNow();

        LocalMedia photo = new LocalMedia();
        photo.setRealPath("/sdcard/DCIM/a.jpg");
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(photo);
        // Calls onActivityResult directly, as if the picker had returned one photo;
        // putIntentResult packs the one-element list into a result intent in the picker's own
        // format.
        hub.onActivityResult(PicCompressFragment.REQUEST_CODE_SIZE_COMPRESS, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));

        // Under Robolectric nothing is really launched: the shadow only records each started
        // intent, and getNextStartedActivity hands back the oldest one not yet taken.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(PhotoSizeCompressActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/a.jpg", next.getExtras().getString("PHOTO_INFO"));
    }

    @Test
    public void aToolTappedWithStorageGrantedOpensIt() {
        // the user has granted storage and all-files access
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The storage directory is registered as external storage, so checks on its state see it
        // present.
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
        AppOpsManager appOps = RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class);
        // Allowing the MANAGE_EXTERNAL_STORAGE app op for this uid and package, together with the
        // two permissions granted above, covers both forms of storage access the tool might check.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(),
                RuntimeEnvironment.getApplication().getPackageName(), AppOpsManager.MODE_ALLOWED);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PicCompressFragment hub = PicCompressFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, hub).commitNow();

        // The click goes through the fragment's real view, so whatever storage check the tool runs
        // sees the grants made above.
        hub.getView().findViewById(R.id.mFormatConvertCl).performClick();

        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(PicFormatActivity.class.getName(), next.getComponent().getClassName());
    }
}
