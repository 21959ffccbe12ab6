/*
 * Robolectric tests of finding and booking venues and coaches: the venue and coach lists, the
 * venue and coach detail screens, booking for a coach, a whole day or a time span, payment
 * results, the appointment list by state, and complaints. Most screens are built directly from an
 * `Intent`, often one taken from `started(...)`, so each step of a flow is checked on its own.
 * Bookings are read back from the server's `appointOrders` list through `last`, and later checks
 * reuse that same object to see changes. The `pickDate` and `sure` helpers drive the
 * `AppointTimeFragment` dialog. They idle the main looper around each click so that the dialog's
 * fragment transactions have run.
 */
package com.belbenor.aishang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.DatePicker;
import android.widget.TextView;

import com.belbenor.aishang.mAppointVenueCoach.view.MyAppointsActivity;
import com.belbenor.aishang.mAppointVenueCoach.view.impl.AppointDetailActivity;
import com.belbenor.aishang.mAppointVenueCoach.view.impl.MakeAppointActivity;
import com.belbenor.aishang.mAppointVenueCoach.view.impl.MakeComplaintActivity;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.mMain.MainActivity;
import com.belbenor.aishang.mMentalExpert.PayActivity;
import com.belbenor.aishang.mTeachVideo.VideoSelectActivity;
import com.belbenor.aishang.mVenueCoach.CoachDetailActivity;
import com.belbenor.aishang.mVenueCoach.MoreVenueActivity;
import com.belbenor.aishang.mVenueCoach.SuggestCoachActivity;
import com.belbenor.aishang.mVenueCoach.SuggestVenueActivity;
import com.belbenor.aishang.mVenueCoach.VenueActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

public class VenueTest extends AppTestBase {

    @Test
    public void homeMoreVenuesListsVenuesAndOpensOne() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.rightArrow).performClick();
        MoreVenueActivity more = next(main, MoreVenueActivity.class);
        // The list loads asynchronously, so the venue name is waited for before the row is
        // clicked.
        waitFor(() -> find(more, "阳光篮球馆") != null);
        assertNotNull(find(more, "地址：北京市海淀区中关村大街66号"));
        click(find(more, "阳光篮球馆"));
        // A venue row opens `VenueActivity` with that venue's `id`, here `2`.
        assertEquals("2", started(more, VenueActivity.class).getStringExtra("id"));
    }

    @Test
    public void suggestedVenuesOfAVideoTypeShowTheirDistance() throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9880);
        here.setLongitude(116.3571);
        // The last known GPS position is set before the list loads. One venue then shows `0m`, and
        // the swimming centre shows a distance between 3400 and 3550 m.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // Video type `3` with `state` `0`; the header's right title opens the venues suggested for
        // that type.
        Intent intent = new Intent().putExtra("id", "3").putExtra("state", "0");
        VideoSelectActivity videos = Robolectric.buildActivity(VideoSelectActivity.class, intent).setup().get();
        videos.findViewById(R.id.headerRightTitle).performClick();
        SuggestVenueActivity suggest = next(videos, SuggestVenueActivity.class);
        waitFor(() -> find(suggest, "海淀青少年游泳中心") != null);
        assertNotNull(find(suggest, "0m"));
        int far = Integer.parseInt(textInRow(find(suggest, "海淀青少年游泳中心"), R.id.time).replace("m", ""));
        assertTrue("distance " + far, far > 3400 && far < 3550);
        // The basketball venue is left out, so the list is limited to the video's type.
        assertEquals(null, find(suggest, "阳光篮球馆"));
    }

    @Test
    public void venueShowsItsCoachesAndSendsGuestsToLogin() throws Exception {
        VenueActivity venue = Robolectric.buildActivity(VenueActivity.class,
                new Intent().putExtra("id", "1")).setup().get();
        waitFor(() -> find(venue, "王教练") != null);
        assertNotNull(find(venue, "陈教练"));
        assertEquals("地址：北京市海淀区学院路8号", text(venue, R.id.address));
        assertEquals("开馆时间：09:00-21:00", text(venue, R.id.openTime));
        assertTrue(text(venue, R.id.appointInfo).endsWith("元/天，整天包场预约")); // booked for the whole day
        venue.findViewById(R.id.appoint).performClick();
        // A guest pressing book is sent to login, not to the booking screen.
        started(venue, LoginActivity.class);

        venue.findViewById(R.id.moreDiet).performClick();
        // The more-coaches button opens the coach list for the same venue id.
        assertEquals("1", started(venue, SuggestCoachActivity.class).getStringExtra("id"));
    }

    @Test
    public void coachListOpensCoachDetail() throws Exception {
        SuggestCoachActivity list = Robolectric.buildActivity(SuggestCoachActivity.class,
                new Intent().putExtra("id", "1")).setup().get();
        waitFor(() -> find(list, "陈教练") != null);
        assertNotNull(find(list, "少儿游泳启蒙"));
        click(find(list, "陈教练"));
        Intent next = started(list, CoachDetailActivity.class);
        // The coach list passes the venue id on as `vid`.
        assertEquals("1", next.getStringExtra("vid"));

        // The detail screen is built from the very `Intent` the list started, so it gets the
        // extras the list set.
        CoachDetailActivity coach = Robolectric.buildActivity(CoachDetailActivity.class, next).setup().get();
        waitFor(() -> "陈教练".equals(text(coach, R.id.coach_name)));
        assertEquals("陈教练", text(coach, R.id.coach_name));
        assertEquals("性别：女", text(coach, R.id.coach_sex));
        assertEquals("工作时间：13:00-21:00", text(coach, R.id.openTime));
    }

    @Test
    public void coachAppointmentIsStoredAndItsPaymentStaysUnpaid() throws Exception {
        login("1");
        CoachDetailActivity coach = Robolectric.buildActivity(CoachDetailActivity.class,
                new Intent().putExtra("id", "1").putExtra("vid", "1")).setup().get();
        waitFor(() -> "王教练".equals(text(coach, R.id.coach_name)));
        coach.findViewById(R.id.appoint).performClick();
        MakeAppointActivity make = next(coach, MakeAppointActivity.class);
        // Books one day out; `pickDate` returns the y-M-d text the screen is expected to show.
        String date = pickDate(make, 1);
        assertEquals(date, text(make, R.id.appointData));
        // Opened again and confirmed as it opens, the dialog keeps that day.
        make.findViewById(R.id.appointData).performClick();
        sure(make);
        assertEquals(date, text(make, R.id.appointData));
        make.findViewById(R.id.appointTime).performClick();
        sure(make);
        // Confirmed unchanged, the time dialog gives `09:00`.
        assertEquals("09:00", text(make, R.id.appointTime));
        make.findViewById(R.id.appoint).performClick();
        Intent pay = started(make, PayActivity.class);

        // `last` gives the order just stored; the checks below match it to the coach (`pid` 1),
        // the date, the time and the order number passed to payment.
        JsonObject order = last("appointOrders");
        assertEquals("1", order.get("pid").getAsString());
        assertEquals(date, order.get("vdate").getAsString());
        assertEquals("09:00", order.get("start").getAsString());
        assertEquals(order.get("onumber").getAsString(), pay.getStringExtra("orderNum"));

        PayActivity payActivity = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        payActivity.findViewById(R.id.submitPay).performClick();
        waitForToast("支付失败");
        // After a failed payment, the same order object still has state `1`.
        assertEquals("1", order.get("state").getAsString());
    }

    @Test
    public void coachTimeAlreadyTakenIsRefused() throws Exception {
        login("1");
        MakeAppointActivity make = Robolectric.buildActivity(MakeAppointActivity.class, new Intent()
                .putExtra("type", "coach").putExtra("id", "1").putExtra("vid", "1").putExtra("name", "王教练")
                .putExtra("duration", "1").putExtra("amount", "200").putExtra("tel", "13900000001")).setup().get();
        String date = pickDate(make, 2);
        // An order by another user (uid 2) for the same coach, day and `09:00` start is added
        // after the date is picked. Choosing `09:00` must then raise the time-conflict toast.
        JsonObject taken = new JsonObject();
        taken.addProperty("uid", "2");
        taken.addProperty("type_id", "1");
        taken.addProperty("pid", "1");
        taken.addProperty("vdate", date);
        taken.addProperty("start", "09:00");
        taken.addProperty("state", "1");
        server.list("appointOrders").add(taken);
        make.findViewById(R.id.appointTime).performClick();
        sure(make);
        waitForToast("时间冲突，请重新选时间");
        // On a conflict, the time text falls back to its prompt, and booking with no time is
        // refused with the empty-field toast.
        assertEquals("请选择时间", text(make, R.id.appointTime));
        make.findViewById(R.id.appoint).performClick();
        assertEquals("不能为空！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedPaymentCancelsTheVenueOrder() throws Exception {
        login("1");
        VenueActivity venue = Robolectric.buildActivity(VenueActivity.class,
                new Intent().putExtra("id", "1")).setup().get();
        waitFor(() -> find(venue, "王教练") != null);
        venue.findViewById(R.id.appoint).performClick();
        Intent next = started(venue, MakeAppointActivity.class);
        // Venue 1 is booked by the whole day, so the booking screen is opened with type
        // `venueAllDay`.
        assertEquals("venueAllDay", next.getStringExtra("type"));

        MakeAppointActivity make = Robolectric.buildActivity(MakeAppointActivity.class, next).setup().get();
        assertEquals("13800000001", text(make, R.id.appointPhoneInVenue));
        pickDate(make, 3);
        make.findViewById(R.id.appoint).performClick();
        Intent pay = started(make, PayActivity.class);
        JsonObject order = last("appointOrders");
        // A whole-day order stores the opening hours as its `start`, in state `1`.
        assertEquals("09:00-21:00", order.get("start").getAsString());
        assertEquals("1", order.get("state").getAsString());

        // A payment result with code `-2` is fed back to the booking screen; the order's state
        // then becomes `3`.
        shadowOf(make).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra("code", "-2"));
        waitFor(() -> "3".equals(order.get("state").getAsString()));
        assertEquals("3", order.get("state").getAsString());
    }

    @Test
    public void venueTimeRequestIsShownAndItsTimeChanged() throws Exception {
        login("1");
        MakeAppointActivity make = Robolectric.buildActivity(MakeAppointActivity.class, new Intent()
                .putExtra("type", "venueSomeTime").putExtra("id", "2").putExtra("name", "阳光篮球馆")
                .putExtra("amount", "150")).setup().get();
        // Confirmed as it opens, the date dialog gives the first day that can be asked for, three days out.
        make.findViewById(R.id.appointData).performClick();
        sure(make);
        Calendar first = Calendar.getInstance();
        first.add(Calendar.DAY_OF_MONTH, 3);
        // `Calendar` months start at 0, so 1 is added, and no part is zero-padded; month index 0
        // becomes `1`, not `01`.
        assertEquals(first.get(Calendar.YEAR) + "-" + (first.get(Calendar.MONTH) + 1) + "-" + first.get(Calendar.DAY_OF_MONTH),
                text(make, R.id.appointData));
        pickDate(make, 4);
        ((TextView) make.findViewById(R.id.appointTimeInVenue)).setText("14:00-16:00");
        make.findViewById(R.id.appointVenueInTimeContainer).performClick();
        ShadowLooper.idleMainLooper();
        ((DialogFragment) make.getSupportFragmentManager().findFragmentByTag("PromptDialog"))
                .getView().findViewById(R.id.submit).performClick();
        Intent next = started(make, AppointDetailActivity.class);
        JsonObject order = last("appointOrders");
        assertEquals("14:00-16:00", order.get("start").getAsString());
        // The new order's `id` is passed on to the detail screen.
        assertEquals(order.get("id").getAsString(), next.getStringExtra("id"));

        AppointDetailActivity detail = Robolectric.buildActivity(AppointDetailActivity.class, next).setup().get();
        TextView action = (TextView) detail.findViewById(R.id.actionAppoint);
        waitFor(() -> "阳光篮球馆".equals(text(detail, R.id.appointName)));
        // The action button reads `编辑` (edit). The first click opens the edit fields, and the
        // second, after the new time and date are set, saves them.
        assertEquals("编辑", action.getText().toString());
        assertEquals("14:00-16:00", text(detail, R.id.appointTime));
        action.performClick();
        ((TextView) detail.findViewById(R.id.appointTimeEdit)).setText("18:00-20:00");
        String date = pickDate(detail, 5);
        action.performClick();
        waitForToast("编辑成功");
        assertEquals("18:00-20:00", text(detail, R.id.appointTime));
        assertEquals("18:00-20:00", order.get("start").getAsString());
        // The edit also moves the order's `vdate` to the newly picked day.
        assertEquals(date, order.get("vdate").getAsString());
    }

    @Test
    public void myAppointmentsListOrdersByState() throws Exception {
        login("1");
        MyAppointsActivity mine = Robolectric.buildActivity(MyAppointsActivity.class).setup().get();
        // Page 0 lists both orders: 501 done (`已完成`) and 502 awaiting payment (`待付款`).
        waitFor(() -> find(mine, "20240610501") != null);
        assertEquals("已完成", textInRow(find(mine, "20240610501"), R.id.status));
        assertEquals("待付款", textInRow(find(mine, "20240611502"), R.id.status));
        ViewPager pager = (ViewPager) mine.findViewById(R.id.viewPager);
        // Page 1 shows only the unpaid order 502, and page 2 only the finished 501; `false` skips
        // the scroll animation.
        pager.setCurrentItem(1, false);
        waitFor(() -> find(mine, "20240611502") != null);
        assertEquals(null, find(mine, "20240610501"));
        click(find(mine, "20240611502"));
        Intent next = started(mine, AppointDetailActivity.class);
        assertEquals("502", next.getStringExtra("id"));
        // Opening a row passes the order `id` and its `type_id`.
        assertEquals("1", next.getStringExtra("type_id"));
        pager.setCurrentItem(2, false);
        waitFor(() -> find(mine, "20240610501") != null);
        assertNotNull(find(mine, "20240610501"));
        assertEquals(null, find(mine, "20240611502"));
    }

    @Test
    public void complaintIsFiledAndShownAgain() throws Exception {
        login("1");
        Intent intent = new Intent().putExtra("id", "502").putExtra("type_id", "1");
        AppointDetailActivity detail = Robolectric.buildActivity(AppointDetailActivity.class, intent).setup().get();
        waitFor(() -> "20240611502".equals(text(detail, R.id.orderNum)));
        detail.findViewById(R.id.complaint).performClick();
        Intent next = started(detail, MakeComplaintActivity.class);
        // State `0` is passed when the order has no complaint yet.
        assertEquals("0", next.getStringExtra("state"));
        MakeComplaintActivity complaint = Robolectric.buildActivity(MakeComplaintActivity.class, next).setup().get();
        ((TextView) complaint.findViewById(R.id.editText)).setText("教练迟到了二十分钟");
        complaint.findViewById(R.id.submit).performClick();
        // The complaint screen closes itself once the server accepts the complaint.
        waitFor(complaint::isFinishing);
        assertEquals("投诉成功", ShadowToast.getTextOfLatestToast());
        // Complaints are stored under the order's id, `502`.
        assertEquals("教练迟到了二十分钟", server.find("appointComplaints", "id", "502").get("content").getAsString());

        AppointDetailActivity again = Robolectric.buildActivity(AppointDetailActivity.class, intent).setup().get();
        waitFor(() -> "20240611502".equals(text(again, R.id.orderNum)));
        again.findViewById(R.id.complaint).performClick();
        MakeComplaintActivity shown = next(again, MakeComplaintActivity.class);
        TextView text = (TextView) shown.findViewById(R.id.editText);
        // Opened again, the complaint screen loads and shows the stored text.
        waitFor(() -> text.getText().length() > 0);
        assertEquals("教练迟到了二十分钟", text.getText().toString());
    }

    // ---------------------------------------------------------------- helpers

    /** Opens the date dialog of the screen, turns it to today plus that many days and confirms; answers y-M-d. */
    private static String pickDate(AppCompatActivity activity, int days) {
        activity.findViewById(R.id.appointData).performClick();
        // Runs the click's fragment transaction so `findFragmentByTag` can find the dialog.
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AppointTimeFragment");
        Calendar day = Calendar.getInstance();
        // `add` carries over month and year ends, so the 31st plus 1 gives the 1st of the next
        // month.
        day.add(Calendar.DAY_OF_MONTH, days);
        ((DatePicker) dialog.getView().findViewById(R.id.myDatePicker)).updateDate(
                day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getView().findViewById(R.id.sure).performClick();
        // Lets the confirm's work run before the caller reads the date field.
        ShadowLooper.idleMainLooper();
        return day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH);
    }

    /** Confirms the time dialog the screen has open. */
    private static void sure(AppCompatActivity activity) {
        // Idled first so the dialog opened by the caller's click is attached; otherwise
        // `findFragmentByTag` would return null.
        ShadowLooper.idleMainLooper();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AppointTimeFragment"))
                .getView().findViewById(R.id.sure).performClick();
        // Runs the work the confirm posts, such as the conflict check and its toast, before the
        // caller's assertions.
        ShadowLooper.idleMainLooper();
    }
}
