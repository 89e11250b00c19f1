package com.midalor.userappzhuazhua.activity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Records the requests the app hands to the WeChat SDK. WeChat itself is absent here (the real SDK
 * refuses to send without it), so what reached the SDK is what a test can check. Use with
 * {@code @Config(shadows = WeChatSdkSpy.class, instrumentedPackages = "com.tencent.mm.opensdk")}.
 */
@Implements(className = "com.tencent.mm.opensdk.openapi.BaseWXApiImplV10", isInAndroidSdk = false)
public class WeChatSdkSpy {
    public static final List<BaseReq> sent = new CopyOnWriteArrayList<>();

    @Implementation
    protected boolean sendReq(BaseReq req) {
        sent.add(req);
        return false; // as without WeChat installed
    }
}
