/*
 * Holds the app's server hosts and endpoint paths, and builds full URLs from them by string
 * joining. Hosts live in mutable static fields that the setters replace. Each URL builder reads
 * the scheme and host at the moment it is called, so a host change affects every URL built after
 * it but not strings already built. The nested Web interface holds short page paths. API holds
 * request paths, many joined at compile time from shared prefixes such as USER and
 * LT_INTERFACE_API. Fund-type and paging constants ride along.
 */
package com.obvaria.cfds.network.config;

public class ApiConfig {

    /**
     * Package-private, so only code in this package can read it directly; callers elsewhere get it
     * inside the string from getWebSocketMarketUrl.
     */
    static final String WEB_SOCKET_MARKET = "/app/websocket";


    public static final String SCHEME_HTTP = "http://";
    public static final String SCHEME_HTTPS = "https://";


    /**
     * Not final, so code may swap it to SCHEME_HTTP at runtime. Only getFullRequestUrl,
     * getFullCrmUrl and getFullWebUrl read it.
     */
    public static String SCHEME = SCHEME_HTTPS;


    public static final int FUND_TYPE_MONEY = 0;//资金类型 -- 现金
    public static final int FUND_TYPE_SCORE = 1;//资金类型 -- 积分


    public static final int DEFAULT_PAGE_SIZE = 10;
    /**
     * Page numbers count from 1, not 0, so a first request pairs index 1 with DEFAULT_PAGE_SIZE
     * 10.
     */
    public static final int DEFAULT_PAGE_INDEX_START = 1;


    /**
     * Starts at -1, which matches neither FUND_TYPE_MONEY (0) nor FUND_TYPE_SCORE (1), so callers
     * can tell that no fund type has been chosen yet.
     */
    public static int FUND_TYPE = -1;

    public static String NEWS_URL = "https://www.fthook.com/";  //资讯


    public static String H5_URL = "";
    public static String H5_URL_PARAM = "";

    /**
     * Holds a bare host name: the builders put the scheme in front and every path starts with "/",
     * so a value with a scheme or a trailing slash would give malformed URLs.
     */
    public static String HOST = "trade.example";
    public static String WEB_HOST = "trade.example";
    public static String CRM_HOST = "";


    public static String getSchemeHost() {
        return SCHEME_HTTPS + HOST;
    }

    public static String getWebSocketMarketUrl() {
        return SCHEME_WSS + HOST + WEB_SOCKET_MARKET;
    }

    public static final String SCHEME_WSS = "wss://";

    public static String getFullRequestUrl(String url) {
        return SCHEME + HOST + "/app/http/api" + url;
    }

    /**
     * CRM_HOST has no non-empty default, so setCrmHost must run before this builds a usable
     * address.
     */
    public static String getFullCrmUrl(String url) {
        return SCHEME + CRM_HOST + url;
    }

    public static String getFullWebUrl(String url) {
        return SCHEME + WEB_HOST + url;
    }


    /**
     * Stores the value without any check. Every later call to getSchemeHost, getWebSocketMarketUrl
     * and getFullRequestUrl uses the new host.
     */
    public static void setHOST(String HOST) {
        ApiConfig.HOST = HOST;
    }

    public static void setWebHost(String webHost) {
        ApiConfig.WEB_HOST = webHost;
    }


    public static void setCrmHost(String crmHost){
        ApiConfig.CRM_HOST = crmHost;
    }

    /**
     * Interface fields are implicitly public static final, so these are compile-time constants
     * that callers reach as ApiConfig.Web.NAME.
     */
    public interface Web {

        String HOME = "";

        String position = "/position/index";
        String user_center = "/user_center";

        String ALI_PAY = "/alipay/list";
        String BANK_CARD = "/bank_card/list";


        String BANK_ADD = "/bank_card/add";
        /**
         * Same path as BANK_ADD, so both names open the same page.
         */
        String TEST = "/bank_card/add";
        String ALI_PAY_ADD = "/alipay/add";
        String CHART = "/chart_page";
        String COIN_OUT = "/sellCoin";

        String COIN_IN = "/recharge_straight";
        String USER_CENTER = "/user_center";

        String COIN_ADDRESS_MANAGE = "/withdraw/address_management";
        String COIN_ADDRESS_ADD = "/withdraw/withdraw_entry";
        String POPULARIZE = "/promot";

        /**
         * The lower-case names are plain path constants like the upper-case ones; user_center and
         * USER_CENTER hold the same value.
         */
        String home_page = "/home_page";
        String market_omb = "/market/omb";
        String market_usdt = "/market/usdt";
        String MESSAGE_CENTER = "/user_center/message_center";

    }

    /**
     * Most entries already start with "/app/http/api", while CONFIG, ADDRESS, NEWS_LIST, NOTICE,
     * PROMOTE_URL and RULES_OF_TRANSACTIONS do not, so each path decides its own prefix.
     */
    public interface API {
        //商品分类
        String PRODUCT_TYPE = "/app/http/api/product/getProductKinds";
        //根据商品分类获取商品列表
        String QUERY_PRODUCT_BY_PRODUCT_TYPE = "/app/http/api/product/getProductList";

        //广告
        String ADVERTISE = "/app/http/api/advertise";
        //查询广告列表（首页）
        String HOME_ADVERTISE = "/app/http/api/advertise/listAdvert";

        //查询广告详情
        String GET_DETAIL = "/app/http/api/advertise/getAdvertDetail";
        //查询广告提示
        String GET_ADVERTISTMENT = "/app/http/api/advertise/getAdvertistment";
        //系统版本
        String SYSTEM_VERSION = "/app/http/api/version/getVersion";


        //配置
        String CONFIG = "/config";
        // 地址
        String ADDRESS = "/config/getTheAddress";
        //地址 : 下载地址
        String ADDRESS_NEW = "/config/getTheAddressNew";


        //查询当日简报
        String NEWS = "/app/http/api/news";
        //查询新闻资讯
        String NEWS_INFORMATION = "/app/http/api/news/newsList";
        //查询经济日历
        String NEWS_LIST = "/newsNotice/newsList";


        //查询新闻资讯文章评论列表
        String NEWS_ARTICLE_COMMENT = "/app/http/api/news/newsArticleCmt";
        //查询新闻资讯之报道详情
        String NEWS_ARTICLE_DETAILS = "/app/http/api/news/detail";
        //新闻报道评论
        String REPLY_NEWS_ARTICLE_COMMENT = "/app/http/api/news/addNewsArticleCmt";

        /**
         * 商品
         */
        String PRODUCT = "/app/http/api/product";
        //产品报价数据查询
        String QUERY_PRODUCT_LOBBY = "/app/http/api/product/queryProductLobby";
        //查询品种涨跌幅
        String GET_RATE_BY_CURRENCY = "/app/http/api/product/getRateByCurrency";

        //获取K线数据
        String GET_KLINE = "/app/http/api/product/getKLine";
        /**
         * A product endpoint with no description, built on the same product prefix as PRODUCT.
         */
        String PRODUCT_FUND_PRODUCT_QUOTA_VO = "/app/http/api/product/fundProductQuotaVo";

        /**
         * 系统相关
         */
        String SYS = "/app/http/api/sys";
        /**
         * Two system endpoints under the SYS prefix, written out in full rather than joined from
         * SYS.
         */
        String CHECK_NATIVE_OR_HTML = "/app/http/api/sys/checkNativeOrHtml";
        String GET_SYS_NOTICE = "/app/http/api/sys/getSysNotice";


        /**
         * 用户相关
         */
        //查询市场状态
        String QUERY_MARKET_STATUS = "/app/http/api/product/queryMarketStatus";

        //查询交易时间段
        String PRODUCT_QUERY_STATUS_AND_TIME_PERIOD = "/app/http/api/product/queryStatusAndTimePeriod";

        /**
         * Constants joined from USER below are folded at compile time, so LOGIN becomes
         * "/app/http/api/user/mobileLogin". Changing USER changes every one of them.
         */
        String USER = "/app/http/api/user";
        /**
         * Written as a literal that happens to share USER's prefix; it would not follow a change
         * to USER.
         */
        String OPEN_ACCOUNT_STATUS = "/app/http/api/user/getUserBaseInfoCountByIdCardNum";
        //登录
        String LOGIN = USER + "/mobileLogin";
        //注册
        String REGISTER = USER + "/mobileRegister";
        //忘记密码
        String FORGET_PWD = USER + "/sendForgetPwdCode";
        //发送注册码
        String SEND_REGISTER_CODE = USER + "/sendRegisterCode";
        //验证注册码
        String CHECK_REG_CODE = USER + "/checkResgisterCode";
        //验证忘记密码码
        String CHECK_FORGET_PWD_CODE = USER + "/checkForgetPwdCode";
        //密码验证
        String CHECK_USER_PASSWORD = USER + "/checkUserPasswd";
        //更改用户信息
        String UPDATE_USER_INFO = USER + "/updateUserInfo";
        //修改给定用户的登录密码 original_password:原密码   new_passwrod:新密码
        String EDIT_PASSWORD = USER + "/editPassword";
        //用户账户信息查询
        String GET_USER_AMT = USER + "/getUserAmt";
        //获取当前登录用户的银行账户信息
        String GET_BANK_INFO = USER + "/getBankInfo";
        //用户的用户服务是否有效
        String IS_USER_SERVICE_ACTIVED = USER + "/isUserServiceActived";
        //激活用户账户--风险评估
        String RISK_EVALUATE = USER + "/userActiveAccount";
        //根据手机号重置密码接口
        String EDIT_PASSWORD_BY_MOBILE = USER + "/editPasswordByMobile";
        //找回密码接口，包括手机、邮箱找回密码
        String FIND_USER_PWD = USER + "/findUserPwd";
        //查询用户账户明细
        String ORDER_BUSINESS_FIND_BALANCE_RECORD = "/app/http/api/order/findBalanceRecord";
        //查询各费率范围配置
        String GET_FEE_RANGE_CONFIG = USER + "/getFeeRangeConfig";
        //提现接口 freeze_money:提现金额
        String WITH_DRAW_APPLY = "/app/http/api/fund/withdrawApply";
        //提现取消
        String CANCLE_WITHDRAW = "/app/http/api/fund/withdrawCancel";
        //查询用户提现信息
        String WITHDRAWALS_RECORD = "/app/http/api/fund/getWithdrawHistory";
        /**
         * STEP1, STEP2 and RISK_EVALUATE all resolve to the same
         * "/app/http/api/user/userActiveAccount" path.
         */
        String WITHDRAWALS_IMAGE_INFO = USER + "/qryUserIdBankPic";
        String USER_ACTIVE_ACCOUNT_STEP1 = USER + "/userActiveAccount";
        String USER_ACTIVE_ACCOUNT_STEP2 = USER + "/userActiveAccount";

        /**
         * Resolves to "/app/http/api/user/getWithdrawBankInfo", a different path from
         * WITHDRAW_BANK_CARD under the fund prefix.
         */
        String WITHDRAWALS_BANK_INFO = USER + "/getWithdrawBankInfo";
        //提现结束时间
        String WITH_DRAW_DONE_DATE = "/app/http/api/fund/getWithdrawDoneDate";
        //检查提现申请
        String CHECK_WITHDRAW_APPLY = "/app/http/api/fund/checkWithdrawApply";
        //用户首页信息
        String GET_USER_HOME_PAGE = USER + "/getUserHomePage";
        //查询资金流水记录
        String FUND_FOLLOW_LIST = "/app/http/api/fund/followList";
        //查询银行卡提现方式
        String WITHDRAW_BANK_CARD = "/app/http/api/fund/getWithdrawBankInfo";
        //查询账户开户总数
        String USER_OPENING_COUNT = "/app/http/api/user/getUserOpeningCount";
        //查询具体提现记录
        String WITHDRAW_HISTORY_DETAIL = "/app/http/api/fund/getWithdrawHistoryDetail";
        //查询提现额度限制
        String WITHDRAW_LIMIT_INFO = USER + "/getUserFundInOutLimitInfo";
        //获取持仓订单数量
        String FIND_POSI_ORDER_COUNT = "/app/http/api/order/findPosiOrderCount";
        //查询持仓中或平仓中的订单
        String FIND_SINGLE_POSITION_LIST = "/app/http/api/order/findSinglePositionList";

        //查询构建中的订单数量  :  委托单接口
        String FIND_ENTRUST_THE_ORDERS_COUNT = "/app/http/api/order/findEntrustTheOrdersCount";
        //查询构建中的订单数据 : 委托单订单
        String FIND_ENTRUST_THE_ORDERS_LIST = "/app/http/api/order/findEntrustTheOrdersList";
        //普通下单接口
        String ORDER_BUY = "/app/http/api/order/buy";
        //止损下单接口
        String ORDER_SELL = "/app/http/api/order/sell";
        //查询持仓信息
        String POSITION_LIVE = "/app/http/api/order/positionLive";
        //平仓接口
        String ORDER_SELL_ALL = "/app/http/api/order/sellAll";
        //查询持仓或平仓的订单
        String FIND_POSITION_ORDER = "/app/http/api/order/findPositionOrder";
        //查询隔夜利息
        String FIND_ORDER_DEFERRED_FEE = "/app/http/api/order/findOrderDeferredFee";
        //保证金调整接口 包括 保证金增加和减少
        String UPDATE_DEFER_AND_PROFIT_LOSS = "/app/http/api/order/updateDeferAndProfitLoss";
        //查看历史委托单和成交单
        String FIND_ENTRUST_AND_SUCC_RECORD = "/app/http/api/order/findEntrustAndSuccRecord";
        //查看资金历史
        String FIND_ENTRUST_RECORD = "/app/http/api/order/findEntrustRecord";
        //注销账号申请
        String LOGOUT = "/app/http/api/user/logout";
        //关注/取消关注
        String ADD_ATTENION = "/app/http/api/user/addAttention";
        /**
         * Paired with ADD_ATTENION above; follow and unfollow use separate paths.
         */
        String DELETE_ATTENION = "/app/http/api/user/deleteAttention";
        //查询已关注或未关注列表
        String QUERY_ATTENION_PRODUCT = "/app/http/api/user/getAttentionProductList";
        //查询通知
        String POPNEWS = "/app/http/api/news/getNoticeList";

        /**
         * Sits under the version prefix next to SYSTEM_VERSION but uses a different final segment.
         */
        String CHECK_VERSION = "/app/http/api/version/checkVersion";

        /**
         * Same string as GET_RATE_BY_CURRENCY, so both names call one endpoint.
         */
        String WITHDRAWALS_RATE = "/app/http/api/product/getRateByCurrency";


        String PROMOTE_URL = "/promote/getPromoterUrl";


        /**
         * 交易规则
         */
        String RULES_OF_TRANSACTIONS = "/config/rulesOfTransactions";


        /**
         * 激活查询开关
         */
        String ACTIVE_USER_SERVICE = USER + "/activeUserService";

        //获取协议详情
        String GET_ACCOUNT_AGREEMENT = USER + "/getAccountAgreement";

        /*
         * 充值
         */
        String RECHARGE_BY_DINPAY = "/app/http/api/fund/rechargeByDinpay";


        ////////////////////////////////////////////////////////    LT -- Interface API: 支付、用户信息
        String LT_INTERFACE_API = "/app/http/api";
        /**
         * Lacks the "/lt-interface" part that LT_INTERFACE_FILE_API carries; the paths below are
         * built only from LT_INTERFACE_FILE_API.
         */
        String LT_INTERFACE_FILE_API_TEST = "/fileUploadapi";
        String LT_INTERFACE_FILE_API = "/lt-interface/fileUploadapi";
        /**
         * Joins three prefixes, giving
         * "/lt-interface/fileUploadapi/app/http/api/user/updateUserHeadPic".
         */
        String UPDATE_USER_HEAD_PIC = LT_INTERFACE_FILE_API + USER + "/updateUserHeadPic";
        String FUND = LT_INTERFACE_API + "/fund";
        String ORDER = LT_INTERFACE_API + "/order";

        /**
         * ORDER and ORDER_BUSINESS both resolve to "/app/http/api/order".
         */
        String ORDER_BUSINESS = LT_INTERFACE_API + "/order";
        String NEWS_POLICY = LT_INTERFACE_API + "/news/strategyList";
        String NOTICE = "/notice";
        String UPDATE_USER_NOTICE_READ = "/notice/updateUserNoticeRead";
        String LIST_USER_NOTICE = "/notice/listUserNotice";

        String PAY = LT_INTERFACE_API + "/pay";
        /**
         * Resolves to "/app/http/api/pay/listWithdrawAddr".
         */
        String LIST_WITHDRAW_ADDR = PAY + "/listWithdrawAddr";
        String USER_INFO = LT_INTERFACE_API + "/user/userInfo";
        String USER_ACTIVE_ACCOUNT = LT_INTERFACE_API + "/user/userActiveAccount";
        String UPLOAD_IDENTITY_IMAGE = LT_INTERFACE_FILE_API + "/app/http/api/user/userWithDrawPhoUpload";

        /**
         * Unlike UPLOAD_IDENTITY_IMAGE, this appends "/user/..." straight after the file prefix
         * without "/app/http/api", giving "/lt-interface/fileUploadapi/user/userActiveAccount".
         */
        String USER_ACTIVE_ACCOUNT_FILE_UPLOAD = LT_INTERFACE_FILE_API + "/user/userActiveAccount";


        ////////////////////////////////////////////////////////    LT Controller API: 注册、忘记密码、激活


        String LT_CONTROLLER = "/lt-controller";
        /**
         * Both controller paths join LT_CONTROLLER, for example
         * "/lt-controller/UserLoginAndRegister".
         */
        String USER_LOGIN_AND_REGISTER = LT_CONTROLLER + "/UserLoginAndRegister";
        String USER_BUSSNIESS_OPERATE = LT_CONTROLLER + "/UserBussinessOperate";


    }
}
