/*
 * Builds the request payloads for the app's backend calls and hands them to an injected Apis
 * instance, returning that call's Observable unchanged. Most methods start from buildCommonParams,
 * a sorted map of app, device and session fields. They add their own keys, turn the map into one
 * encrypted string with encryptParams, and pass that string to a single Apis method. The only
 * state held between calls is the Apis reference, so the common fields are read fresh from
 * AppConfig and the application context on every request. getTxTalkList and getTxToken skip the
 * shared map and forward their arguments as given, and buildJsonBody offers an unencrypted JSON
 * body instead.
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
import cn.daltaro.zld.zip.zipcommonlib.core.http.api.Apis;

import app.config.AppConfig;
import app.util3.ChannelUtils;
import app.AppContextHolder;
import crypto.CryptoUtil;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import io.reactivex.Observable;

/**
 * Implements ZipApiService by turning each interface method into one Apis call. The interface
 * method's name often differs from the Apis endpoint it reaches, so read the delegated call before
 * reusing a method for a new purpose.
 */
public class ApiRepository implements ZipApiService {

    public static final String DEFAULT_CODE = "15";
    /**
     * Every request method delegates to this reference without a null check, so it must be set
     * before any request is made. It is assigned in the constructor but is public, so other code
     * can replace it afterwards.
     */
    public Apis apis;

    public ApiRepository(Apis apis) {
        this.apis = apis;
    }


    /**
     * Returns a fresh map holding the fields sent with nearly every request: package, platform,
     * channel, version, user and token, plus the device identifiers read from AppConfig. The map
     * is raw-typed, so callers can add int values beside strings, as getPhotoResult and
     * addUserAppNum1 do.
     */
    public static Map buildCommonParams() {
        // A TreeMap keeps keys in natural string order, so the JSON built from it lists fields
        // alphabetically whatever order they were added in. A later put with an existing key
        // replaces the earlier value rather than adding a second entry.
        Map args = new TreeMap();
        args.put("package_name", AppContextHolder.getContext().getPackageName());
        args.put("platform", "android");
        args.put("channel", ChannelUtils.getChannel(AppContextHolder.getContext()));
        args.put("version", AppUtils.getAppVersionName(AppContextHolder.getContext().getPackageName()));
        args.put("equipment_id", AppConfig.getDeviceAndroidId());
        // The placeholder user id "tmp" is sent as an empty user_id, so the server never receives
        // that placeholder; any other id is sent as stored.
        if (AppConfig.getUserId().equals("tmp")) {
            args.put("user_id", "");
        } else {
            args.put("user_id", AppConfig.getUserId());
        }
        args.put("token", AppConfig.getToken());
        //OAID信息
        args.put("oaid", AppConfig.getDeviceSignature());
        //安卓ID信息
        args.put("android_id", AppConfig.getDeviceAndroidId());
        args.put("um_oaid", AppConfig.getUmengOaid());
        args.put("", AppConfig.getHuaweiOaid());
        //荣耀 oaid
        args.put("honor_oaid", AppConfig.getHonorOaid());
        //vivo oaid
        args.put("vivo_oaid", AppConfig.getVivoOaid());
        args.put("", AppConfig.getXiaomiOaid());
        args.put("", AppConfig.getKaiyuanOaid());
        args.put("mac", AppConfig.getDeviceBrandInfo());
        args.put("idfa", "");
        //caid
        args.put("caid", "");
        //设备型号
        args.put("model", AppConfig.getDeviceSystemInfo());
        args.put("", AppConfig.getDeviceModelInfo());
        //设备型号
        args.put("model_second", AppConfig.getDeviceUniqueKey());

        new Gson().toJson(args);

        // Each call builds a new map, so request methods can add keys to it without leaking them
        // into other requests.
        return args;
    }

    /**
     * Serializes the map to a JSON string with GsonUtils and encrypts it with CryptoUtil. The
     * result is the single string argument every encrypted Apis call receives.
     */
    public static String encryptParams(Map<String, String> args) {
        String str = GsonUtils.toJson(args);
        String encryptString = null;
        try {
            // Any exception from encryption is only printed; the method then returns null, and
            // callers pass that null straight to the Apis method.
            encryptString = CryptoUtil.encrypt(str, "", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encryptString;
    }

    @Override
    public Observable<BaseResponse<List<AccountBindRelationBean>>> getAccountBindRelations() {
        String params = encryptParams(buildCommonParams());
        return apis.accountBindRelation(params);
    }

    @Override
    public Observable<BaseResponse<MakeOrderBean>> makeOrderExtended(String goodsId, String payChannel, String couponId) {
        // Same endpoint as makeOrder, but this variant also sends coupon_id, so an order can be
        // placed with a coupon.
        Map args = buildCommonParams();
        args.put("goods_id", goodsId);
        args.put("pay_channel", payChannel);
        args.put("coupon_id", couponId);
        String params = encryptParams(args);
        return apis.makeOrderOfVip(params);
    }

    @Override
    public Observable<BaseResponse> fetchSettings() {
        String params = encryptParams(buildCommonParams());
        // This sends exactly the same payload to the same endpoint as userDel: only the common
        // fields, to apis.useDel.
        return apis.useDel(params);
    }

    @Override
    public Observable<BaseResponse<List<GetAdTimePeriodConfigBean>>> getAdTimePeriodConfig() {
        String params = encryptParams(buildCommonParams());
        // The literal "china" is passed as a separate argument to the Apis method, outside the
        // encrypted payload.
        return apis.getAdConfigList(params, "china");
    }

    @Override
    public Observable<BaseResponse> updateUserInfo(String bindUserId, String bindKey, String mobile, String verifyCode) {
        // Reaches apis.bindMobile, sending the binding user id and key together with the mobile
        // number and its verification code.
        Map args = buildCommonParams();
        args.put("bind_user_id", bindUserId);
        args.put("bind_key", bindKey);
        args.put("mobile", mobile);
        args.put("verify_code", verifyCode);
        String params = encryptParams(args);
        return apis.bindMobile(params);
    }

    @Override
    public Observable<BaseResponse<List<HelpListPageBean>>> getHelpList(String page, String pageSize) {

        Map args = buildCommonParams();
        args.put("page", page);
        args.put("page_size", pageSize);
        String params = encryptParams(args);
        return apis.getHelpListPage(params);
    }

    @Override
    public Observable<BaseResponse> updateOrderStatus(int verifyType, String mobile, String captcha) {
        Map args = buildCommonParams();
        // verify_type is put as an int, so it keeps its numeric type in the serialized JSON rather
        // than becoming a string.
        args.put("verify_type", verifyType);
        args.put("mobile", mobile);
        args.put("verify_code", captcha);
        String params = encryptParams(args);
        // Calls apis.doVerifyCode, which submits a received code. updateAdStatus with the same
        // verify_type and mobile calls apis.getVerifyCode instead.
        return apis.doVerifyCode(params);
    }

    @Override
    public Observable<BaseResponse> bindAccount(String deviceId, String bundleId, String appId, String companyId) {
        Map args = buildCommonParams();
        // The map keys are bind_type, bind_openid, verify_code and nickname. They are filled from
        // deviceId, bundleId, appId and companyId in that order, so the argument order decides
        // which value lands under which key.
        args.put("bind_type", deviceId);
        args.put("bind_openid", bundleId);
        args.put("verify_code", appId);
        args.put("nickname", companyId);

        String params = encryptParams(args);
        return apis.accountBind(params);
    }

    @Override
    public Observable<BaseResponse<UnReadFeedbackCountBean>> getUnReadFeedbackCount() {
        String params = encryptParams(buildCommonParams());
        return apis.userUnreadFeedbackCount(params);
    }

    @Override
    public Observable<BaseResponse> submitFeedback(String deviceId, String bundleId, String appId, String companyId, String clientId, String phone) {

        Map args = buildCommonParams();
        args.put("bind_type", deviceId);
        args.put("bind_openid", bundleId);
        args.put("verify_code", appId);
        args.put("nickname", companyId);

        // Beyond the four binding fields shared with bindAccount, this adds the old phone number
        // and its verification code and calls apis.accountChangeBind.
        args.put("old_phone", clientId);

        args.put("old_verify_code", phone);
        String params = encryptParams(args);

        return apis.accountChangeBind(params);
    }

    @Override
    public Observable<BaseResponse<GoodListBean>> getGoodsList(String goodsType, String sceneType, String priceType, String couponScene) {
        Map args = buildCommonParams();
        args.put("goods_type", goodsType);//商品类型
        args.put("scene_type", sceneType);//场景类型
        args.put("price_type", priceType);
        args.put("coupon_scene", couponScene);//优惠券场景类型
        String params = encryptParams(args);
        return apis.goodsList(params);
    }

    @Override
    public Observable<BaseResponse<GoodListBean>> queryGoods(String goodsType, String couponScene) {
        Map args = buildCommonParams();
        args.put("goods_type", goodsType);//商品类型
        // The second argument is sent as price_type, not coupon_scene, and no scene_type is set.
        // This differs from getGoodsList, searchGoods and goodsList, which all hit the same
        // goodsList endpoint with different key sets.
        args.put("price_type", couponScene);
        String params = encryptParams(args);
        return apis.goodsList(params);
    }

    @Override
    public Observable<BaseResponse<LoginBean>> login(String type, String clientId, String vipSid, String loginToken, String authStatus, String loginName,
                                                     String uid, String referToken, String authCode, String phoneInfo, String appVersion, String androidVersion) {
        // This is the widest of the three login builders, and all three call apis.login. It also
        // sends mobile, verify_code, verify_type and verify_vendor_type. loginByPassword omits
        // only verify_vendor_type, and loginWithSms omits all four.
        Map args = buildCommonParams();
        args.put("type", type);//类型
        args.put("nickname", clientId);
        args.put("", vipSid);
        args.put("avator_url", loginToken);
        args.put("province_name", authStatus);
        args.put("city_name", loginName);
        args.put("openid", uid);
        args.put("unionid", referToken);
        args.put("mobile", authCode);
        args.put("verify_code", phoneInfo);
        args.put("verify_type", appVersion);
        args.put("verify_vendor_type", androidVersion);
        String params = encryptParams(args);
        return apis.login(params);
    }

    @Override
    public Observable<BaseResponse<PemDetailBean>> getPemDetail() {
        String params = encryptParams(buildCommonParams());
        return apis.getCertificateInfo(params);
    }

    @Override
    public Observable<BaseResponse<GetCommentRandomBean>> getCommentRandom() {
        String params = encryptParams(buildCommonParams());
        return apis.getCommentRandomBean(params);
    }

    @Override
    public Observable<BaseResponse<BankSubscribeListBean>> getBankSubscribeList() {
        String params = encryptParams(buildCommonParams());
        return apis.getBankSubscribeList(params);
    }

    @Override
    public Observable<BaseResponse<SubscribeListBean>> getSubscribeList() {
        String params = encryptParams(buildCommonParams());
        return apis.getSubscribeList(params);
    }

    @Override
    public Observable<BaseResponse<LoginBean>> loginWithSms(String type, String clientId, String vipSid, String loginToken, String authStatus, String loginName, String uid, String referToken) {
        // Sends just the profile-style fields (type, nickname, avator_url, province_name,
        // city_name, openid, unionid) to apis.login, without any mobile or verification-code keys.
        Map args = buildCommonParams();
        args.put("type", type);//类型
        args.put("nickname", clientId);
        args.put("", vipSid);
        args.put("avator_url", loginToken);
        args.put("province_name", authStatus);
        args.put("city_name", loginName);
        args.put("openid", uid);
        args.put("unionid", referToken);

        String params = encryptParams(args);
        return apis.login(params);
    }

    @Override
    public Observable<BaseResponse> reportFirstActivation(String type, String intelligencePackage, String oaidSuccessTime, String intelligencePackageLog) {
        Map args = buildCommonParams();
        // Adds the OS version name, the stored device identifier and the activation details to the
        // common fields before calling apis.firstActivationAttribution.
        args.put("os_version", DeviceUtils.getSDKVersionName());
        args.put("imei", AppConfig.getDeviceIdentifier());
        args.put("type", type);
        args.put("intelligence_package", intelligencePackage);
        args.put("intelligence_package_log", intelligencePackageLog);
        args.put("oaid_success_time", oaidSuccessTime);
        new StringBuilder().append("").append(args.toString());
        String params = encryptParams(args);
        return apis.firstActivationAttribution(params);
    }

    @Override
    public Observable<BaseResponse<PhotoResultBean>> getPhotoResult(String inputFile, int outputKbMax) {

        int outputKb;
        // Caps the requested maximum size at 300 KB. For example, 500 becomes 300 and 120 stays
        // 120. Values below the cap, including zero or negatives, pass through unchanged.
        if (outputKbMax >= 300) {
            outputKb = 300;
        } else {
            outputKb = outputKbMax;
        }
        // The minimum size and dpi are fixed for every call; only the image URL and the capped
        // maximum come from the caller.
        int outputKbMin = 5;
        int outputDpi = 72;
        Map args = buildCommonParams();
        args.put("remote_image_url", inputFile);//输入文件
        args.put("file_size_max", outputKb);//输出最大kb
        args.put("file_size_min", outputKbMin);//输出最小kb
        args.put("dpi", outputDpi);//输出dpi
        String params = encryptParams(args);
        return apis.inchPhotoProcessAttr(params);

    }

    @Override
    public Observable<BaseResponse<List<PurchaseHistoryBean>>> getPurchaseHistory() {
        String params = encryptParams(buildCommonParams());
        return apis.getPurchaseHistoryBean(params);
    }

    @Override
    public Observable<BaseResponse<LoginAuditModelBean>> getLoginAudit(String email, String password) {
        Map args = buildCommonParams();
        // The email argument is sent under user_name, and both credentials travel inside the
        // encrypted payload to apis.loginAuditModel.
        args.put("user_name", email);
        args.put("password", password);
        String params = encryptParams(args);
        return apis.loginAuditModel(params);
    }

    @Override
    public Observable<BaseResponse<GoodListBean>> searchGoods(String goodsType, String adType, String pageType) {
        Map args = buildCommonParams();
        args.put("goods_type", goodsType);//商品类型
        // adType is sent as scene_type and pageType as coupon_scene, and no price_type is set.
        args.put("scene_type", adType);//场景类型
        args.put("coupon_scene", pageType);
        String params = encryptParams(args);
        return apis.goodsList(params);
    }

    @Override
    public Observable<BaseResponse<AddUserAppNum1Bean>> addUserAppNum1(String type, int num) {
        Map args = buildCommonParams();
        args.put("type", type);
        // num is put as an int, so it keeps its numeric type in the serialized JSON.
        args.put("num", num);
        String params = encryptParams(args);
        return apis.addUserAppNum1(params);
    }

    @Override
    public Observable<BaseResponse<List<CouponPopupBean>>> getCouponPopupList() {
        String params = encryptParams(buildCommonParams());
        // Uses the same getPopupList endpoint as getPopupList(String) but sends no popup_types
        // key, so the server receives only the common fields.
        return apis.getPopupList(params);
    }

    @Override
    public Observable<BaseResponse> updateAdStatus(int verifyType, String mobile) {
        Map args = buildCommonParams();
        args.put("verify_type", verifyType);
        args.put("mobile", mobile);
        String params = encryptParams(args);
        return apis.getVerifyCode(params);
    }

    @Override
    public Observable<BaseResponse<GetAccountBean>> getAccount() {
        String params = encryptParams(buildCommonParams());
        return apis.getAccount(params);
    }

    @Override
    public Observable<BaseResponse<LoginBean>> loginByPassword(String type, String clientId, String vipSid, String loginToken, String authStatus, String loginName,
                                                               String uid, String referToken, String authCode, String phoneInfo, String appVersion) {
        // Same as login except that verify_vendor_type is never set.
        Map args = buildCommonParams();
        args.put("type", type);//类型
        args.put("nickname", clientId);
        args.put("", vipSid);
        args.put("avator_url", loginToken);
        args.put("province_name", authStatus);
        args.put("city_name", loginName);
        args.put("openid", uid);
        args.put("unionid", referToken);
        args.put("mobile", authCode);
        args.put("verify_code", phoneInfo);
        args.put("verify_type", appVersion);//类型
        String params = encryptParams(args);
        return apis.login(params);
    }

    @Override
    public Observable<BaseResponse> accountUnbind(String type) {
        Map args = buildCommonParams();
        args.put("bind_type", type);
        String params = encryptParams(args);
        return apis.accountUnbind(params);
    }

    @Override
    public Observable<BaseResponse<AddUserAppNumBean>> addUserAppNum(String type) {
        Map args = buildCommonParams();
        args.put("type", type);
        String params = encryptParams(args);
        return apis.addUserAppNum(params);
    }

    @Override
    public Observable<BaseResponse<ScanFilePathBean>> getScanFilePath() {
        String params = encryptParams(buildCommonParams());
        return apis.getScanOrClearFilePath(params);
    }

    /**
     * Wraps a map as a JSON request body without adding common fields or encrypting anything. For
     * example, {"a":1} becomes the body {"a":1}.
     */
    public final RequestBody buildJsonBody(Map<String, Object> args) {
        // A null or empty map still yields a body with the JSON media type but empty content, so
        // callers always get a non-null RequestBody.
        if (args != null && !args.isEmpty()) {
            String jsonStr = GsonUtils.toJson(args);
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            return RequestBody.create(mediaType, jsonStr);
        } else {
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            return RequestBody.create(mediaType, "");
        }
    }

    @Override
    public Observable<BaseResponse> cancelOrder(String registrationID, String phoneModel) {
        Map args = buildCommonParams();
        args.put("registration_id", registrationID);
        args.put("phone_info", phoneModel);
        String params = encryptParams(args);
        // Sends the registration id and phone info to apis.bindRegistrationID.
        return apis.bindRegistrationID(params);
    }

    @Override
    public Observable<BaseResponse<CallbackGetSignDetailBean>> callbackGetBankSignDetail(String signSn) {
        Map args = buildCommonParams();
        args.put("sign_sn", signSn);
        String params = encryptParams(args);
        return apis.callbackGetBankSignDetail(params);
    }

    @Override
    public Observable<BaseResponse> cancelBankSubscribe(String signSn) {
        Map args = buildCommonParams();
        args.put("sign_sn", signSn);
        String params = encryptParams(args);
        return apis.cancelBankSubscribe(params);
    }

    @Override
    public Observable<BaseResponse<List<CouponListBean>>> couponList(String popupScene) {
        Map args = buildCommonParams();
        // The popupScene argument is sent under the key type.
        args.put("type", popupScene);
        String params = encryptParams(args);
        return apis.couponList(params);
    }

    @Override
    public Observable<BaseResponse<List<GetUserAccountNum>>> getUserAccountNums() {
        String params = encryptParams(buildCommonParams());
        return apis.getUserAccountNumList(params);
    }

    @Override
    public Observable<BaseResponse<GetMarketingResultBean>> getMarketingResult() {
        String params = encryptParams(buildCommonParams());
        return apis.getMarketingResult(params);
    }

    @Override
    public Observable<BaseResponse> saveUserProfile(String enhancePhone, String clientId) {
        Map args = buildCommonParams();
        // The first argument becomes content and the second becomes contact, both passed to
        // apis.feedBackAdd.
        args.put("content", enhancePhone);
        args.put("contact", clientId);
        String params = encryptParams(args);
        return apis.feedBackAdd(params);
    }

    @Override
    public Observable<BaseResponse> logoutUser() {
        String params = encryptParams(buildCommonParams());
        // Sends only the common fields to apis.editUserAllUnreadFeedback.
        return apis.editUserAllUnreadFeedback(params);
    }

    @Override
    public Observable<BaseResponse<MessageInfoBean>> getMessageInfo() {
        String params = encryptParams(buildCommonParams());
        return apis.getMessageInfo(params);
    }

    @Override
    public Observable<BaseResponse<List<GetAdBean>>> getAd(String supportAccountIds) {
        Map args = buildCommonParams();
        // The argument is sent as position, the single filter this ad request adds to the common
        // fields.
        args.put("position", supportAccountIds);
        String params = encryptParams(args);
        return apis.getAd(params);
    }

    @Override
    public Observable<BaseResponse<CanBindModeUserBean>> getCanBindMobileUserList(String accountNum) {
        Map args = buildCommonParams();
        // The caller's string is passed as old_user_ids without splitting or validation, so any
        // list formatting must already be done by the caller.
        args.put("old_user_ids", accountNum);
        String params = encryptParams(args);
        return apis.getCanBindMobileUserList(params);
    }

    @Override
    public Observable<BaseResponse> getConfig(String skypeId) {
        Map args = buildCommonParams();
        args.put("config_key", skypeId);
        String params = encryptParams(args);
        return apis.getConfig(params);
    }

    @Override
    public Observable<BaseResponse<ConfigDemandBean>> getConfigDemandList(String category) {
        Map args = buildCommonParams();
        args.put("config_key", category);
        String params = encryptParams(args);
        return apis.getConfigDemandList(params);
    }

    @Override
    public Observable<BaseResponse<GoodsDetailForeverBean>> getGoodsDetailForever(String goodsType) {
        //商品详情永久vip
        Map args = buildCommonParams();
        args.put("goods_type", goodsType);//商品类型
        String params = encryptParams(args);
        return apis.getGoodsDetailForever(params);
    }

    @Override
    public Observable<BaseResponse<MessageList>> getMessageListPage(String pageText) {
        Map args = buildCommonParams();
        args.put("page", pageText);
        // The page size is fixed at 20 per request; only the page number comes from the caller.
        args.put("page_size", "20");
        String params = encryptParams(args);
        return apis.getMessageListPage(params);
    }

    @Override
    public Observable<BaseResponse<GetStsAccountBean>> getNewOSSStsAccount(String recoverId) {
        Map args = buildCommonParams();
        // The argument is sent as fn_type to apis.getNewOSSStsAccount.
        args.put("fn_type", recoverId);
        String params = encryptParams(args);
        return apis.getNewOSSStsAccount(params);
    }

    @Override
    public Observable<BaseResponse<List<CouponPopupBean>>> getPopupList(String category) {
        Map args = buildCommonParams();
        args.put("popup_types", category);
        String params = encryptParams(args);
        return apis.getPopupList(params);
    }

    @Override
    public Observable<TxTalkBean> getTxTalkList(String url, int weChatCheckinType, String sessionId) {
        // The arguments are forwarded unchanged: no common fields, no encryption. The caller
        // supplies the full URL.
        return apis.getTxTalkList(url, weChatCheckinType, sessionId);
    }

    @Override
    public Observable<TxServiceBean> getTxToken(RequestBody filePath) {
        // The caller-built RequestBody goes straight through, so anything this endpoint needs must
        // already be inside it.
        return apis.getTxToken(filePath);
    }

    @Override
    public Observable<BaseResponse<GoodsDetailForeverBean>> goodsDetailMarketing(String goodsType) {
        Map args = buildCommonParams();
        args.put("goods_type", goodsType);//商品类型
        String params = encryptParams(args);
        return apis.goodsDetailMarketing(params);
    }

    @Override
    public Observable<BaseResponse<GoodListBean>> goodsList(String goodsType) {
        Map args = buildCommonParams();
        args.put("goods_type", goodsType);//商品类型
        String params = encryptParams(args);
        return apis.goodsList(params);
    }

    @Override
    public Observable<BaseResponse<SoftUpdateBean>> checkSoftUpdate() {
        String params = encryptParams(buildCommonParams());
        return apis.softUpdate(params);
    }

    @Override
    public Observable<BaseResponse> importSourceLog(String idParam) {
        Map args = buildCommonParams();
        args.put("share_url", idParam);
        String params = encryptParams(args);
        // The argument is sent as share_url to apis.importSourceLog.
        return apis.importSourceLog(params);
    }

    @Override
    public Observable<BaseResponse> reportCrash() {
        String params = encryptParams(buildCommonParams());
        // Sends only the common fields, and reaches apis.logout.
        return apis.logout(params);
    }

    @Override
    public Observable<BaseResponse<List<CommonListBean>>> getCommonList() {
        String params = encryptParams(buildCommonParams());
        return apis.getCommonList(params);
    }

    @Override
    public Observable<BaseResponse<UserDetailBean>> getUserDetail() {
        String params = encryptParams(buildCommonParams());
        return apis.userDetail(params);
    }

    @Override
    public Observable<BaseResponse> reportUserBehaviorTrace(String behaviorData) {
        Map args = buildCommonParams();
        // The behavior data string is sent under behavior_trace as given; any encoding it needs
        // must happen before this call.
        args.put("behavior_trace", behaviorData);

        String params = encryptParams(args);
        return apis.reportUserBehaviorTrace(params);
    }

    @Override
    public Observable<BaseResponse<List<UserFeedbackListBean>>> userFeedbackList(String page) {
        Map args = buildCommonParams();
        args.put("page", page);
        // The page size is fixed at 1000, so one page normally holds the whole feedback list.
        args.put("page_size", "1000");
        String params = encryptParams(args);
        return apis.userFeedbackList(params);
    }

    @Override
    public Observable<BaseResponse<GetAdTypeRateBean>> getAdTypeRate() {
        String params = encryptParams(buildCommonParams());
        return apis.getAdTypeRate(params);
    }

    @Override
    public Observable<BaseResponse<CallbackGetOrderDetailBean>> getCallbackOrderDetail(String orderSn) {
        String params = encryptParams(buildCommonParams());
        // The encrypted payload carries only the common fields; the order number is passed to Apis
        // as a separate, unencrypted argument.
        return apis.callbackGetOrderDetail(params, orderSn);
    }

    @Override
    public Observable<BaseResponse<MakeOrderBean>> makeOrder(String goodsId, String categorys) {
        // Like makeOrderExtended without coupon_id; the second argument is sent as pay_channel.
        Map args = buildCommonParams();
        args.put("goods_id", goodsId);
        args.put("pay_channel", categorys);

        String params = encryptParams(args);
        return apis.makeOrderOfVip(params);
    }

    @Override
    public Observable<BaseResponse> clearLoginSession() {
        // Joins the device details into one pipe-separated string. For example, manufacturer M,
        // model P, version 13 and SDK 33 give "M|model=P|android_version=13|android_sdk=33".
        String phoneInfoStr = "" + DeviceUtils.getManufacturer() + "|model=" + DeviceUtils.getModel() + "|android_version=" + DeviceUtils.getSDKVersionName() + "|android_sdk=" + DeviceUtils.getSDKVersionCode();
        Map args = buildCommonParams();
        args.put("phone_info", phoneInfoStr);
        String params = encryptParams(args);
        // The phone info string is added to the common fields and sent to apis.appInitLogged.
        return apis.appInitLogged(params);
    }

    @Override
    public Observable<BaseResponse> ping() {
        String params = encryptParams(buildCommonParams());
        // Sends only the common fields, so each ping carries the current session and device
        // identifiers.
        return apis.ping(params);
    }

    @Override
    public Observable<BaseResponse> userDel() {
        String params = encryptParams(buildCommonParams());
        // Identical in payload and endpoint to fetchSettings: the common fields go to apis.useDel.
        return apis.useDel(params);
    }
}
