/*
 * Home screen that shows device storage usage and a grid of entries, each opening a file-browsing
 * screen or a survey page. Taps reach onViewClicked, which ignores fast repeats. It sends picture
 * and video entries to the presenter's media-permission request, the survey entry straight to a
 * web view, and everything else to the read/write permission request. In the success callback, the
 * code decides whether a persisted directory URI grant is needed. If one is needed and missing,
 * the tapped view is parked in pendingView and a hint dialog is shown. The system picker result
 * arrives in onActivityResult, which persists the grant and replays the parked view through
 * openFeature. openFeature does the actual navigation plus analytics logging.
 */
package cn.daltaro.zld.compression.unzip.ui.main.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import cn.daltaro.zld.compression.unzip.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.GetAdBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonWebviewActivity;
import cn.misatix.file.manager.ui.activity.FileListActivity;
import cn.misatix.file.manager.ui.activity.FileManagerActivity;
import cn.misatix.file.manager.ui.activity.ImageOrVideoFileActivity;
import cn.misatix.file.manager.ui.activity.WifiImportActivity;

import com.umeng.analytics.MobclickAgent;

import presenter.PageNavigator;

import java.util.List;

import dialog.PermissionDialog;

import app.config2.ConfigPrefs;

import filter.FilterConfig;

import contract.MainPageContract;

import launcher.BindPhoneFlow;

import app.util3.AndroidVersion;
import app.util3.DocumentFileResolver;
import app.util3.AnalyticsHelper;

import app.config.AppConfig;

/*
 * 首页fragment
 */
public class MainPageFragment extends BaseFragment<PageNavigator> implements MainPageContract.MainView {

    /**
     * Passed to requestUriPermission and matched in onActivityResult, so only the URI picker's
     * result triggers taking the grant.
     */
    public final static int REQUEST_CODE_URI_PERMISSION = 1001;
    @BindView(R.id.tv_sdk_zoom)
    public TextView tvSdkZoom;
    @BindView(R.id.progress_zoom)
    public ProgressBar progressZoom;
    @BindView(R.id.ll_survey)
    public LinearLayout ll_survey;
    @BindView(R.id.tv_survey_title)
    public TextView tv_survey_title;
    /**
     * Created once and reused; its listener reads pendingView when pressed, so it always acts on
     * the most recently parked entry.
     */
    public PermissionDialog hintPopup;
    /**
     * Entry waiting for a URI grant; set in openFeatureIfStorageReady and replayed by
     * onActivityResult, by the hint's cancel button or by showStorageHint directly. It is not
     * cleared after use.
     */
    public View pendingView;
    /**
     * Created lazily and reused across permission failures; its click listener is replaced on
     * every showPermissionDialog call.
     */
    public BaseHitDialog hitDialog;

    public static MainPageFragment newInstance() {
        return new MainPageFragment();
    }

    @Override
    public void refreshView() {

    }

    @Override
    public void inject() {
        // The presenter is built here and used by onViewClicked and the error dialog for all
        // permission requests.
        mPresenter = new PageNavigator();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public FragmentActivity getViewContext() {
        return getActivity();
    }

    @Override
    public void initEventAndData() {
        // Both sizes are in bytes, and the text shows free over total.
        long sdkZoom = AndroidVersion.getTotalSize();
        long sdkZoomFree = AndroidVersion.getFreeSize();
        tvSdkZoom.setText(
                getString(R.string.home_sd_zoom, formatGb(sdkZoomFree), formatGb(sdkZoom)));
        // The float cast keeps the ratio from being truncated to 0 by integer division, e.g. total
        // 64e9 and free 16e9 give 48e9/64e9*100 = 75.
        progressZoom.setProgress((int) ((float) (sdkZoom - sdkZoomFree) / (sdkZoom) * 100));

        FileFragment fileFragment = (FileFragment) (this.getParentFragment());
        refreshView();

        // The survey title comes from config prefs; an empty or missing value hides the whole
        // survey entry instead of showing a blank title.
        String title = (String) ConfigPrefs.getPref("home_entrance", "");
        if (!TextUtils.isEmpty(title))
            tv_survey_title.setText(title);
        else ll_survey.setVisibility(View.GONE);

    }

    /**
     * Uses decimal gigabytes (10^9 bytes), e.g. 16_000_000_000 becomes "16.00GB"; String.format
     * uses the default locale, so the decimal separator may be a comma.
     */
    public final String formatGb(Long bytes) {
        double gb = 1_000_000_000d;
        return String.format("%.2fGB", (double) bytes / gb);
    }

    /**
     * Final step of every entry tap: a null view returns quietly, which covers showStorageHint or
     * a cancel being reached with no pendingView set. Each case opens one screen and logs
     * analytics; the wifi entry logs only one event, the rest log two.
     */
    public final void openFeature(View view) {
        if (view == null) {
            return;
        }

        switch (view.getId()) {
            case R.id.ll_container_wechat: {
                // App-specific entries all follow this pattern: a filter prompt keyed by category
                // and "scan_all" is looked up, then passed with the label, 1, the same category
                // key and "clear_all" to BindPhoneFlow.openAppFiles.
                String scanAllWXPrompt = FilterConfig.getPrompt("wx_file", "scan_all");
                BindPhoneFlow.openAppFiles((BaseActivity) this.getActivity(), scanAllWXPrompt, "微信", 1, "wx_file", "clear_all");
                //友盟统计
                MobclickAgent.onEvent(getActivity(), "home_menu_wx");
                AnalyticsHelper.logEvent(this.getActivity(), "Um_Event_FileFunction", "Um_Key_FunctionName", "微信");

            }
            break;
            case R.id.ll_container_qq: {
                String scanAllQQPrompt = FilterConfig.getPrompt("qq_file", "scan_all");
                BindPhoneFlow.openAppFiles((BaseActivity) this.getActivity(), scanAllQQPrompt, "QQ/TIM", 1, "qq_file", "clear_all");
                //友盟统计
                MobclickAgent.onEvent(getActivity(), "home_menu_qq");
                AnalyticsHelper.logEvent(this.getActivity(), "Um_Event_FileFunction", "Um_Key_FunctionName", "QQ");

            }
            break;
            case R.id.ll_container_download: {
                // The integer given to createArguments picks the list shown; the same activity is
                // reused with 11 for a later entry.
                startActivity(FileListActivity.class, FileListActivity.createArguments(4, false));
                MobclickAgent.onEvent(getActivity(), "home_menu_download");
                AnalyticsHelper.logEvent(this.getActivity(), "Um_Event_FileFunction", "Um_Key_FunctionName", "下载");
            }
            break;
            case R.id.ll_container_aduio: {
                BindPhoneFlow.openAudio((BaseActivity) this.getActivity(), "音频", 1);
                //友盟统计
                MobclickAgent.onEvent(getActivity(), "home_menu_audio");
                AnalyticsHelper.logEvent(this.getActivity(), "Um_Event_FileFunction", "Um_Key_FunctionName", "音频");

            }
            break;
            case R.id.ll_container_document: {
                BindPhoneFlow.openDocument((BaseActivity) this.getActivity(), "文档", 1);
                //友盟统计
                MobclickAgent.onEvent(getActivity(), "home_menu_doc");
                AnalyticsHelper.logEvent(this.getActivity(), "Um_Event_FileFunction", "Um_Key_FunctionName", "文档");

            }
            break;
            case R.id.ll_container_zip: {
                BindPhoneFlow.openZip((BaseActivity) this.getActivity(), "压缩包", 1);
                //友盟统计
                MobclickAgent.onEvent(getActivity(), "home_menu_zip");
                AnalyticsHelper.logEvent(this.getActivity(), "Um_Event_FileFunction", "Um_Key_FunctionName", "压缩包");

            }
            break;
            case R.id.ll_container_kuake: {
                String scanAllQQPrompt = FilterConfig.getPrompt("kuake_file", "scan_all");
                BindPhoneFlow.openAppFiles((BaseActivity) this.getActivity(), scanAllQQPrompt, "夸克", 1, "kuake_file", "clear_all");
                //友盟统计
                MobclickAgent.onEvent(getActivity(), "home_menu_kuake");
                AnalyticsHelper.logEvent(this.getActivity(), "Um_Event_FileFunction", "Um_Key_FunctionName", "夸克");
            }
            break;
            case R.id.ll_container_baidu: {
                String scanAllBaiduPrompt = FilterConfig.getPrompt("baidu_file", "scan_all");
                BindPhoneFlow.openAppFiles((BaseActivity) this.getActivity(), scanAllBaiduPrompt, "百度网盘", 1, "baidu_file", "clear_all");
                //友盟统计
                MobclickAgent.onEvent(getActivity(), "home_menu_baidupan");
                AnalyticsHelper.logEvent(this.getActivity(), "Um_Event_FileFunction", "Um_Key_FunctionName", "百度网盘");

            }
            break;
            case R.id.ll_container_pic: {
                startActivity(ImageOrVideoFileActivity.class, ImageOrVideoFileActivity.createArguments(5, false));
                //友盟统计
                MobclickAgent.onEvent(getActivity(), "home_menu_pic");
                AnalyticsHelper.logEvent(this.getActivity(), "Um_Event_FileFunction", "Um_Key_FunctionName", "图片");

            }
            break;
            case R.id.ll_container_zoom: {
                // Opens the general storage browser rather than a filtered list.
                startActivity(FileManagerActivity.class, FileManagerActivity.createAddZipBundle(false));
                //友盟统计
                MobclickAgent.onEvent(getActivity(), "home_menu_sd_zoom");
                AnalyticsHelper.logEvent(this.getActivity(), "Um_Event_FileFunction", "Um_Key_FunctionName", "手机储存");

            }
            break;
            case R.id.ll_container_video: {
                startActivity(ImageOrVideoFileActivity.class, ImageOrVideoFileActivity.createArguments(6, false));
                //友盟统计
                MobclickAgent.onEvent(getActivity(), "home_menu_video");
                AnalyticsHelper.logEvent(this.getActivity(), "Um_Event_FileFunction", "Um_Key_FunctionName", "视频");

            }
            break;
            case R.id.ll_container_wifi: {
                startActivity(WifiImportActivity.class);
                //友盟统计
                AnalyticsHelper.logEvent(this.getActivity(), "Um_Event_FileFunction", "Um_Key_FunctionName", "wifi导入");

            }
            break;
            case R.id.ll_container_xmly: {
                startActivity(FileListActivity.class, FileListActivity.createArguments(11, false));
                MobclickAgent.onEvent(getActivity(), "home_menu_xmly");
                AnalyticsHelper.logEvent(this.getActivity(), "Um_Event_FileFunction", "Um_Key_FunctionName", "喜马拉雅");

            }
            break;
        }
    }

    /**
     * Every id listed routes here, but openFeature handles only the ids it names, so an id with no
     * case there does nothing after permission succeeds.
     */
    @OnClick({2131231399, R.id.ll_container_zoom,
            R.id.ll_container_zip, R.id.ll_container_pic,
            R.id.ll_container_video, R.id.ll_container_aduio,
            R.id.ll_container_document, R.id.ll_container_download,
            R.id.ll_container_wechat, R.id.ll_container_qq,
            R.id.ll_container_baidu, R.id.ll_container_xmly,
            R.id.ll_container_kuake, R.id.ll_container_wifi,
            R.id.ll_survey})
    public void onViewClicked(View view) {
        // 快速点击判断
        if (isFastRepeatClick()) {
            return;
        }
        switch (view.getId()) {
            // Picture and video entries need only the media permission, so they skip the
            // read/write request.
            case R.id.ll_container_pic:
            case R.id.ll_container_video:
                mPresenter.requestMediaPermission(view);
                break;
            case R.id.ll_survey:
                // The survey opens without any permission step; its URL defaults to empty when the
                // pref is missing.
                startActivity(CommonWebviewActivity.class, CommonWebviewActivity.buildArgs((String) ConfigPrefs.getPref("survey_url", ""), "问卷调查"));
                break;
            default:
                mPresenter.requestReadWritePermission(view);
                break;
        }
    }

    @Override
    public void refreshPage() {

    }

    @Override
    public void updataUserInfoView() {

    }

    @Override
    public void showRegisteReadWritePermissionSucc(View view) {
        // Checked in order: a skipped permission check or a matching system UI brand opens
        // directly; then devices without the URI requirement, and the picture, video and download
        // entries, also open directly.
        if (AndroidVersion.isPermissionCheckSkipped()) {
            openFeature(view);
            return;
        } else if (AppConfig.isSystemUiBrandMatch()) {
            openFeature(view);
            return;
        }
        if (!AndroidVersion.needsUriPermission() ||
                view.getId() == R.id.ll_container_pic || view.getId() == R.id.ll_container_video ||
                view.getId() == R.id.ll_container_download) {
            openFeature(view);
            return;
        } else {
            // Only the remaining entries, on devices that need URI permission, go through the
            // stored-grant check.
            openFeatureIfStorageReady(view);
        }
    }

    @Override
    public void showAdList(List<GetAdBean> getAdBean) {

    }

    public final void openFeatureIfStorageReady(View view) {
        // When a grant is already persisted, the feature opens right away. Otherwise the view is
        // parked and the parent FileFragment's own pendingView is cleared, so only this fragment's
        // entry stays set.
        if (DocumentFileResolver.hasUriPermission(this.getActivity())) {
            openFeature(view);
        } else {
            pendingView = view;
            Fragment parentFragment = this.getParentFragment();
            if (parentFragment instanceof FileFragment) {
                FileFragment parentDashboard = (FileFragment) parentFragment;
                parentDashboard.pendingView = null;
            }
            showStorageHint();
        }
    }


    @Override
    @SuppressLint("WrongConstant")
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null data means the picker returned nothing, so the parked entry is not opened.
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_URI_PERMISSION) {
            Uri uri = data.getData();
            if (uri != null) {
                // Only the read and write bits of the returned flags are kept, and
                // takePersistableUriPermission keeps the grant after the app restarts.
                int takeFlags = data.getFlags()
                        & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                this.getActivity().getContentResolver().takePersistableUriPermission(uri, takeFlags);
                // Replays the tap that started the request, so the user lands where they first
                // tapped.
                if (pendingView != null) {
                    openFeature(pendingView);
                }
            }
        }
    }

    public final void showStorageHint() {
        // When checks are skipped or the prompt is unsupported, the parked entry opens at once.
        // Otherwise the dialog's confirm launches the URI request and its cancel opens the entry
        // without any grant.
        if (AndroidVersion.isPermissionCheckSkipped()) {
            openFeature(pendingView);
        } else if (!AndroidVersion.isPermissionPromptSupported()) {
            openFeature(pendingView);
        } else {
            if (hintPopup == null) {
                hintPopup = new PermissionDialog(getActivity(),new PermissionDialog.PermissionListener() {
                    @Override
                    public void onConfirm() {
                        DocumentFileResolver.requestUriPermission(getActivity(), REQUEST_CODE_URI_PERMISSION);
                    }

                    @Override
                    public void onCancel() {
                        hintPopup.dismiss2();
                        openFeature(pendingView);
                    }
                });
            }
            hintPopup.show();
        }
    }

    @Override
    public void showRegisteReadWritePermissionErro(View view) {
        // Permission refusal does not open anything; it only offers to retry through
        // showPermissionDialog.
        showPermissionDialog(view);
    }

    //申请完权限 点击按钮弹出对话框
    public void showPermissionDialog(View view) {
        if (hitDialog == null) {
            hitDialog = new BaseHitDialog(getActivity(), getString(R.string.permission_write_and_read), getString(R.string.cancel), getString(R.string.sure));
        }
        // Outside touches are disabled so the user must pick a button. The listener is set on
        // every call so that confirm retries the request for the view tapped this time.
        hitDialog.setCanceledOnTouchOutside(false);
        hitDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                hitDialog.dismiss();
                mPresenter.requestReadWritePermission(view);
            }

            @Override
            public void onCancel() {
                hitDialog.dismiss();
            }
        });
        hitDialog.show();
    }
}
