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
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.github.mzule.activityrouter.router.Routers;
import com.ralvador.lottery.AddAddressActivity;
import com.ralvador.lottery.MainActivity;
import com.ralvador.lottery.MyMessageActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.SearchShopActivity;
import com.ralvador.lottery.StartApp;
import com.ralvador.lottery.fragment.MallHomePageFragment;
import com.ralvador.lottery.model.ConfirmOrderModel;
import com.ralvador.lottery.model.GoodsParameterModel;
import com.ralvador.lottery.model.ShoppingCarModel;
import com.ralvador.lottery.util.PayHelper;
import com.ralvador.lottery.util.ShoppingCarUtil;
import com.ralvador.lottery.view.XListView;

import de.greenrobot.event.EventBus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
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
    public void theShopHomeShowsItsSlide() throws Exception {
        api.answer("mall/index_new", "{\"slides\": [{\"img_url\": \"{server}/img/slide.jpg\"}]}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MallHomePageFragment.newInstance()).commitAllowingStateLoss();
        StartApp.run(1500);
        assertFalse(api.sent("GET /img/slide.jpg").isEmpty());
    }

    @Test
    public void theShopSearchSendsTheKeywordAndListsTheProductsFound() throws Exception {
        api.answer("search", "{\"products\": [{\"title\": \"主场球衣\", \"sale_price\": \"199\", \"product_code\": \"p1\"}]}");
        SearchShopActivity search = Robolectric.buildActivity(SearchShopActivity.class,
                new Intent(app, SearchShopActivity.class)).setup().get();
        ((EditText) search.findViewById(R.id.search_edit)).setText("球衣");
        search.findViewById(R.id.search_btn).performClick();
        StartApp.run(1500);
        List<String> sent = api.sent("GET /search?");
        assertFalse(sent.isEmpty());
        assertTrue(sent.get(0), URLDecoder.decode(sent.get(0), "UTF-8").contains("keywords=球衣"));
        String shows = StartApp.shows(search.findViewById(R.id.listview));
        assertTrue(shows, shows.startsWith("items [主场球衣"));
    }

    @Test
    public void choosingACouponForAnOrderListsTheCouponsForItsConditions() throws Exception {
        api.answer("mall/coupon/order", "{\"list\": [{\"id\": 1, \"coupon_id\": 31}, {\"id\": 2, \"coupon_id\": 32}]}");
        ConfirmOrderModel.ConditionsEntity conditions = new ConfirmOrderModel.ConditionsEntity();
        conditions.setItem_codes(List.of("jersey_M"));
        conditions.setQuantities(List.of("2"));
        Activity order = Robolectric.buildActivity(Activity.class).setup().get();
        MyCouponActivity.start(order, true, JSON.toJSONString(conditions), -1, 2);
        MyCouponActivity screen = Robolectric.buildActivity(MyCouponActivity.class, shadowOf(order).getNextStartedActivity()).setup().get();
        StartApp.run(1500);

        List<String> sent = api.sent("GET /mall/coupon/order/?page=1&conditions=");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), URLDecoder.decode(sent.get(0), "UTF-8").endsWith("conditions=" + JSON.toJSONString(conditions)));
        ListView list = (ListView) screen.findViewById(R.id.listview);
        assertTrue(list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= 2);
    }

    @Test
    public void editingAnAddressOpensItFilled() throws Exception {
        api.answer("mall/address", "[{\"id\": \"3\", \"is_default\": 1, \"recipient_name\": \"张三\","
                + " \"recipient_phone\": \"13800000000\", \"address\": \"工体北路1号\","
                + " \"area\": {\"id\": \"110105\", \"province\": \"北京\", \"city\": \"北京市\", \"district\": \"朝阳区\"}}]");
        Intent intent = new Intent(app, ChooseAddressActivity.class).putExtra("haitao", false).putExtra("address_id", "3");
        Activity list = Robolectric.buildActivity(ChooseAddressActivity.class, intent).setup().get();
        StartApp.run(1500);
        XListView rows = list.findViewById(R.id.listview);
        rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.edit).performClick();

        Intent edit = shadowOf(list).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(AddAddressActivity.class, edit).setup().get();
        assertEquals("张三", ((TextView) screen.findViewById(R.id.name)).getText().toString());
        assertEquals("北京北京市朝阳区", ((TextView) screen.findViewById(R.id.province)).getText().toString());
    }

    @Test
    public void myCouponsShowEachCouponsTitle() throws Exception {
        api.signIn(7, "球迷小王");
        api.answer("mall/coupon/my", "{\"list\": [{\"id\": 11, \"coupon_id\": 4, \"title\": \"满100减20\", \"coupon_price\": 20}]}");
        Intent intent = new Intent(app, MyCouponActivity.class).putExtra("isChoose", false).putExtra("jsonstr", "");
        Activity screen = Robolectric.buildActivity(MyCouponActivity.class, intent).setup().get();
        StartApp.run(1500);

        String shows = StartApp.shows(screen.findViewById(R.id.listview));
        assertTrue(shows, shows.contains("满100减20"));
    }

    @Test
    public void allCategoriesShowEachCategorysTitle() throws Exception {
        api.answer("mall/all_categorys", "[{\"title\": \"球衣\"}, {\"title\": \"球鞋\"}]");
        Activity screen = Robolectric.buildActivity(AllCategoryActivity.class,
                Routers.resolve(app, "xiaohongdan://v1/mall/all_categorys")).setup().get();
        StartApp.run(1500);

        String shows = StartApp.shows(screen.findViewById(R.id.listview));
        assertTrue(shows, shows.contains("球衣") && shows.contains("球鞋"));
    }

    @Test
    public void anOrdersDetailShowsItsAddressWithItsArea() throws Exception {
        api.signIn(7, "球迷小王");
        api.answer("mall/order/A100", "{\"order_no\": \"A100\", \"status\": \"1\", \"order_items\": [], \"address\": {\"recipient_name\": \"张三\","
                + " \"recipient_phone\": \"13800000000\", \"address\": \"工体北路1号\","
                + " \"area\": {\"id\": \"110105\", \"province\": \"北京\", \"city\": \"北京市\", \"district\": \"朝阳区\"}}}");
        Intent intent = new Intent(app, OrderDetailActivity.class).putExtra("orderId", "A100");
        Activity screen = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        StartApp.run(1500);

        assertEquals("北京北京市朝阳区工体北路1号", ((TextView) screen.findViewById(R.id.tv_address)).getText().toString());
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
