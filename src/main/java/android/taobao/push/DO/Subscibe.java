/*
 * Holds one subscription's type and name, both possibly null, and carries them between components
 * as a Parcel.
 */
package android.taobao.push.DO;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One subscribed message type (the type id the messages carry, and its name). Read from the
 * gateway's JSON and passed to the app inside intents.
 */
public class Subscibe implements Parcelable {

	private String type;
	private String name;

	public Subscibe() {
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type);
		dest.writeString(name);
	}

	public static final Parcelable.Creator<Subscibe> CREATOR = new Parcelable.Creator<Subscibe>() {
		@Override
		public Subscibe createFromParcel(Parcel in) {
			// Built empty, then filled in the order that writeToParcel wrote.
			Subscibe s = new Subscibe();
			s.type = in.readString();
			s.name = in.readString();
			return s;
		}

		@Override
		public Subscibe[] newArray(int size) {
			return new Subscibe[size];
		}
	};
}
