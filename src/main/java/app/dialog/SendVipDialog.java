/*
 * Offers ways to gain another free use: rating the app, watching videos or a combo offer. Each row
 * is shown or hidden from AppConfig flags, the channel and the constructor's comboVisible
 * argument. Row taps only forward to a SendVipListener. initView makes the dialog non-cancelable,
 * so it closes only when the caller calls dismiss or dismissIfShowing. addUserAppNum is a separate
 * network call whose success updates stored VIP data and announces it on the RxBus. Its Disposable
 * is kept in subscription for the caller to dispose.
 */
package app.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.AddUserAppNumBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.http.api.Apis;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import app.common.BaseErrorObserver;
import app.common.DebouncedClickListener;
import app.config.AppConfig;
import app.config7.ConfigHelper;
import app.config7.UserPrefs;
import app.event.RxBus;
import app.network.NetworkClient;
import app.network.RequestParams;
import app.util3.ChannelUtils;
import app.util3.RxUtils;

import io.reactivex.disposables.Disposable;

public class SendVipDialog {

    public BaseActivity activity;
    /**
     * Read only during initView, so changing it later does not affect the combo row.
     */
    public boolean comboVisible;
    public AlertDialog dialog;
    public TextView needNumsText, watchAdText;

    public Disposable subscription;


    public boolean cancelOnTouchOutside = true;
    public SendVipListener listener;

    public SendVipDialog(BaseActivity context, boolean comboVisible) {
        this.activity = context;
        this.comboVisible = comboVisible;
        initView();
    }

    private void onFiveStarClick(View v) {

        if (listener != null) {
            listener.onFiveStarClick();
        }
    }


    private void onCloseClick(View v) {

        if (listener != null) {
            listener.onCloseClick();
        }
    }

    public final void addUserAppNum() {

        Apis method = NetworkClient.getInstance().createApis();
        Map<String, String> params = RequestParams.buildCommonParams();
        // The type entry is added before signParams runs, so it is part of the map being signed.
        params.put("type", "4");
        subscription = method
                .addUserAppNum(RequestParams.signParams(params))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<BaseResponse<AddUserAppNumBean>>(null) {
                    @Override
                    public void onNext(BaseResponse<AddUserAppNumBean> resultBaseResp) {
                        // Only status 1 with a non-null body counts as success. VIP info is saved
                        // first, so subscribers of UpdataUserInfoEvent read the new values, and
                        // the analytics event is logged after that.
                        if (resultBaseResp.getStatus() == 1 && resultBaseResp.getData() != null) {
                            UserPrefs.saveVipInfo(resultBaseResp.getData());
                            RxBus.getInstance().post(new UpdataUserInfoEvent());
                            MobclickAgent.onEvent(activity, "praise_passivity_go");
                        } else {
                            int code = resultBaseResp.getStatus();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        String error = e.getMessage();
                    }

                });
    }

    public void dismiss() {

        // Skipped while the activity is finishing. Otherwise the field is cleared, so this
        // instance has no dialog afterwards and dismissIfShowing becomes a no-op.
        if (!activity.isFinishing()) {
            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }
    }

    public void dismissIfShowing() {

        if (!activity.isFinishing() && dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    public final void initView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_send_vip, null);

        ImageView closeImg = rootView.findViewById(R.id.iv_close);

        RelativeLayout fiveStarLayout = rootView.findViewById(R.id.rl_five_star);
        RelativeLayout watchAdLayout = rootView.findViewById(R.id.rl_watch_ad);
        RelativeLayout goComboLayout = rootView.findViewById(R.id.rl_go_combo);

        needNumsText = rootView.findViewById(R.id.tv_need_nums);

        watchAdText = rootView.findViewById(R.id.tv_watch_ad);


        String channel = ChannelUtils.getChannel(activity);
        if (channel.equals("ideahub")) {
            watchAdLayout.setVisibility(View.GONE);//IdeaHub渠道 不显示看视频增加免费提取次数功能入口
        }
        fiveStarLayout.setOnClickListener(this::onFiveStarClick);

        updateWatchAdText();

        // Check mode always hides the rating row. Outside check mode the row is hidden when praise
        // is closed, the app is already rated or the user is VIP, and it is shown only when none
        // of these hold.
        if (AppConfig.isCheckMode()) {
            fiveStarLayout.setVisibility(View.GONE);

        } else if (AppConfig.isPraiseClose() || AppConfig.isFiveStar() || AppConfig.isVip()) {
            fiveStarLayout.setVisibility(View.GONE);
        } else {
            fiveStarLayout.setVisibility(View.VISIBLE);
        }


        watchAdLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onWatchAdClick();
                }
            }
        });

        // This decision replaces the channel-based one made above. The channel test is therefore
        // repeated after it, which keeps the row hidden for that channel.
        if (!AppConfig.isCheckMode() && AppConfig.isShowWatchVideo()) {
            watchAdLayout.setVisibility(View.VISIBLE);
        } else {
            watchAdLayout.setVisibility(View.GONE);
        }
        if (ChannelUtils.getChannel(activity).equals("ideahub")) {
            watchAdLayout.setVisibility(View.GONE);//IdeaHub渠道 不显示看视频增加免费提取次数功能入口
        }

        if (comboVisible) {
            goComboLayout.setVisibility(View.VISIBLE);
        } else {
            goComboLayout.setVisibility(View.GONE);
        }

        goComboLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onComboClick();
                }
            }
        });

        closeImg.setOnClickListener(this::onCloseClick);

        builder.setView(rootView);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Back presses and outside touches cannot close the dialog, and the close icon only
        // notifies the listener.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setCancelable(boolean flag) {
        dialog.setCancelable(flag);
    }

    public void setCanceledOnTouchOutside(boolean flag) {
        cancelOnTouchOutside = flag;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(flag);
        }
    }

    public void updateWatchAdText() {
        // The number in the text comes from AppConfig.getRemainingWatchVideoNum. Call this again
        // after a video has been watched so the count stays current.
        int watchNum = (Integer) ConfigHelper.getPref("watchvideo_num", 0);
        watchAdText.setText("观看" + AppConfig.getRemainingWatchVideoNum() + "个趣味视频可免费使用一次");
    }

    public void show() {

        // The guard stops repeated show calls from re-showing a dialog that is already visible.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void setOnDialogClickListener(SendVipListener listener) {
        this.listener = listener;
    }

    public interface SendVipListener {

        void onWatchAdClick();

        void onCloseClick();

        void onFiveStarClick();

        void onComboClick();
    }
}
