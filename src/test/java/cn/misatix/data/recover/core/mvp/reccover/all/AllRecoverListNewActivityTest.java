package cn.misatix.data.recover.core.mvp.reccover.all;

import static server.StandInWait.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static server.TestStart.startApp;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.common.DebouncedClickListener;
import app.config7.ConfigHelper;
import app.recover2.FileOperationHelper;
import cn.daltaro.zld.compression.unzip.ui.main.activity.MainActivity;
import cn.daltaro.zld.compression.unzip.ui.main.activity.MainActivityMarketingTest;
import cn.daltaro.zld.compression.unzip.ui.main.fragment.MainPageV2Fragment;
import cn.misatix.data.recover.core.R;
import cn.misatix.data.recover.core.recover.dao.FileScanDataDao;
import constant.EncryptedDirs;
import cn.misatix.data.recover.core.mvp.reccover.RecoverListSetup;
import server.AppServer;

/**
 * The all-files recovery list as the home page's WeChat tile opens it: the scan of the WeChat
 * folders the stand-in server names fills the tabs, a long press and a tap select the PDF on the
 * "all" tab, and export from the operation bar's menu copies it into the picture output folder.
 */
@RunWith(RobolectricTestRunner.class)
public class AllRecoverListNewActivityTest {

    @Test
    public void theWeChatTileScansItsFoldersAndExportsTheSelection() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File file = new File(root, "Download/WeiXin/invoice.pdf");
        file.getParentFile().mkdirs();
        byte[] pdf = new byte[40 * 1024];
        System.arraycopy("%PDF-1.4\n".getBytes(), 0, pdf, 0, 9);
        pdf[700] = 5;
        Files.write(file.toPath(), pdf);
        // A document in QQ's folder on the storage: not WeChat's.
        File qq = new File(root, "tencent/QQfile_recv/notes.pdf");
        qq.getParentFile().mkdirs();
        Files.write(qq.toPath(), pdf);
        RecoverListSetup.grantStorageAndFreshScan();
        // The program's start against the stand-in's defaults, which give the scan paths. They are
        // a phone's (/storage/emulated/0/...): here they stand under this test's storage root.
        AppServer server = startApp();
        JsonElement phonePaths = server.data.get("scan_paths");
        server.data.add("scan_paths", JsonParser.parseString(phonePaths.toString().replace("/storage/emulated/0", root.getPath())));
        try {
            scanAndExport(file, qq, pdf);
        } finally {
            server.data.add("scan_paths", phonePaths);
        }
    }

    private void scanAndExport(File file, File qq, byte[] pdf) throws Exception {
        ConfigHelper.putPref("is_agree_privacy", true);
        MainActivity main = MainActivityMarketingTest.startFromTheSplash().get();
        // The tab and tile handlers as ButterKnife binds them (its click debouncer is a static flag
        // that an earlier test's click can leave off).
        main.onViewClicked(main.findViewById(cn.daltaro.zld.compression.unzip.R.id.ll_tab_home));
        settle(() -> main.fileFragment.mainPageFragment != null && main.fileFragment.mainPageFragment.getView() != null);
        MainPageV2Fragment home = main.fileFragment.mainPageFragment;
        home.onViewClicked(home.getView().findViewById(cn.daltaro.zld.compression.unzip.R.id.ll_container_wechat));
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        AllRecoverListNewActivity activity = Robolectric.buildActivity(AllRecoverListNewActivity.class, intent).setup().get();
        assertEquals("微信", activity.title);
        settle(() -> !activity.fragments.isEmpty() && ((AllFileNewFrament) activity.fragments.get(0)).fileAdapter != null);
        AllFileNewFrament all = (AllFileNewFrament) activity.fragments.get(0);
        // One file, one row: the permission grant scans once, and QQ's folder is not WeChat's.
        assertEquals(1, all.fileAdapter.getData().size());
        assertEquals(file.getPath(), all.fileAdapter.getData().get(0).getPath());

        row(all.recyclerView, 0).performLongClick();
        row(all.recyclerView, 0).performClick();
        assertEquals(List.of(file.getPath()), activity.selectedPaths);
        assertEquals(List.of(file.getPath()), all.selectedPaths);

        ShadowDialog.reset(); // the scan-done notice
        activity.opView.findViewById(R.id.ll_container_more).performClick();
        DebouncedClickListener.lastClickTime = 0;
        FileOperationHelper.instance.morePopup.findViewById(R.id.ll_menu_export).performClick();
        settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        DebouncedClickListener.lastClickTime = 0;
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn).performClick();
        File copy = new File(EncryptedDirs.PICTURE_DIR, "invoice.pdf");
        settle(() -> copy.length() == pdf.length);
        assertArrayEquals(pdf, Files.readAllBytes(copy.toPath()));
        activity.scanViewModel.stopScan();
        FileScanDataDao.instance = null;
    }

    @Test
    public void theSecondToolbarSelectAllSelectsTheListedFiles() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Download/WeiXin/plan.pdf");
        file.getParentFile().mkdirs();
        byte[] pdf = new byte[40 * 1024];
        System.arraycopy("%PDF-1.4\n".getBytes(), 0, pdf, 0, 9);
        Files.write(file.toPath(), pdf);
        RecoverListSetup.grantStorageAndFreshScan();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllRecoverListNewActivity.class).putExtras(
                AllRecoverListNewActivity.buildBundle(new ArrayList<>(List.of(file.getParent())), "微信", 1, "wx_file", "clear_all"));
        AllRecoverListNewActivity activity = Robolectric.buildActivity(AllRecoverListNewActivity.class, intent).setup().get();
        settle(() -> !activity.fragments.isEmpty() && ((AllFileNewFrament) activity.fragments.get(0)).fileAdapter != null
                && ((AllFileNewFrament) activity.fragments.get(0)).fileAdapter.getData().size() == 1);

        activity.rightTwoText.performClick();
        assertEquals("全不选", activity.rightTwoText.getText().toString());
        // The label and the selection agree: the listed file is selected.
        settle(() -> activity.selectedPaths.equals(List.of(file.getPath())));
        activity.scanViewModel.stopScan();
        FileScanDataDao.instance = null;
    }

    /** A row, laid out as on a 480 px wide screen. */
    static View row(RecyclerView rows, int position) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 2000);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }
}
