/*
 * Bottom popup that lists albums in a ListView and returns the tapped row's index through a
 * Callback. The constructor inflates the layout, then runs the ViewInitInterface steps in order
 * (find views, attach events, fill values), and only after that sets up size, focus and touch
 * handling. While it exists the host Activity's window is dimmed to 0.8 alpha; dismissing, whether
 * by picking an album, tapping above the panel or tapping outside, sets it back to 1.0.
 */
package com.quavedex.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quavedex.AppContext;
import com.quavedex.R;
import com.quavedex.adapter.CustomAlbumListAdapter;
import com.quavedex.listener.ViewInitInterface;
import com.quavedex.ui.BaseActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own item-click listener, so one selection both reports the index and closes the
 * popup.
 */
public class SelectAlbumPopupWindow extends PopupWindow implements ViewInitInterface, AdapterView.OnItemClickListener {

    private Context mContext;
    private BaseActivity mActivity;

    private View mRootView;
    private ListView mListView;

    /**
     * Album rows as string maps; the popup only hands them to the adapter and never reads them
     * itself.
     */
    private List<HashMap<String, String>> mList;
    /**
     * Passed unchanged to the adapter; the popup does not update it when a new row is picked.
     */
    private int mCurrentSelectedPosition;
    private CustomAlbumListAdapter mAlbumListAdapter;

    private Callback mCallback;

    public SelectAlbumPopupWindow(Context context, List<HashMap<String, String>> list, Callback callback, int currentPosition) {
        super(context);
        mContext = context;
        // The context must be a BaseActivity, or this cast throws ClassCastException.
        mActivity = (BaseActivity) mContext;
        mList = list;
        mCallback = callback;
        mCurrentSelectedPosition = currentPosition;
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.ppw_album_select, null);
        // The order matters: initViewEvent and initViewValue both use mListView, which is null
        // until initFindView runs.
        initFindView();
        initViewEvent();
        initViewValue();
        setContentView(mRootView);
        // 设置弹出窗体的View
        this.setContentView(mRootView);
        // 设置弹出窗体的宽
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        //允许外部点击
        this.setOutsideTouchable(true);
        // Final so the dismiss listener can change the same attribute object back.
        final WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = 0.8f;
        mActivity.getWindow().setAttributes(lp);
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same rule as the store popup: releasing above the top of pop_layout dismisses,
                // and every touch is consumed.
                int height = mRootView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                mActivity.getWindow().setAttributes(lp);
            }
        });

        // A transparent background, unlike the store popup's 0xb0000000 translucent black, so only
        // the Activity dim darkens the screen.
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        this.setAnimationStyle(R.style.PopupAnimation_bottom);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(colorDrawable);

    }

    @Override
    public void initFindView() {
        mListView = (ListView) mRootView.findViewById(R.id.listView);

    }

    @Override
    public void initViewEvent() {
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void initViewValue() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels: on a 1920-pixel-high screen the list starts 384 px down (one
        // fifth of the height) and leaves 75 px at the bottom.
        lp.setMargins(0, AppContext.sScreenHeight / 5, 0, 75);
        mListView.setLayoutParams(lp);
        // The adapter is built once, with the list and the position the popup was opened with.
        mAlbumListAdapter = new CustomAlbumListAdapter(mContext, mList, mCurrentSelectedPosition);
        mListView.setAdapter(mAlbumListAdapter);
    }

    /**
     * Gets the tapped row index, which matches the index into mList because no header views are
     * added here.
     */
    public interface Callback {
        void callback(int selectedPosition);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The callback runs before dismiss, so the host gets the choice while still dimmed;
        // dismiss then triggers the listener that sets the alpha back to 1.
        mCallback.callback(position);
        dismiss();
    }

}
