/*
 * Builds a compact editing toolbar for a selected sticker and turns taps on its buttons into
 * Callback calls. Three toggles keep state: the animation toggle in mAniFocus together with its
 * tint, and the fade-in and fade-out toggles in each button's own focus flag. A tap flips the
 * state first and then reports the new value. The enable methods let the owner show or hide the
 * animation, fade, text and color entries and set toggle states without firing the callback. init
 * runs super.init and then setup, which makes the view swallow touches its children leave
 * unhandled.
 */
package com.selvatix.vimo.editor;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.selvatix.vimo.R;
import com.selvatix.vimo.color_manager.ColorManager;
import com.selvatix.vimo.utils.ui.DRFrameLayout;
import com.selvatix.vimo.utils.ui.DRImageTextButton;
import com.selvatix.vimo.utils.ui.DRTextView;

@SuppressWarnings("unused")
public class StickerEditMiniView extends DRFrameLayout {
    /**
     * These four views form the animation toggle: the container takes the toggle tap, the info
     * icon has its own tap, and the icon and label only show the tint.
     */
    protected FrameLayout mAniContainer;
    protected ImageView mAniInfoIv;
    protected ImageView mAniIconIv;
    protected DRTextView mAniTv;

    protected DRImageTextButton mFlipBtn;
    protected DRImageTextButton mRotationBtn;

    protected DRImageTextButton mFrontBtn;
    protected DRImageTextButton mSendToBackBtn;
    protected DRImageTextButton mInputTextBtn;
    protected DRImageTextButton mDeleteBtn;
    protected DRImageTextButton mColorBtn;
    protected ImageButton mConfirmBtn;
    /**
     * The fade toggles keep their on/off state in the DRImageTextButton focus flag rather than in
     * a field of this class.
     */
    protected DRImageTextButton mFadeInBtn;
    protected DRImageTextButton mFadeOutBtn;

    /**
     * Animation toggle state; only setAniViewFocus writes it, and it sets the tint in the same
     * call, so the flag and the colors agree.
     */
    protected boolean mAniFocus = false;

    public interface Callback {
        void OnAnimationClick(boolean focus);
        void OnAnimationInfoClick();

        void OnFadeInClick(boolean focus);
        void OnFadeOutClick(boolean focus);

        void OnColorClick();
        void OnFlipClick();
        void OnRotationClick();
        void OnFrontClick();
        void OnSendToBackClick();
        void OnDeleteClick();
        void OnInputTextClick();

        void OnConfirmClick();
    }

    /**
     * Null until setCallback; every listener checks it, so taps with no receiver still update the
     * toggle visuals but report nothing.
     */
    protected Callback mCallback = null;

    public StickerEditMiniView(@NonNull Context context) {
        super(context);
    }

    public StickerEditMiniView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerEditMiniView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StickerEditMiniView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    protected void init(Context context, AttributeSet attributeSet) {
        super.init(context, attributeSet);
        setup();
    }

    protected int getLayoutResourceId() {
        return R.layout.sticker_edit_mini_view;
    }

    protected void getUIReferences() {
        mAniContainer = (FrameLayout)findViewById(R.id.ani_btn_container);
        mAniInfoIv = (ImageView)findViewById(R.id.ani_info);
        mAniIconIv = (ImageView)findViewById(R.id.ani_icon);
        mAniTv = (DRTextView)findViewById(R.id.ani_tv);
        mFlipBtn = (DRImageTextButton)findViewById(R.id.flip_btn);
        mRotationBtn = (DRImageTextButton)findViewById(R.id.rotation_btn);
        mFrontBtn = (DRImageTextButton)findViewById(R.id.front_btn);
        mSendToBackBtn = (DRImageTextButton)findViewById(R.id.send_back_btn);
        mInputTextBtn = (DRImageTextButton)findViewById(R.id.change_text_btn);
        mDeleteBtn = (DRImageTextButton)findViewById(R.id.delete_btn);
        mColorBtn = (DRImageTextButton)findViewById(R.id.color_btn);
        mConfirmBtn = (ImageButton) findViewById(R.id.confirm_btn);
        mFadeInBtn = (DRImageTextButton)findViewById(R.id.fade_in_btn);
        mFadeOutBtn = (DRImageTextButton)findViewById(R.id.fade_out_btn);
    }

    protected void addEvent() {
        // The whole container, not only the icon, is the tap target for the animation toggle.
        mAniContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flip first, then report, so the callback receives the new state: if the flag was
                // false before the tap, true is passed.
                setAniViewFocus(!mAniFocus);
                if (mCallback != null) {
                    mCallback.OnAnimationClick(mAniFocus);
                }
            }
        });

        mAniInfoIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.OnAnimationInfoClick();
                }
            }
        });

        mColorBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.OnColorClick();
                }
            }
        });

        mFlipBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.OnFlipClick();
                }
            }
        });

        mRotationBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.OnRotationClick();
                }
            }
        });

        mFrontBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.OnFrontClick();
                }
            }
        });

        mSendToBackBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.OnSendToBackClick();
                }
            }
        });

        mDeleteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.OnDeleteClick();
                }
            }
        });

        mConfirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.OnConfirmClick();
                }
            }
        });

        mInputTextBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.OnInputTextClick();
                }
            }
        });

        mFadeInBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flip-then-report order as the animation toggle, but the state lives in the
                // button's focus flag.
                mFadeInBtn.setFocus(!mFadeInBtn.isFocus());

                if (mCallback != null) {
                    mCallback.OnFadeInClick(mFadeInBtn.isFocus());
                }
            }
        });

        mFadeOutBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mFadeOutBtn.setFocus(!mFadeOutBtn.isFocus());

                if (mCallback != null) {
                    mCallback.OnFadeOutClick(mFadeOutBtn.isFocus());
                }
            }
        });
    }

    protected void setup() {
        // Consume all touches so they don't reach the views underneath.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A ViewGroup hands touches to its children first and calls this listener only
                // when none of them handled the touch, so the buttons still work and only touches
                // on empty areas are swallowed here.
                return true;
            }
        });
    }

    /**
     * Tints the icon, the info icon and the label with one color so all three read as a single
     * toggle: ColorManager.Focus_Color when on, opaque white when off.
     */
    public void setAniViewFocus(boolean focus) {
        mAniFocus = focus;
        int color = focus ? ColorManager.Focus_Color : 0xFFFFFFFF;
        mAniIconIv.setColorFilter(color);
        mAniInfoIv.setColorFilter(color);
        mAniTv.setTextColor(color);
    }

    public void enableTextMenu(boolean enable) {
        // GONE rather than INVISIBLE, so a hidden entry also gives up its space in the layout.
        mInputTextBtn.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * Visibility and toggle state are set separately, and the fade flags are applied even when the
     * entries are hidden, so they are already correct if the entries are shown later. Setting
     * focus here does not call the callback, because only the click listeners report.
     */
    public void enableFadeMenu(boolean enable, boolean fadeIn, boolean fadeOut) {
        mFadeInBtn.setVisibility(enable ? View.VISIBLE : View.GONE);
        mFadeOutBtn.setVisibility(enable ? View.VISIBLE : View.GONE);

        mFadeInBtn.setFocus(fadeIn);
        mFadeOutBtn.setFocus(fadeOut);
    }

    public void enableAnimationMenu(boolean enable, boolean animation) {
        mAniContainer.setVisibility(enable ? View.VISIBLE : View.GONE);
        // Sets the toggle through setAniViewFocus, which updates mAniFocus and the tint but does
        // not notify the callback.
        setAniViewFocus(animation);
    }

    public void enableColorMenu(boolean enable) {
        mColorBtn.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }
}
