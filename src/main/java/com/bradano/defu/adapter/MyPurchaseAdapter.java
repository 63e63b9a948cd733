/*
 * Expandable list of the user's purchases. groupList gives the purchase categories, and childMap
 * maps each group's pid to that group's purchases. Each child row shows its title and add time and
 * has a delete button that calls delete for that purchase. The adapter also handles child clicks
 * by opening BuyerPurchaseDetailActivity with the purchase id. A delete does not change the lists
 * here; on success it calls the DeleteListener so the owner can reload and pass in new data.
 */
package com.bradano.defu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.bradano.defu.R;
import com.bradano.defu.activity.BuyerPurchaseDetailActivity;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.MyPurchaseChild;
import com.bradano.defu.bean.MyPurchaseGroup;
import com.bradano.defu.bean.ResponseBean;
import com.bradano.defu.helper.StringRequest;
import com.bradano.defu.util.AbToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的采购：采购大类分组，组下为该类的采购，可删除、点开详情
 */
public class MyPurchaseAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener {

	private ArrayList<MyPurchaseGroup> groupList;
	/**
	 * Keyed by MyPurchaseGroup.getPid(); a group whose pid has no entry shows no children.
	 */
	private HashMap<String, ArrayList<MyPurchaseChild>> childMap;
	private Context context;
	private BaseApplication application;
	/**
	 * Optional; when it is null, a successful delete only shows the server's message.
	 */
	private DeleteListener deleteListener;

	public MyPurchaseAdapter(ArrayList<MyPurchaseGroup> groupList, HashMap<String, ArrayList<MyPurchaseChild>> childMap,
			Context context, BaseApplication application) {
		this.groupList = groupList;
		this.childMap = childMap;
		this.context = context;
		this.application = application;
	}

	public void setDeleteListener(DeleteListener deleteListener) {
		this.deleteListener = deleteListener;
	}

	public interface DeleteListener {
		void success();
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		ArrayList<MyPurchaseChild> children = childMap.get(groupList.get(groupPosition).getPid());
		return children == null ? 0 : children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public MyPurchaseChild getChild(int groupPosition, int childPosition) {
		// The list asks only for positions below getChildrenCount, so the map entry exists here.
		return childMap.get(groupList.get(groupPosition).getPid()).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Ids are plain positions, which change when the data changes, so they are not stable.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_my_purchase_group, null);
		}
		((TextView) convertView.findViewById(R.id.item_my_purchase_group_name)).setText(groupList.get(groupPosition).getName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_my_purchase_child, null);
		}
		// Final so the click listener captures this row's purchase. A fresh listener is set on
		// each bind, so a recycled row deletes its current purchase.
		final MyPurchaseChild child = getChild(groupPosition, childPosition);
		((TextView) convertView.findViewById(R.id.item_my_purchase_child_title)).setText(child.getTitle());
		((TextView) convertView.findViewById(R.id.item_my_purchase_child_time)).setText(child.getAddtime());
		Button delete = (Button) convertView.findViewById(R.id.item_my_purchase_child_delete);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delete(child.getId());
			}
		});
		return convertView;
	}

	/**
	 * Has to return true, or the list does not deliver child clicks to onChildClick.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Takes effect once the owner registers this adapter with setOnChildClickListener; returning
	 * true marks the click as handled.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		Intent intent = new Intent(context, BuyerPurchaseDetailActivity.class);
		intent.putExtra("id", getChild(groupPosition, childPosition).getId());
		context.startActivity(intent);
		return true;
	}

	/** 删除一条采购，成功后通知页面重新加载 */
	private void delete(String id) {
		// The user id from BaseApplication and the purchase id are passed in the request query.
		String url = "http://www.mall.example/n_app/app/GetMember.aspx?type=caigou_del&userId=" + BaseApplication.user_id
				+ "&id=" + id;
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The reply is parsed into a ResponseBean. Its info is shown as a toast whatever
				// the status, and only status "1" with a listener set triggers a reload.
				ResponseBean bean = new Gson().fromJson(response, ResponseBean.class);
				if (bean != null) {
					AbToastUtil.showToast(context, bean.getInfo());
					if ("1".equals(bean.getStatus()) && deleteListener != null) {
						deleteListener.success();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AbToastUtil.showToast(context, R.string._net_error);
			}
		});
		// Queued without a tag, so a screen's tag-based cancelling does not stop it.
		application.addToRequestQueue(stringRequest);
	}
}
