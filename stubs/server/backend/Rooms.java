// Stands in for the app's backend (not reachable here): voice rooms, mic seats, managers, online users, emoticons,
// gifts and the box games.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.*;

import static backend.BackendServer.*;

final class Rooms {
    private Rooms() {}

    static JsonObject gift(BackendServer s, String giftId) {
        JsonObject g = s.find("gifts", "giftId", giftId);
        if (g == null) g = s.find("backpackGifts", "giftId", giftId);
        if (g == null) throw fail("礼物不存在");
        return g;
    }

    static Map<String, Object> giftView(BackendServer s, JsonObject g) {
        return m("giftId", str(g, "giftId"), "giftName", str(g, "giftName"), "giftIcon", s.url(str(g, "giftIcon")),
                "giftDiamondNum", lng(g, "giftDiamondNum"), "giftType", str(g, "giftType"), "giftEffect", s.url(str(g, "giftEffect")),
                "giftSource", g.has("giftSource") ? str(g, "giftSource") : "BACKPACKGIFT",
                "activityRuleId", g.has("activityRuleId") ? str(g, "activityRuleId") : "");
    }

    static boolean power(State.Room r, State.User u) { return u.userId.equals(r.ownerId) || r.managers.contains(u.userId); }

    static void needPower(State.Room r, State.User u) { if (!power(r, u)) throw fail("没有权限"); }

    static void needOwner(State.Room r, State.User u) { if (!u.userId.equals(r.ownerId)) throw fail("只有房主可以操作"); }

    static State.Seat seatOf(State.Room r, String userId) {
        for (State.Seat seat : r.seats) if (seat.userId.equals(userId)) return seat;
        return null;
    }

    static State.Seat seat(State.Room r, String position) {
        int p;
        try { p = Integer.parseInt(position); } catch (NumberFormatException e) { throw fail("麦位不正确"); }
        if (p < 1 || p > 8) throw fail("麦位不正确");
        return r.seats[p - 1];
    }

    /** A roomMicroId is "{roomId}_{position}". */
    static State.Seat seatById(BackendServer s, String roomMicroId) {
        int cut = roomMicroId.lastIndexOf('_');
        if (cut < 0) throw fail("麦位不存在");
        return seat(s.room(roomMicroId.substring(0, cut)), roomMicroId.substring(cut + 1));
    }

    static State.Room roomOfSeat(BackendServer s, String roomMicroId) { return s.room(roomMicroId.substring(0, roomMicroId.lastIndexOf('_'))); }

    static Map<String, Object> microUser(State.Seat seat, String userId) { return m("microUser", m("reqUserId", userId, "reqPosition", seat.pos)); }

    static void sit(BackendServer s, State.Room r, State.User u, State.Seat seat) {
        if (seatOf(r, u.userId) != null) throw fail("您已在麦上！");
        if (seat.locked) throw fail("座位已被封闭！");
        if (!seat.userId.isEmpty()) throw fail("该座位已有人");
        seat.userId = u.userId;
        seat.forbid = false;
        seat.charm = 0;
        r.reqs.removeIf(q -> q.userId.equals(u.userId));
        if (r.online.add(u.userId)) s.pushPeople(r);
        s.push(r, null, "MSG_MICROPHONE", microUser(seat, u.userId));
    }

    static void leave(BackendServer s, State.Room r, State.Seat seat) {
        String userId = seat.userId;
        seat.userId = "";
        seat.forbid = false;
        seat.charm = 0;
        s.push(r, null, "MSG_SHUT_MICROPHONE", microUser(seat, userId));
    }

    /** Takes the user out of the room: seat, mic requests, online list. */
    static void out(BackendServer s, State.Room r, String userId) {
        State.Seat seat = seatOf(r, userId);
        if (seat != null) leave(s, r, seat);
        r.reqs.removeIf(q -> q.userId.equals(userId));
        if (r.online.remove(userId)) s.pushPeople(r);
    }

    static State.Seat freeSeat(State.Room r) {
        for (State.Seat seat : r.seats) if (seat.userId.isEmpty() && !seat.locked) return seat;
        throw fail("麦位已满");
    }

    static Map<String, Object> roomView(BackendServer s, State.Room r) {
        State.User owner = s.st.users.get(r.ownerId);
        JsonObject type = s.find("roomTypes", "roomTypeId", r.roomTypeId);
        return m("roomId", r.roomId, "roomName", r.roomName, "roomTypeId", r.roomTypeId, "roomTypeName", str(type, "roomTypeName"),
                "iconUrl", s.url(owner.iconUrl), "userId", owner.userId, "roomHeats", r.heat + r.online.size());
    }

    static List<State.Room> liveRooms(BackendServer s, String roomTypeId) {
        List<State.Room> out = new ArrayList<>();
        for (State.Room r : s.st.rooms.values()) if (r.live && (roomTypeId.isEmpty() || r.roomTypeId.equals(roomTypeId))) out.add(r);
        out.sort((a, b) -> Long.compare(b.heat + b.online.size(), a.heat + a.online.size()));
        return out;
    }

    static List<Object> ranking(BackendServer s, boolean charm) {
        List<State.User> all = new ArrayList<>();
        for (State.User u : s.st.users.values()) if (!u.service) all.add(u);
        all.sort((a, b) -> Long.compare(charm ? b.charm : b.spent, charm ? a.charm : a.spent));
        List<Object> out = new ArrayList<>();
        for (State.User u : all.subList(0, Math.min(3, all.size())))
            out.add(m("userId", u.userId, "username", u.username, "iconUrl", s.url(u.iconUrl), "value", charm ? u.charm : u.spent));
        return out;
    }

    /** {activity, rule} of a rule id. */
    static JsonObject[] rule(BackendServer s, String ruleId) {
        for (JsonElement a : s.cat("activities"))
            for (JsonElement r : a.getAsJsonObject().getAsJsonArray("rules"))
                if (str(r, "activityRuleId").equals(ruleId)) return new JsonObject[]{a.getAsJsonObject(), r.getAsJsonObject()};
        throw fail("活动不存在");
    }

    /** Draws from the rule's prize table; the prizes go to the player's backpack. Answers BreakEggBean items. */
    static List<Object> draw(BackendServer s, JsonObject[] ar, long times, State.User u, State.Room r) {
        Map<String, Long> won = new LinkedHashMap<>();
        long total = 0;
        for (JsonElement p : ar[1].getAsJsonArray("prizes")) total += lng(p, "weight");
        for (long i = 0; i < times; i++) {
            long pick = (long) (s.st.random.nextDouble() * total);
            for (JsonElement p : ar[1].getAsJsonArray("prizes")) {
                pick -= lng(p, "weight");
                if (pick < 0) { won.merge(str(p, "giftId"), 1L, Long::sum); break; }
            }
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, Long> e : won.entrySet()) {
            JsonObject g = gift(s, e.getKey());
            u.backpack.merge(e.getKey(), e.getValue(), Long::sum);
            Map<String, Object> v = giftView(s, g);
            v.put("giftNum", String.valueOf(e.getValue()));
            out.add(v);
            if (r != null) s.push(r, null, "MSG_EGG", m("sendUser", s.sendUser(u, r), "activityName", str(ar[0], "activityName"),
                    "giftName", str(g, "giftName"), "giftDiamondNum", lng(g, "giftDiamondNum"), "giftNum", String.valueOf(e.getValue())));
        }
        return out;
    }

    /** Charm and income for the recipients of a gift worth `value` each, with the room frames. */
    static void receive(BackendServer s, State.Room r, State.User from, List<State.User> to, JsonObject g, long num, long value) {
        List<Object> names = new ArrayList<>();
        for (State.User t : to) {
            t.charm += value;
            t.coins += value;
            t.received.merge(str(g, "giftId"), num, Long::sum);
            s.st.record(t, "INCOME", "GIFT", value);
            names.add(m("userId", t.userId, "username", t.username));
            if (r == null) continue;
            State.Seat seat = seatOf(r, t.userId);
            if (t.userId.equals(r.ownerId)) {
                r.ownerCharm += value;
                s.push(r, null, "MSG_USERCP", m("usercpVal", r.ownerCharm, "position", 0));
            } else if (seat != null) {
                seat.charm += value;
                s.push(r, null, "MSG_USERCP", m("usercpVal", seat.charm, "position", seat.pos));
            }
        }
        if (r == null) return;
        r.heat += value * to.size();
        r.givers.add(from.userId);
        s.push(r, null, "MSG_GIFT", m("sendUser", s.sendUser(from, r), "giftEffect", s.url(str(g, "giftEffect")),
                "giftIcon", s.url(str(g, "giftIcon")), "giftName", str(g, "giftName"), "giftNum", num, "receiveUsers", names));
    }

    static List<State.User> recipients(BackendServer s, State.Room r, String userIds) {
        List<State.User> to = new ArrayList<>();
        for (String id : userIds.split(",")) {
            if (id.trim().isEmpty()) continue;
            State.User u = s.user(id.trim());
            if (r != null && !u.userId.equals(r.ownerId) && !r.online.contains(u.userId) && seatOf(r, u.userId) == null)
                throw fail("用户不在房间");
            to.add(u);
        }
        if (to.isEmpty()) throw fail("请选择送礼对象");
        return to;
    }

    static void install(BackendServer s) {
        State st = s.st;

        // ---- home lists ----
        s.on("getIndexRoomType", c -> s.cat("roomTypes"));
        s.on("getIndexRoomList", c -> {
            List<Object> out = new ArrayList<>();
            for (State.Room r : c.page(liveRooms(s, c.s("roomTypeId")))) out.add(roomView(s, r));
            return out;
        });
        s.on("getRecommendRoomList", c -> {
            List<Object> out = new ArrayList<>();
            List<State.Room> live = liveRooms(s, c.s("roomTypeId"));
            for (State.Room r : live.subList(0, Math.min(4, live.size()))) out.add(roomView(s, r));
            return out;
        });
        s.on("getRankingCharm", c -> ranking(s, true));
        s.on("getRankingPlute", c -> ranking(s, false));
        s.on("findImagesByType", c -> {
            List<Object> out = new ArrayList<>();
            for (JsonElement e : s.cat("banners"))
                if (str(e, "imagesType").equals(c.req("imagesType")) && (c.s("roomTypeId").isEmpty() || str(e, "roomTypeId").equals(c.s("roomTypeId"))))
                    out.add(m("imageId", str(e, "imageId"), "imageName", str(e, "imageName"), "fileId", s.url(str(e, "fileId")),
                            "hrefUrl", str(e, "hrefUrl"), "imagesType", str(e, "imagesType")));
            return out;
        });

        // ---- the caller's room ----
        s.on("findLiveById", c -> {
            State.Room r = st.roomOf(c.me.userId);
            return m("roomId", r != null && r.live ? r.roomId : "");
        });
        s.on("openRoom", c -> {
            State.Room r = st.roomOf(c.me.userId);
            if (r == null) {
                r = new State.Room();
                r.roomId = st.id();
                r.ownerId = c.me.userId;
                r.roomName = c.me.username + "的房间";
                r.roomTypeId = str(s.cat("roomTypes").get(0), "roomTypeId");
                r.dyRoomId = c.me.dyId;
                r.thirdPartyNo = "room" + r.roomId;
                for (int i = 0; i < 8; i++) { r.seats[i] = new State.Seat(); r.seats[i].pos = i + 1; }
                st.rooms.put(r.roomId, r);
            }
            r.live = true;
            return m("roomId", r.roomId, "roomName", r.roomName);
        });
        s.on("closeRoom", c -> {
            State.Room r = s.room(c.req("roomId"));
            needOwner(r, c.me);
            r.live = false;
            s.push(r, null, "MSG_CLOSE_ROOM", m("roomId", r.roomId));
            for (State.Seat seat : r.seats) { seat.userId = ""; seat.forbid = false; seat.charm = 0; }
            r.online.clear();
            r.reqs.clear();
            r.shutUp.clear();
            return OK;
        });

        // ---- entering, leaving, online users, managers ----
        s.on("getRoomDetail", c -> {
            State.Room r = s.room(c.req("roomId"));
            State.User owner = st.users.get(r.ownerId);
            if (!r.live && owner != c.me) throw fail("房间已关闭");
            if (r.online.add(c.me.userId)) s.pushPeople(r);
            return m("roomId", r.roomId, "roomUnique", r.roomId, "roomName", r.roomName, "dyRoomId", r.dyRoomId,
                    "thirdPartyNo", r.thirdPartyNo, "userId", owner.userId, "dyId", owner.dyId, "username", owner.username,
                    "iconUrl", s.url(owner.iconUrl), "usercpVal", r.ownerCharm, "roomCount", r.givers.size(),
                    "onlineNum", String.valueOf(r.online.size()), "gameIntroduce", r.notice, "powerFlag", power(r, c.me),
                    "imgList", new ArrayList<>(), "resultStatus", "", "ballPng", "", "backgroundImg", s.url(r.backgroundImg),
                    "roomTypeId", r.roomTypeId);
        });
        s.on("getRoomListOnMicroDetail", c -> {
            State.Room r = s.room(c.req("roomId"));
            List<Object> out = new ArrayList<>();
            for (State.Seat seat : r.seats) {
                State.User u = st.users.get(seat.userId);
                out.add(m("roomMicroId", r.roomId + "_" + seat.pos, "seatPostion", seat.pos, "reqUserId", seat.userId,
                        "iconUrl", u == null ? "" : s.url(u.iconUrl), "username", u == null ? "" : u.username,
                        "dyId", u == null ? "" : u.dyId, "lockStatus", seat.locked, "forbidMicrFlag", seat.forbid,
                        "shutUpFlag", u != null && r.shutUp.contains(u.userId), "usercpVal", String.valueOf(seat.charm),
                        "speak", false, "imgList", new ArrayList<>(), "ballPng", ""));
            }
            return out;
        });
        s.on("exitRoom", c -> { out(s, s.room(c.req("roomId")), c.me.userId); return OK; });
        s.on("getOnlineUserList", c -> {
            State.Room r = s.room(c.req("roomId"));
            List<Object> out = new ArrayList<>();
            for (String id : r.online) {
                State.User u = st.users.get(id);
                out.add(m("userId", u.userId, "dyId", u.dyId, "username", u.username, "iconUrl", s.url(u.iconUrl), "sex", u.sex,
                        "age", age(u), "level", Accounts.level(u), "managerFlag", r.managers.contains(id),
                        "ownerFlag", id.equals(r.ownerId), "microFlag", seatOf(r, id) != null, "isSelect", false));
            }
            return out;
        });
        s.on("addManagerByRoomIdAndUserId", c -> {
            State.Room r = s.room(c.req("roomId"));
            State.User u = s.user(c.req("userId"));
            needOwner(r, c.me);
            if (u.userId.equals(r.ownerId)) throw fail("房主不能设为管理员");
            r.managers.add(u.userId);
            s.push(r, u.userId, "MSG_MANAGER_FLAG", m("userId", u.userId, "flag", true));
            return OK;
        });
        s.on("deleteManagerByRoomIdAndUserId", c -> {
            State.Room r = s.room(c.req("roomId"));
            needOwner(r, c.me);
            if (!r.managers.remove(c.req("userId"))) throw fail("该用户不是管理员");
            s.push(r, c.req("userId"), "MSG_MANAGER_FLAG", m("userId", c.req("userId"), "flag", false));
            return OK;
        });
        s.on("kickOutUser", c -> {
            State.Room r = s.room(c.req("roomId"));
            State.User u = s.user(c.req("userId"));
            needPower(r, c.me);
            if (u.userId.equals(r.ownerId)) throw fail("不能踢出房主");
            s.push(r, null, "MSG_KICKED_ROOM", m("userId", u.userId));
            out(s, r, u.userId);
            return OK;
        });
        s.on("shutUpUser", c -> {
            State.Room r = s.room(c.req("roomId"));
            State.User u = s.user(c.req("userId"));
            needPower(r, c.me);
            if (u.userId.equals(r.ownerId)) throw fail("不能禁言房主");
            boolean on = c.flag("flag");
            if (on) r.shutUp.add(u.userId); else r.shutUp.remove(u.userId);
            s.push(r, null, on ? "MSG_SHUT_UP_NEW" : "MSG_BAN_SHUT_UP_NEW", m("userId", u.userId));
            return OK;
        });
        s.on("updateRoomBackImg", c -> {
            State.Room r = s.room(c.req("roomId"));
            needOwner(r, c.me);
            r.backgroundImg = c.req("iconKey");
            s.push(r, null, "MSG_UPDATE_BACK_IMG", m("url", s.url(r.backgroundImg)));
            return OK;
        });
        s.on("updateRoomNotice", c -> {
            State.Room r = s.room(c.req("roomId"));
            needOwner(r, c.me);
            r.notice = c.s("notice");
            return OK;
        });
        s.on("shareRoom4Wechat", c -> {
            State.Room r = s.room(c.req("roomId"));
            State.User owner = st.users.get(r.ownerId);
            return m("link", "http://app.example/view/shareRoom.html?roomId=" + r.roomId, "title", r.roomName,
                    "imgUrl", s.url(owner.iconUrl), "desc", "快来" + owner.username + "的房间一起聊天吧");
        });

        // ---- seats ----
        s.on("reqRoomMicro", c -> {
            State.Room r = s.room(c.req("roomId"));
            State.Seat seat = seat(r, c.req("reqPosition"));
            if (seatOf(r, c.me.userId) != null) throw fail("您已在麦上！");
            if (seat.locked) throw fail("座位已被封闭！");
            if (!seat.userId.isEmpty()) throw fail("该座位已有人");
            r.reqs.removeIf(q -> q.userId.equals(c.me.userId));
            State.MicReq q = new State.MicReq();
            q.userId = c.me.userId;
            q.pos = seat.pos;
            r.reqs.add(q);
            return OK;
        });
        s.on("findByRoomId", c -> {
            State.Room r = s.room(c.req("roomId"));
            List<Object> out = new ArrayList<>();
            for (State.MicReq q : r.reqs) {
                State.User u = st.users.get(q.userId);
                out.add(m("reqUserId", u.userId, "username", u.username, "iconUrl", s.url(u.iconUrl), "reqPosition", q.pos, "isSelect", false));
            }
            return out;
        });
        s.on("inviteReqMicro", c -> {
            State.Room r = s.room(c.req("roomId"));
            State.User u = s.user(c.req("reqUserId"));
            needPower(r, c.me);
            State.MicReq q = null;
            for (State.MicReq o : r.reqs) if (o.userId.equals(u.userId)) q = o;
            if (c.flag("flag") && q == null) throw fail("该用户没有申请上麦");
            if (!r.online.contains(u.userId)) throw fail("用户不在房间");
            State.Seat seat = !c.s("reqPosition").isEmpty() ? seat(r, c.s("reqPosition"))
                    : q != null && r.seats[q.pos - 1].userId.isEmpty() && !r.seats[q.pos - 1].locked ? r.seats[q.pos - 1] : freeSeat(r);
            sit(s, r, u, seat);
            return OK;
        });
        s.on("reviewReqMicro", c -> {
            String id = c.req("roomMicroId");
            State.Seat seat = seatById(s, id);
            State.Room r = roomOfSeat(s, id);
            if (c.flag("flag")) {
                needPower(r, c.me);
                for (State.MicReq q : new ArrayList<>(r.reqs))
                    if (q.pos == seat.pos) { sit(s, r, st.users.get(q.userId), seat); return OK; }
                throw fail("该麦位没有上麦申请");
            }
            if (seat.userId.isEmpty()) throw fail("该麦位没有人");
            if (!seat.userId.equals(c.me.userId)) needPower(r, c.me);
            leave(s, r, seat);
            return OK;
        });
        s.on("lockMicro", c -> {
            State.Room r = s.room(c.req("roomId"));
            State.Seat seat = seat(r, c.req("reqPosition"));
            needPower(r, c.me);
            boolean lock = c.flag("flag");
            if (lock && !seat.userId.isEmpty()) throw fail("座位上有人，不能封闭");
            seat.locked = lock;
            r.reqs.removeIf(q -> lock && q.pos == seat.pos);
            s.push(r, null, lock ? "MSG_LOCK_MICROPHONE" : "MSG_UN_LOCK_MICROPHONE", m("reqPosition", seat.pos));
            return OK;
        });
        s.on("forbidRoomMicro", c -> {
            String id = c.req("roomMicroId");
            State.Seat seat = seatById(s, id);
            State.Room r = roomOfSeat(s, id);
            needPower(r, c.me);
            if (seat.userId.isEmpty()) throw fail("该麦位没有人");
            seat.forbid = c.flag("flag");
            s.push(r, null, seat.forbid ? "MSG_FORBID_MICROPHONE_NEW" : "MSG_BAN_FORBID_MICROPHONE_NEW", microUser(seat, seat.userId));
            return OK;
        });
        s.on("removeUsercp", c -> {
            State.Room r = s.room(c.req("roomId"));
            needPower(r, c.me);
            List<State.Seat> seats = c.flag("flag") ? Arrays.asList(r.seats) : Collections.singletonList(seat(r, c.req("position")));
            if (c.flag("flag")) {
                r.ownerCharm = 0;
                s.push(r, null, "MSG_USERCP", m("usercpVal", 0, "position", 0));
            }
            for (State.Seat seat : seats) {
                seat.charm = 0;
                s.push(r, null, "MSG_USERCP", m("usercpVal", 0, "position", seat.pos));
            }
            return OK;
        });

        // ---- emoticons ----
        s.on("findEmoticonList", c -> {
            List<Object> out = new ArrayList<>();
            for (JsonElement e : s.cat("emoticons"))
                if (str(e, "imageId").equals(c.req("imageId")))
                    out.add(m("emoticonId", str(e, "emoticonId"), "emoticonType", str(e, "emoticonType"),
                            "emoticonName", str(e, "emoticonName"), "emoticonUrl", s.url(str(e, "emoticonUrl"))));
            return out;
        });
        s.on("sendEmoj", c -> {
            State.Room r = s.room(c.req("roomId"));
            JsonObject e = s.find("emoticons", "emoticonId", c.req("emojiId"));
            if (e == null) throw fail("表情不存在");
            if (!c.me.userId.equals(r.ownerId) && seatOf(r, c.me.userId) == null) throw fail("上麦后才能发送表情");
            if (str(e, "emoticonType").equals("SIFTER")) {
                List<JsonElement> results = new ArrayList<>();
                e.getAsJsonArray("results").forEach(results::add);
                s.push(r, null, "MSG_SIFTER", m("sendUser", s.sendUser(c.me, r), "gifImg", s.url(str(e, "emoticonUrl")),
                        "resultImg", s.url(results.get(st.random.nextInt(results.size())).getAsString())));
            } else {
                s.push(r, null, "MSG_EMOJI", m("sendUser", s.sendUser(c.me, r), "emojiGif", s.url(str(e, "emoticonUrl")), "gifFlag", true));
            }
            return OK;
        });

        // ---- gifts ----
        s.on("getGiftList", c -> {
            List<Object> out = new ArrayList<>();
            for (JsonElement g : s.cat("gifts")) if (str(g, "giftType").equals(c.req("type"))) out.add(giftView(s, g.getAsJsonObject()));
            return out;
        });
        s.on("getKnapsackGiftList", c -> {
            List<Object> out = new ArrayList<>();
            for (Map.Entry<String, Long> e : c.me.backpack.entrySet()) {
                if (e.getValue() <= 0) continue;
                Map<String, Object> v = giftView(s, gift(s, e.getKey()));
                v.put("giftNum", e.getValue());
                v.put("giftSource", "BACKPACKGIFT");
                out.add(v);
            }
            return out;
        });
        s.on("findUserDiamonds", c -> String.valueOf(c.me.diamonds));
        s.on("getBackPackDiamond", c -> String.valueOf(backpackValue(s, c.me, "DIAMOND")));
        s.on("getBackPackGold", c -> String.valueOf(backpackValue(s, c.me, "GOLD")));
        s.on("sendGift", c -> {
            JsonObject g = gift(s, c.req("giftId"));
            long num = c.positive("giftNum");
            State.Room r = c.s("roomId").isEmpty() ? null : s.room(c.s("roomId"));
            List<State.User> to = recipients(s, r, c.req("userIds"));
            long value = lng(g, "giftDiamondNum") * num;
            if (c.s("giftSource").equals("DIAMONDGIFT")) {
                if (s.find("gifts", "giftId", str(g, "giftId")) == null) throw fail("礼物不存在");
                if (c.me.diamonds < value * to.size()) throw fail("钻石余额不足");
                c.me.diamonds -= value * to.size();
                c.me.spent += value * to.size();
                st.record(c.me, "CONSUME", "GIFT", value * to.size());
            } else {
                long have = c.me.backpack.getOrDefault(str(g, "giftId"), 0L);
                if (have < num * to.size()) throw fail("背包礼物数量不足");
                c.me.backpack.put(str(g, "giftId"), have - num * to.size());
            }
            receive(s, r, c.me, to, g, num, value);
            return OK;
        });
        s.on("luckyGift", c -> {
            JsonObject[] ar = rule(s, c.req("activityRuleId"));
            JsonObject g = s.find("gifts", "activityRuleId", str(ar[1], "activityRuleId"));
            if (g == null) throw fail("礼物不存在");
            long num = c.positive("giftNum");
            State.Room r = s.room(c.req("roomId"));
            List<State.User> to = recipients(s, r, c.req("userIds"));
            long value = lng(g, "giftDiamondNum") * num;
            if (c.me.diamonds < value * to.size()) throw fail("钻石余额不足");
            c.me.diamonds -= value * to.size();
            c.me.spent += value * to.size();
            st.record(c.me, "CONSUME", "GIFT", value * to.size());
            receive(s, r, c.me, to, g, num, value);
            return draw(s, ar, num * to.size(), c.me, r);
        });

        // ---- box games ----
        s.on("findActivityByType", c -> {
            JsonObject a = s.find("activities", "type", c.req("type"));
            if (a == null) throw fail("活动不存在");
            return m("activityId", str(a, "activityId"), "activityName", str(a, "activityName"));
        });
        s.on("findByActivityId", c -> {
            JsonObject a = s.find("activities", "activityId", c.req("activityId"));
            if (a == null) throw fail("活动不存在");
            List<Object> out = new ArrayList<>();
            for (JsonElement r : a.getAsJsonArray("rules")) {
                List<Object> buttons = new ArrayList<>();
                for (JsonElement b : r.getAsJsonObject().getAsJsonArray("buttons"))
                    buttons.add(m("breakButId", str(b, "breakButId"), "breakButName", str(b, "breakButName"), "isSelect", false));
                out.add(m("activityRuleId", str(r, "activityRuleId"), "ruleDesc", str(r, "ruleDesc"), "background", str(r, "background"),
                        "bigGiftName", str(r, "bigGiftName"), "backImg", s.url(str(r, "backImg")), "passionName", s.url(str(r, "passionName")),
                        "price", lng(r, "price"), "configJson", s.gson.toJson(buttons)));
            }
            return out;
        });
        s.on("findJackpot", c -> {
            List<Object> out = new ArrayList<>();
            for (JsonElement p : rule(s, c.req("activityRuleId"))[1].getAsJsonArray("prizes")) out.add(giftView(s, gift(s, str(p, "giftId"))));
            return out;
        });
        s.on("breakegg", c -> breakGame(s, c, "GOLDEN_EGG"));
        s.on("breakqqiu", c -> breakGame(s, c, "BALLOON"));
        s.on("breakbox", c -> breakGame(s, c, "BOX"));
    }

    static long backpackValue(BackendServer s, State.User u, String type) {
        long sum = 0;
        for (Map.Entry<String, Long> e : u.backpack.entrySet()) {
            JsonObject g = gift(s, e.getKey());
            if (str(g, "giftType").equals(type)) sum += lng(g, "giftDiamondNum") * e.getValue();
        }
        return sum;
    }

    /** One press of a game button: pays price x count in gold, then draws count times. */
    private static Object breakGame(BackendServer s, Call c, String type) {
        JsonObject[] ar = rule(s, c.req("activityRuleId"));
        if (!str(ar[0], "type").equals(type)) throw fail("活动不存在");
        State.Room r = c.s("roomId").isEmpty() ? null : s.room(c.s("roomId"));
        long count = 0;
        for (JsonElement b : ar[1].getAsJsonArray("buttons")) if (str(b, "breakButId").equals(c.req("breakButId"))) count = lng(b, "count");
        if (count == 0) throw fail("请选择次数");
        long cost = lng(ar[1], "price") * count;
        if (c.me.gold < cost) throw fail("金币不足");
        c.me.gold -= cost;
        s.st.record(c.me, "CONSUME", "GAME", cost);
        return draw(s, ar, count, c.me, r);
    }
}
