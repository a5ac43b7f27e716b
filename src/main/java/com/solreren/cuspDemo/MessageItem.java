/*
 * Carries one patient message as ten public strings and flattens them into a Parcel and back.
 * writeToParcel writes the fields in a fixed order, and the Parcel constructor reads them back in
 * that same order through the public constructor, so the two sequences must stay aligned field for
 * field. CREATOR is what Android uses to rebuild single items and arrays of them.
 */
package com.solreren.cuspDemo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One reminder message to a patient: the patient's name and phones, the phone and the send
 * method chosen, the text, the patient id, the date it is about, its type and the e-mail address.
 * Passed to MessageListDialogFragment in a Bundle, so it is Parcelable.
 */
public class MessageItem implements Parcelable {
    public String name;
    public String phone1;
    public String phone2;
    public String selectedPhone;
    public String selectedMethod;
    public String message;
    public String pid;
    public String date;
    public String type;
    public String email;

    public MessageItem(String name, String phone1, String phone2, String selectedPhone, String selectedMethod, String message, String pid, String date, String type, String email) {
        this.name = name;
        this.phone1 = phone1;
        this.phone2 = phone2;
        this.selectedPhone = selectedPhone;
        this.selectedMethod = selectedMethod;
        this.message = message;
        this.pid = pid;
        this.date = date;
        this.type = type;
        this.email = email;
    }

    /**
     * Reads the ten strings in writeToParcel's order; a field added to one side but not the other
     * shifts every later value.
     */
    protected MessageItem(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(phone1);
        dest.writeString(phone2);
        dest.writeString(selectedPhone);
        dest.writeString(selectedMethod);
        dest.writeString(message);
        dest.writeString(pid);
        dest.writeString(date);
        dest.writeString(type);
        dest.writeString(email);
    }

    @Override
    public int describeContents() {
        // 0 says the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Required by Parcelable: Android looks this field up by name to unmarshal a MessageItem from
     * a Bundle.
     */
    public static final Creator<MessageItem> CREATOR = new Creator<MessageItem>() {
        @Override
        public MessageItem createFromParcel(Parcel in) {
            return new MessageItem(in);
        }

        @Override
        public MessageItem[] newArray(int size) {
            return new MessageItem[size];
        }
    };
}
