/*
 * Single shared holder, created on the first sharedManager call, for a play counter and the
 * current make mode, whose values 0 to 3 are named by the VimoMakeMode constants.
 */
package com.selvatix.vimo;

public class VimoInfoManager {

    public int playCount = 0;

    public int makeMode;

    public static int VimoMakeMode_MotionPhoto = 0;
    public static int VimoMakeMode_MakeVimoByPhoto = 1;
    public static int VimoMakeMode_MakeVimoByVideo = 2;
    public static int VimoMakeMode_MakeVimoBySrt = 3;

    protected static VimoInfoManager sharedInstance = null;

    public static VimoInfoManager sharedManager() {
        if (sharedInstance == null) {
            sharedInstance = new VimoInfoManager();
        }

        return sharedInstance;
    }
}
