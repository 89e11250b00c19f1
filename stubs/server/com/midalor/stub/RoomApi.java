package com.midalor.stub;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in backend routes for the live rooms: room orders (enter, refresh, take the machine,
 * leave the machine, leave the room), claw orders with a result, room chat, fault reports, the
 * live-video signalling (pullstream/stopstream) and the machines' background mp3.
 *
 * A claw game: taking the machine (START_GAME) needs the price in the balance; the claw's START
 * order takes the price; the moves shift the claw a step on a grid; the grab (LOWER) catches
 * the prize when the claw is over the machine's prize spot; INSPECT tells the catch, and a caught
 * prize goes into the player's backpack. Whoever lets a machine go (any room type) gets a room
 * record: time held and coins spent. A refresh answers roomTimeOut "-1" while the operator has the
 * machine out (maintenance, off shelf), and user_over_time_out "-1" after a missed heartbeat.
 */
public final class RoomApi {
    // GameRoomOrderType indices (state)
    static final int ENTER = 0, REFRESH = 1, START_GAME = 2, OUT_GAME = -1, OUT_ROOM = -2;
    // DollTypeEnum indices (message)
    static final int FRONT = 1, REAR = 2, LEFT = 3, RIGHT = 4, STOP = 5, LOWER = 6, START = 7, INSPECT = 8;

    /** A machine and its room. */
    public static final class Machine {
        public String machine_id, machine_alias, machine_number, machine_group_num, machine_type = "1";
        public String machine_name, machine_img, machine_live_url1, machine_mp3, announcement = "";
        public int machine_price;
        /** Rotation of the live picture (machine_flip), the service hours, the user's charter and watch time left ("n": none). */
        public String machine_flip = "0", serviceTime = "", charterTime = "", watchTime = "";
        /** Users sent away: their next room order answers is_game "-2". */
        public final List<String> kicked = new CopyOnWriteArrayList<>();
        /** Where the prize lies on the claw's grid; the claw starts at 0,0. */
        public int prizeX = 1, prizeY = 0;
        /** The user at the machine, or null. */
        public volatile String player;
        /** The claw game: "" (none), "playing", "lowered" (grabbed, result not yet asked). */
        public volatile String round = "";
        public volatile int clawX, clawY;
        public volatile boolean caught;
        public final List<String> people = new CopyOnWriteArrayList<>();
        /** Chat, newest first. */
        public final List<Map<String, Object>> chat = new CopyOnWriteArrayList<>();
        /** Every room order and claw order received, as "state:N" / "claw:N", in order. */
        public final List<String> orders = new CopyOnWriteArrayList<>();
        public final List<Map<String, Object>> faults = new CopyOnWriteArrayList<>();
        /** The users who caught a prize here. */
        public final List<String> winners = new CopyOnWriteArrayList<>();
        /** When the player took the machine, and how many bills they had then (their game's costs follow). */
        public volatile long since;
        public volatile int billsAtStart;
        /** Seconds between a player's refreshes after which they count as gone (user_over_time_out "-1"). */
        public int heartbeat = 30;
        /** Each player's last enter or refresh, in ms. */
        public final Map<String, Long> lastSeen = new ConcurrentHashMap<>();
    }

    public static final Map<String, Machine> machines = new ConcurrentHashMap<>();
    /** Live streams being pulled: svrsig to stream url. */
    public static final Map<String, String> streams = new ConcurrentHashMap<>();
    /** Every stream url that was asked to stop (with a known svrsig). */
    public static final List<String> stoppedStreams = new CopyOnWriteArrayList<>();

    private RoomApi() {
    }

    /** Adds a claw machine with the given price. */
    public static Machine addClawMachine(String name, int price) {
        Machine m = new Machine();
        m.machine_id = Backend.newId();
        m.machine_alias = "doll" + m.machine_id;
        m.machine_number = "D" + m.machine_id;
        m.machine_group_num = "G1";
        m.machine_name = name;
        m.machine_price = price;
        m.machine_img = "http://img.dollserver.example/machine/" + m.machine_id + ".png";
        m.machine_live_url1 = "rtmp://play.stream-host.example/live/" + m.machine_alias;
        m.machine_mp3 = "http://media.dollserver.example/music/claw_bgm.mp3";
        m.announcement = "欢迎来到" + name + "，抓中即送到家！";
        machines.put(m.machine_id, m);
        return m;
    }

    /**
     * The body doll_findMachineById.do gives for this user and machine, which the hall hands to
     * QuaraLiaActivity.newInstance as the GAME_ITEM_DATA extra.
     */
    public static Map<String, Object> machineJson(Backend.User u, Machine m) {
        return Backend.ok(Backend.map(
                "user_id", u.user_id, "user_code", u.user_code, "user_cost", u.user_money,
                "user_is_music", u.user_game_music, "user_music", u.user_button_music,
                "machine_id", m.machine_id, "machine_type", m.machine_type, "machine_alias", m.machine_alias,
                "machine_number", m.machine_number, "machine_group_num", m.machine_group_num,
                "machine_name", m.machine_name, "machine_img", m.machine_img, "machine_price", m.machine_price,
                "machine_live_url1", m.machine_live_url1, "machine_mp3", m.machine_mp3, "machine_flip", m.machine_flip));
    }

    static void register() {
        machines.clear();
        streams.clear();
        stoppedStreams.clear();
        addClawMachine("萌兔娃娃机", 20);
        Backend.route("doll_updateDollData.do", RoomApi::roomOrder);
        Backend.route("doll_ZhuaWaWa.do", RoomApi::clawOrder);
        Backend.route("doll_addMsg.do", RoomApi::chat);
        Backend.route("doll_addMachineService.do", RoomApi::fault);
        Backend.route("pullstream", RoomApi::pullStream);
        Backend.route("stopstream", RoomApi::stopStream);
        Backend.route("claw_bgm.mp3", call -> silentMp3());
    }

    /** The machine with that id, or null. */
    static Machine machine(String id) {
        return machines.get(id);
    }

    /** The user named by user_id whose user_code matches, or null. */
    private static Backend.User player(Backend.Call call) {
        Backend.User u = call.user();
        return u != null && u.user_code.equals(call.str("user_code")) ? u : null;
    }

    private static Object roomOrder(Backend.Call call) {
        Backend.User u = player(call);
        Machine m = machine(call.str("machine_id"));
        int state = call.num("state", Integer.MIN_VALUE);
        if (u == null || m == null) return "error";
        m.orders.add("state:" + state);
        String isGame = "";
        String info = "成功";
        boolean gone = false;
        synchronized (m) {
            switch (state) {
                case ENTER:
                case REFRESH:
                    if (m.kicked.contains(u.user_id)) {
                        isGame = "-2";
                        info = "您已被请出房间";
                        m.people.remove(u.user_id);
                        if (u.user_id.equals(m.player)) leaveMachine(m, u);
                        break;
                    }
                    long now = System.currentTimeMillis();
                    Long last = m.lastSeen.put(u.user_id, now);
                    if (state == REFRESH && last != null && now - last > m.heartbeat * 1000L) {
                        gone = true; // missed its heartbeat: out of the room, and off the machine
                        m.people.remove(u.user_id);
                        if (u.user_id.equals(m.player)) leaveMachine(m, u);
                        break;
                    }
                    // only entering puts one in the room: a refresh that comes after leaving does not
                    if (state == ENTER && !m.people.contains(u.user_id)) m.people.add(u.user_id);
                    break;
                case START_GAME:
                    if (m.player != null && !m.player.equals(u.user_id)) {
                        isGame = "1";
                        info = "机器已被占用";
                    } else if (u.user_money < m.machine_price) {
                        isGame = "-1";
                        info = "余额不足，请充值";
                    } else {
                        m.player = u.user_id;
                        m.round = "";
                        m.since = System.currentTimeMillis();
                        m.billsAtStart = u.bills.size();
                        isGame = "0";
                    }
                    break;
                case OUT_GAME:
                    if (u.user_id.equals(m.player)) leaveMachine(m, u);
                    break;
                case OUT_ROOM:
                    m.people.remove(u.user_id);
                    m.lastSeen.remove(u.user_id);
                    if (u.user_id.equals(m.player)) leaveMachine(m, u);
                    break;
                default:
                    return "error";
            }
        }
        Map<String, Object> d = roomState(m, u, isGame, info);
        if (gone) d.put("user_over_time_out", "-1");
        return Backend.ok(info, d);
    }

    /** The player lets the machine go: the game goes into their room records (time held, coins it cost). */
    private static void leaveMachine(Machine m, Backend.User u) {
        int spent = 0;
        for (Map<String, Object> bill : u.bills.subList(m.billsAtStart, u.bills.size()))
            spent -= Math.min(0, ((Number) bill.get("log_num")).intValue());
        WalletApi.roomVisit(u, m.machine_name, m.machine_price, (int) ((System.currentTimeMillis() - m.since) / 1000), spent);
        m.player = null;
        m.round = "";
    }

    private static Map<String, Object> roomState(Machine m, Backend.User u, String isGame, String info) {
        List<Map<String, Object>> room = new ArrayList<>();
        for (String id : m.people) {
            Backend.User p = Backend.users.get(id);
            if (p != null) room.add(person(p));
        }
        Backend.User gamer = m.player == null ? null : Backend.users.get(m.player);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("is_game", isGame);
        d.put("is_gameUser", gamer != null ? "1" : "0");
        d.put("is_my_game", gamer != null && gamer == u ? "0" : "1");
        d.put("info", info);
        d.put("info_data", m.announcement);
        d.put("userCost", u.user_money);
        d.put("cost", String.valueOf(u.user_money));
        d.put("user_nickname", u.user_nickname);
        d.put("user_img", u.user_img);
        d.put("gameUser", gamer == null ? null : person(gamer));
        d.put("roomData", room);
        d.put("chatData", new ArrayList<>(m.chat));
        d.put("user_over_time", m.charterTime);
        d.put("user_over_time_out", "0");
        // the operator closed the machine (maintenance or off shelf) while this player is in its room
        d.put("roomTimeOut", HallApi.shelf.containsKey(m.machine_id) && m.people.contains(u.user_id) ? "-1" : "0");
        d.put("roomTimeNum", m.watchTime);
        d.put("service_time", m.serviceTime);
        return d;
    }

    private static Map<String, Object> person(Backend.User p) {
        return Backend.map("user_id", p.user_id, "user_nickname", p.user_nickname, "user_img", p.user_img);
    }

    private static Object clawOrder(Backend.Call call) {
        Backend.User u = player(call);
        Machine m = machine(call.str("machine_id"));
        int op = call.num("message", 0);
        if (u == null || m == null || !u.user_id.equals(m.player)) return claw("-1", u, "0");
        m.orders.add("claw:" + op);
        synchronized (m) {
            switch (op) {
                case START:
                    if (u.user_money < m.machine_price) return claw("-1", u, "0");
                    WalletApi.bill(u, "抓娃娃 " + m.machine_name, -m.machine_price);
                    m.round = "playing";
                    m.clawX = 0;
                    m.clawY = 0;
                    m.caught = false;
                    return claw("0", u, "0");
                case FRONT:
                case REAR:
                case LEFT:
                case RIGHT:
                    if (!"playing".equals(m.round)) return claw("-1", u, "0");
                    if (op == FRONT) m.clawY++;
                    if (op == REAR) m.clawY--;
                    if (op == LEFT) m.clawX--;
                    if (op == RIGHT) m.clawX++;
                    return claw("0", u, "0");
                case STOP:
                    return claw("playing".equals(m.round) ? "0" : "-1", u, "0");
                case LOWER:
                    if (!"playing".equals(m.round)) return claw("-1", u, "0");
                    m.round = "lowered";
                    m.caught = m.clawX == m.prizeX && m.clawY == m.prizeY;
                    return claw("0", u, "0");
                case INSPECT:
                    if (!"lowered".equals(m.round)) return claw("-1", u, "0");
                    m.round = "";
                    if (m.caught) {
                        m.winners.add(u.user_id);
                        WalletApi.prize(u, m.machine_name, WalletApi.IN_BACKPACK);
                    }
                    return claw("0", u, m.caught ? "1" : "0");
                default:
                    return claw("-1", u, "0");
            }
        }
    }

    private static Map<String, Object> claw(String status, Backend.User u, String cionCount) {
        return Backend.map("status", status, "cost", u == null ? "0" : String.valueOf(u.user_money), "cionCount", cionCount);
    }

    private static Object chat(Backend.Call call) {
        Backend.User u = player(call);
        Machine m = machine(call.str("machine_id"));
        String text = call.str("info_text").trim();
        if (u == null || m == null) return Backend.fail("用户或机器不存在");
        if (text.isEmpty()) return Backend.fail("内容不能为空");
        Map<String, Object> msg = Backend.map("info_id", Backend.newId(), "user_id", u.user_id,
                "user_nickname", u.user_nickname, "user_img", u.user_img, "info_text", text);
        m.chat.add(0, msg);
        return Backend.ok(msg);
    }

    private static Object fault(Backend.Call call) {
        Machine m = machine(call.str("machine_id"));
        if (m == null || call.user() == null) return Backend.fail("用户或机器不存在");
        m.faults.add(Backend.map("user_id", call.str("user_id"), "machine_name", call.str("machine_name")));
        return Backend.ok("上报成功", null);
    }

    /** Answers the player's SDP offer with an answer for a known stream, and a session signature. */
    private static Object pullStream(Backend.Call call) {
        JsonObject local = call.in.has("localsdp") && call.in.get("localsdp").isJsonObject() ? call.in.getAsJsonObject("localsdp") : null;
        String url = call.str("streamurl");
        String offer = local == null || !local.has("sdp") ? "" : local.get("sdp").getAsString();
        if (!url.startsWith("webrtc://") || offer.isEmpty() || !"offer".equals(local.get("type").getAsString()))
            return Backend.map("errcode", 10001, "errmsg", "bad request");
        String sig = "sig" + Backend.newId();
        streams.put(sig, url);
        String answer = offer.replace("a=setup:actpass", "a=setup:active").replace("a=recvonly", "a=sendonly");
        return Backend.map("errcode", 0, "errmsg", "", "svrsig", sig,
                "remotesdp", Backend.map("type", "answer", "sdp", answer));
    }

    private static Object stopStream(Backend.Call call) {
        String url = streams.remove(call.str("svrsig"));
        if (url == null) return Backend.map("errcode", 10002, "errmsg", "no such stream");
        stoppedStreams.add(url);
        return Backend.map("errcode", 0, "errmsg", "ok");
    }

    /** A short silent MPEG audio file (a few empty frames). */
    private static byte[] silentMp3() {
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0xC4;
        byte[] out = new byte[frame.length * 4];
        for (int i = 0; i < 4; i++) System.arraycopy(frame, 0, out, i * frame.length, frame.length);
        return out;
    }
}
