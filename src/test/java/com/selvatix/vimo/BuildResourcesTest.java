/*
 * Inflates the main activity's view binding against the Robolectric application. It checks that
 * the binding's fields are the same views the inflated tree holds under their ids.
 */
package com.selvatix.vimo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.LayoutInflater;

import org.robolectric.RuntimeEnvironment;

import com.selvatix.vimo.databinding.ActivityVimoMainBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The build's R, resources and manifest load under Robolectric: the main layout binds its views. */
@RunWith(RobolectricTestRunner.class)
public class BuildResourcesTest {
    @Test
    public void mainLayoutInflatesWithItsBoundViews() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.selvatix.vimo", app.getPackageName());
        ActivityVimoMainBinding binding = ActivityVimoMainBinding.inflate(LayoutInflater.from(app));
        // The root is also bound as rootContainer, so the layout's outermost view carries that id.
        assertSame(binding.getRoot(), binding.rootContainer);
        assertSame(binding.controllerContainer, binding.getRoot().findViewById(R.id.controller_container));
        assertSame(binding.vlToastLayer, binding.getRoot().findViewById(R.id.vl_toast_layer));
    }
}
