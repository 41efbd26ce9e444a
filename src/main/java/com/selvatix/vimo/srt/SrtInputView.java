/*
 * A full-screen panel for entering subtitle text, with a soft-keyboard tab and a font tab. The
 * font tab shows two lists: every font, optionally preceded by a local-language section, and a
 * list of recent and bookmarked fonts. Row taps come back through the FontItemView callbacks, and
 * download progress comes back through the FontManager callback. Both update the edit text, the
 * list rows and the listener. Text, colour and tab choice live in static fields, so a new instance
 * picks up what the previous one held. The download callback is registered in init and cleared
 * again only when the confirm button is pressed.
 */
package com.selvatix.vimo.srt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selvatix.vimo.DarinUtil;
import com.selvatix.vimo.R;
import com.selvatix.vimo.color_manager.ColorManager;
import com.selvatix.vimo.editor.FontItemView;
import com.selvatix.vimo.fontManager.FontBookmarkManager;
import com.selvatix.vimo.fontManager.FontManager;
import com.selvatix.vimo.fontManager.FontRecentManager;
import com.selvatix.vimo.utils.convert.DpConverter;
import com.selvatix.vimo.utils.ui.DRFrameLayout;
import com.selvatix.vimo.utils.ui.DRTextView;

import java.util.Locale;

public class SrtInputView extends DRFrameLayout implements FontItemView.OnCallback, FontManager.DownloadCallback {
    private static final String LOG_TAG = "SrtInputView";

    /**
     * Tab identifiers. Only mSelectedButton's initial value uses them in this class.
     */
    private static final int BUTTON_KEYBOARD = 0x00;
    private static final int BUTTON_FONT = 0x01;

    /**
     * Captured once when the class loads. setFont uses this reference, while the other methods
     * call sharedManager() each time.
     */
    private static FontManager mFontManager = FontManager.sharedManager();

    // region :: Member
    private UserActionListener mListener = null;

    /**
     * Static, so the text outlives the view. init copies it back into the edit text, and the text
     * watcher overwrites it on every edit.
     */
    public static String mCurrentText = "";
    public static int mSelectedButton = BUTTON_KEYBOARD;
    /**
     * Static text colour. setStickerInfo stores it and then applies it to the edit text.
     */
    public static int mColor = Color.WHITE;

    /**
     * Set to true by show(). Nothing in this class sets it back.
     */
    public boolean isShow = false;

    /**
     * Row of the local-font header in the font list. It stays -1 until the font adapter's getCount
     * first finds local fonts.
     */
    protected int mLocalHeaderIndex = -1;
    /**
     * Row of the "all fonts" header. The font adapter's getCount recomputes it, and getView relies
     * on that value.
     */
    protected int mAllFontIndex = -1;

    /**
     * Name of the chosen font. Rows whose font name matches it are drawn focused, and the confirm
     * button adds it to the recent list.
     */
    protected String mSelectFontName = null;

    /**
     * Records the last state passed to showKeyboard.
     */
    protected boolean mIsShowKeyboard = false;

    // region :: 3 depth menu
    protected DRTextView    mMenuKeyboardTv;
    protected DRTextView    mMenuFontTv;

    protected ImageButton	mConfirmBtn;

    // region :: 2 depth
    protected FrameLayout   mBtmContainer;
    protected ListView		mFontListView;
    // endregion
    // endregion

    // region :: 1 depth
    protected EditText      mTextEt;
    // endregion

    // region :: Keyboard Container depth
    protected FrameLayout   mFontContainer;
    protected ListView		mRecentListView;
    protected BaseAdapter	mRecentAdapter;
    protected BaseAdapter	mFontListAdapter;
    // endregion

    // region :: Size Container depth
    protected FrameLayout   mSizeContainer;
    // endregion

    protected InputMethodManager mImm;
    // endregion

    // region :: initialize
    public SrtInputView(@NonNull Context context) {
        super(context);
    }

    public SrtInputView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SrtInputView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SrtInputView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * mListener is assigned only after the superclass constructor has returned.
     */
    public SrtInputView(@NonNull Context context, UserActionListener listener) {
        super(context);

        mListener = listener;
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        // Used by showKeyboard, which would fail with a null pointer if init had not run first.
        mImm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // init reads mTextEt, so getUIReferences must have filled the field before this point.
        mTextEt.setCursorVisible(true);
        mTextEt.setText(mCurrentText);

        // Makes this view receive OnDownloadProgress and OnFontDownloadComplete until
        // reclaimResource clears the callback.
        FontManager.sharedManager().setDownloadCallback(this);

        setupFontList();
        setupRecentBookmarkList();

        // Deferred with post so the keyboard request runs after the current layout pass, once the
        // edit text can take focus in its window.
        post(new Runnable() {
            @Override
            public void run() {
                showKeyboard(true);
            }
        });

        // Returning true consumes every touch, so taps on empty areas of the panel never reach
        // views underneath it.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    protected int getLayoutResourceId() { return R.layout.srt_input_view; }

    @Override
    protected void getUIReferences() {
        mConfirmBtn = (ImageButton)findViewById(R.id.text_confirm);
        mFontListView = (ListView)findViewById(R.id.font_list_view);

        mBtmContainer = (FrameLayout)findViewById(R.id.btn_container);

        mTextEt = (EditText)findViewById(R.id.text_et);
        mFontContainer = (FrameLayout)findViewById(R.id.font_container);
        mSizeContainer = (FrameLayout)findViewById(R.id.size_container);
        mRecentListView = (ListView)findViewById(R.id.recent_list_view);

        mMenuFontTv = (DRTextView)findViewById(R.id.font_menu_tv);
        mMenuKeyboardTv = (DRTextView)findViewById(R.id.keyboard_menu_tv);
    }

    @Override
    protected void addEvent() {
        // Switching to the font tab hides the keyboard and moves the focus colour from the
        // keyboard label to the font label.
        mMenuFontTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showKeyboard(false);

                mMenuFontTv.setBackgroundColor(ColorManager.Focus_Color);
                mMenuKeyboardTv.setBackgroundColor(Color.TRANSPARENT);
            }
        });

        // Mirror of the font tab: it shows the keyboard and swaps the highlight back.
        mMenuKeyboardTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showKeyboard(true);

                mMenuFontTv.setBackgroundColor(Color.TRANSPARENT);
                mMenuKeyboardTv.setBackgroundColor(ColorManager.Focus_Color);
            }
        });

        // Order matters. The keyboard is hidden first, then the download callback is dropped, then
        // the chosen font is pushed to the recent list, and finally the listener receives the
        // final text.
        mConfirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard(false);

                reclaimResource();

                if( mSelectFontName != null ) {
                    FontRecentManager.sharedManager().setItem(mSelectFontName);
                }

                if( mListener != null ) {
                    mListener.onDone(mCurrentText);
                }
            }
        });

        mTextEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                 // The static text is updated on every keystroke. The listener is told with a null
                 // font name and -1 colour, because only the text changed here.
                 mCurrentText = charSequence.toString();

                if( mListener != null ) {
                    mListener.onChangedText(mCurrentText, null, -1);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // A second consume-all touch listener. Whichever of this and the one in init runs last
        // replaces the other.
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    /**
     * Row layout with R recent and B bookmarks: row 0 is the recent header, rows 1..R are recent
     * fonts, row R+1 is the bookmark header, and the rows after it are bookmarks. For example, R=2
     * and B=3 give 7 rows: recent rows 1–2, header at 3, bookmark rows 4–6.
     */
    protected void setupRecentBookmarkList() {
        mRecentAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                int iCount = 0;

                ++iCount; // recent header

                iCount += FontRecentManager.sharedManager().count();
                ++iCount; //bookmark header
                iCount += FontBookmarkManager.sharedManager().count();

                return iCount;
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(int iPos, View convertView, ViewGroup viewGroup) {
                FontItemView itemView;
                // Reuses the recycled row if the ListView supplies one, otherwise creates a new
                // FontItemView.
                if( convertView == null ) {
                    itemView = new FontItemView(getContext());
                } else {
                    itemView = (FontItemView)convertView;
                }

                if( iPos == 0 ) {
                    itemView.setData(true, getResources().getString(R.string.font_list_recent_font), null, -1);
                } else if( iPos == FontRecentManager.sharedManager().count() + 1 ) {
                    itemView.setData(true, getResources().getString(R.string.font_list_bookmark_list), null, -1);
                } else if( iPos < FontRecentManager.sharedManager().count() + 1 ) {
                    // :: recent
                    String fontName = FontRecentManager.sharedManager().getFontNameAtIndex(iPos-1);
                    FontManager.FontInfo fontInfo = FontManager.sharedManager().fontInfoAtFontNameFromAllFontList(fontName);
                    // Looks up a preview drawable named after the lower-cased font name.
                    // getIdentifier returns 0 when there is none.
                    int iResID = mContext.getResources().getIdentifier(fontInfo.fontName.toLowerCase(), "drawable", mContext.getPackageName());
                    itemView.setData(false, fontInfo.fontName, fontInfo, iResID);

                    if( mSelectFontName != null ) {
                        itemView.setSelectFocus(fontInfo.fontName.compareTo(mSelectFontName) == 0);
                    } else {
                        itemView.setSelectFocus(false);
                    }
                } else {
                    // :: bookmark
                    String fontName = FontBookmarkManager.sharedManager().getFontNameAtIndex(iPos - (FontRecentManager.sharedManager().count()+2));
                    FontManager.FontInfo fontInfo = FontManager.sharedManager().fontInfoAtFontNameFromAllFontList(fontName);
                    int iResID = mContext.getResources().getIdentifier(fontInfo.fontName.toLowerCase(), "drawable", mContext.getPackageName());
                    itemView.setData(false, fontInfo.fontName, fontInfo, iResID);

                    if( mSelectFontName != null ) {
                        itemView.setSelectFocus(fontInfo.fontName.compareTo(mSelectFontName) == 0);
                    } else {
                        itemView.setSelectFocus(false);
                    }
                }

                // Every row reports taps back to this view, which decides between download,
                // bookmark and select.
                itemView.setOnCallback(SrtInputView.this);

                return itemView;
            }
        };

        mRecentListView.setAdapter(mRecentAdapter);
    }

    /**
     * Row layout with L local fonts and T total fonts: if L>0, row 0 is the local header, rows
     * 1..L are local fonts, row L+1 is the all-fonts header, and the rest are all fonts. If L=0,
     * row 0 is the all-fonts header. For example, L=3 and T=10 give 15 rows with mAllFontIndex=4.
     */
    protected void setupFontList() {
        mFontListAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                int iCount = 0;

                if( FontManager.sharedManager().getCurrentLocalFontListCount() > 0 ) {
                    mLocalHeaderIndex = 0;
                    iCount += 1 + FontManager.sharedManager().getCurrentLocalFontListCount();
                }

                // Both branches put the all-fonts header right after whatever rows came before it.
                if( iCount == 0 ) {
                    mAllFontIndex = 0;
                } else {
                    mAllFontIndex = iCount;
                }
                iCount += 1 + FontManager.sharedManager().getTotalFontCount();

                return iCount;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int iPos, View convertView, ViewGroup parent) {
                FontItemView itemView;
                if( convertView == null ) {
                    itemView = new FontItemView(getContext());
                } else {
                    itemView = (FontItemView)convertView;
                }

                if( iPos == mLocalHeaderIndex ) {
                    // The header label follows the device country. KR and JP get their own labels,
                    // and any other country gets the Korean label.
                    String mLocalCode = Locale.getDefault().getCountry();

                    if( mLocalCode != null && mLocalCode.toUpperCase().compareTo("KR") == 0 ) {
                        itemView.setData(true, getResources().getString(R.string.font_list_korea_font), null, -1);
                    } else if( mLocalCode != null && mLocalCode.toUpperCase().compareTo("JP") == 0 ) {
                        itemView.setData(true, getResources().getString(R.string.font_list_japan_font), null, -1);
                    } else {
                        itemView.setData(true, getResources().getString(R.string.font_list_korea_font), null, -1);
                    }
                } else if( iPos == mAllFontIndex ) {
                    itemView.setData(true, getResources().getString(R.string.font_list_all_font), null, -1);
                } else {
                    FontManager.FontInfo fontInfo;
                    // Rows after the all-fonts header index into the full list (with
                    // mAllFontIndex=4, row 5 is index 0). Rows before it are local fonts (row 2 is
                    // local index 1).
                    if( iPos > mAllFontIndex ) {
                        fontInfo = FontManager.sharedManager().fontInfoAtIndexFromAllFontList(iPos-mAllFontIndex-1);
                    } else {
                        fontInfo = FontManager.sharedManager().currentLocalFontInfoAtIndex(iPos-1);
                    }

                    int iResID = mContext.getResources().getIdentifier(fontInfo.fontName.toLowerCase(), "drawable", mContext.getPackageName());
                    itemView.setData(false, fontInfo.fontName, fontInfo, iResID);

                    if( mSelectFontName != null ) {
                        itemView.setSelectFocus(fontInfo.fontName.compareTo(mSelectFontName) == 0);
                    } else {
                        itemView.setSelectFocus(false);
                    }
                }
                // Re-bound on each getView call, so recycled rows also report to this view.
                itemView.setOnCallback(SrtInputView.this);

                return itemView;
            }
        };

        mFontListView.setAdapter(mFontListAdapter);
    }
    // endregion

    // region :: Setup Data
    public void setStickerInfo(String strText, String fontName, int color) {
        // The colour is stored first, text and font are applied next, and the colour is set on the
        // edit text last.
        mColor = color;

        setText(strText);
        setFont(fontName);
        mTextEt.setTextColor(mColor);
    }

    public void setFont(String fontName) {
        mSelectFontName = fontName;

        // A null name records the selection as cleared but leaves the current typeface on the edit
        // text. The null check on mTextEt allows calls before the views are bound.
        if( fontName != null && mTextEt != null ) {
            mTextEt.setTypeface(mFontManager.getTypeface(fontName));
        }
    }

    public void setText(String strText) {
        // The static text is updated even when the edit text is not bound yet, so init can restore
        // it later.
        mCurrentText = strText;

        if( mTextEt != null ) {
            mTextEt.setText(strText);
        }
    }

    /**
     * Stops download progress from reaching this view. The confirm button calls it.
     */
    public void reclaimResource() {
        FontManager.sharedManager().setDownloadCallback(null);
    }
    // endregion

    public void showKeyboard(boolean isShow) {
        // Showing focuses the edit text, moves the cursor to the end and forces the soft keyboard.
        // Hiding closes the keyboard and hides the system UI.
        mIsShowKeyboard = isShow;

        if( isShow ) {
            mTextEt.requestFocus();

            // Skipped for empty text, where the cursor is already at position 0.
            if( mTextEt.getText() != null && mTextEt.getText().length() > 0 ) {
                mTextEt.setSelection(mTextEt.getText().length());
            }

            mImm.showSoftInput(mTextEt, InputMethodManager.SHOW_FORCED);
        } else {
            mImm.hideSoftInputFromWindow(mTextEt.getWindowToken(), 0);
            // Requires the view's context to be an Activity; otherwise the cast throws.
            DarinUtil.hideSystemUI((Activity)getContext());
        }
    }

    /**
     * Sizes the bottom container to iHeight pixels. The listener is then told that height plus
     * 88dp; for example, iHeight 600 at density 2 reports 600+176=776.
     */
    public void show(int iHeight) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, iHeight);
        mBtmContainer.setLayoutParams(lp);
        mBtmContainer.requestLayout();

        isShow = true;

        if( mListener != null ) {
            mListener.didShow(iHeight + DpConverter.dpToPx(88));
        }
    }

    /**
     * Of these callbacks, this class invokes onDone, OnChangeFontName, didShow and onChangedText.
     */
    public interface UserActionListener {
        void onDone(String contents);
        void onClose();
        void OnChangeFontName(String fontName);
        void OnChangedFontSize(int sliderProgress);
        void didShow(int iHeight);
        void onChangedText(String text, String fontName, int color);
    }

    // region :: FontItemView Callback
    @Override
    public void OnCtrClick(FontManager.FontInfo fontInfo) {
        // Download state 0 starts a download and refreshes the visible rows. State 2 toggles the
        // bookmark. Any other state is ignored.
        switch( fontInfo.downloadState ) {
            case 0 : {
                FontManager.sharedManager().startDownload(fontInfo);

                updateFontListUI();
            } break;

            case 2 : {
                // The flag is flipped on the shared FontInfo first, so the visible rows redraw
                // with the new state before the bookmark store is updated.
                fontInfo.bookmark = !fontInfo.bookmark;

                updateFontListUI();

                if( fontInfo.bookmark ) {
                    FontBookmarkManager.sharedManager().setItem(fontInfo.fontName);
                } else {
                    FontBookmarkManager.sharedManager().deleteFontName(fontInfo.fontName);
                }

                // The recent/bookmark list is re-counted because a bookmark row was added or
                // removed.
                mRecentAdapter.notifyDataSetChanged();
            } break;
        }
    }

    @Override
    public void OnItemClick(FontManager.FontInfo fontInfo) {
        // State 0 behaves as in OnCtrClick. State 2 makes the font current, applies its typeface
        // and informs the listener.
        switch( fontInfo.downloadState ) {
            case 0 : {
                FontManager.sharedManager().startDownload(fontInfo);

                updateFontListUI();
            } break;

            case 2 : {
                mSelectFontName = fontInfo.fontName;

                mTextEt.setTypeface(FontManager.sharedManager().getTypeface(fontInfo.fontName));

                if( mListener != null ) {
                    mListener.OnChangeFontName(fontInfo.fontName);

                    // Both adapters are refreshed so only the newly chosen font row shows focus.
                    mFontListAdapter.notifyDataSetChanged();
                    mRecentAdapter.notifyDataSetChanged();
                }
            } break;
        }
    }

    protected void updateFontListUI() {
        // Touches only the rows currently on screen in the main font list. Off-screen rows pick up
        // new state when getView binds them again.
        for( int iIdx = 0 ; iIdx < mFontListView.getChildCount() ; ++iIdx ) {
            View item = mFontListView.getChildAt(iIdx);

            if( item instanceof FontItemView) {
                FontItemView itemView = (FontItemView) item;
                itemView.updateUI();
            }
        }
    }
    // endregion

    // region :: DownloadCallback
    @Override
    public void OnDownloadProgress(FontManager.FontInfo fontInfo, int iProgress) {
        // Progress is sent only to visible main-list rows whose FontInfo equals the downloading
        // one. Recent and bookmark rows do not show progress.
        for( int iIdx = 0 ; iIdx < mFontListView.getChildCount() ; ++iIdx ) {
            View item = mFontListView.getChildAt(iIdx);

            if( item instanceof FontItemView) {
                FontItemView itemView = (FontItemView) item;

                if( fontInfo.equals(itemView.getFontInfo()) ) {
                    itemView.setProgress(iProgress);
                }
            }
        }
    }

    @Override
    public void OnFontDownloadComplete(FontManager.FontInfo fontInfo) {
        // Redraws the visible main-list rows so the finished font shows its new state.
        updateFontListUI();
    }
    // endregion
}
