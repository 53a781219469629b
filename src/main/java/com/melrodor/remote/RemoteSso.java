/*
 * Declares the two string getters that a remote SSO service exposes over Binder; either call may
 * throw RemoteException.
 */
package com.melrodor.remote;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * SINA SSO 服务（com.sina.sso.RemoteSSO）的 Binder 接口
 */
public interface RemoteSso extends IInterface {
	String getSsoInfo() throws RemoteException;

	String getSsoToken() throws RemoteException;
}
