/*
 * Walks the screens reached from the mine tab and the slide menu: collecting a video and removing
 * it from the collection, reading a notification so its unread mark disappears, listing orders by
 * state and opening one, and opening and deleting a growth record. Every test logs in as user "1"
 * first. Screens are followed with next() or built fresh with Robolectric. Asynchronous loads are
 * awaited with waitFor before the views are compared with the collects and grows lists in
 * `server`.
 */
package com.belbenor.aishang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.belbenor.aishang.activity.slideMenu.GrowthRecordActivity;
import com.belbenor.aishang.mMain.MainActivity;
import com.belbenor.aishang.mTeachVideo.VideoDetailActivity;
import com.belbenor.aishang.old.activity.slideMenu.BabyDepthInFo;
import com.belbenor.aishang.old.activity.slideMenu.LeftOrderInForActivity;
import com.belbenor.aishang.old.activity.slideMenu.MyCollectionActivity;
import com.belbenor.aishang.old.activity.slideMenu.MyNotificationActivity;
import com.belbenor.aishang.old.activity.slideMenu.MyOrderActivity;
import com.belbenor.aishang.old.activity.slideMenu.Notifydetails;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The mine tab's collection and notifications. */
public class MineTest extends AppTestBase {

    /** Opens the mine tab of the main screen and clicks the entry with that id. */
    private static MainActivity mineEntry(int id) {
        // The clicked activity is returned so that callers can pass it to next() to get the screen
        // the entry started.
        MainActivity main = mineTab();
        main.findViewById(id).performClick();
        return main;
    }

    /**
     * A video collected from its own page appears in the collection list next to the existing
     * entry, and deleting it there removes both the row and the server record.
     */
    @Test
    public void videoCollectedOnItsPageIsListedAndRemoved() throws Exception {
        login("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("id", "11");
        final VideoDetailActivity video = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        waitFor(() -> "儿童瑜伽进阶".equals(text(video, R.id.title)));
        video.findViewById(R.id.collection).performClick();
        // The server record appearing shows that the collect request has finished, so the
        // collection list will include it.
        waitFor(() -> server.find("collects", "did", "11") != null);

        MyCollectionActivity coll = next(mineEntry(R.id.Collection), MyCollectionActivity.class);
        final RecyclerView list = (RecyclerView) coll.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        layout(list);
        // Position 1 is the row for the video just collected; its description belongs to video
        // "11".
        View first = list.getLayoutManager().findViewByPosition(1);
        assertEquals("提高柔韧性和平衡感的瑜伽练习。", text(first, R.id.textView30));
        first.findViewById(R.id.coll_item_mv_delete).performClick();
        // Deletion is asynchronous; the adapter count dropping to one marks its end.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertNull(server.find("collects", "did", "11"));
    }

    /**
     * The first notification starts unread. Opening it shows its title and time, and a fresh list
     * then hides its unread mark while the second stays unread.
     */
    @Test
    public void notificationOpensItsDetailAndIsThenRead() throws Exception {
        login("1");
        MyNotificationActivity notes = next(mineEntry(R.id.Notification), MyNotificationActivity.class);
        final ListView list = (ListView) notes.findViewById(R.id.left_notifaction_list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        layout(list);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.notif_item_img).getVisibility());
        // performItemClick with the row view, position 0 and id 0 fires the list's item click
        // listener as a tap would.
        list.performItemClick(list.getChildAt(0), 0, 0);
        final Notifydetails detail = next(notes, Notifydetails.class);
        waitFor(() -> ((TextView) detail.findViewById(R.id.notify_title)).length() > 0);
        assertEquals("端午节场馆开放时间", text(detail, R.id.notify_title));
        assertEquals("2024-06-08 10:00", text(detail, R.id.notify_time));

        // A new activity is built, rather than the old one resumed, so that the list is loaded
        // again and reflects the read state.
        MyNotificationActivity again = Robolectric.buildActivity(MyNotificationActivity.class).setup().get();
        final ListView list2 = (ListView) again.findViewById(R.id.left_notifaction_list);
        waitFor(() -> list2.getAdapter().getCount() == 2);
        layout(list2);
        assertEquals(View.GONE, list2.getChildAt(0).findViewById(R.id.notif_item_img).getVisibility());
        assertEquals(View.VISIBLE, list2.getChildAt(1).findViewById(R.id.notif_item_img).getVisibility());
    }

    @Test
    public void ordersListedByStateOpenTheirDetail() throws Exception {
        login("1");
        MainActivity main = main();
        // The order screen is started through the main activity's onStartActivity and then taken
        // with next().
        main.onStartActivity(MyOrderActivity.class);
        MyOrderActivity orders = next(main, MyOrderActivity.class);
        final ViewPager pager = (ViewPager) orders.findViewById(R.id.left_order_viewpager);
        final ListView all = orderList(pager, 0);
        // The first page lists all four orders.
        waitFor(() -> all.getAdapter().getCount() == 4);
        assertEquals("待付款", text(row(all, "V20240610001"), R.id.order_item_state));
        ((TabLayout) orders.findViewById(R.id.left_order_tablayout)).getTabAt(3).select();
        // Selecting tab 3 moves the pager; its page holds only the order waiting for evaluation.
        final ListView evaluate = orderList(pager, 3);
        waitFor(() -> evaluate.getAdapter().getCount() == 1);
        assertEquals("待评价", text(row(evaluate, "V20240520001"), R.id.order_item_state));

        // Clicking the row's container opens the order's detail, whose fields fill asynchronously.
        row(evaluate, "V20240520001").findViewById(R.id.order_item_container).performClick();
        final LeftOrderInForActivity detail = next(orders, LeftOrderInForActivity.class);
        waitFor(() -> "V20240520001".equals(text(detail, R.id.order_no_text)));
        assertEquals("V20240520001", text(detail, R.id.order_no_text));
        assertEquals("北京市海淀区学院路8号", text(detail, R.id.order_address));
    }

    private static ListView orderList(ViewPager pager, int page) {
        // instantiateItem returns the pager's object for the page, cast here to a support
        // Fragment; its view must already be created, or getView returns null.
        return (ListView) ((android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, page)).getView()
                .findViewById(R.id.left_order_list);
    }

    /**
     * The growth screen loads a list of three records and a list of years. Opening a record shows
     * its text and name, and deleting it removes record "2" from the server.
     */
    @Test
    public void growthRecordOpensAndIsDeleted() throws Exception {
        login("1");
        GrowthRecordActivity grow = Robolectric.buildActivity(GrowthRecordActivity.class).setup().get();
        final ListView list = (ListView) grow.findViewById(R.id.listView);
        final ExpandableListView years = (ExpandableListView) grow.findViewById(R.id.expandableListView);
        // Both adapters fill asynchronously, so the wait covers both before either is asserted.
        waitFor(() -> list.getAdapter().getCount() == 3 && years.getExpandableListAdapter().getGroupCount() > 0);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(2, years.getExpandableListAdapter().getGroupCount()); // the years 2024 and 2023 from Grow/growLeft
        row(list, "篮球课上投进了第一个球").findViewById(R.id.growthRecodeItem).performClick();
        final BabyDepthInFo detail = next(grow, BabyDepthInFo.class);
        waitFor(() -> "篮球课上投进了第一个球".equals(text(detail, R.id.babydepth_conten)));
        assertEquals("篮球课上投进了第一个球", text(detail, R.id.babydepth_conten));
        assertEquals("小明", text(detail, R.id.babydepth_name));

        detail.findViewById(R.id.babydepthinfo_delete).performClick();
        // Deleting goes through the server asynchronously; the record's absence marks the end.
        waitFor(() -> server.find("grows", "id", "2") == null);
        assertNull(server.find("grows", "id", "2"));
    }
}
