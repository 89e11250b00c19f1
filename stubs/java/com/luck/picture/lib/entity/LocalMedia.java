// Stand-in for PictureSelector 2.x's com.luck.picture.lib.entity.LocalMedia: one picked file.
package com.luck.picture.lib.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalMedia implements Parcelable {
    private String path;
    private String cutPath;
    private String compressPath;
    private String mimeType;

    public LocalMedia() {
    }

    public LocalMedia(String path, String mimeType) {
        this.path = path;
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }

    /** The cropped file (when the picker was asked to crop). */
    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }

    /** The compressed file (when the picker was asked to compress). */
    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    /** e.g. "image/jpeg", "video/mp4". */
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(cutPath);
        dest.writeString(compressPath);
        dest.writeString(mimeType);
    }

    public static final Creator<LocalMedia> CREATOR = new Creator<LocalMedia>() {
        @Override
        public LocalMedia createFromParcel(Parcel in) {
            LocalMedia m = new LocalMedia(in.readString(), null);
            m.cutPath = in.readString();
            m.compressPath = in.readString();
            m.mimeType = in.readString();
            return m;
        }

        @Override
        public LocalMedia[] newArray(int size) {
            return new LocalMedia[size];
        }
    };
}
