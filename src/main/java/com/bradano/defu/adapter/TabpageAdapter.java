/*
 * Backs a FragmentPagerAdapter with prebuilt ShiHuaFragment pages. The page count and the tab
 * titles come from the shihua list, while the page at a position comes from the fragment list at
 * the same index.
 */
package com.bradano.defu.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.bradano.defu.bean.HomeRequestBean;
import com.bradano.defu.fragment.ShiHuaFragment;

import java.util.List;

public class TabpageAdapter extends FragmentPagerAdapter {
	private List<HomeRequestBean.shihua> shihua;
    private Context context ; 
	private List<ShiHuaFragment> shiHuaFragments ;
	public TabpageAdapter(FragmentManager fm, List<HomeRequestBean.shihua> shihua,Context context,List<ShiHuaFragment> shiHuaFragments) {
		super(fm);
		this.shihua = shihua;
		this.context = context;
		this.shiHuaFragments = shiHuaFragments;
	}

	@Override
	public Fragment getItem(int position) {
		Log.i("response", "getitem:"+position);
		// The count is taken from shihua but the page from shiHuaFragments, so both lists must
		// match in length and order. A shorter fragment list throws IndexOutOfBoundsException when
		// the pager asks for a missing page.
		return shiHuaFragments.get(position);
	}

	@Override
	public int getCount() {
		return shihua.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return shihua.get(position).getKindName();
	}
}
