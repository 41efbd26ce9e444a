/*
 * Sound decoration for a recorded voice. It is either rebuilt from a plist dictionary or given a
 * fresh random UUID string as its sound ID, and its audio file sits in the project folder under
 * that ID.
 */
package com.syletia.vimomodule.deco.sound;

import com.dd.plist.NSDictionary;
import com.syletia.vimomodule.deco.DecoData;

import java.io.File;
import java.util.UUID;

public class SoundVoiceData extends SoundData {
    public SoundVoiceData(NSDictionary rep) {
        super(rep);
    }

    public SoundVoiceData() {
        this.mSoundID = UUID.randomUUID().toString();
    }

    public String getSoundPath()
    {
        // The path is the project folder, the platform separator and the sound ID, with no
        // extension added here.
        return getProjectFolderPath() + File.separator + getSoundID();
    }

    @Override
    public DecoData copy() {
        SoundVoiceData result = new SoundVoiceData(this.representation());
        result.setLayerID(this.getLayerID());

        return result;
    }

    public String getDisplayName()
    {
        return "Voice";
    }

    @Override
    public String type() {
        return "SoundVoice";
    }
}
