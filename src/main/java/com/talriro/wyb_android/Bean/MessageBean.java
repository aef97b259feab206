/*
 * Carries one notice or message between screens as a Parcelable. writeToParcel writes the six
 * fields in a fixed order, the Parcel constructor reads them back in that same order, and CREATOR
 * uses that constructor to rebuild instances.
 */
package com.talriro.wyb_android.Bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A notice or message; passed to MessageDetialActivity as a Parcelable.
 */
public class MessageBean implements Parcelable {
    public String id;
    public int type;
    public String title;
    public String content;
    public String startDate;
    /** 1: read. */
    public int isRead;

    public MessageBean() {
    }

    protected MessageBean(Parcel in) {
        // The read order must match writeToParcel exactly; a field added on one side only shifts
        // every later value.
        id = in.readString();
        type = in.readInt();
        title = in.readString();
        content = in.readString();
        startDate = in.readString();
        isRead = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(startDate);
        dest.writeInt(isRead);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MessageBean> CREATOR = new Creator<MessageBean>() {
        @Override
        public MessageBean createFromParcel(Parcel in) {
            return new MessageBean(in);
        }

        @Override
        public MessageBean[] newArray(int size) {
            return new MessageBean[size];
        }
    };
}
