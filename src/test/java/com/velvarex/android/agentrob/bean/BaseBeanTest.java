/*
 * Feeds three server reply bodies to `BaseBean` (success, failure with a message, and a non-JSON
 * page) and one reply with a string result to `ResultBean`, then checks the parsed fields.
 */
package com.velvarex.android.agentrob.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 服务器回复：result 0 为成功，其他为失败并带 message；解析不出 result 时保持 -100。
 */
@RunWith(RobolectricTestRunner.class)
public class BaseBeanTest {

    @Test
    public void resultAndMessageComeFromTheReply() {
        BaseBean ok = new BaseBean();
        ok.parseFromJson("{\"result\":0,\"message\":\"\"}");
        assertEquals(0, ok.getResult());

        BaseBean error = new BaseBean();
        error.parseFromJson("{\"result\":-1,\"message\":\"密码错误\"}");
        assertEquals(-1, error.getResult());
        assertEquals("密码错误", error.getMessage());

        BaseBean empty = new BaseBean();
        // An empty body gives null from `parseBaseFromJson`.
        assertNull(empty.parseBaseFromJson(""));
        // An HTML error page is not JSON, so the result keeps its starting value of -100.
        empty.parseFromJson("<html>502</html>");
        assertEquals(-100, empty.getResult());

        ResultBean text = new ResultBean();
        // `ResultBean` keeps the result as the raw string "3", not as a number.
        text.parseJson("{\"result\":\"3\",\"message\":\"验证码错误\"}");
        assertEquals("3", text.result);
    }
}
