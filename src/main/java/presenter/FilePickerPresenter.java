/*
 * Backs the file lists for one media kind. startScan loads the files through RxUtils.ioToMain and
 * gives the view both the folder summary from collectFolders and the full list. loadFiles filters
 * whatever list the caller passes in, without loading again. Copy, move and delete all go through
 * runFileOp, which shows a loading dialog, runs the work, then toasts a success string and updates
 * the view. Every subscription is registered with addDisposable.
 */
package presenter;

import android.view.View;

import app.archive2.MediaScanUtils;
import app.callback.CopyMoveContract;
import app.common.BaseErrorObserver;
import app.util3.RxUtils;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FolderBean;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import scan.ScanPathConfig;

/**
 * Presenter of the picture, video, audio and document lists: loads the files of one kind from the
 * media store, filters them by folder, source and document type, and copies, moves or deletes the
 * selection.
 */
public class FilePickerPresenter extends mvp.BasePresenter<CopyMoveContract.CopyMoveView> implements CopyMoveContract.CopyMovePresenter {

    /**
     * type 10 pictures, 9 videos, 3 audio, 2 documents. The view gets the folders they lie in and
     * the whole list.
     */
    public void startScan(int type, int from) {
        // An unknown type emits an empty list rather than an error, so the view still receives
        // empty folders and files.
        addDisposable(Observable.<List<FileBean>>create(emitter -> {
                    List<FileBean> list = new ArrayList<>();
                    if (type == 10) {
                        list = MediaScanUtils.loadImagesFrom(null);
                    } else if (type == 9) {
                        list = MediaScanUtils.loadVideosFrom(null);
                    } else if (type == 3) {
                        list = MediaScanUtils.loadAudioFiles(null);
                    } else if (type == 2) {
                        list = MediaScanUtils.loadDocumentFiles(null);
                    }
                    emitter.onNext(list);
                    emitter.onComplete();
                }).compose(RxUtils.ioToMain())
                .subscribeWith(new BaseErrorObserver<List<FileBean>>(view) {
                    @Override
                    public void onNext(List<FileBean> list) {
                        CopyMoveContract.CopyMoveView v = FilePickerPresenter.this.view;
                        // Folders are shown before the files, and both come from the same list.
                        v.showFolders(collectFolders(list));
                        v.showGetFiles(list);
                    }
                }));
    }

    /**
     * Groups files by parent directory in first-seen order. Each folder keeps its first file as
     * the cover, and it counts as having an image only if that first file's type is image or
     * video. For example, a.jpg and b.jpg in /x plus c.mp4 in /y give "x(2)" and "y(1)".
     */
    public static List<FolderBean> collectFolders(List<FileBean> list) {
        Map<String, FolderBean> folders = new LinkedHashMap<>();
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (FileBean fileBean : list) {
            File parent = new File(fileBean.getPath()).getParentFile();
            // A path with no parent directory is left out of every folder and count.
            if (parent == null) continue;
            String folderPath = parent.getAbsolutePath();
            if (!folders.containsKey(folderPath)) {
                FolderBean folder = new FolderBean();
                folder.setFolderPath(folderPath);
                folder.setFirstImagePath(fileBean.getPath());
                folder.setHasImage("image".equals(fileBean.getFileType()) || "video".equals(fileBean.getFileType()));
                folders.put(folderPath, folder);
                counts.put(folderPath, 0);
            }
            // The count is raised after the insert, so a folder's first file brings it to 1.
            counts.put(folderPath, counts.get(folderPath) + 1);
        }
        for (FolderBean folder : folders.values()) {
            folder.setShowText(new File(folder.getFolderPath()).getName() + "(" + counts.get(folder.getFolderPath()) + ")");
        }
        return new ArrayList<>(folders.values());
    }

    /**
     * Shows the files of all that lie in folder ("" for any folder), come from the source chosen by
     * sourceIndex (0 all, 7 WeChat, 6 QQ, 9 DingTalk, 10 Baidu, 2 other) and have the document type
     * chosen by typeIndex (0 all, 1 PDF, 2 PPT, 3 Word, 4 Excel, 5 web page).
     */
    public void loadFiles(List<FileBean> all, String folder, int sourceIndex, int typeIndex) {
        List<FileBean> result = new ArrayList<>();
        for (FileBean fileBean : all) {
            String path = fileBean.getPath();
            File parent = new File(path).getParentFile();
            // A null or empty folder keeps files from every folder. Otherwise a file's parent
            // absolute path must equal folder exactly, so files in subfolders are excluded.
            if (folder != null && !folder.isEmpty() && (parent == null || !parent.getAbsolutePath().equals(folder))) {
                continue;
            }
            // Type matching uses the lower-cased path, so .PDF counts as .pdf. Source matching
            // uses the path as it is, so case matters there.
            if (matchesSource(path, sourceIndex) && matchesType(path.toLowerCase(), typeIndex)) {
                result.add(fileBean);
            }
        }
        view.showFileItems(result);
    }

    public static boolean matchesSource(String path, int sourceIndex) {
        // Each source is tested by substring against its configured path list, so one path can
        // match more than one source.
        if (sourceIndex == 7) return containsAny(path, ScanPathConfig.WECHAT_PATHS);
        if (sourceIndex == 6) return containsAny(path, ScanPathConfig.QQ_PATHS);
        if (sourceIndex == 9) return containsAny(path, ScanPathConfig.DINGDING_PATHS);
        if (sourceIndex == 10) return containsAny(path, ScanPathConfig.OTHER_APP_PATHS);
        // Index 2 keeps only paths that match none of the four known source lists; index 0 and any
        // unlisted index keep every path.
        if (sourceIndex == 2) {
            return !containsAny(path, ScanPathConfig.WECHAT_PATHS) && !containsAny(path, ScanPathConfig.QQ_PATHS)
                    && !containsAny(path, ScanPathConfig.DINGDING_PATHS) && !containsAny(path, ScanPathConfig.OTHER_APP_PATHS);
        }
        return true;
    }

    public static boolean matchesType(String path, int typeIndex) {
        // Only lower-case extensions are compared, so callers pass a lower-cased path. Index 0 or
        // any other unlisted value accepts every path.
        if (typeIndex == 1) return path.endsWith(".pdf");
        if (typeIndex == 2) return path.endsWith(".ppt") || path.endsWith(".pptx");
        if (typeIndex == 3) return path.endsWith(".doc") || path.endsWith(".docx");
        if (typeIndex == 4) return path.endsWith(".xls") || path.endsWith(".xlsx");
        if (typeIndex == 5) return path.endsWith(".html") || path.endsWith(".htm");
        return true;
    }

    /**
     * A plain substring search, so a configured part also matches when it appears inside a longer
     * folder name.
     */
    private static boolean containsAny(String path, String[] parts) {
        for (String part : Arrays.asList(parts)) {
            if (path.contains(part)) return true;
        }
        return false;
    }

    /**
     * The "scan" button: the view checks storage access and opens the deep search.
     */
    public void onScanClick(View v) {
        view.showRegisteReadWritePermissionSucc(v);
    }

    @Override
    public void copyFiles(List<String> paths, String target) {
        // The emitter is handed to FileManagerPresenter, and whatever it emits reaches
        // showCopyFiles after the success toast.
        this.<List<String>>runFileOp(emitter -> app.download.FileManagerPresenter.copyFiles(paths, target, emitter), R.string.copy_success, list -> view.showCopyFiles(list));
    }

    @Override
    public void moveFiles(List<String> paths, String target) {
        this.<List<String>>runFileOp(emitter -> app.download.FileManagerPresenter.moveFiles(paths, target, emitter), R.string.move_success, list -> view.showMoveFiles(list));
    }

    @Override
    public void deleteFiles(List<String> paths) {
        // Delete emits a Boolean, but the view callback ignores its value.
        this.<Boolean>runFileOp(emitter -> app.download.FileManagerPresenter.deleteFiles(paths, emitter), R.string.del_success, done -> view.showDelFile());
    }

    /** Runs one file operation off the main thread behind the loading dialog, then toasts and shows the result. */
    private <T> void runFileOp(ObservableOnSubscribe<T> work, int doneText, Consumer<T> show) {
        // The dialog opens on the calling thread before the work is subscribed.
        view.showLoadingDialog();
        addDisposable(Observable.create(work)
                .compose(RxUtils.<T>ioToMain())
                .doOnNext(result -> {
                    view.dismissLoadingDialog();
                    view.showToast(view.getViewContext().getString(doneText));
                })
                .doOnNext(show)
                .subscribeWith(new BaseErrorObserver<T>(view) {
                    // Empty because both result steps already ran in the doOnNext calls above.
                    @Override
                    public void onNext(T result) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base error handling runs first, then the dialog is closed so it does
                        // not stay up after a failure. No success toast is shown.
                        super.onError(e);
                        FilePickerPresenter.this.view.dismissLoadingDialog();
                    }
                }));
    }
}
