/*
 * Shows the user's profile page: the account and user name read from the host activity's
 * userPreference, and five rows that each open a separate screen. Views are looked up in
 * onCreateView. Text and listeners are set in onActivityCreated, after baseActivity is available.
 * A click on a row is matched against the five row views, and the target activity is started
 * through baseActivity.setIntentFormTo.
 */
package com.quavedex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavedex.R;
import com.quavedex.listener.ViewInitInterface;

public class MyOwnFragment extends BaseFragment implements ViewInitInterface ,View.OnClickListener{
    private View rootView;
    private Toolbar toolbar ;
    private TextView txtName ,txtAccount ;
    private ImageView imgViewPortrait ;
    private View viewLife ;
    private View viewInteract ;
    private View viewOrder ;
    private View viewFavorite ;
    private View viewSetting ;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the base fragment.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_own, container, false);
        initFindView();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initViewValue reads baseActivity.userPreference, so it runs here rather than in
        // onCreateView, where only the views are looked up.
        super.onActivityCreated(savedInstanceState);
        initViewValue();
        initViewEvent();
    }

    @Override
    public void initFindView() {
        toolbar = ((Toolbar) rootView.findViewById(R.id.toolbar));
        txtAccount  = ((TextView) rootView.findViewById(R.id.txtAccount));
        txtName  = ((TextView) rootView.findViewById(R.id.txtName ));
        imgViewPortrait  = ((ImageView) rootView.findViewById(R.id.ivPortrait));
        viewLife = rootView.findViewById(R.id.txtLife);
        viewInteract = rootView.findViewById(R.id.txtInteract);
        viewOrder = rootView.findViewById(R.id.txtOrder);
        viewFavorite = rootView.findViewById(R.id.txtFavorite);
        viewSetting = rootView.findViewById(R.id.txtSetting);
    }

    @Override
    public void initViewValue() {
        toolbar.setTitle(getString(R.string.my_own));
        // A missing "login_account" entry falls back to an empty string, so the prefix appears
        // with nothing after it. The name line likewise shows empty text when "login_user_name" is
        // absent.
        txtAccount.setText("账号 : "+baseActivity.userPreference.getString("login_account", ""));
        txtName  .setText(baseActivity.userPreference .getString("login_user_name",""));
    }

    @Override
    public void initViewEvent() {
        viewLife.setOnClickListener(this);
        viewInteract.setOnClickListener(this);
        viewOrder.setOnClickListener(this);
        viewFavorite.setOnClickListener(this);
        viewSetting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Rows are matched by identity against the views found in initFindView. A click on any
        // other view does nothing.
        if(v.equals(viewLife )){
            baseActivity.setIntentFormTo(baseActivity, MyLifeActivity.class);
        }else if( v.equals(viewInteract)){
            baseActivity.setIntentFormTo(baseActivity, MyInteractActivity.class);
        }else if(v.equals(viewOrder)){
            baseActivity.setIntentFormTo(baseActivity, MyOrderActivity.class);
        }else if(v.equals(viewFavorite)){
            baseActivity.setIntentFormTo(baseActivity,FavoriteActivity.class);
        }else if( v.equals(viewSetting)){
            baseActivity.setIntentFormTo(baseActivity, SettingActivity.class);
        }
    }
}
