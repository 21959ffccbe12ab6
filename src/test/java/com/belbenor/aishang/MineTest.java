package com.belbenor.aishang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belbenor.aishang.mMain.MainActivity;
import com.belbenor.aishang.mTeachVideo.VideoDetailActivity;
import com.belbenor.aishang.old.activity.slideMenu.MyCollectionActivity;
import com.belbenor.aishang.old.activity.slideMenu.MyNotificationActivity;
import com.belbenor.aishang.old.activity.slideMenu.Notifydetails;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The mine tab's collection and notifications. */
public class MineTest extends AppTestBase {

    /** Opens the mine tab of the main screen and clicks the entry with that id. */
    private static MainActivity mineEntry(int id) {
        MainActivity main = mineTab();
        main.findViewById(id).performClick();
        return main;
    }

    @Test
    public void videoCollectedOnItsPageIsListedAndRemoved() throws Exception {
        login("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("id", "11");
        final VideoDetailActivity video = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        waitFor(() -> "儿童瑜伽进阶".equals(text(video, R.id.title)));
        video.findViewById(R.id.collection).performClick();
        waitFor(() -> server.find("collects", "did", "11") != null);

        MyCollectionActivity coll = next(mineEntry(R.id.Collection), MyCollectionActivity.class);
        final RecyclerView list = (RecyclerView) coll.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        layout(list);
        View first = list.getLayoutManager().findViewByPosition(1);
        assertEquals("提高柔韧性和平衡感的瑜伽练习。", text(first, R.id.textView30));
        first.findViewById(R.id.coll_item_mv_delete).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertNull(server.find("collects", "did", "11"));
    }

    @Test
    public void notificationOpensItsDetailAndIsThenRead() throws Exception {
        login("1");
        MyNotificationActivity notes = next(mineEntry(R.id.Notification), MyNotificationActivity.class);
        final ListView list = (ListView) notes.findViewById(R.id.left_notifaction_list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        layout(list);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.notif_item_img).getVisibility());
        list.performItemClick(list.getChildAt(0), 0, 0);
        final Notifydetails detail = next(notes, Notifydetails.class);
        waitFor(() -> ((TextView) detail.findViewById(R.id.notify_title)).length() > 0);
        assertEquals("端午节场馆开放时间", text(detail, R.id.notify_title));
        assertEquals("2024-06-08 10:00", text(detail, R.id.notify_time));

        MyNotificationActivity again = Robolectric.buildActivity(MyNotificationActivity.class).setup().get();
        final ListView list2 = (ListView) again.findViewById(R.id.left_notifaction_list);
        waitFor(() -> list2.getAdapter().getCount() == 2);
        layout(list2);
        assertEquals(View.GONE, list2.getChildAt(0).findViewById(R.id.notif_item_img).getVisibility());
        assertEquals(View.VISIBLE, list2.getChildAt(1).findViewById(R.id.notif_item_img).getVisibility());
    }
}
