/*
 * Shows the in-app purchase store: an all-features button, a vertical list with one row per
 * product id in a fixed array, a looping sample video and an overlay that swallows touches. When
 * the view is bound it requests prices, builds the video and list, and scrolls to and highlights
 * the optional focus item. While attached it observes price updates and refreshes the button and
 * every row on the UI thread. Purchase and restore both start the transaction activity with one
 * request code, and its result runs the same refresh. Leaving by either back path tells the
 * delegate onComplete.
 */
package com.selvatix.vimo.controllers;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvatix.swfinterface.SWFView;
import com.selvatix.vimo.Answers.AnswersHelper;
import com.selvatix.vimo.AppConfig;
import com.selvatix.vimo.BaseController;
import com.selvatix.vimo.R;
import com.syletia.vimomodule.iap_module.IAPHelper;
import com.selvatix.vimo.inapp.IAPProduct;
import com.selvatix.vimo.inapp.IAPTransactionActivity;
import com.selvatix.vimo.manager.ColorManager;
import com.syletia.vimoutil.observe.ObservingService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;

public class StoreController extends BaseController implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Request code shared by purchase and restore, so onActivityResult refreshes after either one.
     */
    final private static int REQUEST_IN_APP = 1;

    /**
     * Told when the user leaves the store, by the on-screen back button or by system back.
     */
    public interface Delegate {
        void onComplete(StoreController controller);
    }


    // UI binding
    @BindView(R.id.view_group_waiting)
    ViewGroup mViewWaiting;
    @BindView(R.id.video_view_sample)
    VideoView mVideoViewSample;
    @BindView(R.id.btn_all_feature)
    Button mBtnAllFeatures;
    @BindView(R.id.recycler_list)
    RecyclerView mRecyclerView;

    @BindView(R.id.view_indicator)
    SWFView mIndicator;

    /**
     * Array order fixes the row order: row i shows id i, and updateFocusItem relies on the same
     * indexes.
     */
    private static String[] mItemProductIDs = new String[]
            {
                    "com.syletia.all_motion_sticker_packs",
                    "com.syletia.graphic_transition",
                    "com.syletia.all_bgm_packs",
                    "com.syletia.caption",
                    "com.selvatix.vimo.watermark"
            };

    /**
     * List form of the ids, built by the two-argument constructor, so that indexOf can find the
     * focus item's row; the Bundle constructor does not build it.
     */
    private static ArrayList<String> mItemProductNames2;

    /**
     * Product id whose row is highlighted and scrolled to; null means no row is singled out.
     */
    private String mFocusItem = null;

    private Delegate mDelegate = null;

    public StoreController(@Nullable Bundle args) {
        super(args);
    }

    public StoreController(String focusItem, Delegate delegate) {
        this.mFocusItem = focusItem;
        mDelegate = delegate;

        mItemProductNames2 = new ArrayList<String>(Arrays.asList(mItemProductIDs)); // copy into an ArrayList
    }

    @Override
    protected void onViewBound(@NonNull View view) {
        super.onViewBound(view);

        // Prices are requested before the UI is built; the IAP_PRICE_UPDATE notice observed in
        // onAttach refreshes the texts once they arrive.
        IAPHelper.sharedManager().requestIAPPrice();

        if (AppConfig.VimoOption_UserActionTracking) {
            AnswersHelper.currentContentView(AnswersHelper.STORE);
        }

        // Order matters: configureUI creates mRecyclerAdapter, which updateFocusItem needs for
        // notifyItemChanged.
        configureUI();
        addEvents();
        updateFocusItem();
    }

    @Override
    public void onGlobalLayout() {
        // Removes itself on its first callback, so it runs only once per registration.
        getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);

        // Playback starts on every attach and stops on detach, and the refresh catches purchases
        // or prices that changed while the store was detached.
        mVideoViewSample.start();
        updateIAPStatus();

        // The callback posts to the UI thread because it changes views. The destroyed check is
        // made both before posting and inside the Runnable, since the view can be destroyed in
        // between.
        ObservingService.addObserver("IAP_Noti_context", "IAP_PRICE_UPDATE", new Observer() {
            @Override
            public void update(Observable obs, Object data) {
                if(isViewDestroyed()) { return; }

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(isViewDestroyed()) { return; }

                        StoreController.this.updateIAPStatus();
                    }
                });
            }
        });
    }

    @Override
    protected void onDetach(@NonNull View view) {
        super.onDetach(view);

        mVideoViewSample.stopPlayback();
        // Removed by the same context and name pair it was added with, so no price notice reaches
        // this controller while it is detached.
        ObservingService.removeObserver("IAP_Noti_context", "IAP_PRICE_UPDATE");
    }

    @Override
    protected void onDestroyView(@NonNull View view) {
        getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Drops the looping listener set in addEvents before the view goes away.
        mVideoViewSample.setOnCompletionListener(null);

        super.onDestroyView(view);
    }

    @Override
    protected void onDestroy() {
        mFocusItem = null;
        mDelegate = null;
        mItemProductNames2 = null;
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result can arrive after the view is gone, and updateIAPStatus writes to bound views.
        if(isViewDestroyed() || isBeingDestroyed() || isDestroyed()) { return; }

        if(requestCode == REQUEST_IN_APP) {
            updateIAPStatus();
        }
    }

    private void addEvents()
    {
        // Loops the sample: when playback ends, it rewinds to 0 and starts again.
        mVideoViewSample.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.seekTo(0);
                mp.start();
            }
        });
    }

    @Override
    protected int layoutResID() {
        return R.layout.controller_store;
    }
    @Override
    public boolean handleBack() {
        // If the base class consumes the back press, the delegate is not told. Otherwise the
        // delegate hears onComplete, and returning false leaves the press unhandled so default
        // handling goes on.
        if(super.handleBack()) {
            return true;
        }

        if(mDelegate != null) {
            mDelegate.onComplete(this);
        }

        return false;
    }

    /**
     * Unlike handleBack, this pops the controller itself after telling the delegate.
     */
    @OnClick(R.id.btn_back)
    protected void onBtnBack(View view) {
        if(mDelegate != null) {
            mDelegate.onComplete(this);
        }

        getRouter().popCurrentController();
    }

    @OnClick(R.id.btn_restore)
    protected void onBtnRestore(View view) {
        // A restore sends no product name, only the flag set to true.
        Intent intent = new Intent(getApplicationContext(), IAPTransactionActivity.class);
        intent.putExtra("IAPTransactionActivity.isRestore", true);
        startActivityForResult(intent, REQUEST_IN_APP);
    }

    @OnClick(R.id.btn_all_feature)
    protected void onBtnPurchaseAllFeature() {
        // The all-features id is not in mItemProductIDs, so it is bought from its own button
        // rather than from a row.
        purchaseItem("com.selvatix.vimo.allfeatures");
    }

    protected void purchaseItem(String productName) {
        if(productName == null) { return; }

        Intent intent = new Intent(getApplicationContext(), IAPTransactionActivity.class);
        intent.putExtra("IAPTransactionActivity.isRestore", false);
        intent.putExtra("IAPTransactionActivity.productName", productName);

        startActivityForResult(intent, REQUEST_IN_APP);
    }

    private void configureUI()
    {
        // Refers to the app's own raw resource named great_video, using the android.resource
        // scheme with the running package name.
        Uri videoUri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/raw/great_video");
        mVideoViewSample.setVideoURI(videoUri);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        createRecyclerAdapter();

        // swallow touches while the waiting overlay is shown
        mViewWaiting.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Must come after createRecyclerAdapter, because updateIAPStatus calls
        // notifyDataSetChanged on the adapter.
        updateIAPStatus();
    }

    private void updateIAPStatus()
    {
        // When all features are owned, the button shows the completed label and stops taking
        // clicks; otherwise it shows the price text. All rows are then rebound, because configure
        // uses the same ownership and price lookups.
        if(IAPProduct.shared().isProductAvailable("com.selvatix.vimo.allfeatures")) {
            mBtnAllFeatures.setText(getResources().getString(R.string.store_purchase_complete));
            mBtnAllFeatures.setClickable(false);
        } else {
            mBtnAllFeatures.setText(IAPProduct.shared().getProductPrice("com.selvatix.vimo.allfeatures"));
            mBtnAllFeatures.setClickable(true);
        }

        mRecyclerAdapter.notifyDataSetChanged();
    }

    private void updateFocusItem()
    {
        if(mFocusItem == null) return;

        // Gives -1 when the focus id is not a row, for example the all-features id, and then
        // nothing scrolls. For "com.syletia.caption", index is 3, so the list scrolls to row 3 and
        // rebinds it to draw the highlight.
        int index = mItemProductNames2.indexOf(mFocusItem);
        if(index >= 0) {
            mRecyclerView.scrollToPosition(index);
            mRecyclerAdapter.notifyItemChanged(index);
        }
    }

    private RecyclerView.Adapter mRecyclerAdapter = null;

    private void createRecyclerAdapter()
    {
        mRecyclerAdapter = new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_item_view, parent, false);
                return new StoreItemViewHolder(view);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                StoreItemViewHolder storeHolder = (StoreItemViewHolder) holder;
                // Rows read the static array by position, not mItemProductNames2; both hold the
                // same ids in the same order.
                storeHolder.configure(mItemProductIDs[position]);
            }

            @Override
            public int getItemCount() {
                return mItemProductIDs.length;
            }
        };

        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

    /**
     * Holder for one store row. It is an inner class so that configure can read mFocusItem and
     * getResources and call purchaseItem on the controller.
     */
    protected class StoreItemViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.iv_icon)       ImageView    mIvIcon;
        @BindView(R.id.tv_name)       TextView     mTvProductName;
        @BindView(R.id.tv_desc)       TextView     mTvDesc;
        @BindView(R.id.btn_purchase)  Button       mBtnPurchase;

        private String mProductID;

        private StoreItemViewHolder(View itemView) {
            super(itemView);
            // Fills the four annotated fields through
            // StoreController$StoreItemViewHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
        }

        public String getProductID() {
            return mProductID;
        }

        public void configure(String productID)
        {
            // Stored so the click listener reads the id at click time. Holders are recycled, and
            // configure runs again with a new id on each bind.
            this.mProductID = productID;

            int iconResID = IAPProduct.shared().getIconResIDForProductID(productID);
            int titleResID = IAPProduct.shared().getTitleResIDForProductID(productID);
            int descResID = IAPProduct.shared().getDescResIDForProductID(productID);
            // False for every row when mFocusItem is null, since equals is called on the row's id.
            boolean isFocused = productID.equals(mFocusItem);
            boolean isItemAvailable = IAPProduct.shared().isProductAvailable(productID);
            String priceText = isItemAvailable ? getResources().getString(R.string.store_purchase_complete) : IAPProduct.shared().getProductPrice(productID);

            mIvIcon.setImageResource(iconResID);
            mTvProductName.setText(titleResID);
            mTvDesc.setText(descResID);
            mBtnPurchase.setText(priceText);
            // Set in both cases because a recycled holder may still carry the highlight of the row
            // it showed before.
            itemView.setBackgroundColor((isFocused ? ColorManager.Store_Highlight_Color : Color.TRANSPARENT));

            // An owned product loses its listener, so a recycled button cannot keep a purchase
            // action from an earlier row.
            if(isItemAvailable) {
                mBtnPurchase.setOnClickListener(null);
            } else {
                mBtnPurchase.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        purchaseItem(mProductID);
                    }
                });
            }
        }
    }
}
