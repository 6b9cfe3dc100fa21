/*
 * Represents one entry with an int type, id, content text, author, creation time and an attachment
 * list. It can be moved either through a Parcel or by Java serialization. The class defines four
 * int constants valued 0 to 3. The int constructor sets type, and the no-argument constructor
 * leaves it at 0, equal to TYPE_HEAD. Parceling writes type, id, author, content, created_at and
 * attachments, and the private Parcel constructor reads them back in that order.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class ExternalInfoModel implements Parcelable, Serializable {
    public static final int TYPE_HEAD = 0;
    public static final int SECTION_NORMAL = 1;
    public static final int SECTION_SORT = 2;
    public static final int SECTION_MORE = 3;
    public int type;
    public int id;
    public String content;
    public AuthorModel author;
    public String created_at;
    public ArrayList<ExtrenalAttachmentModel> attachments;

    public ExternalInfoModel() {
    }

    public ExternalInfoModel(int type) {
        this.type = type;
    }


    /**
     * Being private, this constructor is reached only through CREATOR. The attachment list has to
     * be read with readSerializable and cast back to ArrayList, to match the writeSerializable
     * call in writeToParcel.
     */
    private ExternalInfoModel(Parcel in) {
        type = in.readInt();
        id = in.readInt();
        author = in.readParcelable(AuthorModel.class.getClassLoader());
        content = in.readString();
        created_at = in.readString();
        attachments = (ArrayList<ExtrenalAttachmentModel>) in.readSerializable();
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Despite the accessor names, this getter and its setter work on created_at.
     */
    public String getCreate_at() {
        return created_at;
    }

    public void setCreate_at(String created_at) {
        this.created_at = created_at;
    }

    public ArrayList<ExtrenalAttachmentModel> getAttachments() {
        return attachments;
    }

    public void setAttachments(ArrayList<ExtrenalAttachmentModel> attachments) {
        this.attachments = attachments;
    }

    public AuthorModel getAuthor() {
        return author;
    }

    public void setAuthor(AuthorModel author) {
        this.author = author;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(id);
        dest.writeParcelable(author, 0);
        dest.writeString(content);
        dest.writeString(created_at);
        dest.writeSerializable(attachments);
    }

    public static final Creator<ExternalInfoModel> CREATOR = new Creator<ExternalInfoModel>() {
        @Override
        public ExternalInfoModel createFromParcel(Parcel source) {
            return new ExternalInfoModel(source);
        }

        @Override
        public ExternalInfoModel[] newArray(int size) {
            return new ExternalInfoModel[size];
        }
    };
}
