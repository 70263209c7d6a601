/*
 * Presenter that carries out image and file actions for an ImageOperateView and reports the
 * results back. deleteImage, shareImage and exportImage follow one pattern. A null image shows a
 * toast and stops. Otherwise a non-cancelable loading dialog opens, and the image goes through
 * Observable.just, a map step running a static worker method, and RxUtils.ioToMain. A
 * ResultObserver then closes the dialog and posts EventBus events or updates the view.
 * submitFeedback uses the same chain around a dataManager call. deleteFile and openFileLocation
 * run directly on the calling thread without a dialog.
 */
package app.recover.operate;

import app.config.AppConfig;

import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.PathDelEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.ShareFileEvent;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.data.recover.core.recover.util.ImageType;

import com.blankj.utilcode.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import app.util3.RxUtils;

import app.core.AppHolder;

import bus.EventBus;

import event.FileDeleteEvent;
import recover.holder.ImageInfoHolder;

import app.util3.DocumentFileResolver;
import fileutil.FileLocationUtil;
import storage.TempFileUtils;

import observer.ResultObserver;

import paths.PathConfig;

import presenter.RxPresenter;

import app.util2.FileCopyUtils;
import app.util3.AndroidVersion;
import app.recover2.MediaFileHelper;
import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;

public class ImageOperatePresenterImpl extends RxPresenter<ImageOperateContract.ImageOperateView> implements ImageOperateContract.ImageOperatePresenter {

    @Override
    public void deleteImage(ImageInfo imageInfo) {
        // Returning before the dialog opens means no non-cancelable dialog is left on screen for
        // bad input.
        if (imageInfo == null) {
            view.showToast("数据异常");
            return;
        }
        view.showLoadingDialogOfNoCancelable();
        // Each subscription is registered through addSubscription, the presenter's own bookkeeping
        // for its chains. The map lambda receives the same object it captured, because just emits
        // imageInfo.
        addSubscription(Observable.just(imageInfo)
                .map(deleteInfo -> deleteImageFile(imageInfo, deleteInfo))
                .compose(RxUtils.ioToMain())
                .subscribeWith(new ResultObserver<Integer>(view) {
                    @Override
                    public void onNext(@NonNull Integer result_) {
                        // The dialog is dismissed first, so it closes even when later steps react
                        // to the posted events.
                        view.dismissLoadingDialogOfNoCancelable();
                        // The deleted path goes out as a one-element PathDelEvent list. The
                        // ImageInfo itself is then posted wrapped in ImageInfoHolder.
                        List<String> listpaths= new ArrayList<>();
                        listpaths.add(imageInfo.getImgPath());
                        EventBus.getDefault().post(new PathDelEvent(listpaths));
                        EventBus.getDefault().post(new ImageInfoHolder(imageInfo));
                        view.onDeleteCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Runs ResultObserver's own error handling, then closes the non-cancelable
                        // dialog, which the user cannot close otherwise.
                        super.onError(e);
                        view.dismissLoadingDialogOfNoCancelable();
                    }
                }));
    }

    /**
     * Wraps the image in a one-element list for FileCopyUtils.deleteFiles. Any exception thrown
     * there reaches the observer's onError through map. The 0 only gives map a value to emit on
     * completion.
     */
    public static Integer deleteImageFile(ImageInfo originInfo,ImageInfo deleteInfo) throws Exception {
        List<ImageInfo> iinfoList=new ArrayList<>();
        iinfoList.add(originInfo);
        FileCopyUtils.deleteFiles(iinfoList);
        return 0;
    }

    @Override
    public void shareImage(ImageInfo imageInfo) {
        if (imageInfo == null) {
            view.showToast("数据异常");
            return;
        }
        view.showLoadingDialogOfNoCancelable();
        addSubscription(Observable.just(imageInfo)
                .map(shareInfo -> resolveSharePath(shareInfo))
                .compose(RxUtils.ioToMain())
                .subscribeWith(new ResultObserver<String>(view) {
                    @Override
                    public void onNext(@NonNull String shareFilePath) {
                        view.dismissLoadingDialogOfNoCancelable();
                        ArrayList<File> fileArrayList = new ArrayList<>();
                        fileArrayList.add(new File(shareFilePath));
                        // The view's context is cast to BaseActivity, so this view must be hosted
                        // in a BaseActivity or a ClassCastException is thrown.
                        EventBus.getDefault().post(new ShareFileEvent((BaseActivity) view.getViewContext(), fileArrayList));
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        view.dismissLoadingDialogOfNoCancelable();
                    }
                }));
    }

    /**
     * IMAGECACHE images are first copied to a new file in the temp directory, and that copy's path
     * is shared. Any other type shares its own image path unchanged. The directory is joined
     * directly to the temp name, so getTempDir is expected to end with a separator.
     */
    public static String resolveSharePath(ImageInfo imageInfo) throws Exception {
        String shareFilePath;
        if (imageInfo.getImageType() == ImageType.IMAGECACHE) {
            String dirPath = TempFileUtils.getTempDir();
            FileUtils.createOrExistsDir(dirPath);//确保有这个目录
            shareFilePath = dirPath + TempFileUtils.newTempName();
            FileCopyUtils.copyImageCache(imageInfo, shareFilePath);//导出图片到文件
        } else {
            shareFilePath = imageInfo.getImgPath();
        }
        return shareFilePath;
    }

    @Override
    public void exportImage(ImageInfo imageInfo) {
        if (imageInfo == null) {
            view.showToast("数据异常");
            return;
        }
        // Export writes a new file every time, because both branches of copyImageToFile generate a
        // fresh name.
        view.showLoadingDialogOfNoCancelable();

        addSubscription(Observable.just(imageInfo)
                .map(exportInfo -> copyImageToFile(imageInfo, exportInfo))
                .compose(RxUtils.ioToMain())
                .subscribeWith(new ResultObserver<String>(view) {
                    @Override
                    public void onNext(@NonNull String exportPath) {
                        view.dismissLoadingDialogOfNoCancelable();
                        view.showExportPath(exportPath);
                        if (AppConfig.isCheckMode()) {
                            File file = FileUtils.getFileByPath(exportPath);
                            boolean isEx = file.exists();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        view.dismissLoadingDialogOfNoCancelable();
                    }
                }));
    }

    //根据ImageInfo的类型导出到导出目录下
    public static String copyImageToFile(ImageInfo imageInfo, ImageInfo exportInfo) throws Exception {
        // Both arguments are the same object when called from exportImage. The IMAGECACHE branch
        // copies from exportInfo, while the other branch copies from imageInfo's path.
        String resultPath;
        String exportDir = PathConfig.EXPORT_DIR;
        // The export directory is created if absent before either branch writes into it. The path
        // is joined by plain concatenation, so EXPORT_DIR needs a trailing separator.
        FileUtils.createOrExistsDir(exportDir);
        if (exportInfo.getImageType() == ImageType.IMAGECACHE) {
            String fileName=TempFileUtils.newTempName();
            resultPath=exportDir+fileName;
            //需要导出文件
            FileCopyUtils.copyImageCache(exportInfo, resultPath);//导出图片到文件
        }else {
            // The name is a fresh file name followed by the suffix from the image's ImageSuffix,
            // so the exported copy keeps a matching extension.
            String fileName=TempFileUtils.newFileName()+exportInfo.getImageSuffix().getFileSuffix();
            resultPath=exportDir+fileName;
            File destFile=new File(resultPath);
            FileCopyUtils.copyFile(new File(imageInfo.getImgPath()),destFile);
        }
        return resultPath;
    }

    /**
     * 打开文件位置的回调，成功时显示路径
     * @param destPath 文件路径
     * @param result 是否成功
     */
    private void onUnzipResult(String destPath, boolean result) {
        // Only success shows the path; a false result leaves the view unchanged.
        if (result) {
            AppConfig.isCheckMode();
            view.showExportPath(destPath);
        }
    }

    @Override
    public void deleteFile(String path) {
        // Under scoped storage, paths that MediaFileHelper classes as Android data paths are
        // deleted through DocumentsContract, using the DocumentFile resolved for that path. All
        // other paths go through FileUtils.delete.
        if (AndroidVersion.isScopedStorage()&& MediaFileHelper.isAndroidDataPath(path)){
            DocumentFile docFile = DocumentFileResolver.getDocumentFile(AppHolder.getApplication(), path);
            try {
                DocumentsContract.deleteDocument(AppHolder.getApplication().getContentResolver(), docFile.getUri());
            } catch (FileNotFoundException e) {
                // The exception is only printed, and execution continues to the events below.
                e.printStackTrace();
            }
        }else {
            FileUtils.delete(path);
        }
        // The deleted file is described as a selected FileSelectBean for FileDeleteEvent. Both
        // events and onDeleteCompleted follow whichever delete branch ran.
        FileSelectBean bean=new FileSelectBean();
        bean.setFile(new File(path));
        bean.setSelected(true);
        EventBus.getDefault().post(new FileDeleteEvent(bean));

        List<String> listpaths= new ArrayList<>();
        listpaths.add(path);
        EventBus.getDefault().post(new PathDelEvent(listpaths));
        view.onDeleteCompleted();
    }

    //查看文件所在的路径
    @Override
    public void openFileLocation(String path) {
        File file = new File(path);
        // The completion result from FileLocationUtil is routed to onUnzipResult, which shows the
        // path only when the result is true.
        FileLocationUtil.open(view.getViewContext(), file, result -> onUnzipResult(path, result));
    }

    //提交反馈信息
    @Override
    public void submitFeedback(String relation, String content) {
        // Uses the cancelable loading dialog, unlike the image actions above.
        view.showLoadingDialog();
        // Note the argument order: content goes first and relation second.
        addSubscription(dataManager.saveUserProfile(content, relation)
                .compose(RxUtils.ioToMain())
                .subscribeWith(new ResultObserver<BaseResponse>(view) {
                    @Override
                    public void onNext(BaseResponse result) {
                        view.dismissLoadingDialog();
                        // A status of 1 counts as success. For example, status 1 shows the server
                        // message and calls onFeedbackSuccess, while any other status only shows
                        // the message.
                        if (result.getStatus() == 1) {
                            view.showToast(result.getMsg());
                            view.onFeedbackSuccess();
                        } else {
                            view.showToast(result.getMsg());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Closes the dialog after ResultObserver's own error handling has run.
                        view.dismissLoadingDialog();
                    }
                }));

    }
}
