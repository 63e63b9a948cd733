/*
 * Lets the user pick a category under the id passed in the "sid" extra. It loads the categories,
 * sorts them by the first letter of their pinyin, and lists them next to a letter sidebar that
 * jumps to the first row for a letter. Tapping a row returns its id and name to the caller with
 * result code 9001 and finishes. A keyword search sends a second request whose result goes to
 * Search_view. SourceDateList is the sorted list that both the adapter and the click handlers
 * index into, so it has to be replaced together with updateListView.
 */
package com.bradano.defu.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.bradano.defu.R;
import com.bradano.defu.adapter.Home_NewOfferSiderAdapter;
import com.bradano.defu.base.BaseActivtiy;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.DetailLabelingRequestBean;
import com.bradano.defu.bean.FaBuPaiHaoBean;
import com.bradano.defu.helper.StringRequest;
import com.bradano.defu.util.MyLog;
import com.bradano.defu.widget.RefreshMoreListview;
import com.bradano.defu.widget.sidebar.CharacterParser;
import com.bradano.defu.widget.sidebar.PinyinComparator;
import com.bradano.defu.widget.sidebar.SideBar;
import com.bradano.defu.widget.sidebar.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

//搜索标签
public class Home_OffListKindsActivity extends BaseActivtiy {
	@ViewInject(id = R.id.common_iv_logo, click = "onclick")
	private LinearLayout back;
	@ViewInject(id = R.id.common_stv_title)
	private TextView Title;
	@ViewInject(id = R.id.common_righttv)
	private TextView rightTitle;
	@ViewInject(id = R.id.searchlable_layout_search, click = "onclick")
	private RelativeLayout search; // 搜索
	@ViewInject(id = R.id.searchlable_et_search)
	private EditText search_et;
	@ViewInject(id = R.id.search_result)
	private TextView search_result;
	@ViewInject(id = R.id.searchlable_Linlayout)
	private LinearLayout searchlable_Linlayout;
	
	private TextView sidebar_dialog; // sidebar
	private SideBar newoffer_sidebar; // sidebar
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	/**
	 * Sorted rows on screen; row clicks and the confirm dialog read ids and names from it.
	 */
	private List<SortModel> SourceDateList = new ArrayList<SortModel>();
	private RefreshMoreListview listView;
	private Home_NewOfferSiderAdapter siderAdapter;
	/**
	 * Read from the launching Intent's "sid" extra and sent with both the category and the search
	 * requests.
	 */
	private String sid;

	private BaseApplication application;
	private String TAG = "SearchLabeling";
	/**
	 * True until the first non-empty category parse creates the adapter; later parses update that
	 * adapter instead.
	 */
	boolean isfirst = true;
	private Dialog dialog;
	
	List<DetailLabelingRequestBean.Categorys> Categorys = new ArrayList<DetailLabelingRequestBean.Categorys>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_searchlabeling);
		sid=this.getIntent().getStringExtra("sid");
		application = (BaseApplication) getApplicationContext();
		pinyinComparator = new PinyinComparator();
		characterParser = CharacterParser.getInstance();
		init();
	}

	private void init() {
		initTitle();
		rightTitle.setVisibility(View.GONE);
		Title.setText(R.string.Chose_class);
		newoffer_sidebar = (SideBar) this.findViewById(R.id.detailLaber_sidrbar);
		sidebar_dialog = (TextView) findViewById(R.id.detailLabe_dialog);
		listView = (RefreshMoreListview) findViewById(R.id.detailLabe_drawer_list);
		// Pull refresh and load-more are both turned off, so the list is filled only by the
		// category request or a search.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		searchlable_Linlayout.setVisibility(View.GONE);
		get_datas(sid);
	}

	/**
	 * Requests the categories for sid. Success passes the body to init_view; failure only logs and
	 * closes the dialog, leaving the list empty.
	 */
	private void get_datas(String sid) {
		dialog = loadingDialog(Home_OffListKindsActivity.this, getString(R.string.loading));
		dialog.show();
		String url = "http://www.app-server.example/n_app/app/getbaojia.aspx?type=kinds&id="
				+ sid;
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.i("response", "response:" + response);
						init_view(response);
						dialog.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("response", "eroor:" + error);
						dialog.dismiss();
					}
				});
		application.addToRequestQueue(stringRequest, TAG);

	}

	// 标头初始化
	private void initTitle() {
		Title.setText(R.string.Chose_class);
		rightTitle.setBackgroundResource(R.drawable.purchase_top_right);
		rightTitle.setText(null);
		rightTitle.setVisibility(View.GONE);
	}
	private String[] kindid;
	private String[] kindName;
	/**
	 * The response is a JSON array, and only element 0's categories are used; an empty array, a
	 * body that is not an array or not JSON counts as no categories. Names and ids go into
	 * parallel arrays at the same index, which filledData depends on.
	 */
	private void init_view(String response) {
		Gson gson=new Gson();
		try {
			List<DetailLabelingRequestBean> datas_labelClassification = gson.fromJson(
					new JsonParser().parse(response).getAsJsonArray().toString(),
					new TypeToken<List<DetailLabelingRequestBean>>() {
					}.getType());

			// Example: a response [X, Y] keeps only X's categories; [] throws
			// IndexOutOfBoundsException and ends in the catch with an empty list.
			Categorys =datas_labelClassification.get(0).getCategorys();
		} catch (JsonParseException | IllegalStateException | IndexOutOfBoundsException e) {
			Categorys = new ArrayList<DetailLabelingRequestBean.Categorys>();
		}
		if(!Categorys.isEmpty()){//有安标签数据
			kindid=new String[Categorys.size()] ;
			kindName=new String[Categorys.size()] ;
			for (int i = 0; i < Categorys.size(); i++) {
				kindName[i]=Categorys.get(i).getNodeName();
				kindid[i]=Categorys.get(i).getId();
				
			}
			SourceDateList = filledData(kindName,kindid);
			
			// Sorting after filledData keeps SourceDateList in the same order as the adapter's
			// rows, which the click handler needs.
			Collections.sort(SourceDateList, pinyinComparator);
			// The adapter is created once; later calls replace its rows through updateListView.
			if (isfirst) {
				isfirst = false;
				siderAdapter = new Home_NewOfferSiderAdapter(
						Home_OffListKindsActivity.this, SourceDateList, application);
				listView.setAdapter(siderAdapter);
			} else {
				siderAdapter.updateListView(SourceDateList);
			}
		}else{//如果为空，提示
			showToast(this, getString(R.string.NoContent));
		}
	
		// 字母索引条点击事件
		if (newoffer_sidebar != null)
			newoffer_sidebar
					.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
						@Override
						public void onTouchingLetterChanged(String s) {
							// getPositionForSection gives the first row whose sort letter matches,
							// or -1 when no row has it; an empty list skips the lookup.
							if (!SourceDateList.isEmpty()) {
								// 该字母首次出现的位置
								int position = siderAdapter
										.getPositionForSection(s.charAt(0));
								if (position != -1) {
									listView.setSelection(position);
								}
							}
						}
					});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Row positions are one ahead of SourceDateList indexes, so position 0 is ignored.
				// Example: position 1 returns the first sorted category.
				if (position > 0) {
					Intent intent = new Intent();
					intent.putExtra("id", SourceDateList.get(position-1)
							.getId());
					intent.putExtra("name", SourceDateList.get(position-1)
							.getName());
					setResult(9001, intent);// 返回数据分类个数的id
					finish();
				}

			}
		});
	}

	/**
	 * 为ListView填充数据
	 */
	private List<SortModel> filledData(String[] date,String[] ids) {
		// Builds one SortModel per name, pairing date[i] with ids[i], so ids must be at least as
		// long as date. The sort letter is the first pinyin character upper-cased, or "#" when
		// that is not A to Z. Example: a name whose pinyin begins with "b" gets "B", one beginning
		// with a digit gets "#". An empty pinyin string makes substring throw.
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < date.length; i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(date[i]);
			sortModel.setId(ids[i]);
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(date[i]);
			String sortString = pinyin.substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * Bound through the ViewInject click attributes on the search bar and the header logo.
	 */
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.searchlable_layout_search: //搜索
			final String kw=search_et.getText().toString().trim();
			// A blank or whitespace-only keyword only shows a toast; otherwise the trimmed keyword
			// is searched.
			if(TextUtils.isEmpty(kw)){
				showToast(Home_OffListKindsActivity.this, getString(R.string.NoContent));
			}else{
				Search(kw);
			}
			break;
		case R.id.common_iv_logo: //返回
			finish();
			break;
		default:
			break;
		}
	}

	private void Search(String kw) {
		// The keyword is encoded with Uri.encode; user_id and sid are appended as they are.
		String url = "http://www.app-server.example/n_app/app/GetZhaoHuo.aspx?type=paihao&userId="+BaseApplication.user_id+"&sid="+sid+"&kw="+Uri.encode(kw);
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						MyLog.logResponse(response);
						// A null body is skipped with no message.
						if(response!=null){
							Search_view(response);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						showToast(Home_OffListKindsActivity.this, getString(R.string._net_error));
					}
				});
		application.addToRequestQueue(stringRequest, TAG);
	}
	/**
	 * Parses the search response as a list of FaBuPaiHaoBean into Categorys, then rebuilds and
	 * sorts SourceDateList and pushes it to the adapter. An empty result shows a toast and leaves
	 * the previous rows in place.
	 */
	private void  Search_view(String response){
		Categorys.clear();
		Gson g = new Gson();
		Categorys =g.fromJson(response, new TypeToken<List<FaBuPaiHaoBean>>() {}.getType());
		if(!Categorys.isEmpty()){
			kindName=new String[Categorys.size()] ;
			kindid=new  String[Categorys.size()];
			for (int i = 0; i < Categorys.size(); i++) {
			}
			Log.i("response", "categorys::"+kindName.length);
			SourceDateList=filledData(kindName,kindid);
			Collections.sort(SourceDateList, pinyinComparator);
			// siderAdapter is created only by init_view, so a search can update the list only
			// after a successful category load.
			siderAdapter.updateListView(SourceDateList);
		}else{
			showToast(Home_OffListKindsActivity.this, "暂无内容");
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels every queued request tagged SearchLabeling so no callback runs against the
		// finished activity.
		application.cancelPendingRequests(TAG);
	}
	/**
	 * Asks for confirmation before returning the row at position. Here position indexes
	 * SourceDateList directly, with no offset of one, unlike the item click handler. Confirm sends
	 * id and name with result 9001 and finishes; cancel only closes the dialog.
	 */
	protected void dialog(final int position) {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				Home_OffListKindsActivity.this);
		builder.setMessage(getString(R.string.ChosePaiHao));
		builder.setTitle(getString(R.string.hint));
		builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent();
				intent.putExtra("id", SourceDateList.get(position)
						.getId());
				intent.putExtra("name", SourceDateList.get(position)
						.getName());
				setResult(9001, intent);// 返回数据分类个数的id
				finish();
				
			}
		});
		builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		builder.create().show();
	}
}
