package com.midalor.stub;

/** Stand-in backend routes for the account screens: login, version check, init pages, user index data, profile, feedback, contact, messages, WeChat sign-in. */
final class AccountApi {
    private AccountApi() {
    }

    static void register() {
        Backend.addActivity("新用户福利", "新用户注册即送100金币，快来抓娃娃吧！");
        Backend.addActivity("周末双倍积分", "本周末所有机器抓中奖励双倍积分。");
        // The official activities, newest first; data.list is JSON array text.
        Backend.route("find_getUtil_activity_list.do", call ->
                Backend.ok(Backend.map("list", Backend.json(Backend.activities))));
    }
}
