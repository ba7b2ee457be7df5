// Stand-in for the app's backend: what every group of cmd handlers shares (params, replies, refusals, paging).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

abstract class Cmds {

    static final int PAGE_SIZE = 10;

    interface Cmd {
        Obj run(Params p);
    }

    static class Obj extends LinkedHashMap<String, Object> {
        Obj with(String key, Object value) {
            put(key, value);
            return this;
        }
    }

    static class Refusal extends RuntimeException {
        Refusal(String note) {
            super(note);
        }
    }

    static class Params {
        private final JsonObject o;

        Params(JsonObject o) {
            this.o = o;
        }

        String s(String key) {
            JsonElement e = o.get(key);
            if (e == null || e.isJsonNull()) {
                return "";
            }
            return e.isJsonPrimitive() ? e.getAsString() : String.join(",", list(key));
        }

        List<String> list(String key) {
            JsonElement e = o.get(key);
            List<String> out = new ArrayList<>();
            if (e != null && e.isJsonArray()) {
                e.getAsJsonArray().forEach(x -> out.add(x.isJsonNull() ? "" : x.getAsString()));
            } else if (e != null && e.isJsonPrimitive()) {
                out.addAll(Arrays.asList(e.getAsString().split(",")));
            }
            out.removeIf(String::isEmpty);
            return out;
        }

        List<String> images(String key) {
            return Arrays.stream(s(key).split("\\|")).filter(v -> !v.isEmpty()).collect(Collectors.toList());
        }

        int page() {
            return Math.max(1, (int) State.num(s("nowPage")));
        }

        String required(String key, String note) {
            String v = s(key).trim();
            if (v.isEmpty()) {
                throw refusal(note);
            }
            return v;
        }

        BigDecimal money(String key) {
            try {
                BigDecimal v = new BigDecimal(s(key).trim());
                if (v.signum() <= 0) {
                    throw refusal("金额必须大于0");
                }
                return v;
            } catch (NumberFormatException e) {
                throw refusal("请输入正确的金额");
            }
        }
    }

    final State s;

    Cmds(State s) {
        this.s = s;
    }

    abstract void register(Map<String, Cmd> cmds);

    static Obj ok() {
        return new Obj().with("result", "0").with("resultNote", "成功");
    }

    static Obj ok(String note) {
        return new Obj().with("result", "0").with("resultNote", note);
    }

    static Obj obj() {
        return new Obj();
    }

    static Refusal refusal(String note) {
        return new Refusal(note);
    }

    static <T> Obj page(Obj reply, List<T> items, Params p, Function<T, Obj> row) {
        int from = Math.min((p.page() - 1) * PAGE_SIZE, items.size());
        int to = Math.min(from + PAGE_SIZE, items.size());
        return reply.with("totalPage", String.valueOf((items.size() + PAGE_SIZE - 1) / PAGE_SIZE))
                .with("dataList", items.subList(from, to).stream().map(row).collect(Collectors.toList()));
    }

    static <T> Obj list(Obj reply, List<T> items, Function<T, ?> row) {
        return reply.with("dataList", items.stream().map(row).collect(Collectors.toList()));
    }

    State.User user(Params p) {
        return user(p.s("uid"));
    }

    State.User user(String id) {
        State.User u = s.user(id);
        if (u == null) {
            throw refusal(id.isEmpty() ? "请先登录" : "用户不存在");
        }
        return u;
    }

    State.Task task(String id) {
        State.Task t = State.byId(s.tasks, id);
        if (t == null) {
            throw refusal("任务不存在");
        }
        return t;
    }

    State.Merchant merchant(String id) {
        State.Merchant m = State.byId(s.merchants, id);
        if (m == null) {
            throw refusal("商家不存在");
        }
        return m;
    }

    State.Merchant ownMerchant(State.User u, String id) {
        State.Merchant m = merchant(id);
        if (!m.userId.equals(u.id)) {
            throw refusal("无权操作该商家");
        }
        return m;
    }

    Obj groupState(Obj row, State.Task t, String uid) {
        State.User u = s.user(uid);
        String signed = t.members.containsKey(uid) ? "1" : "0";
        return row.with("state", t.state).with("close", t.close).with("isBid", signed).with("sign", signed)
                .with("time", String.valueOf(s.remaining(t))).with("is_show", s.pref(t.id, uid, "isShow", "1"))
                .with("disturb", s.pref(t.id, uid, "disturb", "0")).with("group", u != null && s.owns(u, t) ? "1" : "0");
    }

    State.Post post(String id) {
        State.Post post = State.byId(s.posts, id);
        if (post == null) {
            throw refusal("帖子不存在");
        }
        return post;
    }

    State.Signup activeSignup(State.Task t, State.User u) {
        State.Signup su = t.members.get(u.id);
        if (su == null) {
            throw refusal("您未报名该任务");
        }
        if (!"0".equals(su.pay)) {
            throw refusal("任务已结算，不能退群");
        }
        return su;
    }

    Obj userRow(State.User u, String viewerId) {
        return obj().with("id", u.id).with("nickname", s.nickname(u.id, viewerId)).with("icon", s.icon(u.icon));
    }
}
