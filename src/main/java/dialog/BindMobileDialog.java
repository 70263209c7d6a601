/*
 * Shows a dialog that lists the accounts in a CanBindModeUserBean and lets the user select exactly
 * one before the bind button becomes active. The constructor inflates the layout and wires the
 * listeners, bindData then fills the list, the message and the optional controls, and show
 * displays the dialog. The selection lives in the adapter's selected position: the item click
 * listener updates it and the bind button reads it. Pressing bind starts a BindPhoneFlow with the
 * chosen user and the bind key, and this dialog dismisses itself when that flow calls back. On
 * dismiss, the "don't show again" check box is saved to ConfigPrefs when that option was shown.
 */
package dialog;

import app.config.ActivityNavigator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.BindPhoneConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.CanBindModeUserBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter.SelectUserBindMobileAdapter;

import app.config2.ConfigPrefs;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lists accounts that can be bound. Picking one enables the bind button, which opens
 * BindPhoneFlow; this dialog closes when that flow reports back.
 */
public class BindMobileDialog {

    public Activity activity;
    public AlertDialog dialog;
    public SelectUserBindMobileAdapter userAdapter;
    public RecyclerView userList;
    public TextView bindMobileButton;
    public TextView contentView;
    public CheckBox noHitCheckBox;
    /**
     * Set by bindData; the bind button reads its bind key, so bindData must run before the user
     * can press bind.
     */
    public CanBindModeUserBean canBindUser;
    public TextView customerServiceView;
    public ImageView spaceView;
    /**
     * Set by bindData and read by the dismiss listener, so bindData must run before the dialog is
     * dismissed.
     */
    public BindPhoneConfigBean bindPhoneConfig;

    public BindPhoneFlow bindPhoneFlow;
    public ImageView closeButton;

    /**
     * The lazy group makes each bracketed segment its own match, so "[a] and [b]" gives two
     * matches rather than one match spanning both.
     */
    public String highlightRegex = "(\\[(.*?)])";


    public BindMobileDialog(Activity activity) {
        this.activity = activity;
        initDialog();
    }


    public final void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_select_user_bind_mobile, null);
        builder.setView(view);

        closeButton = view.findViewById(R.id.iv_close);
        userList = view.findViewById(R.id.rv_user_list);
        bindMobileButton = view.findViewById(R.id.tv_bind_mobile);
        contentView = view.findViewById(R.id.tv_content);
        noHitCheckBox = view.findViewById(R.id.ck_nohit);
        customerServiceView = view.findViewById(R.id.tv_kf);
        spaceView = view.findViewById(R.id.iv_space);

        // The bind button starts dimmed and unclickable; only the item click listener enables it,
        // and only once a user is selected.
        bindMobileButton.setAlpha(0.6f);
        bindMobileButton.setClickable(false);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        userList.setLayoutManager(new LinearLayoutManager(activity));
        userAdapter = new SelectUserBindMobileAdapter();
        userList.setAdapter(userAdapter);
        userAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // -1 means nothing is selected. For example, with row 2 selected, tapping row 2
                // clears the selection and disables bind, while tapping row 4 resets row 2's icon,
                // marks row 4 and enables bind.
                int prvPosition = userAdapter.getSelectedPosition();
                userAdapter.setSelectedPosition(position);
                // The old row's icon is reset through its current view; if that view isn't
                // available the lookup returns null and the reset is skipped.
                if (prvPosition != -1) {
                    ImageView checkView = (ImageView) userAdapter.getViewByPosition(prvPosition, R.id.iv_select);
                    if (checkView != null) {
                        checkView.setImageResource(R.mipmap.ck_bind_user_n);
                    }
                }

                // Tapping the selected row again toggles it off and dims the button again.
                if (prvPosition == position) {
                    userAdapter.setSelectedPosition(-1);
                    ImageView checkView = (ImageView) userAdapter.getViewByPosition(prvPosition, R.id.iv_select);
                    checkView.setImageResource(R.mipmap.ck_bind_user_n);
                    bindMobileButton.setAlpha(0.6f);
                    bindMobileButton.setClickable(false);
                } else {
                    ImageView checkView = (ImageView) userAdapter.getViewByPosition(position, R.id.iv_select);
                    checkView.setImageResource(R.mipmap.ck_bind_user_s);

                    if (position != -1) {
                        bindMobileButton.setAlpha(1.0f);
                        bindMobileButton.setClickable(true);
                    }
                }
            }
        });


        bindMobileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected there is no user to pass to the flow, so the click does
                // nothing.
                if (userAdapter.getSelectedPosition() == -1) {
                    return;
                }
                CanBindModeUserBean.UserBean selectedUser = userAdapter.getData().get(userAdapter.getSelectedPosition());
                startBindFlow(selectedUser, canBindUser.getBind_key());
            }
        });


        customerServiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.toCustomerService(activity);
            }
        });


        dialog = builder.create();



        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissDialog();
                    return true;
                }
                return false; //默认返回 false
            }
        });


        // The pref defaults to true, meaning the guide is shown; the box is ticked when the guide
        // has been turned off, so it starts out matching the stored choice.
        boolean showBindPhoneDialog = (boolean) ConfigPrefs.getPref("is_show_guide_bind_phone", true);
        noHitCheckBox.setChecked(!showBindPhoneDialog);
        // Outside taps don't close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        // Back presses are consumed without closing the dialog; the dialog keeps one key listener,
        // and this one is set last.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The choice is saved only when the check box was visible; a ticked box stores
                // false, so the guide isn't shown next time.
                if (bindPhoneConfig.isShowNoHit()) {
                    ConfigPrefs.putPref("is_show_guide_bind_phone", !noHitCheckBox.isChecked());
                }
            }
        });
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void setDialogContent(String dialogContent) {
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
        // Brackets only mark the highlighted parts, so they are removed from the text that is
        // shown.
        String spannableString = dialogContent.replaceAll("\\[", "").replaceAll("]", "");
        spannableBuilder.append(spannableString);
        Pattern pattern = Pattern.compile(highlightRegex);
        Matcher matcher = pattern.matcher(dialogContent);
        // For "Bind [phone] now" the shown text is "Bind phone now"; the match starts at 5, the
        // prefix "Bind " is still 5 long after stripping, and "phone" is coloured from 5 to 10.
        while (matcher.find()) {
            String text = matcher.group();
            ForegroundColorSpan underlinedSpan = new ForegroundColorSpan(Color.parseColor("#FF4A0D"));
            String highlight = text.replaceAll("\\[", "").replaceAll("]", "");
            // The start is the length of the content before this match once brackets are removed,
            // so each segment is coloured at its own spot.
            int startIndex = dialogContent.substring(0, matcher.start()).replaceAll("\\[", "").replaceAll("]", "").length();
            int endIndex = startIndex + highlight.length();
            spannableBuilder.setSpan(underlinedSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        contentView.setText(spannableBuilder);

    }

    public void bindData(CanBindModeUserBean canBindUser, BindPhoneConfigBean bindPhoneConfig) {
        this.canBindUser = canBindUser;
        this.bindPhoneConfig = bindPhoneConfig;

        // The list rows come from the bean's users, and the message comes from the config's dialog
        // content.
        userAdapter.setNewInstance(canBindUser.getUsers());
        setDialogContent(bindPhoneConfig.getDialogContent());
        int noHitVisibility = bindPhoneConfig.isShowNoHit() ? View.VISIBLE : View.GONE;
        noHitCheckBox.setVisibility(noHitVisibility);

        int closeVisibility = bindPhoneConfig.isShowClose() ? View.VISIBLE : View.GONE;
        closeButton.setVisibility(closeVisibility);

        // The spacer image follows the check box and is visible only when the box is.
        int spaceVisibility = !bindPhoneConfig.isShowNoHit() ? View.GONE : View.VISIBLE;
        spaceView.setVisibility(spaceVisibility);
    }

    public void show() {

        // The listener is set again on each show; it scrolls the list back to the first row when
        // there are rows.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if (null != userList && null != userList.getAdapter()) {
                    if (userList.getAdapter().getItemCount() > 0) {
                        userList.scrollToPosition(0);
                    }
                }
            }
        });
        dialog.show();
        // The width is set after show, to 85% of the screen width; for example, 1080 px gives 918
        // px.
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        int degEcreeWidth = displayMetrics.widthPixels;
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = (int) (degEcreeWidth * 0.85);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(layoutParams);
        //如果想要去除dialog四边默认的白边. 设置背景为空即可
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
    }

    public final void dismissDialog() {
        dismiss();
    }

    public void dismiss() {
        dialog.dismiss();
    }


    /**
     * The activity must be a BaseActivity, otherwise the cast throws. Each call creates a new flow
     * and replaces the field.
     */
    public final void startBindFlow(CanBindModeUserBean.UserBean selectedUser, String bindKey) {
        bindPhoneFlow = new BindPhoneFlow((BaseActivity) activity);
        bindPhoneFlow.bindData(selectedUser, bindKey);
        // When the flow reports back, this dialog closes as well.
        bindPhoneFlow.setListener(() -> {
            onFlowDismissed();
        });
        bindPhoneFlow.show();

    }


    private void onFlowDismissed() {
        dismiss();
    }

}
