/*
 * Opens the downloads list with the arguments the home page passes. It checks that the first
 * download folder is listed, and that typing in the search box filters the rows. Search matching
 * ignores case: PAPER finds paper.pdf only.
 */
package cn.misatix.file.manager.ui.activity;

import static cn.misatix.file.manager.ui.activity.FileManagerActivityTest.assertBelowTheSearchBar;
import static cn.misatix.file.manager.ui.activity.FileManagerActivityTest.names;
import static cn.misatix.file.manager.ui.activity.FileManagerActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import cn.daltaro.zld.zip.zipcommonlib.config.Constants;
import cn.misatix.file.manager.R;

@RunWith(RobolectricTestRunner.class)
public class FileListActivityTest {

    @Test
    public void theDownloadsListShowsTheDownloadFolderAndFiltersIt() throws Exception {
        // The first entry of downloadDirs is the folder this list shows; it is created here
        // because it may not exist yet.
        File downloads = new File(Constants.downloadDirs[0]);
        downloads.mkdirs();
        Files.write(new File(downloads, "song.mp3").toPath(), "m".getBytes());
        Files.write(new File(downloads, "paper.pdf").toPath(), "p".getBytes());

        // as the home page's downloads entry opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileListActivity.class)
                .putExtras(FileListActivity.createArguments(4, false));
        // After setup the listing fills in later, so waitFor idles the main looper until both
        // files appear.
        FileListActivity activity = Robolectric.buildActivity(FileListActivity.class, intent).setup().get();
        waitFor(() -> names(activity.fileList).contains("song.mp3") && names(activity.fileList).contains("paper.pdf"));

        // The search box has to be opened before text typed into it has any effect.
        activity.findViewById(R.id.iv_nav_search).performClick();
        activity.etSearch.setText("PAPER");
        // Idles the main looper so the filter's posted work runs before the results are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.searchResults.size());
        assertEquals("paper.pdf", activity.searchResults.get(0).getName());
        assertFalse(names(activity.searchResults).contains("song.mp3"));
        // the search bar covers no part of the first row's name
        TextView name = activity.recyclerView.getChildAt(0).findViewById(R.id.tv_file_name);
        assertEquals("paper.pdf", name.getText().toString());
        assertBelowTheSearchBar(name, activity.etSearch);
    }
}
