/*
 * Binds each received-message row to its title, a trimmed leave time and the state text.
 */
package com.bradano.defu.adapter;

import android.content.Context;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.bean.MessageReceiveBean;

import java.util.List;

public class MessageReceiveAdapter extends AppAdapter<MessageReceiveBean> {
	private boolean isSend;
	public MessageReceiveAdapter(List<MessageReceiveBean> list,Context context, int layoutId,boolean isSend) {
		super(list, context, layoutId);
		this.isSend = isSend;
	}
	@Override
	public void convert(ViewHolder holder, MessageReceiveBean news,int poition) {
		holder.setText(R.id.home_msgReceive_titleName, news.getTitleName());
		// Drops the first five and last three characters; for example, a 19-character value shows
		// characters 5 to 15. A value shorter than eight characters makes substring throw.
		holder.setText(R.id.home_msgReceive_leaveTime, news.getLeaveTime().substring(5, news.getLeaveTime().length() - 3));
		TextView tv = (TextView) holder.getView(R.id.home_msgReceive_state);
		tv.setText(news.getState());
	}

}
