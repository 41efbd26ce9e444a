/*
 * Butter Knife binding for the menu view: the constructor looks up the required ruler_time view in
 * source and stores it in the target's mRulerTime, and unbind clears that field. The one-argument
 * constructor uses the target as its own source.
 */
package com.selvatix.vimo.editor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ruler_ui.RulerView;

public class UITransitionMenuView_ViewBinding implements Unbinder {
	private UITransitionMenuView target;

	@UiThread
	public UITransitionMenuView_ViewBinding(UITransitionMenuView target) {
		this(target, target);
	}

	@UiThread
	public UITransitionMenuView_ViewBinding(UITransitionMenuView target, View source) {
		this.target = target;

		target.mRulerTime = Utils.findRequiredViewAsType(source, R.id.ruler_time, "field 'mRulerTime'", RulerView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		UITransitionMenuView target = this.target;
		// A second unbind throws because the first one nulled target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mRulerTime = null;
	}
}
