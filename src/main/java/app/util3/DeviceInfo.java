/*
 * Device and environment queries, plus UI helpers for screens. Storage permission checks, /proc
 * reads, hidden SystemProperties and OS-brand detection by reflection describe the device. Size
 * and capacity values are mapped into fixed text buckets for reporting. The remaining helpers open
 * tutorial, login, customer-service and all-files-access screens, choosing the variant by API
 * level, package name or the customer_service config JSON.
 */
package app.util3;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import callback.SimpleDialogBuilder;
import app.core.AppHolder;
import app.dialog.LoginDialog2;
import app.config7.ConfigHelper;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.CustomerServiceBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.LoginPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service.CustomerServicePop;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonWebviewActivity;

import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DeviceInfo {

    public static boolean hasStoragePermission() {
        boolean per = false;
        // On Android 11+ only all-files access counts; below that both read and write external
        // storage must be granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            per = Environment.isExternalStorageManager();
        } else {
            int readExternalStoragePermission = ContextCompat.checkSelfPermission(AppHolder.getApplication(), Manifest.permission.READ_EXTERNAL_STORAGE);
            int writeExternalSotragePermission = ContextCompat.checkSelfPermission(AppHolder.getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            per = (readExternalStoragePermission == PackageManager.PERMISSION_GRANTED) &&
                    (writeExternalSotragePermission == PackageManager.PERMISSION_GRANTED);
        }
        return per;
    }


    public static String getCpuHardware(){
        // Returns the text after the first ':' of the first line containing "Hardware", leading
        // space included; null when no such line exists or the read fails.
        try (FileReader fr = new FileReader("/proc/cpuinfo");
             BufferedReader br = new BufferedReader(fr)) {
            String text = null;
            while ((text = br.readLine()) != null){
                if (text.contains("Hardware")){
                    return text.split(":")[1];
                }
            }
            br.close();
        } catch (IOException e) {
            return  null;
        }
        return null;
    }


    /**
     * Wraps one path in a list so it is bucketed exactly like a multi-file selection.
     */
    public static String getSizeRangeOf(String filePath) {
        List<String> filePaths = new ArrayList<>();
        filePaths.add(filePath);
        return getSizeRange(filePaths);
    }

    /**
     * 区间封装
     */
    public static String getSizeRange(List<String> filePaths) {
        // Sums file lengths and maps the total to a label; for example 3 MB (3,145,728 bytes) is
        // at least 1M and under 5M and gives "1M~5M". Each bound stays inside int range, the
        // largest being 1024*1024*1024 = 1,073,741,824.
        long totalSize = 0;
        for (String file : filePaths) {
            totalSize += FileUtils.getFileLength(file);
        }
        if (totalSize < 1024 * 1024) {
            return "<1M";
        } else if (totalSize >= 1024 * 1024 && totalSize < 5 * 1024 * 1024) {
            return "1M~5M";
        } else if (totalSize >= 5 * 1024 * 1024 && totalSize < 10 * 1024 * 1024) {
            return "5M~10M";
        } else if (totalSize >= 10 * 1024 * 1024 && totalSize < 100 * 1024 * 1024) {
            return "10M~100M";
        } else if (totalSize >= 100 * 1024 * 1024 && totalSize < 500 * 1024 * 1024) {
            return "100M~500M";
        } else if (totalSize >= 500 * 1024 * 1024 && totalSize < 1024 * 1024 * 1024) {
            return "500M~1G";
        } else {
            return ">1G";
        }
    }


    //华为手机获取版本号
    public static String getHuaweiBuildId() {
        return getSystemProperty("ro.huawei.build.display.id", "");
    }

    //华为手机 harmonyos 标志
    public static String getHwPlatformVersion() {
        return getSystemProperty("hw_sc.build.platform.version", "");
    }

    /**
     * 用来获取手机属性
     */
    public static String getSystemProperty(String name, String defaultVale) {
        try {
            // Calls the hidden SystemProperties.get(String) through reflection. Any Throwable, and
            // an empty value, both yield defaultVale.
            Class clazz = Class.forName("android.os.SystemProperties");
            Method getter = clazz.getDeclaredMethod("get", String.class);
            String value = (String) getter.invoke(clazz, new Object[]{name});
            if (TextUtils.isEmpty(value)) {
                value = defaultVale;
            }
            return value;
        } catch (Throwable e) {
            e.printStackTrace();
            return defaultVale;
        }
    }


    public static String getTotalMemoryGb() {
        String memTotal = null;
        try {
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fr, 4096);
            // Only the first line of /proc/meminfo is read; its second whitespace-separated field
            // is the total in kB.
            memTotal = br.readLine();
            String[] fields = memTotal.split("\\s+");
            memTotal = fields[1];
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.writeLog(AppHolder.getApplication(),e.getMessage());
        }
        int memory = 0;
        if (memTotal != null) {
            // The kB value divided by 1024*1024 gives GB, rounded up; for example 3,876,544 kB
            // gives about 3.70 and reports "4GB". A failed read leaves memTotal null and reports
            // "0GB".
            float  memroy_f = Float.valueOf(memTotal) / (1024 * 1024);
            Float memory_f = new Float(memroy_f);
            memory =(int)Math.ceil(memory_f.doubleValue());
        }
        return memory + "GB";
    }


    public static String getStorageCapacityLabel() {
        StatFs sf = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = sf.getBlockSizeLong();
        long blockCount = sf.getBlockCountLong();
        // Total bytes of the data partition, which is then matched against power-of-two sizes from
        // 2^31 up.
        long totalSize = blockSize * blockCount;
        long[] sizeArr = {2147483648L, 4294967296L, 8589934592L, 17179869184L, 34359738368L, 68719476736L, 137438953472L, 274877906944L, 549755813888L,
                1099511627776L, 2199023255552L};
        String[] storageArr = {"2GB", "4GB", "8GB", "16GB", "32GB", "64GB", "128GB", "256GB", "512GB", "1024GB", "2048GB"};

        int i = 0;
        for (; i < sizeArr.length; i++) {
            // Stops at the first size the total does not exceed, so it rounds up to the next
            // marketed size; for example 100 GiB (107,374,182,400 bytes) stops at 137,438,953,472
            // and gives "128GB".
            if (totalSize <= sizeArr[i]) {
                break;
            }
            if (i == sizeArr.length) {
                i = i - 1;
            }
        }
        return storageArr[i];
    }



    public static RequestOptions createDefaultRequestOptions() {
        BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();
        // Same drawable for placeholder, null-model fallback and error, matching
        // AppHelper.getDefaultRequestOptions.
        return requestOptions.placeholder(R.mipmap.def_header).fallback(R.mipmap.def_header).error(R.mipmap.def_header);
    }

    public static void openTutorial(BaseActivity context, String eventValue) {
        // The tutorial page gets the common query string, then two analytics events are sent after
        // the screen is started: a click with eventValue as its source, and a help event.
        String queryParams = AppHelper.buildQueryParams();
        String url = "https://docs.example//index/tutorial/index" + queryParams;

        context.startActivity(CommonWebviewActivity.class, CommonWebviewActivity.buildArguments(url, "常见问题1"));
        AnalyticsHelper.trackEventWithParam(context, "Um_Event_Course_Click", "Um_Key_Source", eventValue);
        AnalyticsHelper.trackEvent(context, "Um_Event_Help");
    }



    public static boolean isHarmonyOs() {
        boolean isHarmonyOs = false;
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Method getOsBrand = buildExClass.getMethod("getOsBrand");
            ClassLoader loader = buildExClass.getClassLoader();
            System.out.println("classLoader: " + loader);
            // The brand is trusted only when the class comes from a loader with no parent, i.e.
            // the system boot loader rather than the app's own loader; a missing class or method
            // gives false.
            if (loader != null && null == loader.getParent()) {
                isHarmonyOs = "harmony".equals(getOsBrand.invoke(buildExClass));
            }
        } catch (Exception e) {
            // 找不到华为系统类时视为非鸿蒙
        }
        return isHarmonyOs;
    }


    /**
     * 根据位置判断是否展示按钮
     */
    public static boolean isServiceItemShown(int position) {
        // Parses the customer_service JSON and returns is_show of the first entry whose position
        // matches; no match gives false. An empty or malformed pref makes parsing or the entry
        // loop throw, which is logged and also gives false.
        String json = (String) ConfigHelper.getPref("customer_service", "");

        try {
            CustomerServiceBean serviceBean = new Gson().fromJson(json, CustomerServiceBean.class);
            List<CustomerServiceBean.ServiceConfigBean> configBeans = serviceBean.getEntry();
            boolean isShown = false;
            for (CustomerServiceBean.ServiceConfigBean configBean : configBeans) {
                if (configBean.getPosition() == position) {
                    isShown = configBean.isIs_show();
                    break;
                }
            }
            return isShown;
        } catch (Exception e) {
            AppLogger.writeLog(AppHolder.getApplication(),e.getMessage());
        }
        return false;
    }


    //请求所有文件访问权限
    public static void requestAllFilesAccess(Activity activity) {
        // The same request code 1002 is used on every path so one result handler covers them. The
        // app-specific settings screen is tried first, with the general all-files screen as
        // fallback if it cannot be started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse(String.format("package:%s", AppHolder.getApplication().getPackageName())));
                activity.startActivityForResult(intent, 1002);
            } catch (Exception e) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                activity.startActivityForResult(intent, 1002);
            }
        } else {
            //Android 11以下
            ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1002);
        }
    }

    //切换fontWeight
    public static void applyFontWeight(TextView view, String fontWeight) {
        // fontWeight must be non-null. Unknown names fall back to normal, and below Android 9
        // medium, semibold and heavy also stay normal because weight-based Typeface.create needs
        // API 28.
        switch (fontWeight.toLowerCase()) { // 将输入转换为小写以匹配大小写不敏感的输入
            case "regular":
                view.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                break;
            case "medium":
                Typeface medium = Typeface.defaultFromStyle(Typeface.NORMAL);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // 500, 600 and 900 are the numeric font weights for medium, semibold and
                    // heavy.
                    medium = Typeface.create(medium, 500, false);
                }
                view.setTypeface(medium);
                break;
            case "bold":
                view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
            case "semibold":
                Typeface semibold = Typeface.defaultFromStyle(Typeface.NORMAL);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    semibold = Typeface.create(semibold, 600, false);
                }
                view.setTypeface(semibold);
                break;
            case "heavy":
                Typeface heavy = Typeface.defaultFromStyle(Typeface.NORMAL);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    heavy = Typeface.create(heavy, 900, false);
                }
                view.setTypeface(heavy);
                break;
            default:
                view.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                break;
        }
    }



    public static void showConfirmDialog(BaseActivity viewContent, String title, String content) {
        SimpleDialogBuilder builder = new SimpleDialogBuilder(viewContent, title, content);
        // build must run before show so the dialog exists when it is displayed.
        builder.build();
        builder.show();
    }






    public static void showCustomerServicePop(BaseActivity context) {
        CustomerServicePop pop = new CustomerServicePop(context);
        pop.showPopupWindow();
    }

    /**
     * Popup显示登录信息
     */
    public static void showLoginOrDefaultPopup(BaseActivity context) {
        // Two specific package names get the popup-window login, and every other package gets
        // LoginDialog2.
        switch (context.getPackageName()) {
            case "cn.yunzhimi.zipfile.compress":
            case "cn.mashanghudong.zip.allround": {
                LoginPopup pop = new LoginPopup(context);
                pop.showPopupWindow();
            }
            break;
            default: {
                LoginDialog2 pop = new LoginDialog2(context);
                pop.show();
            }
            break;
        }
    }

    public static void toLogin(BaseActivity context) {
        showLoginOrDefaultPopup(context);
    }

    /**
     * Dialog中展示登录信息
     */
    public static void showLoginPopupForDialog(BaseActivity activity, Dialog dialog) {
        // Same choice as showLoginOrDefaultPopup, keyed on the dialog's package. The popup variant
        // also receives the dialog, while LoginDialog2 takes only the activity.
        switch (dialog.getContext().getPackageName()) {
            case "cn.yunzhimi.zipfile.compress":
            case "cn.mashanghudong.zip.allround": {
                LoginPopup pop = new LoginPopup(activity, dialog);
                pop.showPopupWindow();
            }
            break;
            default: {
                LoginDialog2 pop = new LoginDialog2(activity);
                pop.show();
            }
            break;
        }
    }

    /**
     * timestamp must be a decimal string of epoch milliseconds, otherwise the parse throws
     * NumberFormatException. The date is formatted in the device's default time zone.
     */
    public static String formatTimestamp(String timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        // 将字符串转为Long类型
        Long timestampLong = new Long(timestamp);
        return sdf.format(new Date(timestampLong));
    }
}
