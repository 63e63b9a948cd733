/*
 * Shows a grid of bitmaps from the caller's list, each with a delete mark shown while delete mode
 * is on. Tapping any image switches delete mode for the whole grid, and tapping a mark removes
 * that bitmap from the shared list, increments CameraPopWindow.count and refreshes the grid.
 */
package com.bradano.defu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bradano.defu.R;
import com.bradano.defu.util.AbToastUtil;
import com.bradano.defu.widget.popwindow.CameraPopWindow;

import java.util.ArrayList;

public class GridViewAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Bitmap> bitmaps;
	private String[] names;
	private ImageView img;
	private View deleteView;
	// 定义是否显示删除按钮
	private boolean isShowDelete;

	public GridViewAdapter(Context context, ArrayList<Bitmap> icons) {
		mContext = context;
		bitmaps = icons;
	}

	/**
	 * notifyDataSetChanged rebinds all cells, so each one applies the new flag at once.
	 */
	public void setIsShowDelete(boolean isShowDelete) {
		this.isShowDelete = isShowDelete;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return bitmaps.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call, so each cell gets its own listeners; img and
		// deleteView end up holding the cell bound last.
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_gridview, null);
		img = (ImageView) view.findViewById(R.id.img);
		deleteView = view.findViewById(R.id.delete_markView);
		deleteView.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
		img.setImageBitmap(bitmaps.get(position));
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isShowDelete) {
					isShowDelete = false;
				} else {
					isShowDelete = true;
				}
				// Flips the flag and rebinds, so one tap on any image shows or hides every delete
				// mark.
				setIsShowDelete(isShowDelete);
			}
		});
		deleteView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes from the caller's list itself; the rebind that follows gives later cells
				// shifted indexes, so deleting index 1 of 3 leaves two cells bound at 0 and 1.
				bitmaps.remove(position);
				CameraPopWindow.count++;
				notifyDataSetChanged();
				
				AbToastUtil.showToast(mContext, R.string.delete_img_success);
			}
		});
		return view;
	}
}
