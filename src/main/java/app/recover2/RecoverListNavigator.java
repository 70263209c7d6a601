/*
 * Opens the recovery list screens. Each shortcut gets a path list from FilterConfig.getPathList by
 * file kind (img, video, audio, doc, zip) and source key. It then passes that list to one of the
 * generic open*List methods, which build the target activity's Bundle and start it with
 * BaseActivity.startActivity. The shortcuts differ only in source key, the tabFrom and entrance
 * ints and the mainType string, all passed on untouched. Most also log a MobclickAgent event after
 * the start call, and no state is kept between calls.
 */
package app.recover2;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.misatix.data.recover.core.mvp.reccover.aduio.AudioRecoverListNewActivity;
import cn.misatix.data.recover.core.mvp.reccover.all.AllRecoverListNewActivity;
import cn.misatix.data.recover.core.mvp.reccover.document.DocRecoverListNewActivity;
import cn.misatix.data.recover.core.mvp.reccover.photo.PhotoRecoverListNewActivity;
import cn.misatix.data.recover.core.mvp.reccover.video.VideoRecoverListNewActivity;
import cn.misatix.data.recover.core.mvp.reccover.zip.ZipRecoverListNewActivity;

import com.umeng.analytics.MobclickAgent;

import filter.FilterConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 恢复列表跳转工具类
 */
public class RecoverListNavigator {

    //微信照片
    public static void openPhotoWxList(BaseActivity activity, String buttonTxt, int pageType) {
        // Photo lists take two booleans instead of a mainType string; the wx source passes tabFrom
        // 2 and entrance 2.
        openPhotoList(activity, FilterConfig.getPathList("img", "scan_wx"), buttonTxt, pageType, false, false,
                2, 2);
        // Logged after the start request, so an exception inside startActivity skips the event.
        MobclickAgent.onEvent(activity, "h_menu_pic_wx");
    }

    //微信和QQ 文件列表
    public static void openDocWxAndQqList(BaseActivity activity, String buttonTxt, int pageType) {
        // wx paths come first, then qq paths; entries that appear in both are kept twice.
        List<String> listPath = new ArrayList<>();
        listPath.addAll(FilterConfig.getPathList("doc", "scan_wx"));
        listPath.addAll(FilterConfig.getPathList("doc", "scan_qq"));
        // Tagged clear_wx although the list also holds qq paths, and logged under the same event
        // as openDocAllList and openDocOtherList.
        openDocList(activity, listPath, buttonTxt, pageType, 4, 2, "clear_wx");
        MobclickAgent.onEvent(activity, "h_menu_file_other");
    }

    //微信视频
    public static void openVideoWxList(BaseActivity activity, String buttonTxt, int pageType) {
        // wx video uses tabFrom 2, like the other wx shortcuts.
        openVideoList(activity, FilterConfig.getPathList("video", "scan_wx"), buttonTxt, pageType, 2, 2, "clear_wx");
        MobclickAgent.onEvent(activity, "h_menu_v_wx");
    }


    //音频相关 - 扫描全部
    public static void openAudioAllList(BaseActivity activity, String buttonTxt, int pageType) {
        // Shares the h_menu_a_other event with openAudioOtherList, so the two cannot be told apart
        // by event name.
        openAudioList(activity, FilterConfig.getPathList("audio", "scan_all"), buttonTxt, pageType, 5, 2, "clear_all");
        MobclickAgent.onEvent(activity, "h_menu_a_other");
    }


    //文件相关 - 扫描全部
    public static void openDocAllList(BaseActivity activity, String buttonTxt, int pageType) {
        // Passes the same tabFrom 4 and entrance 2 as openDocWxAndQqList, but with scan_all paths
        // and clear_all.
        openDocList(activity, FilterConfig.getPathList("doc", "scan_all"), buttonTxt, pageType, 4, 2, "clear_all");
        MobclickAgent.onEvent(activity, "h_menu_file_other");
    }

    /**
     * Unlike the shortcuts, the caller supplies the path list and both type strings, and no
     * analytics event is logged.
     */
    public static void openAllRecoverList(BaseActivity activity, List<String> listPath, String buttonTxt, int pageType, String mainType, String subType) {
        activity.startActivity(AllRecoverListNewActivity.class,
                AllRecoverListNewActivity.buildBundle(listPath, buttonTxt, pageType, mainType, subType));
    }

    //压缩包相关
    public static void openZipList(BaseActivity activity, String buttonTxt, int pageType) {
        // Calls the zip screen's bundle builder directly with scan_all paths, false and clear_all;
        // no event is logged.
        activity.startActivity(ZipRecoverListNewActivity.class, ZipRecoverListNewActivity.buildBundle(FilterConfig.getPathList("zip", "scan_all"), buttonTxt, pageType, false, "clear_all"));
    }


    //照片相关 - 手机相册
    public static void openPhotoSystemAppList(BaseActivity activity, String buttonTxt, int pageType) {
        // System-app photos use tabFrom 5, while system-app videos below use 4.
        openPhotoList(activity, FilterConfig.getPathList("img", "scan_system_app"), buttonTxt, pageType, false, false,
                5, 2);
        MobclickAgent.onEvent(activity, "h_menu_pic_ablum");
    }


    //视频相关 - 手机相册
    public static void openVideoSystemAppList(BaseActivity activity, String buttonTxt, int pageType) {
        // Tagged clear_system_app, the same mainType as openAudioSystemAppList.
        openVideoList(activity, FilterConfig.getPathList("video", "scan_system_app"), buttonTxt, pageType,
                4, 2, "clear_system_app");
        MobclickAgent.onEvent(activity, "h_menu_v_ablum");
    }


    //照片相关 - 扫描全部
    public static void openPhotoAllList(BaseActivity activity, String buttonTxt, int pageType) {
        // The only caller that sets isAllRecover to true, and the only one that passes tabFrom 0
        // and entrance 1.
        openPhotoList(activity, FilterConfig.getPathList("img", "scan_all"), buttonTxt, pageType, false, true,
                0, 1);
        MobclickAgent.onEvent(activity, "h_menu_pic_rec");
    }

    /**
     * Each generic opener passes its arguments to the target screen's buildBundle in the same
     * order they arrive.
     */
    public static void openAudioList(BaseActivity activity, List<String> listPath, String buttonTxt, int pageType, int tabFrom, int entrance, String mainType) {
        activity.startActivity(AudioRecoverListNewActivity.class,
                AudioRecoverListNewActivity.buildBundle(listPath, buttonTxt, pageType, tabFrom, entrance, mainType));
    }

    public static void openDocList(BaseActivity activity, List<String> listPath, String buttonTxt, int pageType, int tabFrom, int entrance, String mainType) {
        activity.startActivity(DocRecoverListNewActivity.class,
                DocRecoverListNewActivity.buildBundle(listPath, buttonTxt, pageType, tabFrom, entrance, mainType));
    }

    /**
     * The argument order for buildBundle differs from the other openers: the two booleans come
     * before tabFrom and entrance, and no mainType is passed.
     */
    public static void openPhotoList(BaseActivity activity, List<String> listPath, String buttonTxt, int pageType, boolean isStartTran, boolean isAllRecover, int tabFrom, int entrance) {
        activity.startActivity(PhotoRecoverListNewActivity.class,
                PhotoRecoverListNewActivity.buildBundle(listPath, buttonTxt, pageType, isStartTran, isAllRecover, tabFrom, entrance));
    }

    public static void openVideoList(BaseActivity activity, List<String> listPath, String buttonTxt, int pageType, int tabFrom, int entrance, String mainType) {
        activity.startActivity(VideoRecoverListNewActivity.class,
                VideoRecoverListNewActivity.buildBundle(listPath, buttonTxt, pageType, tabFrom, entrance, mainType));
    }

    //音频相关 - dd
    public static void openAudioDdList(BaseActivity activity, String buttonTxt, int pageType) {
        // All four dd shortcuts pass tabFrom 3 and entrance 2 and log no analytics event.
        openAudioList(activity, FilterConfig.getPathList("audio", "scan_dd"), buttonTxt, pageType, 3, 2, "clear_dd");
    }

    //文件相关 - dd
    public static void openDocDdList(BaseActivity activity, String buttonTxt, int pageType) {
        openDocList(activity, FilterConfig.getPathList("doc", "scan_dd"), buttonTxt, pageType, 3, 2, "clear_dd");
    }

    //照片相关 - dd
    public static void openPhotoDdList(BaseActivity activity, String buttonTxt, int pageType) {
        openPhotoList(activity, FilterConfig.getPathList("img", "scan_dd"), buttonTxt, pageType, false, false,
                3, 2);
    }

    //视频相关 - dd
    public static void openVideoDdList(BaseActivity activity, String buttonTxt, int pageType) {
        openVideoList(activity, FilterConfig.getPathList("video", "scan_dd"), buttonTxt, pageType,
                3, 2, "clear_dd");
    }

    //音频相关-手机其他
    public static void openAudioOtherList(BaseActivity activity, String buttonTxt, int pageType) {
        // All four other shortcuts pass entrance 3; audio uses tabFrom 5, while the rest use 4.
        openAudioList(activity, FilterConfig.getPathList("audio", "scan_other"), buttonTxt, pageType, 5, 3, "clear_other");
        MobclickAgent.onEvent(activity, "h_menu_a_other");
    }

    //文件相关-手机其他
    public static void openDocOtherList(BaseActivity activity, String buttonTxt, int pageType) {
        openDocList(activity, FilterConfig.getPathList("doc", "scan_other"), buttonTxt, pageType, 4, 3, "clear_other");
        MobclickAgent.onEvent(activity, "h_menu_file_other");
    }

    //照片相关-手机其他
    public static void openPhotoOtherList(BaseActivity activity, String buttonTxt, int pageType) {
        openPhotoList(activity, FilterConfig.getPathList("img", "scan_other"), buttonTxt, pageType, false, false,
                4, 3);
        MobclickAgent.onEvent(activity, "h_menu_pic_other");
    }

    //视频相关-手机其他
    public static void openVideoOtherList(BaseActivity activity, String buttonTxt, int pageType) {
        openVideoList(activity, FilterConfig.getPathList("video", "scan_other"), buttonTxt, pageType,
                4, 3, "clear_other");
        MobclickAgent.onEvent(activity, "h_menu_v_other");
    }

    //音频相关-手机QQ
    public static void openAudioQqList(BaseActivity activity, String buttonTxt, int pageType) {
        // The qq shortcuts all pass tabFrom 1 and entrance 2, and the three that take a mainType
        // pass clear_qq.
        openAudioList(activity, FilterConfig.getPathList("audio", "scan_qq"), buttonTxt, pageType, 1, 2, "clear_qq");
        MobclickAgent.onEvent(activity, "h_menu_a_qq");
    }

    //文件相关-手机QQ
    public static void openDocQqList(BaseActivity activity, String buttonTxt, int pageType) {
        openDocList(activity, FilterConfig.getPathList("doc", "scan_qq"), buttonTxt, pageType, 1, 2, "clear_qq");
        MobclickAgent.onEvent(activity, "h_menu_file_qq");
    }

    //照片相关-手机QQ
    public static void openPhotoQqList(BaseActivity activity, String buttonTxt, int pageType) {
        openPhotoList(activity, FilterConfig.getPathList("img", "scan_qq"), buttonTxt, pageType, false, false,
                1, 2);
        MobclickAgent.onEvent(activity, "h_menu_pic_qq");
    }

    //视频相关-手机QQ
    public static void openVideoQqList(BaseActivity activity, String buttonTxt, int pageType) {
        openVideoList(activity, FilterConfig.getPathList("video", "scan_qq"), buttonTxt, pageType,
                1, 2, "clear_qq");
        MobclickAgent.onEvent(activity, "h_menu_v_qq");
    }

    //音频-录音相关
    public static void openAudioSystemAppList(BaseActivity activity, String buttonTxt, int pageType) {
        // System-app audio uses tabFrom 5 and entrance 2 with clear_system_app.
        openAudioList(activity, FilterConfig.getPathList("audio", "scan_system_app"), buttonTxt, pageType, 5, 2, "clear_system_app");
        MobclickAgent.onEvent(activity, "h_menu_a_record");
    }

    //音频 - 微信语音
    public static void openAudioWxList(BaseActivity activity, String buttonTxt, int pageType) {
        // wx audio follows the other wx shortcuts with tabFrom 2 and clear_wx.
        openAudioList(activity, FilterConfig.getPathList("audio", "scan_wx"), buttonTxt, pageType, 2, 2, "clear_wx");
        MobclickAgent.onEvent(activity, "h_menu_a_wx");
    }

    //文件 - 微信
    public static void openDocWxList(BaseActivity activity, String buttonTxt, int pageType) {
        // Opens the same doc screen as openDocWxAndQqList, but with wx paths only, tabFrom 2
        // instead of 4, and its own event.
        openDocList(activity, FilterConfig.getPathList("doc", "scan_wx"), buttonTxt, pageType, 2, 2, "clear_wx");
        MobclickAgent.onEvent(activity, "h_menu_file_wx");
    }


}
