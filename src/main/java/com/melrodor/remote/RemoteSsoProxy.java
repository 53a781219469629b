/*
 * Client-side Binder proxy for a remote SSO service. Each call writes the interface token into a
 * pooled request Parcel, transacts with a fixed code, rethrows any exception the service wrote,
 * and reads back one string. getSsoInfo uses the first transaction code and getSsoToken the next
 * one, so both must match the service's numbering.
 */
package com.melrodor.remote;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 客户端访问SINA SSO服务代码<br>
 * 通过Binder调用RemoteSSO服务，读取服务返回的字符串。
 */
final class RemoteSsoProxy implements RemoteSso {
	/**
	 * The remote service's binder, which asBinder returns unchanged.
	 */
	private IBinder binder;

	RemoteSsoProxy(IBinder binder) {
		this.binder = binder;
	}

	@Override
	public final IBinder asBinder() {
		return binder;
	}

	@Override
	public final String getSsoInfo() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			data.writeInterfaceToken("com.sina.sso.RemoteSSO");
			binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
			// readException rethrows a remote failure before the string is read, and the finally
			// block recycles both Parcels in either case.
			reply.readException();
			return reply.readString();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final String getSsoToken() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			data.writeInterfaceToken("com.sina.sso.RemoteSSO");
			binder.transact(IBinder.FIRST_CALL_TRANSACTION + 1, data, reply, 0);
			reply.readException();
			return reply.readString();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
