/*
 * Groups callback interfaces that hand parsed server responses back to the code that started each
 * request, one interface per operation. Status and single-object callbacks mostly receive a
 * ResponseEntity, whose result and message fields carry the server status and whose obj, read from
 * the query key, carries any data; list callbacks receive the list directly, with no status.
 * Listeners with two methods let the caller route a first result and a further one to different
 * handlers. The class holds no state, so when and on which thread listeners fire is up to whoever
 * invokes them.
 */
package com.quavedex.net;

import com.quavedex.entity.ADEntity;
import com.quavedex.entity.AddressEntity;
import com.quavedex.entity.AppVersionEntity;
import com.quavedex.entity.BaseEntity;
import com.quavedex.entity.BrandEntity;
import com.quavedex.entity.CartEntity;
import com.quavedex.entity.FavoriteProductEntity;
import com.quavedex.entity.FavoriteStoreEntity;
import com.quavedex.entity.GoodsEntity;
import com.quavedex.entity.LoginUserEntity;
import com.quavedex.entity.NavEntity;
import com.quavedex.entity.OrderEntity;
import com.quavedex.entity.OrderSuccessEntity_R;
import com.quavedex.entity.ResponseEntity;
import com.quavedex.entity.ServiceEntity;
import com.quavedex.entity.StoreEntity;

import java.util.List;

/**
 * 服务器API响应回调集合
 */
public class BZDApi {

    /*================================================= 用户登录模块 =================================================*/

    /** 登陆 */
    public static interface OnLoginListener {
        /**
         * obj carries the logged-in user, including its token, store object and card object.
         */
        public void onLogin(ResponseEntity<LoginUserEntity> responseEntity);
    }

    /** 获取验证码 */
    public static interface OnGetAuthCodeListener {
        /**
         * Raw ResponseEntity: only result and message are typed, and obj has no declared type for
         * the implementer.
         */
        public void onGetAuthCode(ResponseEntity responseEntity);
    }

    /** 检测验证码 */
    public static interface OnCheckAuthCodeListener {
        public void onCheckAuthCode(ResponseEntity responseEntity);
    }

    /** 注册 */
    public static interface OnRegisterListener {
        public void onRegister(ResponseEntity responseEntity);
    }

    /** 反馈 */
    public static interface OnFeedbackListener {
        public void onFeedback(ResponseEntity responseEntity);
    }

    /** 检测app更新 */
    public static interface OnCheckAppVersionListener {
        /**
         * The type argument declares obj as an AppVersionEntity.
         */
        public void onCheckAppVersion(ResponseEntity<AppVersionEntity> responseEntity);
    }

    /** 更新订单状态 */
    public static interface OnUpdateOrderStateListener {
        public void onUpdateOrderState(ResponseEntity responseEntity);
    }

    /*================================================= 首页模块 =================================================*/

    /** 获取导航列表 */
    public static interface OnGetNavListListener {
        /**
         * Receives the navigation entries alone, with no server result code or message to check.
         */
        void onGetNavList(List<NavEntity> list);
    }

    /** 获取消息详情 */
    public static interface OnGetMyListDetailsListener {
        void onGetMyListDetails(ResponseEntity<ServiceEntity> entity);
    }

    /** 获取消息列表 */
    public static interface OnGetMyListListener {
        void onGetMyList(List<ServiceEntity> list);
        /**
         * Kept separate from onGetMyList so an implementer can, for example, append these messages
         * to an existing list instead of replacing it.
         */
        void onGetMoreMyList(List<ServiceEntity> list);
    }

    /** 获取广告列表 */
    public static interface OnGetADListener {
        void onGetAD(List<ADEntity> adEntityList);
    }

    /** 获取品牌列表 */
    public static interface OnGetBrandsListener {
        /**
         * BrandEntity equality by id lets an implementer detect brands it already holds.
         */
        void onGetBrands(List<BrandEntity> list);
    }

    /** 获取推荐商品 */
    public static interface OnGetRecommendProductsListener {
        void onGetRecommendProducts(List<GoodsEntity> list);
    }

    /*================================================= 购物车模块 =================================================*/

    /** 同步购物车商品 */
    public static interface OnSyncCartProductstListener {
        /**
         * One CartEntity per store, each carrying its own goods list.
         */
        void onSyncCartProducts(List<CartEntity> list);
    }

    /*================================================= 定制模块 =================================================*/

    /** 获取商品列表 */
    public static interface OnGetProductsListener {
        void onGetProducts(List<GoodsEntity> list);
        /**
         * A further list comes here rather than to onGetProducts, letting the implementer add to
         * what it already shows.
         */
        void onGetMoreProducts(List<GoodsEntity> list);
    }

    /** 搜索商品列表 */
    public static interface OnSearchProductListener {
        void onSearchProduct(List<GoodsEntity> list);
        /**
         * Further search results use this method; the first batch arrives through onSearchProduct.
         */
        void onSearchMoreProduct(List<GoodsEntity> list);
    }

    /** 获取商品详情 */
    public static interface OnGetProductDetailListener {
        /**
         * The final modifier on an interface parameter binds no implementation; obj carries a
         * GoodsEntity with its picture set.
         */
        void onGetProductDetail(final ResponseEntity<GoodsEntity> productEntityResponseEntity);
    }

    /** 收藏商品 */
    public static interface OnFavoriteProductListener {
        /**
         * Raw ResponseEntity: the implementer reads result and message for the outcome.
         */
        void onFavoriteProduct(ResponseEntity responseEntity);
    }

    /** 取消收藏商品 */
    public static interface OnDisfavorProductListener {
        void onDisfavorProduct(ResponseEntity responseEntity);
    }

    /** 收藏店铺 */
    public static interface OnFavoriteStoreListener {
        void onFavoriteStore(ResponseEntity responseEntity);
    }

    /** 取消收藏店铺 */
    public static interface OnDisfavorStoreListener {
        void onDisfavorStore(ResponseEntity responseEntity);
    }

    /** 添加收货地址 */
    public static interface OnAddShippingAddressListener {
        /**
         * Typed with Object, so obj stays as untyped as in the raw responses of sibling listeners.
         */
        void onAddShippingAddress(ResponseEntity<Object> responseEntity);
    }

    /** 获取收货地址列表 */
    public static interface OnGetShippingAddressListener {
        /**
         * AddressEntity equality by rece_id lets the implementer match a returned address against
         * one it already holds.
         */
        void onGetShippingAddress(List<AddressEntity> list);
    }

    /** 删除收货地址 */
    public static interface OnDeleteShippingAddressListener {
        void onDeleteShippingAddress(ResponseEntity responseEntity);
    }

    /** 提交订单 */
    public static interface OnSubmitOrderListener {
        /**
         * obj carries the parent order totals and the per-person order list.
         */
        void onSubmitOrder(ResponseEntity<OrderSuccessEntity_R> responseEntity);
    }

    /** 获取收藏商品列表 */
    public static interface OnGetFavoriteProductsListener {
        void onGetFavoriteProducts(List<FavoriteProductEntity> list);
        /**
         * Paired with onGetFavoriteProducts; each FavoriteProductEntity embeds its goods under
         * goods_obj.
         */
        void onGetMoreFavoriteProducts(List<FavoriteProductEntity> list);
    }

    /** 获取收藏店铺列表 */
    public static interface OnGetFavoriteStoresListener {
        void onGetFavoriteStores(List<FavoriteStoreEntity> list);
        /**
         * Each FavoriteStoreEntity embeds the store object read from store_obj.
         */
        void onGetMoreFavoriteStores(List<FavoriteStoreEntity> list);
    }

    /*================================================= 店铺模块 =================================================*/

    /** 获取店铺列表 */
    public static interface OnGetStoresListener {
        void onGetStores(List<StoreEntity> list);
        /**
         * Further stores arrive here, separately from the first list given to onGetStores.
         */
        void onGetMoreStores(List<StoreEntity> list);
    }

    /** 获取附近店铺列表 */
    public static interface OnGetNearbyStoresListener {
        void onGetNearbyStores(List<StoreEntity> list);
    }

    /** 获取店铺对象数据 */
    public static interface OnGetStoreInfoListener {
        void onGetStoreInfo(final ResponseEntity<StoreEntity> responseEntity);
    }

    /** 获取订单列表 */
    public static interface OnGetOrdersListener {
        void onGetOrder(List<OrderEntity> list);
        /**
         * The methods are named onGetOrder and onGetMoreOrder although the interface is
         * OnGetOrdersListener; implementers must use these exact names.
         */
        void onGetMoreOrder(List<OrderEntity> list);
    }

    /** 获取订单详情 */
    public static interface OnGetOrderDetailsListener {
        /**
         * obj holds one OrderEntity, including its goods read from goods_list.
         */
        void onGetOrderDetail(ResponseEntity<OrderEntity> responseEntity);
    }

    /*================================================= 我的模块 =================================================*/

    /** 修改密码 */
    public static interface OnChangePasswordListener {
        void onChangePassword(ResponseEntity responseEntity);
    }

    /** 重置密码 */
    public static interface OnUpdatePasswordListener {
        void onUpdatePassword(ResponseEntity responseEntity);
    }


    /*================================================= 其他 =================================================*/

    /** 保存Jpush的ID */
    public static interface OnSaveJpushRIDListener {
        void onSaveJpushRID(ResponseEntity responseEntity);
    }

    /** 删除Jpush的ID */
    public static interface OnDeleteJpushRIDListener {
        /**
         * Unlike the other status callbacks, this one takes BaseEntity rather than ResponseEntity.
         */
        void onDeleteJpushRID(BaseEntity responseEntity);
    }

    /** 保存用户日志 */
    public static interface OnSaveUserLogListener {
        void onSaveUserLog(ResponseEntity responseEntity);
    }

    /** 保存品牌设置 */
    public static interface OnSaveUserBrandMenuListener {
        /**
         * Raw ResponseEntity like the other save callbacks, so only the status fields are typed.
         */
        void onSaveUserBrandMenu(ResponseEntity responseEntity);
    }

}
