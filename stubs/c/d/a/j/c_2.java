package c.d.a.j;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for the image picker library's Image: name c and file path d. */
public class c_2 implements Parcelable {
    public final String c;
    public final String d;

    public c_2(String name, String path) {
        this.c = name;
        this.d = path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(c);
        out.writeString(d);
    }

    public static final Creator<c_2> CREATOR = new Creator<c_2>() {
        @Override
        public c_2 createFromParcel(Parcel in) {
            return new c_2(in.readString(), in.readString());
        }

        @Override
        public c_2[] newArray(int size) {
            return new c_2[size];
        }
    };
}
