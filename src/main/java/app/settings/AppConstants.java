package app.settings;

import android.os.Environment;

import app.config4.PathConstants;
import app.network.NetworkClient;
import cn.daltaro.zld.zip.zipcommonlib.core.http.api.Apis;

/**
 * 图片工具用到的常量: where the promo QR code is kept and fetched from, and where exported PDFs go.
 */
public class AppConstants {
    /**
     * The QR code image drawn on spliced pictures and PDFs, downloaded once from qrcodeUrl.
     */
    public static final String QRCODE_PATH = PathConstants.ROOT_PATH + ".qrcode.png";
    /**
     * On the app's server (the server.url setting when given).
     */
    public static final String qrcodeUrl = NetworkClient.getServerUrl(Apis.jieyaBaseUrl, "") + "qrcode.png";
    public static final String DOCUMENTS_DIR = PathConstants.STORAGE_ROOT + Environment.DIRECTORY_DOCUMENTS + "/";
}
