/*
 * Builds timestamped output paths in a "Vimo" folder under the shared Movies directory, copies one
 * file onto another through file channels, and deletes files or whole directory trees children
 * first. Each method is static and independent, and the name builders create the folder but never
 * the file.
 */
package com.selvatix.vimo.utils.file;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtil {
    /**
     * Returns null when the folder is missing and cannot be created. The timestamp has one-second
     * resolution in the default time zone, so a clock reading of 14:05:09 gives a name ending in
     * _140509.mp4, and two calls in the same second return the same path.
     */
    public static String makeNewVideoFileName() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Vimo");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.e("error", "failed to create directory");
                return null;
            }
        }

        //get current date time with Date()
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        return mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4";
    }

    /**
     * Same folder and timestamp rule as the video name, keeping the VID_ prefix but ending in
     * .gif.
     */
    public static String makeNewGifFileName() {
        // set the directory
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Vimo");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.e("error", "failed to create directory");
                return null;
            }
        }
        //get current date time with Date()
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        return mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".gif";
    }

    /*
     * Method to copy file into another file
     */
    public static void copyFile(String inFileName, String outFileName) {
        // Any exception, including a missing source, is caught below and only printed, so the
        // caller gets no sign of failure.
        try (FileInputStream fin = new FileInputStream(inFileName);
             FileOutputStream fout = new FileOutputStream(outFileName)) {

            FileChannel inc = fin.getChannel();
            FileChannel outc = fout.getChannel();

            long fsize = inc.size();
            // Copies the full source size from offset zero; opening the output stream has already
            // truncated an existing target.
            inc.transferTo(0, fsize, outc);
            inc.close();
            outc.close();

            fin.close();
            fout.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Children go first because a directory must be empty before it can be deleted; the result of
     * delete() is ignored.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);
        }

        fileOrDirectory.delete();
    }

    /**
     * 해당 filePath에 있는 파일을 삭제
     *
     * @param filePath 삭제하기 원하는 파일 패스
     */
    public static void removeFilePath(String filePath) {
        File deleteFile = new File(filePath);

        // Recursive delete
        if(deleteFile.isDirectory()) {
            for (File child : deleteFile.listFiles()) {
                deleteRecursive(child);
            }
        }
        deleteFile.delete();
    }
}
