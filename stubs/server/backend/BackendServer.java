// Stand-in for the app's backend (203.0.113.10 / 203.0.113.1): HTTP front, cmd dispatch, uploads, files and agreement pages.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Map<String, String> TYPES = Map.of("png", "image/png", "jpg", "image/jpeg", "jpeg", "image/jpeg",
            "gif", "image/gif", "mp4", "video/mp4", "mp3", "audio/mpeg", "amr", "audio/amr", "m4a", "audio/mp4", "aac", "audio/aac");

    private final HttpServer http;
    private final ExecutorService pool;
    private final State state = State.load();
    private final Map<String, Cmds.Cmd> cmds = new HashMap<>();

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        state.base = "http://127.0.0.1:" + http.getAddress().getPort();
        new AccountCmds(state).register(cmds);
        new TaskCmds(state).register(cmds);
        new SocialCmds(state).register(cmds);
        http.createContext("/api/service", safe(this::service));
        http.createContext("/api/addimg", safe(this::upload));
        http.createContext("/api/addimgs", safe(this::upload));
        http.createContext("/files/", safe(this::file));
        http.createContext("/a/agreement/agreement/disPlayDetail", safe(this::agreement));
    }

    public static BackendServer start() {
        return start(0);
    }

    private static BackendServer start(int port) {
        try {
            BackendServer server = new BackendServer(port);
            Thread starter = new Thread(server.http::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            return server;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("backend stand-in could not start", e);
        }
    }

    public String getBaseUrl() {
        return state.base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.getBaseUrl());
        Thread.currentThread().join();
    }

    private interface Handler {
        void handle(HttpExchange ex) throws IOException;
    }

    private static HttpHandler safe(Handler h) {
        return ex -> {
            try {
                h.handle(ex);
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(ex, 500, "text/plain; charset=utf-8", "服务器错误".getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        };
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void json(HttpExchange ex, Object reply) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private void service(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonElement parsed;
        try {
            parsed = body.isBlank() ? new JsonObject() : JsonParser.parseString(body);
        } catch (JsonParseException e) {
            parsed = new JsonObject();
        }
        Cmds.Params p = new Cmds.Params(parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject());
        json(ex, dispatch(p.s("cmd"), p));
    }

    private Cmds.Obj dispatch(String name, Cmds.Params p) {
        Cmds.Cmd cmd = cmds.get(name);
        if (cmd == null) {
            return new Cmds.Obj().with("result", "9").with("resultNote", "未知命令");
        }
        synchronized (state) {
            try {
                state.refreshTasks();
                return cmd.run(p);
            } catch (Cmds.Refusal r) {
                return new Cmds.Obj().with("result", "2").with("resultNote", r.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                return new Cmds.Obj().with("result", "3").with("resultNote", "请求参数有误");
            }
        }
    }

    private void upload(HttpExchange ex) throws IOException {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
        List<String> urls = new ArrayList<>();
        if (m.find()) {
            for (Part part : multipart(ex.getRequestBody().readAllBytes(), m.group(1))) {
                if ("file".equals(part.name)) {
                    urls.add(store(part));
                }
            }
        }
        if (urls.isEmpty()) {
            json(ex, new Cmds.Obj().with("result", "2").with("resultNote", "上传失败"));
        } else if (ex.getRequestURI().getPath().endsWith("addimgs")) {
            json(ex, Cmds.ok("上传成功").with("objects", urls));
        } else {
            json(ex, Cmds.ok("上传成功").with("object", urls.get(0)));
        }
    }

    private String store(Part part) {
        String ext = part.filename.contains(".") ? part.filename.substring(part.filename.lastIndexOf('.') + 1).toLowerCase() : "";
        synchronized (state) {
            String name = state.nextId() + "." + (ext.matches("[a-z0-9]{1,5}") ? ext : "jpg");
            state.files.put(name, part.content);
            return state.url(name, "");
        }
    }

    private static class Part {
        String name = "", filename = "";
        byte[] content;
    }

    private static List<Part> multipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, blank, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            Part part = new Part();
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(headers);
            Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            part.name = name.find() ? name.group(1) : "";
            part.filename = filename.find() ? filename.group(1) : "";
            part.content = Arrays.copyOfRange(body, headersEnd + blank.length, next - 2);
            parts.add(part);
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] target, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - target.length; i++) {
            for (int j = 0; j < target.length; j++) {
                if (data[i + j] != target[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        byte[] data;
        synchronized (state) {
            data = state.files.get(name);
            if (data == null && state.placeholders.contains(name)) {
                data = placeholder(name);
                state.files.put(name, data);
            }
        }
        if (data == null) {
            send(ex, 404, "text/plain; charset=utf-8", new byte[0]);
            return;
        }
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        send(ex, 200, TYPES.getOrDefault(ext, "application/octet-stream"), data);
    }

    private static byte[] placeholder(String name) {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.35f, 0.95f);
        for (int x = 0; x < 96; x++) {
            for (int y = 0; y < 96; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, name.endsWith(".png") ? "png" : "jpg", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void agreement(HttpExchange ex) throws IOException {
        String query = String.valueOf(ex.getRequestURI().getQuery());
        Matcher m = Pattern.compile("(?:^|&)id=(\\d+)").matcher(query);
        State.Page page = m.find() ? state.agreements.get(m.group(1)) : null;
        if (page == null) {
            send(ex, 404, "text/html; charset=utf-8", "<html><body>页面不存在</body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + page.title + "</title></head><body><h3>" + page.title + "</h3><p>"
                + page.content.replace("\n", "</p><p>") + "</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
