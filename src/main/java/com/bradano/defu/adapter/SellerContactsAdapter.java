/*
 * Binds seller contacts (name, job and mobile) to rows whose backgrounds alternate.
 */
package com.bradano.defu.adapter;

import android.content.Context;

import com.bradano.defu.R;
import com.bradano.defu.bean.SellerContacts;

import java.util.List;

public class SellerContactsAdapter extends AppAdapter<SellerContacts> {

	public SellerContactsAdapter(List<SellerContacts> list,Context context, int layoutId) {
		super(list, context, layoutId);
	}
	@Override
	public void convert(ViewHolder holder, SellerContacts contact,int position) {
		// Even positions get opaque light grey 0xfff7f7f7 and odd positions get white. Because
		// both branches set a colour, a row's colour depends only on its position.
		if(holder.getPosition() % 2 ==0){
			holder.getConventView().setBackgroundColor(0xfff7f7f7);
		}else{
			holder.getConventView().setBackgroundColor(0xffffffff);
		}
		holder.setText(R.id.contact_name, contact.getTrueName());
		holder.setText(R.id.contact_job, contact.getPosition());
		holder.setText(R.id.contact_telephone, contact.getMoblie());
	}
}
