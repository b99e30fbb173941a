/*
 * Serves pages from a caller-owned list: page i is fragments.get(i) and the count is the list's
 * size, so later changes to the list change what the adapter reports.
 */
package com.valnenix.adapter;

import java.util.List;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/** Pages over a list of fragments, one page each, in the list's order. */
public class FragmentAdapter extends FragmentPagerAdapter {
	/**
	 * Held as given, not copied; it must be non-null before the pager asks for a count.
	 */
	private List<Fragment> fragments;

	public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
