/*
 * Fragment that fetches a list of categories over HTTP with Volley, shows it in a list, and keeps
 * the last response in ShareUtil so that a failed request can show it again. onActivityCreated
 * calls init, which reads an optional Type extra from the host activity's intent, sets up the
 * title bar and starts get_datas. The response is parsed by init_view into datas and bound to an
 * adapter. Tapping a row opens Home_NewOfferActivity, and Type decides whether that activity's
 * result is awaited and passed back to the host, which then finishes.
 */
package com.bradano.defu.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.bradano.defu.R;
import com.bradano.defu.activity.Home_NewOfferActivity;
import com.bradano.defu.adapter.Home_AllClassifyaListdapter;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.base.BaseFragment;
import com.bradano.defu.bean.DetailLabelingRequestBean;
import com.bradano.defu.helper.StringRequest;
import com.bradano.defu.util.MyLog;
import com.bradano.defu.util.ShareUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class SupplyFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	@ViewInject(id = R.id.allclassity_listview)
	private ListView listview;
	@ViewInject(click = "onclick", id = R.id.common_iv_logo)
	private LinearLayout back;
	@ViewInject(id = R.id.common_stv_title)
	private TextView Title;
	@ViewInject(id = R.id.common_righttv)
	private TextView rightTitle;
	private Home_AllClassifyaListdapter classifyaListdapter;
	private Dialog dialog;
	private BaseApplication application;
	private ShareUtil shareUtil;
	private String TAG="Allclassify";
	/**
	 * Stays null unless the host intent carries a Type extra; a null or unknown value sends clicks
	 * to the plain home branch of onItemClick.
	 */
	private String Type;
	/**
	 * onItemClick indexes this list by row position, so it must hold the same items the adapter
	 * shows.
	 */
	private List<DetailLabelingRequestBean> datas=new ArrayList<DetailLabelingRequestBean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_home_allclassify, container, false);
		FinalActivity.initInjectedView(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here rather than in onCreateView, so getView() already returns the injected view
		// and the host activity is available.
		init(getView());
	}

	private void init(View v) {
		application = (BaseApplication) getActivity().getApplicationContext();
		shareUtil=new ShareUtil(getActivity());
		
		if(getActivity().getIntent().getStringExtra("Type") !=null){
			Type=getActivity().getIntent().getStringExtra("Type");
		}
		
		initTitle();
		get_datas();

	}

	private void get_datas() {
		dialog = loadingDialog(getActivity(), getString(R.string.loading));
		dialog.show();
		String url = "http://www.trade.example/n_app/app/getbaojia.aspx?type=kind1";
		MyLog.logUrl(url);
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (response != null) {
					init_view(response);
					// Stored under the same key the error listener reads, so the list can be
					// rebuilt from the last response received.
					shareUtil.SetContent("AllClassify_json", response);
				}
				dialog.dismiss();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showToast(getActivity(), getString(R.string._net_error));
				// fall back to the last cached response
				init_view(shareUtil.GetContent("AllClassify_json"));
				dialog.dismiss();
			}
		});
		application.addToRequestQueue(stringRequest, TAG);
	}

	/**
	 * Expects a JSON array of DetailLabelingRequestBean. At least one item gets a new adapter, and
	 * Gson returns null for null or empty input, in which case no adapter is set. Malformed JSON
	 * throws before datas is assigned, and the exception is caught and logged, so the list stays
	 * as it was.
	 */
	private void init_view(String json) {
		try {
			datas = new Gson().fromJson(json, new TypeToken<List<DetailLabelingRequestBean>>() {
			}.getType());
			if (datas != null && datas.size() >= 1) {
				classifyaListdapter = new Home_AllClassifyaListdapter(getActivity(), datas);
				listview.setAdapter(classifyaListdapter);
			}
			listview.setOnItemClickListener(this);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}

	}

	private void initTitle() {
		Title.setText(getString(R.string.AllClassify));
		back.setVisibility(View.GONE);
		rightTitle.setBackgroundResource(R.drawable.purchase_top_right);
		rightTitle.setText(null);
		rightTitle.setVisibility(View.GONE);
		init_Event();
	}

	private void init_Event() {

	}

	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.common_righttv:

			break;

		case R.id.common_iv_logo:

			break;
		}
	}

	/**
	 * A result code of 333 or 888 from the opened activity is handed on to the host activity with
	 * the same data, and the host then finishes; any other code is ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==333){
			getActivity().setResult(333, data);
			getActivity().finish();
		}
		if(resultCode==888){
			getActivity().setResult(888, data);
			getActivity().finish();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(Type !=null && Type.equals("NearyPurchase")){
			Intent intent = new Intent(getActivity(), Home_NewOfferActivity.class);
			intent.putExtra("id", datas.get(position).getId());
			intent.putExtra("tablename", datas.get(position).getTablename());
			intent.putExtra("Type", "NearyPurchase");
			startActivityForResult(intent, 333);
		}else if(Type !=null && Type.equals("buyer_fubu")){
			Intent intent = new Intent(getActivity(), Home_NewOfferActivity.class);
			intent.putExtra("id", datas.get(position).getId());
			intent.putExtra("tablename", datas.get(position).getTablename());
			intent.putExtra("sortName", datas.get(position).getNodeName());
			intent.putExtra("Type", "buyer_fubu");
			startActivityForResult(intent, 888);
		}
		else{
			Intent intent = new Intent(getActivity(), Home_NewOfferActivity.class);
			intent.putExtra("id", datas.get(position).getId());
			intent.putExtra("tablename", datas.get(position).getTablename());
			intent.putExtra("Type", "home");
			startActivity(intent);
		}
	}
}
