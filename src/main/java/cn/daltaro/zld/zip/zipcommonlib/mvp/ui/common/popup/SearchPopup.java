/*
 * Builds a top-anchored search bar on BasePopupWindow. The constructor inflates popup_search,
 * wires the text field and the close label, and on show focuses the field and asks for the soft
 * keyboard. Queries flow only outward through SearchListener.onQueryChanged; the close label
 * dismisses without reporting anything.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup;

import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.R;

import com.xw.repo.XEditText;

import razerdp.basepopup.BasePopupWindow;

/**
 * Top search bar. Each edit reports the trimmed query, and the search key reports it once more
 * before running dismiss().
 */
public class SearchPopup extends BasePopupWindow {
    /**
     * No initializer here. contentView is set in onCreateContentView(), and a field initializer
     * runs after super() returns, so it would wipe that value and break the constructor's lookups.
     */
    private View contentView;
    /**
     * Found from contentView, so it exists only after onCreateContentView has run.
     */
    private XEditText editText;
    private TextView dismissView;
    /**
     * May stay null; both report paths check it.
     */
    private SearchListener searchListener;

    public SearchPopup(Context context) {
        super(context);
        setContentView(onCreateContentView());
        setPopupGravity(Gravity.TOP);
        final SearchPopup popup = this;

        // contentView is assigned only in onCreateContentView(), so these lookups need it to have
        // run before them.
        editText = contentView.findViewById(R.id.et_search);
        dismissView = contentView.findViewById(R.id.tv_dismiss);

        editText.setOnXTextChangeListener(new XEditText.OnXTextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every edit, so typing five characters reports five queries before any
                // search key press.
                if (searchListener != null)
                    searchListener.onQueryChanged(editText.getTextTrimmed());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editText.setOnEditorActionListener(popup::onEditorAction);
        dismissView.setOnClickListener(popup::onDismissClick);

        setOnPopupWindowShowListener(new OnPopupWindowShowListener() {
            @Override
            public void onShowing() {
                // showSoftInput acts on a focused view, so focus is requested before it.
                editText.setFocusable(true);
                editText.requestFocus();
                InputMethodManager systemService = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Posted on editText, so the keyboard request runs on the UI thread 100 ms after
                // onShowing.
                editText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        systemService.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                    }
                }, 100);
            }
        });

    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other editor actions, such as done or next, fall through untouched.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (searchListener != null)
                searchListener.onQueryChanged(editText.getTextTrimmed());
            dismiss();
        }
        // Returning false leaves the action unconsumed, even after a search, so the framework's
        // default handling still runs.
        return false;
    }

    private void onDismissClick(View v) {
        // Closes without a final onQueryChanged, so the listener keeps the last query it was
        // given.
        dismiss();
    }

    public View onCreateContentView() {
        contentView = createPopupById(R.layout.popup_search);
        return contentView;
    }

    public interface SearchListener {
        void onQueryChanged(String text);
    }
}
