/*
 * Empty interface with no methods; implementing it only tags a type.
 */
package com.obvanex.appcloud.core.dispatch;

public interface Marker {
}
