/*
 * Downloads an update APK while a modal progress dialog shows percent and sizes. The constructor
 * shows the dialog. doInBackground streams params[0] into rootPath/zipMaster.apk and publishes
 * progress, and it returns 0 on success, -1 when active is cleared and -2 on any exception.
 * onPostExecute opens the system installer on success, exits the app for update status 4, and
 * always dismisses the dialog.
 */
package download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.CloseUtils;
import com.misatix.inlandlib.R;

import base.AppContextHolder;
import update.UpdateInfo;
import app.share.ActivityStack;
import app.share.StringUtils;
import app.share.ToastUtils;
import app.config4.PathConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Integer, Integer> {

    public Context context;
    public UpdateInfo updateInfo;
    public ProgressBar progressBar;
    public TextView percentText;
    public TextView sizeText;

    public AlertDialog dialog;
    /**
     * Clearing this stops the download: the loop checks it before each chunk is written and
     * returns -1.
     */
    public boolean active = true;

    public DownloadTask(Context context, UpdateInfo updateBean) {
        this.context = context;
        this.updateInfo = updateBean;
        showProgressDialog();
    }

    @Override
    public Integer doInBackground(String... params) {
        // -2 stays the result for any exception. It becomes 0 only after the whole body has been
        // written and the file closed.
        int errorCode = -2;
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        FileOutputStream fos = null;
        try {
            URL url = new URL(params[0]);
            conn = (HttpURLConnection) url.openConnection();
            inputStream = conn.getInputStream();
            int total = conn.getContentLength();
            File dir = new File(PathConstants.rootPath);
            dir.mkdirs();// 创建下载目录
            File apkFile = new File(PathConstants.rootPath, "zipMaster.apk");
            fos = new FileOutputStream(apkFile);
            byte[] byt = new byte[1024];
            int current = 0;
            int read;
            while ((read = inputStream.read(byt)) > 0) {
                if (!active) {
                    // Returning here still runs the finally block, which closes both streams and
                    // disconnects.
                    errorCode = -1;
                    return errorCode;
                }
                current += read;
                // Example: 1024 of 2048 bytes gives 50. The product is taken in double, so current
                // * 100 cannot overflow an int.
                int percent = (int) ((current * 100.0) / total);
                // The order is percent, bytes so far, total; onProgressUpdate reads them at
                // indexes 0, 1 and 2.
                publishProgress(percent, current, total);
                fos.write(byt, 0, read);
            }
            // The explicit close makes write errors fail before success is set. The quiet close in
            // finally then does nothing harmful on the already closed stream.
            fos.close();
            errorCode = 0;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeIOQuietly(fos, inputStream);
            if (conn != null) {
                conn.disconnect();
            }
        }

        return errorCode;
    }

    public final void dismissDialog() {
        dialog.dismiss();
    }

    public final void showProgressDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dailog_app_update, null);
        progressBar = view.findViewById(R.id.progress_bar);
        percentText = view.findViewById(R.id.tv_progress_percent);
        sizeText = view.findViewById(R.id.tv_progress_size);
        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.CommonAlertDialog);
        // Not cancelable, so the dialog stays until onPostExecute dismisses it.
        builder.setCancelable(false);
        builder.setTitle("");
        builder.setView(view);
        dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onPostExecute(Integer errorCode) {
        super.onPostExecute(errorCode);
        if (errorCode == 0) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                File file = new File(PathConstants.rootPath + "zipMaster.apk");
                uri = FileProvider.getUriForFile(context,
                        AppContextHolder.getContext().getPackageName() + ".fileprovider", file);

                // setFlags replaces any earlier flags, and addFlags then adds the read grant.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                uri = Uri.parse("file://" + PathConstants.rootPath + "zipMaster.apk");
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);

            if (updateInfo.getStatus() == 4) {// 类型 4：启动安装后退出应用
                ActivityStack.getInstance().exitApp();
            }
        } else if (errorCode == -1) {
            ToastUtils.showToast("");
        }else {
            ToastUtils.showToast("");
        }
        // Reached in every outcome, so the progress dialog never stays after the task ends.
        dismissDialog();
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        progressBar.setProgress(values[0]);
        percentText.setText(values[0] + "%");

        // values[1] and values[2] are byte counts, shown as readable sizes like done/total.
        sizeText.setText(StringUtils.formatFileSize(values[1]) + "/" + StringUtils.formatFileSize(values[2]));
    }

}
