/*
 * Base for the asset managers: subclasses fill the name-to-dictionary map in setup, and
 * assetInfoForName answers from it, returning null for unknown names.
 */
package com.syletia.vimomodule.resourceManager;

import com.dd.plist.NSDictionary;

import java.util.HashMap;
import java.util.Map;

public abstract class DecoManagerBase
{
    protected Map<String, NSDictionary> mNameToAssetInfo = new HashMap<String, NSDictionary>();


    public NSDictionary assetInfoForName(String assetName){
        if (mNameToAssetInfo.containsKey(assetName)) {
            return mNameToAssetInfo.get(assetName);
        }

        return null;
    }

    public abstract void setup();
}
