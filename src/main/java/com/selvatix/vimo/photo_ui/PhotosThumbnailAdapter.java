/*
 * Backs a thumbnail list of captured photos, where each item is identified by an integer key.
 * insertItemAtKey adds a placeholder row that plays an SWF loading indicator. loadPhotoItem later
 * attaches a MediaStore image ID, so getView shows that image's mini thumbnail with a delete
 * button. A position maps to the key of the same rank after sorting all keys in ascending order.
 * Deletion reports the key to the callback and then drops it from both tables.
 */
package com.selvatix.vimo.photo_ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.selvatix.swfinterface.SWFView;
import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ui.SquareImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;

public class PhotosThumbnailAdapter extends BaseAdapter {
    private String TAG = "PhotosThumbnailAdapter";

    public float orientation = 0;
    public Context context;
    private LayoutInflater inflater;

    /**
     * Maps each key to its MediaStore image ID; entries exist only for loaded items.
     */
    private Hashtable<Integer, Long> idHashtable;
    /**
     * Maps every shown key to whether its photo has loaded; its size is the item count.
     */
    private Hashtable<Integer, Boolean> loadHashtable;

    /**
     * While this is null, delete clicks do nothing and no completion is reported.
     */
    public adapterCallback callback = null;

    public PhotosThumbnailAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        idHashtable = new Hashtable<Integer, Long>();
        loadHashtable = new Hashtable<Integer, Boolean>();
    }

    public void setCallback(adapterCallback callback){
        this.callback = callback;
    }

    /**
     * Inserting a key that already exists resets it to not loaded, bringing back the indicator
     * without changing the count.
     */
    public void insertItemAtKey(int key){

        loadHashtable.put(Integer.valueOf(key),false);

        this.notifyDataSetChanged();
    }

    /**
     * A key that was never inserted is added here directly, already loaded.
     */
    public void loadPhotoItem(int key, long imageID){

        idHashtable.put(Integer.valueOf(key), Long.valueOf(imageID));

        loadHashtable.put(Integer.valueOf(key), true);

        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return loadHashtable.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if(convertView == null){
            convertView = inflater.inflate(R.layout.photo_shot_thumbnail, null);
            holder = new ViewHolder();
            holder.imageView = (SquareImageView) convertView.findViewById(R.id.photo_shot_thumb_Item);
            holder.deleteButton = (ImageButton) convertView.findViewById(R.id.photo_shot_btn_delete);
            holder.indicator = (SWFView) convertView.findViewById(R.id.photo_shot_thumb_indicator);
            convertView.setTag(holder);

            try {
                // The SWF indicator is loaded only for newly inflated rows; recycled rows reuse
                // the loaded one.
                InputStream isShare = context.getAssets().open("indicator/indicator.swf");
                holder.indicator.initWithInputStream(isShare);
                isShare.close();
                holder.indicator.getSwfController().setRepeat(true);
            } catch (IOException e) {
                e.printStackTrace();
            }


        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        int key = positionToKey(position);

        // positionToKey only returns keys taken from loadHashtable, so this lookup finds an entry.
        boolean loadFinish = loadHashtable.get(Integer.valueOf(key)).booleanValue();

        if(loadFinish){
            // The thumbnail is fetched synchronously on the calling thread. A loaded key always
            // has an ID, because loadPhotoItem sets both tables.
            Bitmap bm = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), idHashtable.get(Integer.valueOf(key)), MediaStore.Images.Thumbnails.MINI_KIND, null);

            holder.imageView.setImageBitmap(bm);
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // The position is stored on the button because rows are recycled. The click reads it
            // back and maps it to a key at click time.
            holder.deleteButton.setTag(Integer.valueOf(position));
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int position = (Integer)v.getTag();
                    int key = positionToKey(position);

                    if(callback != null){
                        callback.deleteItem(key);

                        idHashtable.remove(Integer.valueOf(key));
                        loadHashtable.remove(Integer.valueOf(key));

                        PhotosThumbnailAdapter.this.notifyDataSetInvalidated();
                    }
                }
            });

            holder.indicator.getSwfController().setRepeat(false);
            holder.indicator.getSwfController().stop();
            holder.imageView.setVisibility(View.VISIBLE);
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.indicator.setVisibility(View.GONE);

        }else{

            holder.imageView.setVisibility(View.INVISIBLE);
            holder.deleteButton.setVisibility(View.INVISIBLE);
            holder.indicator.setVisibility(View.VISIBLE);
            holder.indicator.getSwfController().setRepeat(true);
            holder.indicator.getSwfController().start();

        }
        convertView.setRotation(orientation);

        // for checking did load complete
        if(callback != null){
            // This fires every time the last position is bound, so it can fire again on later
            // refreshes.
            if(position == loadHashtable.size() - 1){
                callback.didLoadComplete();
            }
        }
        return convertView;
    }

    public void setOrientation(float deg){

        this.orientation = deg;
        this.notifyDataSetChanged();
    }

    /**
     * Rebuilds and sorts the key list on every call. For example, keys {5, 2, 9} sort to [2, 5,
     * 9], so position 1 gives key 5. A position outside the range throws.
     */
    private int positionToKey(int position){

        ArrayList<Integer> keyList = new ArrayList<Integer>();

        Enumeration<Integer> keys = loadHashtable.keys();
        while(keys.hasMoreElements()) {
            int key = keys.nextElement();
            keyList.add(key);
        }

        Collections.sort(keyList, new keyCompare());

        return keyList.get(position);
    }

    public interface adapterCallback{
        /**
         * Receives the item's key, not its list position.
         */
        void deleteItem(int position);
        void didLoadComplete();
    }

    public static class ViewHolder {
        SquareImageView imageView;
        ImageButton deleteButton;
        SWFView indicator;
    }

    public class keyCompare implements Comparator<Integer>{

        @Override
        public int compare(Integer arg0, Integer arg1) {
            // Gives ascending order by comparison rather than subtraction, so large values cannot
            // overflow.
            return arg0 > arg1 ? 1 : arg0 < arg1 ? -1 : 0;
        }
    }
}
