/*
 * Carries one TelPhoneInfo across a Parcel as a Parcelable, written with writeValue and read back
 * through CREATOR with TelPhoneInfo's class loader.
 */
package com.drabera.tianjinair.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import com.drabera.tianjinair.bean.TelPhoneInfo;

public class TelPhoneParcelable implements Parcelable{
	private TelPhoneInfo info;

	public static final Parcelable.Creator<TelPhoneParcelable> CREATOR = new Parcelable.Creator<TelPhoneParcelable>() {

		@Override
		public TelPhoneParcelable createFromParcel(Parcel source) {
			return new TelPhoneParcelable(source);
		}

		@Override
		public TelPhoneParcelable[] newArray(int size) {
			// newArray throws, so CREATOR only rebuilds single instances and never arrays of this
			// type.
			throw new UnsupportedOperationException();
		}
	};

	public TelPhoneParcelable(Parcel in) {
		info = (TelPhoneInfo) in.readValue(TelPhoneInfo.class.getClassLoader());
	}

	public TelPhoneParcelable(TelPhoneInfo info) {
		this.info = info;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeValue(this.info);
	}

	public TelPhoneInfo getInfo() {
		return info;
	}
}
