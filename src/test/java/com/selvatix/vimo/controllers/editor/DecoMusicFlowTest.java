package com.selvatix.vimo.controllers.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selvatix.vimo.R;
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetContentViewHolder;
import com.selvatix.vimo.editor.deco.DecoUXDef;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.overlays.text.TextDecoData;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.project.ProjectManager;
import com.syletia.vimomodule.utils.ColorInfo;
import com.syletia.vimoutil.time.CMTime;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.media.MediaMetadataRetriever;
import com.syletia.vimomodule.resource_database.sound.sound_bgm.VLAssetBgmManager;
import com.syletia.vimomodule.resource_database.sound.sound_fx.VLAssetSfxManager;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import com.selvatix.vimo.host.ShadowMediaPlayerPlayback;
import org.robolectric.shadows.util.DataSource;
import com.selvatix.vimo.host.DeviceMicrophone;
import com.selvatix.vimo.host.VimoHost;
import com.selvatix.vimo.controllers.tutorial.controller.MainTutorialController;
import com.selvatix.vimo.controllers.tutorial.model.FAQ;
import com.syletia.vimomodule.conveter.TimePixelConverter;
import com.syletia.vimomodule.deco.sound.SoundRecordData;
import com.syletia.vimomodule.key_frame.KeyFrameDefs;
import java.io.File;

/**
 * Job 8: music and a sound effect from the bundled lists and a voice recording, added
 * through the editor's AUDIO page, and an audio deco's volume. A class of its own, so the splash
 * copies the bundled sounds into this run's storage.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowMediaPlayerPlayback.class)
public class DecoMusicFlowTest extends DecoFlowBase {
    @Test
    public void musicFromTheBundledListBecomesAnAudioDecoOfItsLengthTrimmedAtTheProjectsEnd() throws Exception {
        open(1);
        Project project = project();
        // the device's media framework knows the bundled file's length (read from its header)
        String path = VLAssetBgmManager.INSTANCE.contentByName("ctt_sound_bgm_2").localFullPath();
        long lengthMs = wavLengthMs(path);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(lengthMs));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo((int) lengthMs, 0));
        assertTrue(lengthMs > project.getDuration().getSeconds() * 1000);

        View picker = openAudioAdd("sound_bgm");
        click(shownWithDescription(picker, "package_0"));
        click(shownWithDescription(picker, "content_1"));
        click(find(picker, v -> v.getId() == R.id.btn_done && v.isShown()));

        List<DecoData> music = project.decoDataListByType("sound_bgm");
        assertEquals(1, music.size());
        DecoData bgm = music.get(0);
        // from the playhead (the start) to the project's end, the sound's first seconds
        assertEquals(0, bgm.getDisplayTimeRange().start.compareTo(CMTime.kZero()));
        assertEquals(project.getDuration().getSeconds(), bgm.getDisplayTimeRange().duration.getSeconds(), 0.01);
        assertEquals(0.0, bgm.getSourceTimeRange().start.getSeconds(), 0.01);
        assertEquals(bgm.getDisplayTimeRange().duration.getSeconds(), bgm.getSourceTimeRange().duration.getSeconds(), 0.01);
    }

    @Test
    public void theLicenceLinkOpensTheMusicCategoryAndAPaidTrackIsLockedItsAdAnswersNoAdAndItIsNotAdded() throws Exception {
        open(1);
        Project project = project();
        registerBundledLength(VLAssetBgmManager.INSTANCE.contentByName("ctt_sound_bgm_1").localFullPath(), "sound_bgm/sound_bgm_1.wav");

        View picker = openAudioAdd("sound_bgm");

        // the licence link opens the copyright page with the music category open
        click(shown(R.id.container_deco_add, R.id.tv_license));
        EditorRun.stepUntil(activity, () -> VimoHost.topController(activity) instanceof MainTutorialController);
        MainTutorialController help = (MainTutorialController) VimoHost.topController(activity);
        EditorRun.stepUntil(activity, () -> EditorRun.shown(help.getView(), R.id.copyright_exlist) != null);
        android.widget.ExpandableListView categories = (android.widget.ExpandableListView) EditorRun.shown(help.getView(), R.id.copyright_exlist);
        int open = -1;
        for (int i = 0; i < categories.getExpandableListAdapter().getGroupCount(); i++) if (categories.isGroupExpanded(i)) open = i;
        assertEquals("Music", ((FAQ) categories.getExpandableListAdapter().getGroup(open)).getCategory());
        click(find(help.getView(), v -> (v.getId() == R.id.btn_back || v.getId() == R.id.btn_done) && v.isShown()));

        // the bundled package's first track is paid: its row shows the premium mark, picked the bar shows the lock
        click(shownWithDescription(picker, "package_0"));
        View paid = shownWithDescription(picker, "content_0");
        assertNotNull(EditorRun.shown(paid, R.id.iv_premium));
        click(paid);
        assertNull(EditorRun.shown(picker, R.id.btn_done));
        lockOffersTheStoreOrAnAdThatAnswersNoAd(picker);
        assertTrue(com.syletia.vimomodule.reward_module.RewardService.INSTANCE.isBGMExpired(activity));

        // the track is not added; the picker stays, locked, and cancel closes it
        assertNull(EditorRun.shown(picker, R.id.btn_done));
        click(find(picker, v -> v.getId() == R.id.btn_cancel && v.isShown()));
        assertTrue(project.decoDataListByType("sound_bgm").isEmpty());
        assertNull(EditorRun.shown(picker, R.id.btn_lock));
    }

    @Test
    public void backInTheMusicPickerWithNoTrackLoadedClosesItAndAddsNothing() throws Exception {
        open(1);
        Project project = project();

        View picker = openAudioAdd("sound_bgm");
        shownWithDescription(picker, "package_0");
        assertNotNull(EditorRun.shown(picker, R.id.btn_cancel));

        // the user presses back before picking a track: the picker closes, the editor stays
        activity.onBackPressed();
        step();
        assertNull(EditorRun.shown(picker, R.id.btn_cancel));
        assertEquals(editor, VimoHost.topController(activity));
        assertTrue(project.decoDataListByType("sound_bgm").isEmpty());
    }

    @Test
    public void aSoundEffectFromTheBundledListBecomesAnAudioDecoOfItsLengthAtThePlayhead() throws Exception {
        open(1);
        Project project = project();
        long lengthMs = registerBundledLength(VLAssetSfxManager.INSTANCE.contentByName("ctt_sound_fx_1").localFullPath(), "sound_fx/sound_fx_1.wav");

        // the user drags the playhead to 2.5 s, then picks the first sound of the AUDIO page's effects
        View timeline = editor.getView().findViewById(R.id.scrollview_timeline);
        timeline.scrollTo((int) TimePixelConverter.INSTANCE.timeToPixel(CMTime.Companion.newWithSeconds(2.5)), 0);
        EditorRun.stepUntil(activity, () -> "00:02".equals(curTime()));
        View picker = openAudioAdd("sound_fx");
        click(shownWithDescription(picker, "package_0"));
        click(shownWithDescription(picker, "content_0"));
        click(find(picker, v -> v.getId() == R.id.btn_done && v.isShown()));

        List<DecoData> effects = project.decoDataListByType("sound_fx");
        assertEquals(1, effects.size());
        DecoData effect = effects.get(0);
        assertEquals("sound_fx", effect.type());
        assertEquals(2.5, effect.getDisplayTimeRange().start.getSeconds(), 0.05);
        assertEquals(lengthMs / 1000.0, effect.getDisplayTimeRange().duration.getSeconds(), 0.01);
        assertEquals(0.0, effect.getSourceTimeRange().start.getSeconds(), 0.01);
    }

    @Test
    public void aVoiceRecordedAtThePlayheadBecomesAnAudioDecoOfTheRecordedLengthThatSurvivesSaveAndLoad() throws Exception {
        EditorRun.Opened run = open(1);
        DeviceMicrophone microphone = DeviceMicrophone.install();
        SoundRecordData voice = recordVoiceFrom1_5sTo3s();

        double length = voice.getDisplayTimeRange().duration.getSeconds();
        assertEquals(1.5, voice.getDisplayTimeRange().start.getSeconds(), 0.05);
        assertEquals(1.55, length, 0.15);
        assertEquals(length, voice.getSourceTimeRange().duration.getSeconds(), 0.01);
        // the recording is the deco's file, with every sample the microphone gave (the device's
        // encoder stand-in passes them through)
        File file = new File(voice.getSourcePath2());
        assertTrue(microphone.bytesGiven() > 0);
        assertEquals(microphone.bytesGiven(), file.length());

        // done, and the editor saves the project when the user leaves it
        click(shown(R.id.container_deco_add, R.id.btn_done));
        click(editor.getView().findViewById(R.id.btn_top_back));
        List<DecoData> loaded = ProjectManager.INSTANCE.loadProjectByName(run.projectName).decoDataListByType("sound_record");
        assertEquals(1, loaded.size());
        assertTrue(loaded.get(0).isValid());
        assertEquals(0, voice.getDisplayTimeRange().start.compareTo(loaded.get(0).getDisplayTimeRange().start));
        assertEquals(0, voice.getDisplayTimeRange().duration.compareTo(loaded.get(0).getDisplayTimeRange().duration));
    }

    @Test
    public void aVoiceTakeStartsAtThePlayheadWithNoLengthDuringTheCountdown() throws Exception {
        open(1);
        DeviceMicrophone.install();
        openRecorderAt1_5s();

        // the record button starts the 3 s countdown; the take is in the project at the playhead
        click(shown(R.id.container_deco_add, R.id.iv_record_icon));
        List<DecoData> voices = project().decoDataListByType("sound_record");
        assertEquals(1, voices.size());
        assertEquals(1.5, voices.get(0).getDisplayTimeRange().start.getSeconds(), 0.05);
        assertEquals(0.0, voices.get(0).getDisplayTimeRange().duration.getSeconds(), 0.001);
    }

    @Test
    public void theAudioDecosVolumeRulerChangesItsStoredVolumeWithUndo() throws Exception {
        open(1);
        DeviceMicrophone.install();
        SoundRecordData voice = recordVoiceFrom1_5sTo3s();
        // done opens the new deco's menu; its volume ruler is dragged to its far end
        click(shown(R.id.container_deco_add, R.id.btn_done));
        click(shown(R.id.container_deco_menu, R.id.btn_volume));
        assertEquals(1.0, volume(voice), 0.001);
        View ruler = shown(R.id.container_deco_menu, R.id.hscroll_ruler);
        // the ruler lays out its ticks
        EditorRun.stepUntil(activity, () -> ((ViewGroup) ruler).getChildAt(0).getWidth() > ruler.getWidth());
        long t = android.os.SystemClock.uptimeMillis();
        ruler.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        ruler.scrollTo(100000, 0);
        ruler.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 500, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        step();
        assertEquals(5.0, volume(voice), 0.001);

        click(editor.getView().findViewById(R.id.btn_undo));
        assertEquals(1.0, volume(voice), 0.001);
        click(editor.getView().findViewById(R.id.btn_redo));
        assertEquals(5.0, volume(voice), 0.001);
    }

    /**
     * The user drags the playhead to 1.5 s and taps the AUDIO page's record button (the editor asks
     * for the microphone, the user allows it), then the record button: a 3 s countdown, then the
     * project plays while the microphone records, and the user stops at 3 s.
     */
    private SoundRecordData recordVoiceFrom1_5sTo3s() throws Exception {
        openRecorderAt1_5s();

        click(shown(R.id.container_deco_add, R.id.iv_record_icon));
        EditorRun.stepUntil(activity, () -> "00:03".equals(curTime()));
        assertEquals("00:03", curTime());
        click(shown(R.id.container_deco_add, R.id.iv_record_icon));

        List<DecoData> voices = project().decoDataListByType("sound_record");
        assertEquals(1, voices.size());
        return (SoundRecordData) voices.get(0);
    }

    /** The user drags the playhead to 1.5 s and taps the AUDIO page's record add button. */
    private void openRecorderAt1_5s() throws Exception {
        View timeline = editor.getView().findViewById(R.id.scrollview_timeline);
        timeline.scrollTo((int) TimePixelConverter.INSTANCE.timeToPixel(CMTime.Companion.newWithSeconds(1.5)), 0);
        EditorRun.stepUntil(activity, () -> "00:01".equals(curTime()));
        openAudioAdd("sound_record");
    }

    /** The user taps the AUDIO tab and the add button of the audio deco type; returns the picker. */
    private View openAudioAdd(String decoType) throws Exception {
        click(editor.getView().findViewById(R.id.btn_bottom_audio));
        click(find(editor.getView(), v -> v.getTag() instanceof DecoUXDef.DecoLayerSpec
                && decoType.equals(((DecoUXDef.DecoLayerSpec) v.getTag()).mDecoType)));
        return editor.getView().findViewById(R.id.container_deco_add);
    }

    /** The deco's volume at its start. */
    private static double volume(DecoData deco) {
        return deco.genKeyFrameProperAtDisplayTime(deco.getDisplayTimeRange().start, KeyFrameDefs.INSTANCE.getLAYER_SET_AUDIO())
                .getVolume().getValue();
    }

    private String curTime() {
        return ((android.widget.TextView) editor.getView().findViewById(R.id.tv_cur_time)).getText().toString();
    }

    private static long wavLengthMs(String path) throws Exception {
        try (javax.sound.sampled.AudioInputStream in = javax.sound.sampled.AudioSystem.getAudioInputStream(new java.io.File(path))) {
            return (long) (in.getFrameLength() * 1000 / in.getFormat().getFrameRate());
        }
    }

    /**
     * The bundled sound's length, read from its header (the copy in storage is made once a run),
     * given to the media retriever and player for its file in storage.
     */
    private long registerBundledLength(String path, String asset) throws Exception {
        long lengthMs;
        try (javax.sound.sampled.AudioInputStream in = javax.sound.sampled.AudioSystem.getAudioInputStream(
                new java.io.BufferedInputStream(activity.getAssets().open(asset)))) {
            lengthMs = (long) (in.getFrameLength() * 1000 / in.getFormat().getFrameRate());
        }
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(lengthMs));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo((int) lengthMs, 0));
        return lengthMs;
    }
}
