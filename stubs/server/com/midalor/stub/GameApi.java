package com.midalor.stub;

import com.enums.GameOrderType;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in backend routes for the coin pusher (doll_TuiBiJi.do: push a coin, swing the lever, coin
 * check), the jump-ball machine (doll_TiaoTiaoQiu.do: push a ball, collect the tickets, check), the
 * fishing room (doll_BuYu.do: push coins in, upgrade the cannon, fire, cash out; its recharge
 * list) and the Mojie machine (doll_WanShengYe.do add coin, dollMoJieOperation_Tan.do query,
 * doll_updateAbout.do start). Game orders answer at the root {status, cionCount, cost} (cost is
 * the new balance) or the text "error"; the machines are RoomApi's (price, room), their game
 * state lives here.
 */
public final class GameApi {
    /** A push-coin machine: the coins lying at the edge of its tray, and the pushes so far. */
    public static final class Pusher {
        public int tray, pushes;
    }

    /** A jump-ball machine: balls played so far (they pick the slot), each player's uncollected tickets; offline: its controller does not answer. */
    public static final class JumpBall {
        public int balls;
        public volatile boolean offline;
        public final Map<String, Integer> tickets = new ConcurrentHashMap<>();
    }

    /** A player at a fishing machine: credits inside the machine, cannon level, shots fired. */
    public static final class Fisher {
        public int credits, level = 1, shots;
        /** Orders on auto repeat: order index to the repeat count asked. */
        public final Map<Integer, Integer> repeating = new ConcurrentHashMap<>();
    }

    /** The pile falls off the edge once it holds this many pushes' coins. */
    public static final int PUSHER_FALL_AT = 3;
    /** Every this-many-th pushed coin drops into the side gutter (the house's share). */
    public static final int PUSHER_GUTTER_EVERY = 5;
    /** Tickets of the jump-ball slots, in the order balls land in them. */
    public static final int[] JUMP_BALL_SLOTS = {0, 2, 1, 5};
    /** Every fourth shot catches a fish worth this many credits per cannon level. */
    public static final int FISH_VALUE = 5;

    public static final Map<String, Pusher> pushers = new ConcurrentHashMap<>();
    public static final Map<String, JumpBall> jumpBalls = new ConcurrentHashMap<>();
    /** Fishing players by "machine_id/user_id". */
    public static final Map<String, Fisher> fishers = new ConcurrentHashMap<>();
    /** Mojie credits by "product_id/user_id", and the player each product runs a game for. */
    public static final Map<String, Integer> mojieCredits = new ConcurrentHashMap<>();
    public static final Map<String, String> mojiePlayers = new ConcurrentHashMap<>();
    /** The fishing room's recharge offers. */
    public static final List<Map<String, Object>> gameRecharge = new CopyOnWriteArrayList<>();

    private GameApi() {
    }

    /** A machine of another type than the claw (RoomApi's rooms): "2" coin pusher, "3" fishing, "4" jump ball. */
    public static RoomApi.Machine addMachine(String type, String name, int price) {
        RoomApi.Machine m = RoomApi.addClawMachine(name, price);
        m.machine_type = type;
        m.announcement = "欢迎来到" + name + "！";
        return m;
    }

    static void register() {
        pushers.clear();
        jumpBalls.clear();
        fishers.clear();
        mojieCredits.clear();
        mojiePlayers.clear();
        gameRecharge.clear();
        addMachine("4", "欢乐跳跳球", 5);
        gameRecharge.add(Backend.map("recharge_id", "1", "money", 6, "coin", 60));
        gameRecharge.add(Backend.map("recharge_id", "2", "money", 30, "coin", 330));
        gameRecharge.add(Backend.map("recharge_id", "3", "money", 98, "coin", 1180));
        Backend.route("doll_TuiBiJi.do", GameApi::pushCoin);
        Backend.route("doll_TiaoTiaoQiu.do", GameApi::jumpBall);
        Backend.route("doll_BuYu.do", GameApi::fishing);
        Backend.route("myBabyCurrency_getGameRechargeList.do", call -> Backend.ok(gameRecharge));
        Backend.route("doll_WanShengYe.do", GameApi::mojieAddCoin);
        Backend.route("dollMoJieOperation_Tan.do", GameApi::mojieQuery);
        Backend.route("doll_updateAbout.do", GameApi::mojieStart);
    }

    public static Pusher pusher(String machineId) {
        return pushers.computeIfAbsent(machineId, k -> new Pusher());
    }

    public static JumpBall jumpBall(String machineId) {
        return jumpBalls.computeIfAbsent(machineId, k -> new JumpBall());
    }

    public static Fisher fisher(String machineId, String userId) {
        return fishers.computeIfAbsent(machineId + "/" + userId, k -> new Fisher());
    }

    static Map<String, Object> result(Backend.User user, int won, Object status) {
        return Backend.map("status", String.valueOf(status), "cionCount", String.valueOf(won), "cost", String.valueOf(user.user_money));
    }

    /** Takes a game's price from the balance, with its bill entry; false when the balance is short. */
    static boolean pay(Backend.User user, int price, String what) {
        synchronized (user) {
            if (user.user_money < price) return false;
            WalletApi.bill(user, what, -price);
        }
        return true;
    }

    static void earn(Backend.User user, int coins, String what) {
        if (coins <= 0) return;
        synchronized (user) {
            WalletApi.bill(user, what, coins);
        }
    }

    private static Object pushCoin(Backend.Call call) {
        Backend.User user = call.user();
        RoomApi.Machine m = RoomApi.machine(call.str("machine_id"));
        if (user == null || m == null) return "error";
        Pusher p = pusher(m.machine_id);
        int message = call.num("message", 0);
        int won = 0;
        synchronized (p) {
            if (message == GameOrderType.PUSH_COIN.getIndex()) {
                if (!pay(user, m.machine_price, "推币")) return "error";
                if (++p.pushes % PUSHER_GUTTER_EVERY != 0) p.tray += m.machine_price;
                if (p.tray >= PUSHER_FALL_AT * m.machine_price) {
                    won = p.tray;
                    p.tray = 0;
                }
            } else if (message == GameOrderType.STOP.getIndex()) {
                won = p.tray / 2; // the lever shakes half the edge loose
                p.tray -= won;
            } else if (message != GameOrderType.SEARCH_COIN.getIndex()) {
                return "error";
            }
        }
        earn(user, won, "推币得币");
        return result(user, won, 1);
    }

    private static Object jumpBall(Backend.Call call) {
        Backend.User user = call.user();
        RoomApi.Machine m = RoomApi.machine(call.str("machine_id"));
        if (user == null || m == null) return "error";
        JumpBall j = jumpBall(m.machine_id);
        if (j.offline) throw new IllegalStateException("jump-ball machine " + m.machine_id + " does not answer"); // a 500
        int message = call.num("message", 0);
        int won = 0;
        synchronized (j) {
            if (message == GameOrderType.PUSH_COIN.getIndex()) {
                if (!pay(user, m.machine_price, "跳跳球")) return "error";
                won = JUMP_BALL_SLOTS[j.balls++ % JUMP_BALL_SLOTS.length];
                j.tickets.merge(user.user_id, won, Integer::sum);
            } else if (message == GameOrderType.STOP.getIndex()) {
                Integer tickets = j.tickets.remove(user.user_id);
                if (tickets == null || tickets == 0) return "error"; // nothing to collect
                won = tickets;
                earn(user, won, "跳跳球出票");
            } else if (message != GameOrderType.SEARCH_COIN.getIndex()) {
                return "error";
            }
        }
        return result(user, won, 1);
    }

    private static Object fishing(Backend.Call call) {
        Backend.User user = call.user();
        RoomApi.Machine m = RoomApi.machine(call.str("machine_id"));
        if (user == null || m == null) return "error";
        Fisher f = fisher(m.machine_id, user.user_id);
        String message = call.str("message");
        synchronized (f) {
            GameOrderType type = fishOrder(message);
            if (type == null && message.endsWith("1") && (type = fishOrder(message.substring(0, message.length() - 1))) != null) {
                f.repeating.remove(type.getIndex()); // "<order>1": stop repeating it
                return result(user, 0, f.level);
            }
            if (type == null) return "error";
            int times = "1".equals(call.str("is_repeat")) ? Math.max(1, call.num("num_repeat", 1)) : 1;
            if (times > 1) f.repeating.put(type.getIndex(), times);
            int won = 0;
            for (int i = 0; i < times; i++) {
                Integer step = fishStep(type, f, user, m);
                if (step == null) {
                    if (i == 0) return "error";
                    break;
                }
                won += step;
            }
            return result(user, won, f.level);
        }
    }

    static GameOrderType fishOrder(String message) {
        for (GameOrderType t : new GameOrderType[]{GameOrderType.MJ_PUSH_COIN, GameOrderType.MJ_UPGRADE_CANNON,
                GameOrderType.MJ_OPEN_FIRE, GameOrderType.MJ_OUT_MONEY, GameOrderType.MJ_SELECT_ICON}) {
            if (String.valueOf(t.getIndex()).equals(message)) return t;
        }
        return null;
    }

    /** One order at the fishing machine: what it wins, or null when it cannot run. */
    static Integer fishStep(GameOrderType type, Fisher f, Backend.User user, RoomApi.Machine m) {
        switch (type) {
            case MJ_PUSH_COIN:
                if (!pay(user, m.machine_price, "捕鱼上票")) return null;
                f.credits += m.machine_price;
                return 0;
            case MJ_UPGRADE_CANNON:
                f.level = f.level % 3 + 1;
                return 0;
            case MJ_OPEN_FIRE:
                if (f.credits < f.level) return null; // out of shells
                f.credits -= f.level;
                int caught = ++f.shots % 4 == 0 ? FISH_VALUE * f.level : 0;
                f.credits += caught;
                return caught;
            case MJ_OUT_MONEY:
                int out = f.credits;
                f.credits = 0;
                earn(user, out, "捕鱼下分");
                return out;
            default:
                return 0;
        }
    }

    private static Object mojieAddCoin(Backend.Call call) {
        Backend.User user = call.user();
        int price = call.num("proPrice", -1);
        if (user == null || price < 0 || !pay(user, price, "魔界投币")) return "error";
        mojieCredits.merge(call.str("product_id") + "/" + user.user_id, price, Integer::sum);
        return Backend.ok(Backend.map("cost", user.user_money));
    }

    private static Object mojieQuery(Backend.Call call) {
        Backend.User user = call.user();
        if (user == null) return "error";
        String product = call.str("product_id");
        int credits = mojieCredits.getOrDefault(product + "/" + user.user_id, 0);
        boolean playing = user.user_id.equals(mojiePlayers.get(product));
        return Backend.map("message", call.str("message"), "status", playing ? "1" : "0",
                "cionCount", String.valueOf(credits), "cost", String.valueOf(user.user_money));
    }

    private static Object mojieStart(Backend.Call call) {
        Backend.User user = call.user();
        String product = call.str("product_id");
        if (user == null || product.isEmpty()) return "error";
        String other = mojiePlayers.putIfAbsent(product, user.user_id);
        if (other != null && !other.equals(user.user_id)) return "error"; // someone else plays it
        return Backend.ok(Backend.map("product_id", product, "user_id", user.user_id, "sign", call.num("sign", 0)));
    }
}
