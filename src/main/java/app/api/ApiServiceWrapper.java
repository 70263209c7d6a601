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
import api.NetworkClient;
import api.ZipApiService;

import okhttp3.RequestBody;

import rk.z_2;

/**
 * Implements ZipApiService by forwarding every call unchanged to a delegate. Each method returns
 * the delegate's z_2 as it is, with no retry, caching or error mapping added here.
 */
public class ApiServiceWrapper implements ZipApiService {
    
    /**
     * Created lazily by getInstance and reused by every later call to it.
     */
    public static ApiServiceWrapper instance;
    /**
     * The constructor accepts any ZipApiService, so the ApiRepository built by getInstance is only
     * one possible target.
     */
    public ZipApiService delegate;
    
    public ApiServiceWrapper(ZipApiService delegate) {
        this.delegate = delegate;
    }
    
    /**
     * The whole check-and-create runs under the class lock, so concurrent first callers of
     * getInstance build one delegate and one wrapper. Later calls still take the lock before
     * returning.
     */
    public static ApiServiceWrapper getInstance() {
        synchronized (ApiServiceWrapper.class) {
            if (instance == null) {
                ZipApiService apiService = createDelegate();
                instance = new ApiServiceWrapper(apiService);
            }
            return instance;
        }
    }
    
    /**
     * Builds a new ApiRepository over the NetworkClient's APIs on every call. getInstance calls it
     * only while no instance exists yet.
     */
    public static ZipApiService createDelegate() {
        NetworkClient client = NetworkClient.getInstance();
        return new ApiRepository(client.getApis());
    }
    /**
     * Each override below passes its arguments through in the same order it receives them. A
     * parameter list changed here must still match ZipApiService and the delegate.
     */
    @Override
    public z_2<BaseResponse<List<AccountBindRelationBean>>> getAccountBindRelations() {
        return delegate.getAccountBindRelations();
    }

    @Override
    public z_2<BaseResponse<MakeOrderBean>> makeOrderExtended(String version, String payType, String packageInfo) {
        return delegate.makeOrderExtended(version, payType, packageInfo);
    }

    @Override
    public z_2<BaseResponse> fetchSettings() {
        return delegate.fetchSettings();
    }

    @Override
    public z_2<BaseResponse<List<GetAdTimePeriodConfigBean>>> getAdTimePeriodConfig() {
        return delegate.getAdTimePeriodConfig();
    }

    @Override
    public z_2<BaseResponse> updateUserInfo(String portraitValue, String nicknameValue, String genderValue, String ageRangeValue) {
        return delegate.updateUserInfo(portraitValue, nicknameValue, genderValue, ageRangeValue);
    }

    @Override
    public z_2<BaseResponse<List<HelpListPageBean>>> getHelpList(String version, String pageSize) {
        return delegate.getHelpList(version, pageSize);
    }

    @Override
    public z_2<BaseResponse> updateOrderStatus(int type, String orderId, String extraInfo) {
        return delegate.updateOrderStatus(type, orderId, extraInfo);
    }

    @Override
    public z_2<BaseResponse> bindAccount(String accountType, String accountId, String appCode, String originalId) {
        return delegate.bindAccount(accountType, accountId, appCode, originalId);
    }

    @Override
    public z_2<BaseResponse<UnReadFeedbackCountBean>> getUnReadFeedbackCount() {
        return delegate.getUnReadFeedbackCount();
    }

    @Override
    public z_2<BaseResponse> submitFeedback(String content, String imageList, String videoPath, String phone, String orderNo, String resultId) {
        return delegate.submitFeedback(content, imageList, videoPath, phone, orderNo, resultId);
    }

    /**
     * version and version2 are separate arguments and are forwarded in this order.
     */
    @Override
    public z_2<BaseResponse<GoodListBean>> getGoodsList(String version, String productCode, String version2, String refundable) {
        return delegate.getGoodsList(version, productCode, version2, refundable);
    }

    @Override
    public z_2<BaseResponse<GoodListBean>> queryGoods(String productCode, String queryParams) {
        return delegate.queryGoods(productCode, queryParams);
    }

    /**
     * All twelve values are strings passed by position, so swapping two of them here would still
     * compile.
     */
    @Override
    public z_2<BaseResponse<LoginBean>> login(String accountType, String accountId, String sourceInfo, String appCode, String sourceVersion, String sourceName, String loginType, String macAddress, String deviceInfo, String orderInfo, String version, String timestamp) {
        return delegate.login(accountType, accountId, sourceInfo, appCode, sourceVersion, sourceName, loginType, macAddress, deviceInfo, orderInfo, version, timestamp);
    }

    @Override
    public z_2<BaseResponse<PemDetailBean>> getPemDetail() {
        return delegate.getPemDetail();
    }

    @Override
    public z_2<BaseResponse<GetCommentRandomBean>> getCommentRandom() {
        return delegate.getCommentRandom();
    }

    @Override
    public z_2<BaseResponse<BankSubscribeListBean>> getBankSubscribeList() {
        return delegate.getBankSubscribeList();
    }

    /**
     * The eight string arguments are passed by position, so their order here must match the
     * delegate's.
     */
    @Override
    public z_2<BaseResponse<LoginBean>> loginWithSms(String sourceInfo, String appCode, String sourceVersion, String sourceName, String verificationCode, String loginType, String userInfo, String timestamp) {
        return delegate.loginWithSms(sourceInfo, appCode, sourceVersion, sourceName, verificationCode, loginType, userInfo, timestamp);
    }

    @Override
    public z_2<BaseResponse> submitRecord(String fileInfo, String userInfo, String sourceVersion, String sourceName) {
        return delegate.submitRecord(fileInfo, userInfo, sourceVersion, sourceName);
    }

    @Override
    public z_2<BaseResponse<PhotoResultBean>> getPhotoResult(String orderNo, int taskName) {
        return delegate.getPhotoResult(orderNo, taskName);
    }

    @Override
    public z_2<BaseResponse<List<PurchaseHistoryBean>>> getPurchaseHistory() {
        return delegate.getPurchaseHistory();
    }

    @Override
    public z_2<BaseResponse<LoginAuditModelBean>> getLoginAudit(String accountType, String accountId) {
        return delegate.getLoginAudit(accountType, accountId);
    }

    @Override
    public z_2<BaseResponse<GoodListBean>> searchGoods(String version, String page, String size) {
        return delegate.searchGoods(version, page, size);
    }

    @Override
    public z_2<BaseResponse<AddUserAppNum1Bean>> addUserAppNum1(String version, int platform) {
        return delegate.addUserAppNum1(version, platform);
    }

    @Override
    public z_2<BaseResponse<List<CouponPopupBean>>> getCouponPopupList() {
        return delegate.getCouponPopupList();
    }

    @Override
    public z_2<BaseResponse> updateAdStatus(int type, String taskId) {
        return delegate.updateAdStatus(type, taskId);
    }

    @Override
    public z_2<BaseResponse<GetAccountBean>> getAccount() {
        return delegate.getAccount();
    }

    /**
     * The eleven string arguments are passed by position, so an order mistake would not show up as
     * a compile error.
     */
    @Override
    public z_2<BaseResponse<LoginBean>> loginByPassword(String phoneNumber, String accountId, String password, String loginType, String appCode, String appVersion, String platform, String pushToken, String userInfo, String timestamp, String signature) {
        return delegate.loginByPassword(phoneNumber, accountId, password, loginType, appCode, appVersion, platform, pushToken, userInfo, timestamp, signature);
    }

    @Override
    public z_2<BaseResponse> accountUnbind(String accountId) {
        return delegate.accountUnbind(accountId);
    }

    @Override
    public z_2<BaseResponse<AddUserAppNumBean>> addUserAppNum(String userId) {
        return delegate.addUserAppNum(userId);
    }

    @Override
    public z_2<BaseResponse<ScanFilePathBean>> getScanFilePath() {
        return delegate.getScanFilePath();
    }

    @Override
    public z_2<BaseResponse> cancelOrder(String orderId, String reason) {
        return delegate.cancelOrder(orderId, reason);
    }

    @Override
    public z_2<BaseResponse<CallbackGetSignDetailBean>> callbackGetBankSignDetail(String appCode) {
        return delegate.callbackGetBankSignDetail(appCode);
    }

    @Override
    public z_2<BaseResponse> cancelBankSubscribe(String queryParams) {
        return delegate.cancelBankSubscribe(queryParams);
    }

    @Override
    public z_2<BaseResponse<List<CouponListBean>>> couponList(String pageSize) {
        return delegate.couponList(pageSize);
    }

    @Override
    public z_2<BaseResponse<List<GetUserAccountNum>>> getUserAccountNums() {
        return delegate.getUserAccountNums();
    }

    @Override
    public z_2<BaseResponse<GetMarketingResultBean>> getMarketingResult() {
        return delegate.getMarketingResult();
    }

    @Override
    public z_2<BaseResponse> saveUserProfile(String path, String appVersion) {
        return delegate.saveUserProfile(path, appVersion);
    }

    @Override
    public z_2<BaseResponse> logoutUser() {
        return delegate.logoutUser();
    }

    @Override
    public z_2<BaseResponse<MessageInfoBean>> getMessageInfo() {
        return delegate.getMessageInfo();
    }

    @Override
    public z_2<BaseResponse<List<GetAdBean>>> getAd(String accountId) {
        return delegate.getAd(accountId);
    }

    @Override
    public z_2<BaseResponse<CanBindModeUserBean>> getCanBindMobileUserList(String phoneNumber) {
        return delegate.getCanBindMobileUserList(phoneNumber);
    }

    @Override
    public z_2<BaseResponse> getConfig(String appVersion) {
        return delegate.getConfig(appVersion);
    }

    @Override
    public z_2<BaseResponse<ConfigDemandBean>> getConfigDemandList(String configType) {
        return delegate.getConfigDemandList(configType);
    }

    @Override
    public z_2<BaseResponse<GoodsDetailForeverBean>> getGoodsDetailForever(String productId) {
        return delegate.getGoodsDetailForever(productId);
    }

    @Override
    public z_2<BaseResponse<MessageList>> getMessageListPage(String appCode) {
        return delegate.getMessageListPage(appCode);
    }

    @Override
    public z_2<BaseResponse<GetStsAccountBean>> getNewOSSStsAccount(String fileName) {
        return delegate.getNewOSSStsAccount(fileName);
    }

    @Override
    public z_2<BaseResponse<List<CouponPopupBean>>> getPopupList(String eventType) {
        return delegate.getPopupList(eventType);
    }

    /**
     * Unlike most calls here, the result is not wrapped in BaseResponse.
     */
    @Override
    public z_2<TxTalkBean> getTxTalkList(String signature, int eventType, String eventData) {
        return delegate.getTxTalkList(signature, eventType, eventData);
    }

    /**
     * Takes an okhttp RequestBody built by the caller instead of separate string fields.
     */
    @Override
    public z_2<TxServiceBean> getTxToken(RequestBody requestBody) {
        return delegate.getTxToken(requestBody);
    }

    @Override
    public z_2<BaseResponse<GoodsDetailForeverBean>> goodsDetailMarketing(String orderType) {
        return delegate.goodsDetailMarketing(orderType);
    }

    @Override
    public z_2<BaseResponse<GoodListBean>> goodsList(String deviceInfo) {
        return delegate.goodsList(deviceInfo);
    }

    @Override
    public z_2<BaseResponse<SoftUpdateBean>> checkSoftUpdate() {
        return delegate.checkSoftUpdate();
    }

    @Override
    public z_2<BaseResponse> importSourceLog(String logContent) {
        return delegate.importSourceLog(logContent);
    }

    @Override
    public z_2<BaseResponse> reportCrash() {
        return delegate.reportCrash();
    }

    @Override
    public z_2<BaseResponse<List<CommonListBean>>> getCommonList() {
        return delegate.getCommonList();
    }

    @Override
    public z_2<BaseResponse<UserDetailBean>> getUserDetail() {
        return delegate.getUserDetail();
    }

    @Override
    public z_2<BaseResponse> reportUserBehaviorTrace(String deviceInfo) {
        return delegate.reportUserBehaviorTrace(deviceInfo);
    }

    @Override
    public z_2<BaseResponse<List<UserFeedbackListBean>>> userFeedbackList(String userId) {
        return delegate.userFeedbackList(userId);
    }

    @Override
    public z_2<BaseResponse<GetAdTypeRateBean>> getAdTypeRate() {
        return delegate.getAdTypeRate();
    }

    @Override
    public z_2<BaseResponse<CallbackGetOrderDetailBean>> getCallbackOrderDetail(String appCode) {
        return delegate.getCallbackOrderDetail(appCode);
    }

    @Override
    public z_2<BaseResponse<MakeOrderBean>> makeOrder(String appVersion, String deviceInfo) {
        return delegate.makeOrder(appVersion, deviceInfo);
    }

    @Override
    public z_2<BaseResponse> clearLoginSession() {
        return delegate.clearLoginSession();
    }
}
