// Stand-in for the Facebook SDK's com.facebook.login.LoginResult: what a sign-in hands to
// FacebookCallback.onSuccess (the new token itself becomes AccessToken's current one).
package com.facebook.login;

public class LoginResult {
}
