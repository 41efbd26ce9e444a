/*
 * Represents a sticker or template decoration on the editor timeline by drawing one frame of its
 * SWF movie. configure runs the base setup and then checks the type string. updateInfo, after the
 * base refresh, fetches the cached movie for the actor's asset path and attaches a new controller
 * to the SWF view, so that view must already be bound.
 */
package com.selvatix.vimo.editor.deco.Timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import butterknife.BindView;

import com.selvatix.swfinterface.SWFController;
import com.selvatix.swfinterface.SWFView;
import com.selvatix.vimo.R;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.Overlay.Actor.ActorData;
import com.syletia.vimomodule.resource_manager.AssetCacheManager;

public class DecoDurationSticker extends DecoDurationBase {

    @BindView(R.id.view_swf_sticker) protected SWFView mSwfView;

    /**
     * Controller from the latest updateInfo call; each call replaces it, and it is null before the
     * first one.
     */
    private SWFController mSWFControl = null;

    public DecoDurationSticker(Context context) {
        super(context);
    }

    public DecoDurationSticker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DecoDurationSticker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DecoDurationSticker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void configure(DecoData decoData, int start_time, int total) {
        super.configure(decoData, start_time, total);

        // Relies on the base call having set mDecoData; unexpected types are only logged, so
        // configuration still completes.
        switch (mDecoData.type()) {
            case "sticker":
                break;

            case "template":
                break;

            default:
                Log.d("dev", "DecoDurationSticker - wrong type - " + mDecoData.type());
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.deco_duration_sticker;
    }

    @Override
    protected boolean hasLayoutResource() {
        return true;
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
    }

    @Override
    public void updateInfo() {
        super.updateInfo();

        // The cast requires an ActorData; any other DecoData here throws ClassCastException before
        // a controller is built.
        ActorData actor = (ActorData) mDecoData;
        mSWFControl = SWFController.build(AssetCacheManager.INSTANCE.getMovieForAssetPath(actor.assetPath), null).withTargetView(mSwfView);
        mSWFControl.gotoFrame(1);
    }
}
