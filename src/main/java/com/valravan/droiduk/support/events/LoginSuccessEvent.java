/*
 * Carries an auth token and a sign-up flag; the one-argument constructor leaves signUp false.
 */
package com.valravan.droiduk.support.events;

public class LoginSuccessEvent {

    private String authToken;

    private boolean signUp;

    public LoginSuccessEvent(String authToken){
        this.authToken = authToken;
    }

    /**
     * Sets both fields; besides setSignUp, this is the only way to make isSignUp return true.
     */
    public LoginSuccessEvent(String authToken,boolean signUp) {
        this.authToken = authToken;
        this.signUp = signUp;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public boolean isSignUp() {
        return signUp;
    }

    public void setSignUp(boolean signUp) {
        this.signUp = signUp;
    }
}
