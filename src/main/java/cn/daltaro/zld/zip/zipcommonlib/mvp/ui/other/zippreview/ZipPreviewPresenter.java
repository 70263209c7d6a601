/*
 * Lists the entries of an archive for the preview screen and reports back through
 * ZipPreviewContract.View2. loadArchivePreview shows the loading dialog and wraps listArchiveItems
 * in an Observable: an emitted list reaches showFileList, an error closes the page with a toast,
 * and both outcomes go to the file-operation log. listArchiveItems repairs a misdecoded name and
 * opens, with 7-Zip-JBinding, every file in the archive's folder whose name contains the archive's
 * base name. It merges their entries, listing each path once. Once attached, login and user-info
 * events from RxBus make the view hide its rating dialog.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.zippreview;

import android.text.TextUtils;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;

import com.blankj.utilcode.util.CloseUtils;
import com.rarlab.rar.ListItem;

import app.core.AppHolder;
import app.event.RxBus;
import app.util3.AppLogger;
import util.FileNameUtils;
import app.util3.RxUtils;
import app.common.BaseErrorObserver;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import mvp.BasePresenter;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipException;

import net.sf.sevenzipjbinding.IInArchive;
import net.sf.sevenzipjbinding.SevenZip;
import net.sf.sevenzipjbinding.impl.RandomAccessFileInStream;
import net.sf.sevenzipjbinding.simple.ISimpleInArchive;
import net.sf.sevenzipjbinding.simple.ISimpleInArchiveItem;

import app.util3.ListUtils;

public class ZipPreviewPresenter extends BasePresenter<ZipPreviewContract.View2> implements ZipPreviewContract.Presenter {

    @Override
    public void attachView(ZipPreviewContract.View2 view) {
        // Event subscriptions start only after the view is attached, because their handlers call
        // view.
        super.attachView(view);
        subscribeEvents();
    }

    public void loadArchivePreview(final String path, String password) {
        // The activity dismisses this loading dialog in onNext, in onError, or in
        // onPasswordRequired.
        view.showLoadingDialog();
        // The subscription is kept with addDisposable, and its threads come from
        // RxUtils.applySchedulers.
        addDisposable(Observable.<List<ListItem>>create(emitter -> listArchiveItems(path, password, emitter))
                .compose(RxUtils.applySchedulers())
                .subscribeWith(new BaseErrorObserver<List<ListItem>>(view) {
                    @Override
                    public void onNext(List<ListItem> listItems) {
                        // An empty list is passed on as well, and the activity then shows its
                        // empty hint.
                        view.dismissLoadingDialog();
                        ZipPreviewPresenter.this.view.showFileList(listItems);
                        AppLogger.logFileOperation(view.getViewContext(), new File(path), "压缩包预览：预览成功");

                    }

                    @Override
                    public void onError(Throwable t) {
                        // After the base observer has handled the error, the loading dialog is
                        // dismissed, the page is closed and the failure reason is logged.
                        super.onError(t);
                        t.printStackTrace();
                        t.getMessage();
                        view.dismissLoadingDialog();
                        ZipPreviewPresenter.this.view.closePage();
                        view.showToast(view.getViewContext().getString(R.string.unzip_preview_fail));
                        AppLogger.logFileOperation(view.getViewContext(), new File(path), "压缩包预览：预览失败 失败原因：" + t.getMessage());
                    }
                }));
    }

    private void listArchiveItems(String path, String password, ObservableEmitter<List<ListItem>> emitter) throws Exception {
        List<ListItem> items = new ArrayList<>();
        File zipFile = new File(path);
        // From here on, path holds only the normalized file name, while zipFile keeps the real
        // location.
        path = FileNameUtils.normalizeFileName(zipFile.getName());
        new StringBuilder().append("StandardCharsets.ISO_8859_1.canEncode():").append(StandardCharsets.UTF_8.newEncoder().canEncode(path));
        // A name GBK cannot encode is treated as UTF-8 bytes misread as ISO-8859-1 and decoded
        // again; for example, "Ã©" becomes "é". Names with characters outside ISO-8859-1, or
        // whose bytes are no UTF-8 (a correct "ß"), are left as they are.
        boolean canEncode = isNotGbkEncodable(path);
        if (canEncode && StandardCharsets.ISO_8859_1.newEncoder().canEncode(path)) {
            path = redecodeUtf8(path);
        }
        // Every file in the same folder whose name contains this base name, the archive itself
        // included, is opened and its entries merged.
        String zipname = FileNameUtils.getArchiveBaseName(path);
        File zipfilefile = zipFile.getParentFile();


        IInArchive inArchive = null;
        // Entry paths already listed; a path seen in an earlier matched file is skipped, so each
        // path appears once in the result.
        List<String> pathList = new ArrayList<>();
        new StringBuilder().append("parent.exists():").append(zipfilefile.exists());
        if (zipfilefile.exists() && zipfilefile.isDirectory()) {
            File[] zipfiles = zipfilefile.listFiles();
            new StringBuilder().append("parent.listFiles().length:").append(zipfiles.length);
            for (File zip : zipfiles) {
                if (zip.exists() && zip.getName().contains(zipname)) {
                    RandomAccessFile randomAccessFile = null;
                    try {
                        String name = zip.getPath();
                        // Each matched file is opened read-only, and inArchive is reset so the
                        // finally block closes only this file's archive.
                        randomAccessFile = new RandomAccessFile(zip, "r");
                        inArchive = null;
                        // With a password the archive is opened directly; any failure then falls
                        // to the outer catch, which prints it and moves on to the next file.
                        if (!TextUtils.isEmpty(password)) {
                            inArchive = SevenZip.openInArchive(null, new RandomAccessFileInStream(randomAccessFile), password);
                        } else {
                            try {
                                inArchive = SevenZip.openInArchive(null, new RandomAccessFileInStream(randomAccessFile));
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppLogger.writeLog(AppHolder.getApplication(),e.getMessage());
                                String message = e.getMessage();
                                // An encrypted archive opened without a password asks the view for
                                // one and stops scanning; a confirmed password starts a fresh
                                // listing from the beginning.
                                if (e.getMessage().contains("No password was provided for opening protected archive")) {
                                    view.onPasswordRequired();
                                    emitter.onComplete();
                                    break;
                                }
                                // Any other open failure skips this file, and scanning moves on to
                                // the next sibling.
                                continue;
                            }
                        }
                        ISimpleInArchive simpleInArchive = inArchive.getSimpleInterface();
                        ISimpleInArchiveItem[] archiveItems = simpleInArchive.getArchiveItems();
                        new StringBuilder().append("archiveItems.length:").append(archiveItems.length);
                        for (ISimpleInArchiveItem archiveItem : archiveItems) {
                            String path1 = archiveItem.getPath();
                            boolean contains = pathList.contains(path1);
                            if (contains) {
                                continue;
                            }
                            pathList.add(archiveItem.getPath());
                            ListItem listItem = new ListItem();
                            String itemPath = archiveItem.getPath();
                            boolean encodable = isNotGbkEncodable(itemPath);
                            // Each entry path gets the same name repair as the archive name.
                            if (encodable && StandardCharsets.ISO_8859_1.newEncoder().canEncode(itemPath)) {
                                itemPath = redecodeUtf8(itemPath);
                            }
                            listItem.name = itemPath;
                            listItem.dir = archiveItem.isFolder();
                            listItem.encrypted = archiveItem.isEncrypted();
                            listItem.size = archiveItem.getSize();
                            // An entry with no last-write time gets an mtime of 0.
                            listItem.mtime = archiveItem.getLastWriteTime() != null ? archiveItem.getLastWriteTime().getTime() : 0;
                            items.add(listItem);
                        }
                        inArchive.close();
                        randomAccessFile.close();
                        // An archive that opened but held no entries signals a preview failure,
                        // which the observer turns into closing the page.
                        boolean isRealEmpty = ListUtils.isListEmpty(Arrays.asList(archiveItems));
                        if (isRealEmpty) {
                            emitter.onError(new ZipException(view.getViewContext().getString(R.string.unzip_preview_fail)));
                            emitter.onComplete();
                            continue;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    } finally {
                        // Closes the archive and the file quietly even when listing throws; on
                        // success both were already closed above.
                        CloseUtils.closeIOQuietly(inArchive, randomAccessFile);
                    }
                }
            }
        }
        new StringBuilder().append("zipFile.exists():").append(zipFile.getPath()).append("---").append(zipFile.exists());
        // The merged entries are emitted once, after every matching file has been tried; when no
        // file in the folder matched, the list is empty.
        emitter.onNext(items);
        emitter.onComplete();

    }

    // 检查字符串是否含有无法用GBK编码的字符
    public static boolean isNotGbkEncodable(String text) {
        // A new encoder is made on each call; a name made of ASCII and common Chinese characters
        // returns false, and any character without a GBK encoding makes it return true.
        CharsetEncoder encoder = Charset.forName("GBK").newEncoder();
        return !encoder.canEncode(text);
    }

    // text's ISO-8859-1 bytes read as UTF-8, or text itself where those bytes are no UTF-8
    private static String redecodeUtf8(String text) {
        try {
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(text.getBytes(StandardCharsets.ISO_8859_1))).toString();
        } catch (CharacterCodingException e) {
            return text;
        }
    }

    public final void subscribeEvents() {
        // Both subscriptions observe on the main thread because their handlers may dismiss a
        // dialog.
        addDisposable(RxBus.getInstance().toObservable(LoginEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> onLoginEvent(event)));
        addDisposable(RxBus.getInstance().toObservable(UpdataUserInfoEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> onUserInfoUpdated(event)));

    }

    private void onLoginEvent(LoginEvent event) throws Exception {
        // Login and user-info updates are handled the same way: the activity dismisses its
        // inducing dialog if the user is now VIP.
        view.hidePraiseDialog();

    }

    private void onUserInfoUpdated(UpdataUserInfoEvent event) throws Exception {
        view.hidePraiseDialog();

    }
}
