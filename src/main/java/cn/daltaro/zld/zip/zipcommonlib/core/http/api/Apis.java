/*
 * Declares the app's HTTP endpoints as a Retrofit interface. Each method returns an RxJava
 * Observable that sends its request when subscribed. Nearly every call is a form-encoded POST with
 * a single field named code, filled from a parameter named encryptkey, and the reply is parsed
 * into a BaseResponse envelope typed to the bean the caller expects. A few calls add plain fields
 * such as region or order_sn. Two calls use a tx_token Domain-Name header, JSON headers and
 * unwrapped response types. String constants at the end hold base addresses.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.http.api;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.LoginAuditModelBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.LoginBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.CommonListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.ConfigDemandBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.AccountBindRelationBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.CouponListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.CouponPopupBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.MessageInfoBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.MessageList;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.BankSubscribeListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.SubscribeListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.CallbackGetSignDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.CanBindModeUserBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.PemDetailBean;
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

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit builds the implementation of this interface at runtime, so each method is only a
 * declaration. The annotations alone decide the HTTP method, the path, the headers and how each
 * parameter is encoded. Because each method returns an Observable, a call does nothing until it is
 * subscribed, and each new subscription sends the request again.
 */
public interface Apis {

    /**
     * Form-encoded POST that also sends a Domain-Name header with the value img.
     * inchPhotoProcessAttr carries the same tag, which sets both apart from the untagged form
     * calls. The data is parsed into GetStsAccountBean.
     */
    @FormUrlEncoded
    @Headers("Domain-Name:img")
    @POST("api/commonnotlogin/getStsAccount")
    Observable<BaseResponse<GetStsAccountBean>> getNewOSSStsAccount(
            @Field("code") String encryptkey);


    /**
     * Posts to the same path as addUserAppNum1 below. The two differ only in the bean the data
     * field is parsed into, so the caller picks the expected shape by choosing the method.
     */
    @FormUrlEncoded
    @POST("api/user/addUserAppNum")
    Observable<BaseResponse<AddUserAppNumBean>> addUserAppNum(
            @Field("code") String encryptkey);

    @FormUrlEncoded
    @POST("api/user/addUserAppNum")
    Observable<BaseResponse<AddUserAppNum1Bean>> addUserAppNum1(
            @Field("code") String encryptkey);

    /**
     * The data field is parsed as a list of GetAdBean, one bean per array element in the reply.
     */
    @FormUrlEncoded
    @POST("api/ad/getAd")
    Observable<BaseResponse<List<GetAdBean>>> getAd
            (@Field("code") String encryptkey);


    /**
     * Returns an untyped BaseResponse, so callers get only the envelope with no declared data
     * type. The same holds for every other method here declared with a raw BaseResponse.
     */
    @FormUrlEncoded
    @POST("api/user/userDel")
    Observable<BaseResponse> useDel(
            @Field("code") String encryptkey);

    @FormUrlEncoded
    @POST("api/user/appInitLogged")
    Observable<BaseResponse> appInitLogged(
            @Field("code") String encryptkey);


    /**
     * Sends a second form field, region, next to code; both go in the same form body.
     */
    @FormUrlEncoded
    @POST("api/ad/getAdBusinessRule")
    Observable<BaseResponse<List<GetAdTimePeriodConfigBean>>> getAdConfigList(
            @Field("code") String encryptkey,
            @Field("region") String region);


    @FormUrlEncoded
    @POST("api/common/getHelpListPage")
    Observable<BaseResponse<List<HelpListPageBean>>> getHelpListPage
            (@Field("code") String encryptkey);

    @FormUrlEncoded
    @POST("api/common/getCommentRandom")
    Observable<BaseResponse<GetCommentRandomBean>> getCommentRandomBean
            (@Field("code") String encryptkey);

    @FormUrlEncoded
    @POST("api/common/commonList")
    Observable<BaseResponse<List<CommonListBean>>> getCommonList(
            @Field("code") String encryptkey
    );


    @FormUrlEncoded
    @POST("api/common/feedBackAdd")
    Observable<BaseResponse> feedBackAdd(
            @Field("code") String encryptkey);

    @FormUrlEncoded
    @POST("api/common/getScanOrClearFilePath")
    Observable<BaseResponse<ScanFilePathBean>> getScanOrClearFilePath(
            @Field("code") String encryptkey);

    /**
     * Shares its path with getConfigDemandList further down. This one returns the raw envelope,
     * while that one parses the data into ConfigDemandBean.
     */
    @FormUrlEncoded
    @POST("api/config/getConfigDemandList")
    Observable<BaseResponse> getConfig
            (@Field("code") String encryptkey);

    @FormUrlEncoded
    @POST("api/Account/getUserAccountNumList")
    Observable<BaseResponse<List<GetUserAccountNum>>> getUserAccountNumList
            (@Field("code") String encryptkey);

    @FormUrlEncoded
    @POST("api/ad/getAdTypeRate")
    Observable<BaseResponse<GetAdTypeRateBean>> getAdTypeRate
            (@Field("code") String encryptkey);

    /**
     * Carries the same Domain-Name:img header as getNewOSSStsAccount, unlike the other form calls.
     */
    @FormUrlEncoded
    @Headers("Domain-Name:img")
    @POST("api/handleimg/inchPhotoProcessAttr")
    Observable<BaseResponse<PhotoResultBean>> inchPhotoProcessAttr(
            @Field("code") String encryptkey);

    @FormUrlEncoded
    @POST("api/Common/getAccount")
    Observable<BaseResponse<GetAccountBean>> getAccount(
            @Field("code") String encryptkey);

    /**
     * One-field form of goodsList. The overload below posts to the same path and adds goods_type
     * and price_type fields.
     */
    @FormUrlEncoded
    @POST("api/goods/goodsList")
    Observable<BaseResponse<GoodListBean>> goodsList(
            @Field("code") String encryptkey
    );

    /**
     * Overload of goodsList with two extra form fields. Java picks between the two declarations at
     * compile time by argument count, and both parse into GoodListBean.
     */
    @FormUrlEncoded
    @POST("api/goods/goodsList")
    Observable<BaseResponse<GoodListBean>> goodsList(
            @Field("code") String encryptkey,
            @Field("goods_type") String goodsype,
            @Field("price_type") String price_type
    );

    /**
     * Parses into GoodsDetailForeverBean, the same bean goodsDetailMarketing uses for its own
     * path.
     */
    @FormUrlEncoded
    @POST("api/goods/goodsDetailForever")
    Observable<BaseResponse<GoodsDetailForeverBean>>  getGoodsDetailForever(
            @Field("code") String encryptkey

    );

    /**
     * Shares the pay.vip.pay path prefix with the subscription calls further down; the order data
     * comes back as MakeOrderBean.
     */
    @FormUrlEncoded
    @POST("api/pay.vip.pay/makeOrder")
    Observable<BaseResponse<MakeOrderBean>> makeOrderOfVip(
            @Field("code") String encryptkey
    );

    /**
     * Sends the order number as its own order_sn field next to code. It shares the
     * pay.vip.callback prefix with callbackGetBankSignDetail, which sends only code.
     */
    @FormUrlEncoded
    @POST("api/pay.vip.callback/getOrderDetail")
    Observable<BaseResponse<CallbackGetOrderDetailBean>> callbackGetOrderDetail(
            @Field("code") String encryptkey,
            @Field("order_sn") String order_sn);

    /**
     * The data field is parsed as a list of PurchaseHistoryBean.
     */
    @FormUrlEncoded
    @POST("api/marketing/getPurchaser")
    Observable<BaseResponse<List<PurchaseHistoryBean>>> getPurchaseHistoryBean(
            @Field("code") String encryptkey
    );

    //sh.user/login
    @FormUrlEncoded
    @POST("api/sh.user/login")
    Observable<BaseResponse<LoginAuditModelBean>> loginAuditModel(
            @Field("code") String encryptkey
    );

    @FormUrlEncoded
    @POST("api/user/bindRegistrationID")
    Observable<BaseResponse> bindRegistrationID(
            @Field("code") String encryptkey
    );

    /**
     * Pairs with logout below under the api/login prefix. login parses its data into LoginBean,
     * while logout returns only the envelope.
     */
    @FormUrlEncoded
    @POST("api/login/login")
    Observable<BaseResponse<LoginBean>> login(
            @Field("code") String encryptkey
    );

    @FormUrlEncoded
    @POST("api/login/logout")
    Observable<BaseResponse> logout(
            @Field("code") String encryptkey
    );

    @FormUrlEncoded
    @POST("api/common/softUpdate")
    Observable<BaseResponse<SoftUpdateBean>> softUpdate(
            @Field("code") String encryptkey
    );

    @FormUrlEncoded
    @POST("api/user/userDetail")
    Observable<BaseResponse<UserDetailBean>> userDetail(
            @Field("code") String encryptkey
    );

    /**
     * Returns the feedback entries as a list of UserFeedbackListBean, the bean type
     * FeedBackListAdapter renders.
     */
    @FormUrlEncoded
    @POST("api/user/userFeedbackList")
    Observable<BaseResponse<List<UserFeedbackListBean>>> userFeedbackList(
            @Field("code") String encryptkey
    );

    /**
     * Reads a count into UnReadFeedbackCountBean. editUserAllUnreadFeedback below, under the same
     * user prefix, returns only the envelope.
     */
    @FormUrlEncoded
    @POST("api/user/userUnreadFeedbackCount")
    Observable<BaseResponse<UnReadFeedbackCountBean>> userUnreadFeedbackCount(
            @Field("code") String encryptkey
    );

    @FormUrlEncoded
    @POST("api/user/editUserAllUnreadFeedback")
    Observable<BaseResponse> editUserAllUnreadFeedback(
            @Field("code") String encryptkey
    );

    @FormUrlEncoded
    @POST("api/user/getMarketingResult")
    Observable<BaseResponse<GetMarketingResultBean>> getMarketingResult(
            @Field("code") String encryptkey
    );

    @FormUrlEncoded
    @POST("api/goods/goodsDetailMarketing")
    Observable<BaseResponse<GoodsDetailForeverBean>> goodsDetailMarketing(
            @Field("code") String encryptkey
    );


    /**
     * Unlike the form calls, this is a GET with three query parameters: token, limit and userid.
     * The int limit is written as its decimal text. It carries the tx_token Domain-Name header
     * plus JSON Content-Type and Accept headers. The reply is parsed straight into TxTalkBean with
     * no BaseResponse envelope.
     */
    @GET("anneim/logic/getH5UserHistoryMsg")
    @Headers({"Domain-Name:tx_token","Content-Type: application/json", "Accept: application/json"})
    Observable<TxTalkBean> getTxTalkList(@Query("token") String token,
                                         @Query("limit") int limit,
                                         @Query("userid") String userId);


    @POST("web/user_manage/h5_channel/get_h5_channel_info_by_appid")
    @Headers({"Domain-Name:tx_token","Content-Type: application/json", "Accept: application/json"})
    Observable<TxServiceBean> getTxToken(@Body RequestBody bodyParams);

    /*
     * The calls below had no declaration: each path follows the call's name and its siblings
     * above (api/login, api/user, api/common, api/config, api/pay.vip.*). stubs/server answers
     * the same paths.
     */
    @FormUrlEncoded
    @POST("api/common/ping")
    Observable<BaseResponse> ping(
            @Field("code") String encryptkey);

    /**
     * getVerifyCode and doVerifyCode sit under the login prefix; both send only code and return
     * only the envelope.
     */
    @FormUrlEncoded
    @POST("api/login/getVerifyCode")
    Observable<BaseResponse> getVerifyCode(
            @Field("code") String encryptkey);

    @FormUrlEncoded
    @POST("api/login/doVerifyCode")
    Observable<BaseResponse> doVerifyCode(
            @Field("code") String encryptkey);

    @FormUrlEncoded
    @POST("api/user/bindMobile")
    Observable<BaseResponse> bindMobile(
            @Field("code") String encryptkey);

    /**
     * The data is parsed into CanBindModeUserBean, whereas bindMobile just above returns only the
     * envelope.
     */
    @FormUrlEncoded
    @POST("api/user/getCanBindMobileUserList")
    Observable<BaseResponse<CanBindModeUserBean>> getCanBindMobileUserList(
            @Field("code") String encryptkey);

    /**
     * accountBind, accountChangeBind and accountUnbind each return only the envelope.
     * accountBindRelation below reads a list of AccountBindRelationBean elements.
     */
    @FormUrlEncoded
    @POST("api/user/accountBind")
    Observable<BaseResponse> accountBind(
            @Field("code") String encryptkey);

    @FormUrlEncoded
    @POST("api/user/accountChangeBind")
    Observable<BaseResponse> accountChangeBind(
            @Field("code") String encryptkey);

    @FormUrlEncoded
    @POST("api/user/accountUnbind")
    Observable<BaseResponse> accountUnbind(
            @Field("code") String encryptkey);

    @FormUrlEncoded
    @POST("api/user/accountBindRelation")
    Observable<BaseResponse<List<AccountBindRelationBean>>> accountBindRelation(
            @Field("code") String encryptkey);

    /**
     * Returns only the envelope, like the other reporting calls firstActivationAttribution and
     * importSourceLog.
     */
    @FormUrlEncoded
    @POST("api/user/reportUserBehaviorTrace")
    Observable<BaseResponse> reportUserBehaviorTrace(
            @Field("code") String encryptkey);

    /**
     * Same path as getConfig above, but typed: its data field is parsed into ConfigDemandBean.
     */
    @FormUrlEncoded
    @POST("api/config/getConfigDemandList")
    Observable<BaseResponse<ConfigDemandBean>> getConfigDemandList(
            @Field("code") String encryptkey);

    @FormUrlEncoded
    @POST("api/common/firstActivationAttribution")
    Observable<BaseResponse> firstActivationAttribution(
            @Field("code") String encryptkey);

    @FormUrlEncoded
    @POST("api/common/importSourceLog")
    Observable<BaseResponse> importSourceLog(
            @Field("code") String encryptkey);

    /**
     * The data field is parsed into PemDetailBean.
     */
    @FormUrlEncoded
    @POST("api/common/getCertificateInfo")
    Observable<BaseResponse<PemDetailBean>> getCertificateInfo(
            @Field("code") String encryptkey);

    /**
     * couponList and getPopupList both read lists, of CouponListBean and CouponPopupBean
     * respectively.
     */
    @FormUrlEncoded
    @POST("api/coupon/couponList")
    Observable<BaseResponse<List<CouponListBean>>> couponList(
            @Field("code") String encryptkey);

    @FormUrlEncoded
    @POST("api/coupon/getPopupList")
    Observable<BaseResponse<List<CouponPopupBean>>> getPopupList(
            @Field("code") String encryptkey);

    /**
     * Shares the pay.vip.pay prefix with makeOrderOfVip. getBankSubscribeList and getSubscribeList
     * parse into different beans, and cancelBankSubscribe returns only the envelope.
     */
    @FormUrlEncoded
    @POST("api/pay.vip.pay/getBankSubscribeList")
    Observable<BaseResponse<BankSubscribeListBean>> getBankSubscribeList(
            @Field("code") String encryptkey);

    @FormUrlEncoded
    @POST("api/pay.vip.pay/getSubscribeList")
    Observable<BaseResponse<SubscribeListBean>> getSubscribeList(
            @Field("code") String encryptkey);

    @FormUrlEncoded
    @POST("api/pay.vip.pay/cancelBankSubscribe")
    Observable<BaseResponse> cancelBankSubscribe(
            @Field("code") String encryptkey);

    @FormUrlEncoded
    @POST("api/pay.vip.callback/getBankSignDetail")
    Observable<BaseResponse<CallbackGetSignDetailBean>> callbackGetBankSignDetail(
            @Field("code") String encryptkey);

    /**
     * getMessageInfo parses into MessageInfoBean. getMessageListPage below parses its page into a
     * single MessageList bean rather than a list type.
     */
    @FormUrlEncoded
    @POST("api/message/getMessageInfo")
    Observable<BaseResponse<MessageInfoBean>> getMessageInfo(
            @Field("code") String encryptkey);

    @FormUrlEncoded
    @POST("api/message/getMessageListPage")
    Observable<BaseResponse<MessageList>> getMessageListPage(
            @Field("code") String encryptkey);

    /**
     * Interface fields are implicitly public, static and final. These base address strings are
     * therefore compile-time constants, read as Apis.name without any instance.
     */
    String baiduAiBaseUrl = "https://aip.baidubce.com/";
    String baiduFanyiBaseUrl = "https://fanyi-api.baidu.com/";
    String yzfBaseUrl="https://yzf.qq.com/xv/";


    /**
     * Carries an explicit port, so URLs built on it go to that port rather than the scheme's
     * default.
     */
    String ipServerBaseUrl = "https://203.0.113.10:8080/";

    /**
     * Two more base address constants; no method in this interface reads any of them.
     */
    String jieyaBaseUrl = "https://app-server.example/";
    String jieyaImgBaseUrl = "https://app-images.example/";

}
