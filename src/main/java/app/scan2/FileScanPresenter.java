/*
 * Deletes directories whose path ends in "cache" under the given roots, reporting the running byte
 * total to the view, then signals onCacheCleaned. scanPaths runs scanDirectories through
 * RxUtils.singleIoMainTransformer; scanDirectories walks each root with a queue and sizes each
 * match with calculateFileSize before deleting it. The emitted list is always empty; its arrival
 * alone triggers the view.
 */
package app.scan2;

import cn.misatix.data.recover.core.R;

import app.cleaner.CacheCleanContract;
import app.common.BaseErrorObserver;
import app.util3.RxUtils;

import com.blankj.utilcode.util.FileUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import mvp.BasePresenter;

public class FileScanPresenter extends BasePresenter<CacheCleanContract.View> implements CacheCleanContract.Presenter {


    /**
     * 扫描路径下的cache目录并统计其大小
     *
     * @param paths
     */
    public void scanPaths(List<String> paths) {
        addDisposable(Observable.<List<File>>create(emitter -> {
            scanDirectories(paths, emitter);
        }).compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<File>>(view) {
                    @Override
                    public void onNext(List<File> fileBeans) {
                        view.dismissLoadingDialog();
                        view.onCacheCleaned();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        t.printStackTrace();
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.scan_file_fail));
                    }
                }));
    }

    private void scanDirectories(List<String> paths, ObservableEmitter<List<File>> emitter) throws Exception {
        List<File> fileBeans = new ArrayList<>();
        long totalSize = 0;
        for (String path : paths) {
            File directory = new File(path);
            if (!FileUtils.isDir(directory)) {
                continue;
            }

            LinkedList<File> files = new LinkedList<File>();

            File[] topFiles = directory.listFiles();
            // listFiles returns null when the directory cannot be read, so such a root is skipped.
            if (topFiles == null) {
                continue;
            }
            for (File file : topFiles) {

                // Top-level plain files are neither counted nor deleted.
                if (!file.isDirectory()) {
                    if (file.isHidden()) {
                        continue;
                    }
                } else if (!file.getPath().endsWith("cache")) {
                    files.add(file);
                } else {
                    // cache处理
                    totalSize += calculateFileSize(file);
                    // The total is cumulative across all roots, e.g. deleting 3 MB then 2 MB
                    // reports 3 then 5.
                    view.updateCleanedSize(totalSize);
                    file.getPath();
                    FileUtils.delete(file);
                }

                // The queue is drained inside the per-entry loop, so each non-cache top-level
                // folder is fully walked before the next entry; matched cache folders are deleted
                // whole and never descended into.
                while (!files.isEmpty()) {
                    File temp_file = files.removeFirst();//首个目录work
                    // 再次扫描，处理文件夹下面的文件
                    File[] subFiles = temp_file.listFiles();
                    if (subFiles == null) {
                        continue;
                    }
                    for (File fileItem : subFiles) {

                        // Only subdirectories are examined; deeper files are removed only as part
                        // of a matched cache folder.
                        if (fileItem.isDirectory()) {
                            if (fileItem.getPath().endsWith("cache")) {
                                //计算后删除
                                fileItem.getPath();
                                long size = calculateFileSize(fileItem);
                                totalSize = totalSize + size;
                                if (view != null) {
                                    view.updateCleanedSize(totalSize);
                                }
                                FileUtils.delete(fileItem);
                            } else {
                                files.add(fileItem);
                            }
                        }
                    }
                }
            }
        }
        emitter.onNext(fileBeans);
        emitter.onComplete();
    }

    /**
     * Sums file lengths recursively; an unreadable directory adds 0. E.g. files of 100 and 200
     * bytes plus a subfolder holding 50 give 350.
     */
    public final long calculateFileSize(final File directory) {
        // direct return if the file rather than a directory
        if (directory.isFile()) {
            return directory.length();
        }

        long size = 0L;
        final File[] subList = directory.listFiles();

        if (subList != null) {
            for (File member : subList) {
                if (member.isFile()) {
                    size += member.length();
                } else {
                    size += calculateFileSize(member);
                }
            }
        }
        return size;
    }


}
