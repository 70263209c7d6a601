/*
 * Filters a list of recoverable audio, document or archive files, passed in the launching Intent,
 * by a typed name fragment, and lets the user select matches to recover or export, share or
 * delete. initIntentData must run before initView, because initView builds the action button label
 * from actionName. Debounced text changes re-run filterFiles, which refills searchResults from
 * allFiles. The adapter holds that same list, so selection loops over searchResults line up with
 * adapter positions. Button clicks hand lists to the presenter, and the contract's view methods
 * (updateSelectionCount, confirmRecover, deleteFiles, removeFiles) are how results come back to
 * the UI.
 */
package cn.misatix.data.recover.core.mvp.reccover.search;

import android.content.Intent;
import app.util3.AndroidVersion;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback2.RecoverSelectListener;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.misatix.data.recover.core.R;
import cn.misatix.data.recover.core.mvp.ui.adapter.FileSearchAdapter;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;

import com.blankj.utilcode.util.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xw.repo.XEditText;

import app.config.AppConfig;
import app.config5.AppRouter;

import constant.EncryptedDirs;

import helper.FileActionHelper;
import dialog.LoadingDialog;


import input.SoftInputHelper;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.functions.Consumer;

import app.util3.ListUtils;
import app.util3.RxUtils;
import app.util3.ToastUtils;

/**
 * 查找音频/文档/压缩包
 * 1、接收文件列表
 * 2、进行搜索
 * 3、进行对应类型操作
 */
public class SearchFileActivity extends BaseActivity<RecoverSearchPresenter> implements SearchFileContract.SearchFileView, RecoverSelectListener, View.OnClickListener {
    /**
     * Bundle keys read by initIntentData: a Parcelable ArrayList of FileSelectBean, the action
     * code (0 recover, 1 export) and the file type code (3, 4 or 5).
     */
    public static final String KEY_ALL_LIST = "key_all_list";
    public static final String KEY_TYPE = "key_type";
    public static final String KEY_FILE_TYPE = "key_file_type";

    public RecyclerView recyclerView;
    public LinearLayout searchInLayout;
    public LinearLayout bottomLayout;
    public XEditText searchEdit;
    public ImageView searchIcon;
    public TextView leftText;
    public TextView selectCountText;
    public TextView rightText;

    public LoadingDialog loadingDialog5;
    public BaseHitDialog hitDialog;
    public FileActionHelper fileOpenHelper;
    public Disposable searchDisposable;

    public FileSearchAdapter fileAdapter;

    public LinearLayout recoverLayout;
    public TextView recoverText;
    public TextView shareText;
    public TextView deleteText;
    public ImageView shareIcon;
    public ImageView deleteIcon;

    /**
     * actionName and fileTypeName are spliced into toasts and dialog text; these defaults match
     * actionType 1 and fileType 4.
     */
    public String actionName = "导出";
    public String fileTypeName = "音频";
    public String typeTag;
    public int actionType = 1; //0：恢复，1：导出
    public boolean selectMode = false; //进入选择模式
    public boolean allSelected = false; //全选状态

    /**
     * The last count passed to updateSelectionCount, stored after the bars are redrawn.
     */
    public int selectedCount; //当前选中的条数
    /**
     * Replaced by the bundle list when the key is present. Every search filters this list, and
     * removeFiles deletes from it so removed files stay gone on later searches.
     */
    public List<FileSelectBean> allFiles = new ArrayList<>(); //接收初始数据
    /**
     * The same instance is handed to the adapter in initView, and filterFiles clears and refills
     * it in place.
     */
    public List<FileSelectBean> searchResults = new ArrayList<>();
    public int fileType = 4; //3：文档，4：音频，5：压缩包

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_file;
    }

    @Override
    public void initParams() {
        initIntentData();
    }

    @Override
    public void initEventAndData() {
        initView();
    }

    @Override
    public void inject() {
        if (presenter == null) presenter = new RecoverSearchPresenter();
    }

    /**
     * Switches the header and bottom bar between idle and selecting states. With a count of 0 the
     * action items are greyed; outside select mode the right button reads 取消 and the search box
     * returns, otherwise it offers 全选. A positive count turns select mode on, hides the search box
     * and shows the left button.
     */
    @Override
    public void updateSelectionCount(int i) {
        if (i <= 0) {
            selectCountText.setVisibility(View.GONE);
            recoverText.setTextColor(getResources().getColor(R.color.text_rec_n));
            recoverLayout.setBackgroundResource(R.drawable.shape_filter_bottom_confirm_n);
            shareIcon.setImageResource(R.mipmap.ic_filter_bottom_share_unselect);
            deleteIcon.setImageResource(R.mipmap.ic_filter_bottom_delete_unselect);
            shareText.setTextColor(getResources().getColor(R.color.text_AEAEAE));
            deleteText.setTextColor(getResources().getColor(R.color.text_AEAEAE));
            if (!selectMode) {
                rightText.setText("取消");
                leftText.setVisibility(View.GONE);
                searchInLayout.setVisibility(View.VISIBLE);
            } else {
                rightText.setText("全选");
            }
        } else {
            selectCountText.setVisibility(View.VISIBLE);
            searchInLayout.setVisibility(View.GONE);
            leftText.setVisibility(View.VISIBLE);
            recoverText.setTextColor(getResources().getColor(R.color.text_rec_s));
            selectCountText.setText("(" + i + "个)");
            recoverLayout.setBackgroundResource(R.drawable.shape_filter_bottom_confirm_s);
            deleteText.setTextColor(getResources().getColor(R.color.text_gray_333333));
            // Share works on one file only, so a count of 2 greys share while delete stays active.
            if (i > 1) {
                shareIcon.setImageResource(R.mipmap.ic_filter_bottom_share_unselect);
                shareText.setTextColor(getResources().getColor(R.color.text_AEAEAE));
            } else {
                shareIcon.setImageResource(R.mipmap.ic_filter_bottom_share_select);
                shareText.setTextColor(getResources().getColor(R.color.text_gray_333333));
            }
            deleteIcon.setImageResource(R.mipmap.ic_filter_bottom_delete_select);
            selectMode = true;
            // Selecting every current result, for example 5 of 5, sets allSelected so the right
            // button offers 全不选 instead.
            if (i == searchResults.size()) {
                allSelected = true;
            }
            bottomLayout.setVisibility(View.VISIBLE);
            if (!allSelected) {
                rightText.setText("全选");
            } else {
                rightText.setText("全不选");
            }
        }
        selectedCount = i;
    }

    /**
     * Each extra is optional, and a missing one keeps its field default. A type code other than 3,
     * 4 or 5 leaves fileTypeName as 音频 and typeTag unset. actionType 0 switches the wording to 恢复;
     * any other value keeps 导出.
     */
    public final void initIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(KEY_ALL_LIST)) {
            allFiles = bundle.getParcelableArrayList(KEY_ALL_LIST);
        }
        if (bundle != null && bundle.containsKey(KEY_TYPE)) {
            actionType = bundle.getInt(KEY_TYPE);
        }
        if (bundle != null && bundle.containsKey(KEY_FILE_TYPE)) {
            fileType = bundle.getInt(KEY_FILE_TYPE);
        }

        if (fileType == 4) {
            fileTypeName = "音频";
            typeTag = "recover_audio";
        } else if (fileType == 3) {
            fileTypeName = "文档";
            typeTag = "recover_doc";
        } else if (fileType == 5) {
            fileTypeName = "压缩包";
            typeTag = "RECOVER_zip";
        }

        if (actionType == 0) {
            actionName = "恢复";
        }
    }

    /**
     * Binds the views, hides the bottom bar until something is selected, and routes all button
     * clicks to onClick. It then focuses the search box, starts the text observer and attaches the
     * adapter to searchResults.
     */
    public final void initView() {
        recyclerView = findViewById(R.id.recycler_search_view);
        searchEdit = (XEditText) findViewById(R.id.searchstock_edit);
        searchIcon = (ImageView) findViewById(R.id.iv_search_two);
        searchInLayout = (LinearLayout) findViewById(R.id.ll_searchstock_inlayout);
        shareIcon = (ImageView) findViewById(R.id.iv_search_bottom_share);
        deleteIcon = (ImageView) findViewById(R.id.iv_search_bottom_delete);
        shareText = (TextView) findViewById(R.id.tv_search_share);
        deleteText = (TextView) findViewById(R.id.tv_search_delete);
        recoverLayout = (LinearLayout) findViewById(R.id.ll_search_recover);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_search_bottom);
        bottomLayout.setVisibility(View.GONE);
        recoverText = (TextView) findViewById(R.id.tv_search_recover);
        recoverText.setText("立即" + actionName);
        rightText = (TextView) findViewById(R.id.tv_search_right);
        leftText = (TextView) findViewById(R.id.tv_search_left);
        selectCountText = findViewById(R.id.tv_search_selec_num);
        shareText.setTextColor(getResources().getColor(R.color.text_AEAEAE));
        deleteText.setTextColor(getResources().getColor(R.color.text_AEAEAE));
        rightText.setOnClickListener(this);
        leftText.setOnClickListener(this);
        findViewById(R.id.ll_search_share).setOnClickListener(this);
        findViewById(R.id.ll_search_delete).setOnClickListener(this);
        recoverLayout.setOnClickListener(this);

        //搜索
        showSoftKeyboard();
        observeSearchInput();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        fileAdapter = new FileSearchAdapter();
        // Registers this activity as the adapter's RecoverSelectListener.
        fileAdapter.setDelegate(SearchFileActivity.this);
        recyclerView.setAdapter(fileAdapter);
        fileAdapter.setNewData(searchResults);
        fileAdapter.setOnItemClickListener((adapter, view, position) -> onFileItemClick(adapter, view, position));
    }

    /**
     * Creates the dialog lazily on first use and reuses it, replacing the content on each call.
     */
    public final void showLoadingDialog2(String title) {
        if (loadingDialog5 == null) {
            loadingDialog5 = new LoadingDialog(this);
        }
        loadingDialog5.setContent(title);
        loadingDialog5.setTitle("");
        loadingDialog5.show();
    }

    /**
     * With actionName 导出 and fileTypeName 音频 the text becomes 确认导出选中音频吗？. The dialog is built
     * once, but the listener is set again on every call so the confirm button acts on the latest
     * selectedFiles.
     */
    public final void showConfirmDialog(final List<FileSelectBean> selectedFiles) {
        String content = "确认" + actionName + "选中" + fileTypeName + "吗？";
        if (hitDialog == null) {
            hitDialog = new BaseHitDialog(mActivity, content, "取消", "确认");
        }
        hitDialog.setContent(content);
        hitDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                hitDialog.dismiss();
                presenter.recoverFilesByType(selectedFiles, actionType);
            }

            @Override
            public void onLeftClick() {
                hitDialog.dismiss();
            }
        });
        hitDialog.show();
    }

    /**
     * 显示软键盘
     */
    public final void showSoftKeyboard() {
        if (searchEdit == null) return;
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();

        // java.util.Timer runs the task on its own thread after 200 ms, which lets the focus
        // request take effect before the keyboard is shown and the cursor is moved to the end.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                showSoftInput(searchEdit);
                searchEdit.setSelection(searchEdit.getText().length());
            }
        }, 200);

    }

    /**
     * debounce(100 ms) fires only once typing pauses for that long, so bursts of keystrokes cause
     * one filter pass. The Disposable is kept so onDestroy can end the subscription.
     */
    public final void observeSearchInput() {
        searchDisposable = RxTextView.textChangeEvents(searchEdit)
                .debounce(100, TimeUnit.MILLISECONDS)
                .compose(RxUtils.singleIoMainTransformer())
                .subscribe(new Consumer<TextViewTextChangeEvent>() {
                    @Override
                    public void accept(TextViewTextChangeEvent charSequence) throws Exception {
                        filterFiles();
                    }
                });
    }

    /**
     * Matching is a case-sensitive substring test on the file name: "rec" matches record.amr but
     * not Record.amr. An empty query clears the results, hides the list and bottom bar, and
     * restores the idle search icon.
     */
    public final void filterFiles() {
        String query = searchEdit.getText().toString();
        searchResults.clear();
        if (TextUtils.isEmpty(query)) {
            bottomLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            fileAdapter.setNewInstance(searchResults);
            searchIcon.setImageResource(R.mipmap.ic_title_search_eidtext);
            return;
        }
        // The highlighted icon is set only when the list goes from hidden to shown, not on every
        // keystroke.
        if (recyclerView.getVisibility() == View.GONE) {
            recyclerView.setVisibility(View.VISIBLE);
            searchIcon.setImageResource(R.mipmap.ic_title_search_eidtext_select);
        }
        for (FileSelectBean file : allFiles) {
            if (file.getFile().getName().contains(query)) {
                searchResults.add(file);
            }
        }
        if (fileAdapter != null) {
            // The adapter refresh is posted 10 ms later through the RecyclerView's message queue
            // rather than run inline.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fileAdapter.setNewData(searchResults);
                    fileAdapter.notifyDataSetChanged();
                }
            }, 10);
        }
    }

    /**
     * For audio, the absolute path is checked by substring against each EncryptedDirs.PATHS entry.
     * An AMR file (the extension is upper-cased, so .amr and .AMR both count) under one of them is
     * refused with a toast, and any other audio file is opened. Documents go to
     * AndroidVersion.openFile, and archive items do nothing on click.
     */
    private void onFileItemClick(BaseQuickAdapter adapter, View view, int position) {
        FileSelectBean selected = (FileSelectBean) adapter.getItem(position);
        if (fileType == 4) {
            List<String> dirList = new ArrayList<>(Arrays.asList(EncryptedDirs.PATHS));
            boolean isEncrypted = false;
            for (String dir : dirList) {
                if (selected.getFile().getAbsolutePath().contains(dir)) {
                    isEncrypted = true;
                }
            }
            //已加密的音频不能播放
            if (FileUtils.getFileExtension(selected.getFile().getAbsolutePath()).toUpperCase().equals("AMR") && isEncrypted) {
                ToastUtils.showToast("该音频已加密，不能播放");
                return;
            }
            openFile(selected.getFile());
        } else if (fileType == 3) {
            //文档打开
            AndroidVersion.openFile(this, selected.getFile());
        }
    }

    /**
     * totalCount is not used. The bar is reset first, then every selected result is cleared and
     * only the changed rows are refreshed.
     */
    @Override
    public void resetSelection(int totalCount) {
        if (rightText.getText().toString().equals("全不选")) {
            rightText.setText("全选");
        }
        allSelected = false;
        updateSelectionCount(0);
        for (int i = 0; i < searchResults.size(); i++) {
            FileSelectBean fileBean = searchResults.get(i);
            if (fileBean != null && fileBean.isSelected()) {
                fileBean.setSelected(false);
                fileAdapter.notifyItemChanged(i);
            }
        }
    }

    @Override
    public void onDataEmpty() {

    }

    @Override
    public void removeFiles(List<FileSelectBean> fileBeans) {
        // The count and bar state are reset first, then each bean is removed from the adapter one
        // by one, and from allFiles so that later searches no longer find it.
        updateSelectionCount(0);
        for (FileSelectBean fileSelectBean : fileBeans) {
            fileAdapter.remove(fileSelectBean);
            allFiles.remove(fileSelectBean);
        }
    }

    /**
     * A null or empty list shows a toast naming the action and file type; otherwise the confirm
     * dialog is shown.
     */
    @Override
    public void confirmRecover(List<FileSelectBean> selecList) {
        if (ListUtils.isListEmpty(selecList)) {
            showToast("请先选择要" + actionName + "的" + fileTypeName);
            return;
        }
        if (selecList != null && selecList.size() > 0) {
            showConfirmDialog(selecList);
        }
    }

    @Override
    public void onFeedbackSent() {
        showToast("非常感谢您的反馈，我们将努力改善！");
    }

    /**
     * The helper is created on the first open and reused; the third argument is passed as an empty
     * string.
     */
    public void openFile(File file) {
        if (fileOpenHelper == null) fileOpenHelper = new FileActionHelper(this);
        fileOpenHelper.open(file.getName(), file.getAbsolutePath(), "");
    }

    @Override
    public void onOperationDone() {

    }

    @Override
    public void onImageClick(ImageInfo imageInfo, int position) {

    }

    /**
     * Both selection callbacks ignore their arguments and pass the adapter's whole current list to
     * presenter.updateFileList.
     */
    @Override
    public void onImageChecked(ImageInfo imageInfo, int selectedCount) {
        presenter.updateFileList(fileAdapter.getData());
    }

    /**
     * Returns false regardless of the selectMode field.
     */
    @Override
    public boolean isSelectMode() {
        return false;
    }

    @Override
    public void onFileSelect(FileSelectBean fileSelectBean, int selectedCount) {
        presenter.updateFileList(fileAdapter.getData());
    }

    @Override
    public AppCompatActivity getHostActivity() {
        return this;
    }

    /**
     * Clicks that isFastRepeatClick reports as rapid repeats are dropped before any branch runs.
     */
    @Override
    public void onClick(View v) {
        if (isFastRepeatClick()) {
            return;
        }

        if (v.getId() == R.id.ll_search_recover) {
            onRecoverClick();
        } else if (v.getId() == R.id.tv_search_right) {
            // Outside select mode the right button closes the screen. In select mode it toggles
            // select-all and notifies only the rows whose state actually changes.
            if (!selectMode) {
                finish();
            } else {
                allSelected = !allSelected;
                if (allSelected) {
                    rightText.setText("全不选");
                } else {
                    rightText.setText("全选");
                }
                for (int i = 0; i < searchResults.size(); i++) {
                    FileSelectBean fileBean = searchResults.get(i);
                    if (fileBean != null && fileBean.isSelected() != allSelected) {
                        fileBean.setSelected(allSelected);
                        fileAdapter.notifyItemChanged(i);
                    }
                }
            }
            // Reached by both branches, so the whole list is resent to the presenter after a
            // toggle.
            onImageChecked(null, 0);
        } else if (v.getId() == R.id.tv_search_left) {
            // The left button leaves select mode: it clears every selection and resets the bars
            // through updateSelectionCount(0).
            selectMode = false;
            allSelected = false;
            for (int i = 0; i < searchResults.size(); i++) {
                FileSelectBean fileBean = searchResults.get(i);
                if (fileBean != null && fileBean.isSelected()) {
                    fileBean.setSelected(false);
                    fileAdapter.notifyItemChanged(i);
                }
            }
            updateSelectionCount(0);
        } else if (v.getId() == R.id.ll_search_share) {
            // Exactly one selected file is needed. When one is selected and the user is not logged
            // in, the login URL from AppRouter is opened with an ACTION_VIEW Intent, and an empty
            // URL does nothing.
            List<FileSelectBean> allList = fileAdapter.getData();
            if (ListUtils.isListEmpty(allList)) {
                showToast("暂无" + fileTypeName + "可分享");
                return;
            }
            List<FileSelectBean> selecList = new ArrayList<>();
            for (int i = 0; i < allList.size(); i++) {
                if (allList.get(i) != null && allList.get(i).isSelected()) {
                    selecList.add(allList.get(i));
                }
            }
            if (selecList.size() == 0) {
                showToast("请先选中需要分享的" + fileTypeName + "（仅支持分享一个" + fileTypeName + "）");
            } else if (selecList.size() == 1) {
                if (!AppConfig.isLoggedIn()) {
                    String authUrl = AppRouter.buildLoginUrl();
                    if (TextUtils.isEmpty(authUrl)) {
                        return;
                    }
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(authUrl)));
                }
            } else {
                showToast("仅支持分享一个" + fileTypeName);
            }
        } else if (v.getId() == R.id.ll_search_delete) {
            deleteSelectedFiles();
        }
    }

    public final void onRecoverClick() {
        recoverSearchResults();
    }

    /**
     * Passes the entire adapter list, selected or not, to presenter.deleteFiles. The empty check
     * here only catches a search with no results.
     */
    public final void deleteSelectedFiles() {
        List<FileSelectBean> allList = fileAdapter.getData();
        if (ListUtils.isListEmpty(allList)) {
            showToast("暂无" + fileTypeName + "可删除");
            return;
        }
        presenter.deleteFiles(allList);
    }

    /**
     * Users who are neither VIP nor in check mode and not logged in are sent to the login URL,
     * with no action if the URL is empty. Everyone else has presenter.deleteSelected called with
     * the list.
     */
    @Override
    public void deleteFiles(List<FileSelectBean> selecList) {
        if (ListUtils.isListEmpty(selecList)) {
            showToast("请先选中需要删除的" + fileTypeName);
            return;
        }
        if (selecList.size() > 0) {
            if (!(AppConfig.isVip() || AppConfig.isCheckMode()) && !AppConfig.isLoggedIn()) {
                String authUrl = AppRouter.buildLoginUrl();
                if (TextUtils.isEmpty(authUrl)) {
                    return;
                }
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(authUrl)));
            } else {
                presenter.deleteSelected(selecList);
            }
        }
    }

    /**
     * Hands all current results, not just the selected ones, to presenter.recoverSelectedFiles; an
     * empty result list only shows a toast.
     */
    public final void recoverSearchResults() {
        if (ListUtils.isListEmpty(searchResults)) {
            showToast("暂无" + fileTypeName + "可" + actionName);
            return;
        }
        presenter.recoverSelectedFiles(searchResults);
    }

    /**
     * On each touch-down, SoftInputHelper decides from the focused view and event whether to hide
     * the keyboard, then dispatch proceeds normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (SoftInputHelper.shouldHide(v, ev)) {
                SoftInputHelper.hide(v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Disposes the search subscription so debounced text events no longer reach filterFiles after
     * the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
        }
    }
}
