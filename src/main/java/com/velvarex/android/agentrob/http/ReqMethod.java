/*
 * Lists the server endpoints the app calls, each constant carrying the path string that request
 * code reads through getRequestMethod. Paths come in three shapes: names ending in .action, names
 * ending in .mvc, and underscore names such as login_post or qiang_get. Some constants share one
 * path: BUILDING_LIST and CRM_HOME, IM_MARK_INFO and IM_CUS_BEHAVIOR, and WALLETORDERDETAIL and
 * ORDER_DETAIL. Code that compares constants keeps these apart, while code that compares path
 * strings does not.
 */
package com.velvarex.android.agentrob.http;

/**
 * api接口
 */
public enum ReqMethod {

    PHONE_IS_REGISTER("isExtisUsername.action"),
    /**验证码发送*/
    SEND_VERIFICATION("sendCheckSMS.action"),
    /**CRM登陆*/
    LOGIN_CRM("login.action"),
    /** 从服务器拉取经纪人数据*/
    GET_USER_DETAIL_CRM("userDetail.action"),

    /**
     * These paths have no file suffix. The enum stores only the path, and joining it with a host
     * is left to callers.
     */
    LOGIN_XMPP("login_post"),
    IM_ROB_CLIENT("qiang_post"),
    IM_ROB_INTEGRAL("integral_post"),
    APP_BANNER("appPoster.action"),
    IM_GET_ROB_LIST("qiang_get"),
    IM_MARK_CLIENT("qiang_mark"),
    IM_400_LIST("qiangTel_get"),
    IM_MARK_INFO("mark_info"),
    IM_UPDATE_AREA("area_post"),
    IM_CALL("call_post"),
    IM_UPDATE_VERSION("check_version.action"),
    /**
     * Carries an empty path, unlike IM_UPDATE_VERSION, which names check_version.action.
     */
    UPDATE_VERSION(""),

    IM_CUS_BEHAVIOR("mark_info"),

    IM_DEL_CUSTOMER("del_customer"),
    /**推送开关*/
    IM_PUSH_ONOFF("push_onoff"),
    /**楼盘列表*/
    BUILDING_LIST("homeList.action"),
    /**佣金详情*/
    COMMISSION_DETAIL("homeNewDetail.action"),
    /**发布新楼盘*/
    PUBLISH_NEW_HOUSE("addHouse.action"),
    /**发布二手房*/
    PUBLISH_SECOND_HOUSE("addEsfhouse.action"),

    /**文件上传*/
    UPLOAD_FILE("upload.action"),
    /**CRM注册*/
    CRM_REGISTER("register.action"),
    /**获取公司列表*/
    CRM_GETPSIGN("getPsignName.action"),
    /**忘记密码获取验证码 */
    CRM_SENDSMS("sendSms.action"),
    /**联系卖家 */
    SEND_400_SMS("send400Sms.action"),
    /**注册获取验证码*/
    CRM_SENDSMS_REGISTER("sendRegisterSms.action"),
    /**重设密码 */
    CRM_RESETCODE("rPassword.action"),
    /** CRM**获取城市列表*/
    CRM_AREA("getCityName.action"),
    /** CRM**获取公司列表 */
    CRM_FIRM("getCompany.action"),
    /**经纪人认证数据上传*/
    CRM_APPROVE("updateCheckInfo.action"),
    /**经纪人身份证认证*/
    CRM_APPROVE_IDCARDS("updateIdCardNumberInfo.action"),
    /**经纪人权证认证*/
    CRM_APPROVE_COMPANY("updateCompanyInfo.action"),
    /**修改个人认证图片*/
    CRM_UPDATE_PERSON_PATH("updatePersonPath.action"),
    /**修改个人信息*/
    CRM_UPDATE_PERSON_INFO("updateBaseInfo.action"),
    /**公司分组的客户列表*/
    CRM_DISTRIBUTE("groupCusList.action"),
    /** 用户的分配记录详细*/
    CRM_DISTRIBUTE_DETAIL("getCusmenglog.action"),
    /**客户列表*/
    CRM_HOME("homeList.action"),
    /**添加客户*/
    CRM_ADDCUS("addCus.action"),
    /**新房列表*/
    HOUSES_LIST_NEW("houseList.action"),

    /**
     * Its path differs from HOUSES_LIST_NEW by an esf prefix and a lowercase l. The strings are
     * used exactly as written, so letter case matters when comparing them.
     */
    HOUSES_LIST_SECOND("esfHouselist.action"),
    /** 是否有合作*/
    IS_COOPERATE_PROJECT("isCooperateProject.mvc"),

    /**刷新新楼盘信息*/
    REFRESH_NEW_HOUSE("flushHouse.action"),
    /**刷新旧楼盘信息*/
    REFRESH_OLD_HOUSE("flushEsfHouse.action"),
    /**新楼盘上下架*/
    ON_OFF_NEW_HOUSE("deleteHouse.action"),
    /**二手房上下架*/
    ON_OFF_OLD_HOUSE("deleteesfHouse.action"),
    /**新房删除*/
    REMOVE_NEW_HOUSE("removeHouse.mvc"),
    /**旧房删除*/
    REMOVE_OLD_HOUSE("removeEsfHouse.mvc"),
    /**个人公告*/
    GET_DYNAMIC("getDynamic.action"),
    GET_NOTICE("getNotice.action"),
    /**佣金发布*/
    GET_COMMISSIONS("getSubCommission.action"),
    /**新房佣金详情*/
    GET_NEW_HOUSE_DETAIL("houseDetail.action"),
    /**二手房佣金详情*/
    GET_OLD_HOUSE_DETAIL("esfhouseDetail.action"),
    /**新楼盘修改*/
    UPDATE_NEW_HOUSE("updateHouse.action"),
    /**二手房修改*/
    UPDATE_OLD_HOUSE("updateEsfhouse.action"),
    /**获取二维码*/
    GET_QRCODE_URL("qr_code"),
    /**搜索楼盘信息*/
    SEARCH_AREA_HOUSE("search.action"),
    /**个人动态及通知*/
    GET_ACTIVEIS("appsMessage.action"),
    /** 个人积分签到*/
    SIGN_IN("addIntegral.action"),
    /**我的反馈*/
    FEEDBACK("addSpfeedBack.action"),
    /**我的反馈列表*/
    MYFEEDLIST("mySpeekList.action"),
    /**积分兑换礼品列表*/
    INTEGRALLIST("giftList.action"),
    /** 兑换礼品*/
    CONVERTGIFT("convertGift.action"),
    /**兑换历史*/
    GIFTODERLIST("giftOrderList.action"),
    /**收货地址*/
    RECADDRESS("getRecAddess.action"),
    /**精品房源列表*/
    BOUTIQUE_HOUSE_LIST("boutiqueHouse.action"),
    /**精品房源设置置顶*/
    UPDATE_BOUTIQUE_HOUSE("setTop.action"),
    /**微店设置 */
    WE_SHOP_SETTING("setShop.action"),
    /** 微店文件 */
    WE_SHOP_PACKET("microShop.action"),
    /** 微店背景 */
    WE_SHOP_BACKGROUND("micBackground.action"),
    /** 经纪人团队*/
    AGENT_TEAM("agentTeam.action"),
    /**删除客户*/
    DELETE_CUSTOMER("deleteCus.action"),
    /**CRM - 绑定账号*/
    BIND_INSTALL("bindCrmAccount.action"),
    DK_CUSMENT("dkCusment.action"),
    /** 积分历史记录*/
    INTEGRAL_Detail("integralList.action"),
    /**
     * A block of underscore paths ending in _get or _post. The suffix in the path does not always
     * match the constant's name, as ORDERLIST_GET below shows.
     */
    CARDINFO_GET("cardInfo_get"),
    BINDCARD_POST("bindCard_post"),
    UNBINDCARD_POST("unbindCard_post"),
    PASSPAY_POST("passPay_post"),
    RESETPASS_POST("resetPass_post"),
    FINDPASS_POST("findPass_post"),
    SENDSMS_POST("sendSMS_post"),
    FINDSIGNPASS_POST("findSignPass_post"),
    GET_WALLET_INFO("userInfo_get"),
    /**
     * Despite GET in the name, the path ends in _post. ORDERLIST_GET2 follows with a different
     * _post path.
     */
    ORDERLIST_GET("banceList_post"),
    ORDERLIST_GET2("walletList_post"),
    APPLY("outApply_post"),
    CARDADDRESSINFO("cardAddressInfo_post"),
    /**推送数据列表*/
    PUSHCUSLIST("pushCusList.action"),
    PUSHDATA("pushData.action"),
    /**转换客户列表接口*/
    CONVERTCUS("convertCus.action"),
    /**转换客户详情*/
    CONVERTCUSDETAIL("convertCusDetail.action"),
    DELCONVERCUS("delConverCus.action"),
    /**添加回复*/
    ADDREPLY("addReply.action"),
    /**帖子列表*/
    BBS_LIST("bbsList.action"),
    /**我的讨论列表*/
    MYBBS_LIST("myBbsList.action"),
    MESSAGEWARN("messageWarn.action"),
    /**点赞列表*/
    PRAISELIST("praiseList.action"),
    COMMENTLIST("commentList.action"),
    RANK_LIST("rankCus.action"),
    PRAISE_REPORT("operBBS.action"),
    DELETE_POSTS("deleteBbs.action"),
    HOBBY_BUILDLIST("hobbyBuildList.action"),
    HOT_BUILDLIST("hotBuildList.action"),
    ADD_GOLD_ADVISER("addGoldadviser.action"),
    SEARCH_BUILD("searchBuild.action"),
    GOLD_ADVISER_LIST("goldAdviserList.action"),
    REMOVE_GOLD_ADVISER("removeGoldadviser.action"),
    CUS_ACTIVE_WARN("cusActiveWarn.action"),
    CUS_FOOT_MARK("cusFootMark.action"),
    HOME_CUS_LIST("homeCusList.action"),
    ADD_CUS_BYIDS("addCusByIds.action"),
    ADD_CUSTOMER_INTENT("addSingleCus.action"),
    BBSDETAIL("bbsDetail.action"),
    CITY_LIST("hotCitys.action"),
    STORE_DATA("storeData.action"),
    AGENT_LIST("agentList.action"),
    AGENT_DETAIL("agentDetail.action"),
    /**活动banner图*/
    IMG_AD("imageConfig.action"),
    UPDATE_PASSwORD("updatePassword.action"),

    RED_LIST("redList.action"),
    /** 分享红包类型*/
    SHARED_RED("shareRed.action"),
    /** 钱包首页*/
    BAGINDEX("bagIndex.action"),
    /** 历史流水*/
    ACCOUNTHIS("accountHis.action"),
    /** 钱包订单详情*/
    WALLETORDERDETAIL("orderDetail.action"),
    /** 钱包订单列表*/
    WALLETORDERLIST("orderList.action"),
    /** 校验旧密码*/
    WALLETCHECKOLDPASS("checkOldpass.action"),
    /** 银行卡绑定*/
    BANKBINDING("bankBinding.action"),
    /** 提现页面*/
    WITHDRAWALSPAGE("withdrawalsPage.action"),
    /** 行佣管理*/
    MFMANAGE("mfmanage.action"),
    /** 评论列表*/
    EVALUATE_LIST("evaluateList.action"),
    /** 金顾列表*/
    GOLD_AGENT_LIST("goldAdviserBuild.action"),
    /** 踢人*/
    KICK_AGENT("kickAdviser.action"),
    /** 礼品详情*/
    ORDER_DETAIL("orderDetail.action"),
    /** 领取礼品*/
    DRAW_GIFT("drawGift.action"),
    /** 追加收货地址*/
    APPEND_ADDRESS("appendAddress.action"),
    PHONE_BOOK("phoneBook.action"),
  /** 添加通讯录*/
    ADD_PHONE_BOOK("addPhoneBook.action"),
  /** 绑定通讯录*/
    BOUND_BOOK("bindPhoneBook.action"),
  /** 解绑通讯录*/
    UNBOUND_BOOK("unBindPhoneBook.action"),
  /** 会员*/
    MEMBER("menber.mvc"),
    /**带看*/
    SHOWTIME("showTime.mvc"),
    /**成交*/
    ORDER("order.mvc"),
    /**优惠券*/
    COUPONS("myCoupons.mvc"),
    /**到访带完成*/
    GOTO_COMPLETE("gotoComplete.mvc"),
    /**到访带取消*/
    GOTO_CANCEL("gotoCancel.mvc"),
    /**完成成交带体验*/
    EXPER_SERVE("experServe.mvc"),
    /**会员列表*/
    MEMBER_ORDER_LIST("memberOrderList.mvc"),
    /**预约操作签约*/
    CREATE_SIGN("createSign.mvc"),
    /**预约操作完成*/
    COMPLATE_ORDER("complateOrder.mvc"),
    /**预约操作取消*/
    UNFINISH_ORDER("unFinishOrder.mvc");

    /**
     * Package-private and not final, so code in this package can reassign a constant's path at run
     * time. Such a change applies to every user of that constant, because each constant is a
     * single shared instance.
     */
    String method;

    /**
     * Called once per constant when the enum class initialises, with the literal given in that
     * constant's parentheses.
     */
    ReqMethod(String mehtod) {
        this.method = mehtod;
    }

    /**
     * Returns the stored path only; no host, query string or suffix is added here.
     */
    public String getRequestMethod() {
        return this.method;
    }

}
