/* Stand-in for the social-share SDK: the kind of share service asked for. */
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
