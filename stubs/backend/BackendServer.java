/*
 * 真实后端的替身：按本 app 的调用（各 model、上传界面、首页、我的）写成，数据在内存里，种子是 seed.json。
 * A stand-in for the real backend, written from the app's calls; answers only on 127.0.0.1.
 */
package backend;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Method;
import fi.iki.elonen.NanoHTTPD.Response;

import static fi.iki.elonen.NanoHTTPD.MIME_PLAINTEXT;
import static fi.iki.elonen.NanoHTTPD.newFixedLengthResponse;

public class BackendServer {

    private final Store store;
    private final NanoHTTPD http;

    private BackendServer(int port) throws IOException {
        // Uploads go to a fresh temporary directory, which stop() deletes, so uploaded files do
        // not outlive one server run.
        store = new Store(Files.createTempDirectory("backend-uploads").toFile());
        http = new NanoHTTPD("127.0.0.1", port) {
            @Override
            public Response serve(IHTTPSession session) {
                return BackendServer.this.serve(session);
            }
        };
    }

    public static BackendServer start(int port) {
        try {
            BackendServer server = new BackendServer(port);
            server.http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return http.getListeningPort();
    }

    public void stop() {
        http.stop();
        synchronized (store) {
            Store.delete(store.dir);
        }
    }

    public void reset() {
        synchronized (store) {
            store.reset();
        }
    }

    public static String lastCode(String phone) {
        return Store.CODES.get(phone);
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[backend] http://127.0.0.1:" + server.getPort() + "/ledEdu/");
        Thread.currentThread().join();
    }

    private Response serve(IHTTPSession session) {
        String uri = session.getUri();
        String path = uri.startsWith("/ledEdu/") ? uri.substring(8) : uri.startsWith("/app/") ? uri.substring(5) : uri.substring(1);
        try {
            if (session.getMethod() == Method.GET && path.startsWith("uploadFile/")) {
                File f;
                synchronized (store) {
                    f = store.file(path);
                }
                return f.isFile() ? newFixedLengthResponse(Response.Status.OK, NanoHTTPD.getMimeTypeForFile(path), new FileInputStream(f), f.length())
                        : newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "没有文件 " + path);
            }
            Routes.Fn fn = Routes.MAP.get(path);
            if (fn == null) return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "没有接口 " + uri);
            // 表单文字按 UTF-8 解码（请求头不带 charset 时 NanoHTTPD 按 ASCII 读）
            String type = session.getHeaders().get("content-type");
            if (type != null && !type.contains("charset"))
                session.getHeaders().put("content-type", type + "; charset=UTF-8");
            Map<String, String> files = new HashMap<>();
            if (session.getMethod() == Method.POST) session.parseBody(files);
            Map<String, String> params = new HashMap<>(session.getParms());
            if (session.getMethod() == Method.GET) query(session.getQueryParameterString(), params);
            JsonObject out;
            synchronized (store) {
                Routes.Call call = new Routes.Call(store, params, files, session.getHeaders().get("token"));
                if (path.contains("/auth/") && call.user == null)
                    return newFixedLengthResponse(Response.Status.UNAUTHORIZED, MIME_PLAINTEXT, "token 无效或已退出");
                try {
                    Object data = fn.run(call);
                    out = path.equals(Routes.UPDATE) ? (JsonObject) data : Store.obj("resultState", "1", "msg", "操作成功", "data", data);
                } catch (Routes.Fail f) {
                    out = Store.obj("resultState", f.state, "msg", f.getMessage(), "data", null);
                }
            }
            return newFixedLengthResponse(Response.Status.OK, "application/json;charset=utf-8", out.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, String.valueOf(e));
        }
    }

    /** GET 的查询串是原样拼接的（值不编码）：'+' 按原字符，%XX 解码，解不了的保留原文。 */
    private static void query(String q, Map<String, String> params) {
        if (q == null) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) params.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
