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
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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
import com.ralvador.lottery.model.ConfirmOrderModel;
import com.ralvador.lottery.model.GoodsParameterModel;
import com.ralvador.lottery.model.OrderShopModel;
import com.ralvador.lottery.model.ShoppingCarModel;
import com.ralvador.lottery.util.PayHelper;
import com.ralvador.lottery.util.ShoppingCarUtil;
import com.ralvador.lottery.view.GoodsCommentItemView;
import com.ralvador.lottery.view.XListView;

import de.greenrobot.event.EventBus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/** The shop: its pages, the cart, addresses, orders and payment (which can only end unpaid here), coupons, comments, search and messages. */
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

        api.answer("mall/address/3", "{\"id\": \"3\", \"recipient_name\": \"张三\"}");
        ((ViewGroup) screen.findViewById(R.id.view_titlebar_right_layout)).getChildAt(0).performClick();
        StartApp.run(1000);
        List<String> sent = api.sent("PUT /mall/address/3");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("area_id=110105"));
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
        Activity screen = orderA100(", \"address\": {\"recipient_name\": \"张三\","
                + " \"recipient_phone\": \"13800000000\", \"address\": \"工体北路1号\","
                + " \"area\": {\"id\": \"110105\", \"province\": \"北京\", \"city\": \"北京市\", \"district\": \"朝阳区\"}}");

        assertEquals("北京北京市朝阳区工体北路1号", ((TextView) screen.findViewById(R.id.tv_address)).getText().toString());
    }

    @Test
    public void oneTapOnPayWithAlipayPostsThePaymentOnce() throws Exception {
        api.answer("mall/order/A100/pay", "{\"order_no\": \"A100\"}");
        Activity screen = orderA100("");
        screen.findViewById(R.id.bt_pay_again_bottom).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 0, 0);
        StartApp.run(1500);

        assertEquals(1, api.sent("POST /mall/order/A100/pay").size());
    }

    /** A signed-in user's unpaid order A100 (with these further fields) on its detail screen. */
    private Activity orderA100(String fields) throws Exception {
        api.signIn(7, "球迷小王");
        api.answer("mall/order/A100", "{\"order_no\": \"A100\", \"status\": \"1\", \"order_items\": []" + fields + "}");
        Intent intent = new Intent(app, OrderDetailActivity.class).putExtra("orderId", "A100");
        Activity screen = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        StartApp.run(1500);
        return screen;
    }

    @Test
    public void aMallJumpShowsTheShopHomeWithItsSlideAndModules() throws Exception {
        api.answer("mall/index_new", "{\"slides\": [{\"img_url\": \"{server}/img/slide.jpg\"}],"
                + " \"modules\": [{\"type\": 1, \"name\": \"热销球衣\", \"data\": []}]}");
        MainActivity main = StartApp.start();
        EventBus.getDefault().post(new MainActivity.MallJumpEvent());
        StartApp.run(1500);
        String shows = StartApp.shows(main.findViewById(R.id.fragmentRoot));
        assertTrue(shows, shows.contains("热销球衣"));
        assertFalse(api.sent("GET /img/slide.jpg").isEmpty());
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

    @Test
    public void aCategoryPageShowsItsTypeAndTheProductsOfItsFirstCategory() throws Exception {
        api.answer("mall/category", "{\"main_categories\": [{\"id\": \"2\", \"type\": \"kits\", \"title\": \"球衣\", \"layer\": 3,"
                + " \"second_categories\": [{\"category_id\": 21, \"title\": \"国家队\", \"tags\": []}]}]}");
        api.answer("mall/product", "{\"list\": [{\"title\": \"主场球衣\", \"sale_price\": \"199\", \"product_code\": \"p1\"}]}");
        Activity screen = Robolectric.buildActivity(MallSecondaryPageActivity.class,
                Routers.resolve(app, "xiaohongdan://v1/mall/category?type_id=2")).setup().get();
        StartApp.run(2000);

        assertTrue(StartApp.texts(screen.findViewById(R.id.titlebar_layout)), StartApp.texts(screen.findViewById(R.id.titlebar_layout)).contains("球衣"));
        assertEquals(1, api.sent("GET /mall/product?category_id=21&order=recommend").size());
        String shows = StartApp.shows(screen.findViewById(R.id.vp_goods_page));
        assertTrue(shows, shows.contains("主场球衣"));
    }

    static final String PRODUCT = "{\"product_code\": \"p1\", \"title\": \"主场球衣\", \"sale_price\": \"199\", \"list_price\": \"299\","
            + " \"sales\": \"12\", \"comment_total\": 3, \"is_buyable\": true, \"status\": {\"key\": \"in_stock\"}, \"warehouse_id\": \"w1\","
            + " \"description\": \"{server}/desc.html\", \"more_detail\": \"{server}/more.html\", \"slides\": [], \"stock\": 10,"
            + " \"min_price\": \"199\", \"max_price\": \"199\", \"selection\": {\"options\": ["
            + "{\"value\": \"color\", \"title\": \"颜色\", \"candidates\": [{\"value\": 1, \"title\": \"红\"}, {\"value\": 2, \"title\": \"蓝\"}]},"
            + " {\"value\": \"size\", \"title\": \"尺码\", \"candidates\": [{\"value\": 1, \"title\": \"M\"}, {\"value\": 2, \"title\": \"L\"}]}],"
            + " \"candidates\": [{\"item_code\": \"p1_1_1\", \"attributes\":{\"color\":1,\"size\":1}, \"stock\": 5, \"sale_price\": \"199\"},"
            + " {\"item_code\": \"p1_2_2\", \"attributes\":{\"color\":2,\"size\":2}, \"stock\": 5, \"sale_price\": \"199\"}]}}";

    /** The product page, opened by its router link, over PRODUCT. */
    static GoodsDetailActivity openProduct(StartApp.Api api) throws Exception {
        api.answer("mall/product/p1", PRODUCT);
        GoodsDetailActivity screen = Robolectric.buildActivity(GoodsDetailActivity.class,
                Routers.resolve(RuntimeEnvironment.getApplication(), "xiaohongdan://v1/mall/product/p1")).setup().get();
        StartApp.run(1500);
        return screen;
    }

    @Test
    public void aProductPageShowsTheProduct() throws Exception {
        GoodsDetailActivity screen = openProduct(api);
        assertEquals(1, api.sent("GET /mall/product/p1?need=description").size());
        assertEquals("主场球衣", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("¥199", ((TextView) screen.findViewById(R.id.tv_price)).getText().toString());

        api.answer("mall/product/p1", PRODUCT.replace(" \"list_price\": \"299\",", ""));
        screen = Robolectric.buildActivity(GoodsDetailActivity.class, screen.getIntent()).setup().get();
        StartApp.run(1500);
        assertEquals("主场球衣", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_price_sale1).getVisibility());
    }

    @Test
    public void moreOfAProductLoadsItsMoreDetailPage() throws Exception {
        GoodsDetailActivity detail = openProduct(api);
        detail.findViewById(R.id.bt_more).performClick();
        Activity more = Robolectric.buildActivity(GoodsDetailMoreActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        WebView web = StartApp.find(more.findViewById(R.id.webview_layout), WebView.class);
        assertEquals(api.server.getUrl() + "/more.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(StartApp.texts(more.findViewById(R.id.titlebar_layout)).contains("3评价"));
    }

    @Test
    public void moreOfAProductWithoutAMorePageSaysItHasNoData() throws Exception {
        api.answer("mall/product/p1", PRODUCT.replace(" \"more_detail\": \"{server}/more.html\",", ""));
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class,
                Routers.resolve(app, "xiaohongdan://v1/mall/product/p1")).setup().get();
        StartApp.run(1500);
        detail.findViewById(R.id.bt_more).performClick();
        Activity more = Robolectric.buildActivity(GoodsDetailMoreActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals(app.getString(R.string.no_data), StartApp.texts(more.findViewById(R.id.view_list_empty_text)));
        assertEquals(View.GONE, more.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void productParametersRefuseNoColourAndAddTheChosenItemToTheCart() throws Exception {
        GoodsDetailActivity detail = openProduct(api);
        detail.findViewById(R.id.bt_add_shopping_car).performClick();
        Activity parameters = Robolectric.buildActivity(GoodsSetParameterActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        StartApp.run(1500);
        parameters.findViewById(R.id.bt_confirm).performClick();
        assertEquals(app.getString(R.string.mall_notice_color), ShadowToast.getTextOfLatestToast());
        assertFalse(parameters.isFinishing());

        ((ViewGroup) parameters.findViewById(R.id.tab_flow_color)).getChildAt(1).performClick();
        ((ViewGroup) parameters.findViewById(R.id.tab_flow_size)).getChildAt(1).performClick();
        parameters.findViewById(R.id.bt_confirm).performClick();
        assertTrue(parameters.isFinishing());
        List<ShoppingCarModel> local = ShoppingCarUtil.getInstance().loadLocalCart(app);
        assertEquals("p1_2_2", local.get(0).item_code);

        api.answer("mall/product/p1", PRODUCT.replace(" {\"value\": \"size\", \"title\": \"尺码\", \"candidates\": [{\"value\": 1, \"title\": \"M\"}, {\"value\": 2, \"title\": \"L\"}]}", "")
                .replace("},]", "}]").replace(",\"size\":1", "").replace(",\"size\":2", ""));
        parameters = Robolectric.buildActivity(GoodsSetParameterActivity.class, parameters.getIntent()).setup().get();
        StartApp.run(1500);
        String shows = StartApp.texts(parameters.findViewById(android.R.id.content));
        assertTrue(shows, shows.contains("颜色") && !shows.contains("尺码"));
    }

    static final String CART = "{\"list\": [{\"warehouse\": \"北京仓\", \"price\": \"398\", \"items\": [{\"id\": \"c1\", \"item_count\": 2,"
            + " \"item_info\": {\"item_code\": \"p1_1_1\", \"product_code\": \"p1\", \"title\": \"主场球衣\", \"sale_price\": \"199\","
            + " \"warehouse_id\": \"w1\", \"stock\": 5, \"status\": {\"key\": \"in_stock\"}}}]}]}";

    /** A signed-in user's cart, opened as the cart buttons open it, over CART. */
    static ShoppingCarActivity openCart(StartApp.Api api) throws Exception {
        api.signIn(7, "球迷小王");
        api.answer("mall/cart", CART);
        ShoppingCarActivity cart = Robolectric.buildActivity(ShoppingCarActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShoppingCarActivity.class)).setup().get();
        StartApp.run(1500);
        return cart;
    }

    @Test
    public void aSignedInUsersCartListsTheServersCart() throws Exception {
        ShoppingCarActivity cart = openCart(api);
        assertEquals(List.of("GET /mall/cart"), api.sent("GET /mall/cart"));
        String shows = StartApp.shows(cart.findViewById(R.id.listview));
        assertTrue(shows, shows.contains("北京仓") && shows.contains("主场球衣"));
    }

    @Test
    public void changingACountInTheCartSendsTheNewCount() throws Exception {
        ShoppingCarActivity cart = openCart(api);
        ViewGroup titleRight = cart.findViewById(R.id.view_titlebar_right_layout);
        titleRight.getChildAt(0).performClick();
        ListView rows = cart.findViewById(R.id.listview);
        ViewGroup count = rows.getChildAt(2).findViewById(R.id.order_edit);
        count.getChildAt(2).performClick();
        titleRight.getChildAt(0).performClick();
        StartApp.run(1000);
        assertEquals(List.of("PUT /mall/cart/c1 count=3"), api.sent("PUT "));
    }

    @Test
    public void removingTheLastProductEmptiesTheCart() throws Exception {
        ShoppingCarActivity cart = openCart(api);
        api.answer("mall/cart/c1", "{\"success\": true}");
        ListView rows = cart.findViewById(R.id.listview);
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(2), 2, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        StartApp.run(1500);

        assertEquals(1, api.sent("DELETE /mall/cart/c1").size());
        assertEquals(List.of(), ShoppingCarUtil.getInstance().loadLocalCart(app));
        assertTrue(StartApp.shows(cart.findViewById(R.id.view_list_empty_layout)).contains(app.getString(R.string.shoppingcar_empty)));
    }

    @Test
    public void addingAnAddressRefusesAnEmptyNameAndAShortPhoneThenSendsIt() throws Exception {
        api.signIn(7, "球迷小王");
        api.answer("mall/address/supports", "[{\"name\": \"北京\", \"children\": [{\"name\": \"北京市\", \"children\": [{\"id\": \"110105\", \"name\": \"朝阳区\"}]}]}]");
        Activity screen = Robolectric.buildActivity(AddAddressActivity.class,
                new Intent(app, AddAddressActivity.class).putExtra("haitao", false).putExtra("tips", (String) null)).setup().get();
        StartApp.run(1000);
        View save = ((ViewGroup) screen.findViewById(R.id.view_titlebar_right_layout)).getChildAt(0);
        save.performClick();
        assertEquals(app.getString(R.string.addaddress_input_name), ShadowToast.getTextOfLatestToast());
        ((TextView) screen.findViewById(R.id.name)).setText("张三");
        ((TextView) screen.findViewById(R.id.tel)).setText("138");
        save.performClick();
        assertEquals(app.getString(R.string.addaddress_input_tel_error), ShadowToast.getTextOfLatestToast());

        ((TextView) screen.findViewById(R.id.tel)).setText("13800000000");
        screen.findViewById(R.id.layout_provice).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        ((TextView) screen.findViewById(R.id.address)).setText("工体北路1号");
        api.answer("mall/address", "{\"id\": \"9\", \"recipient_name\": \"张三\"}");
        save.performClick();
        StartApp.run(1000);
        List<String> sent = api.sent("POST /mall/address ");
        assertEquals(1, sent.size());
        String body = URLDecoder.decode(sent.get(0), "UTF-8");
        assertTrue(body, body.contains("recipient_name=张三") && body.contains("recipient_phone=13800000000") && body.contains("area_id=110105"));
        assertTrue(screen.isFinishing());
    }

    static final String SETTLEMENT = "{\"total_price\": \"398\", \"pay_price\": \"398\", \"address\": {\"id\": \"3\", \"recipient_name\": \"张三\","
            + " \"recipient_phone\": \"13800000000\", \"address\": \"工体北路1号\", \"area\": {\"province\": \"北京\", \"city\": \"北京市\", \"district\": \"朝阳区\"}},"
            + CART.substring(1);

    @Test
    public void confirmingAnOrderShowsItsPriceAndSendsItWithTheAddress() throws Exception {
        api.signIn(7, "球迷小王");
        api.answer("mall/order/settlement", SETTLEMENT);
        Activity order = Robolectric.buildActivity(ConfirmOrderActivity.class,
                ConfirmOrderActivity.getIntent(app, "p1_1_1_2", new ArrayList<>(List.of("p1_1_1")))).setup().get();
        StartApp.run(1500);
        assertEquals(1, api.sent("GET /mall/order/settlement?item_code=p1_1_1_2").size());
        assertEquals("¥398", ((TextView) order.findViewById(R.id.price)).getText().toString());
        String shows = StartApp.shows(order.findViewById(R.id.listview));
        assertTrue(shows, shows.contains("张三") && shows.contains("主场球衣"));

        order.findViewById(R.id.settlement).performClick();
        StartApp.run(1000);
        List<String> sent = api.sent("POST /mall/order/settlement");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("receipt_id=3") && sent.get(0).contains("item_code=p1_1_1_2") && sent.get(0).contains("pay_type=alipay"));
    }

    @Test
    public void choosingAnotherAddressShowsItOnTheOrder() throws Exception {
        api.signIn(7, "球迷小王");
        api.answer("mall/order/settlement", SETTLEMENT);
        api.answer("mall/address", "[{\"id\": \"3\", \"recipient_name\": \"张三\", \"recipient_phone\": \"13800000000\", \"area\": {}},"
                + " {\"id\": \"4\", \"recipient_name\": \"李四\", \"recipient_phone\": \"13900000000\", \"address\": \"三里屯路5号\", \"area\": {}}]");
        Activity order = Robolectric.buildActivity(ConfirmOrderActivity.class, ConfirmOrderActivity.getIntent(app, "p1_1_1_2")).setup().get();
        StartApp.run(1500);
        ListView orderRows = order.findViewById(R.id.listview);
        orderRows.performItemClick(orderRows.getChildAt(1), 1, 0);
        Activity choose = Robolectric.buildActivity(ChooseAddressActivity.class, shadowOf(order).getNextStartedActivity()).setup().get();
        StartApp.run(1500);

        ListView rows = choose.findViewById(R.id.listview);
        int li = 1;
        while (!StartApp.texts(rows.getChildAt(li)).contains("李四")) li++;
        rows.performItemClick(rows.getChildAt(li), li, 0);
        assertTrue(choose.isFinishing());
        StartApp.run(500);
        String shows = StartApp.texts(orderRows.getChildAt(1));
        assertTrue(shows, shows.contains("李四") && shows.contains("三里屯路5号"));
    }

    static final String ORDER_ITEM = "{\"item_count\": 2, \"unit_price\": \"199\", \"price\": \"398\","
            + " \"item_info\": {\"item_code\": \"p1_1_1\", \"product_code\": \"p1\", \"title\": \"主场球衣\", \"property\": []}}";

    @Test
    public void myOrdersAskEachTabsOrdersAndListThem() throws Exception {
        api.signIn(7, "球迷小王");
        api.answer("mall/order", "{\"list\": [{\"order_no\": \"A100\", \"status\": \"wait\", \"status_des\": \"待付款\", \"pay_price\": \"398\","
                + " \"item_count\": 2, \"order_items\": [" + ORDER_ITEM + "]}]}");
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, new Intent(app, MyOrderActivity.class)).setup().get();
        StartApp.run(2000);

        for (String tab : List.of("order?status=all", "order?status=wait", "order?status=distribution,delivery", "order?status=receive,complete", "order/refund")) {
            assertEquals(tab, 1, api.sent("GET /mall/" + tab).size());
        }
        ViewGroup pager = orders.findViewById(R.id.view_pager);
        ((ViewGroup) orders.findViewById(R.id.tab_layout)).getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) pager).getCurrentItem());
        String shows = StartApp.shows(pager.getChildAt(1));
        assertTrue(shows, shows.contains("主场球衣") && shows.contains("¥398"));
    }

    @Test
    public void aReturnRefusesNoReasonThenSendsTheChosenReason() throws Exception {
        api.signIn(7, "球迷小王");
        api.answer("mall/order/A100/refund", "{\"success\": true, \"reason\": [\"尺码不合适\", \"质量问题\"], \"item\": {\"unit_price\": \"199\", \"price\": \"398\", \"count\": 2}}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OrderReturnChooseGoodsActivity.start(host, "A100", JSON.parseObject(ORDER_ITEM, OrderShopModel.class));
        Activity choose = Robolectric.buildActivity(OrderReturnChooseGoodsActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        choose.findViewById(R.id.bt_return_goods).performClick();
        Activity screen = Robolectric.buildActivity(OrderReturnGoodsActivity.class, shadowOf(choose).getNextStartedActivity()).setup().get();
        StartApp.run(1500);
        assertEquals(1, api.sent("GET /mall/order/A100/refund?").size());

        screen.findViewById(R.id.bt_commit).performClick();
        assertEquals(app.getString(R.string.order_cancle_reason), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.tv_reason).performClick();
        ListView reasons = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        reasons.performItemClick(reasons.getChildAt(1), 1, 1);
        screen.findViewById(R.id.bt_commit).performClick();
        StartApp.run(1000);
        List<String> sent = api.sent("POST /mall/order/A100/refund?item_code=p1_1_1&item_count=1 ");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), URLDecoder.decode(sent.get(0), "UTF-8").contains("reason=质量问题"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aProductsCommentsAreListedAndAReplyIsSentToTheComment() throws Exception {
        api.signIn(7, "球迷小王");
        api.answer("mall/product/p1/comment", "{\"total\": 1, \"can_reply\": true, \"list\": [{\"id\": \"5\", \"content\": \"质量很好\","
                + " \"user\": {\"user_name\": \"老球迷\"}, \"item_info\": {\"property\": []}}]}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OrderGoodsCommentListActivity.start(host, "p1");
        Activity comments = Robolectric.buildActivity(OrderGoodsCommentListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        StartApp.run(1500);
        String shows = StartApp.shows(comments.findViewById(R.id.view_list_comment));
        assertTrue(shows, shows.contains("质量很好"));

        StartApp.find(comments.findViewById(R.id.view_list_comment), GoodsCommentItemView.class).performClick();
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
        Activity reply = Robolectric.buildActivity(ManagerCreateCommentActivity.class, shadowOf(comments).getNextStartedActivity()).setup().get();
        ViewGroup title = reply.findViewById(R.id.simple_title_view);
        title.getChildAt(title.getChildCount() - 1).performClick();
        assertEquals(app.getString(R.string.no_empty_content_order_manager), ShadowToast.getTextOfLatestToast());
        ((TextView) reply.findViewById(R.id.comment_content)).setText("谢谢");
        title.getChildAt(title.getChildCount() - 1).performClick();
        StartApp.run(1500);
        List<String> sent = api.sent("POST /mall/product/p1/reply");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("name=\"quote_id\"\r\n\r\n5") && sent.get(0).contains("谢谢"));
    }
}
