package com.yanzhenjie.andserver;

import com.yanzhenjie.andserver.annotation.RequestMapping;
import com.yanzhenjie.andserver.website.AssetsWebsite;

import org.apache.httpcore.HttpRequest;
import org.apache.httpcore.HttpResponse;
import org.apache.httpcore.config.SocketConfig;
import org.apache.httpcore.entity.StringEntity;
import org.apache.httpcore.impl.bootstrap.HttpServer;
import org.apache.httpcore.impl.bootstrap.ServerBootstrap;
import org.apache.httpcore.protocol.HttpContext;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for AndServer 1.1's Server and its Builder (AndServer 1.1 is not served; 1.0.2 doesn't
 * fit): an org.apache.httpcore HTTP server that sends each request to the handler registered for
 * its path (or a path below it), checks the handler's RequestMapping methods, and serves the
 * website's files for what no handler takes.
 */
public class Server {

    public interface ServerListener {
        void onStarted();

        void onStopped();

        void onError(Exception e);
    }

    public static class Builder {
        private int port = 8080;
        private int timeout = 10000;
        private final Map<String, RequestHandler> handlers = new LinkedHashMap<>();
        private AssetsWebsite website;
        private ServerListener listener;

        public Builder port(int port) {
            this.port = port;
            return this;
        }

        public Builder timeout(int timeout, TimeUnit unit) {
            this.timeout = (int) unit.toMillis(timeout);
            return this;
        }

        public Builder registerHandler(String path, RequestHandler handler) {
            handlers.put(path, handler);
            return this;
        }

        public Builder website(AssetsWebsite website) {
            this.website = website;
            return this;
        }

        public Builder listener(ServerListener listener) {
            this.listener = listener;
            return this;
        }

        public Server build() {
            return new Server(this);
        }
    }

    private final Builder builder;
    private HttpServer httpServer;

    private Server(Builder builder) {
        this.builder = builder;
    }

    public boolean isRunning() {
        return httpServer != null;
    }

    /** Starts listening on the port in a background thread; the listener hears the outcome. */
    public void startup() {
        if (httpServer != null) return;
        new Thread(() -> {
            HttpServer server = ServerBootstrap.bootstrap()
                    .setListenerPort(builder.port)
                    .setSocketConfig(SocketConfig.custom().setSoTimeout(builder.timeout).setSoReuseAddress(true).build())
                    .registerHandler("*", this::dispatch)
                    .create();
            try {
                server.start();
                httpServer = server;
                if (builder.listener != null) builder.listener.onStarted();
            } catch (Exception e) {
                if (builder.listener != null) builder.listener.onError(e);
            }
        }).start();
    }

    public void shutdown() {
        if (httpServer == null) return;
        httpServer.shutdown(3, TimeUnit.SECONDS);
        httpServer = null;
        if (builder.listener != null) builder.listener.onStopped();
    }

    private void dispatch(HttpRequest request, HttpResponse response, HttpContext context) {
        try {
            String path = request.getRequestLine().getUri();
            int query = path.indexOf('?');
            if (query >= 0) path = path.substring(0, query);
            RequestHandler handler = null;
            for (Map.Entry<String, RequestHandler> entry : builder.handlers.entrySet()) {
                if (path.equals(entry.getKey()) || path.startsWith(entry.getKey() + "/")) {
                    handler = entry.getValue();
                }
            }
            if (handler == null) {
                boolean get = request.getRequestLine().getMethod().equalsIgnoreCase("GET");
                if (!get || builder.website == null || !builder.website.handle(request, response)) {
                    answer(response, 404, "Not Found");
                }
                return;
            }
            Method handle = handler.getClass().getMethod("handle", HttpRequest.class, HttpResponse.class, HttpContext.class);
            RequestMapping mapping = handle.getAnnotation(RequestMapping.class);
            if (mapping != null && mapping.method().length > 0) {
                RequestMethod method = RequestMethod.valueOf(request.getRequestLine().getMethod().toUpperCase());
                if (!Arrays.asList(mapping.method()).contains(method)) {
                    answer(response, 405, "Method Not Allowed");
                    return;
                }
            }
            handler.handle(request, response, context);
        } catch (Exception e) {
            answer(response, 500, String.valueOf(e.getMessage()));
        }
    }

    private static void answer(HttpResponse response, int code, String text) {
        response.setStatusCode(code);
        response.setEntity(new StringEntity(text, "utf-8"));
    }
}
