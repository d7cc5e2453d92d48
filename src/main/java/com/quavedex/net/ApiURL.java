package com.quavedex.net;

/**
 * API地址
 */
public class ApiURL {
    /* API URL BASE */
    public static final String API = "https://203.0.113.10";
    /* UPLOAD URL */
    public static final String URL_UPLOAD_PORTRAIT = "";
    /* 自定义错误日志上传服务器 */
    public static final String URL_UPLOAD_CRASH_LOG = "%s/api/default/uploadfile";
    /* 使用JPush，上传推送用RegistrationID给服务器 */
    public static final String URL_POST_JPUSH_REGISTERID = "%s/api/default/pushreg";
    /* 使用JPush，删除推送用RegistrationID给服务器 */
    public static final String URL_CANCEL_PUSH_REG = "%s/api/default/cancelpushreg";
    /* 上传日志 */
    public static final String URL_POST_USER_LOG = "%s/api/default/userlog";



    /* ===================================== 文件上传 ===================================== */

    public static final String URL_UPLOAD_PICTURE = "%s/api/default/imgsubmit";


    /* ===================================== 用户登录模块 ===================================== */

    /* 登录 */
    public static final String URL_LOGIN = "%s/api/user/conslogin";
    /* 获取验证码 */
    public static final String URL_GET_AUTH_CODE = "%s/api/user/getcode";
    /* 检测验证码 */
    public static final String URL_CHECK_AUTH_CODE = "%s/api/user/checkcode";
    /* 注册用户，设置密码，登录 */
    public static final String URL_REG = "%s/api/user/reg";
    /* 上传反馈信息 */
    public static final String URL_FEEDBACK = "%s/api/user/feedback";
    /* 修改密码 */
    public static final String URL_CHANGE_PASSWORD = "%s/api/user/editpassword";
    /** 通过验证码重置密码 */
    public static final String URL_UPDATE_PASSWORD = "%s/api/user/updatepwd";
    /* 检测APP版本号 */
    public static final String URL_CHECK_APP_VERSION = "%s/api/default/getversion";
    /** 更新订单状态 */
    public static final String URL_UPDATE_ORDERA_STATE = "%s/api/order/uporderstate";

    /* ===================================== 首页模块 ===================================== */
    /* 获取广告列表 */
    public static final String URL_GET_AD_LIST = "%s/api/advert/list";
    /* 获取推荐商品 */
    public static final String URL_GET_RECOMMEND_PRODUCT = "%s/api/goods/list";
    /* 获取品牌列表 */
    public static final String URL_GET_BRAND_LIST = "%s/api/brand/list";
    /* 获取店铺列表 */
    public static final String URL_STORE_LIST = "%s/api/store/list";

    /* ===================================== 定制模块 ===================================== */
    /* 获取商品列表 */
    public static final String URL_GET_GOODS_LIST = "%s/api/goods/list";
    /* 商品列表 */
    public static final String URL_GOODS_LIST = "%s/api/goods/list";
    /* 获取商品详情 */
    public static final String URL_GET_GOODS_DETAIL = "%s/api/goods/details";
    /* 获取购物车商品列表 */
    public static final String URL_GET_CART_PRODUCT_LIST = "%s/api/goods/carlist";
    /* 获取品牌首字母列表 */
    public static final String URL_GET_USER_BRAND = "%s/api/brand/userbrand";
    /* 保存品牌首字母列表 */
    public static final String URL_SAVE_USER_BRAND = "%s/api/brand/savebrand";
    /* 删除收藏 */
    public static final String URL_CANCEL_COLLECT = "%s/api/collect/cancel";
    /* 添加收藏 */
    public static final String URL_COLLECT = "%s/api/collect/submit";
    /* 获取我的收藏列表 */
    public static final String URL_GET_COLLECT_LIST = "%s/api/collect/list";
    /* 获取收货地址列表 */
    public static final String URL_GET_SHIPPING_ADDRESS = "%s/api/receiver/list";
    /* 获取省市区列表 */
    public static final String URL_GET_AREA_ADDRESS = "%s/api/receiver/arealist";
    /* 保存收货地址 */
    public static final String URL_SAVE_RECEIVER_ADDRESS = "%s/api/receiver/submit";
    /* 删除收货地址 */
    public static final String URL_DELETE_RECEIVER_ADDRESS = "%s/api/receiver/delete";
    /* 提交订单 */
    public static final String URL_SUBMIT_ORDER = "%s/api/order/dosubmit";
    /* 搜索 */
    public static final String URL_SEARCH_GOODS = "%s/api/goods/search";

    /* ===================================== 响一下模块 ===================================== */
    /* 获取消息列表 */
    public static final String URL_GET_MY_LIST = "%s/api/my/list";
    /* 获取消息的评论列表 */
    public static final String URL_GET_MY_LIST_DETAILS = "%s/api/my/details";
    /* 获取导航数据 */
    public static final String URL_GET_STORE_NAV = "%s/api/my/storenav";

    /* ===================================== 我的模块 ===================================== */
    /* 获取店铺信息 */
    public static final String URL_STORE_INFO = "%s/api/store/info";
    /* 获取订单列表 */
    public static final String URL_ORDER_LIST = "%s/api/order/list";
    /* 获取订单详情 */
    public static final String URL_ORDER_DETAIL = "%s/api/order/detail";
}
