/*
 * Shows a request popup in one of three variants (review, Instagram or error report), chosen by an
 * int extra, and returns a variant-specific result code when the OK control is tapped. It fills
 * VimoBaseActivity's hooks: initData reads the extras, while getLayoutResourceId and
 * getUIReferences supply the layout and views. onCreate then fills in those views after
 * super.onCreate. Closing with back or the close control finishes without setting a result, so the
 * caller receives RESULT_CANCELED.
 */
package com.selvatix.vimo.popup_ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvatix.vimo.R;
import com.selvatix.vimo.VimoBaseActivity;

public class RequestPopupActivity extends VimoBaseActivity {
    public static String TITLE_KEY = "titlekey";

    public static String TYPE_KEY = "typekey";
    public static int TYPE_REVIEW = 0;
    public static int TYPE_INSTAGRAM = 1;
    public static int TYPE_REPORT_VIMO = 2;

    public static int RESULT_GO_REVIEW = 1;
    public static int RESULT_GO_INSTAGRAM = 2;
    public static int RESULT_GO_REPORT_VIMO = 3;

    /**
     * Defaults to TYPE_REVIEW, the same fallback initData uses when the intent has no type extra.
     */
    protected int mType = TYPE_REVIEW;

    protected String mTitleStr;
    protected TextView mTitleTv;
    protected TextView mDescriptionTv;
    protected TextView mOkTv;
    protected ImageView mMarkIv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on super.onCreate having already called initData and getUIReferences, the only
        // places where mTitleStr and these views are assigned; otherwise the references would
        // still be null here.
        mTitleTv.setText(mTitleStr);
        if(mType == TYPE_REVIEW){
            mMarkIv.setImageDrawable(getResources().getDrawable(R.drawable.edit_deco_review_popup));
            mDescriptionTv.setText(getResources().getString(R.string.request_popup_review_dec));
            mOkTv.setText(getResources().getString(R.string.request_popup_review_now));
        }
        else if(mType == TYPE_INSTAGRAM){
            mMarkIv.setImageDrawable(getResources().getDrawable(R.drawable.edit_deco_instagram_popup));
            mDescriptionTv.setText(getResources().getString(R.string.request_popup_instagram_dec));
            mOkTv.setText(getResources().getString(R.string.request_popup_follow_now));
        }
        else{ //TYPE_REPORT_VIMO
            mMarkIv.setImageDrawable(getResources().getDrawable(R.drawable.etc_mail));
            mDescriptionTv.setText("오류가 발생했습니다 개발자에게 보고하시겠습니까?");
            mOkTv.setText("오류 전달 하기");
        }
    }

    @Override
    protected void initData() {
        mType = getIntent().getIntExtra(TYPE_KEY, TYPE_REVIEW);
        mTitleStr = getIntent().getStringExtra(TITLE_KEY);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_request_popup;
    }

    @Override
    protected void getUIReferences() {
        mTitleTv = (TextView)findViewById(R.id.title_tv);
        mDescriptionTv = (TextView)findViewById(R.id.description_tv);
        mOkTv = (TextView)findViewById(R.id.ok_tv);
        mMarkIv = (ImageView)findViewById(R.id.mark_iv);
    }

    @Override
    protected void addEvent() {

    }

    @Override
    public void onBackPressed() {
        // Does nothing unless mIsEnableTouch is true and mFinish is false; both click handlers use
        // the same guard.
        if(!mIsEnableTouch || mFinish){
            return;
        }
        finish();
        // The fade pair is applied right after finish() so it replaces the default closing
        // animation.
        overridePendingTransition(R.anim.screen_appear_fade_in, R.anim.screen_disappear_fade_out);
    }

    public void OnCloseClick(View view){
        if(!mIsEnableTouch || mFinish){
            return;
        }
        finish();
        overridePendingTransition(R.anim.screen_appear_fade_in, R.anim.screen_disappear_fade_out);
    }

    public void OnOkClick(View view){
        if(!mIsEnableTouch || mFinish){
            return;
        }
        Intent intent = new Intent();
        // Result codes 1, 2 and 3 map to review, Instagram and error report. The final else sends
        // any unknown type to RESULT_GO_REPORT_VIMO, matching onCreate. The value 1 is also
        // Activity.RESULT_FIRST_USER.
        if(mType == TYPE_REVIEW)
            setResult(RESULT_GO_REVIEW, intent);
        else if(mType == TYPE_INSTAGRAM)
            setResult(RESULT_GO_INSTAGRAM, intent);
        else
            setResult(RESULT_GO_REPORT_VIMO, intent);

        finish();
        overridePendingTransition(R.anim.screen_appear_fade_in, R.anim.screen_disappear_fade_out);
    }
}
