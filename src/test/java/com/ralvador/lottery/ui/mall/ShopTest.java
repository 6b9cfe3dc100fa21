package com.ralvador.lottery.ui.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.ralvador.lottery.MainActivity;
import com.ralvador.lottery.MyMessageActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.StartApp;
import com.ralvador.lottery.model.GoodsParameterModel;
import com.ralvador.lottery.model.ShoppingCarModel;
import com.ralvador.lottery.util.PayHelper;
import com.ralvador.lottery.util.ShoppingCarUtil;

import de.greenrobot.event.EventBus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The shop: a signed-out user's local cart, and an order payment, which can only end unpaid here. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    @Rule
    public StartApp.Api api = new StartApp.Api();
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void productsAddedWhileSignedOutStayInTheLocalCartAndTheCountFollows() {
        List<Integer> counts = new ArrayList<>();
        ShoppingCarUtil.ShoppingcarCountListener listener = counts::add;
        ShoppingCarUtil cart = ShoppingCarUtil.getInstance();
        cart.addCountListener(listener);
        try {
            GoodsParameterModel jersey = new GoodsParameterModel();
            jersey.setTitle("主场球衣");
            jersey.setStock(10);
            cart.addToCart(app, "jersey_M", "1", "w1", "jersey", jersey);
            cart.addToCart(app, "jersey_M", "2", "w1", "jersey", jersey);
            cart.addToCart(app, "jersey_L", "1", null, "jersey", jersey);

            assertEquals(List.of(1, 3), counts);
            assertEquals(app.getString(R.string.request_fail), ShadowToast.getTextOfLatestToast());
            List<ShoppingCarModel> local = cart.loadLocalCart(app);
            assertEquals(1, local.size());
            assertEquals("主场球衣", local.get(0).title);
            assertEquals(3, local.get(0).item_count);
        } finally {
            cart.removeCountListener(listener);
        }
    }

    public static class Payments {
        final List<Boolean> paid = new ArrayList<>();

        public void onEvent(MyOrderActivity.OrderParams params) {
            paid.add(params.enabled);
        }

        public void onEvent(MyOrderActivity.OrderPlaceholder placeholder) {
            paid.add(true);
        }
    }

    @Test
    public void anAlipayPaymentOfAnOrderEndsUnpaid() throws Exception {
        Activity order = Robolectric.buildActivity(Activity.class).setup().get();
        Payments payments = new Payments();
        EventBus.getDefault().register(payments);
        try {
            new PayHelper().startPay(order, "{\"order_no\": \"A100\", \"ret_alipay\": \"out_trade_no=A100\"}", false, "99.00");
            for (int i = 0; i < 50 && shadowOf(order).peekNextStartedActivity() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            Intent result = shadowOf(order).getNextStartedActivity();
            assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
            assertFalse(result.getBooleanExtra(PayResultActivity.KEY_SUCCESS, true));

            PayResultActivity screen = Robolectric.buildActivity(PayResultActivity.class, result).setup().get();
            assertTrue(screen.isFinishing());
            assertEquals(List.of(), payments.paid);
            assertNull(shadowOf(screen).getNextStartedActivity());
        } finally {
            EventBus.getDefault().unregister(payments);
        }
    }

    @Test
    public void aMallJumpShowsTheShopHome() throws Exception {
        api.answer("mall/index_new", "{\"modules\": [{\"type\": 1, \"name\": \"热销球衣\", \"data\": []}]}");
        MainActivity main = StartApp.start();
        EventBus.getDefault().post(new MainActivity.MallJumpEvent());
        StartApp.run(1500);
        String shows = StartApp.shows(main.findViewById(R.id.fragmentRoot));
        assertTrue(shows, shows.contains("热销球衣"));
    }

    @Test
    public void myOrdersAfterPayingOpenTheOrders() throws Exception {
        MainActivity main = StartApp.start();
        PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class,
                new Intent(app, PayResultActivity.class).putExtra(PayResultActivity.KEY_SUCCESS, true)).setup().get();
        result.findViewById(R.id.my_order).performClick();

        Intent orders = shadowOf(result).getNextStartedActivity();
        ActivityInfo target = app.getPackageManager().resolveActivity(orders, 0).activityInfo;
        assertEquals(MainActivity.class.getName(), target.name);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, target.launchMode);
        StartApp.mainScreen.newIntent(orders);
        assertEquals(MyOrderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMallMessagesTabAsksForMallMessages() throws Exception {
        api.signIn(7, "球迷");
        MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class,
                new Intent(app, MyMessageActivity.class).putExtra("UnReadServerMsg", 0)).setup().get();
        messages.findViewById(R.id.rl_mall).performClick();
        StartApp.run(1500);
        assertEquals(1, api.sent("GET /users/mix_messages?type=2").size());
    }
}
