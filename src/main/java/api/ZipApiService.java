/*
 * Declares a set of request methods, each returning an RxJava Observable, so callers compose,
 * subscribe to and schedule the results themselves. Arguments are plain strings or ints, except
 * getTxToken, which takes a ready-built OkHttp RequestBody. Several methods share a result type,
 * such as the three login calls and the four goods-list calls, so one downstream handler can serve
 * each group. The interface holds no state of its own and sets no order between calls.
 */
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

import okhttp3.RequestBody;

import io.reactivex.Observable;

/**
 * Every call returns a Observable. All but getTxTalkList and getTxToken wrap a BaseResponse, whose type
 * argument fixes the payload type the caller gets back.
 */
public interface ZipApiService {


    /**
     * Yields a list inside the response, so callers must check for an empty list as well as for
     * the response itself.
     */
    Observable<BaseResponse<List<AccountBindRelationBean>>> getAccountBindRelations();

    /**
     * Returns the same MakeOrderBean as makeOrder and adds only couponId as a third argument, so
     * both order paths can share one result handler.
     */
    Observable<BaseResponse<MakeOrderBean>> makeOrderExtended(String goodsId, String payType, String couponId);

    /**
     * The raw BaseResponse has no type argument, so any payload arrives untyped and reading it
     * needs a cast; callers of the raw-typed methods below face the same limit.
     */
    Observable<BaseResponse> fetchSettings();

    Observable<BaseResponse<BankSubscribeListBean>> getBankSubscribeList();

    Observable<BaseResponse<SubscribeListBean>> getSubscribeList();


    Observable<BaseResponse<List<GetAdTimePeriodConfigBean>>> getAdTimePeriodConfig();

    /**
     * Four positional strings of the same type, so swapping two arguments still compiles; callers
     * must keep the declared order.
     */
    Observable<BaseResponse> updateUserInfo(String field, String action, String imageName, String imageName1);

    Observable<BaseResponse<List<HelpListPageBean>>> getHelpList(String pid, String param);

    /**
     * tradeNumber is an int here, unlike the string identifiers elsewhere, so a caller holding it
     * as text must parse it first.
     */
    Observable<BaseResponse> updateOrderStatus(int tradeNumber, String orderStatus, String password);

    Observable<BaseResponse> bindAccount(String openId, String name, String image, String deviceId);

    Observable<BaseResponse<UnReadFeedbackCountBean>> getUnReadFeedbackCount();

    Observable<BaseResponse> submitFeedback(String phone, String content, String images, String contactInformation, String userId, String subject);

    /**
     * Numeric-looking values such as nums are passed as strings, so the caller formats them; no
     * range is enforced at this level.
     */
    Observable<BaseResponse<GoodListBean>> getGoodsList(String goodsId, String nums, String goodsType, String userId);

    /**
     * page and size are strings, so paging numbers must be converted by the caller, for example
     * page 1 and size 20 sent as "1" and "20".
     */
    Observable<BaseResponse<GoodListBean>> queryGoods(String page, String size);

    /**
     * Twelve string parameters in fixed order; because all share one type, a misplaced argument is
     * not caught at compile time.
     */
    Observable<BaseResponse<LoginBean>> login(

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


    Observable<BaseResponse<CallbackGetSignDetailBean>> callbackGetBankSignDetail(String goodsId);

    Observable<BaseResponse<PemDetailBean>> getPemDetail();

    Observable<BaseResponse<GetCommentRandomBean>> getCommentRandom();

    /**
     * Gives back the same LoginBean as login and loginByPassword, so code that stores the
     * logged-in state can treat all three paths alike.
     */
    Observable<BaseResponse<LoginBean>> loginWithSms(String userId, String phoneNumber, String deviceToken, String deviceInfo, String content, String terminalType, String msgFlag, String pushToken);

    Observable<BaseResponse> reportFirstActivation(String timestamp, String appId, String random, String sign);

    /**
     * msgId is an int while type is a string; a result comes back as a single PhotoResultBean, not
     * a list.
     */
    Observable<BaseResponse<PhotoResultBean>> getPhotoResult(String type, int msgId);

    Observable<BaseResponse<List<PurchaseHistoryBean>>> getPurchaseHistory();

    Observable<BaseResponse<LoginAuditModelBean>> getLoginAudit(String loginName, String nums);

    Observable<BaseResponse<GoodListBean>> searchGoods(String requestType, String userId, String deviceId);

    Observable<BaseResponse<AddUserAppNum1Bean>> addUserAppNum1(String openId, int notificationFlag);

    Observable<BaseResponse<List<CouponPopupBean>>> getCouponPopupList();

    Observable<BaseResponse> updateAdStatus(int status, String contractNo);

    Observable<BaseResponse<GetAccountBean>> getAccount();

    /**
     * Eleven string parameters, all positional and of one type, so argument order is the only
     * thing tying each value to its slot.
     */
    Observable<BaseResponse<LoginBean>> loginByPassword(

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

    Observable<BaseResponse> accountUnbind(String requestType);

    Observable<BaseResponse<AddUserAppNumBean>> addUserAppNum(String openId);

    Observable<BaseResponse<ScanFilePathBean>> getScanFilePath();

    Observable<BaseResponse> cancelOrder(String goodsId, String userId);

    Observable<BaseResponse> cancelBankSubscribe(String goodsId);

    Observable<BaseResponse<List<CouponListBean>>> couponList(String goodsId);

    Observable<BaseResponse<List<GetUserAccountNum>>> getUserAccountNums();

    Observable<BaseResponse<GetMarketingResultBean>> getMarketingResult();

    /**
     * Takes the profile as one prebuilt JSON string, so the caller serialises it; the untyped
     * response carries no profile data back.
     */
    Observable<BaseResponse> saveUserProfile(String profileJson, String fieldReport);

    Observable<BaseResponse> logoutUser();

    Observable<BaseResponse<MessageInfoBean>> getMessageInfo();

    Observable<BaseResponse<List<GetAdBean>>> getAd(String adPosition);

    Observable<BaseResponse<CanBindModeUserBean>> getCanBindMobileUserList(String nums);

    Observable<BaseResponse> getConfig(String userId);

    Observable<BaseResponse<ConfigDemandBean>> getConfigDemandList(String goodsId);

    Observable<BaseResponse<GoodsDetailForeverBean>> getGoodsDetailForever(String id);

    Observable<BaseResponse<MessageList>> getMessageListPage(String nums);

    Observable<BaseResponse<GetStsAccountBean>> getNewOSSStsAccount(String role);

    /**
     * Yields the same CouponPopupBean list type as getCouponPopupList, but takes a userId where
     * that method takes none.
     */
    Observable<BaseResponse<List<CouponPopupBean>>> getPopupList(String userId);

    /**
     * Unlike the BaseResponse methods, this one yields TxTalkBean directly, so any shared
     * BaseResponse checks do not apply and the caller must read errors from the bean itself.
     */
    Observable<TxTalkBean> getTxTalkList(
            String type,
            int customField1,
            String sessionId
    );


    /**
     * The only method taking an OkHttp RequestBody, so the caller must build the body and pick its
     * media type; the result is a bare TxServiceBean with no BaseResponse wrapper.
     */
    Observable<TxServiceBean> getTxToken(RequestBody requestBody);

    /**
     * Shares GoodsDetailForeverBean with getGoodsDetailForever, but takes a userId where that
     * method takes an id.
     */
    Observable<BaseResponse<GoodsDetailForeverBean>> goodsDetailMarketing(String userId);

    Observable<BaseResponse<GoodListBean>> goodsList(String goodsId);

    Observable<BaseResponse<SoftUpdateBean>> checkSoftUpdate();

    Observable<BaseResponse> importSourceLog(String method);

    Observable<BaseResponse> reportCrash();

    Observable<BaseResponse<List<CommonListBean>>> getCommonList();

    Observable<BaseResponse<UserDetailBean>> getUserDetail();

    Observable<BaseResponse> reportUserBehaviorTrace(String deviceInfo);

    Observable<BaseResponse<List<UserFeedbackListBean>>> userFeedbackList(String phone);

    Observable<BaseResponse<GetAdTypeRateBean>> getAdTypeRate();

    Observable<BaseResponse<CallbackGetOrderDetailBean>> getCallbackOrderDetail(String outTradeNo);

    /**
     * The two-argument form; makeOrderExtended adds couponId and returns the same type.
     */
    Observable<BaseResponse<MakeOrderBean>> makeOrder(String goodsId, String payType);

    Observable<BaseResponse> clearLoginSession();

    Observable<BaseResponse> ping();

    /**
     * Raw BaseResponse again, so a caller learns only what the untyped response holds, not any
     * typed confirmation.
     */
    Observable<BaseResponse> userDel();
}
