/*
 * Shows purchase messages in a pull-to-refresh list, or a text view in its place when there are
 * none. init chooses between the two from messagesList and wires the refresh, load-more and
 * item-click callbacks to this fragment. Each refresh or load-more callback stamps the refresh
 * time and calls loadData, which stops both spinners.
 */
package com.bradano.defu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.adapter.BuyerPurchaseMessageAdapter;
import com.bradano.defu.base.BaseFragment;
import com.bradano.defu.bean.BuyerPurchaseMessage;
import com.bradano.defu.util.AbDateUtil;
import com.bradano.defu.widget.RefreshMoreListview;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 采购—消息
 */
public class BuyerPurchaseMessageFragment extends BaseFragment implements RefreshMoreListview.IXListViewListener, AdapterView.OnItemClickListener
{
	@ViewInject(id = R.id.buyer_purchase_message_listview)
	private RefreshMoreListview messageListview;
	@ViewInject(id = R.id.buyer_purchase_message_listview_tv)
	private TextView buyer_purchase_message_listview_tv;
	private BuyerPurchaseMessageAdapter messageAdapter;
	/**
	 * Starts empty and non-null, so init takes the empty-text branch unless items are added first.
	 */
	private ArrayList<BuyerPurchaseMessage> messagesList = new ArrayList<BuyerPurchaseMessage>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_buyer_purchase_news, null);
		FinalActivity.initInjectedView(this, view);

		init();
		loadData();

		return view;
	}

	private void loadData()
	{
		// Ending both indicators keeps a refresh or load-more gesture from spinning on; the null
		// check covers a call made before injection.
		if (messageListview != null)
		{
			messageListview.stopLoadMore();
			messageListview.stopRefresh();
		}

	}

	private void init()
	{
		// The adapter is built only in this branch; otherwise messageAdapter is still null when
		// passed to setAdapter below, leaving the hidden list without rows.
		if (messagesList != null && messagesList.size() > 0)
		{
			buyer_purchase_message_listview_tv.setVisibility(View.GONE);
			messageListview.setVisibility(View.VISIBLE);
			messageAdapter = new BuyerPurchaseMessageAdapter(messagesList, getActivity(), R.layout.item_buyer_purchase_message);
		}
		else
		{
			buyer_purchase_message_listview_tv.setVisibility(View.VISIBLE);
			messageListview.setVisibility(View.GONE);
		}
		// The label shows the current time formatted with this pattern, down to seconds.
		messageListview.setRefreshTime(AbDateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
		messageListview.setPullLoadEnable(true);
		messageListview.setPullRefreshEnable(true);
		messageListview.setXListViewListener(this);
		messageListview.setOnItemClickListener(this);
		messageListview.setAdapter(messageAdapter);
	}

	@Override
	public void onRefresh()
	{
		messageListview.setRefreshTime(AbDateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
		loadData();
	}

	@Override
	public void onLoadMore()
	{
		messageListview.setRefreshTime(AbDateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
		loadData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{

	}
}
