// Stand-in for the Truecaller SDK's TrueProfile: the profile the sign-in service shares.
package com.truecaller.android.sdk;

public class TrueProfile {

    public String firstName;
    public String lastName;
    public String phoneNumber;
    public String avatarUrl;
}
