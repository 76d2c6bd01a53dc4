// 后端替身 (stand-in for the app's backend, see BackendServer): its in-memory data.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/**
 * 后端替身的内存数据：种子数据 seed.json 的副本、登录令牌、验证码和上传文件目录。
 */
final class Store {

    static final Map<String, String> CODES = new ConcurrentHashMap<>();
    static final Random RANDOM = new Random();

    final File dir;
    final Map<String, String> tokens = new HashMap<>();
    /** 每条文件记录最后一次列给客户端时的内容。 */
    final Map<String, String> seen = new HashMap<>();
    JsonObject db;
    private long next;

    Store(File dir) {
        this.dir = dir;
        reset();
    }

    synchronized void reset() {
        tokens.clear();
        seen.clear();
        CODES.clear();
        delete(dir);
        dir.mkdirs();
        db = new JsonParser().parse(new InputStreamReader(Store.class.getResourceAsStream("/backend/seed.json"),
                StandardCharsets.UTF_8)).getAsJsonObject();
        try {
            for (Map.Entry<String, JsonElement> e : db.remove("files").getAsJsonObject().entrySet()) {
                File f = file(e.getKey());
                f.getParentFile().mkdirs();
                Files.write(f.toPath(), Base64.getDecoder().decode(e.getValue().getAsString()));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        next = 10000;
    }

    static void delete(File f) {
        File[] list = f.listFiles();
        if (list != null) for (File c : list) delete(c);
        f.delete();
    }

    String newId() {
        return String.valueOf(next++);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    JsonArray table(String name) {
        JsonArray a = db.getAsJsonArray(name);
        if (a == null) db.add(name, a = new JsonArray());
        return a;
    }

    List<JsonObject> rows(String name, Predicate<JsonObject> test) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : table(name)) if (test.test(e.getAsJsonObject())) list.add(e.getAsJsonObject());
        return list;
    }

    JsonObject find(String name, String key, String value) {
        List<JsonObject> list = rows(name, o -> value != null && value.equals(s(o, key)));
        return list.isEmpty() ? null : list.get(0);
    }

    JsonObject user(String token) {
        return token == null ? null : find("users", "id", tokens.get(token));
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double d(JsonObject o, String key) {
        String v = s(o, key);
        try {
            return v == null ? 0 : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else o.addProperty((String) kv[i], v == null ? null : v.toString());
        }
        return o;
    }

    static JsonArray arr(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    /** 分页：pageIndex 从 1 开始，pageSize 默认 10。 */
    static JsonObject page(List<JsonObject> list, Map<String, String> p) {
        int size = Math.max(1, toInt(p.get("pageSize"), 10));
        int index = Math.max(1, toInt(p.get("pageIndex"), 1));
        int from = Math.min(list.size(), (index - 1) * size);
        return obj("totalPage", Math.max(1, (list.size() + size - 1) / size),
                "listMap", arr(list.subList(from, Math.min(list.size(), from + size))));
    }

    static int toInt(String v, int def) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    File file(String rel) {
        File f = new File(dir, rel);
        return f.toPath().normalize().startsWith(dir.toPath()) ? f : new File(dir, "-");
    }

    /** 保存上传的临时文件，返回相对路径 uploadFile/... */
    String save(String tmp, String name, String userId) throws IOException {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        String rel = "uploadFile/" + userId + "/" + newId() + (dot < 0 ? "" : name.substring(dot).replaceAll("[^.\\w]", ""));
        File f = file(rel);
        f.getParentFile().mkdirs();
        Files.copy(new File(tmp).toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return rel;
    }

    /** 从逗号分隔的路径字段中去掉给出的路径，并删除文件。 */
    void unlink(JsonObject row, String key, String paths) {
        if (paths == null || paths.isEmpty()) return;
        List<String> left = new ArrayList<>();
        List<String> gone = Arrays.asList(paths.split(","));
        for (String path : split(s(row, key))) if (!gone.contains(path)) left.add(path);
        for (String path : gone) if (path.startsWith("uploadFile/")) file(path).delete();
        row.addProperty(key, String.join(",", left));
    }

    static List<String> split(String csv) {
        List<String> list = new ArrayList<>();
        if (csv != null) for (String x : csv.split(",")) if (!x.trim().isEmpty()) list.add(x.trim());
        return list;
    }
}
