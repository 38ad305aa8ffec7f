package com.ixdelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    @Test
    public void numbersWrittenInTheCodeNameTheirResources() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // SplashScreenActivity.setContentView(2130903151), BaseViewCopy's theme 2131230737
        assertEquals("splashscreen_act_layout", res.getResourceEntryName(2130903151));
        assertEquals("AppTheme_Default", res.getResourceEntryName(2131230737));
        // both R packages are one table
        assertEquals(com.zalnolia.tools.R.layout.layout_wait_progress, R.layout.layout_wait_progress);
        View splash = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(2130903151, null);
        assertNotNull(splash.findViewById(R.id.logo));
    }
}
