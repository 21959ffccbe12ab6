/*
 * Tests the points features end to end against the server fixture that AppTestBase supplies. Each
 * test logs a user in, opens a screen through Robolectric and waits for server data to show. It
 * then taps through to an exchange or a sign-in and checks the toast along with the rows the
 * server stored: the user's integral, the inte_exchanges list and the signs list. The helpers read
 * server state, open a goods detail screen directly and run the tap-and-confirm steps of an
 * exchange, so login must come first. The asserts show user 1 starting at 300 points and user 2 at
 * 80.
 */
package com.belbenor.aishang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belbenor.aishang.mMain.MainActivity;
import com.belbenor.aishang.old.activity.slideMenu.IntegralRecordActivity;
import com.belbenor.aishang.old.activity.slideMenu.IntegralRule;
import com.belbenor.aishang.old.activity.slideMenu.IntegraleMailListActivity;
import com.belbenor.aishang.old.activity.slideMenu.LeftExChangeInforActivity;
import com.belbenor.aishang.old.activity.slideMenu.LeftExGoodInforActivity;
import com.belbenor.aishang.old.activity.slideMenu.LeftExchangeRecodeActivity;
import com.belbenor.aishang.old.activity.slideMenu.LeftSignActivity;
import com.belbenor.aishang.old.activity.slideMenu.MyIntegralexchangeActivity;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PointsTest extends AppTestBase {

    /**
     * Reads the integral from the server's users row rather than from the screen, so a check sees
     * what the exchange or sign-in actually stored.
     */
    private static int points(String uid) {
        return server.find("users", "uid", uid).get("integral").getAsInt();
    }

    /**
     * Opens the goods detail screen directly with the id, name and style extras that a list tap
     * would pass, and returns once the screen has loaded.
     */
    private static LeftExGoodInforActivity good(String id, String name, String style) throws Exception {
        Intent intent = new Intent().putExtra("id", id).putExtra("name", name).putExtra("style", style);
        final LeftExGoodInforActivity good = Robolectric.buildActivity(LeftExGoodInforActivity.class, intent).setup().get();
        // The container becomes visible only after the detail data arrives, so callers can read
        // the status text and tap the button right away.
        waitFor(() -> good.findViewById(R.id.container).getVisibility() == View.VISIBLE);
        return good;
    }

    /** Confirms a voucher's exchange in the prompt the detail screen shows. */
    private static void exchangeVoucher(LeftExGoodInforActivity good) throws Exception {
        // The exchange button opens a confirmation prompt, and submit confirms the dialog found
        // under the "PromptDialog" tag.
        good.findViewById(R.id.integer_info_btn).performClick();
        submit(good, "PromptDialog");
        // The toast is the sign that the exchange request has come back, so callers can read it
        // and the server rows as soon as this returns.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void pointsMallFromHomeExchangesVoucher() throws Exception {
        login("1");
        MainActivity main = main();
        // The home screen's points entry leads to the mall.
        main.findViewById(R.id.integration).performClick();
        final MyIntegralexchangeActivity mall = next(main, MyIntegralexchangeActivity.class);
        final GridView grid = (GridView) mall.findViewById(R.id.inter_grid_view);
        // The mall lists four goods once the server answers, and it shows user 1's 300 points.
        waitFor(() -> grid.getAdapter().getCount() == 4);
        assertEquals("300", text(mall, R.id.left_integer_num));
        // The grid is not laid out, so the item view is built straight from the adapter for
        // position 2 and passed with id 2 to fire the click listener.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        final LeftExGoodInforActivity good = next(mall, LeftExGoodInforActivity.class);
        waitFor(() -> good.findViewById(R.id.container).getVisibility() == View.VISIBLE);
        // "兑换中" means the goods is open for exchange, so the exchange button is live.
        assertEquals("兑换中", text(good, R.id.integer_goodinfo_qiang));
        exchangeVoucher(good);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        // 300 - 250 = 50 is the voucher's cost. The server holds the existing exchange plus the
        // one just made, which gives 2 rows.
        assertEquals(250, points("1"));
        assertEquals(2, server.list("inte_exchanges").size());
    }

    @Test
    public void serviceListExchangesTimeSlot() throws Exception {
        login("1");
        // The mall is opened directly, without the home screen, because only its service-list
        // entry is tested here.
        MyIntegralexchangeActivity mall = Robolectric.buildActivity(MyIntegralexchangeActivity.class).setup().get();
        mall.findViewById(R.id.relative_left_good).performClick();
        IntegraleMailListActivity list = next(mall, IntegraleMailListActivity.class);
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        // Laying out the RecyclerView makes it create child views, which getChildAt then reads.
        layout(rows);
        assertEquals("篮球训练课", text(rows.getChildAt(2), R.id.exchange_recode_name));
        rows.getChildAt(2).findViewById(R.id.btn_exchang_item).performClick();
        final LeftExGoodInforActivity good = next(list, LeftExGoodInforActivity.class);
        waitFor(() -> good.findViewById(R.id.container).getVisibility() == View.VISIBLE);
        good.findViewById(R.id.integer_info_btn).performClick();
        // A time-slot service asks for a time in the "DataTimeFragment" dialog instead of a plain
        // prompt, and submitting it sends the exchange.
        submit(good, "DataTimeFragment");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        // 300 - 150 = 150 is the training course's cost.
        assertEquals(150, points("1"));
        // Index 1 is the row appended after the one that already existed. It records which goods
        // content and which start time were chosen.
        JsonElement made = server.list("inte_exchanges").get(1);
        assertEquals("21", made.getAsJsonObject().get("gcont_id").getAsString());
        assertEquals("16:00", made.getAsJsonObject().get("stime").getAsString());
    }

    @Test
    public void exchangeRefusedWhenPointsTooFew() throws Exception {
        login("2");
        // Goods 4 with style "1" has ended: its status reads "兑换结束" and the exchange button is
        // hidden, so it cannot be tried.
        LeftExGoodInforActivity ended = good("4", "运动水杯", "1");
        assertEquals("兑换结束", text(ended, R.id.integer_goodinfo_qiang));
        assertEquals(View.GONE, ended.findViewById(R.id.integer_info_btn).getVisibility());
        // Goods 1 with style "0" takes the date-time dialog path, and user 2 does not have enough
        // points for it.
        LeftExGoodInforActivity good = good("1", "游泳体验课", "0");
        good.findViewById(R.id.integer_info_btn).performClick();
        submit(good, "DataTimeFragment");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // "积分不足" means too few points. The points stay at 80 and no exchange row is added, so the
        // refusal leaves the server unchanged.
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
        assertEquals(80, points("2"));
        assertEquals(1, server.list("inte_exchanges").size());
    }

    @Test
    public void exchangeJustMadeIsListedInRecords() throws Exception {
        login("1");
        // Goods 3 with style "1" is a voucher and goes through the plain prompt. This makes the
        // second exchange for user 1.
        exchangeVoucher(good("3", "场馆代金券10元", "1"));
        MainActivity main = mineTab();
        main.findViewById(R.id.integralOrder).performClick();
        LeftExchangeRecodeActivity records = next(main, LeftExchangeRecodeActivity.class);
        final RecyclerView rows = (RecyclerView) records.findViewById(R.id.recyclerView);
        // The records list holds the earlier exchange and the new one.
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        layout(rows);
        rows.getChildAt(1).findViewById(R.id.container).performClick();
        final LeftExChangeInforActivity info = next(records, LeftExChangeInforActivity.class);
        final TextView number = (TextView) info.findViewById(R.id.integer_recode_order_num);
        // The order number fills in only after the record detail loads, so an empty TextView means
        // the detail is still loading.
        waitFor(() -> number.length() > 0);
        // The new exchange's iid is looked up again on the server so that the shown number is
        // checked against that exchange's stored number.
        String iid = server.list("inte_exchanges").get(1).getAsJsonObject().get("iid").getAsString();
        assertEquals(server.find("inte_exchanges", "iid", iid).get("number").getAsString(), number.getText().toString());

        MyIntegralexchangeActivity mall = Robolectric.buildActivity(MyIntegralexchangeActivity.class).setup().get();
        // The points total opens the month-by-month log, whose first line is the new exchange:
        // "兑换" plus the goods name, and -50 for its cost.
        mall.findViewById(R.id.num_all).performClick();
        IntegralRecordActivity log = next(mall, IntegralRecordActivity.class);
        final ListView month = (ListView) log.findViewById(R.id.recordMonth);
        waitFor(() -> month.getAdapter().getCount() > 0);
        View line = month.getAdapter().getView(0, null, month);
        assertEquals("兑换场馆代金券10元", text(line, R.id.name));
        assertEquals("-50", text(line, R.id.num));
        // The title bar's right button opens the rules screen, which lists three rules from the
        // server.
        log.findViewById(R.id.title_right).performClick();
        IntegralRule rule = next(log, IntegralRule.class);
        final ListView rules = (ListView) rule.findViewById(R.id.integer_listview);
        waitFor(() -> rules.getAdapter().getCount() == 3);
    }

    @Test
    public void signInMarksTodayOnceADay() throws Exception {
        login("1");
        MainActivity main = main();
        main.findViewById(R.id.sign).performClick();
        final LeftSignActivity sign = next(main, LeftSignActivity.class);
        final TextView button = (TextView) sign.findViewById(R.id.sign_btn);
        // "签到" is the button text before the server says whether today is signed. The wait lasts
        // until any other text replaces it.
        waitFor(() -> !"签到".equals(button.getText().toString()));
        assertEquals("未签到", button.getText().toString());
        button.performClick();
        waitFor(() -> "已签到".equals(button.getText().toString()));
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        // Signing in adds 5 points: 300 + 5 = 305.
        assertEquals(305, points("1"));
        // The server stores the sign date as yyyy-MM-dd. It is formatted here in the test's
        // default time zone, so it matches today as the app saw it.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, server.list("signs").get(0).getAsJsonObject().get("date").getAsString());

        // A fresh screen reads the state from the server, so it shows "已签到" without any local
        // memory of the first tap.
        final LeftSignActivity again = Robolectric.buildActivity(LeftSignActivity.class).setup().get();
        final TextView button2 = (TextView) again.findViewById(R.id.sign_btn);
        waitFor(() -> !"签到".equals(button2.getText().toString()));
        assertEquals("已签到", button2.getText().toString());
        button2.performClick();
        // A second tap only shows the already-signed toast. The points and the single signs row
        // stay the same.
        assertEquals("今天，已經签過到了", ShadowToast.getTextOfLatestToast());
        assertEquals(305, points("1"));
        assertTrue(server.list("signs").size() == 1);
    }
}
