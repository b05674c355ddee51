/*
 * Jobs J21 and J22: the rebate centre. After a login the floating icon opens FloatActivity, its
 * rebate tab shows the vouchers, welfare activities and gift packs that the stand-in server lists,
 * and the player claims and applies there with taps on the real views.
 */
package com.torlevia.gameplatformsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.response.GameWelfareListResponse;
import com.torlevia.gameplatformsdk.ui.activity.FloatActivity;
import com.torlevia.gameplatformsdk.ui.activity.WebViewActivity;
import com.torlevia.gameplatformsdk.ui.fragment.rebate.RebateCouponDetailFragment;
import com.torlevia.gameplatformsdk.ui.fragment.rebate.RebateCouponFragment;
import com.torlevia.gameplatformsdk.ui.fragment.rebate.RebateFragment;
import com.torlevia.gameplatformsdk.ui.fragment.rebate.RebateGiftPackDetailFragment;
import com.torlevia.gameplatformsdk.ui.fragment.rebate.RebateGiftPackFragment;
import com.torlevia.gameplatformsdk.ui.fragment.rebate.RebateGiftPackInfoFragment;
import com.torlevia.gameplatformsdk.ui.fragment.rebate.RebateRootFragment;
import com.torlevia.gameplatformsdk.ui.fragment.rebate.RebateWelfareApplyFragment;
import com.torlevia.gameplatformsdk.ui.fragment.rebate.RebateWelfareDetailFragment;
import com.torlevia.gameplatformsdk.ui.fragment.rebate.RebateWelfareFragment;
import com.torlevia.gameplatformsdk.ui.widget.ReceiveGiftPackDialog;
import com.torlevia.gameplatformsdk.utils.AppUtils;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/**
 * Drives the rebate centre through the real views of FloatActivity's nested fragments. Each test
 * first logs a new account in and opens the centre through openRebateCentre. The helpers below
 * find a view only on a fragment that is visible, so a page hidden behind another never answers.
 */
public class RebateJobsTest extends SdkTestBase {

    /**
     * Kept so the gift-pack test can rebuild the activity; after controller.recreate() the field
     * centre must be read from it again, or lookups would search the destroyed instance.
     */
    private ActivityController<FloatActivity> controller;
    private FloatActivity centre;

    @Test
    public void j21ClaimsVouchersAndGiftPacks() {
        openRebateCentre();
        ListView coupons = (ListView) in(RebateCouponFragment.class, "re_djq_list_view");
        // The list fills from a worker-thread reply, so the test polls until the adapter holds the
        // three vouchers the server lists.
        waitFor("the voucher list", () -> coupons.getAdapter().getCount() == 3);
        // Hero1 is the sub-account nickname that loginNewAccount creates and chooses.
        assertEquals("当前小号：Hero1", ((TextView) in(RebateCouponFragment.class, "player")).getText().toString());

        // c1 from its row's button
        tap(row(coupons, 0, "djq_receive_btn"));
        // The button text changes only once the claim's reply is posted back to the main Looper,
        // so an immediate assert would see the old text.
        waitFor("the claimed row", () -> "已领取".equals(rowText(coupons, 0, "djq_receive_btn")));
        assertEquals("领取成功", lastToast());
        // c1 lasts 7 days from its claim: the claim's answer and the list give that end, not the catalogue's
        long end = server.userCoupons.values().iterator().next().get("endTime").getAsLong();
        assertEquals(AppUtils.timeFormatter3(end) + "到期", rowText(coupons, 0, "djq_time_tv"));
        // answer calls the client's own API and returns the raw JSON text, so endTime is matched
        // as a quoted string exactly as the server wrote it.
        String list = answer(cb -> ApiFactory.get().gameCouponList(cb::result));
        assertTrue(list, list.contains("\"endTime\":\"" + end + "\""));

        // c2 from its detail page; the row follows
        pause();
        shadowOf(coupons).performItemClick(1);
        idle();
        TextView receive = (TextView) in(RebateCouponDetailFragment.class, "djq_detail_receive_tv");
        assertEquals("领取", receive.getText().toString());
        tap(receive);
        waitFor("the claimed detail", () -> "已领取".equals(receive.getText().toString()));
        // The row on the list reads claimed without a reload, so a claim on the detail page
        // updates the list's data as well.
        assertEquals("已领取", rowText(coupons, 1, "djq_receive_btn"));

        String mine = answer(cb -> ApiFactory.get().userCoupons(cb::result));
        assertTrue(mine, mine.contains("\"couponId\":\"c1\"") && mine.contains("\"couponId\":\"c2\""));
        // Both claimed vouchers must come back for a payment of "50".
        String atPay = answer(cb -> ApiFactory.get().payCouponList("50", cb::result));
        assertTrue(atPay, atPay.contains("\"couponId\":\"c1\"") && atPay.contains("\"couponId\":\"c2\""));

        // the NORMAL gift pack g1 from its row
        tap(in(RebateCouponDetailFragment.class, "top_back_img"));
        tap(in(RebateFragment.class, "re_lb_lay"));
        // The gift-pack info page only exists and shows after the tab tap is handled, and find
        // returns null until then.
        waitFor("the gift-pack rows", () -> find(RebateGiftPackInfoFragment.class) != null);
        ListView packs = (ListView) in(RebateGiftPackInfoFragment.class, "re_lb_list_view");
        assertEquals("新手礼包", rowText(packs, 0, "lb_name_tv"));
        tap(row(packs, 0, "lb_receive_tv"));
        waitFor("the code dialog", () -> ShadowDialog.getLatestDialog() instanceof ReceiveGiftPackDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The code is read from the dialog's own view, then checked against the copy and the
        // server's record below.
        String code = ((TextView) dialog.findViewById(id("gp_pop_code_tv"))).getText().toString();
        // The generated code is expected to be 12 characters long.
        assertEquals(12, code.length());
        tap(dialog.findViewById(id("gp_pop_copy_tv")));
        assertEquals(code, clipboard());
        assertEquals("已领取", rowText(packs, 0, "lb_receive_tv"));
        String records = answer(cb -> ApiFactory.get().giftPackRecord(cb::result));
        assertTrue(records, records.contains("\"giftPackSn\":\"" + code + "\""));

        // the vouchers withdrawn: back on their tab, the empty list leaves no row to tap
        synchronized (server) {
            server.coupons.clear();
        }
        tap(in(RebateFragment.class, "re_dqj_lay"));
        // The same ListView is reused when its tab comes back, so its count drops to zero once the
        // empty reply arrives.
        waitFor("the empty voucher list", () -> coupons.getCount() == 0);
    }

    @Test
    public void j21GiftPackDetailClaimsOrShowsTheCondition() {
        openRebateCentre();
        tap(in(RebateFragment.class, "re_lb_lay"));
        waitFor("the gift-pack rows", () -> find(RebateGiftPackInfoFragment.class) != null);

        // g3 needs a bound phone: the server's condition, the pack stays unclaimed
        tap(in(RebateGiftPackFragment.class, "gp_xs_lay"));
        openGiftPack((ListView) in(RebateGiftPackInfoFragment.class, "re_lb_list_view"), "限时礼包");
        TextView receive = (TextView) in(RebateGiftPackDetailFragment.class, "gp_content_receive_btn");
        tap(receive);
        // The refusal arrives as a toast; the button keeps its text and no claim is stored.
        waitFor("the refusal", () -> "绑定手机后可领取".equals(lastToast()));
        assertEquals("领取", receive.getText().toString());
        assertTrue(server.userGiftPacks.isEmpty());

        // g4 from its detail page: the code shows and copies, and its row follows
        tap(in(RebateGiftPackDetailFragment.class, "top_back_img"));
        // Back on the gift-pack page, the long-term tab lists 长期礼包 first.
        tap(in(RebateGiftPackFragment.class, "gp_long_lay"));
        ListView longTerm = (ListView) in(RebateGiftPackInfoFragment.class, "re_lb_list_view");
        openGiftPack(longTerm, "长期礼包");
        // The view held from the g3 step is tapped again, so this relies on the detail page
        // keeping its views while it shows g4.
        tap(receive);
        waitFor("the claim", () -> "已领取".equals(receive.getText().toString()));
        // The g3 claim was refused, so the only stored user gift pack is g4's and its code is the
        // one shown.
        String code = server.userGiftPacks.values().iterator().next().get("giftPackSn").getAsString();
        assertEquals(code, text(RebateGiftPackDetailFragment.class, "gp_content_code_copy_tv"));
        tap(in(RebateGiftPackDetailFragment.class, "gp_content_copy_btn"));
        assertEquals(code, clipboard());
        assertEquals("已领取", rowText(longTerm, 0, "lb_receive_tv"));

        // The centre rebuilt from its saved state, as a changed setting does: each page comes back
        // once, not under a second copy, and the gift packs list again.
        openVouchers();
        // A snapshot of page counts by class name, compared after the rebuild; a TreeMap keeps the
        // comparison independent of order.
        Map<String, Integer> pages = pages(centre.getSupportFragmentManager(), new TreeMap<>());
        // recreate() destroys the activity and builds a new one from the saved state, so
        // controller.get() now returns a different instance.
        controller.recreate();
        centre = controller.get();
        click(centre, "f_fl_lay");
        tap(in(RebateFragment.class, "re_lb_lay"));
        // The normal tab's selected state is the sign that the gift-pack page has loaded again
        // after the rebuild.
        waitFor("the gift packs again", () -> in(RebateGiftPackFragment.class, "gp_normal_lay").isSelected());
        assertEquals("新手礼包", rowText((ListView) in(RebateGiftPackInfoFragment.class, "re_lb_list_view"), 0, "lb_name_tv"));
        openVouchers();
        // Equal maps mean no page class came back twice, as it would if restored fragments and
        // freshly added ones both stayed.
        assertEquals(pages, pages(centre.getSupportFragmentManager(), new TreeMap<>()));
    }

    @Test
    public void j22AppliesForAWelfareActivity() {
        ListView welfares = openWelfareTab();
        // openWelfareTab only waited for a non-empty list; the full list holds four activities.
        assertEquals(4, welfares.getAdapter().getCount());
        assertEquals("单日充值福利", rowText(welfares, 1, "title"));
        // getItemAtPosition returns the adapter's response bean, so the send type is read from the
        // data itself and not from the row's views.
        assertEquals("WELFARESN", ((GameWelfareListResponse) welfares.getItemAtPosition(1)).getSendType());

        openWelfare(welfares, 1);
        assertEquals("礼包码", text(RebateWelfareDetailFragment.class, "fa_fuc_tv"));
        assertEquals("即时发放", text(RebateWelfareDetailFragment.class, "fa_fuc_time_tv"));
        assertTrue(text(RebateWelfareDetailFragment.class, "fa_time_tv").endsWith(" 期间任选一天"));
        assertEquals("同一小号每个活动限申请一次", text(RebateWelfareDetailFragment.class, "fa_fuc_tip_tv"));
        ListView rules = (ListView) in(RebateWelfareDetailFragment.class, "fa_content_list_view");
        assertEquals(3, rules.getAdapter().getCount()); // the header and the two tiers

        tap(in(RebateWelfareDetailFragment.class, "fl_app_btn"));
        assertEquals("单日充值福利", text(RebateWelfareApplyFragment.class, "title"));
        assertEquals("Hero1", text(RebateWelfareApplyFragment.class, "fa_role_tv"));
        tap(in(RebateWelfareApplyFragment.class, "fa_time_img"));
        // The latest dialog right after the image tap is the date picker it opened.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // Yesterday is picked; the same Calendar is later cut to midnight and compared with the
        // stored apply time.
        day.add(Calendar.DAY_OF_MONTH, -1);
        picker.getDatePicker().updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        tap(picker.getButton(DatePickerDialog.BUTTON_POSITIVE));
        // Calendar.MONTH is zero-based, hence the +1, and the label has no zero padding: the fifth
        // of March shows as year-3-5.
        assertEquals(day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH),
                text(RebateWelfareApplyFragment.class, "fa_time_tv"));

        ((TextView) in(RebateWelfareApplyFragment.class, "server_edit")).setText("S1");
        ((TextView) in(RebateWelfareApplyFragment.class, "role_edit")).setText("Knight");
        // The server edit and role edit are filled directly, as type() would, before the tap.
        tap(in(RebateWelfareApplyFragment.class, "apply_btn"));
        waitFor("the application", () -> "申请成功".equals(lastToast()));
        // Exactly one application is stored at this point, so the first value is this one.
        JsonObject application = server.welfareApplications.values().iterator().next();
        assertEquals("w2", application.get("welfareId").getAsString());
        assertEquals("Knight", application.get("role").getAsString());
        // Clearing the time fields gives local midnight of the picked day; the application is
        // expected to carry the day's start in milliseconds, not the moment of the tap.
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        assertEquals(day.getTimeInMillis(), application.get("applyRechargeTime").getAsLong());
        // Page 0 with up to 20 records; the new application's id must be among them.
        String records = answer(cb -> ApiFactory.get().gameWelfareRecord(0, 20, cb::result));
        assertTrue(records, records.contains("\"id\":\"" + application.get("id").getAsString() + "\""));
    }

    @Test
    public void j22ShowsRefusalsAndSendsCustomerServiceActivitiesToThePage() {
        ListView welfares = openWelfareTab();
        // w3 asks for 30 yuan on one day: the server's answer replaces the button
        openWelfare(welfares, 2);
        tap(in(RebateWelfareDetailFragment.class, "fl_app_btn"));
        TextView apply = (TextView) in(RebateWelfareApplyFragment.class, "apply_btn");
        // The server's validation answer disables the button and writes its reason on it, so the
        // test waits for the disabled state.
        waitFor("the validation", () -> !apply.isEnabled());
        assertEquals("充值金额不足：已充值0.00元，需满30元", apply.getText().toString());

        // w2 with no role: the server's refusal, nothing stored
        tap(in(RebateWelfareApplyFragment.class, "top_back_img"));
        tap(in(RebateWelfareDetailFragment.class, "top_back_img"));
        openWelfare(welfares, 1);
        tap(in(RebateWelfareDetailFragment.class, "fl_app_btn"));
        // The same apply view is reused for w2, and this time the server leaves it enabled.
        assertTrue(apply.isEnabled());
        ((TextView) in(RebateWelfareApplyFragment.class, "server_edit")).setText("S1");
        tap(apply);
        waitFor("the refusal", () -> "请填写区服和角色名".equals(lastToast()));
        assertTrue(server.welfareApplications.isEmpty());

        // w4 is handed out by customer service; with its tiers gone it lists none, not w2's
        synchronized (server) {
            // Replaces w4's tiers with an empty array under the server's lock, so its next detail
            // has none.
            server.welfares.get("w4").add("welfareContentList", new JsonArray());
        }
        tap(in(RebateWelfareApplyFragment.class, "top_back_img"));
        tap(in(RebateWelfareDetailFragment.class, "top_back_img"));
        openWelfare(welfares, 3);
        assertEquals("联系客服领取", text(RebateWelfareDetailFragment.class, "fl_app_btn"));
        // One row is left, the header alone; a list of w2's two tiers would give three.
        assertEquals(1, ((ListView) in(RebateWelfareDetailFragment.class, "fa_content_list_view")).getAdapter().getCount());
        tap(in(RebateWelfareDetailFragment.class, "fl_app_btn"));
        // The button does not start the page through the main Looper at once, so the test polls
        // until an activity start is queued.
        waitFor("the customer-service page", this::activityStarted);
        WebViewActivity page = openNext(WebViewActivity.class);
        assertEquals("http://www.gameplatform.example/service/index.html", page.getIntent().getStringExtra("url"));
    }

    /**
     * Logs in, opens the centre on its rebate tab, switches to welfare and waits until the list
     * has rows.
     */
    private ListView openWelfareTab() {
        openRebateCentre();
        tap(in(RebateFragment.class, "re_fl_lay"));
        ListView welfares = (ListView) in(RebateWelfareFragment.class, "re_fl_list_view");
        waitFor("the welfare list", () -> welfares.getAdapter().getCount() > 0);
        return welfares;
    }

    /** Opens the user centre's vouchers and waits for their list. */
    private void openVouchers() {
        // The account tab holds the user centre; its voucher entry opens the list behind a loading
        // dialog.
        click(centre, "f_acc_lay");
        click(centre, "u_djq_tv");
        // Taken right after the click, so the latest dialog is the loading one; its closing marks
        // the list as loaded.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor("the vouchers", () -> !loading.isShowing());
    }

    private void openGiftPack(ListView packs, String name) {
        // Checks the first row's name before the click, so a wrong tab fails here and not on the
        // detail page.
        assertEquals(name, rowText(packs, 0, "lb_name_tv"));
        pause();
        shadowOf(packs).performItemClick(0);
        idle();
        assertEquals(name, text(RebateGiftPackDetailFragment.class, "gp_name_tv"));
    }

    /** Taps the row and waits for the detail page to show that activity. */
    private void openWelfare(ListView welfares, int position) {
        // The name is read before the click, while the row is still on screen.
        String name = rowText(welfares, position, "title");
        pause();
        shadowOf(welfares).performItemClick(position);
        // Waiting on the detail's title, not just on the page, makes sure it shows the tapped
        // activity and not an earlier one.
        waitFor("the detail of " + name, () -> name.equals(text(RebateWelfareDetailFragment.class, "title")));
    }

    private void openRebateCentre() {
        // loginNewAccount leaves Hero1 signed in with the floating icon shown, which tapFloatIcon
        // needs.
        loginNewAccount();
        controller = tapFloatIcon();
        centre = controller.get();
        click(centre, "f_fl_lay");
        // The rebate root stores itself in this static field, so a null here means the rebate tab
        // never built it.
        assertNotNull(RebateRootFragment.rebateRootFragment);
    }

    /** A view of the rebate page of that class, among the centre's nested fragments. */
    private View in(Class<? extends Fragment> page, String name) {
        // The first visible page of that class; the assertion messages name the page and view that
        // were missing.
        Fragment f = find(page);
        assertNotNull("no page " + page.getSimpleName(), f);
        View v = f.getView().findViewById(id(name));
        assertNotNull("no view " + name + " on " + page.getSimpleName(), v);
        return v;
    }

    private Fragment find(Class<? extends Fragment> page) {
        return find(centre.getSupportFragmentManager(), page);
    }

    /** How many pages of each kind the fragments under fm hold. */
    private static Map<String, Integer> pages(FragmentManager fm, Map<String, Integer> counts) {
        for (Fragment f : fm.getFragments()) {
            // Each fragment adds one under its class name, and the recursion counts nested pages:
            // two RebateFragment instances give {"RebateFragment": 2}.
            counts.merge(f.getClass().getSimpleName(), 1, Integer::sum);
            pages(f.getChildFragmentManager(), counts);
        }
        return counts;
    }

    /**
     * Depth-first over the fragment tree; a hidden match is skipped but its children are still
     * searched, and null means no visible match anywhere.
     */
    private static Fragment find(FragmentManager fm, Class<? extends Fragment> page) {
        for (Fragment f : fm.getFragments()) {
            if (page.isInstance(f) && f.isVisible()) {
                return f;
            }
            Fragment child = find(f.getChildFragmentManager(), page);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    private String text(Class<? extends Fragment> page, String name) {
        return ((TextView) in(page, name)).getText().toString();
    }

    private View row(ListView list, int position, String name) {
        // Lays out the rows so getChildAt works; the position is a child index, equal to the
        // adapter position only while the first row is at the top.
        shadowOf(list).populateItems();
        return list.getChildAt(position).findViewById(id(name));
    }

    private String rowText(ListView list, int position, String name) {
        return ((TextView) row(list, position, name)).getText().toString();
    }

    private void tap(View v) {
        // Pause, click and run the Looper, so the click passes the tap guard and its posted work
        // has run before the test goes on.
        pause();
        v.performClick();
        idle();
    }

    /** What the server answers the client's own call, on success. */
    private String answer(Consumer<Reply> call) {
        AtomicReference<String> got = new AtomicReference<>();
        // A failure is kept as "failed: " plus its data, so the wait ends on either outcome and
        // the text shows up in the assertion message.
        call.accept((ok, data) -> got.set(ok ? data : "failed: " + data));
        waitFor("the server's answer", () -> got.get() != null);
        return got.get();
    }

    /**
     * Shaped to match the client's callback method, so cb::result can be passed where the API
     * expects its callback.
     */
    private interface Reply {
        void result(boolean success, String data);
    }

    private static Object field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
