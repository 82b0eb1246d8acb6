/*
 * Checks that tapping a post's picture opens the pager there. The test signs in as teacher1, waits
 * for MessageActivity's class list to show three posts, and taps the second picture of the second
 * post. The started intent carries the post's picture URLs in image_urls and is used to build
 * ImagePagerActivity. The test then checks the starting page and that the indicator text follows
 * page changes.
 */
package com.telvotia.fippedclassroom.activity;

import static com.telvotia.fippedclassroom.fragment.WeiboScreens.CLASS;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.list;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.row;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.rows;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.telvotia.fippedclassroom.TestSession;
import com.telvotia.fippedclassroom.manager.FLMsgManager;
import com.telvotia.malafippedclassroom.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J10, J23: tapping a post's picture opens the pager at that picture; swiping moves through the post's pictures. */
@RunWith(RobolectricTestRunner.class)
public class ImagePagerActivityTest {
	@Before
	public void setUp() throws Exception {
		TestSession.logIn("teacher1", "pass2");
		FLMsgManager.manager = null;
	}

	@Test
	public void opensThePictureTappedInTheList() throws Exception {
		MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
		// The list loads in the background, so rows are polled until all three posts show.
		TestSession.waitFor(() -> rows(list(a, CLASS)) == 3);
		GridView pictures = (GridView) row(list(a, CLASS), 1).findViewById(R.id.lv_gridView);
		assertEquals(2, pictures.getAdapter().getCount());
		// Position 1 is the second picture; the intent still carries the post's whole URL array.
		pictures.performItemClick(pictures.getAdapter().getView(1, null, pictures), 1, 1);
		Intent started = shadowOf(a).getNextStartedActivity();
		assertArrayEquals(new String[] {"http://images.example/upload/blog/102_1.jpg", "http://images.example/upload/blog/102_2.jpg"},
				started.getStringArrayExtra("image_urls"));

		ImagePagerActivity p = Robolectric.buildActivity(ImagePagerActivity.class, started).setup().get();
		ViewPager pager = (ViewPager) p.findViewById(R.id.pager);
		// Index 1 of two pictures shows as "2/2": the indicator is one-based over the array
		// length.
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/2", text(p.getWindow().getDecorView(), R.id.indicator));
		// Setting the page in code must also update the indicator, to "1/2".
		pager.setCurrentItem(0);
		assertEquals("1/2", text(p.getWindow().getDecorView(), R.id.indicator));
	}
}
