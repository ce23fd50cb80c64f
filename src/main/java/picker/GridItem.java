package picker;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * One photo or video file of the gallery. type 1 is an image; selected marks it for share or
 * delete. It travels to ShowImageActivity as the "value" extra.
 */
public final class GridItem implements Parcelable {
    public String name;
    public String path;
    public File file;
    public int type;
    public boolean selected;

    public GridItem() {
    }

    public static final Creator<GridItem> CREATOR = new Creator<GridItem>() {
        @Override
        public GridItem createFromParcel(Parcel in) {
            GridItem item = new GridItem();
            item.name = in.readString();
            item.path = in.readString();
            item.file = new File(item.path);
            item.type = in.readInt();
            item.selected = in.readInt() != 0;
            return item;
        }

        @Override
        public GridItem[] newArray(int size) {
            return new GridItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(path);
        out.writeInt(type);
        out.writeInt(selected ? 1 : 0);
    }
}
