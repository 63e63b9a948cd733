/*
 * Binds news items to list rows and lets a logged-in user open one. getView inflates a row only
 * when no recycled view is given and keeps its child views in a ViewHolder stored as the row's
 * tag. It then fills the title, image, time, content and new-badge from the item at that position.
 * Items whose read permission is set to anything but "-1" show a lock icon instead of their text.
 * Tapping a row opens the news detail screen when BaseApplication.user_id is set and shows a login
 * toast otherwise. updateListView swaps the backing list and redraws.
 */
package com.bradano.defu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradano.defu.R;
import com.bradano.defu.activity.Home_DetailNewsActivity;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.NewsListRequestBean.NewsList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/*
 * 资讯列表的adapter
 */
public class Home_NewsListAdapter extends BaseAdapter{
	 private Context context;
     private List<NewsList> datasList = new ArrayList<NewsList>();
    
	public Home_NewsListAdapter(Context context,
			List<NewsList> datas) {
		super();
		this.context = context;
		this.datasList= datas;
		
	}

	/**
	 * Keeps the caller's list object itself rather than a copy, so later edits to that list appear
	 * on the next notify.
	 */
	public void updateListView(List<NewsList> list){
		this.datasList=list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return datasList.size();
	}

	@Override
	public Object getItem(int position) {
		return datasList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows cannot be told apart by id.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no row can be reused; the holder saved as the tag lets reused
		// rows skip the findViewById lookups.
		if(convertView==null){
		    holder=new ViewHolder();
		    convertView=View.inflate(context, R.layout.adapter_home_information, null);
		    holder.imgview=(ImageView)convertView.findViewById(R.id.newslist_img);
		    holder.content=(TextView)convertView.findViewById(R.id.newslist_content);
		    holder.title=(TextView)convertView.findViewById(R.id.newslist_title);
		    holder.time=(TextView)convertView.findViewById(R.id.newslist_time);
		    holder.isNew=(ImageView)convertView.findViewById(R.id.newslist_isNew);
		    convertView.setTag(holder);     						
		}else {
			holder=(ViewHolder)convertView.getTag(); 	
		}
		holder.title.setText(datasList.get(position).getTitle());
	    ImageLoader imageLoader = ImageLoader.getInstance();
		// A missing or empty URL is passed as null, so the loader is still called for this row and
		// the display options decide what an image-less row shows.
		if(datasList.get(position).getImg()!=null&&!datasList.get(position).getImg().equals("")){
		   imageLoader.displayImage(datasList.get(position).getImg(), holder.imgview, BaseApplication.options);
	     	} else {
		   imageLoader.displayImage(null, holder.imgview, BaseApplication.options);
		}
		holder.time.setText(datasList.get(position).getAddTime());
		//资料的阅读权限不为-1时，隐藏内容并显示锁图标
		String ReadPower=datasList.get(position).getReadPower();
		// A null permission is handled like "-1", so the text is shown; any other value, such as
		// "0", hides it behind the lock.
		if(ReadPower!=null&&!ReadPower.equals("-1")){
			holder.content.setText("");
			Drawable img_off =context. getResources().getDrawable( R.drawable.lock);    
			// setCompoundDrawables draws with the drawable's own bounds, so without this call the
			// lock would have zero size.
			img_off.setBounds( 0 , 0 , img_off.getMinimumWidth() , img_off.getMinimumHeight());     
			holder.content.setCompoundDrawables( img_off ,  null ,  null ,  null ); 
			
		} else{
			holder.content.setText(datasList.get(position).getContent());
			// Clears a lock icon that a reused row may still carry from an earlier item.
			holder.content.setCompoundDrawables( null ,  null ,  null ,  null ); 
		}
		// getIsNew must not be null, or equals throws; only the exact string "1" shows the badge.
		boolean isnew=datasList.get(position).getIsNew().equals("1");
		
			if(false==isnew){
				holder.isNew.setVisibility(View.GONE);
			    }else {
				holder.isNew.setVisibility(View.VISIBLE);
			}
		// A new listener is set on each bind so that a reused row opens the item now at this
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(BaseApplication.user_id==null){
					
					Toast.makeText(context, "请登录", Toast.LENGTH_SHORT).show();
				}else {
					Intent intent=new Intent(context,Home_DetailNewsActivity.class);
					intent.putExtra("id", datasList.get(position).getId());
					intent.putExtra("title", datasList.get(position).getTitle());
					context.startActivity(intent);
				}
			}
		});
		
		return convertView;
	}
	
	private class ViewHolder{
		ImageView imgview;
		TextView title;
		TextView content;
		TextView time;
		ImageView isNew;
	}
	
	
	
}
