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
	public static final String IMAGE_DETAIL_LIST = "imageDetailList";
	public ImageBucketAdapter adapter;// 自定义的数据适配器
	public List<ImageBucket> imagesBucketList;
	public GridView buketsGridView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagebuket_layout);
		ImageDao.getHelper().init(getApplicationContext());
		initView();
		initData();
		initCtrl();
	}

	/**
	 * 获取控件
	 */
	private void initView() {
		buketsGridView = (GridView) findViewById(R.id.buketsGridView);
	}

	public void initData() {
		imagesBucketList = ImageDao.getHelper().getImagesBucketList(false);
	}

	public void initCtrl() {
		adapter = new ImageBucketAdapter();
		adapter.clearList();
		adapter.appendList(imagesBucketList);
		buketsGridView.setAdapter(adapter);
		buketsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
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

	public class ImageBucketAdapter extends ImageBaseAdater {
		@Override
		public View getXView(int position, View converView, ViewGroup parent) {
			ViewHolder mHolder;

			if (converView == null) {
				mHolder = new ViewHolder();
				converView = View
						.inflate(ImageshowPicListActivity.this, R.layout.imagebuket_item, null);
				mHolder.mImageView = (ImageView) converView
						.findViewById(R.id.ImageBuketHead);
				mHolder.mBuketName = (TextView) converView
						.findViewById(R.id.buketName);
				mHolder.mBuketCount = (TextView) converView
						.findViewById(R.id.buketCount);
				converView.setTag(mHolder);

			} else {
				mHolder = (ViewHolder) converView.getTag();
			}

			ImageBucket buket = imagesBucketList.get(position);
			String thumbnailPath = buket.bucket.get(0).thumbnailPath;
			String urlImage = buket.bucket.get(0).path;
			mHolder.mImageView.setTag(urlImage);
			// 以文件夹中第一张图片作为封面
			cache.displayBmp(mHolder.mImageView, thumbnailPath, urlImage,
					callback);
			mHolder.mBuketCount.setText(buket.count + "");

			mHolder.mBuketName.setText(buket.bucketName);
			return converView;
		}

		public class ViewHolder {
			public ImageView mImageView;
			public TextView mBuketName;
			public TextView mBuketCount;
		}

	}

}
