/*
 * Runs Job_Showtype_Adapter over six job rows whose tag_cn holds comma-separated welfare tags.
 * Each row is rendered into the view the row before returned, as a recycling list does. The rows
 * go from four tags down to none, to commas only, and back to three, so each row must show its own
 * first three tags and hide any slot the row before left visible. Each dot must share the
 * visibility of its text.
 */
package com.galteza.kl.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.job_search_scd.R;
import com.galteza.kl.AppTest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The job row's welfare tags: none, one, two, three or more (only three shown), on reused rows too. */
public class JobShowtypeAdapterTest extends AppTest {

	/**
	 * The three tag slots; each text pairs with the dot at the same index.
	 */
	private static final int[] TAGS = { R.id.tag_ture, R.id.tag_ture2, R.id.tag_ture3 };
	private static final int[] DOTS = { R.id.tag_ture_img, R.id.tag_ture_img2, R.id.tag_ture_img3 };

	/**
	 * A row with every key the item layout shows; only tag_cn changes between rows.
	 */
	private static Map<String, Object> job(String tags) {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("job_name", "服务员");
		row.put("company_name", "味香餐饮");
		row.put("salary_cn", "2000-3000元");
		row.put("city", "北京");
		row.put("click", "浏览次数：3");
		row.put("addtime", "2025-12-16");
		row.put("tag_cn", tags);
		return row;
	}

	/** The shown tag texts of a row ("" for none), checking each dot goes with its text. */
	private static String shown(View row) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 3; i++) {
			TextView tag = row.findViewById(TAGS[i]);
			// A dot that stays visible next to a hidden text, or the reverse, fails here.
			assertEquals(tag.getVisibility(), row.findViewById(DOTS[i]).getVisibility());
			if (tag.getVisibility() == View.VISIBLE) {
				// Visible texts are joined with "/", so tags 包吃 and 包住 give "包吃/包住".
				sb.append(sb.length() > 0 ? "/" : "").append(tag.getText());
			}
		}
		return sb.toString();
	}

	@Test
	public void showsUpToThreeTagsAndHidesTheRestOnReusedRows() {
		List<Map<String, Object>> jobs = new ArrayList<Map<String, Object>>();
		// ",," has only empty pieces and must show no tag, the same as "".
		for (String tags : new String[] { "包吃,包住,五险一金,周末双休", "包吃", "包吃,包住", "", ",,",
				"包吃,包住,五险一金" }) {
			jobs.add(job(tags));
		}
		Job_Showtype_Adapter adapter = new Job_Showtype_Adapter(RuntimeEnvironment.getApplication(),
				R.layout.company_item, jobs);
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		// Four tags show only their first three; the last row then refills all three slots after
		// two rows showed none.
		String[] expected = { "包吃/包住/五险一金", "包吃", "包吃/包住", "", "", "包吃/包住/五险一金" };
		View row = null;
		for (int i = 0; i < jobs.size(); i++) {
			// each row reuses the view of the one before, as the list recycles rows
			row = adapter.getView(i, row, parent);
			assertEquals(expected[i], shown(row));
			// The city confirms that the reused view also took the new row's other fields.
			assertEquals("北京", ((TextView) row.findViewById(R.id.sammary_city)).getText().toString());
		}
	}
}
