/*
 * Replaces the toolbar's content with an inflated head_lbs header whose tvNearby text opens
 * LBSActivity. onCreateView finds the toolbar, then onActivityCreated calls initViewValue before
 * initViewEvent; that order is required because tvNearby only exists once the header is built.
 */
package com.quavedex.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavedex.R;
import com.quavedex.listener.ViewInitInterface;

public class LBSFragment extends BaseFragment implements ViewInitInterface,View.OnClickListener{

	private View rootView;
	private Toolbar toolbar;
	private TextView tvNearby;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_lbs_nearby, container, false);
		initFindView();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViewValue();
		initViewEvent();
	}

	@Override
	public void initFindView() {
		toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
	}

	@Override
	public void initViewValue() {
		// Zero insets let the header span the whole toolbar width.
		toolbar.setContentInsetsAbsolute(0, 0);
		// Inflated without a parent, so layout params are set explicitly before adding it to the
		// toolbar.
		RelativeLayout searchView = (RelativeLayout) LayoutInflater.from(baseActivity).inflate(R.layout.head_lbs, null);
		tvNearby = (TextView) searchView.findViewById(R.id.tvNearby);
		Toolbar.LayoutParams lp = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT,
				Toolbar.LayoutParams.WRAP_CONTENT);
		searchView.setLayoutParams(lp);
		toolbar.addView(searchView);
	}

	@Override
	public void initViewEvent() {
		tvNearby.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.equals(tvNearby)){
			baseActivity.setIntentFormTo(getActivity() ,LBSActivity.class);
		}
	}
}
