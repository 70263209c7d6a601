/*
 * Declares the app's server calls as RxJava Observables. Most results come wrapped in BaseResponse
 * with a typed payload, and the calls whose wrapper has no type argument carry only the response
 * status. Two calls, getTxTalkList and getTxToken, return their beans directly with no
 * BaseResponse envelope. Parameters are mostly Strings, including numeric ones such as page and
 * pageSize, so callers format numbers themselves.
 */
package app.network;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.LoginAuditModelBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.LoginBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.CommonListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.GetAccountBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.GetAdBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.GetMarketingResultBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.GetUserAccountNum;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodsDetailForeverBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.PurchaseHistoryBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.UnReadFeedbackCountBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.UserFeedbackListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.CallbackGetOrderDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.GetCommentRandomBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.MakeOrderBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.oss.GetStsAccountBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.AddUserAppNum1Bean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.AddUserAppNumBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.GetAdTimePeriodConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.GetAdTypeRateBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.HelpListPageBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.PhotoResultBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.ScanFilePathBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.SoftUpdateBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.tencent.TxServiceBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.tencent.TxTalkBean;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

/**
 * 接口请求: RequestParams 把参数签名后交给 Apis
 */
public interface ApiService {

    /**
     * An untyped BaseResponse, as with bindRegistrationId, markAllFeedbackRead, submitFeedback,
     * getConfig, logout and appInitLogged, so callers only learn whether the call went through and
     * get no typed data back.
     */
    Observable<BaseResponse> deleteAccount();

    Observable<BaseResponse<List<GetAdTimePeriodConfigBean>>> getAdConfigList();

    /**
     * Both paging values are Strings; userFeedbackList further down takes only a page and no page
     * size.
     */
    Observable<BaseResponse<List<HelpListPageBean>>> getHelpListPage(String page, String pageSize);

    Observable<BaseResponse<UnReadFeedbackCountBean>> getUnreadFeedbackCount();

    Observable<BaseResponse<GoodListBean>> getGoodsListByPrice(String goodsType, String priceType);

    Observable<BaseResponse<GetCommentRandomBean>> getCommentRandom();

    /**
     * Eight String parameters in a fixed order: the compiler cannot catch two swapped arguments
     * such as openId and unionId, so every call site must keep exactly this order.
     */
    Observable<BaseResponse<LoginBean>> login(String type, String nickname, String avator, String avatorUrl, String provinceName, String cityName, String openId, String unionId);

    /**
     * fileSizeMax is an int, unlike the String parameters of most other calls.
     */
    Observable<BaseResponse<PhotoResultBean>> uploadRemotePhoto(String remoteUrl, int fileSizeMax);

    Observable<BaseResponse<List<PurchaseHistoryBean>>> getPurchaseHistory();

    Observable<BaseResponse<LoginAuditModelBean>> loginAudit(String userName, String password);

    /**
     * Takes a count besides the type and returns its own bean type, while addUserAppNum further
     * down takes the type alone.
     */
    Observable<BaseResponse<AddUserAppNum1Bean>> addUserAppNum1(String type, int num);

    Observable<BaseResponse<GetAccountBean>> getAccount();

    Observable<BaseResponse<ScanFilePathBean>> getScanOrClearFilePath();

    Observable<BaseResponse> bindRegistrationId(String registrationId, String phoneInfo);

    Observable<BaseResponse<List<GetUserAccountNum>>> getUserAccountNumList();

    Observable<BaseResponse<GetMarketingResultBean>> getMarketingResult();

    Observable<BaseResponse> markAllFeedbackRead();

    Observable<BaseResponse<AddUserAppNumBean>> addUserAppNum(String type);

    Observable<BaseResponse> submitFeedback(String content, String contact);

    Observable<BaseResponse<List<GetAdBean>>> getAd(String position);

    /**
     * The configuration value for configKey comes back in an untyped BaseResponse, so the caller
     * reads and casts it itself.
     */
    Observable<BaseResponse> getConfig(String configKey);

    Observable<BaseResponse<GoodsDetailForeverBean>> getGoodsDetailForever(String goodsType);

    Observable<BaseResponse<GetStsAccountBean>> getNewOSSStsAccount(String fnType);

    /**
     * Returns TxTalkBean directly rather than a BaseResponse, so there is no envelope status to
     * check before reading the result.
     */
    Observable<TxTalkBean> getTxTalkList(String txChannelUserid, int num, String pic);

    /**
     * The caller builds the whole okhttp RequestBody, including its content type, instead of
     * passing separate fields.
     */
    Observable<TxServiceBean> getTxToken(RequestBody requestBody);

    Observable<BaseResponse<GoodsDetailForeverBean>> goodsDetailMarketing(String goodsType);

    Observable<BaseResponse<GoodListBean>> goodsList(String goodsType);

    Observable<BaseResponse<SoftUpdateBean>> getSoftUpdate();

    Observable<BaseResponse> logout();

    Observable<BaseResponse<List<CommonListBean>>> getCommonList();

    Observable<BaseResponse<UserDetailBean>> getUserDetail();

    Observable<BaseResponse<List<UserFeedbackListBean>>> userFeedbackList(String page);

    Observable<BaseResponse<GetAdTypeRateBean>> getAdTypeRate();

    Observable<BaseResponse<CallbackGetOrderDetailBean>> getCallbackOrderDetail(String orderId);

    /**
     * Takes the goods id together with the payment channel; getCallbackOrderDetail above takes an
     * order id as a String.
     */
    Observable<BaseResponse<MakeOrderBean>> makeVipOrder(String goodsId, String payChannel);

    Observable<BaseResponse> appInitLogged();
}
