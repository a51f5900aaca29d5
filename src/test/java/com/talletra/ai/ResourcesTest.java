/*
 * Checks that a generated view binding inflates under AppTheme with a plain Application configured
 * instead of the app's own. It sets the app_name string into the binding's version view and reads
 * it back as the expected text.
 */
package com.talletra.ai;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import com.talletra.ai.databinding.ActivityAboutBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    @Test
    public void bindingInflatesItsLayoutUnderTheAppTheme() {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        ActivityAboutBinding binding = ActivityAboutBinding.inflate(LayoutInflater.from(context));
        binding.aboutActivityVersion.setText(R.string.app_name);
        assertEquals("Talletra", binding.aboutActivityVersion.getText().toString());
    }
}
