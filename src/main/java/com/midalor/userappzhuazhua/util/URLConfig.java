/*
 * Supplies the full server addresses the app's requests go to, grouped by screen area: login,
 * home, game room, profile, community, sign-in, gift shop, friends and payment. Each public field
 * joins the one private base address to a servlet-style path, mostly ending in ".do", with
 * Share_URL ending in ".jsp" instead. The class holds no mutable state and needs no call order,
 * because every value is fixed when the class loads.
 */
package com.midalor.userappzhuazhua.util;

/**
 * The fields are static final Strings built only from literals and the constant BASE_URL, so Java
 * treats them as compile-time constants and copies their text into each class that uses them.
 * After changing BASE_URL or a path, recompile those callers as well, or they keep the old
 * address. BASE_URL is private, so callers can only reach finished addresses, never the base
 * alone. The string is joined exactly as written, with no slash added or removed: a path that
 * starts with "/" or "//" keeps those characters after the base's trailing slash.
 */
public class URLConfig {
    ////////////////////////////////////////基础    //////////////////////////////////////
    private static final String BASE_URL = "https://www.app-server.example/MidaLor_Web/";


    ////////////////////////////////////////登录    /////////////////////////////////////////

    //发送验证码
    public static final String LOGIN_SEND_CODE_URL = BASE_URL + "user_login_sendCode.do";
    //微信登录新增记录
    public static final String LOGIN_ADD_REGISTER_URL = BASE_URL + "login_addRegisterData.do";
    //ID登录
    public static final String LOGIN_BY_ID_URL = BASE_URL + "login_loginData.do";
    /**
     * Has no description like its neighbours. Its value is the base address followed by
     * "login_v.do", which makes it the shortest path in the login group. Look at the code that
     * calls it before reusing it.
     */
    public static final String LOGIN_BY_TEST_URL = BASE_URL + "login_v.do";

    ////////////////////////////////////////首页    //////////////////////////////////////////
    //首页获取用户信息
    public static final String GET_MY_INDEX_URL = BASE_URL + "myIndex_getMyIndexData.do";
    //版本号更新
    public static final String UPDATE_VERSION_URL = BASE_URL + "login_updateVersion.do";
    //获取设备信息
    public static final String GET_UTIL_INIT_DATA_URL = BASE_URL + "util_getUtilInitData.do";
    //反馈意见上传
    public static final String FEEDBACK_URL = BASE_URL + "publicUtil_addOpinion.do";
    //消费记录
    public static final String USER_COST_LOG_URL = BASE_URL + "userInfo_getUser_cost_log.do";
    //获取房间记录
    public static final String ROOM_RECODE_URL = BASE_URL + "userInfo_getUser_machine_come_log.do";
    //获取房间
    public static final String MY_INDEX_MACHINE_LIST_URL = BASE_URL + "index_getMachineList.do";
    //获取活动
    public static final String MY_INDEX_UTIL_CAROUSEL_URL = BASE_URL + "index_getUtilCarousel.do";
    //获取公告
    public static final String MY_INDEX_ANNOUNCEMENT_LIST_URL = BASE_URL + "find_getUtil_activity_list.do";
    //修改公告
    public static final String MY_INDEX_ANNOUNCEMENT_DETAILS_URL = BASE_URL + "myIndex_updateAnnouncementDetails.do";
    //分享得币
    public static final String send_friend_cost_URL = BASE_URL + "userFriend_update_cost.do";
    //游戏室排期
    public static final String MY_INDEX_MACHINE_GROUP_URL = BASE_URL + "findMachineGroupMapShow.do";

    ////////////////////////////////////////游戏室        //////////////////////////////////////
    //开始游戏
    public static final String DOLL_MACHINE_BIGIN_URL = BASE_URL + "/doll_ZhuaWaWa.do";
    //判断游戏状态（六个后台游戏机状态）
    public static final String CHECK_NUM_URL = BASE_URL + "doll_findMachineById.do";

    //推币机开动
    public static final String SWING_STOP_URL = BASE_URL + "/doll_TuiBiJi.do";
    //玩省耶
    public static final String WAN_SHENG_YE_URL = BASE_URL + "//doll_WanShengYe.do";
    //WXPAY_URL
    public static final String WXPAY_URL = BASE_URL + "wx_payApp_room.do";
    //ALIPAY_URL
    public static final String ALIPAY_URL = BASE_URL + "ali_pay_room.do";

    //扭蛋机点击确认后与后台交互接口
    public static final String GAME_ROOM_ORDER_URL = BASE_URL + "/doll_updateDollData.do";

    ////////////////////////////////////////我的        /////////////////////////////////////////////
    //获取用户详情
    public static final String UPDATE_USER_INFO_URL = BASE_URL + "publicUserInfo_updateUserInfo.do";
    //获取充值列表
    public static final String RECHARGE_LIST_URL = BASE_URL + "myBabyCurrency_getUtilRechargeList.do";
    //聊天记录
    public static final String CHAT_RECORD_URL = BASE_URL + "doll_findMsg.do";
    //发送聊天记录
    public static final String ADD_COMMENT_URL = BASE_URL + "doll_addMsg.do";
    //设备维修
    public static final String FIX_MACHINE_URL = BASE_URL + "doll_addMachineService.do";

    //我的钱包/我的宝贝币
    public static final String MY_USER_COST_URL = BASE_URL + "myIndex_getUser_cost_logList.do";

    //我的包裹
    public static final String MY_PACKET_URL = BASE_URL + "myOrder_getUserBabyList.do";
    //上传图片
    public static final String IMG_UPLOAD_URL = BASE_URL + "otherFile_imgsUpload.do";
    //获取宝贝币
    public static final String Share_URL = BASE_URL + "d.jsp";

    //网络玩偶/慈善
    public static final String GET_WORSHIP_LIST_URL = BASE_URL + "myIndex_getWorshipList.do";
    //网络玩偶/慈善预约/查询
    public static final String GET_WORSHIP_DATA_URL = BASE_URL + "myIndex_getWorshipDataByUser.do";
    //获取排行榜
    public static final String GET_RANKING_LIST_URL = BASE_URL + "myIndex_getRankingList.do";
    //网络玩偶预约
    public static final String GET_RECHARGE_LIST_URL = BASE_URL + "myIndex_getrecharge.do";
    //领取所有奖品
    public static final String UPDATE_GET_PRIZE_NUM_URL = BASE_URL + "myIndex_updateGetPrizeNum.do";

    ////////////////////////////////////////社区///////////////////////////////////////////////

    //获取地址列表
    public static final String GET_USER_ADDRESS_URL = BASE_URL + "publicUserAddress_getuser_address.do";
    //修改地址
    public static final String UPDATE_ADDRESS_URL = BASE_URL + "publicUserAddress_updateuser_address.do";
    //新增地址
    public static final String ADD_USER_ADDRESS_URL = BASE_URL + "publicUserAddress_adduser_address.do";
    //删除地址
    public static final String DELETE_ADDRESS_URL = BASE_URL + "publicUserAddress_deleteuser_address.do";
    //默认地址
    public static final String UPDATE_DEFAULT_ADDRESS_URL = BASE_URL + "publicUserAddress_updateDefaultAddress.do";

    //获取社区
    public static final String GET_COMMUNITY_INFO_URL = BASE_URL + "community_getCommunityInfo.do";
    //获取更多社区
    public static final String GET_COMMUNITY_INFO_DETAIL_URL = BASE_URL + "community_getCommunityInfoDetail.do";
    //新增社区
    public static final String ADD_COMMUNITY_INFO_URL = BASE_URL + "community_addCommunityInfo.do";
    //删除社区
    public static final String DELETE_COMMUNITY_URL = BASE_URL + "community_deleteCommunityInfo.do";
    //更新点赞
    public static final String UPDATE_COMMUNITY_FOLLOW_URL = BASE_URL + "community_updateCommunityFollow.do";
    //获取评论
    public static final String GET_COMMUNITY_COMMENT_URL = BASE_URL + "community_getCommunityComments.do";
    //获取评论回复列表
    public static final String GET_COMMUNITY_REPLY_LIST_URL = BASE_URL + "community_getCommentsReplyList.do";
    //新增评论
    public static final String ADD_COMMUNITY_COMMENT_URL = BASE_URL + "community_addComments.do";
    //新增评论回复
    public static final String ADD_COMMUNITY_REPLY_URL = BASE_URL + "community_addReply.do";

    ////////////////////////////////////////签到///////////////////////////////////////////////

    public static final String GET_SIGN_DATA_URL = BASE_URL + "userInfo_get_signData.do";

    /**
     * Forms a pair with GET_SIGN_DATA_URL just above. Both use the "userInfo_" prefix, and their
     * paths differ only in "get_signData" versus "add_signData". Keep that pairing when adding
     * other sign-in endpoints.
     */
    public static final String ADD_SIGN_DATA_URL = BASE_URL + "userInfo_add_signData.do";

    //////////////////////////////////////礼品商城////////////////////////////////////////////////////
    //更新兑换列表
    public static final String UPDATE_EXCHANGE_URL = BASE_URL + "integral_updateExchangeItems.do";
    //获取商品功能
    public static final String GET_SALE_LIST_URL = BASE_URL + "integral_getIntegralGoods.do";
    //获取积分商品详情
    public static final String GET_GOOD_DETAIL_URL = BASE_URL + "integral_getIntegralGoodsDetail.do";
    //////////////////////////////////////好友///////////////////////////////////////
    //获取好友列表
    public static final String FRIEND_LIST_URL = BASE_URL + "userFriend_getuser_friend.do";
    //添加好友
    public static final String ADD_FRIEND_URL = BASE_URL + "userFriend_adduser_friend.do";
    //删除好友
    public static final String DELETE_FRIEND_URL = BASE_URL + "userFriend_deleteuser_friend.do";
    /////////////////////////////////////支付///////////////////////////////////////////
    public static final String WX_PAY_FREIGHT_URL = BASE_URL + "wx_payFreightApp.do";

    /**
     * Alipay counterpart of WX_PAY_FREIGHT_URL. The two paths are not built the same way:
     * "wx_payFreightApp.do" against "ali_Freightpay.do". Check the exact spelling against the
     * server rather than deriving one from the other.
     */
    public static final String ALI_PAY_FREIGHT_URL = BASE_URL + "ali_Freightpay.do";

    /**
     * Sits in the payment group but uses the "myOrder_" prefix shared by MY_PACKET_URL and the
     * order endpoints below, not a "wx_" or "ali_" payment prefix.
     */
    public static final String FREE_FREIGHT_URL = BASE_URL + "myOrder_updateOrderSubmitAudit.do";
    //////////////////////////////////////////////////////////////////
//获取成长等级列表
public static final String GET_GRADE_LIST_URL = BASE_URL + "myIndex_getGradeList.do";
    /**
     * Uses the same "myOrder_" prefix as MY_PACKET_URL, but the path names a separate list,
     * "getUserIntegralOrderList", so it is a different endpoint from the package list.
     */
    public static final String INTEGRAL_ORDER_URL = BASE_URL + "myOrder_getUserIntegralOrderList.do";
    /**
     * Also uses the "myOrder_" prefix. Its path ends in "getOrderDetailPage.do", unlike the
     * "getIntegralGoodsDetail" path behind GET_GOOD_DETAIL_URL in the gift shop group.
     */
    public static final String GET_ORDER_DETAIL_URL = BASE_URL + "myOrder_getOrderDetailPage.do";
}
