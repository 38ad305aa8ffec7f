package com.android.dazhihui;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void numbersWrittenInTheCodeNameTheirResources() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // NetSelectRadioListener counts radio ids from this number
        assertEquals("RadioButton01", res.getResourceEntryName(2131165658));
        assertEquals(R.id.RadioButton01 + 1, R.id.RadioButton02);
        // the menu grid's icons are resources that load
        for (Integer icon : UiConstants.menuIcons1) {
            res.getDrawable(icon, null);
        }
    }
}
