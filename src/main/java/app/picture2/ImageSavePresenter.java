/*
 * Presenter that renders selected images into new JPEG files. saveImages watermarks each source
 * image and points the beans at the new files. saveImageForResult and saveImageToGallery compose
 * all selected images into one bitmap with a QR image; the QR image is downloaded only if no
 * cached file exists. The two save that bitmap under a title in the image save directory or under
 * a generated name in a given directory. Each method shows a loading dialog, does the work inside
 * Observable.create and closes the dialog on success or failure.
 */
package app.picture2;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import app.common.BaseErrorObserver;
import app.core.AppHolder;
import app.event.RxBus;
import app.imaging.BitmapUtils;
import app.imaging.FilePaths;
import app.imaging.WatermarkUtils;
import app.picture.FileListContract;
import app.settings.AppConstants;
import app.util3.AppHelper;
import app.util3.RxUtils;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;
import cn.misatix.data.pictool.core.FileBean;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import mvp.BasePresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageSavePresenter extends BasePresenter<FileListContract.FileListView> implements FileListContract.FileListPresenter {

    @Override
    public void attachView(FileListContract.FileListView view) {
        super.attachView(view);
        // One more UpdataUserInfoEvent subscription is added per attachView, and it only hides the
        // file loading indicator.
        subscribeUserInfoEvents();
    }

    public final void subscribeUserInfoEvents() {
        addDisposable(RxBus.getInstance()
                .toObservable(UpdataUserInfoEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onUserInfoUpdated(event)));
    }

    private void onUserInfoUpdated(UpdataUserInfoEvent event) throws Exception {
        view.hideFileLoading();
    }

    public void saveImages(List<FileBean> sourceFiles, String customText) {
        view.showLoadingDialog();
        // Failures go to onSaveFailed, which dismisses the dialog and shows an error message.
        addDisposable(Observable.<List<FileBean>>create(emitter -> {
                    generateImageFiles(sourceFiles, customText, emitter);
                }).compose(RxUtils.<List<FileBean>>singleIoMainTransformer())
                .subscribe(this::onImagesSaved, this::onSaveFailed)
        );
    }

    private static void generateImageFiles(List<FileBean> sourceFiles, String customText, ObservableEmitter emitter) throws Exception {
        List<String> outputPaths = new ArrayList<>();
        for (FileBean model : sourceFiles) {
            Bitmap bitmap = null;
            // The edited image in OpImgPath wins over the source. An empty or null OpImgPath falls
            // back to SrcImgPath.
            if (!TextUtils.isEmpty(model.getOpImgPath())) {
                bitmap = ImageUtils.getBitmap(model.getOpImgPath());
            } else {
                bitmap = ImageUtils.getBitmap(model.getSrcImgPath());
            }
            Bitmap waterBitmap = WatermarkUtils.addWatermark(AppHolder.getApplication(), bitmap, customText);
            // Every bean gets a fresh path, so index i in outputPaths matches index i in
            // sourceFiles, which the second loop relies on.
            String outputPath = FilePaths.createImagePath();
            ImageUtils.save(waterBitmap, outputPath, Bitmap.CompressFormat.JPEG);
            outputPaths.add(outputPath);
            // Both the decoded and the watermarked bitmap are recycled after each save, so only
            // one pair is held in memory at a time.
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (waterBitmap != null) {
                waterBitmap.recycle();
            }
        }
        // The beans are updated in place, and only once every file is saved, so a failure leaves
        // them as they were. The emitted list is the same list the caller passed in.
        for (int i = 0; i < sourceFiles.size(); i++) {
            // Deletes the previous edited copy, not the source in SrcImgPath, before the bean is
            // pointed at the new file.
            FileUtils.delete(sourceFiles.get(i).getOpImgPath());
            sourceFiles.get(i).setOpImgPath(outputPaths.get(i));
        }
        emitter.onNext(sourceFiles);
        emitter.onComplete();
    }

    /**
     * Receives the same bean list that was passed to saveImages, now pointing at the watermarked
     * files.
     */
    private void onImagesSaved(Object data) throws Exception {
        view.dismissLoadingDialog();
        view.showFiles((List<FileBean>) data);
    }

    /**
     * The exception itself is dropped; the user only sees a fixed toast.
     */
    private void onSaveFailed(Throwable e) throws Exception {
        view.dismissLoadingDialog();
        view.showToast("图片保存失败");
    }

    /**
     * 保存图片
     */
    public void saveImageForResult(Context context, String saveTitle, List<FileBean> selectList, int mode, String size, String customText, String titleText) {
        view.showLoadingDialog();
        addDisposable(Observable.<String>create(emitter -> {
                    saveImageToFolder(mode, context, selectList, customText, titleText, saveTitle, emitter);
                }).compose(RxUtils.<String>singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<String>(null) {
                    @Override
                    public void onNext(String data) {
                        ImageSavePresenter.this.view.dismissLoadingDialog();
                        ImageSavePresenter.this.view.onImageSaved(data);
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ImageSavePresenter.this.view.dismissLoadingDialog();
                        ImageSavePresenter.this.view.showToast("图片保存失败");
                    }
                })
        );
    }

    private static void saveImageToFolder(int mode, Context context, List<FileBean> selectList, String customText, String titleText, String saveTitle, ObservableEmitter emitter) throws Exception {
        final String qrcodePath = AppConstants.QRCODE_PATH;
        // The QR image is fetched from qrcodeUrl only when the isFileExists check on the cached path fails.
        if (!FileUtils.isFileExists(qrcodePath)) {
            AppHelper.saveImageFromUrl(AppConstants.qrcodeUrl, qrcodePath);
        }
        Bitmap waterBitmap;
        // mode 0 uses the primary layout with customText. Any other value uses the alternate
        // layout with titleText, and the other text is not passed.
        if (mode == 0) {
            waterBitmap = BitmapUtils.createPrimaryBitmap(context, selectList, customText, qrcodePath);
        } else {
            waterBitmap = BitmapUtils.createAlternateBitmap(context, selectList, titleText, qrcodePath);
        }
        // The file name comes only from saveTitle. Example: title "trip" gives the save directory
        // plus "/trip.jpg", and the same title twice targets the same path.
        String outputPath = FilePaths.getImageSaveDir() + "/" + saveTitle + ".jpg";
        ImageUtils.save(waterBitmap, new File(outputPath), Bitmap.CompressFormat.JPEG, false);
        waterBitmap.recycle();
        emitter.onNext(outputPath);
        emitter.onComplete();
    }

    /**
     * 保存图片到指定目录
     */
    public void saveImageToGallery(Context context, List<FileBean> selectList, int mode, String size, String customText, String titleText, String path) {
        // This uses the custom-message dialog, so both outcomes close it with
        // dismissLoadingCustomDialog, not dismissLoadingDialog.
        view.showLoadingCustomMsgDialog("正在保存图片，请稍等...");
        addDisposable(Observable.<String>create(emitter -> {
                            saveImageToPath(path, mode, context, selectList, customText, titleText, emitter);
                        }).compose(RxUtils.<String>singleIoMainTransformer())
                        .subscribeWith(new BaseErrorObserver<String>(null) {
                            @Override
                            public void onNext(String data) {
                                ImageSavePresenter.this.view.dismissLoadingCustomDialog();
                                // On success the saved file path is passed to showFileError.
                                ImageSavePresenter.this.view.showFileError(data);
                            }
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                ImageSavePresenter.this.view.dismissLoadingCustomDialog();
                                ImageSavePresenter.this.view.showToast("图片保存失败");
                            }
                        })
        );
    }

    private static void saveImageToPath(String path, int mode, Context context, List<FileBean> selectList, String customText, String titleText, ObservableEmitter emitter) throws Exception {
        FileUtils.createOrExistsDir(path);
        final String name = FilePaths.newFileName();
        // path is joined to the name with no separator, so it must already end in one. Example:
        // "/pics/" plus "a.jpg" gives "/pics/a.jpg".
        final String out = path + name;
        final String qrcodePath = AppConstants.QRCODE_PATH;
        if (!FileUtils.isFileExists(qrcodePath)) {
            AppHelper.saveImageFromUrl(AppConstants.qrcodeUrl, qrcodePath);
        }
        Bitmap waterBitmap;
        if (mode == 0) {
            waterBitmap = BitmapUtils.createPrimaryBitmap(context, selectList, customText, qrcodePath);
        } else {
            waterBitmap = BitmapUtils.createAlternateBitmap(context, selectList, titleText, qrcodePath);
        }
        // 保存图片
        ImageUtils.save(waterBitmap, new File(out), Bitmap.CompressFormat.JPEG, true);
        waterBitmap.recycle();
        emitter.onNext(out);
        emitter.onComplete();
    }
}
