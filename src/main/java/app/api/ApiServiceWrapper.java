/*
 * Gives the app one shared ZipApiService whose calls all go to a delegate, which by default is an
 * ApiRepository built from the NetworkClient singleton's createApis(). getInstance builds that
 * default the first time it is called and returns the same wrapper after that. The public
 * constructor instead wraps any ZipApiService the caller supplies. Every override reads the
 * delegate field at the moment of the call, so assigning a new delegate redirects all later calls.
 * The class never subscribes to the Observables it returns, so subscription and threading are left
 * to the caller.
 */
package app.api;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.LoginAuditModelBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.LoginBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.CommonListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.ConfigDemandBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.GetAccountBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.GetAdBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.GetMarketingResultBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.GetUserAccountNum;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.AccountBindRelationBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.CouponListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.CouponPopupBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodsDetailForeverBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.MessageInfoBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.MessageList;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.PurchaseHistoryBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.UnReadFeedbackCountBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.UserFeedbackListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.BankSubscribeListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.SubscribeListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.CallbackGetOrderDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.CallbackGetSignDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.GetCommentRandomBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.MakeOrderBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.oss.GetStsAccountBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.AddUserAppNum1Bean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.AddUserAppNumBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.CanBindModeUserBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.GetAdTimePeriodConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.GetAdTypeRateBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.HelpListPageBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.PemDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.PhotoResultBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.ScanFilePathBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.SoftUpdateBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.tencent.TxServiceBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.tencent.TxTalkBean;

import java.util.List;

import api.ApiRepository;
import app.network.NetworkClient;
import api.ZipApiService;

import okhttp3.RequestBody;

import io.reactivex.Observable;

/**
 * Implements ZipApiService by forwarding every call unchanged to a delegate. Each method returns
 * the delegate's Observable as it is, with no retry, caching or error mapping added here.
 */
public class ApiServiceWrapper implements ZipApiService {
    
    /**
     * Shared wrapper that getInstance fills on first use. The field is public and assignable, so
     * code that sets it before the first getInstance call makes getInstance return that object and
     * never run createDelegate.
     */
    public static ApiServiceWrapper instance;
    /**
     * Target of every forwarded call. It is not final and is read on each call, so assigning it
     * changes where later calls on this wrapper go, including calls on the shared instance.
     */
    public ZipApiService delegate;
    
    /**
     * Stores the delegate without checking it. A null delegate is accepted here and only fails,
     * with a NullPointerException, when the first forwarded method runs.
     */
    public ApiServiceWrapper(ZipApiService delegate) {
        this.delegate = delegate;
    }
    
    /**
     * The null check and the assignment sit inside one synchronized block on the class, so two
     * threads calling at once still create only one wrapper. Every call takes the lock, even after
     * the instance exists.
     */
    public static ApiServiceWrapper getInstance() {
        synchronized (ApiServiceWrapper.class) {
            if (instance == null) {
                // The delegate is built inside the lock, so this method runs createDelegate no
                // more than once. If createDelegate throws, instance stays null and the next call
                // tries again.
                ZipApiService apiService = createDelegate();
                instance = new ApiServiceWrapper(apiService);
            }
            return instance;
        }
    }
    
    /**
     * Builds the default delegate. The NetworkClient singleton supplies the API objects through
     * createApis, and ApiRepository wraps them as a ZipApiService. Each call makes a new
     * ApiRepository; here only getInstance keeps the result.
     */
    public static ZipApiService createDelegate() {
        NetworkClient client = NetworkClient.getInstance();
        return new ApiRepository(client.createApis());
    }
    /**
     * From here on, each override passes its arguments in the order they are declared. Most
     * parameters are Strings, so a swapped pair still compiles, and the order must stay in step
     * with ZipApiService by hand.
     */
    @Override
    public Observable<BaseResponse<List<AccountBindRelationBean>>> getAccountBindRelations() {
        return delegate.getAccountBindRelations();
    }

    /**
     * Returns the same MakeOrderBean response as makeOrder, but the request carries a pay type and
     * package info next to the version.
     */
    @Override
    public Observable<BaseResponse<MakeOrderBean>> makeOrderExtended(String version, String payType, String packageInfo) {
        return delegate.makeOrderExtended(version, payType, packageInfo);
    }

    /**
     * Uses a raw BaseResponse with no type argument, so callers get no compile-time type for any
     * payload and must read it untyped.
     */
    @Override
    public Observable<BaseResponse> fetchSettings() {
        return delegate.fetchSettings();
    }

    @Override
    public Observable<BaseResponse<List<GetAdTimePeriodConfigBean>>> getAdTimePeriodConfig() {
        return delegate.getAdTimePeriodConfig();
    }

    @Override
    public Observable<BaseResponse> updateUserInfo(String portraitValue, String nicknameValue, String genderValue, String ageRangeValue) {
        return delegate.updateUserInfo(portraitValue, nicknameValue, genderValue, ageRangeValue);
    }

    @Override
    public Observable<BaseResponse<List<HelpListPageBean>>> getHelpList(String version, String pageSize) {
        return delegate.getHelpList(version, pageSize);
    }

    /**
     * The int type is forwarded as given. No range or value check is made here, so any int reaches
     * the delegate.
     */
    @Override
    public Observable<BaseResponse> updateOrderStatus(int type, String orderId, String extraInfo) {
        return delegate.updateOrderStatus(type, orderId, extraInfo);
    }

    @Override
    public Observable<BaseResponse> bindAccount(String accountType, String accountId, String appCode, String originalId) {
        return delegate.bindAccount(accountType, accountId, appCode, originalId);
    }

    @Override
    public Observable<BaseResponse<UnReadFeedbackCountBean>> getUnReadFeedbackCount() {
        return delegate.getUnReadFeedbackCount();
    }

    /**
     * The images are passed as one String, not a list. Any empty or null argument is forwarded as
     * is.
     */
    @Override
    public Observable<BaseResponse> submitFeedback(String content, String imageList, String videoPath, String phone, String orderNo, String resultId) {
        return delegate.submitFeedback(content, imageList, videoPath, phone, orderNo, resultId);
    }

    /**
     * Two version parameters are taken and forwarded by position. Swapping them would compile
     * without error.
     */
    @Override
    public Observable<BaseResponse<GoodListBean>> getGoodsList(String version, String productCode, String version2, String refundable) {
        return delegate.getGoodsList(version, productCode, version2, refundable);
    }

    @Override
    public Observable<BaseResponse<GoodListBean>> queryGoods(String productCode, String queryParams) {
        return delegate.queryGoods(productCode, queryParams);
    }

    /**
     * Twelve positional String arguments reach the delegate in exactly this order. Because all of
     * them share one type, only careful matching against the interface catches a misplaced value.
     */
    @Override
    public Observable<BaseResponse<LoginBean>> login(String accountType, String accountId, String sourceInfo, String appCode, String sourceVersion, String sourceName, String loginType, String macAddress, String deviceInfo, String orderInfo, String version, String timestamp) {
        return delegate.login(accountType, accountId, sourceInfo, appCode, sourceVersion, sourceName, loginType, macAddress, deviceInfo, orderInfo, version, timestamp);
    }

    @Override
    public Observable<BaseResponse<PemDetailBean>> getPemDetail() {
        return delegate.getPemDetail();
    }

    @Override
    public Observable<BaseResponse<GetCommentRandomBean>> getCommentRandom() {
        return delegate.getCommentRandom();
    }

    @Override
    public Observable<BaseResponse<BankSubscribeListBean>> getBankSubscribeList() {
        return delegate.getBankSubscribeList();
    }

    @Override
    public Observable<BaseResponse<SubscribeListBean>> getSubscribeList() {
        return delegate.getSubscribeList();
    }

    /**
     * Eight positional Strings are forwarded. The verification code and timestamp go through
     * unchanged, and nothing is validated or formatted here.
     */
    @Override
    public Observable<BaseResponse<LoginBean>> loginWithSms(String sourceInfo, String appCode, String sourceVersion, String sourceName, String verificationCode, String loginType, String userInfo, String timestamp) {
        return delegate.loginWithSms(sourceInfo, appCode, sourceVersion, sourceName, verificationCode, loginType, userInfo, timestamp);
    }

    @Override
    public Observable<BaseResponse> reportFirstActivation(String fileInfo, String userInfo, String sourceVersion, String sourceName) {
        return delegate.reportFirstActivation(fileInfo, userInfo, sourceVersion, sourceName);
    }

    /**
     * taskName is an int here, although the other identifiers in this class are Strings. It is
     * forwarded with no conversion.
     */
    @Override
    public Observable<BaseResponse<PhotoResultBean>> getPhotoResult(String orderNo, int taskName) {
        return delegate.getPhotoResult(orderNo, taskName);
    }

    @Override
    public Observable<BaseResponse<List<PurchaseHistoryBean>>> getPurchaseHistory() {
        return delegate.getPurchaseHistory();
    }

    @Override
    public Observable<BaseResponse<LoginAuditModelBean>> getLoginAudit(String accountType, String accountId) {
        return delegate.getLoginAudit(accountType, accountId);
    }

    @Override
    public Observable<BaseResponse<GoodListBean>> searchGoods(String version, String page, String size) {
        return delegate.searchGoods(version, page, size);
    }

    /**
     * Differs from addUserAppNum below in both its arguments and its result bean. This one takes a
     * version and an int platform and returns AddUserAppNum1Bean.
     */
    @Override
    public Observable<BaseResponse<AddUserAppNum1Bean>> addUserAppNum1(String version, int platform) {
        return delegate.addUserAppNum1(version, platform);
    }

    @Override
    public Observable<BaseResponse<List<CouponPopupBean>>> getCouponPopupList() {
        return delegate.getCouponPopupList();
    }

    @Override
    public Observable<BaseResponse> updateAdStatus(int type, String taskId) {
        return delegate.updateAdStatus(type, taskId);
    }

    @Override
    public Observable<BaseResponse<GetAccountBean>> getAccount() {
        return delegate.getAccount();
    }

    /**
     * Eleven Strings are forwarded by position, including the password and the signature. Nothing
     * is hashed, signed or checked here, so any such work happens before this call or inside the
     * delegate.
     */
    @Override
    public Observable<BaseResponse<LoginBean>> loginByPassword(String phoneNumber, String accountId, String password, String loginType, String appCode, String appVersion, String platform, String pushToken, String userInfo, String timestamp, String signature) {
        return delegate.loginByPassword(phoneNumber, accountId, password, loginType, appCode, appVersion, platform, pushToken, userInfo, timestamp, signature);
    }

    @Override
    public Observable<BaseResponse> accountUnbind(String accountId) {
        return delegate.accountUnbind(accountId);
    }

    @Override
    public Observable<BaseResponse<AddUserAppNumBean>> addUserAppNum(String userId) {
        return delegate.addUserAppNum(userId);
    }

    @Override
    public Observable<BaseResponse<ScanFilePathBean>> getScanFilePath() {
        return delegate.getScanFilePath();
    }

    @Override
    public Observable<BaseResponse> cancelOrder(String orderId, String reason) {
        return delegate.cancelOrder(orderId, reason);
    }

    @Override
    public Observable<BaseResponse<CallbackGetSignDetailBean>> callbackGetBankSignDetail(String appCode) {
        return delegate.callbackGetBankSignDetail(appCode);
    }

    /**
     * The query parameters arrive as one prebuilt String, and the delegate receives it unchanged.
     */
    @Override
    public Observable<BaseResponse> cancelBankSubscribe(String queryParams) {
        return delegate.cancelBankSubscribe(queryParams);
    }

    /**
     * The page size is a String, not an int, so no numeric range is enforced at this layer.
     */
    @Override
    public Observable<BaseResponse<List<CouponListBean>>> couponList(String pageSize) {
        return delegate.couponList(pageSize);
    }

    @Override
    public Observable<BaseResponse<List<GetUserAccountNum>>> getUserAccountNums() {
        return delegate.getUserAccountNums();
    }

    @Override
    public Observable<BaseResponse<GetMarketingResultBean>> getMarketingResult() {
        return delegate.getMarketingResult();
    }

    @Override
    public Observable<BaseResponse> saveUserProfile(String path, String appVersion) {
        return delegate.saveUserProfile(path, appVersion);
    }

    @Override
    public Observable<BaseResponse> logoutUser() {
        return delegate.logoutUser();
    }

    @Override
    public Observable<BaseResponse<MessageInfoBean>> getMessageInfo() {
        return delegate.getMessageInfo();
    }

    @Override
    public Observable<BaseResponse<List<GetAdBean>>> getAd(String accountId) {
        return delegate.getAd(accountId);
    }

    @Override
    public Observable<BaseResponse<CanBindModeUserBean>> getCanBindMobileUserList(String phoneNumber) {
        return delegate.getCanBindMobileUserList(phoneNumber);
    }

    /**
     * Like fetchSettings, this returns a raw BaseResponse, so the config payload has no static
     * type for callers.
     */
    @Override
    public Observable<BaseResponse> getConfig(String appVersion) {
        return delegate.getConfig(appVersion);
    }

    @Override
    public Observable<BaseResponse<ConfigDemandBean>> getConfigDemandList(String configType) {
        return delegate.getConfigDemandList(configType);
    }

    @Override
    public Observable<BaseResponse<GoodsDetailForeverBean>> getGoodsDetailForever(String productId) {
        return delegate.getGoodsDetailForever(productId);
    }

    @Override
    public Observable<BaseResponse<MessageList>> getMessageListPage(String appCode) {
        return delegate.getMessageListPage(appCode);
    }

    @Override
    public Observable<BaseResponse<GetStsAccountBean>> getNewOSSStsAccount(String fileName) {
        return delegate.getNewOSSStsAccount(fileName);
    }

    @Override
    public Observable<BaseResponse<List<CouponPopupBean>>> getPopupList(String eventType) {
        return delegate.getPopupList(eventType);
    }

    /**
     * This method and getTxToken return their bean directly, not wrapped in BaseResponse. Callers
     * handling them therefore cannot rely on BaseResponse fields.
     */
    @Override
    public Observable<TxTalkBean> getTxTalkList(String signature, int eventType, String eventData) {
        return delegate.getTxTalkList(signature, eventType, eventData);
    }

    /**
     * Takes a prebuilt OkHttp RequestBody, so the caller decides its content and media type. This
     * class passes the body on without reading it.
     */
    @Override
    public Observable<TxServiceBean> getTxToken(RequestBody requestBody) {
        return delegate.getTxToken(requestBody);
    }

    @Override
    public Observable<BaseResponse<GoodsDetailForeverBean>> goodsDetailMarketing(String orderType) {
        return delegate.goodsDetailMarketing(orderType);
    }

    @Override
    public Observable<BaseResponse<GoodListBean>> goodsList(String deviceInfo) {
        return delegate.goodsList(deviceInfo);
    }

    @Override
    public Observable<BaseResponse<SoftUpdateBean>> checkSoftUpdate() {
        return delegate.checkSoftUpdate();
    }

    @Override
    public Observable<BaseResponse> importSourceLog(String logContent) {
        return delegate.importSourceLog(logContent);
    }

    @Override
    public Observable<BaseResponse> reportCrash() {
        return delegate.reportCrash();
    }

    @Override
    public Observable<BaseResponse<List<CommonListBean>>> getCommonList() {
        return delegate.getCommonList();
    }

    @Override
    public Observable<BaseResponse<UserDetailBean>> getUserDetail() {
        return delegate.getUserDetail();
    }

    @Override
    public Observable<BaseResponse> reportUserBehaviorTrace(String deviceInfo) {
        return delegate.reportUserBehaviorTrace(deviceInfo);
    }

    @Override
    public Observable<BaseResponse<List<UserFeedbackListBean>>> userFeedbackList(String userId) {
        return delegate.userFeedbackList(userId);
    }

    @Override
    public Observable<BaseResponse<GetAdTypeRateBean>> getAdTypeRate() {
        return delegate.getAdTypeRate();
    }

    @Override
    public Observable<BaseResponse<CallbackGetOrderDetailBean>> getCallbackOrderDetail(String appCode) {
        return delegate.getCallbackOrderDetail(appCode);
    }

    /**
     * The simpler order call, taking only an app version and device info. makeOrderExtended adds a
     * pay type and package info to this request.
     */
    @Override
    public Observable<BaseResponse<MakeOrderBean>> makeOrder(String appVersion, String deviceInfo) {
        return delegate.makeOrder(appVersion, deviceInfo);
    }

    @Override
    public Observable<BaseResponse> clearLoginSession() {
        return delegate.clearLoginSession();
    }

    /**
     * A call with no arguments and a raw response. Whether it succeeded is known only from the
     * BaseResponse the delegate emits.
     */
    @Override
    public Observable<BaseResponse> ping() {
        return delegate.ping();
    }

    /**
     * Forwarded with no confirmation step or local state change. Any clearing of session data, as
     * clearLoginSession or logoutUser may do, is left to the caller.
     */
    @Override
    public Observable<BaseResponse> userDel() {
        return delegate.userDel();
    }
}
