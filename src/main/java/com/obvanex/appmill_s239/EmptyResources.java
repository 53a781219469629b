/*
 * Final class with no members, holding no state or behaviour.
 */
package com.obvanex.appmill_s239;

public final class EmptyResources {
	
}
