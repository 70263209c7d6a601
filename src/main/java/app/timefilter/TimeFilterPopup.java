/*
 * Drop-down popup for picking a time filter, with four preset rows plus a custom range built from
 * two date pickers and a confirm button. A preset row click shows only its own check icon and
 * highlights only its own label. It then dismisses the popup and calls the listener's dismiss
 * followed by refresh with that row's code. The custom path stores startTime and endTime as
 * day-boundary milliseconds, where 0 means unset, and reports them through onTimeRangeSelected
 * only when both are set. Choosing any preset, or calling selectAll, clears the custom range and
 * its labels.
 */
package app.timefilter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.misatix.data.recover.core.R;

import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Date;

import app.util3.ToastUtils;
import app.util3.AppHelper;

import app.util2.DateUtils;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

public class TimeFilterPopup extends PopupWindow {
    public Context context;
    public TimeSelectListener listener;
    public TextView tvEndTime;
    public TextView tvStartTime;
    /**
     * Day-boundary milliseconds of the custom range; 0 means not chosen, which both pickers and
     * the confirm button test for.
     */
    public long startTime = 0;
    public long endTime;
    /**
     * Pickers are built lazily on the first tap of their label and then reused for later taps.
     */
    public TimePickerBuilder startPicker;
    public TimePickerBuilder endPicker;
    public ImageView ivAllChose, iv7DaysChose, ivOneMonthChose, ivOneYearChose, ivDiyChose;
    public TextView tvAllChose, tv7DaysChose, tvOneMonthChose, tvOneYearChose, tvDiyChose;
    /**
     * Views built from the builders above, kept so later taps reuse the same picker.
     */
    public TimePickerView startPickerView;
    public TimePickerView endPickerView;

    public TimeFilterPopup(Context context, TimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
        View popupView = LayoutInflater.from(context).inflate(R.layout.layout_new_filter_time_popupwindow, null);
        Button btnSure = popupView.findViewById(R.id.btn_time_sure);
        tvStartTime = popupView.findViewById(R.id.tv_starttime);
        tvEndTime = popupView.findViewById(R.id.tv_endtime);
        ivAllChose = popupView.findViewById(R.id.iv_filter_all_chose);
        iv7DaysChose = popupView.findViewById(R.id.iv_filter_7days_chose);
        ivOneMonthChose = popupView.findViewById(R.id.iv_filter_onemonth_chose);
        ivOneYearChose = popupView.findViewById(R.id.iv_filter_oneyear_chose);
        ivDiyChose = popupView.findViewById(R.id.iv_filter_diy_chose);
        tvAllChose = popupView.findViewById(R.id.tv_filter_all_chose);
        tv7DaysChose = popupView.findViewById(R.id.tv_filter_7days_chose);
        tvOneMonthChose = popupView.findViewById(R.id.tv_filter_onemonth_chose);
        tvOneYearChose = popupView.findViewById(R.id.tv_filter_oneyear_chose);
        tvDiyChose = popupView.findViewById(R.id.tv_filter_diy_chose);
        tvAllChose.setTextColor(context.getResources().getColor(R.color.text_piceker_select));
        // selectAll must run after every icon and label above is looked up, since it touches all
        // of them and also clears both times.
        selectAll();
        setContentView(popupView);

        setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);

        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built once; its callback routes the picked date into this listener's own
                // applyDate, not the end picker's.
                if (startPicker == null) {
                    startPicker = new TimePickerBuilder(TimeFilterPopup.this.context, (date, v1) -> {
                        applyDate(date, v1);
                    });
                    startPickerView = startPicker.build();
                }
                if (startPickerView.getDialog() == null) {
                    startPickerView.show();
                }
            }

            // Normalises the pick to the start of its day before comparing. It rejects the pick
            // when an end is already set and this start falls after it, leaving the old start and
            // label in place. For example, picking the day after the chosen end day gives a start
            // past endTime and only shows the toast.
            private void applyDate(Date date, View view) {
                long start = AppHelper.startOfDayMillis(date);
                if (endTime != 0 && start > endTime) {
                    ToastUtils.showToast("结束时间不能小于最早时间");
                    return;
                }
                // The label shows the picked date, while startTime keeps the start of that day.
                tvStartTime.setText(DateUtils.formatDate(date.getTime()));
                startTime = start;
            }
        });
        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (endPicker == null) {
                    endPicker = new TimePickerBuilder(TimeFilterPopup.this.context, (date, v1) -> {
                        applyDate(date, v1);
                    });
                    endPickerView = endPicker.build();
                }
                if (endPickerView.getDialog() == null) {
                    endPickerView.show();
                }
            }

            // Compares the raw pick with startTime, which is 0 when no start is chosen, so any end
            // passes then. A pick on the start day itself also passes, because startTime is that
            // day's first millisecond.
            private void applyDate(Date date, View view) {
                if (date.getTime() < startTime) {
                    ToastUtils.showToast("结束时间不能小于最早时间");
                    return;
                }
                tvEndTime.setText(DateUtils.formatDate(date.getTime()));
                // Storing the end of the day makes the range include the whole end day.
                endTime = AppHelper.endOfDayMillis(date);
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With both labels empty, no custom range was begun, so the popup just closes
                // without notifying the listener. Labels and times are set and cleared together,
                // so one empty label means that bound is still 0.
                if (TextUtils.isEmpty(tvStartTime.getText()) && TextUtils.isEmpty(tvEndTime.getText())) {
                    dismiss();
                } else {
                    //验证是否正确
                    if (startTime == 0 || endTime == 0) {
                        ToastUtils.showToast("请选择正确的自定义时间");
                    } else {
                        // On success the custom row becomes the only highlighted one, and the
                        // listener is told to close before it receives the range.
                        TimeFilterPopup.this.dismiss();
                        ivAllChose.setVisibility(View.GONE);
                        iv7DaysChose.setVisibility(View.GONE);
                        ivOneMonthChose.setVisibility(View.GONE);
                        ivOneYearChose.setVisibility(View.GONE);
                        ivDiyChose.setVisibility(View.VISIBLE);
                        tvAllChose.setTextColor(TimeFilterPopup.this.context.getResources().getColor(R.color.text_piceker_unselect));
                        tv7DaysChose.setTextColor(TimeFilterPopup.this.context.getResources().getColor(R.color.text_piceker_unselect));
                        tvOneMonthChose.setTextColor(TimeFilterPopup.this.context.getResources().getColor(R.color.text_piceker_unselect));
                        tvOneYearChose.setTextColor(TimeFilterPopup.this.context.getResources().getColor(R.color.text_piceker_unselect));
                        tvDiyChose.setTextColor(TimeFilterPopup.this.context.getResources().getColor(R.color.text_piceker_select));
                        if (listener != null) {
                            listener.dismiss();
                            listener.onTimeRangeSelected(startTime, endTime);
                        }
                    }
                }
            }
        });
        popupView.findViewById(R.id.rl_time_filter_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectAll also clears any custom range, so a later confirm with empty labels
                // only closes the popup.
                selectAll();
                TimeFilterPopup.this.dismiss();
                if (listener != null) {
                    listener.dismiss();
                    // Each preset row passes its own fixed code to refresh; the rows differ only
                    // in this code and in which icon and label they highlight.
                    listener.refresh(2022001);
                }
            }
        });
        popupView.findViewById(R.id.rl_time_filter_7days).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivAllChose.setVisibility(View.GONE);
                iv7DaysChose.setVisibility(View.VISIBLE);
                ivOneMonthChose.setVisibility(View.GONE);
                ivOneYearChose.setVisibility(View.GONE);
                ivDiyChose.setVisibility(View.GONE);
                tvAllChose.setTextColor(TimeFilterPopup.this.context.getResources().getColor(R.color.text_piceker_unselect));
                tv7DaysChose.setTextColor(TimeFilterPopup.this.context.getResources().getColor(R.color.text_piceker_select));
                tvOneMonthChose.setTextColor(TimeFilterPopup.this.context.getResources().getColor(R.color.text_piceker_unselect));
                tvOneYearChose.setTextColor(TimeFilterPopup.this.context.getResources().getColor(R.color.text_piceker_unselect));
                tvDiyChose.setTextColor(TimeFilterPopup.this.context.getResources().getColor(R.color.text_piceker_unselect));
                // Resetting both times here keeps a later start or end pick from being rejected
                // against stale bounds.
                clearTimeInputs();
                TimeFilterPopup.this.dismiss();
                if (listener != null) {
                    listener.dismiss();
                    listener.refresh(2022002);
                }
            }
        });
        popupView.findViewById(R.id.rl_time_filter_onemonth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivAllChose.setVisibility(View.GONE);
                iv7DaysChose.setVisibility(View.GONE);
                ivOneMonthChose.setVisibility(View.VISIBLE);
                ivOneYearChose.setVisibility(View.GONE);
                ivDiyChose.setVisibility(View.GONE);
                tvAllChose.setTextColor(TimeFilterPopup.this.context.getResources().getColor(R.color.text_piceker_unselect));
                tv7DaysChose.setTextColor(TimeFilterPopup.this.context.getResources().getColor(R.color.text_piceker_unselect));
                tvOneMonthChose.setTextColor(TimeFilterPopup.this.context.getResources().getColor(R.color.text_piceker_select));
                tvOneYearChose.setTextColor(TimeFilterPopup.this.context.getResources().getColor(R.color.text_piceker_unselect));
                tvDiyChose.setTextColor(TimeFilterPopup.this.context.getResources().getColor(R.color.text_piceker_unselect));
                clearTimeInputs();
                TimeFilterPopup.this.dismiss();
                if (listener != null) {
                    listener.dismiss();
                    listener.refresh(2022003);
                }
            }
        });
        popupView.findViewById(R.id.rl_time_filter_oneyear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivAllChose.setVisibility(View.GONE);
                iv7DaysChose.setVisibility(View.GONE);
                ivOneMonthChose.setVisibility(View.GONE);
                ivOneYearChose.setVisibility(View.VISIBLE);
                ivDiyChose.setVisibility(View.GONE);
                tvAllChose.setTextColor(TimeFilterPopup.this.context.getResources().getColor(R.color.text_piceker_unselect));
                tv7DaysChose.setTextColor(TimeFilterPopup.this.context.getResources().getColor(R.color.text_piceker_unselect));
                tvOneMonthChose.setTextColor(TimeFilterPopup.this.context.getResources().getColor(R.color.text_piceker_unselect));
                tvOneYearChose.setTextColor(TimeFilterPopup.this.context.getResources().getColor(R.color.text_piceker_select));
                tvDiyChose.setTextColor(TimeFilterPopup.this.context.getResources().getColor(R.color.text_piceker_unselect));
                clearTimeInputs();
                TimeFilterPopup.this.dismiss();
                if (listener != null) {
                    listener.dismiss();
                    listener.refresh(2022004);
                }
            }
        });
    }

    /**
     * Clears the labels and resets startTime and endTime to 0.
     */
    public final void clearTimeInputs() {
        // Empty labels are what the confirm button reads as no custom range.
        tvEndTime.setText("");
        tvStartTime.setText("");
        startTime = 0;
        endTime = 0;
    }

    /**
     * Shows only the all-row icon and highlights only its label, then clears the custom range; it
     * is used at construction and by the all row.
     */
    public final void selectAll() {
        ivAllChose.setVisibility(View.VISIBLE);
        iv7DaysChose.setVisibility(View.GONE);
        ivOneMonthChose.setVisibility(View.GONE);
        ivOneYearChose.setVisibility(View.GONE);
        ivDiyChose.setVisibility(View.GONE);
        tvAllChose.setTextColor(context.getResources().getColor(R.color.text_piceker_select));
        tv7DaysChose.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
        tvOneMonthChose.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
        tvOneYearChose.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
        tvDiyChose.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
        clearTimeInputs();
    }

    /**
     * Measured width of the content rather than MATCH_PARENT, so it is 0 until the content has
     * been measured.
     */
    @Override
    public int getWidth() {
        return getContentView().getMeasuredWidth();
    }

    /**
     * Adds 0.5 before the cast so the result rounds to nearest instead of truncating: 10 dip at
     * density 2.75 gives 27.5 + 0.5 = 28 px.
     */
    public final int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The animation style is set before showing so it applies to this appearance; the popup drops
     * below the anchor, shifted by xoff and yoff.
     */
    public void showAt(View anchor, int xoff, int yoff) {
        setAnimationStyle(R.style.windowAnimTop);
        showAsDropDown(anchor, xoff, yoff, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Every onTimeRangeSelected and refresh call from the popup is preceded by a call to dismiss
     * on the listener.
     */
    public interface TimeSelectListener {

        void onTimeRangeSelected(long startTime, long endTime);

        void refresh(int type);

        void dismiss();
    }
}
