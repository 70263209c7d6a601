/*
 * Popup that turns three radio choices into one filter callback. The constructor inflates the
 * layout and wires the confirm button. On confirm the popup first dismisses, then reads the time,
 * size and format groups. It maps each checked id to a time lower bound, a size range in bytes and
 * a format string, and passes them to the listener in a single call. Without a listener, confirm
 * only dismisses the popup.
 */
package cn.misatix.data.recover.core.mvp.ui.common.popup;

import android.content.Context;
import android.widget.RadioGroup;

import cn.misatix.data.recover.core.R;
import razerdp.basepopup.BasePopupWindow;

/**
 * Filter of the archive picker: modified time, size and format, handed on together when the user
 * confirms. A max of -1 leaves that bound open; the format is "全部", "其他" or one extension, as
 * FileManagePresenter.matchesFormat reads it.
 */
public class SelectFileFilterPop extends BasePopupWindow {
    /**
     * The 24L literal makes the whole product long, so 365 * DAY further down cannot overflow int.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final long MB = 1024L * 1024;

    public OnFilterSelectListener listener;

    public interface OnFilterSelectListener {
        void onFilterSelected(long minT, long maxT, long minS, long maxS, String format);
    }

    public SelectFileFilterPop(Context context) {
        super(context);
        setContentView(createPopupById(R.layout.popup_select_file_filter));
        // The null check sits here because onConfirm calls the listener without checking it.
        findViewById(R.id.tv_filter_sure).setOnClickListener(v -> {
            dismiss();
            if (listener != null) onConfirm();
        });
    }

    public void setOnFilterSelectListener(OnFilterSelectListener listener) {
        this.listener = listener;
    }

    private void onConfirm() {
        long now = System.currentTimeMillis();
        int time = ((RadioGroup) findViewById(R.id.rg_filter_time)).getCheckedRadioButtonId();
        // Week gives now minus 7 days, month 30 and year 365. With no time choice checked the
        // lower bound is 0, which puts no limit on age. The upper bound passed on is always now.
        long minT = time == R.id.rb_time_week ? now - 7 * DAY
                : time == R.id.rb_time_month ? now - 30 * DAY
                : time == R.id.rb_time_year ? now - 365 * DAY : 0;

        int size = ((RadioGroup) findViewById(R.id.rg_filter_size)).getCheckedRadioButtonId();
        // Small gives 0..1 MB, middle 1 MB..100 MB, large 100 MB..-1 (open), and no choice gives
        // 0..-1.
        long minS = size == R.id.rb_size_middle ? MB : size == R.id.rb_size_large ? 100 * MB : 0;
        long maxS = size == R.id.rb_size_small ? MB : size == R.id.rb_size_middle ? 100 * MB : -1;

        int format = ((RadioGroup) findViewById(R.id.rg_filter_format)).getCheckedRadioButtonId();
        // An unchecked group, or any id not listed here, falls through to "全部".
        String formatText = format == R.id.rb_format_zip ? "zip"
                : format == R.id.rb_format_rar ? "rar"
                : format == R.id.rb_format_7z ? "7z"
                : format == R.id.rb_format_other ? "其他" : "全部";
        listener.onFilterSelected(minT, now, minS, maxS, formatText);
    }
}
