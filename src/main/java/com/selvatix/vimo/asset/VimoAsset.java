/*
 * Base for project media assets, which are restored from and saved to plist dictionaries. create()
 * picks the subclass from the class name stored under the class key and lets it read its
 * representation. representation() writes getClass().getName(), so its output feeds back into
 * create(), and copy() duplicates an asset through that round trip. In this base class, load and
 * release do nothing and isAvailable returns false.
 */
package com.selvatix.vimo.asset;

import com.selvatix.drmedia.DRMediaTimeRange;
import com.dd.plist.NSDictionary;

public class VimoAsset {
    public  static final String   VimoAssetKey_Class                = "class";	        // NSString
    public  static final String   VimoAssetKey_TimeRange			= "timeRange";

    public DRMediaTimeRange  timeRange;
    protected long duration;

    public static VimoAsset create(NSDictionary representation) {
        VimoAsset asset = null;

        String classString 	= representation.objectForKey(VimoAssetKey_Class).toString();
        // Matching uses contains, so both a full Java class name and a bare name select the
        // subclass.
        if( classString.contains("VimoPhotoAsset") )	{
            asset = new VimoPhotoAsset();
        }else if( classString.contains("VimoVideoAsset") )	{
            asset = new VimoVideoAsset();
        }else if( classString.contains("VimoSceneAsset") )	{
            asset = new VimoSceneAsset();
        }

        asset.initWithRepresentation(representation);

        return asset;
    }

    public void initWithRepresentation(NSDictionary representation) {
        // timeRange is parsed from the same string form that representation writes.
        this.timeRange    = new DRMediaTimeRange( (representation.objectForKey(VimoAssetKey_TimeRange)).toString() );
    }

    public void load() {

    }
    public void release() {

    }

    public boolean isAvailable() {
        return false;
    }

    /**
     * The copy holds only what representation writes and the chosen subclass reads back.
     */
    public VimoAsset copy() throws IllegalAccessException, InstantiationException, ClassNotFoundException {
        NSDictionary dic    = this.representation();

        return VimoAsset.create(dic);
    }

    public NSDictionary representation() {
        NSDictionary dic	= new NSDictionary();

        dic.put( VimoAssetKey_Class, getClass().getName() );
        dic.put( VimoAssetKey_TimeRange, this.timeRange.toString() );

        return dic;
    }

    public long getDuration() {
        return duration;
    }
}
