/*
 * Builds each page of a ViewPager into an alphabetic list of categories taken from the matching
 * DetailLabelingRequestBean. instantiateItem copies the page's category names and ids into the
 * shared kindName and kindid arrays, turns them into SortModel entries with filledData, sorts them
 * by pinyin, and wires a letter sidebar that jumps through the list. Tapping a row opens dialog,
 * whose confirm button posts the chosen category through the application's request queue.
 * newsLists needs an entry for each page view, since both are read by the same position.
 */
package com.bradano.defu.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.bradano.defu.R;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.DetailLabelingRequestBean;
import com.bradano.defu.bean.ResponseBean;
import com.bradano.defu.helper.StringRequest;
import com.bradano.defu.widget.RefreshMoreListview;
import com.bradano.defu.widget.sidebar.CharacterParser;
import com.bradano.defu.widget.sidebar.PinyinComparator;
import com.bradano.defu.widget.sidebar.SideBar;
import com.bradano.defu.widget.sidebar.SortModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//Pager页面适配器
public class Home_DetailLabeling_PagerAdapter extends PagerAdapter{

	private List<View> views = new ArrayList<View>();
	private Context context;

	private List<DetailLabelingRequestBean> newsLists = new ArrayList<DetailLabelingRequestBean>();
	private Home_NewOfferSiderAdapter siderAdapter;
	/**
	 * Reused from the quotation pager, and told the page index whenever a page with categories is
	 * built.
	 */
	private Home_DefuQuotationListPagerAdapter.PullListener listener;
	private BaseApplication application;

	/**
	 * Tag attached to every follow request added to the application's request queue.
	 */
	private String TAG = "NewOfferSider";

	private PinyinComparator pinyinComparator = new PinyinComparator();
	private CharacterParser characterParser = CharacterParser.getInstance();


	public Home_DetailLabeling_PagerAdapter(Context context,List<View> views,Home_DefuQuotationListPagerAdapter.PullListener listener,List<DetailLabelingRequestBean> newsLists,BaseApplication application) {
		this.context = context;
		this.views = views;
		this.listener = listener;
		this.application = application;
		this.newsLists = newsLists;
	}

	public void updateListView(List<DetailLabelingRequestBean> newsLists) {
		this.newsLists = newsLists;
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		final SideBar newoffer_sidebar = (SideBar) views.get(position).findViewById(R.id.detailLaber_sidrbar);;// 首字母导航搜索
		final TextView sidebar_dialog = (TextView) views.get(position).findViewById(R.id.detailLabe_dialog);; // 悬浮导航首字母

		final int page = position;
		final RefreshMoreListview listView = (RefreshMoreListview) views.get(position).findViewById(R.id.detailLabe_drawer_list);

		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);

		List<SortModel> sortLists = new ArrayList<SortModel>();

		// When the categories are empty, all the setup below is skipped: the page is still added
		// but gets no adapter, no sidebar or click handler, and no listener call.
		List<DetailLabelingRequestBean.Categorys> Categorys1 = newsLists.get(position).getCategorys();

		newoffer_sidebar.setTextView(sidebar_dialog); // 搜索对应字母分组

		if(!Categorys1.isEmpty()){
			// These arrays are fields shared by every page, so each instantiation overwrites them
			// before filledData reads them.
			kindName = new String[Categorys1.size()];
			kindid = new String[Categorys1.size()];

			for (int i = 0; i < Categorys1.size(); i++) {
				kindName[i] = Categorys1.get(i).getNodeName();
				kindid[i] = Categorys1.get(i).getId();
			}
			// SourceDateList is final because the sidebar and click handlers keep using this
			// page's list after the method returns.
			final List<SortModel> SourceDateList = filledData(kindName,kindid);

			// Sorted before the adapter is built, so the list rows and the sidebar's section
			// positions follow the same order.
			Collections.sort(SourceDateList, pinyinComparator); // 排序
			boolean isfirst = true;

			if (isfirst) {
				// siderAdapter is replaced on every instantiation, so the sidebar handler keeps this
				// page's adapter in pageAdapter.
				siderAdapter = new Home_NewOfferSiderAdapter(context,SourceDateList,application);
				listView.setAdapter(siderAdapter);
			} else {
				siderAdapter.updateListView(SourceDateList);
			}
			final Home_NewOfferSiderAdapter pageAdapter = siderAdapter;

			listener.PullDatasListener(position);

			if (newoffer_sidebar != null) {
				newoffer_sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
					@Override
					public void onTouchingLetterChanged(String s) {
						if (!SourceDateList.isEmpty()) {
							int position = pageAdapter.getPositionForSection(s.charAt(0));// 该字母首次出现的位置
							// A letter with no entries returns -1 and leaves the list where it is.
							if (position != -1) {
								listView.setSelection(position);
							}
						}
					}
				});
			}

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// Row indexes are shifted by one: row 0 is ignored and row 3 maps to
					// SourceDateList element 2. page is passed so the request can read that page's
					// type.
					if (position > 0) {
						dialog(position-1,SourceDateList,page);
					}
				}
			});

		}

		container.addView(views.get(position));
		return views.get(position);
	}

	private String[]kindName;
	private String[]kindid;

	/**
	 * 数据填充
	 */
	private List<SortModel> filledData(String[] date,String[] kindid) {
		// Pairs date[i] with kindid[i], so kindid needs at least as many entries as date. The sort
		// letter is the first pinyin character in upper case: a name whose pinyin starts with "b"
		// gets "B", while one starting with a digit or other symbol gets "#".
		List<SortModel> mSortList = new ArrayList<SortModel>();
		Log.i("url", "date:  "+date.length);
		Log.i("url", "kindid2:  "+kindid.length);
		for (int i = 0; i < date.length; i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(date[i]);
			sortModel.setId(kindid[i]);
			/*
			 * a 设置名称 b 设置第一个拼音字符
			 */
			String pinyin = characterParser.getSelling(date[i]);
			// An empty pinyin string would make substring(0, 1) throw
			// StringIndexOutOfBoundsException.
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


	//增加关注
	protected void dialog(final int position, final List<SortModel> SourceDateList, final int page) {
		// Asks for confirmation first. Only the positive button sends a request, and the negative
		// one just closes the dialog. position and page are captured so the request body refers to
		// the tapped row and its page.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(R.string.Is_AddAttation);
		builder.setTitle(R.string.hint);
		builder.setPositiveButton(R.string.dialog_confirm,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
						// The user id goes into the query string, while the category fields travel
						// as POST parameters built by getParams.
						String url = "http://www.quotes-app.example/n_app/app/getguanzhu.aspx?type=add&userId="+BaseApplication.user_id;
						StringRequest stringRequest = new StringRequest(Request.Method.POST,url,new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.i("response","response"+response);
							Gson gson = new Gson();
							// A reply that Gson maps to null leads to the network-error toast. Any
							// non-null reply shows its info text, whatever its status.
							ResponseBean bean = gson.fromJson(response, ResponseBean.class);
							if(bean!=null){
								if(bean.getStatus()!=null&&bean.getStatus().equals("1")){
									Toast.makeText(context, bean.getInfo(), Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(context, bean.getInfo(), Toast.LENGTH_SHORT).show();
								}
							}else{
								Toast.makeText(context, R.string._net_error, Toast.LENGTH_SHORT).show();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Failed requests reach here and show the same network-error toast.
							Log.i("response","error"+error);
							Toast.makeText(context, R.string._net_error, Toast.LENGTH_SHORT).show();
						}
					}){
						@Override
						protected Map<String, String> getParams() {
							// Values are URL-encoded one by one. If UTF-8 encoding fails, the map
							// is returned holding only the entries put before the exception.
							Map<String, String> params = new HashMap<String, String>();
							try {
								params.put("pid", URLEncoder.encode(SourceDateList.get(position).getId(),"UTF-8"));
								params.put("name", URLEncoder.encode(SourceDateList.get(position).getName(),"UTF-8"));
								params.put("types", URLEncoder.encode(newsLists.get(page).getType(),"UTF-8"));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							return params;
						}
					};
					// Handed to the application's queue under TAG, and the listeners above receive
					// the result.
					application.addToRequestQueue(stringRequest, TAG);
				}
			});

			builder.setNegativeButton(R.string.dialog_cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();

	}
}
