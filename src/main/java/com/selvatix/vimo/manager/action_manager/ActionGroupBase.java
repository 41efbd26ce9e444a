/*
 * Groups child actions under one time value, which is passed to the parent constructor.
 */
package com.selvatix.vimo.manager.action_manager;

import com.syletia.vimoutil.time.CMTime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActionGroupBase extends ActionBase {

    protected List<ActionBase> mActions;

    public ActionGroupBase(CMTime time) {
        super(time);

        mActions = new ArrayList<>();
    }

    public ActionGroupBase(CMTime time, ActionBase... actions) {
        super(time);

        // Wrapping in a new ArrayList makes the child list growable, unlike Arrays.asList alone.
        mActions = new ArrayList<>(Arrays.asList(actions));
    }

    @Override
    public StringBuilder debugString() {
        return super.debugString();
    }

}
