// Stand-in for com.netcompss.loader.LoadJNI of ffmpeg4android (the ffmpeg command line run through
// its native library), which no registry serves. No ffmpeg is here: every command fails the way the
// library fails when its native part is missing, with an exception that the caller logs.
package com.netcompss.loader;

import android.content.Context;

public class LoadJNI {
    public void run(String[] args, String workFolder, Context ctx) {
        throw new UnsupportedOperationException("ffmpeg is not available: " + String.join(" ", args));
    }
}
