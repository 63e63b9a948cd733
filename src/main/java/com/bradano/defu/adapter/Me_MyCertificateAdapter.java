/*
 * Certificate list, in which each CertificateBean fills one row with its name, type, authority and
 * issue date; updateListView replaces the list and redraws.
 */
package com.bradano.defu.adapter;

import android.content.Context;

import com.bradano.defu.R;
import com.bradano.defu.bean.CertificateBean;

import java.util.List;

public class Me_MyCertificateAdapter extends AppAdapter<CertificateBean> {

	public Me_MyCertificateAdapter(Context context, List<CertificateBean> list) {
		super(list, context, R.layout.item_my_certificate);
	}

	/**
	 * The new list becomes mList, so later caller edits to it show after the next
	 * notifyDataSetChanged.
	 */
	public void updateListView(List<CertificateBean> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public void convert(ViewHolder holder, CertificateBean certificate, int position) {
		holder.setText(R.id.certificate_name, certificate.getName());
		holder.setText(R.id.certificate_type, certificate.getType());
		holder.setText(R.id.certificate_authority, certificate.getAuthority());
		holder.setText(R.id.certificate_date, certificate.getIssueDate());
	}
}
