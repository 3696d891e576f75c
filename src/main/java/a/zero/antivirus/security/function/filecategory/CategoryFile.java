/*
 * Describes one file in a category by type, name, parent folder, path, size, modification time and
 * checked flag, and lets it travel as an Android Parcelable. writeToParcel and the private Parcel
 * constructor must handle the same fields in the same order, with the type sent as its enum
 * ordinal.
 */
package a.zero.antivirus.security.function.filecategory;

import a.zero.antivirus.security.function.clean.file.FileType;

import android.os.Parcel;
import android.os.Parcelable;

public class CategoryFile implements Parcelable {

	public FileType mType;

	/** 文件名 */
	public String mName;

	/** 父目录 */
	public String mParent;

	/** 全路径 */
	public String mPath;

	/** 文件大小 */
	public long mSize;

	/** 最后修改时间 */
	public long mLastModifyTime;

	public boolean mIsChecked;

	public CategoryFile() {}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(mName);
		out.writeString(mParent);
		out.writeString(mPath);
		out.writeLong(mSize);
		out.writeLong(mLastModifyTime);
		out.writeByte(mIsChecked? (byte)1:(byte)0 );
		// mType must be set before writing. Only the ordinal is sent, so FileType must have the
		// same constant order on the reading side.
		out.writeInt(mType.ordinal());
	}

	public static final Parcelable.Creator<CategoryFile> CREATOR
			= new Parcelable.Creator<CategoryFile>() {
		public CategoryFile createFromParcel(Parcel in) {
			return new CategoryFile(in);
		}

		public CategoryFile[] newArray(int size) {
			return new CategoryFile[size];
		}
	};

	/**
	 * Reads the fields back in exactly the order writeToParcel wrote them; any mismatch shifts
	 * every later value.
	 */
	private CategoryFile(Parcel in) {
		mName = in.readString();
		mParent = in.readString();
		mPath = in.readString();
		mSize = in.readLong();
		mLastModifyTime = in.readLong();
		mIsChecked = in.readByte() == 1;
		// The ordinal indexes values(), so an int outside the enum's range throws here.
		mType = FileType.values()[in.readInt()];
	}

	@Override
	public String toString() {
		return "CategoryFile [mType=" + mType + ", mName=" + mName + ", mParent=" + mParent + ", mPath=" + mPath
				+ ", mSize=" + mSize + ", mLastModifyTime=" + mLastModifyTime + "]";

	}

}
