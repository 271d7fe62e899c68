// Stand-in for the Facebook SDK's com.facebook.AccessToken: the signed-in user's token, kept in memory
// (set by LoginManager's sign-in, cleared by logOut).
package com.facebook;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
	private static AccessToken sCurrentAccessToken = null;

	private final String mToken;
	private final Set<String> mPermissions;
	private final Set<String> mDeclinedPermissions;
	private final Date mExpires;

	/**
	 * The Facebook SDK constructor also takes app and user ids and treats null permission
	 * collections as empty; here a null collection throws NullPointerException.
	 */
	public AccessToken(String token, Collection<String> permissions, Collection<String> declinedPermissions, Date expires) {
		mToken = token;
		mPermissions = new HashSet<String>(permissions);
		mDeclinedPermissions = new HashSet<String>(declinedPermissions);
		mExpires = expires;
	}

	public static synchronized AccessToken getCurrentAccessToken() {
		return sCurrentAccessToken;
	}

	public static synchronized void setCurrentAccessToken(AccessToken token) {
		sCurrentAccessToken = token;
	}

	public String getToken() {
		return mToken;
	}

	public synchronized Set<String> getPermissions() {
		return new HashSet<String>(mPermissions);
	}

	public synchronized Set<String> getDeclinedPermissions() {
		return new HashSet<String>(mDeclinedPermissions);
	}

	public boolean isExpired() {
		return new Date().after(mExpires);
	}

	// the permission was revoked (Graph DELETE /me/permissions/{permission})
	synchronized void removePermission(String permission) {
		if (mPermissions.remove(permission)) {
			mDeclinedPermissions.add(permission);
		}
	}
}
