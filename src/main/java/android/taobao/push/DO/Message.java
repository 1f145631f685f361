/*
 * Holds the five texts of a push message, any of which may be null, and carries them between
 * components as a Parcel.
 */
package android.taobao.push.DO;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A push message: its head (id, type, digest, task) comes with the message list, its content from
 * the content call. Read from the gateway's JSON and passed to the app inside intents.
 */
public class Message implements Parcelable {

	private String message_id;
	private String type;
	private String content;
	private String digest;
	private String task;

	/**
	 * Starts empty; createFromParcel and the setters fill it field by field.
	 */
	public Message() {
	}

	public String getMessage_id() {
		return message_id;
	}

	public void setMessage_id(String message_id) {
		this.message_id = message_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public String getTask() {
		return task;
	}

	public void setTask(String task) {
		this.task = task;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(message_id);
		dest.writeString(type);
		dest.writeString(content);
		dest.writeString(digest);
		dest.writeString(task);
	}

	public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
		@Override
		public Message createFromParcel(Parcel in) {
			// Sets the fields directly rather than through the setters; writeString and readString
			// carry null values through unchanged.
			Message m = new Message();
			m.message_id = in.readString();
			m.type = in.readString();
			m.content = in.readString();
			m.digest = in.readString();
			m.task = in.readString();
			return m;
		}

		@Override
		public Message[] newArray(int size) {
			return new Message[size];
		}
	};
}
