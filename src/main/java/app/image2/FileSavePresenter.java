/*
 * Copies images and documents into target folders, builds PDFs with PdfWriter, and reports each
 * resulting path to the attached view. Every public action builds an RxJava chain whose map or
 * create step does the file work in a static helper, composes RxUtils.applySchedulers, and keeps
 * the subscription through addDisposable. onNext passes the path to a view method, and onError
 * goes to a BaseErrorObserver built with a failure message. The actions that open a loading dialog
 * close it in both onNext and onError. attachView also subscribes to login and user-info events on
 * RxBus, and both events reset the view to its empty state.
 */
package app.image2;

import android.content.Context;

import androidx.documentfile.provider.DocumentFile;

import app.common.BaseErrorObserver;
import app.contract.FileScanContract;
import app.event.RxBus;
import app.util3.DocumentFileResolver;
import app.imaging.FilePaths;
import app.pdf.PdfWriter;
import app.settings.AppConstants;
import app.util3.AndroidVersion;
import app.util3.AppHelper;
import app.util3.RxUtils;

import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import mvp.BasePresenter;

import java.io.FileNotFoundException;
import java.io.InputStream;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class FileSavePresenter extends BasePresenter<FileScanContract.ScanActionView> implements FileScanContract.ScanView {

    /**
     * Opens a read stream for a DocumentFile through the context's ContentResolver. It returns
     * null when documentFile is null or reports that it does not exist, and also when
     * openInputStream throws FileNotFoundException, which is printed and swallowed. Callers must
     * therefore cope with a null stream.
     */
    public static InputStream openDocumentStream(Context context, DocumentFile documentFile) {
        InputStream inputStream = null;
        if (null != documentFile && documentFile.exists()) {
            try {
                inputStream = context.getContentResolver().openInputStream(documentFile.getUri());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return inputStream;
    }

    /**
     * Copies oriPath into targetPath under the name oriName and passes the new path to
     * view.showPath. The loading dialog opened here is closed in both onNext and onError.
     */
    @Override
    public void showFile(String targetPath, String oriName, String oriPath) {
        view.showLoadingDialog();
        addDisposable(Observable.just(oriPath).map(oriPathName -> {
            // This is plain concatenation, so targetPath must end with a separator: "/sdcard/out/"
            // + "a.jpg" gives "/sdcard/out/a.jpg", while "/sdcard/out" would give
            // "/sdcard/outa.jpg".
            String filePath = targetPath + oriName;
            // Creates the target folder first, so neither the copy nor the stream write fails for
            // lack of a parent directory.
            FileUtils.createOrExistsDir(targetPath);
            boolean saved;
            // Android/data 下的文件通过 DocumentFile 读取
            if (AndroidVersion.isHighVersion() && oriPath.contains("Android/data")) {
                // The stream comes from openDocumentStream, so a file the resolver cannot find
                // reaches writeFileFromIS as null.
                DocumentFile file = DocumentFileResolver.getDocumentFile(view.getViewContext(), oriPath);
                saved = FileIOUtils.writeFileFromIS(filePath, openDocumentStream(view.getViewContext(), file));
            } else {
                // oriPathName holds the same value as oriPath, carried in by Observable.just.
                saved = FileUtils.copy(oriPathName, filePath);

            }
            // The target path is emitted only when saved is true; a failed copy or write reaches
            // onError.
            if (!saved) {
                throw new FileNotFoundException(filePath);
            }
            return filePath;
        })
                .compose(RxUtils.applySchedulers())
                .subscribeWith(new BaseErrorObserver<String>(view, "保存失败") {
            @Override
            public void onNext(String s) {
                view.dismissLoadingDialog();
                view.showPath(s);
            }

            @Override
            public void onError(Throwable e) {
                // Hands the error to the BaseErrorObserver built with the "保存失败" message, then
                // closes the dialog here.
                super.onError(e);
                view.dismissLoadingDialog();
                e.printStackTrace();
            }
        }));

    }

    /**
     * Places a byte-for-byte copy of imgPath under the PDF folder as <pdfName>.pdf; for example,
     * pdfName "scan" gives FilePaths.getPdfDir() + "scan.pdf". No conversion takes place. Any
     * earlier file at that path is deleted first, so the copy lands on a fresh target.
     */
    public static String copyToPdfFile(String pdfName, String imgPath) throws Exception {
        String pdfPath = FilePaths.getPdfDir() + pdfName + ".pdf";
        if (FileUtils.isFileExists(pdfPath)) {
            FileUtils.delete(pdfPath);
        }

        FileUtils.copy(imgPath, pdfPath);
        return pdfPath;
    }

    /**
     * Subscribes to the RxBus events after the base attach. Each attach call adds two more
     * subscriptions through addDisposable.
     */
    @Override
    public void attachView(FileScanContract.ScanActionView view) {
        super.attachView(view);
        subscribeEvents();
    }

    /**
     * A user-info update and a login both lead to view.showEmpty. Both streams are observed on the
     * Android main thread, so the view is touched there. The event contents are not read.
     */
    public final void subscribeEvents() {
        //用户信息更新回调
        addDisposable(RxBus.getInstance().toObservable(UpdataUserInfoEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userEvent -> onUserInfoUpdated(userEvent)));
        //登录回调
        addDisposable(RxBus.getInstance().toObservable(LoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginEvent -> onLoggedIn(loginEvent)));
    }

    private void onUserInfoUpdated(UpdataUserInfoEvent updataUserInfoEvent) throws Exception {
        view.showEmpty();
    }

    private void onLoggedIn(LoginEvent loginEvent) throws Exception {
        view.showEmpty();
    }

    /**
     * Copies the file at fileDir into the PDF folder as fileTitle.pdf via copyToPdfFile and hands
     * the resulting path to view.showName.
     */
    @Override
    public void showFolder(String fileDir, String fileTitle) {
        view.showLoadingDialog();

        addDisposable(
                Observable
                        .just(fileDir)
                        .map(s -> copyToPdfFile(fileTitle, s))
                        .compose(RxUtils.applySchedulers())
                        .subscribeWith(
                                new BaseErrorObserver<String>(view, "保存失败") {
                                    @Override
                                    public void onNext(String fileDirName) {
                                        view.dismissLoadingDialog();
                                        view.showName(fileDirName);

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        view.dismissLoadingDialog();
                                    }
                                }
                        )
        );
    }

    /**
     * Builds a PDF that includes the QR image through exportDocument and shows the new file path
     * via view.showStatus. Unlike the other actions, it opens no loading dialog. Exceptions thrown
     * inside the create block reach onError, because Observable.create routes them there.
     */
    @Override
    public void showFileDetail(String fileFrom, String pdfName, String targetPath) {

        addDisposable(
                Observable.<String>create(emitter -> exportDocument(pdfName, fileFrom, targetPath, emitter))
                        .compose(RxUtils.applySchedulers())
                        .subscribeWith(
                                new BaseErrorObserver<String>(view, "执行失败") {
                                    @Override
                                    public void onNext(String value) {
                                        view.showStatus(value);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                    }
                                }
                        )
        );
    }

    /**
     * Writes a fresh file at FilePaths.newFilePath() from fileFrom, the QR image and targetPath
     * using PdfWriter.writeWithImage. It then emits that path once and completes.
     */
    public static void exportDocument(String pdfName, String fileFrom, String targetPath, ObservableEmitter<String> emitter) throws Exception {
        String filePath = FilePaths.newFilePath();
        String qrcodePath = AppConstants.QRCODE_PATH;
        // AppHelper.saveImageFromUrl fetches the QR image from qrcodeUrl only when
        // FileUtils.isFileExists returns false for that path.
        if (!FileUtils.isFileExists(qrcodePath)) {
            AppHelper.saveImageFromUrl(AppConstants.qrcodeUrl, qrcodePath);
        }

        // Runs only after the QR step, so PdfWriter receives the QRCODE_PATH file whether it
        // existed before or saveImageFromUrl was just called.
        PdfWriter.writeWithImage(fileFrom, filePath, qrcodePath, targetPath);
        emitter.onNext(filePath);
        emitter.onComplete();
    }


    /**
     * Writes a PDF from fileFrom named by pdfName through generateFileName and passes its path to
     * view.showSavedFile. The loading dialog is closed on both outcomes.
     */
    @Override
    public void showFolderDetail(String fileFrom, String pdfName) {
        view.showLoadingDialog();
        addDisposable(
                Observable.<String>create(emitter -> generateFileName(fileFrom, pdfName, emitter))
                        .compose(RxUtils.applySchedulers())
                        .subscribeWith(
                                new BaseErrorObserver<String>(view, "执行失败") {
                                    @Override
                                    public void onNext(String value) {
                                        view.dismissLoadingDialog();
                                        view.showSavedFile(value);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        view.dismissLoadingDialog();
                                    }
                                }
                        )
        );
    }


    /**
     * Creates a new output path, lets PdfWriter.write fill it from fileFrom with pdfName, then
     * emits the path once and completes. Any exception from the write reaches the subscriber's
     * onError.
     */
    public static void generateFileName(String fileFrom, String pdfName, ObservableEmitter<String> emitter) throws Exception{
        String filePath = FilePaths.newFilePath();
        PdfWriter.write(fileFrom, filePath, pdfName);
        emitter.onNext(filePath);
        emitter.onComplete();
    }

}
