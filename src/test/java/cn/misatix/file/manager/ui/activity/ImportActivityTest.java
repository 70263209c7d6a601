package cn.misatix.file.manager.ui.activity;

import static cn.misatix.file.manager.ui.activity.FileManagerActivityTest.names;
import static cn.misatix.file.manager.ui.activity.FileManagerActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import app.util3.FilePathHelper;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.help.HelpDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class ImportActivityTest {

    @Test
    public void listsTheImportFolderAndATutorialEntryOpensItsHelp() throws Exception {
        File dir = new File(FilePathHelper.getImportDir());
        dir.mkdirs();
        Files.write(new File(dir, "report.pdf").toPath(), "pdf".getBytes());
        // the tutorial entries are files in the import folder
        Files.write(new File(dir, "教程1：微信文件导入").toPath(), "t".getBytes());

        ImportActivity activity = Robolectric.buildActivity(ImportActivity.class).setup().get();
        waitFor(() -> names(activity.fileList).contains("report.pdf"));
        assertTrue(names(activity.fileList).contains("教程1：微信文件导入"));

        activity.fileRecyclerView.measure(0, 0);
        activity.fileRecyclerView.layout(0, 0, 480, 2000);
        int tutorial = names(activity.fileList).indexOf("教程1：微信文件导入");
        activity.fileRecyclerView.findViewHolderForAdapterPosition(tutorial).itemView.performClick();
        assertEquals(HelpDetailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
