// Stands in for the app's backend (not reachable here): the feed (dynamics, topics, comments, likes), follows,
// blacklist, search and the home lists of people.
package backend;

import com.google.gson.JsonElement;

import java.util.*;
import java.util.function.Predicate;

import static backend.BackendServer.*;

final class Feed {
    private Feed() {}

    static String ago(long time) {
        long min = (System.currentTimeMillis() - time) / 60000;
        return min < 1 ? "刚刚" : min < 60 ? min + "分钟前" : min < 1440 ? min / 60 + "小时前" : min / 1440 + "天前";
    }

    static Map<String, Object> dynView(BackendServer s, State.Dyn d, State.User me) {
        State.User a = s.st.users.get(d.userId);
        State.Dyn shared = s.st.dyns.get(d.shareDynamicId);
        List<Object> topics = new ArrayList<>();
        for (String id : d.topicIds) topics.add(m("dynamicTopicId", id, "topicName", s.st.topics.get(id).topicName));
        if (!a.userId.equals(me.userId)) d.readCount++;
        return m("dynamicId", d.dynamicId, "createUserId", a.userId, "userId", a.userId, "content", d.content, "dynamicType", d.type,
                "shareDynamicId", d.shareDynamicId, "shareUserName", shared == null ? "" : s.st.users.get(shared.userId).username,
                "shareContent", shared == null ? "" : shared.content, "createTime", d.time, "dynamicMinAgo", ago(d.time),
                "readCount", d.readCount, "commentCount", d.comments.size(), "praiseCount", d.praises.size(), "shareCount", d.shareCount,
                "followFlag", me.follows.contains(a.userId), "praiseFlag", d.praises.contains(me.userId), "fileType", d.fileType,
                "fileUrls", urls(s, d.fileUrls), "dynamicTopicList", topics,
                "dynamicUserVo", m("userId", a.userId, "iconUrl", s.url(a.iconUrl), "username", a.username, "age", age(a), "sex", a.sex));
    }

    private static String urls(BackendServer s, String keys) {
        StringJoiner j = new StringJoiner(",");
        for (String k : keys.split(",")) if (!k.trim().isEmpty()) j.add(s.url(k.trim()));
        return j.toString();
    }

    /** The dynamics the caller may see that match, newest first, one page. */
    static List<Object> dyns(BackendServer s, Call c, Predicate<State.Dyn> keep, Comparator<State.Dyn> order) {
        List<State.Dyn> all = new ArrayList<>();
        for (State.Dyn d : s.st.dyns.values()) if (keep.test(d) && !c.me.blacklist.contains(d.userId)) all.add(d);
        all.sort(order != null ? order.thenComparingLong(d -> -d.time) : Comparator.comparingLong(d -> -d.time));
        List<Object> out = new ArrayList<>();
        for (State.Dyn d : c.page(all)) out.add(dynView(s, d, c.me));
        return out;
    }

    static Map<String, Object> person(BackendServer s, State.User u) {
        return m("userId", u.userId, "dyId", u.dyId, "neteaseAccid", u.neteaseAccid, "username", u.username, "iconUrl", s.url(u.iconUrl),
                "signature", u.signature, "age", age(u), "sex", u.sex);
    }

    static boolean follows(State.User a, State.User b) { return a.follows.contains(b.userId); }

    static List<Object> people(BackendServer s, Call c, Predicate<State.User> keep) {
        List<State.User> all = new ArrayList<>();
        for (State.User u : s.st.users.values()) if (keep.test(u)) all.add(u);
        List<Object> out = new ArrayList<>();
        for (State.User u : c.page(all)) out.add(person(s, u));
        return out;
    }

    static State.Dyn dyn(BackendServer s, String id) {
        State.Dyn d = s.st.dyns.get(id);
        if (d == null) throw fail("动态不存在");
        return d;
    }

    static void install(BackendServer s) {
        State st = s.st;

        // ---- posting ----
        s.on("releaseDynamic", c -> {
            State.Dyn d = new State.Dyn();
            d.content = c.s("content");
            d.fileUrls = c.s("fileUrls");
            if (d.content.isEmpty() && d.fileUrls.isEmpty()) throw fail("内容不能为空");
            d.fileType = d.fileUrls.isEmpty() ? "" : "PIC";
            for (String name : c.s("topicNames").split(",")) {
                if (name.trim().isEmpty()) continue;
                State.Topic t = null;
                for (State.Topic o : st.topics.values()) if (o.topicName.equals(name.trim())) t = o;
                if (t == null) {
                    t = new State.Topic();
                    t.topicId = st.id();
                    t.topicName = name.trim();
                    st.topics.put(t.topicId, t);
                }
                d.topicIds.add(t.topicId);
            }
            return post(st, c.me, d);
        });
        s.on("forwardDynamic", c -> {
            State.Dyn original = dyn(s, c.req("dynamicId"));
            if (!original.shareDynamicId.isEmpty()) original = dyn(s, original.shareDynamicId);
            original.shareCount++;
            State.Dyn d = new State.Dyn();
            d.type = "FORWARD";
            d.content = c.s("content");
            d.shareDynamicId = original.dynamicId;
            return post(st, c.me, d);
        });

        // ---- lists ----
        s.on("getDynamicNewestList", c -> dyns(s, c, d -> true, null));
        s.on("getDynamicSelectedList", c -> dyns(s, c, d -> !d.praises.isEmpty(),
                Comparator.comparingInt(d -> -(d.praises.size() + d.comments.size()))));
        s.on("findMyDynamicVoPages", c -> {
            String userId = c.s("userId").isEmpty() ? c.me.userId : c.s("userId");
            return dyns(s, c, d -> d.userId.equals(userId), null);
        });
        s.on("findDynamicVoPagesByTopicName", c -> {
            String topic = c.req("topic");
            return dyns(s, c, d -> d.topicIds.contains(topic)
                    || d.topicIds.stream().anyMatch(id -> st.topics.get(id).topicName.equals(topic)), null);
        });
        s.on("getDynamicFollowList", c -> {
            List<Object> users = new ArrayList<>();
            for (State.User u : st.users.values())
                if (users.size() < 10 && u != c.me && !u.service && !follows(c.me, u) && !c.me.blacklist.contains(u.userId)) {
                    Map<String, Object> p = person(s, u);
                    p.put("followFlag", false);
                    users.add(p);
                }
            return m("dynamicVoList", dyns(s, c, d -> c.me.follows.contains(d.userId), null), "fllowUserList", users);
        });
        s.on("getDynamicTopic", c -> {
            List<Object> out = new ArrayList<>();
            for (State.Topic t : c.page(new ArrayList<>(st.topics.values()))) {
                long n = st.dyns.values().stream().filter(d -> d.topicIds.contains(t.topicId)).count();
                out.add(m("topicId", t.topicId, "dynamicTopicId", t.topicId, "topicName", t.topicName, "iconUrl", s.url(t.iconUrl), "dynamicNum", n));
            }
            return out;
        });

        // ---- likes, comments, follows ----
        s.on("praiseAndUnPraise", c -> {
            State.Dyn d = dyn(s, c.req("dynamicId"));
            if (c.flag("flag")) d.praises.add(c.me.userId); else d.praises.remove(c.me.userId);
            return OK;
        });
        s.on("commentByDynamic", c -> {
            State.Dyn d = dyn(s, c.req("dynamicId"));
            String content = c.s("content"), replyTo = c.s("dynamicCommentId");
            if (content.isEmpty()) throw fail("评论内容不能为空");
            if (!replyTo.isEmpty() && d.comments.stream().noneMatch(x -> x[0].equals(replyTo))) throw fail("评论不存在");
            String id = st.id();
            d.comments.add(new String[]{id, replyTo, c.me.userId, c.s("toUid").isEmpty() ? d.userId : c.s("toUid"), content});
            return m("dynamicCommentId", id);
        });
        s.on("followAndUnFollow", c -> {
            State.User other = s.user(c.req("otherUserId"));
            if (other == c.me) throw fail("不能关注自己");
            if (c.flag("flag")) {
                if (other.blacklist.contains(c.me.userId)) throw fail("对方已将你拉黑");
                c.me.follows.add(other.userId);
            } else c.me.follows.remove(other.userId);
            return OK;
        });
        s.on("getGoodFriendList", c -> people(s, c, u -> follows(c.me, u) && follows(u, c.me)));
        s.on("getFansList", c -> people(s, c, u -> follows(u, c.me)));
        s.on("getFollowList", c -> people(s, c, u -> follows(c.me, u)));

        // ---- blacklist ----
        s.on("getBlacklist", c -> {
            List<Object> out = new ArrayList<>();
            for (String id : c.page(new ArrayList<>(c.me.blacklist))) {
                State.User u = st.users.get(id);
                out.add(m("userId", u.userId, "userIcon", s.url(u.iconUrl), "userName", u.username, "userAge", age(u), "userSex", u.sex));
            }
            return out;
        });
        s.on("putBlacklist", c -> {
            State.User u = s.user(c.req("blackUserId"));
            if (u == c.me) throw fail("不能拉黑自己");
            c.me.blacklist.add(u.userId);
            c.me.follows.remove(u.userId);
            return OK;
        });
        s.on("removeBlacklist", c -> {
            if (!c.me.blacklist.remove(c.req("blackUserId"))) throw fail("该用户不在黑名单中");
            return OK;
        });

        // ---- search ----
        s.on("findSearchHotList", c -> s.cat("hotSearch"));
        s.on("findSearchRoomListLimit", c -> {
            List<Object> out = new ArrayList<>();
            List<State.Room> live = Rooms.liveRooms(s, "");
            for (State.Room r : live.subList(0, Math.min(6, live.size()))) {
                State.User owner = st.users.get(r.ownerId);
                out.add(m("roomId", r.roomId, "roomName", r.roomName, "userId", owner.userId, "followFlag", follows(c.me, owner),
                        "roomImage", s.url(r.backgroundImg.isEmpty() ? owner.iconUrl : r.backgroundImg)));
            }
            return out;
        });
        s.on("findUserListBySearch4HomePage", c -> {
            String q = c.req("searchConnent");
            return people(s, c, u -> !u.service && (u.username.contains(q) || u.dyId.equals(q)));
        });

        // ---- home lists of people ----
        s.on("indexList", c -> s.cat("indexTypes"));
        s.on("classifyList", c -> {
            List<Object> out = new ArrayList<>();
            for (JsonElement q : s.cat("qualifications")) out.add(m("indexType", str(q, "qualiId"), "indexName", str(q, "qualificationName")));
            return out;
        });
        s.on("qualiList", c -> {
            List<Object> out = new ArrayList<>();
            for (JsonElement q : s.cat("qualifications"))
                out.add(m("qualiId", str(q, "qualiId"), "indexName", str(q, "qualificationName"), "indexIcon", s.url(str(q, "qualificationIcon"))));
            return out;
        });
        s.on("indexUserList", c -> {
            String type = c.req("indexType");
            List<State.User> all = new ArrayList<>();
            for (State.User u : st.users.values())
                if (!u.service && !c.me.blacklist.contains(u.userId) && (type.equals("RECOMMEND") || type.equals("NEW")
                        || type.equals("FEMALE") && u.sex.equals("FEMALE") || u.qualis.containsKey(type) && u.qualis.get(type).open)) all.add(u);
            if (type.equals("NEW")) all.sort(Comparator.comparingLong(u -> -u.created));
            else all.sort(Comparator.comparingLong(u -> -u.charm));
            List<Object> out = new ArrayList<>();
            for (State.User u : c.page(all))
                out.add(m("userId", u.userId, "iconUrl", s.url(u.iconUrl), "username", u.username, "city", u.city, "sex", u.sex,
                        "age", age(u), "height", u.height, "certFlag", "AUDIT_SUCCESS".equals(u.certStatus), "onlineFlag", s.online(u)));
            return out;
        });
    }

    private static Object post(State st, State.User me, State.Dyn d) {
        d.dynamicId = st.id();
        d.userId = me.userId;
        d.time = System.currentTimeMillis();
        st.dyns.put(d.dynamicId, d);
        return m("dynamicId", d.dynamicId);
    }
}
