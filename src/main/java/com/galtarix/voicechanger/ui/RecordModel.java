/*
 * A plain mutable holder for one recording's display and file data, with every field public and no
 * checks. Title, size and duration are kept as ready-to-show strings.
 */
package com.galtarix.voicechanger.ui;

public class RecordModel {
    public String detail;
    public int id;
    public boolean isRecord;
    public boolean locked;
    public String path;
    public String duration;
    public int sortIndex;
    public String title;
    public boolean selected;
    public String size;

    /**
     * Prints only some fields, under labels that differ from the field names, such as mTime for
     * duration and isLock for locked. sortIndex and selected are left out.
     */
    public String toString() {
        return "RecordModel{mDetail='" + this.detail + '\'' + ", mID=" + this.id + ", mIsRecord=" + this.isRecord + ", mPath='" + this.path + '\'' + ", mSize='" + this.size + '\'' + ", mTime='" + this.duration + '\'' + ", mTitle='" + this.title + '\'' + ", isLock=" + this.locked + '}';
    }
}
