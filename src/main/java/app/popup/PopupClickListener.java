/*
 * Click listener that passes each click, together with its popup field, to an abstract handler.
 */
package app.popup;

import android.view.View;

import razerdp.widget.QuickPopup;

public abstract class PopupClickListener implements View.OnClickListener {

    public QuickPopup popup;

    @Deprecated
    @Override
    public void onClick(View v) {
        handleClick(popup, v);
    }

    public abstract void handleClick(QuickPopup popup, View v);
}
