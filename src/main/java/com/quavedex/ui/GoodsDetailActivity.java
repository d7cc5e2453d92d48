/*
 * Shows one product fetched from the server by the id in the launching intent, and lets the user
 * favorite it, view its pictures, call its store, add it to the cart or buy it at once. onCreate
 * finds the views, sets their first values, wires the listeners, registers a local cart broadcast
 * receiver and then requests the details. The content stays hidden until onGetProductDetail fills
 * mGoodsEntity, which the click handlers, favorite callbacks and animation end handler all read or
 * change. Adding to the cart flies a copy of the product image to the cart icon on an overlay
 * layer, and the product is written to the cart store only when that animation ends. The cart
 * badge is recounted on resume, after each add and on each cart broadcast.
 */
package com.quavedex.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavedex.AppContext;
import com.quavedex.R;
import com.quavedex.constant.Constant;
import com.quavedex.db.CartDao;
import com.quavedex.db.CartDaoimpl;
import com.quavedex.entity.CartEntity;
import com.quavedex.entity.GoodsEntity;
import com.quavedex.entity.ResponseEntity;
import com.quavedex.listener.OnNetViewClickListener;
import com.quavedex.listener.ViewInitInterface;
import com.quavedex.net.BZD;
import com.quavedex.net.BZDApi;
import com.quavedex.receiver.CartReceiver;
import com.quavedex.utils.ImageUtils;
import com.quavedex.utils.IntentUtils;
import com.quavedex.utils.Mylog;
import com.quavedex.utils.NetWorkUtils;
import com.quavedex.utils.StringUtils;
import com.quavedex.utils.SystemUtils;
import com.quavedex.views.RoundedImageView;
import com.quavedex.views.TipsView;
import com.jauker.widget.BadgeView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Product detail screen.
 */
public class GoodsDetailActivity extends BaseActivity implements ViewInitInterface, View.OnClickListener, CartReceiver.OnUpdateCartListener, BZDApi.OnGetProductDetailListener, BZDApi.OnFavoriteProductListener, BZDApi.OnDisfavorProductListener, OnNetViewClickListener {
    private Toolbar toolbar;
    private BadgeView tvCartNumber;//badge showing the cart product count
    private TipsView tipsView;
    private TextView mTvProductName;
    private TextView mTvProductPrice;
    private TextView mTvProductDesc;
    private ImageView mIvProductPic;
    private ImageView mIvFavorite;
    private View bottomOperateView;
    private Button btnAddToCart, btnBuy;
    /**
     * Set only when a detail response has result 1; read afterwards by the click handlers, the
     * favorite callbacks and the animation end handler.
     */
    private GoodsEntity mGoodsEntity;
    private ScrollView scrollView;
    /**
     * Taken from the intent extra "id"; sent as "id" for the detail request and as "item_id" for
     * both favorite requests.
     */
    private String mGoodsID;
    private ImageView ivCallPhone;

    /**
     * Created in registerReceiver and unregistered in onDestroy.
     */
    private CartReceiver receiver;
    /**
     * Built in initViewValue from the base class's mDBAdapter, so it exists before onResume first
     * recounts the badge.
     */
    private CartDao mCartDao;

    /**
     * Holds a 60dp copy of the first product picture; its drawable is the image flown to the cart,
     * with pic_default used while it has none.
     */
    private RoundedImageView ivAnim;
    /**
     * Transparent overlay attached to the decor view by createAnimLayout; it holds the flying
     * image views.
     */
    private FrameLayout animContanerView;
    /**
     * Raised when an animation set starts and lowered when it ends; the overlay is emptied only
     * when it falls back to 0, so rapid taps don't remove images still in flight.
     */
    private int number;//number of running add-to-cart animations
    boolean isClean = false;//true while the animation layer is being cleared

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);
        initFindView();
        initViewValue();
        initViewEvent();
        registerReceiver();
        doGetProductDetails();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showCartProductNUmberTips();
    }

    @Override
    public void initFindView() {
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        tvCartNumber = new BadgeView(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ivCallPhone = (ImageView) findViewById(R.id.ivCallPhone);
        mIvFavorite = (ImageView) findViewById(R.id.ivFavorite);
        mTvProductName = (TextView) findViewById(R.id.tvProductName);
        mTvProductPrice = (TextView) findViewById(R.id.tvProductPrice);
        mTvProductDesc = (TextView) findViewById(R.id.tvProductDescription);
        mIvProductPic = (ImageView) findViewById(R.id.ivProductPic);
        btnAddToCart = (Button) findViewById(R.id.btnAddToCart);
        ivAnim = (RoundedImageView) findViewById(R.id.ivAnim);
        // The overlay is added to the decor view after setContentView, so it is its last child and
        // draws above the content, toolbar included.
        animContanerView = createAnimLayout();
        btnBuy = (Button) findViewById(R.id.btnBuy);
        bottomOperateView = findViewById(R.id.bottomOperateLayout);
        tipsView = (TipsView) findViewById(R.id.tipsView);
    }

    @Override
    public void initViewValue() {
        mGoodsID = getIntent().getStringExtra("id");
        toolbar.setTitle(getString(R.string.product_details));
        toolbar.setNavigationIcon(R.drawable.ico_menu_back);
        toolbar.inflateMenu(R.menu.menu_cart);
        // The menu must be inflated first so the cart item view exists; it anchors the badge here
        // and is the animation's end point in setAnim.
        setCartNumberView(tvCartNumber, toolbar.findViewById(R.id.action_menu_cart));
        // Both stay hidden until a successful detail response makes them visible.
        scrollView.setVisibility(View.GONE);
        bottomOperateView.setVisibility(View.GONE);
        mCartDao = new CartDaoimpl(mDBAdapter);
    }

    @Override
    public void initViewEvent() {
        ivCallPhone.setOnClickListener(this);
        mIvFavorite.setOnClickListener(this);
        mIvProductPic.setOnClickListener(this);
        btnAddToCart.setOnClickListener(this);
        btnBuy.setOnClickListener(this);
        tipsView.setOnNetViewClickListener(GoodsDetailActivity.this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishCurrentActivity();
            }
        });

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {


            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Only the cart item is consumed; any other item returns false.
                boolean handled = false;
                if (menuItem.getItemId() == R.id.action_menu_cart) {//open the cart
                    setIntentFormTo(GoodsDetailActivity.this, CartActivity.class);
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    public void onNetViewClick() {
        // Retrying from the tips view's error state repeats the whole detail request.
        doGetProductDetails();
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped, so one tap starts at most one animation or request.
        if (!SystemUtils.isFastDoubleClick()) {
            if (v.equals(btnAddToCart)) {//add to cart


                // Window coordinates of ivAnim; the overlay spans the decor view, so these map
                // directly onto the new view's margins.
                int[] start_location = new int[2];
                ivAnim.getLocationInWindow(start_location);
                Drawable picDrawable = ivAnim.getDrawable();
                Drawable img = picDrawable == null ? getResources().getDrawable(R.drawable.pic_default) : picDrawable;
                doAnim(img, start_location);

            } else if (v.equals(mIvFavorite)) {//favorite
                // The current is_collect value picks which request is sent, so each tap toggles
                // the favorite.
                if (mGoodsEntity.is_collect == Constant.COLLECTED) {
                    doCancelCollectProduct();
                } else {
                    doCollectProduct();
                }
            } else if (v.equals(mIvProductPic)) {//view pictures

                // Only non-empty src_pic URLs are passed; with no pictures the viewer is not
                // opened.
                List<String> list = new ArrayList<String>();
                if (mGoodsEntity.picList != null && mGoodsEntity.picList.size() > 0) {
                    for (GoodsEntity.PicEntity pic : mGoodsEntity.picList
                            ) {
                        if (!StringUtils.isEmptyString(pic.src_pic)) {
                            list.add(pic.src_pic);
                        }
                    }

                    Intent intent = new Intent(this, PhotoViewActivity.class);
                    intent.putExtra("list", (Serializable) list);
                    startActivity(intent);
                }

            } else if (v.equals(ivCallPhone)) {//call the store
                // With a phone number a call dialog is shown; otherwise only a message appears.
                if (!StringUtils.isEmptyString(mGoodsEntity.store_phone)) {
                    IntentUtils.showCallDialog(this, "\u7535\u8bdd\u53f7\u7801: " + mGoodsEntity.store_phone, mGoodsEntity.store_phone).show();
                } else {
                    showPromot("\u62b1\u6b49\uff0c\u8be5\u95e8\u5e97\u672a\u63d0\u4f9b\u8054\u7cfb\u7535\u8bdd\uff01");
                }
            } else if (v.equals(btnBuy)) {//buy now
                // Buying stores the item in the cart with a count of 1; a failed write is only
                // logged and the order screen opens anyway.
                mGoodsEntity.cart_number = 1;
                boolean result = mCartDao.addProduct(mUid, mGoodsEntity);
                if (!result) {
                    Mylog.e("\u65e0\u6cd5\u6dfb\u52a0\u5230\u8d2d\u7269\u8f66:" + mGoodsEntity.toString());
                }
                mGoodsEntity.cart_number = 1;// addProduct merged the cart's count into it
                // Wraps the product in one CartEntity carrying its store fields, so
                // OrderSubmitActivity gets a list of one store with one selected item under
                // "list".
                List<CartEntity> cartEntityList = new ArrayList<CartEntity>();
                CartEntity cartEntity = new CartEntity();
                cartEntity.store_phone = mGoodsEntity.store_phone;
                cartEntity.store_id = mGoodsEntity.store_id;
                cartEntity.store_name = mGoodsEntity.store_name;
                List<GoodsEntity> goodsEntityList = new ArrayList<GoodsEntity>();
                mGoodsEntity.isSelected = true;//buying now selects this item by default
                goodsEntityList.add(mGoodsEntity);
                cartEntity.goodsEntityList = goodsEntityList;
                cartEntityList.add(cartEntity);
                Intent intent = new Intent(this, OrderSubmitActivity.class);
                intent.putExtra("list", (Serializable) cartEntityList);

                setIntentFormTo(intent);

            }
        }
    }


    /**
     * Shows loading first; without a network no request is sent and the error state replaces
     * loading 300 ms later. Otherwise the token map plus the product id is sent and the answer
     * arrives in onGetProductDetail.
     */
    public void doGetProductDetails() {
        tipsView.show(TipsView.Mode.STATE_LOADING);
        if (!NetWorkUtils.isNetConnect(getApplicationContext())) {
            toolbar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tipsView.show(TipsView.Mode.STATE_NETERROR);
                }
            }, 300);
            return;
        }
        Map<String, String> map = getTokenMap();
        map.put("id", mGoodsID);
        BZD.doGetProductDetail(map, this);
    }

    @Override
    public void onGetProductDetail(ResponseEntity<GoodsEntity> response) {
        // The loading state is hidden in every branch, success or not.
        tipsView.hide();
        // The content is shown only once the goods have arrived. A failure is reported through a
        // message instead.
        if (response != null) {
            // Only result 1 counts as success; any other value shows the data failure message and
            // leaves the content hidden.
            if (response.result == 1) {
                mGoodsEntity = response.obj;
                bottomOperateView.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.VISIBLE);
                // Copies the first picture's src_pic into picurl, so the entity later stored in
                // the cart or sent to the order carries a picture URL.
                if (mGoodsEntity.picList != null && mGoodsEntity.picList.size() > 0) {
                    mGoodsEntity.picurl = mGoodsEntity.picList.get(0).src_pic;
                }
                mTvProductName.setText(mGoodsEntity.name);
                // The price is prefixed by a fixed symbol through String.format.
                mTvProductPrice.setText(String.format("\uffe5%s", mGoodsEntity.price));
                mTvProductDesc.setText(StringUtils.isEmptyString(mGoodsEntity.desc) ? getString(R.string.product_no_desc) : mGoodsEntity.desc);
                // is_collect == COLLECTED means the product is already a favorite. This also decides
                // which request a favorite tap sends.
                mIvFavorite.setSelected(mGoodsEntity.is_collect == Constant.COLLECTED);
                // Both images load only when the first picture has a non-empty src_pic; otherwise
                // they keep their defaults and the animation falls back to pic_default if ivAnim
                // has no drawable.
                if (mGoodsEntity.picList != null && mGoodsEntity.picList.size() > 0 && !StringUtils.isEmptyString(mGoodsEntity.picList.get(0).src_pic)) {
                    // The transformation returns the bitmap unchanged; its key, the picture URL,
                    // names the result in Picasso's cache.
                    Picasso.with(getApplicationContext()).load(mGoodsEntity.picList.get(0).src_pic).transform(new Transformation() {
                        @Override
                        public Bitmap transform(Bitmap source) {
                            return source;
                        }

                        @Override
                        public String key() {
                            return mGoodsEntity.picList.get(0).src_pic;
                        }
                    }).into(mIvProductPic);
                    // ivAnim gets the same picture at 60dp square, centered inside, so it can
                    // serve as the flying image.
                    ImageUtils.showWithCenterInside(
                            getApplicationContext(),
                            ivAnim, mGoodsEntity.picList.get(0).src_pic, AppContext.s60dp2px, AppContext.s60dp2px, null);
                }
            } else {
                showGetDataFail();
            }
        } else {
            // A null response is treated as a network failure rather than a data failure.
            showNetworkError();
        }
    }

    /**
     * Sends type "1" with the product id; the progress dialog stays up until onFavoriteProduct
     * hides it.
     */
    public void doCollectProduct() {
        checkNetwork(getApplicationContext());
        showProgressDialog(GoodsDetailActivity.this, "", getString(R.string.collect_going));
        Map<String, String> map = getTokenMap();
        map.put("type", "1");
        map.put("item_id", mGoodsID);
        BZD.doFavoriteProduct(map, this);
    }

    /**
     * Same parameters as doCollectProduct but to the unfavorite request; onDisfavorProduct hides
     * the dialog.
     */
    public void doCancelCollectProduct() {
        checkNetwork(getApplicationContext());
        showProgressDialog(GoodsDetailActivity.this, "", getString(R.string.cancel_collect_going));
        Map<String, String> map = getTokenMap();
        map.put("type", "1");
        map.put("item_id", mGoodsID);
        BZD.doDisFavoriteProduct(map, this);
    }

    @Override
    public void onDisfavorProduct(ResponseEntity response) {
        hideProgressDialog();
        if (response != null) {
            if (response.result == 1) {
                showPromot(getString(R.string.cancel_collect_success));
                mGoodsEntity.is_collect = Constant.UNCOLLECTED;
                mIvFavorite.setSelected(false);
            } else {
                showPromot(getString(R.string.cancel_collect_fail));
            }
        } else {
            showPromot(getString(R.string.cancel_collect_fail));
        }


    }

    @Override
    public void onFavoriteProduct(ResponseEntity response) {
        hideProgressDialog();
        if (response != null) {
            if (response.result == 1) {
                mGoodsEntity.is_collect = Constant.COLLECTED;
                mIvFavorite.setSelected(true);
                showPromot(getString(R.string.collect_success));
            } else {
                showPromot(getString(R.string.collect_fail));
            }
        } else {
            showPromot(getString(R.string.collect_fail));
        }
    }

    public void showCartProductNUmberTips() {
        // The count comes from calculteCartProductCount over this user's stored cart; this local
        // number shadows the animation counter field.
        int number = calculteCartProductCount(mCartDao.getProductList(mUid));
        if (number > 0) {
            tvCartNumber.setText(number + "");
            tvCartNumber.setVisibility(View.VISIBLE);
        } else {
            // A count of 0 or below hides the badge instead of showing "0".
            tvCartNumber.setVisibility(View.GONE);
        }
    }

    /**
     * Registers the receiver for cart changes.
     **/
    public void registerReceiver() {
        try {
            receiver = new CartReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("receiver.modify_cart");
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, filter);
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        }
    }


    /**
     * Called from onDestroy so the receiver does not outlive the activity.
     */
    public void unregisterReceiver() {
        try {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        }
    }

    @Override
    public void updateCartEvent(Intent intent) {
        //only the cart count needs refreshing

        showCartProductNUmberTips();
    }


    /**
     * Starts the add-to-cart animation, clearing the animation layer first if needed.
     *
     * @param drawable       image to animate
     * @param start_location start position in the window
     */
    private void doAnim(Drawable drawable, int[] start_location) {
        if (!isClean) {
            setAnim(drawable, start_location);
        } else {
            try {
                animContanerView.removeAllViews();
                isClean = false;
                setAnim(drawable, start_location);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                isClean = true;
            }
        }
    }

    /**
     * Adds a transparent full-screen layer to the decor view that hosts the animated views.
     */
    private FrameLayout createAnimLayout() {
        // The layer fills the decor view and is transparent, so it only shows the views added to
        // it.
        ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
        FrameLayout animLayout = new FrameLayout(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * Adds a view to the animation layer at the given position.
     *
     * @param vg       animation layer
     * @param view     view to add
     * @param location start position
     */
    private View addViewToAnimLayout(final ViewGroup vg, final View view, int[] location) {
        // The view is added first and then given 50dp-square params whose margins are the start
        // coordinates, placing it over ivAnim's position with 4px of padding.
        int x = location[0];
        int y = location[1];
        vg.addView(view);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(SystemUtils.dp2pxInt(this, 50), SystemUtils.dp2pxInt(this, 50));
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setPadding(4, 4, 4, 4);
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * Runs the animation that moves the product image into the cart icon.
     *
     * @param drawable       image to animate
     * @param start_location start position in the window
     */
    private void setAnim(Drawable drawable, int[] start_location) {

        // A new image view is made for each tap, so several animations can run at once, each with
        // its own view.
        final RoundedImageView roundedImageView = new RoundedImageView(this);
        roundedImageView.setImageDrawable(drawable);
        final View view = addViewToAnimLayout(animContanerView, roundedImageView, start_location);
        final int[] end_location = new int[2];


        // The end point is the cart menu item's window position, from the same coordinate space as
        // the start.
        findViewById(R.id.action_menu_cart).getLocationInWindow(end_location);//position of the cart icon


        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setDuration(500);
        valueAnimator.setTarget(view);
        // Animates a PointF from start to end over 500 ms; the evaluator below shapes the path.
        valueAnimator.setObjectValues(new PointF(start_location[0], start_location[1]), new PointF(end_location[0], end_location[1]));
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setEvaluator(new TypeEvaluator<PointF>() {
            @Override
            public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
                // x accelerates (x = x0 + at^2/2), y moves at constant speed
                PointF pointF = new PointF();
                // x follows fraction squared while y is linear, so the path curves. For start
                // (100, 800) and end (600, 50) at fraction 0.5: x = 100 + 500 × 0.25 = 225 and y =
                // 800 − 750 × 0.5 = 425.
                pointF.x = startValue.x + (endValue.x - startValue.x) * fraction * fraction;
                pointF.y = startValue.y + (endValue.y - startValue.y) * fraction;
                return pointF;
            }
        });

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF pointF = (PointF) animation.getAnimatedValue();
                // setX and setY place the view absolutely within the overlay, so each frame moves
                // it along the curve from its margin position.
                view.setX(pointF.x);
                view.setY(pointF.y);
            }
        });


        AnimatorSet animatorSet = new AnimatorSet();
        // The listener is on the whole set, so start fires once and end fires once, after the last
        // child animator finishes.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                number++;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The cart write happens at the end of the flight with a count of 1 per tap, and
                // the badge is recounted straight after.
                mGoodsEntity.cart_number = 1;
                mCartDao.addProduct(mUid, mGoodsEntity);
                showCartProductNUmberTips();
                number--;
                //clear the animation layer once the last animation has finished
                if (number == 0) {

                    isClean = true;
                    try {
                        animContanerView.removeAllViews();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isClean = false;
                }
            }
        });

        //1. enlarge
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(roundedImageView, "scaleX", 1.2f, 1.0f);
        animator1.setDuration(200);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(roundedImageView, "scaleY", 1.2f, 1.0f);
        animator2.setDuration(200);


        //2. shrink while moving
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(roundedImageView, "scaleX", 1.0f, 0.6f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(roundedImageView, "scaleY", 1.0f, 0.6f);
        scaleX.setDuration(400);
        scaleY.setDuration(400);


        //3. fade out
        ObjectAnimator alpha = ObjectAnimator.ofFloat(roundedImageView, "alpha", 0f);
        ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(roundedImageView, "scaleX", 0.6f, 1.0f);
        ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(roundedImageView, "scaleY", 0.6f, 1.0f);
        alpha.setDuration(200);
        scaleX1.setDuration(200);
        scaleY1.setDuration(200);


        // Timeline: 0–200 ms the image shrinks from 1.2 to 1.0; 200–600 ms it shrinks to 0.6 while
        // the path animator moves it from 200 to 700 ms; from 600 ms it fades to 0 and grows back
        // to 1.0, ending the set at 800 ms.
        animatorSet.play(animator1).with(animator2).before(scaleX);
        animatorSet.play(scaleX).with(scaleY).with(valueAnimator);
        animatorSet.play(alpha).with(scaleX1).with(scaleY1).after(scaleX);

        animatorSet.start();
    }


    @Override
    public void onLowMemory() {

        // Empties the overlay, freeing the flying views, with isClean true for the length of the
        // removal.
        isClean = true;
        try {
            animContanerView.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        isClean = false;
        super.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the cart receiver registered in onCreate.
        super.onDestroy();
        unregisterReceiver();
    }
}
