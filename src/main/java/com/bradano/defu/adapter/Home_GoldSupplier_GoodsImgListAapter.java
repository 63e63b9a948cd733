/*
 * Binds CompanyProductBean products to list rows showing a picture, name, price, quantity, address
 * and a trimmed modification time. Rows are reused through a ViewHolder kept in each row's tag.
 * Pictures are loaded through the shared ImageLoader with the application's display options.
 * Whether the price is shown depends on whether BaseApplication.user_id is set.
 */
package com.bradano.defu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.base.BaseApplication;
import com.bradano.defu.bean.CompanyProductBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 黄金供应商首页商品图文列表
 */
public class Home_GoldSupplier_GoodsImgListAapter extends BaseAdapter {
	private List<CompanyProductBean> datasList = new ArrayList<CompanyProductBean>();
	private Context context;

	public Home_GoldSupplier_GoodsImgListAapter(Context context, List<CompanyProductBean> pPProducts) {
		this.context = context;
		this.datasList = pPProducts;
	}

	/**
	 * Swaps in the caller's list reference and redraws the list.
	 */
	public void updateListView(List<CompanyProductBean> datasList) {
		this.datasList = datasList;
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_home_productlist, null);
			holder.imgview = (ImageView) convertView.findViewById(R.id.productlist_img);
			holder.title = (TextView) convertView.findViewById(R.id.productlist_title);
			holder.price = (TextView) convertView.findViewById(R.id.productlist_price);
			holder.quantity = (TextView) convertView.findViewById(R.id.productlist_quantity);
			holder.adress = (TextView) convertView.findViewById(R.id.productlist_adress);
			holder.time = (TextView) convertView.findViewById(R.id.productlist_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Without a picture URL the row shows the options' empty-URI image, not a recycled row's picture.
		if (!TextUtils.isEmpty(datasList.get(position).getPic())) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(datasList.get(position).getPic(), holder.imgview,BaseApplication.options);
		} else {
			ImageLoader.getInstance().displayImage(null, holder.imgview, BaseApplication.options);
		}
		holder.title.setText(datasList.get(position).getName());

		// With no user id, the price text is cleared and a lock background is shown instead.
		if(BaseApplication.user_id==null){
			holder.price.setText("");
			holder.price.setBackgroundResource(R.drawable.lock);
		}else {
			holder.price.setText(datasList.get(position).getPrice());
		}

		// Runs after the login check, so a price equal to the _0_ string resource becomes the
		// bargain label even for a signed-out user.
		if(datasList.get(position).getPrice()!=null&&datasList.get(position).getPrice().equals(context.getString(R.string._0_))){
			holder.price.setText(R.string.Bargain);
		}
		holder.adress.setText(datasList.get(position).getAddress());
		holder.quantity.setText(datasList.get(position).getQuantity());
		// Drops the first five and last three characters of the modification time, so a
		// 19-character value keeps the 11 characters at indexes 5 to 15. Values shorter than seven
		// characters make substring throw, and a null time throws NullPointerException.
		holder.time.setText(datasList.get(position).getModTime().substring(5,datasList.get(position).getModTime().length()-3));
		
		return convertView;
	}

	private class ViewHolder {
		ImageView imgview;
		TextView title;
		TextView price;
		ImageView isNew;
		TextView quantity;
		TextView adress;
		TextView time;
	}
}
