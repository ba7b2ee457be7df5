// Stand-in for the app's backend: the in-memory state (reference data and seeds from data.json) and its shared rules.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class State {

    static class Rec {
        String id = "";
        String createDate = "";
    }

    static class User extends Rec {
        String phone = "", password = "", payword = "", nickname = "", icon = "", bgImage = "";
        String sex = "1", birth = "", email = "", isIdent = "0", code = "", inviterId = "", vip = "0", grade = "1", city = "";
        String agentType = "", agentStatus = "0", signDay = "", token = "";
        BigDecimal balance = BigDecimal.ZERO, margin = BigDecimal.ZERO;
        int point, number;
        long seenCommentId;
        Map<String, String> agentForm = new HashMap<>();
        List<String> openIds = new ArrayList<>();
        List<String> lables = new ArrayList<>();
        Set<String> hiddenPosts = new LinkedHashSet<>();
        List<String> lableHistory = new ArrayList<>();
    }

    static class Merchant extends Rec {
        String userId = "", agentId = "", name = "", category = "", logo = "", bgImage = "", address = "", city = "", lon = "", lat = "";
        String phone = "", content = "", applyName = "", card = "", idNum = "", provinceCityArea = "", status = "1";
        BigDecimal margin = BigDecimal.ZERO;
        List<String> license = new ArrayList<>();
        Set<String> fans = new LinkedHashSet<>();
    }

    static class Signup {
        BigDecimal money = BigDecimal.ZERO;
        String pay = "0", reason = "", createDate = "";
        boolean ratedByMerchant, ratedMerchant;
    }

    static class Task extends Rec {
        String merchantId = "", categoryId = "", name = "", type = "2", endDuration = "24", startDate = "", endDate = "";
        String workDuration = "", number = "1", address = "", phone = "", lon = "", lat = "", province = "", city = "", town = "";
        String qualifications = "", content = "", status = "3", state = "0", close = "1", isUrgent = "0";
        BigDecimal bidAmount = BigDecimal.ZERO;
        long openTime;
        List<String> images = new ArrayList<>();
        LinkedHashMap<String, Signup> members = new LinkedHashMap<>();
        Set<String> dropRequests = new LinkedHashSet<>();
    }

    static class Group extends Rec {
        String ownerId = "", title = "";
        List<String> members = new ArrayList<>();
    }

    static class Post extends Rec {
        String userId = "", content = "", type = "4", url = "", image = "", vioceLen = "", lableId = "", isAll = "1", state = "";
        String distance = "", lon = "", lat = "";
        int rewordNumber;
        List<String> images = new ArrayList<>();
        List<String> members = new ArrayList<>();
        Set<String> likes = new LinkedHashSet<>();
    }

    static class Comment extends Rec {
        String forumId = "", userId = "", content = "";
    }

    static class Review extends Rec {
        String authorId = "", userId = "", merchantId = "", taskId = "", content = "", point = "10";
        List<String> images = new ArrayList<>();
    }

    static class Entry extends Rec {
        String uid = "", type = "";
        BigDecimal amount = BigDecimal.ZERO;
    }

    static class Message extends Rec {
        String uid = "", title = "", content = "", state = "0";
    }

    static class Lable extends Rec {
        String title = "", creatorId = "";
    }

    static class Item extends Rec {
        String name = "", title = "";
    }

    static class Prize extends Rec {
        String title = "", icon = "";
        int point, chance;
    }

    static class Ad {
        String type = "", image = "", content = "";
    }

    static class Page {
        String title = "", content = "";
    }

    static class Transfer extends Rec {
        String fromId = "", toId = "", amount = "", status = "1";
        List<String> ids = new ArrayList<>();
    }

    static class Note extends Rec {
        String uid = "", targetId = "", itemId = "", content = "", title = "", icon = "";
    }

    String customerPhone = "", weChat1 = "", weChat2 = "", mineImage = "", defaultAvatar = "", defaultBg = "", groupIcon = "";
    String soulImage = "", voiceImage = "", distance = "", welcomeTitle = "", welcomeContent = "";
    String merchantFee = "0.00", agentFee = "0.00", agentFee2 = "0.00", withdrawMin = "0.00";
    BigDecimal inviteReward = BigDecimal.ZERO, dropPenalty = BigDecimal.ZERO;
    int pointRate = 100, signPoint, postPoint;
    List<Item> taskCategories = new ArrayList<>(), reportItems = new ArrayList<>();
    List<String> hours = new ArrayList<>(), userLables = new ArrayList<>();
    List<Prize> prizes = new ArrayList<>();
    List<Ad> banners = new ArrayList<>(), ads = new ArrayList<>();
    Map<String, Page> agreements = new HashMap<>();
    Map<String, String> balanceTypes = new HashMap<>(), pointTypes = new HashMap<>();

    List<User> users = new ArrayList<>();
    List<Merchant> merchants = new ArrayList<>();
    List<Task> tasks = new ArrayList<>();
    List<Group> groups = new ArrayList<>();
    List<List<String>> follows = new ArrayList<>();
    List<Post> posts = new ArrayList<>();
    List<Comment> comments = new ArrayList<>();
    List<Review> reviews = new ArrayList<>();
    List<Message> messages = new ArrayList<>();
    List<Lable> lables = new ArrayList<>();
    List<Entry> bills = new ArrayList<>(), points = new ArrayList<>();

    transient String base = "";
    transient long seq = 1000;
    transient Random random = new Random();
    transient Map<String, String> tokens = new HashMap<>();
    transient Map<String, String> remarks = new HashMap<>();
    transient Map<String, String> groupPrefs = new HashMap<>();
    transient Map<String, byte[]> files = new HashMap<>();
    transient Set<String> placeholders = new LinkedHashSet<>();
    transient Map<String, String> pendingBind = new HashMap<>();
    transient List<Transfer> transfers = new ArrayList<>();
    transient List<Note> reports = new ArrayList<>(), advices = new ArrayList<>(), lotteryLog = new ArrayList<>();

    static State load() {
        try (Reader in = new InputStreamReader(State.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
            JsonElement json = JsonParser.parseReader(in);
            State s = new Gson().fromJson(json, State.class);
            collectImages(json, s.placeholders);
            for (User u : s.users) {
                u.password = md5(u.password);
                u.payword = u.payword.isEmpty() ? "" : md5(u.payword);
                s.placeholders.add("qrcode_" + u.code + ".png");
            }
            s.tasks.stream().filter(t -> "4".equals(t.status)).forEach(t -> t.openTime = System.currentTimeMillis());
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("backend data.json", e);
        }
    }

    private static void collectImages(JsonElement e, Set<String> out) {
        if (e.isJsonObject()) {
            e.getAsJsonObject().entrySet().forEach(en -> collectImages(en.getValue(), out));
        } else if (e.isJsonArray()) {
            e.getAsJsonArray().forEach(x -> collectImages(x, out));
        } else if (e.isJsonPrimitive() && e.getAsString().matches("[\\w-]+\\.(png|jpg)")) {
            out.add(e.getAsString());
        }
    }

    static String md5(String plain) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    String nextId() {
        return String.valueOf(seq++);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    String url(String v, String fallback) {
        if (v == null || v.isEmpty()) {
            v = fallback;
        }
        if (v.isEmpty() || v.startsWith("http")) {
            return v;
        }
        return base + (v.startsWith("/") ? v : "/files/" + v);
    }

    String icon(String v) {
        return url(v, defaultAvatar);
    }

    List<String> urls(List<String> list) {
        return list.stream().map(v -> url(v, "")).collect(Collectors.toList());
    }

    static <T extends Rec> T byId(List<T> list, String id) {
        return list.stream().filter(r -> r.id.equals(id)).findFirst().orElse(null);
    }

    static <T> List<T> where(List<T> list, Predicate<T> test) {
        return list.stream().filter(test).collect(Collectors.toList());
    }

    static <T extends Rec> List<T> newestFirst(List<T> list) {
        List<T> out = new ArrayList<>(list);
        out.sort((a, b) -> Long.compare(num(b.id), num(a.id)));
        return out;
    }

    static boolean in(String v, String... options) {
        return List.of(options).contains(v);
    }

    static long num(String v) {
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    User user(String id) {
        return byId(users, id);
    }

    User userByPhone(String phone) {
        return users.stream().filter(u -> u.phone.equals(phone)).findFirst().orElse(null);
    }

    String nickname(String uid, String viewerId) {
        User u = user(uid);
        String remark = remarks.get(viewerId + ">" + uid);
        return remark != null && !remark.isEmpty() ? remark : u == null ? "" : u.nickname;
    }

    boolean follows(String from, String to) {
        return follows.stream().anyMatch(f -> f.get(0).equals(from) && f.get(1).equals(to));
    }

    boolean friends(String a, String b) {
        return follows(a, b) && follows(b, a);
    }

    Merchant merchantOf(User u) {
        return merchants.stream().filter(m -> m.userId.equals(u.id)).findFirst().orElse(null);
    }

    Merchant merchantOf(Task t) {
        return byId(merchants, t.merchantId);
    }

    List<Comment> commentsOnPostsOf(User u) {
        return where(comments, c -> !c.userId.equals(u.id) && posts.stream().anyMatch(x -> x.id.equals(c.forumId) && x.userId.equals(u.id)));
    }

    static Predicate<Review> shopReviewBy(String uid) {
        return r -> r.authorId.equals(uid) && r.userId.isEmpty();
    }

    boolean owns(User u, Task t) {
        Merchant m = merchantOf(t);
        return m != null && m.userId.equals(u.id);
    }

    static String salary(Task t) {
        if ("1".equals(t.type)) {
            return money(t.bidAmount.divide(BigDecimal.valueOf(2), 2, RoundingMode.HALF_UP)) + "-" + money(t.bidAmount);
        }
        return money(t.bidAmount);
    }

    boolean inGroup(Task t, User u) {
        return owns(u, t) || t.members.containsKey(u.id);
    }

    void bill(User u, String type, BigDecimal delta) {
        u.balance = u.balance.add(delta);
        bills.add(entry(u, type, delta));
    }

    void score(User u, String type, int delta) {
        u.point += delta;
        points.add(entry(u, type, BigDecimal.valueOf(delta)));
    }

    private Entry entry(User u, String type, BigDecimal delta) {
        Entry e = new Entry();
        e.id = nextId();
        e.uid = u.id;
        e.type = type;
        e.amount = delta;
        e.createDate = now();
        return e;
    }

    void message(String uid, String title, String content) {
        Message m = new Message();
        m.id = nextId();
        m.uid = uid;
        m.title = title;
        m.content = content;
        m.createDate = now();
        messages.add(m);
    }

    void refreshTasks() {
        for (Task t : tasks) {
            if ("4".equals(t.status) && remaining(t) <= 0) {
                t.status = "5";
            }
        }
    }

    long remaining(Task t) {
        if (!"4".equals(t.status)) {
            return 0;
        }
        return Math.max(0, t.openTime + num(t.endDuration) * 3600_000L - System.currentTimeMillis());
    }

    boolean busy(Task t) {
        return "4".equals(t.status) || "5".equals(t.status);
    }

    String userMarginState(User u) {
        boolean working = tasks.stream().anyMatch(t -> busy(t) && t.members.containsKey(u.id));
        return u.margin.signum() > 0 && !working ? "1" : "0";
    }

    String merchantMarginState(Merchant m) {
        boolean working = tasks.stream().anyMatch(t -> busy(t) && t.merchantId.equals(m.id));
        return m.margin.signum() > 0 && !working ? "1" : "0";
    }

    void leaveTask(Task t, User u, boolean penalty) {
        Signup s = t.members.remove(u.id);
        t.dropRequests.remove(u.id);
        if (penalty && s != null) {
            u.margin = u.margin.subtract(s.money.multiply(dropPenalty).min(u.margin)).setScale(2, RoundingMode.HALF_UP);
        }
    }

    String pref(String groupId, String uid, String key, String def) {
        return groupPrefs.getOrDefault(groupId + "/" + uid + "/" + key, def);
    }

    static double distanceKm(String lon1, String lat1, String lon2, String lat2) {
        try {
            double la1 = Math.toRadians(Double.parseDouble(lat1)), la2 = Math.toRadians(Double.parseDouble(lat2));
            double dLon = Math.toRadians(Double.parseDouble(lon2) - Double.parseDouble(lon1));
            double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLon / 2), 2);
            return 6371 * 2 * Math.asin(Math.sqrt(h));
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }

    static String distanceText(double km) {
        if (km < 0) {
            return "";
        }
        return km < 1 ? Math.round(km * 1000) + "m" : String.format(Locale.US, "%.1fkm", km);
    }
}
