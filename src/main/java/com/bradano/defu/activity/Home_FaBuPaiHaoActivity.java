/*
 * Shows the brand/manufacturer entries for one third-level category, passed in as "sid", and
 * returns the one the user confirms. The first load asks the server for the category's entries,
 * and a keyword search asks again with "kw". Both replies go down the same path: each entry is
 * joined into "brand/manufacturer" and "brandId/manufacturerId" strings, tagged with a pinyin
 * initial, sorted and shown. SourceDateList is the sorted list that item clicks and side-bar jumps
 * index. Confirming an entry sets result code 9001 with "id" and "name", which Home_FaBuActivity
 * splits apart again.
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
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.bradano.defu.R;
import com.bradano.defu.adapter.Home_NewOfferSiderAdapter;
import com.bradano.defu.base.BaseActivtiy;
import com.bradano.defu.base.BaseApplication;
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

public class Home_FaBuPaiHaoActivity extends BaseActivtiy {
	
	@ViewInject(id = R.id.common_stv_title)private TextView Title;
	@ViewInject(id = R.id.common_righttv)private TextView rightTitle;
	@ViewInject(click="onclick",id = R.id.common_iv_logo)private LinearLayout back;
	@ViewInject(id = R.id.searchlable_Linlayout)private LinearLayout searchlable_Linlayout;
	private SideBar newoffer_sidebar ;
	private TextView sidebar_dialog ;
	private RefreshMoreListview listView;
	private PinyinComparator pinyinComparator;//按首字母排序
	private BaseApplication application;
	private String TAG="SearchLabeling";
	private String sid;
	private Dialog dialog;
	private CharacterParser characterParser;
	private Home_NewOfferSiderAdapter siderAdapter;
	@ViewInject(id = R.id.searchlable_et_search)private EditText search_et;
	@ViewInject(click="onclick",id = R.id.searchlable_layout_search)private RelativeLayout search;
	@ViewInject(id = R.id.search_result)private TextView search_result;
	/**
	 * The sorted entries now shown; item clicks and side-bar jumps index into this list.
	 */
	private List<SortModel> SourceDateList = new ArrayList<SortModel>();
    private String[] kindName,kindid;
    /**
     * Entries parsed from the last reply, replaced by each load or search.
     */
    List<FaBuPaiHaoBean> Categorys =new ArrayList<>();
    /**
     * True until the first non-empty load creates the adapter; later loads update it instead.
     */
    boolean isfirst=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_searchlabeling);
		// May be null when the caller sent no "sid"; string concatenation then puts the text
		// "null" into the URL.
		sid = this.getIntent().getStringExtra("sid");
		application=(BaseApplication) getApplicationContext();
		// Set before init, which starts the request whose reply is converted and sorted with
		// these.
		pinyinComparator = new PinyinComparator();
		characterParser = CharacterParser.getInstance();
		init();
	}
	
	private void init() {
		initTitle();
		rightTitle.setVisibility(View.GONE);
		Title.setText(R.string.ChosePaiHao);
		newoffer_sidebar = (SideBar)findViewById(R.id.detailLaber_sidrbar);
		sidebar_dialog = (TextView)findViewById(R.id.detailLabe_dialog);
		listView = (RefreshMoreListview)findViewById(R.id.detailLabe_drawer_list);
		// Pull-to-refresh and load-more are both off; the list shows one loaded set at a time.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		searchlable_Linlayout.setVisibility(View.VISIBLE);
        get_datas(sid);
	}
	
	private void get_datas(String sid){
		// The loading dialog is dismissed in both the success and the error callback.
		dialog = loadingDialog(this, getString(R.string.loading));
		dialog.show();
        // The query carries the global user id and the category id, with sid appended unencoded.
        String url="http://www.market.example/n_app/app/GetZhaoHuo.aspx?type=canshu&userId="+BaseApplication.user_id+"&sid="+sid;
		StringRequest stringRequest = new StringRequest(url,
	            new Response.Listener<String>() {
	                @Override
	                public void onResponse(String response) {
                        Log.i("response","response:"+response);
                        /** 获取response ,设置bean**/

                        init_view(response);
                        dialog.dismiss();

	                }
	            }, new Response.ErrorListener() {
	                @Override
	                public void onErrorResponse(VolleyError error) {
                        // On failure the list stays empty and search_result keeps its layout
                        // visibility.
                        Log.i("response", "eroor:" + error);
                        dialog.dismiss();
	                }
	            });
		application.addToRequestQueue(stringRequest,TAG);
	    
	}
	/**
	 * 初始化标题栏
	 */
	private void initTitle(){
		Title.setText(R.string.ChosePaiHao);
		rightTitle.setBackgroundResource(R.drawable.purchase_top_right);
		rightTitle.setText(null);
		rightTitle.setVisibility(View.GONE);
		
	}
    /**
     * 获取response.Gson 解析 ，集合
     * @param response
     */
	private void init_view(String response){
		JsonArray jsonArray=null;
		// Stays an empty array when the response is not JSON, not an array or an empty one, so no
		// entries are shown.
		String paihao="[]";
		try {
			JsonParser parser = new JsonParser();
			jsonArray=parser.parse(response).getAsJsonArray();
			// Only the first array element's "paihao" array is used; a reply of [{"paihao":[...]}]
			// yields that inner list.
			paihao=jsonArray.get(0).getAsJsonObject().get("paihao").getAsJsonArray().toString();
		} catch (JsonSyntaxException | IllegalStateException | IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
        Gson gson = new Gson();
        // Parsing "[]" gives an empty list rather than null, so isEmpty below has a list to test.
        Categorys = gson.fromJson(paihao, new TypeToken<List<FaBuPaiHaoBean>>() {
        }.getType());
        if (!Categorys.isEmpty()) {
            kindName = new String[Categorys.size()];
            kindid = new String[Categorys.size()];
            for (int i = 0; i < Categorys.size(); i++) {
                // Example: brand "X", manufacturer "Y" and ids 5 and 7 give the name "X/Y" and the
                // id "5/7"; the two arrays stay index-aligned.
                kindName[i] = Categorys.get(i).getBrand() + "/" + Categorys.get(i).getManufacturer();
                kindid[i] = Categorys.get(i).getBrandId() + "/" + Categorys.get(i).getManufacturerId();
            }
            Log.i("response", "categorys::" + kindName.length);
            SourceDateList = filledData(kindName, kindid);
            // 根据a-z进行排序源数据
            Collections.sort(SourceDateList, pinyinComparator);

            // isfirst turns false only here, when entries were found.
            if(isfirst){
                isfirst=false;
                // 设置数据
                siderAdapter = new Home_NewOfferSiderAdapter(this, SourceDateList,application);
                listView.setAdapter(siderAdapter);
            }else{
                siderAdapter.updateListView(SourceDateList);
            }
        }else{
            // Marks that nothing was found; Search_view hides it again when it builds the adapter.
            search_result.setVisibility(View.VISIBLE);
        }

        // Set up even when nothing was found, so the rows of a later search can be picked.
        if(newoffer_sidebar!=null){
            initSideBarListener();
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position 0 is not an entry, so entry i sits at list position i + 1; the side-bar
                // jump adds the same offset.
                if (position>0) {
                    dialog(position-1);
                }
            }
        });
	}

    /**
     *拼接  拼音 检索
     * @param date
     * @param kindIds
     * @return
     */
	private List<SortModel> filledData(String[] date,String[] kindIds) {
		// date and kindIds must be the same length; each name's pinyin initial becomes its section
		// letter.
		List<SortModel> mSortList = new ArrayList<SortModel>();
		
		for (int i = 0; i < date.length; i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(date[i]);
			sortModel.setId(kindIds[i]);
			//汉字转换成拼音
			String pinyin = characterParser.getSelling(date[i]);
			// Example: a name whose pinyin starts with "bei" gets "B", and one starting with a
			// digit or symbol gets "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;
	}
	
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.common_iv_logo:
			finish();
			break;
		case R.id.searchlable_layout_search:
			// A blank keyword is refused with a toast and sends no request.
			String kw = search_et.getText().toString().trim();
			if(TextUtils.isEmpty(kw)){
				showToast(this, getString(R.string.EtContent));
			}else{
				Search(kw);
			}
			break;
		default:
			break;
		}
	}
	
	private void Search(String kw){
        // The keyword is percent-encoded with Uri.encode, and the reply is parsed as a bare JSON
        // array, unlike the first load's wrapped one.
        String url="http://www.market.example/n_app/app/GetZhaoHuo.aspx?type=paihao&userId="+BaseApplication.user_id+"&sid="+sid+"&kw="+Uri.encode(kw);
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						MyLog.logResponse(response);
						if(response!=null){
							Search_view(response);
						}
						
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showToast(Home_FaBuPaiHaoActivity.this, getString(R.string._net_error));
					}
				});
		application.addToRequestQueue(stringRequest,TAG);
	}
	/**
	 * 搜索之后的视图
	 * @param response
	 */
	private void Search_view(String response){
        // The old list is cleared before parsing, so if parsing throws, Categorys is this emptied
        // list and counts as no result.
        Categorys.clear();
        Gson gson = new Gson();
        try {
            Categorys = gson.fromJson(response, new TypeToken<List<FaBuPaiHaoBean>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // An empty body parses to null and counts as no result, like text that is not JSON.
        if (Categorys == null) {
            Categorys = new ArrayList<>();
        }
        // With no result only a toast is shown; the list keeps the entries of the previous load or
        // search.
        if(!Categorys.isEmpty()){
            kindName = new String[Categorys.size()];
            kindid  = new String[Categorys.size()];
            for (int i = 0; i < Categorys.size(); i++) {
                kindName[i] =Categorys.get(i).getBrand()+"/"+Categorys.get(i).getManufacturer();
                kindid[i] =Categorys.get(i).getBrandId()+"/"+Categorys.get(i).getManufacturerId();
            }
            Log.i("response", "categorys::" + kindName.length);
            SourceDateList = filledData(kindName, kindid);
            // 根据a-z进行排序源数据
            Collections.sort(SourceDateList, pinyinComparator);
            // The first load made no adapter when it found no entries, so it is made here then.
            if (siderAdapter == null) {
                search_result.setVisibility(View.GONE);
                siderAdapter = new Home_NewOfferSiderAdapter(this, SourceDateList, application);
                listView.setAdapter(siderAdapter);
            }
            // Also runs right after the adapter is created, passing it the same list again.
            siderAdapter.updateListView(SourceDateList);
        }else{
            showToast(this,getString(R.string.NoContent));
        }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	    // Cancels this screen's tagged requests, so their callbacks do not update a closed
	    // screen.
	    application.cancelPendingRequests(TAG);
	}
	
	/**
	 * 选择牌号作为发布的内容，返回发布界面
	 * @param position
	 */
	protected void dialog(final int position) {
		// position indexes SourceDateList, which has to match the row order the adapter shows.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.isChosePaihao);
		builder.setTitle(getString(R.string.hint));
		builder.setPositiveButton(R.string.dialog_confirm, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent();
				intent.putExtra("id", SourceDateList.get(position).getId());
				intent.putExtra("name", SourceDateList.get(position).getName());
				// Result code 9001 is the one Home_FaBuActivity.onActivityResult matches, and the
				// joined id and name strings are split there on "/".
				setResult(9001, intent);
				finish();
			}
		});
		builder.setNegativeButton(R.string.dialog_cancel, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * Reattached after each load. The code takes -1 from getPositionForSection to mean no entry
	 * has that letter, and the + 1 skips the row ahead of the entries.
	 */
	private void initSideBarListener(){
		// 设置右侧触摸监听
		newoffer_sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
					@Override
					public void onTouchingLetterChanged(String s) {
						// Touches before any entry is loaded are ignored, which also keeps a
						// still-null siderAdapter from being used.
						if(!SourceDateList.isEmpty()){
							int position = siderAdapter.getPositionForSection(s.charAt(0));
							if(position != -1){
								listView.setSelection(position + 1);
							}
						}
					}
				});
	}

}
