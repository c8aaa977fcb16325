/*
 * Drives Checking through its SMS verification order. The phone is checked as empty, malformed and
 * then valid, and the send button starts a 60 s countdown. Then come the rules checkbox and the
 * empty, malformed, wrong and correct code. Success opens ChoosePiao, stores the phone in the
 * "phone" preferences and registers it on the stub railway server. The rules link opens WebViews.
 */
package com.galteza.kl.activity.qiangpiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import com.example.job_search_scd.R;
import com.galteza.kl.activity.message.WebViews;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J4: verifying a phone by SMS code on Checking opens ChoosePiao. */
public class CheckingTest extends PiaoTest {

	@Test
	public void phoneAndCodeAreCheckedThenTheVerifiedPhoneIsKept() {
		Checking c = start(Checking.class);
		EditText phone = c.findViewById(R.id.phoneNum);
		EditText code = c.findViewById(R.id.secretNum);
		click(c, R.id.send_sms);
		toast("手机号不能为空");
		phone.setText("12345");
		click(c, R.id.send_sms);
		toast("手机号不正确");
		phone.setText(PHONE);
		click(c, R.id.send_sms);
		toast("验证码已发出");
		// After a code is sent, the button text becomes a countdown starting at 60 seconds.
		waitUntil(() -> text(c, R.id.send_sms).startsWith("请等待60秒("));

		click(c, R.id.delivery_jobs);
		toast("请先同意活动规则");
		// lock_num is the rules checkbox. Without it, delivery_jobs stops before any code check.
		click(c, R.id.lock_num);
		click(c, R.id.delivery_jobs);
		toast("验证码不能为空");
		code.setText("12345");
		click(c, R.id.delivery_jobs);
		toast("输入的验证码有误");
		// Reads the code the stub server sent, then enters a six-digit code that differs from it.
		// This gives the server-side rejection, distinct from the local "输入的验证码有误" for the
		// five-digit code.
		String sent = server.railway.sentCode(PHONE);
		code.setText(sent.equals("111111") ? "222222" : "111111");
		click(c, R.id.delivery_jobs);
		toast("验证码错误，请重新输入");
		code.setText(sent);
		click(c, R.id.delivery_jobs);
		next(c, ChoosePiao.class);
		assertEquals(PHONE, RuntimeEnvironment.getApplication()
				.getSharedPreferences("phone", Context.MODE_PRIVATE).getString("phone", ""));
		assertTrue(server.railway.current.containsValue(PHONE));

		click(c, R.id.role_web);
		WebViews web = start(WebViews.class, next(c, WebViews.class));
		assertEquals("活动规则", text(web, R.id.top_title));
	}
}
