/*
 * Exercises the mall: browsing from the home screen to a category and a good, ordering with a
 * chosen colour, size and buyer, cancelling and then deleting an order from the mine tab, and
 * paying for an unpaid order. Each test logs in first. Activities are either followed with next()
 * or rebuilt from recorded intents with Robolectric. Asynchronous loads are awaited with waitFor
 * before the views and the mall_orders records in `server` are compared. RecyclerViews and
 * ListViews go through layout() before their children are read or clicked, so that child views
 * exist.
 */
package com.belbenor.aishang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belbenor.aishang.mMain.MainActivity;
import com.belbenor.aishang.mMall.MailDetailActivity;
import com.belbenor.aishang.mMall.MailListActivity;
import com.belbenor.aishang.mMall.MailOrderDetailActivity;
import com.belbenor.aishang.mMall.MailOrderListActivity;
import com.belbenor.aishang.mMall.fragment.SelectFeatureFragment;
import com.belbenor.aishang.mMall.fragment.SelectToBuyFragment;
import com.belbenor.aishang.mMentalExpert.PayActivity;
import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.youth.banner.Banner;
import com.belbenor.aishang.mMall.ShoppingMallActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class MallTest extends AppTestBase {

    /**
     * The home shop title opens the mall, whose banner, category strip and goods list lead on to a
     * category list and then to a good's detail.
     */
    @Test
    public void mallFromHomeShowsGoodsAndOpensCategoryAndGood() throws Exception {
        login("1");
        MainActivity main = main();
        main.findViewById(R.id.shopTitle).performClick();
        final ShoppingMallActivity mall = next(main, ShoppingMallActivity.class);
        final RecyclerView goods = (RecyclerView) mall.findViewById(R.id.recyclerView);
        waitFor(() -> goods.getAdapter().getItemCount() == 3);
        layout(goods);
        Banner banner = (Banner) mall.findViewById(R.id.banner);
        // The banner holds two images plus two extra copies at the ends that the Banner library
        // adds for looping, so index 1 is the first real image; it opens good "1".
        assertEquals(2 + 2, banner.getImageViews().size());
        banner.getImageViews().get(1).performClick();
        assertEquals("1", shadowOf(mall).getNextStartedActivity().getStringExtra("id"));
        RecyclerView types = (RecyclerView) mall.findViewById(R.id.recyclerViewType);
        assertEquals(3, types.getAdapter().getItemCount());
        layout(types);
        // The second category opens a list that must hold exactly one good.
        types.getChildAt(1).performClick();
        final MailListActivity list = next(mall, MailListActivity.class);
        final RecyclerView listed = (RecyclerView) list.findViewById(R.id.recyclerView);
        waitFor(() -> listed.getAdapter().getItemCount() == 1);
        layout(listed);
        listed.getChildAt(1).findViewById(R.id.container).performClick();
        final MailDetailActivity detail = next(list, MailDetailActivity.class);
        // The title is filled asynchronously; the test checks it only once it is non-empty.
        waitFor(() -> ((TextView) detail.findViewById(R.id.title)).length() > 0);
        assertEquals("速干运动T恤", text(detail, R.id.title));
    }

    /**
     * Ordering good "1" goes through two dialogs: features (colour and size), then buyer. A new
     * order in state "0" is shown as awaiting payment.
     */
    @Test
    public void orderPicksColourSizeAndBuyer() throws Exception {
        login("1");
        Intent intent = new Intent().putExtra("id", "1");
        final MailDetailActivity detail = Robolectric.buildActivity(MailDetailActivity.class, intent).setup().get();
        waitFor(() -> ((TextView) detail.findViewById(R.id.price)).length() > 0);
        assertEquals("￥199", text(detail, R.id.price));
        // The buy button adds SelectFeatureFragment, and idling the main looper commits it so that
        // it can be found by its class's simple name.
        detail.findViewById(R.id.fabBuy).performClick();
        ShadowLooper.idleMainLooper();
        final SelectFeatureFragment feature = (SelectFeatureFragment) detail.getSupportFragmentManager()
                .findFragmentByTag(SelectFeatureFragment.class.getSimpleName());
        final ViewGroup colours = (ViewGroup) feature.getView().findViewById(R.id.tagCloudLayout);
        // The colour tags load asynchronously; two colours are expected before any is clicked.
        waitFor(() -> colours.getChildCount() == 2);
        // 30码 picked in 蓝色 stays picked when the colour turns to 粉色, and is ordered in 粉色.
        colours.getChildAt(0).findViewById(R.id.tag_btn).performClick();
        ListView sizes = (ListView) feature.getView().findViewById(R.id.sizeListView);
        layout(sizes);
        sizes.getChildAt(0).findViewById(R.id.sizeTextView).performClick();
        colours.getChildAt(1).findViewById(R.id.tag_btn).performClick();
        // Changing the colour refills the size list, so it is laid out again before its rows are
        // counted.
        layout(sizes);
        assertEquals(1, sizes.getChildCount());
        // Submitting the features opens SelectToBuyFragment, whose receiver field fills from an
        // asynchronous load before the order can be sent.
        feature.getView().findViewById(R.id.submit).performClick();
        ShadowLooper.idleMainLooper();
        final SelectToBuyFragment buy = (SelectToBuyFragment) detail.getSupportFragmentManager()
                .findFragmentByTag(SelectToBuyFragment.class.getSimpleName());
        final TextView receiver = (TextView) buy.getView().findViewById(R.id.receiver);
        waitFor(() -> receiver.length() > 0);
        buy.getView().findViewById(R.id.submit).performClick();
        // Placing the order is asynchronous, so the test waits for the detail activity's intent
        // before taking it.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        MailOrderDetailActivity order = next(detail, MailOrderDetailActivity.class);
        // The order is looked up by the id the detail screen was started with; spec holds the
        // colour and spec_name holds the size.
        JsonObject placed = server.find("mall_orders", "id", order.getIntent().getStringExtra("id"));
        assertEquals("粉色", placed.get("spec").getAsString());
        assertEquals("30码", placed.get("spec_name").getAsString());
        assertEquals("0", placed.get("state").getAsString());
        final TextView status = (TextView) order.findViewById(R.id.status);
        waitFor(() -> status.length() > 0);
        assertEquals("待付款", status.getText().toString());
    }

    @Test
    public void orderListedFromMineThenCancelledAndDeleted() throws Exception {
        login("1");
        // deepCopy gives a separate record, so changing id and state leaves order "1" as it was.
        // The copy becomes an unpaid order "7" with a later rtime than its source.
        JsonObject unpaid = server.find("mall_orders", "id", "1").deepCopy();
        unpaid.addProperty("id", "7");
        unpaid.addProperty("state", "0");
        unpaid.addProperty("rtime", "2024-06-02 09:00");
        server.list("mall_orders").add(unpaid);
        MainActivity main = mineTab();
        main.findViewById(R.id.mailOrder).performClick();
        MailOrderListActivity list = next(main, MailOrderListActivity.class);
        final RecyclerView orders = (RecyclerView) list.findViewById(R.id.recyclerView);
        // The list must show the seeded order plus the added one.
        waitFor(() -> orders.getAdapter().getItemCount() == 2);
        layout(orders);
        View newest = orders.getChildAt(1);
        assertEquals("待付款", text(newest, R.id.status));
        newest.findViewById(R.id.container).performClick();
        Intent opened = started(list, MailOrderDetailActivity.class);
        final MailOrderDetailActivity detail = Robolectric.buildActivity(MailOrderDetailActivity.class, opened).setup().get();
        final TextView status = (TextView) detail.findViewById(R.id.status);
        waitFor(() -> status.length() > 0);
        // On an unpaid order, orderAction2 cancels it: the screen finishes, a toast confirms, and
        // the record's state becomes "3".
        detail.findViewById(R.id.orderAction2).performClick();
        waitFor(detail::isFinishing);
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertEquals("3", server.find("mall_orders", "id", "7").get("state").getAsString());

        // Reopening with the same intent shows the cancelled order as finished; orderAction1 then
        // deletes it, and server.find returns null for it.
        final MailOrderDetailActivity again = Robolectric.buildActivity(MailOrderDetailActivity.class, opened).setup().get();
        final TextView status2 = (TextView) again.findViewById(R.id.status);
        waitFor(() -> status2.length() > 0);
        assertEquals("已完成", status2.getText().toString());
        again.findViewById(R.id.orderAction1).performClick();
        waitFor(again::isFinishing);
        assertEquals("订单已删除", ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.find("mall_orders", "id", "7"));
    }

    @Test
    public void payAnswersUnpaidAndOrderStaysUnpaid() throws Exception {
        login("1");
        // Order "1" is forced to state "0" so that orderAction1 offers payment.
        server.find("mall_orders", "id", "1").addProperty("state", "0");
        Intent intent = new Intent().putExtra("id", "1").putExtra("orderTitle", "速干运动T恤").putExtra("orderPrice", "89");
        MailOrderDetailActivity detail = Robolectric.buildActivity(MailOrderDetailActivity.class, intent).setup().get();
        final TextView status = (TextView) detail.findViewById(R.id.status);
        waitFor(() -> status.length() > 0);
        detail.findViewById(R.id.orderAction1).performClick();
        final PayActivity pay = next(detail, PayActivity.class);
        // The "89" price extra is shown as ￥89.0, so it passes through a floating-point value
        // before display.
        assertEquals("￥89.0", text(pay, R.id.orderNum));

        // With no way of paying clicked, submitting fails with a plain failure toast.
        pay.findViewById(R.id.submitPay).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.orderWeixinPayWayContainer).performClick();
        pay.findViewById(R.id.submitPay).performClick();
        // The wait is on the toast text changing, because the previous failure toast is still the
        // latest one.
        waitFor(() -> !"支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("无法打开微信，支付失败", ShadowToast.getTextOfLatestToast());
        // A failed payment keeps the pay screen open and leaves the order unpaid.
        assertTrue(!pay.isFinishing());
        assertEquals("0", server.find("mall_orders", "id", "1").get("state").getAsString());

        pay.findViewById(R.id.orderzhifubaoPayWayContainer).performClick();
        // setResultStatus fixes the status the next Alipay call reports; "9000" makes the screen
        // finish with a success toast and a result code of "0".
        PayTask.setResultStatus("9000");
        try {
            pay.findViewById(R.id.submitPay).performClick();
            waitFor(pay::isFinishing);
        } finally {
            // The finally block restores "6001" even if the wait fails, so the status set here
            // cannot leak into later tests.
            PayTask.setResultStatus("6001");
        }
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0", shadowOf(pay).getResultIntent().getStringExtra("code"));
    }
}
