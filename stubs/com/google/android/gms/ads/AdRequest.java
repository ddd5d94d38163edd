package com.google.android.gms.ads;

// Stands in for an ad request, built by AdRequest.Builder().build().
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
