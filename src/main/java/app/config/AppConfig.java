/*
 * Serves app-wide settings, user state and feature gates through static calls over two stores:
 * ConfigPrefs, which holds server-fed configuration and local counters, and UserInfoCache, which
 * holds the login token and user flags. Each getter casts the stored object to the type of its
 * default, so a key must be stored with that type or the cast throws. The quota, promotion,
 * reward-video and praise methods combine review (check) mode, VIP state, login strategy and
 * locally kept counters or timestamps, and several of them write those counters as they answer.
 * isVip can start refreshUserDetail, which saves the fetched user detail and posts
 * UpdataUserInfoEvent later on the main thread. The lower half adds alias methods that forward to
 * the members above, plus storage paths, scan folders, archive extensions and exit-code messages.
 */
package app.config;

import android.os.Environment;
import android.text.TextUtils;
import app.util3.AppHelper;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.BindPhoneConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.PraiseCloseConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;
import cn.daltaro.zld.zip.zipcommonlib.oaid.DeviceInfoCollect;

import com.blankj.utilcode.util.AppUtils;
import com.google.gson.Gson;

import java.io.File;
import java.sql.Date;
import java.util.Arrays;
import java.util.List;

import app.api.ApiServiceWrapper;
import app.util3.ChannelUtils;
import app.util2.DateUtils;
import app.archive2.FileLogger;
import app.util3.RxUtils;
import app.config2.ConfigPrefs;
import app.config2.UserInfoCache;
import app.util3.AndroidVersion;
import app.util3.ToastUtils;
import app.core.AppContextHolder;
import app.event.EventBus;
import app.rx.ResultObserver;

import io.reactivex.disposables.CompositeDisposable;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class AppConfig {

    /**
     * 无
     */
    public static final int TYPE_NONE   = 0;

    /**
     * 压缩
     */
    public static final int TYPE_COMPRESS = 1;

    /**
     * 解压缩
     */
    public static final int TYPE_UNCOMPRESS = 2;


    public static String getLastUserId() {
        // Falls back to "tmp" when no user id was ever stored, the same default getUserId uses.
        return (String) UserInfoCache.get("last_user_id", "tmp");
    }

    public static int getAdJumpPageNum() {
        return (int) ConfigPrefs.getPref("AD_jump_page_num", 0);
    }

    public static void incrementAdJumpPageNum() {
        // Read-then-write through two pref calls; an absent key counts as 0, so the first call
        // stores 1.
        ConfigPrefs.putPref("AD_jump_page_num", getAdJumpPageNum() + 1);
    }

    /**
     * Compares the month and Date.getDate() of the stored time with now. Any difference counts as
     * passed.
     */
    public static boolean isPraiseCloseDayPassed() {
        // An absent key gives 0, the epoch instant, whose month and day differ from today's on all
        // but one day of the year, so a never-set close time almost always reads as passed.
        long time = (long) ConfigPrefs.getPref("app_praise_close_time", 0l);
        new StringBuilder().append("time:").append(time);
        int day = new Date(time).getDate();
        int month = new Date(time).getMonth();
        int day2 = new Date(System.currentTimeMillis()).getDate();
        int month2 = new Date(System.currentTimeMillis()).getMonth();
        // The year is not compared: a time stored on the same month and day of an earlier year
        // gives false, while any time from yesterday gives true.
        if ((month != month2) || (day != day2)) {
            return true;
        }
        return false;
    }

    public static boolean isRefundOn() {
        return (boolean) ConfigPrefs.getPref("refound_on", false);
    }

    public static String getRefundTitle() {
        return (String) ConfigPrefs.getPref("refound_title", "退款申请");
    }

    public static boolean isAppealOn() {
        return (boolean) ConfigPrefs.getPref("appeal_on", false);
    }

    public static String getAppealTitle() {
        return (String) ConfigPrefs.getPref("appeal_title", "软件申诉");
    }

    public static boolean isCloseTabOn() {
        // The default 1 makes the tab switch read as on while the key has never been written.
        return (int) ConfigPrefs.getPref("is_close_tab ", 1) == 1;
    }

    public static PraiseCloseConfigBean.FunctionPraiseConfigBean.LocationConfigBean getPraiseLocationConfig(int
                                                                                                                    location) {
        // Null when comment_config was never stored, so this method then returns null without
        // touching the list.
        PraiseCloseConfigBean commentConfig = getCommentConfig();
        if (commentConfig != null) {
            List<PraiseCloseConfigBean.FunctionPraiseConfigBean.LocationConfigBean> locationConfigList = commentConfig
                    .getFunction_praise_config().getLocation_config();
            for (PraiseCloseConfigBean.FunctionPraiseConfigBean.LocationConfigBean locationConfigBean : locationConfigList) {
                // The first entry whose popup_location equals the argument decides: its onoff must
                // be exactly "on" to be returned, otherwise null is returned without looking at
                // later entries.
                if (locationConfigBean.getPopup_location() == location) {
                    if (!locationConfigBean.getOnoff().equals("on"))
                        return null;
                    else
                        return locationConfigBean;
                }
            }
        }
        // Reached when no entry has the asked location, or when no config is stored.
        return null;
    }

    public static PraiseCloseConfigBean getCommentConfig() {
        String str = (String) ConfigPrefs.getPref("comment_config", "");
        // Gson returns null for an empty string, so callers get null until a comment_config JSON
        // has been saved.
        return new Gson().fromJson(str, PraiseCloseConfigBean.class);
    }

    public static boolean isPraiseClosed() {
        return (int) ConfigPrefs.getPref("praise_close", 0) != 0;
    }

    public static int getPageStatusForVersion() {
        isCheckMode();
        String json = (String) ConfigPrefs.getPref("page_show_json", "");
        // The stored JSON may carry XML entities; unescaping turns "&gt;=" into ">=" so the
        // operator prefixes below can be matched.
        json = StringEscapeUtils.unescapeXml(json);
        String channel = ChannelUtils.getChannel(AppContextHolder.getContext());
        new StringBuilder().append("json1:").append(json);
        // The app's version name with its dots removed is read as one integer, for example "2.3.1"
        // becomes 231; the entry versions are reduced the same way before comparing.
        String version = AppUtils.getAppVersionName(AppContextHolder.getContext().getPackageName()).replace("" +
                ".", "");
        int v = Integer.valueOf(version);
        int result = 1;
        try {
            JSONArray jsonArr = new JSONArray(json);
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject jsonObj = jsonArr.getJSONObject(i);
                String ch = jsonObj.getString("channel");
                String ver = jsonObj.getString("version");
                // Every operator character and dot is stripped, so ">=2.3.0" gives 230; this parse
                // runs before the channel test, so a malformed version in an earlier entry ends
                // the scan in the catch with the default 1.
                int vv = Integer.valueOf(ver.replace(">", "").replace("<", "").replace("=", "").replace("" +
                        ".", ""));
                String status = jsonObj.getString("page_status");
                // Entries for other channels are skipped; the channel comes from ChannelUtils for
                // the running build.
                if (!channel.equals(ch)) {
                    continue;
                }
                boolean resultShow = false;
                // Two-character operators are tested before their one-character forms; testing ">"
                // first would read ">=230" as strictly greater and drop the equal case.
                if (ver.startsWith(">=")) {
                    resultShow = v >= vv;
                } else if (ver.startsWith("<=")) {
                    resultShow = v <= vv;
                } else if (ver.startsWith("=")) {
                    resultShow = v == vv;
                } else if (ver.startsWith(">")) {
                    resultShow = v > vv;
                } else if (ver.startsWith("<")) {
                    resultShow = v < vv;
                } else {
                    // A version with no operator, such as "2.3.0", is treated as an exact match.
                    resultShow = v == vv;
                }
                if (resultShow) {
                    // page_status must be a numeric string; a non-number throws and the catch
                    // returns the default 1.
                    result = Integer.valueOf(status);
                }
                // The first entry for this channel ends the method whether or not its version
                // condition held: with ">=240" and an app at 231 the result stays 1 and later
                // entries for the same channel are never read.
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 1 is returned when no entry matches the channel, when the JSON is empty or unparsable,
        // or when a field is missing.
        return result;
    }

    public static boolean isPayProtocolOn() {
        return (boolean) ConfigPrefs.getPref("pay_protocol_on", false);
    }

    public static boolean isPrivilegeTagOn() {
        return (boolean) ConfigPrefs.getPref("privilege_tag_on", false);
    }

    public static boolean isCrazyAdOn() {
        // Any stored value other than "2" turns this on; the default "2" keeps it off.
        return !ConfigPrefs.getPref("is_crazy_ad", "2").equals("2");
    }

    public static boolean isPromotionActive() {
        // The promotion runs in repeating units: a new unit starts every promotion_unit_time
        // seconds, and the offer is active during the first promotion_duration_time seconds of
        // each unit.
        long startTime = (long) ConfigPrefs.getPref("promotion_unit_start_time", 0l);
        int unitTime = (int) ConfigPrefs.getPref("promotion_unit_time", 0);
        int durTime = (int) ConfigPrefs.getPref("promotion_duration_time", 0);
        new StringBuilder().append("start_time:").append(startTime);
        new StringBuilder().append("unit_time:").append(unitTime);
        new StringBuilder().append("dur_time:").append(durTime);
        long now = System.currentTimeMillis();
        // When the current unit has run out, or no start was ever stored (0), a new unit starts
        // now and is written back, so merely calling this method moves the window.
        if ((now - startTime) > unitTime * 1000L) {
            ConfigPrefs.putPref("promotion_unit_start_time", now);
            // Re-read from prefs so the end time is computed from the value actually stored.
            startTime = (long) ConfigPrefs.getPref("promotion_unit_start_time", 0l);
        }
        long endTime = startTime + durTime * 1000;
        now = System.currentTimeMillis();
        // Example: unit 3600 s, duration 600 s, unit started at t: at t+300 s true, at t+700 s
        // false, at t+3700 s a new unit starts and it is true again.
        return now < endTime;
    }

    public static long getPromotionEndTime() {
        // Uses the start time left by the last isPromotionActive call; it does not start a new
        // unit, so the value can lie in the past if isPromotionActive was not called lately.
        return (long) ConfigPrefs.getPref("promotion_unit_start_time", 0l) + (int) ConfigPrefs.getPref
                ("promotion_duration_time", 0) * 1000;
    }

    public static boolean isCheckMode() {
        // The default 1 means review mode is on until the server config writes another value; many
        // gates below return early on this.
        return (int) ConfigPrefs.getPref("check_mode", 1) == 1;
    }

    public static int getPermissionCameraGranted() {
        return (int) ConfigPrefs.getPref("permission_camera_granted", 0);
    }

    public static int getPermissionReadWriteGranted() {
        return (int) ConfigPrefs.getPref("permission_readwrite_granted", 0);
    }

    public static boolean isShareVip() {
        // Only the exact string "on" enables the share restriction; the default "off" leaves
        // sharing open.
        String shareVip = (String) ConfigPrefs.getPref("share_vip", "off");
        new StringBuilder().append("share_vip:").append(shareVip);
        return shareVip.equals("on");
    }

    public static boolean isBuyPageHitOn() {
        return (boolean) ConfigPrefs.getPref("buy_page_hit_on", false);
    }

    public static boolean isBuyPageKeepUserHitOn() {
        return (boolean) ConfigPrefs.getPref("buy_page_keep_user_hit_on", false);
    }

    public static boolean isOtherSoftwareVip() {
        return ((String) ConfigPrefs.getPref("other_software_open_vip", "off")).equals("on");
    }

    public static boolean isSaveAlbumVip() {
        return ((String) ConfigPrefs.getPref("save_album_vip", "off")).equals("on");
    }

    /**
     * 读取 configKey 对应的 JSON 配置，判断其中 switchKey 开关是否为 "on"（缺省为 "on"）
     */
    public static boolean isJsonConfigSwitchOn(String configKey, String switchKey) {
        String configJson = (String) ConfigPrefs.getPref(configKey, "");
        try {
            // A key missing from the JSON counts as "on"; only an explicit other value turns the
            // switch off.
            return new JSONObject(configJson).optString(switchKey, "on").equals("on");
        } catch (Exception e) {
            e.printStackTrace();
            // An empty or unparsable config gives false here, unlike isFnVipGuideEnabled and
            // isAppGuideSwitchOn, which return true on a parse failure.
            return false;
        }
    }

    public static boolean isFnVipGuideEnabled(int fromPage) {
        try {
            String appGuideConfig = (String) ConfigPrefs.getPref("app_guide_config",
                    "");
            // optJSONObject yields null when fn_vip_guide is absent or not an object, which falls
            // through to true below.
            JSONObject fnGuideObj = new JSONObject(appGuideConfig).optJSONObject("fn_vip_guide");
            if (fnGuideObj != null) {
                String fnstr;
                // Only TYPE_UNCOMPRESS picks the "uncompress" key; every other value, TYPE_NONE
                // included, picks "compress".
                if (fromPage == TYPE_UNCOMPRESS) {
                    fnstr = "uncompress";
                } else {
                    fnstr = "compress";
                }
                return fnGuideObj.optString(fnstr, "on").equals("on");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // True is the fallback for an empty config (the JSONObject constructor throws on ""), a
        // missing fn_vip_guide object, or a parse failure, so the guide stays enabled unless the
        // config says otherwise.
        return true;
    }

    public static boolean isAppGuideSwitchOn() {
        try {
            String appGuideConfig = (String) ConfigPrefs.getPref("app_guide_config",
                    "");
            // As above, a missing app_guide_switch key counts as "on", and the catch below also
            // leaves the switch on.
            return new JSONObject(appGuideConfig).optString("app_guide_switch", "on").equals
                    ("on");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    public static String getKaiyuanOaid() {
        return (String) ConfigPrefs.getPref("KAIYUAN_OAID", "");
    }

    public static String getHuaweiOaid() {
        return (String) ConfigPrefs.getPref("HUAWEI_OAID", "");
    }

    public static String getXiaomiOaid() {
        return (String) ConfigPrefs.getPref("XIAOMI_OAID", "");
    }

    public static String getVivoOaid() {
        return (String) ConfigPrefs.getPref("VIVO_OAID", "");
    }

    public static String getHonorOaid() {
        return (String) ConfigPrefs.getPref("HONOR_OAID", "");
    }

    public static String getUmengOaid() {
        return (String) ConfigPrefs.getPref("UMENG_OAID", "");
    }

    public static boolean isFirstInstallApp() {
        return (int) ConfigPrefs.getPref("is_first_install_app", 1) == 1;
    }

    public static boolean isShowWatchVideo() {
        return ((String) ConfigPrefs.getPref("isshow_watchvideo", "1")).equals("1");
    }

    public static boolean tryConsumeWatchVideo() {
        // The free quota is stored as a string and parsed on every call; a non-numeric value
        // throws NumberFormatException to the caller.
        int freeWatchVideoCount = Integer.valueOf((String) ConfigPrefs.getPref
                ("freeuse_watchvideo_num  ", "1"));
        int useWatchVideoCount = (int) ConfigPrefs.getPref("watchvideo_num", 0) + 1;// 记录已用免费看视频次数，将要再加1
        // Each call counts one watched video before deciding. Example with a quota of 3: stored 0
        // gives 1 and false, stored 1 gives 2 and false, stored 2 gives 3, which is stored, and
        // true.
        if (useWatchVideoCount < freeWatchVideoCount) {
            ConfigPrefs.putPref("watchvideo_num", useWatchVideoCount);
            return false;
        } else if (useWatchVideoCount == freeWatchVideoCount) {
            ConfigPrefs.putPref("watchvideo_num", useWatchVideoCount);
        }
        // Once the stored count is at the quota, later calls return true without writing, so the
        // count stays at the quota instead of growing.
        return true;
    }

    public static boolean isWatchVideoQuotaReached() {
        int freeWatchVideoCount = Integer.valueOf((String) ConfigPrefs.getPref
                ("freeuse_watchvideo_num  ", "1"));
        int useWatchVideoCount = (int) ConfigPrefs.getPref("watchvideo_num", 0);// 记录已用免费看视频次数
        // Read-only check: with a quota of 3 it becomes true once tryConsumeWatchVideo has stored
        // 3.
        return useWatchVideoCount >= freeWatchVideoCount;
    }

    public static boolean isAdFreeZipShown() {
        // Each of these four ad-free flags is on only for the stored int 1; the default 0 keeps it
        // off.
        return (int) ConfigPrefs.getPref("is_show_ad_free_zip", 0) == 1;
    }

    public static boolean isAdFreeUnzipShown() {
        return (int) ConfigPrefs.getPref("is_show_ad_free_unzip", 0) == 1;
    }

    public static boolean isAdFreeCompressPicShown() {
        return (int) ConfigPrefs.getPref("is_show_ad_free_compress_pic", 0) == 1;
    }

    public static boolean isAdFreeCompressVideoShown() {
        return (int) ConfigPrefs.getPref("is_show_ad_free_compress_video", 0) == 1;
    }

    /**
     * 今天的日期与上次记录的广告展示日期是否不同
     */
    public static boolean isAdShowDateChanged() {
        String today = DateUtils.formatDate(System.currentTimeMillis());
        // The stored date is compared as a formatted string; the empty default makes the very
        // first check report a change.
        return !ConfigPrefs.getPref("last_show_data_of_ad", "").equals(today);
    }

    public static boolean isUploadLogSwitchOn() {
        return (int) ConfigPrefs.getPref("upload_log_switch", 0) == 1;
    }


    public static boolean isUploadFileSwitchOn() {
        return (int) ConfigPrefs.getPref("upload_file_switch", 0) == 1;
    }

    public static void incrementZipSuccessNum() {
        // Each success counter starts at 0 when absent and grows by one per call with a separate
        // read and write.
        int zipSuccessNum = (int) ConfigPrefs.getPref("zip_success_num", 0);
        ConfigPrefs.putPref("zip_success_num", zipSuccessNum + 1);
    }

    public static void incrementUnzipSuccessNum() {
        int unzipSuccessNum = (int) ConfigPrefs.getPref("unzip_success_num", 0);
        ConfigPrefs.putPref("unzip_success_num", unzipSuccessNum + 1);
    }

    public static void incrementCompressPicSuccessNum() {
        int compressPicSuccessNum = (int) ConfigPrefs.getPref("compress_pic_success_num",
                0);
        ConfigPrefs.putPref("compress_pic_success_num", compressPicSuccessNum + 1);
    }

    public static void incrementCompressVideoSuccessNum() {
        int compressVideoSuccessNum = (int) ConfigPrefs.getPref
                ("compress_video_success_num", 0);
        ConfigPrefs.putPref("compress_video_success_num", compressVideoSuccessNum + 1);
    }

    /**
     * Called after a file was copied into the pictures folder (saved or exported). Nothing is
     * counted for it: the twin in app.filebrowser.FileOperationPresenter only reads isCheckMode
     * at that point.
     */
    public static void onFileSaved() {
    }

    /**
     * Called after a recovered file was copied into the pictures folder; see onFileSaved.
     */
    public static void onFileRecovered() {
        onFileSaved();
    }

    public static int getStartAppNums() {
        return (int) ConfigPrefs.getPref("start_app_nums", 0);
    }

    public static void incrementStartAppNums() {
        ConfigPrefs.putPref("start_app_nums", getStartAppNums() + 1);
    }

    public static boolean isAdClosed() {
        // Ads count as closed only for the value 2; the default 1 and any other value keep them
        // on.
        return (int) UserInfoCache.get("is_close_ad", 1) == 2;
    }

    /**
     * 是否是会员
     */
    public static boolean isVip() {
        // Without a token nobody is a VIP, whatever is_vip holds.
        if (!isLoggedIn())
            return false;
        if ((int) UserInfoCache.get("is_vip", 0) == 1) {
            return true;
        } else {
            // A non-VIP with pay_back_success set to 1 starts an asynchronous user-detail refresh;
            // this call still returns false, and the refreshed flags reach UserInfoCache later.
            int pay_back_success = (int) ConfigPrefs.getPref("pay_back_success", 0);
            if (pay_back_success == 1) {
                // Nothing here clears pay_back_success, so while it stays 1 every non-VIP call to
                // isVip starts another request.
                AppConfig.refreshUserDetail();
            }
        }
        return false;
    }

    /**
     * 是否是全部免广告
     */
    public static boolean isAllLiftVip() {
        // Reads the cached user flag directly, without the login check isVip applies.
        return (int) UserInfoCache.get("is_all_lift_vip", 0) == 1;
    }

    public static boolean isFiveStarRated() {
        return (int) ConfigPrefs.getPref("IS_FIVE_STAR", 0) == 1;
    }

    public static boolean isTryFiveStart() {
        // Only the cached value 2 counts; the default 0 and the value 1 give false.
        return (int) UserInfoCache.get("try_five_start", 0) == 2;
    }

    public static int getBankcardSubscribePayCount() {
        return (int) UserInfoCache.get("bankcard_subscribe_pay_count", 0);
    }

    public static Boolean[] getShowPayChannels() {
        // The default "1,2" parses to [true, false, true, false, false, false]: the first and
        // second main channels on and every sub-channel off.
        String channels = (String) ConfigPrefs.getPref("show_pay_channel", "1,2");
        return parsePayChannels(channels);
    }

    public static Boolean[] parsePayChannels(String channels) {
        Boolean[] ttnChannels = new Boolean[6];
        // Null or empty input yields the same default as an unrecognised list.
        if (TextUtils.isEmpty(channels)) {
            ttnChannels[0] = true;                  //微信渠道开关
            ttnChannels[1] = false;    //微信子渠道开关
            ttnChannels[2] = true; ttnChannels[3] = false;    //支付宝渠道开关
            ttnChannels[4] = ttnChannels[5] = false;    //银联渠道开关

            return ttnChannels;
        }
        // Tokens must match exactly: " 2" with a space, or "3", matches no channel and is ignored.
        String[] strChannels = channels.split(",");
        boolean isWxChannelOn = false;
        boolean isAliChannelOn = false;
        boolean isUnionChannelOn = false;
        boolean isWxApplePayChannelOn = false;
        boolean isAliApplePayChannelOn = false;
        boolean isUnionApplePayChannelOn = false;

        // Duplicate codes are harmless; each code only ever sets its flag to true.
        for (int i = 0; i < strChannels.length; i++) {
            if (strChannels[i].equals("1")) {
                isWxChannelOn = true;
            }

            if (strChannels[i].equals("2")) {
                isAliChannelOn = true;
            }

            if (strChannels[i].equals("6")) {
                isWxApplePayChannelOn = true;
            }

            if (strChannels[i].equals("7")) {
                isAliApplePayChannelOn = true;
            }

            if (strChannels[i].equals("9")) {
                isUnionChannelOn = true;
            }
            if (strChannels[i].equals("10")) {
                isUnionApplePayChannelOn = true;
            }
        }

        // No recognised code at all, for example "3,4", falls back to the default layout so at
        // least two channels are shown.
        if (!isWxChannelOn && !isAliChannelOn && !isWxApplePayChannelOn && !isAliApplePayChannelOn && !isUnionChannelOn
                && !isUnionApplePayChannelOn) {
            ttnChannels[0] = true;                  //微信渠道开关
            ttnChannels[1] = false;    //微信子渠道开关
            ttnChannels[2] = true; ttnChannels[3] = false;    //支付宝渠道开关
            ttnChannels[4] = ttnChannels[5] = false;    //银联渠道开关
            return ttnChannels;
        }

        // Codes 1, 6 and 9 form one group where only one may stay on; any pair collapses to code 1
        // alone. Example: "6,9" gives index 0 true and indexes 1 and 4 false, even though code 1
        // was not listed.
        if ((isWxChannelOn && isWxApplePayChannelOn) || (isWxChannelOn && isUnionChannelOn) || (isWxApplePayChannelOn && isUnionChannelOn)) {    //微信支付类子渠道
            // 开关只允许开启其中之一
            isWxChannelOn = true;
            isWxApplePayChannelOn = false;
            isUnionChannelOn = false;
        }

        // Codes 2, 7 and 10 form the second group, collapsing to code 2 the same way: "7,10" gives
        // index 2 true and indexes 3 and 5 false.
        if ((isAliChannelOn && isAliApplePayChannelOn) || (isAliChannelOn && isUnionApplePayChannelOn) || (isAliApplePayChannelOn && isUnionApplePayChannelOn)) {//支付宝支付类子渠道
            // 开关只允许开启其中之一
            isAliChannelOn = true;
            isAliApplePayChannelOn = false;
            isUnionApplePayChannelOn = false;
        }

        // Index layout of the result: 0 code 1, 1 code 6, 2 code 2, 3 code 7, 4 code 9, 5 code 10;
        // callers read the channels by these positions.
        ttnChannels[0] = isWxChannelOn;                  //微信渠道开关
        ttnChannels[1] = isWxApplePayChannelOn;              //微信子渠道开关
        ttnChannels[2] = isAliChannelOn;                 //支付宝渠道开关
        ttnChannels[3] = isAliApplePayChannelOn;             //支付宝子渠道开关
        ttnChannels[4] = isUnionChannelOn;                   //银联渠道开关
        ttnChannels[5] = isUnionApplePayChannelOn;           //银联子渠道开关

        return ttnChannels;
    }

    public static boolean isBuyHitOn() {
        return (boolean) ConfigPrefs.getPref("buy_hit_on", false);
    }

    public static int getRemainingFreeWatchVideoNum() {
        int freeWatchVideoCount = Integer.valueOf((String) ConfigPrefs.getPref
                ("freeuse_watchvideo_num  ", "1"));
        // Quota minus videos already counted, for example 3 - 1 = 2; it reaches 0 at the quota,
        // since tryConsumeWatchVideo stops writing there.
        int remainNum = freeWatchVideoCount - (int) ConfigPrefs.getPref("watchvideo_num", 0);// 记录已用免费看视频次数
        return remainNum;
    }


    public static boolean isLoginStrategyOn() {
        int login_strategy = (int) ConfigPrefs.getPref("function_login_strategy", 0);
        new StringBuilder().append("login_strategy:").append(login_strategy);
        // Only the value 1 turns the login strategy on; the default 0 and any other value leave it
        // off.
        if (login_strategy == 1) {
            return true;
        }
        return false;
    }

    public static boolean isUserLogSizeUnderLimit() {
        File file = FileLogger.getLogFile(AppContextHolder.getContext());
        // With no log file yet the answer is false, not "under the limit".
        if (!file.exists()) {
            return false;
        }
        long length = file.length();
        int size_max = (int) ConfigPrefs.getPref("user_log_size_max", 0);
        // user_log_size_max is in megabytes: 5 allows files up to 5 * 1024 * 1024 = 5,242,880
        // bytes, and the default 0 means no file is ever under the limit.
        if (length < size_max * 1024 * 1024) {
            return true;
        }
        return false;
    }

    public static int getCompressPicFreeStatus(int num) {
        // Result codes as on the methods below: 0 free, 1 log in first, 2 limit reached. Outside
        // review mode, or for a VIP, it is always free.
        if (!isCheckMode() || isVip()) {
            return 0;
        }

        // The login check comes before any quota work, so a logged-out user with the strategy on
        // gets 1 even if quota is left.
        if (isLoginStrategyOn() && !isLoggedIn()) {
            return 1;
        }

        // A request for 0 or fewer pictures is treated as one picture.
        int maxNum = 1;
        if (num > 0) {
            maxNum = num;
        }

        int loginCompressPicDur = (int) ConfigPrefs.getPref
                ("review_mode_free_compress_pic_time", 0);
        int loginCompressPicNum = (int) ConfigPrefs.getPref
                ("review_mode_free_compress_pic_num", 0);
        // An unset or non-positive window length or count means no free use at all in review mode.
        if (loginCompressPicDur <= 0 || loginCompressPicNum <= 0) {
            return 2;
        }
        long compressPicStartTime = (long) ConfigPrefs.getPref
                ("local_compress_pic_first_time", 0l);
        long now = System.currentTimeMillis();
        // A fixed window starts at the first check and resets the used count to 0 once more than
        // review_mode_free_compress_pic_time seconds have passed; nothing in this method adds to
        // the count.
        if (compressPicStartTime == 0 || (now - compressPicStartTime) > loginCompressPicDur * 1000l) {
            ConfigPrefs.putPref("local_compress_pic_first_time", now);
            ConfigPrefs.putPref("local_compress_pic_num", 0);
        }

        int compressPicNum = (int) ConfigPrefs.getPref("local_compress_pic_num", 0);
        // Compares the request with what is left: count 5, used 3, asking for 3 gives 3 > 2 and so
        // 2, while asking for 2 gives 0.
        if (maxNum > (loginCompressPicNum - compressPicNum)) {
            return 2;
        }
        return 0;
    }

    /*
     *  0、免费
     *  1、需要登录
     *  2、达到上限
     * */
    public static int getCompressVideoFreeStatus() {
        // Same gate order as the picture check: review mode and VIP first, then the login
        // strategy, then the windowed quota.
        if (!isCheckMode() || isVip()) {
            return 0;
        }

        if (isLoginStrategyOn() && !isLoggedIn()) {
            return 1;
        }

        int loginCompressVideoDur = (int) ConfigPrefs.getPref
                ("review_mode_free_compress_video_time", 0);
        int loginCompressVideoNum = (int) ConfigPrefs.getPref
                ("review_mode_free_compress_video_num", 0);
        if (loginCompressVideoDur <= 0 || loginCompressVideoNum <= 0) {
            return 2;
        }
        long compressVideoStartTime = (long) ConfigPrefs.getPref
                ("local_compress_video_first_time", 0l);
        long now = System.currentTimeMillis();
        // The window resets the same way, with review_mode_free_compress_video_time in seconds.
        if (compressVideoStartTime == 0 || (now - compressVideoStartTime) > loginCompressVideoDur
                * 1000l) {
            ConfigPrefs.putPref("local_compress_video_first_time", now);
            ConfigPrefs.putPref("local_compress_video_num", 0);
        }
        int compressVideoNum = (int) ConfigPrefs.getPref("local_compress_video_num", 0);
        // Unlike the picture check there is no request size: free while at least one use remains
        // in the window.
        if ((loginCompressVideoNum - compressVideoNum) <= 0) {
            return 2;
        }
        return 0;
    }

    /*
     *  0、免费
     *  1、需要登录
     *  2、达到上限
     * */
    public static int getUncompressZipFreeStatus() {
        if (!isCheckMode() || isVip()) {
            return 0;
        }

        if (isLoginStrategyOn() && !isLoggedIn()) {
            return 1;
        }

        // No time window here: the counter is compared with the review-mode count for good. An
        // unset count (0) makes every call return 2.
        int loginUncompressZipNum = (int) ConfigPrefs.getPref
                ("review_mode_free_uncompress_zip_num", 0);
        int uncompressZipUseNum = (int) ConfigPrefs.getPref("local_free_uncompress_zip_num",
                0);
        if (uncompressZipUseNum < loginUncompressZipNum) {
            return 0;
        }
        return 2;
    }

    /*
     *  0、免费
     *  1、需要登录
     *  2、达到上限
     * */
    public static int getCompressZipFreeStatus() {
        if (!isCheckMode() || isVip()) {
            return 0;
        }

        if (isLoginStrategyOn() && !isLoggedIn()) {
            return 1;
        }

        int loginCompressZipNum = (int) ConfigPrefs.getPref
                ("review_mode_free_compress_zip_num", 0);
        int compressZipUseNum = (int) ConfigPrefs.getPref("local_free_compress_zip_num", 0);

        // Example: review_mode_free_compress_zip_num 3 and 3 uses counted gives 2; 2 uses gives 0.
        if (compressZipUseNum < loginCompressZipNum) {
            return 0;
        }
        return 2;
    }


    /**
     * 免费压缩次数是否用完
     */
    public static boolean isFreeCompressZipAvailable() {
        // Returns true only outside review mode, with the compress guide enabled, for a non-VIP
        // whose free compressions are used up.
        if (AppConfig.isCheckMode())
            return false;
        if (!isFnVipGuideEnabled(TYPE_COMPRESS))
            return false;
        if (isVip()) {
            return false;
        }
        int freeCompressZipNum = (int) ConfigPrefs.getPref("free_compress_zip_num",
                0);

        int locaFreeCompressZipNum = (int) ConfigPrefs.getPref("local_free_compress_zip_num",
                0);

        // Example: free_compress_zip_num 3 with 2 counted leaves 1 and gives false; 3 counted
        // gives true. An unset free count (0) gives true at once.
        if ((freeCompressZipNum - locaFreeCompressZipNum) > 0) {
            return false;
        }
        return true;
    }

    /**
     * 免费解压次数是否用完
     */
    public static boolean isFreeUncompressZipAvailable() {
        // Mirrors the compress check with the uncompress guide switch and counters; it shares
        // local_free_uncompress_zip_num with getUncompressZipFreeStatus.
        if (AppConfig.isCheckMode())
            return false;
        if (!isFnVipGuideEnabled(TYPE_UNCOMPRESS))
            return false;
        if (isVip()) {
            return false;
        }
        int freeUncompressZipNum = (int) ConfigPrefs.getPref("free_uncompress_zip_num", 0);

        int localFreeUncompressZipNum = (int) ConfigPrefs.getPref("local_free_uncompress_zip_num", 0);

        if ((freeUncompressZipNum - localFreeUncompressZipNum) > 0) {
            return false;
        }
        return true;
    }

    public static boolean isCompressVip() {
        return ((String) ConfigPrefs.getPref("compress_vip", "off")).equals("on");
    }

    public static boolean isFilePathVip() {
        return ((String) ConfigPrefs.getPref("file_path_vip", "off")).equals("on");
    }

    public static String getToken() {
        return (String) UserInfoCache.get("token", "");
    }

    public static boolean isLoggedIn() {
        // Being logged in means only that a non-empty token is cached; the token is not checked
        // with the server here.
        String token = (String) UserInfoCache.get("token", "");
        if (TextUtils.isEmpty(token))
            return false;
        return true;
    }

    public static String getUserId() {
        return (String) UserInfoCache.get("user_id", "tmp");
    }

    public static String getUserIdShow() {
        return (String) UserInfoCache.get("user_id_show", "");
    }

    public static String getNickname() {
        return (String) UserInfoCache.get("nickname", "");
    }

    public static String getIconUrl() {
        return (String) UserInfoCache.get("iocn_url", "");
    }

    public static boolean isFreeUseLoginStrategy() {
        return (int) ConfigPrefs.getPref("function_freeUse_login_strategy", 0) == 1;
    }

    public static boolean isFreeEncryptFile() {
        // Encryption stays free for the stored string "1", which is also the default.
        String isFreeWithPsd = (String) ConfigPrefs.getPref("isfree_jiamijiemi_file", "1");
        new StringBuilder().append("isFreeWithPsd:").append(isFreeWithPsd);
        return isFreeWithPsd.equals("1");
    }

    public static int getFreeYasuoFileNum() {
        String free_yasuo_filenum = ((String) ConfigPrefs.getPref
                ("free_yasuo_filenum", "3"));
        // Stored as a string; a non-numeric value throws NumberFormatException.
        return Integer.valueOf(free_yasuo_filenum);
    }

    public static String getShareTitle() {
        // The app name is looked up from resources on every call, even when share_title is stored.
        return (String) ConfigPrefs.getPref("share_title",
                AppContextHolder.getContext().getResources().getString(R.string
                        .app_name));
    }

    public static String getShareDescription() {
        return (String) ConfigPrefs.getPref("share_des",
                AppContextHolder.getContext().getResources().getString(R.string
                        .app_name));
    }

    public static String getShareUrl() {
        // The default URL, including AppHelper.buildQueryParams(), is built on every call even
        // when share_url is stored.
        return (String) ConfigPrefs.getPref("share_url",
                "http://share.example/index/share/shareApp" + AppHelper
                        .buildQueryParams());
    }

    public static String getDeviceIdentifier() {
        // Each device getter forwards to DeviceInfoCollect with the argument false; the value
        // returned is whatever that collector reports for the named accessor.
        return DeviceInfoCollect.Companion.getImei(false);
    }

    public static String getDeviceSignature() {
        return DeviceInfoCollect.Companion.getOaid(false);
    }

    public static String getDeviceUniqueKey() {
        return DeviceInfoCollect.Companion.getBuildInfo(false);
    }

    public static String getDeviceAndroidId() {
        return DeviceInfoCollect.Companion.getAndroidId(false);
    }

    public static String getDeviceModelInfo() {
        return DeviceInfoCollect.Companion.getUserAgent(false);
    }

    public static String getDeviceSystemInfo() {
        return DeviceInfoCollect.Companion.getModel(false);
    }

    public static String getDeviceBrandInfo() {
        return DeviceInfoCollect.Companion.getMac(false);
    }


    public static void refreshUserDetail() {
        // Each call builds its own CompositeDisposable and request; the result is delivered on the
        // main scheduler after the IO work.
        CompositeDisposable disposable = new CompositeDisposable();
        disposable.add(ApiServiceWrapper.getInstance().getUserDetail()
                .compose(RxUtils.<UserDetailBean>handleResult())
                .compose(RxUtils.applyIoScheduler())
                .compose(RxUtils.applyMainScheduler())
                .subscribeWith(new ResultObserver<UserDetailBean>(null) {
                    @Override
                    public void onNext(UserDetailBean data) {
                        // The fetched detail replaces the cached user fields first, then the event
                        // lets listeners reread them, so isVip sees the new flags only after this
                        // runs.
                        UserInfoCache.saveUserDetail(data);
                        EventBus.getDefault().post(new UpdataUserInfoEvent());
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                }));
    }

    public static boolean isPayLoginStrategyOff() {
        int payLoginStrategy = (int) ConfigPrefs.getPref("pay_login_strategy", 0);
        // Review mode forces the strategy off, whatever pay_login_strategy holds.
        if (isCheckMode())
            payLoginStrategy = 0;
        if (payLoginStrategy == 0) {
            return true;
        }
        return false;
    }

    public static boolean isSystemUiBrandMatch() {
        // Same answer as isHuaweiFamilySystem.
        if (isHuaweiFamilySystem()) {
            return true;
        }
        return false;
    }

    public static boolean isFeedbackClickRecent() {
        long clickFeedBackTime = (long) ConfigPrefs.getPref
                ("click_feedback_time", 0l);
        long clickFeedbackSucessTime = (long) ConfigPrefs.getPref
                ("click_feedback_sucess_time", 0l);
        // Never clicked (0) means no recent click.
        if (clickFeedBackTime == 0) {
            return false;
        }

        // The click must be within 3 days: 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, which fits in
        // an int.
        if ((System.currentTimeMillis() - clickFeedBackTime) > 3 * 24 * 60 * 60 * 1000) {
            return false;
        }

        // True only when the last success time is more than 10 s old; with no success time stored
        // (0) any click within the 3 days gives true.
        if ((System.currentTimeMillis() - clickFeedbackSucessTime) > 10 * 1000) {
            return true;
        }
        return false;
    }


    public static boolean isHuaweiFamilySystem() {
        String Brand = android.os.Build.BRAND;//手机品牌
        // The brand must equal one of the two uppercase strings exactly; the comparison is
        // case-sensitive.
        boolean isHuaweiFamilySystem = "HUAWEI".equals(Brand)
                || "HONOR".equals(Brand);
        if (!isHuaweiFamilySystem) {
            return false;
        }
        // Both the brand and a Build.DISPLAY starting with "System" are required.
        if (android.os.Build.DISPLAY.startsWith("System")) {
            return true;
        }
        return false;
    }

    public static void recordClickFeedbackTime() {
        // Logged-out clicks are not recorded, so isFeedbackClickRecent keeps its previous answer
        // for them.
        if (AppConfig.isLoggedIn()) {
            long time = System.currentTimeMillis();
            ConfigPrefs.putPref("click_feedback_time", time);
        }
    }

    /**
     * Same rules as isFeedbackClickRecent, applied to the service click and service success keys.
     */
    public static boolean isServiceClickRecent() {
        long clickServiceTime = (long) ConfigPrefs.getPref
                ("click_service_time", 0l);
        long clickServiceSucessTime = (long) ConfigPrefs.getPref
                ("click_service_sucess_time", 0l);
        if (clickServiceTime == 0) {
            return false;
        }

        if ((System.currentTimeMillis() - clickServiceTime) > 3 * 24 * 60 * 60 * 1000) {
            return false;
        }

        if ((System.currentTimeMillis() - clickServiceSucessTime) > 10 * 1000) {
            return true;
        }
        return false;
    }

    public static void recordClickServiceTime() {
        // As with feedback, only a logged-in click updates the time.
        if (AppConfig.isLoggedIn()) {
            long time = System.currentTimeMillis();
            ConfigPrefs.putPref("click_service_time", time);
        }
    }


    /**
     * 获取绑定手机号引导配置
     */
    public static BindPhoneConfigBean getBindPhoneConfig() {
        String configJson = (String) ConfigPrefs.getPref("guide_bind_phone_config", "");
        // Null when no config is stored; a stored but malformed JSON makes Gson throw.
        if (!TextUtils.isEmpty(configJson)) {
            return new Gson().fromJson(configJson, BindPhoneConfigBean.class);
        }
        return null;
    }

    public static List<String> getPayFormats() {
        String data = (String) ConfigPrefs.getPref("pay_format", "");
        // The empty default splits into a one-element array holding "", so the list is never
        // empty; Arrays.asList gives a fixed-size list on which add and remove throw.
        String[] split = data.split(",");
        return Arrays.asList(split);
    }

    // ---- The names the other callers (and the former app.config5, config4, config and
    // constant copies of this class) use. Each does what the member it names does here.

    /**
     * When the app started, in seconds like vip_end_time: a VIP's end time is not before it.
     */
    public static long sStartTime = System.currentTimeMillis() / 1000;

    /**
     * Folder names under the app's external files dir.
     */
    public static final String ALBUM_THUMB_DIR = "album_thumb";
    public static final String IMG_TMP_DIR = "img_tmp";
    public static final String UNZIP_TMP_DIR = "unzip_tmp";
    public static final String ZIP_TMP_DIR = "zip_tmp";

    /**
     * Read once when the class is initialised; every path below is built from this value.
     */
    public static final String SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String DOWNLOAD_DIR = SDCARD + "/Download/";
    public static final String NET_CACHE_DIR = SDCARD + "/Android/data/cn.daltaro.zld.compression.unzip/cache/net/";

    /**
     * Where the files received through WeChat, QQ, Baidu Netdisk, a recorder and the browser are.
     */
    public static final String[] WECHAT_SCAN_DIRS = {SDCARD + "/Android/data/com.tencent.mm/MicroMsg/Download/",
            SDCARD + "/tencent/MicroMsg/Download/", SDCARD + "/Download/WeiXin/", SDCARD + "/Pictures/WeiXin/"};
    public static final String[] QQ_SCAN_DIRS = {SDCARD + "/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv/",
            SDCARD + "/tencent/QQfile_recv/", SDCARD + "/Download/QQ/", SDCARD + "/Pictures/QQ/"};
    public static final String[] BAIDU_SCAN_DIRS = {SDCARD + "/BaiduNetdisk/", SDCARD + "/Download/BaiduNetdisk/"};
    public static final String[] RECORDER_SCAN_DIRS = {SDCARD + "/Recorder/", SDCARD + "/Sounds/",
            SDCARD + "/MIUI/sound_recorder/", SDCARD + "/Music/Recordings/"};
    public static final String[] DOWNLOAD_SCAN_DIRS = {DOWNLOAD_DIR};

    /**
     * These names share the same array objects as the scan-dir constants, so a change to an
     * element is seen through both names.
     */
    public static final String[] PRIMARY_TYPES = WECHAT_SCAN_DIRS;
    public static final String[] SECONDARY_TYPES = QQ_SCAN_DIRS;
    public static final String[] TERTIARY_TYPES = BAIDU_SCAN_DIRS;
    public static final String[] QUATERNARY_TYPES = RECORDER_SCAN_DIRS;
    public static final String[] ALTERNATE_TYPES = DOWNLOAD_SCAN_DIRS;

    /**
     * Extensions (lower case, no dot) of each archive kind the compressor writes.
     */
    public static final String[] ZIP_EXTS = {"zip", "jar", "xpi", "apk", "zipx"};
    public static final String[] SEVEN_ZIP_EXTS = {"7z"};
    public static final String[] TAR_EXTS = {"tar"};
    public static final String[] WIM_EXTS = {"wim", "swm"};
    public static final String[] GZIP_EXTS = {"gz", "gzip", "tgz"};
    public static final String[] BZIP_EXTS = {"bz2", "bzip2", "tbz2"};
    public static final String[] XZ_EXTS = {"xz", "txz"};

    /**
     * What the 7-Zip exit codes mean.
     */
    public static final String ERROR_MSG_CODE_1 = "警告（部分文件未能处理）";
    public static final String ERROR_MSG_CODE_7 = "命令行错误";
    public static final String ERROR_MSG_CODE_8 = "内存不足";
    public static final String ERROR_MSG_CODE_255 = "操作已中止";

    public static boolean isLogin() {
        // The methods below forward to the members above with no extra logic of their own, apart
        // from the few that combine checks or build strings.
        return isLoggedIn();
    }

    public static String getUid() {
        return getUserId();
    }

    public static boolean isReviewMode() {
        return isCheckMode();
    }

    public static boolean isAuditMode() {
        return isCheckMode();
    }

    public static boolean isAuditVersion() {
        return isCheckMode();
    }

    public static boolean isRestrictedMode() {
        return isCheckMode();
    }

    /**
     * Review mode hides the zip entry of the file menus.
     */
    public static boolean isZipEntryHidden() {
        return isCheckMode();
    }

    public static boolean isFirstLaunch() {
        return isFirstInstallApp();
    }

    public static int getPageStatus() {
        return getPageStatusForVersion();
    }

    /**
     * Must the user log in before buying VIP (function_login_strategy).
     */
    public static boolean isLoginBeforeVip() {
        return isLoginStrategyOn();
    }

    public static boolean isLoginRequired() {
        return isLoginStrategyOn();
    }

    public static boolean isBuyVipNeedLogin() {
        return isLoginStrategyOn();
    }

    public static boolean isShareNeedLogin() {
        return isLoginStrategyOn();
    }

    public static boolean isLoginStrategy() {
        return isLoginStrategyOn();
    }

    /**
     * Must the user log in before a free use (function_freeUse_login_strategy).
     */
    public static boolean isLoginBeforeFree() {
        return isFreeUseLoginStrategy();
    }

    public static boolean isFreeUseLoginRequired() {
        return isFreeUseLoginStrategy();
    }

    public static boolean isLocalCompressNeedLogin() {
        return isFreeUseLoginStrategy();
    }

    public static boolean isPayLoginStrategy() {
        return isPayLoginStrategyOff();
    }

    /**
     * The review-mode free use of compressing / extracting: 0 free, 1 log in first, 2 used up.
     */
    public static int getReviewState() {
        // Reports the compress-zip state; getAuditUseState below reports the uncompress-zip state,
        // both with the same three codes.
        return getCompressZipFreeStatus();
    }

    public static int getAuditUseState() {
        return getUncompressZipFreeStatus();
    }

    /**
     * A compression without the size, count and free-use limits: the compress function has no
     * VIP guide (app_guide_config).
     */
    public static boolean isNoLimit() {
        // True when the compress guide is switched off, and also false on the default config,
        // since isFnVipGuideEnabled returns true when app_guide_config is empty.
        return !isFnVipGuideEnabled(TYPE_COMPRESS);
    }

    public static boolean isFreePassword() {
        return isFreeEncryptFile();
    }

    public static int getFreeZipFileNum() {
        return getFreeYasuoFileNum();
    }

    /**
     * The formats that only VIPs may compress into (pay_format).
     */
    public static List<String> getVipFormats() {
        return getPayFormats();
    }

    /**
     * Split-volume compression is a VIP function (fenjuan_compress_config.compress_vip).
     */
    public static boolean isSplitVolumeVip() {
        return isCompressVip();
    }

    public static boolean isShareLimited() {
        // A VIP is never limited; for others the share_vip switch decides.
        return !isVip() && isShareVip();
    }

    public static void showShareLimit() {
        ToastUtils.showToast("该操作属于会员权限");
    }

    public static boolean isSaveGalleryLimited() {
        // Reads save_album_vip only; VIP state is not consulted here.
        return isSaveAlbumVip();
    }

    /**
     * Details and paths of a file are VIP functions (file_path_vip).
     */
    public static boolean isDetailLimited() {
        return isFilePathVip();
    }

    public static boolean isVipRequired() {
        return isFilePathVip();
    }

    public static boolean isVipEntryEnabled() {
        return isFilePathVip();
    }

    public static boolean isOtherSoftwareOpenVip() {
        return isOtherSoftwareVip();
    }

    /**
     * Watching the reward videos earns a free use: true once the last needed one is watched.
     */
    public static boolean hasFreeUse() {
        // Each call counts a watched video through tryConsumeWatchVideo, so calling this and
        // isRewardUnlocked for the same video counts it twice.
        return tryConsumeWatchVideo();
    }

    public static boolean isRewardUnlocked() {
        return tryConsumeWatchVideo();
    }

    public static int getFreeUseNeedNums() {
        // Despite the getter form this returns the remaining count, which can be 0 once the quota
        // is reached.
        return getRemainingFreeWatchVideoNum();
    }

    public static int getRemainingWatchVideoNum() {
        return getRemainingFreeWatchVideoNum();
    }

    public static boolean isShowZipConfirm() {
        return isAdFreeZipShown();
    }

    public static boolean isInsertAdEnabled() {
        return isAdFreeUnzipShown();
    }

    public static boolean isShowCompressPicAd() {
        return isAdFreeCompressPicShown();
    }

    public static boolean isShowAdFreeCompressPic() {
        return isAdFreeCompressPicShown();
    }

    public static boolean isAdFree() {
        return isAdClosed();
    }

    public static boolean isCloseAd() {
        return isAdClosed();
    }

    public static boolean isForeverVip() {
        return isAllLiftVip();
    }

    /**
     * Read for its side effect: a pending payment refreshes the user detail.
     */
    public static boolean getUserState() {
        return isVip();
    }

    /**
     * A failed payment may still have gone through: read the user detail again.
     */
    public static void handlePayFail() {
        refreshUserDetail();
    }

    /**
     * A non-VIP leaving a function page: one more page towards the next interstitial.
     */
    public static void handleNonVipExit() {
        // Adds one to AD_jump_page_num; getAdJumpPageNum reads the running total.
        incrementAdJumpPageNum();
    }

    public static void addZipSuccessNum() {
        incrementZipSuccessNum();
    }

    /**
     * Called after a successful extraction, before the praise counters are read.
     */
    public static void refresh() {
        // Both refresh and refreshConfig add one extraction to unzip_success_num, so calling both
        // for one extraction counts it twice.
        incrementUnzipSuccessNum();
    }

    public static void refreshConfig() {
        incrementUnzipSuccessNum();
    }

    public static void increaseCompressPicSuccessNum() {
        incrementCompressPicSuccessNum();
    }

    public static void increaseStartAppNums() {
        incrementStartAppNums();
    }

    // The four conditions that keep the praise prompt away.
    public static boolean isPraiseDone() {
        // The praise aliases map onto three flags: praise_close (the three above), try_five_start
        // equal to 2, and IS_FIVE_STAR equal to 1.
        return isPraiseClosed();
    }

    public static boolean hasPraised() {
        return isPraiseClosed();
    }

    public static boolean isPraiseClose() {
        return isPraiseClosed();
    }

    public static boolean isPraiseHidden() {
        return isTryFiveStart();
    }

    public static boolean isPraiseDisabled() {
        return isTryFiveStart();
    }

    public static boolean isHidePraise() {
        return isTryFiveStart();
    }

    public static boolean isTryFiveStartDone() {
        return isTryFiveStart();
    }

    public static boolean isPraiseBlocked() {
        return isFiveStarRated();
    }

    public static boolean isPraiseSkipped() {
        return isFiveStarRated();
    }

    public static boolean isFirstDayLaunch() {
        // Reads the IS_FIVE_STAR flag, like isFiveStar.
        return isFiveStarRated();
    }

    public static boolean isFiveStar() {
        return isFiveStarRated();
    }

    public static boolean isPraiseCloseExpired() {
        return isPraiseCloseDayPassed();
    }

    public static PraiseCloseConfigBean getPraiseCloseConfig() {
        return getCommentConfig();
    }

    public static PraiseCloseConfigBean getConfig() {
        return getCommentConfig();
    }

    public static PraiseCloseConfigBean getPraiseConfig() {
        return getCommentConfig();
    }

    public static PraiseCloseConfigBean.FunctionPraiseConfigBean.LocationConfigBean findLocationConfig(int popupLocation) {
        return getPraiseLocationConfig(popupLocation);
    }

    public static boolean isClickServiceRecent() {
        return isServiceClickRecent();
    }

    public static boolean isUserLogBelowMax() {
        return isUserLogSizeUnderLimit();
    }

    public static String getAndroidId() {
        return getDeviceAndroidId();
    }

    public static String getImei() {
        return getDeviceIdentifier();
    }

    /**
     * The user part of a failure report: user id and VIP state.
     */
    public static String getUserInfo() {
        // Example: a user id "tmp" for a non-VIP gives "tmp|free"; the isVip call may start a
        // user-detail refresh as a side effect.
        return getUserId() + "|" + (isVip() ? "vip" : "free");
    }

    public static String getAppInfo() {
        return getUserInfo();
    }

    public static boolean skipStoragePermissionCheck() {
        // Delegates the storage-permission decision to AndroidVersion.
        return AndroidVersion.skipStoragePermission();
    }

    /**
     * The VIP badge of the file menus is shown until the user has opened the menu once.
     */
    public static boolean isVipBadgeChecked() {
        return (boolean) ConfigPrefs.getPref("vip_badge_checked", false);
    }

    public static void setFirstVipBadgeChecked() {
        // Both setters write the same single flag, so either one marks the badge as seen for both
        // callers.
        ConfigPrefs.putPref("vip_badge_checked", true);
    }

    public static void setSecondVipBadgeChecked() {
        ConfigPrefs.putPref("vip_badge_checked", true);
    }
}
