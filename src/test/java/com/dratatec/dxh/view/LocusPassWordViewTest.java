/*
 * LocusPassWordView keeps its pattern per the mobile number saved in preferences. A pattern that
 * is set and verified for one number reads as empty and fails verification once the saved number
 * changes, on the same view instance, so the view looks the number up when it checks, not when it
 * is built.
 */
package com.dratatec.dxh.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dratatec.dxh.utils.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocusPassWordViewTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void patternIsKeptPerAccount() {
		PrefUtil.savePref(context, "mobileNo  ", "13800000001");
		LocusPassWordView pad = new LocusPassWordView(context, null);
		pad.resetPassWord("0,1,2,5");
		assertTrue(pad.verifyPassword("0,1,2,5"));

		PrefUtil.savePref(context, "mobileNo  ", "13800000002");
		assertTrue(pad.isPasswordEmpty());
		assertFalse(pad.verifyPassword("0,1,2,5"));
	}
}
