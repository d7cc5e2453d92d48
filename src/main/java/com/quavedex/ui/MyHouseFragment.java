/*
 * Shows the house screen with a cover image and two entries, of which only the smart-house entry
 * does anything: it opens a web page. onCreateView inflates the layout and looks up the views.
 * onActivityCreated then sizes the cover, sets the toolbar title and attaches click handling, so
 * the lookups must run first.
 */
package com.quavedex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavedex.AppContext;
import com.quavedex.R;
import com.quavedex.listener.ViewInitInterface;
import com.quavedex.utils.StringUtils;

import java.util.List;

public class MyHouseFragment extends BaseFragment implements ViewInitInterface,View.OnClickListener{

	private Toolbar toolbar;
	private ImageView imgViewCover;
	private View txtAlbum , txtSmartHouse ;
	private View rootView ;
	
	private List<String> mPicList;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_my_house, container, false);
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
		imgViewCover = (ImageView) rootView.findViewById(R.id.ivSplashing);
		txtSmartHouse = rootView.findViewById(R.id.txtSmartHouse) ;
		txtAlbum = rootView.findViewById(R.id.txtAlbum) ;
	}

	@Override
	public void initViewValue() {
		// The cover height follows screen width at 5/12, so a 1080-pixel-wide screen gives 450
		// pixels.
		imgViewCover.getLayoutParams().height = AppContext.sScreenWidth * 5 / 12 ;
		toolbar.setTitle(R.string.my_house);
	}
	
	@Override
	public void initViewEvent() {
		imgViewCover.setOnClickListener(this);
		txtSmartHouse.setOnClickListener(this);
		txtAlbum.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.equals(imgViewCover)){
			
		}else if(v.equals(txtSmartHouse)){
			// Builds an OpenURLActivity intent whose url extra comes from StringUtils.formatApi
			// applied to the /online/box path template, and hands it to the host activity's
			// setIntentFormTo.
			Intent intent = new Intent(baseActivity, OpenURLActivity.class) ;
			intent.putExtra("url", StringUtils.formatApi("%s/online/box")) ;
			baseActivity.setIntentFormTo(intent);
		}else if(v.equals(txtAlbum)){
			
		}
	}
	
}
