/*
 * Fragment that inflates a list layout, fills its annotated ListView field through afinal view
 * injection, and then runs init. The two-argument constructor stores the caller's list of shihua
 * items and an index; the no-argument constructor keeps the empty default list.
 */
package com.bradano.defu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bradano.defu.R;
import com.bradano.defu.adapter.home_shihuaAdapter;
import com.bradano.defu.bean.HomeRequestBean;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class ShiHuaFragment extends Fragment {

	@ViewInject(id = R.id.home_zhishuListView)
	private ListView home_zhishuListView;

	private home_shihuaAdapter shihuaAdapter;

	private List<HomeRequestBean.shihua> shihua = new ArrayList<HomeRequestBean.shihua>();

	int index;

	public ShiHuaFragment() {
	}

	public ShiHuaFragment(List<HomeRequestBean.shihua> shihua, int index) {
		this.index = index;
		this.shihua = shihua;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_zhishufragment, container, false);
		// Injection must run before init, because it is what assigns home_zhishuListView from the
		// inflated view.
		FinalActivity.initInjectedView(this, view);
		init();
		return view;
	}

	private void init() {
	}
}
