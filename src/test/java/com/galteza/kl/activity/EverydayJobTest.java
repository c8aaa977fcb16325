/*
 * Drives the job-list screen Everyday_Job end to end against the stub server. Each test opens it
 * through one of CompanyActivity's buttons, waits for the asynchronous loads to fill the header
 * and list, then checks rows, detail screens or the expectation editor StartedBy. The helpers read
 * texts by view id and build list rows through the adapter. They also wait for the AsyncTask pool
 * to drain, so later queries are known to have finished before counts are compared.
 */
package com.galteza.kl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.job_search_scd.R;
import com.galteza.kl.AppTest;
import com.galteza.kl.activity.info.PushJob;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J16 今日好工作 / 为我优选 / 热门推荐 from 主页, the job detail and changing the expectation. */
public class EverydayJobTest extends AppTest {

	/** 主页's entry button, followed to the Everyday_Job it starts. */
	private static Everyday_Job open(int button) {
		// The intent started from the home screen is reused, so the extras set by the button reach
		// Everyday_Job unchanged.
		CompanyActivity home = Robolectric.buildActivity(CompanyActivity.class).setup().get();
		home.findViewById(button).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		return Robolectric.buildActivity(Everyday_Job.class, intent).setup().get();
	}

	private static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	private static String text(View parent, int id) {
		// Throws ClassCastException if the id belongs to a view that is not a TextView.
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The given text view of list row i. */
	private static String row(ListView list, int i, int id) {
		// Passing no convertView makes the adapter build a fresh row, so any position can be read
		// whether or not it is on screen.
		return text(list.getAdapter().getView(i, null, list), id);
	}

	/** Waits until no AsyncTask is left running, then runs what they posted to the main looper. */
	private static void waitForTasks() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// The list count alone cannot show that all queries are done, since a later one may still
		// add rows. An idle pool with an empty queue does show it, and the final idle runs the
		// results the tasks posted.
		waitUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void savedExpectationFillsHeaderAndSexQueryListsNoJobTwice() {
		Everyday_Job job = open(R.id.btn_today_job);
		assertEquals("今日好工作", text(job, R.id.top_title));
		ListView list = job.findViewById(R.id.more_jobs);
		waitUntil(() -> list.getCount() == 8 && text(job, R.id.wage).equals("2000-3000元"));
		assertEquals("北京", text(job, R.id.district));
		assertEquals("包吃,包住", text(job, R.id.welfare));
		assertEquals("职位:", text(job, R.id.jobs));
		assertEquals("服务员", text(job, R.id.intention_jobs));
		assertEquals("更改期望", text(job, R.id.change_detail));
		assertEquals(View.VISIBLE, job.findViewById(R.id.role_detail).getVisibility());

		View first = list.getAdapter().getView(0, null, list);
		assertEquals("服务员", text(first, R.id.sammary_study));
		assertEquals("味香餐饮", text(first, R.id.sammary_kind));
		assertEquals("2000-3000元", text(first, R.id.sammary_salary));
		assertEquals("北京", text(first, R.id.sammary_city));
		assertEquals("浏览次数：310", text(first, R.id.press_times));
		assertEquals("2025-12-16", text(first, R.id.post_time));
		// 8 jobs match the expectation; the query with sex 男 finds only these again and adds none
		waitForTasks();
		Set<String> names = new HashSet<String>();
		for (int i = 0; i < list.getCount(); i++) {
			assertEquals("2000-3000元", row(list, i, R.id.sammary_salary));
			// The view-count text serves as each row's identity here, so eight distinct values
			// among eight rows means no job was listed twice.
			names.add(row(list, i, R.id.press_times));
		}
		assertEquals(8, list.getCount());
		assertEquals(8, names.size());
	}

	@Test
	public void noExpectationPromptsToCreateOneAndStillLists() {
		signIn("10002");
		Everyday_Job job = open(R.id.btn_today_job);
		ListView list = job.findViewById(R.id.more_jobs);
		waitUntil(() -> list.getCount() == 12);
		assertEquals("您还未设置求职期望", ShadowToast.getTextOfLatestToast());
		assertTrue(text(job, R.id.intention_jobs).contains("您还未设置个人期望"));
		assertEquals("创建期望", text(job, R.id.change_detail));
		assertEquals(View.GONE, job.findViewById(R.id.role_detail).getVisibility());

		job.findViewById(R.id.change_detail).performClick();
		StartedBy create = Robolectric.buildActivity(StartedBy.class,
				shadowOf(job).getNextStartedActivity()).setup().get();
		assertEquals("创建期望", text(create, R.id.top_title));
		create.findViewById(R.id.btn_save).performClick();
		assertEquals("请按 yyyy-MM-dd 填写出生日期", ShadowToast.getTextOfLatestToast());
		// The server still holds no expectation for 10002, so the refused save stored nothing.
		assertEquals(null, server.jobs.expectations.get("10002"));
	}

	@Test
	public void hotJobsOfTheCityMostViewedFirst() {
		Everyday_Job hot = open(R.id.btn_hot_job);
		assertEquals("热门推荐", text(hot, R.id.top_title));
		assertEquals(View.GONE, hot.findViewById(R.id.ll_select_bar).getVisibility());
		assertEquals(View.GONE, hot.findViewById(R.id.job_role).getVisibility());
		ListView list = hot.findViewById(R.id.more_jobs);
		// The list is sorted by views, highest first, so the first two rows are the most viewed
		// jobs.
		waitUntil(() -> list.getCount() == 12);
		assertEquals("浏览次数：400", row(list, 0, R.id.press_times));
		assertEquals("浏览次数：350", row(list, 1, R.id.press_times));

		// 当前城市上海：今日好工作里的“热门职位”
		RuntimeEnvironment.getApplication().getSharedPreferences("citydetailname", Context.MODE_PRIVATE)
				.edit().putString("citydetailname", "201").commit();
		Everyday_Job job = open(R.id.btn_today_job);
		ListView jobs = job.findViewById(R.id.more_jobs);
		waitUntil(() -> jobs.getCount() == 8);
		// Lets the first load finish completely, so none of its rows can land in the hot list that
		// follows.
		waitForTasks();
		job.findViewById(R.id.hot_job).performClick();
		// Checked straight after the click: the list is emptied at once, before the hot jobs
		// arrive.
		assertEquals(0, jobs.getCount());
		assertEquals(View.GONE, job.findViewById(R.id.job_role).getVisibility());
		waitUntil(() -> jobs.getCount() == 6);
		// Starting from Integer.MAX_VALUE, each row's count must be strictly below the previous
		// one, so two equal counts also fail.
		int last = Integer.MAX_VALUE;
		for (int i = 0; i < 6; i++) {
			assertEquals("上海", row(jobs, i, R.id.sammary_city));
			int click = Integer.parseInt(row(jobs, i, R.id.press_times).replace("浏览次数：", ""));
			assertTrue(click < last);
			last = click;
		}
	}

	@Test
	public void tappingARowOpensItsDetailWithCompanyPictures() {
		Everyday_Job job = open(R.id.btn_today_job);
		ListView list = job.findViewById(R.id.more_jobs);
		waitUntil(() -> list.getCount() == 8);
		// Position 2 is the third row, and the started intent carries its job id 1003.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		Intent intent = shadowOf(job).getNextStartedActivity();
		assertEquals("1003", intent.getStringExtra("job_id"));

		PushJob detail = Robolectric.buildActivity(PushJob.class, intent).setup().get();
		waitUntil(() -> text(detail, R.id.job_name).equals("厨师"));
		assertEquals("家和酒楼", text(detail, R.id.company_name));
		assertEquals("2000-3000元", text(detail, R.id.salary));
		assertEquals("包吃,包住,五险一金,周末双休", text(detail, R.id.tags));
		ViewPager pics = detail.findViewById(R.id.company_pics);
		assertEquals(4, pics.getAdapter().getCount());
		// ViewPager keeps one page on each side by default, so showing page 1 keeps pages 0 to 2
		// created. That is why the wait is for exactly three children, each with a loaded image.
		pics.setCurrentItem(1);
		waitUntil(() -> {
			for (int i = 0; i < pics.getChildCount(); i++) {
				if (((ImageView) pics.getChildAt(i).findViewById(R.id.img_company)).getDrawable() == null) {
					return false;
				}
			}
			return pics.getChildCount() == 3;
		});
	}

	/**
	 * The taller window lets the welfare list lay out at least four rows, since a ListView creates
	 * child views only for the rows it shows.
	 */
	@Test
	@Config(qualifiers = "w360dp-h780dp")
	public void changedExpectationReloadsHeaderAndList() {
		Everyday_Job job = open(R.id.btn_better_job);
		assertEquals("为我优选", text(job, R.id.top_title));
		waitUntil(() -> text(job, R.id.wage).equals("2000-3000元"));
		job.findViewById(R.id.change_detail).performClick();
		Intent intent = shadowOf(job).getNextStartedActivity();
		assertEquals("1", intent.getStringExtra("getin_type"));

		StartedBy edit = Robolectric.buildActivity(StartedBy.class, intent).setup().get();
		assertEquals("更改期望", text(edit, R.id.top_title));
		Spinner wage = edit.findViewById(R.id.sp_wage);
		assertEquals("2000-3000元", wage.getSelectedItem());
		wage.setSelection(4);
		assertEquals("3000-5000元", wage.getSelectedItem());
		ListView welfare = edit.findViewById(R.id.lv_welfare);
		waitUntil(() -> welfare.getChildCount() >= 4);
		for (int i = 0; i < 4; i++) {
			CheckBox box = welfare.getChildAt(i).findViewById(R.id.cb_welfare_choose);
			assertEquals(i < 2, box.isChecked()); // 包吃、包住 were saved
			// Each click toggles its box: the two saved welfare items end unchecked and the next
			// two end checked, which is the pair the reloaded header shows.
			box.performClick();
		}
		edit.findViewById(R.id.btn_save).performClick();
		// Saving is asynchronous, so the test waits for the return intent before reading the
		// toast.
		waitUntil(() -> shadowOf(edit).peekNextStartedActivity() != null);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		Intent back = shadowOf(edit).getNextStartedActivity();
		assertEquals("1", back.getStringExtra("getin_type"));
		// The return intent keeps getin_type and asks to clear the activities above the existing
		// list screen.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		Everyday_Job again = Robolectric.buildActivity(Everyday_Job.class, back).setup().get();
		ListView list = again.findViewById(R.id.more_jobs);
		// 3 服务员 jobs in 北京 at 3000-5000元 with 五险一金 and 周末双休
		waitUntil(() -> text(again, R.id.wage).equals("3000-5000元") && list.getCount() == 3);
		assertEquals("五险一金,周末双休", text(again, R.id.welfare));
		for (int i = 0; i < 3; i++) {
			assertEquals("服务员", row(list, i, R.id.sammary_study));
			assertEquals("北京", row(list, i, R.id.sammary_city));
		}
	}

	@Test
	public void anyValuesShowAsUnlimitedAndAFullFirstPageIsNotToppedUp() throws Exception {
		// An expectation where every choice is 0 is put straight into the server for user 10003,
		// so the header shows the unlimited labels.
		server.jobs.expectations.put("10003", new JSONObject().put("wage", "0").put("city", "0")
				.put("tag", "0").put("birthday", "1990-01-01").put("education", "12")
				.put("job_cate", "0").put("sex", "2"));
		signIn("10003");
		Everyday_Job job = open(R.id.btn_today_job);
		ListView list = job.findViewById(R.id.more_jobs);
		waitUntil(() -> text(job, R.id.wage).equals("月薪不限") && list.getCount() == 12);
		assertEquals("福利不限", text(job, R.id.welfare));
		// the query with sex 女 has run too and added nothing: the 12 newest jobs, each once
		waitForTasks();
		// Twelve rows fill the first page, and the count is unchanged after every task has
		// finished, so nothing was appended to it.
		assertEquals(12, list.getCount());
		Set<String> names = new HashSet<String>();
		for (int i = 0; i < list.getCount(); i++) {
			names.add(row(list, i, R.id.press_times));
		}
		assertEquals(12, names.size());
	}
}
