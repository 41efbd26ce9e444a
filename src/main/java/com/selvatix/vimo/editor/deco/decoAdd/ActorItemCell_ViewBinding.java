/*
 * Binds an ActorItemCell's lock icon and SWF view fields to child views found by id under a root
 * view, and later clears them. Unbinding works only once, because the stored target is nulled on
 * the first call.
 */
package com.selvatix.vimo.editor.deco.decoAdd;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvatix.swfinterface.SWFView;
import com.selvatix.vimo.R;

public class ActorItemCell_ViewBinding implements Unbinder {
  private ActorItemCell target;

  @UiThread
  public ActorItemCell_ViewBinding(ActorItemCell target) {
    // Uses the cell itself as the root view to search.
    this(target, target);
  }

  @UiThread
  public ActorItemCell_ViewBinding(ActorItemCell target, View view) {
    this.target = target;

    // Throws if no view with this id exists under the root or it has another type.
    target.mIvLockIcon = Utils.findRequiredViewAsType(view, R.id.iv_lock_icon, "field 'mIvLockIcon'", ImageView.class);
    target.mSwfView = Utils.findRequiredViewAsType(view, R.id.view_swf, "field 'mSwfView'", SWFView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActorItemCell target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before clearing fields so any repeated unbind fails at the check above.
    this.target = null;

    target.mIvLockIcon = null;
    target.mSwfView = null;
  }
}
