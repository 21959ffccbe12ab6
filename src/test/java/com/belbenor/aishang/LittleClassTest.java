/*
 * Drives the little-class screens under Robolectric and checks both what they show and the
 * "classOrders" records held by `server`. Each test opens AppointLittleClass2Activity through
 * open() with a group: "1" is a class and "2" is a contest. It then clicks a button and confirms
 * the "LittleClassFragment" dialog with submit(). Screens started from there are rebuilt from
 * their intents and polled with waitFor until their asynchronous loads land. The tests cover three
 * outcomes: a paid booking that stays unpaid after a failed payment, a free booking that cannot be
 * repeated, and a contest team sign-up that is counted.
 */
package com.belbenor.aishang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belbenor.aishang.mAppointLittleClass.view.impl.AppointLittleClass2Activity;
import com.belbenor.aishang.mClassOrder.ClassAppointDetailActivity;
import com.belbenor.aishang.mClassOrder.ClassOrderActivity;
import com.belbenor.aishang.mClassOrder.TeamListActivity;
import com.belbenor.aishang.mMentalExpert.PayActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class LittleClassTest extends AppTestBase {

    /**
     * The paid path runs from joining the class to the order detail, then to payment, then to the
     * class order list, and the order must stay unpaid throughout.
     */
    @Test
    public void paidLittleClassIsBookedAndItsPaymentStaysUnpaid() throws Exception {
        login("1");
        AppointLittleClass2Activity little = open("1");
        assertEquals("报名参加", text(little, R.id.join));
        // The page is checked through the URL last loaded into the container's first child, not
        // through its rendered content.
        WebView web = (WebView) ((ViewGroup) little.findViewById(R.id.webViewContainer)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/Home/Video/groupHtml?id=1"));
        little.findViewById(R.id.join).performClick();
        submit(little, "LittleClassFragment");

        // The intent the booking started must carry the id of the newest classOrders record, which
        // ties the detail screen to the order just created.
        Intent next = started(little, ClassAppointDetailActivity.class);
        JsonObject order = last("classOrders");
        assertEquals(order.get("id").getAsString(), next.getStringExtra("id"));
        assertEquals("160.00", order.get("amount").getAsString());
        // Robolectric only records started intents, so the detail screen is built here from that
        // intent.
        ClassAppointDetailActivity detail = Robolectric.buildActivity(ClassAppointDetailActivity.class, next).setup().get();
        // The price arrives asynchronously; once it reads ￥160.00, the other fields are taken as
        // filled.
        waitFor(() -> "￥160.00".equals(text(detail, R.id.orderPayContent)));
        assertEquals("少儿篮球小班课", text(detail, R.id.classTitle));
        assertEquals("付款", text(detail, R.id.actionAppoint));
        assertEquals(View.GONE, detail.findViewById(R.id.emptyView).getVisibility());
        detail.findViewById(R.id.actionAppoint).performClick();
        Intent pay = started(detail, PayActivity.class);
        // Payment is keyed by the order's onumber, passed as the "orderNum" extra.
        assertEquals(order.get("onumber").getAsString(), pay.getStringExtra("orderNum"));

        PayActivity payActivity = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        // Clicking the WeChat container before submitting selects that way of paying, which ends
        // in the toast that WeChat could not be opened.
        payActivity.findViewById(R.id.orderWeixinPayWayContainer).performClick();
        payActivity.findViewById(R.id.submitPay).performClick();
        waitForToast("无法打开微信，支付失败");
        assertEquals("0", order.get("state").getAsString());

        // Page 1 of the order pager is where the unpaid order is expected; passing false to
        // setCurrentItem switches pages without animation.
        ClassOrderActivity orders = Robolectric.buildActivity(ClassOrderActivity.class).setup().get();
        ((ViewPager) orders.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        String onumber = order.get("onumber").getAsString();
        waitFor(() -> find(orders, onumber) != null);
        assertEquals("待付款", textInRow(find(orders, onumber), R.id.status));
    }

    /**
     * User "1" already holds a booking for this free class, so a second booking is refused with a
     * toast and the record count stays at one.
     */
    @Test
    public void freeClassCanBeBookedOnlyOnce() throws Exception {
        login("1");
        AppointLittleClass2Activity little = open("1");
        assertEquals("免费预约", text(little, R.id.appoint));
        little.findViewById(R.id.appoint).performClick();
        submit(little, "LittleClassFragment");
        waitForToast("您已预约过该小班课");
        assertEquals(1, server.list("classOrders").size());
    }

    /**
     * Group "2" is a contest: appoint opens the team dialog, the chosen team goes into the order
     * name, and the team list then counts one sign-up for it.
     */
    @Test
    public void contestTeamIsSignedUpAndCounted() throws Exception {
        login("1");
        AppointLittleClass2Activity contest = open("2");
        assertEquals("报名参赛", text(contest, R.id.appoint));
        contest.findViewById(R.id.appoint).performClick();
        // Runs the queued fragment transaction so that findFragmentByTag can return the team
        // dialog.
        ShadowLooper.idleMainLooper();
        View teams = ((DialogFragment) contest.getSupportFragmentManager().findFragmentByTag("EventFragment")).getView();
        // The dialog's view is measured and laid out by hand at 800 by 600 so that its team rows
        // exist and can be found and clicked.
        teams.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        teams.layout(0, 0, 800, 600);
        click(find(teams, "红队"));
        submit(contest, "LittleClassFragment");

        // For a contest, submitting leads straight to payment rather than to the order detail.
        Intent pay = started(contest, PayActivity.class);
        JsonObject order = last("classOrders");
        assertEquals("1", order.get("mid").getAsString());
        assertEquals("亲子趣味运动会(红队)", pay.getStringExtra("orderName"));
        assertEquals("50", pay.getStringExtra("orderAmount"));
        assertEquals(order.get("onumber").getAsString(), pay.getStringExtra("orderNum"));

        // On a contest the join button lists the teams with their sign-up counts.
        contest.findViewById(R.id.join).performClick();
        TeamListActivity list = next(contest, TeamListActivity.class);
        waitFor(() -> find(list, "红队") != null);
        assertEquals("报名：1人", textInRow(find(list, "红队"), R.id.number));
        assertEquals("报名：0人", textInRow(find(list, "蓝队"), R.id.number));
    }

    /**
     * User "2" books the free class; the order list shows it as booked, and its detail has no
     * action button because there is nothing to pay.
     */
    @Test
    public void bookedClassIsListedInClassOrdersAndShown() throws Exception {
        login("2");
        AppointLittleClass2Activity little = open("1");
        little.findViewById(R.id.appoint).performClick();
        submit(little, "LittleClassFragment");
        started(little, ClassAppointDetailActivity.class);
        String onumber = last("classOrders").get("onumber").getAsString();

        ClassOrderActivity orders = Robolectric.buildActivity(ClassOrderActivity.class).setup().get();
        waitFor(() -> find(orders, onumber) != null);
        assertEquals("预约成功", textInRow(find(orders, onumber), R.id.status));
        click(find(orders, onumber));
        ClassAppointDetailActivity detail = next(orders, ClassAppointDetailActivity.class);
        // The order number field is filled last by the asynchronous load, so the test waits on it.
        waitFor(() -> onumber.equals(text(detail, R.id.orderNumberContent)));
        assertEquals("少儿篮球小班课", text(detail, R.id.classTitle));
        assertEquals("每周六 09:00-10:30", text(detail, R.id.classTimeContent));
        assertEquals(View.GONE, detail.findViewById(R.id.actionAppoint).getVisibility());
    }

    /** Opens a little class as the home banner does and waits for its details. */
    private static AppointLittleClass2Activity open(String group) throws Exception {
        // The "group" extra selects what loads.
        AppointLittleClass2Activity little = Robolectric.buildActivity(AppointLittleClass2Activity.class,
                new Intent().putExtra("group", group)).setup().get();
        // Callers read button texts as soon as this returns, so it waits until the hot line is
        // filled rather than returning straight after setup.
        waitFor(() -> !text(little, R.id.hotLine).isEmpty());
        return little;
    }
}
