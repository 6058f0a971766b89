// Stands in for the app's backend (not reachable here): the in-memory state of the replacement server.
package backend;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.atomic.AtomicLong;

/** Everything the backend remembers, as plain fields. Guarded by synchronizing on the State instance. */
public final class State {
    public static final class User {
        public String userId, dyId, mobile = "", password = "", payPassword = "", username, iconUrl, sex = "MALE",
                birthday = "", signature = "", city = "", warpWeft = "", height = "170", profession = "", constellation = "",
                neteaseAccid, neteaseToken, thirdKey = "", certStatus = "", certRealName = "", certIdCard = "",
                certRemark = "", aliCertRealName = "", aliCertIdCard = "", awardDay = "";
        public long diamonds, gold, coins, charm, spent, created, lastSeen;
        public boolean member, openOrder, service;
        public final Set<String> follows = new LinkedHashSet<>(), blacklist = new LinkedHashSet<>(), visitors = new HashSet<>();
        public final List<String[]> pics = new ArrayList<>();            // {userPicId, url}
        public final Map<String, Long> backpack = new LinkedHashMap<>(); // giftId -> count
        public final Map<String, Long> received = new LinkedHashMap<>(); // giftId -> count
        public final Map<String, Quali> qualis = new LinkedHashMap<>();  // qualiId -> the user's settings
        public final List<Record> records = new ArrayList<>();
    }
    public static final class Quali {
        public String userQualiId, qualiId, giftId = "", qualiIntro = "", voiceIntroUrl = "", voiceTime = "0";
        public long giftNum, orderNum;
        public boolean open;
    }
    public static final class Record { public String kind, way, time; public long amount; }
    public static final class Seat { public int pos; public String userId = ""; public boolean locked, forbid; public long charm; }
    public static final class MicReq { public String userId; public int pos; }
    public static final class Room {
        public String roomId, ownerId, roomName, roomTypeId, dyRoomId, backgroundImg = "", notice = "", thirdPartyNo;
        public boolean live;
        public long heat, ownerCharm;
        public final Seat[] seats = new Seat[8];
        public final Set<String> managers = new LinkedHashSet<>(), online = new LinkedHashSet<>(), shutUp = new HashSet<>(),
                givers = new HashSet<>();
        public final List<MicReq> reqs = new ArrayList<>();
    }
    public static final class Dyn {
        public String dynamicId, userId, content, type = "RELEASE", fileType = "", fileUrls = "", shareDynamicId = "";
        public long time;
        public int readCount, shareCount;
        public final List<String> topicIds = new ArrayList<>();
        public final Set<String> praises = new LinkedHashSet<>();
        public final List<String[]> comments = new ArrayList<>(); // {commentId, replyToCommentId, fromUid, toUid, content}
    }
    public static final class Topic { public String topicId, topicName, iconUrl = ""; }
    public static final class PayOrder { public String orderNo, userId, goodsId, goodsType, payWay = "", time; public String money; public boolean paid; }
    public static final class ChatOrder {
        public String chatOrderId, fromId, toId, qualiId, status = "WAIT_RECEIVE", time;
        public long num, diamonds;
    }
    public static final class Way { public String userWithdrawWayId, userId, wayType, accountNum, bankId, idNum, realName, time; }

    private final AtomicLong ids = new AtomicLong(1000);
    private long dyIds = 100000;
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, String> tokens = new HashMap<>(), smsCodes = new HashMap<>();
    public final Map<String, Room> rooms = new LinkedHashMap<>();
    public final Map<String, Dyn> dyns = new LinkedHashMap<>();
    public final Map<String, Topic> topics = new LinkedHashMap<>();
    public final Map<String, PayOrder> payOrders = new LinkedHashMap<>();
    public final Map<String, ChatOrder> chatOrders = new LinkedHashMap<>();
    public final Map<String, Way> ways = new LinkedHashMap<>();
    public final List<String[]> feedbacks = new ArrayList<>(); // {userId, content, realTelephone}
    public final List<String[]> withdrawals = new ArrayList<>(); // {userId, way, coins, rmb}
    public final List<String> cities = new ArrayList<>(); // given to new users in turn
    public final Random random = new Random();

    public String id() { return String.valueOf(ids.incrementAndGet()); }

    public static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    public User newUser(String username, String iconUrl) {
        User u = new User();
        u.userId = id();
        u.dyId = String.valueOf(++dyIds);
        u.username = username;
        u.iconUrl = iconUrl;
        u.city = cities.get(users.size() % cities.size());
        u.neteaseAccid = "nim" + u.dyId;
        u.neteaseToken = UUID.randomUUID().toString().replace("-", "");
        u.created = System.nanoTime();
        users.put(u.userId, u);
        return u;
    }

    public String issueToken(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.userId);
        return t;
    }

    public User byToken(String token) { return token == null ? null : users.get(tokens.get(token)); }

    public User byMobile(String mobile) {
        for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    public Room roomOf(String ownerId) {
        for (Room r : rooms.values()) if (r.ownerId.equals(ownerId)) return r;
        return null;
    }

    public void record(User u, String kind, String way, long amount) {
        Record r = new Record();
        r.kind = kind; r.way = way; r.amount = amount; r.time = now();
        u.records.add(0, r);
    }
}
