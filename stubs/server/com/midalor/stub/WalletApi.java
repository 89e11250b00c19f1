/*
 * Keeps wallet, parcel, address, friend, room-visit and pay-order state in static collections
 * keyed by user id, and serves it through routes that register() installs after clearing that
 * state and seeding three recharge packages, so register() has to run before any route is called.
 * Every balance change goes through bill, which also appends the bill entry that the cost-log
 * route later groups by month. A recharge or freight route builds a PayOrder through newOrder and
 * returns provider-shaped pay data. Within this file only wxNotify marks such an order paid,
 * crediting the coins or moving the parcel to awaiting shipment.
 */
package com.midalor.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in backend routes for wallet, parcels, addresses and friends: recharge and pay, bills, room
 * records, backpack, pick-up orders. Everything is computed from what is sent and held here:
 * balances and bills live on {@link Backend.User}; parcels, addresses, friends, room visits and
 * pay orders in the maps below (keyed by user_id). WeChat's own server is played by
 * {@link #wxNotify(String)}, which marks a WeChat pay order paid as WeChat's notify call would;
 * Alipay orders are never paid (the PayTask stand-in always answers unpaid).
 */
public final class WalletApi {
    /** Parcel states (zt) as the app sends them: in the backpack, expired, awaiting shipment, shipped. */
    public static final String IN_BACKPACK = "2", EXPIRED = "0", TO_SHIP = "5", SHIPPED = "10";
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    /** Freight in yuan for sending a single parcel; two or more go free. */
    public static final int FREIGHT = 10;

    /** Which pay ways the recharge list offers ("1" = on). */
    public static volatile String wxOpen = "1", aliOpen = "1";
    public static final List<Map<String, Object>> packages = new CopyOnWriteArrayList<>();
    public static final Map<String, List<Map<String, Object>>> parcels = new ConcurrentHashMap<>();
    public static final Map<String, List<Map<String, Object>>> addresses = new ConcurrentHashMap<>();
    public static final Map<String, List<String>> friends = new ConcurrentHashMap<>();
    public static final Map<String, List<Map<String, Object>>> roomVisits = new ConcurrentHashMap<>();
    /** Pay orders by their id (WeChat prepayid or Alipay out_trade_no). */
    public static final Map<String, PayOrder> payOrders = new ConcurrentHashMap<>();

    /** An order sent to a pay provider: a recharge (coins) or the freight of one parcel. */
    public static final class PayOrder {
        public String id, way, user_id, list_id, order_id, address_id;
        public int money, coins;
        public boolean paid;
    }

    private WalletApi() {
    }

    static void register() {
        wxOpen = "1";
        aliOpen = "1";
        packages.clear();
        parcels.clear();
        addresses.clear();
        friends.clear();
        roomVisits.clear();
        payOrders.clear();
        addPackage("6", 60, 0, "");
        addPackage("30", 300, 30, "热销");
        addPackage("98", 980, 150, "超值");

        Backend.route("myBabyCurrency_getUtilRechargeList.do", c -> {
            Backend.User u = c.user();
            if (u == null) return Backend.fail("用户不存在");
            return Backend.ok(Backend.map("balance", String.valueOf(u.user_money), "wx_isOpen", wxOpen,
                    "aliPay_isOpen", aliOpen, "pay_info", "", "data", packages));
        });
        Backend.route("wx_payApp_room.do", c -> {
            PayOrder o = rechargeOrder(c, "wx");
            return o == null ? Backend.fail("充值套餐不存在") : wxPayData(o);
        });
        Backend.route("ali_pay_room.do", c -> {
            PayOrder o = rechargeOrder(c, "ali");
            return o == null ? Backend.fail("充值套餐不存在") : aliOrderString(o);
        });
        Backend.route("myIndex_getUser_cost_logList.do", c -> {
            Backend.User u = c.user();
            if (u == null) return Backend.fail("用户不存在");
            Map<String, List<Map<String, Object>>> months = new LinkedHashMap<>();
            for (int i = u.bills.size() - 1; i >= 0; i--) { // newest first
                Map<String, Object> bill = u.bills.get(i);
                months.computeIfAbsent(String.valueOf(bill.get("gxsj")).substring(0, 7), k -> new ArrayList<>()).add(bill);
            }
            List<Map<String, Object>> groups = new ArrayList<>();
            for (Map.Entry<String, List<Map<String, Object>>> e : months.entrySet())
                groups.add(Backend.map("log_month", e.getKey(), "list", e.getValue()));
            return Backend.ok(Backend.map("dataList", Backend.json(groups)));
        });
        Backend.route("userInfo_getUser_machine_come_log.do", c -> {
            Backend.User u = c.user();
            if (u == null) return Backend.fail("用户不存在");
            List<Map<String, Object>> visits = new ArrayList<>(list(roomVisits, u.user_id));
            java.util.Collections.reverse(visits);
            return Backend.ok(Backend.map("data", Backend.json(visits)));
        });
        Backend.route("myOrder_getUserBabyList.do", c -> {
            Backend.User u = c.user();
            if (u == null) return Backend.fail("用户不存在");
            String zt = c.str("zt");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> p : list(parcels, u.user_id)) {
                Object state = p.get("zt");
                boolean all = "6".equals(zt) && (TO_SHIP.equals(state) || SHIPPED.equals(state));
                if (all || zt.equals(state)) out.add(p);
            }
            return Backend.ok(Backend.map("data", Backend.json(out), "freight", String.valueOf(FREIGHT)));
        });
        Backend.route("myOrder_getOrderDetailPage.do", c -> {
            Backend.User u = c.user();
            List<Map<String, Object>> ps = u == null ? null : ownParcels(u, c.str("orderList"));
            if (ps == null) return Backend.fail("订单不存在");
            return Backend.ok(Backend.map("freight", String.valueOf(ps.size() > 1 ? 0 : FREIGHT), "orderList", c.str("orderList")));
        });
        Backend.route("myOrder_updateOrderSubmitAudit.do", c -> {
            Backend.User u = c.user();
            List<Map<String, Object>> ps = u == null ? null : ownParcels(u, c.str("orderList"));
            Map<String, Object> a = u == null ? null : find(list(addresses, u.user_id), "address_id", c.str("address_id"));
            if (ps == null) return Backend.fail("订单不存在");
            if (a == null) return Backend.fail("请选择配送地址");
            if (ps.size() < 2) return Backend.fail("单件提货需支付运费");
            for (Map<String, Object> p : ps) ship(p, a);
            return Backend.ok("提交成功", null);
        });
        Backend.route("wx_payFreightApp.do", c -> {
            PayOrder o = freightOrder(c, "wx");
            return o == null ? Backend.fail("订单或地址不存在") : wxPayData(o);
        });
        Backend.route("ali_Freightpay.do", c -> {
            PayOrder o = freightOrder(c, "ali");
            return o == null ? Backend.fail("订单或地址不存在") : aliOrderString(o);
        });
        Backend.route("publicUserAddress_getuser_address.do", c -> {
            Backend.User u = c.user();
            if (u == null) return Backend.fail("用户不存在");
            return Backend.ok(Backend.map("data", Backend.json(list(addresses, u.user_id))));
        });
        Backend.route("publicUserAddress_adduser_address.do", c -> {
            Backend.User u = c.user();
            if (u == null) return Backend.fail("用户不存在");
            String missing = missingAddressField(c);
            if (missing != null) return Backend.fail(missing);
            Map<String, Object> a = Backend.map("address_id", Backend.newId(), "user_id", u.user_id, "address_is_default", "0");
            fillAddress(a, c);
            List<Map<String, Object>> own = list(addresses, u.user_id);
            own.add(a);
            if ("1".equals(c.str("address_is_default")) || own.size() == 1) makeDefault(own, a);
            return Backend.ok("添加成功", null);
        });
        Backend.route("publicUserAddress_updateuser_address.do", c -> {
            Backend.User u = c.user();
            List<Map<String, Object>> own = u == null ? null : list(addresses, u.user_id);
            Map<String, Object> a = own == null ? null : find(own, "address_id", c.str("address_id"));
            if (a == null) return Backend.fail("地址不存在");
            String missing = missingAddressField(c);
            if (missing != null) return Backend.fail(missing);
            fillAddress(a, c);
            if ("1".equals(c.str("address_is_default"))) makeDefault(own, a);
            return Backend.ok("修改成功", null);
        });
        Backend.route("publicUserAddress_updateDefaultAddress.do", c -> {
            Backend.User u = c.user();
            List<Map<String, Object>> own = u == null ? null : list(addresses, u.user_id);
            Map<String, Object> a = own == null ? null : find(own, "address_id", c.str("address_id"));
            if (a == null) return Backend.fail("地址不存在");
            makeDefault(own, a);
            return Backend.ok("设置成功", null);
        });
        Backend.route("publicUserAddress_deleteuser_address.do", c -> { // the app sends only address_id
            for (List<Map<String, Object>> own : addresses.values()) {
                Map<String, Object> a = find(own, "address_id", c.str("address_id"));
                if (a == null) continue;
                own.remove(a);
                if ("1".equals(a.get("address_is_default")) && !own.isEmpty()) makeDefault(own, own.get(0));
                return Backend.ok("删除成功", null);
            }
            return Backend.fail("地址不存在");
        });
        Backend.route("userFriend_getuser_friend.do", c -> {
            Backend.User u = c.user();
            if (u == null) return Backend.fail("用户不存在");
            List<Map<String, Object>> out = new ArrayList<>();
            for (String id : friendIds(u.user_id)) {
                Backend.User f = Backend.users.get(id);
                if (f != null) out.add(Backend.map("user_id", f.user_id, "user_code", f.user_code,
                        "user_nickname", f.user_nickname, "user_img", f.user_img));
            }
            return Backend.ok(Backend.map("data", Backend.json(out)));
        });
        Backend.route("userFriend_adduser_friend.do", c -> {
            Backend.User u = c.user();
            if (u == null) return Backend.fail("用户不存在");
            Backend.User f = byCode(c.str("user_code_form"));
            if (f == null) return Backend.fail("好友编号不存在");
            if (f == u) return Backend.fail("不能添加自己为好友");
            if (friendIds(u.user_id).contains(f.user_id)) return Backend.fail("已经是好友了");
            befriend(u, f);
            return Backend.ok("添加成功", null);
        });
        Backend.route("userFriend_update_cost.do", c -> {
            Backend.User u = c.user();
            Backend.User f = Backend.users.get(c.str("user_id_form"));
            if (u == null) return Backend.fail("用户不存在");
            if (f == null || !f.user_code.equals(c.str("user_code_form")) || !friendIds(u.user_id).contains(f.user_id))
                return Backend.fail("对方不是您的好友");
            int num = c.num("user_num", 0);
            if (num <= 0) return Backend.fail("赠送数量有误");
            if (u.user_paw == null || u.user_paw.isEmpty()) return Backend.fail("请先设置赠送密码");
            if (!u.user_paw.equals(c.str("user_paw"))) return Backend.fail("赠送密码错误");
            if (u.user_money < num) return Backend.fail("余额不足");
            bill(u, "赠送好友" + f.user_code, -num);
            bill(f, "好友" + u.user_code + "赠送", num);
            return Backend.ok("赠送成功", null);
        });
    }

    // ---- helpers other parts and tests may use (rooms add visits and prizes, costs add bills) ----

    /** Changes a user's balance and writes the bill entry for it. */
    public static void bill(Backend.User u, String content, int num) {
        u.user_money += num;
        u.bills.add(Backend.map("log_id", Backend.newId(), "user_id", u.user_id, "log_content", content,
                "log_num", num, "log_balance", u.user_money, "log_type", num >= 0 ? "1" : "2", "gxsj", now()));
    }

    /** A won prize in the user's backpack (or another state); returns the parcel. */
    public static Map<String, Object> prize(Backend.User u, String name, String zt) {
        String id = Backend.newId();
        Map<String, Object> p = Backend.map("order_id", id, "user_id", u.user_id, "product_id", "p" + id,
                "product_name", name, "text", name + "，抓中即得", "product_logo", "http://img.server.example/product/" + id + ".png",
                "order_num", 1, "zt", zt, "gxsj", now(), "address_id", "", "address_person", "", "address_phone", "",
                "address_detail", "", "express_name", "", "express_code", "");
        list(parcels, u.user_id).add(p);
        return p;
    }

    /** A visit to a machine room, as the room records list shows it. */
    public static void roomVisit(Backend.User u, String machine, int pricePerPlay, int seconds, int spent) {
        String id = Backend.newId();
        list(roomVisits, u.user_id).add(Backend.map("log_id", id, "machine_id", "m" + id, "machine_name", machine,
                "machine_logo", "http://img.server.example/machine/" + id + ".png", "machine_entry_cost", String.valueOf(pricePerPlay),
                "log_time_num", seconds, "log_num2", spent, "log_num1", spent / Math.max(1, pricePerPlay), "gxsj", now()));
    }

    public static Map<String, Object> address(Backend.User u, String person, String phone, String region, String detail, boolean isDefault) {
        Map<String, Object> a = Backend.map("address_id", Backend.newId(), "user_id", u.user_id, "address_person", person,
                "address_phone", phone, "address_region", region, "address_detail", detail, "address_is_default", "0");
        List<Map<String, Object>> own = list(addresses, u.user_id);
        own.add(a);
        if (isDefault || own.size() == 1) makeDefault(own, a);
        return a;
    }

    public static void befriend(Backend.User a, Backend.User b) {
        friendIds(a.user_id).add(b.user_id);
        friendIds(b.user_id).add(a.user_id);
    }

    /** WeChat's server telling the backend that an order was paid: coins for a recharge, shipping for freight. */
    public static boolean wxNotify(String prepayId) {
        PayOrder o = payOrders.get(prepayId);
        if (o == null || o.paid || !"wx".equals(o.way)) return false;
        o.paid = true;
        Backend.User u = Backend.users.get(o.user_id);
        if (o.order_id == null) {
            bill(u, "充值" + o.money + "元", o.coins);
        } else {
            Map<String, Object> p = find(list(parcels, o.user_id), "order_id", o.order_id);
            Map<String, Object> a = find(list(addresses, o.user_id), "address_id", o.address_id);
            if (p != null && a != null) ship(p, a);
        }
        return true;
    }

    /** The newest pay order of a user, or null. */
    public static PayOrder lastOrder(String userId) {
        PayOrder last = null;
        for (PayOrder o : payOrders.values())
            if (o.user_id.equals(userId) && (last == null || Integer.parseInt(o.id.replaceAll("\\D", "")) > Integer.parseInt(last.id.replaceAll("\\D", ""))))
                last = o;
        return last;
    }

    public static List<String> friendIds(String userId) {
        return friends.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>());
    }

    // ---- internals ----

    private static void addPackage(String money, int coins, int bonus, String label) {
        packages.add(Backend.map("list_id", "r" + (packages.size() + 1), "list_name", String.valueOf(coins + bonus),
                "list_get_num", String.valueOf(bonus), "zt", "1", "list_close_money", money, "list_label", label, "bz", ""));
    }

    private static PayOrder rechargeOrder(Backend.Call c, String way) {
        Backend.User u = c.user();
        Map<String, Object> pkg = find(packages, "list_id", c.str("list_id"));
        if (u == null || pkg == null) return null;
        PayOrder o = newOrder(way, u);
        o.list_id = (String) pkg.get("list_id");
        o.money = Integer.parseInt((String) pkg.get("list_close_money"));
        o.coins = Integer.parseInt((String) pkg.get("list_name"));
        return o;
    }

    private static PayOrder freightOrder(Backend.Call c, String way) {
        Backend.User u = c.user();
        if (u == null) return null;
        Map<String, Object> p = find(list(parcels, u.user_id), "order_id", c.str("order_id"));
        Map<String, Object> a = find(list(addresses, u.user_id), "address_id", c.str("address_id"));
        if (p == null || a == null || !IN_BACKPACK.equals(p.get("zt"))) return null;
        PayOrder o = newOrder(way, u);
        o.order_id = (String) p.get("order_id");
        o.address_id = (String) a.get("address_id");
        o.money = FREIGHT; // the server's own freight, whatever the app sends as order_freight
        return o;
    }

    private static PayOrder newOrder(String way, Backend.User u) {
        PayOrder o = new PayOrder();
        o.id = ("wx".equals(way) ? "wx" : "ali") + Backend.newId();
        o.way = way;
        o.user_id = u.user_id;
        payOrders.put(o.id, o);
        return o;
    }

    /** WeChat's app-pay fields, at the top level as the app reads them. */
    private static Map<String, Object> wxPayData(PayOrder o) {
        String nonce = Integer.toHexString(o.id.hashCode());
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        // Real WeChat app pay signs these fields with the merchant key and uses a random nonce.
        // Here noncestr comes from the order id's String.hashCode, and sign is the uppercased hex
        // hashCode of id, nonce and timestamp.
        return Backend.map("appid", WX_APP_ID, "partnerid", "1900000109", "prepayid", o.id, "package", "Sign=WXPay",
                "noncestr", nonce, "timestamp", ts, "sign", Integer.toHexString((o.id + nonce + ts).hashCode()).toUpperCase());
    }

    /** The raw order string handed to Alipay's PayTask. */
    private static String aliOrderString(PayOrder o) {
        // Real Alipay order strings carry the trade fields inside biz_content and an RSA2
        // signature over the sorted, URL-encoded parameters. Here out_trade_no and total_amount
        // sit at the top level, and sign is just the hex hashCode of the order id.
        return "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + o.id
                + "&total_amount=" + o.money + ".00&sign_type=RSA2&sign=" + Integer.toHexString(o.id.hashCode());
    }

    private static void ship(Map<String, Object> p, Map<String, Object> a) {
        p.put("zt", TO_SHIP);
        p.put("address_id", a.get("address_id"));
        p.put("address_person", a.get("address_person"));
        p.put("address_phone", a.get("address_phone"));
        p.put("address_detail", a.get("address_region") + " " + a.get("address_detail"));
        p.put("gxsj", now());
    }

    /** The user's backpack parcels named in "id1,id2", or null when any is unknown or not in the backpack. */
    private static List<Map<String, Object>> ownParcels(Backend.User u, String orderList) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String id : orderList.split(",")) {
            Map<String, Object> p = find(list(parcels, u.user_id), "order_id", id.trim());
            if (p == null || !IN_BACKPACK.equals(p.get("zt"))) return null;
            out.add(p);
        }
        return out;
    }

    private static String missingAddressField(Backend.Call c) {
        if (c.str("address_person").trim().isEmpty()) return "请填写收货人";
        if (!c.str("address_phone").matches("1\\d{10}")) return "手机号码格式不正确";
        if (c.str("address_region").trim().isEmpty()) return "请填写所在地区";
        if (c.str("address_detail").trim().isEmpty()) return "请填写详细地址";
        return null;
    }

    private static void fillAddress(Map<String, Object> a, Backend.Call c) {
        for (String k : new String[]{"address_person", "address_phone", "address_region", "address_detail"}) a.put(k, c.str(k).trim());
        a.put("gxsj", now());
    }

    private static void makeDefault(List<Map<String, Object>> own, Map<String, Object> a) {
        for (Map<String, Object> x : own) x.put("address_is_default", x == a ? "1" : "0");
    }

    private static Backend.User byCode(String code) {
        for (Backend.User u : Backend.users.values()) if (u.user_code.equals(code.trim())) return u;
        return null;
    }

    private static Map<String, Object> find(List<Map<String, Object>> items, String key, String value) {
        for (Map<String, Object> m : items) if (String.valueOf(m.get(key)).equals(value)) return m;
        return null;
    }

    private static <T> List<T> list(Map<String, List<T>> byUser, String userId) {
        return byUser.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
