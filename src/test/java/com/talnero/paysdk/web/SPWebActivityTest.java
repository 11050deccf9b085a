package com.talnero.paysdk.web;

import static com.talnero.paysdk.web.CashierRun.idle;
import static com.talnero.paysdk.web.CashierRun.startedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvelin.host.ContactsStandIn;
import com.talnero.c.c.hash.HashUtils;
import com.talnero.paysdk.R;
import com.talnero.paysdk.base.activity.SPBridgeActivity;
import com.talnero.paysdk.base.widget.SPViewPagerIndicator;
import com.talnero.paysdk.e.core.PayManager;
import com.talnero.paysdk.e.core.TradeRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SPWebActivityTest {
    private CashierRun run;
    private SPWebActivity web;

    @Before
    public void setUp() throws Exception {
        run = new CashierRun();
        web = run.pay();
    }

    /** The texts of the views, '|'-separated. */
    private static String texts(View root, int... ids) {
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            texts.append(texts.length() > 0 ? "|" : "").append(((TextView) root.findViewById(id)).getText());
        }
        return texts.toString();
    }

    @Test
    public void chromeActionsSetBarsColoursLoadingToastAndSettings() throws Exception {
        // setNavBar type 0 fills the left text and type 1 the right.
        run.page("knowNothing", "setTitle", "{\"title\":\"Checkout\",\"isShow\":true}");
        run.page("knowNothing", "setNavBar", "{\"type\":0,\"text\":\"Cancel\"}");
        run.page("knowNothing", "setNavBar", "{\"type\":1,\"text\":\"Help\"}");
        assertTrue(web.findViewById(R.id.common_titlebar).isShown());
        assertEquals("Checkout|Cancel|Help", texts(web.getWindow().getDecorView(), R.id.title_text, R.id.left_textview,
                R.id.right_textview));

        ViewGroup decor = (ViewGroup) web.getWindow().getDecorView();
        run.page("knowNothing", "setStatusColor", "{\"colors\":[\"#FF112233\"]}");
        // The status bar colour is drawn by the decor view's last child; one colour gives a plain
        // ColorDrawable.
        assertEquals(0xFF112233, ((ColorDrawable) decor.getChildAt(decor.getChildCount() - 1).getBackground()).getColor());
        // Two colours with an orientation give a gradient instead.
        run.page("knowNothing", "setStatusColor", "{\"colors\":[\"#FF112233\",\"#FF445566\"],\"orientation\":\"TOP_BOTTOM\"}");
        GradientDrawable gradient = (GradientDrawable) decor.getChildAt(decor.getChildCount() - 1).getBackground();
        assertEquals(GradientDrawable.Orientation.TOP_BOTTOM, gradient.getOrientation());
        assertEquals("javascript:cb({\"code\":0})", run.lastLoaded());

        // Type 1 shows the loading layout with content as its tip.
        run.page("knowNothing", "showLoading", "{\"type\":1,\"content\":\"Paying\"}");
        assertTrue(web.findViewById(R.id.baseLoadingLayout).isShown());
        assertEquals("Paying", texts(web.getWindow().getDecorView(), R.id.loading_tip));
        run.page("knowNothing", "toast", "{\"content\":\"Hello\"}");
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
        run.page("knowNothing", "setWebViewConfig", "{\"textZoom\":150}");
        assertEquals(150, CashierRun.webView(web).getSettings().getTextZoom());
    }

    @Test
    public void msgDialogButtonsCallThePageAndHandleWebViewOpensAndClosesASecondPage() throws Exception {
        // The first button goes on quit_ok and the second on quit_cancel; a click calls that
        // button's callbackName with no arguments.
        run.page("knowNothing", "showMsgDialog", "{\"type\":0,\"title\":\"Sure?\",\"msg\":\"Pay now\",\"buttons\":"
                + "[{\"text\":\"Yes\",\"callbackName\":\"onYes\"},{\"text\":\"No\",\"callbackName\":\"onNo\"}]}");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Sure?|Pay now|Yes|No", texts(dialog, R.id.title_text, R.id.content, R.id.quit_ok, R.id.quit_cancel));
        dialog.findViewById(R.id.quit_cancel).performClick();
        assertEquals("javascript:onNo()", run.lastLoaded());

        // Type 1 opens a second cashier, and its params string is readable there through
        // getContext.
        run.page("knowNothing", "handleWebView", "{\"type\":1,\"title\":\"Bank\",\"url\":\"https://bank.example/pay?style=3\","
                + "\"left\":\"Back\",\"right\":\"Help\",\"params\":\"{\\\"bank\\\":\\\"b1\\\"}\"}");
        Intent second = startedActivity();
        SPWebActivity bank = Robolectric.buildActivity(SPWebActivity.class, second).setup().get();
        assertEquals("https://bank.example/pay?style=3", shadowOf(CashierRun.webView(bank)).getLastLoadedUrl());
        assertEquals("Bank|Back|Help", texts(bank.getWindow().getDecorView(), R.id.title_text, R.id.left_textview,
                R.id.right_textview));
        assertEquals("{\"value\":\"b1\"}", CashierRun.page(bank, "snow", "getContext", "{\"key\":\"bank\"}"));
        // Type 0 closes the page that asked.
        CashierRun.page(bank, "knowNothing", "handleWebView", "{\"type\":0}");
        assertTrue(bank.isFinishing());

        // History is faked so goBack has something to return to.
        shadowOf(CashierRun.webView(web)).setCanGoBack(true);
        run.page("knowNothing", "goBack", "{}");
        assertEquals(1, shadowOf(CashierRun.webView(web)).getGoBackInvocations());
    }

    @Test
    public void contextTokenNetworkAndSubscribedBackReachThePage() throws Exception {
        assertEquals("{\"value\":\"o1\"}", run.page("snow", "getContext", "{\"key\":\"orderId\"}"));
        assertEquals("javascript:cb({\"value\":\"o1\"})", run.lastLoaded());
        // getToken answers the bare token, not JSON.
        assertEquals("t1", run.page("stubborn", "getToken", "{}"));
        // Only the start is checked; the rest depends on the emulated network.
        assertTrue(run.page("snow", "isNetworkConnected", "{}").startsWith("{\"code\":0,"));

        // A subscribed back goes to the page and leaves the cashier open.
        run.page("snow", "subscribeEvent", "{\"event\":\"back\",\"callback\":\"onBack\"}");
        web.onBackPressed();
        idle(0);
        assertEquals("javascript:onBack()", run.lastLoaded());
        assertFalse(web.isFinishing());
    }

    @Test
    public void clipboardDialBehindItsPermissionPickedContactAndAppInfo() throws Exception {
        run.page("snow", "saveToClipboard", "{\"content\":\"REF-42\"}");
        run.page("snow", "getFromClipboard", "{}");
        assertEquals("javascript:cb({\"content\":\"REF-42\"})", run.lastLoaded());

        run.page("snow", "dial", "{\"phoneNum\":\"5550100\"}");
        // Dial first asks for its permission, and the request shows as a started activity.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, startedActivity().getAction());
        String[] asked = shadowOf(web).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        web.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        idle(0);
        // Once the permission is granted, the number is dialled as a tel: uri.
        assertEquals("tel:5550100", startedActivity().getDataString());

        // Granted up front so openContacts goes straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Intent picked = new Intent().setData(ContactsStandIn.add("Asha", "555-0101"));
        run.page("snow", "openContacts", "{\"type\":1}");
        // The first intent opens SPBridgeActivity, which then starts ACTION_PICK.
        ActivityController<SPBridgeActivity> bridge = Robolectric.buildActivity(SPBridgeActivity.class, startedActivity()).setup();
        Intent pick = startedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(bridge.get()).receiveResult(pick, Activity.RESULT_OK, picked);
        // The contact is read off the main thread; poll up to 100 times at 10ms, about a second,
        // until the bridge finishes.
        for (int i = 0; i < 100 && !bridge.get().isFinishing(); i++) {
            Thread.sleep(10);
            idle(0);
        }
        // The number comes back without dashes: 555-0101 gives 5550101.
        assertEquals("javascript:cb({\"userName\":\"Asha\",\"userNumber\":\"5550101\",\"status\":0})", run.lastLoaded());

        // An app that is not installed answers code 1.
        assertEquals("{\"code\":1}", run.page("snow", "getAppInfo", "{\"packageName\":\"com.example.none\"}"));
    }

    @Test
    public void payResultGoesToTheMerchantOnceAndTheCashierCloses() throws Exception {
        run.page("payment", "notifyPayuResult", "{\"code\":0,\"message\":{\"orderId\":\"o1\",\"tradeNo\":\"T9\"}}");
        assertEquals("javascript:cb({\"code\":0,\"message\":{\"orderId\":\"o1\",\"tradeNo\":\"T9\"}})", run.lastLoaded());
        run.page("knowNothing", "closeAllWebView", "{}");
        // A second close sends nothing more to the merchant.
        run.page("knowNothing", "closeAllWebView", "{}");
        // Success carries a null message and the merchant's extra x1.
        assertEquals("[10000|o1|null|x1]", run.results.toString());
        assertTrue(web.isFinishing());
    }

    @Test
    public void backWithNothingToGoBackToCancels() {
        web.onBackPressed();
        // Plain back reports "User cancelled", unlike the dialog's "cancel".
        assertEquals("[10009|o1|User cancelled|x1]", run.results.toString());
        assertTrue(web.isFinishing());
    }

    @Test
    public void pageSetExitDialogAsksBeforeBackEnds() throws Exception {
        String url = run.lastLoaded();
        // The test starts the page so its url is current; the exit dialog is stored in
        // globalStorage under the md5 hex of that url.
        shadowOf(CashierRun.webView(web)).getWebViewClient().onPageStarted(CashierRun.webView(web), url, null);
        run.page("snow", "globalStorage", "{\"flag\":\"put\",\"key\":\"" + HashUtils.md5Hex(url) + "\",\"value\":"
                + "{\"content\":\"Leave?\",\"buttons\":{\"okBtn\":\"Stay\",\"cancelBtn\":\"Leave\"},\"exitType\":1}}");
        web.onBackPressed();
        idle(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // cancelBtn's text goes on quit_ok and okBtn's on quit_cancel; quit_ok, labelled Leave,
        // ends the pay.
        assertEquals("Leave?|Leave|Stay", texts(dialog.getWindow().getDecorView(), R.id.content, R.id.quit_ok, R.id.quit_cancel));
        // Nothing reaches the merchant until a button is pressed.
        assertEquals("[]", run.results.toString());
        dialog.findViewById(R.id.quit_ok).performClick();
        assertEquals("[10009|o1|cancel|x1]", run.results.toString());
        assertTrue(web.isFinishing());
    }

    @Test
    public void tradeRecordSurvivesStateSaveAndProcessDeath() throws Exception {
        run.page("payment", "notifyPayuResult", "{\"code\":2,\"message\":{\"tradeNo\":\"T9\"}}");
        Bundle saved = new Bundle();
        run.cashier.saveInstanceState(saved);
        // Clearing the records acts like process death, so the record must come back from the
        // saved state.
        PayManager.getInstance().getRecords().clear();

        Intent intent = run.cashier.getIntent();
        SPWebActivity restored = Robolectric.buildActivity(SPWebActivity.class, intent).setup(saved).get();
        TradeRecord record = PayManager.getInstance().getRecord(restored.getManagerId());
        // The pending result's tradeNo and the order id survive.
        assertEquals("T9|o1", record.getTradeNo() + "|" + restored.getOrderId());
        assertEquals("t1", CashierRun.page(restored, "stubborn", "getToken", "{}"));
    }

    @Test
    public void upiAppsAreCountedListedInPagesPickedStartedAndTheirResultReachesThePage() throws Exception {
        // Ten apps, com.upi0 to com.upi9, each resolving ACTION_VIEW on upi: with the default
        // category.
        for (int i = 0; i < 10; i++) {
            ComponentName app = new ComponentName("com.upi" + i, "com.upi" + i + ".Pay");
            shadowOf(web.getPackageManager()).addActivityIfNotPresent(app);
            IntentFilter upi = new IntentFilter(Intent.ACTION_VIEW);
            upi.addDataScheme("upi");
            upi.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(web.getPackageManager()).addIntentFilterForActivity(app, upi);
        }
        // Blacklisting com.upi9 leaves 9.
        assertEquals("{\"appCount\":9}", run.page("payment", "getUPIAppCount", "{\"blackList\":[\"com.upi9\"]}"));
        run.page("payment", "showUPIAppListPopWindow", "{\"blackList\":[\"com.upi9\"],\"onShowCallback\":\"onShow\"}");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup pager = popup.getContentView().findViewById(R.id.viewPager);
        GridView firstPage = (GridView) pager.getChildAt(0);
        SPViewPagerIndicator indicator = popup.getContentView().findViewById(R.id.viewPagerIndicator);
        // With 8 per page, 9 apps fill two pages, so there are two indicator dots; onShowCallback
        // is called with no arguments.
        assertEquals("8|2|javascript:onShow()", firstPage.getAdapter().getCount() + "|"
                + indicator.getChildCount() + "|" + run.lastLoaded());
        // Setting the same count again does not add dots.
        indicator.setPageCount(2);
        assertEquals(2, indicator.getChildCount());
        // Apps keep the order they were added in, so child 2 is com.upi2.
        firstPage.getChildAt(2).performClick();
        idle(0);
        // A pick answers actionType 1 and dismisses the popup.
        assertEquals("javascript:cb({\"selectAppPara\":{\"packageName\":\"com.upi2\",\"activityName\":\"com.upi2.Pay\"},"
                + "\"actionType\":1})", run.lastLoaded());
        assertFalse(popup.isShowing());

        run.page("payment", "startPayByUPIApp", "{\"upiPayPara\":\"pa=m@upi\",\"resultKey\":\"upiResult\","
                + "\"selectAppPara\":{\"packageName\":\"com.upi2\",\"activityName\":\"com.upi2.Pay\"}}");
        Intent started = startedActivity();
        assertEquals("upi://pay?pa=m@upi|com.upi2", started.getDataString() + "|" + started.getComponent().getPackageName());
        // The result extras reach the page as a JSON string and are stored under resultKey.
        shadowOf(web).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("Status", "SUCCESS"));
        String result = "{\"resultData\":\"{\\\"Status\\\":\\\"SUCCESS\\\"}\"}";
        assertEquals("javascript:cb(" + result + ")", run.lastLoaded());
        assertEquals("{\"value\":" + result + ",\"code\":0}", run.page("snow", "tempStorage", "{\"flag\":\"get\",\"key\":\"upiResult\"}"));
    }
}
