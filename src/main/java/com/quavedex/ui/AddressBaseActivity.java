/*
 * Base activity that walks the user through a cascading region picker: province, then city, county
 * and town. Each level is fetched from the arealist API by parent ID, starting from "0". The reply
 * is stored in mAddressMap under its level key and shown as a single-choice dialog stacked over
 * the earlier ones. A tap records the name and ID in tmpArea and requests the next level. The
 * shared counter step tells both the reply handler and the tap handler which level they are at.
 * When a level comes back empty or a town is picked, every dialog closes and a local broadcast
 * tells the subclass that tmpArea is final.
 */
package com.quavedex.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.quavedex.AppContext;
import com.quavedex.R;
import com.quavedex.entity.CityEntity;
import com.quavedex.entity.CityEntity_R;
import com.quavedex.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressBaseActivity extends BaseActivity {

  /**
   * Counts the selection dialogs that are open. A reply uses it to choose its level (0 province, 1
   * city, 2 county, 3 town), and a tap uses it as 1 to 4. It returns to 0 when
   * hideAddressSelectDialog dismisses every dialog, because each dismissal decrements it.
   */
  private int                  step;

  /** True while a level is requested; taps in the open dialog are ignored until it answers. */
  private boolean              loading;

  /**
   * Holds the chosen names and IDs. doGetAreaAddress() replaces it with a fresh instance for each
   * run, and subclasses read it after the finishing broadcast.
   */
  protected Area               tmpArea;
  /**
   * Holds the names of the current level in server order, so the index a dialog reports matches
   * the same index in the list stored in mAddressMap.
   */
  protected List<String>       mCurrentAddressList = new ArrayList<String>();
  // 每一层地址请求到的地址链表
  protected Map<String, List<CityEntity>> mAddressMap            = new HashMap<String, List<CityEntity>>();

  protected final String       PROVINCE            = "province";
  protected final String       CITY                = "city";
  protected final String       COUNTY              = "county";
  protected final String       DISTRICT            = "district";

  /**
   * Every dialog shown during the current run is kept so that all nested levels can be closed
   * together.
   */
  private List<Dialog>         dialogList          = new ArrayList<Dialog>();

  /**
   * The public entry point starts from a blank Area and asks for the top level with parent ID "0".
   */
  public void doGetAreaAddress() {
    tmpArea = new Area();
    doGetAreaAddress("0");
  }

  private void doGetAreaAddress(String id) {
    
    checkNetwork(getApplicationContext());
    
    // This is set before sending and cleared in both the success and the error listeners.
    loading = true;
    Map<String, String> map = getTokenMap();
    map.put("id", id);
    String url = StringUtils.formatApi("%s/api/receiver/arealist");
    GsonRequest<CityEntity_R> gsonRequest = new GsonRequest<CityEntity_R>(url, CityEntity_R.class,
                    new Response.Listener<CityEntity_R>() {

                      @Override
                      public void onResponse(CityEntity_R response) {

                        loading = false;
                        // Any result other than 1 leaves the open dialogs as they are and only
                        // shows the failure prompt.
                        if (response.result == 1) {

                          // A null or empty list means the chosen entry has no lower level, so
                          // selection ends with what tmpArea holds. For example, a county without
                          // towns leaves district and districtID as "".
                          if (response.cityEntityList == null || response.cityEntityList.size() < 1) {
                            // 收缩地址
                            hideAddressSelectDialog();
                          } else {

                            mCurrentAddressList.clear();

                            String title = "";

                            // step has not yet been raised for the new dialog, so it equals the
                            // number already open. After a province tap step is 1, and the reply
                            // is stored as CITY.
                            if (step == 0) {
                              mAddressMap.put(PROVINCE, response.cityEntityList);
                              for (CityEntity entity : response.cityEntityList) {
                                mCurrentAddressList.add(entity.name);
                              }
                              title = getString(R.string.select_province);
                            } else if (step == 1) {
                              mAddressMap.put(CITY, response.cityEntityList);
                              for (CityEntity entity : response.cityEntityList) {
                                mCurrentAddressList.add(entity.name);
                              }
                              title = getString(R.string.select_city);
                            } else if (step == 2) {
                              mAddressMap.put(COUNTY, response.cityEntityList);
                              for (CityEntity entity : response.cityEntityList) {
                                mCurrentAddressList.add(entity.name);
                              }
                              title = getString(R.string.select_county);
                            } else if (step == 3) {
                              mAddressMap.put(DISTRICT, response.cityEntityList);
                              for (CityEntity entity : response.cityEntityList) {
                                mCurrentAddressList.add(entity.name);
                              }
                              title = getString(R.string.select_town);
                            }

                            // The title stays "" if step is above 3.
                            showAddressSelectDialog(title,
                                            mCurrentAddressList.toArray(new String[mCurrentAddressList.size()]));
                          }
                        } else {
                          showPromot(getString(R.string.get_city_data_fail));
                        }
                      }
                    }, new Response.ErrorListener() {
                      @Override
                      public void onErrorResponse(VolleyError error) {
                        loading = false;
                        showPromot(getString(R.string.get_city_data_fail));
                      }
                    }, map);
    AppContext.getInstance().addToRequestQueue(gsonRequest);
  }

  private void showAddressSelectDialog(String title, String[] dataArray) {
    // step is raised before the dialog is built, so its tap listener sees its own level: the
    // province dialog works at step 1 and the town dialog at step 4.
    step++;

    // Index 0 is only highlighted. The listener runs on a real tap, and single-choice taps do not
    // close the dialog, so earlier levels stay open underneath.
    Dialog addressDialog = new AlertDialog.Builder(this).setTitle(title)
                    .setSingleChoiceItems(dataArray, 0, new DialogInterface.OnClickListener() {

                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                        // A tap while a request is pending is dropped, so tmpArea and the next
                        // request cannot run ahead of the reply.
                        if (loading) {
                          return;
                        }
                        if (step == 1) {
                          // which indexes the list stored for this level, in the same order as the
                          // names shown.
                          CityEntity cityEntity = mAddressMap.get(PROVINCE).get(which);
                          tmpArea.province = cityEntity.name;
                          tmpArea.provinceID = cityEntity.id;
                          doGetAreaAddress(cityEntity.id);
                        } else if (step == 2) {
                          CityEntity cityEntity = mAddressMap.get(CITY).get(which);
                          tmpArea.city = cityEntity.name;
                          tmpArea.cityID = cityEntity.id;
                          doGetAreaAddress(cityEntity.id);
                        } else if (step == 3) {
                          CityEntity cityEntity = mAddressMap.get(COUNTY).get(which);
                          tmpArea.county = cityEntity.name;
                          tmpArea.countyID = cityEntity.id;
                          doGetAreaAddress(cityEntity.id);
                        } else {
                          // Any step of 4 or more is the town dialog. After recording the choice,
                          // picking ends with no further request.
                          if (mAddressMap.get(DISTRICT) != null) {
                            CityEntity cityEntity = mAddressMap.get(DISTRICT).get(which);
                            tmpArea.district = cityEntity.name;
                            tmpArea.districtID = cityEntity.id;
                          }
                          // 已经选择完毕，不用去请求了
                          hideAddressSelectDialog();
                        }

                      }
                    }).create();
    // Touches outside do not close the dialog. The back key and hideAddressSelectDialog do, and
    // every close runs the dismiss listener below.
    addressDialog.setCanceledOnTouchOutside(false);
    addressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

      @Override
      public void onDismiss(DialogInterface dialog) {
        // This keeps step equal to the number of open dialogs; after all four levels close it is
        // back to 0.
        step--;
      }
    });
    // 主要是监听回退键
    addressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // On back-key down, the fields for the level matching step are cleared: 3 clears county, 2
        // clears city, 1 clears province, and 4 clears nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
          if (step == 3) {
            tmpArea.county = "";
            tmpArea.countyID = "";
          } else if (step == 2) {
            tmpArea.city = "";
            tmpArea.cityID = "";
          } else if (step == 1) {
            tmpArea.province = "";
            tmpArea.provinceID = "";
          }
        }

        // Returning false leaves the back key to the dialog, which then closes and lowers step
        // through the dismiss listener.
        return false;
      }
    });

    dialogList.add(addressDialog);

    addressDialog.show();
  }

  /**
   * Called both when a level comes back empty and after a town is picked. It closes the open
   * dialogs, empties the list and then broadcasts, whether or not any dialog was open.
   */
  public void hideAddressSelectDialog() {
    if (dialogList != null && dialogList.size() > 0) {
      for (Dialog dialog : dialogList) {
        if (dialog.isShowing()) dialog.dismiss();
      }
      dialogList.clear();
    }

    sendBroadCast();
  }

  /**
   * The action string must match the IntentFilter that subclasses register. LocalBroadcastManager
   * delivers only inside this app's process.
   */
  private void sendBroadCast() {
    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(
                    new Intent("receiver.select_area_address"));

  }

  /**
   * Every field defaults to "", so the parts can be concatenated and tested with
   * StringUtils.isEmptyString without ever holding null.
   */
  static class Area {
    /** 省 */
    public String province   = "";
    public String provinceID = "";
    /** 市 */
    public String city       = "";
    public String cityID     = "";
    /** 县 */
    public String county     = "";
    public String countyID   = "";
    /** 区 */
    public String district   = "";
    public String districtID = "";
  }

}
