/*
 * Feeds a ViewPager with one zoomable page per image URL. The constructor initializes the shared
 * ImageLoader singleton with a default configuration. instantiateItem inflates a page, asks the
 * loader to fetch that position's URL into the GestureImageView, and shows or hides the page's
 * progress bar from the loader's start, failure and completion callbacks. The inflated layout
 * itself is the pager's key object, which is why isViewFromObject compares by identity and
 * destroyItem removes that same view.
 */
package com.galteza.kl.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.example.job_search_scd.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.polites.android.GestureImageView;

import java.util.ArrayList;

public class CompanyImageBrowserAdapter extends PagerAdapter {

	/**
	 * The constructor replaces this empty default with the caller's list, so page count and page
	 * order follow that list.
	 */
	private ArrayList<String> imageUrls = new ArrayList<String>();
	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	public CompanyImageBrowserAdapter(Context context,ArrayList<String> imageUrls) {
		this.imageUrls = imageUrls;
		inflater = LayoutInflater.from(context);
		
		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
		  // Initializes the process-wide loader that every ImageLoader.getInstance() caller
		  // shares, each time an adapter is built.
		  imageLoader.init(config);
	}
	
	@Override
    public int getCount() {
        return imageUrls.size();
    }

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public int getItemPosition(Object object) {
		// The inherited result keeps existing pages in place, so a data change does not rebuild
		// pages already created.
		return super.getItemPosition(object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {	
		// attachToRoot is false because the page is added to the container explicitly below, after
		// its loading listener is set.
		View companyImageLayout = inflater.inflate(R.layout.company_image_view, container, false);
		final GestureImageView companyImageView = (GestureImageView) companyImageLayout.findViewById(R.id.img_company);
		final ProgressBar spinner = (ProgressBar) companyImageLayout.findViewById(R.id.loading);  	
		imageLoader.displayImage(imageUrls.get(position),companyImageView, null,new SimpleImageLoadingListener() {
			    @Override
			    public void onLoadingStarted(String imageUri, View view) {
			        spinner.setVisibility(View.VISIBLE);
			    }

			    @Override
			    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			        // Maps the loader's failure type to a readable log message; the spinner is
			        // hidden after logging, whichever case matched.
			        String message = null;
			        switch (failReason.getType()) {
			            case IO_ERROR:
			                message = "Input/Output error";
			                break;
			            case DECODING_ERROR:
			                message = "Image can't be decoded";
			                break;
			            case NETWORK_DENIED:
			                message = "Downloads are denied";
			                break;
			            case OUT_OF_MEMORY:
			                message = "Out Of Memory error";
			                break;
			            case UNKNOWN:
			                message = "Unknown error";
			                break;
			        }		       
			         Log.e("sssssss", message);
			        spinner.setVisibility(View.GONE);
			  }

			    @Override
			    public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
			       spinner.setVisibility(View.GONE);
			    }
			});
		// The same view is returned so isViewFromObject can match it by identity and destroyItem
		// can remove it later.
		container.addView(companyImageLayout, 0);
		return companyImageLayout;
	}

}
