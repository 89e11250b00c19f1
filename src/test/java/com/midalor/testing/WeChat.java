/*
 * Builds the intent WeChat would send the app's WXEntryActivity after the user agrees to a login,
 * so tests can finish a WeChat login without WeChat. A SendAuth.Resp carrying the given code is
 * written into a bundle. The message extras the SDK looks for are then added: command type,
 * content, SDK version, sending package and checksum. LaunchApp builds WXEntryActivity from this
 * intent right after tapping the login button.
 */
package com.midalor.testing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/** Plays WeChat (absent here): the intent the WeChat app sends the app's WXEntryActivity. */
public final class WeChat {
    private static final String WX = "com.tencent.mm";

    private WeChat() { }

    /** WeChat's answer to the login request: the user agreed, and this is the one-time code. */
    public static Intent loginAnswer(Context context, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = "wechat_sdk_demo_test";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        // The target follows the app's package name, so the intent reaches WXEntryActivity under
        // whatever package the build uses.
        return new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
                .putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_SENDAUTH)
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", WX)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, WX));
    }
}
