/*
 * Exercises the file manager screen on a small tree under the emulated storage root. Before each
 * test, docs/a.txt and b.txt are written, the activity is opened as the home page opens it, and
 * the test waits for b.txt. The tests drive search, folder navigation, the new-folder and rename
 * dialog, the operation bar's delete, copy, move and more menu, long press and sort. Debounce is
 * bypassed by zeroing DebouncedClickListener.lastClickTime or the activity's own lastClickTime
 * before taps. Tests that change files call grantAllFilesAccess first; names, waitFor and
 * assertBelowTheSearchBar are also used by FileListActivityTest.
 */
package cn.misatix.file.manager.ui.activity;

import static cn.daltaro.zld.compression.unzip.ui.login.LoginActivityTest.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.misatix.file.manager.R;

@RunWith(RobolectricTestRunner.class)
public class FileManagerActivityTest {
    /**
     * Both fields are set afresh before each test by openThePhoneStorage.
     */
    File root;
    FileManagerActivity activity;

    @Before
    public void openThePhoneStorage() throws Exception {
        root = Environment.getExternalStorageDirectory();
        new File(root, "docs").mkdirs();
        Files.write(new File(root, "docs/a.txt").toPath(), "a".getBytes());
        Files.write(new File(root, "b.txt").toPath(), "bb".getBytes());
        // as the home page opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileManagerActivity.class)
                .putExtras(FileManagerActivity.createAddZipBundle(false));
        activity = Robolectric.buildActivity(FileManagerActivity.class, intent).setup().get();
        // Waits until the first listing includes b.txt before any test runs.
        waitFor(() -> names(activity.fileList).contains("b.txt"));
    }

    @Test
    public void browsesFiltersMakesFoldersAndRenames() {
        assertTrue(names(activity.fileList).contains("docs"));
        // the search bar covers no part of the first result's name
        activity.findViewById(R.id.iv_nav_search).performClick();
        // B.T matches b.txt, so the search ignores case.
        activity.searchEdit.setText("B.T");
        shadowOf(Looper.getMainLooper()).idle();
        TextView name = activity.fileRecycler.getChildAt(0).findViewById(R.id.tv_file_name);
        assertEquals("b.txt", name.getText().toString());
        assertBelowTheSearchBar(name, activity.searchEdit);
        // The activity keeps its own debounce time, separate from DebouncedClickListener's, and
        // this reset lets the dismiss tap through.
        activity.lastClickTime = 0;
        activity.findViewById(R.id.tv_dismiss).performClick();
        assertFalse(activity.searchLayout.isShown());
        // One crumb left after closing search: the screen is still at the root.
        assertEquals(1, activity.pathCrumbs.size());

        // Layout is needed so a view holder exists for the docs row.
        activity.fileRecycler.measure(0, 0);
        activity.fileRecycler.layout(0, 0, 480, 2000);
        // The index in fileList is used directly as the adapter position.
        int docs = names(activity.fileList).indexOf("docs");
        activity.fileRecycler.findViewHolderForAdapterPosition(docs).itemView.performClick();
        waitFor(() -> names(activity.fileList).equals(List.of("a.txt")));
        // Entering docs adds a second crumb.
        assertEquals(2, activity.pathCrumbs.size());

        // searchFiles is called directly and its results are read with no looper turn in between.
        activity.searchFiles("A.T");
        assertEquals(1, activity.searchResults.size());
        activity.searchFiles("zz");
        assertEquals(0, activity.searchResults.size());

        // a blank name makes no folder and keeps the dialog open
        activity.showNewOrRenameDialog(true, null);
        // Whitespace only counts as blank.
        activity.newFolderDialog.getEditText().setText("  ");
        activity.newFolderDialog.rightButton.performClick();
        assertTrue(activity.newFolderDialog.dialog.isShowing());
        // A valid name on the same still-open dialog creates docs/new.
        activity.newFolderDialog.getEditText().setText("new");
        activity.newFolderDialog.rightButton.performClick();
        assertTrue(new File(root, "docs/new").isDirectory());

        // rename keeps the extension
        activity.showNewOrRenameDialog(false, new File(root, "docs/a.txt").getPath());
        // The field is filled with the name without its extension; c is then saved as c.txt.
        assertEquals("a", activity.newFolderDialog.getEditText().getText().toString());
        activity.newFolderDialog.getEditText().setText("c");
        activity.newFolderDialog.rightButton.performClick();
        assertTrue(new File(root, "docs/c.txt").isFile());
        assertFalse(new File(root, "docs/a.txt").exists());
        waitFor(() -> names(activity.fileList).contains("c.txt"));
    }

    @Test
    public void theOperationBarDeletesTheSelection() {
        grantAllFilesAccess();
        // The selection is set through the field, not by a long press.
        activity.selectedPaths.add(new File(root, "b.txt").getPath());
        app.common.DebouncedClickListener.lastClickTime = 0;
        // Delete asks first; the main looper is idled so the confirmation dialog is shown before
        // it is tapped.
        activity.opView.findViewById(R.id.ll_container_del).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the confirmation, tapped after the shared 300 ms debounce
        app.common.DebouncedClickListener.lastClickTime = 0;
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn).performClick();
        waitFor(() -> !new File(root, "b.txt").exists());
        // Only the selected path is removed; docs/a.txt stays.
        assertTrue(new File(root, "docs/a.txt").exists());
    }

    @Test
    public void theOperationBarCopiesAndMovesIntoTheFolderPicked() {
        grantAllFilesAccess();
        new File(root, "moved").mkdirs();
        String b = new File(root, "b.txt").getPath();

        activity.selectedPaths.add(b);
        pickFolderAndConfirm(R.id.ll_container_copy, "docs");
        // the screen takes the result and leaves the selection
        waitFor(() -> new File(root, "docs/b.txt").isFile() && activity.selectedPaths.isEmpty());
        // Copy leaves the source in place; the move below must remove it.
        assertTrue(new File(b).isFile());

        // The copy has already emptied the selection; it is cleared again and refilled to set up
        // the move.
        activity.selectedPaths.clear();
        activity.selectedPaths.add(b);
        pickFolderAndConfirm(R.id.ll_container_move, "moved");
        waitFor(() -> new File(root, "moved/b.txt").isFile() && !new File(b).exists());
    }

    @Test
    public void theMoreMenuRenamesButNotToANameThatIsTaken() throws Exception {
        grantAllFilesAccess();
        // c.txt already exists, so renaming b.txt to c must be refused.
        Files.write(new File(root, "c.txt").toPath(), "c".getBytes());
        // The dialog field shows the name without its extension, b.
        android.app.Dialog dialog = openRenameDialog("b.txt");
        android.widget.EditText input = dialog.findViewById(R.id.ed_dialog);
        assertEquals("b", input.getText().toString());

        input.setText("c");
        dialog.findViewById(R.id.tv_dialog_right_btn).performClick();
        // The dialog stays open and c.txt keeps its content, c.
        assertTrue(dialog.isShowing());
        assertEquals("c", new String(Files.readAllBytes(new File(root, "c.txt").toPath())));

        input.setText("d");
        // Reset before the second tap on the same button, so the debounce does not drop it.
        app.common.DebouncedClickListener.lastClickTime = 0;
        dialog.findViewById(R.id.tv_dialog_right_btn).performClick();
        // A free name renames the file: d.txt exists and b.txt is gone.
        waitFor(() -> new File(root, "d.txt").isFile() && !new File(root, "b.txt").exists());

        // the same for a name without extension
        Files.write(new File(root, "NOTES").toPath(), "n".getBytes());
        Files.write(new File(root, "README").toPath(), "r".getBytes());
        // Removes b.txt's path, still selected from the first rename, so only README is selected.
        activity.selectedPaths.clear();
        dialog = openRenameDialog("README");
        ((android.widget.EditText) dialog.findViewById(R.id.ed_dialog)).setText("NOTES");
        dialog.findViewById(R.id.tv_dialog_right_btn).performClick();
        assertTrue(dialog.isShowing());
        // README is left as it was.
        assertTrue(new File(root, "README").isFile());
    }

    /**
     * Selects the named file, opens the more popup from the operation bar and taps rename in it;
     * returns the latest shown dialog, the rename one. The debounce time is zeroed before each of
     * the two taps.
     */
    android.app.Dialog openRenameDialog(String name) {
        activity.selectedPaths.add(new File(root, name).getPath());
        app.common.DebouncedClickListener.lastClickTime = 0;
        activity.opView.findViewById(R.id.ll_container_more).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        app.common.DebouncedClickListener.lastClickTime = 0;
        menu.findViewById(R.id.ll_menu_rename).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aTakenNameIsOverwrittenOnlyAfterAskingAndAFolderIsNotMovedIntoItself() throws Exception {
        grantAllFilesAccess();
        File taken = new File(root, "docs/b.txt");
        // docs/b.txt holds old, so copying b.txt (content bb) into docs meets a taken name.
        Files.write(taken.toPath(), "old".getBytes());
        activity.selectedPaths.add(new File(root, "b.txt").getPath());
        pickFolderAndConfirm(R.id.ll_container_copy, "docs");
        shadowOf(Looper.getMainLooper()).idle();
        // nothing is copied until the overwrite question is confirmed
        assertEquals("old", read(taken));
        app.common.DebouncedClickListener.lastClickTime = 0;
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn).performClick();
        // After confirming, the target holds bb, the source's content.
        waitFor(() -> "bb".equals(read(taken)));

        activity.selectedPaths.clear();
        // a folder moved into itself stays where it is, with its content
        activity.selectedPaths.add(new File(root, "docs").getPath());
        pickFolderAndConfirm(R.id.ll_container_move, "docs");
        // No file changes here, so the cleared selection is what marks the operation as finished.
        waitFor(() -> activity.selectedPaths.isEmpty());
        assertTrue(new File(root, "docs/a.txt").isFile());
        assertFalse(new File(root, "docs/docs").exists());
    }

    @Test
    public void aCopyThatMakesNoFileIsNotReportedAsDone() {
        grantAllFilesAccess();
        // The copy's source and its target are the same path.
        activity.selectedPaths.add(new File(root, "docs/a.txt").getPath());
        // into the folder it is in: the name is taken by the file itself
        pickFolderAndConfirm(R.id.ll_container_copy, "docs");
        ShadowToast.reset();
        app.common.DebouncedClickListener.lastClickTime = 0;
        // Confirms the overwrite question for a.txt.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The toast must not be the copy success text, and a.txt keeps its content a.
        assertNotEquals(activity.getString(R.string.copy_success), toastText());
        assertEquals("a", read(new File(root, "docs/a.txt")));
    }

    /**
     * Reads the file as a String in the platform default charset; returns null if it cannot be
     * read, e.g. when it does not exist, so waitFor conditions never throw.
     */
    static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()));
        } catch (java.io.IOException e) {
            return null;
        }
    }

    @Test
    public void aLongPressSwapsTheBarsAndShowsTheOperationBarWithoutThePdfEntry() {
        // Idles first so the rows are bound before a view holder is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        int b = names(activity.fileList).indexOf("b.txt");
        activity.fileRecycler.findViewHolderForAdapterPosition(b).itemView.performLongClick();
        // A long press shows the select-all text in place of the search icon.
        assertTrue(activity.allSelectText.isShown());
        assertFalse(activity.findViewById(R.id.iv_nav_search).isShown());
        assertTrue(activity.opView.isShown());
        // ll_container_pdf stays hidden for this selection.
        assertFalse(activity.opView.findViewById(R.id.ll_container_pdf).isShown());
    }

    // the user has granted all-files access
    void grantAllFilesAccess() {
        // Registers the storage root with the shadow environment, then sets the all-files app op
        // to allowed for this app's uid and package.
        ShadowEnvironment.addExternalDir(root.getPath());
        AppOpsManager appOps = activity.getSystemService(AppOpsManager.class);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /**
     * Taps an operation button and waits in the folder picker popup for the folder's row, then
     * taps that row. It waits until the folder has been entered, that is, its name is no longer in
     * the listing. Then it submits and confirms the dialog that follows. The debounce time is
     * zeroed before every tap.
     */
    void pickFolderAndConfirm(int button, String folder) {
        app.common.DebouncedClickListener.lastClickTime = 0;
        activity.opView.findViewById(button).performClick();
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView folders = picker.findViewById(R.id.recycler_view_file);
        // An unchecked cast to the picker's adapter, whose FileBean data names reads.
        com.chad.library.adapter.base.BaseQuickAdapter<FileBean, ?> adapter = (com.chad.library.adapter.base.BaseQuickAdapter<FileBean, ?>) folders.getAdapter();
        waitFor(() -> names(adapter.getData()).contains(folder));
        // The picker's list is laid out so its rows exist as child views.
        folders.measure(0, 0);
        folders.layout(0, 0, 480, 2000);
        app.common.DebouncedClickListener.lastClickTime = 0;
        // Rows are matched by their visible name; if none matches, no row is tapped and the next
        // waitFor fails.
        for (int i = 0; i < folders.getChildCount(); i++) {
            View row = folders.getChildAt(i);
            android.widget.TextView name = row.findViewById(R.id.tv_file_name);
            if (name != null && folder.equals(name.getText().toString())) {
                row.performClick();
                break;
            }
        }
        // The folder's name leaves the data once the picker has opened it, which marks the folder
        // as picked.
        waitFor(() -> !names(adapter.getData()).contains(folder));
        app.common.DebouncedClickListener.lastClickTime = 0;
        picker.findViewById(R.id.btn_submit).performClick();
        // Idles so the confirmation dialog is shown before its right button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        app.common.DebouncedClickListener.lastClickTime = 0;
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn).performClick();
    }

    @Test
    public void theSortMenuReordersTheList() throws Exception {
        // big.txt, at 50000 bytes, is the largest file; newest.txt is dated a minute ahead, so it
        // is newest whatever the write order.
        Files.write(new File(root, "big.txt").toPath(), new byte[50000]);
        File newest = new File(root, "newest.txt");
        Files.write(newest.toPath(), "n".getBytes());
        newest.setLastModified(System.currentTimeMillis() + 60000);
        activity.showSortPopup();
        app.common.DebouncedClickListener.lastClickTime = 0;
        // Size sort puts big.txt first, so it orders largest first.
        activity.navSortPopup.getContentView().findViewById(R.id.ll_menu_new_size).performClick();
        waitFor(() -> names(activity.fileList).indexOf("big.txt") == 0);
        app.common.DebouncedClickListener.lastClickTime = 0;
        // The same popup is reused, and time sort then puts newest.txt first.
        activity.navSortPopup.getContentView().findViewById(R.id.ll_menu_time).performClick();
        waitFor(() -> names(activity.fileList).indexOf("newest.txt") == 0);
    }

    /**
     * Names in list order, so indexOf gives a row's position.
     */
    static List<String> names(List<FileBean> list) {
        List<String> names = new ArrayList<>();
        for (FileBean bean : list) {
            names.add(bean.getName());
        }
        return names;
    }

    /** The search bar covers no part of a result row's name. */
    public static void assertBelowTheSearchBar(View name, View bar) {
        // Window y positions: the name's top must be at or below the bar's bottom, e.g. a bar at
        // 100 with height 48 needs the name at 148 or lower.
        int[] nameAt = new int[2];
        int[] barAt = new int[2];
        name.getLocationInWindow(nameAt);
        bar.getLocationInWindow(barAt);
        assertTrue(nameAt[1] >= barAt[1] + bar.getHeight());
    }

    /**
     * Checks up to 250 times with a 20 ms sleep and a main looper idle after each check, about 5
     * seconds in all, then asserts the condition; an interrupt is rethrown as a RuntimeException.
     */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
