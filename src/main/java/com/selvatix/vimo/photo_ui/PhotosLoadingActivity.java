/*
 * Shows a full-screen wait screen while PhotosManager loads photos. It plays a looping SWF
 * indicator from assets and starts the shared manager. When loading completes, it finishes with
 * result 1. A back press while touch is enabled stops the indicator and finishes with result 0.
 * System UI is hidden again on every resume.
 */
package com.selvatix.vimo.photo_ui;

import android.os.Bundle;

import com.selvatix.swfinterface.SWFView;
import com.selvatix.vimo.DarinUtil;
import com.selvatix.vimo.R;
import com.selvatix.vimo.VimoBaseActivity;

import java.io.IOException;
import java.io.InputStream;

public class PhotosLoadingActivity extends VimoBaseActivity {
    private String TAG = "PhotosLoadingActivity";
    private SWFView indicator;

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_photos_loading;
    }

    @Override
    protected void getUIReferences() {
        indicator = (SWFView) findViewById(R.id.loading_swf);
    }

    @Override
    protected void addEvent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // If the asset cannot be opened, the exception is printed and the indicator is not
            // started, but photo loading below still begins.
            InputStream isShare = getAssets().open("indicator/indicator.swf");
            indicator.initWithInputStream( isShare );
            isShare.close();

            indicator.getSwfController().setRepeat(true);
            indicator.getSwfController().start();
        } catch (IOException e) {
            e.printStackTrace();
        }

        PhotosManager photosManager = PhotosManager.sharedManager();
        photosManager.start();

        // The callback stops the indicator and returns result 1 so the caller can tell a completed
        // load from a back-press cancel, which returns 0.
        photosManager.setOnLoadListener(new PhotosManager.OnLoadListener() {
            @Override
            public void onLoadComplete() {
                indicator.getSwfController().stop();
                setResult(1, null);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Touch is disabled before finishing, so further back presses are ignored while the
        // activity closes; when touch is already disabled, back does nothing.
        if (mIsEnableTouch) {
            setTouchEnable(false);
            if (indicator != null) {
                indicator.getSwfController().stop();
            }
            setResult(0, null);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only on creation.
        DarinUtil.hideSystemUI(this);
    }
}
