/*
 * Presenter for the home screen's ad and config view. Each method starts one RxJava request or
 * timer, registers it with addDisposable, and reports the result to the view or to stored
 * preferences. loadCommonConfig is the main chain: on success it stores the config list, copies
 * old compressed media once, checks praise status, appends a timestamp header to the log file and
 * starts the upload-log service. Attaching a view also subscribes to InitAppEvent on the bus.
 * Several network calls fall back to other data or stay silent on error.
 */
package ui.presenter;

import android.content.Intent;
import android.text.TextUtils;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.CommonListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.GetMarketingResultBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.GetAdTimePeriodConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.GetAdTypeRateBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.ScanFilePathBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.tencent.TxServiceBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.InitAppEvent;
import cn.daltaro.zld.zip.zipcommonlib.service.UploadLogService;

import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.google.gson.Gson;

import app.common.BaseErrorObserver;
import app.config4.PathConstants;
import app.config5.UserInfoHelper;
import app.config2.ConfigPrefs;
import app.config7.ConfigHelper;
import app.config7.UserPrefs;
import app.contract3.AdConfigContract;
import app.event.RxBus;
import app.util3.AppLogger;
import app.util3.FilePathHelper;
import app.util3.RxUtils;
import app.util3.TimeUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import mvp.BasePresenter;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePresenter extends BasePresenter<AdConfigContract.AdConfigView> implements AdConfigContract.AdConfigPresenter{


    /**
     * Timer callback for requestAdTypeRate. The Long tick value is ignored.
     */
    private void onInitDelayed(Long aLong) throws Exception {
        view.showEmpty();
    }

    /**
     * Timer callback for scheduleUploadLog. It tells the view that scanning has finished and
     * ignores the tick.
     */
    private void onUploadDelayed(Long aLong) throws Exception {
        view.onScanFinished();
    }

    @Override
    public void cancelRequest() {

    }

    /**
     * Everything after hideLoading runs only when the load succeeds. On failure only
     * onConfigLoadFailed is called.
     */
    @Override
    public void loadCommonConfig() {
        addDisposable(dataManager.getCommonList()
                .compose(RxUtils.singleIoMainTransformer())
                .compose(RxUtils.extractData())
                .subscribeWith(new BaseErrorObserver<List<CommonListBean>>(null) {
                    @Override
                    public void onNext(List<CommonListBean> configBeans) {
                        // The config list is applied before any of the follow-up steps below run.
                        ConfigPrefs.applyConfigList(configBeans);
                        view.hideLoading();
                        //是否替换老图片数据源
                        copyOldPics();
                        //是否五星好评
                        checkPraiseStatus();

                        // A star-bordered line with the current time, formatted yyyy-MM-dd
                        // HH:mm:ss, marks where this run's log output begins.
                        String logTimeHeader = "\n**********************" + TimeUtils.formatDateWith(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss") + "****************************\n";
                        // The true argument appends, so earlier log content is kept.
                        FileIOUtils.writeFileFromString(AppLogger.getLogFile(view.getViewContext()), logTimeHeader, true);

                        initUploadLogService();
                        // pay_back_success is reset to 0 on every successful config load.
                        ConfigHelper.putPref("pay_back_success", 0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        view.onConfigLoadFailed();
                    }
                }));
    }

    public void pingServer() {
        // Both the response and any error are ignored.
        addDisposable(dataManager.ping()
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<BaseResponse>(null) {
                    @Override
                    public void onNext(BaseResponse configBean) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                }));
    }

    /**
     * Runs once: is_copy_old_pic records that the old pictures have been copied. The internal
     * directory constants are joined to file names without a separator, so they must end with one.
     */
    public final void copyOldPics() {
        // The stored value is cast to Boolean, so the pref must have been saved as a boolean.
        Boolean isCopyOld = (Boolean) ConfigHelper.getPref("is_copy_old_pic", false);
        if (!isCopyOld) {
            File f = new File(PathConstants.EXTERNAL_PHOTO_COMPRESS_DIR);
            if (f.exists()) {
                File[] files = f.listFiles();
                // listFiles returns null if the directory cannot be read. An empty array stands
                // in, so the loop then does nothing.
                for (File file : files != null ? files : new File[0]) {
                    String path = PathConstants.INTERNAL_PHOTO_COMPRESS_DIR + file.getName();
                    // Files already present at the destination are not overwritten.
                    if (!FileUtils.isFileExists(path))
                        FileUtils.copy(file.getAbsolutePath(), path);
                }
            }
            // The video directory is handled the same way, copying into its own internal
            // directory.
            File videoF = new File(PathConstants.EXTERNAL_VIDEO_COMPRESS_DIR);
            if (videoF.exists()) {
                File[] files = videoF.listFiles();
                for (File file : files != null ? files : new File[0]) {
                    String path = PathConstants.INTERNAL_VIDEO_COMPRESS_DIR + file.getName();
                    if (!FileUtils.isFileExists(path))
                        FileUtils.copy(file.getAbsolutePath(), path);
                }
            }
            // The flag is set after both directories are processed, whatever the copy results, so
            // later calls skip the copy entirely.
            ConfigHelper.putPref("is_copy_old_pic", true);
        }

    }

    @Override
    public void requestAdTypeRate() {
        // This only waits 100 ms and then calls showEmpty on the main thread. No ad rate is
        // requested here.
        addDisposable(Observable.timer(100L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onInitDelayed));
    }

    public void loadScanFilePath() {
        addDisposable(dataManager.getScanFilePath()
                .compose(RxUtils.singleIoMainTransformer())
                .compose(RxUtils.extractData())
                .subscribeWith(new BaseErrorObserver<ScanFilePathBean>(null) {
                    @Override
                    public void onNext(ScanFilePathBean response) {
                        view.showScanFilePath(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure of the request falls back to the scanfilepath.txt asset
                        // parsed with Gson, so showScanFilePath is still called.
                        String json = ResourceUtils.readAssets2String("scanfilepath.txt");
                        ScanFilePathBean response = new Gson().fromJson(json, ScanFilePathBean.class);
                        view.showScanFilePath(response);
                    }
                }));
    }

    public void scheduleUploadLog() {
        // After 15 seconds, onUploadDelayed calls onScanFinished on the main thread.
        addDisposable(Observable.timer(15L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUploadDelayed));
    }


    @Override
    public void clearThumbDir() {
        // Deletes the thumbnail directory and emits true. The empty onNext ignores the result.
        addDisposable(Observable.<Boolean>create(emitter -> {
                FileUtils.delete(FilePathHelper.getThumbDir());
                emitter.onNext(true);
                emitter.onComplete();
        }).compose(RxUtils.singleIoTransformer())
                .subscribeWith(new BaseErrorObserver<Boolean>(null) {
                    @Override
                    public void onNext(Boolean obj) {

                    }
                }));
    }

    @Override
    public void refresh() {
        // Fetches the ad type rate and passes the extracted data to showAdTypeRate.
        addDisposable(dataManager.getAdTypeRate()
                .compose(RxUtils.singleIoMainTransformer())
                .compose(RxUtils.extractData())
                .subscribeWith(new BaseErrorObserver<GetAdTypeRateBean>(null) {
                    @Override
                    public void onNext(GetAdTypeRateBean getAdTypeRateBean) {
                        view.showAdTypeRate(getAdTypeRateBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                    }
                }));
    }

    public void loadAdConfigList() {
        addDisposable(dataManager.getAdTimePeriodConfig()
                .compose(RxUtils.singleIoMainTransformer())
                .compose(RxUtils.extractData())
                .subscribeWith(new BaseErrorObserver<List<GetAdTimePeriodConfigBean>>(null) {
                    @Override
                    public void onNext(List<GetAdTimePeriodConfigBean> configBeans) {
                        new StringBuilder().append("getAdConfigList:").append(new Gson().toJson(configBeans));
                        view.showAdTimePeriods(configBeans);

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the view is switched to its content state instead of
                        // receiving periods.
                        view.showContent();
                        e.printStackTrace();
                        new StringBuilder().append("getAdConfigList").append(e.getMessage());
                    }
                }));

    }

    public final void checkPraiseStatus() {
        addDisposable(dataManager.getMarketingResult()
                .compose(RxUtils.singleIoMainTransformer())
                .compose(RxUtils.extractData())
                .subscribeWith(new BaseErrorObserver<GetMarketingResultBean>(null) {
                    @Override
                    public void onNext(GetMarketingResultBean response) {
                        // Only is_praise 2 sets IS_FIVE_STAR to 1. Other values, and errors, leave
                        // the stored flag unchanged.
                        if (response.getIs_praise() == 2) {
                            ConfigHelper.putPref("IS_FIVE_STAR", 1);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                }));
    }


    /**
     * The body is a JSON object holding sign and the current userid. A JSONException from put is
     * thrown before any request starts.
     */
    public void fetchTxToken(String sign) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("sign", sign);
        obj.put("userid", UserInfoHelper.getUserId());
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), obj.toString());
        // There is no extractData step here, so the observer receives the whole TxServiceBean and
        // reads the token through getData.
        addDisposable(dataManager.getTxToken(body)
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<TxServiceBean>(null) {
                    @Override
                    public void onNext(TxServiceBean txBean) {
                        ConfigHelper.putPref("tx_yzf_token", txBean.getData().getToken());
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }));
    }

    /**
     * 获取用户的信息
     */
    public void loadUserDetail() {
        addDisposable(dataManager.getUserDetail()
                .compose(RxUtils.singleIoMainTransformer())
                .compose(RxUtils.extractData())
                .subscribeWith(new BaseErrorObserver<UserDetailBean>(view) {
                    @Override
                    public void onNext(UserDetailBean baseResponse) {
                        // save user info
                        UserPrefs.saveUserDetail(baseResponse);

                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();

                    }

                    // Errors are swallowed, so the stored user detail stays as it was.
                    @Override
                    public void onError(Throwable e) {

                    }
                }));
    }


    /**
     * Runs initDefaultFiles inside an Observable passed through RxUtils.singleIoTransformer. The
     * emitted true is ignored.
     */
    public void initDefaultFilesAsync() {
        addDisposable(Observable.<Boolean>create(emitter -> {
                //初始化默认文件
                initDefaultFiles(emitter);
        }).compose(RxUtils.singleIoTransformer())
                .subscribeWith(new BaseErrorObserver<Boolean>(null) {
                    @Override
                    public void onNext(Boolean isInit) {

                    }
                }));
    }

    /**
     * Handles the four tutorial entries under the import folder only once. The flag is set without
     * checking the FileUtils.createOrExistsFile results. Every call emits true exactly once.
     */
    private void initDefaultFiles(ObservableEmitter<Boolean> emitter) throws Exception {
        boolean isInitDefaultFile = (boolean) ConfigHelper.getPref("is_init_default_file", false);
        if (!isInitDefaultFile) {
            // Names are joined with File.separator, so the import directory needs no trailing
            // separator.
            boolean orExistsFile = FileUtils.createOrExistsFile(new File(FilePathHelper.getImportDir() + File.separator + "教程1：微信文件导入"));
            FileUtils.createOrExistsFile(new File(FilePathHelper.getImportDir() + File.separator + "教程2：QQ文件导入"));
            FileUtils.createOrExistsFile(new File(FilePathHelper.getImportDir() + File.separator + "教程3：百度网盘导入"));
            FileUtils.createOrExistsFile(new File(FilePathHelper.getImportDir() + File.separator + "教程4：夸克网盘导入"));
            ConfigHelper.putPref("is_init_default_file", true);
        }
        emitter.onNext(true);
        emitter.onComplete();
    }

    public final void initUploadLogService() {
        // The service is started before getInstance is used for the error-file upload and the
        // scheduling below.
        Intent logIntent = new Intent(view.getViewContext(), UploadLogService.class);
        view.getViewContext().startService(logIntent);
        UploadLogService.getInstance();

        String fileUploadPath = (String) ConfigHelper.getPref("upload_error_file_path", "");
        new StringBuilder().append("initLogService:").append(fileUploadPath).append(FileUtils.isFileExists(fileUploadPath));
        // The stored path must be non-empty and point to an existing file before it is uploaded.
        if (!TextUtils.isEmpty(fileUploadPath) && FileUtils.isFileExists(fileUploadPath)) {
            UploadLogService.getInstance().uploadErrorFile(fileUploadPath);
        }
        // Only status 1 schedules a log upload. The default 0 and any other value do nothing.
        int logStatus = (int) ConfigHelper.getPref("upload_log_file_status", 0);
        if (logStatus == 1) {
            UploadLogService.getInstance().scheduleUpload();
        }
    }
    @Override
    public void attachView(AdConfigContract.AdConfigView view) {
        // super.attachView runs first, so view is set before any InitAppEvent reaches onAppInit.
        // Each attach adds a new subscription.
        super.attachView(view);
        subscribeInitAppEvents();
    }

    public final void subscribeInitAppEvents() {
        // Events are delivered on the main thread, where onAppInit touches the view.
        addDisposable(RxBus.getInstance()
                .toObservable(InitAppEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAppInit));
    }

    private void onAppInit(InitAppEvent event) throws Exception {
        // Every InitAppEvent, whatever its content, calls onAdLoadFailed.
        view.onAdLoadFailed();
    }
}
