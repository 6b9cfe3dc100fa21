package com.ralvador.lottery.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.error.VolleyError;
import com.ralvador.lottery.api.AppConfig;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.entity.UserEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Request headers and error bodies of the app's API calls. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void requestHeadersCarryTheSignedInUsersTokenAndThePlatform() {
        AppConfig.currentUser = null;
        UserEntity user = new UserEntity();
        user.setId(31);
        user.setUsername("球迷");
        user.setAccess_token("tok-31");
        LotteryDbDao.insertUser(app, user);

        try {
            Map<String, String> headers = CommonUtils.getRequestHeaders(app);
            assertEquals("Bearer tok-31", headers.get("Authorization"));
            assertEquals("android", headers.get("platform"));
        } finally {
            AppConfig.currentUser = null;
        }
    }

    @Test
    public void parseErrorReadsTheErrorBodyOrFallsBackToTheStatus() {
        byte[] body = "{\"errCode\":1002,\"message\":\"密码错误\"}".getBytes(StandardCharsets.UTF_8);
        ErrorEntity error = CommonUtils.parseError(new VolleyError(new NetworkResponse(400, body, null, false)));
        assertEquals("密码错误", error.getMessage());
        assertEquals(1002, error.getErrCode());

        byte[] page = "<html>Bad Gateway</html>".getBytes(StandardCharsets.UTF_8);
        error = CommonUtils.parseError(new VolleyError(new NetworkResponse(502, page, null, false)));
        assertEquals("HTTP 502", error.getMessage());
        assertEquals(502, error.getErrCode());
    }
}
