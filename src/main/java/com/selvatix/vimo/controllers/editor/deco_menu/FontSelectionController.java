/*
 * Lets the user pick a font for the item currently chosen by an ItemSelectionProvider, using two
 * lists: one of recent and bookmarked fonts, and one of local and all fonts, each with header
 * rows. The Delegate supplies the font name for an item index and receives each new pick and the
 * finish signal. The pick is kept in mFontName, and both adapters redraw so that rows matching it
 * are highlighted. Row actions come back through FontItemView.OnCallback. FontManager download
 * progress, completion and failure come back through DownloadCallback, which is registered in
 * onViewBound and cleared in onDestroyView.
 */
package com.selvatix.vimo.controllers.editor.deco_menu;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvatix.vimo.BaseController;
import com.selvatix.vimo.R;
import com.selvatix.vimo.editor.FontItemView;
import com.selvatix.vimo.editor.common.item_selection.ItemSelectionProvider;
import com.selvatix.vimo.manager.font_manager.FontBookmarkManager;
import com.selvatix.vimo.manager.FontManager.FontManager;
import com.selvatix.vimo.manager.FontManager.FontRecentManager;

import java.util.Locale;

public class FontSelectionController extends BaseController implements FontItemView.OnCallback, FontManager.DownloadCallback {

    /**
     * Filled from the layout by FontSelectionController_ViewBinding and set back to null by its
     * unbind, which is why setAddOnView checks mContainerAddOn for null.
     */
    @BindView(R.id.container_addon) ViewGroup mContainerAddOn;
    @BindView(R.id.listview_fonts)  ListView  mFontListView;

    @BindView(R.id.listview_recent_fonts) ListView mRecentListView;

    private BaseAdapter mFontListAdapter;
    private BaseAdapter mRecentAdapter;

    private Delegate mDelegate = null;
    /**
     * Font shown as selected in both lists, compared with equals against each row's font name;
     * null means no row is highlighted.
     */
    private String mFontName;

    /**
     * Row positions of the local-fonts header and the all-fonts header in mFontListAdapter,
     * recomputed by its getCount; both are -1 until getCount first runs.
     */
    private int mLocalHeaderIndex = -1;
    private int mAllFontIndex = -1;

    /**
     * May be null, in which case getCurrentItem reports -1 to the delegate.
     */
    private ItemSelectionProvider mItemSelector = null;

    /**
     * Leaves mDelegate and mItemSelector null, so no starting font is read and every delegate call
     * is skipped.
     */
    @SuppressWarnings("unused")
    public FontSelectionController(@Nullable Bundle args) {
        super(args);
    }

    public FontSelectionController(ItemSelectionProvider selector, Delegate delegate) {
        mDelegate = delegate;

        mItemSelector = selector;

        // Reads the starting font before any view exists; with a null selector the delegate is
        // asked about index -1.
        if (mDelegate != null) {
            mFontName = mDelegate.FontSelection_getCurrentFont(this, getCurrentItem());
        }
    }

    @Override
    protected void onViewBound(View view) {
        super.onViewBound(view);

        // Re-reads the font whenever the selector switches item, so the highlight follows the
        // newly chosen item.
        if (mItemSelector != null) {
            mItemSelector.setDelegate(new ItemSelectionProvider.Delegate() {
                @Override
                public void onSelectItem(ItemSelectionProvider selector, int index) {
                    FontSelectionController.this.updateFont();
                }
            });
        }

        // Cleared again in onDestroyView so the manager stops calling into this controller once
        // its views are gone.
        FontManager.sharedManager().setDownloadCallback(this);

        // Both adapters must exist before updateFont or FontItemView_onSelectFont run, since those
        // notify both adapters without null checks.
        setupFontList();
        setupRecentBookmarkList();
    }
    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
    }
    @Override
    protected void onDetach(@NonNull View view) {
        super.onDetach(view);
    }
    @Override
    protected void onDestroyView(@NonNull View view) {
        // Unregisters before the views are released, so that progress callbacks do not walk a list
        // view that is going away.
        FontManager.sharedManager().setDownloadCallback(null);
        if (mItemSelector != null) {
            mItemSelector.setDelegate(null);
        }

        super.onDestroyView(view);
    }
    @Override
    protected void onDestroy() {
        mFontName = null;
        mDelegate = null;
        mItemSelector = null;

        super.onDestroy();
    }

    /**
     * Back is always consumed: if the base class does not handle it, the delegate is told to
     * finish, but unlike the done button the font is not recorded as recent.
     */
    @Override
    public boolean handleBack() {
        if (super.handleBack()) {
            return true;
        }

        if (mDelegate != null) {
            mDelegate.FontSelection_onFinish(this);
        }
        return true;
    }

    @OnClick(R.id.btn_done)
    protected void onBtnDone() {

        // Records the selected font with the recent-font manager before finishing; mFontName can
        // be null here if the delegate returned none.
        FontRecentManager.sharedManager().setItem(mFontName);

        if (mDelegate != null) {
            mDelegate.FontSelection_onFinish(this);
        }
    }

    // PUBLIC
    public void setAddOnView(View view) {
        // Replaces any earlier add-on view, and does nothing while views are unbound.
        if (mContainerAddOn != null) {
            mContainerAddOn.removeAllViews();
            mContainerAddOn.addView(view);
        }
    }

    // PRIVATE: HELPER
    private int getCurrentItem() {
        return (mItemSelector != null) ? mItemSelector.getCurrentItemIndex() : -1;
    }

    private void updateFont() {
        if (mDelegate != null) {
            mFontName = mDelegate.FontSelection_getCurrentFont(this, getCurrentItem());

            // Both lists redraw so that every row re-tests its name against the new mFontName.
            mRecentAdapter.notifyDataSetChanged();
            mFontListAdapter.notifyDataSetChanged();
        }
    }

    // PRIVATE: UI
    private void setupRecentBookmarkList() {
        // Rows run header, R recent fonts, header, B bookmarked fonts. For example, with R=2 and
        // B=3 getCount is 7: positions 0 and 3 are headers, 1–2 map to recent indexes 0–1, and 4–6
        // map to bookmark indexes 0–2.
        mRecentAdapter = new BaseAdapter() {
            // recent header + recent fonts + bookmark header + bookmarked fonts
            @Override
            public int getCount() {
                return FontRecentManager.sharedManager().count() + 1 + 1 + FontBookmarkManager.sharedManager().count();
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
            public View getView(int position, View convertView, ViewGroup parent) {
                Context context = FontSelectionController.this.getApplicationContext();

                // Reuses the recycled row when given one; every row this adapter creates is a
                // FontItemView, so the cast holds for its own views.
                FontItemView itemView = (convertView == null) ? new FontItemView(context) : (FontItemView)convertView;

                if (position == 0) {
                    itemView.setData(true, getResources().getString(R.string.font_list_recent_font), null, -1);

                } else if (position == FontRecentManager.sharedManager().count() + 1) {
                    itemView.setData(true, getResources().getString(R.string.font_list_bookmark_list), null, -1);

                } else {
                    String fontName = null;
                    if (position < FontRecentManager.sharedManager().count() + 1) {
                        fontName = FontRecentManager.sharedManager().getFontNameAtIndex(position - 1);
                    } else {
                        int index = position - (FontRecentManager.sharedManager().count() + 1 + 1);
                        fontName = FontBookmarkManager.sharedManager().getFontNameAtIndex(index);
                    }
                    // The recent and bookmark managers hold only names, so the full FontInfo is
                    // looked up by name in the all-font list.
                    FontManager.FontInfo fontInfo = FontManager.sharedManager().fontInfoAtFontNameFromAllFontList(fontName);
                    // Preview image is the drawable named after the lowercased font name;
                    // getIdentifier returns 0 when there is no such drawable.
                    int drawableId = getResources().getIdentifier(fontInfo.fontName.toLowerCase(), "drawable", context.getPackageName());

                    itemView.setData(false, fontInfo.fontName, fontInfo, drawableId);
                    if (mFontName != null) {
                        itemView.setSelectFocus(fontInfo.fontName.equals(mFontName));
                    }
                    else {
                        itemView.setSelectFocus(false);
                    }
                }

                // The callback is set on header rows as well as font rows.
                itemView.setOnCallback(FontSelectionController.this);
                return itemView;
            }
        };

        mRecentListView.setAdapter(mRecentAdapter);

    }

    private void setupFontList() {
        mFontListAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // For example, with 4 local fonts and 100 in total: the local header is at 0,
                // local fonts at 1–4, the all-fonts header at 5, all fonts at 6–105, and the count
                // is 106. With no local fonts, the all-fonts header is at 0 and the count is 101.
                int nCount = 0;

                if (FontManager.sharedManager().getCurrentLocalFontListCount() > 0) {
                    mLocalHeaderIndex = nCount;
                    nCount += FontManager.sharedManager().getCurrentLocalFontListCount() + 1;
                }

                mAllFontIndex = nCount;
                nCount = nCount + FontManager.sharedManager().getTotalFontCount() + 1;

                return nCount;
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
            public View getView(int position, View convertView, ViewGroup parent) {
                Context context = FontSelectionController.this.getApplicationContext();

                FontItemView itemView = (convertView == null) ? new FontItemView(context) : (FontItemView)convertView;

                // The header text depends on the default locale's country: JP gets the
                // Japanese-font string, and every other country, KR included, gets the Korean-font
                // string.
                if (position == mLocalHeaderIndex) {
                    String country = Locale.getDefault().getCountry();

                    if (country != null && country.toUpperCase().compareTo("KR") == 0) {
                        itemView.setData(true, getResources().getString(R.string.font_list_korea_font), null, -1);
                    }
                    else if(country != null && country.toUpperCase().compareTo("JP") == 0){
                        itemView.setData(true, getResources().getString(R.string.font_list_japan_font), null, -1);
                    }
                    else {
                        itemView.setData(true, getResources().getString(R.string.font_list_korea_font), null, -1);
                    }
                }
                else if (position == mAllFontIndex) {
                    itemView.setData(true, getResources().getString(R.string.font_list_all_font), null, -1);
                }
                else {

                    FontManager.FontInfo fontInfo = null;

                    // Positions after the all-fonts header index the full list. Earlier positions
                    // are local fonts, shifted by one for the local header at 0.
                    if (position > mAllFontIndex) {
                        fontInfo = FontManager.sharedManager().fontInfoAtIndexFromAllFontList(position - mAllFontIndex - 1);
                    } else {
                        fontInfo = FontManager.sharedManager().currentLocalFontInfoAtIndex(position - 1);
                    }
                    int drawableId = getResources().getIdentifier(fontInfo.fontName.toLowerCase(), "drawable", context.getPackageName());

                    itemView.setData(false, fontInfo.fontName, fontInfo, drawableId);
                    if (mFontName != null) {
                        itemView.setSelectFocus(fontInfo.fontName.equals(mFontName));
                    }
                    else {
                        itemView.setSelectFocus(false);
                    }
                }

                itemView.setOnCallback(FontSelectionController.this);
                return itemView;
            }
        };

        mFontListView.setAdapter(mFontListAdapter);
    }

    @Override
    public void FontItemView_onSelectFont(FontItemView fontItemView, FontManager.FontInfo fontInfo) {
        // Stores the pick and forwards it to the delegate for the current item, then redraws both
        // lists so the highlight moves.
        mFontName = fontInfo.fontName;
        if (mDelegate != null) {
            mDelegate.FontSelection_changedFont(this, getCurrentItem(), fontInfo.fontName);
        }
        mFontListAdapter.notifyDataSetChanged();
        mRecentAdapter.notifyDataSetChanged();
    }

    @Override
    public void FontItemView_onRequestDownload(FontItemView fontItemView, FontManager.FontInfo fontInfo) {
        // Visible rows refresh at once; progress, completion and failure arrive later through the
        // DownloadCallback methods.
        FontManager.sharedManager().startDownload(fontInfo);

        updateFontListUI();
    }

    @Override
    public void FontItemView_onChangeBookmark(FontItemView fontItemView, FontManager.FontInfo fontInfo) {
        // Flips the flag on the FontInfo object itself and refreshes visible rows, then adds or
        // removes the name in the bookmark manager. The recent list is notified because its row
        // count includes the bookmark count.
        fontInfo.bookmark = !fontInfo.bookmark;
        updateFontListUI();

        if(fontInfo.bookmark)
            FontBookmarkManager.sharedManager().setItem(fontInfo.fontName);
        else
            FontBookmarkManager.sharedManager().deleteFontName(fontInfo.fontName);

        mRecentAdapter.notifyDataSetChanged();

    }

    /**
     * Refreshes only the rows currently attached to the main font list, without rebinding data or
     * changing the row count; the recent list is left as is.
     */
    protected void updateFontListUI() {
        for (int i = 0; i < mFontListView.getChildCount(); i++) {
            View v = mFontListView.getChildAt(i);
            if (v instanceof FontItemView) {
                FontItemView fontItemView = (FontItemView) v;
                fontItemView.updateUI();
            }
        }
    }

    // OVERRIDE: FontManager.DownloadCallback
    @Override
    public void OnDownloadProgress(FontManager.FontInfo fontInfo, int progress) {
        // Only visible rows are checked; a row whose FontInfo equals the downloading one gets the
        // new progress value.
        for (int i = 0; i < mFontListView.getChildCount(); i++) {
            View v = mFontListView.getChildAt(i);
            if (v instanceof FontItemView) {
                FontItemView fontItemView = (FontItemView) v;

                FontManager.FontInfo linkedFontInfo = fontItemView.getFontInfo();
                if (fontInfo.equals(linkedFontInfo)) {
                    fontItemView.setProgress(progress);
                }
            }
        }
    }

    @Override
    public void OnFontDownloadComplete(FontManager.FontInfo fontInfo) {
        // Completion only refreshes visible rows of the main list.
        updateFontListUI();
    }

    @Override
    public void OnFailFontDownload(FontManager.FontInfo fontInfo) {
        // A failure shows a long toast before refreshing the visible rows.
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.music_download_fail), Toast.LENGTH_LONG).show();
        updateFontListUI();
    }

    @Override
    protected int layoutResID() { return R.layout.controller_font_select; }

    /**
     * Implemented by the owner: it supplies the font for an item index (-1 without a selector),
     * receives each new pick, and is told when done or back ends the screen.
     */
    public interface Delegate {
        String FontSelection_getCurrentFont(FontSelectionController controller, int currentItemIndex);
        void FontSelection_changedFont(FontSelectionController controller, int currentItemIndex, String newFontName);
        void FontSelection_onFinish(FontSelectionController controller);
    }
}
