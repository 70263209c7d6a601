/*
 * Turns raw image bytes into a rotated JPEG file and hands the view a FileBean that points to it.
 * onDataRead wraps the bytes in an Observable and flatMaps them through processImage. The bean
 * then goes to view.showFileBean, and the loading dialog is closed on both success and error.
 */
package app.image2;

import android.graphics.Bitmap;

import app.common.BaseErrorObserver;
import app.contract.FileRecoverContract;
import app.file.BitmapUtils;
import app.file.FilePaths;
import app.util3.RxUtils;

import cn.daltaro.zld.zip.zipcommonlib.core.http.exception.ServerException;
import cn.misatix.data.pictool.core.FileBean;

import com.blankj.utilcode.util.ImageUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import mvp.BasePresenter;

import java.io.File;

public class ImageCropPresenter extends BasePresenter<FileRecoverContract.FileDataView> implements FileRecoverContract.FileDataPresenter {
    @Override
    public void onDataRead(byte[] imageBytes, int rotation) {
        addDisposable(
                Observable
                        .just(imageBytes)
                        .flatMap(bytes -> processImage(rotation, bytes))
                        .compose(RxUtils.applySchedulers())
                        .subscribeWith(new BaseErrorObserver<FileBean>(view) {
                            @Override
                            public void onNext(FileBean fileBean) {
                                view.dismissLoadingDialog();
                                view.showFileBean(fileBean);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                view.dismissLoadingDialog();
                            }
                        })
        );
    }

    /**
     * Decodes the bytes, rotates the bitmap by rotation degrees around the point (0, 0), and saves
     * it as a JPEG at a new path from FilePaths.newImagePath. A failed save is returned as an
     * error Observable carrying a ServerException with code 1 rather than thrown, so it reaches
     * onError through flatMap.
     */
    public static ObservableSource<FileBean> processImage(int rotation, byte[] bytes) throws Exception {
        Bitmap bm = ImageUtils.getBitmap(bytes, 0);
        Bitmap rotated = ImageUtils.rotate(bm, rotation, 0.0F, 0.0F);
        String imgPath = FilePaths.newImagePath();
        boolean res =
            ImageUtils.save(rotated, imgPath, Bitmap.CompressFormat.JPEG, false);
        if (!res) {
            return Observable
                .error(
                    new ServerException("图片保存失败",
                        1));

        }

        FileBean fileBean = new FileBean();
        fileBean.setSrcImgPath(imgPath);
        fileBean.setCrop4PointsJson("");
        // Both bitmaps are recycled only once the JPEG has been written, since the saved file now
        // holds the pixels.
        BitmapUtils.recycleBitmap(bm);
        BitmapUtils.recycleBitmap(rotated);
        return Observable.just(fileBean);
    }

    public void onCropFileReady(int rotation, File file) {

    }
}
