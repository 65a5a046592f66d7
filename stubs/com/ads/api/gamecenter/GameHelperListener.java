// Stand-in for the Google Play Games sign-in listener.
package com.ads.api.gamecenter;

public interface GameHelperListener {
    void onSignInSucceeded();

    void onSignInFailed();
}
