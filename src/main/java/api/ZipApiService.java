package api;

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

import okhttp3.RequestBody;

import rk.z_2;

/**
 * Every call returns a z_2. All but getTxTalkList and getTxToken wrap a BaseResponse, whose type
 * argument fixes the payload type the caller gets back.
 */
public interface ZipApiService {


    z_2<BaseResponse<List<AccountBindRelationBean>>> getAccountBindRelations();

    /**
     * Returns the same MakeOrderBean as makeOrder. The only difference in the signature is the
     * extra couponId.
     */
    z_2<BaseResponse<MakeOrderBean>> makeOrderExtended(String goodsId, String payType, String couponId);

    /**
     * BaseResponse has no type argument here, so any payload is untyped and callers must cast or
     * parse it themselves. The same holds for every other method returning a raw BaseResponse.
     */
    z_2<BaseResponse> fetchSettings();

    z_2<BaseResponse<BankSubscribeListBean>> getBankSubscribeList();


    z_2<BaseResponse<List<GetAdTimePeriodConfigBean>>> getAdTimePeriodConfig();

    z_2<BaseResponse> updateUserInfo(String field, String action, String imageName, String imageName1);

    z_2<BaseResponse<List<HelpListPageBean>>> getHelpList(String pid, String param);

    /**
     * tradeNumber is an int, while other identifiers in this interface are Strings. Values above
     * Integer.MAX_VALUE (2147483647) cannot be passed.
     */
    z_2<BaseResponse> updateOrderStatus(int tradeNumber, String orderStatus, String password);

    z_2<BaseResponse> bindAccount(String openId, String name, String image, String deviceId);

    z_2<BaseResponse<UnReadFeedbackCountBean>> getUnReadFeedbackCount();

    z_2<BaseResponse> submitFeedback(String phone, String content, String images, String contactInformation, String userId, String subject);

    z_2<BaseResponse<GoodListBean>> getGoodsList(String goodsId, String nums, String goodsType, String userId);

    /**
     * page and size are Strings, so callers format numbers themselves, for example page 1 as "1".
     */
    z_2<BaseResponse<GoodListBean>> queryGoods(String page, String size);

    /**
     * All twelve parameters are positional Strings, so two swapped arguments still compile. Keep
     * call sites in this exact order. systemVersionInt is also a String, so callers must turn a
     * numeric version into text first.
     */
    z_2<BaseResponse<LoginBean>> login(

            String phoneNumber,
            String tradeNo,
            String appInfo,
            String userId,
            String freePassword,
            String deviceType,
            String subject,
            String systemVersion,
            String systemVersionInt,
            String msg_flag,
            String ts,
            String hardwareType
    );


    z_2<BaseResponse<CallbackGetSignDetailBean>> callbackGetBankSignDetail(String goodsId);

    z_2<BaseResponse<PemDetailBean>> getPemDetail();

    z_2<BaseResponse<GetCommentRandomBean>> getCommentRandom();

    /**
     * These eight positional Strings have yet another order from both login and loginByPassword,
     * so check each argument by name.
     */
    z_2<BaseResponse<LoginBean>> loginWithSms(String userId, String phoneNumber, String deviceToken, String deviceInfo, String content, String terminalType, String msgFlag, String pushToken);

    z_2<BaseResponse> submitSignedRequest(String timestamp, String appId, String random, String sign);

    /**
     * msgId is an int here, while getTxTalkList takes its session identifier as a String.
     */
    z_2<BaseResponse<PhotoResultBean>> getPhotoResult(String type, int msgId);

    z_2<BaseResponse<List<PurchaseHistoryBean>>> getPurchaseHistory();

    z_2<BaseResponse<LoginAuditModelBean>> getLoginAudit(String loginName, String nums);

    z_2<BaseResponse<GoodListBean>> searchGoods(String requestType, String userId, String deviceId);

    z_2<BaseResponse<AddUserAppNum1Bean>> addUserAppNum1(String openId, int notificationFlag);

    z_2<BaseResponse<List<CouponPopupBean>>> getCouponPopupList();

    z_2<BaseResponse> updateAdStatus(int status, String contractNo);

    z_2<BaseResponse<GetAccountBean>> getAccount();

    /**
     * The order differs from login: userId is third here but fourth there. Copying a login call
     * site's argument order compiles but fills the wrong slots.
     */
    z_2<BaseResponse<LoginBean>> loginByPassword(

            String fId,
            String scaninfo,
            String userId,
            String num10,
            String deviceToken,
            String deviceInfo,
            String freePassword,
            String deviceType,
            String subject,
            String systemVersion,
            String hardwareType
    );

    z_2<BaseResponse> accountUnbind(String requestType);

    z_2<BaseResponse<AddUserAppNumBean>> addUserAppNum(String openId);

    z_2<BaseResponse<ScanFilePathBean>> getScanFilePath();

    z_2<BaseResponse> cancelOrder(String goodsId, String userId);

    z_2<BaseResponse> cancelBankSubscribe(String goodsId);

    z_2<BaseResponse<List<CouponListBean>>> couponList(String goodsId);

    z_2<BaseResponse<List<GetUserAccountNum>>> getUserAccountNums();

    z_2<BaseResponse<GetMarketingResultBean>> getMarketingResult();

    z_2<BaseResponse> saveUserProfile(String profileJson, String fieldReport);

    z_2<BaseResponse> logoutUser();

    z_2<BaseResponse<MessageInfoBean>> getMessageInfo();

    z_2<BaseResponse<List<GetAdBean>>> getAd(String adPosition);

    z_2<BaseResponse<CanBindModeUserBean>> getCanBindMobileUserList(String nums);

    z_2<BaseResponse> getConfig(String userId);

    z_2<BaseResponse<ConfigDemandBean>> getConfigDemandList(String goodsId);

    z_2<BaseResponse<GoodsDetailForeverBean>> getGoodsDetailForever(String id);

    z_2<BaseResponse<MessageList>> getMessageListPage(String nums);

    z_2<BaseResponse<GetStsAccountBean>> getNewOSSStsAccount(String role);

    z_2<BaseResponse<List<CouponPopupBean>>> getPopupList(String userId);

    /**
     * The result is a bare TxTalkBean rather than a BaseResponse, so BaseResponse fields are not
     * available here.
     */
    z_2<TxTalkBean> getTxTalkList(
            String type,
            int customField1,
            String sessionId
    );


    /**
     * Unlike the rest, this takes a prebuilt okhttp3 RequestBody, so the caller owns its encoding
     * and content type. The result is a bare TxServiceBean with no BaseResponse around it.
     */
    z_2<TxServiceBean> getTxToken(RequestBody requestBody);

    z_2<BaseResponse<GoodsDetailForeverBean>> goodsDetailMarketing(String userId);

    z_2<BaseResponse<GoodListBean>> goodsList(String goodsId);

    z_2<BaseResponse<SoftUpdateBean>> checkSoftUpdate();

    z_2<BaseResponse> importSourceLog(String method);

    z_2<BaseResponse> reportCrash();

    z_2<BaseResponse<List<CommonListBean>>> getCommonList();

    z_2<BaseResponse<UserDetailBean>> getUserDetail();

    z_2<BaseResponse> reportUserBehaviorTrace(String deviceInfo);

    z_2<BaseResponse<List<UserFeedbackListBean>>> userFeedbackList(String phone);

    z_2<BaseResponse<GetAdTypeRateBean>> getAdTypeRate();

    z_2<BaseResponse<CallbackGetOrderDetailBean>> getCallbackOrderDetail(String outTradeNo);

    z_2<BaseResponse<MakeOrderBean>> makeOrder(String goodsId, String payType);

    z_2<BaseResponse> clearLoginSession();


}
