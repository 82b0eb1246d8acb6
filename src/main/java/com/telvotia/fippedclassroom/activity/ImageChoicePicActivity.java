/*
 * Lets the user tick up to nine photos from one image folder and hands their paths on for a new
 * post. onCreate looks up the folder chosen on the folder list screen by its position in the
 * intent, and feeds that folder's images to a grid adapter. Each checkbox click updates the shared
 * FinalBitmapContainer.count, adds or removes the path in the static map and flips the item's
 * isSelected flag. The Complete button copies the map's values into FinalBitmapContainer.tmpAddr
 * and opens MessageWeiboAddActivity.
 */
package com.telvotia.fippedclassroom.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.telvotia.fippedclassroom.adapter.ImageBaseAdater;
import com.telvotia.fippedclassroom.dao.ImageDao;
import com.telvotia.fippedclassroom.model.FinalBitmapContainer;
import com.telvotia.fippedclassroom.model.ImageBucket;
import com.telvotia.fippedclassroom.model.ImageItem;
import com.telvotia.malafippedclassroom.R;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImageChoicePicActivity extends BaseActivity {
	protected static final String TAG = ImageChoicePicActivity.class
			.getSimpleName();
	/**
	 * Views are looked up in initView, so they stay null until onCreate has run it.
	 */
	private GridView mGridView;
	private Button BtComplete;// 完成按钮
	int imageDetailPosition;
	private Context mContext;
	/**
	 * Images of the chosen folder; rows in the grid are drawn from this list by position.
	 */
	private List<ImageItem> bucket;
	private MyImageDetailAdatper adapter;
	private Set<String> filenamelist = null;
	/**
	 * Selected image paths, with each path used as both key and value, so selecting a path twice
	 * still leaves one entry. The map is static, so it outlives this activity and is shared by
	 * every instance.
	 */
	static Map<String, String> map = new HashMap<String, String>();
	AbHttpUtil mAbHttpUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagedetail_layout);
		mContext = this;
		// initView and initData have to run before initCtrl, which uses the grid, the button and
		// the bucket list.
		initView();
		initData();
		initCtrl();
	}

	/**
	 * 获取控件
	 */
	private void initView() {
		mGridView = (GridView) findViewById(R.id.GridDetai);
		BtComplete = (Button) findViewById(R.id.BtComplete);// 完成按钮
	}

	/**
	 * Reads the folder index sent by ImageshowPicListActivity, defaulting to 0, and takes that
	 * folder's images from ImageDao, which ImageshowPicListActivity has already initialised.
	 */
	private void initData() {
		Intent intent = getIntent();
		imageDetailPosition = intent.getIntExtra(
				ImageshowPicListActivity.IMAGE_DETAIL_LIST, 0);// 获得imageList的位置
		List<ImageBucket> dataList = ImageDao.getHelper().getImagesBucketList(
				false);
		bucket = dataList.get(imageDetailPosition).bucket;
	}

	/*
	 * 绑定数据
	 */
	private void initCtrl() {
		adapter = new MyImageDetailAdatper();
		// The button label shows the global selection count, e.g. "完成(3)" once three photos are
		// ticked.
		adapter.setOnBtListener(new ImageBaseAdater.onBtListener() {
			@Override
			public void onCountChanged() {
				BtComplete.setText("完成(" + FinalBitmapContainer.count + ")");
			}
		});
		adapter.appendList(bucket);
		mGridView.setAdapter(adapter);

		mAbHttpUtil = AbHttpUtil.getInstance(mContext);
		BtComplete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing tmpAddr first means it holds only the current selection, not paths left
				// from an earlier visit.
				Collection<String> values = map.values();
				FinalBitmapContainer.tmpAddr.clear();
				for (String string : values) {
					FinalBitmapContainer.tmpAddr.add(string);
					Log.w(TAG, string);
				}
				openActivity(MessageWeiboAddActivity.class);
			}
		});
	}

	/**
	 * 获取文件名列表
	 * 
	 * @return
	 */
	public Set<String> getFilenamelist() {
		return filenamelist;
	}

	public void setFilenamelist(Set<String> filenamelist) {
		this.filenamelist = filenamelist;
	}

	/**
	 * Grid adapter for the folder's images; each checkbox click keeps the count, the path map and
	 * the item's isSelected flag in step.
	 */
	private class MyImageDetailAdatper extends ImageBaseAdater {
		@Override
		public View getXView(int position, View convertView, ViewGroup parent) {
			// Refreshes the button label each time a row is drawn, so it matches the count after
			// returning to this screen.
			listener.onCountChanged();
			ViewHolder holder = null;

			if (convertView == null) {

				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.imagedetail_item,
						null);
				holder.imageDetail = (ImageView) convertView
						.findViewById(R.id.imageDetail);
				holder.mCheckBox = (CheckBox) convertView
						.findViewById(R.id.cbSelected);
				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			final ImageItem item = bucket.get(position);

			holder.imageDetail.setTag(item.path);
			// The position stored on the checkbox is compared in the click handler to make sure a
			// recycled view still belongs to this row.
			holder.mCheckBox.setTag(position);
			cache.displayBmp(holder.imageDetail, item.thumbnailPath, item.path,
					callback);

			// The checkbox is set from the stored flag, because a recycled view may still show the
			// state of another image.
			holder.mCheckBox.setChecked(item.isSelected);
			holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ((Integer) v.getTag() == position) {
						ImageBucket ib = ImageDao.getHelper().getImagesBucketList(false)
								.get(imageDetailPosition);
						// A selected item is deselected: the count goes down and its path leaves
						// the map.
						if (ib.bucket.get(position).isSelected) {
							FinalBitmapContainer.count--;
							map.remove(item.path);
						} else {
							// With nine already chosen, a new pick is refused: a toast is posted,
							// the box is unticked again, and nothing else changes. For example, at
							// count 9, a tap on an unselected image keeps the count at 9.
							if (FinalBitmapContainer.count >= 9) {
								Message.obtain(mHandler, 0).sendToTarget();
								((CompoundButton) v).setChecked(false);
								return;
							}
							FinalBitmapContainer.count++;
							map.put(item.path, item.path);

						}
						if (FinalBitmapContainer.count <= 9) {
							listener.onCountChanged();
						}
						ImageBucket ii = ImageDao.getHelper().getImagesBucketList(false)
								.get(imageDetailPosition);

						// The flag is flipped only after the count and map have changed, so a
						// later click on the same image takes the other branch.
						ii.bucket.get(position).isSelected = !bucket
								.get(position).isSelected;
					}

				}
			});

			return convertView;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public class ViewHolder {
		public ImageView imageDetail;
		public CheckBox mCheckBox;
	}

	/**
	 * Message 0 shows the "at most 9 photos" toast; it is posted from the checkbox click when the
	 * limit is reached.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(mContext, "您最多只能选择9张照片", Toast.LENGTH_LONG)
						.show();
				break;

			default:
				break;
			}
		}
	};
}
