/*
 * Wraps one Baidu map GeoPoint for passing through a Parcel. The point is written with writeValue
 * and read back with GeoPoint's class loader, so this works only if Parcel can write that type by
 * value.
 */
package com.drabera.tianjinair.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.GeoPoint;

public class mapParcelable {
	private GeoPoint info;

	public static final Parcelable.Creator<mapParcelable> CREATOR = new Parcelable.Creator<mapParcelable>() {

		@Override
		public mapParcelable createFromParcel(Parcel source) {
			return new mapParcelable(source);
		}

		@Override
		public mapParcelable[] newArray(int size) {
			throw new UnsupportedOperationException();
		}
	};

	public mapParcelable(Parcel in) {
		info = (GeoPoint) in.readValue(GeoPoint.class.getClassLoader());
	}

	public mapParcelable(GeoPoint info) {
		this.info = info;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeValue(this.info);
	}

	public GeoPoint getInfo() {
		return info;
	}
}
