/* Stand-in for the social-share SDK's share entity; it carries nothing here. */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
