/*
 * Shows every image folder as a grid tile with a cover image, name and image count, and opens
 * ImageChoicePicActivity for the folder that is tapped. onCreate initialises ImageDao with the
 * application context, then takes the folder list from it and gives it to the adapter. The tapped
 * folder's position is the only data passed on, under IMAGE_DETAIL_LIST. The next screen uses it
 * to look up the same list again.
 */
package com.telvotia.fippedclassroom.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvotia.fippedclassroom.adapter.ImageBaseAdater;
import com.telvotia.fippedclassroom.dao.ImageDao;
import com.telvotia.fippedclassroom.model.ImageBucket;
import com.telvotia.malafippedclassroom.R;

import java.util.List;

/**
 * 此activity用于显示所有文件夹的类别
 */
public class ImageshowPicListActivity extends BaseActivity {
	private static final String TAG = ImageshowPicListActivity.class
			.getSimpleName();
	/**
	 * Intent extra key for the folder position; ImageChoicePicActivity reads it with a default of
	 * 0.
	 */
	public static final String IMAGE_DETAIL_LIST = "imageDetailList";
	public ImageBucketAdapter adapter;// 自定义的数据适配器
	public List<ImageBucket> imagesBucketList;
	public GridView bucketsGridView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagebuket_layout);
		// ImageDao is initialised before initData asks it for the bucket list, and
		// ImageChoicePicActivity relies on it being ready too.
		ImageDao.getHelper().init(getApplicationContext());
		initView();
		initData();
		initCtrl();
	}

	/**
	 * 获取控件
	 */
	private void initView() {
		bucketsGridView = (GridView) findViewById(R.id.buketsGridView);
	}

	public void initData() {
		imagesBucketList = ImageDao.getHelper().getImagesBucketList(false);
	}

	public void initCtrl() {
		adapter = new ImageBucketAdapter();
		// The list is cleared before filling, so the adapter holds only this load's folders.
		adapter.clearList();
		adapter.appendList(imagesBucketList);
		bucketsGridView.setAdapter(adapter);
		bucketsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// 传递所选文件夹的位置
				bundle.putInt(IMAGE_DETAIL_LIST, position);
				openActivity(ImageChoicePicActivity.class, bundle);
			}
		});
	}

	/**
	 * Grid adapter for folders; each tile is filled from imagesBucketList by position.
	 */
	public class ImageBucketAdapter extends ImageBaseAdater {
		@Override
		public View getXView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;

			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = View
						.inflate(ImageshowPicListActivity.this, R.layout.imagebuket_item, null);
				mHolder.mImageView = (ImageView) convertView
						.findViewById(R.id.ImageBuketHead);
				mHolder.mBucketName = (TextView) convertView
						.findViewById(R.id.buketName);
				mHolder.mBucketCount = (TextView) convertView
						.findViewById(R.id.buketCount);
				convertView.setTag(mHolder);

			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}

			ImageBucket bucket = imagesBucketList.get(position);
			// The first image is used as the cover, so every folder needs at least one image.
			String thumbnailPath = bucket.bucket.get(0).thumbnailPath;
			String urlImage = bucket.bucket.get(0).path;
			mHolder.mImageView.setTag(urlImage);
			// 以文件夹中第一张图片作为封面
			cache.displayBmp(mHolder.mImageView, thumbnailPath, urlImage,
					callback);
			// Joining with an empty string turns the count into text before it is shown.
			mHolder.mBucketCount.setText(bucket.count + "");

			mHolder.mBucketName.setText(bucket.bucketName);
			return convertView;
		}

		public class ViewHolder {
			public ImageView mImageView;
			public TextView mBucketName;
			public TextView mBucketCount;
		}

	}

}
