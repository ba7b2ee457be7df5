// Stand-in for the app's backend: accounts, sessions, profile, wallet, score, lottery, agents, invites, shop transfers, system messages.
package backend;

import backend.State.Entry;
import backend.State.Merchant;
import backend.State.Message;
import backend.State.Note;
import backend.State.Prize;
import backend.State.Transfer;
import backend.State.User;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

class AccountCmds extends Cmds {

    AccountCmds(State s) {
        super(s);
    }

    @Override
    void register(Map<String, Cmd> c) {
        c.put("check", this::check);
        c.put("userLogin", this::userLogin);
        c.put("userLoginByCode", this::userLoginByCode);
        c.put("otherLogin", this::otherLogin);
        c.put("checkPhone", p -> ok().with("state", s.userByPhone(p.s("phone")) == null ? "0" : "1"));
        c.put("sendSms", this::sendSms);
        c.put("sendems", this::sendems);
        c.put("bindPhone", this::bindPhone);
        c.put("userRegister", this::userRegister);
        c.put("forgotPassword", this::forgotPassword);
        c.put("logout", this::logout);
        c.put("certification", this::certification);
        c.put("userInfo", this::userInfo);
        c.put("updateUser", this::updateUser);
        c.put("editNickname", p -> edit(p, u -> u.nickname = p.required("nickname", "昵称不能为空")));
        c.put("editIcon", p -> edit(p, u -> u.icon = p.required("icon", "请上传头像")));
        c.put("editBgImage", p -> edit(p, u -> u.bgImage = p.required("bgImage", "请上传背景图")));
        c.put("editSex", p -> edit(p, u -> u.sex = oneOf(p.s("sex"), "0", "1")));
        c.put("editBirth", this::editBirth);
        c.put("editPhone", this::editPhone);
        c.put("editPassword", p -> edit(p, u -> u.password = p.required("password", "请输入密码")));
        c.put("editPayword", p -> edit(p, u -> u.payword = p.required("payword", "请输入支付密码")));
        c.put("saveAdvise", this::saveAdvise);
        c.put("getCustomerPhone", p -> ok().with("phone", s.customerPhone).with("weChat1", s.weChat1).with("weChat2", s.weChat2));
        c.put("getBalanceDetailList", p -> ledger(p, s.bills, s.balanceTypes, true));
        c.put("saveBill", this::saveBill);
        c.put("payUserMargin", this::payUserMargin);
        c.put("payMerchantMargin", this::payMerchantMargin);
        c.put("userUnblockMargin", this::userUnblockMargin);
        c.put("merchantUnblockMargin", this::merchantUnblockMargin);
        c.put("getPointList", p -> ledger(p, s.points, s.pointTypes, false));
        c.put("balanceToPoint", this::balanceToPoint);
        c.put("pointTobalance", this::pointTobalance);
        c.put("signLog", this::signLog);
        c.put("getLottery", p -> list(ok(), s.prizes, x -> obj().with("id", x.id).with("title", x.title).with("icon", s.url(x.icon, ""))));
        c.put("userLottery", this::userLottery);
        c.put("getLotteryRecordList", this::getLotteryRecordList);
        c.put("saveAgent", this::saveAgent);
        c.put("upgradeAgent", this::upgradeAgent);
        c.put("getMyAgentList", p -> page(ok(), invitees(user(p), true), p, this::inviteeRow));
        c.put("getMyChildList", p -> page(ok(), invitees(user(p), false), p, this::inviteeRow));
        c.put("getMyMerchantList", this::getMyMerchantList);
        c.put("translateMerchant", this::translateMerchant);
        c.put("getTranslateMerchantInfo", this::getTranslateMerchantInfo);
        c.put("checkTranslateMerchantInfo", this::checkTranslateMerchantInfo);
        c.put("getMsgList", this::getMsgList);
        c.put("readMsg", this::readMsg);
    }

    private Obj login(User u, String token) {
        if (!token.isEmpty()) {
            s.tokens.put(token, u.id);
        }
        u.token = token;
        return ok("登录成功").with("binded", "1").with("uid", u.id).with("rongYunToken", "rc-" + u.id).with("muct", State.md5(u.id + "/" + token));
    }

    private Obj check(Params p) {
        String token = p.s("token");
        User u = s.user(s.tokens.getOrDefault(token, ""));
        if (u != null && !token.equals(u.token)) {
            return obj().with("result", "1").with("resultNote", "您的账号已在其他设备登录");
        }
        return ok();
    }

    private Obj userLogin(Params p) {
        User u = s.userByPhone(p.required("phone", "请输入手机号"));
        if (u == null) {
            throw refusal("该手机号未注册");
        }
        if (!u.password.equals(p.s("password"))) {
            throw refusal("密码错误");
        }
        return login(u, p.s("token"));
    }

    private Obj userLoginByCode(Params p) {
        User u = s.userByPhone(p.required("phone", "请输入手机号"));
        return u == null ? ok().with("binded", "0").with("uid", "") : login(u, p.s("token"));
    }

    private Obj otherLogin(Params p) {
        String openKey = p.required("loginType", "登录方式有误") + ":" + p.required("openId", "授权失败");
        User u = s.users.stream().filter(x -> x.openIds.contains(openKey)).findFirst().orElse(null);
        if (u != null) {
            return login(u, p.s("token"));
        }
        s.pendingBind.clear();
        s.pendingBind.put("openKey", openKey);
        s.pendingBind.put("nickname", p.s("nickName"));
        s.pendingBind.put("icon", p.s("icon"));
        return ok().with("binded", "0").with("uid", "");
    }

    private static String phone(Params p) {
        String phone = p.s("phone").trim();
        if (!phone.matches("1\\d{10}")) {
            throw refusal("请输入正确的手机号");
        }
        return phone;
    }

    private String code() {
        return String.format("%06d", s.random.nextInt(1_000_000));
    }

    private Obj sendSms(Params p) {
        phone(p);
        return ok("验证码已发送").with("code", code());
    }

    private Obj sendems(Params p) {
        if (!p.s("email").contains("@")) {
            throw refusal("请输入正确的邮箱");
        }
        return ok("验证码已发送").with("code", code());
    }

    private Obj bindPhone(Params p) {
        String phone = phone(p);
        User owner = s.userByPhone(phone);
        if (s.pendingBind.containsKey("openKey")) {
            if (owner != null) {
                throw refusal("该手机号已注册");
            }
            s.pendingBind.put("phone", phone);
            s.pendingBind.put("email", p.s("email"));
            return ok("绑定成功");
        }
        User u = user(p);
        if (owner != null && owner != u) {
            throw refusal("该手机号已注册");
        }
        u.phone = phone;
        u.email = p.s("email").isEmpty() ? u.email : p.s("email");
        return ok("绑定成功");
    }

    private Obj userRegister(Params p) {
        String phone = phone(p);
        if (s.userByPhone(phone) != null) {
            throw refusal("该手机号已注册");
        }
        User inviter = null;
        if (!p.s("code").isEmpty()) {
            inviter = s.users.stream().filter(x -> x.code.equalsIgnoreCase(p.s("code").trim())).findFirst().orElse(null);
            if (inviter == null) {
                throw refusal("邀请码不存在");
            }
        }
        User u = new User();
        u.id = s.nextId();
        u.phone = phone;
        u.password = p.required("password", "请输入密码");
        u.nickname = p.s("nickname").trim();
        u.code = "JZ" + u.id;
        u.createDate = State.now();
        if (phone.equals(s.pendingBind.get("phone"))) {
            u.openIds.add(s.pendingBind.get("openKey"));
            u.nickname = u.nickname.isEmpty() ? s.pendingBind.get("nickname") : u.nickname;
            u.icon = s.pendingBind.get("icon");
            u.email = s.pendingBind.get("email");
            s.pendingBind.clear();
        }
        if (u.nickname.isEmpty()) {
            u.nickname = "用户" + phone.substring(7);
        }
        s.placeholders.add("qrcode_" + u.code + ".png");
        s.users.add(u);
        if (inviter != null) {
            u.inviterId = inviter.id;
            s.bill(inviter, "13", s.inviteReward);
        }
        s.message(u.id, s.welcomeTitle, s.welcomeContent);
        return login(u, p.s("token"));
    }

    private Obj forgotPassword(Params p) {
        User u = s.userByPhone(phone(p));
        if (u == null) {
            throw refusal("该手机号未注册");
        }
        u.password = p.required("password", "请输入密码");
        return ok("密码已重置");
    }

    private Obj logout(Params p) {
        User u = user(p);
        s.tokens.values().removeIf(u.id::equals);
        u.token = "";
        return ok("已退出登录");
    }

    private Obj certification(Params p) {
        User u = user(p);
        if ("1".equals(u.isIdent)) {
            throw refusal("您已完成实名认证");
        }
        u.isIdent = "1";
        return ok("实名认证成功");
    }

    private Obj userInfo(Params p) {
        User u = user(p);
        Merchant m = s.merchantOf(u);
        long following = s.follows.stream().filter(f -> f.get(0).equals(u.id) && !s.follows(f.get(1), u.id)).count()
                + s.merchants.stream().filter(x -> x.fans.contains(u.id)).count();
        long newComments = s.commentsOnPostsOf(u).stream().filter(c -> State.num(c.id) > u.seenCommentId).count();
        return ok().with("id", u.id).with("nickname", u.nickname).with("icon", s.icon(u.icon))
                .with("isIdent", u.isIdent).with("sign", State.today().equals(u.signDay) ? "1" : "0")
                .with("sex", u.sex).with("birth", u.birth).with("email", u.email)
                .with("payword", u.payword.isEmpty() ? "0" : "1").with("bgImage", s.url(u.bgImage, s.defaultBg))
                .with("phone", u.phone).with("image", s.url(s.mineImage, ""))
                .with("money1", s.merchantFee).with("money2", s.agentFee).with("money3", s.agentFee2).with("money4", s.withdrawMin)
                .with("code", u.code).with("qrcode", s.url("qrcode_" + u.code + ".png", ""))
                .with("number", String.valueOf(u.number))
                .with("mrechantId", m == null ? "" : m.id).with("merchantStatus", m == null ? "0" : m.status)
                .with("agentId", "0".equals(u.agentStatus) ? "" : u.id).with("agentType", u.agentType).with("agentStatus", u.agentStatus)
                .with("attentionNumber", String.valueOf(following))
                .with("commentNumber", String.valueOf(s.reviews.stream().filter(State.shopReviewBy(u.id)).count()))
                .with("forumNumber", String.valueOf(s.posts.stream().filter(x -> x.userId.equals(u.id)).count()))
                .with("forumMsgNumber", String.valueOf(newComments))
                .with("point", String.valueOf(u.point))
                .with("pointTobalance", String.valueOf(s.pointRate)).with("balanceTopoint", String.valueOf(s.pointRate))
                .with("margin", State.money(u.margin)).with("state", s.userMarginState(u))
                .with("vip", u.vip).with("grade", u.grade).with("balance", State.money(u.balance));
    }

    private Obj updateUser(Params p) {
        User u = user(p);
        u.city = p.s("city").isEmpty() ? u.city : p.s("city");
        boolean unread = s.messages.stream().anyMatch(m -> m.uid.equals(u.id) && "0".equals(m.state));
        return ok().with("state", unread ? "0" : "1");
    }

    private Obj edit(Params p, Consumer<User> change) {
        change.accept(user(p));
        return ok("修改成功");
    }

    private static String oneOf(String v, String... allowed) {
        if (!State.in(v, allowed)) {
            throw refusal("参数有误");
        }
        return v;
    }

    private Obj editBirth(Params p) {
        String birth = p.s("birth");
        if (!birth.matches("\\d{4}-\\d{2}-\\d{2}")) {
            throw refusal("请选择正确的日期");
        }
        return edit(p, u -> u.birth = birth);
    }

    private Obj editPhone(Params p) {
        User u = user(p);
        String phone = phone(p);
        User owner = s.userByPhone(phone);
        if (owner != null && owner != u) {
            throw refusal("该手机号已注册");
        }
        u.phone = phone;
        return ok("修改成功");
    }

    private Obj saveAdvise(Params p) {
        Note n = new Note();
        n.id = s.nextId();
        n.uid = user(p).id;
        n.content = p.required("content", "请输入反馈内容");
        n.createDate = State.now();
        s.advices.add(n);
        return ok("提交成功");
    }

    private static String signed(BigDecimal v, boolean money) {
        String text = money ? State.money(v) : v.toPlainString();
        return v.signum() > 0 ? "+" + text : text;
    }

    private Obj ledger(Params p, List<Entry> all, Map<String, String> titles, boolean money) {
        User u = user(p);
        String type = p.s("type");
        List<Entry> rows = State.newestFirst(State.where(all, e -> e.uid.equals(u.id) && (type.isEmpty() || e.type.equals(type))));
        return page(ok(), rows, p, e -> obj().with("id", e.id).with("type", e.type).with("title", titles.getOrDefault(e.type, ""))
                .with("amount", signed(e.amount, money)).with("createDate", e.createDate));
    }

    private Obj saveBill(Params p) {
        User u = user(p);
        if (u.payword.isEmpty()) {
            throw refusal("请先设置支付密码");
        }
        if (!u.payword.equals(p.s("payword"))) {
            throw refusal("支付密码错误");
        }
        if (!"1".equals(u.isIdent)) {
            throw refusal("请先完成实名认证");
        }
        BigDecimal amount = p.money("amount");
        if (amount.compareTo(new BigDecimal(s.withdrawMin)) < 0) {
            throw refusal("提现金额不能低于" + s.withdrawMin + "元");
        }
        if (amount.compareTo(u.balance) > 0) {
            throw refusal("余额不足");
        }
        if ("1".equals(p.s("type"))) {
            p.required("openId", "请先授权微信");
        } else {
            p.required("realName", "请输入真实姓名");
            p.required("number", "请输入支付宝账号");
        }
        s.bill(u, "19", amount.negate());
        return ok("提现成功");
    }

    private BigDecimal depositPayment(User u, Params p, String type) {
        BigDecimal amount;
        if (!p.s("money").isEmpty()) {
            amount = p.money("money");
            s.bill(u, "4", amount);
        } else {
            amount = p.money("amount");
        }
        if (amount.compareTo(u.balance) > 0) {
            throw refusal("余额不足");
        }
        s.bill(u, type, amount.negate());
        return amount;
    }

    private Obj payUserMargin(Params p) {
        User u = user(p);
        u.margin = u.margin.add(depositPayment(u, p, "15"));
        return ok("缴纳成功");
    }

    private Obj payMerchantMargin(Params p) {
        User u = user(p);
        Merchant m = ownMerchant(u, p.s("id"));
        m.margin = m.margin.add(depositPayment(u, p, "16"));
        return ok("缴纳成功");
    }

    private Obj userUnblockMargin(Params p) {
        User u = user(p);
        if (!"1".equals(s.userMarginState(u))) {
            throw refusal("保证金暂不可解封");
        }
        s.bill(u, "7", u.margin);
        u.margin = BigDecimal.ZERO;
        return ok("解封成功");
    }

    private Obj merchantUnblockMargin(Params p) {
        User u = user(p);
        Merchant m = ownMerchant(u, p.s("id"));
        if (!"1".equals(s.merchantMarginState(m))) {
            throw refusal("保证金暂不可解封");
        }
        s.bill(u, "8", m.margin);
        m.margin = BigDecimal.ZERO;
        return ok("解封成功");
    }

    private Obj balanceToPoint(Params p) {
        User u = user(p);
        BigDecimal amount = p.money("amount");
        if (amount.compareTo(u.balance) > 0) {
            throw refusal("余额不足");
        }
        s.bill(u, "6", amount.negate());
        s.score(u, "5", amount.multiply(BigDecimal.valueOf(s.pointRate)).intValue());
        return ok("兑换成功").with("score", String.valueOf(u.point));
    }

    private Obj pointTobalance(Params p) {
        User u = user(p);
        if (u.point <= 0) {
            throw refusal("积分不足");
        }
        BigDecimal money = BigDecimal.valueOf(u.point).divide(BigDecimal.valueOf(s.pointRate), 2, RoundingMode.DOWN);
        s.score(u, "6", -u.point);
        s.bill(u, "5", money);
        return ok("兑换成功").with("balance", State.money(u.balance));
    }

    private Obj signLog(Params p) {
        User u = user(p);
        if (State.today().equals(u.signDay)) {
            throw refusal("今日已签到");
        }
        u.signDay = State.today();
        s.score(u, "10", s.signPoint);
        return ok("签到成功");
    }

    private Obj userLottery(Params p) {
        User u = user(p);
        if (u.number <= 0) {
            throw refusal("没有抽奖次数");
        }
        u.number--;
        Prize prize = s.prizes.get(s.random.nextInt(s.prizes.size()));
        if (prize.point > 0) {
            s.score(u, "3", prize.point);
        }
        u.number += prize.chance;
        Note n = new Note();
        n.id = s.nextId();
        n.uid = u.id;
        n.itemId = prize.id;
        n.title = prize.title;
        n.icon = prize.icon;
        n.createDate = State.now();
        s.lotteryLog.add(n);
        return ok("抽奖成功").with("id", prize.id).with("title", prize.title).with("icon", s.url(prize.icon, ""));
    }

    private Obj getLotteryRecordList(Params p) {
        User u = user(p);
        return page(ok(), State.newestFirst(State.where(s.lotteryLog, n -> n.uid.equals(u.id))), p,
                n -> obj().with("id", n.id).with("prizeId", n.itemId).with("title", n.title).with("icon", s.url(n.icon, "")).with("createDate", n.createDate));
    }

    private Obj saveAgent(Params p) {
        User u = user(p);
        if ("1".equals(u.agentStatus)) {
            throw refusal("代理申请正在审核中");
        }
        if ("2".equals(u.agentStatus) && "2".equals(u.agentType)) {
            throw refusal("已为最高级别代理");
        }
        u.agentForm.put("applyName", p.required("applyName", "请输入姓名"));
        u.agentForm.put("idNum", p.required("idNum", "请输入身份证号"));
        u.agentForm.put("phone", p.required("phone", "请输入手机号"));
        u.agentForm.put("wx", p.s("wx"));
        u.agentForm.put("provinceCityArea", p.s("provinceCityArea"));
        u.agentType = "2".equals(u.agentStatus) ? "2" : "1";
        u.agentStatus = "1";
        return ok("提交成功，请等待审核");
    }

    private Obj upgradeAgent(Params p) {
        User u = user(p);
        if (!"2".equals(u.agentStatus)) {
            throw refusal("1".equals(u.agentStatus) ? "代理申请正在审核中" : "您还不是代理");
        }
        if ("2".equals(u.agentType)) {
            throw refusal("已为最高级别代理");
        }
        u.agentType = "2";
        u.agentStatus = "1";
        return ok("提交成功，请等待审核");
    }

    private List<User> invitees(User u, boolean agents) {
        return State.newestFirst(State.where(s.users, x -> x.inviterId.equals(u.id) && (!agents || "2".equals(x.agentStatus))));
    }

    private Obj inviteeRow(User x) {
        return obj().with("id", x.id).with("nickname", x.nickname).with("icon", s.icon(x.icon)).with("phone", x.phone)
                .with("agentType", x.agentType).with("createDate", x.createDate);
    }

    private Obj getMyMerchantList(Params p) {
        User u = user(p);
        return page(ok(), State.where(s.merchants, m -> m.agentId.equals(u.id)), p, m -> obj().with("id", m.id).with("name", m.name)
                .with("logo", s.url(m.logo, s.defaultAvatar)).with("category", m.category).with("address", m.address)
                .with("phone", m.phone).with("status", m.status).with("createDate", m.createDate));
    }

    private Obj translateMerchant(Params p) {
        User u = user(p);
        List<String> ids = p.list("ids");
        if (ids.isEmpty()) {
            throw refusal("请选择店铺");
        }
        for (String id : ids) {
            if (!merchant(id).agentId.equals(u.id)) {
                throw refusal("只能转让自己名下的店铺");
            }
            if (s.transfers.stream().anyMatch(t -> "1".equals(t.status) && t.ids.contains(id))) {
                throw refusal("店铺正在转让中");
            }
        }
        User to = s.userByPhone(p.s("phone").trim());
        if (to == null) {
            throw refusal("该手机号未注册");
        }
        if (to == u) {
            throw refusal("不能转让给自己");
        }
        Transfer t = new Transfer();
        t.id = s.nextId();
        t.fromId = u.id;
        t.toId = to.id;
        t.ids.addAll(ids);
        t.amount = State.money(p.money("amount"));
        t.createDate = State.now();
        s.transfers.add(t);
        return ok("转让申请已发送");
    }

    private Transfer pendingTransfer(User u, String id) {
        return s.transfers.stream().filter(t -> t.toId.equals(u.id) && "1".equals(t.status) && (id == null || t.id.equals(id)))
                .findFirst().orElse(null);
    }

    private Obj getTranslateMerchantInfo(Params p) {
        Transfer t = pendingTransfer(user(p), null);
        if (t == null) {
            return ok();
        }
        return ok().with("id", t.id).with("phone", s.user(t.fromId).phone).with("amount", t.amount).with("ids", t.ids);
    }

    private Obj checkTranslateMerchantInfo(Params p) {
        User u = user(p);
        Transfer t = pendingTransfer(u, p.s("id"));
        if (t == null) {
            throw refusal("转让信息不存在");
        }
        t.status = oneOf(p.s("status"), "3", "4");
        if ("3".equals(t.status)) {
            t.ids.forEach(id -> merchant(id).agentId = u.id);
        }
        return ok("3".equals(t.status) ? "已接收店铺" : "已拒绝转让");
    }

    private Obj getMsgList(Params p) {
        User u = user(p);
        return page(ok(), State.newestFirst(State.where(s.messages, m -> m.uid.equals(u.id))), p, m -> obj().with("id", m.id)
                .with("title", m.title).with("content", m.content).with("createDate", m.createDate).with("state", m.state));
    }

    private Obj readMsg(Params p) {
        Message m = State.byId(s.messages, p.s("id"));
        if (m == null) {
            throw refusal("消息不存在");
        }
        m.state = "1";
        return ok();
    }
}
