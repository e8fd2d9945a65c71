/*
 * Decodes drawable resources or input streams into bitmaps through one shared instance. The last
 * decoded bitmap is kept in a single field. Both resource loaders recycle that field before each
 * decode, so a bitmap returned by an earlier call becomes unusable after the next one. When a
 * resource decode throws OutOfMemoryError, the loader shows a toast and retries through a
 * recursive path. That path uses RGB_565 and raises the sample size by one on each further
 * failure.
 */
package org.teltario.parismoov.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;

import org.teltario.parismoov.R;
import org.teltario.parismoov.utils.Tools;

public class BitmapsLoaderService {
	
	
	/**
	 * Created eagerly when the class loads; the constructor is private, so getInstance is the only
	 * way to reach it.
	 */
	static BitmapsLoaderService bitmapsLoaderService = new BitmapsLoaderService();
	/**
	 * Every loader method writes its result here; loadImage and loadImageWithRGB565 recycle the
	 * previous value first.
	 */
	Bitmap bitmap;
	
	private BitmapsLoaderService(){}
	
	public static BitmapsLoaderService getInstance(){
		return bitmapsLoaderService;
	}
	
	public Bitmap loadImage(int drawableId, Context context){
		int reduceFactor=1;
		try{
			// Recycling before decoding lets the old pixel memory be reclaimed, but any caller
			// still holding the previous bitmap must stop drawing it.
			recycleBitmap(bitmap);
			bitmap = loadBitmap(reduceFactor, drawableId, context);
		}catch(OutOfMemoryError e){
			Tools.toast(R.string.out_of_memory_image_quality_reduction);
			// A failed decode never assigns the field, so it still refers to the bitmap already
			// recycled above.
			recycleBitmap(bitmap);
			// The pre-increment passes 2, so the first retry requests half the width and height.
			bitmap = tryToLoadImageRecursivelyWithQualityReduction(++reduceFactor, drawableId, context);
		}
		return bitmap;
	}
	
	/**
	 * Differs from loadImage only in the first attempt, which already uses RGB_565 (2 bytes per
	 * pixel instead of ARGB_8888's 4).
	 */
	public Bitmap loadImageWithRGB565(int drawableId, Context context){
		int reduceFactor=1;
		try{
			recycleBitmap(bitmap);
			bitmap = loadBitmapWithRGB565(reduceFactor, drawableId, context);
		}catch(OutOfMemoryError e){
			// The network maps load here off the UI thread, so the toast is posted to it.
			new Handler(Looper.getMainLooper()).post(new Runnable(){
				public void run(){
					Tools.toast(R.string.out_of_memory_image_quality_reduction);
				}
			});
			recycleBitmap(bitmap);
			bitmap = tryToLoadImageRecursivelyWithQualityReduction(++reduceFactor, drawableId, context);
		}
		return bitmap;
	}
	
	
	
	
	
	public void recycleBitmap(Bitmap bitmap){
		if(bitmap!=null){
			bitmap.recycle();
		}
	}
	
	/**
	 * Each OutOfMemoryError retries with a factor one higher (2, 3, 4...); there is no depth
	 * limit, so it recurses until a decode succeeds.
	 */
	private Bitmap tryToLoadImageRecursivelyWithQualityReduction(int redutionFactor, int drawableId, Context context){
		try {
			bitmap = loadBitmapWithRGB565(redutionFactor, drawableId, context);
		} catch (OutOfMemoryError e) {
			bitmap = tryToLoadImageRecursivelyWithQualityReduction(++redutionFactor, drawableId, context);
		}
		return bitmap;
	}

	private Bitmap loadBitmap(int reduceFactor, int drawableId, Context context) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A factor of n asks for about 1/n of each dimension, so a 2048x2048 drawable at 4 decodes
		// near 512x512.
		options.inSampleSize=reduceFactor;
		bitmap = BitmapFactory.decodeResource(context.getResources(),
				drawableId, options);
		return bitmap;
	}
	
	private Bitmap loadBitmapWithRGB565(int reduceFactor, int drawableId, Context context) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize=reduceFactor;
		// RGB_565 stores no alpha channel, so transparent pixels come out opaque.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		bitmap = BitmapFactory.decodeResource(context.getResources(),
				drawableId, options);
		return bitmap;
	}
	
	/**
	 * Unlike the resource loaders, this neither recycles the field first nor catches
	 * OutOfMemoryError; the caller handles both. The new Rect receives the image padding and is
	 * discarded.
	 */
	public Bitmap loadBitmapWithRGB565(int reduceFactor, InputStream inputStream, Context context) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize=reduceFactor;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		bitmap = BitmapFactory.decodeStream(inputStream, new Rect(), options);
		return bitmap;
	}
	
}
