/*
 * Adapter for a grid of topic picture thumbnails, one cell per URL in the list. Each cell reuses
 * or inflates grid_item and hands its URL to the shared ImageLoader, which draws asynchronously
 * with the options built once in the constructor.
 */
package com.galteza.kl.activity.mydate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.job_search_scd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 话题图片的缩略图格子，图片地址由 ImageLoader 加载
 */
public class GridViewAdapter extends BaseAdapter {

	private Context context;
	private List<String> urls;
	private DisplayImageOptions options;

	public GridViewAdapter(Context context, List<String> urls) {
		this.context = context;
		this.urls = urls;
		// One placeholder covers loading, an empty URL and a failed load. Memory caching makes
		// cells scrolled back into view show again without another download.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic_miss)
				.showImageForEmptyUri(R.drawable.pic_miss)
				.showImageOnFail(R.drawable.pic_miss)
				.cacheInMemory(true)
				.build();
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so layout params set on the grid_item root are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.grid_item, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.grid_image);
		// Called again for every recycled cell, so the image always comes from this position's URL
		// and replaces whatever the reused view showed.
		ImageLoader.getInstance().displayImage(urls.get(position), image, options);
		return convertView;
	}
}
