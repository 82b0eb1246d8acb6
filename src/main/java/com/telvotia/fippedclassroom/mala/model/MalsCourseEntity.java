/*
 * Course model that carries an id, a name and a list of videos, and that can travel between
 * Android components as a Parcelable. writeToParcel writes the fields in the order id, NAME, video
 * list, and the Parcel constructor reads them back in that same order, so the two must change
 * together. CREATOR is the hook Android uses to rebuild instances.
 */
package com.telvotia.fippedclassroom.mala.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MalsCourseEntity implements Parcelable{
	
	private int id;//id
	private String NAME;//课程名字
	private ArrayList<VideoEntity> mVideoEntityList;

	@Override
	public int describeContents() {
		// Zero means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
        out.writeInt( id );
        out.writeString( NAME );
        // writeList writes the size followed by each element with its type, so the elements must
        // be types a Parcel can write.
        out.writeList( mVideoEntityList );
	}
	public ArrayList<VideoEntity> getmVideoEntityList() {
		return mVideoEntityList;
	}
	public void setmVideoEntityList(ArrayList<VideoEntity> mVideoEntityList) {
		this.mVideoEntityList = mVideoEntityList;
	}
	public String getNAME() {
		return NAME;
	}
	public void setNAME(String name) {
		NAME = name;
	}
	
    public static final Parcelable.Creator<MalsCourseEntity> CREATOR = new Parcelable.Creator<MalsCourseEntity>() {
        public MalsCourseEntity createFromParcel(Parcel in) {
            return new MalsCourseEntity(in);
        }

        public MalsCourseEntity[] newArray(int size) {
            return new MalsCourseEntity[size];
        }
    };
    public MalsCourseEntity() {
	}
	public MalsCourseEntity(Parcel in) {
        id = in.readInt();
        NAME = in.readString();
        // The class loader from this class is used to recreate the list elements; readArrayList
        // returns a raw ArrayList that is assigned unchecked.
        mVideoEntityList = in.readArrayList( getClass().getClassLoader() );
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	@Override
	public String toString() {
		return "MalsCourseEntity [id=" + id + ", NAME=" + NAME
				+ ", mVideoEntityList=" + mVideoEntityList + "]";
	}


}
