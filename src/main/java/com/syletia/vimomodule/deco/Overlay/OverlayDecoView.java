/*
 * On-screen box of an overlay deco, built on DRFrameLayout with the view_overlay_deco layout. Its
 * public fields give the content container, the border, and the delete, rotate and resize handles.
 * OverlayDecoView_ViewBinding fills them by id. The getUIReferences and addEvent hooks are left
 * empty here, so any lookups or listeners beyond the bound fields come from outside this class.
 */
package com.syletia.vimomodule.deco.Overlay;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ui.DRFrameLayout;

public class OverlayDecoView extends DRFrameLayout
{
    //<editor-fold desc="Properties">
    @BindView(R.id.container_deco_content)
    public FrameLayout mContainerDeco;

    @BindView(R.id.view_border)
    public View mViewBorder;
    @BindView(R.id.btn_delete)
    public View mBtnDelete;
    @BindView(R.id.btn_rotate)
    public View mBtnRotate;
    @BindView(R.id.btn_resize_aspect)
    public View mBtnResizeAspect;
    @BindView(R.id.btn_resize_up)
    public View mBtnResizeUp;
    @BindView(R.id.btn_resize_down)
    public View mBtnResizeDown;
    @BindView(R.id.btn_resize_left)
    public View mBtnResizeLeft;
    @BindView(R.id.btn_resize_right)
    public View mBtnResizeRight;
    //</editor-fold>

    //<editor-fold desc=">. Constructors & Inheritances">
    public OverlayDecoView(Context context)
    {
        super(context);
    }

    @Override
    protected boolean hasLayoutResource()
    {
        return true;
    }

    @Override
    protected int getLayoutResourceId()
    {
        return R.layout.view_overlay_deco;
    }

    @Override
    protected void getUIReferences()
    {

    }

    @Override
    protected void addEvent()
    {

    }
    //</editor-fold>
}
