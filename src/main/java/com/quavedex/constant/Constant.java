/*
 * Holds the app's shared numeric and string codes: order states, on-sale, recommend, collect and
 * promotion flags, ad and function types, picture size suffixes, and navigation values. Values
 * repeat across groups (PRODUCT and STORE are both 0, and TYPE_AD_GLOBAL equals
 * TYPE_FUNCTION_UNSELECTED), so a number only has meaning together with the field it was read
 * from.
 */
package com.quavedex.constant;

public class Constant {
	public static final int TYPE_FUNCTION_SELECTED = 1;
	public static final int TYPE_FUNCTION_UNSELECTED = 0;
	public static final int TYPE_AD_GLOBAL = 0; //商城广告
	public static final int TYPE_AD_STORE = 1; //商家广告

	/**
	 * These navigation values are strings; the product and service ones match TYPE_PRODUCT and
	 * TYPE_SERVICE below as numbers.
	 */
	public final static String	NAV_STORE_RECOMMEND = "-10";//商家推荐功能
	public final static String	NAV_STORE_SERVICE = "2";
	public final static String	NAV_STORE_PRODUCT =	"1";

	//商品是否下架
	public static final int IS_ON_SALE = 1;//上架
	public static final int IS_OFF_SALE = 0;//下架

	/******订单状态*********/
	public static final int ORDER_STATE_UNKOWN = -10;//未知类型order
	public static final int ORDER_STATE_UNGOING = 0; //订单未启动前的状态
	public static final int ORDER_STATE_GOING = 1;   //订单正在进行状态
	public static final int ORDER_STATE_UNPAID = 2;  //订单未结账状态
	public static final int ORDER_STATE_PAID = 3;  //订单已支付状态
	public static final int ORDER_STATE_DELIVER = 4;  //发货中的订单状态
	public static final int ORDER_STATE_TAKE_DELIVER = 5;  //已收货状态
	public static final int ORDER_STATE_CANCEL = 9; //取消
	public static final int ORDER_STATE_COMPLETE = 10; //完成
	/******订单状态结束*********/

	public final static String ORDER_TYPE_CONSUMER = "3";  //订单分类

	/**
	 * 判断消息是否为新消息
	 */
	public static final int NOTIFICATION_ORDER_NEW_STATE = 2;//  订单是一条新的消息
	public static final int NOTIFICATION_ID_ORDER = 1000;  //订单消息ID

	/** 商品圖片的不同大小 */
	public static final String PIC_SMALL  = "s";			// 縮略圖
	public static final String PIC_MEDIUM = "m";			// 中圖
	public static final String PIC_BIG    = "b";			// 大圖
	public static final String PIC_SOURCE = "o";			// 原圖

	/**
	 * HOME, HOUSE, NEARBY and OWN are consecutive from 0, so they can serve as indices.
	 */
	public static final int HOME = 0;
	public static final int HOUSE = 1;
	public static final int NEARBY = 2;
	public static final int OWN = 3;

	//商品推荐
	public static final int UNRECOMMEDN = 0;  //没有被推荐
	public static final int RECOMMEND = 1;  //已经被推荐

	public static final int COLLECTED = 1;		// 商品已经被收藏
	public static final int UNCOLLECTED = 0;    // 商品未被收藏

	//商品促销
	public static final int TYPE_UNPROMOTION = 0;  // 未开启促销
	public static final int TYPE_PROMOTION = 1;  // 开启促销

	//商品类型
	public static final int TYPE_PRODUCT = 1;
	public static final int TYPE_SERVICE = 2;

	/**
	 * PRODUCT and SERVICE count from 0, while TYPE_PRODUCT and TYPE_SERVICE count from 1, so the
	 * two pairs can't be swapped for each other.
	 */
	public static final int PRODUCT = 0;
	public static final int SERVICE = 1;
	public static final int STORE = 0;
}
