/*
 * Accepts a multipart upload and writes each file part into the shared import directory. Form
 * fields are only logged. Every file name is checked with isInside before it is written. If at
 * least one file was written, an ImportFileEvent is posted on RxBus so other parts of the app can
 * react, and either way a UTF-8 text reply reports the outcome.
 */
package cn.misatix.file.manager.wifi.handler;

import app.event.RxBus;

import cn.daltaro.zld.zip.zipcommonlib.core.event.file.ImportFileEvent;
import cn.misatix.file.manager.wifi.utils.FileUtils;

import com.yanzhenjie.andserver.RequestHandler;
import com.yanzhenjie.andserver.upload.HttpFileUpload;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.httpcore.HttpException;
import org.apache.httpcore.HttpRequest;
import org.apache.httpcore.HttpResponse;
import org.apache.httpcore.entity.StringEntity;
import org.apache.httpcore.protocol.HttpContext;

/**
 * 文件上传接口
 */
public class FileUploadHandler implements RequestHandler {
    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException, IOException {

        File file = new File(FileUtils.fileDirectory);

        // Parts up to 10 MB (10 × 1024 × 1024 = 10485760 bytes) are held in memory, and larger
        // ones spill to temporary files in the same import directory.
        DiskFileItemFactory factory = new DiskFileItemFactory(10 * 1024 * 1024, file);
        HttpFileUpload uploader = new HttpFileUpload(factory);
        String errorMessage = "";
        boolean fileUploadSuccess = false;
        try {

            List<FileItem> items = uploader.parseRequest(request);
            for (FileItem item : items) {
                // filename is reset to null for every part, so in the file branch the check below
                // always falls through to item.getName().
                String filename = null;
                if (item.isFormField()) { // 如果是表单域

                    filename = item.getName();
                    String value = item.getString();
                    System.out.println("上送的参数名：" + filename + ",参数值：" + value);
                } else { // 如果是文件域
                    String fdName = item.getFieldName();
                    long size = item.getSize();
                    String contentType = item.getContentType();

                    if (filename == null || filename.length() < 2) {
                        filename = item.getName();
                    }
                    System.out.println("上传的参数，文件大小：" + size + "字节,文件名：" + filename + "，类型：" + contentType
                            + "，表单名字：" + fdName);
                    // A client name such as "../x" resolves outside the directory. The IOException
                    // it causes lands in the catch below and skips all remaining parts, while
                    // files written earlier stay on disk.
                    File target = new File(file, filename);
                    if (!isInside(file, target)) {
                        throw new IOException("文件名无效：" + filename);
                    }
                    item.write(target);
                    fileUploadSuccess = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // getMessage may be null, in which case the reply text ends with "null".
            errorMessage = e.getMessage();
        }

        StringEntity sendEntity = null;
        // Once any part has been written, success is reported even if a later part failed, and
        // errorMessage is then not shown.
        if (fileUploadSuccess) {
            sendEntity = new StringEntity("文件上传完成！", "utf-8");
            // The event is posted only after the files are on disk, so subscribers see the new
            // files.
            RxBus.getInstance().post(new ImportFileEvent());
        } else {
            sendEntity = new StringEntity("文件上传失败,服务器未接收到任何文件！错误信息：" + errorMessage, "utf-8");
        }
        response.setEntity(sendEntity);
        response.setHeader("Content-Type", "text/html;charset=utf-8");
    }

    /**
     * Uses the same canonical-path prefix test as the delete and download handlers: the separator
     * is appended to the base so sibling directories with a longer name do not match.
     */
    private static boolean isInside(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return target.getCanonicalPath().startsWith(prefix);
    }
}
