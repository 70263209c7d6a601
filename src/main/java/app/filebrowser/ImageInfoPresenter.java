/*
 * Carries out image actions for an ImageView2 screen. Feedback, delete, share and save each run as
 * an Rx chain: a loading dialog is shown, the network or file work runs in the chain, and on
 * success the dialog closes and results go to the view or out as RxBus events. Errors pass through
 * BaseErrorObserver first and then close the dialog. Every chain is registered with addDisposable.
 * deleteFile runs directly on the calling thread, and openFile waits on MediaFileHelper's
 * callback.
 */
package app.filebrowser;

import android.provider.DocumentsContract;
import app.util3.AppHelper;
import app.util3.AndroidVersion;

import androidx.documentfile.provider.DocumentFile;

import app.common.BaseErrorObserver;
import app.config3.AppUtils;
import app.config.AppConfig;
import app.event.RxBus;
import app.util2.FileCopyUtils;
import app.util3.RxUtils;

import app.filebrowser.ImageContract.ImagePresenter;
import app.filebrowser.ImageContract.ImageView2;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.PathDelEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.ShareFileEvent;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.data.recover.core.recover.util.ImageType;

import com.blankj.utilcode.util.FileUtils;

import io.reactivex.Observable;

import storage.EncryptedDirs;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.annotations.NonNull;

import mvp.RxPresenter;

import recover.holder.FileSelectHolder;
import recover.holder.ImageInfoHolder;

import app.util3.DocumentFileResolver;
import app.recover2.MediaFileHelper;
import recover.TempFileNames;

public class ImageInfoPresenter extends RxPresenter<ImageView2> implements ImagePresenter {

    public ImageInfoPresenter() {

    }

    @Override
    public void submitFeedback(String phone, String feedback) {
        view.showLoadingDialog();
        addDisposable(dataManager.saveUserProfile(feedback, phone).
                compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<BaseResponse>(view) {
                    @Override
                    public void onNext(BaseResponse integerBaseResponse) {
                        view.dismissLoadingDialog();
                        // Status 1 counts as success and also closes the feedback form; any other
                        // status only shows the server message and leaves the form open.
                        if (integerBaseResponse.getStatus() == 1) {
                            //反馈成功
                            view.showToast(integerBaseResponse.getMsg());
                            view.dismissFeedback();
                        } else {
                            view.showToast(integerBaseResponse.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // BaseErrorObserver's own handling runs before the loading dialog is
                        // closed.
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    @Override
    public void deleteImage(ImageInfo imgSrc) {
        // Null is rejected before any dialog is shown, so no dialog is left open; shareImage and
        // saveImage guard the same way.
        if (imgSrc == null) {
            view.showToast("数据异常");
            return;
        }
        view.showLoadingDialogOfNoCancelable();
        addDisposable(Observable.just(imgSrc)
                .map(it -> {
                    // The lambda ignores its argument and uses the captured imgSrc, wrapped in a
                    // one-item list for deleteImageFiles; the 0 only gives the chain a value to
                    // emit.
                    List<ImageInfo> tmpImages = new ArrayList<>();
                    tmpImages.add(imgSrc);
                    FileCopyUtils.deleteImageFiles(tmpImages);
                    return 0;
                }).compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<Integer>(view) {
                    @Override
                    public void onNext(@NonNull Integer s) {
                        view.dismissLoadingDialogOfNoCancelable();
                        List<String> paths = new ArrayList<>();
                        paths.add(imgSrc.getImgPath());
                        // Subscribers are told the path was deleted and are handed the removed
                        // ImageInfo before the list refreshes.
                        RxBus.getInstance().post(new PathDelEvent(paths));
                        RxBus.getInstance().post(new ImageInfoHolder(imgSrc));
                        view.refreshList();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        view.dismissLoadingDialogOfNoCancelable();
                    }
                }));
    }

    @Override
    public void shareImage(ImageInfo imgSrc) {
        if (imgSrc == null) {
            view.showToast("数据异常");
            return;
        }
        view.showLoadingDialogOfNoCancelable();
        // prepareShareFile may throw; the exception reaches onError, which closes the dialog.
        addDisposable(Observable.just(imgSrc)
                .map(info -> prepareShareFile(imgSrc)).compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<String>(view) {
                    @Override
                    public void onNext(@NonNull String shareFilePath) {
                        view.dismissLoadingDialogOfNoCancelable();
                        ArrayList<File> files = new ArrayList<>();
                        files.add(new File(shareFilePath));
                        // The view's context is cast to BaseActivity, so the view must be hosted
                        // by one.
                        RxBus.getInstance().post(new ShareFileEvent((BaseActivity) view.getViewContext(), files));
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
     * Cache-type images are first copied with copyImage to a new file in the temp cache directory,
     * and that copy's path is returned; any other type is shared from its own path.
     */
    public static String prepareShareFile(ImageInfo info) throws Exception {
        if (info.getImageType() == ImageType.IMAGECACHE) {
            String saveDir = TempFileNames.cacheDir();
            FileUtils.createOrExistsDir(saveDir);
            // The name is appended without a separator, so cacheDir is expected to end with one;
            // saveImageToFile joins rootDir the same way.
            String tmpFilePath = saveDir + TempFileNames.cacheFileName();
            FileCopyUtils.copyImage(info, tmpFilePath);
            return tmpFilePath;
        } else {
            return info.getImgPath();
        }
    }

    @Override
    public void saveImage(ImageInfo imgSrc) {
        if (imgSrc == null) {
            view.showToast("数据异常");
            return;
        }
        view.showLoadingDialogOfNoCancelable();
        // imgSrc and info are the same object here, because the chain emits imgSrc.
        addDisposable(Observable.just(imgSrc)
                .map(info -> saveImageToFile(imgSrc, info))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<String>(view) {
                    @Override
                    public void onNext(@NonNull String outPath) {
                        view.dismissLoadingDialogOfNoCancelable();
                        view.showSavedPath(outPath);
                        if (AppConfig.isCheckMode()) {
                            boolean exists = FileUtils.getFileByPath(outPath).exists();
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

    /**
     * Writes into EncryptedDirs.saveDir. Cache-type images go through copyImage under a cache file
     * name, and others go through copyFile under a base name plus the suffix of the image's type.
     * Exceptions from either copy propagate to the caller.
     */
    public static String saveImageToFile(ImageInfo imgSrc, ImageInfo info) throws Exception {
        String rootDir = EncryptedDirs.saveDir;
        FileUtils.createOrExistsDir(rootDir);
        // Overwritten in both branches, so the empty start value is never returned.
        String outPath = "";
        if (info.getImageType() == ImageType.IMAGECACHE) {
            String fileName = TempFileNames.cacheFileName();
            outPath = rootDir + fileName;
            FileCopyUtils.copyImage(info, outPath);
        } else {
            String fileName = TempFileNames.baseFileName() + info.getImageSuffix().getFileSuffix();
            outPath = rootDir + fileName;
            FileCopyUtils.copyFile(new File(imgSrc.getImgPath()), new File(outPath));
        }
        return outPath;
    }

    /**
     * On Android R and later, paths AppHelper reports as inaccessible are deleted through
     * DocumentsContract using the resolved document's URI, while other paths are deleted directly.
     * A FileNotFoundException is printed and does not stop the steps that follow.
     */
    @Override
    public void deleteFile(String imgPath) {
        if (AndroidVersion.isAtLeastR() && AppHelper.isInaccessibleAndroidDataPath(imgPath)) {
            DocumentFile file = DocumentFileResolver.getDocumentFile(AppUtils.getApplication(), imgPath);
            try {
                DocumentsContract.deleteDocument(AppUtils.getApplication().getContentResolver(), file.getUri());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            FileUtils.delete(imgPath);
        }
        // The selection event, deletion event and list refresh follow whatever the delete outcome
        // was.
        FileSelectBean fileSelectBean = new FileSelectBean();
        fileSelectBean.setFile(new File(imgPath));
        fileSelectBean.setSelected(true);
        RxBus.getInstance().post(new FileSelectHolder(fileSelectBean));
        List<String> paths = new ArrayList<>();
        paths.add(imgPath);
        RxBus.getInstance().post(new PathDelEvent(paths));
        view.refreshList();
    }

    @Override
    public void openFile(String path) {
        File srcFile = new File(path);
        // MediaFileHelper copies the file into a document directory, and only its callback result
        // decides what the view shows.
        MediaFileHelper.copyToDocumentDir(view.getViewContext(), srcFile, success -> {
            onOpenFileResult(path, success);
        });
    }

    /**
     * Only success reaches the view, with the original source path rather than the copy's path; a
     * failure shows nothing.
     */
    private void onOpenFileResult(String path, boolean isSuccess) {
        if (isSuccess) {
            boolean checkMode = AppConfig.isCheckMode();
            view.showSavedPath(path);
        }
    }
}
