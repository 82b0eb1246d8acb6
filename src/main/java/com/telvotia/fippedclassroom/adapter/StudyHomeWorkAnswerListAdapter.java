/*
 * Lists students' homework answers, one row each, with avatar, nickname and submit time. When the
 * viewer may see the full answer, the row also shows the text, a voice icon and a grid of image
 * attachments. getView stores each row it builds in a WeakHashMap keyed by position and reuses
 * that view for the same position while it is still held, rebinding the data every time. Voice
 * clicks are handled by WorkVoicePlayClickListener, and image clicks open a large view through
 * ImageUtil.
 */
package com.telvotia.fippedclassroom.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.util.AbFileUtil;
import com.telvotia.fippedclassroom.Constant;
import com.telvotia.fippedclassroom.model.AttachmentInfo;
import com.telvotia.fippedclassroom.model.StudentHomeWorkContent;
import com.telvotia.fippedclassroom.utils.ImageUtil;
import com.telvotia.fippedclassroom.view.NoScrollGridView;
import com.telvotia.malafippedclassroom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class StudyHomeWorkAnswerListAdapter extends BaseAdapter {
	private Activity mContext;
	private List<StudentHomeWorkContent> mData;
	private LayoutInflater mInflater;
	private static String TAG = StudyHomeWorkAnswerListAdapter.class
			.getSimpleName();
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Joined with the voice file name to form the URL that is set as the voice icon's tag, which
	 * WorkVoicePlayClickListener reads on click.
	 */
	public static final String VOICE_UPLOAD = "https://media.classroom.example/upload/voice/";
	/**
	 * Compared with Constant.TEACHER in getView to decide whether every answer is shown in full.
	 */
	int role = 0;
	// item views cached per position
	WeakHashMap<Integer, View> map = new WeakHashMap<Integer, View>();

	public StudyHomeWorkAnswerListAdapter(Activity context,
			List<StudentHomeWorkContent> list, int roleType) {

		this.mContext = context;
		this.mData = list;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
		role = roleType;
	}

	@Override
	public int getCount() {

		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		// The position-keyed map takes the place of convertView recycling: a view already built
		// for this position is reused, and the convertView argument is overwritten either way.
		View v = map.get(position);
		if (v == null) {
			convertView = mInflater.inflate(
					R.layout.study_student_homeworkdetail_item, parent, false);

			mViewHolder = new ViewHolder();
			mViewHolder.ivAvatar = (ImageView) convertView
					.findViewById(R.id.ivAvatar);
			mViewHolder.tv_username = (TextView) convertView
					.findViewById(R.id.tv_username);
			mViewHolder.tv_work_time = (TextView) convertView
					.findViewById(R.id.tv_work_time);
			mViewHolder.tv_work_content = (TextView) convertView
					.findViewById(R.id.tv_work_content);
			mViewHolder.tv_work_fujian = (TextView) convertView
					.findViewById(R.id.tv_work_fujian);
			mViewHolder.iv_voice = (ImageView) convertView
					.findViewById(R.id.iv_voice);
			mViewHolder.lv_gridView = (NoScrollGridView) convertView
					.findViewById(R.id.lv_gridView);
			convertView.setTag(mViewHolder);
		} else {
			convertView = v;
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		final StudentHomeWorkContent mStudentHomeWorkContent = mData
				.get(position);
		Log.d(TAG, position + "---");
		int ismytask = mStudentHomeWorkContent.getIsmytask();
		mViewHolder.tv_username.setText(mStudentHomeWorkContent.getNickName());
		// getCreatetime must not be null. The 'T' between the date and time parts is replaced by a
		// space for display.
		String replacetime = mStudentHomeWorkContent.getCreatetime().replace("T", " ");
		mViewHolder.tv_work_time.setText(replacetime);

		// The full answer is shown when ismytask is non-zero or the role is teacher. For example,
		// a student viewing a classmate's answer (ismytask 0, non-teacher role) gets only the
		// submitted notice.
		if (ismytask != 0 || role == Constant.TEACHER) {
			if (mStudentHomeWorkContent.getVoicename() != null) {
				Log.d(TAG,
						"getVoicename:"
								+ mStudentHomeWorkContent.getVoicename());
				String voiceUrl = VOICE_UPLOAD + mStudentHomeWorkContent.getVoicename();
				// The click listener later reads this tag as either a local file path or a
				// download URL.
				mViewHolder.iv_voice.setTag(voiceUrl);
				mViewHolder.iv_voice.setVisibility(View.VISIBLE);
				// A new listener is attached on each bind, carrying this adapter and the Activity
				// used for playback and download.
				mViewHolder.iv_voice
						.setOnClickListener(new WorkVoicePlayClickListener(
								mViewHolder.iv_voice, this, mContext));
			} else {
				mViewHolder.iv_voice.setVisibility(View.GONE);
			}

			mViewHolder.lv_gridView.setVisibility(View.VISIBLE);
			
			
			
			mViewHolder.tv_work_content.setText(mStudentHomeWorkContent.getHomeworkcontent());
			final List<AttachmentInfo> fileList = mStudentHomeWorkContent.getFileList();
			final List<String>  imageUrls = new ArrayList<String>();
			// attachments matching imageUrls, index for index
			final List<AttachmentInfo> imageFiles = new ArrayList<AttachmentInfo>();
			// Only attachments whose pathname suffix is exactly ".jpg" or ".png" go into the grid.
			// For example, with a.jpg, b.doc and c.png, two URLs are built, and imageFiles holds
			// a.jpg and c.png at indices 0 and 1.
			if (fileList != null) {
				for (int i = 0; i < fileList.size(); i++) {
					String suffix = AbFileUtil.getSuffixFromNetUrl(fileList.get(i).getPathname());
					if(".jpg".equals(suffix) || ".png".equals(suffix)){
						imageUrls.add("http://media.classroom.example/" + fileList.get(i).getPathname());
						imageFiles.add(fileList.get(i));
					}
				}
			}
			// A new child adapter is built on each bind, so the grid shows only this row's images.
			ChildImageGridViewAdapter adapter =new ChildImageGridViewAdapter(
					 mContext,
					   imageUrls);
			 mViewHolder.lv_gridView.setAdapter(adapter);
			 mViewHolder.lv_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The clicked grid position indexes both lists, which line up because they
					// were filled together in the loop above. The attachment id goes to
					// showBIGimage along with the URL.
					int doodle = imageFiles.get(position).getId();
					System.out.println( "doodle1---"+doodle);
					ImageUtil.showBIGimage(mContext, imageUrls.get(position), doodle);
					
				}
			});
			
		} else {
			// Hiding these in the else branch keeps a reused row from still showing voice or
			// images left over from its previous binding.
			mViewHolder.iv_voice.setVisibility(View.GONE);
			mViewHolder.lv_gridView.setVisibility(View.GONE);
			mViewHolder.tv_work_content.setText("该作业已提交");
		}
		imageLoader.displayImage(mStudentHomeWorkContent.getMinImageURL(), mViewHolder.ivAvatar);

		// Stores the finished row under its position so that later getView calls for this position
		// return it.
		map.put(position, convertView);
		return convertView;
	}

	static class ViewHolder {
		ImageView ivAvatar;
		TextView tv_username;
		TextView tv_work_time;
		TextView tv_work_content;
		TextView tv_work_fujian;
		ImageView iv_voice;
		NoScrollGridView lv_gridView;
	}

	/**
	 * Forwards the observer to the base class only when it is non-null; null is silently ignored.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {

		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
}
