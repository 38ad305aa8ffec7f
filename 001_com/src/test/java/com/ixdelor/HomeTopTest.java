package com.ixdelor;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.ixdelor.common.AppContext;
import com.ixdelor.model.TreeNode;
import com.ixdelor.ui.BOCMainHome;
import com.ixdelor.ui.views.BCMHomeView;
import com.zalnolia.tools.datastorage.PackageManagerAndroid;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The top of the home screen: the city switch with the weather of the chosen city, and the
 * university picker.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTopTest {

    @Test
    public void choosingACityShowsItsWeatherFromTheServer() throws Exception {
        final BOCMainHome home = StartMain.startToHome();
        home.findViewById(R.id.location_txt).performClick();
        StartMain.idle();
        assertEquals("[热门城市, B, G, S]", groupTitles());
        tapCity("上海");

        assertEquals("上海", ((TextView) home.findViewById(R.id.location_txt)).getText().toString());
        assertEquals("310000|上海|01", PackageManagerAndroid.ANDROIDDB.get("city_select"));
        StartMain.waitFor("the weather", new BooleanSupplier() {
            public boolean getAsBoolean() {
                return ((TextView) home.findViewById(R.id.temp_range)).getText().length() > 0;
            }
        });
        // the server's weather for the city: day from 06 to 18 o'clock, else night
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        boolean day = hour >= 6 && hour <= 18;
        assertEquals(" 18～25℃", text(home, R.id.temp_range));
        assertEquals(day ? "多云" : "阴", text(home, R.id.city_name));
        assertEquals(day ? " 东南风3级" : " 东风2级", text(home, R.id.temp_wind));
    }

    @Test
    public void theUniversityPickerListsProvincesThenCollegesFromItsDatabase() throws Exception {
        StartMain.startToHome();
        // the university edition: the city switch lists the provinces of university.db
        AppContext.saveToDb("version", "university");
        BOCMainHome home = StartMain.startToHome();
        home.findViewById(R.id.location_txt).performClick();
        StartMain.idle();
        assertEquals("[学校所在省市]", groupTitles());
        assertEquals("[北京, 上海, 广东]", names(grid(0)));

        tapCity("上海");
        assertEquals("[普通本科院校, 高职(专科)院校]", groupTitles());
        assertEquals("[上海第一大学]", names(grid(0)));
        assertEquals("[上海职业技术学院]", names(grid(1)));

        grid(1).performItemClick(null, 0, 0);
        StartMain.idle();
        assertEquals("上海职业技术学院", text(home, R.id.location_txt));
        assertEquals("上海职业技术学院|202|0", AppContext.readFromDb("university_select"));
    }

    static String text(BOCMainHome home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** The city popup's groups: a title and a grid each. */
    static ViewGroup groups() {
        return BCMHomeView.cityView.findViewById(R.id.city_group_title) == null ? null
                : (ViewGroup) BCMHomeView.cityView.findViewById(R.id.city_group_title).getParent().getParent();
    }

    static String groupTitles() {
        List<String> titles = new ArrayList<String>();
        ViewGroup groups = groups();
        for (int i = 0; i < groups.getChildCount(); i++) {
            titles.add(((TextView) groups.getChildAt(i).findViewById(R.id.city_group_title)).getText().toString());
        }
        return titles.toString();
    }

    static GridView grid(int group) {
        return (GridView) groups().getChildAt(group).findViewById(R.id.city_group_grid);
    }

    static String names(GridView grid) {
        List<Object> names = new ArrayList<Object>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((TreeNode) grid.getAdapter().getItem(i)).id);
        }
        return names.toString();
    }

    /** Taps the first entry of that name in the popup. */
    static void tapCity(String name) {
        ViewGroup groups = groups();
        for (int g = 0; g < groups.getChildCount(); g++) {
            GridView grid = grid(g);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (name.equals(((TreeNode) grid.getAdapter().getItem(i)).id)) {
                    grid.performItemClick(null, i, i);
                    StartMain.idle();
                    return;
                }
            }
        }
        throw new AssertionError("no " + name + " in the popup");
    }

    @Test
    public void tappingTheCityNameOpensTheCityPopup() throws Exception {
        BOCMainHome home = StartMain.startToHome();
        home.findViewById(R.id.location_txt).performClick();
        StartMain.idle();
        assertEquals(true, BCMHomeView.cityView.popupWindow.isShowing());
    }
}
