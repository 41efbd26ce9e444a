/*
 * Builds a horizontal strip of photo thumbnails and shows a focus marker on one of them.
 * createGrid makes one PhotoEditThumbLayout per bitmap, adds it to the inflated LinearLayout, and
 * records it by index in subviewTable. changeBitmap and setFocus work through that table, so they
 * only affect thumbnails createGrid has already made. A tap moves the focus to the tapped
 * thumbnail and then reports its index to the registered PhotosThumbEventListener.
 */
package com.selvatix.vimo.photo_ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvatix.vimo.R;

import java.util.Hashtable;

public class PhotoEditListLayout extends FrameLayout {

    private String TAG="PhotoEditListLayout";
    private Context context;
    /**
     * Maps a thumbnail index to its view. Keys are 0 through n-1, set in createGrid, and setFocus
     * relies on that range.
     */
    private Hashtable<Integer, PhotoEditThumbLayout> subviewTable;


    private LinearLayout llThumbContainer;

    /**
     * Side length in pixels of each square thumbnail, stored by the last createGrid call.
     */
    public int itemSize;

    public PhotoEditListLayout(Context context) {

        super(context);

        this.context = context;
        init();
    }


    public PhotoEditListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        init();
    }


    public PhotoEditListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PhotoEditListLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        this.context = context;
        init();
    }

    private void init(){

        // Sets me before the UI and table exist, so click listeners and setFocus can reach this
        // instance.
        me = this;
        this.getUIReferences();
        subviewTable = new Hashtable<>();
    }

    protected void getUIReferences() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.photo_edit_thumblist_layout, this);
        llThumbContainer = (LinearLayout)findViewById(R.id.ll_thumbcontainer);
    }




    /**
     * Takes bitmaps keyed 0 through size-1; a missing key gives a null bitmap for that slot.
     * itemCount sizes the layout width, separate from how many thumbnails are made, and curIndex
     * picks the one shown focused.
     */
    public void createGrid(int itemSize,int itemCount, boolean portrait, int curIndex,
                           Hashtable<Integer,Bitmap> thumbnailHashtable){

        this.itemSize = itemSize;

        for(int i=0;i<thumbnailHashtable.size();i++) { // 썸네일데이터 기준으로 여기서 뷰 없이 생성해줌

            PhotoEditThumbLayout thumbView = new PhotoEditThumbLayout(context);
            thumbView.imageView.setImageBitmap(thumbnailHashtable.get(i));
            // Each view's tag holds its index, which the click listener reads back instead of
            // capturing i.
            thumbView.setTag(i);

            thumbView.setLayoutParams(new ViewGroup.LayoutParams(itemSize,itemSize));
            thumbView.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // Only the thumbnail at curIndex shows its focus view. A curIndex outside 0..size-1
            // leaves every marker hidden.
            if(i == curIndex){
                thumbView.focusView.setVisibility(VISIBLE);
            }else{
                thumbView.focusView.setVisibility(INVISIBLE);
            }

///////////////////////////////////////////////////// 각각의 Thumbnail 별 Event 설정
            llThumbContainer.addView(thumbView); // add에서 배치 작업까지 알아서 해줌
            subviewTable.put(i,thumbView);

            thumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Focus is updated before the listener is told, so the listener sees the new
                    // selection already drawn.
                    int index = (int) v.getTag();
                    me.setFocus(index);
///////////////////////////////////////////////////// 뷰 클릭 이벤트 부분
                    if (me.thumbnailOnClickEvent != null) {
                        thumbnailOnClickEvent.onThumbnailClick(index);
                    }
                }
            });

        }

        // Places the row's left edge at the layout's horizontal middle. With a width of 1000 px
        // the row starts at x = 500.
        llThumbContainer.setX(getWidth()/2);
        // Widens this layout by the row's full length. Width 1000, itemSize 100 and itemCount 12
        // give 1000 + 1200 = 2200 px.
        this.getLayoutParams().width = getWidth() + ( itemSize * itemCount );

    }

    private PhotoEditListLayout me;

    /**
     * Replaces the bitmap of an existing thumbnail; positions that createGrid never made are
     * ignored.
     */
    public void changeBitmap(int position,Bitmap bitmap){

        if(subviewTable.containsKey(position)){
            PhotoEditThumbLayout subView = subviewTable.get(position);
            subView.imageView.setImageBitmap(bitmap);
        }

    }

    /**
     * Walks indices 0 through size-1 and makes only the matching focus view visible. An index out
     * of range hides them all.
     */
    public void setFocus(int index){

        for(int i=0;i<me.subviewTable.size();i++){
            PhotoEditThumbLayout subView = me.subviewTable.get(i);
            if(i == index){
                subView.focusView.setVisibility(VISIBLE);
            }else{
                subView.focusView.setVisibility(INVISIBLE);
            }
        }

    }

    public interface PhotosThumbEventListener {
        void onThumbnailClick(int index);
    }

    /**
     * Receives the tapped index after focus moves; it may stay null, and taps then only change
     * focus.
     */
    private PhotosThumbEventListener thumbnailOnClickEvent;
    public void setThumbnailOnClickEvent(PhotosThumbEventListener e){
        thumbnailOnClickEvent = e;
    }


}
