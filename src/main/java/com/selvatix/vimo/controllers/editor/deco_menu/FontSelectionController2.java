/*
 * Shows a font picker with two lists: a main list of all fonts, preceded by a local-language
 * section when the font manager reports local fonts, and a list of recent and bookmarked fonts.
 * The highlighted font name lives in mFontName. It is read from the delegate at construction and
 * whenever the item selector switches items, and it is written back through the delegate when a
 * font row is tapped. Every user action and every download callback from FontManager ends in
 * updateFontList, which rebinds both adapters so highlight, bookmark and progress states are
 * redrawn. onViewBound registers this controller as download callback and item-selector delegate,
 * and onDestroyView removes both.
 */
package com.selvatix.vimo.controllers.editor.deco_menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvatix.vimo.R;
import com.selvatix.vimo.controllers.base.TimedControllerBase;
import com.selvatix.vimo.editor.common.item_selection.ItemSelectionProvider;
import com.selvatix.vimo.manager.font_manager.FontBookmarkManager;
import com.selvatix.vimo.manager.FontManager.FontManager;
import com.selvatix.vimo.manager.FontManager.FontManager.FontInfo;
import com.selvatix.vimo.manager.FontManager.FontRecentManager;
import com.selvatix.vimo.utils.ui.SectionedGridRecyclerViewAdapter2;

import java.util.Locale;

public class FontSelectionController2 extends TimedControllerBase implements FontManager.DownloadCallback {
    /**
     * Host side: supplies the current font for an item index, receives font changes, and is told
     * when the picker should close, by Done or by back.
     */
    public interface Delegate {
        String FontSelection_getCurrentFont(FontSelectionController2 fontSelectionController, int index);
        void FontSelection_changedFont(FontSelectionController2 fontSelectionController, int index, String newFont);
        void FontSelection_onFinish(FontSelectionController2 fontSelectionController);
    }

    /**
     * Both stay null when the controller is created through the Bundle constructor, and every use
     * checks for null.
     */
    private @Nullable Delegate mDelegate = null;
    private @Nullable ItemSelectionProvider mItemSelector = null;

    private SectionedGridRecyclerViewAdapter2 mRvAdapterMain ;
    private SectionedGridRecyclerViewAdapter2 mRvAdapterRecents ;

    /**
     * Name of the highlighted font; rows compare their fontName to it with equals, so a null value
     * highlights no row.
     */
    private String mFontName;

    @BindView(R.id.recycler_main_font_list) protected RecyclerView mRvMainFontList;
    @BindView(R.id.recycler_recent_bookmark_list) protected RecyclerView mRvRecentBookmark;

    @BindView(R.id.container_addon) protected ViewGroup mContainerAddOn;

    /**
     * Set in onViewBound from whether FontManager has local fonts; decides whether the main list
     * has a leading local section.
     */
    private boolean             mHasLocalFonts;
    /**
     * Only assigned when local fonts exist, and only read in that case.
     */
    private String              mLocalFontTitle;

    /**
     * Leaves delegate and selector null, so the null checks below skip every delegate call.
     */
    public FontSelectionController2(Bundle args) { super(args); }

    //////////////////////////////////////////////////////////////
    // Constructor
    //////////////////////////////////////////////////////////////

    public FontSelectionController2( @Nullable ItemSelectionProvider itemSelector, @Nullable Delegate delegate) {
        mDelegate = delegate;
        mItemSelector = itemSelector;

        // Runs after both fields are set, because getCurrentItem reads mItemSelector; with no
        // selector the delegate is asked for index -1.
        if(mDelegate != null) {
            mFontName = mDelegate.FontSelection_getCurrentFont(this, getCurrentItem());
        }
    }

    private int getCurrentItem() {
        // -1 stands for no selector and is passed to the delegate unchanged.
        return mItemSelector != null ? mItemSelector.getCurrentItemIndex() : -1;
    }

    //////////////////////////////////////////////////////////////
    // View -> ViewController
    //////////////////////////////////////////////////////////////
    private void setupMainFontList() {
        // A one-column grid, so each row holds one font or one section header.
        mRvMainFontList.setHasFixedSize(true);
        mRvMainFontList.setLayoutManager(new GridLayoutManager(this.getApplicationContext(), 1));
        mRvAdapterMain = new SectionedGridRecyclerViewAdapter2(mRvMainFontList) {
            @Override
            public int numOfSections() {
                // With local fonts there are two sections (local, then all); otherwise there is
                // only the all-fonts section.
                return mHasLocalFonts ? 2 : 1;
            }

            @Override
            public int numOfItemsInSection(int section) {
                // Example: with 3 local fonts and 40 in total, section 0 has 3 rows and section 1
                // has 40; without local fonts the single section has 40.
                if(mHasLocalFonts) {
                    if(section == 0) {
                        return FontManager.shared().getLocalFontCount();
                    } else {
                        return FontManager.shared().getTotalFontCount();
                    }
                } else {
                    return FontManager.shared().getTotalFontCount();
                }
            }

            @Override
            public RecyclerView.ViewHolder onCreateSectionViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.font_recycler_section, parent, false);
                return new SectionViewHolder(view);
            }

            @Override
            public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.font_recycler_item, parent, false);
                return new ItemViewHolder(view);
            }

            @Override
            public void onBindSectionViewHolder(RecyclerView.ViewHolder holder, int section) {
                SectionViewHolder holderSect = (SectionViewHolder) holder;
                boolean local = mHasLocalFonts && section == 0;
                // Section 0 gets the language-specific title only when local fonts exist; every
                // other section uses the all-fonts title.
                holderSect.configure(local ? mLocalFontTitle : getResources().getString(R.string.editor_font_title_all), true);
            }

            @Override
            public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int position) {
                ItemViewHolder holderItem = (ItemViewHolder) holder;
                FontInfo fontInfo;
                // position counts from the start of its section, so it indexes the local list in
                // section 0 and the full list otherwise.
                if(mHasLocalFonts && section == 0) {
                    fontInfo = FontManager.shared().getLocalFontInfoAtIndex(position);
                } else {
                    fontInfo = FontManager.shared().getFontInfoAtIndex(position);
                }
                // The row is highlighted when its name equals mFontName; fontInfo is dereferenced
                // here, so every in-range position must yield a FontInfo.
                holderItem.configure(fontInfo, fontInfo.fontName.equals(mFontName));
            }
        };
        mRvMainFontList.setAdapter(mRvAdapterMain);
    }

    private void setupRecentBookmarkFontList() {
        mRvRecentBookmark.setHasFixedSize(true);
        mRvRecentBookmark.setLayoutManager(new GridLayoutManager(this.getApplicationContext(), 1));
        // Unlike the main list, this adapter always has two sections: recents, then bookmarks.
        mRvAdapterRecents = new SectionedGridRecyclerViewAdapter2(mRvRecentBookmark) {
            @Override
            public int numOfSections() {
                return 2;
            }

            @Override
            public int numOfItemsInSection(int section) {
                switch (section) {
                    case 0:
                        // Counts are read again on every rebind, so the sections grow or shrink as
                        // recents and bookmarks change, for example after onChangeBookmark.
                        return FontRecentManager.sharedManager().count();
                    case 1:
                        return FontBookmarkManager.sharedManager().count();
                    default: return 0;
                }
            }

            @Override
            public RecyclerView.ViewHolder onCreateSectionViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.font_recycler_section, parent, false);
                return new SectionViewHolder(view);
            }

            @Override
            public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.font_recycler_item, parent, false);
                return new ItemViewHolder(view);
            }

            @Override
            public void onBindSectionViewHolder(RecyclerView.ViewHolder holder, int section) {
                SectionViewHolder holderSect = (SectionViewHolder) holder;
                String secTitle;
                switch (section) {
                    case 0: secTitle = getResources().getString(R.string.editor_font_title_recents); break;
                    case 1: secTitle = getResources().getString(R.string.editor_font_title_bookmarks); break;
                    // Not reached while numOfSections returns 2.
                    default: secTitle = ""; break;
                }
                holderSect.configure(secTitle, true);
            }

            @Override
            public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int position) {
                ItemViewHolder holderItem = (ItemViewHolder) holder;
                String  fontName;
                switch (section) {
                    case 0: fontName = FontRecentManager.sharedManager().getFontNameAtIndex(position); break;
                    case 1: fontName = FontBookmarkManager.sharedManager().getFontNameAtIndex(position); break;
                    default: fontName = null; break;
                }

                // Recents and bookmarks store only names, so each bind looks up the full FontInfo
                // by name to get availability, progress and the bookmark flag.
                FontInfo fontInfo = FontManager.shared().getFontInfoByName(fontName);

                holderItem.configure(fontInfo, fontInfo.fontName.equals(mFontName));
            }
        };
        mRvRecentBookmark.setAdapter(mRvAdapterRecents);
    }

    /**
     * One font row; configure stores the FontInfo that the three click handlers later act on, so a
     * recycled row always acts on the font it shows now.
     */
    protected class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_font_name)        protected ImageView mIvFontName;
        @BindView(R.id.tv_font_name)        protected TextView mTvFontName;
        @BindView(R.id.ibtn_download)       protected ImageButton mIBtnDownload;
        @BindView(R.id.ibtn_bookmark)       protected ImageButton mIBtnBookmark;
        @BindView(R.id.container_progress)  protected ViewGroup mContainerProgress;
        @BindView(R.id.progress_bar)        protected ProgressBar mProgressBar;
        @BindView(R.id.tv_progress)         protected TextView mTvProgress;

        /**
         * Null until the first configure call, and the click handlers read it.
         */
        private FontInfo mFontInfo;

        private ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Picks one of three looks: an available font is shown as text in its own typeface with a
         * bookmark button; a font that needs a download shows its thumbnail and a download button;
         * a downloading font shows the thumbnail with a progress bar and percent text.
         */
        public void configure(FontInfo fontInfo, boolean selected) {
            mFontInfo = fontInfo;

            mTvFontName.setText(fontInfo.displayName);
            if(fontInfo.isAvailable()) {
                mIvFontName.setVisibility(View.GONE);
                mTvFontName.setVisibility(View.VISIBLE);
                mTvFontName.setTypeface(FontManager.shared().getTypeface(fontInfo.fontName));

                mContainerProgress.setVisibility(View.GONE);
                mIBtnDownload.setVisibility(View.GONE);
                mIBtnBookmark.setVisibility(View.VISIBLE);
                // Bookmarked fonts get the first colour filter, others the second.
                mIBtnBookmark.setColorFilter( fontInfo.bookmark ? 0xFF26C0BB : 0xFFD0D0D0 );
            } else {
                mTvFontName.setVisibility(View.GONE);
                mIvFontName.setVisibility(View.VISIBLE);
                // A thumbnail is set only for ids above zero; other ids leave the image as it is.
                if(fontInfo.fontThumbID > 0) {
                    mIvFontName.setImageResource(fontInfo.fontThumbID);
                }

                mIBtnBookmark.setVisibility(View.GONE);

                if(fontInfo.needDownload()) {
                    mContainerProgress.setVisibility(View.GONE);
                    mIBtnDownload.setVisibility(View.VISIBLE);
                } else if(fontInfo.isDownloading()) {
                    mContainerProgress.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(fontInfo.downloadProgress);
                    // Locale.ENGLISH fixes the digit format, and "%%" yields a literal percent
                    // sign, so 42 is shown as "42%".
                    mTvProgress.setText(String.format(Locale.ENGLISH, "%d%%", fontInfo.downloadProgress));
                    mIBtnDownload.setVisibility(View.GONE);
                }
            }

            // The selection colour is applied in every state to both the image and the text,
            // whichever of them is visible.
            mIvFontName.setColorFilter(selected ? 0xFF26C0BB : 0xFFD0D0D0 );
            mTvFontName.setTextColor(selected ? 0xFF26C0BB : 0xFFD0D0D0 );
        }

        @OnClick(R.id.ibtn_download)
        protected void onBtnDownload() {
            FontSelectionController2.this.onRequestDownload(mFontInfo);
        }
        @OnClick(R.id.ibtn_bookmark)
        protected void onBtnBookmark() {
            FontSelectionController2.this.onChangeBookmark(mFontInfo);
        }

        /**
         * Tapping a row selects an available font or starts the download of one that needs it; a
         * tap on a font that is downloading does nothing.
         */
        @OnClick(R.id.container_main)
        protected void onBtnSelect() {
            if(mFontInfo.isAvailable()) {
                FontSelectionController2.this.onSelectFontItem(mFontInfo);
            } else if(mFontInfo.needDownload()) {
                FontSelectionController2.this.onRequestDownload(mFontInfo);
            }
        }
    }

    /**
     * Header row for a section.
     */
    protected class SectionViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_section_title)            protected TextView mTvTitle;
        @BindView(R.id.container_btn_license)       protected ViewGroup mContainerBtnLicense;
        @BindView(R.id.tv_license)                  protected TextView mTvLicense;
        @BindView(R.id.ibtn_lock)                   protected ImageButton mIBtnLock;

        private SectionViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Sets only the title and always hides the license container and the lock button.
         */
        public void configure(String title, boolean locked) {
            mTvTitle.setText(title);
            mContainerBtnLicense.setVisibility(View.GONE);
            mIBtnLock.setVisibility(View.GONE);
        }
    }

    /**
     * Both lists are rebound in full because any change (selection, bookmark, progress) can affect
     * rows in either list, and one font can appear in several sections.
     */
    private void updateFontList() {
        mRvAdapterMain.notifyDataSetChanged();
        mRvAdapterRecents.notifyDataSetChanged();
    }

    //////////////////////////////////////////////////////////////
    // Event Handler
    //////////////////////////////////////////////////////////////
    public void onSelectFontItem(FontInfo fontInfo) {
        // Stored before the delegate call and the rebind, so the rebind highlights the new font.
        mFontName = fontInfo.fontName;

        if(mDelegate != null) {
            mDelegate.FontSelection_changedFont(this, getCurrentItem(),  mFontName);
        }

        updateFontList();
    }

    public void onChangeBookmark(FontInfo fontInfo) {
        // Toggles the flag on the FontInfo object itself, then mirrors it in the bookmark store:
        // the name is added when the flag becomes true and deleted when it becomes false.
        fontInfo.bookmark ^= true;
        if(fontInfo.bookmark) {
            FontBookmarkManager.sharedManager().setItem(fontInfo.fontName);
        } else {
            FontBookmarkManager.sharedManager().deleteFontName(fontInfo.fontName);
        }

        updateFontList();
    }

    public void onRequestDownload(FontInfo fontInfo) {
        // Rebinding right away lets the row pick up whatever state startDownload set; later
        // progress arrives through OnDownloadProgress.
        FontManager.shared().startDownload(fontInfo);
        updateFontList();
    }

    @OnClick(R.id.btn_done)
    protected void onBtnDone() {
        // Done records the current font in recents before asking the delegate to close.
        FontRecentManager.sharedManager().setItem( mFontName );
        if(mDelegate != null) {
            mDelegate.FontSelection_onFinish( this );
        }
    }

    //////////////////////////////////////////////////////////////
    // FontManager Callback
    //////////////////////////////////////////////////////////////
    @Override
    public void OnDownloadProgress(FontManager.FontInfo fontInfo, int progress) {
        // Progress is written onto the FontInfo so configure shows it on the next bind; a progress
        // of 57 gives a bar at 57 and the text "57%".
        fontInfo.downloadProgress = progress;
        updateFontList();
    }

    @Override
    public void OnFontDownloadComplete(FontManager.FontInfo fontInfo) {
        updateFontList();
    }

    @Override
    public void OnFailFontDownload(FontManager.FontInfo fontInfo) {
        // Shows a long toast, then rebinds so the row is redrawn from the FontInfo's current
        // status.
        Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.editor_common_download_fail), Toast.LENGTH_LONG).show();
        updateFontList();
    }

    //////////////////////////////////////////////////////////////
    // View Controller Life Cycle
    //////////////////////////////////////////////////////////////
    @Override
    protected int layoutResID() {
        return R.layout.controller_font_select2;
    }

    @Override
    protected void onViewBound(@NonNull View view) {
        super.onViewBound(view);

        // Local fonts exist exactly when the count is above zero; the language code then picks the
        // section title: "ko" and "ja" have their own strings, and any other code uses the default
        // title.
        boolean koreanDevice = FontManager.shared().getLocalFontCount() > 0;
        if(koreanDevice) {
            String langCode = FontManager.getLocalLanguageCode();
            switch (langCode) {
                case "ko": mLocalFontTitle = this.getResources().getString(R.string.editor_font_title_korean); break;
                case "ja": mLocalFontTitle = this.getResources().getString(R.string.editor_font_title_japanese); break;
                default: mLocalFontTitle = this.getResources().getString(R.string.common_default); break;
            }

        }

        mHasLocalFonts = koreanDevice;

        // Kept because inside the anonymous delegate "this" refers to that delegate, not to the
        // controller.
        final FontSelectionController2 me = this;
        if(mItemSelector != null) {
            // When the user switches to another item, that item's font is fetched from the
            // delegate and both lists are rebound to highlight it.
            mItemSelector.setDelegate(new ItemSelectionProvider.Delegate() {
                @Override
                public void onSelectItem(ItemSelectionProvider provider, int itemIndex) {
                    if(mDelegate != null) {
                        mFontName = mDelegate.FontSelection_getCurrentFont(me, getCurrentItem());
                    }

                    updateFontList();
                }
            });
        }

        // This controller stays FontManager's download callback until onDestroyView clears it.
        FontManager.shared().setDownloadCallback(this);

        // Both adapters read mHasLocalFonts and mLocalFontTitle, so they are set up only after
        // those values are computed.
        setupMainFontList();
        setupRecentBookmarkFontList();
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
        // Unregisters the download callback and the selector delegate before the views go, so no
        // callback rebinds lists whose views are destroyed.
        FontManager.shared().setDownloadCallback(null);

        if(mItemSelector != null) {
            mItemSelector.setDelegate(null);
        }

        super.onDestroyView(view);
    }

    @Override
    protected void onDestroy() {
        // Drops the references to the host's delegate and selector when the controller itself is
        // destroyed.
        mFontName = null;
        mDelegate = null;
        mItemSelector = null;

        super.onDestroy();
    }

    @Override
    public boolean handleBack() {
        // If nothing else handles back, the delegate is told to finish, and back is always
        // reported as handled, even with no delegate; unlike Done, this path does not add the font
        // to recents.
        if(super.handleBack()) return true;
        if(mDelegate!= null) mDelegate.FontSelection_onFinish(this);
        return true;
    }

    public void setAddOnView(View addonView) {
        // Replaces any earlier add-on view; the call does nothing while the container is not
        // bound.
        if(mContainerAddOn != null) {
            mContainerAddOn.removeAllViews();
            mContainerAddOn.addView(addonView);
        }
    }
}
