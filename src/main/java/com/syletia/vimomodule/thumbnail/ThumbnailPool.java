/*
 * Builds and caches strip thumbnails for visual clips, keyed by each clip's identifier, and fills
 * them in on one background DispatchQueue. generateThumbnails creates a ThumbnailSet, loads the
 * first frame on the caller's thread into every seed, then queues a load command; remove cancels a
 * set and queues a removal. Commands sit in a FIFO list shared between threads and run one per
 * posted runnable, which re-posts itself while the queue is non-empty and the pool is not paused.
 * A command that stops because of a pause stays at the head of the queue, so resume() continues
 * it, and frames already loaded are skipped.
 */
package com.syletia.vimomodule.thumbnail;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.syletia.vimomodule.VimoModuleConfig;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimoutil.thread.DispatchQueue;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.util.CGSize;
import com.syletia.vimoutil.util.DpConverter;

import java.util.ArrayList;
import java.util.HashMap;

import junit.framework.Assert;

public class ThumbnailPool
{
    /**
     * Pixel height of every thumbnail; widths follow the clip's aspect ratio.
     */
    public static float Thumbnail_Height = DpConverter.dpToPx(60);

    private static ThumbnailPool gInstance = null;

    public static ThumbnailPool shared()
    {
        if(gInstance == null) {
            gInstance = new ThumbnailPool();
        }

        return gInstance;
    }

    private volatile boolean mPaused = false;
    private HashMap<String, ThumbnailSet> mThumbnailTable = new HashMap<>();

    private static final int CMD_LOAD = 100;
    private static final int CMD_REMOVE = 101;

    /**
     * One queued request: the code is CMD_LOAD or CMD_REMOVE, and the clip is looked up again in
     * the table when the command runs.
     */
    private static class Command
    {
        public int mCmdCode;
        public VisualClip mTargetClip;

        public Command(int cmdcode, VisualClip clip)
        {
            mCmdCode = cmdcode;
            mTargetClip = clip;
        }
    }

    private ArrayList<Command> mCmdQueue = new ArrayList<>();

    private DispatchQueue mBgThread = new DispatchQueue("ThumbnailThread", null);

    public ThumbnailPool()
    {

    }

    /**
     * Returns the cached seeds if the clip already has a set that remove() has not cancelled.
     * Otherwise the first frame is loaded synchronously on the calling thread and copied into every
     * seed, and the rest load later in the background.
     */
    public ArrayList<ThumbnailSeed> generateThumbnails(final VisualClip clip)
    {
        // 기존의 셋이 있으면 반환
        ThumbnailSet set = getThumbnailSet(clip);
        // A cancelled set is replaced: the new set overwrites the table entry, and the removal
        // already queued then finds this uncancelled set and leaves it.
        if(set != null && !set.isCancelled()) {
            return set.getSeedList();
        }

        // 클립의 오리지널 크기에 비례해서 썸네일 크기 정하기
        float orgwidth = clip.mOrgSize.width;
        float orgheight = clip.mOrgSize.height;

        // Example: a 1920x1080 clip gives a ratio of about 1.78, so thumbnails are about 1.78
        // times as wide as Thumbnail_Height.
        float ratio = orgwidth/orgheight;

        CMTime period;

        if(clip.isPhoto() || clip.isBlank()) { // 포토,블랭크 타입이면 프레임리스트에 각각 한 개만
            period = CMTime.kCMTimeZero();
        } else {
            // Spacing is one hundredth of the clip's length, with Thumbnail_Min_Period as a floor,
            // and is scaled by the ratio so wider thumbnails sit further apart. Example: a 200 s
            // clip gives t1 = 2 s; if the floor is below that, the period is 2 s x 1.78, about
            // 3.55 s.
            CMTime t1 = CMTime.MulByFloat64(clip.mOrgDuration , 0.01f);
            period = CMTime.MulByFloat64(CMTime.Max(VimoModuleConfig.Thumbnail_Min_Period, t1), ratio);
        }

        // if not exists thumbnail set, generate thumbnail set
        CGSize size = CGSize.CGSizeMake((int)(Thumbnail_Height * ratio), Thumbnail_Height);

        // create thumbnail set
        set = new ThumbnailSet(clip, period, size);

        // append to our dictionary
        addThumbnailSet(clip, set);

        // 일단 첫번째 이미지 동기적으로 로드
        Bitmap firstbitmap = generateFirstThumbnail(clip, size);

        // 기본 썸네일 넣어주기
        set.setDefaultThumbnail(firstbitmap);

        // append this command to command queue
        commandAdd(new Command(CMD_LOAD, clip));

        // send cmd
        scheduleExec();

        return set.getSeedList();
    }

    public void pause()
    {
        mPaused = true;
    }

    public void resume()
    {
        mPaused = false;

        // send cmd
        scheduleExec();
    }

    public void remove(VisualClip clip)
    {
        // The set is cancelled at once, so a running load stops at its next seed; the table entry
        // and bitmaps are freed later by CMD_REMOVE on the background thread.
        if(clip == null) return;

        ThumbnailSet set = getThumbnailSet(clip);

        if(set == null) {
            return;
        }

        // 취소 깃발..
        set.cancel();

        // append this command to command queue
        commandAdd(new Command(CMD_REMOVE, clip));

        // send cmd
        scheduleExec();
    }

    /**
     * Pausing first makes background runnables return without running commands, and the queue is
     * emptied before the sets are cleared. The pool is unpaused again at the end, but nothing is
     * scheduled until the next call that posts work.
     */
    public void clean()
    {
        // stop queue
        mPaused = true;

        // cleanup command
        commandCleanUp();

        // cleanup thread
        mBgThread.cleanUpWorkQueueBlocking();

        // clean
        for(ThumbnailSet set : mThumbnailTable.values()) {
            set.clear();
        }
        mThumbnailTable.clear();

        // start queue
        mPaused = false;
    }

    /////////////////////////////////////////////////
    // ThreadExecutor
    /////////////////////////////////////////////////
    private void scheduleExec()
    {
        final ThumbnailPool _pool = this;

        // Each runnable runs at most one command and then posts the next, so a pause or removal
        // can act between commands.
        mBgThread.postRunnable(new Runnable() {
            @Override
            public void run() {
                // 설계상 이 안에서 호출되기 전에 pause가 여러번 끼어들 수 있다
                _pool.execCommand();

                // Several runnables may be pending at once, since every public call posts one;
                // extra ones find the queue empty and return.
                if(_pool.mPaused == false && _pool.commandExists()) {
                    _pool.scheduleExec();
                }
            }
        });
    }

    // call.. this is not main thread
    private void execCommand()
    {
        // pause
        if(mPaused) {
            return;
        }

        // check command
        Command cmd = commandGetFirst();
        // The head is only peeked here; it is popped after it finishes, so a paused command is
        // kept for resume().
        if(cmd == null) {
            return;
        }

        // exec command
        boolean result = false;
        switch (cmd.mCmdCode)
        {
            case CMD_LOAD:
                result = cmdLoadThumbnails(cmd.mTargetClip);
                break;

            case CMD_REMOVE:
                result = cmdRemoveThumbnails(cmd.mTargetClip);
                break;

            default:
                // Only the two codes above are ever queued, so this branch fails the assertion on
                // any other code.
                Assert.assertTrue("잘못된 명령어", false);
                break;
        }

        // 명령 처리가 완료되면 Thread 쪽의 command queue 에서 제거
        if(result) {
            commandPop();
        }
    }

    /**
     * Returns false only when paused, which keeps the command queued; true means the command is
     * finished, including when the clip or its set is already gone or the set was cancelled.
     */
    private boolean cmdLoadThumbnails(VisualClip clip)
    {
        if(clip == null) {
            return true;
        }

        if(this.mPaused) { // pause
            return false;
        }

        ThumbnailSet set = getThumbnailSet(clip);
        // The set may have been removed since this load was queued.
        if(set == null) {
            return true;
        }
        ArrayList<ThumbnailSeed> framelist = set.getSeedList();

        // Photo and blank sets have exactly one seed, so index 0 is the whole list.
        if(clip.isBlank() || clip.isPhoto()) {
            ThumbnailSeed seed = framelist.get(0);

            Bitmap bitmap = generateThumbnailFromBitmap(clip.getImage(), set.getThumbnailSize());

            seed.mIsLoaded = true;
            seed.setThumbnail(bitmap); // call when background thread
        }
        else if(clip.isVideo()) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(clip.mVideoPath);

            for(int i = 0; i < framelist.size(); i++) {

                // pause
                if(this.mPaused) {
                    retriever.release();
                    return false;
                }

                // cancel task
                if(set.isCancelled()) {
                    // Returning true drops a cancelled load so that the CMD_REMOVE queued behind
                    // it can run next.
                    retriever.release();
                    return true;
                }

                ThumbnailSeed seed = framelist.get(i);

                // Seeds done before a pause are skipped when the same command runs again after
                // resume().
                if(seed.mIsLoaded) continue;

                // Seed time is converted to microseconds, the unit getFrameAtTime expects; 3.55 s
                // becomes 3550000.
                long timeUs = (long)(seed.mTime.getSeconds() * 1000000.0f);

                Bitmap bitmap = createVideoThumbnail(retriever, timeUs, set.getThumbnailSize());

                seed.mIsLoaded = true;
                seed.setThumbnail(bitmap); // call when background thread
            }

            retriever.release();
        }

        return true;
    }

    private boolean cmdRemoveThumbnails(VisualClip clip)
    {
        if(clip == null) {
            return true;
        }

        ThumbnailSet set = getThumbnailSet(clip);

        // A set that is not cancelled was made after this removal was queued, so it stays.
        if(set == null || !set.isCancelled()) {
            return true;
        }

        set.clear();

        // remove Entity.
        removeThumbnailSet(clip);

        return true;
    }

    /////////////////////////////////////////////////
    // Thumbnail Set Table 관련 함수 정의
    /////////////////////////////////////////////////
    private ThumbnailSet getThumbnailSet(VisualClip clip)
    {
        ThumbnailSet set = null;
        // The table is read by the caller's thread and the background thread, so every access
        // locks on the map.
        synchronized (mThumbnailTable) {
            if(clip != null) {
                set = mThumbnailTable.get(clip.mIdentifier);
            }
        }

        return set;
    }

    private void addThumbnailSet(VisualClip clip, ThumbnailSet set)
    {
        synchronized (mThumbnailTable) {
            if(clip != null) {
                mThumbnailTable.put(clip.mIdentifier, set);
            }
        }
    }

    private void removeThumbnailSet(VisualClip clip)
    {
        synchronized (mThumbnailTable)
        {
            if(clip != null) {
                mThumbnailTable.remove(clip.mIdentifier);
            }
        }
    }

    /////////////////////////////////////////////////
    // Command Queue 관련 함수 정의
    /////////////////////////////////////////////////
    private void commandAdd(Command cmd)
    {
        // Every queue access locks the list because commands are added on the caller's thread and
        // popped on the background thread.
        synchronized (mCmdQueue)
        {
            mCmdQueue.add(cmd);
        }
    }

    private Command commandGetFirst()
    {
        Command cmd = null;
        synchronized (mCmdQueue)
        {
            if(mCmdQueue.size() > 0) {
                cmd = mCmdQueue.get(0);
            }
        }

        return cmd;
    }

    private void commandPop()
    {
        synchronized (mCmdQueue)
        {
            if(mCmdQueue.size() > 0) {
                mCmdQueue.remove(0);
            }
        }
    }

    private void commandCleanUp()
    {
        synchronized (mCmdQueue)
        {
            mCmdQueue.clear();
        }
    }

    private boolean commandExists()
    {
        boolean result = false;
        synchronized (mCmdQueue)
        {
            result = (mCmdQueue.size() > 0) ;
        }

        return result;
    }

    // 스레드 처리전에 기본 이미지 동기적으로 생성하는 부분
    private Bitmap generateFirstThumbnail(VisualClip clip, CGSize size)
    {
        if(clip == null) {
            return null;
        }

        Bitmap bitmap = null;
        if(clip.isBlank() || clip.isPhoto()) {
            bitmap = generateThumbnailFromBitmap(clip.getImage(), size);
        }
        else if(clip.isVideo()) {
            // Frame at time 0 is taken so the strip shows something before the background load
            // runs.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(clip.mVideoPath);

            bitmap = createVideoThumbnail(retriever, 0L, size);

            retriever.release();
        }

        return bitmap;
    }


    private Bitmap createVideoThumbnail(MediaMetadataRetriever retriever, long timeUs, CGSize size)
    {
        // OPTION_PREVIOUS_SYNC takes the sync frame at or before timeUs, so the image can come
        // from slightly earlier than the seed time.
        Bitmap originalBitmap = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
        Bitmap target = generateThumbnailFromBitmap(originalBitmap, size);

        // 원본 비트맵 recycle
        if(originalBitmap != null) {
            // Only the full-size frame is recycled; the scaled copy is returned.
            originalBitmap.recycle();
        }

        return target;
    }

    private Bitmap generateThumbnailFromBitmap(Bitmap bitmap, CGSize size)
    {
        if(bitmap == null) {
            Log.d("thumb", "generateThumbnailFromBitmap input invalid");
            return null;
        }

        // Scales by height only, so the source aspect ratio is kept. Example: a 1920x1080 frame
        // with size.height 180 gives a factor of 1/6 and a 320x180 thumbnail.
        float heightratio = size.height / bitmap.getHeight();

        int newwidth = (int)(bitmap.getWidth() * heightratio);
        int newheight = (int)size.height;

        return Bitmap.createScaledBitmap(bitmap, newwidth, newheight, true);
    }
}
