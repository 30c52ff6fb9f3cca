/*
 * Wraps one StartAddrInfo for passing through a Parcel: writeToParcel writes it with writeValue,
 * and CREATOR rebuilds the wrapper through the Parcel constructor.
 */
package com.drabera.tianjinair.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import com.drabera.tianjinair.bean.StartAddrInfo;

public class StartAddrParceble {
	private StartAddrInfo info;

	public static final Parcelable.Creator<StartAddrParceble> CREATOR = new Parcelable.Creator<StartAddrParceble>() {

		@Override
		public StartAddrParceble createFromParcel(Parcel source) {
			return new StartAddrParceble(source);
		}

		@Override
		public StartAddrParceble[] newArray(int size) {
			throw new UnsupportedOperationException();
		}
	};

	/**
	 * Reads back the single value written by writeToParcel; the cast fails if the Parcel holds
	 * another type at that position.
	 */
	public StartAddrParceble(Parcel in) {
		info = (StartAddrInfo) in.readValue(StartAddrInfo.class.getClassLoader());
	}

	public StartAddrParceble(StartAddrInfo info) {
		this.info = info;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeValue(this.info);
	}

	public StartAddrInfo getInfo() {
		return info;
	}
}
