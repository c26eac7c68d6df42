/*
 * Lists the app's saved videos. It queries the media store for videos whose bucket name equals the
 * app name, newest first, copies each row's path and name into VideoModel objects, and shows them
 * in a grid. Tapping a thumbnail opens VideoViewActivity with that file path; with no matching
 * videos the activity finishes at once. After the query it broadcasts a media scan of external
 * storage.
 */
package com.syteto.slowmotionfx;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.util.UtilFunctions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.syteto.packages.VideoModel;

import java.util.ArrayList;

public class MyWorkActivity extends Activity implements View.OnClickListener {

	Cursor videocursor; // stores the obtained video files

	private static final String MEDIA_DATA = MediaStore.Video.Media.DATA;
	private static final String MEDIA_NAME = MediaStore.Video.Media.DISPLAY_NAME;

	/**
	 * Filled only when the query returns rows; the adapter is attached only then, so getCount
	 * never sees this unset.
	 */
	private ArrayList<VideoModel> mVideoModelList;
	private int mDataColumnIndex;
	GridView grid_video;
	Adapter adapter;
	int pos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mywork);
		findViewById(R.id.img_back).setOnClickListener(this);
		 
		grid_video = (GridView) findViewById(R.id.grid_video);
		adapter = new Adapter(MyWorkActivity.this);
		load_video_grid();
		loadAd();
	}
	public void loadAd() {
		if (UtilFunctions.isStoreVersion(this)) {
			AdView adView = (AdView) this
					.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
				
		}else{
			((AdView) this
					.findViewById(R.id.adView))
					.setVisibility(View.INVISIBLE);
		}

	}
	private void load_video_grid() {
		System.gc();
		try {
			
			// Selects rows whose bucket display name matches the app_name string, wrapped in
			// double quotes inside the where clause.
			final String searchParams = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = "
					+ "\"" + getResources().getString(R.string.app_name) + "\"";
			
			// A null projection returns all columns; DATE_TAKEN DESC puts the newest recording
			// first.
			videocursor = getContentResolver().query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, searchParams,
					null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
			setAdapter();
			// Closing here works because setAdapter has already copied every row into
			// mVideoModelList, so the adapter never reads the cursor.
			videocursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// On KITKAT and later a scan-file broadcast asks for storage to be rescanned; older
		// versions send a media-mounted broadcast instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		    // Refresh Memory Cards

		    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
		} else {
		    sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
		}

	}
	
	private void setAdapter() {
		int count = videocursor.getCount();
		if (count > 0) {
			mDataColumnIndex = videocursor.getColumnIndex(MEDIA_DATA);
			int nameColumnIndex = videocursor.getColumnIndex(MEDIA_NAME);
			// Each row is reached with moveToPosition, e.g. count 3 visits rows 0, 1 and 2 in date
			// order.
			videocursor.moveToFirst();
			mVideoModelList = new ArrayList<VideoModel>();

			for (int i = 0; i < count; i++) {
				videocursor.moveToPosition(i);
				String file_path = videocursor.getString(mDataColumnIndex);
				String file_name = videocursor.getString(nameColumnIndex);
				mVideoModelList.add(new VideoModel(file_path, file_name));
			}
			grid_video.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} else {
			// With no saved videos there is nothing to show, so the screen closes.
			finish();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
		default:
			break;
		}

	}

	public class Adapter extends BaseAdapter {
		/** The parent context */
		private Context vContext;

		/**
		 * Simple Constructor saving the 'parent' context.
		 */
		public Adapter(Context c) {
			vContext = c;
		}

		// inherited abstract methods - must be implemented
		// Returns count of images, and individual IDs
		@Override
		public int getCount() {
			// Counts the copied list, not the cursor, which is already closed by the time the grid
			// asks.
			return mVideoModelList.size();
		}

		@Override
		public Object getItem(int position) {
			return mVideoModelList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions double as ids, since the list does not change after loading.
			return position;
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		// Create a View to show an image; a new view is inflated every time
		public View getView(int position, View gridView, ViewGroup parent) {
			System.gc();
			ViewHolder holder = null;
			gridView = LayoutInflater.from(vContext).inflate(
					R.layout.listitem_files, parent, false);

			holder = new ViewHolder();
			holder.txtTitle = (TextView) gridView
					.findViewById(R.id.txt_video_name);

			holder.ll_root = (LinearLayout) gridView
					.findViewById(R.id.ll_root);
			holder.thumbImage = (ImageView) gridView
					.findViewById(R.id.img_video_thumb);

			holder.txtTitle.setText(mVideoModelList.get(position).name);
			// The thumbnail is decoded from the file on every getView call.
			Bitmap bMap = ThumbnailUtils.createVideoThumbnail(
					mVideoModelList.get(position).url, MediaStore.Video.Thumbnails.MICRO_KIND);
			holder.thumbImage.setImageBitmap(bMap);
			// The position is stored as the view's tag; the click handler reads it back, e.g. tag
			// 4 becomes "4" and then 4, and opens mVideoModelList.get(4).url.
			holder.thumbImage.setTag(position);
			holder.thumbImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = Integer.parseInt(v.getTag().toString());
					Intent intent = new Intent(MyWorkActivity.this,
							VideoViewActivity.class);
					intent.putExtra("filepath",
							mVideoModelList.get(position).url);

					startActivity(intent);

				}
			});

			return gridView;

		}

	}

	/**
	 * Groups the views found in one listitem_files item; getView fills a new one on each call.
	 */
	static class ViewHolder {

		TextView txtTitle;
		LinearLayout ll_root;
		ImageView thumbImage;

	}
}
