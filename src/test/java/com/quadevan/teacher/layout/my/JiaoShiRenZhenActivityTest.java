package com.quadevan.teacher.layout.my;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quadevan.teacher.AppTestCase;
import com.quadevan.teacher.BackendRows;
import com.quadevan.teacher.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class JiaoShiRenZhenActivityTest extends AppTestCase {

    private static String text(JiaoShiRenZhenActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void refusesBadIdNumberAndSubmitsValidOne() {
        JsonObject auth = BackendRows.row("users", "id", "1").getAsJsonObject("auth");
        auth.addProperty("state", 2);
        auth.addProperty("auditDiscription", "身份证照片不清晰");
        signIn(TEACHER);
        JiaoShiRenZhenActivity page = start(JiaoShiRenZhenActivity.class);
        await(() -> "身份证照片不清晰".equals(text(page, R.id.tv_shenghe)));
        assertEquals("110101199001011237", text(page, R.id.user_number));

        type(page, R.id.user_number, "110101199001011238");
        click(page, R.id.button);
        assertEquals("身份证号格式错误", ShadowToast.getTextOfLatestToast());
        type(page, R.id.user_number, "440304198505123410");
        click(page, R.id.button);
        awaitToast("提交成功");
        assertTrue(page.isFinishing());
        assertEquals("0", BackendRows.row("users", "id", "1").getAsJsonObject("auth").get("state").getAsString());

        JiaoShiRenZhenActivity again = start(JiaoShiRenZhenActivity.class);
        await(() -> "440304198505123410".equals(text(again, R.id.user_number)));
    }
}
