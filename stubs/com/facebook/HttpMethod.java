// Stand-in for the Facebook SDK's com.facebook.HttpMethod.
package com.facebook;

/**
 * This stub lacks the SDK's POST.
 */
public enum HttpMethod {
	GET, DELETE
}
