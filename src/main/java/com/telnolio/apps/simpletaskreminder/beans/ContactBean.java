/*
 * Carries a contact in memory and through an intent. The Parcel constructor and writeToParcel must
 * read and write the same two strings in the same order, name first and then number; otherwise the
 * values arrive swapped.
 */
package com.telnolio.apps.simpletaskreminder.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.telnolio.apps.simpletaskreminder.support.AppUtil;

/**
 * A contact's name and phone number. Parcelable, so the contact list can return it in an intent.
 */
public class ContactBean implements Parcelable {

	private String name;
	private String phoneNo;

	public ContactBean() {
	}

	protected ContactBean(Parcel in) {
		name = in.readString();
		phoneNo = in.readString();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	/**
	 * False for a null name and for an empty one, as AppUtil.isEmptyOrNull decides.
	 */
	public boolean isNameExist() {
		return !AppUtil.isEmptyOrNull(name);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(phoneNo);
	}

	/**
	 * Android calls this to rebuild the bean from a parcel or to size an array of beans.
	 */
	public static final Creator<ContactBean> CREATOR = new Creator<ContactBean>() {
		@Override
		public ContactBean createFromParcel(Parcel in) {
			return new ContactBean(in);
		}

		@Override
		public ContactBean[] newArray(int size) {
			return new ContactBean[size];
		}
	};
}
