package listener;

import android.view.View;

import app.common.DebouncedClickListener;

/**
 * app.common.DebouncedClickListener under the name and callback most screens use: onViewClick
 * runs for a click that is not within 300 ms of the last accepted one. Some dialogs override the
 * same callback as onClickWithClickCheck.
 */
public abstract class ViewClickListener extends DebouncedClickListener {

    public void onViewClick(View v) {
        onClickWithClickCheck(v);
    }

    public void onClickWithClickCheck(View v) {
    }

    @Override
    public void onDebouncedClick(View v) {
        onViewClick(v);
    }
}
