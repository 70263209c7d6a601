/*
 * Static read and write access to app settings kept in two preference stores: ConfigHelper for
 * remote switches, counters and timestamps, and UserPrefs for the signed-in user's data. Most
 * methods read one key with a fallback default and turn it into a boolean by comparing it with 1,
 * "on" or another marker. Some methods keep state across calls. The promotion window restarts its
 * own start time, counters are read and written back plus one, the device id is cached after
 * privacy consent, and the watched-video count stops at its allowance. getPageStatus and
 * parsePayChannels parse configured strings. refreshUserInfo fetches user details, saves them to
 * UserPrefs and posts an update event.
 */
package app.config5;

import android.provider.Settings;
import android.text.TextUtils;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.PraiseCloseConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;

import java.io.File;
import java.sql.Date;
import java.util.Arrays;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import app.common.BaseErrorObserver;
import app.config7.ConfigHelper;
import app.config7.UserPrefs;
import app.core.AppHolder;
import app.event.RxBus;
import app.api.ApiServiceWrapper;
import app.util3.AppHelper;
import app.util3.ChannelUtils;
import app.util3.DateUtils;
import app.util3.AppLogger;
import app.util3.RxUtils;

public class AppConfig {

    /**
     * The start time is stored in milliseconds and the duration in seconds, so the duration is
     * scaled by 1000; start 1,000,000 and duration 60 give 1,060,000. Unlike isPromotionActive,
     * this never moves the start time.
     */
    public static long getPromotionEndTime() {
        return (long) ConfigHelper.getPref("promotion_unit_start_time", 0L) + ((int) ConfigHelper.getPref("promotion_duration_time", 0)) * 1000;
    }

    /**
     * Treats the promotion as a repeating cycle of promotion_unit_time seconds that is active only
     * for its first promotion_duration_time seconds. With a unit of 3600 and a duration of 600, a
     * start more than 3,600,000 ms ago is reset to now, and the result is true for the next
     * 600,000 ms.
     */
    public static boolean isPromotionActive() {

        long start_time = (long) ConfigHelper.getPref("promotion_unit_start_time", 0L);
        int unit_time = (int) ConfigHelper.getPref("promotion_unit_time", 0);
        int dur_time = (int) ConfigHelper.getPref("promotion_duration_time", 0);

        // With the default unit of 0, any elapsed millisecond restarts the cycle; with the default
        // duration of 0, end_time equals the start, so the result is false.
        if (System.currentTimeMillis() - start_time > unit_time * 1000L) {
            ConfigHelper.putPref("promotion_unit_start_time", System.currentTimeMillis());
            start_time = (long) ConfigHelper.getPref("promotion_unit_start_time", 0L);
        }

        long end_time = start_time + dur_time * 1000;

        return System.currentTimeMillis() < end_time;
    }

    /**
     * The result defaults to 1 and stays 1 when the stored JSON is missing, is not an array, or
     * has no entry for this app's channel.
     */
    public static int getPageStatus() {
        isCheckMode();
        String json = (String) ConfigHelper.getPref("page_show_json", "");
        // Stored JSON may carry XML entities such as &quot;. They are turned back into characters
        // before parsing.
        json = StringEscapeUtils.unescapeXml(json);
        String appChannel = ChannelUtils.getChannel(AppHolder.getApplication());
        String localVersionName = AppUtils.getAppVersionName(AppHolder.getApplication().getPackageName());
        localVersionName = localVersionName.replace(".", "");
        // The version name must be all digits once its dots are removed, so "1.2.3" becomes 123;
        // any other character throws here, outside the try block, and the exception reaches the
        // caller.
        int versionIntLocal = Integer.valueOf(localVersionName).intValue();
        int page_status = 1;
        String channel;
        String version_condition;
        String version;
        int versionInt;
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                channel = jsonObject.getString("channel");
                version_condition = jsonObject.getString("version");
                // Strips the comparison signs and dots, so ">=1.2.0" leaves "120" to be parsed as
                // the threshold.
                version = version_condition.replace(">", "").replace("<", "").replace("=", "").replace(".", "");
                versionInt = Integer.valueOf(version).intValue();
                String item_page_status = jsonObject.getString("page_status");
                // the first entry for this channel decides the result
                if (appChannel.equals(channel)) {
                    // With no leading sign, the condition is an exact match. Two-character
                    // prefixes are tested before ">" and "<" because startsWith(">") would also
                    // accept ">=".
                    boolean isRequiredVersion = versionIntLocal == versionInt;

                    // Example: a local version of 1.2.3 (123) against ">=1.2.0" (120) passes, so
                    // the entry's page_status is used.
                    if (version_condition.startsWith(">=")) {
                        isRequiredVersion = versionIntLocal >= versionInt;
                    } else if (version_condition.startsWith("<=")) {
                        isRequiredVersion = versionIntLocal <= versionInt;
                    } else if (version_condition.startsWith("=")) {
                        isRequiredVersion = versionIntLocal == versionInt;
                    } else if (version_condition.startsWith(">")) {
                        isRequiredVersion = versionIntLocal > versionInt;
                    } else if (version_condition.startsWith("<")) {
                        isRequiredVersion = versionIntLocal < versionInt;
                    }

                    if (isRequiredVersion) {
                        page_status = Integer.valueOf(item_page_status);
                    }
                    // Returns on the first entry with a matching channel even when its version
                    // check fails, so later entries for the same channel are never consulted and
                    // the result stays 1.
                    return page_status;
                }
            }
            return page_status;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return page_status;
    }

    /**
     * Integer switches like this one count as on only for the exact value 1; a missing key reads
     * as 0.
     */
    public static boolean isUploadFileSwitchOn() {
        return (int) ConfigHelper.getPref("upload_file_switch", 0) == 1;
    }

    /**
     * The cast requires the stored value to be a Boolean; an absent key yields false.
     */
    public static boolean isAppealOn() {
        return (boolean) ConfigHelper.getPref("appeal_on", false);
    }

    public static boolean isRefundOn() {
        return (boolean) ConfigHelper.getPref("refound_on", false);
    }

    /**
     * String switches count as on only for the exact text "on"; any other text or a missing key
     * means off.
     */
    public static boolean isFilePathVip() {
        return ((String) ConfigHelper.getPref("file_path_vip", "off")).equals("on");
    }

    public static boolean isUploadLogSwitchOn() {
        return (int) ConfigHelper.getPref("upload_log_switch", 0) == 1;
    }

    /**
     * False when the log file does not exist. The limit is multiplied to bytes, so 5 becomes
     * 5,242,880; with the default of 0, no file length is below the limit and the result is false.
     */
    public static boolean isUserLogSizeWithinLimit() {
        File file = AppLogger.getLogFile(AppHolder.getApplication());
        if (!file.exists()) {
            return false;
        }
        long length = file.length();
        int user_log_size_max = (int) ConfigHelper.getPref("user_log_size_max", 0);
        // the limit is configured in megabytes
        return length < user_log_size_max * 1024 * 1024;
    }

    public static String getAppealTitle() {
        return (String) ConfigHelper.getPref("appeal_title", "软件申诉");
    }

    public static String getRefundTitle() {
        return (String) ConfigHelper.getPref("refound_title", "退款申请");
    }

    public static int getPermissionReadWriteGranted() {
        return (int) ConfigHelper.getPref("permission_readwrite_granted", 0);
    }

    public static int getPermissionCameraGranted() {
        return (int) ConfigHelper.getPref("permission_camera_granted", 0);
    }

    /**
     * The default URL, including the query parameters built by AppHelper, is computed on every
     * call, even when a stored value is returned.
     */
    public static String getShareUrl() {
        return (String) ConfigHelper.getPref("share_url", "http://app.example/index/share/shareApp" + AppHelper.buildQueryParams());
    }

    public static String getShareTitle() {
        return (String) ConfigHelper.getPref("share_title", AppHolder.getApplication().getResources().getString(R.string.app_name));
    }

    public static String getShareDescription() {
        return (String) ConfigHelper.getPref("share_des", AppHolder.getApplication().getResources().getString(R.string.app_name));
    }

    public static boolean isShareVip() {
        String share_vip = (String) ConfigHelper.getPref("share_vip", "off");
        return share_vip.equals("on");
    }

    public static boolean isFreeUseLoginStrategy() {
        return (int) ConfigHelper.getPref("function_freeUse_login_strategy", 0) == 1;
    }


    /**
     * Reads from UserPrefs, the user-data store, not ConfigHelper.
     */
    public static String getIconUrl() {
        return (String) UserPrefs.getPref("iocn_url", "");
    }

    public static boolean isBuyPageHitOn() {
        return (boolean) ConfigHelper.getPref("buy_page_hit_on", false);
    }

    public static boolean isBuyHitOn() {
        return (boolean) ConfigHelper.getPref("buy_hit_on", false);
    }

    public static boolean isBuyPageKeepUserHitOn() {
        return (boolean) ConfigHelper.getPref("buy_page_keep_user_hit_on", false);
    }

    public static boolean isFiveStar() {
        return (int) ConfigHelper.getPref("IS_FIVE_STAR", 0) == 1;
    }

    public static boolean isPayProtocolOn() {
        return (boolean) ConfigHelper.getPref("pay_protocol_on", false);
    }

    public static boolean isPrivilegeTagOn() {
        return (boolean) ConfigHelper.getPref("privilege_tag_on", false);
    }

    /**
     * Reads the platform ANDROID_ID setting; both null and one specific fixed value are returned
     * as an empty string.
     */
    public static String getSystemAndroidId() {
        String androidId = Settings.Secure.getString(Utils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
        if ("9774d56d682e549c".equals(androidId)) {
            return "";
        }
        if (androidId == null)
            androidId = "";
        return androidId;
    }

    /**
     * "000000" marks a device id that has not been read yet. The system id is read only once the
     * is_agree_privacy flag is true; before that, the cached value is returned unchanged and
     * nothing is stored.
     */
    public static String getAndroidId() {
        String androidId = (String) ConfigHelper.getPref("android_id", "000000");
        if (TextUtils.isEmpty(androidId) || androidId.equals("000000")) {
            boolean isAgree = (boolean) ConfigHelper.getPref("is_agree_privacy", false);
            if (isAgree) {
                androidId = getSystemAndroidId();
                // An empty system id is stored as "000000", so the next call tries to read it
                // again.
                if (TextUtils.isEmpty(androidId)) {
                    androidId = "000000";
                }
                ConfigHelper.putPref("android_id", androidId);
            } else {
                return androidId;
            }
        }
        return androidId;
    }


    /**
     * True when the configured strategy is 0; check mode forces 0, so the result is always true
     * while check mode is on.
     */
    public static boolean isPayLoginStrategy() {
        int pay_login_strategy = (int) ConfigHelper.getPref("pay_login_strategy", 0);
        if (AppConfig.isCheckMode()) {
            pay_login_strategy = 0;
        }
        return pay_login_strategy == 0;
    }


    public static boolean isLoginStrategy() {
        int login_strategy = (int) ConfigHelper.getPref("function_login_strategy", 0);
        return login_strategy == 1;
    }

    public static String getNickname() {
        return (String) UserPrefs.getPref("nickname", "");
    }

    /**
     * Defaults to 1, so check mode counts as on until the config stores another value.
     */
    public static boolean isCheckMode() {
        return (int) ConfigHelper.getPref("check_mode", 1) == 1;
    }

    public static int getStartAppNums() {
        return (int) ConfigHelper.getPref("start_app_nums", 0);
    }

    /**
     * Any non-zero value counts as closed.
     */
    public static boolean isPraiseClose() {
        return (int) ConfigHelper.getPref("praise_close", 0) != 0;
    }

    public static boolean isCloseTab() {
        return (int) ConfigHelper.getPref("is_close_tab ", 1) == 1;
    }

    /**
     * Read from UserPrefs; only the value 2 means closed, so the default of 1 gives false.
     */
    public static boolean isCloseAd() {
        return (int) UserPrefs.getPref("is_close_ad", 1) == 2;
    }

    public static void increaseStartAppNums() {
        ConfigHelper.putPref("start_app_nums", getStartAppNums() + 1);
    }

    public static boolean isShowWatchVideo() {
        return ((String) ConfigHelper.getPref("isshow_watchvideo", "1")).equals("1");
    }

    /**
     * The allowance is stored as a string (default "1") and parsed; a non-numeric value throws.
     * Allowance 3 with 1 watched leaves 2.
     */
    public static int getRemainingWatchVideoNum() {
        int use_num = Integer.valueOf((String) ConfigHelper.getPref("freeuse_watchvideo_num  ", "1"));
        return use_num - (int) ConfigHelper.getPref("watchvideo_num", 0);
    }

    public static boolean isWatchVideoLimitReached() {
        int use_num = Integer.valueOf((String) ConfigHelper.getPref("freeuse_watchvideo_num  ", "1"));
        int watchvideo_num = (int) ConfigHelper.getPref("watchvideo_num", 0);
        return watchvideo_num >= use_num;
    }

    public static void increaseCompressPicSuccessNum() {
        ConfigHelper.putPref("compress_pic_success_num", (int) ConfigHelper.getPref("compress_pic_success_num", 0) + 1);
    }

    /**
     * Counts one more watched video and returns true once the count reaches the allowance. With an
     * allowance of 3, successive calls store 1 (false), 2 (false) and 3 (true). After that the
     * count is no longer written, and every call returns true.
     */
    public static boolean tryConsumeWatchVideo() {
        int use_num = Integer.valueOf((String) ConfigHelper.getPref("freeuse_watchvideo_num  ", "1"));
        int watchvideo_num = (int) ConfigHelper.getPref("watchvideo_num", 0) + 1;
        if (watchvideo_num < use_num) {
            ConfigHelper.putPref("watchvideo_num", watchvideo_num);
            return false;
        } else if (watchvideo_num == use_num) {
            ConfigHelper.putPref("watchvideo_num", watchvideo_num);
            return true;
        }
        return true;
    }

    /**
     * True unless the stored day string equals today's DateUtils.formatDay result, so both must
     * use the same format to match.
     */
    public static boolean isAdNotShownToday() {
        String day = DateUtils.formatDay(System.currentTimeMillis());
        if (ConfigHelper.getPref("last_show_data_of_ad", "").equals(day)) {
            return false;
        }
        return true;
    }

    public static int getFreeYasuoFileNum() {
        // Stored as a string with default "3"; a non-numeric value throws NumberFormatException.
        return Integer.valueOf((String) ConfigHelper.getPref("free_yasuo_filenum", "3"));
    }

    public static boolean isFreeJiamiJiemiFile() {
        return ((String) ConfigHelper.getPref("isfree_jiamijiemi_file", "1")).equals("1");
    }

    /**
     * Like the other success counters, this reads the current value (0 when absent) and writes it
     * back plus one.
     */
    public static void increaseCompressVideoSuccessNum() {
        ConfigHelper.putPref("compress_video_success_num", (int) ConfigHelper.getPref("compress_video_success_num", 0) + 1);
    }

    public static void increaseUnzipSuccessNum() {
        ConfigHelper.putPref("unzip_success_num", (int) ConfigHelper.getPref("unzip_success_num", 0) + 1);
    }

    public static void increaseZipSuccessNum() {
        ConfigHelper.putPref("zip_success_num", (int) ConfigHelper.getPref("zip_success_num", 0) + 1);
    }

    public static void increaseAdJumpPageNum() {
        ConfigHelper.putPref("AD_jump_page_num", getAdJumpPageNum() + 1);
    }

    public static int getAdJumpPageNum() {
        return (int) ConfigHelper.getPref("AD_jump_page_num", 0);
    }

    /**
     * Any value other than "2", including an empty string, counts as on.
     */
    public static boolean isCrazyAd() {
        return !ConfigHelper.getPref("is_crazy_ad", "2").equals("2");
    }

    /**
     * True only when a click was recorded within the last three days (259,200,000 ms) and the last
     * success time is more than 10 seconds ago. An unset success time of 0 lies far in the past,
     * so it passes the second check.
     */
    public static boolean isClickServiceRecent() {
        long ServiceTime = (long) ConfigHelper.getPref("click_service_time", 0L);
        long ServiceSuccessTime = (long) ConfigHelper.getPref("click_service_sucess_time", 0L);
        if (ServiceTime == 0L) {
            return false;
        }
        if (System.currentTimeMillis() - ServiceTime > 3 * 24 * 60 * 60 * 1000) {
            return false;
        } else {
            return System.currentTimeMillis() - ServiceSuccessTime > 10 * 1000;
        }
    }

    /**
     * Same rule as isClickServiceRecent, applied to the feedback timestamps.
     */
    public static boolean isClickFeedbackRecent() {
        long feedbackTime = (long) ConfigHelper.getPref("click_feedback_time", 0L);
        long feedbackSuccessTime = (long) ConfigHelper.getPref("click_feedback_sucess_time", 0L);
        if (feedbackTime == 0L) {
            return false;
        }
        if (System.currentTimeMillis() - feedbackTime > 3 * 24 * 60 * 60 * 1000) {
            return false;
        } else {
            return System.currentTimeMillis() - feedbackSuccessTime > 10 * 1000;
        }

    }

    //记录上一次点击客服按钮的时间
    public static void recordClickService() {
        // Only logged-in users record the time, so for anonymous users the stored time stays 0 and
        // isClickServiceRecent stays false.
        if (!isLoggedIn()) {
            return;
        }
        ConfigHelper.putPref("click_service_time", System.currentTimeMillis());
    }

    //记录上一次点击反馈按钮的时间
    public static void recordClickFeedback() {
        if (!isLoggedIn()) {
            return;
        }
        ConfigHelper.putPref("click_feedback_time", System.currentTimeMillis());
    }

    public static String getToken() {
        return (String) UserPrefs.getPref("token", "");
    }

    public static String getUserId() {
        return (String) UserPrefs.getPref("user_id", "tmp");
    }

    public static String getLastUserId() {
        return (String) UserPrefs.getPref("last_user_id", "tmp");
    }

    public static String getUserIdShow() {
        return (String) UserPrefs.getPref("user_id_show", "");
    }

    /**
     * Logged in means UserPrefs holds a non-empty token.
     */
    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty((String) UserPrefs.getPref("token", ""));
    }

    /**
     * When is_vip is not 1 but pay_back_success is 1, this starts an asynchronous refresh and
     * still returns false; any effect of the saved details shows only in later calls.
     */
    public static boolean isVip() {
        if ((int) UserPrefs.getPref("is_vip", 0) == 1) {
            return true;
        } else {

            int payBackSuceess = (int) ConfigHelper.getPref("pay_back_success", 0);
            if (payBackSuceess == 1) {
                refreshUserInfo();
            }
        }
        return false;
    }

    /**
     * Requests the user detail from the API and unwraps the data through the RxUtils transformers.
     * On success it saves the detail to UserPrefs and then posts UpdataUserInfoEvent, so listeners
     * run after the new data is stored.
     */
    public static void refreshUserInfo() {
        new CompositeDisposable()
                .add(ApiServiceWrapper.getInstance()
                        .getUserDetail()
                        .compose(RxUtils.singleIoMainTransformer())
                        .compose(RxUtils.extractData())
                        .subscribeWith(new BaseErrorObserver<UserDetailBean>(null) {
                            @Override
                            public void onNext(UserDetailBean detailBean) {
                                UserPrefs.saveUserDetail(detailBean);
                                RxBus.getInstance().post(new UpdataUserInfoEvent());
                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();
                            }
                        }));
    }

    /**
     * Only the stored value 2 means done; the default of 0 means not done.
     */
    public static boolean isTryFiveStartDone() {
        return (int) UserPrefs.getPref("try_five_start", 0) == 2;
    }

    public static boolean isSaveAlbumVip() {
        return ((String) ConfigHelper.getPref("save_album_vip", "off")).equals("on");
    }

    public static boolean isOtherSoftwareOpenVip() {
        return ((String) ConfigHelper.getPref("other_software_open_vip", "off")).equals("on");
    }

    public static boolean isShowAdFreeUnzip() {
        return (int) ConfigHelper.getPref("is_show_ad_free_unzip", 0) == 1;
    }

    public static boolean isShowAdFreeZip() {
        return (int) ConfigHelper.getPref("is_show_ad_free_zip", 0) == 1;
    }

    public static boolean isShowAdFreeCompressPic() {
        return (int) ConfigHelper.getPref("is_show_ad_free_compress_pic", 0) == 1;
    }

    public static boolean isShowAdFreeCompressVideo() {
        return (int) ConfigHelper.getPref("is_show_ad_free_compress_video", 0) == 1;
    }

    /**
     * Defaults to 1, so this reads as a first install until the config stores another value.
     */
    public static boolean isFirstInstallApp() {
        return (int) ConfigHelper.getPref("is_first_install_app", 1) == 1;
    }

    public static boolean isCompressVip() {
        return ((String) ConfigHelper.getPref("compress_vip", "off")).equals("on");
    }

    /**
     * Splits on commas into a fixed-size list; an empty stored value yields a list holding one
     * empty string, not an empty list.
     */
    public static List<String> getPayFormats() {
        String str_pay_format = (String) ConfigHelper.getPref("pay_format", "");
        List<String> pay_formats = Arrays.asList(str_pay_format.split(","));
        return pay_formats;
    }

    /**
     * With no stored value, "1,2" is parsed, which enables slots 0 and 2.
     */
    public static Boolean[] getShowPayChannels() {
        String channel = (String) ConfigHelper.getPref("show_pay_channel", "1,2");
        return parsePayChannels(channel);
    }

    /**
     * Returns six flags in this order: zfb_craft, zfb_face_craft, wx_craft, wx_face_craft,
     * union_craft, union_face_craft, set by the exact tokens "1", "6", "2", "7", "9" and "10".
     * Tokens with spaces or other values are ignored. An empty string, or no known token, gives
     * slots 0 and 2 true.
     */
    public static Boolean[] parsePayChannels(String channel_str) {
        Boolean[] channels = new Boolean[6];
        if (TextUtils.isEmpty(channel_str)) {
            channels[0] = true;
            channels[1] = false;
            channels[2] = true;
            channels[3] = false;
            channels[4] = false;
            channels[5] = false;
            return channels;
        }
        boolean zfb_craft = false;
        boolean wx_craft = false;
        boolean zfb_face_craft = false;
        boolean wx_face_craft = false;
        boolean union_craft = false;
        boolean union_face_craft = false;
        String split[] = channel_str.split(",");
        for (int i = 0; i < split.length; i++) {
            if (split[i].equals("1")) {
                zfb_craft = true;
            }
            if (split[i].equals("6")) {
                zfb_face_craft = true;
            }
            if (split[i].equals("2")) {
                wx_craft = true;
            }
            if (split[i].equals("7")) {
                wx_face_craft = true;
            }
            if (split[i].equals("9")) {
                union_craft = true;
            }
            if (split[i].equals("10")) {
                union_face_craft = true;
            }
        }
        if (!(zfb_craft || wx_craft || zfb_face_craft || wx_face_craft || union_craft || union_face_craft)) {
            channels[0] = true;
            channels[1] = false;
            channels[2] = true;
            channels[3] = false;
            channels[4] = false;
            channels[5] = false;
            return channels;
        }
        // when two channels of a group are enabled, only the first channel of that group stays
        if (zfb_craft && zfb_face_craft || zfb_craft && union_craft || zfb_face_craft && union_craft) {
            zfb_craft = true;
            zfb_face_craft = false;
            union_craft = false;
        }

        // The second group works the same way: "7,10" leaves only slot 2 true, and "2,7" also
        // leaves slot 2 alone.
        if (wx_craft && wx_face_craft || wx_craft && union_face_craft || wx_face_craft && union_face_craft) {
            wx_craft = true;
            wx_face_craft = false;
            union_face_craft = false;
        }

        channels[0] = zfb_craft;
        channels[1] = zfb_face_craft;
        channels[2] = wx_craft;
        channels[3] = wx_face_craft;
        channels[4] = union_craft;
        channels[5] = union_face_craft;
        return channels;
    }

    /**
     * Returns the first location entry whose popup_location matches, or null when no comment
     * config is stored or no entry matches.
     */
    public static PraiseCloseConfigBean.FunctionPraiseConfigBean.LocationConfigBean findLocationConfig(int popup_location) {
        PraiseCloseConfigBean commentConfig = getCommentConfig();
        if (commentConfig != null) {
            List<PraiseCloseConfigBean.FunctionPraiseConfigBean.LocationConfigBean> location_configs = commentConfig.getFunction_praise_config().getLocation_config();
            for (int i = 0; i < location_configs.size(); i++) {
                PraiseCloseConfigBean.FunctionPraiseConfigBean.LocationConfigBean locationConfigBean = location_configs.get(i);
                if (locationConfigBean.getPopup_location() == popup_location) {
                    return locationConfigBean;
                }
            }
        }
        return null;
    }

    /**
     * Parses the stored JSON on each call; with nothing stored, Gson reads the empty string as
     * null, which findLocationConfig treats as no config.
     */
    public static PraiseCloseConfigBean getCommentConfig() {
        String json = (String) ConfigHelper.getPref("comment_config", "");
        Gson gson = new Gson();
        return gson.fromJson(json, PraiseCloseConfigBean.class);
    }

    /**
     * Compares only the month and day of month, in local time, and ignores the year. A stored 5
     * March and a current 5 March one year later therefore give false.
     */
    public static boolean isPraiseCloseExpired() {
        //默认为零则切日返回为true
        long time = (Long) ConfigHelper.getPref("app_praise_close_time", 0L);

        int day1 = new Date(time).getDate();
        int month1 = new Date(time).getMonth();

        int day2 = new Date(System.currentTimeMillis()).getDate();
        int month2 = new Date(System.currentTimeMillis()).getMonth();

        return (month1 != month2 || day1 != day2);
    }

}
