package com.midalor.stub;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.ToIntFunction;

/**
 * Stand-in backend routes for the hall and discover tabs: carousel, activity popup, ranking strip
 * and balance; machine groups and their machines; the machine lookup that opens a room; the three
 * rankings; daily sign-in; the share page; the customer-service page. The machines are the rooms' ({@link RoomApi#machines}):
 * a group lists the machines of its type, a machine is "in play" while someone holds it, and the
 * operator can put one under maintenance or off the shelf ({@link #shelf}). Prizes count from the
 * rooms' winners.
 */
public final class HallApi {
    /** Oldest app version the machine lookup lets into a room; older ones are sent to the download page. */
    public static String minVersion = "1.0.0";
    static final String DOWNLOAD_URL = "http://www.server.example/MidaLor_Web/download.html";
    /** The sign-in week: the coins of day 1..7 of a streak. */
    static final int[] SIGN_REWARDS = {5, 10, 15, 20, 25, 30, 50};
    static final String[] SIGN_DAYS = {"一", "二", "三", "四", "五", "六", "日"};
    /** Days added to the real date, so tests can let a day pass. */
    public static int dayShift;

    /** What the hall keeps of a player besides the balance: experience and the sign-in streak. */
    public static final class Player {
        public int exp, streak;
        public LocalDate lastSign;
    }

    /** The hall's tabs: group_type is the machine_type a group lists. */
    public static final List<Map<String, Object>> groups = new CopyOnWriteArrayList<>();
    /** Machines the operator took out: "0" maintenance, "5" off shelf (machine_id to zt). */
    public static final Map<String, String> shelf = new ConcurrentHashMap<>();
    static final List<Map<String, Object>> carousel = new CopyOnWriteArrayList<>();
    static final List<Map<String, Object>> activities = new CopyOnWriteArrayList<>();
    public static final Map<String, Player> players = new ConcurrentHashMap<>();

    private HallApi() {
    }

    static void register() {
        groups.clear();
        shelf.clear();
        carousel.clear();
        activities.clear();
        players.clear();
        minVersion = "1.0.0";
        dayShift = 0;
        addGroup("1", "娃娃机", "1");
        addGroup("2", "推币机", "2");
        addGroup("3", "捕鱼", "3");
        addGroup("4", "新品", "1");
        addGroup("5", "跳跳球", "4");
        carousel.add(Backend.map("carousel_img", "http://img.server.example/carousel/1.png",
                "carousel_url", "http://www.server.example/MidaLor_Web/notice_1.html", "carousel_details", ""));
        carousel.add(Backend.map("carousel_img", "http://img.server.example/carousel/2.png",
                "carousel_url", "", "carousel_details", "<h3>新人福利</h3><p>首充送金币</p>"));
        activities.add(Backend.map("activity_logo", "http://img.server.example/activity/1.png",
                "activity_title", "周末抓娃娃节", "activity_text", "<p>周末每局返还5币</p>", "gxsj", "2026-12-12 10:00:00"));
        Backend.route("index_getUtilCarousel.do", HallApi::hall);
        Backend.route("index_getMachineList.do", call -> Backend.ok(Backend.map("data", Backend.json(listing(call.str("group_id"))))));
        Backend.route("doll_findMachineById.do", HallApi::findMachine);
        Backend.route("myIndex_getRankingList.do", HallApi::coinRanking);
        Backend.route("myIndex_getWorshipList.do", HallApi::prizeRanking);
        Backend.route("myIndex_getGradeList.do", HallApi::gradeRanking);
        Backend.route("userInfo_get_signData.do", HallApi::signData);
        Backend.route("userInfo_add_signData.do", HallApi::sign);
        Backend.route("d.jsp", HallApi::sharePage);
        Backend.route("kefu.html", call -> "<html><head><meta charset=\"utf-8\"><title>在线客服</title></head><body><h3>在线客服</h3>"
                + "<p>服务时间 9:00-22:00，请留言，客服会尽快回复您。</p></body></html>");
    }

    static void addGroup(String id, String name, String type) {
        groups.add(Backend.map("group_id", id, "group_name", name, "group_type", type));
    }

    /** A machine's group: the first of its type. */
    static String groupOf(RoomApi.Machine m) {
        for (Map<String, Object> g : groups) if (m.machine_type.equals(g.get("group_type"))) return (String) g.get("group_id");
        return "";
    }

    /** zt as the hall shows it: the operator's "0"/"5", else "1" while someone plays, else "2" free. */
    public static String state(RoomApi.Machine m) {
        String out = shelf.get(m.machine_id);
        return out != null ? out : m.player != null ? "1" : "2";
    }

    /** The rooms' machines in the order they were added. */
    static List<RoomApi.Machine> machines() {
        List<RoomApi.Machine> all = new ArrayList<>(RoomApi.machines.values());
        all.sort(Comparator.comparing((RoomApi.Machine m) -> m.machine_id.length()).thenComparing(m -> m.machine_id));
        return all;
    }

    /** The grid of a group: name, price per play, state and logo of each machine. */
    static List<Map<String, Object>> listing(String group) {
        List<Map<String, Object>> cells = new ArrayList<>();
        for (RoomApi.Machine m : machines()) {
            if (!groupOf(m).equals(group)) continue;
            cells.add(Backend.map("machine_id", m.machine_id, "machine_number", m.machine_number, "machine_name", m.machine_name,
                    "machine_type", m.machine_type, "machine_price", m.machine_price, "machine_logo", m.machine_img,
                    "zt", state(m), "group_id", group, "machine_position", cells.size() + 1));
        }
        return cells;
    }

    public static Player player(Backend.User u) {
        return players.computeIfAbsent(u.user_id, k -> new Player());
    }

    /** Prizes a player caught in the rooms, and their worth (the machines' prices). */
    static int prizes(Backend.User u) {
        int n = 0;
        for (RoomApi.Machine m : RoomApi.machines.values()) for (String w : m.winners) if (w.equals(u.user_id)) n++;
        return n;
    }

    static int prizeCoins(Backend.User u) {
        int n = 0;
        for (RoomApi.Machine m : RoomApi.machines.values()) for (String w : m.winners) if (w.equals(u.user_id)) n += m.machine_price;
        return n;
    }

    /** Experience: 20 a prize, 10 a sign-in (kept in Player.exp). */
    static int exp(Backend.User u) {
        return player(u).exp + 20 * prizes(u);
    }

    public static LocalDate today() {
        return LocalDate.now().plusDays(dayShift);
    }

    private static Object hall(Backend.Call call) {
        Backend.User me = call.user();
        if (me == null) return Backend.fail("请先登录");
        List<Map<String, Object>> strip = new ArrayList<>();
        for (Backend.User u : ranked(u -> u.user_money)) {
            if (strip.size() == 5) break;
            strip.add(Backend.map("user_img", u.user_img, "user_id", u.user_id));
        }
        return Backend.ok(Backend.map("groupList", Backend.json(groups), "carouselList", Backend.json(carousel),
                "rankingList", Backend.json(strip), "activityList", Backend.json(activities),
                "balance", me.user_money));
    }

    /** Lets the player into the machine's room with the room's data, or says why not. */
    private static Object findMachine(Backend.Call call) {
        if (compareVersions(call.str("version_num"), minVersion) < 0) {
            Map<String, Object> refused = Backend.envelope("-1", "当前版本过低，请更新到最新版本", null);
            refused.put("brck_url", DOWNLOAD_URL);
            return refused;
        }
        Backend.User user = null;
        for (Backend.User u : Backend.users.values()) if (u.user_code.equals(call.str("user_code"))) user = u;
        if (user == null) return Backend.fail("请先登录");
        RoomApi.Machine m = RoomApi.machines.get(call.str("machine_id"));
        if (m == null) return Backend.fail("机器不存在");
        if ("0".equals(state(m))) return Backend.fail("机器维护中，请稍后再来");
        if ("5".equals(state(m))) return Backend.fail("机器已下架");
        return RoomApi.machineJson(user, m);
    }

    /** Players ordered by a score, highest first (ties keep the order they joined in). */
    static List<Backend.User> ranked(ToIntFunction<Backend.User> score) {
        List<Backend.User> all = new ArrayList<>(Backend.users.values());
        all.sort(Comparator.comparing((Backend.User u) -> u.user_id.length()).thenComparing(u -> u.user_id));
        all.sort(Comparator.comparingInt(score).reversed());
        return all;
    }

    static String levelName(int exp) {
        return "LV" + (1 + exp / 100);
    }

    private static Object coinRanking(Backend.Call call) {
        return ranking(call, u -> u.user_money, "list", (u, p) -> Backend.map("user_img", u.user_img,
                "user_nickname", u.user_nickname, "num", u.user_money), (u, p) -> Backend.map("user_money", u.user_money));
    }

    private static Object prizeRanking(Backend.Call call) {
        return ranking(call, HallApi::prizes, "dataList", (u, p) -> Backend.map("user_img", u.user_img,
                "user_nickname", u.user_nickname, "num", prizes(u), "user_prize_num", prizeCoins(u)),
                (u, p) -> Backend.map("user_prize_num", prizes(u)));
    }

    private static Object gradeRanking(Backend.Call call) {
        return ranking(call, HallApi::exp, "list", (u, p) -> Backend.map("user_img", u.user_img,
                "user_nickname", u.user_nickname, "level_name", levelName(exp(u))),
                (u, p) -> Backend.map("level_name", levelName(exp(u))));
    }

    private interface Row {
        Map<String, Object> of(Backend.User u, Player p);
    }

    /** The first 50 rows, and the asking user's own entry (rank, avatar and the tab's value). */
    private static Object ranking(Backend.Call call, ToIntFunction<Backend.User> score, String listKey, Row row, Row mine) {
        List<Backend.User> order = ranked(score);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Backend.User u : order.subList(0, Math.min(50, order.size()))) rows.add(row.of(u, player(u)));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(listKey, Backend.json(rows));
        Backend.User me = call.user();
        if (me != null) {
            Map<String, Object> own = mine.of(me, player(me));
            own.put("user_img", me.user_img);
            own.put("user_ranking", String.valueOf(order.indexOf(me) + 1));
            data.put("userMap", Backend.json(own));
        }
        return Backend.ok(data);
    }

    /** The streak as it stands today: kept if the last sign-in was today or yesterday, else broken. */
    static int streak(Player p) {
        if (p.lastSign == null || p.lastSign.isBefore(today().minusDays(1))) return 0;
        return p.streak;
    }

    private static Object signData(Backend.Call call) {
        Backend.User me = call.user();
        if (me == null) return Backend.fail("请先登录");
        Player p = player(me);
        List<Map<String, Object>> week = new ArrayList<>();
        for (int i = 0; i < 7; i++)
            week.add(Backend.map("reward_num", String.valueOf(SIGN_REWARDS[i]), "sign_num", SIGN_DAYS[i]));
        return Backend.ok(Backend.map("today_is_sign", today().equals(p.lastSign) ? "1" : "0",
                "signProgress", String.valueOf(streak(p)), "rewardList", Backend.json(week),
                "SignInImg", "http://img.server.example/sign/banner.png"));
    }

    /** Signs today in: the streak goes on (a new week after day 7), the day's coins are paid. */
    private static Object sign(Backend.Call call) {
        Backend.User me = call.user();
        if (me == null) return Backend.fail("请先登录");
        Player p = player(me);
        synchronized (p) {
            if (today().equals(p.lastSign)) return Backend.fail("今天已经签到过了");
            int s = streak(p);
            p.streak = s >= 7 ? 1 : s + 1;
            p.lastSign = today();
            p.exp += 10;
            WalletApi.bill(me, "每日签到 第" + p.streak + "天", SIGN_REWARDS[p.streak - 1]);
        }
        return Backend.ok("签到成功", null);
    }

    /** The page the share link opens: an invitation with what the hall has now. */
    private static Object sharePage(Backend.Call call) {
        long free = machines().stream().filter(m -> "2".equals(state(m))).count();
        return "<html><head><meta charset=\"utf-8\"><title>抓抓</title></head><body><h2>抓抓 · 在线抓娃娃</h2>"
                + "<p>" + Backend.users.size() + " 位玩家正在玩，" + free + " 台机器空闲中</p>"
                + "<p><a href=\"" + DOWNLOAD_URL + "\">下载抓抓</a></p></body></html>";
    }

    /** Compares dotted version numbers ("1.0.10" is newer than "1.0.9"); a missing part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
