/*
 * Compresses user-chosen images with the Tiny library and reports per-image progress and a final
 * result list to a view. Two local pipelines exist: compressImages builds items with
 * buildCompressItems and runs compressImagesInBackground, while compressPhotos builds items with
 * buildCompressItemsInDir and runs compressImagesInDir, which can also step quality down toward a
 * target size in KB. Under a size target, images under 1 MB with both sides under 1024 px take a
 * server route instead: uploadImage gets storage credentials, uploadToOss uploads, submitPhoto
 * asks for a result URL, and saveCompressedResult downloads and copies it. Workers emit Integer
 * indices for progress and then one List of CompressResult, and they poll the shared cancelled
 * flag between images.
 */
package app.compress;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import app.config.AppConfig;
import app.common.BaseErrorObserver;
import app.config4.PathConstants;
import app.core.AppHolder;
import dialog.ConfirmDialog;
import app.event.RxBus;
import media.MediaUtils;
import model.CompressItem;
import params.CompressParams;
import mvp.BasePresenter;
import callback.Callback2;
import client.OssClient;
import oss.OssConfigs;
import app.util3.AnalyticsHelper;
import app.util3.FileExistenceUtils;
import util.FileNameUtils;
import app.util3.FilePathHelper;
import app.util3.RxUtils;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.oss.GetStsAccountBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.PhotoResultBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.InsertAwardEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.http.exception.ServerException;
import cn.misatix.imagetotext.module_pic_compress.bean.CompressResult;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.CloseUtils;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.common.FileResult;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.Observable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import request.UploadRequest;

import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.liulishuo.filedownloader.BaseDownloadTask;

/**
 * Holds the cancel dialog and the cancel flag, which are shared between the view callbacks and the
 * compression workers started by compressImages and compressPhotos.
 */
public class ImageCompressPresenter extends BasePresenter<CompressContract.CompressView> implements CompressContract.CompressPresenter {
    /**
     * Created lazily by showCancelDialog and reused by later calls. Its click listener is replaced
     * on every show.
     */
    public ConfirmDialog confirmDialog;
    /**
     * Reset to false when a worker run starts. Set to true by cancelCompress or by confirming the
     * cancel dialog. Workers read it only after an image is finished and added to the results, so
     * the image in progress still completes before the cancel error is emitted.
     */
    public boolean cancelled = false;

    @Override
    public void attachView(CompressContract.CompressView view) {
        // Each attach adds its own set of three event-bus subscriptions through addDisposable.
        super.attachView(view);
        registerEvents();
    }

    /**
     * Second step of the server route. originPath here is the remote URL that uploadImage
     * produced. localPhotoPath is the local source, used later only to measure the before-size.
     * The server's result URL is handed on to saveCompressedResult together with the internal
     * compress directory.
     */
    public void submitPhoto(String localPhotoPath, String originPath, int targetAmount, String fileName, String fileExtension) {
        addDisposable(config.getPhotoResult(originPath, targetAmount)
                .compose(RxUtils.singleIoMainTransformer())
                .compose(RxUtils.extractData())
                .subscribeWith(new BaseErrorObserver<PhotoResultBean>(view) {
                    @Override
                    public void onNext(PhotoResultBean photoResultBean) {
                        // fileName is the planned output name from compressImagesInDir.
                        // saveCompressedResult swaps its extension for fileExtension.
                        saveCompressedResult(localPhotoPath, targetAmount, photoResultBean.getUrl(), PathConstants.INTERNAL_PHOTO_COMPRESS_DIR, fileName, fileExtension);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoadingCustomDialog();
                        view.showToast(e.getMessage());
                    }
                }));
    }


    /**
     * Entry for the flat pipeline. No dialog is shown up front: the wheel dialog first appears
     * when onCompressProgress receives the first Integer index. Observable.create runs
     * compressImagesInBackground when subscribed, and its emissions go to onCompressProgress and
     * onCompressError.
     */
    public void compressImages(List<String> images, CompressParams params) {
        new StringBuilder().append("压缩参数=").append(params.toString());
        // 使用Rx在工作线程压缩图片
        Observable<Object> observable = Observable.create(emitter -> compressImagesInBackground(images, params, emitter));
        addDisposable(observable
                .compose(RxUtils.singleIoMainTransformer())
                .subscribe(item -> onCompressProgress(images, item),
                        e -> onCompressError(e)));
    }

    /**
     * 压缩图片，多张时输出到指定文件夹
     */
    public void compressPhotos(List<String> images, CompressParams compressParams, String destDirName, int maxAmount) {
        new StringBuilder().append("压缩参数=").append(compressParams.toString());
        // A single image gets an indeterminate loading message. Several images get a wheel at 0
        // percent, which onCompressDirProgress then updates as each image finishes.
        if (images.size() == 1) {
            view.showLoadingCustomMsgDialog("正在压缩中...");
        } else {
            view.showWheelProgressDialog(0, "正在压缩中...");
        }

        // 使用Rx在工作线程压缩图片
        Observable<Object> observable = Observable.create(emitter -> compressImagesInDir(images, compressParams, destDirName, maxAmount, emitter));
        // maxAmount is both the worker's size target in KB and the value onCompressDirProgress
        // uses to choose which view method shows the final list.
        addDisposable(observable
                .compose(RxUtils.singleIoMainTransformer())
                .subscribe(item -> onCompressDirProgress(maxAmount, images, item),
                        e -> onCompressDirError(e)));
    }

    /**
     * 下载服务端压缩结果并保存到目标目录
     */
    public void saveCompressedResult(String originPath, int tartgetAmount, String remoteUrl, String destDirPath, String filename, String filefileExtension) {
        // The downloader is initialised with the view context before saveImageFromTemp calls
        // FileDownloader.getImpl() to create its task.
        FileDownloader.setup(view.getViewContext());
        //保存
        Observable<Object> observable = Observable.create(emitter -> saveImageFromTemp(remoteUrl, emitter));
        // onNext reacts only to a String, which is the local path that the download's completed
        // callback emits.
        addDisposable(observable
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<Object>(view) {
                    @Override
                    public void onError(Throwable e) {
                        // super runs first, then the custom loading dialog is dismissed and a
                        // fixed failure toast replaces any other message.
                        super.onError(e);
                        e.printStackTrace();
                        view.dismissLoadingCustomDialog();
                        view.showToast("压缩失败");
                    }

                    @Override
                    public void onNext(Object imgObj) {
                        if (imgObj instanceof String) {
                            String localImageUrl = (String) imgObj;
                            // destDirPath is joined to the name with no separator, so it must
                            // already end with one. For example, "/d/" with filename "a.jpg" and
                            // extension "png" gives "/d/a.png".
                            String photoPath = destDirPath + FileNameUtils.getNameWithoutExtension(filename) + "." + filefileExtension;
                            FileUtils.copy(localImageUrl, photoPath);
                            List<CompressResult> results = new ArrayList<>();
                            CompressResult resultItem = new CompressResult();
                            resultItem.setResultPath(photoPath);
                            // The after-size is measured on the copied file. The before-size is
                            // measured on originPath, which on this route is the local source
                            // path.
                            resultItem.setCompressAfterSize(FileExistenceUtils.getFileLength(photoPath));
                            resultItem.setCompressBeforeSize(FileExistenceUtils.getFileLength(originPath));
                            results.add(resultItem);
                            // tartgetAmount is in KB. For a target of 200 the threshold is 204800
                            // bytes, so a 150000-byte result goes to showCompressedImages and a
                            // 250000-byte one goes to showCompressResults.
                            if (resultItem.getCompressAfterSize() < tartgetAmount * 1024) {
                                view.showCompressedImages(results);
                            } else {
                                view.showCompressResults(results);
                            }
                        }
                    }
                }));
    }

    /**
     * 在工作线程压缩图片，指定目标体积时逐步降低质量
     */
    private void compressImagesInDir(List<String> images, CompressParams params, String ruleName, int targetAmount, ObservableEmitter emitter) throws Exception {
        // readImageSize can make the build return null for any unreadable source. In that case the
        // whole batch fails before any image is compressed.
        List<CompressItem> compressItemList = buildCompressItemsInDir(images, params, ruleName);
        // Reset after the items are built, so a cancel requested during building is discarded.
        cancelled = false;
        if (compressItemList == null) {
            emitter.onError(new Throwable("图像文件损坏或不存在"));
            return;
        }
        List<CompressResult> results = new ArrayList<>();
        // The label lets the quality loop below jump straight to the next image once it hands the
        // current one to the server route.
        nextItem:
        for (int i = 0; i < compressItemList.size(); i++) {
            CompressItem item = compressItemList.get(i);
            //Tiny压缩图片
            int bitmapWidth = item.getImageSize()[0];
            int bitmapHeight = item.getImageSize()[1];
            // fileOptions is the same object that item.getTinyOptions() returns, so every write to
            // it changes the options used by every later compressSync for this item.
            Tiny.FileCompressOptions fileOptions = item.getTinyOptions();
            // targetAmount 0 means no size target. Otherwise the target is also written into
            // Tiny's size option.
            if (targetAmount != 0) {
                fileOptions.size = targetAmount;
                //小于1M且宽高都小于1024时，直接交给服务端压缩
                if (item.getOriginalSize() < 1024 * 1024 && bitmapWidth < 1024 && bitmapHeight < 1024) {
                    // Only the name of the planned outfile is used, as the file name for the
                    // server result.
                    File resultFile = new File(item.getTinyOptions().outfile);
                    uploadImage(images.get(i), targetAmount, resultFile.getName(), item.getTargetExtension());
                    continue;
                }
            }

            fileOptions.toString();
            // compressSync blocks the worker until Tiny has written its output. The returned
            // outfile may differ from the planned path, which is handled further down.
            FileResult result = Tiny.getInstance()
                    .source(images.get(i))
                    .asFile()
                    .withOptions(item.getTinyOptions())
                    .compressSync();
            File resultFile = new File(result.outfile);
            if (!resultFile.exists()) {
                // Any missing output ends the whole batch. tryOnError does not throw if the
                // subscriber has already been disposed.
                emitter.tryOnError(new Throwable("压缩失败，文件不存在"));
                return;
            }

            //如果压缩后体积变大，则逐步降低质量重新压缩
            if (resultFile.length() > item.getOriginalSize()) {
                // compressToSize re-encodes the oversized output from its decoded bitmap, starting
                // at quality 90, and returns null when no quality gets it under the original size.
                resultFile = compressToSize(item, resultFile);
                if (resultFile == null || !resultFile.exists()) {
                    emitter.tryOnError(new Throwable("压缩失败，文件不存在"));
                    return;
                }
            }
            //降低质量直到达到目标体积
            if (targetAmount != 0) {
                // Steps quality down by 10 from the current fileOptions.quality until the file is under targetAmount
                // KB. A start that is not a multiple of 10 ends with a clamped pass at 1, e.g. 95,
                // 85, ..., 5, then 1. A start of 90 ends with a pass at 0, because -10 fails the
                // loop test.
                for (int quality = fileOptions.quality; quality > -10; quality -= 10) {
                    // The size is checked before each pass, so an output from the first pass or
                    // from compressToSize that is already under target needs no further pass.
                    if (resultFile.length() < targetAmount * 1024) {
                        break;
                    }
                    if (quality < 0) {
                        quality = 1;
                    }
                    // This quality change takes effect in the next compressSync because
                    // fileOptions is shared with the item.
                    fileOptions.quality = quality;

                    // Each pass re-encodes from the original source, not from the previous output,
                    // so quality losses do not stack.
                    result = Tiny.getInstance()
                            .source(images.get(i))
                            .asFile()
                            .withOptions(item.getTinyOptions())
                            .compressSync();
                    resultFile = new File(result.outfile);
                    if (resultFile.exists()) {
                        if (resultFile.length() < targetAmount * 1024) {
                            break;
                        }
                    }
                    // After a pass that still misses the target, an output now under 1 MB with
                    // small sides hands the original source, not this output, to the server route.
                    // For example, a 1.5 MB 800x600 source whose pass at 85 gives 600 KB against a
                    // 200 KB target is uploaded.
                    if (targetAmount != 0 && resultFile.length() < 1024 * 1024 && bitmapWidth < 1024 && bitmapHeight < 1024) {
                        uploadImage(images.get(i), targetAmount, resultFile.getName(), item.getTargetExtension());
                        continue nextItem;
                    }
                    // Quality 1 is the clamped last pass. If the target is still not met, the last
                    // output is kept and reported.
                    if (quality == 1) {
                        break;
                    }
                }
            }
            // When the library wrote the result somewhere else, it is moved to the path held in outfile.
            // All later steps and the reported path then refer to outfile.
            if (!resultFile.getAbsolutePath().equals(item.getTinyOptions().outfile)) {
                //移动到输出目录
                File newFile = new File(item.getTinyOptions().outfile);
                // After the move, the file exists only at the planned outfile path.
                FileUtils.move(resultFile, newFile);
                resultFile = newFile;
            }
            //防止压缩后Exif信息丢失，需要重新写入Exif信息, 最后保存一次图片
            if (item.getOrientation() != -1 && item.getTinyOptions().isKeepSampling && item.getExtension().equalsIgnoreCase("jpg")) {
                // saveAttributes rewrites the file in place with the updated tag.
                ExifInterface outputExifInterface = new ExifInterface(resultFile.getAbsolutePath());
                outputExifInterface.setAttribute("Orientation", String.valueOf(item.getOrientation()));
                outputExifInterface.saveAttributes();
            }

            //重命名输出文件
            String outputExt = FileUtils.getFileExtension(resultFile);
            String targetExt = item.getTargetExtension();
            if (!outputExt.equalsIgnoreCase(targetExt)) {
                String newFilename = FileUtils.getFileNameNoExtension(resultFile) + "." + targetExt;
                FileUtils.rename(resultFile, newFilename);
                // The File object is rebuilt because renaming does not update resultFile itself.
                resultFile = new File(resultFile.getParent(), newFilename);
            }

            //发送广播，已更新临时目录的文件
            Intent mediaStartIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED, Uri.fromFile(resultFile));
            // The scanner broadcasts are sent for the internal file whether or not it is also
            // copied out below.
            AppHolder.getApplication().sendBroadcast(mediaStartIntent);
            Intent mediaIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(resultFile));
            AppHolder.getApplication().sendBroadcast(mediaIntent);
            new StringBuilder().append("compressResultFile:").append(resultFile.getPath());
            // A path outside the internal compress directory is returned unchanged by replace.
            String outputPath = resultFile.getAbsolutePath().replace(PathConstants.INTERNAL_PHOTO_COMPRESS_DIR, PathConstants.EXTERNAL_PHOTO_COMPRESS_DIR);//外部目录中的对应路径
            new StringBuilder().append("outputPath1:").append(outputPath);
            String outputPath2 = resultFile.getPath();
            //如果已经VIP，直接拷贝到图片目录
            if (AppConfig.isVip()) {
                File file = new File(outputPath);
                File dir2 = file.getParentFile();
                // The external parent folder is created before copying because the batch subfolder
                // may not exist there yet.
                if (!dir2.exists()) {
                    dir2.mkdirs();
                }
                FileUtils.copy(resultFile.getAbsolutePath(),
                        outputPath);
                view.getViewContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED, Uri.fromFile(new File(outputPath))));
                view.getViewContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(outputPath))));
            } else {
                outputPath = outputPath2;
            }

            if (item.getTinyOptions().isKeepSampling) {
                // The after-size is capped at the original size, so a 520 KB output from a 500 KB
                // source is reported as 500 KB. When isKeepSampling is set, the reported dimensions are the
                // orientation-corrected ones from readImageSize; otherwise they are width and height.
                results.add(new CompressResult(outputPath, item.getOriginalSize(), Math.min(resultFile.length(), item.getOriginalSize()), item.getImageSize()[0], item.getImageSize()[1]));
            } else {
                // Without kept sampling, the reported size is the Tiny option size: the scaled
                // size, or the explicit target size for scale 0.
                results.add(new CompressResult(outputPath, item.getOriginalSize(), Math.min(resultFile.length(), item.getOriginalSize()), item.getTinyOptions().width, item.getTinyOptions().height));
            }
            // The message text is what onCompressDirError compares against to show the cancel
            // toast instead of a failure.
            if (cancelled) {
                emitter.onError(new ServerException("取消压缩"));
                emitter.onComplete();
                return;
            }
            // i is the 0-based index of the image just finished, so with 4 images the wheel shows
            // 0, 25, 50 and 75 percent. The final list then closes it.
            emitter.onNext(i);
        }
        // An empty list, as when every image went to the server route, emits neither a list nor
        // completion.
        if (!results.isEmpty()) {
            emitter.onNext(results);
            emitter.onComplete();
        }
    }

    //压缩进度 和结果事件
    private void onCompressDirProgress(int targetAmount, List<String> images, Object item) throws Exception {
        // Handles both kinds of emission from compressImagesInDir: a List is the final result and
        // an Integer is progress.
        if (item instanceof List) {
            view.closeWheelProgressDialog();
            view.dismissLoadingCustomDialog();
            List<CompressResult> results = (ArrayList) item;
            if (targetAmount != 0) {
                // Only the first result's size decides which view method shows the whole batch.
                if (results.get(0).getCompressAfterSize() < targetAmount * 1024) {
                    view.showCompressedImages(results);
                } else {
                    view.showCompressResults(results);
                }
            } else {
                view.showCompressedImages(results);
            }

        } else if (item instanceof Integer) {
            // For example, index 2 of 5 images gives 40 percent.
            float progressed = ((float) ((Integer) item).intValue()) / ((float) images.size()) * 100f;
            int progress = (int) progressed;
            // The wheel is shown again on each progress step with a cancel callback that opens the
            // confirmation dialog.
            view.showWheelProgressDialog(progress, "正在压缩", true, new Callback2() {
                @Override
                public void onCancel() {
                    showCancelDialog();
                }
            });

        }
    }

    //压缩错误事件
    private void onCompressDirError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        view.closeWheelProgressDialog();
        view.dismissLoadingCustomDialog();
        // Cancellation is recognised only by the exact message text set by the worker.
        if ("取消压缩".equals(throwable.getMessage())) {
            view.showToast("取消压缩");
        } else {
            view.showToast("压缩失败：" + throwable.getMessage());
        }
        throwable.printStackTrace();
        // Every failure is tracked, including a user cancel.
        AnalyticsHelper.trackEventWithParam(view.getViewContext(), "Um_Event_PhotoStartZip", "Um_Key_Failure", "失败原因:" + throwable.getMessage());
    }

    /**
     * 在工作线程压缩图片
     */
    private void compressImagesInBackground(List<String> images, CompressParams params, ObservableEmitter emitter) throws Exception {
        // Unlike compressImagesInDir, there is no size target and no server route here, and the
        // flag is reset before the items are built.
        cancelled = false;
        List<CompressItem> compressItemList = buildCompressItems(images, params);
        if (compressItemList == null) {
            emitter.onError(new Throwable("图像文件损坏或不存在"));
            return;
        }
        List<CompressResult> results = new ArrayList<>();
        // Each image is compressed once with its prepared options, then repaired by compressToSize
        // only if the output grew.
        for (int i = 0; i < compressItemList.size(); i++) {
            CompressItem item = compressItemList.get(i);
            //Tiny压缩图片
            FileResult result = Tiny.getInstance()
                    .source(images.get(i))
                    .asFile()
                    .withOptions(item.getTinyOptions())
                    .compressSync();
            File resultFile = new File(result.outfile);
            if (!resultFile.exists()) {
                emitter.tryOnError(new Throwable("压缩失败，文件不存在"));
                return;
            }

            //如果压缩后体积变大，则逐步降低质量重新压缩
            if (resultFile.length() > item.getOriginalSize()) {
                // On a null result the batch ends, because the output could not be brought under
                // the original size.
                resultFile = compressToSize(item, resultFile);
                if (resultFile == null || !resultFile.exists()) {
                    emitter.tryOnError(new Throwable("压缩失败，文件不存在"));
                    return;
                }
            }

            // Moving to the planned outfile means the later rename and copy steps all work from
            // one known path.
            if (!resultFile.getAbsolutePath().equals(item.getTinyOptions().outfile)) {
                //移动到输出目录
                File newFile = new File(item.getTinyOptions().outfile);
                FileUtils.move(resultFile, newFile);
                resultFile = newFile;
            }
            //防止压缩后Exif信息丢失，需要重新写入Exif信息, 最后保存一次图片
            if (item.getOrientation() != -1 && item.getTinyOptions().isKeepSampling && item.getExtension().equalsIgnoreCase("jpg")) {
                ExifInterface outputExifInterface = new ExifInterface(resultFile.getAbsolutePath());
                outputExifInterface.setAttribute("Orientation", String.valueOf(item.getOrientation()));
                outputExifInterface.saveAttributes();
            }

            //重命名输出文件
            String outputExt = FileUtils.getFileExtension(resultFile);
            String targetExt = item.getTargetExtension();
            // The rename changes only the file name's extension to the target extension chosen by
            // format.
            if (!outputExt.equalsIgnoreCase(targetExt)) {
                String newFilename = FileUtils.getFileNameNoExtension(resultFile) + "." + targetExt;
                FileUtils.rename(resultFile, newFilename);
                resultFile = new File(resultFile.getParent(), newFilename);
            }

            //发送广播，已更新临时目录的文件
            Intent mediaStartIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED, Uri.fromFile(resultFile));
            AppHolder.getApplication().sendBroadcast(mediaStartIntent);
            Intent mediaIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(resultFile));
            AppHolder.getApplication().sendBroadcast(mediaIntent);

            // This follows the same internal-to-external mapping as in compressImagesInDir.
            String outputPath = resultFile.getAbsolutePath().replace(PathConstants.INTERNAL_PHOTO_COMPRESS_DIR, PathConstants.EXTERNAL_PHOTO_COMPRESS_DIR);//外部目录中的对应路径
            new StringBuilder().append("outputPath1:").append(outputPath);
            String outputPath2 = resultFile.getPath();
            //如果已经VIP，直接拷贝到图片目录
            if (AppConfig.isVip()) {
                File file = new File(outputPath);
                File dir = file.getParentFile();
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                FileUtils.copy(resultFile.getAbsolutePath(),
                        outputPath);
                view.getViewContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED, Uri.fromFile(new File(outputPath))));
                view.getViewContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(outputPath))));
            } else {
                outputPath = outputPath2;
            }

            if (item.getTinyOptions().isKeepSampling) {
                // The after-size is capped at the original size. The dimensions follow the same
                // rule as in compressImagesInDir.
                results.add(new CompressResult(outputPath, item.getOriginalSize(), Math.min(resultFile.length(), item.getOriginalSize()), item.getImageSize()[0], item.getImageSize()[1]));
            } else {
                results.add(new CompressResult(outputPath, item.getOriginalSize(), Math.min(resultFile.length(), item.getOriginalSize()), item.getTinyOptions().width, item.getTinyOptions().height));
            }
            // Cancel is checked only after the current image is fully handled.
            if (cancelled) {
                emitter.onError(new ServerException("取消压缩"));
                emitter.onComplete();
                return;
            }
            // The 0-based index drives the percentage in onCompressProgress.
            emitter.onNext(i);
        }
        // With at least one image, results is non-empty here, because every failure returns
        // earlier.
        if (!results.isEmpty()) {
            emitter.onNext(results);
            emitter.onComplete();
        }
    }

    //压缩进度 和结果事件
    private void onCompressProgress(List<String> images, Object item) throws Exception {
        // Unlike the directory variant, only the wheel dialog is closed and every result list goes
        // to showCompressedImages.
        if (item instanceof List) {
            view.closeWheelProgressDialog();
            ArrayList<CompressResult> results = (ArrayList) item;
            view.showCompressedImages(results);
        } else if (item instanceof Integer) {
            // For example, index 1 of 4 images gives 25 percent.
            float progressed = ((float) ((Integer) item).intValue()) / ((float) images.size()) * 100f;
            int progress = (int) progressed;
            view.showWheelProgressDialog(progress, "正在压缩", true, new Callback2() {
                @Override
                public void onCancel() {
                    showCancelDialog();
                }
            });

        }
    }

    //压缩错误事件
    private void onCompressError(Throwable throwable) throws Exception {
        // This path dismisses the plain loading dialog, not the custom one that compressPhotos and
        // the server route use.
        throwable.printStackTrace();
        view.closeWheelProgressDialog();
        view.dismissLoadingDialog();
        if ("取消压缩".equals(throwable.getMessage())) {
            view.showToast("取消压缩");
        } else {
            view.showToast("压缩失败：" + throwable.getMessage());
        }
        throwable.printStackTrace();
        AnalyticsHelper.trackEventWithParam(view.getViewContext(), "Um_Event_PhotoStartZip", "Um_Key_Failure", "失败原因:" + throwable.getMessage());
    }

    /**
     * Downloads the server result into the document directory under a generated image name. The
     * queue callbacks drive the emitter.
     */
    private void saveImageFromTemp(String remoteUrl, ObservableEmitter emitter) throws Exception {
        List<BaseDownloadTask> downTaskItems = new ArrayList<>();
        // The generated name is appended straight to the document directory, so that directory
        // must end with a separator.
        String path = FilePathHelper.getDocumentDir() + FilePathHelper.generateImageName();
        BaseDownloadTask taskItem = FileDownloader.getImpl().create(remoteUrl).setPath(path).setTag(1);
        downTaskItems.add(taskItem);

        FileDownloadQueueSet mDownQueue = new FileDownloadQueueSet(new FileDownloadListener() {

            @Override
            public void pending(BaseDownloadTask task, int value, int length) {

            }

            @Override
            public void progress(BaseDownloadTask task, int value, int length) {

            }

            @Override
            public void warn(BaseDownloadTask task) {
            }

            @Override
            public void paused(BaseDownloadTask task, int value, int length) {

            }

            @Override
            public void completed(BaseDownloadTask task) {
                ((Integer) task.getTag()).intValue();
                String path = task.getPath();
                // The local path goes to saveCompressedResult's onNext, which copies it into the
                // destination.
                emitter.onNext(path);
                emitter.onComplete();
            }

            @Override
            public void error(BaseDownloadTask task, Throwable e) {
                e.printStackTrace();
                // The download error is replaced by a fixed save-failure message before it reaches
                // the subscriber.
                emitter.onError(new ServerException("保存失败"));
                emitter.onComplete();
            }
        });
        // Progress callbacks are turned off, one automatic retry is allowed, and the single task
        // is queued for parallel download and then started.
        mDownQueue.disableCallbackProgressTimes();
        mDownQueue.setAutoRetryTimes(1);
        mDownQueue.downloadTogether(downTaskItems);
        mDownQueue.start();
    }

    private void onInsertAwardEvent(InsertAwardEvent event) throws Exception {
        // A reward-ad event shows progress for the ad location it carries.
        view.showProgress(event.getAdLocation());
    }

    private void onUserInfoUpdated(UpdataUserInfoEvent event) throws Exception {
        // A user-info update hides the progress shown for the ad.
        view.hideProgress();
    }

    private void onLoginEvent(LoginEvent event) throws Exception {
        // A login event also hides that progress.
        view.hideProgress();
    }

    /**
     * 上传图片到OSS，返回上传后的访问地址
     */
    public static ObservableSource<String> uploadToOss(String path, GetStsAccountBean ossStsAccountBean) throws Exception {
        // The client is built from the temporary credentials and endpoint in the STS bean.
        OssClient oss = new OssClient(AppHolder.getApplication(), ossStsAccountBean.getEndpoint(),
                OssConfigs.createCredentialProvider(
                        ossStsAccountBean.getAccesskey(),
                        ossStsAccountBean.getAccesskeysecret(),
                        ossStsAccountBean.getSecuritytoken()),
                OssConfigs.createClientConfiguration());
        // The object name always ends in .jpg, whatever the source type, and includes the current
        // time in milliseconds.
        String fileName = "图片压缩_" + System.currentTimeMillis() + ".jpg";
        String url = ossStsAccountBean.getFile_dir() + fileName;
        // 构造上传请求。
        UploadRequest request = new UploadRequest(ossStsAccountBean.getBucketname(), url, path);
        oss.upload(request);
        // The URL is formed only after upload returns, by joining res_base_url with the object key
        // built from file_dir and the name.
        return Observable.just(ossStsAccountBean.getRes_base_url() + url);
    }

    public int[] readImageSize(String path) {
        // The decoded type decides the path: jpg uses EXIF, and every other type decodes the full
        // bitmap.
        String fileType = MediaUtils.getImageType(new File(path));
        // 图片类型不同，宽高取值方法不同
        if (fileType.equalsIgnoreCase("jpg")) {
            ExifInterface exifInterface;
            try {
                exifInterface = new ExifInterface(path);
                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);// 图片文件真实旋转角度
                int rotation = 0;
                // Missing width or length tags yield 0 for that side.
                int width = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
                int height = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
                new StringBuilder().append("图像原始信息：宽度=").append(width).append("，高度=").append(height).append("，角度=").append(orientation);
                // Only the three pure rotations set rotation. Any other orientation value, such as
                // a flip, leaves it at 0.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotation = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotation = 270;
                        break;
                }
                // For example, a 4000x3000 jpg tagged ROTATE_90 returns {3000, 4000}.
                if (rotation == 90 || rotation == 270) {
                    return new int[]{height, width};
                } else {
                    return new int[]{width, height};
                }
            } catch (IOException e) {
                // If EXIF cannot be read, the size falls back to decoding the whole bitmap.
                e.printStackTrace();
                Bitmap bmp = ImageUtils.getBitmap(path);
                if (bmp == null) {
                    // A null result tells the item builders that the file is corrupt or missing.
                    return null;
                }
                int[] size = new int[]{bmp.getWidth(), bmp.getHeight()};
                // The bitmap is recycled once its size is copied out, since only the numbers are
                // needed.
                bmp.recycle();
                return size;
            }
        } else {
            Bitmap bmp = ImageUtils.getBitmap(path);
            if (bmp == null) {
                return null;
            }
            int[] size = new int[]{bmp.getWidth(), bmp.getHeight()};
            bmp.recycle();
            return size;
        }
    }

    /**
     * 上传图片到OSS后交给服务端压缩
     */
    public void uploadImage(String localPath, int targetAmount, String fileName, String fileExtension) {
        // The credential request, upload, server compression and download run as one chain.
        // Nothing is returned to the worker that called this.
        addDisposable(config.getNewOSSStsAccount("124")
                .compose(RxUtils.extractData())
                .flatMap(bean -> uploadToOss(localPath, bean))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<String>(view) {

                    @Override
                    public void onNext(String remoteUrl) {
                        // The uploaded URL becomes submitPhoto's originPath, and localPath is kept
                        // for measuring the before-size.
                        submitPhoto(localPath, remoteUrl, targetAmount, fileName, fileExtension);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super handles the error first, then the custom loading dialog is closed.
                        super.onError(e);
                        //发送图片失败 关闭loading
                        view.dismissLoadingCustomDialog();
                    }
                }));
    }

    /**
     * 根据参数生成压缩Item列表
     */
    public final List<CompressItem> buildCompressItems(List<String> images, CompressParams params) {
        // One timestamp is shared by the whole batch, and the item index keeps names apart. The
        // third image, for example, becomes the timestamp followed by "2" and the source
        // extension.
        String realName = System.currentTimeMillis() + "";
        List<CompressItem> compressItemList = new ArrayList<>();

        for (int i = 0; i < images.size(); i++) {
            File resultItemFile = new File(images.get(i));
            long originalSize = resultItemFile.length();
            String imagePath = resultItemFile.getAbsolutePath();
            String extension = FileUtils.getFileExtension(resultItemFile);
            String fileType = MediaUtils.getImageType(resultItemFile);
            // -1 marks that no orientation was read, either for a non-jpg file or when reading
            // EXIF failed, which is swallowed.
            int orientation = -1;
            if (fileType.equalsIgnoreCase("jpg")) {
                try {
                    ExifInterface exifInterface = new ExifInterface(imagePath);
                    orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);// 图片文件真实旋转角度
                } catch (Exception e) {
                }
            }

            // 压缩配置
            Tiny.FileCompressOptions tinyOptions = new Tiny.FileCompressOptions();
            // The scale value is a percentage, despite the variable's name.
            int quality = params.getScale();
            // These are the raw stored dimensions, before any EXIF rotation.
            int[] size = ImageUtils.getSize(imagePath);
            float width = (float) size[0];
            float height = (float) size[1];
            // Scale 100 keeps the sampling and leaves width and height untouched. Scale 0 takes the
            // explicit target size. Any other value scales both sides by that percent.
            if (quality == 100) {
                tinyOptions.isKeepSampling = true;
            } else {
                tinyOptions.isKeepSampling = false;
                if (quality == 0) {
                    tinyOptions.width = params.getTargetSize()[0];
                    tinyOptions.height = params.getTargetSize()[1];
                } else {
                    // For EXIF orientation 6 or 8 the sides are swapped before scaling, e.g.
                    // 4000x3000 at scale 50 gives width=1500 and height=2000.
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {// 旋转了90或270度，宽高互换
                        tinyOptions.width = (int) (height * ((float) quality / 100));
                        tinyOptions.height = (int) (width * ((float) quality / 100));
                    } else {
                        tinyOptions.width = (int) (width * ((float) quality / 100));
                        tinyOptions.height = (int) (height * ((float) quality / 100));
                    }
                }
            }
            // 指定体积质量
            if (params.getMode() == 1) {
                // Only mode 1 sets an explicit quality. Other modes keep Tiny's default.
                tinyOptions.quality = params.getQuality();
            }
            String dirPath = PathConstants.INTERNAL_PHOTO_COMPRESS_DIR;
            // The internal directory is joined to the subfolder name with no separator, so it must
            // end with one.
            tinyOptions.outfile = dirPath + "图片压缩" + File.separator + realName + i + "." + extension;
            FileUtils.createOrExistsDir(dirPath + "图片压缩");
            CompressItem item = new CompressItem();
            item.setOriginalSize(originalSize);
            item.setPath(imagePath);
            item.setExtension(extension);
            item.setFileType(fileType);
            item.setOrientation(orientation);
            item.setTinyOptions(tinyOptions);

            // Format 0 keeps the source extension, 1 gives png, 2 and 3 give jpg, and 4 gives
            // webp. Any other value leaves the target extension unset.
            switch (params.getFormat()) {
                case 0:
                    item.setTargetExtension(extension);
                    break;

                case 1:
                    item.setTargetExtension("png");
                    break;

                case 2:
                case 3:
                    item.setTargetExtension("jpg");
                    break;

                case 4:
                    item.setTargetExtension("webp");
                    break;
            }
            int[] imageSize = readImageSize(imagePath);
            // A single unreadable image makes the whole list null.
            if (imageSize == null) {
                return null;
            }
            item.setImageSize(imageSize);
            compressItemList.add(item);
        }

        return compressItemList;
    }

    /**
     * 根据参数生成压缩Item列表
     */
    public final List<CompressItem> buildCompressItemsInDir(List<String> images, CompressParams params, String dirPath) {
        // A millisecond timestamp is taken here.
        long millis = System.currentTimeMillis();
        String destDirPath = PathConstants.INTERNAL_PHOTO_COMPRESS_DIR;
        // Several images share one subfolder named by dirPath. A single image is written directly
        // into the internal directory and named after dirPath.
        if (images.size() > 1) {// 多张压缩到一个文件夹,否则图片压缩到根目录
            destDirPath = destDirPath + File.separator + dirPath;
            boolean orExistsDir = FileUtils.createOrExistsDir(destDirPath);
        }
        List<CompressItem> compressItemList = new ArrayList<>();

        for (int i = 0; i < images.size(); i++) {
            File resultItemFile = new File(images.get(i));
            long originalSize = resultItemFile.length();
            String imagePath = resultItemFile.getAbsolutePath();
            String extension = FileUtils.getFileExtension(resultItemFile);
            String fileType = MediaUtils.getImageType(resultItemFile);
            int orientation = -1;
            if (fileType.equalsIgnoreCase("jpg")) {
                try {
                    androidx.exifinterface.media.ExifInterface exifInterface = new androidx.exifinterface.media.ExifInterface(imagePath);
                    orientation = exifInterface.getAttributeInt(androidx.exifinterface.media.ExifInterface.TAG_ORIENTATION,
                            androidx.exifinterface.media.ExifInterface.ORIENTATION_NORMAL);// 图片文件真实旋转角度
                } catch (Exception e) {
                }
            }
            // 压缩配置
            Tiny.FileCompressOptions tinyOptions = new Tiny.FileCompressOptions();
            int quality = params.getScale();
            int[] size = ImageUtils.getSize(imagePath);
            float width = (float) size[0];
            float height = (float) size[1];
            if (quality == 100) {
                tinyOptions.isKeepSampling = true;
            } else {
                tinyOptions.isKeepSampling = false;
                if (quality == 0) {
                    tinyOptions.width = params.getTargetSize()[0];
                    tinyOptions.height = params.getTargetSize()[1];
                } else {
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {// 旋转了90或270度，宽高互换
                        tinyOptions.width = (int) (height * ((float) quality / 100));
                        tinyOptions.height = (int) (width * ((float) quality / 100));
                    } else {
                        tinyOptions.width = (int) (width * ((float) quality / 100));
                        tinyOptions.height = (int) (height * ((float) quality / 100));
                    }
                }
            }

            // 指定体积质量
            if (params.getMode() == 1) {
                tinyOptions.quality = params.getQuality();
            }
            // A later source with the same base name and extension gets its index appended here.
            if (images.size() > 1) {
                // Collisions are checked only against earlier items in this batch, and the suffix
                // uses the image's position in images. For example, "a.jpg" at index 0 and another
                // "a.jpg" at index 3 become "a.jpg" and "a_3.jpg".
                tinyOptions.outfile = destDirPath + File.separator + FileNameUtils.getNameWithoutExtension(resultItemFile.getName()) + "." + extension;
                for (CompressItem earlier : compressItemList) {
                    if (earlier.getTinyOptions().outfile.equals(tinyOptions.outfile)) {
                        tinyOptions.outfile = destDirPath + File.separator + FileNameUtils.getNameWithoutExtension(resultItemFile.getName()) + "_" + i + "." + extension;
                        break;
                    }
                }
            } else {
                // For example, dirPath "trip" and a jpg source give "trip.jpg" in the internal
                // directory.
                tinyOptions.outfile = destDirPath + File.separator + dirPath + "." + extension;
            }

            // The output file is created, empty, before compression so that the planned path
            // exists.
            FileUtils.createOrExistsFile(tinyOptions.outfile);

            CompressItem item = new CompressItem();
            item.setOriginalSize(originalSize);
            item.setPath(imagePath);
            item.setExtension(extension);
            item.setFileType(fileType);
            item.setOrientation(orientation);
            item.setTinyOptions(tinyOptions);

            switch (params.getFormat()) {
                case 0:
                    item.setTargetExtension(extension);
                    break;

                case 1:
                    item.setTargetExtension("png");
                    break;

                case 2:
                case 3:
                    item.setTargetExtension("jpg");
                    break;

                case 4:
                    item.setTargetExtension("webp");
                    break;
            }
            int[] imageSize = readImageSize(imagePath);
            if (imageSize == null) {
                return null;
            }
            item.setImageSize(imageSize);
            compressItemList.add(item);
        }

        return compressItemList;
    }

    public final void registerEvents() {
        // Each subscription delivers on the main thread because every handler touches the view.
        addDisposable(RxBus.getInstance()
                .toObservable(InsertAwardEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onInsertAwardEvent));

        addDisposable(RxBus.getInstance()
                .toObservable(UpdataUserInfoEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUserInfoUpdated));

        addDisposable(RxBus.getInstance()
                .toObservable(LoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoginEvent));
    }

    /**
     * 取消压缩: the worker stops after the image in progress.
     */
    public void cancelCompress() {
        // Can be called from any caller. A worker only reacts to it after its next finished image.
        cancelled = true;
    }

    /**
     * 手动取消压缩时
     */
    public final void showCancelDialog() {
        // The dialog keeps the view context from its first creation.
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(view.getViewContext(),
                    "图片正在压缩中", "确定要取消吗？",
                    "暂不", "确定");
        }
        // Confirming closes the wheel at once and sets the flag. The worker still finishes its
        // current image before it emits the cancel error.
        confirmDialog.setOnDialogClickListener(new ConfirmDialog.ButtonListener() {
            @Override
            public void onConfirm() {
                confirmDialog.dismiss();
                view.closeWheelProgressDialog();
                cancelled = true;
            }

            @Override
            public void onCancel() {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * 按质量90压缩图片，写入同目录下的新文件
     */
    public final File compressBitmapToFile(String extension, File file) {
        // The bitmap is encoded at quality 90 and recycled by the encode call.
        Bitmap bitmap = ImageUtils.getBitmap(file);
        byte[] result = ImageUtils.compressByQuality(bitmap, 90, true);
        // 将byte[]转File
        FileOutputStream outputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        // The new file sits next to the source and is named with the current milliseconds and the
        // given extension.
        File newFile = new File(file.getParent(), System.currentTimeMillis() + "." + extension);
        try {
            outputStream = new FileOutputStream(newFile);
            bufferedOutputStream = new BufferedOutputStream(outputStream);
            bufferedOutputStream.write(result);
            bufferedOutputStream.close();
            outputStream.close();
            // Returns the new file only after both streams closed without error. Any exception
            // leads to null.
            return newFile;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeIO(outputStream, bufferedOutputStream);
        }
        return null;
    }

    /**
     * 逐步降低质量重新压缩，直到不大于原图体积
     */
    public final File compressToSize(CompressItem item, File resultItemFile) throws IOException {
        // Works on the oversized output, not the source. It tries quality 90, 80 and so on down to
        // 0, and keeps the first encoding no larger than the original.
        Bitmap bitmap = ImageUtils.getBitmap(resultItemFile);
        File f = new File(AppHolder.getApplication().getFilesDir(), "CompressTempDir");
        FileUtils.createOrExistsDir(f);
        // The temp name uses the source extension, not the target one.
        File compressFilePath = new File(f, System.currentTimeMillis() + "." + item.getExtension());
        int quality = 90;
        do {
            byte[] bytes = ImageUtils.compressByQuality(bitmap, quality);
            // Every pass overwrites the same temp file.
            FileOutputStream fos = new FileOutputStream(compressFilePath);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            bos.write(bytes);
            CloseUtils.closeIO(bos, fos);
            // For example, with a 500 KB original, a 540 KB result at 90 moves on to 80, and a 480
            // KB result there is accepted.
            if (compressFilePath.exists() && compressFilePath.length() <= item.getOriginalSize()) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                // The accepted file lands in the internal directory's root. Callers then move it
                // to the planned outfile.
                File newFile = new File(PathConstants.INTERNAL_PHOTO_COMPRESS_DIR, FileUtils.getFileName(compressFilePath));
                boolean b = FileUtils.move(compressFilePath, newFile);
                if (b && newFile.exists()) {
                    FileUtils.delete(resultItemFile);
                    return newFile;
                }
                // A failed move returns null, which callers treat as a missing file.
                return null;
            }
            quality -= 10;
        } while (quality >= 0);
        // Even quality 0 was too large, so null ends the batch in the calling worker.
        return null;
    }
}
