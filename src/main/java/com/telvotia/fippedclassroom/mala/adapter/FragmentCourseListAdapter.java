/*
 * List adapter that shows a list of MalsCourseEntity items, one row each with the course name and
 * a fixed cover image. Each row is inflated once, its child views are looked up once and cached in
 * a ViewHolder stored as the view's tag, and recycled rows reuse that holder. Count, item and id
 * all come straight from the list passed to the constructor.
 */
package com.telvotia.fippedclassroom.mala.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvotia.fippedclassroom.mala.model.MalsCourseEntity;
import com.telvotia.malafippedclassroom.R;

import java.util.List;

public class FragmentCourseListAdapter extends BaseAdapter{
	private static String TAG = "FragmentCourseListAdapter";
	private List<MalsCourseEntity> mData;
	private Context mContext;
	private LayoutInflater mInflater;
	
    public FragmentCourseListAdapter(Context ctx, List<MalsCourseEntity> data) {
       this.mContext = ctx;
       // The list is kept by reference, so changes the caller makes to it show up only after the
       // adapter is told the data changed.
       this.mData = data;
       mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// The row position doubles as the item id, so ids are not stable if the list is reordered.
		return position;
	}
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A null convertView means there is no recycled row, so a new one is inflated and its
            // holder is attached with setTag.
            if(convertView == null){
                convertView = mInflater.inflate(R.layout.fragment_list_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tv_subjectName = (TextView) convertView.findViewById(R.id.tv_subjectName);
                viewHolder.iv_coverImage = (ImageView) convertView.findViewById(R.id.iv_coverImage);
                convertView.setTag(viewHolder);
            }else{
                // A recycled row already carries its holder, which avoids repeated findViewById
                // calls.
                viewHolder = (ViewHolder) convertView.getTag();
            }

            MalsCourseEntity entity = mData.get(position);
            // Logs the whole entity each time a row is bound.
            Log.d(TAG, entity.toString()+"-" );
            viewHolder.tv_subjectName.setText(entity.getNAME());
            // Every row gets the same default_cover drawable whatever the entity holds.
            viewHolder.iv_coverImage.setImageResource(R.drawable.default_cover);
            return convertView;
}
    
    /**
     * Caches the row's child views; getView fills only tv_subjectName and iv_coverImage.
     */
    static class ViewHolder {
    	ImageView iv_coverImage;
    	TextView tv_teacherName;
    	TextView tv_subjectName;
    	TextView tv_joinCount;
    }

}
