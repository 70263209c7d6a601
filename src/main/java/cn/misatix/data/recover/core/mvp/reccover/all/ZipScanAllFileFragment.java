/*
 * Scans storage folders for archive, image, video, audio and document files through a
 * FileScanViewModel, and shows the results first as a flat list and then as six tabs. initView
 * wires the list adapter and the file operation view, then calls initScanViewModel, which
 * configures the view model, registers ScanStateObserver and starts the scan on an Rx stream. The
 * observer reacts to each ImageScan state: it swaps in fresh list data on CHANGE and, on END_SCAN
 * or STOP, builds the tabbed pager through setupViewPager. Once the tabs exist, selection queries
 * from the host are answered by the first tab fragment.
 */
package cn.misatix.data.recover.core.mvp.reccover.all;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.file.BaseFilePresenter;

import app.common.BaseErrorObserver;
import app.common.FragmentPagerHelper;
import app.core.AppHolder;
import app.callback2.RecoverSelectListener;
import app.filemanager2.FileActionController;
import app.util3.ListUtils;
import app.util3.RxUtils;
import fileops.contract.PlaceholderContract;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import constants.MediaExtensions;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import tabs.TabAdapter;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.widget.CanNoScollViewPager;
import cn.misatix.data.recover.core.R;
import cn.misatix.data.recover.core.mvp.ui.adapter.FileSelectAdapter;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.data.recover.core.recover.entity.ImageScan;
import cn.misatix.data.recover.core.recover.viewmodel.FileScanViewModel;
import cn.misatix.file.manager.widget.FileManagerOpView;

import com.blankj.utilcode.util.ArrayUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * Serves as the PlaceholderView for its presenter and as the RecoverSelectListener delegate of its
 * FileSelectAdapter, so row events come back into this class.
 */
public class ZipScanAllFileFragment extends BaseFragment<BaseFilePresenter>
        implements PlaceholderContract.PlaceholderView, RecoverSelectListener {

    /**
     * These bundle keys are written by newInstance and read back by parseArguments, so both sides
     * must use the same constants.
     */
    public static final String KEY_FOR_PATHS = "key_for_paths";
    public static final String KEY_FILE_TYPE = "key_file_type";
    public static final String KEY_CHILD_TYPE = "key_child_type";
    public RecyclerView recyclerView;
    public RelativeLayout mainLayout;
    public MagicIndicator magicIndicator;
    public CanNoScollViewPager viewPager;
    public String fileType;
    public String childFileType;
    /**
     * Scan roots. parseArguments replaces this list with the one from the bundle, and startScan
     * replaces an empty list with the external storage root.
     */
    public List<String> filePaths = new ArrayList<>();
    /**
     * tabTitles and fragments are index-aligned. setupViewPager fills both with six entries, and
     * index 0 is the combined tab that the selection methods query.
     */
    public List<String> tabTitles = new ArrayList<>();
    public List<Fragment> fragments = new ArrayList<>();
    public FileSelectAdapter adapter;
    /**
     * Passed to FileActionController in initView as its selection list.
     */
    public List<String> selectedPaths = new ArrayList<>();

    public LinearLayout emptyLayout;
    public LinearLayout hitLongClickLayout;
    public LinearLayout fileHeadLayout;
    public FrameLayout dataLayout;
    public FileManagerOpView opView;
    public boolean allSelected;
    /**
     * The same instance must be used for observeForever in initScanViewModel and for
     * removeObserver in onDestroy, or removal will not match.
     */
    public Observer<ImageScan> scanObserver = new ZipScanAllFileFragment.ScanStateObserver();

    /** Reacts to the scan state reported by the view model. */
    public class ScanStateObserver implements Observer<ImageScan> {
        @Override
        public void onChanged(ImageScan imageScan) {
            // ADD_DATA and CLICK fall through to empty branches, so only START_SCAN, CHANGE,
            // END_SCAN, CHECK and STOP change anything.
            if (imageScan.getImageScanState() == ImageScan.ImageScanState.START_SCAN) {
                scanning = true;
                // Clears the view model data at scan start so results from a previous scan do not
                // mix with the new ones.
                getScanViewModel(ZipScanAllFileFragment.this).clearData();
            } else if (imageScan.getImageScanState() == ImageScan.ImageScanState.CHANGE) {
                // Replaces the adapter data with the view model's whole current list instead of
                // appending. An empty list leaves the visibility of the list and the empty layout
                // as it was.
                List<FileSelectBean> list = getScanViewModel(ZipScanAllFileFragment.this).getFileList();
                ZipScanAllFileFragment.this.fileSelectBeans = list;
                getAdapter(ZipScanAllFileFragment.this).setNewInstance(list);
                getAdapter(ZipScanAllFileFragment.this).notifyDataSetChanged();
                if (!ListUtils.isEmpty(list)) {
                    getRecyclerView(ZipScanAllFileFragment.this).setVisibility(View.VISIBLE);
                    getEmptyLayout(ZipScanAllFileFragment.this).setVisibility(View.GONE);
                }
            } else if (imageScan.getImageScanState() == ImageScan.ImageScanState.ADD_DATA) {
            } else if (imageScan.getImageScanState() == ImageScan.ImageScanState.END_SCAN) {
                // END_SCAN stops the view model scan, builds the tabs and clears the scanning
                // flag. It then picks the visible layout from the final list: with 0 files the
                // empty layout shows and the long-click hint is hidden; with 3 files the list and
                // the hint show.
                getScanViewModel(ZipScanAllFileFragment.this).stopScan();
                magicIndicator.setVisibility(View.VISIBLE);
                setupTabsFromFragment(ZipScanAllFileFragment.this);
                scanning = false;
                fileHeadLayout.setVisibility(View.VISIBLE);
                if (ListUtils.isEmpty(getScanViewModel(ZipScanAllFileFragment.this).getFileList())) {
                    getRecyclerView(ZipScanAllFileFragment.this).setVisibility(View.GONE);
                    getEmptyLayout(ZipScanAllFileFragment.this).setVisibility(View.VISIBLE);
                    hitLongClickLayout.setVisibility(View.GONE);
                } else {
                    getRecyclerView(ZipScanAllFileFragment.this).setVisibility(View.VISIBLE);
                    getEmptyLayout(ZipScanAllFileFragment.this).setVisibility(View.GONE);
                    hitLongClickLayout.setVisibility(View.VISIBLE);

                }
            } else if (imageScan.getImageScanState() == ImageScan.ImageScanState.CHECK) {
                // Only redraws the existing rows. The null check skips the redraw if no adapter
                // has been created yet.
                if (getAdapter(ZipScanAllFileFragment.this) != null) {
                    getAdapter(ZipScanAllFileFragment.this).notifyDataSetChanged();
                }
            } else if (imageScan.getImageScanState() == ImageScan.ImageScanState.CLICK) {

            } else if (imageScan.getImageScanState() == ImageScan.ImageScanState.STOP) {
                // STOP gives the same UI result as END_SCAN, but it does not call stopScan on the
                // view model.
                scanning = false;

                magicIndicator.setVisibility(View.VISIBLE);
                setupTabsFromFragment(ZipScanAllFileFragment.this);
                fileHeadLayout.setVisibility(View.VISIBLE);

                if (ListUtils.isEmpty(getScanViewModel(ZipScanAllFileFragment.this).getFileList())) {
                    getRecyclerView(ZipScanAllFileFragment.this).setVisibility(View.GONE);
                    getEmptyLayout(ZipScanAllFileFragment.this).setVisibility(View.VISIBLE);
                    hitLongClickLayout.setVisibility(View.GONE);
                } else {
                    getRecyclerView(ZipScanAllFileFragment.this).setVisibility(View.VISIBLE);
                    getEmptyLayout(ZipScanAllFileFragment.this).setVisibility(View.GONE);
                    hitLongClickLayout.setVisibility(View.VISIBLE);
                }

            }
        }

    }

    /**
     * These static accessors let the inner observer reach the outer fragment's fields through an
     * explicit instance.
     */
    public static FileScanViewModel getScanViewModel(ZipScanAllFileFragment fragment) {
        return fragment.scanViewModel;
    }

    /**
     * Stores the list on the fragment and returns that same reference.
     */
    public static List setFileSelectBeans(ZipScanAllFileFragment fragment, List t) {
        fragment.fileSelectBeans = t;
        return fragment.fileSelectBeans;
    }

    public static RecyclerView getRecyclerView(ZipScanAllFileFragment fragment) {
        return fragment.recyclerView;
    }

    public static LinearLayout getEmptyLayout(ZipScanAllFileFragment fragment) {
        return fragment.emptyLayout;
    }

    public static void setupTabsFromFragment(ZipScanAllFileFragment fragment) {
        fragment.setupViewPager();
    }

    public static FileSelectAdapter getAdapter(ZipScanAllFileFragment fragment) {
        return fragment.adapter;
    }

    public List<FileSelectBean> fileSelectBeans = new ArrayList<>();
    /**
     * Starts as true, so isSelectMode reports true from creation until END_SCAN or STOP clears it.
     */
    public boolean scanning = true;
    public ViewModelProvider viewModelProvider;
    public FileScanViewModel scanViewModel;

    /**
     * @param listPath 需要扫描的文件路径
     */
    public static ZipScanAllFileFragment newInstance(List<String> listPath, String filetype, String childType) {
        // The cast to Serializable needs a list class that implements it, such as ArrayList. Any
        // other list fails there with a ClassCastException.
        ZipScanAllFileFragment aaa = new ZipScanAllFileFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_FOR_PATHS, (Serializable) listPath);
        bundle.putString(KEY_FILE_TYPE, filetype);
        bundle.putString(KEY_CHILD_TYPE, childType);
        aaa.setArguments(bundle);
        return aaa;
    }

    /**
     * Calls startScan and then completes without emitting any item. Scan results therefore reach
     * the UI only through the scan state observer, never through this stream.
     */
    private void scanFiles(ObservableEmitter emitter) throws Exception {
        scanViewModel.startScan();
        emitter.onComplete();
    }

    public void subscribeFileBeans() {
        CompositeDisposable compositeDisposable = new CompositeDisposable();
        // Observable.create defers the scan until subscription. Threading comes from
        // RxUtils.singleIoMainTransformer.
        compositeDisposable.add(Observable.<List<FileBean>>create(emitter -> {
            scanFiles(emitter);
        })
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<FileBean>>(null) {
                    // Exceptions thrown by scanFiles or startScan arrive here and are passed on to
                    // the BaseErrorObserver handling first.
                    @Override
                    public void onError(Throwable ArrayUtils) {
                        super.onError(ArrayUtils);
                        new StringBuilder().append("onError: ").append(ArrayUtils.getMessage());
                    }

                    @Override
                    public void onNext(List<FileBean> integers) {

                    }
                }));
    }

    @Override
    public boolean isSelectMode() {
        // The delegated selection-mode query is answered directly from the scanning flag.
        return scanning;
    }

    @Override
    public void initEventAndData() {
        // Only stores the arguments. They are used later, by initScanViewModel for the file types
        // and by startScan for the paths.
        parseArguments();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        recyclerView = view.findViewById(R.id.rv_file);
        mainLayout = view.findViewById(R.id.rl_main);
        magicIndicator = view.findViewById(R.id.magic_indicator);
        viewPager = view.findViewById(R.id.view_pager);
        emptyLayout = view.findViewById(R.id.ll_empty);
        hitLongClickLayout = view.findViewById(R.id.ll_hit_longclick);
        fileHeadLayout = view.findViewById(R.id.ll_file_head);
        dataLayout = view.findViewById(R.id.frameLayout_data);

        // The adapter starts on this fragment's own fileSelectBeans list, in edit mode, with this
        // fragment as delegate so row selections reach onFileSelect.
        adapter = new FileSelectAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        adapter.setNewInstance(fileSelectBeans);
        adapter.setEditMode(true);
        adapter.setDelegate(this);

        opView = view.findViewById(cn.misatix.file.manager.R.id.fileManagerOpView);
        // Binds the operation view to selectedPaths. All four result callbacks are empty, so a
        // move, copy, delete or rename does not refresh this fragment.
        FileActionController.create().init((BaseActivity) getActivity(), opView, selectedPaths, new FileActionController.FileOpCallback() {
            @Override
            public void onMoved(List tmpSelecList, String folderPath) {

            }

            @Override
            public void onCopied(List tmpSelecList, String folderPath) {

            }

            @Override
            public void onDeleted(List tmpSelecList) {

            }

            @Override
            public void onRenamed(String filename) {

            }
        }, "压缩包列表");

        // Must run after the views and the adapter are assigned, because the observer it registers
        // uses them when scan states arrive.
        initScanViewModel();

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_zip_scan_all_file;
    }

    @Override
    public void inject() {
        // Creates a presenter only when none has been set, so an existing presenter is kept.
        if (mPresenter == null) {
            mPresenter = new BaseFilePresenter();
        }
    }

    public void selectAll(boolean isallSelect) {
        // Does nothing while the tabs are not yet built. Afterwards it changes only the first,
        // combined tab, whichever page is showing.
        if (ListUtils.isEmpty(fragments)) {
            return;
        }
        ((AllFileNewFrament) fragments.get(0)).setAllSelected(isallSelect);
    }

    @Override
    public void onImageClick(ImageInfo image, int position) {

    }

    @Override
    public void onImageChecked(ImageInfo image, int position) {

    }

    @Override
    public void onFileSelect(FileSelectBean image, int position) {
        FragmentActivity activity = getActivity();
        // Forwards only when the host is SelectFileZipV2Activity, passing the file's absolute path
        // and its selected flag. Any other host ignores the selection.
        if (activity instanceof SelectFileZipV2Activity) {
            ((SelectFileZipV2Activity) activity).showPsdResult(image.getFile().getAbsolutePath(), image.isSelected());
        }
    }

    @Override
    public AppCompatActivity getHostActivity() {
        // The cast throws if the host activity is not an AppCompatActivity.
        return (AppCompatActivity) getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An observeForever registration is not tied to the fragment lifecycle, so it must be
        // removed here. Without this, the view model would keep calling a destroyed fragment.
        // release is called afterwards.
        scanViewModel.getScanState().removeObserver(this.scanObserver);
        scanViewModel.release();
    }

    public final void parseArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Assumes the stored value is a List<String>. If the key is missing, getSerializable
            // returns null and filePaths becomes null.
            filePaths = (List<String>) bundle.getSerializable(KEY_FOR_PATHS);
            fileType = bundle.getString(KEY_FILE_TYPE);
            childFileType = bundle.getString(KEY_CHILD_TYPE);
        }
    }

    /**
     * Returns a new empty list before the tabs exist. After that it returns the checked paths of
     * the first, combined tab.
     */
    public List<String> getSelectedPaths() {
        if (ListUtils.isEmpty(fragments)) {
            return new ArrayList<>();
        }
        return ((AllFileNewFrament) fragments.get(0)).getCheckedPaths();
    }

    public final void initScanViewModel() {
        // Passing this fragment to ViewModelProviders scopes the view model to the fragment. The
        // factory receives the application from AppHolder.
        viewModelProvider = ViewModelProviders.of(this, new FileScanViewModel.ImageInfoFactory(AppHolder.getApplication()));
        scanViewModel = viewModelProvider.get(FileScanViewModel.class);
        // Order matters: clear, observe, initialise, set types and extensions, then start. The
        // observer is attached before startScan, so it receives START_SCAN.
        scanViewModel.clearData();
        scanViewModel.getScanState().observeForever(this.scanObserver);
        scanViewModel.initData();
        // Reads fileType and childFileType, so parseArguments must have run before this point, or
        // null is passed.
        scanViewModel.setFileType(fileType, childFileType);
        List<String> paths = new ArrayList<>();
        // The extension filter is the union of the five groups, in this order. setupViewPager
        // builds the same union for its first tab.
        paths.addAll(ArrayUtils.asArrayList(MediaExtensions.ARCHIVE_EXTENSIONS));
        paths.addAll(ArrayUtils.asArrayList(MediaExtensions.IMAGE_EXTENSIONS));
        paths.addAll(ArrayUtils.asArrayList(MediaExtensions.VIDEO_EXTENSIONS));
        paths.addAll(ArrayUtils.asArrayList(MediaExtensions.AUDIO_EXTENSIONS));
        paths.addAll(ArrayUtils.asArrayList(MediaExtensions.DOCUMENT_EXTENSIONS));
        scanViewModel.setExtensions(paths);

        startScan();
    }

    /**
     * An empty hook that startScan calls just before the paths are handed to the view model.
     */
    public final void onReady() {
    }

    public final void setupViewPager() {
        // Hides the frame used during scanning and shows the layout that holds the pager.
        dataLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        // Both END_SCAN and STOP call this method. Clearing first stops a second call from
        // doubling the six tabs to twelve.
        tabTitles.clear();
        fragments.clear();
        tabTitles.add(getString(cn.misatix.file.manager.R.string.all));
        tabTitles.add(getString(cn.misatix.file.manager.R.string.home_zip));
        tabTitles.add(getString(cn.misatix.file.manager.R.string.home_pic));
        tabTitles.add(getString(cn.misatix.file.manager.R.string.home_video));
        tabTitles.add(getString(cn.misatix.file.manager.R.string.home_audio));
        tabTitles.add(getString(cn.misatix.file.manager.R.string.home_doc));
        List<String> path = new ArrayList<>();
        path.addAll(ArrayUtils.asArrayList(MediaExtensions.ARCHIVE_EXTENSIONS));
        path.addAll(ArrayUtils.asArrayList(MediaExtensions.IMAGE_EXTENSIONS));
        path.addAll(ArrayUtils.asArrayList(MediaExtensions.VIDEO_EXTENSIONS));
        path.addAll(ArrayUtils.asArrayList(MediaExtensions.AUDIO_EXTENSIONS));
        path.addAll(ArrayUtils.asArrayList(MediaExtensions.DOCUMENT_EXTENSIONS));
        // The first tab gets the combined list. Tabs 1 to 5 each get one group (archive, image,
        // video, audio, document), in the same order as tabTitles. The integer passes to
        // AllFileNewFrament unchanged.
        fragments.add(AllFileNewFrament.newInstance(path, 4));


        fragments.add(AllFileNewFrament.newInstance(Arrays.asList(MediaExtensions.ARCHIVE_EXTENSIONS), 11));
        fragments.add(AllFileNewFrament.newInstance(Arrays.asList(MediaExtensions.IMAGE_EXTENSIONS), 41));
        fragments.add(AllFileNewFrament.newInstance(Arrays.asList(MediaExtensions.VIDEO_EXTENSIONS), 42));
        fragments.add(AllFileNewFrament.newInstance(Arrays.asList(MediaExtensions.AUDIO_EXTENSIONS), 31));
        fragments.add(AllFileNewFrament.newInstance(Arrays.asList(MediaExtensions.DOCUMENT_EXTENSIONS), 43));
        FragmentPagerHelper.bindFragments(viewPager, fragments, getChildFragmentManager());

        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setScrollPivotX(0.5F);
        TabAdapter tadapt = new TabAdapter(getActivity(), viewPager, tabTitles);
        commonNavigator.setAdapter(tadapt);
        magicIndicator.setNavigator(commonNavigator);
        // With the limit equal to the tab count (six), switching pages keeps the other pages
        // alive, including the first one that the selection methods query.
        viewPager.setOffscreenPageLimit(tabTitles.size());
        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setNoScroll(false);
    }

    /**
     * Returns the first tab's isAllSelected result, or false when no tabs exist yet.
     */
    public boolean hasSelectedFiles() {
        if (ListUtils.isEmpty(fragments)) {
            return false;
        }
        return ((AllFileNewFrament) fragments.get(0)).isAllSelected();
    }

    public void startScan() {
        // Fall back to the external storage root when no paths were given
        if (ListUtils.isEmpty(filePaths)) {
            filePaths = new ArrayList<>();
            filePaths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        onReady();
        // The paths are set before subscribing so the scan started in scanFiles uses them. For
        // example, an empty filePaths becomes a single-entry list holding the external storage
        // root.
        scanViewModel.setScanPaths(filePaths);
        subscribeFileBeans();
    }
}
