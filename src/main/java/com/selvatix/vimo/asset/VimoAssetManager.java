/*
 * Holds the project's media: an ordered list of visual assets, a separate list of scene assets,
 * actor data, background music settings, an optional template and the canvas size. It converts all
 * of this to and from a property-list dictionary: initWithRepresentation reads the keys declared
 * below, and representation writes the same keys back, so copy works by a round trip through a
 * dictionary. setSize rescales asset rectangles and actor frame lists when the canvas changes.
 * getDuration and setDuration relate asset time ranges to total length, and vAssetAtTime uses an
 * attached clip view manager, when one is set, to find the asset shown at a given time.
 */
package com.selvatix.vimo.asset;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.selvatix.drmedia.DRMediaTimeRange;
import com.selvatix.vimo.actor.ActorData;
import com.selvatix.vimo.actor.TemplateActorData;
import com.selvatix.vimo.utils.convert.PointConverter;
import com.selvatix.vimo.utils.convert.RectConverter;
import com.selvatix.vimo.utils.data.Size;
import com.selvatix.vimo.vimo_clip.VimoClip;
import com.selvatix.vimo.vimo_clip.VimoClipView;
import com.selvatix.vimo.vimo_clip.VimoClipViewManager;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;

import java.util.ArrayList;

public class VimoAssetManager {
    public int bgColor;
    public ArrayList<VimoAsset> vimoAssetList;
    public ArrayList<VimoSceneAsset> mSceneAssetList;
    public ArrayList<ActorData> actorDataList;
    /**
     * When true, setSize stretches every visual asset to fill the new canvas instead of scaling
     * its rectangle; it is read from the optional "original" key and defaults to false.
     */
    public boolean original;

    protected Size size;
    /**
     * Optional; while it is null, vAssetAtTime falls back to the first visual asset for any time
     * within the duration.
     */
    protected VimoClipViewManager mVimoClipViewManager;
    protected String bgmName;
    /**
     * Null means no music range is stored; representation then writes neither the BGM start key
     * nor the duration key.
     */
    protected DRMediaTimeRange bgmTime;
    protected TemplateActorData templateActorData;

    /**
     * Defaults to 100 in both constructors and when the volume key is missing from a dictionary.
     */
    public int bgVolume;
    public boolean isAudioMix;


    /**
     * Keys read by initWithRepresentation and written by representation; changing a value stops
     * existing dictionaries that use the old key from loading that field.
     */
    public static final String VimoAssetManagerKey_Original              = "original";
    public static final String VimoAssetManagerKey_Size                  = "size";
    public static final String VimoAssetManagerKey_BGColor               = "bgColor";
    public static final String VimoAssetManagerKey_VimoAssetList         = "VimoAssetList";
    public static final String VimoAssetManagerKey_SceneAssetList        = "SceneAssetList";
    public static final String VimoAssetManagerKey_ActorDataList         = "ActorDataList";
    public static final String VimoAssetManagerKey_BGMName               = "BGMName";
    public static final String VimoAssetManagerKey_BGMAudioMix           = "BGMAudioMix";
    public static final String VimoAssetManagerKey_BGMStart              = "BGMStart";
    public static final String VimoAssetManagerKey_BGMDuration           = "BGMDuration";
    public static final String VimoAssetManagerKey_BGMLifeStart          = "BGMLifeStart";
    public static final String VimoAssetManagerKey_BGMLifeDuration       = "BGMLifeDuration";
    public static final String VimoAssetManagerKey_BGMVolume             = "BGMVolume";
    public static final String VimoAssetManagerKey_Template              = "Template";


    /**
     * Starts empty: init creates the three lists and sets a 1024 by 1024 canvas, and its black
     * background replaces the white set here.
     */
    public VimoAssetManager() {
        this.bgColor = 0xFFFFFFFF;
        this.isAudioMix = false;
        bgmTime = null;
        this.bgVolume = 100;
        init();
    }

    /**
     * Does not call init; initWithRepresentation builds every list itself, and bgmName and
     * templateActorData stay null when their keys are absent.
     */
    public VimoAssetManager(NSDictionary dic) {
        this.bgColor = 0xFFFFFFFF;
        this.isAudioMix = false;
        bgmTime = null;
        this.bgVolume = 100;
        initWithRepresentation(dic);
    }

    public static VimoAssetManager create(NSDictionary rep) {
        VimoAssetManager assetManager = new VimoAssetManager(rep);

        return assetManager;
    }

    public void init() {
        vimoAssetList     = new ArrayList<>();
        mSceneAssetList   = new ArrayList<>();
        actorDataList     = new ArrayList<>();

        size = new Size(1024, 1024);
        bgColor = 0xFF000000;
    }

    /**
     * The size, bgColor and VimoAssetList keys are required, and a missing one throws a
     * NullPointerException when its value is used. The scene list, actor list, music and template
     * keys are optional.
     */
    public void initWithRepresentation(NSDictionary representation) {
        if (representation.containsKey(VimoAssetManagerKey_Original)) {
            this.original = ((NSNumber) representation.objectForKey(VimoAssetManagerKey_Original)).boolValue();
        } else {
            this.original = false;
        }

        this.size = Size.parseSize(representation.objectForKey(VimoAssetManagerKey_Size).toString());
        this.bgColor = ((NSNumber) representation.objectForKey(VimoAssetManagerKey_BGColor)).intValue();
        // A stored color of 0 is treated as unset and replaced by opaque white, so fully
        // transparent black never survives loading.
        if (this.bgColor == 0) {
            this.bgColor = 0xFFFFFFFF;
        }

        vimoAssetList = new ArrayList<>();
        mSceneAssetList = new ArrayList<>();

        NSArray vimoAssetRepList = (NSArray) representation.objectForKey(VimoAssetManagerKey_VimoAssetList);
        for (int i = 0; i < vimoAssetRepList.count(); i++) {
            vimoAssetList.add(VimoAsset.create((NSDictionary) vimoAssetRepList.objectAtIndex(i)));
        }

        if (representation.containsKey(VimoAssetManagerKey_SceneAssetList)) {
            NSArray mentAssetRepList = (NSArray) representation.objectForKey(VimoAssetManagerKey_SceneAssetList);
            for (int i = 0; i < mentAssetRepList.count(); i++) {
                // Each scene entry is built by the generic VimoAsset factory and then cast, so an
                // entry of another kind throws ClassCastException here.
                mSceneAssetList.add((VimoSceneAsset) VimoAsset.create((NSDictionary) mentAssetRepList.objectAtIndex(i)));
            }
        }

        actorDataList = new ArrayList<>();
        if (representation.containsKey(VimoAssetManagerKey_ActorDataList)) {
            NSArray actorDataRepList = (NSArray) representation.objectForKey(VimoAssetManagerKey_ActorDataList);
            for (int i = 0; i < actorDataRepList.count(); i++) {
                actorDataList.add(ActorData.create((NSDictionary) actorDataRepList.objectAtIndex(i)));
            }
        }

        NSObject temp = representation.get(VimoAssetManagerKey_BGMName);
        if (temp != null) {
            this.bgmName = temp.toString();
        }

        // The music range is set only when both start and duration are present; otherwise bgmTime
        // keeps its earlier value, which is null after construction.
        if (representation.containsKey(VimoAssetManagerKey_BGMStart) && representation.containsKey(VimoAssetManagerKey_BGMDuration)) {
            NSNumber start = (NSNumber) representation.get(VimoAssetManagerKey_BGMStart);
            NSNumber duration = (NSNumber) representation.get(VimoAssetManagerKey_BGMDuration);
            this.bgmTime = new DRMediaTimeRange(start.longValue(), duration.longValue());
        }

        if (representation.containsKey(VimoAssetManagerKey_BGMAudioMix)) {
            this.isAudioMix = ((NSNumber) representation.get(VimoAssetManagerKey_BGMAudioMix)).boolValue();
        } else {
            this.isAudioMix = false;
        }

        if (representation.containsKey(VimoAssetManagerKey_BGMVolume)) {
            this.bgVolume = ((NSNumber) representation.get(VimoAssetManagerKey_BGMVolume)).intValue();
        } else {
            this.bgVolume = 100;
        }

        temp = representation.get(VimoAssetManagerKey_Template);
        if (temp != null) {
            this.templateActorData = new TemplateActorData((NSDictionary) temp);
        }
    }

    public void setVimoClipManager(VimoClipViewManager aVimoClipManager) {
        mVimoClipViewManager = aVimoClipManager;
    }

    public Size getSize() {
        return size;
    }

    /**
     * Nothing happens when the size is unchanged. Otherwise the scale factor comes from the longer
     * side of the old size, and a square uses the height ratio. For example, going from 1920x1080
     * to 1280x720 gives a factor of about 0.667, so a rect (300,150,900,450) becomes
     * (200,100,600,300).
     */
    public void setSize(Size aSize) {
        if (size.width != aSize.width || size.height != aSize.height) {

            float dFactor;
            if (size.width > size.height) { // Landscape
                dFactor = (float) aSize.getWidth() / (float) size.getWidth();
            } else { // Portrait
                dFactor = (float) aSize.getHeight() / (float) size.getHeight();
            }

            int i;
            for (i = 0; i < vimoAssetList.size(); i++) {
                // Every entry of vimoAssetList is cast to VimoVisualAsset, so the list must hold
                // only visual assets.
                VimoVisualAsset vAsset = (VimoVisualAsset) vimoAssetList.get(i);

                if (original) {
                    vAsset.rect = new Rect(0, 0, aSize.width, aSize.height);
                } else {
                    vAsset.rect = new Rect((int) (vAsset.rect.left * dFactor), (int) (vAsset.rect.top * dFactor), (int) (vAsset.rect.right * dFactor), (int) (vAsset.rect.bottom * dFactor));

                    // Rounds position and size up to even numbers. Shifting an odd left or top
                    // edge also moves the opposite edge, which keeps the size; a width or height
                    // that is still odd then grows by one. For example, (201,101,601,301) becomes
                    // (202,102,602,302).
                    if (vAsset.rect.left % 2 != 0) {
                        vAsset.rect.left += 1;
                        vAsset.rect.right += 1;
                    }
                    if (vAsset.rect.top % 2 != 0) {
                        vAsset.rect.top += 1;
                        vAsset.rect.bottom += 1;
                    }
                    if (vAsset.rect.width() % 2 != 0) {
                        vAsset.rect.right += 1;
                    }
                    if (vAsset.rect.height() % 2 != 0) {
                        vAsset.rect.bottom += 1;
                    }
                }

            }

            // Scene assets always cover the whole new canvas, whatever the original flag says.
            for (i = 0; i < mSceneAssetList.size(); i++) {
                VimoVisualAsset vAsset = mSceneAssetList.get(i);
                vAsset.rect = new Rect(0, 0, aSize.width, aSize.height);
            }

            // Actor and template frame lists are converted while this.size still holds the old
            // size, so size must be replaced only after this step.
            PointConverter converter = PointConverter.create(this.size, aSize);
            for (i = 0; i < actorDataList.size(); i++) {
                ActorData actorData = actorDataList.get(i);
                actorData.frameList.convert(converter);
            }

            if (templateActorData != null) {
                templateActorData.frameList.convert(converter);
            }

            size = aSize;
        }
    }

    /**
     * Adds each visual asset's duration minus its fade-out, and each scene's duration minus both
     * its fade-out and fade-in. For example, visual assets of 3000 and 2000 with a 500 fade-out on
     * the first give 4500.
     */
    public long getDuration() {
        long duration = 0;
        int i;
        for (i = 0; i < vimoAssetList.size(); i++) {
            VimoVisualAsset vAsset = (VimoVisualAsset) vimoAssetList.get(i);
            duration += vAsset.timeRange.duration;

            if (vAsset.getFadeOut()) {
                duration -= vAsset.getFadeOutDuration();
            }
        }

        for (i = 0; i < mSceneAssetList.size(); i++) {
            VimoVisualAsset vAsset = mSceneAssetList.get(i);
            duration += vAsset.timeRange.duration;

            if (vAsset.getFadeOut()) {
                duration -= vAsset.getFadeOutDuration();
            }

            if (vAsset.getFadeIn()) {
                duration -= vAsset.getFadeInDuration();
            }
        }
        return duration;
    }

    /**
     * Splits the total evenly across the visual assets and lays them end to end from 0. Integer
     * division drops the remainder, so 10 over 3 assets gives durations of 3 each, and the last
     * one ends at 9. Scene assets and fades are left unchanged, and an empty list returns early
     * before the division by zero.
     */
    public void setDuration(long duration) {
        if (vimoAssetList.size() == 0) {
            return;
        }

        long dDuration = duration / vimoAssetList.size();
        long dStart = 0;

        for (int i = 0; i < vimoAssetList.size(); i++) {
            VimoAsset vAsset = vimoAssetList.get(i);
            vAsset.timeRange.start = dStart;
            vAsset.timeRange.duration = dDuration;

            dStart += dDuration;
        }
    }

    public void setBgmName(String name, DRMediaTimeRange timeRange, int volume) {
        bgmName = name;
        this.bgVolume = volume;
        if (timeRange != null) {
            // Stores a new range object, so later changes to the caller's range do not reach
            // bgmTime.
            bgmTime = new DRMediaTimeRange(timeRange.start, timeRange.duration);
        } else {
            bgmTime = null;
        }
    }

    /**
     * Unlike setBgmName, this keeps the caller's own object, so later changes to it show up in
     * getBgmTimeRange and representation.
     */
    public void chanegeBgmTime(DRMediaTimeRange newTimeRange) {
        bgmTime = newTimeRange;
    }

    public String getBgmName() {
        return bgmName;
    }

    public int getBgmVolume() {
        return this.bgVolume;
    }

    public DRMediaTimeRange getBgmTimeRange() {
        return bgmTime;
    }

    public void setTemplateActorData(TemplateActorData aTemplateActorData) {
        if(aTemplateActorData == null) {
            this.templateActorData = null;
        } else {
            templateActorData = aTemplateActorData;
            // The template receives the current canvas size; a later setSize converts the
            // template's frame list along with the actors.
            templateActorData.setVideoSize(size);
        }
    }

    public TemplateActorData getTemplateActorData() {
        return this.templateActorData;
    }

    public void addVisualAsset(VimoVisualAsset vAsset) {
        insertVisualAsset(vAsset, vimoAssetList.size());
    }

    /**
     * Appends to the scene list without setting the asset's rect, unlike insertVisualAsset, and
     * returns a new clip built from the asset.
     */
    public VimoClip insertSceneAsset(VimoSceneAsset vAsset) {
        mSceneAssetList.add(vAsset);
        VimoClip vClip = VimoClip.createVimoClipFromSceneAsset(vAsset);
        return vClip;
    }

    /**
     * The index must lie between 0 and the list size, or add throws. After insertion the asset's
     * rect is replaced: photos are aspect-filled into the canvas, while videos and scenes are
     * aspect-fitted.
     */
    public void insertVisualAsset(VimoVisualAsset vAsset, int index) {
        vimoAssetList.add(index, vAsset);

        if (vAsset instanceof VimoPhotoAsset) {
            vAsset.rect = RectConverter.aspectFill(new Rect(0, 0, getSize().width, getSize().height), vAsset.getSize());
        } else if (vAsset instanceof VimoVideoAsset) {
            vAsset.rect = RectConverter.aspectFit(new Rect(0, 0, getSize().width, getSize().height), vAsset.getSize());
        } else if (vAsset instanceof VimoSceneAsset) {
            vAsset.rect = RectConverter.aspectFit(new Rect(0, 0, getSize().width, getSize().height), vAsset.getSize());
        }
    }

    public void removeVisualAsset(VimoAsset vAsset) {
        vimoAssetList.remove(vAsset);
    }

    /**
     * Returns the first video asset in list order, or null when there is none.
     */
    public VimoVideoAsset getVideoAsset(){
        int i;
        VimoVisualAsset vAsset = null;
        for (i = 0; i < vimoAssetList.size(); i++) {
            vAsset = (VimoVisualAsset) vimoAssetList.get(i);
            if (vAsset instanceof VimoVideoAsset) {
                return (VimoVideoAsset)vAsset;
            }
        }
        return null;
    }

    public void removiewSceneAsset(VimoVisualAsset vAsset){
        mSceneAssetList.remove(vAsset);
    }

    /**
     * A time of -1 marks that no photo has been seen yet. The first photo keeps its start, and
     * each later photo is moved to begin where the previous photo ends; non-photo assets in
     * between are skipped and do not affect the running time. For example, photos at (0,2000),
     * (5000,1000) and (9000,3000) get starts of 0, 2000 and 3000.
     */
    public void updatePhotoAssetStartTime() {
        VimoAsset vimoAsset;
        long time = -1;
        for(int i=0; i<vimoAssetList.size(); ++i) {
            vimoAsset = vimoAssetList.get(i);
            if(vimoAsset instanceof VimoPhotoAsset) {
                if(time == -1) {
                    time = vimoAsset.timeRange.start + vimoAsset.timeRange.duration;
                }
                else {
                    vimoAsset.timeRange.start = time;
                    time += vimoAsset.timeRange.duration;
                }
            }
        }
    }

    public VimoClipViewManager getVimoClipViewManager(){
        return mVimoClipViewManager;
    }

    /**
     * Times beyond getDuration give null. Without a clip view manager, the first visual asset is
     * returned. Otherwise the clip at t decides: an animation clip uses the asset of the clip
     * after it, which may be null, and any other clip uses its own asset.
     */
    public VimoVisualAsset vAssetAtTime(long t){
        if (t > getDuration()){
            return null;
        }

        VimoVisualAsset vAsset = null;
        if(mVimoClipViewManager == null) {
            if (vimoAssetList != null && vimoAssetList.size() > 0) {
                vAsset = (VimoVisualAsset) vimoAssetList.get(0);
            }
            else{
                vAsset = null;
            }
        } else {
            VimoClipView vimoClipView = mVimoClipViewManager.getVimoClipViewAtTime(t);

            if (vimoClipView.getVimoClip().type == VimoClip.TYPE_ANIMATION){
                if (vimoClipView.getVimoClip().effect){
                    if (vimoClipView.getVimoClip().nextClip != null){
                        vAsset = vimoClipView.getVimoClip().nextClip.asset;
                    }
                }
                else{
                    if (vimoClipView.getVimoClip().nextClip != null){
                        vAsset = vimoClipView.getVimoClip().nextClip.asset;
                    }
                }
            }
            else {
                vAsset = vimoClipView.getVimoClip().asset;
            }

            // Null results and scene assets are returned as found, without the path lookup below.
            if(vAsset == null || vAsset instanceof VimoSceneAsset){
                return vAsset;
            }

            // Prefer the managed asset instance with the same path
            for(int i=0; i<vimoAssetList.size(); i++){
                VimoVisualAsset v = (VimoVisualAsset)vimoAssetList.get(i);
                if (v.getPath().compareTo(vAsset.getPath()) == 0){
                    return v;
                }
            }

        }

        return vAsset;
    }

    /**
     * Moves an existing entry to the end instead of adding a duplicate; contains and remove
     * compare with equals.
     */
    public void addActorData(ActorData actorData) {
        if ( actorDataList.contains(actorData) ) {
            actorDataList.remove(actorData);
        }

        actorDataList.add(actorData);
    }

    /**
     * The index counts positions after the existing entry has been removed: moving A to index 2 in
     * [A,B,C,D] gives [B,C,A,D]. An index beyond the shortened list throws.
     */
    public void addActorData(ActorData actorData, int index) {
        if ( actorDataList.contains(actorData) ) {
            actorDataList.remove(actorData);
        }

        actorDataList.add(index, actorData);
    }

    public void removeActorData(ActorData actorData) {
        if ( actorDataList.contains(actorData) ) {
            actorDataList.remove(actorData);
        }
    }

    /**
     * Builds the copy from a dictionary written by representation, so any field that
     * representation does not write, such as the clip view manager, stays at its default in the
     * copy.
     */
    public VimoAssetManager copy() throws IllegalAccessException, ClassNotFoundException, InstantiationException {
        NSDictionary dic = this.representation();

        VimoAssetManager am = new VimoAssetManager();
        am.initWithRepresentation(dic);

        return am;
    }

    /**
     * The scene list, actor list, audio mix flag and volume are written every time, even when the
     * lists are empty. The music name, music range and template are written only when set, and
     * initWithRepresentation treats their absence as unset.
     */
    public NSDictionary representation() {
        NSDictionary rep = new NSDictionary();
        rep.put(VimoAssetManagerKey_Original, original);
        rep.put(VimoAssetManagerKey_Size, size.toString());
        rep.put(VimoAssetManagerKey_BGColor, bgColor);

        int i;
        NSArray vimoAssetRepList = new NSArray(vimoAssetList.size());
        for (i = 0; i < vimoAssetList.size(); i++) {
            VimoAsset vAsset = vimoAssetList.get(i);
            vimoAssetRepList.setValue(i, vAsset.representation());
        }
        rep.put(VimoAssetManagerKey_VimoAssetList, vimoAssetRepList);

        NSArray mentAssetRepList = new NSArray(mSceneAssetList.size());
        for (i = 0; i < mSceneAssetList.size(); i++) {
            VimoAsset vAsset = (VimoAsset) mSceneAssetList.get(i);
            mentAssetRepList.setValue(i, vAsset.representation());
        }
        rep.put(VimoAssetManagerKey_SceneAssetList, mentAssetRepList);

        NSArray actorDataRepList = new NSArray(actorDataList.size());
        for (i = 0; i < actorDataList.size(); i++) {
            ActorData actorData = actorDataList.get(i);
            actorDataRepList.setValue(i, actorData.representation());
        }
        rep.put(VimoAssetManagerKey_ActorDataList, actorDataRepList);

        if (bgmName != null) {
            rep.put(VimoAssetManagerKey_BGMName, bgmName);
        }
        if (bgmTime != null) {
            rep.put(VimoAssetManagerKey_BGMStart, bgmTime.start);
            rep.put(VimoAssetManagerKey_BGMDuration, bgmTime.duration);
        }

        rep.put(VimoAssetManagerKey_BGMAudioMix, isAudioMix);
        rep.put(VimoAssetManagerKey_BGMVolume, bgVolume);

        if (templateActorData != null) {
            rep.put(VimoAssetManagerKey_Template, templateActorData.representation());
        }
        return rep;
    }

    /**
     * Returns true only when every visual asset reports itself available, and also for an empty
     * list; scene assets are not checked.
     */
    public boolean isAvaiable() {
        for ( VimoAsset vAsset : vimoAssetList ) {
            if ( vAsset.isAvailable() == false ) {
                return false;
            }
        }
        return true;
    }

    /**
     * Passes the overall time unchanged to the asset that vAssetAtTime picks, and returns null
     * when no asset is found.
     */
    public Bitmap thumbnail(Size size, long time) {
        VimoVisualAsset vAsset = vAssetAtTime(time);

        if ( vAsset == null ) {
            return null;
        } else {
            return vAsset.thumbnail(size, time);
        }
    }

    /**
     * Releases the assets in both lists but leaves the lists filled; actor data and the template
     * are not touched.
     */
    public void release() {
        for ( VimoAsset vAsset : vimoAssetList ) {
            vAsset.release();
        }

        for ( VimoAsset vAsset : mSceneAssetList ) {
            vAsset.release();
        }
    }

}
