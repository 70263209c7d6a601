/*
 * Serves a GET download of one file from the shared import directory. The file name is taken from
 * the request URI, decoded and checked with isInside. The file is then returned as an attachment
 * whose header carries the name in percent-encoded UTF-8 form.
 */
package cn.misatix.file.manager.wifi.handler;

import cn.misatix.file.manager.wifi.utils.FileUtils;

import com.yanzhenjie.andserver.RequestHandler;
import com.yanzhenjie.andserver.RequestMethod;
import com.yanzhenjie.andserver.annotation.RequestMapping;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.apache.httpcore.HttpException;
import org.apache.httpcore.HttpRequest;
import org.apache.httpcore.HttpResponse;
import org.apache.httpcore.entity.FileEntity;
import org.apache.httpcore.protocol.HttpContext;

/**
 * 文件下载接口
 */

public class FileListHandler implements RequestHandler {
    @RequestMapping(method = {RequestMethod.GET})
    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext context)
            throws HttpException, IOException {
        String uri = request.getRequestLine().getUri();
        // Everything after the first ten characters of the URI, query string included, is taken as
        // the encoded name. A URI shorter than ten characters throws
        // StringIndexOutOfBoundsException.
        String fName = uri.substring(10, uri.length());
        String decodedName = URLDecoder.decode(fName, "utf-8");
        System.out.println("请求的URI是：" + uri);
        System.out.println("文件名是：" + fName);
        System.out.println("解码后的文件名：" + decodedName);
        File target = new File(FileUtils.fileDirectory + "/" + decodedName);
        // A path that resolves outside the directory is reported as FileNotFoundException, the
        // same kind of error a missing file produces.
        if (!isInside(new File(FileUtils.fileDirectory), target)) {
            throw new FileNotFoundException(decodedName);
        }
        FileEntity file = new FileEntity(target);
        // URLEncoder uses form encoding, which turns spaces into "+" and leaves "*" alone, so both
        // are rewritten as percent escapes for the filename* parameter. For example, "my
        // file*.txt" becomes "my%20file%2A.txt".
        response.setHeader("Content-Disposition", "attachment; filename*=UTF-8''"
                + URLEncoder.encode(decodedName, "utf-8").replace("+", "%20").replace("*", "%2A"));
        response.setEntity(file);

    }

    private static boolean isInside(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return target.getCanonicalPath().startsWith(prefix);
    }
}
