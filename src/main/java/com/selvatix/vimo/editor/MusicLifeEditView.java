/*
 * Trim editor for a music clip. Two draggable bars over a waveform select a sub-range of the
 * original duration, dim views cover the parts outside it, and a play bar tracks the playback
 * time. setTimeRange sizes the track and unlocks dragging. Each drag then writes the new start and
 * duration into the caller's range object and reports it through OnCallback. setWaveFile needs
 * that callback set first: it decodes the audio on a background thread through WaveformLoad and
 * posts progress and the finished waveform to the UI thread through the callback's activity. clean
 * cancels any decode in progress.
 */
package com.selvatix.vimo.editor;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.selvatix.drmedia.DRMediaTimeRange;
import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.convert.DpConverter;
import com.selvatix.vimo.utils.data.TimeConvert;
import com.syletia.vimoutil.event.DRGestureRecognizer;
import com.selvatix.vimo.utils.ui.DRFrameLayout;
import com.github.derlio.waveform.SimpleWaveformView;
import com.github.derlio.waveform.soundfile.SoundFile;

import java.io.File;
import java.io.IOException;

public class MusicLifeEditView extends DRFrameLayout {

    public interface OnWaveformCallback {
        void OnProgress(int progress, String waveformPath);
        void OnComplete(final String waveformPath);
    }

    /**
     * Decodes one audio file on its own thread and reports percentage progress and completion to
     * an OnWaveformCallback. The loader owns the thread, and the result is left in soundFile for
     * the UI thread to read.
     */
    public class WaveformLoad {
        /**
         * True both before start and after cancel. While it is true, the progress listener tells
         * the decoder to stop and completion is not reported.
         */
        protected boolean mCancle = true;
        protected Thread mLoadSongfileThread = null;
        protected String mFilePath = null;
        protected OnWaveformCallback mCallback = null;

        public SoundFile soundFile = null;
        /**
         * Set only on a successful, uncancelled decode with a callback present. The view's
         * completion runnable checks it together with soundFile before showing the waveform.
         */
        public boolean complete = false;

        public WaveformLoad(String filePath, OnWaveformCallback callback) {
            mCallback = callback;
            mFilePath = filePath;
            mLoadSongfileThread = new Thread() {
                public void run() {
                    // Reads the enclosing view's current mWaveFilePath when the thread runs.
                    // mFilePath is only echoed back in callbacks so that the view can drop results
                    // for a path it no longer shows.
                    File tempFile = new File(mWaveFilePath);
                    try {
                        soundFile = SoundFile.create(tempFile.getPath(), new SoundFile.ProgressListener() {
                            int lastProgress = 0;

                            public boolean reportProgress(double fractionComplete) {
                                // Returning false here tells the decoder that the load was
                                // cancelled.
                                if (mCancle) {
                                    return false;
                                }

                                // Progress is truncated to whole percent and sent only when it
                                // changes. For example, fractions 0.451 and 0.457 both give 45,
                                // and only the first is reported.
                                int progress = (int) (fractionComplete * 100);

                                if (lastProgress != progress) {
                                    lastProgress = progress;
                                    // cancel() may null mCallback from the UI thread at any
                                    // moment, so it is copied to a local before the null check and
                                    // the call.
                                    OnWaveformCallback callback = mCallback;
                                    if (callback != null) {
                                        callback.OnProgress(progress, mFilePath);
                                    }
                                }

                                return true;
                            }
                        });

                        // Completion is reported only when the load was not cancelled and a
                        // callback is still attached. On an exception, nothing is reported and the
                        // view keeps showing the progress bar.
                        if (!mCancle) {
                            // on complete
                            OnWaveformCallback callback = mCallback;
                            if (callback != null) {
                                complete = true;
                                callback.OnComplete(mFilePath);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (SoundFile.InvalidInputException e) {
                        e.printStackTrace();
                    }
                }
            };
        }

        /**
         * Starts the thread only while mCancle is true and clears it first, so a second start
         * before cancel does nothing.
         */
        public void start() {
            if (mLoadSongfileThread != null) {
                if (mCancle) {
                    mCancle = false;
                    mLoadSongfileThread.start();
                }
            }
        }

        /**
         * Dropping the callback stops later progress and completion calls from reaching the view,
         * even if decoding runs to its end.
         */
        public void cancel() {
            mCancle = true;
            mCallback = null;
        }
    }
    
    /**
     * Host hooks. OnChangeTimeRange gets the edited range after each drag and which bar moved;
     * getActivity supplies the activity whose UI thread receives waveform results.
     */
    public interface OnCallback {
        void OnChangeTimeRange(DRMediaTimeRange timeRange, boolean dragLeftSide);
        Activity getActivity();
    }

    //////////////////////////////////////////////////////////////////
    // Member Variables
    //////////////////////////////////////////////////////////////////

    protected String TAG = "MusicLifeEditView";

    /**
     * mOrgTimeRange gives the full duration that maps onto the track width. mCurTimeRange is the
     * caller's own object, edited in place during drags.
     */
    protected DRMediaTimeRange mOrgTimeRange = null;
    protected DRMediaTimeRange mCurTimeRange = null;
    protected OnCallback mCallback = null;

    protected FrameLayout mLeftDimView;
    protected FrameLayout mRightDimView;
    protected FrameLayout mLeftBar;
    protected FrameLayout mRightBar;
    protected FrameLayout mBgContainer;
    protected FrameLayout mPlayBar;
    protected FrameLayout mWaveContainer;
    protected NumberProgressBar mLoadFileProgressBar;

    protected SimpleWaveformView mWaveformView;

    /**
     * While true, drags move nothing. setTimeRange clears it only when both ranges are given,
     * which also guarantees both range fields are set before a drag reads them.
     */
    protected boolean mLock = true;

    protected String mWaveFilePath = null;
    protected WaveformLoad mWaveformLoader = null;

    /**
     * Pixel length of the track, set by setTimeRange. Bar positions, dim widths and time
     * conversions all scale against it.
     */
    protected int mWaveFormWidth = 0;

    //////////////////////////////////////////////////////////////////
    // Initialize
    //////////////////////////////////////////////////////////////////

    public MusicLifeEditView(@NonNull Context context) {
        super(context);
    }

    public MusicLifeEditView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MusicLifeEditView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MusicLifeEditView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    //////////////////////////////////////////////////////////////////
    // Override & Implementation
    //////////////////////////////////////////////////////////////////

    @Override
    protected void init(Context context, AttributeSet attributeSet) {
        super.init(context, attributeSet);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.music_life_edit_view;
    }

    @Override
    protected void getUIReferences() {
        mLeftDimView = (FrameLayout) findViewById(R.id.left_dim);
        mRightDimView = (FrameLayout) findViewById(R.id.right_dim);
        mLeftBar = (FrameLayout) findViewById(R.id.left_bar);
        mRightBar = (FrameLayout) findViewById(R.id.right_bar);
        mBgContainer = (FrameLayout) findViewById(R.id.bg_container);
        mPlayBar = (FrameLayout) findViewById(R.id.play_bar);
        mWaveContainer = (FrameLayout) findViewById(R.id.wave_container);
        mWaveformView = (SimpleWaveformView) findViewById(R.id.waveform);
        mLoadFileProgressBar = (NumberProgressBar) findViewById(R.id.load_file_progressbar);
        mLoadFileProgressBar.setMax(100);
    }

    @Override
    protected void addEvent() {
        // Left bar drag: the bar moves by the finger delta, clamped between 0 and the right bar,
        // so the two bars never cross.
        mLeftBar.setOnTouchListener(new DRGestureRecognizer(getContext(), new DRGestureRecognizer.DRGestureHandler() {
            @Override
            public boolean onStart(DRGestureRecognizer recognizer, MotionEvent e) {return false;}
            @Override
            public boolean onSingleTapConfirmed(DRGestureRecognizer recognizer, MotionEvent e) {return false;}
            @Override
            public boolean onDoubleTap(DRGestureRecognizer recognizer, MotionEvent e) {return false;}
            @Override
            public boolean onLongPress(DRGestureRecognizer recognizer, MotionEvent e) {return false;}
            @Override
            public boolean onFling(DRGestureRecognizer recognizer, MotionEvent e1, MotionEvent e2, float velX, float velY) {return false;}

            @Override
            public boolean onDrag(DRGestureRecognizer recognizer, MotionEvent e, float moveX, float moveY) {
                if (!mLock) {
                    // With the left bar at 100 and a move of -150, max(0, -50) gives 0, and min(0,
                    // right bar x) keeps it at 0.
                    float posX = Math.max(0, mLeftBar.getX() + moveX);
                    posX = Math.min(posX, mRightBar.getX());
                    mLeftBar.setX(posX);
                    updateUI();

                    // The play bar jumps to the new left edge, so the shown position restarts at
                    // the trimmed start.
                    mPlayBar.setX(posX);

                    if (mCallback != null) {
                        // Both edges are converted from bar x positions back to times over the
                        // original duration, and the duration is their difference, so start plus
                        // duration always ends at the right bar.
                        long startTime = TimeConvert.PixelToTimaAtDuration((int) mLeftBar.getX(), mOrgTimeRange.duration, mWaveFormWidth);
                        long endTime = TimeConvert.PixelToTimaAtDuration((int) mRightBar.getX(), mOrgTimeRange.duration, mWaveFormWidth);

                        mCurTimeRange.start = startTime;
                        mCurTimeRange.duration = endTime - startTime;

                        mCallback.OnChangeTimeRange(mCurTimeRange, true);
                    }
                }
                // Returns true even while locked, so the bar still consumes the touch.
                return true;
            }

            @Override
            public boolean onZoom(DRGestureRecognizer recognizer, MotionEvent e, float scale) {return false;}
            @Override
            public boolean onRotate(DRGestureRecognizer recognizer, MotionEvent e, float degree) {return false;}
            @Override
            public boolean onFinish(DRGestureRecognizer recognizer, MotionEvent e) {return false;}
            @Override
            public boolean onCancel(DRGestureRecognizer recognizer, MotionEvent e) {return false;}
        }));

        mRightBar.setOnTouchListener(new DRGestureRecognizer(getContext(), new DRGestureRecognizer.DRGestureHandler() {
            @Override
            public boolean onStart(DRGestureRecognizer recognizer, MotionEvent e) {return false;}
            @Override
            public boolean onSingleTapConfirmed(DRGestureRecognizer recognizer, MotionEvent e) {return false;}
            @Override
            public boolean onDoubleTap(DRGestureRecognizer recognizer, MotionEvent e) {return false;}
            @Override
            public boolean onLongPress(DRGestureRecognizer recognizer, MotionEvent e) {return false;}
            @Override
            public boolean onFling(DRGestureRecognizer recognizer, MotionEvent e1, MotionEvent e2, float velX, float velY) {return false;}

            @Override
            public boolean onDrag(DRGestureRecognizer recognizer, MotionEvent e, float moveX, float moveY) {
                if (!mLock) {
                    // Right bar drag is clamped between the left bar and the track width. With the
                    // left bar at 200, the right bar at 900, a move of +200 and a width of 1020,
                    // max(200, 1100) gives 1100, and min with 1020 stops it at 1020.
                    float posX = Math.max(mLeftBar.getX(), mRightBar.getX() + moveX);
                    posX = Math.min(posX, mWaveFormWidth);
                    mRightBar.setX(posX);
                    updateUI();

                    if (mCallback != null) {
                        long startTime = TimeConvert.PixelToTimaAtDuration((int) mLeftBar.getX(), mOrgTimeRange.duration, mWaveFormWidth);
                        long endTime = TimeConvert.PixelToTimaAtDuration((int) mRightBar.getX(), mOrgTimeRange.duration, mWaveFormWidth);

                        mCurTimeRange.start = startTime;
                        mCurTimeRange.duration = endTime - startTime;

                        mCallback.OnChangeTimeRange(mCurTimeRange, false);
                    }
                }
                return true;
            }

            @Override
            public boolean onZoom(DRGestureRecognizer recognizer, MotionEvent e, float scale) {return false;}
            @Override
            public boolean onRotate(DRGestureRecognizer recognizer, MotionEvent e, float degree) {return false;}
            @Override
            public boolean onFinish(DRGestureRecognizer recognizer, MotionEvent e) {return false;}
            @Override
            public boolean onCancel(DRGestureRecognizer recognizer, MotionEvent e) {return false;}
        }));
    }

    //////////////////////////////////////////////////////////////////
    // Protected Method
    //////////////////////////////////////////////////////////////////

    protected void updateUI() {
        // The dim views are resized to cover only what lies outside the bars. With the left bar at
        // 150, the right bar at 800 and a width of 1020, the left dim is 150px wide, and the right
        // dim is 220px wide and anchored to the right edge.
        FrameLayout.LayoutParams leftDim = new FrameLayout.LayoutParams((int) mLeftBar.getX(), LayoutParams.MATCH_PARENT);
        mLeftDimView.setLayoutParams(leftDim);

        FrameLayout.LayoutParams rightDim = new FrameLayout.LayoutParams((int) (mWaveFormWidth - mRightBar.getX()), LayoutParams.MATCH_PARENT);
        rightDim.gravity = Gravity.RIGHT;
        mRightDimView.setLayoutParams(rightDim);
    }

    /**
     * Cancels the current loader and forgets it. Callbacks and runnables already queued check
     * mWaveformLoader for null and do nothing.
     */
    protected void destroyWaveform() {
        if (mWaveformLoader != null) {
            mWaveformLoader.cancel();
            mWaveformLoader = null;
        }
    }

    //////////////////////////////////////////////////////////////////
    // Public Method
    //////////////////////////////////////////////////////////////////

    public void setTimeRange(DRMediaTimeRange orgTimeRange, DRMediaTimeRange curTimeRange, int parentWidth) {
        // The play bar stays hidden until updatePlayTime is called.
        mPlayBar.setVisibility(INVISIBLE);
        // The track is the parent width less 20dp. For example, if 20dp converts to 60px, a 1080px
        // parent gives 1020px.
        mWaveFormWidth = parentWidth - DpConverter.dpToPx(20);
        // Without both ranges, the editor locks and the bars span the whole track. mOrgTimeRange
        // and mCurTimeRange keep any earlier values, because they are only assigned in the other
        // branch.
        if ((orgTimeRange == null) || (curTimeRange == null)) {
            mLock = true;
            mPlayBar.setX(0);
            mLeftBar.setX(0);
            mRightBar.setX(mWaveFormWidth);
        } else {
            mLock = false;

            mOrgTimeRange = orgTimeRange;
            mCurTimeRange = curTimeRange;

            // The right bar is placed at the end time, start plus duration, on the same scale as
            // the left bar.
            mLeftBar.setX(TimeConvert.TimeToPixelAtDuration(curTimeRange.start, orgTimeRange.duration, mWaveFormWidth));
            mRightBar.setX(TimeConvert.TimeToPixelAtDuration(curTimeRange.start + curTimeRange.duration, orgTimeRange.duration, mWaveFormWidth));
            mPlayBar.setX(mLeftBar.getX());
        }
        updateUI();
    }

    /**
     * Any earlier load is cancelled first, so at most one loader reports to this view.
     */
    public void setWaveFile(String path) {
        destroyWaveform();

        // A callback is required because results reach the UI thread through its activity. A null
        // path or a missing callback hides the waveform area instead.
        if ((path != null) && (mCallback != null)) {
            mWaveFilePath = path;
            mWaveContainer.setVisibility(VISIBLE);
            mLoadFileProgressBar.setVisibility(VISIBLE);
            mLoadFileProgressBar.setProgress(0);
            mWaveformView.setVisibility(INVISIBLE);

            mWaveformLoader = new WaveformLoad(path, new OnWaveformCallback() {
                @Override
                public void OnProgress(final int progress, String waveformPath) {
                    if (mWaveformLoader == null) {
                        return;
                    }

                    // Progress for any path other than the one currently set is ignored.
                    if ((waveformPath == null) || (mWaveFilePath == null) || (mWaveFilePath.compareTo(waveformPath) != 0)) {
                        return;
                    }

                    // OnProgress runs on the loader thread, so the progress bar is updated on the
                    // UI thread and only if the loader still exists when the runnable runs.
                    mCallback.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mWaveformLoader != null) {
                                mLoadFileProgressBar.setProgress(progress);
                            }
                        }
                    });
                }

                @Override
                public void OnComplete(final String waveformPath) {
                    if (mWaveformLoader == null) {
                        return;
                    }

                    if ((waveformPath == null) || (mWaveFilePath == null) || (mWaveFilePath.compareTo(waveformPath) != 0)) {
                        return;
                    }

                    mCallback.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the UI thread because clean or a new setWaveFile
                            // may have replaced the loader after this was posted.
                            if (mWaveformLoader != null && mWaveformLoader.complete && mWaveformLoader.soundFile != null) {
                                mLoadFileProgressBar.setVisibility(GONE);
                                mWaveformView.setVisibility(VISIBLE);
                                mWaveformView.setAudioFile(mWaveformLoader.soundFile);
                            }
                        }
                    });
                }
            });
            mWaveformLoader.start();
        } else {
            mWaveContainer.setVisibility(INVISIBLE);
        }
    }

    /**
     * mOrgTimeRange stays null until setTimeRange has received both ranges. Until then the play
     * bar is only moved to 0 and is not made visible.
     */
    public void updatePlayTime(long time) {
        if (mOrgTimeRange == null) {
            mPlayBar.setX(0);
        } else {
            mPlayBar.setVisibility(VISIBLE);
            mPlayBar.setX(TimeConvert.TimeToPixelAtDuration(time, mOrgTimeRange.duration, mWaveFormWidth));
        }
    }

    public void hidePlayBar() {

    }

    /**
     * Cancels any waveform decode in progress. Callbacks still in flight find no loader and do
     * nothing.
     */
    public void clean() {
        destroyWaveform();
    }

    public void setOnCallback(OnCallback callback) {
        mCallback = callback;
    }
}
