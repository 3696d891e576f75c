/*
 * Parcelable record of one app in the permission scan: package name, display name, a count and a
 * new flag. writeToParcel and the Parcel constructor must handle the fields in the same order,
 * because a parcel is read back strictly in sequence.
 */
package a.zero.antivirus.security.function.scan.permission.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AppBean implements Parcelable {
    public String packageName;
    public String name;
    public int count;
    public boolean isNew;

    public AppBean() {
    }

    @Override
    public String toString() {
        // Produces text such as "com.example:Example 3 true".
        return packageName + ":" + name + " " + count + " " + isNew;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.packageName);
        dest.writeString(this.name);
        dest.writeInt(this.count);
        // Parcel has no boolean writer here, so the flag travels as byte 1 or 0. On reading, any
        // non-zero byte means true.
        dest.writeByte(this.isNew ? (byte) 1 : (byte) 0);
    }

    protected AppBean(Parcel in) {
        this.packageName = in.readString();
        this.name = in.readString();
        this.count = in.readInt();
        this.isNew = in.readByte() != 0;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances, either singly or as arrays.
     */
    public static final Parcelable.Creator<AppBean> CREATOR = new Parcelable.Creator<AppBean>() {
        @Override
        public AppBean createFromParcel(Parcel source) {
            return new AppBean(source);
        }

        @Override
        public AppBean[] newArray(int size) {
            return new AppBean[size];
        }
    };
}
