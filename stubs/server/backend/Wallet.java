// Stands in for the app's backend (not reachable here): wallet, recharge orders, exchanges, withdrawal, real-name
// certification, VIP, skills (qualifications) and skill orders.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.*;

import static backend.BackendServer.*;

final class Wallet {
    private Wallet() {}

    static BigDecimal rate(BackendServer s, String name) { return s.seed.getAsJsonObject("rates").get(name).getAsBigDecimal(); }

    static Map<String, Object> qualiView(BackendServer s, State.Quali q) {
        JsonObject kind = s.find("qualifications", "qualiId", q.qualiId);
        JsonObject g = q.giftId.isEmpty() ? null : Rooms.gift(s, q.giftId);
        return m("userQualiId", q.userQualiId, "qualiId", q.qualiId, "qualificationName", str(kind, "qualificationName"),
                "qualificationIcon", s.url(str(kind, "qualificationIcon")), "openFlag", q.open, "qualiIntro", q.qualiIntro,
                "giftId", q.giftId, "giftName", g == null ? "" : str(g, "giftName"), "giftNum", q.giftNum,
                "giftDiamondNum", String.valueOf(g == null ? 0 : lng(g, "giftDiamondNum") * q.giftNum), "orderNum", q.orderNum,
                "voiceIntro", q.voiceIntroUrl, "voiceIntroUrl", s.url(q.voiceIntroUrl), "voiceTime", q.voiceTime,
                "isSelect", false, "isPlay", false);
    }

    static List<Object> qualiList(BackendServer s, State.User u) {
        List<Object> out = new ArrayList<>();
        for (JsonElement k : s.cat("qualifications")) {
            State.Quali q = u.qualis.get(str(k, "qualiId"));
            if (q == null) { q = new State.Quali(); q.qualiId = str(k, "qualiId"); q.userQualiId = ""; }
            out.add(qualiView(s, q));
        }
        return out;
    }

    static String certCode(State.User u) {
        switch (u.certStatus) {
            case "AUDIT_FAIL": return "1001";
            case "AUDITING": return "1002";
            case "AUDIT_SUCCESS": return "1003";
            default: return "1000";
        }
    }

    static boolean certPaid(State st, State.User u) {
        for (State.PayOrder o : st.payOrders.values()) if (o.userId.equals(u.userId) && "CERT".equals(o.goodsType) && o.paid) return true;
        return false;
    }

    static String wayName(BackendServer s, String catalogue, String key) {
        JsonObject w = s.find(catalogue, "enumKey", key);
        return w == null ? key : str(w, "enumValue");
    }

    static State.PayOrder order(State st, Call c) {
        State.PayOrder o = st.payOrders.get(c.req("orderNo"));
        if (o == null || !o.userId.equals(c.me.userId)) throw fail("订单不存在");
        if (o.paid) throw fail("订单已支付");
        return o;
    }

    static State.ChatOrder chatOrder(State st, Call c, String status, boolean byReceiver) {
        State.ChatOrder o = st.chatOrders.get(c.req("chatOrderId"));
        if (o == null || !(byReceiver ? o.toId : o.fromId).equals(c.me.userId)) throw fail("订单不存在");
        if (!o.status.equals(status)) throw fail("订单状态不正确");
        return o;
    }

    static Map<String, Object> chatOrderView(BackendServer s, State.ChatOrder o, State.User me) {
        State.User from = s.st.users.get(o.fromId), to = s.st.users.get(o.toId), other = me == from ? to : from;
        JsonObject kind = s.find("qualifications", "qualiId", o.qualiId);
        return m("chatOrderId", o.chatOrderId, "orderStatus", o.status, "giftNum", o.num, "diamondNum", o.diamonds,
                "qualificationName", str(kind, "qualificationName"), "sendUserId", from.userId, "sendUsername", from.username,
                "sendIconUrl", s.url(from.iconUrl), "receiveUserId", to.userId, "receiveUsername", to.username,
                "receiveIconUrl", s.url(to.iconUrl), "createTime", o.time,
                "userId", other.userId, "username", other.username, "iconUrl", s.url(other.iconUrl));
    }

    static List<Object> chatOrders(BackendServer s, Call c, boolean sent) {
        List<State.ChatOrder> all = new ArrayList<>();
        for (State.ChatOrder o : s.st.chatOrders.values())
            if ((sent ? o.fromId : o.toId).equals(c.me.userId) && (c.s("orderStatus").isEmpty() || o.status.equals(c.s("orderStatus")))) all.add(0, o);
        List<Object> out = new ArrayList<>();
        for (State.ChatOrder o : c.page(all)) out.add(chatOrderView(s, o, c.me));
        return out;
    }

    static long exchange(Call c, String key, long have) {
        long n = c.positive(key);
        if (n > have) throw fail("余额不足");
        return n;
    }

    static void install(BackendServer s) {
        State st = s.st;

        // ---- balances ----
        s.on("withdrawInfo", c -> m("charmVal", c.me.charm, "restCoinNum", c.me.coins, "restGoldNum", c.me.gold,
                "restDiamondNum", c.me.diamonds, "withdrawMsg", s.seed.getAsJsonObject("rates").get("withdrawMsg").getAsString(),
                "feeZcoin", rate(s, "feeZcoin").toPlainString(), "feeService", rate(s, "feeService").toPlainString(),
                "certFlag", "AUDIT_SUCCESS".equals(c.me.certStatus)));
        s.on("getUserWithdrawInfo", c ->
                m("totalRmbNum", rate(s, "feeZcoin").multiply(BigDecimal.valueOf(c.me.coins)).setScale(2, RoundingMode.DOWN).toPlainString()));
        s.on("findRechargeSetting", c -> m("diamondCoinProportion", rate(s, "diamondCoinProportion"), "charmProportion", rate(s, "charmProportion")));
        s.on("exchangeZcoin", c -> exchangeCoins(s, c));
        s.on("exchangeCoinToDiamond", c -> exchangeCoins(s, c));
        s.on("exchangeCharm", c -> {
            long n = exchange(c, "charmNum", c.me.charm);
            long d = rate(s, "charmProportion").multiply(BigDecimal.valueOf(n)).longValue();
            if (d == 0) throw fail("兑换数量太少");
            c.me.charm -= n;
            c.me.diamonds += d;
            st.record(c.me, "CONSUME", "EXCHANGE", n);
            return OK;
        });
        s.on("getUserIncomeList", c -> {
            List<Object> out = new ArrayList<>();
            List<State.Record> all = new ArrayList<>();
            for (State.Record r : c.me.records) if (r.kind.equals("INCOME")) all.add(r);
            for (State.Record r : c.page(all)) out.add(m("dyCoinNum", r.amount, "createTime", r.time, "incomeWay", wayName(s, "incomeWays", r.way)));
            return out;
        });
        s.on("getConsumeList", c -> {
            List<Object> out = new ArrayList<>();
            List<State.Record> all = new ArrayList<>();
            for (State.Record r : c.me.records)
                if (r.kind.equals("CONSUME") && (c.s("rechargeWay").isEmpty() || r.way.equals(c.s("rechargeWay")))) all.add(r);
            for (State.Record r : c.page(all)) out.add(m("consumeWayName", wayName(s, "consumeWays", r.way), "consumeNum", r.amount, "createTime", r.time));
            return out;
        });
        s.on("getRechargeList", c -> {
            List<Object> out = new ArrayList<>();
            List<State.PayOrder> all = new ArrayList<>();
            for (State.PayOrder o : st.payOrders.values())
                if (o.userId.equals(c.me.userId) && o.paid && (c.s("rechargeWay").isEmpty() || c.s("rechargeWay").equals(o.payWay))) all.add(o);
            for (State.PayOrder o : c.page(all)) out.add(m("rechargeWayName", wayName(s, "rechargeWays", o.payWay), "rechargeNum", o.money, "createTime", o.time));
            return out;
        });
        s.on("getRechargeWayEnum", c -> s.cat("rechargeWays"));
        s.on("getConsumeWayEnum", c -> s.cat("consumeWays"));

        // ---- recharge orders (created unpaid; billing cannot be reached, so nothing pays them) ----
        s.on("getAndroidGoodsList", c -> {
            List<Object> out = new ArrayList<>();
            for (JsonElement g : s.cat("goods"))
                if (str(g, "goodsType").equals(c.req("goodsType")))
                    out.add(m("goodsId", str(g, "goodsId"), "goodsType", str(g, "goodsType"), "goodsPrice", lng(g, "goodsPrice"),
                            "diamondNum", lng(g, "diamondNum"), "isSelect", false));
            return out;
        });
        s.on("getPayWayTypeList", c -> {
            List<Object> out = new ArrayList<>();
            for (JsonElement p : s.cat("payWays"))
                out.add(m("payWayEnum", str(p, "payWayEnum"), "payWayName", str(p, "payWayName"), "payWayIcon", s.url(str(p, "payWayIcon")),
                        "payExtraText", str(p, "payExtraText"), "isSelect", false));
            return out;
        });
        s.on("createSystemOrder", c -> {
            State.PayOrder o = new State.PayOrder();
            if (!c.s("sourceId").isEmpty()) {
                JsonObject g = s.find("goods", "goodsId", c.s("sourceId"));
                if (g == null) throw fail("商品不存在");
                o.goodsId = str(g, "goodsId");
                o.goodsType = str(g, "goodsType");
                o.money = str(g, "goodsPrice");
            } else {
                BigDecimal money;
                try { money = new BigDecimal(c.req("totalMoney")); } catch (NumberFormatException e) { throw fail("金额不正确"); }
                if (money.signum() <= 0) throw fail("金额不正确");
                o.goodsId = "";
                o.goodsType = "DIAMOND";
                o.money = money.toPlainString();
            }
            o.orderNo = "NO" + st.id();
            o.userId = c.me.userId;
            o.time = State.now();
            st.payOrders.put(o.orderNo, o);
            return m("orderNo", o.orderNo, "totalMoney", o.money);
        });
        s.on("createWeixinOrder", c -> {
            State.PayOrder o = order(st, c);
            o.payWay = "WECHAT";
            return m("partnerid", "local", "prepayid", "wx" + o.orderNo, "noncestr", UUID.randomUUID().toString().replace("-", ""),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "");
        });
        s.on("createAlipayOrder", c -> {
            State.PayOrder o = order(st, c);
            o.payWay = "ALIPAY";
            return "out_trade_no=" + o.orderNo + "&total_amount=" + o.money + "&subject=" + o.goodsType;
        });
        s.on("createYioOrder", c -> m("orderNo", order(st, c).orderNo));

        // ---- VIP ----
        s.on("findUserMemberMsg", c -> {
            List<Object> powers = new ArrayList<>();
            for (JsonElement p : s.cat("vipPowers"))
                powers.add(m("powerName", str(p, "powerName"), "powerNameIcon", s.url(str(p, "powerNameIcon")), "powerNameIntro", str(p, "powerNameIntro")));
            return m("iconUrl", s.url(c.me.iconUrl), "username", c.me.username, "memberFlag", c.me.member, "endTime", "",
                    "memberPowerlist", powers);
        });

        // ---- withdrawal ----
        s.on("findBankList", c -> {
            List<Object> out = new ArrayList<>();
            for (JsonElement b : s.cat("banks"))
                out.add(m("codeId", str(b, "codeId"), "codeName", str(b, "codeName"), "codeIcon", s.url(str(b, "codeIcon"))));
            return out;
        });
        s.on("findUserWithdrawWayByUserId", c -> {
            List<Object> out = new ArrayList<>();
            for (State.Way w : st.ways.values()) {
                if (!w.userId.equals(c.me.userId)) continue;
                JsonObject bank = s.find("banks", "codeId", w.bankId);
                out.add(m("userWithdrawWayId", w.userWithdrawWayId, "userId", w.userId, "wayType", w.wayType, "accountNum", w.accountNum,
                        "bankId", w.bankId, "idNum", w.idNum, "realName", w.realName, "createUserId", w.userId, "updateUserId", w.userId,
                        "withdrawWayName", bank == null ? "支付宝" : str(bank, "codeName"),
                        "withdrawWayIcon", bank == null ? "" : s.url(str(bank, "codeIcon")), "deleteFlag", false));
            }
            return out;
        });
        s.on("saveUserWithdrawWay", c -> {
            String type = c.req("wayType");
            if (!type.equals("BANK") && !type.equals("ALIPAY")) throw fail("提现方式不正确");
            if (type.equals("BANK") && s.find("banks", "codeId", c.s("bankId")) == null) throw fail("请选择银行");
            String accountNum = c.req("accountNum"), realName = c.req("realName"), idNum = c.req("idNum");
            State.Way w = st.ways.get(c.s("userWithdrawWayId"));
            if (w == null || !w.userId.equals(c.me.userId)) {
                if (!c.s("userWithdrawWayId").isEmpty()) throw fail("提现方式不存在");
                w = new State.Way();
                w.userWithdrawWayId = st.id();
                w.userId = c.me.userId;
                w.time = State.now();
                st.ways.put(w.userWithdrawWayId, w);
            }
            w.wayType = type;
            w.accountNum = accountNum;
            w.realName = realName;
            w.idNum = idNum;
            w.bankId = type.equals("BANK") ? c.s("bankId") : "";
            return OK;
        });
        s.on("removeUserWithdrawWayByIdAndUserId", c -> {
            State.Way w = st.ways.get(c.req("userWithdrawWayId"));
            if (w == null || !w.userId.equals(c.me.userId)) throw fail("提现方式不存在");
            st.ways.remove(w.userWithdrawWayId);
            return OK;
        });
        s.on("applyWithdraw", c -> {
            State.Way w = st.ways.get(c.req("userWithdrawWayId"));
            if (w == null || !w.userId.equals(c.me.userId)) throw fail("请先添加提现方式");
            long n = c.positive("zcoin");
            if (n > c.me.coins) throw fail("可提现Z币不足");
            c.me.coins -= n;
            BigDecimal rmb = rate(s, "feeZcoin").multiply(BigDecimal.valueOf(n));
            st.withdrawals.add(new String[]{c.me.userId, w.userWithdrawWayId, String.valueOf(n), rmb.toPlainString()});
            st.record(c.me, "CONSUME", "WITHDRAW", n);
            return OK;
        });
        s.on("moyeApplyWithdraw", c -> {
            BigDecimal rmb;
            try { rmb = new BigDecimal(c.req("apctRmb")); } catch (NumberFormatException e) { throw fail("金额不正确"); }
            if (rmb.signum() <= 0) throw fail("金额不正确");
            long n = rmb.divide(rate(s, "feeZcoin"), 0, RoundingMode.UP).longValue();
            if (n > c.me.coins) throw fail("可提现金额不足");
            c.me.coins -= n;
            st.withdrawals.add(new String[]{c.me.userId, "ALIPAY:" + c.req("alipayAccount"), String.valueOf(n), rmb.toPlainString()});
            st.record(c.me, "CONSUME", "WITHDRAW", n);
            return OK;
        });

        // ---- real-name certification ----
        s.on("insertUserCert4Audits", c -> {
            if ("AUDIT_SUCCESS".equals(c.me.certStatus)) throw fail("您已通过实名认证");
            for (String k : new String[]{"idCardFront", "idCardContrary", "idCardWith"}) c.req(k);
            c.me.certRealName = c.req("realName");
            c.me.certIdCard = c.req("idCard");
            c.me.certStatus = "AUDITING";
            c.me.certRemark = "";
            return OK;
        });
        s.on("getUserCertInfo", c -> {
            State.User u = c.s("userId").isEmpty() ? c.me : s.user(c.s("userId"));
            String id = u.certIdCard.isEmpty() ? u.aliCertIdCard : u.certIdCard;
            String masked = id.length() > 10 ? id.substring(0, 6) + String.join("", Collections.nCopies(id.length() - 10, "*")) + id.substring(id.length() - 4) : id;
            return m("msgCode", certCode(u), "remark", u.certRemark, "auditStatus", u.certStatus,
                    "realName", u.certRealName.isEmpty() ? u.aliCertRealName : u.certRealName, "idCard", masked);
        });
        s.on("checkUserCertFlag", c -> "AUDIT_SUCCESS".equals(s.user(c.req("userId")).certStatus));
        s.on("insertUserCert", c -> {
            String idCard = c.req("idCard");
            if (!idCard.matches("\\d{17}[\\dXx]")) throw fail("身份证号码格式不正确");
            c.me.aliCertRealName = c.req("realName");
            c.me.aliCertIdCard = idCard;
            return OK;
        });
        s.on("getUserCertByOrderFlag", c -> certPaid(st, c.me));
        s.on("getAliCertFlag", c -> certPaid(st, c.me) && !c.me.aliCertIdCard.isEmpty());
        s.on("getAliCertFlag4Result", c -> "AUDIT_FAIL".equals(c.me.certStatus));
        s.on("getAliCertUrl", c -> {
            if (!certPaid(st, c.me)) throw fail("请先支付认证费用");
            if (c.me.aliCertIdCard.isEmpty()) throw fail("请先填写实名信息");
            return "https://render.alipay.com/p/certify?biz_no=" + c.me.userId;
        });

        // ---- skills (qualifications) ----
        s.on("findQualificationListByUserId", c -> qualiList(s, c.me));
        s.on("saveUserQuali", c -> {
            String qualiId = c.req("qualiId");
            if (s.find("qualifications", "qualiId", qualiId) == null) throw fail("技能不存在");
            if (s.find("gifts", "giftId", c.req("giftId")) == null) throw fail("礼物不存在");
            long num = c.positive("giftNum");
            if (num > 99) throw fail("数量不能超过99");
            State.Quali q = c.me.qualis.computeIfAbsent(qualiId, k -> new State.Quali());
            if (q.userQualiId == null) { q.userQualiId = st.id(); q.qualiId = qualiId; }
            q.giftId = c.req("giftId");
            q.giftNum = num;
            q.qualiIntro = c.s("qualiIntro");
            if (!c.s("voiceIntro").isEmpty()) { q.voiceIntroUrl = c.s("voiceIntro"); q.voiceTime = c.s("voiceTime").isEmpty() ? "0" : c.s("voiceTime"); }
            return OK;
        });
        s.on("openUserQuali", c -> {
            State.Quali q = c.me.qualis.get(c.req("qualificationId"));
            if (q == null) throw fail("请先设置技能");
            q.open = c.flag("openFlag");
            return OK;
        });
        s.on("showQualificationByUserId", c -> m("certFlag", "AUDIT_SUCCESS".equals(c.me.certStatus),
                "userFinishedFlag", Accounts.finished(s, c.me), "myQualiFlag", !c.me.qualis.isEmpty(), "openOrderFlag", c.me.openOrder));
        s.on("openOrder", c -> { c.me.openOrder = c.flag("flag"); return OK; });

        // ---- skill orders: diamonds are held at placing, paid to the companion at confirmation, refunded on refusal ----
        s.on("placeChatOrder", c -> {
            State.User to = s.user(c.req("receiveUserId"));
            if (to == c.me) throw fail("不能给自己下单");
            State.Quali q = null;
            for (State.Quali o : to.qualis.values()) if (o.userQualiId.equals(c.s("userQualiId"))) q = o;
            if (q == null || !q.open) throw fail("该技能未开放");
            long num = c.positive("giftNum");
            long cost = lng(Rooms.gift(s, q.giftId), "giftDiamondNum") * q.giftNum * num;
            if (c.me.diamonds < cost) throw fail("钻石余额不足");
            c.me.diamonds -= cost;
            State.ChatOrder o = new State.ChatOrder();
            o.chatOrderId = st.id();
            o.fromId = c.me.userId;
            o.toId = to.userId;
            o.qualiId = q.qualiId;
            o.num = num;
            o.diamonds = cost;
            o.time = State.now();
            st.chatOrders.put(o.chatOrderId, o);
            st.record(c.me, "CONSUME", "ORDER", cost);
            return m("chatOrderId", o.chatOrderId);
        });
        s.on("receiveOrder", c -> { chatOrder(st, c, "WAIT_RECEIVE", true).status = "WAIT_SERVICE"; return OK; });
        s.on("startService", c -> { chatOrder(st, c, "WAIT_SERVICE", true).status = "WAIT_CONFIRM"; return OK; });
        s.on("refuseOrder", c -> {
            State.ChatOrder o = chatOrder(st, c, "WAIT_RECEIVE", true);
            o.status = "CLOSED";
            st.users.get(o.fromId).diamonds += o.diamonds;
            return OK;
        });
        s.on("confirmService", c -> {
            State.ChatOrder o = chatOrder(st, c, "WAIT_CONFIRM", false);
            State.User to = st.users.get(o.toId);
            o.status = "FINISHED";
            c.me.spent += o.diamonds;
            to.coins += o.diamonds;
            st.record(to, "INCOME", "ORDER", o.diamonds);
            State.Quali q = to.qualis.get(o.qualiId);
            if (q != null) q.orderNum++;
            return OK;
        });
        s.on("findSendList", c -> chatOrders(s, c, true));
        s.on("findReceiveList", c -> chatOrders(s, c, false));
        s.on("chatOrderInfo", c -> {
            State.ChatOrder o = st.chatOrders.get(c.req("chatOrderId"));
            if (o == null || !o.fromId.equals(c.me.userId) && !o.toId.equals(c.me.userId)) throw fail("订单不存在");
            return chatOrderView(s, o, c.me);
        });
    }

    private static Object exchangeCoins(BackendServer s, Call c) {
        long n = exchange(c, "coinNum", c.me.coins);
        long d = rate(s, "diamondCoinProportion").multiply(BigDecimal.valueOf(n)).longValue();
        if (d == 0) throw fail("兑换数量太少");
        c.me.coins -= n;
        c.me.diamonds += d;
        s.st.record(c.me, "CONSUME", "EXCHANGE", n);
        return OK;
    }
}
