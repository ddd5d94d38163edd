package com.crashlytics.android;

// Stands in for the Crashlytics kit given to Fabric's setup: it reports nothing.
public class Crashlytics {
}
