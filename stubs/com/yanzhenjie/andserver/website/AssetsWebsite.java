package com.yanzhenjie.andserver.website;

import android.content.res.AssetManager;

import org.apache.httpcore.HttpRequest;
import org.apache.httpcore.HttpResponse;
import org.apache.httpcore.entity.ByteArrayEntity;
import org.apache.httpcore.entity.ContentType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for AndServer 1.1's AssetsWebsite (AndServer 1.1 is not served): answers GET requests
 * that no handler takes with the files of one assets folder ("/" is its index.html).
 */
public class AssetsWebsite {
    private final AssetManager assets;
    private final String root;

    public AssetsWebsite(AssetManager assets, String root) {
        this.assets = assets;
        this.root = root;
    }

    /** Writes the asset for the request's path into the response; false when there is none. */
    public boolean handle(HttpRequest request, HttpResponse response) {
        String path = request.getRequestLine().getUri();
        int query = path.indexOf('?');
        if (query >= 0) path = path.substring(0, query);
        if (path.endsWith("/")) path += "index.html";
        if (path.contains("..")) return false;
        try (InputStream in = assets.open(root + path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            String type = path.endsWith(".html") ? "text/html" : path.endsWith(".js") ? "application/javascript"
                    : path.endsWith(".css") ? "text/css" : "application/octet-stream";
            response.setEntity(new ByteArrayEntity(out.toByteArray(), ContentType.create(type, "utf-8")));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
