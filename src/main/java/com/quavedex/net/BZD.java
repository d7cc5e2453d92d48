/*
 * Sends the app's API calls as Volley POST StringRequests on the queue held by AppContext, then
 * uses Gson to turn each JSON body into a ResponseEntity or ResponseListEntity. There are two
 * request paths. addTask routes a Task by its type to jsonObjectRequest2 or jsonArrayRequest2,
 * which report success or failure through the task's onGetDataListener. jsonObjectRequest and
 * jsonArrayRequest instead report through a Listener that gets null on failure. Each do* method
 * pairs an endpoint path with a TypeToken, calls one Listener path and turns its result into the
 * matching BZDApi callback; calls share no state.
 */
package com.quavedex.net;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.quavedex.AppContext;
import com.quavedex.entity.ADEntity;
import com.quavedex.entity.AddressEntity;
import com.quavedex.entity.AppVersionEntity;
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
import com.quavedex.entity.ResponseListEntity;
import com.quavedex.entity.ServiceEntity;
import com.quavedex.entity.StoreEntity;
import com.quavedex.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @description: 服务端Api请求接口转换处理类
 */
public class BZD {

	
	/**
	 * This is the callback for jsonObjectRequest and jsonArrayRequest. The response argument is
	 * null when the request failed on the network, the body could not be read as JSON with a
	 * "result", or its data did not fit the expected type.
	 */
	public static interface Listener<T> {
		public void onResponse(T response);
	}

	/**
	 * 添加任务调度
	 * @param task
	 */
	public static void addTask(Task<?> task) {
		// TASK_TYPE_OBJ expects a single-object payload (ResponseEntity) and TASK_TYPE_ARRARY a
		// list payload (ResponseListEntity). Any other value throws here, synchronously, before a
		// request is queued.
		if (task.taskType == Task.TASK_TYPE_OBJ) {
			// The same task object goes back to the listener with the entity, so one listener can
			// serve several tasks and tell them apart by the task it receives.
			jsonObjectRequest2(task);
		} else if (task.taskType == Task.TASK_TYPE_ARRARY) {
			jsonArrayRequest2(task);
		} else {
			throw new IllegalArgumentException("Task type invalid : taskType=" + task.taskType);
		}
	}
	
	/**
	 * Builds and queues the request, then returns at once; the outcome arrives later through
	 * task.onGetDataListener. Success needs a body whose int result equals 1. Any other result
	 * ends in onGetDataFail carrying that result and the server's message.
	 */
	public static <T> void jsonObjectRequest2(final Task<T> task) {
		// The request is a POST to task.taskUrl, with task.taskParams handed to the request; the
		// two anonymous listeners below are the only places the outcome is reported.
		StringRequest req = new StringRequest(Request.Method.POST, task.taskUrl,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							// new JSONObject throws JSONException when the body is not a JSON
							// object, for example an HTML error page or an empty string, which
							// sends control to the catch below.
							JSONObject json = new JSONObject(response);
							// getInt throws if result is missing or cannot be read as an int;
							// org.json also converts a numeric string, so "1" counts the same as
							// 1.
							if (json.getInt("result") == 1) {
								// A new Gson is made for each response. The body is parsed a
								// second time here, now into the typed wrapper, after the org.json
								// pass above read only result.
								Gson gson = new Gson();
								// typeToken, such as the value of TypeToken.getType(), must
								// describe the full ResponseEntity<T> wrapper, not just T;
								// otherwise Gson cannot fill the data field with T instances.
								ResponseEntity<T> entity = gson.fromJson(response, task.typeToken);
								// Gson fills result and message from the body as well, so the
								// success entity carries the server's own values; data can still
								// be null if the body had none.
								task.onGetDataListener.onGetDataSuccess(task, entity);
							} else {
								// Only result and message are copied on this path; data keeps its
								// default. If the message key is missing, getString throws and
								// control lands in the catch, so {"result":0} reaches the caller
								// as -1 with the parse-error text rather than 0.
								ResponseEntity<T> entity = new ResponseEntity<T>();
								entity.result = json.getInt("result");
								entity.message = json.getString("message");
								task.onGetDataListener.onGetDataFail(task, entity);
							}
						} catch (JSONException | JsonParseException e) {
							e.printStackTrace();
							// -1 marks a failure found on the client, here a body that is not JSON,
							// lacks an int "result" or has data that does not fit typeToken. The
							// caller gets onGetDataFail, so every response path ends in exactly one
							// listener call.
							ResponseEntity<T> entity= new ResponseEntity<T>();
							entity.message = "数据解析异常,请联系客服!";
							entity.result = -1;
							task.onGetDataListener.onGetDataFail(task, entity);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Volley calls this for failures below the JSON level, such as no
						// connection, a timeout or a non-2xx status. With result -1 here and on a
						// parse failure, callers can tell the two apart only by the message text.
						error.printStackTrace();
						ResponseEntity<T> entity= new ResponseEntity<T>();
						entity.message = "应用程序异常,请重新启动app!";
						entity.result = -1;
						task.onGetDataListener.onGetDataFail(task, entity);
					}
				}, task.taskParams);
		// Queuing is what starts the request; nothing is sent before this call, and the method
		// returns straight after it without waiting for a reply.
		AppContext.getInstance().addToRequestQueue(req);
	}
	
	
	
	/**
	 * Same flow as jsonObjectRequest2, but the wrapper is ResponseListEntity, so task.typeToken
	 * has to describe ResponseListEntity<T> for Gson to fill the list with T items.
	 */
	public static <T> void jsonArrayRequest2(final Task<T> task) {
		StringRequest req = new StringRequest(Request.Method.POST, task.taskUrl,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							if (json.getInt("result") == 1) {
								Gson gson = new Gson();
								// Gson fills the whole wrapper from the same body, including
								// result, message and list, so the values the listener reads are
								// the server's.
								ResponseListEntity<T> entity = gson.fromJson(response, task.typeToken);
								task.onGetDataListener.onGetDataSuccess(task, entity);
							} else {
								// The list stays null on this path; a listener receiving this
								// failure should read only result and message.
								ResponseListEntity<T> entity = new ResponseListEntity<T>();
								entity.result = json.getInt("result");
								entity.message = json.getString("message");
								task.onGetDataListener.onGetDataFail(task, entity);
							}
						} catch (JSONException | JsonParseException e) {
							e.printStackTrace();
							ResponseListEntity<T> entity= new ResponseListEntity<T>();
							entity.message = "数据解析异常,请联系客服!";
							entity.result = -1;
							task.onGetDataListener.onGetDataFail(task, entity);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// The failure is reported before the stack trace is printed; if the
						// listener throws, the print is skipped.
						ResponseListEntity<T> entity= new ResponseListEntity<T>();
						entity.message = "应用程序异常,请重新启动app!";
						entity.result = -1;
						task.onGetDataListener.onGetDataFail(task, entity);
						error.printStackTrace();
					}
				}, task.taskParams);
		AppContext.getInstance().addToRequestQueue(req);
	}
	
	/**
	 * Api请求处理,返回数据格式为ResponseListEntity<T>
	 * @param listener
	 */
	public static <T> void jsonArrayRequest(final Map<String, String> map, String url, final Type type,
			final Listener<ResponseListEntity<T>> listener) {
		// map is handed to the request along with url. Each reply goes through either the response
		// branch or the error branch below, and each branch calls the listener.
		StringRequest req = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							// Failures reach the listener in three forms. A network error, a body
							// without an int "result" or data that does not fit type gives null. A
							// server result other than 1 gives an entity with only result and
							// message set. Result 1 gives the fully parsed entity.
							JSONObject json = new JSONObject(response);
							ResponseListEntity<T> entity;
							// Example: {"result":0,"message":"no data"} skips Gson and yields an
							// entity with result 0, message "no data" and a null list; a body with
							// result 1 is parsed in full.
							if (json.getInt("result") == 1) {
								Gson gson = new Gson();
								// type must describe ResponseListEntity<...>. This assignment
								// carries an implicit cast, so a Type for another top-level class
								// throws ClassCastException, which the catch does not cover.
								entity = gson.fromJson(response, type);
							} else {
								entity = new ResponseListEntity<T>();
								entity.result = json.getInt("result");
								entity.message = json.getString("message");
							}
							// The listener call sits inside the try, so a JSONException or
							// JsonParseException thrown by the listener itself is caught, and the
							// listener is then called again with null.
							listener.onResponse(entity);
						} catch (JSONException | JsonParseException e) {
							e.printStackTrace();
							listener.onResponse(null);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						// Network and HTTP failures give a bare null with no result or message, so
						// a listener has no server reason to show for this case.
						listener.onResponse(null);
					}
				}, map);
		AppContext.getInstance().addToRequestQueue(req);
	}

	/**
	 * Api请求处理,返回数据格式为ResponseEntity<T>
	 * @param listener
	 */
	public static <T> void jsonObjectRequest(final Map<String, String> map, String url, final Type type,
			final Listener<ResponseEntity<T>> listener) {
		// Counterpart of jsonArrayRequest for single-object payloads: the same three outcomes
		// reach the listener, with ResponseEntity in place of ResponseListEntity.
		StringRequest req = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							ResponseEntity<T> entity;
							if (json.getInt("result") == 1) {
								Gson gson = new Gson();
								gson.fromJson(response, ResponseEntity.class);
								// type must describe ResponseEntity<...>; for any other top-level
								// class the implicit cast on this assignment throws
								// ClassCastException outside the catch.
								entity = gson.fromJson(response, type);
							} else {
								// data stays null here. The do* callers that pass the entity
								// straight on leave it to their listener to check result before
								// reading data.
								entity = new ResponseEntity<T>();
								entity.result = json.getInt("result");
								entity.message = json.getString("message");
							}
							listener.onResponse(entity);
						} catch (JSONException | JsonParseException e) {
							e.printStackTrace();
							// Null is the only failure signal here and in the error branch below.
							// Most single-object do* methods pass it on unchanged, so their
							// listeners must accept null.
							listener.onResponse(null);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						listener.onResponse(null);
					}
				}, map);
		AppContext.getInstance().addToRequestQueue(req);
	}

	/**
	 * 登陆请求
	 * @param paramsMap
	 * @param loginListener
	 */
	public static void doLogin(Map<String, String> paramsMap, final BZDApi.OnLoginListener loginListener) {
		// The login reply goes to loginListener unchanged, including null on a network or parse
		// failure; checking result == 1 is left to the listener.
		String url = StringUtils.formatApi("%s/api/user/conslogin");
		// The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson builds a
		// LoginUserEntity inside the wrapper instead of a generic map.
		Type type = new TypeToken<ResponseEntity<LoginUserEntity>>() {
		}.getType();
		jsonObjectRequest(paramsMap, url, type, new Listener<ResponseEntity<LoginUserEntity>>() {
			@Override
			public void onResponse(ResponseEntity<LoginUserEntity> response) {
				loginListener.onLogin(response);
			}
		});
	}

	/**
	 * 获取店铺列表
	 * @param paramsMap
	 * @param listener
	 */
	public static void doGetStoreList(Map<String, String> paramsMap, final BZDApi.OnGetStoresListener listener, final boolean isGetMore) {
		// isGetMore picks the callback: onGetMoreStores for a further page, onGetStores for a
		// fresh load. Every outcome below calls exactly one of the two.
		String url = StringUtils.formatApi("%s/api/store/list");
		Type type = new TypeToken<ResponseListEntity<StoreEntity>>() {
		}.getType();
		jsonArrayRequest(paramsMap,url, type, new Listener<ResponseListEntity<StoreEntity>>() {
			@Override
			public void onResponse(ResponseListEntity<StoreEntity> response) {
				// Null covers network errors and unreadable bodies; it is reported as a null list,
				// exactly like a server result other than 1.
				if (response == null) {
					if (isGetMore) {
						listener.onGetMoreStores(null);
					} else {
						listener.onGetStores(null);
					}
					return;
				}
				if (response.result == 1) {
					// Result 1 with a null list becomes an empty ArrayList, so null always means
					// failure and empty means no stores. Example: result 1, no list, isGetMore
					// false gives onGetStores with a list of size 0.
					if (response.list == null) {
						if (isGetMore) {
							listener.onGetMoreStores(new ArrayList<StoreEntity>());
						} else {
							listener.onGetStores(new ArrayList<StoreEntity>());
						}
					} else {
						if (isGetMore) {
							listener.onGetMoreStores(response.list);
						} else {
							listener.onGetStores(response.list);
						}
					}
				} else {
					if (isGetMore) {
						listener.onGetMoreStores(null);
					} else {
						listener.onGetStores(null);
					}
				}
			}
		});
	}

	/**
	 * 获取店铺列表(离我最近)
	 * @param paramsMap
	 * @param listener
	 */
	public static void doGetNearbyStoreList(final Map<String, String> paramsMap, final BZDApi.OnGetNearbyStoresListener listener) {
		// Same endpoint, TypeToken and list handling as doGetStoreList but without paging; any
		// difference in the server's answer can only come from paramsMap.
		String url = StringUtils.formatApi("%s/api/store/list");
		Type type = new TypeToken<ResponseListEntity<StoreEntity>>() {
		}.getType();
		jsonArrayRequest(paramsMap, url, type, new Listener<ResponseListEntity<StoreEntity>>() {
			@Override
			public void onResponse(ResponseListEntity<StoreEntity> response) {
				// Mapping: null for any failure, an empty list for result 1 without a list, and
				// the parsed list otherwise.
				if (response == null) {
					listener.onGetNearbyStores(null);
					return;
				}
				if (response.result == 1) {
					if (response.list == null) {
						listener.onGetNearbyStores(new ArrayList<StoreEntity>());
					} else {
						listener.onGetNearbyStores(response.list);
					}
				} else {
					listener.onGetNearbyStores(null);
				}
			}
		});
	}

	/**
	 * 我收藏的店铺列表
	 * @param paramsMap
	 * @param listener
	 * @param isGetMore
	 */
	public static void doGetMyFavoriteStores(Map<String, String> paramsMap, final BZDApi.OnGetFavoriteStoresListener listener, final boolean isGetMore) {
		// Shares the collect/list endpoint with doGetMyFavoriteProducts; here each item is parsed
		// as FavoriteStoreEntity and the store callbacks are used.
		String url = StringUtils.formatApi("%s/api/collect/list");
		Type type = new TypeToken<ResponseListEntity<FavoriteStoreEntity>>() {
		}.getType();
		jsonArrayRequest(paramsMap,url, type, new Listener<ResponseListEntity<FavoriteStoreEntity>>() {
			@Override
			public void onResponse(ResponseListEntity<FavoriteStoreEntity> response) {
				// The checks test for non-null first, the reverse nesting of doGetStoreList, but
				// the mapping is the same: failure or a result other than 1 gives null, and result
				// 1 gives the list or an empty one.
				if (response != null) {
					if (response.result == 1) {
						if (response.list == null) {
							if (isGetMore) {
								listener.onGetMoreFavoriteStores(new ArrayList<FavoriteStoreEntity>());
							} else {
								listener.onGetFavoriteStores(new ArrayList<FavoriteStoreEntity>());
							}
						} else {
							if (isGetMore) {
								listener.onGetMoreFavoriteStores(response.list);
							} else {
								listener.onGetFavoriteStores(response.list);
							}
						}
					} else {
						if (isGetMore) {
							listener.onGetMoreFavoriteStores(null);
						} else {
							listener.onGetFavoriteStores(null);
						}
					}
				} else {
					if (isGetMore) {
						listener.onGetMoreFavoriteStores(null);
					} else {
						listener.onGetFavoriteStores(null);
					}
				}
			}
		});
	}

	/**
	 * 我收藏的产品列表
	 * @param paramsMap
	 * @param listener
	 * @param isGetMore
	 */
	public static void doGetMyFavoriteProducts(Map<String, String> paramsMap, final BZDApi.OnGetFavoriteProductsListener listener, final boolean isGetMore) {
		// Same endpoint as doGetMyFavoriteStores; here each list item is parsed as
		// FavoriteProductEntity.
		String url = StringUtils.formatApi("%s/api/collect/list");
		Type type = new TypeToken<ResponseListEntity<FavoriteProductEntity>>() {
		}.getType();
		jsonArrayRequest(paramsMap,url, type, new Listener<ResponseListEntity<FavoriteProductEntity>>() {
			@Override
			public void onResponse(ResponseListEntity<FavoriteProductEntity> response) {
				if (response != null) {
					// With result 1 and isGetMore true, a missing list arrives as an empty
					// ArrayList through onGetMoreFavoriteProducts, which a paging caller can read
					// as no more items.
					if (response.result == 1) {
						if (response.list == null) {
							if (isGetMore) {
								listener.onGetMoreFavoriteProducts(new ArrayList<FavoriteProductEntity>());
							} else {
								listener.onGetFavoriteProducts(new ArrayList<FavoriteProductEntity>());
							}
						} else {
							if (isGetMore) {
								listener.onGetMoreFavoriteProducts(response.list);
							} else {
								listener.onGetFavoriteProducts(response.list);
							}
						}
					} else {
						if (isGetMore) {
							listener.onGetMoreFavoriteProducts(null);
						} else {
							listener.onGetFavoriteProducts(null);
						}
					}
				} else {
					if (isGetMore) {
						listener.onGetMoreFavoriteProducts(null);
					} else {
						listener.onGetFavoriteProducts(null);
					}
				}
			}
		});
	}

	/**
	 * 收藏店铺接口
	 * @param paramsMap
	 * @param listener
	 */
	public static void doFavoriteStore(Map<String, String> paramsMap, final BZDApi.OnFavoriteStoreListener listener) {
		// Posts to collect/submit, the same path doFavoriteProduct uses. Any data is parsed as
		// Object, so Gson leaves it as a generic map, list or primitive.
		String url = StringUtils.formatApi("%s/api/collect/submit");
		Type type = new TypeToken<ResponseEntity<Object>>() {
		}.getType();
		jsonObjectRequest(paramsMap, url, type, new Listener<ResponseEntity<Object>>() {
			@Override
			public void onResponse(ResponseEntity<Object> response) {
				listener.onFavoriteStore(response);
			}
		});
	}

	/**
	 * 取消收藏店铺
	 * @param paramsMap
	 * @param listener
	 */
	public static void doDisFavoriteStore(Map<String, String> paramsMap, final BZDApi.OnDisfavorStoreListener listener) {
		// Shares collect/cancel with doDisFavoriteProduct; the reply, null on failure, reaches
		// onDisfavorStore unchanged.
		String url = StringUtils.formatApi("%s/api/collect/cancel");
		Type type = new TypeToken<ResponseEntity<Object>>() {
		}.getType();
		jsonObjectRequest(paramsMap, url, type, new Listener<ResponseEntity<Object>>() {

			@Override
			public void onResponse(ResponseEntity<Object> response) {
				listener.onDisfavorStore(response);
			}
		});
	}

	/**
	 * 取消收藏产品
	 * @param paramsMap
	 * @param listener
	 */
	public static void doDisFavoriteProduct(Map<String, String> paramsMap, final BZDApi.OnDisfavorProductListener listener) {
		// Same request as doDisFavoriteStore; only the callback differs.
		String url = StringUtils.formatApi("%s/api/collect/cancel");
		Type type = new TypeToken<ResponseEntity<Object>>() {
		}.getType();
		jsonObjectRequest(paramsMap,url, type, new Listener<ResponseEntity<Object>>() {

			@Override
			public void onResponse(ResponseEntity<Object> response) {
				listener.onDisfavorProduct(response);
			}
		});
	}
	/**
	 * 收藏产品接口
	 * @param paramsMap
	 * @param listener
	 */
	public static void doFavoriteProduct(Map<String, String> paramsMap, final BZDApi.OnFavoriteProductListener listener) {
		// Same endpoint and payload type as doFavoriteStore; only the listener method differs.
		String url = StringUtils.formatApi("%s/api/collect/submit");
		Type type = new TypeToken<ResponseEntity<Object>>() {
		}.getType();
		jsonObjectRequest(paramsMap, url, type, new Listener<ResponseEntity<Object>>() {
			@Override
			public void onResponse(ResponseEntity<Object> response) {
				listener.onFavoriteProduct(response);
			}
		});
	}

	/**
	 * 获取收货地址
	 * @param paramsMap
	 * @param listener
	 */
	public static void doGetMyShippingAddress(Map<String, String> paramsMap, final BZDApi.OnGetShippingAddressListener listener) {
		// No paging flag. The single callback gets null on failure, an empty list for result 1
		// without a list, and the parsed addresses otherwise.
		String url = StringUtils.formatApi("%s/api/receiver/list");
		Type type = new TypeToken<ResponseListEntity<AddressEntity>>() {
		}.getType();
		jsonArrayRequest(paramsMap,url, type, new Listener<ResponseListEntity<AddressEntity>>() {

			@Override
			public void onResponse(ResponseListEntity<AddressEntity> response) {
				if (response == null) {
					listener.onGetShippingAddress(null);
					return;
				}
				if (response.result == 1) {
					if (response.list != null) {
						listener.onGetShippingAddress(response.list);
					} else {
						listener.onGetShippingAddress(new ArrayList<AddressEntity>());
					}
				} else {
					listener.onGetShippingAddress(null);
				}
			}
		});
	}

	/**
	 * 地址添加
	 * @param paramsMap
	 * @param listener
	 */
	public static void doAddAddress(Map<String, String> paramsMap, final BZDApi.OnAddShippingAddressListener listener) {
		// The entity is passed on unchanged, so both a null reply and a result other than 1 reach
		// onAddShippingAddress for the listener to tell apart.
		String url = StringUtils.formatApi("%s/api/receiver/submit");
		Type type = new TypeToken<ResponseEntity<Object>>() {
		}.getType();
		jsonObjectRequest(paramsMap, url, type, new Listener<ResponseEntity<Object>>() {
			@Override
			public void onResponse(ResponseEntity<Object> response) {
				listener.onAddShippingAddress(response);
			}
		});
	}

	/**
	 * 地址删除
	 * @param paramsMap
	 * @param listener
	 */
	public static void doDeleteAddress(Map<String, String> paramsMap, final BZDApi.OnDeleteShippingAddressListener listener) {
		// Pass-through like doAddAddress: null and server failures both reach
		// onDeleteShippingAddress as they arrive.
		String url = StringUtils.formatApi("%s/api/receiver/delete");
		Type type = new TypeToken<ResponseEntity<Object>>() {
		}.getType();
		jsonObjectRequest(paramsMap,url, type, new Listener<ResponseEntity<Object>>() {

			@Override
			public void onResponse(ResponseEntity<Object> response) {
				listener.onDeleteShippingAddress(response);
			}
		});
	}

	/**
	 * 订单列表
	 * @param paramsMap
	 * @param listener
	 * @param isGetMore
	 */
	public static void doGetOrderList(Map<String, String> paramsMap, final BZDApi.OnGetOrdersListener listener, final boolean isGetMore) {
		// isGetMore selects onGetMoreOrder or onGetOrder, and exactly one runs per reply, with
		// null for failure and an empty list in place of a missing one.
		String url = StringUtils.formatApi("%s/api/order/list");
		Type type = new TypeToken<ResponseListEntity<OrderEntity>>() {
		}.getType();
		jsonArrayRequest(paramsMap, url, type, new Listener<ResponseListEntity<OrderEntity>>() {

			@Override
			public void onResponse(ResponseListEntity<OrderEntity> response) {
				if (response != null) {
					if (response.result == 1) {
						if (response.list == null) {
							if (isGetMore) {
								listener.onGetMoreOrder(new ArrayList<OrderEntity>());
							} else {
								listener.onGetOrder(new ArrayList<OrderEntity>());
							}
						} else {
							if (isGetMore) {
								listener.onGetMoreOrder(response.list);
							} else {
								listener.onGetOrder(response.list);
							}
						}
					} else {
						if (isGetMore) {
							listener.onGetMoreOrder(null);
						} else {
							listener.onGetOrder(null);
						}
					}
				} else {
					if (isGetMore) {
						listener.onGetMoreOrder(null);
					} else {
						listener.onGetOrder(null);
					}
				}
			}
		});
	}

	/**
	 * 订单详情
	 * @param paramsMap
	 * @param listener
	 */
	public static void doGetOrderDetails(Map<String, String> paramsMap, final BZDApi.OnGetOrderDetailsListener listener) {
		// A single OrderEntity inside a ResponseEntity; null or a result other than 1 goes
		// straight to onGetOrderDetail.
		String url = StringUtils.formatApi("%s/api/order/detail");
		Type type = new TypeToken<ResponseEntity<OrderEntity>>() {
		}.getType();
		jsonObjectRequest(paramsMap,url, type, new Listener<ResponseEntity<OrderEntity>>() {

			@Override
			public void onResponse(ResponseEntity<OrderEntity> response) {
				listener.onGetOrderDetail(response);
			}
		});
	}

	/**
	 * 找回密码
	 * @param paramsMap
	 * @param listener
	 */
	public static void doUpdatePassword(Map<String, String> paramsMap, final BZDApi.OnUpdatePasswordListener listener) {
		// Sent to updatepwd with an Object payload; whatever arrives, null included, goes to
		// onUpdatePassword unchanged.
		String url = StringUtils.formatApi("%s/api/user/updatepwd");
		Type type = new TypeToken<ResponseEntity<Object>>() {
		}.getType();
		jsonObjectRequest(paramsMap, url, type, new Listener<ResponseEntity<Object>>() {
			@Override
			public void onResponse(ResponseEntity<Object> response) {
				listener.onUpdatePassword(response);
			}
		});
	}

	/**
	 * 修改密码
	 * @param paramsMap
	 * @param listener
	 */
	public static void doChangePassword(Map<String, String> paramsMap, final BZDApi.OnChangePasswordListener listener) {
		// Uses editpassword, a different endpoint from doUpdatePassword, with the same
		// pass-through handling.
		String url = StringUtils.formatApi("%s/api/user/editpassword");
		Type type = new TypeToken<ResponseEntity<Object>>() {
		}.getType();
		jsonObjectRequest(paramsMap, url, type, new Listener<ResponseEntity<Object>>() {
			@Override
			public void onResponse(ResponseEntity<Object> response) {
				listener.onChangePassword(response);
			}
		});
	}

	/**
	 * 获取店铺产品
	 * @param paramsMap
	 * @param listener
	 */
	public static void doGetProducts(Map<String, String> paramsMap, final BZDApi.OnGetProductsListener listener, final boolean isGetMore) {
		// Shares goods/list and the GoodsEntity type with doGetRecommendProducts; this variant
		// adds paging through isGetMore.
		String url = StringUtils.formatApi("%s/api/goods/list");
		Type type = new TypeToken<ResponseListEntity<GoodsEntity>>() {
		}.getType();
		jsonArrayRequest(paramsMap,url, type, new Listener<ResponseListEntity<GoodsEntity>>() {
			@Override
			public void onResponse(ResponseListEntity<GoodsEntity> response) {
				if (response != null) {
					if (response.result == 1) {
						if (response.list == null) {
							if (isGetMore) {
								listener.onGetMoreProducts(new ArrayList<GoodsEntity>());
							} else {
								listener.onGetProducts(new ArrayList<GoodsEntity>());
							}
						} else {
							if (isGetMore) {
								listener.onGetMoreProducts(response.list);
							} else {
								listener.onGetProducts(response.list);
							}
						}
					} else {
						if (isGetMore) {
							listener.onGetMoreProducts(null);
						} else {
							listener.onGetProducts(null);
						}
					}
				} else {
					if (isGetMore) {
						listener.onGetMoreProducts(null);
					} else {
						listener.onGetProducts(null);
					}
				}
			}
		});
	}

	/**
	 * 获取店铺信息
	 * @param paramsMap
	 * @param listener
	 */
	public static void doGetStoreInfo(Map<String, String> paramsMap, final BZDApi.OnGetStoreInfoListener listener) {
		// Store details parsed as one StoreEntity; the reply is passed on as received, null
		// included.
		String url = StringUtils.formatApi("%s/api/store/info");
		Type type = new TypeToken<ResponseEntity<StoreEntity>>() {
		}.getType();
		jsonObjectRequest(paramsMap, url, type, new Listener<ResponseEntity<StoreEntity>>() {
			@Override
			public void onResponse(ResponseEntity<StoreEntity> response) {
				listener.onGetStoreInfo(response);
			}
		});
	}

	/**
	 * 获取店铺产品详情
	 * @param paramsMap
	 * @param listener
	 */
	public static void doGetProductDetail(Map<String, String> paramsMap, final BZDApi.OnGetProductDetailListener listener) {
		// One GoodsEntity in a ResponseEntity; on failure the listener gets null, or an entity
		// whose data is null.
		String url = StringUtils.formatApi("%s/api/goods/details");
		Type type = new TypeToken<ResponseEntity<GoodsEntity>>() {
		}.getType();
		jsonObjectRequest(paramsMap, url, type, new Listener<ResponseEntity<GoodsEntity>>() {
			@Override
			public void onResponse(ResponseEntity<GoodsEntity> response) {
				listener.onGetProductDetail(response);
			}
		});
	}

	/**
	 * 获取验证码
	 * @param paramsMap
	 * @param listener
	 */
	public static void doGetAutoCode(Map<String, String> paramsMap, final BZDApi.OnGetAuthCodeListener listener) {
		// Request to getcode with no data parsed beyond Object; the listener decides from result
		// and message, or null.
		String url = StringUtils.formatApi("%s/api/user/getcode");
		Type type = new TypeToken<ResponseEntity<Object>>() {
		}.getType();
		jsonObjectRequest(paramsMap, url, type, new Listener<ResponseEntity<Object>>() {
			@Override
			public void onResponse(ResponseEntity<Object> response) {
				listener.onGetAuthCode(response);
			}
		});
	}

	/**
	 * 检查验证码
	 * @param paramsMap
	 * @param listener
	 */
	public static void doCheckAuthCode(Map<String, String> paramsMap, final BZDApi.OnCheckAuthCodeListener listener) {
		// Pass-through like doGetAutoCode, against checkcode.
		String url = StringUtils.formatApi("%s/api/user/checkcode");
		Type type = new TypeToken<ResponseEntity<Object>>() {
		}.getType();
		jsonObjectRequest(paramsMap, url, type, new Listener<ResponseEntity<Object>>() {
			@Override
			public void onResponse(ResponseEntity<Object> response) {
				listener.onCheckAuthCode(response);
			}
		});
	}

	/**
	 * 注册请求
	 * @param paramsMap
	 * @param listener
	 */
	public static void doRegister(Map<String, String> paramsMap, final BZDApi.OnRegisterListener listener) {
		// Registration reply passed through unchanged; null means the request or parse failed.
		String url = StringUtils.formatApi("%s/api/user/reg");
		Type type = new TypeToken<ResponseEntity<Object>>() {
		}.getType();
		jsonObjectRequest(paramsMap, url, type, new Listener<ResponseEntity<Object>>() {
			@Override
			public void onResponse(ResponseEntity<Object> response) {
				listener.onRegister(response);
			}
		});
	}

	/**
	 * 投诉与建议请求
	 * @param paramsMap
	 * @param listener
	 */
	public static void doPostFeedBack(Map<String, String> paramsMap, final BZDApi.OnFeedbackListener listener) {
		// Feedback reply passed through; the listener sees null on network or parse failure.
		String url = StringUtils.formatApi("%s/api/user/feedback");
		Type type = new TypeToken<ResponseEntity<Object>>() {
		}.getType();
		jsonObjectRequest(paramsMap, url, type, new Listener<ResponseEntity<Object>>() {
			@Override
			public void onResponse(ResponseEntity<Object> response) {
				listener.onFeedback(response);
			}
		});
	}

	/**
	 * 版本更新检查
	 * @param paramsMap
	 * @param listener
	 */
	public static void doCheckAppVersion(Map<String, String> paramsMap, final BZDApi.OnCheckAppVersionListener listener) {
		// AppVersionEntity is parsed only when result is 1; for other results the listener gets
		// result and message with null data.
		String url = StringUtils.formatApi("%s/api/default/getversion");
		Type type = new TypeToken<ResponseEntity<AppVersionEntity>>() {
		}.getType();
		jsonObjectRequest(paramsMap, url, type, new Listener<ResponseEntity<AppVersionEntity>>() {
			@Override
			public void onResponse(ResponseEntity<AppVersionEntity> response) {
				listener.onCheckAppVersion(response);
			}
		});
	}

	/**
	 * 同步购物车(当前登录用户)
	 * @param paramsMap
	 * @param listener
	 */
	public static void doGetCartProductList(Map<String, String> paramsMap ,final BZDApi.OnSyncCartProductstListener listener) {
		// Result 1 without a list becomes an empty cart, while null means the request or parse
		// failed, so a listener can keep the two cases apart.
		String url = StringUtils.formatApi("%s/api/goods/carlist");
		Type type = new TypeToken<ResponseListEntity<CartEntity>>() {
		}.getType();
		jsonArrayRequest(paramsMap,url,type,new Listener<ResponseListEntity<CartEntity>>() {
			@Override
			public void onResponse(ResponseListEntity<CartEntity> response) {
				if (response == null) {
					listener.onSyncCartProducts(null);
					return;
				}
				if (response.result == 1) {
					if (response.list == null) {
						listener.onSyncCartProducts(new ArrayList<CartEntity>());
					} else {
						listener.onSyncCartProducts(response.list);
					}
				} else {
					listener.onSyncCartProducts(null);
				}
			}
		});
	}

	/**
	 * 获取品牌列表
	 * @param paramsMap
	 * @param listener
	 */
	public static void doGetBrandList(final Map<String, String> paramsMap,final BZDApi.OnGetBrandsListener listener) {
		// No paging. Failure gives null, and result 1 without a list gives an empty list.
		String url = StringUtils.formatApi("%s/api/brand/list");
		Type type = new TypeToken<ResponseListEntity<BrandEntity>>() {
		}.getType();
		jsonArrayRequest(paramsMap, url, type, new Listener<ResponseListEntity<BrandEntity>>() {
			@Override
			public void onResponse(ResponseListEntity<BrandEntity> response) {
				if (response == null) {
					listener.onGetBrands(null);
					return;
				}
				if (response.result == 1) {
					if (response.list == null) {
						listener.onGetBrands(new ArrayList<BrandEntity>());
					} else {
						listener.onGetBrands(response.list);
					}
				} else {
					listener.onGetBrands(null);
				}
			}
		});
	}

	/**
	 * 产品搜索(商品列表)
	 * @param paramsMap
	 * @param listener
	 * @param isGetMore
	 */
	public static void doSearchProduct(Map<String, String> paramsMap, final BZDApi.OnSearchProductListener listener, final boolean isGetMore) {
		// isGetMore picks onSearchMoreProduct for further pages and onSearchProduct for a new
		// search; null marks failure in both.
		String url = StringUtils.formatApi("%s/api/goods/search");
		Type type = new TypeToken<ResponseListEntity<GoodsEntity>>() {
		}.getType();
		jsonArrayRequest(paramsMap,url, type, new Listener<ResponseListEntity<GoodsEntity>>() {
			@Override
			public void onResponse(ResponseListEntity<GoodsEntity> response) {
				if (response != null) {
					if (response.result == 1) {
						if (response.list == null) {
							if (isGetMore) {
								listener.onSearchMoreProduct(new ArrayList<GoodsEntity>());
							} else {
								listener.onSearchProduct(new ArrayList<GoodsEntity>());
							}
						} else {
							if (isGetMore) {
								listener.onSearchMoreProduct(response.list);
							} else {
								listener.onSearchProduct(response.list);
							}
						}
					} else {
						if (isGetMore) {
							listener.onSearchMoreProduct(null);
						} else {
							listener.onSearchProduct(null);
						}
					}
				} else {
					if (isGetMore) {
						listener.onSearchMoreProduct(null);
					} else {
						listener.onSearchProduct(null);
					}
				}
			}
		});
	}

	/**
	 * 广告列表接口
	 * @param paramsMap
	 * @param listener
	 */
	public static void doGetAdList(Map<String, String> paramsMap,final BZDApi.OnGetADListener listener) {
		// Same list mapping as the other single-callback lists: null for failure, empty for a
		// missing list.
		String url = StringUtils.formatApi("%s/api/advert/list");
		Type type = new TypeToken<ResponseListEntity<ADEntity>>() {
		}.getType();
		jsonArrayRequest(paramsMap,url, type, new Listener<ResponseListEntity<ADEntity>>() {
			@Override
			public void onResponse(ResponseListEntity<ADEntity> response) {
				if (response == null) {
					listener.onGetAD(null);
					return;
				}
				if (response.result == 1) {
					if (response.list == null) {
						listener.onGetAD(new ArrayList<ADEntity>());
					} else {
						listener.onGetAD(response.list);
					}
				} else {
					listener.onGetAD(null);
				}
			}
		});
	}

	/**
	 * 品牌收藏
	 * @param paramsMap
	 * @param listener
	 */
	public static void doGetUserBrandMenu(final Map<String, String> paramsMap,final BZDApi.OnGetBrandsListener listener) {
		// Reuses OnGetBrandsListener, so onGetBrands gets this list the same way as
		// doGetBrandList's. A listener object given to both cannot tell from the callback which
		// request answered.
		String url = StringUtils.formatApi("%s/api/brand/userbrand");
		Type type = new TypeToken<ResponseListEntity<BrandEntity>>() {
		}.getType();
		jsonArrayRequest(paramsMap,url, type, new Listener<ResponseListEntity<BrandEntity>>() {
			@Override
			public void onResponse(ResponseListEntity<BrandEntity> response) {
				if (response == null) {
					listener.onGetBrands(null);
					return;
				}
				if (response.result == 1) {
					if (response.list == null) {
						listener.onGetBrands(new ArrayList<BrandEntity>());
					} else {
						listener.onGetBrands(response.list);
					}
				} else {
					listener.onGetBrands(null);
				}
			}
		});
	}

	/**
	 * 品牌收藏(保存)
	 * @param paramsMap
	 * @param listener
	 */
	public static void doSaveUserBrandMenu(Map<String, String> paramsMap, final BZDApi.OnSaveUserBrandMenuListener listener) {
		// Save reply passed through unchanged to onSaveUserBrandMenu.
		String url = StringUtils.formatApi("%s/api/brand/savebrand");
		Type type = new TypeToken<ResponseEntity<Object>>() {
		}.getType();
		jsonObjectRequest(paramsMap, url, type, new Listener<ResponseEntity<Object>>() {
			@Override
			public void onResponse(ResponseEntity<Object> response) {
				listener.onSaveUserBrandMenu(response);
			}
		});
	}

	/**
	 * 用户日志记录(保存)
	 * @param paramsMap
	 * @param listener
	 */
	public static void doUploadUserLog(Map<String, String> paramsMap, final BZDApi.OnSaveUserLogListener listener) {
		// Log upload reply passed through; the listener gets null when the request or parse fails.
		String url = StringUtils.formatApi("%s/api/default/userlog");
		Type type = new TypeToken<ResponseEntity<Object>>() {
		}.getType();
		jsonObjectRequest(paramsMap, url, type, new Listener<ResponseEntity<Object>>() {
			@Override
			public void onResponse(ResponseEntity<Object> response) {
				listener.onSaveUserLog(response);
			}
		});
	}

	/**
	 * 极光推送注册RegisterID到服务端(保存)
	 * @param paramsMap
	 * @param listener
	 */
	public static void doPostRegisterID2Service(Map<String, String> paramsMap, final BZDApi.OnSaveJpushRIDListener listener) {
		// Registration reply passed through unchanged to onSaveJpushRID.
		String url = StringUtils.formatApi("%s/api/default/pushreg");
		Type type = new TypeToken<ResponseEntity<Object>>() {
		}.getType();
		jsonObjectRequest(paramsMap, url, type, new Listener<ResponseEntity<Object>>() {
			@Override
			public void onResponse(ResponseEntity<Object> response) {
				listener.onSaveJpushRID(response);
			}
		});
	}
	
	/**
	 * 同步JPushID(传一个空的RegisterID)
	 * @param paramsMap
	 */
	public static void doPostNull2Server(Map<String, String> paramsMap) {
		// The reply, null included, is ignored, so the caller gets no signal whether this request
		// succeeded.
		String url = StringUtils.formatApi("%s/api/default/cancelpushreg");
		Type type = new TypeToken<ResponseEntity<Object>>() {
		}.getType();
		jsonObjectRequest(paramsMap, url, type, new Listener<ResponseEntity<Object>>() {
			@Override
			public void onResponse(ResponseEntity<Object> response) {
				
			}
		});
	}

	/**
	 * 获取推荐商品
	 * @param paramsMap
	 * @param listener
	 */
	public static void doGetRecommendProducts(Map<String, String> paramsMap, final BZDApi.OnGetRecommendProductsListener listener) {
		// Same goods/list endpoint and GoodsEntity type as doGetProducts, but with no paging and
		// one callback.
		String url = StringUtils.formatApi("%s/api/goods/list");
		Type type = new TypeToken<ResponseListEntity<GoodsEntity>>() {
		}.getType();
		jsonArrayRequest(paramsMap,url, type, new Listener<ResponseListEntity<GoodsEntity>>() {
			@Override
			public void onResponse(ResponseListEntity<GoodsEntity> response) {
				if (response == null) {
					listener.onGetRecommendProducts(null);
					return;
				}
				if (response.result == 1) {
					if (response.list == null) {
						listener.onGetRecommendProducts(new ArrayList<GoodsEntity>());
					} else {
						listener.onGetRecommendProducts(response.list);
					}
				} else {
					listener.onGetRecommendProducts(null);
				}
			}
		});
	}

	/**
	 * 提交订单
	 * @param paramsMap
	 * @param listener
	 */
	public static void doSubmitOrder(Map<String, String> paramsMap, final BZDApi.OnSubmitOrderListener listener) {
		// Unlike the other single-object calls, only result 1 reaches the listener as an entity. A
		// server failure becomes null, which drops its message, so the listener sees the same null
		// as for a network error.
		String url = StringUtils.formatApi("%s/api/order/dosubmit");
		Type type = new TypeToken<ResponseEntity<OrderSuccessEntity_R>>(){}.getType();
		jsonObjectRequest(paramsMap, url, type, new Listener<ResponseEntity<OrderSuccessEntity_R>>() {
			@Override
			public void onResponse(ResponseEntity<OrderSuccessEntity_R> response) {
				if (response == null) {
					listener.onSubmitOrder(null);
					return;
				}
				if (response.result == 1) {
					listener.onSubmitOrder(response);
				} else {
					listener.onSubmitOrder(null);
				}
			}
		});
	}

	/**
	 * 主交易列表获取
	 * @param paramsMap
	 * @param listener
	 * @param isGetMore
	 */
	public static void doGetMyList(Map<String, String> paramsMap, final BZDApi.OnGetMyListListener listener, final boolean isGetMore){
		// isGetMore picks onGetMoreMyList or onGetMyList. Failure gives null, and result 1 without
		// a list gives an empty ArrayList.
		String url = StringUtils.formatApi("%s/api/my/list");
		Type type = new TypeToken<ResponseListEntity<ServiceEntity>>() {
		}.getType();
		jsonArrayRequest(paramsMap,url, type, new Listener<ResponseListEntity<ServiceEntity>>() {
			@Override
			public void onResponse(ResponseListEntity<ServiceEntity> response) {
				if (response != null) {
					if (response.result == 1) {
						if (response.list == null) {
							if (isGetMore) {
								listener.onGetMoreMyList(new ArrayList<ServiceEntity>());
							} else {
								listener.onGetMyList(new ArrayList<ServiceEntity>());
							}
						} else {
							if (isGetMore) {
								listener.onGetMoreMyList(response.list);
							} else {
								listener.onGetMyList(response.list);
							}
						}
					} else {
						if (isGetMore) {
							listener.onGetMoreMyList(null);
						} else {
							listener.onGetMyList(null);
						}
					}
				} else {
					if (isGetMore) {
						listener.onGetMoreMyList(null);
					} else {
						listener.onGetMyList(null);
					}
				}
			}
		});
	}

	/**
	 * 主交易详情获取
	 * @param paramsMap
	 * @param listener
	 */
	public static void doGetMyListDetails(Map<String, String> paramsMap, final BZDApi.OnGetMyListDetailsListener listener) {
		// One ServiceEntity in a ResponseEntity, passed on unchanged to onGetMyListDetails.
		String url = StringUtils.formatApi("%s/api/my/details");
		Type type = new TypeToken<ResponseEntity<ServiceEntity>>() {
		}.getType();
		jsonObjectRequest(paramsMap, url, type, new Listener<ResponseEntity<ServiceEntity>>() {
			@Override
			public void onResponse(ResponseEntity<ServiceEntity> response) {
				listener.onGetMyListDetails(response);
			}
		});
	}

	/**
	 * 获取企业分类标签
	 * @param paramsMap
	 */
	public static void doGetNavList(Map<String, String> paramsMap, final BZDApi.OnGetNavListListener listener) {
		// Null for failure, an empty list for result 1 without a list, the parsed NavEntity list
		// otherwise.
		String url = StringUtils.formatApi("%s/api/my/storenav");
		Type type = new TypeToken<ResponseListEntity<NavEntity>>() {
		}.getType();
		jsonArrayRequest(paramsMap,url, type, new Listener<ResponseListEntity<NavEntity>>() {
			@Override
			public void onResponse(ResponseListEntity<NavEntity> response) {
				if (response == null) {
					listener.onGetNavList(null);
					return;
				}
				if (response.result == 1) {
					if (response.list == null) {
						listener.onGetNavList(new ArrayList<NavEntity>());
					} else {
						listener.onGetNavList(response.list);
					}
				} else {
					listener.onGetNavList(null);
				}
			}
		});
	}

	/**
	 * 修改订单状态
	 * @param paramsMap
	 */
	public static void doUpdateOrderState(Map<String, String> paramsMap, final BZDApi.OnUpdateOrderStateListener listener) {
		// Order-state reply passed through unchanged; checking result is left to
		// onUpdateOrderState.
		String url = StringUtils.formatApi("%s/api/order/uporderstate");
		Type type = new TypeToken<ResponseEntity<Object>>() {
		}.getType();
		jsonObjectRequest(paramsMap, url, type, new Listener<ResponseEntity<Object>>() {
			@Override
			public void onResponse(ResponseEntity<Object> response) {
				listener.onUpdateOrderState(response);
			}
		});
	}

}
