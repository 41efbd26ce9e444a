package com.selvatix.vimo.controllers.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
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


/** The editor's deco pages and deco menu as the deco tests drive them. */
abstract class DecoFlowBase {
    protected Activity activity;
    protected GreatVideoEditorController editor;


    protected EditorRun.Opened open(int photos) throws Exception {
        EditorRun.Opened run = EditorRun.open(photos);
        activity = run.activity;
        editor = run.editor;
        return run;
    }

    protected Project project() throws Exception {
        Field f = GreatVideoEditorController.class.getDeclaredField("mProject");
        f.setAccessible(true);
        return (Project) f.get(editor);
    }

    /** Taps the add button of the deco type, the picker's first asset and its done button; returns the new deco. */
    protected DecoData addFromPicker(String decoType) throws Exception {
        Project project = project();
        List<DecoData> beforeDecos = new ArrayList<>(project.getVisualDecoDataList());
        View picker = openPicker(decoType);
        EditorRun.stepUntil(activity, () -> firstCell(picker) != null);
        click(firstCell(picker).itemView);
        click(find(picker, v -> v.getId() == R.id.btn_done && v.isShown()));
        List<DecoData> added = new ArrayList<>(project.getVisualDecoDataList());
        added.removeAll(beforeDecos);
        assertEquals(1, added.size());
        return added.get(0);
    }

    /** Taps the add button of the deco type; returns the picker's container. */
    protected View openPicker(String decoType) throws Exception {
        click(find(editor.getView(), v -> v.getTag() instanceof DecoUXDef.DecoLayerSpec
                && decoType.equals(((DecoUXDef.DecoLayerSpec) v.getTag()).mDecoType)));
        return editor.getView().findViewById(R.id.container_deco_add);
    }

    protected static VLAssetContentViewHolder firstCell(View root) {
        View cell = find(root, v -> v.getParent() instanceof RecyclerView && v.isShown()
                && ((RecyclerView) v.getParent()).getChildViewHolder(v) instanceof VLAssetContentViewHolder);
        return cell == null ? null : (VLAssetContentViewHolder) ((RecyclerView) cell.getParent()).getChildViewHolder(cell);
    }

    /** A colour cell of the shown colour list, other than the current colour. */
    protected View colourCell(ColorInfo current) throws Exception {
        View menu = editor.getView().findViewById(R.id.container_deco_menu);
        EditorRun.stepUntil(activity, () -> find(menu, v -> v instanceof RecyclerView && v.isShown()
                && ((RecyclerView) v).getChildCount() > 2) != null);
        RecyclerView list = (RecyclerView) find(menu, v -> v instanceof RecyclerView && v.isShown()
                && ((RecyclerView) v).getChildCount() > 2);
        return list.getChildAt(2);
    }

    protected View shown(int containerId, int id) throws Exception {
        View container = editor.getView().findViewById(containerId);
        EditorRun.stepUntil(activity, () -> find(container, v -> v.getId() == id && v.isShown()) != null);
        View view = find(container, v -> v.getId() == id && v.isShown());
        assertNotNull("not shown: " + activity.getResources().getResourceEntryName(id), view);
        return view;
    }

    /** Drags the ruler of that id (under root) to its far end, as a finger would. */
    protected void dragRulerToEnd(View root, int rulerId) throws Exception {
        dragRuler(root, rulerId, 100000);
    }

    /** Drags the ruler of that id (under root) to the scroll position x (0 is its least value). */
    protected void dragRuler(View root, int rulerId, int x) throws Exception {
        View ruler = find(root, v -> v.getId() == rulerId && v.isShown()).findViewById(R.id.hscroll_ruler);
        long t = android.os.SystemClock.uptimeMillis();
        ruler.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        ruler.scrollTo(x, 0);
        ruler.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 500, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        step();
    }

    /**
     * A finger on the picker's lock button: the offer of the store or a rewarded ad shows; the ad
     * service has no ad, so watching one tells the user to try again later.
     */
    protected void lockOffersTheStoreOrAnAdThatAnswersNoAd(View picker) throws Exception {
        touch(EditorRun.shown(picker, R.id.btn_lock));
        View screen = activity.getWindow().getDecorView();
        assertNotNull(shownWithDescription(screen, "button - " + activity.getString(R.string.store_item_ad_removal_title_v3)));
        assertEquals(List.of(activity.getString(R.string.common_try_again_later)),
                toastsOnTap(shownWithDescription(screen, "button - " + activity.getString(R.string.common_watch_ad))));
    }

    /** A finger's tap on the view: down and up at its middle. */
    protected void touch(View view) throws Exception {
        touch(view, view);
    }

    /** A finger's tap at the middle of the view {@code at}, as its ancestor {@code receiver} gets it (the topmost view there takes it). */
    protected void touch(View receiver, View at) throws Exception {
        assertNotNull(at);
        int[] r = new int[2], a = new int[2];
        receiver.getLocationInWindow(r);
        at.getLocationInWindow(a);
        float x = a[0] - r[0] + at.getWidth() / 2f, y = a[1] - r[1] + at.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        receiver.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        receiver.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, x, y, 0));
        step();
    }

    /**
     * Taps the view; returns the messages of the toasts the window's toast layer got meanwhile (a
     * toast stays 3 s, but the host's clock may pass that within one of its steps).
     */
    protected List<String> toastsOnTap(View view) throws Exception {
        List<String> messages = new ArrayList<>();
        ((ViewGroup) activity.findViewById(R.id.vl_toast_layer)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                messages.add(((android.widget.TextView) child.findViewById(R.id.toast_msg)).getText().toString());
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        click(view);
        ((ViewGroup) activity.findViewById(R.id.vl_toast_layer)).setOnHierarchyChangeListener(null);
        return messages;
    }

    protected View shownWithDescription(View root, String description) throws Exception {
        EditorRun.stepUntil(activity, () -> find(root, v -> description.contentEquals(String.valueOf(v.getContentDescription())) && v.isShown()) != null);
        return find(root, v -> description.contentEquals(String.valueOf(v.getContentDescription())) && v.isShown());
    }

    protected static View find(View root, Predicate<View> test) {
        if (test.test(root)) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), test);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected void click(View view) throws Exception {
        assertNotNull(view);
        assertTrue("disabled: " + view, view.isEnabled());
        EditorRun.click(activity, view);
    }

    protected void step() throws Exception {
        for (int i = 0; i < 6; i++) com.selvatix.vimo.host.VimoHost.step(activity, true);
    }
}
