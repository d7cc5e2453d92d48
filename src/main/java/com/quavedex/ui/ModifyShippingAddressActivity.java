/*
 * Lets the user edit or delete one saved shipping address passed in under the "entity" extra, and
 * returns the changed entity to the caller. onCreate binds the views, fills them from the entity,
 * wires the clicks and registers a local area-selection receiver, which onDestroy unregisters.
 * Save checks every field, sends the address as a JSON object through BZD.doAddAddress, and on
 * success returns the entity with RESULT_OK. Delete asks for confirmation, calls
 * BZD.doDeleteAddress, and on success returns the same entity flagged with cst_delete. Area fields
 * come from the inherited tmpArea, which onAreaSelectFinishedEvent shows in tvAddressArea.
 */
package com.quavedex.ui;

import android.app.Dialog;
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
import com.quavedex.entity.AddressEntity;
import com.quavedex.entity.ResponseEntity;
import com.quavedex.listener.ViewInitInterface;
import com.quavedex.net.BZD;
import com.quavedex.net.BZDApi;
import com.quavedex.receiver.AreaAddressSelectReceiver;
import com.quavedex.utils.DialogUtils;
import com.quavedex.utils.StringUtils;
import com.quavedex.utils.SystemUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 编辑收货地址
 *
 */
public class ModifyShippingAddressActivity extends AddressBaseActivity implements ViewInitInterface, View.OnClickListener, AreaAddressSelectReceiver.OnAreaSelectListener, BZDApi.OnAddShippingAddressListener, BZDApi.OnDeleteShippingAddressListener {
    private Toolbar toolbar;
    private EditText etAddressAlias, etAddressContactName, etAddressContactPhone, etAddressDetails;
    private TextView tvSave, tvAddressArea;
    private CheckBox checkBox;
    private Button btnDelete;
    /**
     * The address being edited, read from the intent extras; the form values are copied back into
     * it on save and it is the object handed back with the result.
     */
    private AddressEntity addressEntity;
    /**
     * Registered on the local broadcast action "receiver.select_area_address" with this activity
     * as listener; kept in a field so onDestroy can unregister the same instance.
     */
    private AreaAddressSelectReceiver areaAddressSelectReceiver;//地区选择广播

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_shipping_address);
        // Views must be found before initViewValue fills them, and initViewValue must run before
        // initViewEvent because addSaveView creates tvSave there.
        initFindView();
        initViewValue();
        initViewEvent();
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
        // getExtras() returns null when the intent carries no extras, so this screen needs an
        // "entity" extra or the next lines throw.
        Bundle bundle = getIntent().getExtras();
        addressEntity = (AddressEntity) bundle.getSerializable("entity");
        addSaveView();
        setToolbar(toolbar, R.string.modify_receive_address);
        etAddressAlias.setText(addressEntity.alias);
        etAddressContactName.setText(addressEntity.name);
        etAddressContactPhone.setText(addressEntity.tel);
        etAddressDetails.setText(addressEntity.detailaddress);
        StringBuffer sb = new StringBuffer();
        // Province, city and county are appended as they are; district is added only when
        // non-empty, so an entity with province "P", city "C", county "X" and no district shows
        // "PCX".
        sb.append(addressEntity.province).append(addressEntity.city).append(addressEntity.county).append(StringUtils.isEmptyString(addressEntity.district) ? "" : addressEntity.district);
        tvAddressArea.setText(sb.toString());
        // Only a value of exactly 1 counts as default; any other value leaves the box unchecked.
        checkBox.setChecked(addressEntity.is_default == 1);
    }

    private void addSaveView() {
        tvSave = new TextView(this);
        // The save action is a plain TextView placed in the toolbar, so its clicks reach onClick
        // like the other views.
        tbAddTextMenu(toolbar, tvSave, getString(R.string.save));
    }

    @Override
    public void initViewEvent() {
        tvSave.setOnClickListener(this);
        tvAddressArea.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        hideSoftInputFromWindow();
        // Clicks that SystemUtils treats as a fast double click are dropped, so one tap cannot
        // start two saves or two delete dialogs.
        if (!SystemUtils.isFastDoubleClick()) {
            if (v.equals(tvSave)) {
                hideSoftInputFromWindow();
                // Fields are checked in form order and only the first empty one is prompted; the
                // area check reads the displayed area text, not tmpArea.
                if (StringUtils.isEmptyString(etAddressAlias.getText().toString())) {
                    showPromot("请填写地址别名");
                    return;
                }
                if (StringUtils.isEmptyString(etAddressContactName.getText().toString())) {
                    showPromot("请填写姓名");
                    return;
                }
                if (StringUtils.isEmptyString(etAddressContactPhone.getText().toString())) {
                    showPromot("请填写手机号码");
                    return;
                }
                if (StringUtils.isEmptyString(tvAddressArea.getText().toString())) {
                    showPromot("请选择所在地区");
                    return;
                }
                if (StringUtils.isEmptyString(etAddressDetails.getText().toString())) {
                    showPromot("请填写详细地址");
                    return;
                }
                showProgressDialog(this, "", "收货地址保存中...");
                doSaveAddress();
            } else if (v.equals(tvAddressArea)) {
                doGetAreaAddress();
            } else if (v.equals(btnDelete)) {
                // The delete runs only from the OK button; each button dismisses the dialog itself
                // first.
                final Dialog confirmDialog = DialogUtils.getConfirmDialog(this, "删除提示", "确定删除该收货地址?", "确定", "取消");
                confirmDialog.getWindow().findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        doDeleteAddress();
                    }
                });
                confirmDialog.getWindow().findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.show();
            }
        }
    }

    /**
     * 保存收货地址
     */
    private void doSaveAddress() {
        checkNetwork(getApplicationContext());
        Map<String, String> map = getTokenMap();

        /** 构造地址参数 **/
        Map<String, String> tmpMap = new HashMap<>();
        // rece_id is concatenated into a string because every value in this map must be a String.
        tmpMap.put("rece_id", "" + addressEntity.rece_id);
        tmpMap.put("alias", etAddressAlias.getText().toString());
        tmpMap.put("name", etAddressContactName.getText().toString());
        tmpMap.put("tel", etAddressContactPhone.getText().toString());
        // When tmpArea is null no area keys are sent at all; when set, each level goes as its ID,
        // and only if that level's name is non-empty.
        if (tmpArea != null) {
            /**************************地区以对应的ID形式传递到服务器****************************/
            if (!StringUtils.isEmptyString(tmpArea.province)) {
                tmpMap.put("province", tmpArea.provinceID);
            }
            if (!StringUtils.isEmptyString(tmpArea.city)) {
                tmpMap.put("city", tmpArea.cityID);
            }
            if (!StringUtils.isEmptyString(tmpArea.county)) {
                tmpMap.put("county", tmpArea.countyID);
            }
            // 此处可能为null
            if (!StringUtils.isEmptyString(tmpArea.district)) {
                tmpMap.put("district", tmpArea.districtID);
            }
            /***************************************************************************************************************/
        }

        tmpMap.put("detailaddress", etAddressDetails.getText().toString());
        tmpMap.put("default", checkBox.isChecked() ? "1" : "0");
        // The whole address goes as one JSON string under "receiver_obj".
        map.put("receiver_obj", new Gson().toJson(tmpMap));

        // 修改当前编辑的数据
        addressEntity.alias = etAddressAlias.getText().toString();
        addressEntity.name = etAddressContactName.getText().toString();
        addressEntity.tel = etAddressContactPhone.getText().toString();
        addressEntity.detailaddress = etAddressDetails.getText().toString();
        addressEntity.is_default = checkBox.isChecked() ? 1 : 0;

        if (tmpArea != null) {
            addressEntity.province = StringUtils.isEmptyString(tmpArea.province) ? "" : tmpArea.province;
            addressEntity.city = StringUtils.isEmptyString(tmpArea.city) ? "" : tmpArea.city;
            addressEntity.county = StringUtils.isEmptyString(tmpArea.county) ? "" : tmpArea.county;
            addressEntity.district = StringUtils.isEmptyString(tmpArea.district) ? "" : tmpArea.district;
        }

        // The reply arrives in onAddShippingAddress with this activity as listener.
        BZD.doAddAddress(map, this);
    }

    @Override
    public void onAddShippingAddress(ResponseEntity<Object> response) {
        hideProgressDialog();
        // A null response is shown as a network error; a non-null one with result other than 1
        // shows the server's message and keeps the screen open.
        if (response != null) {
            /** 数据完成新增或修改，更新到前面的列表数据中 **/
            if (response.result == 1) {
                showPromot("收货地址保存成功!");
                // The 500 ms delay keeps the success prompt on screen before the result is set and
                // the activity closes.
                toolbar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("entity", addressEntity);
                        setResult(RESULT_OK, intent);
                        finishCurrentActivity();
                    }
                }, 500);
            } else {
                showPromot(response.message);
            }
        } else {
            showPromot(R.string.network_error);
        }
    }

    /**
     * 删除地址
     */
    public void doDeleteAddress() {
        checkNetwork(getApplicationContext());
        showProgressDialog(this, "", "收货地址删除中...");
        Map<String, String> params = getTokenMap();
        // rece_id is put without conversion here, unlike the save path.
        params.put("rece_id", addressEntity.rece_id);
        BZD.doDeleteAddress(params, this);
    }

    @Override
    public void onDeleteShippingAddress(ResponseEntity response) {
        hideProgressDialog();
        if (response != null) {
            if (response.result == 1) {
                showPromot("收货地址删除成功!");
                // The result uses the same "entity" key and RESULT_OK as a save, so cst_delete
                // being true is what sets a delete result apart.
                addressEntity.cst_delete = true;
                toolbar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("entity", addressEntity);
                        setResult(RESULT_OK, intent);
                        finishCurrentActivity();
                    }
                }, 500);
            } else {
                showPromot(response.message);
            }
        } else {
            showPromot(R.string.network_error);
        }
    }

    /**
     * 注册广播
     */
    public void registerReceiver() {
        areaAddressSelectReceiver = new AreaAddressSelectReceiver(this);
        // LocalBroadcastManager delivers only broadcasts sent inside this app process with this
        // exact action.
        IntentFilter intentFilter = new IntentFilter("receiver.select_area_address");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(areaAddressSelectReceiver, intentFilter);
    }

    /**
     * 反注册广播
     */
    public void unregisterReceiver() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(areaAddressSelectReceiver);
    }

    @Override
    public void onAreaSelectFinishedEvent(Intent intent) {
        // The intent's contents are not read; the text is rebuilt from tmpArea, which must already
        // hold the selection.
        StringBuffer sb = new StringBuffer();
        sb.append(tmpArea.province).append(tmpArea.city).append(tmpArea.county).append(tmpArea.district);
        tvAddressArea.setText(sb.toString());
    }

    /**
     * 监听ToolBar左上角按钮点击事件
     **/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Leaving through the home button sets no result, so the caller sees RESULT_CANCELED.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate, so no area event reaches this activity
        // after it is destroyed.
        unregisterReceiver();
    }
}
