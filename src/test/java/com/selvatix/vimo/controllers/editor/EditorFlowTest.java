package com.selvatix.vimo.controllers.editor;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.selvatix.vimo.R;
import com.selvatix.vimo.editor.clip.timeline.ClipView;
import com.selvatix.vimo.host.VimoHost;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.project.ProjectManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 5 (issue 10): a saved project opens from the project list into the editor, whose clip
 * timeline shows the project's clips.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorFlowTest {

    @Test
    public void savedProjectOpensInTheEditorWithItsClipsOnTheTimeline() throws Exception {
        EditorRun.Opened run = EditorRun.open(3);

        assertEquals(run.editor, VimoHost.topController(run.activity));
        Project saved = ProjectManager.INSTANCE.loadProjectByName(run.projectName);
        assertEquals(3, saved.getClipCount());
        ViewGroup clips = run.editor.getView().findViewById(R.id.container_clips);
        int shown = 0;
        for (int i = 0; i < clips.getChildCount(); i++) if (clips.getChildAt(i) instanceof ClipView) shown++;
        assertEquals(3, shown);
    }
}
