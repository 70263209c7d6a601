/*
 * Handles a POST that deletes one file from the shared import directory and replies with a UTF-8
 * text message saying whether it worked. The request body is cut, URL-decoded and resolved under
 * that directory. isInside then checks the resolved path, and delete runs only when the path stays
 * inside the directory.
 */
package cn.misatix.file.manager.wifi.handler;

import cn.misatix.file.manager.wifi.utils.FileUtils;

import com.yanzhenjie.andserver.RequestHandler;
import com.yanzhenjie.andserver.RequestMethod;
import com.yanzhenjie.andserver.annotation.RequestMapping;
import com.yanzhenjie.andserver.util.HttpRequestParser;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;

import org.apache.httpcore.HttpException;
import org.apache.httpcore.HttpRequest;
import org.apache.httpcore.HttpResponse;
import org.apache.httpcore.entity.StringEntity;
import org.apache.httpcore.protocol.HttpContext;

/**
 * 文件删除接口
 */

public class FileDeleteHandler implements RequestHandler {
    @RequestMapping(method = {RequestMethod.POST})
    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext context)
            throws HttpException, IOException {
        String content = HttpRequestParser.getContentFromBody(request);
        System.out.println("请求体：" + content);
        // 文件名
        String fName = content.substring(5, content.length());
        // The substring above assumes a body of at least five characters, and a shorter one throws
        // StringIndexOutOfBoundsException. Decoding turns both "%20" and "+" into a space.
        fName = URLDecoder.decode(fName, "utf-8");
        File file = new File(FileUtils.fileDirectory + "/" + fName);
        // Because && short-circuits, delete runs only for paths inside the directory. delete also
        // returns false for a missing file or a non-empty directory, and an IOException from
        // isInside propagates out of handle.
        boolean result = isInside(new File(FileUtils.fileDirectory), file) && file.delete();
        StringBuilder entity = new StringBuilder();
        if (result) {
            entity.append("删除文件“" + fName + "”成功！");
        } else {
            entity.append("删除文件“" + fName + "”失败！");
        }
        StringEntity sendEntity = null;
        sendEntity = new StringEntity(entity.toString(), "utf-8");

        response.setEntity(sendEntity);
        response.setHeader("Content-Type", "text/html;charset=utf-8");
    }

    /**
     * Canonical paths resolve ".." and symbolic links, so "a/../../x" is judged by where it really
     * points. The appended separator stops a sibling such as "/d/import2/f" from matching the base
     * "/d/import", and it also means the base directory itself never counts as inside.
     */
    private static boolean isInside(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return target.getCanonicalPath().startsWith(prefix);
    }
}
