/*
 * Screen for creating a new shipping address: the user fills in alias, name, phone and detail
 * fields, picks an area, and taps a Save item added to the toolbar. Tapping the area field starts
 * the region-picker dialogs inherited from AddressBaseActivity, which fill tmpArea. When picking
 * ends they broadcast "receiver.select_area_address", which the receiver registered here with this
 * activity as its listener passes on to onAreaSelectFinishedEvent. Save checks the fields, packs
 * them as JSON under "receiver_obj" with the token map and sends them through BZD.doAddAddress. On
 * result 1 the screen finishes with RESULT_OK. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.quavedex.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavedex.R;
import com.quavedex.entity.ResponseEntity;
import com.quavedex.listener.ViewInitInterface;
import com.quavedex.net.BZD;
import com.quavedex.net.BZDApi;
import com.quavedex.receiver.AreaAddressSelectReceiver;
import com.quavedex.utils.StringUtils;
import com.quavedex.utils.SystemUtils;

import java.util.HashMap;
import java.util.Map;

public class AddShippingAddressActivity extends AddressBaseActivity implements ViewInitInterface,
                View.OnClickListener, AreaAddressSelectReceiver.OnAreaSelectListener,
                BZDApi.OnAddShippingAddressListener {

  private Button                 btnDelete;
  private Toolbar                toolbar;
  private EditText               etAddressAlias;
  private EditText               etAddressContactName;
  private EditText               etAddressContactPhone;
  private TextView               tvAddressArea;
  private EditText               etAddressDetails;
  private CheckBox               checkBox;

  /**
   * The instance is kept so onDestroy can unregister the same object that registerReceiver
   * registered.
   */
  private AreaAddressSelectReceiver areaAddressSelectReceiver;

  /**
   * Save is built in code rather than taken from the layout, so it is null until addSaveView runs.
   * That is why initViewEvent has to come after initViewValue.
   */
  private TextView tvSave;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_modify_shipping_address);

    initFindView();
    initViewValue();
    initViewEvent();

    // This pairs with the unregisterReceiver call in onDestroy.
    registerReceiver();
  }

  @Override
  public void initFindView() {

    btnDelete = (Button) findViewById(R.id.btnDelete);

    toolbar = (Toolbar) findViewById(R.id.toolbar);

    etAddressAlias = (EditText) findViewById(R.id.etAddressAlias);
    etAddressContactName = (EditText) findViewById(R.id.etAddressContactName);
    etAddressContactPhone = (EditText) findViewById(R.id.etAddressContactPhone);
    tvAddressArea = (TextView) findViewById(R.id.tvAddressArea);
    etAddressDetails = (EditText) findViewById(R.id.etAddressDetails);
    checkBox = (CheckBox) findViewById(R.id.checkBox);
  }

  @Override
  public void initViewValue() {

    addSaveView();

    setToolbar(toolbar, "新建收货地址");

    // The layout is shared with address editing; its delete button is hidden on this screen.
    btnDelete.setVisibility(View.GONE);
  }

  private void addSaveView() {
    tvSave = new TextView(this);
    tbAddTextMenu(toolbar, tvSave, getString(R.string.save));
  }

  @Override
  public void initViewEvent() {
    tvAddressArea.setOnClickListener(this);
    tvSave.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {

    // The keyboard is hidden on every click, even one that the double-click check below then
    // ignores.
    hideSoftInputFromWindow();

    // Taps that SystemUtils.isFastDoubleClick reports as fast repeats are dropped, both for the
    // area field and for Save.
    if (!SystemUtils.isFastDoubleClick()) {
      if (v.equals(tvAddressArea)) {
        hideSoftInputFromWindow();
        doGetAreaAddress();
      } else if (v.equals(tvSave)) {
        // Checks run in form order and stop at the first empty field, so only one prompt shows.
        // For example, with alias filled and name empty, only "请填写姓名" appears.
        if (StringUtils.isEmptyString(etAddressAlias.getText().toString())) {
          showPromot("请填写地址别名");
        } else if (StringUtils.isEmptyString(etAddressContactName.getText().toString())) {
          showPromot("请填写姓名");
        } else if (StringUtils.isEmptyString(etAddressContactPhone.getText().toString())) {
          showPromot("请填写手机号码");
        } else if (StringUtils.isEmptyString(tvAddressArea.getText().toString())
                        || tmpArea == null) {
          showPromot("请选择所在地区");
        } else if (StringUtils.isEmptyString(etAddressDetails.getText().toString())) {
          showPromot("请填写详细地址");
        } else {
          doSaveAddress();
        }
      }
    }
  }

  private void doSaveAddress() {
    
    checkNetwork(getApplicationContext());

    showProgressDialog(this, "", "收货地址保存中...");
    // The token map from the base class carries the outer request parameters. The address fields
    // go into a separate map that is serialized into one parameter.
    Map<String, String> map = getTokenMap();

    HashMap<String, String> tmpMap = new HashMap<String, String>();
    // This add screen always sends rece_id as "0".
    tmpMap.put("rece_id", "0");
    tmpMap.put("alias", etAddressAlias.getText().toString());
    tmpMap.put("name", etAddressContactName.getText().toString());
    tmpMap.put("tel", etAddressContactPhone.getText().toString());

    if (tmpArea != null) {
      tmpMap.put("province", tmpArea.provinceID);
      tmpMap.put("city", tmpArea.cityID);
      tmpMap.put("county", tmpArea.countyID);
      // The district ID is sent only when a district name was picked. Area fields default to "",
      // and the town level is skipped when the server returns no towns for the county.
      if (!StringUtils.isEmptyString(tmpArea.district)) tmpMap.put("district", tmpArea.districtID);
    }

    tmpMap.put("detailaddress", etAddressDetails.getText().toString());
    // The checkbox becomes "1" when checked and "0" otherwise.
    tmpMap.put("default", checkBox.isChecked() ? "1" : "0");

    // Gson turns the map into one JSON object string, such as {"alias":"Home",…,"default":"0"};
    // key order follows the HashMap and is not fixed.
    map.put("receiver_obj", new Gson().toJson(tmpMap));

    BZD.doAddAddress(map, this);
  }

  /** 保存地址回调监听 */
  @Override
  public void onAddShippingAddress(ResponseEntity<Object> response) {

    hideProgressDialog();

    if (response != null) {

      switch (response.result) {
        case 1:
          showPromot("收货地址添加成功!");
          // Finishing is delayed 500 ms after the success prompt. RESULT_OK with an empty intent
          // tells the caller that an address was added.
          toolbar.postDelayed(new Runnable() {

            @Override
            public void run() {
              Intent intent = new Intent();
              setResult(RESULT_OK, intent);
              finishCurrentActivity();
            }
          }, 500);
          break;
        default:
          // Any result other than 1 shows the server's message, and the form stays open for
          // another try.
          showPromot(response.message);
          break;
      }
    } else {
      showPromot(R.string.network_error);
    }

  }

  public void registerReceiver() {
    // The receiver is built with this activity as its area-select listener.
    areaAddressSelectReceiver = new AreaAddressSelectReceiver(this);
    // This action must match the one AddressBaseActivity.sendBroadCast sends.
    IntentFilter intentFilter = new IntentFilter("receiver.select_area_address");
    LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
                    areaAddressSelectReceiver, intentFilter);
  }

  public void unregisterReceiver() {
    LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(
                    areaAddressSelectReceiver);
  }

  /**
   * 选择所在地区完成之后调用
   */
  @Override
  public void onAreaSelectFinishedEvent(Intent intent) {
    // The names are joined with no separators. For example, province "A", city "B", county "C" and
    // an empty district give "ABC". This reads tmpArea, so it depends on doGetAreaAddress having
    // created it before the broadcast.
    StringBuffer sb = new StringBuffer();
    sb.append(tmpArea.province).append(tmpArea.city).append(tmpArea.county)
                    .append(StringUtils.isEmptyString(tmpArea.district) ? "" : tmpArea.district);
    tvAddressArea.setText(sb.toString());
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    boolean b = true;

    switch (item.getItemId()) {

      case android.R.id.home:

        finish();
        break;

      default:
        b = super.onOptionsItemSelected(item);
        break;
    }

    return b;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unregistering here stops the local broadcast manager from keeping a listener for a destroyed
    // activity.
    unregisterReceiver();
  }

}
