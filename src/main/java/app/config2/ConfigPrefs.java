/*
 * Keeps app-wide settings in one private SharedPreferences file and turns server-sent
 * configuration into those settings. getPref and putPref are the read and write path for stored
 * values: the runtime type of the default or value picks the typed accessor, so a key has to be
 * read with a default of the same type it was written with. applyConfigList walks a list of
 * key/value beans in order. It copies plain values, parses JSON sections into many separate keys,
 * and hands the attachment entry to saveAttachmentParam, which derives on/off flags from channel,
 * hour-window and version rules. The other methods read those keys back and combine them with
 * AppConfig state; the two launch checks also open the VIP page and update per-day counters.
 */
package app.config2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.config.ActivityNavigator;
import app.config.AppConfig;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.CommonListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.ConfigDemandBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.AttachmentBean;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.AppContextHolder;
import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONObject;

import app.util3.ChannelUtils;
import app.archive2.CollectionUtils;
import app.archive2.FileLogger;

/**
 * Every member is static and works through the String key constants below. No mutable field holds
 * state, so each call reopens the same preferences file through AppContextHolder, which must
 * already hold a context before any method here runs.
 */
public class ConfigPrefs {
    public static final String START_APP_NUMS = "start_app_nums";

    public static final String START_APP_TIME = "start_app_time";

    /**
     * Holds the same key text as CUSTOMER_SERVICE, so both constants address one stored entry.
     */
    public static final String CUSTOMER_SERVICE_2 = "customer_service";


    public static final String PAY_PTOTOCOL_SHOW_STATE = "pay_ptotocol_show_state";
    public static final String PAY_PTOTOCOL_HINT = "pay_ptotocol_hint";
    public static final String PAY_PTOTOCOL_SELECT_STATE = "pay_ptotocol_select_state";
    /**
     * Holds the whole pay_ptotocol_channel JSON object as text, not a single value, as written in
     * the payment_conf branch of applyConfigList.
     */
    public static final String PAY_PTOTOCOL_CHANNEL = "pay_ptotocol_channel";

    public static final String FLOATING_CONFIG = "floating_config";//"5,6"字符串记录着要在哪个tab展示浮标
    /**
     * Written together with FLOATING_CONFIG, from the p1 field of the floating_config section
     * inside the fn_json entry.
     */
    public static final String FLOATING_CONFIG_TEXT = "floating_config_text";

    public static final String CUSTOMER_SERVICE = "customer_service";
    public static final String VIP_PAGE_QUICK_WECHAT_LOGIN = "vip_page_quick_wechat_login";
    /**
     * The key text ends with a space, and that space is part of the stored key, so readers must
     * use this constant rather than retype the literal.
     */
    public static final String IS_CLOSE_TAB = "is_close_tab ";

    /**
     * Name of the single preferences file that getPref, putPref and removePref open in private
     * mode on every call.
     */
    public static final String SP_COMMON_NAME = "sp_common_name";
    /**
     * Stored as an int, 1 or 0, taken from matchChannelPackage in applyConfigList, so it must be
     * read with an Integer default.
     */
    public static final String CHECK_MODE = "check_mode";
    public static final String IS_FIRST_INSTALL_APP = "is_first_install_app";
    public static final String IS_FIRST_SHOW_NOVICE_GUIDANCE = "is_first_show_novice_guidance";
    public static final String IS_POPUP_HIT_PRAISE = "is_popup_hit_praise";
    public static final String IS_AGREE_PRIVACY = "is_agree_privacy";
    public static final String PDF_STATUS = "pdf_status";
    public static final String UPDATE_STATUS = "update_status";
    public static final String BUY_PAGE_KEEP_USER_HIT_ON = "buy_page_keep_user_hit_on";
    public static final String BUY_PAGE_KEEP_USER_HIT_TITLE = "buy_page_keep_user_hit_title";
    public static final String BUY_PAGE_KEEP_USER_HIT_DES = "buy_page_keep_user_hit_des";
    public static final String ISSHOW_WATCHVIDEO = "isshow_watchvideo";
    public static final String LAST_LOGIN_MODEL = "last_login_model";//上次登录方式

    /**
     * Holds the raw onoff text from payment_conf; isVipCheckCouponOn counts only the exact string
     * on as enabled.
     */
    public static final String VIP_CHECK_COUPON = "vip_check_coupon";


    public static final String VIP_CONF_COLD = "vip_conf_cold";//冷启动会员弹窗开关
    public static final String VIP_CONF_HOT = "vip_conf_hot";//热启动会员弹窗开关
    /**
     * Stored as an int number of seconds; isHotLaunchVip multiplies it by 1000 before comparing it
     * with a millisecond difference.
     */
    public static final String VIP_CONF_TIME = "vip_conf_time";//距离上次弹出的间隔时间
    public static final String VIP_CONF_NUM_COLD = "vip_conf_num_cold";//冷启动弹窗次数
    public static final String VIP_CONF_NUM_HOT = "vip_conf_num_hot";//热启动弹窗次数

    /**
     * Holds a day-of-month number from Calendar, 1 to 31, not a full date. VIP_LAUNCH_DAY_HOT
     * plays the same role for the hot path, so the cold and hot counters reset independently.
     */
    public static final String VIP_LAUNCH_DAY = "vip_launch_day";
    public static final String VIP_LAUNCH_DAY_HOT = "vip_launch_day_hot";
    public static final String VIP_LAUNCH_NUM_COLD = "vip_launch_num_cold";
    public static final String VIP_LAUNCH_NUM_HOT = "vip_launch_num_hot";
    /**
     * Written in milliseconds only by isHotLaunchVip; the cold-launch path never updates it.
     */
    public static final String VIP_LAUNCH_TIME = "vip_launch_time";//会员弹出的时间戳
    public static final String COUPON_POPUP_LAST_SHOW_TIME_ = "coupon_popup_last_show_time_";
    public static final String COUPON_POPUP_CYCLE_SHOW_TIME_ = "coupon_popup_cycle_show_time_";
    public static final String COUPON_POPUP_CYCLE_SHOW_NUM_ = "coupon_popup_cycle_show_num_";
    public static final String COUPON_POPUP_TYPE_DATA_ = "coupon_popup_type_data_";
    public static final String COUPON_POPUP_DATA = "coupon_popup_data";
    public static final String IS_MAIN_SHOW_HIT = "is_main_show_hit";
    public static final String ONE_CLICK_LOGIN = "one_click_login";//本机号验证登录
    public static final String LOCAL_FREE_COMPRESS_ZIP_NUM = "local_free_compress_zip_num";//本机号免费压缩次数
    public static final String CLICK_SERVICE_TIME = "click_service_time";
    public static final String CLICK_SERVICE_SUCESS_TIME = "click_service_sucess_time";
    public static final String CLICK_FEEDBACK_TIME = "click_feedback_time";
    public static final String CLICK_FEEDBACK_SUCESS_TIME = "click_feedback_sucess_time";
    public static final String LOCAL_FREE_UNCOMPRESS_ZIP_NUM = "local_free_uncompress_zip_num";//本机号免费解压次数
    public static final String LOCAL_COMPRESS_PIC_NUM = "local_compress_pic_num";//本机号免费压缩图片次数
    public static final String LOCAL_COMPRESS_VIDEO_NUM = "local_compress_video_num";//本机号免费压缩视频次数
    public static final String LOCAL_COMPRESS_PDF_NUM = "local_compress_pdf_num";//本机号免费压缩PDF次数
    public static final String LOCAL_COMPRESS_PIC_FIRST_TIME = "local_compress_pic_first_time";//本机号第一次免费压缩图片时间戳
    public static final String LOCAL_COMPRESS_VIDEO_FIRST_TIME = "local_compress_video_first_time";//本机号第一次免费压缩视频时间戳
    public static final String LOCAL_COMPRESS_PDF_FIRST_TIME = "local_compress_pdf_first_time";//本机号第一次免费压缩PDF时间戳
    public static final String TIME_INTERVAL = "time_interval";
    public static final String APPEAL_ON = "appeal_on";//申诉开关
    public static final String APPEAL_URL = "appeal_url";//申诉Url
    public static final String APPEAL_TITLE = "appeal_title";//申诉标题
    public static final String REFOUND_ON = "refound_on";//退款开关
    public static final String REFOUND_URL = "refound_url";//退款Url
    public static final String REFOUND_TITLE = "refound_title";//退款标题
    public static final String BUY_PAGE_HIT_ON = "buy_page_hit_on";//购买页弹框开关
    public static final String BUY_PAGE_HIT_TITLE = "buy_page_hit_title";//购买页弹框标题
    public static final String BUY_PAGE_HIT_DES = "buy_page_hit_des";//购买页弹框内容
    public static final String BUY_HIT_ON = "buy_hit_on";//支付页弹框开关
    public static final String BUY_HIT_TITLE = "buy_hit_title";//支付页弹框标题
    public static final String BUY_HIT_DES = "buy_hit_des";//支付页弹框内容
    public static final String PAY_PROTOCOL_ON = "pay_protocol_on";//支付协议开关
    public static final String PAY_PROTOCOL_TITLE = "pay_protocol_title";//支付协议标题
    public static final String PAY_PROTOCOL_URL = "pay_protocol_url";//支付协议URL
    public static final String PRIVILEGE_TAG_ON = "privilege_tag_on";//会员页特权标签开关
    public static final String PRIVILEGE_TAG_TITLE = "privilege_tag_title";//会员页特权标签标题
    public static final String LAST_SHOW_DATA_OF_AD = "last_show_data_of_ad";//上次展示广告的时间戳
    public static final String COUPON_LOCAL_1 = "coupon_local_1";//本地优惠券个人中心
    public static final String COUPON_LOCAL_2_COUNT = "COUPON_LOCAL_2_COUNT";//本地优惠券
    public static final String PERSONAL_AD_TITLE = "personal_ad_title";//个性化推荐标题
    public static final String IS_SHOW_GUDIE = "is_show_gudie";
    public static final String COUPON_LOCAL_3 = "coupon_local_3";//本地优惠券
    public static final String SIGNIN_FN_STATUS = "signin_fn_status";//签到的开关
    public static final String INVITE_FN_STATUS = "invite_fn_status";//邀好友开关
    public static final String FN_JSON = "fn_json";
    public static final String APP_GUIDE_CONFIG = "app_guide_config";//app引导配置开关
    public static final String GUIDE_BIND_PHONE_CONFIG = "guide_bind_phone_config";//引导绑定手机号配置相关
    public static final String IS_REFUSE_WRITE_PERMISSION = "is_refuse_write_permission";//是否拒绝过系统权限

    public static final String UNVIP_CAN_DELETE_COUNT = "unvip_can_delete_count";//非会员可以删除的 次数

    public static final String ICP_SHOW_TEXT = "icp_show_text";
    public static final String ICP_URL = "icp_url";
    public static final String FN_ADD_JSON = "fn_add_json";
    /**
     * Same key text as FN_JSON, so the two constants name one entry.
     */
    public static final String FN_JSON_2 = "fn_json";

    public static final String COURSE_ENTRANCE = "course_entrance";
    public static final String MY_ENTRANCE = "my_entrance";
    public static final String SURVEY_URL = "survey_url";

    public static final String COMPLAINT_TAB_CONFIG = "complaint_tab_config";
    public static final String USER_LOG_SIZE_MAX = "user_log_size_max";//用户日志大小限制
    public static final String UPLOAD_LOG_INTERVAL = "upload_log_interval";
    public static final String UPLOAD_FILE_SWITCH = "upload_file_switch";
    public static final String USER_FILE_SINGLE_SIZE_MAX = "user_file_single_size_max";
    public static final String USER_FILE_COUNT_MAX = "user_file_count_max";
    /**
     * The key text ends with a space that is part of the stored key.
     */
    public static final String VIDEO_WATCHED = "video_watched ";//当日是否观看过背景视频
    public static final String ERROR_FILE_UPLOAD_TIME = "error_file_upload_TIME";
    public static final String ERROR_FILE_UPLOAD_NUM = "error_file_upload_num";
    public static final String ERROR_FILE_LIST = "error_file_list";
    public static final String UPLOAD_ERROR_FILE_PATH = "upload_error_file_path";//上传的报错文件路径
    public static final String LOG_TXT_FILE_PATH = "log_txt_file_path";//用户日志文件路径
    public static final String AUDIT_EDIT_TYPE = "audit_edit_type";//审核修改类型
    public static final String APP_MESSAGE_CONFIG = "app_message_config";//一键读消息相关配置
    public static final String MANAGE_SUBSCRIBE_CONFIG = "manage_subscribe_config";//会员续费引导相关配置
    public static final String MY_ON_MUST_PAY_COUNT = "my_on_must_pay_count";//会员续费引导
    //华为、小米、vivo 等厂商OAID
    public static final String HUAWEI_OAID = "HUAWEI_OAID";
    public static final String XIAOMI_OAID = "XIAOMI_OAID";
    public static final String HONOR_OAID = "HONOR_OAID";//荣耀
    public static final String KAIYUAN_OAID = "KAIYUAN_OAID";
    public static final String UMENG_OAID = "UMENG_OAID";

    public static final String VIVO_OAID = "VIVO_OAID";
    public static final String OPPO_OAID = "OPPO_OAID";
    public static final String IS_SHOW_AD_DELETE = "is_show_ad_delete";
    public static final String IS_SHOW_AD_FREE_UNZIP = "is_show_ad_free_unzip";
    public static final String IS_SHOW_AD_FREE_ZIP = "is_show_ad_free_zip";
    public static final String IS_SHOW_AD_RECOVER_COMPLETE = "is_show_ad_recover_complete";

    public static final String FILENAME_FORBID_SYMBOL = "filename_forbid_symbol";//文件名禁止符
    public static final String IS_HIT_TUTORIAL = "is_hit_tutorial";//是否弹框提示

    public static final String PAGE_SHOW_JSON = "page_show_json";//审核配置

    //广告强弹次数
    public static final String IS_CRAZY_AD = "is_crazy_ad";
    //vip id查询上一个id
    public static final String TX_YZF_LAST_ID = "tx_yzf_last_id";
    public static final String TX_YZF_URL = "tx_yzf_url";
    public static final String TX_YZF_TOKEN = "tx_yzf_token";
    public static final String SORT_TYPE = "sort_type";//排序方式

    public static final String IS_SHOW_AD_FREE_COMPRESS_PIC = "is_show_ad_free_compress_pic";
    public static final String IS_SHOW_AD_FREE_COMPRESS_VIDEO = "is_show_ad_free_compress_video";
    public static final String UNZIP_SUCCESS_NUM = "unzip_success_num";
    public static final String ZIP_SUCCESS_NUM = "zip_success_num";
    public static final String COMPRESS_PIC_SUCCESS_NUM = "compress_pic_success_num";
    public static final String COMPRESS_VIDEO_SUCCESS_NUM = "compress_video_success_num";
    //分卷解压最大值
    public static final String JIEYA_MAXSIZE = "jieya_maxsize";
    /**
     * Stored as the received String, unlike JIEYA_MAXSIZE, which applyConfigList parses to an
     * Integer; each must be read with a default of its own type.
     */
    public static final String JIEYA_YASUO_MAXSIZE = "jieya_yasuo_maxsize";
    public static final String FREE_YASUO_FILENUM = "free_yasuo_filenum";
    public static final String AD_MAX_READ_MY_CENTER_AD = "ad_max_read_my_center_ad";
    public static final String AD_JUMP_PAGE_NUM = "AD_jump_page_num";
    public static final String AD_MAX_WATCH_AD_NUM = "ad_max_watch_ad_num";
    public static final String AD_FREE_REORECOVER_TYPE = "ad_free_reorecover_type";
    public static final String ONE_WATCH_AD_FREE_EXPORT_NUM = "one_watch_ad_free_export_num";
    public static final String IS_SHOW_AD_FREE_REORECOVER = "is_show_ad_free_reorecover";
    public static final String AD_READ_MY_CENTER_NUM = "ad_read_my_center_num";
    public static final String AD_READ_RECOVER_NUM = "ad_read_recover_num";
    /**
     * Copied as text from the server list; when the list has no such entry, applyConfigList writes
     * the default 1,2 after its loop.
     */
    public static final String SHOW_PAY_CHANNEL = "show_pay_channel";
    public static final String ISFREE_JIAMIJIEMI_FILE = "isfree_jiamijiemi_file";
    public static final String PROMOTION_UNIT_START_TIME = "promotion_unit_start_time";
    public static final String PROMOTION_UNIT_TIME = "promotion_unit_time";
    public static final String PROMOTION_DURATION_TIME = "promotion_duration_time";
    public static final String TODAY_DATE = "today_date";
    public static final String SEACH_HISTORY = "seach_history";
    public static final String IS_SHOW_PROMOTION_VIEW = "is_show_promotion_view";//是否展示推广弹框
    public static final String SHOW_PROMOTIONDIALOG = "show_promotiondialog";//记录弹框的第几次弹窗
    public static final String IS_COPY_OLD_PIC = "is_copy_old_pic";//是否已经复制过存量图片
    /**
     * Camel-case key text. saveAttachmentParam uses it both as the JSON section name and as the
     * pref key, and stores that section's onoff string under it.
     */
    public static final String DEBUG_HM_SWITCH = "debugHmSwitch";
    public static final String COUPON_20_ALL_NUM = "coupon_20_all_num";//优惠券20次数
    public static final String COUPON_20_ALL_DAY = "coupon_20_all_day";//优惠券20
    public static final String COUPON_20_ALL_TIME = "coupon_20_all_time";//优惠券20
    public static final String COUPON_100_ALL_NUM = "coupon_100_all_num";//优惠券100次数
    public static final String COUPON_100_ALL_DAY = "coupon_100_all_day";//优惠券100
    public static final String COUPON_100_ALL_TIME = "coupon_100_all_time";//优惠券100
    public static final String COUPON_20_ALL_BD_NUM = "coupon_20_all_bd_num";//爆破优惠券20次数
    public static final String COUPON_100_ALL_BD_NUM = "coupon_100_all_bd_num";//爆破优惠券100次数
    public static final String PAY_BACK_SUCCESS = "pay_back_success";
    public static final String SHOW_PRAISE_DIALOG = "show_praise_dialog";//弹窗收口 是否以及在一个页面上弹窗
    public static final String PERMISSION_READWRITE_GRANTED = "permission_readwrite_granted";//读写权限是否授权
    public static final String PERMISSION_CAMERA_GRANTED = "permission_camera_granted";//相机权限是否授权
    public static final String IS_REFUSE_CAMERA_PERMISSION = "is_refuse_camera_permission";//是否拒绝过系统权限
    //优惠券中心配置
    public static final String COUPON_PERMANENT_V1_20 = "coupon_permanent_v1_20";
    public static final String COUPON_PERMANENT_V1_50 = "coupon_permanent_v1_50";
    public static final String COUPON_PERMANENT_V1_100 = "coupon_permanent_v1_100";
    public static final String COUPON_PERMANENT_V1_NEW_USER_20 = "coupon_permanent_v1_new_user_20";
    public static final String COUPON_PERMANENT_V1_NEW_USER_100 = "coupon_permanent_v1_new_user_100";
    public static final String FREE_COMPRESS_PIC_NUM = "free_compress_pic_num";//免费压缩图片次数
    public static final String FREE_COMPRESS_PIC_TIME = "free_compress_pic_time";//免费压缩图片时长
    public static final String FREE_COMPRESS_VIDEO_NUM = "free_compress_video_num";//免费压缩视频次数
    public static final String FREE_COMPRESS_VIDEO_TIME = "free_compress_video_time";//免费压缩视频时长
    public static final String FREE_COMPRESS_PDF_NUM = "free_compress_pdf_num";//免费压缩pdf次数
    public static final String FREE_COMPRESS_PDF_TIME = "free_compress_pdf_time";//免费压缩pdf时长
    public static final String FREE_COMPRESS_ZIP_NUM = "free_compress_zip_num";//免费压缩文件次数
    public static final String FREE_UNCOMPRESS_ZIP_NUM = "free_uncompress_zip_num";//免费解压文件次数
    public static final String REVIEW_MODE_FREE_COMPRESS_PIC_NUM = "review_mode_free_compress_pic_num";//审核模式免费压缩图片次数
    public static final String REVIEW_MODE_FREE_COMPRESS_PIC_TIME = "review_mode_free_compress_pic_time";//审核模式免费压缩图片时长
    public static final String REVIEW_MODE_FREE_COMPRESS_VIDEO_NUM = "review_mode_free_compress_video_num";//审核模式免费压缩视频次数
    public static final String REVIEW_MODE_FREE_COMPRESS_VIDEO_TIME = "review_mode_free_compress_video_time";//审核模式免费压缩视频时长
    public static final String REVIEW_MODE_FREE_COMPRESS_ZIP_NUM = "review_mode_free_compress_zip_num";//审核模式免费压缩文件次数
    public static final String REVIEW_MODE_FREE_UNCOMPRESS_ZIP_NUM = "review_mode_free_uncompress_zip_num";//审核模式免费解压文件次数
    public static final String IS_INIT_DEFAULT_FILE = "is_init_default_file";
    public static final String SYSTEM_PERMISSION_CONFIG = "system_permission_config";
    public static final String IS_FIVE_STAR = "IS_FIVE_STAR";
    /**
     * 个性化推荐配置状态
     */
    public static final String PERSONAL_AD_STATUS = "personal_ad_status";
    /**
     * Holds the int login_strategy of the function_freeUse_login_strategy section; the key keeps
     * its mixed case.
     */
    public static final String FUNCTION_FREEUSE_LOGIN_STRATEGY = "function_freeUse_login_strategy";
    public static final String FUNCTION_LOGIN_STRATEGY = "function_login_strategy";
    //个性化广告开关
    public static final String PERSONAL_AD_ON = "personal_ad_on";
    public static final String PAY_LOGIN_STRATEGY = "pay_login_strategy";
    public static final String PAYMENT = "payment";
    public static final String HOME_ENTRANCE = "home_entrance";
    public static final String PAYMENT_CONF = "payment_conf";
    public static final String PAY_FORMAT = "pay_format";
    public static final String LOGIN_FEEDBACK_CONFIG_TITLE = "login_feedback_config_title";//登录弹框标题
    public static final String LOGIN_FEEDBACK_CONFIG_SERVICE_TITLE = "login_feedback_config_service_title";//登录弹框客服链接标题
    public static final String LOGIN_FEEDBACK_CONFIG = "login_feedback_config";//登录弹框客服链接
    public static final String SETTING_PAGE_LOG_UPLOAD_TXT = "setting_page_log_upload_txt";
    /**
     * A boolean, true only when bankcard_subscribe_config has unsubscribe_goods_onoff equal to on.
     */
    public static final String IS_SHOW_BANK_SAVE = "is_show_bank_save";
    public static final String PAYMENT_FLOATING_CONFIG = "payment_floating_config";
    public static final String IS_SHOW_GUIDE_BIND_PHONE = "is_show_guide_bind_phone";
    public static final String ACCOUNT_PASSWORD_LOGIN_ON = "account_password_login_on";
    public static final String IS_SHOW_PRAISE_CLOSE_1 = "is_show_praise_close_1";
    public static final String IS_SHOW_PRAISE_CLOSE_2 = "is_show_praise_close_2";
    public static final String IS_SHOW_PRAISE_CLOSE_3 = "is_show_praise_close_3";
    public static final String IS_SHOW_PRAISE_CLOSE_4 = "is_show_praise_close_4";
    /**
     * The key text ends with two spaces. applyConfigList stores the server entry
     * freeuse_watchvideo_num, which has no spaces, under this spaced key, so readers must use the
     * constant.
     */
    public static final String FREEUSE_WATCHVIDEO_NUM = "freeuse_watchvideo_num  ";
    public static final String WATCHVIDEO_NUM = "watchvideo_num";
    public static final String QQ_TITLE = "qq_title";
    public static final String QQ_KEY = "qq_key";
    public static final String ANDROID_ID = "android_id";
    public static final String FN_VERSION = "fn_version";
    public static final String IS_READ_MY_CENTER_AD = "is_read_my_center_ad";
    public static final String IS_SHOW_SCAN_HIT = "is_show_scan_hit";
    public static final String UPLOAD_LOG_SWITCH = "upload_log_switch";
    public static final String UPLOAD_FILE_ALL_SIZE_MAX = "upload_file_all_size_max";
    /**
     * An int, 1 or 0, set by matchChannel from the praise_close list of the comment config, not
     * copied from a server entry of the same name.
     */
    public static final String PRAISE_CLOSE = "praise_close";
    /**
     * Filled from the server entry share_content, not from an entry named share_des.
     */
    public static final String SHARE_DES = "share_des";
    public static final String SHARE_URL = "share_url";
    public static final String SHARE_TITLE = "share_title";
    public static final String UPLOAD_LOG_FILE_STATUS = "upload_log_file_status";
    public static final String ATTACHMENT_PARAM = "attachment_param";
    public static final String LOGIN_STRATEGY = "login_strategy";
    public static final String SAVE_ALBUM_VIP = "save_album_vip";
    public static final String SHARE_VIP = "share_vip";
    public static final String MESSAGE_NOTIFY = "message_notify";
    public static final String OTHER_SOFTWARE_OPEN_VIP = "other_software_open_vip";
    public static final String FILE_PATH_VIP = "file_path_vip";
    public static final String COMPRESS_VIP = "compress_vip";
    public static final String COMMENT_CONFIG = "comment_config";
    public static final String APP_PRAISE_CLOSE_TIME = "app_praise_close_time";

    //保存客服配置到本地
    public static void saveCustomerService(ConfigDemandBean musicHomeList) {
        // A null bean or an empty customer_service value writes nothing, so the previously stored
        // value stays in place.
        if (musicHomeList != null) {
            if (!TextUtils.isEmpty(musicHomeList.getCustomer_service())) {
                putPref(CUSTOMER_SERVICE, musicHomeList.getCustomer_service());
            }
        }
    }

    /**
     * Turns off the six attachment-driven flags whenever the attachment config is missing or
     * unparseable. BUY_PAGE_KEEP_USER_HIT_ON and ACCOUNT_PASSWORD_LOGIN_ON are not among them, so
     * those two keep their last saved value.
     */
    public static void resetHitSwitches() {
        putPref(APPEAL_ON, false);
        putPref(REFOUND_ON, false);
        putPref(BUY_PAGE_HIT_ON, false);
        putPref(BUY_HIT_ON, false);
        putPref(PAY_PROTOCOL_ON, false);
        putPref(PRIVILEGE_TAG_ON, false);
    }


    /**
     * The class of def picks the typed getter, for example an Integer default calls getInt. A null
     * def, or one of any other type such as Double, returns null without reading. If the key was
     * stored with a different type, SharedPreferences throws ClassCastException, so callers must
     * match the default's type to the stored one.
     */
    public static Object getPref(String key, Object def) {
        SharedPreferences prefs = AppContextHolder.getContext().getSharedPreferences(SP_COMMON_NAME, Context.MODE_PRIVATE);
        Object result;
        if (def instanceof Boolean) {
            result = prefs.getBoolean(key, ((Boolean) def).booleanValue());
        } else if (def instanceof Integer) {
            result = prefs.getInt(key, ((Integer) def).intValue());
        } else if (def instanceof Float) {
            result = prefs.getFloat(key, ((Float) def).floatValue());
        } else if (def instanceof Long) {
            result = prefs.getLong(key, ((Long) def).longValue());
        } else if (def instanceof String) {
            result = prefs.getString(key, (String) def);
        } else {
            result = null;
        }
        return result;
    }

    //渠道名+冒号+包名
    public static int matchChannelPackage(String pkg) {
        // Returns an int rather than a boolean because applyConfigList stores the result directly
        // under CHECK_MODE. A null or empty list gives 0.
        if (TextUtils.isEmpty(pkg)) return 0;
        // The target is the channel plus a colon plus the app's version name. With channel xiaomi
        // and version 2.1.0, the list huawei:2.1.0;xiaomi:2.1.0 splits into two entries, and the
        // second equals xiaomi:2.1.0, so the result is 1. Matching is exact and untrimmed, so a
        // space after a semicolon stops a match.
        String aimPackage = ChannelUtils.getChannel(AppContextHolder.getContext()) + ":" + AppUtils.getAppVersionName(AppContextHolder.getContext().getPackageName());
        String[] packages = pkg.split(";");
        for (int i = 0; i < packages.length; i++) {
            if (packages[i].equals(aimPackage)) {
                return 1;
            }
        }
        return 0;
    }

    //渠道名
    public static int matchChannel(String pkg) {
        // Same exact, semicolon-separated match as matchChannelPackage, but against the bare
        // channel name. For example xiaomi;oppo gives 1 on channel oppo and 0 on huawei.
        if (TextUtils.isEmpty(pkg)) return 0;
        String aimPackage = ChannelUtils.getChannel(AppContextHolder.getContext());
        String[] packages = pkg.split(";");
        for (int i = 0; i < packages.length; i++) {
            if (packages[i].equals(aimPackage)) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Opens the VIP page itself and returns whether it did. VIP users and a cold switch of off
     * return false without touching any counter.
     */
    public static boolean isColdLaunchVip() {
        if (AppConfig.isVip()) {
            return false;
        }

        // Only the exact text off disables the check. The default is off, so an unset switch
        // disables it, while any other stored text enables it.
        String vip_conf_cold = ((String) ConfigPrefs.getPref(VIP_CONF_COLD, "off"));
        if (vip_conf_cold.equals("off")) {
            return false;
        }
        // Field 5 of Calendar is the day of the month, the same number kept in VIP_LAUNCH_DAY.
        int day = Calendar.getInstance().get(5);
        int vip_launch_day = (Integer) ConfigPrefs.getPref(VIP_LAUNCH_DAY, 0);
        // The stored default is 0, which no real day equals, so the first cold launch ever always
        // shows the page. Each first launch of a new day also restarts the counter at 1, whatever
        // VIP_CONF_NUM_COLD holds.
        if (vip_launch_day != day) {
            ActivityNavigator.openVipPage(AppContextHolder.getContext(), "冷启动APP触发");

            ConfigPrefs.putPref(VIP_LAUNCH_DAY, day);
            ConfigPrefs.putPref(VIP_LAUNCH_NUM_COLD, 1);
            LogUtils.i("isColdToVip", "----" + ConfigPrefs.getPref(VIP_LAUNCH_NUM_COLD, 0));
            return true;
        } else {
            // Later launches on the same day show the page only while the count is below the
            // configured cap. With nums 3, the first launch stores 1, the second and third raise
            // it to 2 and 3, and the fourth sees 3 < 3 false. A cap of 0 or 1 still allows the
            // single first-of-day showing.
            int num = (Integer) ConfigPrefs.getPref(VIP_LAUNCH_NUM_COLD, 1);
            StringBuilder sb = new StringBuilder();
            sb.append("num:");
            sb.append(num);
            int vip_conf_num_cold = (Integer) ConfigPrefs.getPref(VIP_CONF_NUM_COLD, 0);
            if (num < vip_conf_num_cold) {
                ConfigPrefs.putPref(VIP_LAUNCH_NUM_COLD, num + 1);

                ActivityNavigator.openVipPage(AppContextHolder.getContext(), "冷启动APP触发");
                LogUtils.i("isColdToVip", "----" + ConfigPrefs.getPref(VIP_LAUNCH_NUM_COLD, 0));
                return true;
            }
            return false;

        }
    }

    //是否触发热启动
    public static boolean isHotLaunchVip() {
        // Hot-launch twin of isColdLaunchVip, with its own day and count keys and an extra minimum
        // interval between showings. It opens the VIP page itself when it returns true.
        if (AppConfig.isVip()) {
            return false;
        }
        String vip_conf_hot = ((String) ConfigPrefs.getPref(VIP_CONF_HOT, "off"));
        if (vip_conf_hot.equals("off")) {
            return false;
        }
        int day = Calendar.getInstance().get(5);
        int vip_launch_day = (Integer) ConfigPrefs.getPref(VIP_LAUNCH_DAY_HOT, 0);

        if (vip_launch_day != day) {
            ActivityNavigator.openVipPage(AppContextHolder.getContext(), "热启动APP触发");
            ConfigPrefs.putPref(VIP_LAUNCH_DAY_HOT, day);
            ConfigPrefs.putPref(VIP_LAUNCH_NUM_HOT, 1);
            // The first showing of the day also records its time, so the interval check on later
            // same-day launches measures from it.
            ConfigPrefs.putPref(VIP_LAUNCH_TIME, System.currentTimeMillis());
            LogUtils.i("isColdToVip", "----" + ConfigPrefs.getPref(VIP_LAUNCH_NUM_HOT, 0));
            return true;
        } else {
            // A count default of 1 and a time default of 0 mean that missing values let the
            // interval check pass at once.
            int num = (Integer) ConfigPrefs.getPref(VIP_LAUNCH_NUM_HOT, 1);
            long time = (Long) ConfigPrefs.getPref(VIP_LAUNCH_TIME, 0l);

            int vip_conf_num_hot = (Integer) ConfigPrefs.getPref(VIP_CONF_NUM_HOT, 0);
            int vip_conf_time = (Integer) ConfigPrefs.getPref(VIP_CONF_TIME, 0);
            StringBuilder sb = new StringBuilder();
            sb.append("num:");
            sb.append(num);
            if (num < vip_conf_num_hot) {
                // The interval is in seconds and the difference in milliseconds. With time 600, a
                // launch 600000 ms after the last showing is rejected and one at 600001 ms is
                // allowed, provided the count is still below VIP_CONF_NUM_HOT. A rejected launch
                // changes no stored value.
                if ((System.currentTimeMillis() - time) > vip_conf_time * 1000) {
                    ConfigPrefs.putPref(VIP_LAUNCH_NUM_HOT, num + 1);
                    ConfigPrefs.putPref(VIP_LAUNCH_TIME, System.currentTimeMillis());
                    ActivityNavigator.openVipPage(AppContextHolder.getContext(), "热启动APP触发");
                    LogUtils.i("isColdToVip", "----" + ConfigPrefs.getPref(VIP_LAUNCH_NUM_HOT, 0));
                    return true;
                } else {
                    return false;
                }

            }
            return false;
        }

    }

    //渠道包含当前渠道、当前小时在 起_止 区间内、版本包含当前版本时生效
    public static boolean isEffectiveNow(String channel, String time, String version) {
        // Returns true when three rules hold: the channel list contains the current channel, the
        // current hour falls in the window, and the version list contains the current version
        // name. All containment tests are plain substring checks, so huawei,xiaomi accepts channel
        // xiaomi and 2.1.0,2.2.0 accepts version 2.1.0.
        StringBuilder sb = new StringBuilder();
        sb.append("原始: ");
        sb.append(channel);
        sb.append("-----");
        sb.append(time);
        sb.append("-----");
        sb.append(version);
        try {
            // The window is start_end in whole hours, start inclusive and end exclusive. A null
            // time, a missing underscore or a non-numeric part throws and ends as false.
            String s[] = time.split("_");
            String channel2 = ChannelUtils.getChannel(AppContextHolder.getContext());
            int t1 = Integer.valueOf(s[0]);
            int t2 = Integer.valueOf(s[1]);
            int hours = new Date().getHours();
            String nowVersion = AppUtils.getAppVersionName();
            StringBuilder sb2 = new StringBuilder();
            sb2.append("获取当前: ");
            sb2.append(channel2);
            sb2.append("-----");
            sb2.append(hours);
            sb2.append("-----");
            sb2.append(nowVersion);
            // A start at or below the end is a same-day window. 9_18 accepts hours 9 through 17
            // and 0_24 accepts every hour. Equal bounds such as 8_8 accept no hour.
            if (t1 <= t2) {
                if (channel.contains(channel2) && hours >= t1 && hours < t2 && version.contains(nowVersion)) {
                    return true;
                }
                return false;
            } else if (channel.contains(channel2) && (hours >= t1 || hours < t2) && version.contains(nowVersion)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            // Any failure, including a null channel or version list, is printed and the method
            // returns false, so a broken rule turns the feature off.
            e.printStackTrace();

        }
        return false;
    }

    //同上，版本按 >=、<=、=、>、< 前缀比较
    public static boolean isEffectiveForVersion(String channel, String time, String version) {
        // Uses the same channel and hour-window rules as isEffectiveNow, but replaces the version
        // list with a single comparison such as >=2.1.0.
        StringBuilder sb = new StringBuilder();
        sb.append("原始: ");
        sb.append(channel);
        sb.append("-----");
        sb.append(time);
        sb.append("-----");
        sb.append(version);
        try {
            String s[] = time.split("_");
            String channel2 = ChannelUtils.getChannel(AppContextHolder.getContext());
            int t1 = Integer.valueOf(s[0]);
            int t2 = Integer.valueOf(s[1]);
            int hours = new Date().getHours();
            String nowVersion = AppUtils.getAppVersionName();
            StringBuilder sb2 = new StringBuilder();
            sb2.append("获取当前: ");
            sb2.append(channel2);
            sb2.append("-----");
            sb2.append(hours);
            sb2.append("-----");
            sb2.append(nowVersion);
            boolean versionSwitch = false;
            // Every >, < and = and every dot is stripped, and the remaining digits are parsed as
            // one integer; the app version loses only its dots. For rule >=2.1.0 and app version
            // 2.3.1, this compares 231 with 210 and gives true. A suffix such as -beta on either
            // side throws and makes the result false.
            int newVersion = Integer.valueOf(version.replace(">", "").replace("<", "").replace("=", "").replace(".", ""));
            int appVersion = Integer.valueOf(nowVersion.replace(".", ""));
            // Two-character operators are tested before > and <, otherwise >=2.1.0 would be read
            // as a strict greater-than.
            if (version.startsWith(">=")) {
                versionSwitch = appVersion >= newVersion;
            } else if (version.startsWith("<=")) {
                versionSwitch = appVersion <= newVersion;
            } else if (version.startsWith("=")) {
                versionSwitch = appVersion == newVersion;
            } else if (version.startsWith(">")) {
                versionSwitch = appVersion > newVersion;
            } else if (version.startsWith("<")) {
                versionSwitch = appVersion < newVersion;
            } else {
                // A rule with no leading operator, such as 2.1.0, means equality.
                versionSwitch = appVersion == newVersion;

            }
            // The window logic matches isEffectiveNow: same-day when start is at or below end,
            // wrapping past midnight otherwise.
            if (t1 <= t2) {
                if (channel.contains(channel2) && hours >= t1 && hours < t2 && versionSwitch) {
                    return true;
                }
                return false;
            } else if (channel.contains(channel2) && (hours >= t1 || hours < t2) && versionSwitch) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {


        }
        // Every parse or lookup failure lands here and returns false with nothing printed or
        // logged.
        return false;
    }


    //是否卡号保存
    public static boolean isBankSaveShown() {
        // Check mode always hides it; otherwise the boolean written from bankcard_subscribe_config
        // decides, defaulting to false when never set.
        if (AppConfig.isCheckMode()) {
            return false;
        }
        return (Boolean) ConfigPrefs.getPref(IS_SHOW_BANK_SAVE, false);
    }

    //是否tab展示浮标
    public static boolean isTabFloatingShown(int keep) {
        // Check mode and VIP users never see the floating badge, whatever the config says.
        if (AppConfig.isCheckMode() || AppConfig.isVip()) {
            return false;
        }
        String startPage = (String) ConfigPrefs.getPref(FLOATING_CONFIG, "");
        StringBuilder sb = new StringBuilder();
        sb.append("isTabFloatingShow:");
        sb.append(startPage);
        // The stored value is a list of location numbers such as 5,6, tested by substring, so
        // location 5 matches and 7 does not. The default empty text matches no location.
        return startPage.contains(keep + "");
    }

    public static boolean isVipCheckCouponOn() {
        // Reads the onoff text written from payment_conf; a missing value defaults to off.
        return ((String) ConfigPrefs.getPref(VIP_CHECK_COUPON, "off")).equals("on");
    }

    /**
     * 微信快捷登录开关
     */
    public static boolean isVipWechatLoginOn() {
        // Check mode and a matching system UI brand both turn the quick WeChat login off before
        // the stored onoff text is consulted.
        if (AppConfig.isCheckMode()) {
            return false;
        }
        if (AppConfig.isSystemUiBrandMatch()) {
            return false;
        }
        return ((String) ConfigPrefs.getPref(VIP_PAGE_QUICK_WECHAT_LOGIN, "off")).equals("on");
    }

    public static void removePref(String key) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after removal already sees the key gone.
        SharedPreferences prefs = AppContextHolder.getContext().getSharedPreferences(SP_COMMON_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * getPref and putPref under the names most callers use.
     */
    public static Object get(String key, Object def) {
        // Plain alias of getPref, with the same rule that the default's type must match the stored
        // type.
        return getPref(key, def);
    }

    public static void put(String key, Object value) {
        putPref(key, value);
    }

    public static boolean isShowBankSave() {
        return isBankSaveShown();
    }

    public static boolean isWxLoginEnabled() {
        return isVipWechatLoginOn();
    }

    /**
     * Is the coupon float on for the page at this location (floating_config).
     */
    public static boolean isCouponFloatOpen(int location) {
        // Passes the location straight through, so the same check-mode, VIP and substring rules
        // apply.
        return isTabFloatingShown(location);
    }

    /**
     * Drops the coupon popup list that the main screen stored and did not show.
     */
    public static void clearCouponData() {
        // Removes only COUPON_POPUP_DATA; the other coupon popup keys keep their values.
        removePref(COUPON_POPUP_DATA);
    }

    public static void putPref(String key, Object def) {
        // The class of def picks the typed setter. A null or unsupported value, such as a Double,
        // writes nothing, and the commit still runs with no change.
        SharedPreferences prefs = AppContextHolder.getContext().getSharedPreferences(SP_COMMON_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (def instanceof Boolean) {
            editor.putBoolean(key, ((Boolean) def).booleanValue());
        } else if (def instanceof Integer) {
            editor.putInt(key, ((Integer) def).intValue());
        } else if (def instanceof Float) {
            editor.putFloat(key, ((Float) def).floatValue());
        } else if (def instanceof Long) {
            editor.putLong(key, ((Long) def).longValue());
        } else if (def instanceof String) {
            editor.putString(key, (String) def);
        }
        // apply commits in memory at once, which is why callers such as the launch checks can read
        // back a value right after writing it.
        editor.apply();
    }

    /**
     * 动态接口配置
     */
    public static void saveAttachmentParam(String attachmentParam) {
        // A null or empty parameter skips all parsing and just turns the six hit switches off.
        if (!TextUtils.isEmpty(attachmentParam)) {
            AttachmentBean attachmentBean = null;
            // The value arrives with Java-style escapes, so sequences such as \" become plain
            // quotes before Gson or org.json parse it.
            attachmentParam = StringEscapeUtils.unescapeJava(attachmentParam);
            try {
                // If Gson throws, the switches are reset and the message is written to the file
                // log. attachmentBean stays null, so the else branch below resets them once more.
                attachmentBean = GsonUtils.fromJson(attachmentParam, AttachmentBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                resetHitSwitches();
                FileLogger.writeLog(AppContextHolder.getContext(), e.getMessage());
            }
            try {
                // Parsed separately from the bean, so the debug switch is still saved when Gson
                // fails. A missing debugHmSwitch section or onoff field is only printed and leaves
                // the stored switch unchanged.
                JSONObject json = new JSONObject(attachmentParam);
                JSONObject debugHmSwitch = json.getJSONObject(DEBUG_HM_SWITCH);
                StringBuilder sb3 = new StringBuilder();
                sb3.append("debugHmSwitch:");
                sb3.append(debugHmSwitch.getString("onoff"));
                putPref(DEBUG_HM_SWITCH, debugHmSwitch.getString("onoff"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            StringBuilder sb2 = new StringBuilder();
            sb2.append("json:");
            sb2.append(attachmentParam);
            // Each section is applied only when present; an absent section leaves its previously
            // stored flag, URL and texts untouched.
            if (attachmentBean != null) {
                if (attachmentBean.getAppeal() != null) {
                    // The flag is evaluated once, when the config is saved, not each time it is
                    // read. A 9_18 window applied at 20:00 stores false, and that stays until the
                    // config is saved again, even during the window.
                    putPref(APPEAL_ON, isEffectiveNow(attachmentBean.getAppeal().getEffect_channel(), attachmentBean.getAppeal().getEffect_time(), attachmentBean.getAppeal().getEffect_version()));
                    putPref(APPEAL_URL, attachmentBean.getAppeal().getUrl());
                    putPref(APPEAL_TITLE, attachmentBean.getAppeal().getHit_title());
                }
                if (attachmentBean.getRefund() != null) {
                    putPref(REFOUND_ON, isEffectiveNow(attachmentBean.getRefund().getEffect_channel(), attachmentBean.getRefund().getEffect_time(), attachmentBean.getRefund().getEffect_version()));
                    putPref(REFOUND_URL, attachmentBean.getRefund().getUrl());
                    putPref(REFOUND_TITLE, attachmentBean.getRefund().getHit_title());
                }
                if (attachmentBean.getBuy_page_hit() != null) {
                    putPref(BUY_PAGE_HIT_ON, isEffectiveNow(attachmentBean.getBuy_page_hit().getEffect_channel(), attachmentBean.getBuy_page_hit().getEffect_time(), attachmentBean.getBuy_page_hit().getEffect_version()));
                    putPref(BUY_PAGE_HIT_TITLE, attachmentBean.getBuy_page_hit().getHit_title());
                    putPref(BUY_PAGE_HIT_DES, attachmentBean.getBuy_page_hit().getHit_des());
                }
                if (attachmentBean.getBuy_hit() != null) {
                    putPref(BUY_HIT_ON, isEffectiveNow(attachmentBean.getBuy_hit().getEffect_channel(), attachmentBean.getBuy_hit().getEffect_time(), attachmentBean.getBuy_hit().getEffect_version()));
                    putPref(BUY_HIT_TITLE, attachmentBean.getBuy_hit().getHit_title());
                    putPref(BUY_HIT_DES, attachmentBean.getBuy_hit().getHit_des());
                }
                if (attachmentBean.getPay_protocol() != null) {
                    putPref(PAY_PROTOCOL_ON, isEffectiveNow(attachmentBean.getPay_protocol().getEffect_channel(), attachmentBean.getPay_protocol().getEffect_time(), attachmentBean.getPay_protocol().getEffect_version()));
                    putPref(PAY_PROTOCOL_TITLE, attachmentBean.getPay_protocol().getHit_title());
                    putPref(PAY_PROTOCOL_URL, attachmentBean.getPay_protocol().getUrl());
                }
                if (attachmentBean.getPrivilege_tag() != null) {
                    putPref(PRIVILEGE_TAG_ON, isEffectiveNow(attachmentBean.getPrivilege_tag().getEffect_channel(), attachmentBean.getPrivilege_tag().getEffect_time(), attachmentBean.getPrivilege_tag().getEffect_version()));
                    putPref(PRIVILEGE_TAG_TITLE, attachmentBean.getPrivilege_tag().getHit_title());
                }
                if (attachmentBean.getBuy_page_keepuser() != null) {
                    putPref(BUY_PAGE_KEEP_USER_HIT_ON, isEffectiveNow(attachmentBean.getBuy_page_keepuser().getEffect_channel(), attachmentBean.getBuy_page_keepuser().getEffect_time(), attachmentBean.getBuy_page_keepuser().getEffect_version()));
                    putPref(BUY_PAGE_KEEP_USER_HIT_TITLE, attachmentBean.getBuy_page_keepuser().getHit_title());
                    putPref(BUY_PAGE_KEEP_USER_HIT_DES, attachmentBean.getBuy_page_keepuser().getHit_des());
                }
                // Uses the version-comparison rule, so the section's version field must be an
                // operator form such as >=2.1.0 rather than a list.
                if (attachmentBean.getAccount_password_login() != null) {
                    putPref(ACCOUNT_PASSWORD_LOGIN_ON, isEffectiveForVersion(attachmentBean.getAccount_password_login().getEffect_channel(), attachmentBean.getAccount_password_login().getEffect_time(), attachmentBean.getAccount_password_login().getEffect_version()));
                }
                //个性化推荐配置，未生效时为1
                if (attachmentBean.getPersonality_ad_recommend() != null) {
                    // An empty or missing title falls back to a fixed default title, so
                    // PERSONAL_AD_TITLE is never stored empty from this section.
                    putPref(PERSONAL_AD_TITLE, TextUtils.isEmpty(attachmentBean.getPersonality_ad_recommend().getHit_title()) ? "推荐" : attachmentBean.getPersonality_ad_recommend().getHit_title());
                    int status = attachmentBean.getPersonality_ad_recommend().getStatus();
                    boolean isEffect = isEffectiveForVersion(attachmentBean.getPersonality_ad_recommend().getEffect_channel(), attachmentBean.getPersonality_ad_recommend().getEffect_time(), attachmentBean.getPersonality_ad_recommend().getEffect_version());
                    putPref(PERSONAL_AD_STATUS, isEffect ? status : 1);
                }
            } else {
                // The parameter was not empty but Gson produced no bean, so the switches go off as
                // they do for empty input.
                resetHitSwitches();
            }
        } else {
            resetHitSwitches();
        }
    }

    /**
     * 下发的配置列表保存到本地
     */
    public static void applyConfigList(List<CommonListBean> list) {
        // A null or empty list returns at once without writing anything, not even the
        // SHOW_PAY_CHANNEL default.
        if (list == null) return;
        try {
            // 1 数据配置
            if (CollectionUtils.isEmpty(list)) {
                return;
            }

            boolean aliDialogModel = false;
            // Entries are applied in list order, so when a key appears twice the later entry's
            // value wins.
            for (int i = 0; i < list.size(); i++) {
                CommonListBean bean = list.get(i);
                // A null config key or an unguarded parse failure, such as a non-numeric
                // jieya_maxsize, throws to the outer catch. That abandons the remaining entries
                // and also skips the SHOW_PAY_CHANNEL default.
                if (bean.getConfig_key().equals(CHECK_MODE)) {
                    // Stores 1 when the value's channel:version list names this build and 0
                    // otherwise, so check mode can be aimed at specific channel and version pairs.
                    putPref(CHECK_MODE, matchChannelPackage(bean.getConfig_value()));
                } else if (bean.getConfig_key().equals(SHOW_PAY_CHANNEL)) {
                    putPref(SHOW_PAY_CHANNEL, bean.getConfig_value());
                    // Marks that the server sent a pay channel list, so the default written after
                    // the loop does not overwrite it.
                    aliDialogModel = true;
                } else if (bean.getConfig_key().equals(PRAISE_CLOSE)) {
                    //praise_close 由 comment_config 写入，此处不处理
                } else if (bean.getConfig_key().equals("share_content")) {
                    // The server key share_content is renamed here to the SHARE_DES pref key.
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
                    // Parsed to an Integer, so the stored type is int. A non-numeric value throws
                    // to the outer catch and ends the whole pass.
                    putPref(JIEYA_MAXSIZE, Integer.valueOf(bean.getConfig_value()));
                } else if (bean.getConfig_key().equals(FREE_YASUO_FILENUM)) {
                    putPref(FREE_YASUO_FILENUM, bean.getConfig_value());
                } else if (bean.getConfig_key().equals(ISFREE_JIAMIJIEMI_FILE)) {
                    putPref(ISFREE_JIAMIJIEMI_FILE, bean.getConfig_value());
                } else if (bean.getConfig_key().equals(PAY_FORMAT)) {
                    putPref(PAY_FORMAT, bean.getConfig_value());
                } else if (bean.getConfig_key().equals(ISSHOW_WATCHVIDEO)) {
                    putPref(ISSHOW_WATCHVIDEO, bean.getConfig_value());
                } else if (bean.getConfig_key().equals("freeuse_watchvideo_num")) {
                    // The server key without spaces is stored under FREEUSE_WATCHVIDEO_NUM, whose
                    // text has trailing spaces.
                    putPref(FREEUSE_WATCHVIDEO_NUM, bean.getConfig_value());
                } else if (bean.getConfig_key().equals(FN_VERSION)) {
                    putPref(FN_VERSION, bean.getConfig_value());
                } else if (bean.getConfig_key().equals(ATTACHMENT_PARAM)) {
                    // Failures inside the attachment config are caught and logged here, so they do
                    // not stop later list entries.
                    try {
                        saveAttachmentParam(bean.getConfig_value());
                    } catch (Exception e) {
                        e.printStackTrace();
                        FileLogger.writeLog(AppContextHolder.getContext(), e.getMessage());
                    }
                } else if (bean.getConfig_key().equals(FN_JSON)) {
                    // This entry is parsed more than once. The vip_conf, floating_config, bankcard
                    // and subscribe sections are read from the raw value, while the main sections
                    // are read from the unescaped copy.
                    String fn_json = bean.getConfig_value();
                    fn_json = StringEscapeUtils.unescapeJava(fn_json);
                    try {
                        try {
                            // A raw value that does not parse only skips the VIP launch settings;
                            // the unescaped parse below still runs.
                            JSONObject json = new JSONObject(bean.getConfig_value());
                            JSONObject vip_conf = json.optJSONObject("vip_conf");
                            if (vip_conf != null) {
                                // Writes happen in order, so if the hot object is missing the cold
                                // onoff is already saved when getJSONObject throws and the
                                // remaining VIP settings are skipped.
                                putPref(VIP_CONF_COLD, vip_conf.getJSONObject("cold").getString("onoff"));
                                putPref(VIP_CONF_HOT, vip_conf.getJSONObject("hot").getString("onoff"));
                                putPref(VIP_CONF_TIME, vip_conf.getJSONObject("hot").getInt("time"));
                                putPref(VIP_CONF_NUM_COLD, vip_conf.getJSONObject("cold").getInt("nums"));
                                putPref(VIP_CONF_NUM_HOT, vip_conf.getJSONObject("hot").getInt("nums"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // If the unescaped text does not parse, the outer catch logs it and every
                        // section after this point is skipped, including the floating, bankcard
                        // and subscribe sections.
                        JSONObject json = new JSONObject(fn_json);
                        //审核开关
                        {
                            // All six review-mode limits are zeroed first, so a section absent
                            // from this config means 0 rather than a leftover value from an
                            // earlier config.
                            putPref(REVIEW_MODE_FREE_COMPRESS_PIC_TIME, 0);
                            putPref(REVIEW_MODE_FREE_COMPRESS_PIC_NUM, 0);

                            putPref(REVIEW_MODE_FREE_COMPRESS_VIDEO_TIME, 0);
                            putPref(REVIEW_MODE_FREE_COMPRESS_VIDEO_NUM, 0);

                            putPref(REVIEW_MODE_FREE_COMPRESS_ZIP_NUM, 0);
                            putPref(REVIEW_MODE_FREE_UNCOMPRESS_ZIP_NUM, 0);

                            JSONObject not_vip = json.optJSONObject("review_mode_not_vip_free_compress_image");
                            if (not_vip != null) {
                                // optInt yields 0 for a missing time or num, matching the zero
                                // reset above.
                                putPref(REVIEW_MODE_FREE_COMPRESS_PIC_TIME, not_vip.optInt("time"));
                                putPref(REVIEW_MODE_FREE_COMPRESS_PIC_NUM, not_vip.optInt("num"));
                            }
                            not_vip = json.optJSONObject("review_mode_not_vip_free_compress_video");
                            if (not_vip != null) {
                                putPref(REVIEW_MODE_FREE_COMPRESS_VIDEO_TIME, not_vip.optInt("time"));
                                putPref(REVIEW_MODE_FREE_COMPRESS_VIDEO_NUM, not_vip.optInt("num"));
                            }
                            not_vip = json.optJSONObject("review_mode_free_compress_num");
                            if (not_vip != null) {
                                putPref(REVIEW_MODE_FREE_COMPRESS_ZIP_NUM, not_vip.optInt("value"));
                            }
                            not_vip = json.optJSONObject("review_mode_free_uncompress_num");
                            if (not_vip != null) {
                                putPref(REVIEW_MODE_FREE_UNCOMPRESS_ZIP_NUM, not_vip.optInt("value"));


                            }
                        }

                        //免费会员压缩期限
                        {
                            JSONObject not_vip = json.optJSONObject("not_vip_free_compress_image");
                            if (not_vip != null) {

                                // These sections use getInt, so a present section missing time,
                                // num or value throws. That skips the rest of the main sections
                                // through the outer catch. An absent section keeps its earlier
                                // stored value, unlike the review-mode limits.
                                putPref(FREE_COMPRESS_PIC_TIME, not_vip.getInt("time"));
                                putPref(FREE_COMPRESS_PIC_NUM, not_vip.getInt("num"));
                            }
                            not_vip = json.optJSONObject("not_vip_free_compress_video");
                            if (not_vip != null) {

                                putPref(FREE_COMPRESS_VIDEO_TIME, not_vip.getInt("time"));
                                putPref(FREE_COMPRESS_VIDEO_NUM, not_vip.getInt("num"));
                            }
                            not_vip = json.optJSONObject("not_vip_free_compress_pdf");
                            if (not_vip != null) {

                                putPref(FREE_COMPRESS_PDF_TIME, not_vip.getInt("time"));
                                putPref(FREE_COMPRESS_PDF_NUM, not_vip.getInt("num"));
                            }

                            not_vip = json.optJSONObject("free_compress_num");
                            if (not_vip != null) {
                                putPref(FREE_COMPRESS_ZIP_NUM, not_vip.getInt("value"));

                            }
                            not_vip = json.optJSONObject("free_uncompress_num");
                            if (not_vip != null) {
                                putPref(FREE_UNCOMPRESS_ZIP_NUM, not_vip.getInt("value"));

                            }

                        }
                        //ICP备案
                        {
                            JSONObject not_vip = json.optJSONObject("icp_record");
                            // optString stores an empty string for a missing show_txt or skip_url
                            // rather than failing.
                            if (not_vip != null) {
                                //显示
                                putPref(ICP_SHOW_TEXT, not_vip.optString("show_txt"));
                                //打开
                                putPref(ICP_URL, not_vip.optString("skip_url"));
                            }
                        }

                        {
                            // Each login strategy is stored as an int. A present section without
                            // login_strategy throws and skips the later sections through the outer
                            // catch.
                            JSONObject mePageBuyBanner = json.optJSONObject("mePage_buyBanner_login_strategy");
                            if (mePageBuyBanner != null) {
                                //登录方式
                                putPref(LOGIN_STRATEGY, mePageBuyBanner.getInt("login_strategy"));
                            }
                            JSONObject functionLoginStrategy = json.optJSONObject("function_login_strategy");
                            if (functionLoginStrategy != null) {
                                //登录方式
                                putPref(FUNCTION_LOGIN_STRATEGY, functionLoginStrategy.getInt("login_strategy"));
                            }
                            JSONObject promotion_popupNum = json.optJSONObject("promotion_popup_num");
                            if (promotion_popupNum != null) {
                                // time goes to PROMOTION_UNIT_TIME and countdown to
                                // PROMOTION_DURATION_TIME, both as ints; a missing field throws
                                // like the login strategies.
                                putPref(PROMOTION_UNIT_TIME, promotion_popupNum.getInt("time"));
                                putPref(PROMOTION_DURATION_TIME, promotion_popupNum.getInt("countdown"));
                            }
                            JSONObject contact_qq = json.optJSONObject("contact_qq");
                            if (contact_qq != null) {
                                // Both fields are required; a missing qq_key throws after qq_title
                                // has already been saved.
                                putPref(QQ_TITLE, contact_qq.getString("qq_title"));
                                putPref(QQ_KEY, contact_qq.getString("qq_key"));
                            }
                            JSONObject survey_config = json.optJSONObject("app_survey_config");
                            if (survey_config != null) {
                                //调查问卷配置
                                putPref(HOME_ENTRANCE, survey_config.getString("home_entrance"));
                                putPref(COURSE_ENTRANCE, survey_config.getString("course_entrance"));
                                putPref(MY_ENTRANCE, survey_config.getString("my_entrance"));
                                putPref(SURVEY_URL, survey_config.getString("survey_url"));
                            }
                            JSONObject payLoginStrategy = json.optJSONObject("function_freeUse_login_strategy");
                            if (payLoginStrategy != null) {
                                //登录方式
                                putPref(FUNCTION_FREEUSE_LOGIN_STRATEGY, payLoginStrategy.getInt("login_strategy"));
                            }

                            JSONObject pay_login_strategy = json.optJSONObject("pay_login_strategy");
                            if (pay_login_strategy != null) {
                                //登录方式
                                putPref(PAY_LOGIN_STRATEGY, pay_login_strategy.getInt("login_strategy"));
                            }
                            //登录反馈配置
                            JSONObject log_upload_config = json.optJSONObject("login_feedback_config");
                            if (log_upload_config != null) {
                                //登录反馈配置标题
                                putPref(LOGIN_FEEDBACK_CONFIG_TITLE, log_upload_config.getString("title"));
                                //登录反馈配置客服链接标题
                                putPref(LOGIN_FEEDBACK_CONFIG_SERVICE_TITLE, log_upload_config.getString("service_title"));
                            }
                            //日志上传配置
                            JSONObject log_upload_config2 = json.optJSONObject("log_upload_config");
                            // The numeric limits use optInt and store 0 when absent. The
                            // settings-page text uses getString and is written last, so a missing
                            // text throws only after all the numbers are saved.
                            if (log_upload_config2 != null) {
                                //是否生效
                                putPref(UPLOAD_LOG_SWITCH, log_upload_config2.optInt("upload_log_switch"));
                                //用户日志大小限制
                                putPref(USER_LOG_SIZE_MAX, log_upload_config2.optInt("user_log_size_max"));
                                putPref(UPLOAD_LOG_INTERVAL, log_upload_config2.optInt("upload_log_interval"));
                                putPref(UPLOAD_FILE_ALL_SIZE_MAX, log_upload_config2.optInt("upload_file_all_size_max"));
                                //即上传文件开关
                                putPref(UPLOAD_FILE_SWITCH, log_upload_config2.optInt("upload_file_switch"));
                                //用户单文件上传限制大小
                                putPref(USER_FILE_SINGLE_SIZE_MAX, log_upload_config2.optInt("user_file_single_size_max"));
                                //用户文件上传文件个数
                                putPref(USER_FILE_COUNT_MAX, log_upload_config2.optInt("user_file_count_max"));
                                //设置界面文本
                                putPref(SETTING_PAGE_LOG_UPLOAD_TXT, log_upload_config2.getString("setting_page_log_upload_txt"));
                            }
                            JSONObject filename_forbid_symbol = json.optJSONObject("pdf_compress_config");
                            // Stores the section's home_onoff text as PDF_STATUS.
                            if (filename_forbid_symbol != null) {
                                //首页PDF压缩按钮显示控制
                                putPref(PDF_STATUS, filename_forbid_symbol.getString("home_onoff"));
                            }
                        }
                        //浮标配置
                        try {
                            // Re-parsed from the raw value in its own try, so a failure here
                            // affects only the floating badge keys. The value field is the
                            // location list read by isTabFloatingShown.
                            JSONObject json2 = new JSONObject(bean.getConfig_value());
                            JSONObject banner = json2.optJSONObject("floating_config");
                            if (banner != null) {
                                putPref(FLOATING_CONFIG, banner.getString("value"));
                                putPref(FLOATING_CONFIG_TEXT, banner.getString("p1"));

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // 订阅卡号开关
                        try {
                            JSONObject json2 = new JSONObject(bean.getConfig_value());
                            JSONObject banner = json2.optJSONObject("bankcard_subscribe_config");
                            if (banner != null) {
                                // Stored as a boolean that is true only when
                                // unsubscribe_goods_onoff is exactly on.
                                putPref(IS_SHOW_BANK_SAVE, banner.getString("unsubscribe_goods_onoff").equals("on"));

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            JSONObject json2 = new JSONObject(bean.getConfig_value());
                            // The three sections are stored as text in this order; a missing one
                            // throws, and it and any after it are skipped along with
                            // MY_ON_MUST_PAY_COUNT.
                            putPref(MANAGE_SUBSCRIBE_CONFIG, json2.getString("manage_subscribe_config"));
                            putPref(COMPLAINT_TAB_CONFIG, json2.getString("complaint_tab_config"));
                            putPref(APP_MESSAGE_CONFIG, json2.getString("app_message_config"));
                            JSONObject manage_subscribe_config = json2.optJSONObject("manage_subscribe_config");
                            // optJSONObject returns null for a missing section, so an absent
                            // manage_subscribe_config throws here and is caught just below.
                            int on = manage_subscribe_config.getInt("my_on_must_pay_count");
                            putPref(MY_ON_MUST_PAY_COUNT, on);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        // Catches failures of the unescaped parse and of the strict getInt and
                        // getString calls in the main sections, and writes them to the file log.
                        e.printStackTrace();
                        FileLogger.writeLog(AppContextHolder.getContext(), e.getMessage());
                    }
                } else if (bean.getConfig_key().equals(PAGE_SHOW_JSON)) {
                    // Stored as raw text for later readers; nothing here parses it.
                    putPref(PAGE_SHOW_JSON, bean.getConfig_value());
                } else if (bean.getConfig_key().equals(COMMENT_CONFIG)) {
                    // The raw comment config is saved before PRAISE_CLOSE is derived from
                    // AppConfig.getCommentConfig() on the next line.
                    putPref(COMMENT_CONFIG, bean.getConfig_value());
                    // Stores 1 when the current channel appears in the semicolon-separated
                    // praise_close list and 0 otherwise.
                    putPref(PRAISE_CLOSE, matchChannel(AppConfig.getCommentConfig().getPraise_close()));

                } else if (bean.getConfig_key().equals(SYSTEM_PERMISSION_CONFIG)) {
                    putPref(SYSTEM_PERMISSION_CONFIG, bean.getConfig_value());
                } else if (bean.getConfig_key().equals(FN_ADD_JSON)) {
                    try {
                        // export_vip_config and fenjuan_compress_config are required. If either is
                        // missing the catch below skips the remaining writes, and any earlier ones
                        // stay saved.
                        JSONObject json = new JSONObject(bean.getConfig_value());

                        JSONObject export_vip_config = json.getJSONObject("export_vip_config");
                        //相册保存 分享 其他软件打开 文件路径
                        putPref(SAVE_ALBUM_VIP, export_vip_config.getString("save_album_vip"));
                        putPref(SHARE_VIP, export_vip_config.getString("share_vip"));
                        putPref(OTHER_SOFTWARE_OPEN_VIP, export_vip_config.getString("other_software_open_vip"));
                        putPref(FILE_PATH_VIP, export_vip_config.getString("file_path_vip"));
                        //分卷压缩是否为会员功能
                        JSONObject fenjuan_compress_config = json.getJSONObject("fenjuan_compress_config");
                        putPref(COMPRESS_VIP, fenjuan_compress_config.getString("compress_vip"));
                        //文件名禁止符
                        try {
                            // A missing filename_forbid_symbol section makes optJSONObject return
                            // null and the call throws; the inner catch keeps the stored symbol
                            // unchanged instead of clearing it.
                            JSONObject filename_forbid_symbol = json.optJSONObject("filename_forbid_symbol");
                            putPref(FILENAME_FORBID_SYMBOL, filename_forbid_symbol.optString("symbol"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (bean.getConfig_key().equals(PAYMENT_CONF)) {
                    // 支付
                    try {
                        String payment_conf = bean.getConfig_value();
                        // Each section is fetched with getJSONObject in order, so a missing one
                        // stops the writes that follow it while earlier ones stay saved.
                        JSONObject json = new JSONObject(payment_conf);

                        //0-不展示 1-展示
                        JSONObject pay_ptotocol_show_state = json.getJSONObject("pay_ptotocol_show_state");
                        int pay_ptotocol_show_state_v = pay_ptotocol_show_state.optInt("value");
                        putPref(PAY_PTOTOCOL_SHOW_STATE, pay_ptotocol_show_state_v);

                        //0-不提示 1-提示
                        JSONObject pay_ptotocol_hint = json.getJSONObject("pay_ptotocol_hint");
                        int pay_ptotocol_hint_v = pay_ptotocol_hint.optInt("value");
                        putPref(PAY_PTOTOCOL_HINT, pay_ptotocol_hint_v);

                        //0-默认不显示 1-默认显示
                        JSONObject pay_ptotocol_select_state = json.getJSONObject("pay_ptotocol_select_state");
                        int pay_ptotocol_select_state_v = pay_ptotocol_select_state.optInt("value");
                        putPref(PAY_PTOTOCOL_SELECT_STATE, pay_ptotocol_select_state_v);

                        //支付渠道
                        JSONObject pay_ptotocol_channel = json.getJSONObject("pay_ptotocol_channel");
                        // The channel section is kept whole as JSON text for later parsing.
                        putPref(PAY_PTOTOCOL_CHANNEL, pay_ptotocol_channel.toString());

                        JSONObject vip_page_quick_wechat_login = json.getJSONObject("vip_page_quick_wechat_login");
                        // optString stores an empty string when onoff is absent, which
                        // isVipWechatLoginOn treats as off.
                        putPref(VIP_PAGE_QUICK_WECHAT_LOGIN, vip_page_quick_wechat_login.optString("onoff"));

                        JSONObject vip_check_coupon = json.getJSONObject("vip_check_coupon");
                        putPref(VIP_CHECK_COUPON, vip_check_coupon.optString("onoff"));

                    } catch (Exception e) {
                        // Failures here are only printed, not written to the file log, and later
                        // list entries still run.
                        e.printStackTrace();
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append("");
                        sb2.append(e.toString());
                    }

                } else if (bean.getConfig_key().equals(APP_GUIDE_CONFIG)) {
                    //App指引配置
                    putPref(APP_GUIDE_CONFIG, bean.getConfig_value());
                } else if (bean.getConfig_key().equals(GUIDE_BIND_PHONE_CONFIG)) {
                    //引导绑定手机号配置
                    putPref(GUIDE_BIND_PHONE_CONFIG, bean.getConfig_value());
                }


            }

            // Runs only when the loop finished without an uncaught failure and no show_pay_channel
            // entry was present; it then stores the default list 1,2.
            if (!aliDialogModel) {
                putPref(SHOW_PAY_CHANNEL, "1,2");
            }

        } catch (Exception e) {
            // Reached by failures outside the per-entry guards. Entries already handled keep their
            // written values, and the rest of the list is not applied.
            e.printStackTrace();
            FileLogger.writeLog(AppContextHolder.getContext(), e.getMessage());
        }
    }

    public static void init() {
    }


}
