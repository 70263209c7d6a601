/*
 * Keeps app-wide settings in one private SharedPreferences file and turns a server-supplied list
 * of key/value config entries into typed entries there. applyConfigList walks the list and stores
 * plain values directly. It hands attachment_param to parseAttachment and unpacks the fn_json and
 * fn_add_json JSON blobs into many separate keys. parseAttachment decodes a JSON attachment into
 * sections and, for each, asks isInEffectWindow or isInEffectWindowWithCheck whether the current
 * channel, device hour and app version switch it on. Every read and write goes through getPref and
 * putPref, where the Java type of the default or value picks the typed getter or putter, so a key
 * must be read with the type it was written with.
 */
package app.config7;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.CommonListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.AttachmentBean;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.AppUtils;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONObject;

import app.core.AppHolder;
import app.util3.AppLogger;
import app.util3.ChannelUtils;
import app.util3.ListUtils;
import app.config.AppConfig;

public class ConfigHelper {
    /**
     * Name of the preferences file that getPref and putPref both open with MODE_PRIVATE; every key
     * below lives in this one file, so two constants with equal strings would share one stored
     * value.
     */
    public static final String SP_COMMON_NAME = "sp_common_name";
    /**
     * Most keys in this group are written by applyConfigList or parseAttachment. JIEYA_MAXSIZE is
     * stored as an Integer and ACCOUNT_PASSWORD_LOGIN_ON as a Boolean, while most of the rest hold
     * String values, so read each with a default of the matching type.
     */
    public static final String ISSHOW_WATCHVIDEO = "isshow_watchvideo";
    public static final String TODAY_DATE = "today_date";
    public static final String JIEYA_YASUO_MAXSIZE = "jieya_yasuo_maxsize";
    public static final String JIEYA_MAXSIZE = "jieya_maxsize";
    public static final String FREE_YASUO_FILENUM = "free_yasuo_filenum";
    public static final String ISFREE_JIAMIJIEMI_FILE = "isfree_jiamijiemi_file";
    public static final String SAVE_ALBUM_VIP = "save_album_vip";
    public static final String SHARE_VIP = "share_vip";
    public static final String OTHER_SOFTWARE_OPEN_VIP = "other_software_open_vip";
    public static final String FILE_PATH_VIP = "file_path_vip";
    public static final String COMPRESS_VIP = "compress_vip";
    public static final String PRIVILEGE_TAG_TITLE = "privilege_tag_title";
    public static final String BUY_PAGE_KEEP_USER_HIT_DES = "buy_page_keep_user_hit_des";
    public static final String BUY_PAGE_KEEP_USER_HIT_TITLE = "buy_page_keep_user_hit_title";
    public static final String WATCHVIDEO_NUM = "watchvideo_num";
    public static final String ACCOUNT_PASSWORD_LOGIN_ON = "account_password_login_on";
    public static final String PERSONAL_AD_TITLE = "personal_ad_title";
    public static final String PERSONAL_AD_STATUS = "personal_ad_status";
    public static final String PERSONAL_AD_ON = "personal_ad_on";

    /**
     * Holds the int 0 or 1 from matchChannelAndPackage, not the raw server value.
     */
    public static final String CHECK_MODE = "check_mode";
    /**
     * Holds the raw server string, or the default "1,2" when a non-empty list arrives without this
     * key.
     */
    public static final String SHOW_PAY_CHANNEL = "show_pay_channel";
    /**
     * Written only while handling the comment_config entry, as the 0/1 result of matchChannel; an
     * incoming praise_close entry is not stored.
     */
    public static final String PRAISE_CLOSE = "praise_close";
    /**
     * The *_ON flags in this block are Booleans that parseAttachment computes from each section's
     * effect window, and resetHitFlags clears six of them; the title, description and URL keys
     * hold Strings from the same attachment sections.
     */
    public static final String APPEAL_ON = "appeal_on";
    public static final String APPEAL_TITLE = "appeal_title";
    public static final String APPEAL_URL = "appeal_url";
    public static final String REFOUND_ON = "refound_on";
    public static final String REFOUND_TITLE = "refound_title";
    public static final String REFOUND_URL = "refound_url";
    public static final String BUY_PAGE_HIT_ON = "buy_page_hit_on";
    public static final String BUY_PAGE_HIT_TITLE = "buy_page_hit_title";
    public static final String BUY_PAGE_HIT_DES = "buy_page_hit_des";
    public static final String BUY_HIT_ON = "buy_hit_on";
    public static final String BUY_HIT_TITLE = "buy_hit_title";
    public static final String BUY_HIT_DES = "buy_hit_des";
    public static final String PAY_PROTOCOL_ON = "pay_protocol_on";
    public static final String PAY_PROTOCOL_TITLE = "pay_protocol_title";
    public static final String PAY_PROTOCOL_URL = "pay_protocol_url";
    public static final String PRIVILEGE_TAG_ON = "privilege_tag_on";
    public static final String BUY_PAGE_KEEP_USER_HIT_ON = "buy_page_keep_user_hit_on";
    /**
     * Stored as the raw String value from the list.
     */
    public static final String FN_VERSION = "fn_version";
    /**
     * FN_JSON and FN_ADD_JSON are only matched as incoming keys; their JSON values are split into
     * many other keys and never stored whole.
     */
    public static final String FN_JSON = "fn_json";
    public static final String FN_ADD_JSON = "fn_add_json";

    public static final String LAST_LOGIN_MODEL = "last_login_model";
    /**
     * QQ_TITLE and QQ_KEY are filled with getString from the contact_qq object inside fn_json.
     */
    public static final String QQ_TITLE = "qq_title";
    public static final String QQ_KEY = "qq_key";

    public static final String ERROR_FILE_LIST = "error_file_list";
    /**
     * USER_LOG_SIZE_MAX through UPLOAD_FILE_SWITCH, except UPLOAD_LOG_FILE_STATUS and
     * ERROR_FILE_UPLOAD_TIME, are ints read with optInt from fn_json's log_upload_config, so a
     * missing field is stored as 0.
     */
    public static final String USER_LOG_SIZE_MAX = "user_log_size_max";
    public static final String USER_FILE_SINGLE_SIZE_MAX = "user_file_single_size_max";
    public static final String USER_FILE_COUNT_MAX = "user_file_count_max";
    public static final String UPLOAD_FILE_ALL_SIZE_MAX = "upload_file_all_size_max";
    public static final String UPLOAD_LOG_INTERVAL = "upload_log_interval";
    public static final String UPLOAD_LOG_FILE_STATUS = "upload_log_file_status";
    public static final String ERROR_FILE_UPLOAD_TIME = "error_file_upload_TIME";
    public static final String UPLOAD_LOG_SWITCH = "upload_log_switch";
    public static final String UPLOAD_FILE_SWITCH = "upload_file_switch";
    /**
     * String read with getString from log_upload_config, so its absence throws instead of
     * defaulting.
     */
    public static final String SETTING_PAGE_LOG_UPLOAD_TXT = "setting_page_log_upload_txt";

    /**
     * Raw comment_config JSON string, stored before PRAISE_CLOSE is derived from it.
     */
    public static final String COMMENT_CONFIG = "comment_config";

    /**
     * String taken from the home_onoff field of fn_json's pdf_compress_config.
     */
    public static final String PDF_STATUS = "pdf_status";
    public static final String ICP_SHOW_TEXT = "icp_show_text";
    public static final String ICP_URL = "icp_url";
    public static final String SEACH_HISTORY = "seach_history";
    public static final String LAST_SHOW_DATA_OF_AD = "last_show_data_of_ad";
    public static final String VIDEO_WATCHED = "video_watched ";
    public static final String SHOW_PRAISE_DIALOG = "show_praise_dialog";
    public static final String SHOW_PROMOTIONDIALOG = "show_promotiondialog";
    public static final String IS_SHOW_PROMOTION_VIEW = "is_show_promotion_view";
    public static final String IS_SHOW_GUDIE = "is_show_gudie";
    public static final String TIME_INTERVAL = "time_interval";
    public static final String START_APP_TIME = "start_app_time";
    public static final String START_APP_NUMS = "start_app_nums";
    public static final String UNZIP_SUCCESS_NUM = "unzip_success_num";
    public static final String ZIP_SUCCESS_NUM = "zip_success_num";
    public static final String COMPRESS_PIC_SUCCESS_NUM = "compress_pic_success_num";
    public static final String COMPRESS_VIDEO_SUCCESS_NUM = "compress_video_success_num";
    public static final String PAY_BACK_SUCCESS = "pay_back_success";
    public static final String IS_FIRST_INSTALL_APP = "is_first_install_app";
    public static final String IS_SHOW_AD_DELETE = "is_show_ad_delete";
    public static final String IS_SHOW_AD_RECOVER_COMPLETE = "is_show_ad_recover_complete";
    public static final String IS_SHOW_AD_FREE_ZIP = "is_show_ad_free_zip";
    public static final String IS_SHOW_AD_FREE_UNZIP = "is_show_ad_free_unzip";
    public static final String AD_MAX_WATCH_AD_NUM = "ad_max_watch_ad_num";
    public static final String ONE_WATCH_AD_FREE_EXPORT_NUM = "one_watch_ad_free_export_num";
    public static final String AD_MAX_READ_MY_CENTER_AD = "ad_max_read_my_center_ad";
    public static final String AD_FREE_REORECOVER_TYPE = "ad_free_reorecover_type";
    public static final String IS_SHOW_AD_FREE_REORECOVER = "is_show_ad_free_reorecover";
    public static final String IS_SHOW_AD_FREE_COMPRESS_PIC = "is_show_ad_free_compress_pic";
    public static final String IS_SHOW_AD_FREE_COMPRESS_VIDEO = "is_show_ad_free_compress_video";
    public static final String AD_READ_RECOVER_NUM = "ad_read_recover_num";
    public static final String AD_READ_MY_CENTER_NUM = "ad_read_my_center_num";
    public static final String IS_READ_MY_CENTER_AD = "is_read_my_center_ad";
    public static final String IS_INIT_DEFAULT_FILE = "is_init_default_file";
    public static final String LOG_TXT_FILE_PATH = "log_txt_file_path";
    public static final String UPLOAD_ERROR_FILE_PATH = "upload_error_file_path";
    public static final String IS_REFUSE_CAMERA_PERMISSION = "is_refuse_camera_permission";
    public static final String IS_REFUSE_WRITE_PERMISSION = "is_refuse_write_permission";
    public static final String LOCAL_FREE_UNCOMPRESS_ZIP_NUM = "local_free_uncompress_zip_num";
    public static final String LOCAL_FREE_COMPRESS_ZIP_NUM = "local_free_compress_zip_num";
    public static final String LOCAL_COMPRESS_PIC_FIRST_TIME = "local_compress_pic_first_time";
    public static final String LOCAL_COMPRESS_PIC_NUM = "local_compress_pic_num";
    public static final String LOCAL_COMPRESS_VIDEO_FIRST_TIME = "local_compress_video_first_time";
    public static final String LOCAL_COMPRESS_VIDEO_NUM = "local_compress_video_num";
    public static final String LOCAL_COMPRESS_PDF_FIRST_TIME = "local_compress_pdf_first_time";
    public static final String LOCAL_COMPRESS_PDF_NUM = "local_compress_pdf_num";
    public static final String ANDROID_ID = "android_id";
    public static final String PAGE_SHOW_JSON = "page_show_json";
    public static final String ERROR_FILE_UPLOAD_NUM = "error_file_upload_num";
    public static final String PAY_FORMAT = "pay_format";
    public static final String SORT_TYPE = "sort_type";
    public static final String AUDIT_EDIT_TYPE = "audit_edit_type";
    /**
     * The FREE_COMPRESS_* time and num keys, plus the zip counts, are ints read with getInt from
     * fn_json's not_vip_free_compress_*, free_compress_num and free_uncompress_num objects.
     */
    public static final String FREE_COMPRESS_VIDEO_TIME = "free_compress_video_time";
    public static final String FREE_COMPRESS_VIDEO_NUM = "free_compress_video_num";
    public static final String FREE_COMPRESS_PIC_TIME = "free_compress_pic_time";
    public static final String FREE_COMPRESS_PIC_NUM = "free_compress_pic_num";
    public static final String FREE_COMPRESS_PDF_TIME = "free_compress_pdf_time";
    public static final String FREE_COMPRESS_PDF_NUM = "free_compress_pdf_num";
    public static final String FREE_COMPRESS_ZIP_NUM = "free_compress_zip_num";
    public static final String FREE_UNCOMPRESS_ZIP_NUM = "free_uncompress_zip_num";
    /**
     * Raw String from the server list.
     */
    public static final String TX_YZF_URL = "tx_yzf_url";
    public static final String TX_YZF_TOKEN = "tx_yzf_token";
    public static final String TX_YZF_LAST_ID = "tx_yzf_last_id";
    public static final String PROMOTION_UNIT_START_TIME = "promotion_unit_start_time";
    public static final String LOGIN_FEEDBACK_CONFIG = "login_feedback_config";
    /**
     * Both feedback titles come from fn_json's login_feedback_config title and service_title
     * fields.
     */
    public static final String LOGIN_FEEDBACK_CONFIG_TITLE = "login_feedback_config_title";
    public static final String LOGIN_FEEDBACK_CONFIG_SERVICE_TITLE = "login_feedback_config_service_title";
    public static final String CLICK_FEEDBACK_TIME = "click_feedback_time";
    public static final String CLICK_FEEDBACK_SUCESS_TIME = "click_feedback_sucess_time";
    public static final String CLICK_SERVICE_TIME = "click_service_time";
    public static final String CLICK_SERVICE_SUCESS_TIME = "click_service_sucess_time";
    public static final String PAYMENT = "payment";
    public static final String CUSTOMER_SERVICE = "customer_service";
    /**
     * The four login-strategy keys all take the int login_strategy field, each from its own
     * fn_json object; LOGIN_STRATEGY comes from mePage_buyBanner_login_strategy.
     */
    public static final String PAY_LOGIN_STRATEGY = "pay_login_strategy";
    public static final String FUNCTION_FREEUSE_LOGIN_STRATEGY = "function_freeUse_login_strategy";
    public static final String FUNCTION_LOGIN_STRATEGY = "function_login_strategy";
    public static final String LOGIN_STRATEGY = "login_strategy";
    /**
     * PROMOTION_UNIT_TIME and PROMOTION_DURATION_TIME are ints from the time and countdown fields
     * of fn_json's promotion_popup_num.
     */
    public static final String PROMOTION_UNIT_TIME = "promotion_unit_time";
    public static final String PROMOTION_DURATION_TIME = "promotion_duration_time";
    public static final String IS_CLOSE_TAB = "is_close_tab ";
    public static final String UNVIP_CAN_DELETE_COUNT = "unvip_can_delete_count";
    /**
     * Only matched as an incoming key; its value goes to parseAttachment and is not stored itself.
     */
    public static final String ATTACHMENT_PARAM = "attachment_param";
    public static final String IS_COPY_OLD_PIC = "is_copy_old_pic";
    public static final String IS_HIT_TUTORIAL = "is_hit_tutorial";
    public static final String UPDATE_STATUS = "update_status";
    /**
     * SURVEY_URL and the three entrance keys are Strings from fn_json's app_survey_config.
     */
    public static final String SURVEY_URL = "survey_url";
    public static final String HOME_ENTRANCE = "home_entrance";
    public static final String COURSE_ENTRANCE = "course_entrance";
    public static final String MY_ENTRANCE = "my_entrance";
    public static final String IS_MAIN_SHOW_HIT = "is_main_show_hit";
    /**
     * Filled from the incoming key share_content, not from an entry named share_des.
     */
    public static final String SHARE_DES = "share_des";
    public static final String SHARE_URL = "share_url";
    public static final String SHARE_TITLE = "share_title";
    /**
     * The string ends in two spaces; applyConfigList matches the incoming key without them but
     * stores under this constant, so read it through the constant rather than a typed literal.
     */
    public static final String FREEUSE_WATCHVIDEO_NUM = "freeuse_watchvideo_num  ";
    public static final String AD_JUMP_PAGE_NUM = "AD_jump_page_num";
    public static final String IS_SHOW_PRAISE_CLOSE_1 = "is_show_praise_close_1";
    public static final String IS_SHOW_PRAISE_CLOSE_2 = "is_show_praise_close_2";
    public static final String IS_SHOW_PRAISE_CLOSE_3 = "is_show_praise_close_3";
    public static final String IS_SHOW_PRAISE_CLOSE_4 = "is_show_praise_close_4";
    public static final String IS_POPUP_HIT_PRAISE = "is_popup_hit_praise";
    public static final String APP_PRAISE_CLOSE_TIME = "app_praise_close_time";
    public static final String IS_FIVE_STAR = "IS_FIVE_STAR";
    /**
     * Raw String from the server list, like IS_CRAZY_AD.
     */
    public static final String SYSTEM_PERMISSION_CONFIG = "system_permission_config";
    public static final String IS_CRAZY_AD = "is_crazy_ad";
    /**
     * Filled with optString from fn_add_json, so a missing symbol field stores an empty string.
     */
    public static final String FILENAME_FORBID_SYMBOL = "filename_forbid_symbol";
    public static final String PERMISSION_CAMERA_GRANTED = "permission_camera_granted";
    public static final String PERMISSION_READWRITE_GRANTED = "permission_readwrite_granted";
    public static final String IS_AGREE_PRIVACY = "is_agree_privacy";
    public static final String IS_FIRST_SHOW_NOVICE_GUIDANCE = "is_first_show_novice_guidance";

    public static void init() {
    }

    /**
     * Turns off the six attachment switches that parseAttachment normally computes; the keep-user
     * switch, the account-password switch, the personal-ad values and all titles and URLs keep
     * whatever was stored before.
     */
    public static void resetHitFlags() {
        putPref(APPEAL_ON, false);
        putPref(REFOUND_ON, false);
        putPref(BUY_PAGE_HIT_ON, false);
        putPref(BUY_HIT_ON, false);
        putPref(PAY_PROTOCOL_ON, false);
        putPref(PRIVILEGE_TAG_ON, false);
    }

    /**
     * The runtime type of defObj picks the typed SharedPreferences getter, e.g.
     * getPref(CHECK_MODE, 0) calls getInt and returns an Integer. A null default or any other type
     * such as Double falls through and returns null. SharedPreferences throws ClassCastException
     * when a key is read with a different type than it was stored with, so Integer keys need an
     * int default and String keys a String default.
     */
    public static Object getPref(String key, Object defObj) {
        SharedPreferences sharedPreferences =
                AppHolder.getApplication().getSharedPreferences(SP_COMMON_NAME,
                        Context.MODE_PRIVATE);
        if (defObj instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (boolean) defObj);
        } else if (defObj instanceof Integer) {
            return sharedPreferences.getInt(key, (int) defObj);
        } else if (defObj instanceof Float) {
            return sharedPreferences.getFloat(key, (float) defObj);
        } else if (defObj instanceof Long) {
            return sharedPreferences.getLong(key, (long) defObj);
        } else if (defObj instanceof String) {
            return sharedPreferences.getString(key, (String) defObj);
        }
        return null;
    }

    /**
     * 判断当前 渠道:AppUtils.getAppVersionName(包名) 是否在后台返回的以 ; 分隔的列表中，是就返回1，否则返回0
     */
    @SuppressWarnings("all")
    public static int matchChannelAndPackage(String channel) {
        // A null or empty config value yields 0 without looking up the channel.
        if (TextUtils.isEmpty(channel)) {
            return 0;
        }
        // Builds "<channel>:<app version name>". Each ;-separated entry must equal it exactly,
        // with no trimming, so a space after a semicolon stops that entry matching. Example:
        // channel x and version 3.1 give "x:3.1", and the config "y:3.1;x:3.1" returns 1 on its
        // second entry.
        String current =
                ChannelUtils.getChannel(AppHolder.getApplication()) + ":"
                        + AppUtils.getAppVersionName(AppHolder.getApplication().getPackageName());
        String[] split = channel.split(";");
        for (int i = 0; i < split.length; i++) {
            if (split[i].equals(current)) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * 判断当前渠道是否在有效渠道（以 ; 分隔）中，是就返回1，否则返回0
     */
    @SuppressWarnings("all")
    public static int matchChannel(String channel) {
        if (TextUtils.isEmpty(channel)) {
            return 0;
        }
        // Same exact, untrimmed comparison as matchChannelAndPackage but against the bare channel;
        // e.g. config "a;b" returns 1 for channel b and 0 for channel ab.
        String current = ChannelUtils.getChannel(AppHolder.getApplication());
        String[] split = channel.split(";");
        for (int i = 0; i < split.length; i++) {
            if (split[i].equals(current)) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * effectTime 形如 起始小时_结束小时；渠道、时段、版本（包含匹配）都符合时返回 true
     */
    @SuppressWarnings("all")
    public static boolean isInEffectWindow(String effectChannel, String effectTime,
                                           String effectVersion) {
        StringBuilder sb = new StringBuilder();
        sb.append("原始: ").append(effectChannel).append("-----").append(effectTime).append("-----")
                .append(effectVersion);
        boolean ret = false;
        try {

            // effectTime must be "start_end" in whole hours. A null argument, a missing underscore
            // or non-numeric parts throw and are caught, leaving the result false.
            String str[] = effectTime.split("_");
            String strChannel = ChannelUtils.getChannel(AppHolder.getApplication());
            int startTime = Integer.valueOf(str[0]);
            int endTime = Integer.valueOf(str[1]);
            // Date.getHours gives the hour 0 to 23 in the device's default time zone.
            int currectHour = new Date().getHours();
            String currectVerde = AppUtils.getAppVersionName();
            sb = new StringBuilder();
            sb.append("获取当前: ").append(strChannel).append("-----").append(currectHour).append("-----")
                    .append(currectVerde);
            // Start is inclusive and end exclusive, so 9_18 matches 9:00 through 17:59, and equal
            // start and end never match.
            if (startTime <= endTime) {
                // Channel and version use contains, a substring test: effectChannel "ab;cd"
                // matches channel ab and also channel b, and effectVersion "1.2.0,1.3.0" matches
                // version 1.3.0.
                if (effectChannel.contains(strChannel) && (currectHour >= startTime)
                        && currectHour < endTime && effectVersion.contains(currectVerde)) {
                    ret = true;
                }
            } else {
                // With start after end the window wraps past midnight: 21_6 matches hours 21, 22,
                // 23 and 0 through 5, while hour 6 or 12 fails.
                if (effectChannel.contains(strChannel) && ((currectHour >= startTime)
                        || currectHour < endTime) && effectVersion.contains(currectVerde)) {// 案例：21:00-6:00
                    ret = true;
                }
            }

        } catch (Exception e) {
            // Any exception is printed and the window counts as closed.
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 同 isInEffectWindow，但 effectVersion 按 >=、<=、=、>、< 前缀与当前版本号比较
     */
    @SuppressWarnings("all")
    public static boolean isInEffectWindowWithCheck(String effectChannel, String effectTime,
                                                    String effectVersion) {
        StringBuilder sb = new StringBuilder();
        sb.append("原始: ").append(effectChannel).append("-----").append(effectTime).append("-----")
                .append(effectVersion);
        boolean ret = false;
        try {

            String str[] = effectTime.split("_");
            String strChannel = ChannelUtils.getChannel(AppHolder.getApplication());
            int startTime = Integer.valueOf(str[0]);
            int endTime = Integer.valueOf(str[1]);
            int currectHour = new Date().getHours();
            String currectVerde = AppUtils.getAppVersionName();
            sb = new StringBuilder();
            sb.append("获取当前: ").append(strChannel).append("-----").append(currectHour).append("-----")
                    .append(currectVerde);

            // Strips every >, <, = and dot, so ">=1.2.3" becomes 123. The current version name
            // loses its dots the same way, e.g. "1.3.0" gives 130, and the two are compared as
            // ints. Any other non-digit character makes valueOf throw, and the method returns
            // false.
            String tempVersion = effectVersion
                    .replace(">", "")
                    .replace("<", "")
                    .replace("=", "")
                    .replace(".", "");
            int inVersion = Integer.valueOf(tempVersion);
            String currentVersion = currectVerde.replace(".", "");
            int curVersion = Integer.valueOf(currentVersion);

            boolean isValidVersion;
            // The two-character operators are tested first because a string starting with ">="
            // also starts with ">"; e.g. ">=1.2.3" against current 1.2.3 gives 123 >= 123, true.
            // With no operator prefix the versions must be equal.
            if (effectVersion.startsWith(">=")) {
                isValidVersion = curVersion >= inVersion;
            } else if (effectVersion.startsWith("<=")) {
                isValidVersion = curVersion <= inVersion;
            } else if (effectVersion.startsWith("=")) {
                isValidVersion = curVersion == inVersion;
            } else if (effectVersion.startsWith(">")) {
                isValidVersion = curVersion > inVersion;
            } else if (effectVersion.startsWith("<")) {
                isValidVersion = curVersion < inVersion;
            } else {
                isValidVersion = (curVersion == inVersion);
            }

            // Same hour-window rule as isInEffectWindow, with the channel still a substring test
            // but the version now the numeric comparison.
            if (startTime <= endTime) {
                if (effectChannel.contains(strChannel) && (currectHour >= startTime)
                        && currectHour < endTime && isValidVersion) {
                    ret = true;
                }
            } else {
                if (effectChannel.contains(strChannel) && ((currectHour >= startTime)
                        || currectHour < endTime) && isValidVersion) {// 案例：21:00-6:00
                    ret = true;
                }
            }

        } catch (Exception e) {
        }
        // Stays false when any parse failed, because the catch swallows the exception without
        // printing it.
        return ret;
    }

    /**
     * getPref, putPref and applyConfigList under the names some callers use.
     */
    public static Object get(String key, Object def) {
        return getPref(key, def);
    }

    public static void put(String key, Object value) {
        putPref(key, value);
    }

    public static void setCommonList(List<CommonListBean> list) {
        applyConfigList(list);
    }

    /**
     * Picks the typed Editor putter from the value's runtime type; null or any other type writes
     * nothing, so putPref(key, null) leaves the old value in place rather than removing it.
     */
    public static void putPref(String key, Object obj) {
        SharedPreferences sharedPreferences = AppHolder.getApplication()
                .getSharedPreferences(SP_COMMON_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (obj instanceof Boolean) {
            editor.putBoolean(key, (boolean) obj);
        } else if (obj instanceof Integer) {
            editor.putInt(key, (int) obj);
        } else if (obj instanceof Float) {
            editor.putFloat(key, (float) obj);
        } else if (obj instanceof Long) {
            editor.putLong(key, (long) obj);
        } else if (obj instanceof String) {
            editor.putString(key, (String) obj);
        }
        // apply updates the in-memory map at once and writes to disk in the background, so a
        // getPref right after sees the new value, and a failed disk write is not reported.
        editor.apply();
    }

    public static void parseAttachment(String attachment) {
        // An empty or null attachment turns off the switches reset by resetHitFlags and stops.
        if (TextUtils.isEmpty(attachment)) {
            resetHitFlags();
            return;
        }

        // unescapeJava turns Java escape sequences, such as a backslash before a quote, back into
        // plain characters, so an attachment that arrives escaped becomes parseable JSON.
        attachment = StringEscapeUtils.unescapeJava(attachment);
        AttachmentBean bean = null;
        // A parse failure prints, resets the switches and logs; bean stays null, so the final else
        // branch resets them a second time.
        try {
            bean = GsonUtils.fromJson(attachment, AttachmentBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            resetHitFlags();
            AppLogger.writeLog(AppHolder.getApplication(), e.getMessage());
        }
        // Each section is handled only when present, and a missing section leaves its stored
        // switch and texts from earlier runs untouched. Titles, descriptions and URLs go through
        // putPref, so a null one is skipped and the old text stays.
        if (bean != null) {
            if (bean.getAppeal() != null) {
                // on is true only when channel, current hour and version all fall inside this
                // section's effect window, as decided by isInEffectWindow.
                boolean on = isInEffectWindow(bean.getAppeal().getEffect_channel(),
                        bean.getAppeal().getEffect_time(), bean.getAppeal().getEffect_version());
                putPref(APPEAL_ON, on);
                putPref(APPEAL_URL, bean.getAppeal().getUrl());
                putPref(APPEAL_TITLE, bean.getAppeal().getHit_title());
            }
            if (bean.getRefund() != null) {
                boolean on = isInEffectWindow(bean.getRefund().getEffect_channel(),
                        bean.getRefund().getEffect_time(), bean.getRefund().getEffect_version());
                putPref(REFOUND_ON, on);
                putPref(REFOUND_URL, bean.getRefund().getUrl());
                putPref(REFOUND_TITLE, bean.getRefund().getHit_title());
            }
            if (bean.getBuy_page_hit() != null) {
                boolean on = isInEffectWindow(bean.getBuy_page_hit().getEffect_channel(),
                        bean.getBuy_page_hit().getEffect_time(),
                        bean.getBuy_page_hit().getEffect_version());
                putPref(BUY_PAGE_HIT_ON, on);
                putPref(BUY_PAGE_HIT_TITLE, bean.getBuy_page_hit().getHit_title());
                putPref(BUY_PAGE_HIT_DES, bean.getBuy_page_hit().getHit_des());
            }
            if (bean.getBuy_hit() != null) {
                boolean on = isInEffectWindow(bean.getBuy_hit().getEffect_channel(),
                        bean.getBuy_hit().getEffect_time(), bean.getBuy_hit().getEffect_version());
                putPref(BUY_HIT_ON, on);
                putPref(BUY_HIT_TITLE, bean.getBuy_hit().getHit_title());
                putPref(BUY_HIT_DES, bean.getBuy_hit().getHit_des());
            }
            if (bean.getPay_protocol() != null) {
                boolean on = isInEffectWindow(bean.getPay_protocol().getEffect_channel(),
                        bean.getPay_protocol().getEffect_time(),
                        bean.getPay_protocol().getEffect_version());
                putPref(PAY_PROTOCOL_ON, on);
                putPref(PAY_PROTOCOL_TITLE, bean.getPay_protocol().getHit_title());
                putPref(PAY_PROTOCOL_URL, bean.getPay_protocol().getUrl());
            }
            if (bean.getPrivilege_tag() != null) {
                boolean on = isInEffectWindow(bean.getPrivilege_tag().getEffect_channel(),
                        bean.getPrivilege_tag().getEffect_time(),
                        bean.getPrivilege_tag().getEffect_version());
                putPref(PRIVILEGE_TAG_ON, on);
                putPref(PRIVILEGE_TAG_TITLE, bean.getPrivilege_tag().getHit_title());
            }
            if (bean.getBuy_page_keepuser() != null) {
                boolean on = isInEffectWindow(bean.getBuy_page_keepuser().getEffect_channel(),
                        bean.getBuy_page_keepuser().getEffect_time(),
                        bean.getBuy_page_keepuser().getEffect_version());
                putPref(BUY_PAGE_KEEP_USER_HIT_ON, on);
                putPref(BUY_PAGE_KEEP_USER_HIT_TITLE,
                        bean.getBuy_page_keepuser().getHit_title());
                putPref(BUY_PAGE_KEEP_USER_HIT_DES, bean.getBuy_page_keepuser().getHit_des());
            }

            // Account-password login and the personal-ad recommendation use
            // isInEffectWindowWithCheck, so their effect_version is an operator plus a version
            // number rather than a substring.
            if (bean.getAccount_password_login() != null) {
                boolean on =
                        isInEffectWindowWithCheck(
                                bean.getAccount_password_login().getEffect_channel(),
                                bean.getAccount_password_login().getEffect_time(),
                                bean.getAccount_password_login().getEffect_version());
                putPref(ACCOUNT_PASSWORD_LOGIN_ON, on);
            }

            if (bean.getPersonality_ad_recommend() != null) {
                // An empty or null hit title is replaced by the default label "推荐" before storing.
                String title =
                        TextUtils.isEmpty(bean.getPersonality_ad_recommend().getHit_title()) ? "推荐"
                                : bean.getPersonality_ad_recommend().getHit_title();
                putPref(PERSONAL_AD_TITLE, title);
                boolean on =
                        isInEffectWindowWithCheck(
                                bean.getPersonality_ad_recommend().getEffect_channel(),
                                bean.getPersonality_ad_recommend().getEffect_time(),
                                bean.getPersonality_ad_recommend().getEffect_version());
                // Inside the window the server status is stored as given; outside it
                // PERSONAL_AD_STATUS is forced to the int 1.
                if (on) {
                    putPref(PERSONAL_AD_STATUS, bean.getPersonality_ad_recommend().getStatus());
                } else {
                    putPref(PERSONAL_AD_STATUS, 1);
                }
            }
        } else {
            // Reached when parsing failed or produced no bean, so the six switches are turned off.
            resetHitFlags();
        }
    }

    public static void applyConfigList(List<CommonListBean> data) {
        // A null list returns before anything is written, including the pay-channel default.
        if (data == null) {
            return;
        }
        // 除 attachment_param、fn_json、fn_add_json 外，任一配置项出错都会记录日志并中止遍历
        try {
            // An empty list also returns early, so SHOW_PAY_CHANNEL is not defaulted in that case.
            if (ListUtils.isListEmpty(data)) {
                return;
            }
            // Records whether any entry supplied show_pay_channel, so the default is written only
            // when none did.
            boolean isSetPayChannel = false;
            for (int i = 0; i < data.size(); i++) {
                CommonListBean bean = data.get(i);
                // Keys are compared with equals on getConfig_key, so a null key throws and the
                // outer catch ends the whole pass. Entries are applied in list order, so a later
                // duplicate key overwrites an earlier one.
                if (bean.getConfig_key().equals(CHECK_MODE)) {
                    // Stores 1 only when the value lists the exact "channel:version" pair of this
                    // build, otherwise 0.
                    int checkMode = matchChannelAndPackage(bean.getConfig_value());
                    putPref(CHECK_MODE, checkMode);
                } else if (bean.getConfig_key().equals(SHOW_PAY_CHANNEL)) {
                    putPref(SHOW_PAY_CHANNEL, bean.getConfig_value());
                    isSetPayChannel = true;
                } else if (bean.getConfig_key().equals(PRAISE_CLOSE)) {
                    // 不在此处理，PRAISE_CLOSE 由 comment_config 计算
                } else if (bean.getConfig_key().equals("share_content")) {
                    putPref(SHARE_DES, bean.getConfig_value());
                } else if (bean.getConfig_key().equals(SHARE_URL)) {
                    putPref(SHARE_URL, bean.getConfig_value());
                } else if (bean.getConfig_key().equals(SHARE_TITLE)) {
                    putPref(SHARE_TITLE, bean.getConfig_value());
                } else if (bean.getConfig_key().equals(IS_CRAZY_AD)) {
                    putPref(IS_CRAZY_AD, bean.getConfig_value());
                } else if (bean.getConfig_key().equals(TX_YZF_URL)) {
                    putPref(TX_YZF_URL, bean.getConfig_value());
                } else if (bean.getConfig_key().equals(JIEYA_YASUO_MAXSIZE)) {
                    putPref(JIEYA_YASUO_MAXSIZE, bean.getConfig_value());
                } else if (bean.getConfig_key().equals(JIEYA_MAXSIZE)) {
                    // Stored as an Integer, unlike its String neighbours. A non-numeric value
                    // throws NumberFormatException, and the outer catch then stops the loop.
                    putPref(JIEYA_MAXSIZE,
                            Integer.valueOf(bean.getConfig_value()));
                } else if (bean.getConfig_key().equals(FREE_YASUO_FILENUM)) {
                    putPref(FREE_YASUO_FILENUM, bean.getConfig_value());
                } else if (bean.getConfig_key().equals(ISFREE_JIAMIJIEMI_FILE)) {
                    putPref(ISFREE_JIAMIJIEMI_FILE, bean.getConfig_value());
                } else if (bean.getConfig_key().equals(PAY_FORMAT)) {
                    putPref(PAY_FORMAT, bean.getConfig_value());
                } else if (bean.getConfig_key().equals(ISSHOW_WATCHVIDEO)) {
                    putPref(ISSHOW_WATCHVIDEO, bean.getConfig_value());
                } else if (bean.getConfig_key().equals("freeuse_watchvideo_num")) {
                    putPref(FREEUSE_WATCHVIDEO_NUM, bean.getConfig_value());
                } else if (bean.getConfig_key().equals(FN_VERSION)) {
                    putPref(FN_VERSION, bean.getConfig_value());
                } else if (bean.getConfig_key().equals(ATTACHMENT_PARAM)) {
                    // Has its own try, so a bad attachment is logged and the loop goes on with the
                    // next entry.
                    try {
                        parseAttachment(bean.getConfig_value());
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.writeLog(AppHolder.getApplication(), e.getMessage());
                    }
                } else if (bean.getConfig_key().equals(FN_JSON)) {
                    String json = bean.getConfig_value();
                    // Unescaped the same way as in parseAttachment before parsing.
                    json = StringEscapeUtils.unescapeJava(json);
                    try {
                        // The outer try catches an unparseable JSON string; the inner one catches
                        // a missing or mistyped field in a section.
                        JSONObject object = new JSONObject(json);
                        // Sections are applied in order, and the first getInt or getString failure
                        // skips every section after it, while values already written stay. E.g. a
                        // contact_qq object lacking qq_key still writes QQ_TITLE, then skips
                        // app_survey_config and all later sections.
                        try {
                            // optJSONObject returns null for an absent or non-object field, so
                            // each section is optional; inside one, getInt throws when time or num
                            // is missing.
                            JSONObject imageObject = object.optJSONObject("not_vip_free_compress_image");
                            if (imageObject != null) {
                                putPref(FREE_COMPRESS_PIC_TIME,
                                        imageObject.getInt("time"));
                                putPref(FREE_COMPRESS_PIC_NUM, imageObject.getInt("num"));
                            }

                            JSONObject videoObject = object.optJSONObject("not_vip_free_compress_video");
                            if (videoObject != null) {
                                putPref(FREE_COMPRESS_VIDEO_TIME,
                                        videoObject.getInt("time"));
                                putPref(FREE_COMPRESS_VIDEO_NUM,
                                        videoObject.getInt("num"));
                            }
                            JSONObject pdfObject = object.optJSONObject("not_vip_free_compress_pdf");
                            if (pdfObject != null) {
                                putPref(FREE_COMPRESS_PDF_TIME,
                                        pdfObject.getInt("time"));
                                putPref(FREE_COMPRESS_PDF_NUM, pdfObject.getInt("num"));
                            }

                            JSONObject freeCompressNum = object.optJSONObject("free_compress_num");
                            if (freeCompressNum != null) {
                                putPref(FREE_COMPRESS_ZIP_NUM,
                                        freeCompressNum.getInt("value"));
                            }

                            JSONObject unfreeCompressNum = object.optJSONObject("free_uncompress_num");
                            if (unfreeCompressNum != null) {
                                putPref(FREE_UNCOMPRESS_ZIP_NUM,
                                        unfreeCompressNum.getInt("value"));
                            }

                            // optString stores an empty string for a missing show_txt or skip_url
                            // instead of failing.
                            JSONObject icpRecord = object.optJSONObject("icp_record");
                            if (icpRecord != null) {
                                putPref(ICP_SHOW_TEXT,
                                        icpRecord.optString("show_txt"));
                                putPref(ICP_URL, icpRecord.optString("skip_url"));
                            }

                            /** 我的界面购买banner 登录策略 **/
                            JSONObject mePage_buyBanner_login_strategy = object.optJSONObject("mePage_buyBanner_login_strategy");
                            // All four login-strategy sections read the same login_strategy field
                            // but store it under different keys.
                            if (mePage_buyBanner_login_strategy != null) {
                                putPref(LOGIN_STRATEGY,
                                        mePage_buyBanner_login_strategy.getInt("login_strategy"));
                            }

                            /** 功能登录策略 **/
                            JSONObject function_login_strategy = object.optJSONObject("function_login_strategy");
                            if (function_login_strategy != null) {
                                putPref(FUNCTION_LOGIN_STRATEGY,
                                        function_login_strategy.getInt("login_strategy"));
                            }

                            /** 促销弹窗时间与倒计时 */
                            JSONObject promotion_popup_num = object.optJSONObject("promotion_popup_num");
                            if (promotion_popup_num != null) {
                                putPref(PROMOTION_UNIT_TIME,
                                        promotion_popup_num.getInt("time"));
                                putPref(PROMOTION_DURATION_TIME,
                                        promotion_popup_num.getInt("countdown"));
                            }

                            /** 联系qq */
                            JSONObject contact_qq = object.optJSONObject("contact_qq");
                            if (contact_qq != null) {
                                putPref(QQ_TITLE,
                                        contact_qq.getString("qq_title"));
                                putPref(QQ_KEY,
                                        contact_qq.getString("qq_key"));
                            }

                            /** 用户问卷 */
                            JSONObject app_survey_config = object.optJSONObject("app_survey_config");
                            if (app_survey_config != null) {
                                putPref(HOME_ENTRANCE, app_survey_config.getString("home_entrance"));
                                putPref(COURSE_ENTRANCE, app_survey_config.getString("course_entrance"));
                                putPref(MY_ENTRANCE, app_survey_config.getString("my_entrance"));
                                putPref(SURVEY_URL,
                                        app_survey_config.getString("survey_url"));
                            }

                            /** 所有功能免费使用 登录策略 */
                            JSONObject function_freeUse_login_strategy = object.optJSONObject("function_freeUse_login_strategy");
                            if (function_freeUse_login_strategy != null) {
                                putPref(FUNCTION_FREEUSE_LOGIN_STRATEGY,
                                        function_freeUse_login_strategy.getInt("login_strategy"));
                            }

                            /**  购买时登录策略 */
                            JSONObject pay_login_strategy = object.optJSONObject("pay_login_strategy");
                            if (pay_login_strategy != null) {
                                putPref(PAY_LOGIN_STRATEGY,
                                        pay_login_strategy.getInt("login_strategy"));
                            }

                            /**  意见反馈  */
                            JSONObject login_feedback_config = object.optJSONObject("login_feedback_config");
                            if (login_feedback_config != null) {
                                putPref(LOGIN_FEEDBACK_CONFIG_TITLE,
                                        login_feedback_config.getString("title"));
                                putPref(LOGIN_FEEDBACK_CONFIG_SERVICE_TITLE,
                                        login_feedback_config.getString("service_title"));
                            }


                            /**  日志开关配置  */
                            JSONObject log_upload_config = object.optJSONObject("log_upload_config");
                            // Each optInt field becomes 0 when missing, but
                            // setting_page_log_upload_txt uses getString. Leaving it out writes
                            // the seven ints and then skips pdf_compress_config.
                            if (log_upload_config != null) {
                                putPref(UPLOAD_LOG_SWITCH,
                                        log_upload_config.optInt("upload_log_switch"));
                                putPref(USER_LOG_SIZE_MAX,
                                        log_upload_config.optInt("user_log_size_max"));
                                putPref(UPLOAD_LOG_INTERVAL,
                                        log_upload_config.optInt("upload_log_interval"));
                                putPref(UPLOAD_FILE_ALL_SIZE_MAX,
                                        log_upload_config.optInt("upload_file_all_size_max"));
                                putPref(UPLOAD_FILE_SWITCH,
                                        log_upload_config.optInt("upload_file_switch"));
                                putPref(USER_FILE_SINGLE_SIZE_MAX,
                                        log_upload_config.optInt("user_file_single_size_max"));
                                putPref(USER_FILE_COUNT_MAX,
                                        log_upload_config.optInt("user_file_count_max"));
                                putPref(SETTING_PAGE_LOG_UPLOAD_TXT,
                                        log_upload_config.getString("setting_page_log_upload_txt"));
                            }
                            //pdf压缩开关
                            JSONObject pdf_compress_config = object.optJSONObject("pdf_compress_config");
                            // getString here throws when home_onoff is missing, which the inner
                            // catch logs.
                            if (pdf_compress_config != null) {
                                putPref(PDF_STATUS,
                                        pdf_compress_config.getString("home_onoff"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppLogger.writeLog(AppHolder.getApplication(), e.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.writeLog(AppHolder.getApplication(), e.getMessage());
                    }
                } else if (bean.getConfig_key().equals(PAGE_SHOW_JSON)) {
                    putPref(PAGE_SHOW_JSON, bean.getConfig_value());
                } else if (bean.getConfig_key().equals(COMMENT_CONFIG)) {
                    // The raw JSON is stored before PRAISE_CLOSE is worked out from AppConfig's
                    // comment config.
                    putPref(COMMENT_CONFIG, bean.getConfig_value());
                    // matchChannel on getPraise_close gives 1 only when the current channel
                    // exactly equals one of its ;-separated entries, otherwise 0.
                    int praiseClose = matchChannel(AppConfig.getCommentConfig().getPraise_close());
                    putPref(PRAISE_CLOSE, praiseClose);

                } else if (bean.getConfig_key().equals(SYSTEM_PERMISSION_CONFIG)) {
                    putPref(SYSTEM_PERMISSION_CONFIG, bean.getConfig_value());
                } else if (bean.getConfig_key().equals(FN_ADD_JSON)) {
                    // Unlike fn_json this value is not unescaped. getJSONObject and getString
                    // throw on any missing field, so values are written up to the first missing
                    // one and the rest of this entry is skipped; failures here are printed only,
                    // not written to AppLogger.
                    String json = bean.getConfig_value();
                    try {
                        JSONObject object = new JSONObject(json);
                        JSONObject export_vip_config = object.getJSONObject("export_vip_config");
                        String save_album_vip = export_vip_config.getString("save_album_vip");
                        putPref(SAVE_ALBUM_VIP, save_album_vip);

                        String share_vip = export_vip_config.getString("share_vip");
                        putPref(SHARE_VIP, share_vip);

                        String other_software_open_vip = export_vip_config.getString("other_software_open_vip");
                        putPref(OTHER_SOFTWARE_OPEN_VIP, other_software_open_vip);

                        String file_path_vip = export_vip_config.getString("file_path_vip");
                        putPref(FILE_PATH_VIP, file_path_vip);


                        JSONObject fenjuan_compress_config = object.getJSONObject("fenjuan_compress_config");
                        String compress_vip = fenjuan_compress_config.getString("compress_vip");
                        putPref(COMPRESS_VIP, compress_vip);

                        // Has its own try, so a missing filename_forbid_symbol does not affect the
                        // VIP values already written; it is still skipped when an earlier field
                        // failed.
                        try {
                            JSONObject symbolObject = object.getJSONObject("filename_forbid_symbol");
                            // optString stores an empty string when the symbol field is missing.
                            putPref(FILENAME_FORBID_SYMBOL,
                                    symbolObject.optString("symbol"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // A list without show_pay_channel overwrites any earlier stored value with this
            // default; it runs only when the loop finished without an exception.
            if (!isSetPayChannel) {
                putPref(SHOW_PAY_CHANNEL, "1,2");// 默认支付渠道
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.writeLog(AppHolder.getApplication(), e.getMessage());
        }
    }
}
