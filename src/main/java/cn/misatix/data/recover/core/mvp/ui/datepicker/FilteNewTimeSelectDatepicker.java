/*
 * Shows a time-range filter panel that drops from the top, with four preset rows, a custom range
 * built from two date pickers, and a confirm button. The constructor inflates the layout during
 * setContentView, stores context and listener, then wires every row. Preset rows mark themselves,
 * clear any picked dates and pass a fixed code to the listener's refresh, while confirm marks the
 * custom row and passes the stored start and end millis to onTimeRangeSelected. startTime and
 * endTime are shared by both pickers, the confirm button and clearTimeTexts, and each picker
 * checks the other's value before storing its own. Every preset row and a successful confirm
 * dismiss the popup and then call listener.dismiss.
 */
package cn.misatix.data.recover.core.mvp.ui.datepicker;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.misatix.data.recover.core.R;

import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Date;

import razerdp.basepopup.BasePopupWindow;

import app.util3.AppHelper;
import app.util3.ToastUtils;

import app.util2.DateUtils;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

/**
 * 自定义时间选择组件
 */
public class FilteNewTimeSelectDatepicker extends BasePopupWindow {

    /**
     * context and listener are assigned only after super returns, so onCreateContentView must not use them.
     */
    private Context context;
    /**
     * No initializer on purpose. Java runs field initializers after super(context) returns, so an
     * initializer here would overwrite a value onCreateContentView stored during super. The constructor reads this
     * field right after super, so it must already be set by then.
     */
    private View contentView;
    private TextView startTimeView;
    private TimePickerBuilder startPicker;
    private TimePickerView startPickerDialog;
    private TextView endTimeView;
    private TimePickerBuilder endPicker;
    private TimePickerView endPickerDialog;
    /**
     * startTime 0 means no start date has been accepted yet; endTime begins at the moment of
     * construction, so a range confirmed without picking an end runs up to that time.
     */
    private long startTime = 0, endTime = System.currentTimeMillis();
    private OnTimeRangeSelectListener listener;

    public FilteNewTimeSelectDatepicker(Context context, OnTimeRangeSelectListener listener) {
        super(context);
        // This inflates the layout and stores its root in contentView; every lookup below reads
        // that field, so this call must come first.
        setContentView(onCreateContentView());
        this.context = context;
        this.listener = listener;
        startTimeView = contentView.findViewById(R.id.tv_starttime);
        endTimeView = contentView.findViewById(R.id.tv_endtime);
        Button btnSure = contentView.findViewById(R.id.btn_time_sure);
        ImageView ivFilterAll = contentView.findViewById(R.id.iv_filter_all_chose);
        ImageView ivFilter7day = contentView.findViewById(R.id.iv_filter_7days_chose);
        ImageView ivFilterMonth = contentView.findViewById(R.id.iv_filter_onemonth_chose);
        ImageView ivFilterYear = contentView.findViewById(R.id.iv_filter_oneyear_chose);
        ImageView ivFilterDiy = contentView.findViewById(R.id.iv_filter_diy_chose);
        final TextView tvFilterAll = contentView.findViewById(R.id.tv_filter_all_chose);
        final TextView tvFilter7day = contentView.findViewById(R.id.tv_filter_7days_chose);
        final TextView tvFilterMonth = contentView.findViewById(R.id.tv_filter_onemonth_chose);
        final TextView tvFilterYear = contentView.findViewById(R.id.tv_filter_oneyear_chose);
        final TextView tvFilterDiy = contentView.findViewById(R.id.tv_filter_diy_chose);
        // Only the all-preset label is coloured as selected here; the marker icons are not touched
        // until a row is tapped.
        tvFilterAll.setTextColor(context.getResources().getColor(R.color.text_piceker_select));
        startTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The builder and picker view are made on the first tap and reused after that, so
                // later taps reopen the same picker; show() is called only when getDialog()
                // returns null.
                if (startPicker == null) {
                    startPicker = new TimePickerBuilder(context, (date, view) -> onDateSelected(date, view));
                    startPickerDialog = startPicker.build();
                }
                if (startPickerDialog.getDialog() == null) {
                    startPickerDialog.show();
                }
            }

            private void onDateSelected(Date date, View view) {
                // A start after a picked end is refused with a toast, as the end picker refuses an
                // end before the start.
                if (!TextUtils.isEmpty(endTimeView.getText()) && AppHelper.startOfDayMillis(date) > endTime) {
                    ToastUtils.showToast("请选择正确的最早时间");
                    return;
                }
                startTimeView.setText(DateUtils.formatDate(date.getTime()));
                // The label shows the picked date's own millis formatted, but the stored value is
                // what startOfDayMillis returns for that date.
                startTime = AppHelper.startOfDayMillis(date);
            }
        });
        endTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (endPicker == null) {
                    endPicker = new TimePickerBuilder(context, (date, view) -> onDateSelected(date, view));
                    endPickerDialog = endPicker.build();
                }
                if (endPickerDialog.getDialog() == null) {
                    endPickerDialog.show();
                }
            }

            private void onDateSelected(Date date, View view) {
                // The raw picked millis are compared with startTime; with no start chosen
                // startTime is 0, so any end date passes. Example: with a start stored as S, an
                // end date whose millis are S or later is accepted and stored through
                // endOfDayMillis.
                if (date.getTime() < startTime) {
                    ToastUtils.showToast("请选择正确的最晚时间");
                    return;
                }
                endTimeView.setText(DateUtils.formatDate(date.getTime()));
                endTime = AppHelper.endOfDayMillis(date);
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // endTime is nonzero from construction and after clearTimeTexts, so until an end
                // is picked this test in effect asks whether a start date was accepted; without
                // one the toast shows and the popup stays open.
                if (startTime != 0 && endTime != 0) {
                    // Unlike the preset rows, confirm does not call clearTimeTexts, so the picked
                    // dates and labels remain for the next time the panel opens.
                    dismiss();
                    ivFilterAll.setVisibility(View.GONE);
                    ivFilter7day.setVisibility(View.GONE);
                    ivFilterMonth.setVisibility(View.GONE);
                    ivFilterYear.setVisibility(View.GONE);
                    ivFilterDiy.setVisibility(View.VISIBLE);
                    tvFilterAll.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                    tvFilter7day.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                    tvFilterMonth.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                    tvFilterYear.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                    tvFilterDiy.setTextColor(context.getResources().getColor(R.color.text_piceker_select));
                    // listener.dismiss runs before onTimeRangeSelected, just as the preset rows
                    // call it before refresh.
                    if (listener != null) {
                        listener.dismiss();
                        listener.onTimeRangeSelected(startTime, endTime);
                    }
                } else {
                    ToastUtils.showToast("请选择正确的自定义时间");
                }
            }
        });
        // Each preset row follows the same steps: show only its own marker, colour only its own
        // label, clear the custom dates, dismiss, then notify. The rows differ only in which
        // marker and label they pick and in the code sent to refresh: 2022001 here, then 2022002,
        // 2022003 and 2022004 for the next three rows.
        contentView.findViewById(R.id.rl_time_filter_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivFilterAll.setVisibility(View.VISIBLE);
                ivFilter7day.setVisibility(View.GONE);
                ivFilterMonth.setVisibility(View.GONE);
                ivFilterYear.setVisibility(View.GONE);
                ivFilterDiy.setVisibility(View.GONE);
                tvFilterAll.setTextColor(context.getResources().getColor(R.color.text_piceker_select));
                tvFilter7day.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                tvFilterMonth.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                tvFilterYear.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                tvFilterDiy.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                // Clearing here means picking a preset discards any partly built custom range, so
                // a later confirm needs a new start date.
                clearTimeTexts();
                dismiss();
                if (listener != null) {
                    listener.dismiss();
                    listener.refresh(2022001);
                }
            }
        });
        contentView.findViewById(R.id.rl_time_filter_7days).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivFilterAll.setVisibility(View.GONE);
                ivFilter7day.setVisibility(View.VISIBLE);
                ivFilterMonth.setVisibility(View.GONE);
                ivFilterYear.setVisibility(View.GONE);
                ivFilterDiy.setVisibility(View.GONE);
                tvFilterAll.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                tvFilter7day.setTextColor(context.getResources().getColor(R.color.text_piceker_select));
                tvFilterMonth.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                tvFilterYear.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                tvFilterDiy.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                clearTimeTexts();
                dismiss();
                if (listener != null) {
                    listener.dismiss();
                    listener.refresh(2022002);
                }
            }
        });
        contentView.findViewById(R.id.rl_time_filter_onemonth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivFilterAll.setVisibility(View.GONE);
                ivFilter7day.setVisibility(View.GONE);
                ivFilterMonth.setVisibility(View.VISIBLE);
                ivFilterYear.setVisibility(View.GONE);
                ivFilterDiy.setVisibility(View.GONE);
                tvFilterAll.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                tvFilter7day.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                tvFilterMonth.setTextColor(context.getResources().getColor(R.color.text_piceker_select));
                tvFilterYear.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                tvFilterDiy.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                clearTimeTexts();
                dismiss();
                if (listener != null) {
                    listener.dismiss();
                    listener.refresh(2022003);
                }
            }
        });
        contentView.findViewById(R.id.rl_time_filter_oneyear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivFilterAll.setVisibility(View.GONE);
                ivFilter7day.setVisibility(View.GONE);
                ivFilterMonth.setVisibility(View.GONE);
                ivFilterYear.setVisibility(View.VISIBLE);
                ivFilterDiy.setVisibility(View.GONE);
                tvFilterAll.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                tvFilter7day.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                tvFilterMonth.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                tvFilterYear.setTextColor(context.getResources().getColor(R.color.text_piceker_select));
                tvFilterDiy.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                clearTimeTexts();
                dismiss();
                if (listener != null) {
                    listener.dismiss();
                    listener.refresh(2022004);
                }
            }
        });
    }

    /**
     * Empties both date labels and puts the stored millis back to their start values, so a later
     * confirm needs a new start date and ends now unless a new end is picked.
     */
    private void clearTimeTexts() {
        endTimeView.setText("");
        startTimeView.setText("");
        startTime = 0;
        endTime = System.currentTimeMillis();
    }

    public View onCreateContentView() {
        contentView = createPopupById(R.layout.layout_new_filter_time_popupwindow);
        return contentView;
    }

    @Override
    public Animation onCreateDismissAnimation() {
        // Dismiss slides the panel out toward the top, the reverse of the show animation below,
        // which slides it in from the top.
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_TOP).toDismiss();
    }

    @Override
    public Animation onCreateShowAnimation() {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_TOP).toShow();
    }

    @Override
    public int getWidth() {
        // Reports the content view's measured width, which stays 0 until the view has been
        // measured.
        return getContentView().getMeasuredWidth();
    }

    /**
     * refresh gets one of the four preset codes and onTimeRangeSelected gets the custom start and
     * end millis; this popup calls dismiss before either one.
     */
    public interface OnTimeRangeSelectListener {
        void onTimeRangeSelected(long startTime, long endTime);

        void refresh(int type);

        void dismiss();
    }

    private int dipToPx(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

}
