package com.midalor.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in backend routes for the account screens: login, version check, init pages, user index data, profile, feedback, contact, messages, WeChat sign-in. */
public final class AccountApi {
    private AccountApi() {
    }

    static void register() {
        Backend.addActivity("新用户福利", "新用户注册即送100金币，快来抓娃娃吧！");
        Backend.addActivity("周末双倍积分", "本周末所有机器抓中奖励双倍积分。");
        // The official activities, newest first; data.list is JSON array text.
        Backend.route("find_getUtil_activity_list.do", call ->
                Backend.ok(Backend.map("list", Backend.json(Backend.activities))));
        registerAccount();
    }

    // ---- account (helper "account"): user data, profile, feedback, contact, messages, login ----

    /** Texts and links by init_id: 100 agreement, 101 privacy, 103 about us, 152-154 the contact rows. */
    public static final Map<String, String[]> INIT = new LinkedHashMap<>();
    /** Per user_id: messages {log_title, log_content, gxsj, is_read}, newest first. */
    public static final Map<String, List<Map<String, Object>>> MESSAGES = new ConcurrentHashMap<>();
    /** Feedback received: {opinion_user_id, opinion_content, opinion_img, opinion_phone}. */
    public static final List<Map<String, Object>> OPINIONS = new CopyOnWriteArrayList<>();
    /** WeChat's side: access tokens to open ids, open ids to {nickname, headimgurl}, and blocked open ids. */
    public static final Map<String, String> WX_TOKENS = new ConcurrentHashMap<>();
    public static final Map<String, String[]> WX_PROFILES = new ConcurrentHashMap<>();
    public static final Set<String> BLOCKED = ConcurrentHashMap.newKeySet();
    /** The newest app version {version_num, version_url, info}, or null: no update offered. */
    public static volatile String[] latestVersion;

    private static void registerAccount() {
        INIT.clear();
        MESSAGES.clear();
        OPINIONS.clear();
        WX_TOKENS.clear();
        WX_PROFILES.clear();
        BLOCKED.clear();
        latestVersion = null;
        OPEN_IDS.clear();
        VIP.clear();
        INIT.put("100", new String[]{"用户协议", "http://www.app-server.example/MidaLor_Web/agreement.html"});
        INIT.put("101", new String[]{"隐私协议", "<html><body><h3>隐私协议</h3><p>我们只在提供服务所需时使用您的信息。</p></body></html>"});
        INIT.put("103", new String[]{"关于我们", "<html><body><h3>关于我们</h3><p>抓抓：在线抓娃娃。</p></body></html>"});
        INIT.put("152", new String[]{"客服微信", "zhuazhua_kf"});
        INIT.put("153", new String[]{"客服QQ", "800012345"});
        INIT.put("154", new String[]{"客服电话", "400-800-1234"});

        Backend.route("myIndex_getMyIndexData.do", call -> {
            Backend.User u = call.user();
            if (u == null) return Backend.fail("用户不存在");
            return Backend.ok(Backend.map("userInfo", Backend.json(userInfo(u))));
        });
        // a partial update: only the fields sent change; an empty nickname is refused
        Backend.route("publicUserInfo_updateUserInfo.do", call -> {
            Backend.User u = call.user();
            if (u == null) return Backend.fail("用户不存在");
            if (call.in.has("user_nickname") && call.str("user_nickname").trim().isEmpty()) return Backend.fail("昵称不能为空");
            if (call.in.has("user_nickname")) u.user_nickname = call.str("user_nickname").trim();
            if (call.in.has("user_img") && !call.str("user_img").isEmpty()) u.user_img = call.str("user_img");
            if (call.in.has("user_paw")) u.user_paw = call.str("user_paw");
            if (call.in.has("user_game_music")) u.user_game_music = "1".equals(call.str("user_game_music")) ? "1" : "0";
            if (call.in.has("user_button_music")) u.user_button_music = "1".equals(call.str("user_button_music")) ? "1" : "0";
            return Backend.ok("修改成功", null);
        });
        Backend.route("publicUtil_addOpinion.do", call -> {
            if (!Backend.users.containsKey(call.str("opinion_user_id"))) return Backend.fail("用户不存在");
            if (call.str("opinion_content").trim().isEmpty() && call.str("opinion_img").isEmpty()) return Backend.fail("反馈内容不能为空");
            Map<String, Object> o = new LinkedHashMap<>();
            for (String k : new String[]{"opinion_user_id", "opinion_content", "opinion_img", "opinion_phone"}) o.put(k, call.str(k));
            OPINIONS.add(o);
            return Backend.ok("感谢您的反馈", null);
        });
        // contact rows: the init entries named by "ids", in that order
        Backend.route("util_getUtilInitDataByIds.do", call -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String id : call.str("ids").split(",")) {
                String[] v = INIT.get(id.trim());
                if (v != null) rows.add(Backend.map("init_id", id.trim(), "init_name", v[0], "init_key", v[1]));
            }
            return Backend.ok(Backend.map("data", Backend.json(rows)));
        });
        // marks the user's messages read and lists them
        Backend.route("userMessage_updateUserMessage.do", call -> {
            Backend.User u = call.user();
            if (u == null) return Backend.fail("用户不存在");
            List<Map<String, Object>> list = messages(u.user_id);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> m : list) {
                out.add(new LinkedHashMap<>(m));
                m.put("is_read", "1");
            }
            return Backend.ok(Backend.map("data", Backend.json(out)));
        });
        Backend.route("util_getUtilInitData.do", call -> {
            String id = call.str("init_id");
            String[] v = INIT.get(id);
            return v == null ? Backend.fail("没有该内容") : Backend.ok(Backend.map("init_id", id, "init_name", v[0], "init_key", v[1]));
        });
        // the about page: its HTML as the body
        Backend.route("util_getAboutUs.do", call -> {
            String[] v = INIT.get(call.str("init_id"));
            return v == null ? "" : v[1];
        });
        // the pages the init entries and the mine tab link to
        Backend.route("agreement.html", call -> "<html><body><h3>用户协议</h3><p>请遵守游戏规则，文明娱乐。</p></body></html>");
        Backend.route("yinsi.html", call -> INIT.get("101")[1]);
        Backend.route("login_updateVersion.do", call -> {
            String[] v = latestVersion;
            if (v == null || v[0].equals(call.str("version_num"))) return Backend.ok("已是最新版本", Backend.map("version_num", call.str("version_num")));
            return Backend.ok(v[2], Backend.map("version_num", v[0], "version_url", v[1]));
        });
        // WeChat login: finds the player by open id or makes a new one (with a welcome message)
        Backend.route("login_v.do", call -> {
            String openid = call.str("user_wx_openid");
            if (openid.isEmpty()) return Backend.fail("微信授权失败");
            if (BLOCKED.contains(openid)) return Backend.fail("该账号已被封禁");
            Backend.User u = byOpenId(openid);
            if (u == null) {
                u = Backend.addUser(call.str("nickname").isEmpty() ? "玩家" : call.str("nickname"), 0);
                if (!call.str("headimgurl").isEmpty()) u.user_img = call.str("headimgurl");
                OPEN_IDS.put(u.user_id, openid);
                addMessage(u.user_id, "欢迎来到抓抓", "欢迎 " + u.user_nickname + "！快去大厅抓娃娃吧。");
            }
            return Backend.ok("登录成功", Backend.map("user_id", u.user_id, "user_code", Integer.parseInt(u.user_code),
                    "user_paw", u.user_paw, "user_nickname", u.user_nickname));
        });
        // WeChat's sign-in API (api.weixin.qq.com/sns/...): code -> access token and open id -> profile
        Backend.route("access_token", call -> {
            String code = call.str("code");
            if (code.isEmpty()) return Backend.map("errcode", 40029, "errmsg", "invalid code");
            String openid = "o_" + code;
            String token = "at_" + Backend.newId();
            WX_TOKENS.put(token, openid);
            return Backend.map("access_token", token, "expires_in", 7200, "openid", openid, "scope", "snsapi_userinfo");
        });
        Backend.route("userinfo", call -> {
            String openid = WX_TOKENS.get(call.str("access_token"));
            if (openid == null || !openid.equals(call.str("openid"))) return Backend.map("errcode", 40001, "errmsg", "invalid access_token");
            String[] p = WX_PROFILES.get(openid);
            if (p == null) p = new String[]{"微信用户" + openid.substring(Math.max(0, openid.length() - 4)), "http://img.server.example/wx/" + openid + ".png"};
            return Backend.map("openid", openid, "nickname", p[0], "headimgurl", p[1], "sex", 0);
        });
    }

    /** Open ids of players who logged in with WeChat, by user_id. */
    public static final Map<String, String> OPEN_IDS = new ConcurrentHashMap<>();

    public static Backend.User byOpenId(String openid) {
        for (Map.Entry<String, String> e : OPEN_IDS.entrySet())
            if (e.getValue().equals(openid) && Backend.users.containsKey(e.getKey())) return Backend.users.get(e.getKey());
        return null;
    }

    public static List<Map<String, Object>> messages(String userId) {
        return MESSAGES.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>());
    }

    /** Sends a player a message (newest first). */
    public static void addMessage(String userId, String title, String content) {
        messages(userId).add(0, Backend.map("log_title", title, "log_content", content,
                "gxsj", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "is_read", "0"));
    }

    static Map<String, Object> userInfo(Backend.User u) {
        return Backend.map("user_id", u.user_id, "user_code", Integer.parseInt(u.user_code), "user_nickname", u.user_nickname,
                "user_img", u.user_img, "user_game_music", u.user_game_music, "user_button_music", u.user_button_music,
                "moneyHave", String.valueOf(u.user_money), "expiration_date", VIP.getOrDefault(u.user_id, ""));
    }

    /** VIP expiry dates by user_id (none: no VIP). */
    public static final Map<String, String> VIP = new ConcurrentHashMap<>();
    // ---- end of account ----
}
