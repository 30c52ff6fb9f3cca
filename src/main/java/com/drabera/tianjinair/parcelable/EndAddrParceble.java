/*
 * Wraps one EndAddrInfo so it can travel through an Android Parcel. writeToParcel writes the
 * object with writeValue, and the Parcel constructor, reached through CREATOR, reads it back with
 * EndAddrInfo's class loader, so the info must be a type Parcel can write by value.
 */
package com.drabera.tianjinair.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import com.drabera.tianjinair.bean.EndAddrInfo;

public class EndAddrParceble {
	private EndAddrInfo info;

	public static final Parcelable.Creator<EndAddrParceble> CREATOR = new Parcelable.Creator<EndAddrParceble>() {

		@Override
		public EndAddrParceble createFromParcel(Parcel source) {
			return new EndAddrParceble(source);
		}

		@Override
		public EndAddrParceble[] newArray(int size) {
			throw new UnsupportedOperationException();
		}
	};

	public EndAddrParceble(Parcel in) {
		info = (EndAddrInfo) in.readValue(EndAddrInfo.class.getClassLoader());
	}

	public EndAddrParceble(EndAddrInfo info) {
		this.info = info;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeValue(this.info);
	}

	public EndAddrInfo getInfo() {
		return info;
	}
}
