/*
 * Connects the main screen's view to app-wide RxBus events, server calls made through dataManager,
 * local media scans and storage-permission requests. attachView sets the view and then subscribes
 * every bus listener. Each bus listener moves to the main thread before it calls the view, so the
 * handlers may touch UI. Server and file work runs through RxUtils transformers and is registered
 * with addDisposable, which ties its lifetime to the presenter. Some handlers post back onto the
 * bus: a service-config load ends in onViewReady, and a WeChat login ends in user refreshes.
 * Permission handling branches on Android version, using an all-files-access dialog on R and later
 * and rxPermissions with a persisted refusal flag below R.
 */
package app.zip.filelist;

import android.content.ContentResolver;
import android.net.Uri;
import android.view.View;

import app.permission.PermissionDialog;
import app.permission.PermissionPresets;

import com.tbruyelle.rxpermissions2.Permission;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.TabAdInitEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.LoginBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.CouponPopupBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodsDetailForeverBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.CallbackGetOrderDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.MakeOrderBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.CanBindModeUserBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.SoftUpdateBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.FeedBackEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.GetServiceConfigEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.MainActivityShowBottomTabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.PicCompressUpdateEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.PromotionShowEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ShowPraiseCloseEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.TabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.UnzipPartEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.UpdateServiceConfigEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.VideoCompressUpdateEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.WXPayEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.ShowInsertAdEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.ShareFileEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionApplyHintPop;

import app.common.BaseErrorObserver;
import app.config.AppConfig;
import app.config7.ConfigHelper;
import app.config7.UserPrefs;
import app.core.AppHolder;
import app.event.RxBus;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.UriUtils;

import contract.MainView;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import mvp.BasePresenter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONObject;

import app.util3.AndroidVersion;
import app.util3.AppHelper;
import app.util3.AppLogger;
import app.util3.DeviceInfo;
import util.FileNameUtils;
import app.util3.FilePathHelper;
import app.util3.FileScanner;
import app.util3.RxUtils;

public class MainPresenter extends BasePresenter<MainView.Callback> implements MainView.MainPresenter {

    /**
     * Rebuilt on every showPermissionHitDialog call and kept in a field so its button listener can
     * dismiss the same instance.
     */
    public BaseHitDialog hitDialog;
    /**
     * Created lazily on the first showPermissionDialog call and reused afterwards; only its
     * listener is replaced on each show.
     */
    public PermissionDialog permissionDialog;
    /**
     * Created lazily in checkAndRequestPermission and dismissed by the result handler in
     * requestStoragePermission, so both methods share this one instance.
     */
    public PermissionApplyHintPop permissionHintPop;

    @Override
    public void attachView(MainView.Callback view) {
        // The base attach must run first so that view is set before any subscribed handler can
        // call it.
        super.attachView(view);
        // Each call adds a fresh set of subscriptions, so attaching more than once without
        // disposing makes every event reach its handler once per attach.
        subscribeEvents();
    }

    /**
     * 订阅 RxBus 事件
     */
    public final void subscribeEvents() {
        // 登录
        addDisposable(RxBus.getInstance().toObservable(LoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoginEvent));

        // 用户信息更新
        addDisposable(RxBus.getInstance().toObservable(UpdataUserInfoEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUserInfoUpdated));

        // Tab 切换
        addDisposable(RxBus.getInstance().toObservable(TabEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTabEvent));

        // 分享文件
        addDisposable(RxBus.getInstance().toObservable(ShareFileEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onShareFileEvent));

        // 底部 Tab 显示
        addDisposable(RxBus.getInstance().toObservable(MainActivityShowBottomTabEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBottomTabEvent));

        // Tab 广告初始化
        addDisposable(RxBus.getInstance().toObservable(TabAdInitEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTabAdInitEvent));

        // 反馈
        addDisposable(RxBus.getInstance().toObservable(FeedBackEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFeedBackEvent));

        // 获取客服配置
        addDisposable(RxBus.getInstance().toObservable(GetServiceConfigEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onServiceConfigEvent));

        // 更新客服配置
        addDisposable(RxBus.getInstance().toObservable(UpdateServiceConfigEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUpdateServiceConfigEvent));

        // 插入广告
        addDisposable(RxBus.getInstance().toObservable(ShowInsertAdEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onInsertAdEvent));

        // 关闭好评
        addDisposable(RxBus.getInstance().toObservable(ShowPraiseCloseEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPraiseCloseEvent));

        // 推广显示
        addDisposable(RxBus.getInstance().toObservable(PromotionShowEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPromotionShowEvent));

        // 解压分块
        addDisposable(RxBus.getInstance().toObservable(UnzipPartEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUnzipPartEvent));

        // 图片压缩更新
        addDisposable(RxBus.getInstance().toObservable(PicCompressUpdateEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPicCompressUpdateEvent));

        // 微信支付结果
        addDisposable(RxBus.getInstance().toObservable(WXPayEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onWxPayEvent));

        // 视频压缩更新
        addDisposable(RxBus.getInstance().toObservable(VideoCompressUpdateEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onVideoCompressUpdateEvent));
    }

    // ==================== 事件处理方法 ====================

    private void onLoginEvent(LoginEvent event) throws Exception {
        // LoginEvent and UpdataUserInfoEvent both lead here, so wxLogin, which posts both,
        // triggers two user refreshes in a row.
        view.onUserRefresh();
    }

    private void onUserInfoUpdated(UpdataUserInfoEvent event) throws Exception {
        view.onUserRefresh();
    }

    private void onPraiseCloseEvent(ShowPraiseCloseEvent event) throws Exception {
        // The event's location is passed through unchanged; the view decides what the praise
        // prompt does with it.
        view.onPraiseRequested(event.getLocation());
    }

    private void onPromotionShowEvent(PromotionShowEvent event) throws Exception {
        // Only the event's time value reaches the view; the rest of the event is not read.
        view.onFloatChanged(event.getTime());
    }

    private void onUnzipPartEvent(UnzipPartEvent event) throws Exception {
        // The event carries no data that is used here; its arrival alone signals the view.
        view.onSetupDone();
    }

    private void onPicCompressUpdateEvent(PicCompressUpdateEvent event) throws Exception {
        // As with the other update events, only the arrival matters and nothing from the event is
        // forwarded.
        view.onZipTabRequested();
    }

    private void onVideoCompressUpdateEvent(VideoCompressUpdateEvent event) throws Exception {
        view.onFloatingTabSelected();
    }

    private void onTabEvent(TabEvent event) throws Exception {
        // The tab index comes from the event as is, with no range check here, so the view must
        // accept whatever value the sender chose.
        view.onTabSelectIndex(event.getTab());
    }

    private void onShareFileEvent(ShareFileEvent event) throws Exception {
        // The context and file list held by the event are handed on, so the share runs against the
        // sender's context, not the view's own.
        view.onFilesShare(event.context, event.files);
    }

    private void onBottomTabEvent(MainActivityShowBottomTabEvent event) throws Exception {
        // The flag on the event decides whether the bottom tab is shown, and it is applied
        // directly.
        view.onBottomVisibleChanged(event.isShowBottomTab);
    }

    private void onTabAdInitEvent(TabAdInitEvent event) throws Exception {
        // All ad view references travel inside the event, so the view acts on the sender's widgets
        // rather than looking them up.
        view.onImageShown(event.getContext(), event.get_adAnimation(),
                event.get_rlShowAd(), event.get_llBottomTabAd(), event.getType());
    }

    private void onFeedBackEvent(FeedBackEvent event) throws Exception {
        view.openFeedback();
    }

    private void onServiceConfigEvent(GetServiceConfigEvent event) throws Exception {
        // Unlike the other handlers, this one starts a server request, and its result returns
        // through UpdateServiceConfigEvent to onUpdateServiceConfigEvent.
        loadServiceConfig();
    }

    private void onUpdateServiceConfigEvent(UpdateServiceConfigEvent event) throws Exception {
        // Posted by handleServiceConfig after the new value is stored, so the view can read the
        // fresh preference when it runs.
        view.onViewReady();
    }

    private void onInsertAdEvent(ShowInsertAdEvent event) throws Exception {
        // The activity and ad location come from the event, so the ad is shown in the activity
        // that posted it.
        view.showActivityRequest(event.getActivity(), event.getAdLocation());
    }

    // ==================== 业务方法 ====================

    /**
     * 加载客服配置
     */
    public void loadServiceConfig() {
        // Both outcomes go to static helpers. RxJava's lambda observer routes an exception thrown
        // in the success helper, such as a JSON parse failure, to the error helper as well.
        addDisposable(dataManager.getConfig("customer_service")
                .compose(RxUtils.singleIoMainTransformer())
                .subscribe(
                        baseResponse -> handleServiceConfig(baseResponse),
                        throwable -> onServiceConfigError(throwable)));
    }

    /**
     * Static, with no presenter state, so it only stores the value and announces it on the bus.
     */
    public static void handleServiceConfig(BaseResponse baseResponse) throws Exception {
        // Data is turned into text and parsed as a JSON object, so a payload that is not an object
        // string makes the constructor throw before anything is stored.
        String string = baseResponse.getData().toString();
        JSONObject jsonObject = new JSONObject(string);
        string = jsonObject.toString();
        // optString yields an empty string when the key is absent, so a response without the key
        // overwrites the stored value with empty text instead of keeping the old one.
        ConfigHelper.putPref("customer_service",
                jsonObject.optString("customer_service"));
        // Posted even when the stored value is empty, which sends onUpdateServiceConfigEvent and
        // then onViewReady in every success case.
        RxBus.getInstance().post(new UpdateServiceConfigEvent());
    }

    public static void onServiceConfigError(Throwable throwable) throws Exception {
        throwable.getMessage();
    }

    /**
     * 加载营销商品详情
     */
    public void loadGoodsDetail(String scene) {
        // scene is passed to the server untouched; fetchHomeData sends "1". extractData unwraps
        // the response before onNext sees it.
        addDisposable(dataManager
                .goodsDetailMarketing(scene)
                .compose(RxUtils.singleIoMainTransformer())
                .compose(RxUtils.extractData())
                .subscribeWith(new BaseErrorObserver<GoodsDetailForeverBean>(null, "", false) {
                    @Override
                    public void onNext(GoodsDetailForeverBean goodsDetailForeverBean) {
                        // The outer view field is used because the anonymous observer has no view
                        // of its own.
                        MainPresenter.this.view.onVipConfigLoaded(goodsDetailForeverBean);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                }));
    }

    /**
     * 进入主页：检查更新；已登录时刷新用户信息，并查询可绑定手机号的账号
     */
    public void loadMainData() {
        // The update check runs whether or not the user is logged in; the two user-specific
        // requests run only if AppConfig.isLogin() is true at the moment of the call.
        refresh();
        if (AppConfig.isLogin()) {
            refreshUserInfo();
            loadCanBindUsers();
        }
    }

    /**
     * 加载主页配置（客服配置）
     */
    public void loadConfig() {
        loadServiceConfig();
    }

    /**
     * 首页营销数据：永久会员营销商品
     */
    public void fetchHomeData() {
        loadGoodsDetail("1");
    }

    /**
     * 首次启动：检查权限
     */
    public void handleFirstLaunch() {
        // Nothing is checked here; the view performs the permission check itself.
        view.onCheckPermissions();
    }

    /**
     * 关闭悬浮引导，之后不再展示
     */
    public void closeGuide() {
        // Stores false under the guide key, so any later read of that key sees the guide as
        // already closed.
        ConfigHelper.putPref("is_show_floating_guide", false);
    }

    /**
     * 优惠券弹窗列表
     */
    public void requestPopupData(String eventType) {
        // eventType goes straight to the server. On failure the view refreshes the coupon float
        // instead of showing popups, and because super.onError is not called, the base observer's
        // own error handling is skipped.
        addDisposable(dataManager.getPopupList(eventType)
                .compose(RxUtils.ioToMain())
                .compose(RxUtils.extractData())
                .subscribeWith(new BaseErrorObserver<List<CouponPopupBean>>(null) {
                    @Override
                    public void onNext(List<CouponPopupBean> couponPopupBeans) {
                        view.showCouponPopups(couponPopupBeans);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        view.onCouponFloatRefresh();
                    }
                }));
    }

    /**
     * 可绑定手机号的账号
     */
    public void loadCanBindUsers() {
        // Called with an empty argument. On success the result is saved to preferences before the
        // view sees it, so stored data is current even if the view callback throws.
        addDisposable(dataManager.getCanBindMobileUserList("")
                .compose(RxUtils.ioToMain())
                .compose(RxUtils.extractData())
                .subscribeWith(new BaseErrorObserver<CanBindModeUserBean>(null) {
                    @Override
                    public void onNext(CanBindModeUserBean canBindModeUserBean) {
                        UserPrefs.saveBindModeUser(canBindModeUserBean);
                        view.showCanBindUsers(canBindModeUserBean);
                    }

                    // An empty override without super, so a failure reaches neither the base
                    // observer nor the view and nothing changes.
                    @Override
                    public void onError(Throwable throwable) {
                    }
                }));
    }

    /**
     * 刷新用户信息
     */
    public void refreshUserInfo() {
        addDisposable(dataManager.getUserDetail()
                .compose(RxUtils.ioToMain())
                .compose(RxUtils.extractData())
                .subscribeWith(new BaseErrorObserver<UserDetailBean>(null) {
                    @Override
                    public void onNext(UserDetailBean userDetailBean) {
                        // Saved first, then shown, the same order loadCanBindUsers uses.
                        UserPrefs.saveUserDetail(userDetailBean);
                        view.showUserDetail(userDetailBean);
                    }

                    // An empty override, so when the fetch fails the view keeps its previous user
                    // detail and gets no signal.
                    @Override
                    public void onError(Throwable throwable) {
                    }
                }));
    }

    /**
     * 查询订单支付状态
     */
    public void queryOrder(String orderNo) {
        // orderNo is forwarded as given. Both outcomes end in showOrderDetail, so the view can
        // close its waiting state either way.
        addDisposable(dataManager.getCallbackOrderDetail(orderNo)
                .compose(RxUtils.ioToMain())
                .compose(RxUtils.extractData())
                .subscribeWith(new BaseErrorObserver<CallbackGetOrderDetailBean>(null) {
                    @Override
                    public void onNext(CallbackGetOrderDetailBean orderDetailBean) {
                        view.showOrderDetail(orderDetailBean);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // null stands for a failed query, so showOrderDetail must handle a null
                        // argument.
                        view.showOrderDetail(null);
                    }
                }));
    }

    /**
     * 支付端返回成功：以服务器的订单状态为准
     */
    public void onPaySuccess() {
        // The non-cancelable dialog keeps the user from leaving while the view looks up the
        // authoritative order state.
        view.showLoadingDialogOfNoCancelable();
        view.onQueryOrder();
    }

    /**
     * 优惠券下单
     */
    public void createCouponOrder(String goodsId, String payChannel, String couponId) {
        // The loading dialog goes up before the request. Both outcomes dismiss it, so each path
        // has to keep that call.
        view.showLoadingDialog();
        addDisposable(dataManager.makeOrderExtended(goodsId, payChannel, couponId)
                .compose(RxUtils.ioToMain())
                .compose(RxUtils.extractData())
                .subscribeWith(new BaseErrorObserver<MakeOrderBean>(view) {
                    @Override
                    public void onNext(MakeOrderBean makeOrderBean) {
                        view.dismissLoadingDialog();
                        // payChannel is captured from the method's arguments, so the view learns
                        // which channel the order was made for.
                        view.showMakeOrder(makeOrderBean, payChannel);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // Dismissed after super.onError, which lets the base observer, built with
                        // the view, report the error first.
                        view.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * 微信登录，成功后继续购买
     */
    public void wxLogin(String type, String nickname, String sex, String avatar, String province, String city,
                        String openid, String unionid, String mobile, String verifyCode, String verifyType) {
        // All eleven arguments go to loginByPassword in the same order. There is no onError
        // override, so failures go only to BaseErrorObserver and onBuyClick never runs.
        addDisposable(dataManager.loginByPassword(type, nickname, sex, avatar, province, city, openid, unionid, mobile, verifyCode, verifyType)
                .compose(RxUtils.ioToMain())
                .compose(RxUtils.extractData())
                .subscribeWith(new BaseErrorObserver<LoginBean>(view) {
                    @Override
                    public void onNext(LoginBean loginBean) {
                        // Token, user id and login type are stored before the events are posted,
                        // so subscribers that refresh the user already see the new credentials.
                        UserPrefs.putPref(UserPrefs.TOKEN, loginBean.getToken());
                        UserPrefs.putPref(UserPrefs.USER_ID, loginBean.getUser_id());
                        UserPrefs.putPref(UserPrefs.LOGIN_TYPE, type);
                        // Both events come back to this presenter, each leading to onUserRefresh.
                        RxBus.getInstance().post(new LoginEvent());
                        RxBus.getInstance().post(new UpdataUserInfoEvent());
                        // Resumes the purchase only after a successful login.
                        view.onBuyClick();
                    }
                }));
    }

    private void onWxPayEvent(WXPayEvent event) throws Exception {
        // Every pay result, success or failure, goes to showError as the event's back result, so
        // the view must interpret its content.
        view.showError(event.getBackResult());
    }

    /**
     * 查询本地图片并生成缩略图路径
     */
    public static void queryImageFiles(ObservableEmitter<List<FileBean>> emitter) throws Exception {
        // Blocking work: a date-ordered scan followed by one thumbnail lookup per file, so 200
        // images mean 200 lookups. It is meant to run inside Observable.create, where a thrown
        // exception becomes onError.
        List<FileBean> files = FileScanner.queryImagesByDate();
        for (FileBean bean : files) {
            bean.setThumbPath(FileScanner.getImageThumbnail(bean.getPath()));
        }
        // The whole list is emitted once, followed by completion; an empty scan emits an empty
        // list rather than nothing.
        emitter.onNext(files);
        emitter.onComplete();
    }

    /**
     * 查询本地视频并生成缩略图路径
     */
    public static void queryVideoFiles(ObservableEmitter<List<FileBean>> emitter) throws Exception {
        // Same pattern as queryImageFiles, but with the video scan and video thumbnails.
        List<FileBean> files = FileScanner.queryVideosByDate();
        for (FileBean bean : files) {
            bean.setThumbPath(FileScanner.getVideoThumbnail(bean.getPath()));
        }
        emitter.onNext(files);
        emitter.onComplete();
    }

    /**
     * 加载本地图片
     */
    public void loadLocalFiles() {
        // The scan starts only on subscription; a scanner exception reaches onError, where the
        // base observer tied to the view runs first.
        addDisposable(Observable.<List<FileBean>>create(emitter -> queryImageFiles(emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<FileBean>>(view) {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        new StringBuilder().append("onError: ").append(throwable.getMessage());
                    }

                    @Override
                    public void onNext(List<FileBean> fileBeans) {

                    }
                }));
    }

    /**
     * 加载本地视频
     */
    public void loadRecentFiles() {
        // Despite the method's name, this runs the video scan through queryVideoFiles.
        addDisposable(Observable.<List<FileBean>>create(emitter -> queryVideoFiles(emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<FileBean>>(view) {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        new StringBuilder().append("onError: ").append(throwable.getMessage());
                    }

                    @Override
                    public void onNext(List<FileBean> fileBeans) {

                    }
                }));
    }

    /**
     * 刷新 - 检查软件更新
     */
    @Override
    public void refresh() {
        // Asks the server for a software update; a null view is passed to the base observer, and
        // extractData unwraps the payload.
        addDisposable(dataManager
                .checkSoftUpdate()
                .compose(RxUtils.singleIoMainTransformer())
                .compose(RxUtils.extractData())
                .subscribeWith(new BaseErrorObserver<SoftUpdateBean>(null) {
                    @Override
                    public void onNext(SoftUpdateBean softUpdateBean) {
                        // A failure inside the view callback is caught, printed and written to the
                        // app log through the application context, so it does not turn into a
                        // stream error.
                        try {
                            MainPresenter.this.view.onSoftUpdate(softUpdateBean);
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppLogger.writeLog(AppHolder.getApplication(), e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // The trace is printed after the base observer has had its turn; the view
                        // is not told.
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * 处理点击事件（权限检查）
     */
    @Override
    public void onPermissionGranted(View v) {
        // On R and later, storage access means all-files access, checked with DeviceInfo; below R,
        // the runtime read/write permissions are checked instead.
        if (AndroidVersion.isAtLeastR()) {
            if (!DeviceInfo.hasStoragePermission()) {
                showPermissionDialog();
            } else {
                // The clicked view is handed back so the caller can resume the action the click
                // started.
                view.showRegisteReadWritePermissionSucc(v);
            }
        } else {
            new StringBuilder().append("PermissionHelper.checkWriteAndReadPermission():")
                    .append(PermissionPresets.hasStoragePermission());
            // Below R, a missing permission goes through the refusal-aware flow in
            // checkAndRequestPermission, not straight to a request.
            if (!PermissionPresets.hasStoragePermission()) {
                checkAndRequestPermission(v);
            } else {
                view.showRegisteReadWritePermissionSucc(v);
            }
        }
    }

    /**
     * 显示权限弹窗
     */
    public final void showPermissionDialog() {
        // Lazy creation means the dialog keeps the first view context it was given, even across
        // later calls.
        if (permissionDialog == null) {
            permissionDialog = new PermissionDialog(this.view.getViewContext(), PermissionPresets.createManageStorageItems());
        }
        // The listener is set again on each show, replacing the previous one.
        permissionDialog.setOnDialogClickListener(new PermissionDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                // Confirming only opens the all-files-access request. Nothing here calls
                // showRegisteReadWritePermissionSucc, so the original click is not resumed
                // automatically.
                DeviceInfo.requestAllFilesAccess(MainPresenter.this.view.getViewContext());
            }

            @Override
            public void onCancel() {
            }
        });
        permissionDialog.showDialog();
    }

    /**
     * 复制 URI 文件到本地
     */
    private void copyUriToFile(Uri uri, ObservableEmitter<String> emitter) throws Exception {
        File file = UriUtils.uri2File(uri);
        new StringBuilder().append("path:").append(file.getPath());

        ContentResolver contentResolver = view.getViewContext().getContentResolver();
        // The content is read through the content resolver, so the copy works from the stream even
        // when no real file backs the URI.
        InputStream inputStream = contentResolver.openInputStream(uri);

        // 使用工具类获取文件名
        String fileName = FileNameUtils.getFileName(uri.getPath());
        // The name from the resolved file replaces the URI-derived name only if that file exists
        // and its name has a dot. Example: an existing report.pdf wins, while an existing file
        // named data without a dot leaves the URI-derived name in place.
        if (file.exists() && file.getName().contains(".")) {
            fileName = FileNameUtils.getFileName(file.getPath());
        }

        // The target depends only on the import directory and fileName, so two imports with the
        // same name aim at the same path.
        String targetPath = FilePathHelper.getImportDir() + "/" + fileName;

        // 直接保存流
        if (!FileIOUtils.writeFileFromIS(targetPath, inputStream)) {
            // Throwing turns a failed write into onError, so handleImportUri dismisses its dialog
            // and never calls onOutsideImport.
            throw new IOException("Cannot write " + targetPath);
        }

        // The emitted value is the target path, which handleImportUri hands to onOutsideImport.
        emitter.onNext(targetPath);
        // Exactly one value comes before completion, matching the single onNext the importer
        // expects.
        emitter.onComplete();
    }

    /**
     * 导入文件
     */
    public void handleImportUri(Uri uri) {
        // The dialog is shown before the copy starts, and both the success and error paths dismiss
        // it.
        view.showLoadingCustomMsgDialog("正在导入，请稍后...");
        addDisposable(Observable.<String>create(emitter -> copyUriToFile(uri, emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<String>(view) {
                    @Override
                    public void onNext(String path) {
                        MainPresenter.this.view.dismissLoadingCustomDialog();
                        MainPresenter.this.view.onOutsideImport(path);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // super.onError is not called here, so the base observer's error reporting
                        // is skipped and the only trace is the printed stack.
                        MainPresenter.this.view.dismissLoadingCustomDialog();
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * 检查并请求权限
     */
    public void checkAndRequestPermission(final View v) {
        // The flag is written by requestStoragePermission's result handler; the cast relies on it
        // being stored as a boolean, with false as the default when it is absent.
        boolean isRefuse = (boolean) ConfigHelper.getPref(
                "is_refuse_write_permission", false);

        new StringBuilder().append("rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)):")
                .append(rxPermissions.isGranted(android.Manifest.permission.READ_EXTERNAL_STORAGE));

        // The settings dialog appears only when the permission is missing and an earlier denial
        // was recorded. Example: on a first request the flag is false, so the hint popup and the
        // system request run.
        if (!rxPermissions.isGranted(android.Manifest.permission.READ_EXTERNAL_STORAGE) && isRefuse) {
            AppHelper.showGoSettingsDialog(view.getViewContext(),
                    view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
        } else {
            if (permissionHintPop == null) {
                permissionHintPop = new PermissionApplyHintPop(view.getViewContext(),
                        PermissionPresets.createStorageItems());
            }
            // The request is subscribed before showPopupWindow() is called on the pop. The result handler then
            // dismisses this same instance.
            requestStoragePermission(v);
            permissionHintPop.showPopupWindow();
        }
    }

    /**
     * 请求存储权限
     */
    public final void requestStoragePermission(final View v) {
        // requestEachCombined merges both permissions into one result: granted only when both are
        // granted, and rationale true when any denial can still be asked again.
        addDisposable(rxPermissions.requestEachCombined(
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<Permission>(view) {
                    @Override
                    public void onNext(Permission permission) {
                        // The null check is needed because showPermissionHitDialog can reach this
                        // method before checkAndRequestPermission has ever created the popup.
                        if (permissionHintPop != null) {
                            permissionHintPop.dismiss();
                        }

                        // Granting clears the refusal flag, so a later denial starts again from
                        // the system request.
                        if (permission.granted) {
                            MainPresenter.this.view.showRegisteReadWritePermissionSucc(v);
                            ConfigHelper.putPref("is_refuse_write_permission", false);
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            ConfigHelper.putPref("is_refuse_write_permission", true);
                        } else {
                            // A permanent denial sends the user to settings, because the system
                            // prompt will no longer appear.
                            AppHelper.showGoSettingsDialog(MainPresenter.this.view.getViewContext(),
                                    MainPresenter.this.view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                            ConfigHelper.putPref("is_refuse_write_permission", true);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // Runs after the base handling, so the view learns that this click's
                        // permission flow failed.
                        MainPresenter.this.view.showRegisteReadWritePermissionErro(v);
                    }
                }));
    }

    /**
     * 显示权限提示弹窗
     */
    public void showPermissionHitDialog(final View v) {
        // A new dialog replaces the field on every call; the labels mean "Don't allow" on the left
        // and "Allow" on the right.
        hitDialog = new BaseHitDialog(view.getViewContext(),
                view.getViewContext().getString(R.string.permission_write_and_read),
                "不允许", "允许");
        hitDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                // The hint is dismissed before the request starts, so it is not left open behind
                // the system permission prompt.
                hitDialog.dismiss();
                requestStoragePermission(v);
            }

            @Override
            public void onLeftClick() {
                // Declining only closes the dialog; it records no refusal and gives the view no
                // callback.
                hitDialog.dismiss();
            }
        });
        hitDialog.show();
    }
}
