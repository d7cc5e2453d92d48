/*
 * Shared constants: mostly string keys, plus integer codes for requests, results and upload types.
 * HttpClientUtils reads RESULT and PICURL from replies and compares the result with RESULT_OK. It
 * also picks the upload body and the timeout from the TYPE_UPLOAD_ values.
 */
package com.quavedex.utils;

public class Properties {

    /**
     * uploadCrashFile and uploadStorePic read the reply field through this constant, but
     * uploadFile uses the literal "result", so changing the value here would make them disagree.
     */
    public static final String RESULT = "result";
    public static final String UID = "uid";
    public static final String NAME = "name";
    public static final String SORT = "sort";
    public static final String ID = "id";
    public static final String TYPE_ID = "type_id";
    public static final String TYPE = "type";
    public static final String ADDRESS = "address";
    public static final String LONGITUDE = "longitude";
    public static final String LATITUDE = "latitude";
    public static final String WEBSITE = "website";
    public static final String BUSINESS_HOURS = "business_hours";
    public static final String URL = "url";
    public static final String TXT = "txt";
    public static final String COMPANY_NAME = "company_name";
    public static final String COMPANY_ADDRESS = "company_address";
    public static final String COMPANY_TEL = "company_tel";
    public static final String COMPANY_URL = "company_url";
    public static final String STORE_OBJ = "store_obj";
    public static final String ROLE = "role";
    public static final String USER_TYPE = "user_type";
    public static final String COUNTY = "county";
    public static final String CITY = "city";
    public static final String PROMOTION = "promotion";
    public static final String RECOMMEND = "recommend";
    /**
     * The value 1 is shared by ACTIVATED, RESULT_OK, RESULT_OPEN, TYPE_UPLOAD_PIC,
     * CHANGE_PASSWD_FORGET and UPLOAD_SUCCESS, so an int alone does not tell which of these sets
     * it came from.
     */
    public static final int UNACTIVATED = 0;
    public static final int ACTIVATED = 1;
    public static final String PWD = "pwd";
    public static final String KEYWORD = "keyword";
    public static final String ALIAS = "alias";
    public static final String CODE = "code";
    public static final String MESSAGE = "message";
    public static final String BRAND_ID = "brand_id";
    public static final String BRAND_IDS = "brand_ids";
    public static final String PRODUCT_LIST = "product_list";
    public static final String PROMOTION_INFO = "promotion_info";
    /**
     * Read as the key inside the reply's query object; the request side writes the literal
     * "picurl" as the multipart field name instead of using this constant.
     */
    public static final String PICURL = "picurl";
    public static final String SEX = "sex";
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String PHONE = "phone";
    public static final String INFO = "info";
    public static final String STATE = "state";
    public static final String LOGIN_ACCOUNT = "login_account";
    public static final String LOGIN_PASSWORD = "login_password";
    public static final String LOGIN_USER_NAME = "login_user_name";
    public static final String LOGIN_USER_PHONE = "login_user_phone";
    public static final String PORTRAIT_URL = "portrait_url";
    public static final String DESC = "desc";
    public static final String MODE = "mode";
    public static final String CLIENT_TYPE = "client_type";
    public static final String REG_ID = "reg_id";
    public static final String BROWSE = "browse";
    public static final String CARD_URL = "card_url";
    public static final String CARD_ID = "card_id";
    /**
     * These three keys, like USER_STATE_LOG_UPLOAD_TIME, end in an underscore. Their prefixes
     * differ, so strings built by appending to them cannot collide across the groups.
     */
    public static final String KEY_HOUSE_FUNCTION = "key_house_function_";
    public static final String KEY_MY_FUNCTION = "key_my_function_";
    public static final String KEY_NEARBY_FUNCTION = "key_nearby_function_";
    public static final String DISTRIB_CON = "distrib_con";
    public static final String MANAGER_NAME = "manager_name";
    public static final String MANAGER_MOBILE = "manager_mobile";
    public static final String SHOP_PHONE = "shop_phone";
    public static final String CONTACT_NAME = "contact_name";
    public static final String CONTACT_TEL = "contact_tel";
    public static final String CONTACT_ADDRESS = "contact_address";
    public static final String PHOTO_LIST = "photolist";
    public static final String ITEM_ID = "item_id";
    public static final String DISTANCE = "distance";
    public static final String ORDER_AMOUNT = "order_amount";
    public static final String NUM = "num";
    public static final String GOODS_LIST = "goods_list";
    public static final String GOODS_ID = "goods_id";
    public static final String ADD_TIME = "add_time";
    public static final String ORDER_STATUS = "order_status";
    public static final String IS_COLLECT = "is_collect";
    public static final String MOBILE = "mobile";
    public static final String LATLNG = "latlng";
    public static final String NIKE_NAME = "nickname";
    public static final String JOB = "job";
    public static final String IS_ON_SALE = "is_on_sale";
    public static final String HOUSE_COVER = "house_cover";
    public static final String CART_NUMBER = "cart_number";
    public static final String STATUS = "status";
    public static final String ORDER_SUCCESS_ENTITY_LIST = "order_success_entity_list";
    public static final String ORDER_NUM = "order_num";
    public static final String RECEIVER_UPDATE_STOREINFO = "receiver.update_storeinfo";
    /**
     * The request codes 100, 101, 102, 103, 104, 108, 109, 110, 111 and 112 each appear once, so a
     * new code must avoid these values to stay unique.
     */
    public static final int REQUEST_SELECT_SHIPPING_ADDRESS = 100;
    public static final int REQUEST_SELECT_LATLNG = 101;
    public static final String RECEIVER_REFRESH_STORE_INFO = "receiver.refresh_storeinfo";
    public static final String RECEIVER_SELECT_AREAADDRESS= "receiver.select_area_address";
    public static final String RECEIVER_CHANGE_ADDRESS= "receiver.change_address";
    public static final String PREF_APP = "app";
    public static final String PREF_USER_INFO = "userinfo";
    public static final String PREF_QUAVEDEX = "quavedex";
    public static final String PREF_FUNCTION = "function_selected";
    public static final String PAGE_SIZE = "pagesize";
    public static final String STORE_ID = "store_id";
    public static final String STORE_NAME = "store_name";
    public static final String CONTENT = "content";
    public static final String STORE_LIST = "store_list";
    public static final String PAGE = "page";
    public static final String RECEIVER_MODIFY_CART = "receiver.modify_cart";
    public static final String RECEIVER_SUBMIT_ORDER = "receiver.submit_order";
    public static final String AUTHCODE = "authcode";
    public static final String TOKEN = "token";
    public static final String NAV_ID = "nav_id";
    public static final String LIST = "list";
    public static final int REQUEST_CROP_PHOTO = 104;
    public static final int REQUEST_GET_PHOTO = 102;
    public static final int REQUEST_TAKE_PHOTO = 103;
    public static final int CHANGE_PASSWD_FORGET = 1;
    public static final int CHANGE_PASSWD_NORMAL = 0;
    public static final String ENTITY = "entity";
    public static final String STOCK = "stock";
    public static final String PTYPE = "ptype";
    public static final String IS_ABLE = "is_able";
    public static final String PRICE = "price";
    /**
     * These select the body layout in constructEntity, and VIDEO alone also raises uploadFile's
     * socket timeout from 40 s to 60 s. Any other int gets the audio layout.
     */
    public static final int TYPE_UPLOAD_PIC = 1;
    public static final int TYPE_UPLOAD_AUDIO = 2;
    public static final int TYPE_UPLOAD_VIDEO = 3;
    /**
     * Declaration order is not size order: the values sort as 800 < 1000 < 1200 < 1600.
     */
    public static final int QUALITY_1000 = 1000;
    public static final int QUALITY_1600 = 1600;
    public static final int QUALITY_1200 = 1200;
    public static final int QUALITY_800 = 800;
    public static final String HAS_NEW_VERSION = "has_new_version";
    public static final String NEW_VERSION_URL = "newVersion_url";
    public static final String NEW_VERSION_DESC = "newVersion_desc";
    public static final String NEW_VERSION_NAME = "newVersion_name";
    public static final int REQUEST_ADD_FUNCTION = 108;
    /**
     * Each of these percentages lies within 0 to 100.
     */
    public static final int QUALITY_COMPRESS_PERCENT_90 = 90;
    public static final int QUALITY_COMPRESS_PERCENT_80 = 80;
    public static final int QUALITY_COMPRESS_PERCENT_100 = 100;
    public static final String TRADE = "trade";
    public static final String NEW_PASSWORD = "newpassowd";
    /**
     * uploadFile and uploadStorePic compare the reply's result with RESULT_OK; RESULT_OPEN has the
     * same value 1, and RESULT_CLOSE is 2.
     */
    public static final int RESULT_OK = 1;
    public static final int RESULT_OPEN = 1;
    public static final int RESULT_CLOSE = 2;
    /**
     * This -3 differs from the -1 that uploadCrashFile returns for its own failures, so a caller
     * can tell the two apart.
     */
    public static final int RESULT_TOKEN_INVALID = -3;
    public static final String RECEIVER_UPDATE_ORDER_STATE = "receiver.update_orderstate";
    public static final int REQUEST_ADD_SHIPPING_ADDRESS = 110;
    public static final int REQUEST_MODIFY_SHIPPING_ADDRESS = 111;
    public static final String RECEIVER_JPUSH_REGISTER_SUCCESS = "receiver.jpush.register_success";
    public static final String JPUSH_REGISTER_SUCCESS = "jpush_register_success";
    public static final String JPUSH_REGISTER_ID = "jpush_register_id";
    public static final String JPUSH_SET_ALIAS_SUCCESS = "jpush_setAlias_success";
    public static final String POST_REGISTERID_SUCCESS = "post_registerid_success";
    public static final String DISTRICT = "district";
    public static final String PROVINCE = "province";
    public static final String RECEIVER_PHOTOVIEW_OPERATER_BAR = "receiver.photoview.operator";
    public static final String USER_STATE_LOG_UPLOAD_TIME = "user_state_log_uploadtime_";
    /**
     * These are 1 and 2 rather than 0, so an int left at its default of 0 matches neither.
     */
    public static final int UPLOAD_SUCCESS = 1;
    public static final int UPLOAD_FAIL = 2;
    public static final int REQUEST_DELETE_SHIPPING_ADDRESS = 112;
    public static final int REQUEST_MODIFY_PERSONINFO = 109;

}
