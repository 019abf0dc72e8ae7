/*
 * Loads a remote image into an ImageView through the shared image loader and shows the default
 * bank icon on failure, on cancellation or when no image arrives. The URL is stored as the view's
 * tag before loading, so the completion callback can tell whether the view has since been given
 * another URL.
 */
package ctrip.android.pay.view.utils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import ctrip.business.imageloader.listener.DrawableLoadListener;

import ctrip.android.pay.R;
import ctrip.business.pic.support.AsyncImageLoaderHelper;
import ctrip.business.pic.support.ImageLoaderHelper;
import ctrip.foundation.util.StringUtil;

public final class ImageUtils
{
	public static void displayImage(String imageUrl, ImageView imageView)
	{
		// An empty URL leaves the view and its tag unchanged.
		if(StringUtil.emptyOrNull(imageUrl)){
			return;
		}
		imageView.setTag(imageUrl);
		ImageLoaderHelper.displayImage(imageUrl, imageView, AsyncImageLoaderHelper.getCtripDispalyImageOption(), new DrawableLoadListener()
		{
			@Override
			public void onLoadingStarted(String imageUri, ImageView view)
			{

			}

			@Override
			public void onLoadingFailed(String imageUri, ImageView view, Throwable failReason)
			{
				ImageView img = null;
				if (view instanceof ImageView)
				{
					img = (ImageView) view;
				}
				if (img != null)
				{
					img.setImageResource(R.drawable.pay_ico_bank_default);
				}
			}

			@Override
			public void onLoadingComplete(String imageUri, ImageView view, Drawable loadedImage)
			{
				ImageView img = null;
				if (view instanceof ImageView)
				{
					img = (ImageView) view;
				}
				if (img != null)
				{
					// A result is shown only while its URI still equals the view's tag, so a late
					// result for a view that has moved on to another URL is ignored.
					if (imageUri != null && imageUri.equals(view.getTag()) && loadedImage != null)
					{
						img.setImageDrawable(loadedImage);
					}
					else if (imageUri == null || imageUri.equals(view.getTag()))
					{
						// A null drawable for the current URL, or a null URI, shows the default
						// icon instead.
						img.setImageResource(R.drawable.pay_ico_bank_default);
					}
				}
			}

			
			// Cancellation sets the default icon without comparing the URI to the view's tag.
			public void onLoadingCancelled(String imageUri, View view)
			{
				ImageView img = null;
				if (view instanceof ImageView)
				{
					img = (ImageView) view;
				}
				if (img != null)
				{
					img.setImageResource(R.drawable.pay_ico_bank_default);
				}
			}
		});
	}
}
