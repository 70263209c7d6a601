/*
 * Runs an in-page search panel that filters a private copy of file items by name, shows the
 * matches in a RecyclerView and tracks a multi-selection for share, delete and recover or export
 * actions. The constructor looks up the views and wires the click handlers. enterSearch copies the
 * caller's items once and attaches the text listeners, and after that each keystroke runs
 * filterFiles, which rebuilds searchResults and hands it to the adapter. Selection changes are
 * mirrored into the caller-supplied selectedItems list and pushed to the presenter.
 * updateSelectionUi is called with a selection count and switches the header and bottom bar
 * between browse and select modes, sharing inSelectMode and allSelected with onClick and
 * resetSearch.
 */
package search;

import android.content.Context;
import app.util3.AndroidVersion;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.misatix.data.recover.core.R;
import cn.misatix.data.recover.core.mvp.ui.adapter.FileSearchAdapter;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.file.manager.widget.FileManagerOpView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xw.repo.XEditText;

import helper.FileActionHelper;

import constant.EncryptedDirs;

import app.callback2.RecoverSelectListener;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;


import app.filebrowser.FileOperationPresenter;

import app.util3.ToastUtils;

import app.util3.ListUtils;

import app.config.AppConfig;

import app.config5.AppRouter;

import mvp.BasePresenter;

/**
 * 全局搜索
 */
public class FileSearchController implements RecoverSelectListener, View.OnClickListener {

    /**
     * Minimum gap in milliseconds between two accepted clicks; isClickTooFast drops any click that
     * comes sooner after the last accepted one.
     */
    public static final int CLICK_INTERVAL_MS = 300;
    /**
     * Action word used in the recover button and in toasts; the constructor switches it to the
     * recover word when actionType is 0.
     */
    String actionLabel = "导出";
    /**
     * Type noun used in toasts; initViews overwrites it from fileType, and the audio word stays
     * when fileType matches none of the three constants.
     */
    String typeLabel = "音频";
    /**
     * fileType values; they pick typeLabel and recoverTag in initViews and the open behavior in
     * onItemClicked.
     */
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_DOC   = 2;
    public static final int TYPE_ZIP   = 3;

    public static final String KEY_ALL_LIST   = "key_all_list";
    public static final String KEY_TYPE       = "key_type";
    public static final String KEY_FILE_TYPE  = "key_file_type";
    /**
     * Last count given to updateSelectionUi, stored only while the panel is visible.
     */
    int selectedNum;
    private RelativeLayout rootLayout;
    private RecyclerView recyclerView;
    private XEditText searchEdit;
    private ImageView searchIcon;
    private LinearLayout bottomLayout;
    private FileSearchAdapter adapter;

    // ===== 数据 =====
    private final List<FileSelectBean> allItems     = new ArrayList<>();

    /**
     * Matches for the current query, filled by filterFiles in allItems order and passed to
     * adapter.setNewInstance; it is also the list that select-all and updateSelectionUi count
     * against.
     */
    private final List<FileSelectBean> searchResults = new ArrayList<>();

    public interface CancelCallback {
        void onCancel();
    }

    /**
     * Starts as TYPE_AUDIO and is replaced by the constructor argument.
     */
    private int                                 fileType = 1;
    private FileActionHelper fileHelper;

    /**
     * Time in milliseconds of the last accepted click; 0 lets the first click through.
     */
    private long lastClickTime = 0;

    private TextView      selectedCountText,recoverButton;
    private LinearLayout  recoverLayout;
    private Disposable    disposable;
    private String        recoverTag;

    /**
     * Set by updateSelectionUi when the count is positive; while true, the right button toggles
     * Select all / Select none instead of acting as Cancel. resetSearch and the left button clear
     * it.
     */
    private boolean       inSelectMode = false;
    /**
     * Guards addListeners, so repeated enterSearch calls don't stack text watchers that would each
     * run filterFiles on every keystroke.
     */
    private boolean       listenersAdded = false;
    /**
     * Flipped by the right button in select mode and recomputed by updateSelectionUi from the
     * count compared with searchResults.size().
     */
    private boolean allSelected    = false;
    private int           actionType   = 1;   // 1=导出 0=恢复

    private TextView rightButton;
    private TextView leftButton;

    private ImageView     shareIcon,deleteIcon;
    private TextView      shareText,deleteText;
    private BaseActivity activity;
    private FileOperationPresenter                    presenter;
    /**
     * List owned by the caller; this class adds to it, removes from it and clears it, so the
     * caller sees every change.
     */
    private List<FileSelectBean>                      selectedItems;
    private LinearLayout searchInLayout;
    private FileManagerOpView opView;

    /**
     * If activity or presenter is null, it returns before any field is set, leaving every view
     * null; enterSearch, isSearchVisible and the show and hide methods check for that.
     */
    public FileSearchController(int fileType, int actionType, BaseActivity activity, BasePresenter presenter, FileManagerOpView opView, List<FileSelectBean> selectedItems){
        if (activity == null || presenter == null) return;
        this.activity = activity;
        this.fileType = fileType;
        this.actionType    = actionType;
        this.opView = opView;
        this.selectedItems = selectedItems;
        // Only a FileOperationPresenter is kept; any other presenter leaves the field null, which
        // onFileSelect and onImageChecked check before use.
        if(presenter instanceof FileOperationPresenter){
            this.presenter     = (FileOperationPresenter) presenter;
        }

        // Must run before initViews, because the recover button text there is built from
        // actionLabel, giving the recover wording when actionType is 0.
        if (actionType == 0) actionLabel = "恢复";
        initViews();
    }

    /**
     * Every view is found by id in the activity, so the activity's content view must already be
     * set and contain these ids. The panel and bottom bar start hidden.
     */
    private void initViews() {
        rootLayout   = activity.findViewById(R.id.rel_search_file);
        rootLayout.setVisibility(View.GONE);
        recyclerView = activity.findViewById(R.id.recycler_search_view);
        searchEdit   = activity.findViewById(R.id.searchstock_edit);
        // Single-line plain text, so the query is one line; once addListeners has run, each edit
        // goes through filterFiles.
        searchEdit.setMaxLines(1);
        searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        searchIcon   = activity.findViewById(R.id.iv_search_two);
        searchInLayout = activity.findViewById(R.id.ll_searchstock_inlayout);

        // 底部视图
        shareIcon     = activity.findViewById(R.id.iv_search_bottom_share);
        deleteIcon    = activity.findViewById(R.id.iv_search_bottom_delete);
        shareText  = activity.findViewById(R.id.tv_search_share);
        deleteText = activity.findViewById(R.id.tv_search_delete);

        recoverLayout = activity.findViewById(R.id.ll_search_recover);
        bottomLayout = activity.findViewById(R.id.ll_search_bottom);
        bottomLayout.setVisibility(View.GONE);
        recoverButton     = activity.findViewById(R.id.tv_search_recover);
        recoverButton.setText("立即"+actionLabel);
        rightButton  = activity.findViewById(R.id.tv_search_right);
        leftButton    = activity.findViewById(R.id.tv_search_left);

        selectedCountText = activity.findViewById(R.id.tv_search_selec_num);
        // Share and delete start grey because nothing is selected; updateSelectionUi recolors them
        // when the count changes.
        shareText.setTextColor(activity.getResources().getColor(R.color.text_AEAEAE));
        deleteText.setTextColor(activity.getResources().getColor(R.color.text_AEAEAE));
        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);

        activity.findViewById(R.id.ll_search_share)  .setOnClickListener(this);
        activity.findViewById(R.id.ll_search_delete) .setOnClickListener(this);

        searchIcon.setOnClickListener(this);
        recoverLayout.setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new FileSearchAdapter();
        adapter.setDelegate(this);
        recyclerView.setAdapter(adapter);
        // The adapter starts out holding the empty result list.
        adapter.setNewInstance(searchResults);
        // An unknown fileType keeps the default audio label and leaves recoverTag null.
        if (fileType == TYPE_AUDIO) {
            typeLabel = "音频";
            recoverTag = "recover_audio";
        } else if (fileType == TYPE_DOC) {
            typeLabel = "文档";
            recoverTag = "recover_doc";
        } else if (fileType == TYPE_ZIP){
            typeLabel = "压缩包";
            recoverTag = "RECOVER_zip";
        }
        // A row tap opens the file through onItemClicked rather than changing its selection.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            onItemClicked(adapter, view, position);
        });
        // A tap on the panel backdrop reaches onClick as rel_search_file, which closes the panel
        // only when the query is empty.
        rootLayout.setOnClickListener(this);
    }

    /**
     * 监听搜索输入框文本的变化
     */
    private void addListeners() {
        // Fires on every change, including setText("") in resetSearch, so a reset also runs the
        // empty-query branch of filterFiles.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterFiles();
            }

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void afterTextChanged(Editable s) {}
        });

        // 清空按钮回调
        searchEdit.setOnClearListener(new XEditText.OnClearListener() {
            @Override
            public void onClear() {
                resetSearch();
            }
        });
    }

    /**
     * 重置搜索状态，清空输入框
     */
    public void resetSearch() {
        // Puts the panel back in its idle state: no results, every allItems flag unchecked, Cancel
        // header, list and bottom bar hidden, opView hidden.
        searchResults.clear();
        clearSelection();
        searchEdit.setText("");
        rightButton.setText("取消");
        leftButton.setVisibility(View.GONE);
        searchInLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        adapter.setNewInstance(searchResults);
        searchIcon.setImageResource(R.mipmap.ic_title_search_eidtext);
        // This clears the caller's shared list, so entries chosen outside this panel are dropped
        // as well.
        selectedItems.clear();
        opView.setVisibility(View.GONE);
        inSelectMode = false;
    }

    @Override
    public void onFileSelect(FileSelectBean bean, int position) {
        if (bean == null) {
            return;
        }
        if (bean.isSelected()) {
            selectedItems.add(bean);
        } else if (selectedItems.contains(bean)) {
            selectedItems.remove(bean);
        }
        if (presenter != null) {
            presenter.deleteFiles(adapter.getData());
        }
    }

    @Override
    public void onImageChecked(ImageInfo file, int pos) {
        if (presenter != null) {
            presenter.deleteFiles(adapter.getData());
        }
    }

    @Override
    public void onImageClick(ImageInfo file, int pos){

    }

    @Override
    public boolean isSelectMode() {
        return false;
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // toggleSoftInput flips the keyboard, so checking visibility first keeps this from opening
        // a keyboard that is already hidden.
        if (KeyboardUtils.isSoftInputVisible(activity)) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(0,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    // =========================================================
    // 删除
    // =========================================================
    private void deleteSelected() {
        // Passes the whole shown list to prepareOperation with the value 2; the toast appears only
        // when no results are shown.
        List<FileSelectBean> selected = adapter.getData();
        if (ListUtils.isEmpty(selected)) {
            ToastUtils.showToast("暂无"+typeLabel+"可删除");
            return;
        }
        presenter.prepareOperation(selected, 2);
    }

    /**
     * Does nothing unless the panel is visible. Checked beans are collected first and removed
     * afterwards, since removing while iterating adapter.getData() would throw
     * ConcurrentModificationException.
     */
    public void removeSelectedItems() {
        if (rootLayout.getVisibility() == View.VISIBLE) {
            List<FileSelectBean> removeList = new ArrayList<>();
            for (FileSelectBean bean: adapter.getData()) {
                if (bean.isSelected()) {
                    removeList.add(bean);
                }
            }
            adapter.getData().removeAll(removeList);
            adapter.notifyDataSetChanged();
            // Also removed from allItems, so they don't come back on the next keystroke.
            allItems.removeAll(removeList);
        }
    }

    // =========================================================
    // 搜索过滤
    // =========================================================
    private void filterFiles() {
        // Matching is a case-sensitive substring test on the file name only; for example "rec"
        // matches "record.amr" but not "Rec.mp3".
        String text  = searchEdit.getText().toString();

        searchResults.clear();
        // An empty query unchecks every item, hides the list and bottom bar and returns to the dim
        // backdrop.
        if (TextUtils.isEmpty(text)) {
            clearSelection();
            rootLayout.setBackgroundResource(R.color.color_88000000);
            bottomLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            adapter.setNewInstance(searchResults);
            searchIcon.setImageResource(R.mipmap.ic_title_search_eidtext);
            return;
        }

        // The list is shown and the icon switched only when going from hidden to shown.
        if (recyclerView.getVisibility() == View.GONE) {
            recyclerView.setVisibility(View.VISIBLE);
            searchIcon.setImageResource(R.mipmap.ic_title_search_eidtext_select);
        }
        if (!TextUtils.isEmpty(text)){
            rootLayout.setBackgroundResource(R.color.white);
        }
        // Results are the same objects as in allItems, so a checked flag carries over from one
        // query to the next.
        for (FileSelectBean item : allItems) {
            if(item.getFile().getName().contains(text)){
                item.getFile().getName();
                searchResults.add(item);
            }
        }
        if(adapter != null){
                // The adapter refresh runs on the UI thread 10 ms later, after the text-change
                // callback has returned.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setNewInstance(searchResults);
                        adapter.notifyDataSetChanged();
                    }
                },10);
        }

    }

    /**
     * Example: a click is accepted at t=1000; one at 1250 is rejected (250 < 300) and
     * lastClickTime stays 1000; one at 1300 is accepted. Rejected clicks don't restart the window.
     */
    public boolean isClickTooFast() {
        long currentTime = System.currentTimeMillis();
        if (System.currentTimeMillis() - lastClickTime < CLICK_INTERVAL_MS) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /**
     * Also false when the constructor returned early and no views were found.
     */
    public boolean isSearchVisible() {
        return rootLayout != null && rootLayout.getVisibility() == View.VISIBLE;
    }

    private void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        FileSelectBean item = (FileSelectBean) adapter.getItem(position);
        if (item == null) return;

        // Audio opens through FileActionHelper, documents through AndroidVersion.openFile, and
        // TYPE_ZIP or any other type gets no action.
        switch (fileType) {
            case TYPE_AUDIO:
                boolean flag = false;
                // flag turns true if the absolute path contains any entry of EncryptedDirs.PATHS;
                // the loop keeps scanning after a match, but flag never goes back to false.
                List<String> dirNames = new ArrayList<>(Arrays.asList(EncryptedDirs.PATHS));
                for (int i = 0; i < dirNames.size(); i++) {
                    if (item.getFile().getAbsolutePath().contains(dirNames.get(i))) {
                        flag = true;
                    }
                }
                // The extension is upper-cased, so "amr" and "AMR" are both refused when the file
                // sits under one of those paths.
                String fileSuffix = FileUtils.getFileExtension(item.getFile().getAbsolutePath()).toUpperCase();
                if (fileSuffix.equals("AMR") && flag) {
                    ToastUtils.showToast("该音频已加密，不能播放");
                } else {
                    openFile(item.getFile());
                }

                break;
            case TYPE_DOC:
                AndroidVersion.openFile(activity, item.getFile());
                break;
        }
    }

    /**
     * 进入搜索页面，初始化数据与输入框
     */
    public void enterSearch(BaseActivity activity, List<FileSelectBean> mAllList) {
        // Returns when the views were never found because the constructor returned early.
        if (searchEdit == null) return;

        FileSelectBean fileItem;
        // The caller's list is copied only while allItems is empty, so later calls keep the first
        // snapshot minus any removals. Each copy is a new bean with the same File and unchecked,
        // and null entries are skipped.
        if (allItems.size() == 0){
            for (FileSelectBean file: mAllList) {
                if(file != null){
                    fileItem = new FileSelectBean();
                    fileItem.setFile(file.getFile());
                    fileItem.setSelected(false);
                    allItems.add(fileItem);
                }
            }
        }
        if (!listenersAdded) {
            addListeners();
            listenersAdded = true;
        }
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();
        // The keyboard is requested 200 ms later from a Timer thread and posted back to the UI
        // thread, then the caret is placed after any existing text.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(() -> {
                    activity.showSoftInput(searchEdit);
                    searchEdit.setSelection(searchEdit.getText().length());
                });
            }
        }, 200);
    }

    @Override
    public void onClick(View v) {
        // Every branch is debounced, and a tap on ll_search_recover does nothing here.
        if (isClickTooFast()) {
            return;
        }
        if (v.getId() == R.id.ll_search_recover) {
        } else if(v.getId() == R.id.tv_search_right){
            // Outside select mode the right button acts as Cancel: it resets, hides the panel and
            // clicks the host's tv_cancel_edit when that view exists.
            if (!inSelectMode){

                hideKeyboard();
                resetSearch();
                hideSearchPanel();
                if (disposable != null && disposable.isDisposed()) {
                    disposable.dispose();

                }
                View editCancel = activity.findViewById(R.id.tv_cancel_edit);
                if(editCancel != null){
                    editCancel.performClick();
                }

            } else {
                if (searchResults.size() <= 0){
                    return;
                }
                // Select-all checks only beans not already checked and adds them to selectedItems.
                // Select-none unchecks the results and then clears selectedItems completely,
                // including entries from outside these results.
                allSelected = !allSelected;
                if (allSelected) {
                    rightButton.setText("全不选");
                    for (int i = 0; i < searchResults.size(); i++) {
                        FileSelectBean selectBean = searchResults.get(i);
                        if (null != selectBean && !selectBean.isSelected()) {
                            //未选择状态才执行变化
                            selectBean.setSelected(true);
                            selectedItems.add(selectBean);
                            adapter.notifyItemChanged(i);
                        }
                    }
                }else {
                    rightButton.setText("全选");
                    for (int i = 0; i < searchResults.size(); i++) {
                        FileSelectBean selectBean = searchResults.get(i);
                        if (null != selectBean && selectBean.isSelected()) {
                            //选择状态才执行变化
                            selectBean.setSelected(false);
                            adapter.notifyItemChanged(i);
                        }
                    }
                    selectedItems.clear();
                }
            }
            // Runs after both uses of the right button, including Cancel.
            onImageChecked(null,0);

        } else if(v.getId() == R.id.tv_search_left){
            // Leaves select mode, unchecks the shown items, empties the shared selection, updates
            // the presenter, then updateSelectionUi(0) brings back the Cancel header.
            inSelectMode = false;
            allSelected = !allSelected;

            for (int i = 0; i < searchResults.size(); i++) {
                FileSelectBean selectBean = searchResults.get(i);
                if (null != selectBean && selectBean.isSelected()) {
                    //选择状态才执行变化
                    selectBean.setSelected(false);
                    adapter.notifyItemChanged(i);
                }
            }
            selectedItems.clear();
            onImageChecked(null,0);
            updateSelectionUi(0,activity);
        }else if (v.getId() == R.id.ll_search_share){
            // Sharing needs exactly one checked item among those shown: 0 shows a prompt, 2 or
            // more shows the one-item limit. With one, it opens AppConfig's share URL in a view
            // intent unless sharing is limited or the URL is empty.
            List<FileSelectBean> selected = adapter.getData();
            if (ListUtils.isEmpty(selected)) {
                ToastUtils.showToast("暂无"+typeLabel+"可分享");
                return;
            }
            List<FileSelectBean> shareSelected = new ArrayList<>();
            for (int i = 0; i < selected.size(); i++) {
                if (null != selected.get(i) && selected.get(i).isSelected()) {
                    shareSelected.add(selected.get(i));
                }
            }
            if (shareSelected.size() == 0){
                ToastUtils.showToast("请先选中需要分享的"+typeLabel+"（仅支持分享一个"+typeLabel+"）");
                return;
            }else if (shareSelected.size() == 1){
                if (AppConfig.isShareLimited()) {
                    AppConfig.showShareLimit();
                    return;
                }
                String url = AppConfig.getShareUrl();
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (activity != null) {
                    activity.startActivity(intent);
                }
            }else {
                ToastUtils.showToast("仅支持分享一个"+typeLabel);
            }

        }else if (v.getId() == R.id.ll_search_delete){
            deleteSelected();
        }else if (v.getId() == R.id.rel_search_file){
            // Closes on a backdrop tap only while the query is empty, so a tap outside the results
            // doesn't discard a search.
            String text  = searchEdit.getText().toString();
            if (TextUtils.isEmpty(text)){
                hideKeyboard();
                resetSearch();
                if (disposable != null && disposable.isDisposed()) {
                    disposable.dispose();
                }
                hideSearchPanel();

            }
        }
    }


    public void release() {
        // Dropping the helper makes the next openFile create a new one.
        fileHelper = null;
        if (disposable != null && disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    private void performAction() {
        // Works like deleteSelected, but passes the value 1 and uses actionLabel in its toast.
        List<FileSelectBean> selected = adapter.getData();
        if (ListUtils.isEmpty(selected)) {
            ToastUtils.showToast("暂无" + typeLabel + "可" + actionLabel);
            return;
        }
        presenter.prepareOperation(selected, 1);
    }


    public void hideSearchPanel(){
        if(rootLayout != null){
            rootLayout.setVisibility(View.GONE);
            // opView is hidden here without a null check, so it must have been given to the
            // constructor.
            opView.setVisibility(View.GONE);
        }
    }

    public void showSearchPanel(){
        if(rootLayout != null){
            // Opens with the dim backdrop; filterFiles switches to white once text is typed.
            rootLayout.setBackgroundResource(R.color.color_88000000);
            rootLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public AppCompatActivity getHostActivity() {
        return activity;
    }

    public void updateSelectionUi(int num, AppCompatActivity activity) {
        // Ignored while the panel is hidden. A count of 0 or less greys the bottom bar and,
        // outside select mode, brings back the Cancel header. A positive count enters select mode.
        if (rootLayout.getVisibility() == View.VISIBLE){
            if (num <= 0) {
                selectedCountText.setVisibility(View.GONE);
                recoverButton.setTextColor(activity.getResources().getColor(R.color.text_rec_n));
                recoverLayout.setBackgroundResource(R.drawable.shape_filter_bottom_confirm_n);
                shareIcon.setImageResource(R.mipmap.ic_filter_bottom_share_unselect);
                deleteIcon.setImageResource(R.mipmap.ic_filter_bottom_delete_unselect);
                shareText.setTextColor(activity.getResources().getColor(R.color.text_AEAEAE));
                deleteText.setTextColor(activity.getResources().getColor(R.color.text_AEAEAE));
                if (!inSelectMode) {
                    rightButton.setText("取消");
                    leftButton.setVisibility(View.GONE);
                    searchInLayout.setVisibility(View.VISIBLE);
                }else {
                    rightButton.setText("全选");
                }
            } else {
                opView.setVisibility(View.VISIBLE);
                selectedCountText.setVisibility(View.VISIBLE);
                leftButton.setVisibility(View.VISIBLE);
                recoverButton.setTextColor(activity.getResources().getColor(R.color.text_rec_s));
                selectedCountText.setText("("+ num +")");
                recoverLayout.setBackgroundResource(R.drawable.shape_filter_bottom_confirm_s);
                deleteText.setTextColor(activity.getResources().getColor(R.color.text_gray_333333));
                // Share is active only for exactly one item: num 1 lights it, num 2 greys it,
                // matching the share click's one-item rule.
                if (num > 1){
                    shareIcon.setImageResource(R.mipmap.ic_filter_bottom_share_unselect);
                    shareText.setTextColor(activity.getResources().getColor(R.color.text_AEAEAE));
                }else {
                    shareIcon.setImageResource(R.mipmap.ic_filter_bottom_share_select);
                    shareText.setTextColor(activity.getResources().getColor(R.color.text_gray_333333));
                }
                deleteIcon.setImageResource(R.mipmap.ic_filter_bottom_delete_select);
                inSelectMode = true;
                // With 3 checked out of 3 results, allSelected is true and the button offers
                // Select none; with 2 of 3 it offers Select all.
                allSelected = num == searchResults.size() ? true : false;
                hideKeyboard();
                if (!allSelected) {
                    rightButton.setText("全选");
                }else{
                    rightButton.setText("全不选");

                }
            }
            selectedNum = num;
        }
    }

    public void openFile(File file) {
        // The helper is created on first use and kept until release.
        if (fileHelper == null) {
            fileHelper = new FileActionHelper(activity);
        }
        fileHelper.open(file.getName(), file.getAbsolutePath(),"");
    }

    public void clearSelection() {
        // Unchecks every copy, including ones not shown, without notifying the adapter; callers
        // refresh or replace the list themselves.
        for (int i = 0; i < allItems.size(); i++) {
            FileSelectBean selectBean = allItems.get(i);
            if (null != selectBean && selectBean.isSelected()) {
                //选择状态才执行变化
                selectBean.setSelected(false);
            }
        }
    }
    public void clearCheckedItems() {
        // Unlike clearSelection, this touches only the shown items and refreshes each changed row,
        // and it does nothing while the panel is hidden.
        if (rootLayout.getVisibility() == View.VISIBLE){
            for (int i = 0; i < adapter.getData().size(); i++) {
                FileSelectBean selectBean = adapter.getData().get(i);
                if (null != selectBean && selectBean.isSelected()) {
                    //选择状态才执行变化
                    selectBean.setSelected(false);
                    adapter.notifyItemChanged(i);
                }
            }
        }

    }

}
