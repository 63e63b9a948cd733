/*
 * Feeds a ViewPager from a list of fragments that the caller supplies, so page i is
 * fragments.get(i).
 */
package com.bradano.defu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bradano.defu.base.BaseFragment;

import java.util.ArrayList;

/**
 * 每页一个 Fragment。
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<BaseFragment> fragments;

	public ViewPagerAdapter(ArrayList<BaseFragment> fragments, FragmentManager fm) {
		super(fm);
		// Keeps the caller's list itself rather than a copy, so the page count and the pages
		// follow later changes to that list.
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// The position must lie in 0..size-1. FragmentPagerAdapter calls this only when it has no
		// fragment for that position yet.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
