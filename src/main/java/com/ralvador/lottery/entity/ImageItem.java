/*
 * Describes one picked image by id, thumbnail path and full path, and fetches its thumbnail from
 * the MediaStore. It is Parcelable so it can be passed between Android components. Thumbnail
 * requests are tracked per calling thread in a weak map of ThreadStatus records, which
 * getThumbnail checks before decoding and flags while a request runs. Map access goes through
 * synchronized methods on this instance, while each status record is locked on its own for the
 * in-progress flag.
 */
package com.ralvador.lottery.entity;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.ralvador.lottery.util.AlbumPicker;
import com.ralvador.lottery.util.LogUtil;

import java.util.WeakHashMap;

public class ImageItem extends AlbumPicker implements Parcelable {

    private static final String TAG = "ImageItem";
    public long imageId;
    public String thumbnailPath;
    public String imagePath;

    public ImageItem() {
    }

    public ImageItem(long imageId) {
        this.imageId = imageId;
    }

    /**
     * Reads imageId, thumbnailPath and imagePath in the same order writeToParcel writes them.
     */
    private ImageItem(Parcel in) {
        this.imageId = in.readLong();
        this.thumbnailPath = in.readString();
        this.imagePath = in.readString();
    }

    public void setImageId(long imageId) {
        this.imageId = imageId;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.imageId);
        dest.writeString(this.thumbnailPath);
        dest.writeString(this.imagePath);
    }

    @Override
    public boolean equals(Object o) {
        // Equality rests on imageId alone: two items with the same id but different paths are
        // equal, and list lookups such as contains or indexOf use this. instanceof already rejects
        // null.
        return (o != null && o instanceof ImageItem && ((ImageItem) o).imageId == this.imageId);
    }

    public static final Parcelable.Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel source) {
            return new ImageItem(source);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };


    /**
     * Per-thread decoding state; a new record starts as ALLOW with no request in progress.
     */
    private static class ThreadStatus {
        public State mState;
        public boolean mThumbRequesting;
        public BitmapFactory.Options mOptions;

        public ThreadStatus() {
            mState = State.ALLOW;
        }

        @Override
        public String toString() {
            final String s;
            if (mState == State.CANCEL) {
                s = "Cancel";
            } else if (mState == State.ALLOW) {
                s = "Allow";
            } else {
                s = "?";
            }
            return "thread state = " + s + ", options = " + mOptions;
        }
    }

    private enum State {CANCEL, ALLOW}


    /**
     * Keyed weakly by Thread, so a record can be dropped once its thread is garbage-collected.
     * WeakHashMap is not thread-safe, so every access here goes through a synchronized method of
     * this object.
     */
    private final WeakHashMap<Thread, ThreadStatus> mThreadStatus = new WeakHashMap<Thread, ThreadStatus>();

    public synchronized boolean canThreadDecoding(Thread t) {
        ThreadStatus status = mThreadStatus.get(t);
        // A thread with no record has never been cancelled, so it may decode.
        if (status == null)
            return true;

        return status.mState != State.CANCEL;
    }

    public Bitmap getThumbnail(ContentResolver cr, long origId, int kind, BitmapFactory.Options options) {

        Bitmap bitmap = null;

        Thread thread = Thread.currentThread();
        // Created up front; the finally block below locks and notifies this same record.
        ThreadStatus status = getOrCreateThreadStatus(thread);

        if (!canThreadDecoding(thread)) {
            LogUtil.logDebug(TAG, "Thread " + thread + " is not allowed to decode.");
            return null;
        }

        try {
            synchronized (status) {
                status.mThumbRequesting = true;
            }

            // The current thread's id is passed as the group id, tying the MediaStore request to
            // this thread.
            bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, origId, thread.getId(), kind, null);

        } finally {
            // wake up threads waiting for this request to finish
            synchronized (status) {
                // Runs even if the MediaStore call throws, so threads waiting on this record never
                // see the flag stuck at true.
                status.mThumbRequesting = false;
                status.notifyAll();
            }
        }

        return bitmap;
    }

    /**
     * Shares this object's monitor with canThreadDecoding, so lookup and insert happen atomically
     * and two calls for one thread get the same record.
     */
    private synchronized ThreadStatus getOrCreateThreadStatus(Thread t) {
        ThreadStatus status = mThreadStatus.get(t);
        if (status == null) {
            status = new ThreadStatus();
            mThreadStatus.put(t, status);
        }
        return status;
    }

}
