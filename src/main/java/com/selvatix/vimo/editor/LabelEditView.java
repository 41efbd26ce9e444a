/*
 * Edits a sticker's label text and font while a looping SWF preview mirrors every change, with its
 * colours replaced by the chosen colour. The edit state is held in static fields, so a newly built
 * view restores the last text, font and sticker in init until resetStatus clears them. A
 * global-layout listener measures the soft keyboard height. postLayoutUI uses that height to size
 * the font grid and to shrink the preview into the remaining space. Cancel and Done hide the
 * keyboard, destroy the preview and then notify the UserActionListener; Done also passes back the
 * sticker info, text, font name and colour.
 */
package com.selvatix.vimo.editor;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;

import com.selvatix.swfinterface.SWFView;
import com.selvatix.vimo.DarinUtil;
import com.selvatix.vimo.R;
import com.selvatix.vimo.fontManager.FontManager;
import com.selvatix.vimo.store.StoreStickerManager;
import com.selvatix.vimo.swf_extended.ExtendedSWFController;
import com.selvatix.vimo.swf_extended.SwfHelper;
import com.selvatix.vimo.utils.ui.AutoFitTextView;
import com.dd.plist.NSDictionary;
import com.flagstone.transform.renderer.ColorOverride;

public class LabelEditView extends FrameLayout implements View.OnClickListener {
    private final static String LOG_TAG = "LabelEditView";

    private final static int BUTTON_KEYBOARD = 0;
    private final static int BUTTON_FONT = 1;
    private final static int STABILIZED_CHECK_COUNT = 20;

    /**
     * Shared font registry; fonts are addressed by index here and converted to a typeface or name
     * on demand.
     */
    private static FontManager mFontManager = FontManager.sharedManager();

    /**
     * Static edit state outlives any one instance: init reads it back, the setters and editors
     * write it, and resetStatus restores these defaults.
     */
    public static String mCurrentText = "";
    public static int mCurrentFontIndex = 0;
    public static int mSelectedButton = BUTTON_KEYBOARD;
    public static NSDictionary mStickerInfo = null;
    /**
     * Colour given to loadSticker's override and returned unchanged by onDone; resetStatus sets it
     * back to -1.
     */
    public static int mColor = -1;

    private Context mContext = null;
    private LayoutInflater mInflater = null;
    private InputMethodManager mImm = null;     // 키보드 표시를 위한
    private ViewGroup mEditArea = null;
    private EditText mEditLabel = null;
    private ImageButton mBtnCancel = null;
    private ImageButton mBtnDone = null;
    private ViewGroup mMenuArea = null;
    private Button mBtnKeyboard = null;
    private Button mBtnFont = null;
    private GridView mGvFonts = null;

    private SWFView mSWFView = null;

    /**
     * Filled once in init and not refreshed afterwards; postLayoutUI and keyboard detection both
     * subtract from its height.
     */
    private Point mDisplaySize = new Point();
    private float mKeyboardHeight = 0;
    /**
     * checkCount counts consecutive layouts that report the same keyboard height above
     * thresholdHeight.
     */
    private int thresholdHeight = 0;
    private int checkCount = 0;

    // Callback - User action event
    private UserActionListener mListener = null;

    public LabelEditView(Context context) {
        super(context);
        init(context, null);
    }

    public LabelEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LabelEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LabelEditView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Callback listener interface
     */
    public UserActionListener getUserActionListener() {
        return mListener;
    }

    public void setUserActionListener(UserActionListener listener) {
        mListener = listener;
    }

    /**
     * 외부 접근 메서드
     */
    public void setStickerInfo(NSDictionary stickerInfo, String text, String fontName, int color) {
        mStickerInfo = stickerInfo;
        mColor = color;

        setText(text);
        setFont(fontName);
        loadSticker(stickerInfo, color);

        postLayoutUI();
    }

    /**
     * A null name is ignored. invalidateViews re-runs the adapter's getView, which recolours the
     * cell for the new index.
     */
    public void setFont(String fontName) {
        if(fontName != null) {
            mCurrentFontIndex = FontManager.sharedManager().getIndexOfTypeface(fontName);

            if(mGvFonts != null) {
                mGvFonts.invalidateViews();
                mGvFonts.smoothScrollToPosition(mCurrentFontIndex);
            }

            if(mEditLabel != null) {
                mEditLabel.setTypeface(mFontManager.getTypefaceAt(mCurrentFontIndex));
            }

            if( (mSWFView != null) && (mSWFView.getSwfController() != null) ) {
                ExtendedSWFController swfController = (ExtendedSWFController)mSWFView.getSwfController();

                swfController.setFontName(FontManager.sharedManager().getTypefaceNameAt(mCurrentFontIndex));
            }
        }
    }

    /**
     * mEditLabel.setText also fires onTextChanged, which pushes the same text to the preview a
     * second time.
     */
    public void setText(String text) {
        mCurrentText = text;

        if(mEditLabel != null) {
            mEditLabel.setText(text);
        }

        if( (mSWFView != null) && (mSWFView.getSwfController() != null) ) {
            ExtendedSWFController swfController = (ExtendedSWFController)mSWFView.getSwfController();

            swfController.setTextContent(mCurrentText);
        }
    }

    /**
     * Clears the static state so the next LabelEditView starts empty instead of restoring the
     * previous session.
     */
    public static void resetStatus() {
        mCurrentFontIndex = 0;
        mSelectedButton = BUTTON_KEYBOARD;
        mCurrentText = "";
        mStickerInfo = null;
        mColor = -1;
    }

    // private methods
    private void init(Context context, AttributeSet attrs) {
        mContext = context;

        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mImm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Keyboard threshold height
        thresholdHeight = (int)(120 * getResources().getDisplayMetrics().density);

        mInflater.inflate(R.layout.label_edit_view_comps, this, true);

        getUIReferences();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        display.getSize(mDisplaySize);


        // Set contents
        if(mStickerInfo != null) {
            loadSticker(mStickerInfo, mColor);
        }

        mSelectedButton = BUTTON_KEYBOARD;

        mEditLabel.setText(mCurrentText);
        mEditLabel.setTypeface(mFontManager.getTypefaceAt(mCurrentFontIndex));
        mEditLabel.setCursorVisible(true);

        // Deferred through the view's message queue so that the focus and soft-input request run
        // after this constructor returns.
        post(new Runnable() {
            @Override
            public void run() {
                setCurrentMenu(mSelectedButton);

                showKeyboard(mSelectedButton == BUTTON_KEYBOARD);
            }
        });

        mEditLabel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the static text in step with every edit so that a rebuilt view or onDone
                // sees the latest string.
                mCurrentText = s.toString();

                if( (mSWFView != null) && (mSWFView.getSwfController() != null) ) {
                    ExtendedSWFController swfController = (ExtendedSWFController)mSWFView.getSwfController();

                    swfController.setTextContent(mCurrentText);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindowVisibleDisplayFrame(r);

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keyboardHeight = mDisplaySize.y - r.bottom;

                // Relayout runs on every global layout, including ones below the threshold, using
                // the last accepted mKeyboardHeight.
                LabelEditView.this.postLayoutUI();

                // 최소 크기 제한 처리
                if(keyboardHeight > thresholdHeight) {
                    // A new height resets the counter, so only an unbroken run of equal readings
                    // counts as stable.
                    if(keyboardHeight == mKeyboardHeight) {
                        ++checkCount;
                    }
                    else {
                        checkCount = 0;
                    }

                    mKeyboardHeight = keyboardHeight;

                    // mKeyboardHeight starts at 0, so the first reading resets the count and 21
                    // more equal readings are needed; after removal the stored height is never
                    // updated again.
                    if(checkCount > STABILIZED_CHECK_COUNT) {
                        // 키보드 높이가 변하지 않으면 체크 종료
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                }
            }
        });

        // Set button listeners
        mBtnKeyboard.setOnClickListener(this);
        mBtnFont.setOnClickListener(this);

        mBtnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel and Done share one 500 ms debounce, so a quick double tap cannot fire
                // both.
                if(checkCanClickButtons()) {
                    showKeyboard(false);

                    // The preview is destroyed before the listener is told, so the callback sees
                    // an already released SWF view.
                    reclaimResource();
                    if(mListener != null) {
                        mListener.onClose();
                    }
                }
            }
        });

        mBtnDone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkCanClickButtons()) {
                    showKeyboard(false);

                    reclaimResource();
                    if(mListener != null) {
                        // Text comes from the EditText itself, and the font name is resolved from
                        // the current index at this moment.
                        mListener.onDone(mStickerInfo, mEditLabel.getText().toString(), FontManager.sharedManager().getTypefaceNameAt(mCurrentFontIndex), mColor);
                    }
                }
            }
        });

        // Set fonts
        mGvFonts.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mFontManager.numberOfTypefaces();
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Views are built only when none is recycled: 50 dp tall rows with 8 dp padding on
                // every side.
                if(convertView == null) {
                    int heightInPixels = (int) (50 * getResources().getDisplayMetrics().density);

                    int textPadding = (int) (8 * getResources().getDisplayMetrics().density);

                    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, heightInPixels);

                    convertView = new AutoFitTextView(mContext);
                    convertView.setLayoutParams(lp);

                    convertView.setPadding(textPadding, textPadding, textPadding, textPadding);
                }

                AutoFitTextView tv = (AutoFitTextView)convertView;
                tv.setText(mFontManager.getTypefaceNameAt(position));
                tv.setTypeface(mFontManager.getTypefaceAt(position));
                tv.setTextSize(30);
                tv.setNumOfLines(1);
                tv.setGravity(Gravity.CENTER);
                // The selected font is drawn in vimo_common_bg, and every other cell in -1, which
                // Android reads as opaque white.
                tv.setTextColor(position == mCurrentFontIndex ? getResources().getColor(R.color.vimo_common_bg) : -1);

                return convertView;
            }
        });

        mGvFonts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Relies on a sticker having been loaded so that the preview already has a
                // controller.
                ExtendedSWFController swfController = (ExtendedSWFController)mSWFView.getSwfController();

                mEditLabel.setTypeface(mFontManager.getTypefaceAt(position));
                swfController.setFontName(mFontManager.getTypefaceNameAt(position));

                int first = mGvFonts.getFirstVisiblePosition();
                int last = mGvFonts.getLastVisiblePosition();

                // The old highlight is cleared only if its cell is on screen; the child index is
                // relative to the first visible cell. For example, first 4 and previous index 6
                // give child 2. Off-screen cells are recoloured when getView rebinds them.
                if( (mCurrentFontIndex >= first) && (mCurrentFontIndex <= last)) {
                    AutoFitTextView prevChild = (AutoFitTextView)mGvFonts.getChildAt(mCurrentFontIndex - first);
                    if(prevChild != null) {
                        prevChild.setTextColor(-1);
                    }
                }

                mCurrentFontIndex = position;

                AutoFitTextView tv = (AutoFitTextView)view;
                tv.setTextColor(getResources().getColor(R.color.vimo_common_bg));
            }
        });

        // Brings the restored font into view when the editor opens.
        mGvFonts.smoothScrollToPosition(mCurrentFontIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_keyboard:
                showKeyboard(true);
                setCurrentMenu(BUTTON_KEYBOARD);
                break;

            case R.id.btn_font:
                showKeyboard(false);
                setCurrentMenu(BUTTON_FONT);
                break;
        }
    }

    protected boolean mCanClickButton = true;
    /**
     * Returns true at most once per 500 ms; the Handler binds to the calling thread's Looper, so
     * this must be called on a thread that has one, such as the UI thread.
     */
    protected boolean checkCanClickButtons() {
        boolean ret = false;

        synchronized (this) {
            if(mCanClickButton) {
                mCanClickButton = false;

                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCanClickButton = true;
                    }
                }, 500);

                ret = true;
            }
        }

        return ret;
    }

    private void getUIReferences()
    {
        mEditArea = (ViewGroup)findViewById(R.id.edit_area);
        mEditLabel = (EditText)findViewById(R.id.edit_label);

        mMenuArea = (ViewGroup)findViewById(R.id.menu_area);
        mBtnKeyboard = (Button)findViewById(R.id.btn_keyboard);
        mBtnFont = (Button)findViewById(R.id.btn_font);

        mBtnCancel = (ImageButton)findViewById(R.id.btn_cancel);
        mBtnDone = (ImageButton)findViewById(R.id.btn_done);

        mGvFonts = (GridView)findViewById(R.id.gv_fonts);

        mSWFView = (SWFView)findViewById(R.id.swf_view);
    }

    /**
     * Hiding also re-hides the system UI, which casts getContext() to Activity, so the view must
     * live directly in an Activity context.
     */
    public void showKeyboard(boolean show) {
        if(show) {
            mEditLabel.requestFocus();
            mImm.showSoftInput(mEditLabel, InputMethodManager.SHOW_FORCED);
        } else {
            mImm.hideSoftInputFromWindow(mEditLabel.getWindowToken(), 0);

            DarinUtil.hideSystemUI((Activity) getContext());
        }
    }

    private void setCurrentMenu(int index) {
        mBtnKeyboard.setSelected(index == BUTTON_KEYBOARD);
        mBtnFont.setSelected(index == BUTTON_FONT);

        mSelectedButton = index;
    }

    /**
     * Replaces the preview with a new controller that draws every colour as fgColor's RGB while
     * keeping the source alpha, then starts it looping with the current text and font.
     */
    private void loadSticker(NSDictionary stickerInfo, final int fgColor) {
        if( (mSWFView != null) ) {

            NSDictionary labelInfo = StoreStickerManager.sharedManager().getStickerLabelInfo(stickerInfo);
            ExtendedSWFController swfController = SwfHelper.createSwfController(stickerInfo, null, true, new ColorOverride() {
                @Override
                public com.flagstone.transform.datatype.Color replacedColor(com.flagstone.transform.datatype.Color src) {
                    // Example: fgColor 0xFF3366CC gives red 0x33 = 51, green 0x66 = 102 and blue
                    // 0xCC = 204.
                    return new com.flagstone.transform.datatype.Color((fgColor & 0x00FF0000) >> 16,
                            (fgColor & 0x0000FF00) >> 8,
                            fgColor & 0x000000FF,
                            src.getAlpha());
                }
            }, labelInfo);

            // The old preview is torn down before the new controller is attached.
            mSWFView.destroy();

            swfController.setTextContent(mCurrentText);
            swfController.setLoopFrame(StoreStickerManager.sharedManager().getStickerLoopFrame(stickerInfo));
            swfController.setFontName(mFontManager.getTypefaceNameAt(mCurrentFontIndex));
            swfController.setRepeat(true);

            mSWFView.setSwfController(swfController);
            swfController.start();
        }
    }

    /**
     * Only runs once a preview controller exists; otherwise nothing is resized.
     */
    private void postLayoutUI() {
        if( (mSWFView != null) && (mSWFView.getSwfController() != null) ) {
            int bottom_height = (int)mKeyboardHeight;

            // Set grid height
            ViewGroup.LayoutParams lp = mGvFonts.getLayoutParams();
            // The font grid takes the keyboard's height, so switching to font mode keeps the
            // layout the same height.
            lp.height = bottom_height;

            mGvFonts.requestLayout();

            // SWF Size 지정
            float menuAreaHeight = mMenuArea.getHeight();
            float editAreaWidth = mEditArea.getWidth() * 0.8f;
            // Example: display 1920, keyboard 820, menu area 150 and Done button 130 leave 820 px,
            // and 80% of that gives 656 px.
            float editAreaHeight = (mDisplaySize.y - bottom_height - menuAreaHeight - mBtnDone.getHeight()) * 0.8f;

            // The controller fits the SWF into the 80% box, and the returned rect's right and
            // bottom become the view's width and height.
            Rect swfSize = mSWFView.getSwfController().getSizeForScaleMode(new Rect(0, 0, (int)editAreaWidth, (int)editAreaHeight), 0);

            ViewGroup.LayoutParams slp = mSWFView.getLayoutParams();

            slp.width = swfSize.right;
            slp.height = swfSize.bottom;

            mSWFView.requestLayout();
        }
    }

    public void reclaimResource() {
        if(mSWFView != null) {
            mSWFView.destroy();
        }
    }


    /**
     * Cancel and Done are each reported only after the preview has been destroyed.
     */
    public interface UserActionListener {
        void onClose();

        void onDone(NSDictionary stickerInfo, String text, String fontName, int color);
    }
}
