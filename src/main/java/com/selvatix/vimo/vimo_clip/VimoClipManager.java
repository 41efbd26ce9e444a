/*
 * Keeps clips in insertion order, and add and remove calls ignore null. clean calls each clip's
 * clean before emptying the list.
 */
package com.selvatix.vimo.vimo_clip;

import java.util.ArrayList;

public class VimoClipManager {
    public ArrayList<VimoClip> vimoClipList = new ArrayList<VimoClip>();


    public void addClip(VimoClip vimoClip)
    {
        if(vimoClip != null)
            vimoClipList.add(vimoClip);
    }
    /**
     * The index goes straight to ArrayList.add, so it must lie between 0 and the current size.
     */
    public void addClip(int index, VimoClip vimoClip)
    {
        if(vimoClip != null)
            vimoClipList.add(index, vimoClip);
    }
    public void removeClip(VimoClip vimoClip)
    {
        // Removes only the first element equal to the argument.
        if(vimoClip != null)
            vimoClipList.remove(vimoClip);
    }

    public void insertScenceClip(VimoClip sceneClip)
    {

    }

    public void clean()
    {

        for(int i = 0; i < vimoClipList.size();i++)
        {
            VimoClip vimoClip = vimoClipList.get(i);
            vimoClip.clean();
        }
        vimoClipList.clear();
    }
}
