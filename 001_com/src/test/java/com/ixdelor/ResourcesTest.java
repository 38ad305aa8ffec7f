package com.ixdelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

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
        // rows that adapters inflate and read by number: CityGroupAdapter, IndexedListAdapter, ProductDetailAdapter
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        assertTrue(inflater.inflate(2130903040, null).findViewById(2131361805) instanceof GridView);
        assertTrue(inflater.inflate(2130903044, null).findViewById(2131361833) instanceof TextView);
        View product = inflater.inflate(2130903049, null);
        assertTrue(product.findViewById(2131361859) instanceof Button);
        assertEquals("风险评级：", ((TextView) product.findViewById(2131361849)).getText().toString());
    }
}
