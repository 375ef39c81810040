package com.zenvovex.pgdsq;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.zenvovex.android.pgdsq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void startShowsZeroTimeAndDialAtZero() throws Exception {
		MainActivity activity = Phone.startMain();
		assertEquals("0分0秒0", ((TextView) activity.findViewById(R.id.daojishi)).getText().toString());
		assertEquals(0, ((ZhuanKeduView) activity.findViewById(R.id.appleview)).mCenterNum);
	}
}
