// Stand-in for the Google Mobile Ads SDK interface InitializationStatus, which no registry here serves: no ad ever loads.
package com.google.android.gms.ads.initialization;

/**
 * The state of the SDK once it has started; the project reads nothing from it.
 */
public interface InitializationStatus {
}
