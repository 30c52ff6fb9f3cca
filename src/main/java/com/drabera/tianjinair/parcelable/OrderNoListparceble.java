/*
 * Carries one OrderNoListInfo across a Parcel as a Parcelable. Writing and reading each handle
 * exactly one value, so writeToParcel and the Parcel constructor must stay in step if more fields
 * are added.
 */
package com.drabera.tianjinair.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import com.drabera.tianjinair.bean.OrderNoListInfo;

public class OrderNoListparceble implements Parcelable {
	private OrderNoListInfo info;

	public static final Parcelable.Creator<OrderNoListparceble> CREATOR = new Parcelable.Creator<OrderNoListparceble>() {

		@Override
		public OrderNoListparceble createFromParcel(Parcel source) {
			return new OrderNoListparceble(source);
		}

		@Override
		public OrderNoListparceble[] newArray(int size) {
			throw new UnsupportedOperationException();
		}
	};

	public OrderNoListparceble(Parcel in) {
		info = (OrderNoListInfo) in.readValue(OrderNoListInfo.class.getClassLoader());
	}

	public OrderNoListparceble(OrderNoListInfo info) {
		this.info = info;
	}

	/**
	 * Returns 0 because no file descriptors are written into the Parcel.
	 */
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeValue(this.info);
	}

	public OrderNoListInfo getInfo() {
		return info;
	}
}
