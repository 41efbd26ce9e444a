/*
 * Hosts overlay decorations in a FrameLayout, keeping a table from each deco data identifier to
 * its OverlayDeco view object, and mirrors the base class's add, move, remove, clear and
 * edit-selection calls onto that table and a deco container. A container-wide recognizer picks a
 * target by hit test, then drags it (snapping to a 3x3 helper grid), pinch-zooms it and rotates
 * it. Separate pan recognizers on the selected deco's handles do aspect-fit resize, rotation and
 * one-sided resize. Each gesture regenerates the action frame for the current time, edits it,
 * writes it back, refreshes the view and reports to the listener between begin and finish session
 * callbacks, with a snapshot taken at gesture start. Magnet positions and every conversion between
 * normalized and pixel values use the size stored by changeViewSize, so that call needs to come
 * before any editing gesture.
 */
package com.syletia.vimomodule.player.DecoPlayer;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.selvatix.vimo.utils.ui.GridLineView2;
import com.dd.plist.NSDictionary;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.DecoHelper;
import com.syletia.vimomodule.deco.Overlay.OverlayDeco;
import com.syletia.vimomodule.deco.Overlay.OverlayDecoData;
import com.syletia.vimomodule.frame.ActionFrame;
import com.syletia.vimomodule.frame.ActionFrameOverlay;
import com.syletia.vimomodule.utils.MagnetHelper;
import com.syletia.vimoutil.event.DRGestureRecognizer;
import com.syletia.vimoutil.event.DRPanGestureRecognizer;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.util.CGPoint;
import com.syletia.vimoutil.util.CGRect;
import com.syletia.vimoutil.util.CoordConverter;
import com.syletia.vimoutil.util.DpConverter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class OverlayDecoPlayer extends DecoPlayer
{
    /**
     * Pixel cap for the larger side of a deco during pinch zoom. onZoom compares the width ratio
     * times scale times the larger view side against it.
     */
    private static final float DecoViewMaxSize = 2000.0f;
    
    /**
     * With 3 lines per axis, setupMagnetParams splits each side into GRID+1 = 4 parts, so the snap
     * lines sit at 1/4, 2/4 and 3/4 of the view.
     */
    private static final int   GRID_ROWS = 3;
    private static final int   GRID_COLS = 3;

    /**
     * Alignment step and margin handed to MagnetHelper.magnetRotate by both the pinch-rotate and
     * the handle-rotate paths.
     */
    private static final float MAGNET_ANGLE_ALIGN_DEGREE  = 90.0f;
    private static final float MAGNET_ANGLE_MARGIN_DEGREE = 2.0f;
    /**
     * Pixel margin handed to MagnetHelper.magnetLoc1D when a drag position is tested against the
     * magnet lines.
     */
    private static final int   MAGNET_MOVE_MARGIN_PIXEL   = DpConverter.dpToPx(1*2);
    
    /**
     * Root view returned by getView and the common coordinate space for all gesture math; it is
     * hidden entirely while the current time is invalid.
     */
    private FrameLayout         mView;
    
    private GridLineView2       mGridLineView;
    /**
     * Pixel size of the overlay, set only by changeViewSize; normalized transform positions and
     * widths are multiplied or divided by these values.
     */
    private int                 mViewWidth, mViewHeight;
    /**
     * Pixel positions of the snap lines on each axis, rebuilt whenever the view size changes.
     */
    private int[]               mMagnetXPos, mMagnetYPos;
    /**
     * Holds every deco's view in list order; enableGesture installs the global recognizer as its
     * touch listener.
     */
    private FrameLayout         mDecoContainer;
    private DRGestureRecognizer mGlobalGestureHandler;
    /**
     * One shared recognizer per handle kind; addGesturesToDeco rebinds them to the handles of
     * whichever deco becomes the edit target.
     */
    private DRPanGestureRecognizer mResizeFreeGestureHandler, 
                                    mResizeAspectFitGestureHandler,
                                    mRotateGestureHandler,
                                    mResizeUpGestureHandler,
                                    mResizeDownGestureHandler,
                                    mResizeLeftGestureHandler,
                                    mResizeRightGestureHandler;

    /**
     * Keyed by DecoData.identifier(); addDeco, removeDeco and clear keep it in step with the base
     * list, and a duplicate identifier replaces the old entry.
     */
    private Map<UUID, OverlayDeco> mOverlayDecoTable;
    
    /**
     * View object for the current edit data, looked up by identifier in setEditingDecoData, and
     * null when nothing is being edited.
     */
    private OverlayDeco         mEditingDeco;
    
    // Listener
    private Listener mListener;
    
    public interface Listener
    {
        /**
         * Sent from the delete button of the edited deco; the player does not remove anything
         * itself, so the receiver is expected to call removeDeco.
         */
        void OverlayDecoPlayer_onDeleteOverlayDeco(OverlayDecoPlayer player, DecoData editingDeco);
        /**
         * Asked only when a gesture starts with nothing being edited and the touch hits a deco;
         * returning true makes that deco the edit target.
         */
        boolean OverlayDecoPlayer_willEditOverlayDeco(OverlayDecoPlayer player, OverlayDeco deco, MotionEvent event);

        /**
         * Begin and finish bracket each gesture that has an edit target, so they arrive in pairs
         * unless editing is cleared mid-gesture.
         */
        void OverlayDecoPlayer_onBeginEditSession();
        /**
         * Sent after every incremental change during drag, zoom, rotate or resize, with the data
         * already updated.
         */
        void OverlayDecoPlayer_isChangingActionFrame(OverlayDecoPlayer player, DecoData decoData);
        /**
         * Sent once at gesture end, only if the gesture changed something, with the representation
         * captured when the gesture started.
         */
        void OverlayDecoPlayer_didChangeActionFrames(OverlayDecoPlayer player, DecoData decoData, NSDictionary beforeRepresentation);
        void OverlayDecoPlayer_onFinishEditSession();

        /**
         * Single tap while nothing is being edited.
         */
        void OverlayDecoPlayer_onTapScreen(OverlayDecoPlayer player);
        /**
         * Double tap while editing; it receives the view object of the current edit data, wherever
         * the tap landed.
         */
        void OverlayDecoPlayer_onDoubleTapOverlayDeco(OverlayDecoPlayer player, OverlayDeco deco);
    }

    /**
     * View size stays zero until changeViewSize is called; the constructor only builds the view
     * tree and the recognizers.
     */
    public OverlayDecoPlayer(Context context)
    {
        super(context);

        mListener = null;
        mOverlayDecoTable = new HashMap<>();

        setupViews(context);
        setupGestureHandlers(context);
    }

    @Override
    public void releaseResource()
    {
        super.releaseResource();
        // Dropping the listener stops all callbacks after release, although the recognizers stay
        // attached to their views.
        mListener = null;
    }

    //--------------------------------------------------
    // region Public Methods
    public FrameLayout getView()
    {
        return mView;
    }

    public void setListener(Listener listener)
    {
        mListener = listener;
    }

    /**
     * Stores the size, recomputes the magnet lines, and resizes the root, container and grid to
     * the same pixel size.
     */
    public void changeViewSize(int viewWidth, int viewHeight)
    {
        mViewWidth = viewWidth;
        mViewHeight = viewHeight;
    
        setupMagnetParams();

        mView.setLayoutParams(new FrameLayout.LayoutParams(viewWidth, viewHeight));
        mDecoContainer.setLayoutParams(new FrameLayout.LayoutParams(viewWidth, viewHeight));
        mGridLineView.setLayoutParams(new FrameLayout.LayoutParams(viewWidth, viewHeight));

        // Setup Grid
        ViewTreeObserver viewTreeObserver = mGridLineView.getViewTreeObserver();
        // Grid parameters are applied only after the next layout pass, when the grid view has its
        // new size. The listener removes itself, so each call runs the setup exactly once.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mGridLineView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mGridLineView.setGridParams(GRID_COLS, GRID_ROWS);
            }
        });
    }

    public OverlayDeco findOverlayDeco(OverlayDecoData decoData)
    {
        // Returns null for data whose identifier is not in the table.
        return mOverlayDecoTable.get(decoData.identifier());
    }

    public void enableGesture(boolean enable)
    {
        // Passing null removes touch handling from the container only; handle recognizers already
        // bound to the edited deco's subviews keep working.
        mDecoContainer.setOnTouchListener(enable ? mGlobalGestureHandler : null);
    }
    
    @Override
    public void addDeco(DecoData data, int index)
    {
        // Base list is updated first, so hitTestDeco and later moves see the new entry.
        super.addDeco(data, index);
        
        OverlayDeco deco = DecoHelper.INSTANCE.createOverlayDecoFromData((OverlayDecoData) data);
        // Registers the view under the data identifier, attaches it to the container and syncs it
        // to the current time, so it shows the correct frame at once.
        mOverlayDecoTable.put(data.identifier(), deco);

        deco.addDecoTo(mDecoContainer);
        deco.invalidate();
        deco.setCurrentTime(mCurrentTime);
    }
    
    @Override
    public void moveDeco(DecoData data, int index)
    {
        mDecoDataList.indexOf(data);
        // Base list reorder happens first; if no view is registered for the data, only the list
        // changes.
        super.moveDeco(data, index);

        // Find a deco
        OverlayDeco deco = mOverlayDecoTable.get(data.identifier());
        if (deco == null)
            return;

        // Change Z-Order
        mDecoContainer.removeView(deco.getView());
        // Z-order follows list order: detaching and re-adding at the list index puts the view at
        // the matching child position.
        deco.addDecoTo(mDecoContainer, index);
        deco.update();
    }
    
    @Override
    public void removeDeco(DecoData data)
    {
        // Table entry is dropped even if no view was registered, and the view is detached when one
        // exists.
        super.removeDeco(data);
        
        // Find a deco
        OverlayDeco deco = mOverlayDecoTable.get(data.identifier());

        // Remove a deco
        mOverlayDecoTable.remove(data.identifier());
        if (deco != null) {
            mDecoContainer.removeView(deco.getView());
        }
        
        // isEditing is checked first because getEditDecoData is only used while an edit target
        // exists. If the removed data is the edit target, the selection is cleared, which also
        // clears mEditingDeco.
        if (isEditing()) {
            if (getEditDecoData().identifier().equals(data.identifier())) {
                setEditingDecoData(null);
            }
        }
    }
    
    @Override
    public void clear()
    {
        super.clear();

        // Clear dictionary
        Iterator<OverlayDeco> itr = mOverlayDecoTable.values().iterator();
        while (itr.hasNext()) {
            OverlayDeco deco = itr.next(); 
            mDecoContainer.removeView(deco.getView());
        }
        mOverlayDecoTable.clear();
    }

    @Override
    public void setEditingDecoData(DecoData data)
    {
        // Dims every other deco while editing and marks only the target as editing, and only if it
        // is editable. A null argument undims all decos and clears every editing flag.
        super.setEditingDecoData(data);
        boolean editing = (data != null);
        
        Iterator<OverlayDeco> itr = mOverlayDecoTable.values().iterator();
        while (itr.hasNext()) {
            OverlayDeco deco = itr.next();

            // Matching here is by object identity, while mEditingDeco below is found by
            // identifier.
            boolean isTarget = (data == deco.getDecoData());

            deco.setDim(editing && !isTarget);
            deco.setEditing(editing && (isTarget && deco.isEditable()));
        }
        
        if (editing) {
            mEditingDeco = mOverlayDecoTable.get(data.identifier());
            // Handles are bound only for editable targets; a non-editable target is still selected
            // and can still be moved by the global recognizer.
            if (mEditingDeco.isEditable()) {  // Attach gesture handlers to the selected deco
                addGesturesToDeco();
            }
        } else {
            mEditingDeco = null;
        }
    }

    @Override
    public void updateToTime(CMTime time)
    {
        super.updateToTime(time);

        // An invalid current time hides the whole overlay and skips the per-deco time update.
        if (!getCurrentTime().isValid()) {
            mView.setVisibility(View.GONE);
        } else {
            mView.setVisibility(View.VISIBLE);
            
            Iterator<OverlayDeco> itr = mOverlayDecoTable.values().iterator();
            while (itr.hasNext()) {
                OverlayDeco deco = itr.next();
                deco.setCurrentTime(getCurrentTime());
            }
        }
    }
    //endregion
    
    //--------------------------------------------------
    // region Private Methods
    private void setupViews(Context context)
    {
        /*      View (Parent)
         *       |
         *       +-- DecoContainer (Child)
         *       +-- GridLineView (Child)
         */

        mView = new FrameLayout(context);
    
        // Container and grid both fill the root; the container is added first, so the grid is
        // drawn above the decos.
        mDecoContainer = new FrameLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mDecoContainer.setLayoutParams(layoutParams);
        mView.addView(mDecoContainer);
        
        mGridLineView = new GridLineView2(context);
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mGridLineView.setLayoutParams(layoutParams);
        // INVISIBLE rather than GONE keeps the grid in layout, so its size is valid when the
        // global layout listener sets its parameters.
        mGridLineView.setVisibility(View.INVISIBLE);
        mView.addView(mGridLineView);
    }

    private void setupGestureHandlers(Context context)
    {
        // General recognizer for container-wide touches: tap, double tap, drag, pinch and
        // two-finger rotate.
        mGlobalGestureHandler = new DRGestureRecognizer(context, new GeneralGestureHandler());
        
        mResizeAspectFitGestureHandler = new DRPanGestureRecognizer(mContext, new ResizeAspectFitGestureHandler());
        mResizeFreeGestureHandler = new DRPanGestureRecognizer(context, new ResizeFreestyleGestureHandler());
        mRotateGestureHandler = new DRPanGestureRecognizer(mContext, new RotateGestureHandler());
        
        // Four instances of the side handler differ only in direction, which fixes the unit vector
        // each computes at gesture start.
        mResizeUpGestureHandler = new DRPanGestureRecognizer(mContext, new ResizeSideGestureHandler(ResizeSideGestureHandler.UP));
        mResizeDownGestureHandler = new DRPanGestureRecognizer(mContext, new ResizeSideGestureHandler(ResizeSideGestureHandler.DOWN));
        mResizeLeftGestureHandler = new DRPanGestureRecognizer(mContext, new ResizeSideGestureHandler(ResizeSideGestureHandler.LEFT));
        mResizeRightGestureHandler = new DRPanGestureRecognizer(mContext, new ResizeSideGestureHandler(ResizeSideGestureHandler.RIGHT));
    }

    /**
     * Spaces the snap lines evenly with integer pixel steps. Example: width 1080 gives dx = 270
     * and lines at 270, 540 and 810; width 1081 also gives dx = 270, because division truncates.
     */
    private void setupMagnetParams()
    {
        int i, xPos;
        
        mMagnetXPos = new int[GRID_COLS];
        mMagnetYPos = new int[GRID_ROWS];
        
        xPos = 0;   i = 0;
        int dx = mViewWidth / (GRID_COLS+1);
        while (i < GRID_COLS) {
            xPos += dx;
            mMagnetXPos[i] = xPos;
            i++;
        }
    
        int yPos;
        yPos = 0;   i = 0;
        int dy = mViewHeight / (GRID_ROWS+1);
        while (i < GRID_ROWS) {
            yPos += dy;
            mMagnetYPos[i] = yPos;
            i++;
        }
    }

    /**
     * Used by the one-finger drag. It converts the normalized position to pixels, adds the pixel
     * offset, snaps each axis on its own, converts back, then applies the scale factor to the
     * width and adds deltaRotate.
     */
    private void updateActionFrameOffset(CGPoint offset, float scale, float deltaRotate)
    {
        // Update Action Frame
        ActionFrameOverlay af = (ActionFrameOverlay) mEditingDecoData.genActionFrameProper(mCurrentTime);

        // Example: x = 0.25 on a 1080-wide view with offset 10 gives round(270 + 10) = 280. With
        // no snap, the new x is 280 / 1080 ≈ 0.2593.
        int xPos = Math.round(af.mTransform.mPosition.x * mViewWidth + offset.x);
        int yPos = Math.round(af.mTransform.mPosition.y * mViewHeight + offset.y);
        
        int hXIndex = MagnetHelper.magnetLoc1D(xPos, mMagnetXPos, MAGNET_MOVE_MARGIN_PIXEL);
        int hYIndex = MagnetHelper.magnetLoc1D(yPos, mMagnetYPos, MAGNET_MOVE_MARGIN_PIXEL);
        
        // A non-negative index from magnetLoc1D replaces the raw pixel with that magnet line; any
        // negative index keeps the raw value.
        int hXPos = (hXIndex >= 0) ? mMagnetXPos[hXIndex] : xPos;
        int hYPos = (hYIndex >= 0) ? mMagnetYPos[hYIndex] : yPos;

        af.mTransform.mPosition.x = ((float)hXPos)/mViewWidth;
        af.mTransform.mPosition.y = ((float)hYPos)/mViewHeight;
        af.mTransform.mWidth *= scale;
        af.mTransform.mRotation += deltaRotate;

        mEditingDecoData.setActionFrame(af);

        OverlayDeco deco = mOverlayDecoTable.get(mEditingDecoData.identifier());
        deco.update();
        
        // The same indices drive grid highlighting, so a negative index on an axis highlights
        // nothing on that axis.
        if (mGridLineView != null)
            mGridLineView.highlightGridLines(hXIndex, hYIndex);
        
        if (mListener != null)
            mListener.OverlayDecoPlayer_isChangingActionFrame(this, mEditingDecoData);
    }
    
    private void showGrid(boolean show)
    {
        // Visibility is the only switch for the helper grid; every gesture start shows it and
        // every finish hides it.
        if (mGridLineView != null)
            mGridLineView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }
    
    /**
     * Aspect and rotation handles are optional and null-checked; the delete button and the four
     * side buttons are used without a check.
     */
    private void addGesturesToDeco()
    {
        if (mEditingDeco.getResizeAspectView() != null)
            mEditingDeco.getResizeAspectView().setOnTouchListener(mResizeAspectFitGestureHandler);
        
        if (mEditingDeco.getRotationView() != null)
            mEditingDeco.getRotationView().setOnTouchListener(mRotateGestureHandler);

        // Delete
        mEditingDeco.getDeleteView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads mEditingDecoData at click time, so it reports whatever is being edited
                // when the button is pressed.
                if (mListener != null)
                    mListener.OverlayDecoPlayer_onDeleteOverlayDeco(OverlayDecoPlayer.this, mEditingDecoData);
            }
        });

        // Side resize
        mEditingDeco.getBtnResizeUp().setOnTouchListener(mResizeUpGestureHandler);
        // Each side button gets its own recognizer, so the handler knows the direction without
        // inspecting the view.
        mEditingDeco.getBtnResizeDown().setOnTouchListener(mResizeDownGestureHandler);
        mEditingDeco.getBtnResizeLeft().setOnTouchListener(mResizeLeftGestureHandler);
        mEditingDeco.getBtnResizeRight().setOnTouchListener(mResizeRightGestureHandler);
    }

    /**
     * Walks the list from last to first, so the deco drawn on top wins; non-editable decos are
     * skipped.
     */
    private OverlayDeco hitTestDeco(MotionEvent event)
    {
        int count = getDecoDataList().size();
        for (int i = count - 1; i >= 0; i--) {
            DecoData data = getDecoDataList().get(i);
            if (!data.isEditable()) {
                continue;
            }
            OverlayDeco deco = mOverlayDecoTable.get(data.identifier());
        
            // For a deco, just check if touch event happens inside of a deco bounding box
            CGPoint srcCoord   = CGPoint.CGPointMake(event.getX(), event.getY());
            CGPoint destCoord = CGPoint.CGPointMake(0, 0);

            // The container fills the root at the origin, so touch coordinates from the
            // container's listener are treated as root coordinates and mapped into the deco view's
            // local space.
            CoordConverter.convertCoordinate(mView, deco.mDecoView, srcCoord, destCoord);

            // Hit area is the deco view's own bounds from (0, 0) to its width and height, tested
            // in its local coordinates; a hidden deco never hits.
            CGRect rectOverlayDeco = CGRect.New(0, 0, deco.mDecoView.getWidth(), deco.mDecoView.getHeight());

            int visibility = deco.getView().getVisibility();
            boolean hit = visibility == View.VISIBLE && rectOverlayDeco.containsPoint(destCoord);
            if (hit) {
                return deco;
            }
        }
        
        // Null means the touch missed every visible, editable deco.
        return null;
    }

    private void setChangedActionFrame(ActionFrame af)
    {
        // No-op when nothing is being edited; it does not refresh the view, so callers call update
        // themselves.
        if (mEditingDecoData == null)
            return;

        mEditingDecoData.setActionFrame(af);
    
        if (mListener != null)
            mListener.OverlayDecoPlayer_isChangingActionFrame(this, mEditingDecoData);
    }
    //endregion

    //--------------------------------------------------
    // Gesture Handlers
    private class GeneralGestureHandler implements DRGestureRecognizer.DRGestureHandler
    {
        /**
         * Flags record what the current gesture changed and are reset in onStart; they decide
         * whether didChangeActionFrames fires and what onFinishGesture receives.
         */
        private boolean mMoved;
        private boolean mZoomed;
        private boolean mRotated;
        private NSDictionary mBeforeInfo;

        public GeneralGestureHandler()
        {
            mMoved = false;
            mZoomed = false;
            mRotated = false;
            mBeforeInfo = null;
        }

        /**
         * The grid is hidden before the editing check, so a gesture that never selected anything
         * still clears it.
         */
        private void finishSession()
        {
            showGrid(false);

            if (!isEditing())
                return;
            
            if (mEditingDeco != null) {
                // Passes whether zoom or rotation happened, so the deco can finalize those changes
                // before its view is refreshed.
                mEditingDeco.onFinishGesture(mZoomed, mRotated);
                mEditingDeco.update();
            }

            if (mListener != null) {
                // A gesture with no move, zoom or rotation, such as a plain tap, ends the session
                // without a change report.
                if (mMoved || mZoomed || mRotated) {
                    mListener.OverlayDecoPlayer_didChangeActionFrames(OverlayDecoPlayer.this, mEditingDecoData, mBeforeInfo);
                }
                
                mListener.OverlayDecoPlayer_onFinishEditSession();
            }
        }
        
        @Override
        public boolean onStart(DRGestureRecognizer recognizer, MotionEvent event)
        {
            showGrid(true);  // Help Grid

            // Reset Status
            mMoved = false;
            mZoomed = false;
            mRotated = false;

            // Choose edit target
            if (!isEditing()) {
                // Selection happens only when nothing is being edited. Once a target exists, a
                // touch anywhere in the container edits that target without any hit test.
                OverlayDeco deco = hitTestDeco(event);
                if (deco == null)
                    return true;    // Don't edit if not hit

                // Without a listener, no deco can become the target through this path.
                if (mListener != null) {
                    boolean start = mListener.OverlayDecoPlayer_willEditOverlayDeco(OverlayDecoPlayer.this, deco, event);
                    if (start)
                        setEditingDecoData(deco.getDecoData());
                }
            }

            if (isEditing()) {
                // The snapshot is taken after a possible new selection, so a gesture that selects
                // a deco also records that deco's state before the change.
                mBeforeInfo = mEditingDecoData.representation();
            }
            
            if (mListener != null && isEditing())
                mListener.OverlayDecoPlayer_onBeginEditSession();
    
            return true;
        }

        @Override
        public boolean onFinish(DRGestureRecognizer recognizer, MotionEvent event)
        {
            finishSession();
            return false;
        }

        @Override
        public boolean onCancel(DRGestureRecognizer recognizer, MotionEvent event)
        {
            finishSession();
            return false;
        }

        @Override
        public boolean onDrag(DRGestureRecognizer recognizer, MotionEvent event, float deltaX, float deltaY)
        {
            if (!isEditing())
                return true;

            // Just update position
            CGPoint offset = CGPoint.CGPointMake(deltaX, deltaY);
            // Deltas are raw pixel movements; scale 1 and rotation 0 leave size and angle
            // unchanged, so only the snapped position changes.
            updateActionFrameOffset(offset, 1.0f, 0);

            mMoved = true;
            return true;
        }

        @Override
        public boolean onFling(DRGestureRecognizer recognizer, MotionEvent event1, MotionEvent event2, float velocityX, float velocityY)
        {
            return false;
        }

        @Override
        public boolean onZoom(DRGestureRecognizer recognizer, MotionEvent event, float scale)
        {
            if (!isEditing())
                return true;

            OverlayDecoData data = (OverlayDecoData) getEditDecoData();

            // Resize Aspect
            if (data.canResizeAspect() || data.canResizeFree()) {
                // Only decos allowing some kind of resize are scaled, and only they set the zoomed
                // flag.
                mZoomed = true;

                ActionFrameOverlay af = (ActionFrameOverlay) data.genActionFrameProper(mCurrentTime);

                float resizeWidth = af.mTransform.mWidth * scale * mViewWidth;
                float resizeHeight = af.mTransform.mWidth * scale * mViewHeight;
                // Both products share the same width ratio, so the larger one is the width ratio
                // times scale times the larger view side. Example: a 1080x1920 view, width 1.0 and
                // scale 1.2 give 2304 > 2000, so the width becomes 2000 / 1920 ≈ 1.0417.
                float resizeSize = Math.max(resizeWidth, resizeHeight);
    
                if (resizeSize > DecoViewMaxSize)
                    af.mTransform.mWidth = DecoViewMaxSize / Math.max(mViewWidth, mViewHeight);
                else
                    af.mTransform.mWidth = af.mTransform.mWidth * scale;
                
                setChangedActionFrame(af);
                mEditingDeco.update();
            }

            return true;
        }

        @Override
        public boolean onRotate(DRGestureRecognizer recognizer, MotionEvent event, float angleDelta)
        {
            if (!isEditing())
                return true;

            OverlayDecoData data = (OverlayDecoData) getEditDecoData();

            // Rotation only for decos that allow it. The gesture delta is added to the stored
            // angle, then the sum is passed through magnetRotate; for example, 30° plus 1.5° gives
            // 31.5° before snapping.
            if (data.canRotate()) {
                mRotated = true;

                ActionFrameOverlay af = (ActionFrameOverlay) data.genActionFrameProper(mCurrentTime);

                float newAngleDegree = af.mTransform.mRotation + angleDelta;
                newAngleDegree = MagnetHelper.magnetRotate(newAngleDegree, MAGNET_ANGLE_ALIGN_DEGREE, MAGNET_ANGLE_MARGIN_DEGREE);
                af.mTransform.mRotation = newAngleDegree;
            
                setChangedActionFrame(af);
                mEditingDeco.update();
            }
            return true;
        }

        @Override
        public boolean onLongPress(DRGestureRecognizer recognizer, MotionEvent event)
        {
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(DRGestureRecognizer recognizer, MotionEvent event)
        {
            // Taps while editing are ignored here; leaving edit mode has to come from elsewhere.
            if (!isEditing()) {
                if (mListener != null)
                    mListener.OverlayDecoPlayer_onTapScreen(OverlayDecoPlayer.this);
            }
            
            return true;
        }

        @Override
        public boolean onDoubleTap(DRGestureRecognizer recognizer, MotionEvent event)
        {
            if (!isEditing())
                return true;
            
            if (mListener != null) {
                // The view object is looked up by the edit data's identifier, not taken from
                // mEditingDeco.
                OverlayDeco editingDeco = mOverlayDecoTable.get(getEditDecoData().identifier());
                mListener.OverlayDecoPlayer_onDoubleTapOverlayDeco(OverlayDecoPlayer.this, editingDeco);
            }
            
            return true;
        }
    }

    /**
     * Sets an absolute angle from where the finger sits around the deco center, not from
     * accumulated deltas, so the handle stays under the finger.
     */
    private class RotateGestureHandler implements DRPanGestureRecognizer.DRGestureHandler
    {
        private boolean mEdited = false;
        private NSDictionary mBeforeInfo = null;

        public RotateGestureHandler()
        {
        
        }

        private void finishSession()
        {
            // The grid is hidden only after the editing check, so if editing was cleared
            // mid-gesture it stays visible.
            if (!isEditing())
                return;

            if (mEditingDeco != null) {
                mEditingDeco.onFinishGesture(false, true);
                mEditingDeco.update();
            }

            showGrid(false);

            if (mListener != null) {
                if (mEdited)
                    mListener.OverlayDecoPlayer_didChangeActionFrames(OverlayDecoPlayer.this, mEditingDecoData, mBeforeInfo);

                mListener.OverlayDecoPlayer_onFinishEditSession();
            }
        }

        @Override
        public boolean onStart(DRPanGestureRecognizer recognizer, MotionEvent event)
        {
            // Returning false when there is no edit target leaves the rest of the gesture to the
            // recognizer.
            if (mEditingDeco == null)
                return false;

            mEditingDeco.onStartGesture();

            showGrid(true);    // Help Grid

            // Save the state before editing
            mEdited = false;
            // Taken at start so the listener receives the pre-gesture state if the drag changes
            // anything.
            mBeforeInfo = mEditingDecoData.representation();
            
            if (mListener != null)
                mListener.OverlayDecoPlayer_onBeginEditSession();
            
            return true;
        }

        @Override
        public boolean onFinish(DRPanGestureRecognizer recognizer, MotionEvent event)
        {
            finishSession();
            return false;
        }

        @Override
        public boolean onCancel(DRPanGestureRecognizer recognizer, MotionEvent event)
        {
            finishSession();
            return false;
        }

        @Override
        public boolean onDrag(DRPanGestureRecognizer recognizer, MotionEvent event, float deltaX, float deltaY, CGPoint velocity)
        {
            OverlayDecoData decoData = (OverlayDecoData) mEditingDecoData;
            
            // 전체 영역 핸들러로 이동한 터치 위치를 얻는다.
            CGPoint touchPos = CGPoint.CGPointMake(event.getX(), event.getY());
            CGPoint newTouchPos = CGPoint.CGPointMake(0, 0);
            // Touch point is mapped from the rotation handle's coordinates into root coordinates
            // so it can be compared with the deco center.
            CoordConverter.convertCoordinate(mEditingDeco.getRotationView(), mView, touchPos, newTouchPos);

            // 중심점
            CGPoint centerPos = CGPoint.CGPointMake(mEditingDeco.getView().getX() + mEditingDeco.getView().getWidth() / 2.0f,
                    mEditingDeco.getView().getY() + mEditingDeco.getView().getHeight() / 2.0f);

            // a1 is the screen angle of the finger around the center, with y pointing down.
            double a1 = Math.atan2(newTouchPos.y - centerPos.y, newTouchPos.x - centerPos.x);
            // b1 is the angle of the half-diagonal (aspect, 1). A finger in the direction of the
            // top-right corner of an unrotated box gives a1 = -b1 and an angle of 0. Example:
            // aspect 1 gives b1 = 45°, so a finger straight right of center yields 45°.
            double b1 = Math.atan2(1.0, decoData.aspectRatio(mCurrentTime));
            float newAngleRadian = (float) (a1 + b1);

            ActionFrameOverlay af = (ActionFrameOverlay) mEditingDecoData.genActionFrameProper(mCurrentTime);

            float newAngleDegree = (float) Math.toDegrees(newAngleRadian);
            newAngleDegree = MagnetHelper.magnetRotate(newAngleDegree, MAGNET_ANGLE_ALIGN_DEGREE, MAGNET_ANGLE_MARGIN_DEGREE);
            af.mTransform.mRotation = newAngleDegree;
        
            setChangedActionFrame(af);
            mEditingDeco.onRotate();
            mEditingDeco.update();
            
            mEdited = true;
            return true;
        }
    }

    /**
     * Changes width and height independently. The opposite corner stays put because the center
     * shifts by half the size change, and the deco's rotation is not taken into account.
     */
    private class ResizeFreestyleGestureHandler implements DRPanGestureRecognizer.DRGestureHandler
    {
        private CGPoint mStartTouchPoint;
        private CGPoint mStartPos;
        private float mStartWidth, mStartHeight;
        private NSDictionary mBeforeInfo;
        private boolean mEdited;

        public ResizeFreestyleGestureHandler()
        {
            mStartTouchPoint = CGPoint.CGPointZero();
            mStartPos = CGPoint.CGPointZero();
            mStartWidth = 1.0f;
            mStartHeight = 1.0f;
            mBeforeInfo = null;
            mEdited = false;
        }
        
        private void finishSession()
        {
            if (!isEditing())
                return;

            if (mEditingDeco != null) {
                mEditingDeco.onFinishGesture(true, false);
                mEditingDeco.update();
            }

            showGrid(false);
        
            if (mListener != null) {
                if (mEdited) {
                    mListener.OverlayDecoPlayer_didChangeActionFrames(OverlayDecoPlayer.this, mEditingDecoData, mBeforeInfo);
                }
                mListener.OverlayDecoPlayer_onFinishEditSession();
            }
        }

        @Override
        public boolean onStart(DRPanGestureRecognizer recognizer, MotionEvent event)
        {
            if (mEditingDeco == null)
                return false;

            mStartTouchPoint = CGPoint.CGPointZero();
            // Touch start is kept in root coordinates, so later moves are measured in the same
            // space even though the handle itself moves.
            CoordConverter.convertCoordinate(recognizer.getTargetView(), mView, CGPoint.CGPointMake(event.getX(), event.getY()), mStartTouchPoint);

            ActionFrameOverlay af = (ActionFrameOverlay) mEditingDecoData.genActionFrameProper(mCurrentTime);
            mStartPos = af.mTransform.mPosition.copy();
            // Start size in pixels: width from the normalized width ratio, height from width
            // divided by aspect ratio.
            mStartWidth = mViewWidth * af.mTransform.mWidth;
            mStartHeight = mStartWidth / af.mTransform.mAspectRatio;

            mEditingDeco.onStartGesture();
            
            showGrid(true);
            mEdited = false;
            mBeforeInfo = mEditingDecoData.representation();

            if (mListener != null)
                mListener.OverlayDecoPlayer_onBeginEditSession();
            
            return true;
        }

        @Override
        public boolean onFinish(DRPanGestureRecognizer recognizer, MotionEvent event)
        {
            finishSession();
            return false;
        }

        @Override
        public boolean onCancel(DRPanGestureRecognizer recognizer, MotionEvent event)
        {
            finishSession();
            return false;
        }

        @Override
        public boolean onDrag(DRPanGestureRecognizer recognizer, MotionEvent event, float deltaX, float deltaY, CGPoint velocity)
        {
            CGPoint currTouchPoint = CGPoint.CGPointZero();
            CoordConverter.convertCoordinate(recognizer.getTargetView(), mView, CGPoint.CGPointMake(event.getX(), event.getY()), currTouchPoint);

            // 드래그 오프셋(거리)
            CGPoint offset = CGPoint.sub(mStartTouchPoint, currTouchPoint);
            
            // 데코의 크기를 제한한다.
            float newWidth = Math.max(1.0f, mStartWidth + offset.x);
            // Offset is start minus current, so moving left or down grows the box and both sides
            // are clamped to at least 1 pixel. Example: view 1080, start 540x360, drag 108 px left
            // gives 648x360, width ratio 0.6, aspect 1.8 and center x shifted by -0.05.
            float newHeight = Math.max(1.0f, mStartHeight - offset.y);

            // 실제 크기 값 설정
            float widthRatio = newWidth / mViewWidth;
            
            // 데코의 중심 위치 설정
            CGPoint newPos = mStartPos.offset(offset.x * -0.5f / mViewWidth, offset.y * -0.5f / mViewHeight);

            ActionFrameOverlay af = (ActionFrameOverlay) mEditingDecoData.genActionFrameProper(mCurrentTime);
            af.mTransform.mPosition = newPos;
            af.mTransform.mWidth = widthRatio;
            // Aspect ratio is rebuilt from the clamped sizes, so height is never zero and the
            // division is defined.
            af.mTransform.mAspectRatio = newWidth / newHeight;

            setChangedActionFrame(af);
            mEditingDeco.onZoom();
            mEditingDeco.update();
            
            mEdited = true;
            return true;
        }
    }

    /**
     * Scales uniformly by the distance from the deco center to the dragged handle; aspect ratio
     * and center are left unchanged.
     */
    private class ResizeAspectFitGestureHandler implements DRPanGestureRecognizer.DRGestureHandler
    {
        private CGPoint mCenterPos;
        private CGPoint mTouchOffset;
        private float mBaseAngle;
        private NSDictionary mBeforeInfo;
        private boolean mEdited;

        public ResizeAspectFitGestureHandler()
        {
            mCenterPos = CGPoint.CGPointZero();
            mTouchOffset = CGPoint.CGPointZero();
            mBaseAngle = 0;
            mBeforeInfo = null;
            mEdited = false;
        }

        private void finishSession()
        {
            if (!isEditing()) {
                return;
            }

            if (mEditingDeco != null) {
                mEditingDeco.onFinishGesture(true, false);
                mEditingDeco.update();
            }

            showGrid(false);

            if (mListener != null) {
                if (mEdited)
                    mListener.OverlayDecoPlayer_didChangeActionFrames(OverlayDecoPlayer.this, mEditingDecoData, mBeforeInfo);
                mListener.OverlayDecoPlayer_onFinishEditSession();
            }
        }
        
        @Override
        public boolean onStart(DRPanGestureRecognizer recognizer, MotionEvent event)
        {
            if (mEditingDeco == null)
                return false;

            // Touch Offset
            mTouchOffset = CGPoint.sub(CGPoint.CGPointMake(event.getX(), event.getY()),
                    CGPoint.CGPointMake(recognizer.getTargetView().getWidth() / 2.0f, recognizer.getTargetView().getHeight() / 2.0f));

            // Center
            ActionFrameOverlay af = (ActionFrameOverlay) mEditingDecoData.genActionFrameProper(mCurrentTime);
            // Center is fixed in pixels at gesture start, so each drag measures against the same
            // point.
            mCenterPos = af.mTransform.mPosition.scaled(mViewWidth, mViewHeight);

            OverlayDecoData decoData = (OverlayDecoData) mEditingDecoData;
            // Angle of the half-diagonal relative to the width axis for this aspect ratio; its
            // cosine turns a center-to-corner distance into half the width.
            mBaseAngle = (float) Math.atan2(1.0, decoData.aspectRatio(mCurrentTime));

            mEditingDeco.onStartGesture();

            showGrid(true);          // Help Grid
            mEdited = false;

            mBeforeInfo = mEditingDecoData.representation();
            
            if (mListener != null)
                mListener.OverlayDecoPlayer_onBeginEditSession();
            
            return true;
        }

        @Override
        public boolean onFinish(DRPanGestureRecognizer recognizer, MotionEvent event)
        {
            finishSession();
            return false;
        }

        @Override
        public boolean onCancel(DRPanGestureRecognizer recognizer, MotionEvent event)
        {
            finishSession();
            return false;
        }

        @Override
        public boolean onDrag(DRPanGestureRecognizer recognizer, MotionEvent event, float deltaX, float deltaY, CGPoint velocity)
        {
            CGPoint fixedTouchLoc   = CGPoint.CGPointMake(event.getX(), event.getY()).sub(mTouchOffset);
            CGPoint newTouchPos     = CGPoint.CGPointMake(0, 0);
            // Subtracting the start offset measures from the handle's center, not from where the
            // finger first landed, so the size does not jump on the first move.
            CoordConverter.convertCoordinate(recognizer.getTargetView(), mView, fixedTouchLoc, newTouchPos);

            // Width from the handle distance projected on the width axis, excluding the border
            float distance = CGPoint.distance(newTouchPos, mCenterPos);
            // Example: aspect 1 gives a 45° angle, so a 200 px distance gives a half width of
            // about 141.4 px; BORDER_IN is removed, then the result is doubled.
            float newSize = ((float) Math.cos(mBaseAngle) * distance - OverlayDeco.BORDER_IN) * 2.0f;

            Math.atan2(newTouchPos.y - mCenterPos.y, newTouchPos.x - mCenterPos.x);

            // Update
            ActionFrameOverlay af = (ActionFrameOverlay) mEditingDecoData.genActionFrameProper(mCurrentTime);
            // abs keeps the width ratio positive even when the handle is dragged past the border
            // inset.
            af.mTransform.mWidth = Math.abs(newSize / mViewWidth);
            
            setChangedActionFrame(af);
            mEditingDeco.onZoom();
            mEditingDeco.update();
            mEdited = true;
            return true;
        }
    }

    /**
     * Moves one side of a possibly rotated box along its own axis while the opposite side stays
     * fixed.
     */
    private class ResizeSideGestureHandler implements DRPanGestureRecognizer.DRGestureHandler
    {
        public static final int UP = 0;
        public static final int DOWN = 1;
        public static final int LEFT = 2;
        public static final int RIGHT = 3;
        
        private int mDirection;
        /**
         * Outward direction of the dragged side in y-down screen space, rotated by the deco's
         * angle at gesture start.
         */
        private CGPoint mUnitVector;
        private CGPoint mStartTouchPoint;
        private CGPoint mStartPos;
        private float mStartWidth, mStartHeight;
        private NSDictionary mBeforeInfo;
        private boolean mEdited;
        
        public ResizeSideGestureHandler(int direction)
        {
            mDirection = direction;
            
            mStartTouchPoint = CGPoint.CGPointZero();
            mStartPos = CGPoint.CGPointZero();
            mStartWidth = 1.0f;
            mStartHeight = 1.0f;
            mBeforeInfo = null;
            mEdited = false;
        }

        private void finishSession()
        {
            if (!isEditing())
                return;

            if (mEditingDeco != null) {
                mEditingDeco.onFinishGesture(true, false);
                mEditingDeco.update();
            }

            showGrid(false);

            if (mListener != null) {
                if (mEdited)
                    mListener.OverlayDecoPlayer_didChangeActionFrames(OverlayDecoPlayer.this, mEditingDecoData, mBeforeInfo);

                mListener.OverlayDecoPlayer_onFinishEditSession();
            }
        }
        
        @Override
        public boolean onStart(DRPanGestureRecognizer recognizer, MotionEvent event)
        {
            if (mEditingDeco == null)
                return false;

            mStartTouchPoint = CGPoint.CGPointZero();
            CoordConverter.convertCoordinate(recognizer.getTargetView(), mView, CGPoint.CGPointMake(event.getX(), event.getY()), mStartTouchPoint);

            ActionFrameOverlay af = (ActionFrameOverlay) mEditingDecoData.genActionFrameProper(mCurrentTime);
            mStartPos = af.mTransform.mPosition.copy();
            mStartWidth = mViewWidth * af.mTransform.mWidth;
            mStartHeight = mStartWidth / af.mTransform.mAspectRatio;

            // At 0° the vectors are UP (0,-1), DOWN (0,1), LEFT (-1,0) and RIGHT (1,0); at 90°
            // RIGHT becomes (0,1). An unknown direction gets a zero vector, so drags change
            // nothing.
            double radian = Math.toRadians(af.mTransform.mRotation);
            float cosRadian = (float) Math.cos(radian);
            float sinRadian = (float) Math.sin(radian);
            switch (mDirection) {
                case UP: 
                    mUnitVector = CGPoint.CGPointMake(sinRadian, -cosRadian);
                    break;
                case DOWN:
                    mUnitVector = CGPoint.CGPointMake(-sinRadian, cosRadian);
                    break;
                case LEFT:
                    mUnitVector = CGPoint.CGPointMake(-cosRadian, -sinRadian);
                    break;
                case RIGHT:
                    mUnitVector = CGPoint.CGPointMake(cosRadian, sinRadian);
                    break;
                default:
                    mUnitVector = CGPoint.CGPointZero();
                    break;
            }

            mEditingDeco.onStartGesture();
            
            showGrid(true);
            mEdited = false;
            mBeforeInfo = mEditingDecoData.representation();
            
            if (mListener != null)
                mListener.OverlayDecoPlayer_onBeginEditSession();

            return true;
        }

        @Override
        public boolean onFinish(DRPanGestureRecognizer recognizer, MotionEvent event)
        {
            finishSession();
            return false;
        }

        @Override
        public boolean onCancel(DRPanGestureRecognizer recognizer, MotionEvent event)
        {
            finishSession();
            return false;
        }

        @Override
        public boolean onDrag(DRPanGestureRecognizer recognizer, MotionEvent event, float deltaX, float deltaY, CGPoint velocity)
        {
            CGPoint currTouchPoint = CGPoint.CGPointZero();
            CoordConverter.convertCoordinate(recognizer.getTargetView(), mView, CGPoint.CGPointMake(event.getX(), event.getY()), currTouchPoint);

            // 드래그 오프셋(거리)
            CGPoint offset         = CGPoint.sub(currTouchPoint, mStartTouchPoint);
            // Projecting the drag onto the side's outward vector keeps only movement that pushes
            // or pulls that side; sideways motion is ignored.
            float   dist           = CGPoint.dotProduct(mUnitVector, offset);

            float resizeWidth = mStartWidth, resizeHeight = mStartHeight;
            // Left and right change only the width and up and down only the height, each by the
            // projected distance, then both are clamped to at least 1 pixel.
            switch (mDirection) {
                case RIGHT:
                case LEFT:
                    resizeWidth = mStartWidth + dist;
                    break;
                case UP:
                case DOWN:
                    resizeHeight = mStartHeight + dist;
                    break;
                default:
                    break;
            }
            resizeWidth = Math.max(1.0f, resizeWidth);
            resizeHeight = Math.max(1.0f, resizeHeight);

            // 실제 크기 값 설정
            float widthRatio = resizeWidth / mViewWidth;
            
            // 데코의 중심 위치 설정
            float   moveDist    = dist * 0.5f;
            // The center moves by half the distance along the outward vector, x normalized by view
            // width and y by view height. Example: RIGHT at 0° dragged 100 px grows a 540 px width
            // to 640 and moves the center 50 / 1080 to the right.
            CGPoint moveOffset  = mUnitVector.scaled(moveDist / mViewWidth, moveDist / mViewHeight);
            CGPoint newPos      = CGPoint.add(mStartPos, moveOffset);

            ActionFrameOverlay af = (ActionFrameOverlay) mEditingDecoData.genActionFrameProper(mCurrentTime);
            af.mTransform.mPosition = newPos;
            af.mTransform.mWidth = widthRatio;
            // Writing both the width ratio and the aspect ratio lets a side drag change height
            // while width stays the same.
            af.mTransform.mAspectRatio = resizeWidth / resizeHeight;
            
            setChangedActionFrame(af);
            mEditingDeco.onZoom();
            mEditingDeco.update();
            
            mEdited = true;
            return true;
        }
    }
}
