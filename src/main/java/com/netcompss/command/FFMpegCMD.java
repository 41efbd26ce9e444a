/*
 * Builds ffmpeg argument arrays and passes each one to LoadJNI.run, along with the files/ffmpeg
 * folder and the stored context. setUp must run first: it records the context, creates that folder
 * and sets tmpOutputPath, which both removeFiles and the audio looping pass depend on.
 * videoAddAudio can run two commands in sequence: the first loops the audio into the temporary
 * file and the second muxes it with the video. videoTrim runs a single cutting command.
 */
package com.netcompss.command;

import android.content.ContextWrapper;
import android.util.Log;

import com.netcompss.loader.LoadJNI;

import java.io.File;
import java.io.IOException;

public class FFMpegCMD {
    protected static ContextWrapper mContextWrapper;

    protected static File mFFMpegFile;
    protected static File mFFMpegExeFile;
    private static String ffmpegPath;

    /**
     * A single fixed path shared by every call, so two audio jobs running at once would use the
     * same temporary file.
     */
    public static String tmpOutputPath;

    public static void setUp(ContextWrapper contextWrapper) {
        mContextWrapper = contextWrapper;

        // getFilesDir already exists, so a single mkdir of the last path element is enough.
        ffmpegPath = mContextWrapper.getFilesDir() + File.separator + "ffmpeg";

        File ffmpegFile = new File(ffmpegPath);

        if ( ! ffmpegFile.exists()) {
            ffmpegFile.mkdir();
        }

        tmpOutputPath = mContextWrapper.getFilesDir() + File.separator + "ffmpeg" + File.separator + "loopAudio.m4a";
    }

    /**
     * Durations share one unit. Every failure, including one in the looping pass, is logged and
     * thrown as an IOException, so the caller knows that outputPath was not written.
     */
    public static void videoAddAudio(String videoPath, long totalVideoDuration, String audioPath, long audioDuration, String outputPath, boolean sumAudio) throws IOException {
        // Stale output and the temporary looped audio are deleted before any command runs, so
        // leftovers from an earlier call cannot pass for new output.
        removeFiles(outputPath);

        try {
            LoadJNI vk = new LoadJNI();

            String cmd[];
            String inParam = "";
            String filterComplex = "";

            // A shorter audio track is first concatenated with itself into tmpOutputPath until it
            // is at least as long as the video. If audioDuration is 0, the division throws, and
            // that failure is thrown on as any other.
            if (totalVideoDuration > audioDuration) {
                // For a video of 10000 and audio of 3000, 10000 / 3000 is 3 and loopCount is 4,
                // giving 12000 of audio; the +1 covers the remainder that integer division drops.
                int loopCount = (int)(totalVideoDuration / audioDuration) + 1;

                // There are eight fixed slots plus one -i/path pair per copy. With loopCount 4 the
                // array has 16 entries: 1 to 8 for inputs, 9 for -filter_complex, 10 for the
                // filter, and 11 to 15 for codec options and the output.
                cmd = new String[8 + (loopCount * 2)];
                cmd[0] = "ffmpeg";

                for (int i=0; i<loopCount; i++) {
                    cmd[(i*2) + 1] = "-i";
                    cmd[(i*2) + 2] = audioPath;
                }

                cmd[(loopCount * 2) + 1] = "-filter_complex";

                for (int i=0; i<loopCount; i++) {
                    inParam = inParam + ("["+i+":0]");
                }

                // With loopCount 4 this yields [0:0][1:0][2:0][3:0]concat=n=4:v=0:a=1, which joins
                // the first stream of every input end to end as audio only.
                filterComplex = inParam + "concat=n="+loopCount+":v=0:a=1";

                cmd[(loopCount * 2) + 2] = filterComplex;
                cmd[(loopCount * 2) + 3] = "-strict";
                cmd[(loopCount * 2) + 4] = "experimental";
                cmd[(loopCount * 2) + 5] = "-c:a";
                cmd[(loopCount * 2) + 6] = "aac";
                cmd[(loopCount * 2) + 7] = tmpOutputPath;

                vk.run(cmd, ffmpegPath, mContextWrapper);

                // The mux step below then reads the looped file instead of the original audio.
                audioPath = tmpOutputPath;
            }

            // -strict experimental -filter_complex amerge -c:v copy -c:a aac -shortest out.mp4
            // -strict experimental -c:v copy -c:a aac -shortest out.mp4
            if (sumAudio) {
                // The amerge filter combines the audio streams of both inputs instead of leaving
                // stream choice to ffmpeg's defaults.
                String cmdFolar[] = {"ffmpeg", "-i", videoPath, "-i", audioPath,
                        "-strict", "experimental", "-filter_complex", "amerge", "-c:v", "copy", "-c:a", "aac","-shortest", outputPath};
                cmd = cmdFolar;
            } else {
                String cmdFolar[] = {"ffmpeg", "-i", videoPath, "-i", audioPath,
                        "-strict", "experimental", "-c:v", "copy", "-c:a", "aac","-shortest", outputPath};
                cmd = cmdFolar;
            }

            // -c:v copy keeps the video stream unchanged and encodes only the audio to AAC.
            // -shortest ends the output with the shorter stream, which trims looped audio back to
            // the video's length.
            vk.run(cmd, ffmpegPath, mContextWrapper);
            Log.i("FFMPEGLOG", "ffmpeg4android finished successfully");
        } catch (Throwable e) {
            Log.e("FFMPEGLOG", "vk run exception.", e);
            throw new IOException(e);
        }
    }

    public static void videoTrim(String videoPath, long startTime, long duration, String outputPath) {
        removeFiles(outputPath);

        final String cmd[];

        try {
            LoadJNI vk = new LoadJNI();

            String startTimeStr = "";

            // Times are read as milliseconds and written as HH:MM:SS, so fractions of a second are
            // dropped: 3725000 gives hour 1, minute 62 % 60 = 2 and second 3725 % 60 = 5, which is
            // 01:02:05.
            int startHour = (int)(startTime / 1000 / 3600);
            startTimeStr = String.format("%02d", startHour);
            startTimeStr += ":";

            int startMin = (int)(startTime / 1000 / 60) % 60;
            startTimeStr += String.format("%02d", startMin);;
            startTimeStr += ":";

            int startSec = (int)(startTime / 1000) % 60;
            startTimeStr += String.format("%02d", startSec);;

            String durationTimeStr = "";
            int durationHour = (int)(duration / 1000 / 3600);
            durationTimeStr = String.format("%02d", durationHour);
            durationTimeStr += ":";

            int durationMin = (int)(duration / 1000 / 60) % 60;
            durationTimeStr += String.format("%02d", durationMin);;
            durationTimeStr += ":";

            int durationSec = (int)(duration / 1000) % 60;
            durationTimeStr += String.format("%02d", durationSec);;

            String cmdFolar[] = {"ffmpeg", "-i", videoPath,
                    "-strict", "experimental", "-ss", startTimeStr, "-t", durationTimeStr, outputPath};
            cmd = cmdFolar;

            vk.run(cmd, ffmpegPath, mContextWrapper);
            Log.i("FFMPEGLOG", "ffmpeg4android finished successfully");
        } catch (Throwable e) {
            Log.e("FFMPEGLOG", "vk run exception.", e);
            // Unlike videoAddAudio, this method reports failures unchecked, as RuntimeException.
            throw new RuntimeException(e);
        }
    }

    /**
     * This deletes outputPath and tmpOutputPath if they exist; tmpOutputPath is null until setUp
     * has run, and new File(null) throws NullPointerException.
     */
    public static void removeFiles(String outputPath) {
        File videoOutputFile = new File(outputPath);

        if (videoOutputFile.exists()) {
            videoOutputFile.delete();
        }

        File audioFile = new File(tmpOutputPath);
        if (audioFile.exists()) {
            audioFile.delete();
        }
    }
}
