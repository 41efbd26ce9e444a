/*
 * Shows one sticker or label asset as a looping SWF preview tile, with an optional badge over it
 * when the asset is not available. setItemData builds a controller from the asset dictionary
 * through createSWFController, gives it a random repeat delay and attaches it to the SWF view. It
 * then sets the badge and registers a one-shot layout listener that makes the preview square.
 * playSwf and stopSwf drive whatever controller is attached. clean, which destroy also runs,
 * removes that listener and tears down the preview.
 */
package com.selvatix.vimo.editor.deco.decoAdd;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.selvatix.swfinterface.SWFController;
import com.selvatix.swfinterface.SWFView;
import com.selvatix.vimo.R;
import com.selvatix.vimo.inapp.IAPProduct;
import com.selvatix.vimo.utils.ui.DRFrameLayout;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.flagstone.transform.Movie;
import com.syletia.vimomodule.extended_swf.SWFControllerWithText;
import com.syletia.vimomodule.extended_swf.SWFTextUnit;
import com.syletia.vimomodule.resourceManager.DecoManagerFacade;
import com.syletia.vimomodule.utils.ColorInfo;
import com.syletia.vimoutil.util.CGSize;

import java.util.ArrayList;
import java.util.Random;

public class ActorItemCell extends DRFrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Lower and upper bounds in milliseconds for the random pause between animation loops;
     * randomDelay uses them.
     */
    private static final int SWF_MIN_DELAY = 300;
    private static final int SWF_MAX_DELAY = 800;

    protected ImageView mLockIconIv;
    protected SWFView mSwfView;

    /**
     * Asset dictionary currently shown, or null after clean or when setItemData was given null.
     */
    protected NSDictionary mItemData;


    public ActorItemCell(@NonNull Context context) {
        super(context);
    }

    public ActorItemCell(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ActorItemCell(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ActorItemCell(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
    }

    @Override
    public void destroy() {
        clean();

        super.destroy();
    }

    @Override
    protected void getUIReferences() {
        mLockIconIv = findViewById(R.id.lock_icon_iv);
        mSwfView = findViewById(R.id.swf_view);
    }

    @Override
    protected void addEvent() {

    }

    /**
     * Null clears the cell: the old preview is destroyed and the method returns before the badge
     * or the layout listener is touched.
     */
    public void setItemData(@Nullable NSDictionary itemData) {
        mItemData = itemData;

        // The previous controller is torn down first, so a recycled cell never keeps animating the
        // last asset, even when creating the new controller fails.
        mSwfView.destroy();

        if (itemData == null) {
            return;
        }

        SWFController swfController = createSWFController(itemData);
        // A null controller (creation threw) leaves the SWF view empty, but the badge and sizing
        // below still run.
        if (swfController != null) {
            swfController.setRepeat(true);
            swfController.setRepeatDelay(randomDelay()); // to reduce same time changing when showing
            mSwfView.setSwfController(swfController);

            // Tags the controller with the asset's SWF path.
            swfController.testName = DecoManagerFacade.getAssetSWFPath(itemData);
        }

        // An asset covered by this product shows no badge; otherwise the support type picks the
        // badge image.
        if (IAPProduct.shared().isAssetAvailable(itemData, "com.syletia.all_motion_sticker_packs")) {
            mLockIconIv.setVisibility(GONE);

        } else {
            String supportType = DecoManagerFacade.getAssetSupportType(itemData);
            // A support type not listed here keeps whatever drawable the badge already had but
            // still makes it visible.
            switch (supportType) {
                case "Instagram":
                    mLockIconIv.setImageDrawable(getResources().getDrawable(R.drawable.sticker_instagram));
                    break;

                case "Paid":
                    mLockIconIv.setImageDrawable(getResources().getDrawable(R.drawable.sticker_lock));
                    break;

                case "Review":
                    mLockIconIv.setImageDrawable(getResources().getDrawable(R.drawable.sticker_review));
                    break;
            }

            mLockIconIv.setVisibility(VISIBLE);
        }

        // Sizing waits for layout because getWidth is zero until the cell has been measured.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // The listener unregisters itself on its first call, so the resize happens once per
        // setItemData.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);

        ViewGroup.LayoutParams swfParams = mSwfView.getLayoutParams();
        // Height is also set from the width, which makes the preview a square as wide as the cell.
        swfParams.width = getWidth();
        swfParams.height = getWidth();
        mSwfView.setLayoutParams(swfParams);
    }

    public void playSwf() {
        if (mSwfView != null && mSwfView.getSwfController() != null) {
            mSwfView.getSwfController().start();
        }
    }

    public void stopSwf() {
        if (mSwfView != null && mSwfView.getSwfController() != null) {
            mSwfView.getSwfController().stop();
            // Rewinds to frame 1 after stopping so the next playSwf starts the loop from the
            // beginning.
            mSwfView.getSwfController().gotoFrame(1);
        }
    }

    public void clean() {
        getViewTreeObserver().removeOnGlobalLayoutListener(this);

        mItemData = null;

        if (mSwfView != null) {
            mSwfView.destroy();
        }
    }

    @Override
    protected boolean hasLayoutResource() {
        return true;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.actor_item_cell;
    }

    /**
     * nextFloat is in [0, 1), so the result falls between 300 and 799; for example 0.5 gives 0.5 ×
     * 500 = 250, plus 300 is 550.
     */
    protected int randomDelay() {
        Random rand = new Random();
        return (int) (rand.nextFloat() * (float) (SWF_MAX_DELAY - SWF_MIN_DELAY)) + SWF_MIN_DELAY;
    }

    protected SWFController createSWFController(NSDictionary item) {
        SWFController res = null;
        String itemType = DecoManagerFacade.getAssetType(item);
        // "ActorLabel" assets get a text-capable controller; every other type gets a plain SWF
        // controller.
        boolean isLabelType = itemType.equals("ActorLabel");

        try {
                Movie swfMovie = DecoManagerFacade.getMovieForAsset(item);
                if (isLabelType) {
                    NSArray frameSet = DecoManagerFacade.getLabelActionFrameSet(item);
                    CGSize textRegion = DecoManagerFacade.getLabelTextRegionSize(item);
                    boolean isMasked = DecoManagerFacade.getLabelMasked(item);
                    String fontName = DecoManagerFacade.getLabelFontName(item);

                    ColorInfo textColor = ColorInfo.loadColorInfo(DecoManagerFacade.getLabelTextColor(item));

                    SWFTextUnit unit = new SWFTextUnit(frameSet, fontName, textRegion, isMasked);
                    // Previews show a fixed placeholder string rather than user text.
                    unit.setText(getResources().getString(R.string.editor_placeholder));
                    // A missing text colour falls back to a copy of white, so the shared constant
                    // is not handed to the unit.
                    unit.setTextColor(textColor != null ? textColor : ColorInfo.WHITE.copy());

                    ArrayList<SWFTextUnit> textUnits = new ArrayList<>();
                    textUnits.add(unit);

                    SWFControllerWithText textController = new SWFControllerWithText(swfMovie, textUnits, null);
                    textController.setFlipped(false);
                    res = textController;

                } else {
                    SWFController controller = new SWFController(swfMovie,null);
                    res = controller;
                }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return res;
    }
}
