/*
 * Builds request descriptors for the app's server API, one static factory per endpoint. Each
 * factory sets a distinct numeric id, whether the reply carries one object or a list, a URL
 * formatted through StringUtils.formatApi, and a Gson reflection Type for the reply wrapper. List
 * endpoints are paired with ResponseListEntity and single-object endpoints with ResponseEntity, so
 * taskType and typeToken always agree. The listener and request parameters are never set here; the
 * caller fills them in on the returned Task before it is run.
 */
package com.quavedex.net;

import com.google.gson.reflect.TypeToken;
import com.quavedex.entity.AppVersionEntity;
import com.quavedex.entity.BrandEntity;
import com.quavedex.entity.GoodsEntity;
import com.quavedex.entity.LoginUserEntity;
import com.quavedex.entity.NavEntity;
import com.quavedex.entity.OrderEntity;
import com.quavedex.entity.ResponseEntity;
import com.quavedex.entity.ResponseListEntity;
import com.quavedex.entity.StoreEntity;
import com.quavedex.listener.OnGetDataListener;
import com.quavedex.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * The type parameter T names the payload class only; the reply is actually parsed with typeToken,
 * which wraps T in ResponseEntity or ResponseListEntity.
 */
public class Task<T> {

    /**
     * Endpoint ids are spread over 1–7, 12–17, 20–24 and 45, and no two factories share one, so
     * taskID alone identifies which endpoint a Task was built for.
     */
    public static final int LOGIN = 1;
    public static final int RESET_PASSWD = 2;
    public static final int CHANGE_PASSWD = 3;
    public static final int GET_AUTHCODE = 4;
    public static final int CHECK_AUTHCODE = 5;
    public static final int POST_FEEDBACK = 6;
    public static final int CHECK_APP_VERSION = 7;

    public static final int GET_ORDER_LIST = 12;
    public static final int GET_ORDER_DETAIL = 15;
    public static final int UPDATE_ORDER_STATE = 16;
    public static final int GET_STORE_INFO = 17;

    public static final int GET_PRODUCT_LIST = 20;
    public static final int GET_GOODS_DETAIL = 22;
    public static final int GET_NAV_LIST = 23;
    public static final int GET_BRAND_LIST = 24;

    public static final int REG = 45;

    /**
     * TASK_TYPE_OBJ goes with a ResponseEntity typeToken and TASK_TYPE_ARRARY with a
     * ResponseListEntity typeToken; a new factory must keep that pairing.
     */
    public static final int TASK_TYPE_OBJ = 1;
    public static final int TASK_TYPE_ARRARY = 2;

    /**
     * Public mutable fields: factories fill the first three and typeToken, and anyone holding the
     * Task may overwrite them.
     */
    public int taskID;
    public int taskType;
    public String taskUrl;
    /**
     * FIRST 初始化加载
     * MORE  加载更多
     * REFRESH 刷新
     */
    public TaskMode taskMode = TaskMode.FIRST;

    /**
     * No factory changes the mode, so every new Task starts as FIRST until the caller switches it
     * for paging or pull-to-refresh.
     */
    public enum TaskMode {
        FIRST,
        MORE,
        REFRESH
    }

    /**
     * Holds the full parameterised reply type, for example ResponseEntity<LoginUserEntity>, which
     * Gson needs because T itself is erased at runtime.
     */
    public Type typeToken;
    /**
     * Left null by every factory; the caller must attach it to receive the parsed result.
     */
    public OnGetDataListener onGetDataListener;
    /**
     * Also left null by the factories; the caller supplies the request fields as string key/value
     * pairs.
     */
    public Map<String, String> taskParams;

    /**
     * 登录接口
     */
    public static Task<LoginUserEntity> createLoginTask() {
        // Login returns a user object, so the task is an object task whose payload is parsed as
        // LoginUserEntity.
        Task<LoginUserEntity> task = new Task<LoginUserEntity>();
        task.taskID = LOGIN;
        task.taskType = TASK_TYPE_OBJ;
        // The path is passed with a %s placeholder in front, and formatApi turns it into the full
        // request URL.
        task.taskUrl = StringUtils.formatApi("%s/api/user/conslogin");
        // The anonymous TypeToken subclass keeps the generic argument in its superclass signature,
        // and getType() reads it back; a plain class literal would lose LoginUserEntity.
        task.typeToken = new TypeToken<ResponseEntity<LoginUserEntity>>() {
        }.getType();
        return task;
    }

    /**
     * 重置密码
     */
    public static Task<Object> createResetPasswdTask() {
        // Object as the payload type means Gson maps any data field to generic maps, lists or
        // primitives; the caller is expected to use only the wrapper's status.
        Task<Object> task = new Task<Object>();
        task.taskID = RESET_PASSWD;
        task.taskType = TASK_TYPE_OBJ;
        task.taskUrl = StringUtils.formatApi("%s/api/user/updatepwd");
        task.typeToken = new TypeToken<ResponseEntity<Object>>() {
        }.getType();
        return task;
    }

    /**
     * 修改密码
     */
    public static Task<Object> createChangePasswdTask() {
        Task<Object> task = new Task<Object>();
        task.taskID = CHANGE_PASSWD;
        task.taskType = TASK_TYPE_OBJ;
        task.taskUrl = StringUtils.formatApi("%s/api/user/editpassword");
        task.typeToken = new TypeToken<ResponseEntity<Object>>() {
        }.getType();
        return task;
    }

    /**
     * 获取验证码
     */
    public static Task<Object> createGetAuthcodeTask() {
        Task<Object> task = new Task<Object>();
        task.taskID = GET_AUTHCODE;
        task.taskType = TASK_TYPE_OBJ;
        task.taskUrl = StringUtils.formatApi("%s/api/user/getcode");
        task.typeToken = new TypeToken<ResponseEntity<Object>>() {
        }.getType();
        return task;
    }

    /**
     * 验证码验证
     */
    public static Task<Object> createCheckAuthcodeTask() {
        Task<Object> task = new Task<Object>();
        task.taskID = CHECK_AUTHCODE;
        task.taskType = TASK_TYPE_OBJ;
        task.taskUrl = StringUtils.formatApi("%s/api/user/checkcode");
        task.typeToken = new TypeToken<ResponseEntity<Object>>() {
        }.getType();
        return task;
    }

    /**
     * 意见反馈
     */
    public static Task<Object> createPostFeedbackTask() {
        Task<Object> task = new Task<Object>();
        task.taskID = POST_FEEDBACK;
        task.taskType = TASK_TYPE_OBJ;
        task.taskUrl = StringUtils.formatApi("%s/api/user/feedback");
        task.typeToken = new TypeToken<ResponseEntity<Object>>() {
        }.getType();
        return task;
    }

    /**
     * 获取最新的App版本
     */
    public static Task<AppVersionEntity> createCheckAppVersionTask() {
        // Version check is an object task; its payload is parsed as AppVersionEntity.
        Task<AppVersionEntity> task = new Task<AppVersionEntity>();
        task.taskID = CHECK_APP_VERSION;
        task.taskType = TASK_TYPE_OBJ;
        task.taskUrl = StringUtils.formatApi("%s/api/default/getversion");
        task.typeToken = new TypeToken<ResponseEntity<AppVersionEntity>>() {
        }.getType();
        return task;
    }

    /**
     * 获取订单列表
     */
    public static Task<OrderEntity> createGetOrderListTask() {
        // Order list is an array task, so its typeToken uses ResponseListEntity; the detail
        // factory below reuses OrderEntity but wraps it in ResponseEntity instead.
        Task<OrderEntity> task = new Task<OrderEntity>();
        task.taskID = GET_ORDER_LIST;
        task.taskType = TASK_TYPE_ARRARY;
        task.taskUrl = StringUtils.formatApi("%s/api/order/list");
        task.typeToken = new TypeToken<ResponseListEntity<OrderEntity>>() {
        }.getType();
        return task;
    }

    /**
     * 获取订单详情
     */
    public static Task<OrderEntity> createGetOrderDetailTask() {
        Task<OrderEntity> task = new Task<OrderEntity>();
        task.taskID = GET_ORDER_DETAIL;
        task.taskType = TASK_TYPE_OBJ;
        task.taskUrl = StringUtils.formatApi("%s/api/order/detail");
        task.typeToken = new TypeToken<ResponseEntity<OrderEntity>>() {
        }.getType();
        return task;
    }

    /**
     * 修改订单状态
     */
    public static Task<Object> createUpdateOrderStateTask() {
        // Changing order state expects no typed payload, so it shares the ResponseEntity<Object>
        // shape of the account endpoints.
        Task<Object> task = new Task<Object>();
        task.taskID = UPDATE_ORDER_STATE;
        task.taskType = TASK_TYPE_OBJ;
        task.taskUrl = StringUtils.formatApi("%s/api/order/uporderstate");
        task.typeToken = new TypeToken<ResponseEntity<Object>>() {
        }.getType();
        return task;
    }

    /**
     * 获取门店信息
     */
    public static Task<StoreEntity> createGetStoreInfoTask() {
        // Store info is a single StoreEntity object.
        Task<StoreEntity> task = new Task<StoreEntity>();
        task.taskID = GET_STORE_INFO;
        task.taskType = TASK_TYPE_OBJ;
        task.taskUrl = StringUtils.formatApi("%s/api/store/info");
        task.typeToken = new TypeToken<ResponseEntity<StoreEntity>>() {
        }.getType();
        return task;
    }

    /**
     * 获取商品列表
     */
    public static Task<GoodsEntity> createGetProductListTask() {
        // Product list uses GoodsEntity inside ResponseListEntity; the goods detail factory uses
        // the same class as a single object.
        Task<GoodsEntity> task = new Task<GoodsEntity>();
        task.taskID = GET_PRODUCT_LIST;
        task.taskType = TASK_TYPE_ARRARY;
        task.taskUrl = StringUtils.formatApi("%s/api/goods/list");
        task.typeToken = new TypeToken<ResponseListEntity<GoodsEntity>>() {
        }.getType();
        return task;
    }

    /**
     * 获取商品详情
     */
    public static Task<GoodsEntity> createGetGoodsDetailTask() {
        Task<GoodsEntity> task = new Task<GoodsEntity>();
        task.taskID = GET_GOODS_DETAIL;
        task.taskType = TASK_TYPE_OBJ;
        task.taskUrl = StringUtils.formatApi("%s/api/goods/details");
        task.typeToken = new TypeToken<ResponseEntity<GoodsEntity>>() {
        }.getType();
        return task;
    }

    /**
     * 获取导航条列表
     */
    public static Task<NavEntity> createGetNavListTask() {
        // Navigation entries come back as a list of NavEntity, so the task type is
        // TASK_TYPE_ARRARY.
        Task<NavEntity> task = new Task<NavEntity>();
        task.taskID = GET_NAV_LIST;
        task.taskType = TASK_TYPE_ARRARY;
        task.taskUrl = StringUtils.formatApi("%s/api/my/storenav");
        task.typeToken = new TypeToken<ResponseListEntity<NavEntity>>() {
        }.getType();
        return task;
    }

    /**
     * 获取品牌列表
     */
    public static Task<BrandEntity> createGetBrandListTask() {
        // Brand list follows the same array pattern with BrandEntity.
        Task<BrandEntity> task = new Task<BrandEntity>();
        task.taskID = GET_BRAND_LIST;
        task.taskType = TASK_TYPE_ARRARY;
        task.taskUrl = StringUtils.formatApi("%s/api/brand/list");
        task.typeToken = new TypeToken<ResponseListEntity<BrandEntity>>() {
        }.getType();
        return task;
    }

    /**
     * 注册接口
     */
    public static Task<Object> createRegTask() {
        // Registration uses id 45, apart from the other ranges, and like the other account calls
        // expects no typed payload.
        Task<Object> task = new Task<Object>();
        task.taskID = REG;
        task.taskType = TASK_TYPE_OBJ;
        task.taskUrl = StringUtils.formatApi("%s/api/user/reg");
        task.typeToken = new TypeToken<ResponseEntity<Object>>() {
        }.getType();
        return task;
    }
}
