package com.ixdelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.baidu.mapapi.MapView;
import com.baidu.mapapi.RouteOverlay;
import com.ixdelor.common.UpdateManager;
import com.ixdelor.location.MapLocationOverlay;
import com.ixdelor.location.LocationHelper;
import com.ixdelor.ui.BOCMainHome;
import com.ixdelor.ui.BOC_SpecialShop_main_Activity;
import com.ixdelor.ui.LocationServiceActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The branch map (nearby search, branch, visit booking) and the special merchants,
 * against the bank stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MapShopTest {

    /** The screen a test opened. */
    static Activity opened;

    /** Closes it as its close button does, so the app's activity list holds no screen of an ended test. */
    @After
    public void close() {
        if (opened != null && !opened.isFinishing()) {
            opened.finish();
        }
        opened = null;
        ReflectionHelpers.setStaticField(LocationHelper.class, "instance", null);
    }

    @Test
    public void nearbyBranchesComeNearestFirstAndAVisitIsBookedAndCancelled() throws Exception {
        LocationServiceActivity map = openMap(31.2390, 121.5000);
        // the search box is built once the city and type lists have come (a task of its own)
        StartMain.waitFor("the nearby branches", () -> map.findViewById(R.id.infolayout_input) != null
                && ((AutoCompleteTextView) map.findViewById(R.id.infolayout_input)).getAdapter() != null);
        final AutoCompleteTextView input = (AutoCompleteTextView) map.findViewById(R.id.infolayout_input);
        assertEquals("[306米    陆家嘴支行, 929米    外滩支行, 1905米    南京东路支行]", items(input.getAdapter()).toString());
        // their points converted (the conversion setting points at the bank stand-in): the markers placed, "loading currcity" closed
        StartMain.waitFor("the markers", () -> ((MapLocationOverlay) ReflectionHelpers.getField(map, "nodeResults")).size() == 3);
        assertFalse(((Dialog) ReflectionHelpers.getField(map, "cityDialog")).isShowing());

        // the nearest branch: its detail, then a visit booked for tomorrow's first hour
        input.showDropDown();
        StartMain.idle();
        input.setListSelection(0);
        input.performCompletion();
        StartMain.waitFor("the branch", () -> map.findViewById(R.id.appoint_button) != null);
        assertEquals("网点名称：陆家嘴支行", text(map, R.id.shopName));
        StartMain.waitFor("the branch's point", () -> map.endLon != 0);
        View mapButton = map.findViewById(R.id.callIxdelorPhone);
        map.findViewById(R.id.appoint_button).performClick();
        StartMain.waitFor("the booking form", () -> map.findViewById(R.id.booking_btn) != null);
        assertEquals("陆家嘴支行", text(map, R.id.branch_name));
        ((EditText) map.findViewById(R.id.mobile)).setText("13800138000");
        map.findViewById(R.id.booking_btn).performClick();
        StartMain.waitFor("the booking", () -> map.findViewById(R.id.cancel_btn) != null);
        assertEquals(1, StartMain.bank.bookings().size());
        String booking = StartMain.bank.bookings().get(0);
        assertTrue(booking, booking.matches("BK\\d+ B001 \\d{8} 09:00 13800138000"));
        assertTrue(text(map, R.id.booking_msg).contains(booking.split(" ")[0]));

        // cancelled after the confirmation
        map.findViewById(R.id.cancel_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartMain.waitFor("the cancel", () -> map.findViewById(R.id.cancel_result) != null);
        assertTrue(StartMain.bank.bookings().isEmpty());
        assertTrue(text(map, R.id.cancel_result).contains("已取消"));

        // the detail's map button: the branch on the node search map
        ShadowAlertDialog.reset();
        mapButton.performClick();
        assertTrue(map.findViewById(R.id.node_action) != null && ShadowAlertDialog.getLatestAlertDialog() == null);
    }

    @Test
    public void aSuggestionTappedAfterTypingOpensThatBranch() throws Exception {
        LocationServiceActivity map = openMap(31.2390, 121.5000);
        StartMain.waitFor("the nearby branches", () -> map.findViewById(R.id.infolayout_input) != null
                && ((AutoCompleteTextView) map.findViewById(R.id.infolayout_input)).getAdapter() != null);
        final AutoCompleteTextView input = (AutoCompleteTextView) map.findViewById(R.id.infolayout_input);
        // typed 外滩: the drop-down keeps only 外滩支行, the list's second branch
        input.setText("外滩");
        StartMain.waitFor("the filtered list", () -> input.getAdapter().getCount() == 1);
        input.showDropDown();
        StartMain.idle();
        input.setListSelection(0);
        input.performCompletion();
        StartMain.waitFor("the branch", () -> map.findViewById(R.id.shopName) != null);
        assertEquals("网点名称：外滩支行", text(map, R.id.shopName));
    }

    @Test
    public void afterTheNearbySearchAKeywordSearchFindsItsBranch() throws Exception {
        LocationServiceActivity map = openMap(31.2390, 121.5000);
        StartMain.waitFor("the markers", () -> ((MapLocationOverlay) ReflectionHelpers.getField(map, "nodeResults")) != null
                && ((MapLocationOverlay) ReflectionHelpers.getField(map, "nodeResults")).size() == 3);
        // 外滩, searched by the input's search icon with the type list's first type (营业网点)
        AutoCompleteTextView input = (AutoCompleteTextView) map.findViewById(R.id.infolayout_input);
        input.setText("外滩");
        long t = SystemClock.uptimeMillis();
        input.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, input.getWidth(), 1, 0));
        StartMain.waitFor("the branches found", () -> map.findViewById(R.id.info_search_result) != null);
        ListView found = (ListView) map.findViewById(R.id.info_search_result);
        assertEquals("共找到1个网点", text(map, R.id.info_search_result_current_page));
        assertEquals("外滩支行", ((TextView) found.getAdapter().getView(found.getHeaderViewsCount(), null, found)
                .findViewById(R.id.simple_item_adapter_name_view)).getText().toString());
    }

    @Test
    public void theBranchMapsButtonsReadBackAndCloseAndCloseTheMap() throws Exception {
        LocationServiceActivity map = openMap(31.2390, 121.5000);
        assertEquals("返回", text(map, R.id.navigation_left_button));
        assertEquals("关闭", text(map, R.id.navigation_right_button));
        map.findViewById(R.id.navigation_right_button).performClick();
        assertTrue(map.isFinishing());
    }

    @Test
    public void aCategoryListsItsNearbyMerchantsAKeywordNarrowsThemAndAShopOpens() throws Exception {
        BOC_SpecialShop_main_Activity shops = openShops(31.2390, 121.5000);
        // the city from the picker (its first city, the whole city), then the category 餐饮
        shops.findViewById(R.id.choose_city_code).performClick();
        popup().findViewById(R.id.bt_ok).performClick();
        assertEquals("上海", text(shops, R.id.choose_city_code));
        GridView grid = (GridView) shops.findViewById(R.id.grid_image_text);
        grid.performItemClick(null, 0, 0);
        StartMain.waitFor("the merchants", () -> shops.findViewById(R.id.specialshop_result_listview) != null);
        final ListView list = (ListView) shops.findViewById(R.id.specialshop_result_listview);
        assertEquals("[陆家嘴小笼馆 144m, 滨江咖啡 242m, 外滩酒家 918m]", names(list));

        EditText keyword = (EditText) shops.findViewById(R.id.keyword);
        keyword.setText("外滩");
        keyword.onEditorAction(EditorInfo.IME_ACTION_GO);
        StartMain.waitFor("the merchants named so", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        assertEquals("[外滩酒家 918m]", names(list));

        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        StartMain.waitFor("the merchant", () -> shops.findViewById(R.id.poi_header) != null);
        assertEquals("外滩酒家", text(shops, R.id.poi_header));
        assertEquals("百年老店", text(shops, R.id.introduce));
        // the driving route from here (the map SDK stand-in's route, with no steps) is drawn
        shops.findViewById(R.id.sortregion).performClick();
        final MapView shopMap = ReflectionHelpers.getField(shops, "mapView");
        StartMain.waitFor("the route", () -> shopMap.getOverlays().size() == 1);
        assertTrue(shopMap.getOverlays().get(0) instanceof RouteOverlay);
        // from here (31.2390, 121.5000), converted to BD-09 as the branch map's points are
        assertEquals(31244640, shopMap.getMapCenter().getLatitudeE6(), 2);
        assertEquals(121506611, shopMap.getMapCenter().getLongitudeE6(), 2);
    }

    @Test
    public void theDistanceAndSortPopupsNarrowTheNearbyMerchants() throws Exception {
        BOC_SpecialShop_main_Activity shops = openShops(31.2390, 121.5000);
        shops.findViewById(R.id.choose_city_code).performClick();
        popup().findViewById(R.id.bt_ok).performClick();
        ((GridView) shops.findViewById(R.id.grid_image_text)).performItemClick(null, 0, 0);
        StartMain.waitFor("the merchants", () -> shops.findViewById(R.id.specialshop_result_listview) != null);
        final ListView list = (ListView) shops.findViewById(R.id.specialshop_result_listview);
        StartMain.waitFor("the merchants", () -> list.getAdapter() != null);

        // the distance popup: 500m
        shops.findViewById(R.id.list_header_left_layout).performClick();
        assertEquals("500m", ((TextView) popup().findViewById(R.id.textR500)).getText().toString());
        popup().findViewById(R.id.Radiobut).performClick();
        StartMain.waitFor("the merchants in 500m", () -> names(list).equals("[陆家嘴小笼馆 144m, 滨江咖啡 242m]"));
        assertEquals("身边500m", text(shops, R.id.list_header_left_text));

        // the sort popup: its entries, then the 特色商户 among them
        shops.findViewById(R.id.list_header_center_layout).performClick();
        ListView sorts = (ListView) popup().findViewById(R.id.boc_special_shop_main_activity_009a);
        assertEquals("[全部商户, 特色商户, 商圈活动, 红色星期五]", items(sorts.getAdapter()).toString());
        sorts.performItemClick(null, 1, 1);
        StartMain.waitFor("the marked merchants", () -> names(list).equals("[陆家嘴小笼馆 144m]"));
        assertEquals("特色商户", text(shops, R.id.specialshop_list_title));
    }

    @Test
    public void noBranchNearbyGetsTheNotFoundMessage() throws Exception {
        ShadowAlertDialog.reset();
        LocationServiceActivity map = openMap(30.0, 120.0);
        // the search box is built once the city and type lists have come (a task of its own)
        StartMain.waitFor("the nearby search", () -> map.findViewById(R.id.infolayout_input) != null
                && ((AutoCompleteTextView) map.findViewById(R.id.infolayout_input)).getAdapter() != null);
        final AutoCompleteTextView input = (AutoCompleteTextView) map.findViewById(R.id.infolayout_input);
        assertEquals(0, input.getAdapter().getCount());
        StartMain.waitFor("the message", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("附近没有找到网点", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aDistrictNeedsACityFirst() throws Exception {
        BOC_SpecialShop_main_Activity shops = openShops(31.2390, 121.5000);
        ShadowAlertDialog.reset();
        shops.findViewById(R.id.choose_district_code).performClick();
        StartMain.waitFor("the message", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("请先选择城市后再进行该操作", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // with a city: its districts, 黄浦区 chosen, then a search there
        shops.findViewById(R.id.choose_city_code).performClick();
        popup().findViewById(R.id.bt_ok).performClick();
        shops.findViewById(R.id.choose_district_code).performClick();
        GridView districts = (GridView) popup().findViewById(R.id.poidetail_special_gallery);
        assertEquals("黄浦区", ((TextView) districts.getAdapter().getView(2, null, districts)
                .findViewById(R.id.string_array_adapter_name_view)).getText().toString());
        districts.performItemClick(null, 2, 2);
        assertEquals("黄浦区", text(shops, R.id.choose_district_code));
        ((EditText) shops.findViewById(R.id.search_edit)).onEditorAction(EditorInfo.IME_ACTION_GO);
        StartMain.waitFor("the district's merchants", () -> shops.findViewById(R.id.specialshop_result_listview) != null
                && ((ListView) shops.findViewById(R.id.specialshop_result_listview)).getAdapter() != null);
        assertEquals("[外滩酒家 , 浦江酒店 ]", names((ListView) shops.findViewById(R.id.specialshop_result_listview)));
    }

    /** The branch map, opened as the app opens it, at that place. */
    static LocationServiceActivity openMap(double lat, double lon) throws Exception {
        BOCMainHome home = StartMain.startToHome();
        locate(lat, lon);
        UpdateManager.openSpecialPage(home, "one_node_query");
        Intent intent = shadowOf(home).getNextStartedActivity();
        opened = Robolectric.buildActivity(LocationServiceActivity.class, intent).setup().get();
        return (LocationServiceActivity) opened;
    }

    /** Host part: the device's last known network location, in 上海. */
    static void locate(double lat, double lon) {
        // a fresh process: no location helper yet
        ReflectionHelpers.setStaticField(LocationHelper.class, "instance", null);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        Bundle extras = new Bundle();
        extras.putString("city", "上海市");
        fix.setExtras(extras);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Special merchants, opened from the home menu at that place. */
    static BOC_SpecialShop_main_Activity openShops(double lat, double lon) throws Exception {
        final BOCMainHome home = StartMain.startToHome();
        locate(lat, lon);
        HomeMenuTest.tapTab(1);
        HomeMenuTest.tap(BOCMainHome.homeView.tabLists[1], "red_shops");
        StartMain.waitFor("the merchant types", () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        opened = Robolectric.buildActivity(BOC_SpecialShop_main_Activity.class, intent).setup().get();
        return (BOC_SpecialShop_main_Activity) opened;
    }

    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Each merchant row: name, distance. */
    static String names(ListView list) {
        List<Object> names = new ArrayList<Object>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.product_adapter_name_view)).getText() + " "
                    + ((TextView) row.findViewById(R.id.product_adapter_tag_view)).getText());
        }
        return names.toString();
    }

    static List<Object> items(ListAdapter adapter) {
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }

    @Test
    public void aMerchantTappedOnTheMapAfterASecondSearchIsShownAtItsOwnPlace() throws Exception {
        final BOC_SpecialShop_main_Activity shops = openShops(31.2390, 121.5000);
        shops.findViewById(R.id.choose_city_code).performClick();
        popup().findViewById(R.id.bt_ok).performClick();
        ((GridView) shops.findViewById(R.id.grid_image_text)).performItemClick(null, 0, 0);
        StartMain.waitFor("the merchants", () -> shops.findViewById(R.id.specialshop_result_listview) != null
                && ((ListView) shops.findViewById(R.id.specialshop_result_listview)).getAdapter() != null);
        final ListView list = (ListView) shops.findViewById(R.id.specialshop_result_listview);
        EditText keyword = (EditText) shops.findViewById(R.id.keyword);
        keyword.setText("外滩");
        keyword.onEditorAction(EditorInfo.IME_ACTION_GO);
        StartMain.waitFor("the merchants named so", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);

        // its marker tapped, then the hint: the merchant, whose map button shows it at its marker
        Object overlay = ReflectionHelpers.getField(shops, "shopOverlay");
        ReflectionHelpers.callInstanceMethod(overlay, "onTap", ReflectionHelpers.ClassParameter.from(int.class, 0));
        ((View) ReflectionHelpers.getField(shops, "mapHintView")).performClick();
        StartMain.waitFor("the merchant", () -> shops.findViewById(R.id.poi_header) != null);
        assertEquals("外滩酒家", text(shops, R.id.poi_header));
        shops.findViewById(R.id.return_map).performClick();
        com.baidu.mapapi.GeoPoint marker = ((List<com.baidu.mapapi.OverlayItem>) ReflectionHelpers.getField(overlay, "items")).get(0).getPoint();
        MapView shopMap = ReflectionHelpers.getField(shops, "mapView");
        assertEquals(marker.getLatitudeE6(), shopMap.getMapCenter().getLatitudeE6());
        assertEquals(marker.getLongitudeE6(), shopMap.getMapCenter().getLongitudeE6());
    }
}
