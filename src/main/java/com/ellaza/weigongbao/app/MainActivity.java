/*
 * Switches one container between tab fragments from a bottom bar. onCreate builds a fragment for
 * each filled slot, wires clicks only for those tabs and shows the tab the intent names. Later
 * intents and taps also go through showTab, which keeps each fragment added once and only one
 * shown.
 */
package com.ellaza.weigongbao.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.ellaza.weigongbao.app.fragment.ForwardFragment;
import com.ellaza.weigongbao.app.fragment.FriendFragment;
import com.ellaza.weigongbao.app.fragment.HomeFragment;
import com.ellaza.weigongbao.app.fragment.UserFragment;
import com.ellaza.weigongbao.app.manager.ActivityManager;

/**
 * Home with the tabs goods, supplier, forward and mine. Extra "KEY_ACTION" is the tab's index in
 * R's order goods, supplier, message, forward, mine (4 = mine); no screen fills the message tab.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Index i here is the same i in fragments, in KEY_ACTION and in current.
	 */
	private static final int[] TABS = { R.id.tab_goods, R.id.tab_supplier, R.id.tab_message,
			R.id.tab_forward, R.id.tab_mine };
	private Fragment[] fragments = new Fragment[TABS.length];
	/**
	 * -1 means no tab is shown yet, so the first showTab hides nothing.
	 */
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ActivityManager.getInstance().addActivity(this);
		fragments[0] = new HomeFragment();
		fragments[1] = new FriendFragment();
		fragments[3] = new ForwardFragment();
		fragments[4] = new UserFragment();
		for (int i = 0; i < TABS.length; i++) {
			// Slot 2 stays null, so the message tab gets no listener and a tap on it does nothing.
			if (fragments[i] != null) findViewById(TABS[i]).setOnClickListener(this);
		}
		// Without KEY_ACTION the goods tab, index 0, opens.
		showTab(getIntent().getIntExtra("KEY_ACTION", 0));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent lets later getIntent calls see the new extras.
		setIntent(intent);
		showTab(intent.getIntExtra("KEY_ACTION", 0));
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TABS.length; i++) {
			if (TABS[i] == v.getId()) showTab(i);
		}
	}

	private void showTab(int index) {
		// A repeated tap or an index with no fragment, such as 2, leaves the screen as it is.
		if (index == current || fragments[index] == null) return;
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			ft.hide(fragments[current]);
			findViewById(TABS[current]).setSelected(false);
		}
		// Hiding instead of replacing keeps each tab's views and state between switches.
		if (fragments[index].isAdded()) {
			ft.show(fragments[index]);
		} else {
			ft.add(R.id.fl_contain, fragments[index]);
		}
		ft.commit();
		findViewById(TABS[index]).setSelected(true);
		current = index;
	}
}
