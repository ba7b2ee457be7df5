// Stand-in for the app's backend: part-time jobs, sign-ups, wages, merchants and ratings.
package backend;

import backend.State.Merchant;
import backend.State.Review;
import backend.State.Signup;
import backend.State.Task;
import backend.State.User;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class TaskCmds extends Cmds {

    TaskCmds(State s) {
        super(s);
    }

    @Override
    void register(Map<String, Cmd> c) {
        c.put("index", this::index);
        c.put("searchTasks", this::searchTasks);
        c.put("getTaskById", this::getTaskById);
        c.put("getTasksCategoryList", p -> list(ok(), s.taskCategories, x -> obj().with("id", x.id).with("name", x.name)));
        c.put("getHourList", p -> ok().with("dataList", s.hours));
        c.put("saveTasks", this::saveTasks);
        c.put("editTasks", this::editTasks);
        c.put("delTasks", this::delTasks);
        c.put("merchantOpenGroup", this::merchantOpenGroup);
        c.put("getMerchantTaskList", this::getMerchantTaskList);
        c.put("bid", this::bid);
        c.put("dropGroup", this::dropGroup);
        c.put("getDropGroupList", this::getDropGroupList);
        c.put("reviewDropGroup", this::reviewDropGroup);
        c.put("nearByMerchant", this::nearByMerchant);
        c.put("getMerchantById", this::getMerchantById);
        c.put("getMerchantTasksByMerchantId", p -> tasks(p, t -> t.merchantId.equals(p.s("id")) && "4".equals(t.status)));
        c.put("getHistoryTasksByMerchantId", p -> tasks(p, t -> t.merchantId.equals(p.s("id")) && State.in(t.status, "5", "6", "7")));
        c.put("getCommentByMerchantId", this::getCommentByMerchantId);
        c.put("getMerchantCommentList", p -> reviews(p, onMerchant(p.s("id"))));
        c.put("merchantInfo", this::merchantInfo);
        c.put("saveMerchant", this::saveMerchant);
        c.put("attentionMerchant", this::attentionMerchant);
        c.put("myAttentionMerchantList", this::myAttentionMerchantList);
        c.put("getMemberListByTasksId", p -> wages(ok(), ownTask(p, "tasksId")));
        c.put("payToMember", this::payToMember);
        c.put("deduct", this::deduct);
        c.put("getTaskMemberList", this::getTaskMemberList);
        c.put("getMemberTaskList", this::getMemberTaskList);
        c.put("commentUser", this::commentUser);
        c.put("commentMerchant", this::commentMerchant);
        c.put("getCommentByUid", p -> reviews(p, r -> r.userId.equals(p.s("uid"))));
        c.put("getMemberTasksByUid", p -> tasks(p, t -> t.members.containsKey(p.s("uid"))));
        c.put("getMyTaskList", p -> {
            String me = user(p).id;
            return tasks(p, t -> t.members.containsKey(me));
        });
        c.put("getMyCommentList", p -> reviews(p, State.shopReviewBy(user(p).id)));
        c.put("delComment", this::delComment);
    }

    private double point(Merchant m) {
        return s.reviews.stream().filter(onMerchant(m.id))
                .mapToInt(r -> Integer.parseInt(r.point)).average().orElse(0);
    }

    private double km(Task t, Params p) {
        return State.distanceKm(t.lon, t.lat, p.s("lon"), p.s("lat"));
    }

    private Obj taskItem(Task t, Params p) {
        Merchant m = s.merchantOf(t);
        return obj().with("id", t.id).with("name", t.name).with("merchantId", t.merchantId).with("merchantname", m.name)
                .with("logo", s.url(m.logo, s.defaultAvatar)).with("town", t.town).with("address", t.address)
                .with("distance", State.distanceText(km(t, p))).with("salary", State.salary(t)).with("createDate", t.createDate)
                .with("isUrgent", t.isUrgent).with("workDuration", t.workDuration).with("number", t.number)
                .with("signNumber", String.valueOf(t.members.size())).with("margin", State.money(m.margin))
                .with("point", String.format(Locale.US, "%.2f", point(m))).with("status", t.status).with("type", t.type);
    }

    private List<Task> sorted(List<Task> tasks, Params p) {
        List<Task> out = State.newestFirst(tasks);
        if (!p.s("lon").isEmpty()) {
            out.sort(Comparator.comparingDouble(t -> km(t, p)));
        }
        return out;
    }

    private Obj tasks(Params p, Predicate<Task> test) {
        return page(ok(), State.newestFirst(State.where(s.tasks, test)), p, t -> taskItem(t, p));
    }

    private List<Task> open(String city) {
        return State.where(s.tasks, t -> "4".equals(t.status) && (city.isEmpty() || t.city.isEmpty() || t.city.equals(city)));
    }

    private Obj index(Params p) {
        List<Task> open = sorted(open(p.s("city")), p);
        Obj reply = ok().with("number1", String.valueOf(s.tasks.size())).with("number2", String.valueOf(open.size()))
                .with("bannerList", s.banners.stream().map(a -> obj().with("type", a.type).with("image", s.url(a.image, ""))
                        .with("content", a.content.startsWith("/") ? s.base + a.content : a.content)).collect(Collectors.toList()))
                .with("adList", s.ads.stream().map(a -> obj().with("type", a.type).with("image", s.url(a.image, ""))).collect(Collectors.toList()));
        return page(reply, open, p, t -> taskItem(t, p));
    }

    private Obj searchTasks(Params p) {
        String key = p.s("name").trim();
        List<Task> found = State.where(open(""), t -> t.name.contains(key) || t.content.contains(key) || t.address.contains(key)
                || s.merchantOf(t).name.contains(key));
        return page(ok(), sorted(found, p), p, t -> taskItem(t, p));
    }

    private static String day(String v) {
        return v.matches("\\d{9,}") ? new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(Long.parseLong(v))) : v;
    }

    private Obj getTaskById(Params p) {
        Task t = task(p.s("id"));
        State.Item category = State.byId(s.taskCategories, t.categoryId);
        Obj reply = ok();
        reply.putAll(taskItem(t, p));
        return groupState(reply, t, p.s("uid"))
                .with("qualifications", t.qualifications).with("workStartDate", day(t.startDate)).with("workEndDate", day(t.endDate))
                .with("content", t.content).with("categoryId", t.categoryId).with("categoryName", category == null ? "" : category.name)
                .with("salary1", State.money(t.bidAmount)).with("endDuration", t.endDuration).with("lon", t.lon).with("lat", t.lat)
                .with("province", t.province).with("city", t.city).with("phone", t.phone).with("images", s.urls(t.images));
    }

    private void fill(Task t, Params p) {
        if (State.byId(s.taskCategories, p.s("categoryId")) == null) {
            throw refusal("请选择任务类型");
        }
        t.categoryId = p.s("categoryId");
        t.name = p.required("name", "请输入任务名称");
        t.type = "1".equals(p.s("type")) ? "1" : "2";
        t.bidAmount = p.money("bidAmount");
        if (State.num(p.s("endDuration")) <= 0) {
            throw refusal("请选择报名时长");
        }
        t.endDuration = p.s("endDuration");
        if (State.num(p.s("number")) <= 0) {
            throw refusal("请输入需求人数");
        }
        t.number = p.s("number");
        t.address = p.required("address", "请选择工作地址");
        t.startDate = p.s("startDate");
        t.endDate = p.s("endDate");
        t.workDuration = p.s("workDuration");
        t.phone = p.s("phone");
        t.lon = p.s("lon");
        t.lat = p.s("lat");
        t.province = p.s("province");
        t.city = p.s("city");
        t.town = p.s("town");
        t.qualifications = p.s("qualifications");
        t.content = p.s("content");
        t.images = p.images("images");
    }

    private Task ownTask(Params p, String key) {
        User u = user(p);
        Task t = task(p.s(key));
        if (!s.owns(u, t)) {
            throw refusal("无权操作该任务");
        }
        return t;
    }

    private Obj saveTasks(Params p) {
        Merchant m = ownMerchant(user(p), p.s("merchantId"));
        if (!"2".equals(m.status)) {
            throw refusal("商家尚未通过审核");
        }
        Task t = new Task();
        fill(t, p);
        t.id = s.nextId();
        t.merchantId = m.id;
        t.createDate = State.now();
        s.tasks.add(t);
        return ok("发布成功");
    }

    private Obj editTasks(Params p) {
        Task t = ownTask(p, "id");
        if (!State.in(t.status, "1", "2", "3")) {
            throw refusal("任务已开启，不能修改");
        }
        fill(t, p);
        return ok("修改成功");
    }

    private Obj delTasks(Params p) {
        s.tasks.remove(ownTask(p, "id"));
        return ok("删除成功");
    }

    private Obj merchantOpenGroup(Params p) {
        Task t = ownTask(p, "id");
        if (!"3".equals(t.status)) {
            throw refusal("当前任务不可开群");
        }
        t.status = "4";
        t.openTime = System.currentTimeMillis();
        return ok("开群成功");
    }

    private Obj getMerchantTaskList(Params p) {
        boolean finished = "6".equals(p.s("type"));
        return tasks(p, t -> t.merchantId.equals(p.s("id")) && finished == State.in(t.status, "6", "7"));
    }

    private Obj bid(Params p) {
        User u = user(p);
        Task t = task(p.s("id"));
        if (s.remaining(t) <= 0) {
            throw refusal("当前任务不在报名中");
        }
        if (s.owns(u, t)) {
            throw refusal("不能报名自己发布的任务");
        }
        if (t.members.containsKey(u.id)) {
            throw refusal("您已报名该任务");
        }
        if (t.members.size() >= State.num(t.number)) {
            throw refusal("报名人数已满");
        }
        Signup su = new Signup();
        su.money = t.bidAmount;
        if ("1".equals(t.type)) {
            su.money = p.money("money");
            String[] range = State.salary(t).split("-");
            if (su.money.compareTo(new BigDecimal(range[0])) < 0 || su.money.compareTo(new BigDecimal(range[1])) > 0) {
                throw refusal("竞价金额需在" + State.salary(t) + "之间");
            }
        }
        su.createDate = State.now();
        t.members.put(u.id, su);
        return ok("报名成功").with("time", String.valueOf(s.remaining(t)));
    }

    private Obj dropGroup(Params p) {
        User u = user(p);
        Task t = task(p.s("id"));
        activeSignup(t, u);
        if ("2".equals(p.s("type"))) {
            s.leaveTask(t, u, true);
            return ok("已退出兼职群");
        }
        if (!t.dropRequests.add(u.id)) {
            throw refusal("已提交退群申请");
        }
        return ok("已提交退群申请，请等待群主审核");
    }

    private Obj getDropGroupList(Params p) {
        Task t = task(p.s("id"));
        return page(ok(), new ArrayList<>(t.dropRequests), p, id -> userRow(s.user(id), ""));
    }

    private Obj reviewDropGroup(Params p) {
        User owner = user(p);
        User applicant = user(p.s("id"));
        Task t = s.tasks.stream().filter(x -> s.owns(owner, x) && x.dropRequests.contains(applicant.id)).findFirst()
                .orElseThrow(() -> refusal("退群申请不存在"));
        if ("1".equals(p.s("type"))) {
            s.leaveTask(t, applicant, false);
            return ok("已同意退群");
        }
        s.leaveTask(t, applicant, true);
        return ok("已拒绝退群");
    }

    private Obj nearByMerchant(Params p) {
        String city = p.s("city");
        List<Merchant> list = State.where(s.merchants, m -> "2".equals(m.status) && (city.isEmpty() || m.city.isEmpty() || m.city.equals(city)));
        Comparator<Merchant> order;
        switch (p.s("type")) {
            case "2":
                order = Comparator.comparing((Merchant m) -> open(m).stream().map(t -> t.bidAmount).max(BigDecimal::compareTo)
                        .orElse(BigDecimal.ZERO)).reversed();
                break;
            case "3":
                order = Comparator.comparingDouble(m -> {
                    double km = State.distanceKm(m.lon, m.lat, p.s("lon"), p.s("lat"));
                    return km < 0 ? Double.MAX_VALUE : km;
                });
                break;
            case "4":
                order = Comparator.comparingDouble((Merchant m) -> point(m)).reversed();
                break;
            default:
                order = Comparator.comparingLong(m -> State.num(m.id));
        }
        list.sort(order);
        return page(ok(), list, p, m -> obj().with("id", m.id).with("logo", s.url(m.logo, s.defaultAvatar)).with("name", m.name)
                .with("point", String.format(Locale.US, "%.2f", (double) Math.round(point(m))))
                .with("distance", State.distanceText(State.distanceKm(m.lon, m.lat, p.s("lon"), p.s("lat"))))
                .with("taskList", open(m).stream().map(t -> taskItem(t, p)).collect(Collectors.toList())));
    }

    private List<Task> open(Merchant m) {
        return State.where(s.tasks, t -> t.merchantId.equals(m.id) && "4".equals(t.status));
    }

    private long count(Merchant m, int min, int max) {
        return s.reviews.stream().filter(onMerchant(m.id, min, max)).count();
    }

    private static Predicate<Review> onMerchant(String id) {
        return r -> r.merchantId.equals(id) && r.userId.isEmpty();
    }

    private static Predicate<Review> onMerchant(String id, int min, int max) {
        return onMerchant(id).and(r -> Integer.parseInt(r.point) >= min && Integer.parseInt(r.point) <= max);
    }

    private Obj getMerchantById(Params p) {
        Merchant m = merchant(p.s("id"));
        return ok().with("id", m.id).with("logo", s.url(m.logo, s.defaultAvatar)).with("bgImage", s.url(m.bgImage, s.defaultBg))
                .with("name", m.name).with("category", m.category).with("point", String.format(Locale.US, "%.2f", point(m)))
                .with("attentionNumber", String.valueOf(m.fans.size())).with("address", m.address).with("lon", m.lon).with("lat", m.lat)
                .with("phone", m.phone).with("content", m.content).with("good", String.valueOf(count(m, 7, 10)))
                .with("middle", String.valueOf(count(m, 4, 6))).with("bad", String.valueOf(count(m, 0, 3)))
                .with("attention", m.fans.contains(p.s("uid")) ? "1" : "0");
    }

    private Obj reviewRow(Review r) {
        User author = s.user(r.authorId);
        Merchant m = State.byId(s.merchants, r.merchantId);
        return obj().with("id", r.id).with("nickname", author == null ? "" : author.nickname).with("icon", s.icon(author == null ? "" : author.icon))
                .with("createDate", r.createDate).with("content", r.content).with("point", r.point).with("images", s.urls(r.images))
                .with("merchantname", m == null ? "" : m.name).with("logo", s.url(m == null ? "" : m.logo, s.defaultAvatar));
    }

    private Obj reviews(Params p, Predicate<Review> test) {
        return page(ok(), State.newestFirst(State.where(s.reviews, test)), p, this::reviewRow);
    }

    private Obj getCommentByMerchantId(Params p) {
        int[] range = "2".equals(p.s("type")) ? new int[]{0, 3} : "3".equals(p.s("type")) ? new int[]{4, 6} : new int[]{7, 10};
        return reviews(p, onMerchant(p.s("id"), range[0], range[1]));
    }

    private Obj merchantInfo(Params p) {
        Merchant m = merchant(p.s("id"));
        return ok().with("id", m.id).with("logo", s.url(m.logo, s.defaultAvatar)).with("bgImage", s.url(m.bgImage, s.defaultBg))
                .with("name", m.name).with("category", m.category).with("margin", State.money(m.margin))
                .with("state", s.merchantMarginState(m)).with("status", m.status).with("address", m.address).with("city", m.city)
                .with("lon", m.lon).with("lat", m.lat).with("phone", m.phone).with("content", m.content).with("applyName", m.applyName)
                .with("idNum", m.idNum).with("provinceCityArea", m.provinceCityArea);
    }

    private Obj saveMerchant(Params p) {
        User u = user(p);
        Merchant old = s.merchantOf(u);
        if (old != null && "1".equals(old.status)) {
            throw refusal("商家申请正在审核中");
        }
        if (old != null && "2".equals(old.status)) {
            throw refusal("您已是商家");
        }
        Merchant m = new Merchant();
        m.name = p.required("name", "请输入店铺名称");
        m.address = p.required("address", "请选择店铺地址");
        m.logo = p.required("logo", "请上传门头照");
        m.applyName = p.required("applyName", "请输入联系人");
        m.phone = p.required("phone", "请输入联系电话");
        m.idNum = p.required("idNum", "请输入身份证号");
        m.card = p.required("card", "请上传身份证照片");
        m.license = p.images("license");
        if (m.license.isEmpty()) {
            throw refusal("请上传营业执照");
        }
        m.category = p.s("category");
        m.bgImage = p.s("bgImage");
        m.lon = p.s("lon");
        m.lat = p.s("lat");
        m.provinceCityArea = p.s("provinceCityArea");
        int cityEnd = m.provinceCityArea.indexOf('市');
        m.city = cityEnd < 0 ? "" : m.provinceCityArea.substring(m.provinceCityArea.indexOf('省') + 1, cityEnd + 1);
        User inviter = s.user(u.inviterId);
        m.agentId = inviter != null && "2".equals(inviter.agentStatus) ? inviter.id : "";
        m.userId = u.id;
        m.createDate = State.now();
        if (old != null) {
            m.id = old.id;
            m.fans = old.fans;
            m.margin = old.margin;
            s.merchants.remove(old);
        } else {
            m.id = s.nextId();
        }
        s.merchants.add(m);
        return ok("提交成功，请等待审核");
    }

    private Obj attentionMerchant(Params p) {
        User u = user(p);
        Merchant m = merchant(p.s("id"));
        if (m.fans.remove(u.id)) {
            return ok("已取消收藏");
        }
        m.fans.add(u.id);
        return ok("收藏成功");
    }

    private Obj myAttentionMerchantList(Params p) {
        User u = user(p);
        return page(ok(), State.where(s.merchants, m -> m.fans.contains(u.id)), p, m -> obj().with("id", m.id)
                .with("nickname", m.name).with("icon", s.url(m.logo, s.defaultAvatar)).with("name", m.name)
                .with("logo", s.url(m.logo, s.defaultAvatar)).with("category", m.category));
    }

    private Obj wages(Obj reply, Task t) {
        List<Map.Entry<String, Signup>> rows = new ArrayList<>(t.members.entrySet());
        return list(reply.with("totalPage", "1"), rows, e -> obj().with("memberID", e.getKey())
                .with("memberName", s.nickname(e.getKey(), "")).with("icon", s.icon(s.user(e.getKey()).icon))
                .with("amount", State.money(e.getValue().money)).with("state", e.getValue().pay).with("reason", e.getValue().reason));
    }

    private Signup unsettled(Task t, String memberId) {
        Signup su = t.members.get(memberId);
        if (su == null) {
            throw refusal("该成员未报名此任务");
        }
        if (!"0".equals(su.pay)) {
            throw refusal("该成员已结算");
        }
        return su;
    }

    private void settle(Task t) {
        if (s.busy(t) && t.members.values().stream().noneMatch(su -> "0".equals(su.pay))) {
            t.status = "6";
        }
    }

    private Obj payToMember(Params p) {
        Task t = ownTask(p, "tasksId");
        User owner = user(p);
        Signup su = unsettled(t, p.s("memberId"));
        if (su.money.compareTo(owner.balance) > 0) {
            throw refusal("余额不足");
        }
        s.bill(owner, "9", su.money.negate());
        s.bill(user(p.s("memberId")), "1", su.money);
        su.pay = "1";
        settle(t);
        return wages(ok("发放成功"), t);
    }

    private Obj deduct(Params p) {
        Task t = ownTask(p, "tasksId");
        Signup su = unsettled(t, p.s("memberId"));
        su.reason = p.required("deductReason", "请输入扣款原因");
        su.pay = "2";
        settle(t);
        return ok("扣款成功");
    }

    private List<Task> finished(Predicate<Task> test) {
        return State.where(s.tasks, t -> State.in(t.status, "6", "7") && test.test(t));
    }

    private Obj getTaskMemberList(Params p) {
        User owner = user(p.s("uid").isEmpty() ? p.s("id") : p.s("uid"));
        List<String> ids = finished(t -> s.owns(owner, t)).stream()
                .flatMap(t -> t.members.entrySet().stream().filter(e -> !e.getValue().ratedByMerchant).map(Map.Entry::getKey))
                .collect(Collectors.toList());
        return page(ok(), ids, p, id -> userRow(s.user(id), owner.id));
    }

    private Obj getMemberTaskList(Params p) {
        User u = user(p);
        List<Task> list = finished(t -> t.members.containsKey(u.id) && !t.members.get(u.id).ratedMerchant);
        return page(ok(), State.newestFirst(list), p, t -> taskItem(t, p));
    }

    private Review review(User author, Task t, Params p) {
        Review r = new Review();
        r.id = s.nextId();
        r.authorId = author.id;
        r.merchantId = t.merchantId;
        r.taskId = t.id;
        r.content = p.required("content", "请输入评价内容");
        int point = (int) State.num(p.s("point"));
        if (point < 0 || point > 10) {
            throw refusal("评分需在0-10之间");
        }
        r.point = String.valueOf(point);
        r.images = p.images("images");
        r.createDate = State.now();
        s.reviews.add(r);
        return r;
    }

    private Obj commentUser(Params p) {
        User owner = user(p);
        String memberId = p.s("id");
        Task t = finished(x -> s.owns(owner, x) && x.members.containsKey(memberId) && !x.members.get(memberId).ratedByMerchant)
                .stream().findFirst().orElseThrow(() -> refusal("没有待评价的任务"));
        review(owner, t, p).userId = memberId;
        t.members.get(memberId).ratedByMerchant = true;
        if (t.members.values().stream().allMatch(su -> su.ratedByMerchant)) {
            t.status = "7";
        }
        return ok("评价成功");
    }

    private Obj commentMerchant(Params p) {
        User u = user(p);
        Task t = task(p.s("id"));
        Signup su = t.members.get(u.id);
        if (su == null || su.ratedMerchant || !State.in(t.status, "6", "7")) {
            throw refusal("没有待评价的任务");
        }
        review(u, t, p);
        su.ratedMerchant = true;
        return ok("评价成功");
    }

    private Obj delComment(Params p) {
        User u = user(p);
        Review r = State.byId(s.reviews, p.s("id"));
        if (r == null || !r.authorId.equals(u.id)) {
            throw refusal("评价不存在");
        }
        s.reviews.remove(r);
        return ok("删除成功");
    }
}
