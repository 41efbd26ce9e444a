/*
 * Plain record linking a decoration's data to its start and end clips, their indices, the time
 * offset within each, and a removed flag.
 */
package com.syletia.vimomodule.deco;

import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimoutil.time.CMTime;

public class DecoReferenceClip {

    public int startClipIndex;
    public int endClipIndex;
    public CMTime timeInStartClip;
    public CMTime timeInEndClip;

    public VisualClip startClip;
    public VisualClip endClip;

    public DecoData decoData;
    public boolean removed;
}
