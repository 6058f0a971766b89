// Stands in for the app's backend (not reachable here): accounts, login, profile and settings methods.
package backend;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.*;

import static backend.BackendServer.*;

/**
 * Registers handlers on a BackendServer. Each handler either returns the answer's data or throws
 * what fail builds, which ends the call with that message.
 */
final class Accounts {
    private Accounts() {}

    /**
     * One level per 1000 spent, counted from 1: spent 2500 gives 2500 / 1000 + 1 = 3, by integer
     * division.
     */
    static int level(State.User u) { return (int) (u.spent / 1000) + 1; }

    /**
     * The date in the default time zone; comparing it with awardDay allows one login award per
     * calendar day.
     */
    static String today() { return new SimpleDateFormat("yyyy-MM-dd").format(new Date()); }

    /**
     * Routes added with s.on get the caller as c.me.
     */
    static void install(BackendServer s) {
        State st = s.st;

        // ---- SMS codes and login (no token needed) ----
        s.open("sendSms", c -> {
            String mobile = c.req("mobile");
            // Accepts 11 digits starting with 1, such as 13800138000.
            if (!mobile.matches("1\\d{10}")) throw fail("手机号格式不正确");
            // Only a FINDPWD request is refused for an unregistered number; any other type stores
            // a code for any valid number.
            if (c.s("type").equals("FINDPWD") && st.byMobile(mobile) == null) throw fail("该手机号未注册");
            // Six digits, zero-padded (42 becomes "000042"). A new request replaces the code held
            // for that number, and the code is only stored here.
            st.smsCodes.put(mobile, String.format("%06d", st.random.nextInt(1000000)));
            return OK;
        });
        s.open("login", c -> {
            String mobile = c.req("mobile");
            State.User u = st.byMobile(mobile);
            switch (c.s("loginWay")) {
                case "SMSCODELOGIN":
                    // The code is checked and used up before any account exists. An unknown number
                    // then gets a new account named 用户 plus its last four digits, so 13800138000
                    // becomes 用户8000.
                    checkCode(st, mobile, c.s("code"));
                    if (u == null) {
                        u = st.newUser("用户" + mobile.substring(mobile.length() - 4), s.defaultIcon());
                        u.mobile = mobile;
                    }
                    break;
                case "ACCOUNTANDPASSWORDLOGIN":
                    // An account with an empty password, such as one created by SMS login before
                    // setPassword, cannot sign in this way. An unknown account and a wrong
                    // password get the same message.
                    if (u == null || u.password.isEmpty() || !u.password.equals(c.s("password"))) throw fail("账号或密码错误");
                    break;
                default:
                    throw fail("不支持的登录方式");
            }
            // Every successful login issues a fresh token through issueToken.
            return m("token", st.issueToken(u), "userId", u.userId);
        });
        s.open("thirdpartylogin", c -> {
            String key = c.req("thirdpartyClient") + ":" + c.req("thirdpartyId");
            State.User u = null;
            // Scans every user; if several share the key, the last one visited wins.
            for (State.User o : st.users.values()) if (o.thirdKey.equals(key)) u = o;
            if (u == null) {
                // Name, icon and sex are taken only when the account is created, so later logins
                // leave the profile as it is.
                u = st.newUser(c.s("username").isEmpty() ? "微信用户" : c.s("username"),
                        c.s("iconKey").isEmpty() ? s.defaultIcon() : c.s("iconKey"));
                u.thirdKey = key;
                if (!c.s("sex").isEmpty()) u.sex = c.s("sex");
            }
            return m("token", st.issueToken(u), "userId", u.userId);
        });
        // the IM cloud's login check, asked by the NIM stand-in with the pair this backend issued
        s.open("nimLogin", c -> {
            // The accid and the token must both belong to the same user.
            for (State.User u : st.users.values())
                if (u.neteaseAccid.equals(c.req("accid")) && u.neteaseToken.equals(c.req("token"))) return OK;
            throw fail("云信账号或密码错误");
        });
        s.open("resetPassword", c -> {
            String mobile = c.req("mobile");
            State.User u = st.byMobile(mobile);
            if (u == null) throw fail("该手机号未注册");
            String password = c.req("password");
            // The user is looked up and the password read before the code is checked, and the code
            // is consumed only on a match, so a wrong code can be retried.
            checkCode(st, mobile, c.s("code"));
            u.password = password;
            return OK;
        });
        s.open("checkAppVersion", c -> {
            JsonObject v = s.seed.getAsJsonObject("appVersion");
            // Answers an error when the client's versionCode is equal to or above the seed's;
            // otherwise it returns the newer version, with its path passed through s.url.
            if (c.num("versionCode") >= v.get("versionCode").getAsLong()) throw fail("当前已是最新版本");
            return m("versionCode", v.get("versionCode").getAsLong(), "versionName", str(v, "versionName"),
                    "path", s.url(str(v, "path")), "content", str(v, "content"));
        });

        // ---- the caller ----
        s.on("findUserInfoByToken", c -> {
            State.User u = c.me;
            int fans = 0;
            // Fans are counted by scanning every user's follows for the caller.
            for (State.User o : st.users.values()) if (o.follows.contains(u.userId)) fans++;
            // The follow, fan and visitor counts go out as strings, while level and age are sent
            // as numbers.
            return m("userId", u.userId, "dyId", u.dyId, "neteaseAccid", u.neteaseAccid, "neteaseToken", u.neteaseToken,
                    "iconUrl", s.url(u.iconUrl), "username", u.username, "mobile", u.mobile,
                    "followNum", String.valueOf(u.follows.size()), "funNum", String.valueOf(fans),
                    "hisVisitNum", String.valueOf(u.visitors.size()), "level", level(u), "age", age(u), "sex", u.sex,
                    "certFlag", "AUDIT_SUCCESS".equals(u.certStatus), "userFinishedFlag", finished(s, u),
                    "myQualiFlag", !u.qualis.isEmpty(), "memberFlag", u.member, "signature", u.signature);
        });
        s.on("getUserInRedisInfo", c -> {
            State.User u = s.user(c.req("userId"));
            return m("userId", u.userId, "dyId", u.dyId, "username", u.username, "iconUrl", s.url(u.iconUrl),
                    "neteaseAccid", u.neteaseAccid, "neteaseToken", u.userId.equals(c.me.userId) ? u.neteaseToken : "",
                    "age", age(u), "sex", u.sex, "restCoinNum", u.coins);
        });
        s.on("getUserIdByAccid", c -> {
            String accid = c.req("accid");
            for (State.User u : st.users.values()) if (u.neteaseAccid.equals(accid)) return u.userId;
            throw fail("用户不存在");
        });
        s.on("updatewarpWeftAndNowCityByUserId", c -> {
            String xy = c.req("warpWeft");
            // Two signed decimals joined by a comma; distance reads the first as latitude and the
            // second as longitude, as in "30.5,120.1".
            if (!xy.matches("-?[\\d.]+,-?[\\d.]+")) throw fail("位置格式不正确");
            c.me.warpWeft = xy;
            return OK;
        });
        s.on("bindMobile", c -> {
            String mobile = c.req("mobile");
            State.User other = st.byMobile(mobile);
            // Binding the number the caller already holds is allowed; only another account holding
            // it blocks the request.
            if (other != null && other != c.me) throw fail("该手机号已被绑定");
            checkCode(st, mobile, c.s("code"));
            c.me.mobile = mobile;
            return OK;
        });
        s.on("setPassword", c -> { c.me.password = twice(c); return OK; });
        s.on("setPayPassword", c -> { c.me.payPassword = twice(c); return OK; });
        s.on("checkSetLoginPassword", c -> !c.me.password.isEmpty());
        s.on("checkSetPayPassword", c -> !c.me.payPassword.isEmpty());
        s.on("getUserByDyId", c -> {
            String dyId = c.req("dyId");
            for (State.User u : st.users.values())
                if (u.dyId.equals(dyId)) return m("userId", u.userId, "dyId", u.dyId, "iconUrl", s.url(u.iconUrl), "username", u.username);
            throw fail("用户不存在");
        });
        s.on("transferDiamonds", c -> {
            State.User to = s.user(c.req("receiveUserId"));
            long n = c.positive("diamondNum");
            // Checked in order: pay password set, pay password matches, not sending to oneself,
            // enough diamonds. With 50 diamonds a transfer of 80 is refused, while a transfer of
            // 30 leaves 20.
            if (c.me.payPassword.isEmpty()) throw fail("请先设置支付密码");
            if (!c.me.payPassword.equals(c.s("payPassword"))) throw fail("支付密码错误");
            if (to == c.me) throw fail("不能转账给自己");
            if (c.me.diamonds < n) throw fail("钻石余额不足");
            c.me.diamonds -= n;
            to.diamonds += n;
            // Both sides get a ledger entry: a CONSUME for the sender and an INCOME for the
            // receiver.
            st.record(c.me, "CONSUME", "TRANSFER", n);
            st.record(to, "INCOME", "TRANSFER", n);
            return OK;
        });

        // ---- profiles ----
        s.on("getUserPersonalInfo", c -> {
            State.User u = s.user(c.req("showInfoUserId")), me = c.me;
            // Viewing someone else's profile records the viewer in their visitors; viewing one's
            // own does not.
            if (u != me) u.visitors.add(me.userId);
            int fans = 0, friends = 0;
            for (State.User o : st.users.values())
                if (o.follows.contains(u.userId)) { fans++; if (u.follows.contains(o.userId)) friends++; }
            // The room id is sent only while the user's room is live; otherwise it is empty.
            State.Room r = st.roomOf(u.userId);
            List<Object> pics = new ArrayList<>();
            // Each photo entry is {id, file}, as insertUserPic stores it.
            for (String[] p : u.pics) pics.add(m("userId", u.userId, "userPicId", p[0], "userPicUrl", s.url(p[1])));
            return m("userId", u.userId, "username", u.username, "icon", s.url(u.iconUrl), "iconId", u.iconUrl, "dyId", u.dyId,
                    "sex", u.sex, "age", age(u), "birthday", u.birthday, "signature", u.signature, "neteaseAccid", u.neteaseAccid,
                    "isAttention", me.follows.contains(u.userId), "distance", distance(me, u), "levelName", "Lv." + level(u),
                    "friendsNum", friends, "attentionNum", u.follows.size(), "funNum", fans, "nowCity", u.city,
                    "chatLiveFlag", r != null && r.live, "roomId", r != null && r.live ? r.roomId : "",
                    "userPicNum", u.pics.size(), "userPics", pics);
        });
        s.on("getUserPersonalInfoNew", c -> {
            State.User u = s.user(c.req("showInfoUserId"));
            if (u != c.me) u.visitors.add(c.me.userId);
            List<Object> qualis = new ArrayList<>(), pics = new ArrayList<>();
            // Only qualifications marked open are listed.
            for (State.Quali q : u.qualis.values()) if (q.open) qualis.add(Wallet.qualiView(s, q));
            for (String[] p : u.pics) pics.add(m("fileId", s.url(p[1])));
            // With no photos the avatar stands in, so the list always has at least one entry.
            if (pics.isEmpty()) pics.add(m("fileId", s.url(u.iconUrl)));
            return m("userId", u.userId, "username", u.username, "neteaseAccid", u.neteaseAccid, "iconUrl", s.url(u.iconUrl),
                    "level", level(u), "city", u.city, "sex", u.sex, "age", age(u), "height", u.height, "onlineFlag", s.online(u),
                    "dyId", u.dyId, "profession", u.profession, "constellation", u.constellation, "qualiList", qualis, "list", pics);
        });
        s.on("updateUserPersonalInfo", c -> {
            State.User u = c.me;
            String birthday = c.s("birthday"), sex = c.s("sex");
            if (!birthday.isEmpty() && !birthday.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) throw fail("生日格式不正确");
            if (!sex.isEmpty() && !sex.equals("MALE") && !sex.equals("FEMALE")) throw fail("性别不正确");
            // An empty birthday, sex, icon or username keeps the old value, but the signature is
            // always overwritten, so leaving it out clears it.
            if (!birthday.isEmpty()) u.birthday = birthday;
            if (!sex.isEmpty()) u.sex = sex;
            if (!c.s("icon").isEmpty()) u.iconUrl = c.s("icon");
            if (!c.s("username").isEmpty()) u.username = c.s("username");
            u.signature = c.s("signature");
            return OK;
        });
        s.on("insertUserPic", c -> {
            // Caps the photo list at five entries.
            if (c.me.pics.size() >= 5) throw fail("最多上传5张照片");
            c.me.pics.add(new String[]{st.id(), c.req("fileId")});
            return OK;
        });
        s.on("removeUserPic", c -> {
            String id = c.req("userPicId");
            // removeIf returns false when no photo had that id.
            if (!c.me.pics.removeIf(p -> p[0].equals(id))) throw fail("照片不存在");
            return OK;
        });
        s.on("findUserGiftListByUserId", c -> {
            List<Object> out = new ArrayList<>();
            // received maps a gift id to the number of that gift received.
            for (Map.Entry<String, Long> e : s.user(c.req("userId")).received.entrySet()) {
                JsonObject g = Rooms.gift(s, e.getKey());
                out.add(m("giftId", e.getKey(), "giftName", str(g, "giftName"), "giftIcon", s.url(str(g, "giftIcon")), "giftNum", e.getValue()));
            }
            return out;
        });
        s.on("getUserKnighthoodInfo", c -> {
            State.User u = s.user(c.req("userId"));
            // in is the experience inside the current step. With spent 2500 and a step of 1000, in
            // is 500, so the answer is "50%" with 500 still required.
            long step = s.seed.getAsJsonObject("rates").get("knighthoodStep").getAsLong(), in = u.spent % step;
            return m("level", level(u), "experience", u.spent, "percentage", (in * 100 / step) + "%", "reqExperience", step - in);
        });

        // ---- settings and misc ----
        s.on("insertFeedback", c -> {
            // Stored as {userId, content, phone}.
            st.feedbacks.add(new String[]{c.me.userId, c.req("content"), c.s("realTelephone")});
            return OK;
        });
        s.on("findTodayLoginAward", c -> {
            // This only reports the award; addTodayLoginAward grants it, and both refuse once
            // awardDay equals today.
            if (today().equals(c.me.awardDay)) throw fail("今日奖励已领取");
            JsonObject a = s.seed.getAsJsonObject("dailyAward");
            return m("awardNum", a.get("awardNum").getAsLong(), "awardImg", s.url(str(a, "awardImg")), "showMsg", str(a, "showMsg"));
        });
        s.on("addTodayLoginAward", c -> {
            if (today().equals(c.me.awardDay)) throw fail("今日奖励已领取");
            long n = s.seed.getAsJsonObject("dailyAward").get("awardNum").getAsLong();
            c.me.awardDay = today();
            // The award is credited as gold and recorded as LOGIN_AWARD income.
            c.me.gold += n;
            st.record(c.me, "INCOME", "LOGIN_AWARD", n);
            return OK;
        });
        s.on("getServiceUserList", c -> {
            List<Object> out = new ArrayList<>();
            for (State.User u : st.users.values())
                if (u.service) out.add(m("userId", u.userId, "neteaseAccid", u.neteaseAccid, "username", u.username, "iconUrl", s.url(u.iconUrl)));
            return out;
        });
    }

    /**
     * A code works once: it is removed only after a match, and a number with no stored code always
     * fails.
     */
    static void checkCode(State st, String mobile, String code) {
        String sent = st.smsCodes.get(mobile);
        if (sent == null || !sent.equals(code)) throw fail("验证码错误");
        st.smsCodes.remove(mobile);
    }

    /** A password given twice (password, againPassword): answered only when both entries match. */
    private static String twice(Call c) {
        String p = c.req("password");
        if (!p.equals(c.s("againPassword"))) throw fail("两次输入的密码不一致");
        return p;
    }

    /**
     * Complete once a username and a birthday are set and the icon is no longer the default.
     */
    static boolean finished(BackendServer s, State.User u) {
        return !u.username.isEmpty() && !u.birthday.isEmpty() && !u.iconUrl.equals(s.defaultIcon());
    }

    /**
     * Spherical law of cosines with an Earth radius of 6371 km. Math.min clamps rounding just
     * above 1, which would make acos return NaN, so identical points give 0.0km. Locale.ROOT keeps
     * the decimal point. The answer is 未知 when either user has no position.
     */
    private static String distance(State.User a, State.User b) {
        if (a.warpWeft.isEmpty() || b.warpWeft.isEmpty()) return "未知";
        String[] p = a.warpWeft.split(","), q = b.warpWeft.split(",");
        double la1 = Math.toRadians(Double.parseDouble(p[0])), la2 = Math.toRadians(Double.parseDouble(q[0]));
        double dl = Math.toRadians(Double.parseDouble(q[1]) - Double.parseDouble(p[1]));
        double km = 6371 * Math.acos(Math.min(1, Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dl)));
        return String.format(Locale.ROOT, "%.1fkm", km);
    }

}
