/*
 * Implements ApiService by turning most calls into one signed string. Each of those calls starts
 * from buildCommonParams, adds its own fields, serializes the map to JSON and encrypts it in
 * signParams, then hands the result to the matching Apis method. The Observable that method
 * returns goes straight back to the caller. getTxTalkList and getTxToken skip this path and
 * forward their arguments unchanged. A few calls also pass a value beside the signed string; such
 * values sit outside the encrypted payload.
 */
package app.network;

import android.app.Application;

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
import cn.daltaro.zld.zip.zipcommonlib.core.http.api.Apis;

import app.config.AppConfig;
import app.core.AppHolder;
import crypto.CryptoUtil;
import app.util3.ChannelUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.DeviceUtils;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import com.blankj.utilcode.util.AppUtils;

public class RequestParams implements ApiService {


    public static final String defaultType = "15";
    /**
     * Target of every call; it is set only by the constructor, and a null value fails on the first
     * request.
     */
    public Apis api;

    public RequestParams(Apis apis) {
        this.api = apis;
    }

    /**
     * The TreeMap keeps keys sorted, so the JSON built in signParams lists them in a fixed
     * alphabetical order whatever order callers put them in. The raw Map return type lets callers
     * add Integer values as well. Each call returns a new map that callers may change.
     */
    public static Map buildCommonParams() {
        Map<String, String> params = new TreeMap<String, String>();
        //基本参数
        Application application = AppHolder.getApplication();
        params.put("package_name", application.getPackageName());
        params.put("platform", "android");
        String channel = ChannelUtils.getChannel(application);
        params.put("channel", channel);
        String versionName = AppUtils.getAppVersionName(application.getPackageName());
        params.put("version", versionName);
        params.put("equipment_id", AppConfig.getAndroidId());
        // A stored user id of "tmp" is sent as an empty user_id. getUserId() must not return null,
        // since equals is called on it.
        if (AppConfig.getUserId().equals("tmp"))
            params.put("user_id", "");
        else
            params.put("user_id", AppConfig.getUserId());
        params.put("token", AppConfig.getToken());
        return params;
    }

    /**
     * Fills the same seven keys with the same values as buildCommonParams, in its own new TreeMap.
     */
    public static Map buildBaseParams() {
        Map<String, String> params = new TreeMap<String, String>();
        //基本参数
        Application application = AppHolder.getApplication();
        params.put("package_name", application.getPackageName());
        params.put("platform", "android");
        String channel = ChannelUtils.getChannel(application);
        params.put("channel", channel);
        String versionName = AppUtils.getAppVersionName(application.getPackageName());
        params.put("version", versionName);
        params.put("equipment_id", AppConfig.getAndroidId());
        if (AppConfig.getUserId().equals("tmp"))
            params.put("user_id", "");
        else
            params.put("user_id", AppConfig.getUserId());
        params.put("token", AppConfig.getToken());
        return params;
    }

    @Override
    public Observable<BaseResponse> deleteAccount() {
        Map map = buildCommonParams();
        String sign = signParams(map);
        // The account deletion request carries only the common fields.
        return api.useDel(sign);
    }

    @Override
    public Observable<BaseResponse<List<GetAdTimePeriodConfigBean>>> getAdConfigList() {
        Map map = buildCommonParams();
        String sign = signParams(map);
        // The "china" argument travels beside the signed string rather than inside it.
        return api.getAdConfigList(sign, "china");
    }

    @Override
    public Observable<BaseResponse<List<HelpListPageBean>>> getHelpListPage(String page, String pageSize) {
        Map map = buildCommonParams();
        // Paging values are kept as strings, so they serialize as JSON strings.
        map.put("page", page);
        map.put("page_size", pageSize);
        String sign = signParams(map);
        return api.getHelpListPage(sign);
    }

    @Override
    public Observable<BaseResponse<UnReadFeedbackCountBean>> getUnreadFeedbackCount() {
        Map map = buildCommonParams();
        String sign = signParams(map);
        return api.userUnreadFeedbackCount(sign);
    }

    @Override
    public Observable<BaseResponse<GoodListBean>> getGoodsListByPrice(String goodsType, String priceType) {
        Map map = buildCommonParams();
        map.put("goods_type", goodsType);
        map.put("price_type", priceType);
        String sign = signParams(map);
        // Uses the same api.goodsList endpoint as goodsList below; the only difference is the
        // extra price_type field.
        return api.goodsList(sign);
    }

    @Override
    public Observable<BaseResponse<GetCommentRandomBean>> getCommentRandom() {
        Map map = buildCommonParams();
        String sign = signParams(map);
        return api.getCommentRandomBean(sign);
    }

    @Override
    public Observable<BaseResponse<LoginBean>> login(String type, String nickname, String avator, String avatorUrl, String provinceName, String cityName, String openId, String unionId) {
        Map map = buildCommonParams();
        map.put("type", type);
        map.put("nickname", nickname);
        map.put("", avator);
        map.put("avator_url", avatorUrl);
        map.put("province_name", provinceName);
        map.put("city_name", cityName);
        map.put("openid", openId);
        map.put("unionid", unionId);
        String sign = signParams(map);
        // Each login field goes into the signed payload under its own key.
        return api.login(sign);
    }

    @Override
    public Observable<BaseResponse<PhotoResultBean>> uploadRemotePhoto(String remoteUrl, int fileSizeMax) {
        // Caps the size at 300: fileSizeMax 500 gives 300, and 120 gives 120. Values below 300,
        // including negatives, pass through.
        int maxsize = 300;
        if (fileSizeMax < maxsize) {
            maxsize = fileSizeMax;
        }
        Map map = buildCommonParams();
        map.put("remote_image_url", remoteUrl);
        // These Integer values serialize as JSON numbers, not strings. The minimum of 5 and the
        // dpi of 72 are fixed.
        map.put("file_size_max", maxsize);
        map.put("file_size_min", 5);
        map.put("dpi", 72);
        String sign = signParams(map);
        return api.inchPhotoProcessAttr(sign);
    }

    @Override
    public Observable<BaseResponse<List<PurchaseHistoryBean>>> getPurchaseHistory() {
        Map map = buildCommonParams();
        String sign = signParams(map);
        return api.getPurchaseHistoryBean(sign);
    }

    @Override
    public Observable<BaseResponse<LoginAuditModelBean>> loginAudit(String userName, String password) {
        Map map = buildCommonParams();
        map.put("user_name", userName);
        // The credentials leave the device only inside the encrypted sign string.
        map.put("password", password);
        String sign = signParams(map);
        return api.loginAuditModel(sign);
    }

    @Override
    public Observable<BaseResponse<AddUserAppNum1Bean>> addUserAppNum1(String type, int num) {
        Map map = buildCommonParams();
        map.put("type", type);
        // num is an int, so it appears as a JSON number in the payload.
        map.put("num", num);
        String sign = signParams(map);
        return api.addUserAppNum1(sign);
    }

    @Override
    public Observable<BaseResponse<GetAccountBean>> getAccount() {
        Map map = buildCommonParams();
        String sign = signParams(map);
        return api.getAccount(sign);
    }

    @Override
    public Observable<BaseResponse<ScanFilePathBean>> getScanOrClearFilePath() {
        Map map = buildCommonParams();
        String sign = signParams(map);
        return api.getScanOrClearFilePath(sign);
    }

    @Override
    public Observable<BaseResponse> bindRegistrationId(String registrationId, String phoneInfo) {
        Map map = buildCommonParams();
        map.put("registration_id", registrationId);
        // Both values are added as given. Because the map is a TreeMap, a null key would throw,
        // but null values are accepted.
        map.put("phone_info", phoneInfo);
        String sign = signParams(map);
        return api.bindRegistrationID(sign);
    }

    @Override
    public Observable<BaseResponse<List<GetUserAccountNum>>> getUserAccountNumList() {
        Map map = buildCommonParams();
        String sign = signParams(map);
        return api.getUserAccountNumList(sign);
    }

    @Override
    public Observable<BaseResponse<GetMarketingResultBean>> getMarketingResult() {
        Map map = buildCommonParams();
        String sign = signParams(map);
        return api.getMarketingResult(sign);
    }

    @Override
    public Observable<BaseResponse> markAllFeedbackRead() {
        Map map = buildCommonParams();
        String sign = signParams(map);
        // Sends only the common fields; the endpoint is expected to work out which feedback to
        // mark from user_id and token.
        return api.editUserAllUnreadFeedback(sign);
    }

    @Override
    public Observable<BaseResponse<AddUserAppNumBean>> addUserAppNum(String type) {
        Map map = buildCommonParams();
        map.put("type", type);
        String sign = signParams(map);
        // Differs from addUserAppNum1 only by omitting num and calling a different endpoint.
        return api.addUserAppNum(sign);
    }

    /**
     * Gson serializes the map by its runtime value types, then CryptoUtil.encrypt transforms the
     * JSON along with two further string arguments. Any exception is printed and null is returned.
     * No caller checks for null, so the api method then receives null as its sign.
     */
    public static String signParams(Map<String, String> params) {
        String data = GsonUtils.toJson(params);
        try {
            return CryptoUtil.encrypt(data, "", "");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null or empty map gives an empty body rather than "{}", but still with the JSON media
     * type. Otherwise the body is the Gson form of the map, for example {"a":1}.
     */
    public final RequestBody buildJsonBody(Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "");
        }
        String json = GsonUtils.toJson(params);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    }

    @Override
    public Observable<BaseResponse> submitFeedback(String content, String contact) {
        Map map = buildCommonParams();
        map.put("content", content);
        map.put("contact", contact);
        String sign = signParams(map);
        // Content and contact are signed together with the common fields.
        return api.feedBackAdd(sign);
    }

    @Override
    public Observable<BaseResponse<List<GetAdBean>>> getAd(String position) {
        Map map = buildCommonParams();
        map.put("position", position);
        String sign = signParams(map);
        // The position string is signed as given.
        return api.getAd(sign);
    }

    @Override
    public Observable<BaseResponse> getConfig(String configKey) {
        Map map = buildCommonParams();
        map.put("config_key", configKey);
        String sign = signParams(map);
        // Only config_key is added; the raw response type leaves parsing to the caller.
        return api.getConfig(sign);
    }

    @Override
    public Observable<BaseResponse<GoodsDetailForeverBean>> getGoodsDetailForever(String goodsType) {
        Map map = buildCommonParams();
        map.put("goods_type", goodsType);
        String sign = signParams(map);
        return api.getGoodsDetailForever(sign);
    }

    @Override
    public Observable<BaseResponse<GetStsAccountBean>> getNewOSSStsAccount(String fnType) {
        Map map = buildCommonParams();
        map.put("fn_type", fnType);
        // fn_type is the only field added beyond the common set.
        String sign = signParams(map);
        return api.getNewOSSStsAccount(sign);
    }

    @Override
    public Observable<TxTalkBean> getTxTalkList(String txChannelUserid, int num, String pic) {
        // Unlike the signed calls, this sends no common fields and no signature.
        return api.getTxTalkList(txChannelUserid, num, pic);
    }

    @Override
    public Observable<TxServiceBean> getTxToken(RequestBody requestBody) {
        // The caller builds the request body, for example with buildJsonBody.
        return api.getTxToken(requestBody);
    }

    @Override
    public Observable<BaseResponse<GoodsDetailForeverBean>> goodsDetailMarketing(String goodsType) {
        Map map = buildCommonParams();
        map.put("goods_type", goodsType);
        String sign = signParams(map);
        // Builds the same payload as getGoodsDetailForever but calls a different endpoint.
        return api.goodsDetailMarketing(sign);
    }

    @Override
    public Observable<BaseResponse<GoodListBean>> goodsList(String goodsType) {
        Map map = buildCommonParams();
        map.put("goods_type", goodsType);
        String sign = signParams(map);
        return api.goodsList(sign);
    }

    @Override
    public Observable<BaseResponse<SoftUpdateBean>> getSoftUpdate() {
        Map map = buildCommonParams();
        String sign = signParams(map);
        // Takes no arguments, so the payload is exactly the common field set.
        return api.softUpdate(sign);
    }

    @Override
    public Observable<BaseResponse> logout() {
        Map map = buildCommonParams();
        String sign = signParams(map);
        // The token still in AppConfig at this moment is what gets signed and sent.
        return api.logout(sign);
    }

    @Override
    public Observable<BaseResponse<List<CommonListBean>>> getCommonList() {
        Map map = buildCommonParams();
        String sign = signParams(map);
        return api.getCommonList(sign);
    }

    @Override
    public Observable<BaseResponse<UserDetailBean>> getUserDetail() {
        Map map = buildCommonParams();
        String sign = signParams(map);
        return api.userDetail(sign);
    }

    @Override
    public Observable<BaseResponse<List<UserFeedbackListBean>>> userFeedbackList(String page) {
        Map map = buildCommonParams();
        map.put("page", page);
        // The page size is fixed at "1000" whatever the caller's page.
        map.put("page_size", "1000");
        String sign = signParams(map);
        return api.userFeedbackList(sign);
    }

    @Override
    public Observable<BaseResponse<GetAdTypeRateBean>> getAdTypeRate() {
        Map map = buildCommonParams();
        String sign = signParams(map);
        return api.getAdTypeRate(sign);
    }

    @Override
    public Observable<BaseResponse<CallbackGetOrderDetailBean>> getCallbackOrderDetail(String orderId) {
        Map map = buildCommonParams();
        String sign = signParams(map);
        // orderId travels beside the signature and is not part of the signed payload.
        return api.callbackGetOrderDetail(sign, orderId);
    }

    @Override
    public Observable<BaseResponse<MakeOrderBean>> makeVipOrder(String goodsId, String payChannel) {
        Map map = buildCommonParams();
        map.put("goods_id", goodsId);
        map.put("pay_channel", payChannel);
        String sign = signParams(map);
        // goods_id and pay_channel are signed along with the common fields.
        return api.makeOrderOfVip(sign);
    }

    @Override
    public Observable<BaseResponse> appInitLogged() {
        // Gives a string such as "<maker>|model=<model>|android_version=13|android_sdk=33", which
        // is signed under phone_info.
        String phoneInfo = "" + DeviceUtils.getManufacturer() + "|model=" + DeviceUtils.getModel() + "|android_version=" + DeviceUtils.getSDKVersionName() + "|android_sdk=" + DeviceUtils.getSDKVersionCode();
        Map map = buildCommonParams();
        map.put("phone_info", phoneInfo);
        String sign = signParams(map);
        return api.appInitLogged(sign);
    }
}
