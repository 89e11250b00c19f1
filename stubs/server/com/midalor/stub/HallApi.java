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
import java.util.stream.Collectors;

/**
 * Stand-in backend routes for the hall and discover tabs: carousel, activity popup, ranking strip
 * and balance; machine groups and machines; the machine lookup that opens a room; the three
 * rankings; daily sign-in; the share page. The machines live here ({@link #machines}); the rooms
 * may change a machine's zt while a game runs and call {@link #won} when a prize is caught.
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

    /** A machine of the hall: zt "2" free, "1" in play, "0" maintenance, "5" off shelf. */
    public static final class Machine {
        public String machine_id, machine_number, machine_name, machine_type, zt, group_id, machine_logo, machine_alias;
        String machine_live_url1, machine_mp3, machine_flip = "0";
        public int machine_price, machine_group_num, machine_types, machine_position;
    }

    /** What the hall keeps of a player besides the balance: prizes won, experience, the sign-in streak. */
    public static final class Player {
        public int prizes, prizeCoins, exp, streak;
        public LocalDate lastSign;
    }

    public static final List<Map<String, Object>> groups = new CopyOnWriteArrayList<>();
    public static final Map<String, Machine> machines = new ConcurrentHashMap<>();
    static final List<Map<String, Object>> carousel = new CopyOnWriteArrayList<>();
    static final List<Map<String, Object>> activities = new CopyOnWriteArrayList<>();
    static final Map<String, Player> players = new ConcurrentHashMap<>();

    private HallApi() {
    }

    static void register() {
        seed();
        Backend.route("index_getUtilCarousel.do", HallApi::hall);
        Backend.route("index_getMachineList.do", call -> Backend.ok(Backend.map("data",
                Backend.json(machinesOf(call.str("group_id"))))));
        Backend.route("doll_findMachineById.do", HallApi::findMachine);
        Backend.route("myIndex_getRankingList.do", HallApi::coinRanking);
        Backend.route("myIndex_getWorshipList.do", HallApi::prizeRanking);
        Backend.route("myIndex_getGradeList.do", HallApi::gradeRanking);
        Backend.route("userInfo_get_signData.do", HallApi::signData);
        Backend.route("userInfo_add_signData.do", HallApi::sign);
        Backend.route("d.jsp", HallApi::sharePage);
    }

    private static void seed() {
        groups.clear();
        machines.clear();
        carousel.clear();
        activities.clear();
        players.clear();
        minVersion = "1.0.0";
        dayShift = 0;
        addGroup("1", "娃娃机", "1");
        addGroup("2", "推币机", "2");
        addGroup("3", "捕鱼", "3");
        addGroup("4", "新品", "1");
        addMachine("1", "1", "小熊娃娃", 10, "2");
        addMachine("1", "1", "兔子公仔", 20, "1");
        addMachine("1", "1", "海豚抱枕", 15, "0");
        addMachine("2", "2", "金币推推乐", 5, "2");
        addMachine("2", "2", "欢乐推币", 8, "5");
        addMachine("3", "3", "捕鱼达人", 10, "2");
        carousel.add(Backend.map("carousel_img", "http://img.server.example/carousel/1.png",
                "carousel_url", "http://www.server.example/MidaLor_Web/notice_1.html", "carousel_details", ""));
        carousel.add(Backend.map("carousel_img", "http://img.server.example/carousel/2.png",
                "carousel_url", "", "carousel_details", "<h3>新人福利</h3><p>首充送金币</p>"));
        activities.add(Backend.map("activity_logo", "http://img.server.example/activity/1.png",
                "activity_title", "周末抓娃娃节", "activity_text", "<p>周末每局返还5币</p>", "gxsj", "2026-12-12 10:00:00"));
    }

    static Map<String, Object> addGroup(String id, String name, String type) {
        Map<String, Object> g = Backend.map("group_id", id, "group_name", name, "group_type", type);
        groups.add(g);
        return g;
    }

    public static Machine addMachine(String group, String type, String name, int price, String zt) {
        Machine m = new Machine();
        m.machine_id = Backend.newId();
        m.machine_number = "M" + m.machine_id;
        m.machine_name = name;
        m.machine_alias = name;
        m.machine_type = type;
        m.machine_price = price;
        m.zt = zt;
        m.group_id = group;
        m.machine_group_num = Integer.parseInt(group);
        m.machine_types = Integer.parseInt(type);
        m.machine_position = machines.size() + 1;
        m.machine_logo = "http://img.server.example/machine/" + m.machine_id + ".png";
        m.machine_live_url1 = "http://live.server.example/live/" + m.machine_number;
        m.machine_mp3 = "http://www.server.example/mp3/bg.mp3";
        machines.put(m.machine_id, m);
        return m;
    }

    public static Player player(Backend.User u) {
        return players.computeIfAbsent(u.user_id, k -> new Player());
    }

    /** A prize caught in a room: counts for the prize ranking and the grade. */
    public static void won(String userId, int coins) {
        Backend.User u = Backend.users.get(userId);
        if (u == null) return;
        Player p = player(u);
        p.prizes++;
        p.prizeCoins += coins;
        p.exp += 20;
    }

    public static LocalDate today() {
        return LocalDate.now().plusDays(dayShift);
    }

    public static List<Machine> machinesOf(String group) {
        return machines.values().stream().filter(m -> m.group_id.equals(group))
                .sorted(Comparator.comparingInt(m -> m.machine_position)).collect(Collectors.toList());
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

    private static Object findMachine(Backend.Call call) {
        if (compareVersions(call.str("version_num"), minVersion) < 0) {
            Map<String, Object> refused = Backend.envelope("-1", "当前版本过低，请更新到最新版本", null);
            refused.put("brck_url", DOWNLOAD_URL);
            return refused;
        }
        Backend.User user = null;
        for (Backend.User u : Backend.users.values()) if (u.user_code.equals(call.str("user_code"))) user = u;
        if (user == null) return Backend.fail("请先登录");
        Machine m = machines.get(call.str("machine_id"));
        if (m == null) return Backend.fail("机器不存在");
        if ("0".equals(m.zt)) return Backend.fail("机器维护中，请稍后再来");
        if ("5".equals(m.zt)) return Backend.fail("机器已下架");
        Map<String, Object> data = Backend.GSON.fromJson(Backend.json(m), Map.class);
        data.put("machine_price", m.machine_price);
        data.put("machine_group_num", m.machine_group_num);
        data.put("machine_types", m.machine_types);
        data.put("machine_position", m.machine_position);
        data.put("user_id", user.user_id);
        data.put("user_code", user.user_code);
        data.put("user_cost", user.user_money);
        data.put("user_is_music", user.user_game_music);
        data.put("user_music", user.user_button_music);
        return Backend.ok(data);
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
        return ranking(call, u -> player(u).prizes, "dataList", (u, p) -> Backend.map("user_img", u.user_img,
                "user_nickname", u.user_nickname, "num", p.prizes, "user_prize_num", p.prizeCoins),
                (u, p) -> Backend.map("user_prize_num", p.prizes));
    }

    private static Object gradeRanking(Backend.Call call) {
        return ranking(call, u -> player(u).exp, "list", (u, p) -> Backend.map("user_img", u.user_img,
                "user_nickname", u.user_nickname, "level_name", levelName(p.exp)),
                (u, p) -> Backend.map("level_name", levelName(p.exp)));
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
            me.user_money += SIGN_REWARDS[p.streak - 1];
        }
        return Backend.ok("签到成功", null);
    }

    /** The page the share link opens: an invitation with what the hall has now. */
    private static Object sharePage(Backend.Call call) {
        long free = machines.values().stream().filter(m -> "2".equals(m.zt)).count();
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
