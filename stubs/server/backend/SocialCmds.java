// Stand-in for the app's backend: follows, friends, chat groups, square posts, comments, tags and matching.
package backend;

import backend.State.Comment;
import backend.State.Group;
import backend.State.Lable;
import backend.State.Note;
import backend.State.Post;
import backend.State.Task;
import backend.State.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;
import java.util.stream.Collectors;

class SocialCmds extends Cmds {

    SocialCmds(State s) {
        super(s);
    }

    @Override
    void register(Map<String, Cmd> c) {
        c.put("attentionUser", this::attentionUser);
        c.put("getFriendAttentionList", p -> people(p, (me, x) -> s.friends(me, x)));
        c.put("getMyAttentionList", p -> people(p, (me, x) -> s.follows(me, x) && !s.follows(x, me)));
        c.put("geyAttentionMeList", p -> people(p, (me, x) -> s.follows(x, me) && !s.follows(me, x)));
        c.put("getFriendInfo", this::getFriendInfo);
        c.put("setFriendName", this::setFriendName);
        c.put("targetInfor", this::targetInfor);
        c.put("getUserById", this::getUserById);
        c.put("createGroup", this::createGroup);
        c.put("getGroupList", this::getGroupList);
        c.put("getGroupInfo", this::getGroupInfo);
        c.put("getGroupUserList", this::getGroupUserList);
        c.put("setGroupDisturb", p -> groupPref(p, "disturb"));
        c.put("setGroupShow", p -> groupPref(p, "isShow"));
        c.put("quitGroup", this::quitGroup);
        c.put("getForumList", this::getForumList);
        c.put("getmyForumList", p -> {
            String me = user(p).id;
            return posts(p, State.where(s.posts, x -> x.userId.equals(me)));
        });
        c.put("getUserForumList", this::getUserForumList);
        c.put("getForumById", this::getForumById);
        c.put("getForumCommentList", this::getForumCommentList);
        c.put("commentForum", this::commentForum);
        c.put("getMyForumCommentList", this::getMyForumCommentList);
        c.put("saveForum", this::saveForum);
        c.put("likeForum", this::likeForum);
        c.put("rewordForum", this::rewordForum);
        c.put("noLikeForum", p -> hide(p, "已减少此类内容推荐"));
        c.put("report", this::report);
        c.put("getRepotItemList", p -> list(ok(), s.reportItems, x -> obj().with("id", x.id).with("title", x.title)));
        c.put("getLableList", this::getLableList);
        c.put("getHistoryLableList", this::getHistoryLableList);
        c.put("addLable", this::addLable);
        c.put("getDistance", p -> ok().with("distance", s.distance));
        c.put("getuUserLables", p -> ok().with("dataList", s.userLables));
        c.put("getImage", p -> ok().with("soul", s.url(s.soulImage, "")).with("voice", s.url(s.voiceImage, "")));
        c.put("soulMatcheUser", p -> match(p, true));
        c.put("voiceMatcheUser", p -> match(p, false));
    }

    private String friendship(String me, String other) {
        return s.friends(me, other) ? "1" : s.follows(me, other) ? "2" : s.follows(other, me) ? "3" : "0";
    }

    private Obj attentionUser(Params p) {
        User u = user(p);
        User other = user(p.s("userId"));
        if (u == other) {
            throw refusal("不能关注自己");
        }
        if (s.follows.removeIf(f -> f.get(0).equals(u.id) && f.get(1).equals(other.id))) {
            return ok("已取消关注");
        }
        s.follows.add(List.of(u.id, other.id));
        return ok("关注成功");
    }

    private Obj people(Params p, BiPredicate<String, String> relation) {
        User u = user(p);
        String name = p.s("name").trim();
        List<User> list = State.where(s.users, x -> x != u && relation.test(u.id, x.id) && s.nickname(x.id, u.id).contains(name));
        return page(ok(), list, p, x -> userRow(x, u.id));
    }

    private Obj getFriendInfo(Params p) {
        User u = user(p);
        User other = user(p.s("userId"));
        return ok().with("type", friendship(u.id, other.id)).with("name", s.remarks.getOrDefault(u.id + ">" + other.id, ""))
                .with("nickname", other.nickname).with("icon", s.icon(other.icon));
    }

    private Obj setFriendName(Params p) {
        User u = user(p);
        User other = user(p.s("userId"));
        if (!s.friends(u.id, other.id)) {
            throw refusal("只能给好友设置备注");
        }
        s.remarks.put(u.id + ">" + other.id, p.s("name").trim());
        return ok("备注成功");
    }

    private Obj targetInfor(Params p) {
        User other = user(p.s("id"));
        return ok().with("targetId", other.id).with("nickname", s.nickname(other.id, p.s("uid"))).with("icon", s.icon(other.icon));
    }

    private Obj getUserById(Params p) {
        User other = user(p.s("uid"));
        return ok().with("id", other.id).with("icon", s.icon(other.icon)).with("bgImage", s.url(other.bgImage, s.defaultBg))
                .with("nickname", s.nickname(other.id, p.s("userId"))).with("grade", other.grade)
                .with("type", friendship(p.s("userId"), other.id));
    }

    private Obj createGroup(Params p) {
        User u = user(p);
        List<String> ids = p.list("userIds");
        if (ids.isEmpty()) {
            throw refusal("请选择好友");
        }
        Group g = new Group();
        g.members.add(u.id);
        for (String id : ids) {
            if (!s.friends(u.id, user(id).id)) {
                throw refusal("只能邀请好友加入群聊");
            }
            if (!g.members.contains(id)) {
                g.members.add(id);
            }
        }
        g.id = s.nextId();
        g.ownerId = u.id;
        g.title = g.members.stream().limit(3).map(id -> s.user(id).nickname).collect(Collectors.joining("、"))
                + (g.members.size() > 3 ? "等" : "");
        g.createDate = State.now();
        s.groups.add(g);
        return ok("创建成功").with("id", g.id).with("title", g.title);
    }

    private Obj taskGroupRow(Task t, User u) {
        State.Merchant m = s.merchantOf(t);
        return groupState(obj().with("id", t.id).with("title", t.name).with("icon", s.url(m.logo, s.groupIcon)).with("flag", t.type)
                .with("status", t.status).with("merchantId", t.merchantId).with("salary", State.salary(t)), t, u.id);
    }

    private Obj getGroupList(Params p) {
        User u = user(p);
        String key = p.s("title").trim();
        if ("2".equals(p.s("type"))) {
            List<Task> tasks = State.where(s.tasks, t -> (State.in(t.status, "4", "5", "6", "7") || "3".equals(t.status) && s.owns(u, t)) && s.inGroup(t, u) && t.name.contains(key));
            return page(ok(), State.newestFirst(tasks), p, t -> taskGroupRow(t, u));
        }
        List<Group> groups = State.where(s.groups, g -> g.members.contains(u.id) && g.title.contains(key));
        return page(ok(), State.newestFirst(groups), p, g -> obj().with("id", g.id).with("title", g.title).with("icon", s.url(s.groupIcon, ""))
                .with("number", String.valueOf(g.members.size())).with("disturb", s.pref(g.id, u.id, "disturb", "0"))
                .with("is_show", s.pref(g.id, u.id, "isShow", "1")));
    }

    private Obj getGroupInfo(Params p) {
        String uid = p.s("uid");
        Task t = State.byId(s.tasks, p.s("id"));
        if (t != null) {
            State.Merchant m = s.merchantOf(t);
            return ok().with("type", "2").with("title", t.name).with("icon", s.url(m.logo, s.groupIcon)).with("merchantID", m.id)
                    .with("isOwner", m.userId.equals(uid) ? "1" : "0");
        }
        Group g = group(p.s("id"));
        return ok().with("type", "1").with("title", g.title).with("icon", s.url(s.groupIcon, "")).with("merchantID", "")
                .with("isOwner", g.ownerId.equals(uid) ? "1" : "0");
    }

    private Group group(String id) {
        Group g = State.byId(s.groups, id);
        if (g == null) {
            throw refusal("群组不存在");
        }
        return g;
    }

    private String owner(String groupId) {
        Task t = State.byId(s.tasks, groupId);
        return t == null ? group(groupId).ownerId : s.merchantOf(t).userId;
    }

    private List<String> members(String groupId) {
        Task t = State.byId(s.tasks, groupId);
        if (t == null) {
            return group(groupId).members;
        }
        List<String> ids = new ArrayList<>();
        String owner = s.merchantOf(t).userId;
        if (!owner.isEmpty()) {
            ids.add(owner);
        }
        ids.addAll(t.members.keySet());
        return ids;
    }

    private Obj getGroupUserList(Params p) {
        String owner = owner(p.s("id"));
        return list(ok(), members(p.s("id")), id -> obj().with("uid", id).with("icon", s.icon(s.user(id).icon))
                .with("nickname", s.nickname(id, p.s("uid"))).with("hoster", id.equals(owner) ? "1" : "0"));
    }

    private Obj groupPref(Params p, String key) {
        User u = user(p);
        if (!members(p.s("id")).contains(u.id)) {
            throw refusal("您不在该群中");
        }
        s.groupPrefs.put(p.s("id") + "/" + u.id + "/" + key, "1".equals(p.s(key)) ? "1" : "0");
        return ok("设置成功");
    }

    private Obj quitGroup(Params p) {
        User u = user(p);
        Group g = group(p.s("id"));
        if (g.ownerId.equals(u.id)) {
            s.groups.remove(g);
            return ok("群聊已解散");
        }
        if (!g.members.remove(u.id)) {
            throw refusal("您不在该群中");
        }
        return ok("已退出群聊");
    }

    private boolean visible(Post x, User viewer, Params p) {
        if (viewer.hiddenPosts.contains(x.id)) {
            return false;
        }
        if (x.userId.equals(viewer.id)) {
            return true;
        }
        if (!"2".equals(x.isAll) && !State.in(x.state, "2", "5")) {
            return true;
        }
        double km = State.distanceKm(x.lon, x.lat, p.s("lon"), p.s("lat"));
        switch (x.state) {
            case "1":
                return km >= 0 && km <= State.num(x.distance);
            case "2":
                return km < 0 || km > State.num(x.distance);
            case "3":
                return false;
            case "4":
                return x.members.contains(viewer.id);
            case "5":
                return !x.members.contains(viewer.id);
            default:
                return true;
        }
    }

    private Obj postRow(Post x, String viewerId) {
        User author = s.user(x.userId);
        Lable lable = State.byId(s.lables, x.lableId);
        return obj().with("id", x.id).with("userId", x.userId).with("nickname", s.nickname(x.userId, viewerId))
                .with("icon", s.icon(author.icon)).with("createDate", x.createDate).with("content", x.content)
                .with("lableName", lable == null ? "" : lable.title).with("url", s.url(x.url, "")).with("thumbImage", s.url(x.image, ""))
                .with("vioceLen", x.vioceLen).with("rewordNumber", String.valueOf(x.rewordNumber))
                .with("likeNumber", String.valueOf(x.likes.size())).with("like", x.likes.contains(viewerId) ? "1" : "2")
                .with("commentNumber", String.valueOf(s.comments.stream().filter(c -> c.forumId.equals(x.id)).count()))
                .with("images", s.urls(x.images)).with("type", x.type);
    }

    private Obj posts(Params p, List<Post> list) {
        return page(ok(), State.newestFirst(list), p, x -> postRow(x, p.s("uid")));
    }

    private Obj getForumList(Params p) {
        User u = user(p);
        String key = p.s("name").trim();
        List<Post> list = State.where(s.posts, x -> visible(x, u, p)
                && (p.s("lableId").isEmpty() || x.lableId.equals(p.s("lableId")))
                && (!"1".equals(p.s("type")) || s.follows(u.id, x.userId))
                && (x.content.contains(key) || s.user(x.userId).nickname.contains(key)));
        list = State.newestFirst(list);
        if ("3".equals(p.s("type"))) {
            list.sort(Comparator.comparingInt((Post x) -> x.likes.size() + x.rewordNumber).reversed());
        }
        return page(ok(), list, p, x -> postRow(x, u.id));
    }

    private Obj getUserForumList(Params p) {
        User u = user(p);
        User other = user(p.s("userId"));
        List<Post> list = State.where(s.posts, x -> x.userId.equals(other.id) && visible(x, u, p));
        Obj reply = ok().with("icon", s.icon(other.icon)).with("bgImage", s.url(other.bgImage, s.defaultBg))
                .with("nickname", s.nickname(other.id, u.id)).with("grade", other.grade).with("totalCount", String.valueOf(list.size()))
                .with("number", String.valueOf(s.tasks.stream().filter(t -> t.members.containsKey(other.id)).count()))
                .with("attention", s.follows(u.id, other.id) ? "1" : "2");
        return page(reply, State.newestFirst(list), p, x -> postRow(x, u.id));
    }

    private Obj getForumById(Params p) {
        Obj reply = ok();
        reply.putAll(postRow(post(p.s("id")), p.s("uid")));
        return reply;
    }

    private Obj commentRow(Comment c) {
        return obj().with("id", c.id).with("userId", c.userId).with("nickname", s.user(c.userId).nickname)
                .with("icon", s.icon(s.user(c.userId).icon)).with("content", c.content).with("createDate", c.createDate);
    }

    private Obj getForumCommentList(Params p) {
        Post x = post(p.s("id"));
        return page(ok(), State.newestFirst(State.where(s.comments, c -> c.forumId.equals(x.id))), p, this::commentRow);
    }

    private Obj commentForum(Params p) {
        User u = user(p);
        Comment c = new Comment();
        c.forumId = post(p.s("id")).id;
        c.content = p.required("content", "请输入评论内容");
        c.id = s.nextId();
        c.userId = u.id;
        c.createDate = State.now();
        s.comments.add(c);
        return ok("评论成功");
    }

    private Obj getMyForumCommentList(Params p) {
        User u = user(p);
        List<Comment> onMyPosts = s.commentsOnPostsOf(u);
        List<Comment> list = State.newestFirst(State.where(s.comments, c -> c.userId.equals(u.id) || onMyPosts.contains(c)));
        list.forEach(c -> u.seenCommentId = Math.max(u.seenCommentId, State.num(c.id)));
        return page(ok(), list, p, c -> commentRow(c).with("forumId", c.forumId)
                .with("forumContent", State.byId(s.posts, c.forumId).content));
    }

    private Obj saveForum(Params p) {
        User u = user(p);
        Post x = new Post();
        x.type = p.s("type");
        x.content = p.required("content", "请输入帖子内容");
        x.images = p.images("images");
        x.url = p.s("url");
        if (!State.in(x.type, "1", "2", "3", "4")) {
            throw refusal("帖子类型有误");
        }
        if ("1".equals(x.type) && x.images.isEmpty()) {
            throw refusal("请上传图片");
        }
        if (State.in(x.type, "2", "3") && x.url.isEmpty()) {
            throw refusal("2".equals(x.type) ? "请上传语音" : "请上传视频");
        }
        x.lableId = p.s("lablesId");
        if (!x.lableId.isEmpty() && State.byId(s.lables, x.lableId) == null) {
            throw refusal("标签不存在");
        }
        x.image = p.s("image");
        x.vioceLen = p.s("vioceLen");
        x.isAll = "2".equals(p.s("isAll")) ? "2" : "1";
        x.state = p.s("state");
        x.distance = p.s("distance");
        x.members = p.list("members");
        x.lon = p.s("lon");
        x.lat = p.s("lat");
        x.id = s.nextId();
        x.userId = u.id;
        x.createDate = State.now();
        s.posts.add(x);
        if (!x.lableId.isEmpty()) {
            remember(u, x.lableId);
        }
        s.score(u, "7", s.postPoint);
        return ok("发布成功");
    }

    private Obj likeForum(Params p) {
        User u = user(p);
        Post x = post(p.s("forumId"));
        if (x.likes.remove(u.id)) {
            return ok("已取消点赞");
        }
        x.likes.add(u.id);
        return ok("点赞成功");
    }

    private Obj rewordForum(Params p) {
        User u = user(p);
        Post x = post(p.s("forumId"));
        int point = (int) State.num(p.s("point"));
        if (point <= 0) {
            throw refusal("请输入打赏积分");
        }
        if (x.userId.equals(u.id)) {
            throw refusal("自己不能打赏自己发布的帖子哦~");
        }
        if (point > u.point) {
            throw refusal("积分不足");
        }
        s.score(u, "2", -point);
        s.score(s.user(x.userId), "8", point);
        x.rewordNumber += point;
        return ok("打赏成功");
    }

    private Obj hide(Params p, String note) {
        user(p).hiddenPosts.add(post(p.s("id")).id);
        return ok(note);
    }

    private Obj report(Params p) {
        User u = user(p);
        Note n = new Note();
        n.targetId = post(p.s("id")).id;
        if (State.byId(s.reportItems, p.s("itemId")) == null) {
            throw refusal("请选择举报项");
        }
        n.itemId = p.s("itemId");
        n.content = p.required("content", "请输入举报原因");
        n.id = s.nextId();
        n.uid = u.id;
        n.createDate = State.now();
        s.reports.add(n);
        return hide(p, "举报成功");
    }

    private Obj lableRow(Lable l) {
        return obj().with("id", l.id).with("title", l.title);
    }

    private Obj getLableList(Params p) {
        String key = p.s("name").trim();
        return list(ok(), State.where(s.lables, l -> l.title.contains(key)), this::lableRow);
    }

    private Obj getHistoryLableList(Params p) {
        return list(ok(), user(p).lableHistory, id -> lableRow(State.byId(s.lables, id)));
    }

    private void remember(User u, String lableId) {
        u.lableHistory.remove(lableId);
        u.lableHistory.add(0, lableId);
    }

    private Obj addLable(Params p) {
        User u = user(p);
        String name = p.required("name", "请输入标签名称");
        Lable l = s.lables.stream().filter(x -> x.title.equals(name)).findFirst().orElse(null);
        if (l == null) {
            l = new Lable();
            l.id = s.nextId();
            l.title = name;
            l.creatorId = u.id;
            l.createDate = State.now();
            s.lables.add(l);
        }
        remember(u, l.id);
        return ok("添加成功").with("lablesId", l.id);
    }

    private static int age(User u) {
        return u.birth.length() < 4 ? -1 : java.time.Year.now().getValue() - Integer.parseInt(u.birth.substring(0, 4));
    }

    private Obj match(Params p, boolean byLables) {
        User u = user(p);
        List<String> lables = p.list("lables");
        if (byLables && lables.isEmpty()) {
            throw refusal("请至少选择一个标签");
        }
        String sex = p.s("sex");
        boolean ageFilter = !p.s("minAge").isEmpty() || !p.s("maxAge").isEmpty();
        long min = State.num(p.s("minAge")), max = p.s("maxAge").isEmpty() ? 200 : State.num(p.s("maxAge"));
        List<User> found = State.where(s.users, x -> x != u && (!State.in(sex, "0", "1") || x.sex.equals(sex))
                && (!ageFilter || age(x) >= min && age(x) <= max)
                && (lables.isEmpty() || x.lables.stream().anyMatch(lables::contains)));
        if (found.isEmpty()) {
            throw refusal("暂无匹配用户，请稍后再试");
        }
        User x = found.get(s.random.nextInt(found.size()));
        return ok("匹配成功").with("uid", x.id).with("nickname", x.nickname).with("icon", s.icon(x.icon));
    }
}
