/*
 * Builds output paths inside a Vimo folder under the shared Movies directory and provides copy and
 * delete helpers. Each of the three path methods creates that folder on demand and returns null if
 * it cannot be made, so callers must check for null. The delete helpers walk directories depth
 * first.
 */
package com.syletia.file;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtil {
    public static String getConvertPath() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_MOVIES), "Vimo");

        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()){
            if (! mediaStorageDir.mkdirs()){
                Log.e("error", "failed to create directory");
                return null;
            }
        }

        // Every call returns the same convert.m4a path, so successive conversions share a single
        // file location.
        String convertFileName = mediaStorageDir.getPath() + File.separator + "convert.m4a";

        return convertFileName;
    }

    public static String makeNewVideoFileName() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_MOVIES), "Vimo");

        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()){
            if (! mediaStorageDir.mkdirs()){
                Log.e("error", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String outputFileName = mediaStorageDir.getPath() + File.separator +
                "VID_"+ timeStamp + ".mp4";

        return outputFileName;
    }

    public static String makeNewGifFileName() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_MOVIES), "Vimo");

        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()){
            if (! mediaStorageDir.mkdirs()){
                Log.e("error", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // Same pattern as the video name with a .gif extension, so a video and a gif made in the
        // same second share a base name.
        String outputFileName = mediaStorageDir.getPath() + File.separator +
                "VID_"+ timeStamp + ".gif";

        return outputFileName;
    }

    /**
     * Copies a file through file channels.
     *
     * @param fromFile
     *            The file to read from.
     * @param toFile
     *            The file to save to.
     */
    public static void copyFile(String fromFile, String toFile) {
        // Try-with-resources closes both streams even on failure. Any exception is only printed,
        // so the caller cannot tell whether the copy happened.
        try (FileInputStream fin = new FileInputStream(fromFile);
             FileOutputStream fout = new FileOutputStream(toFile)) {

            FileChannel inc = fin.getChannel();
            FileChannel outc = fout.getChannel();

            long fsize = inc.size();
            // The whole source size is passed to one transferTo call starting at offset 0.
            inc.transferTo(0, fsize, outc);

            inc.close();
            outc.close();

            fin.close();
            fout.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteRecursive(File fileOrDirectory) {
        // Children are deleted first because delete fails on a non-empty directory; the final
        // delete then removes the emptied folder or the plain file.
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }

        fileOrDirectory.delete();
    }

    public static void removeFilePath(String fullPathName) {
        File deleteFile = new File(fullPathName);

        // A missing path is ignored; otherwise its contents are removed with deleteRecursive
        // before the path itself.
        if (deleteFile.exists()) {
            if (deleteFile.isDirectory()) {
                for (File child : deleteFile.listFiles()) {
                    deleteRecursive(child);
                }
            }

            deleteFile.delete();
        }
    }
}
