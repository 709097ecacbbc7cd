package com.dratatec.dxh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioButton;

import com.dratatec.dxh.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void launcherShowsItsTwoTabs() throws Exception {
		Activity first = Screens.startLauncher();
		assertEquals(MainActivity.class, first.getClass());
		RadioButton invest = (RadioButton) first.findViewById(R.id.tab_managemoney);
		RadioButton account = (RadioButton) first.findViewById(R.id.tab_myaccount);
		assertTrue(invest.isShown() && account.isShown());
		assertTrue(invest.isChecked());
		String shown = Screens.text(first);
		assertTrue(shown, shown.contains(invest.getText()) && shown.contains(account.getText()));
	}
}
