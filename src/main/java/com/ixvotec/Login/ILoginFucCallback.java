/*
 * Host-side callbacks that report login, profile and friend results with the authentication type.
 */
package com.ixvotec.Login;

import org.json.JSONObject;

public interface ILoginFucCallback
{
    void loginCallback(int authType, int errCode, String errInfo);
    void reqMeInfoCallback(int authType, String data, boolean isH5Login);


    void reqMeFriendsCallback(int authType, String data);
    void reqInvitableFriendsCallback(int authType, String data);
    String getPlayerInfo();
    /**
     * GPLogin.reqMeInfo delegates its request here.
     */
    void reqPlayGamesUserInfo();

    void reportDmcFbInfo(JSONObject userData);
}
