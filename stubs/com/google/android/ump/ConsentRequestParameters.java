// Stand-in for Google's UMP consent SDK class ConsentRequestParameters, which no registry here serves: consent is never required.
package com.google.android.ump;

/**
 * Parameters of a consent info update; the project sets none.
 */
public class ConsentRequestParameters {

    private ConsentRequestParameters() {
    }

    /** Builds the parameters. */
    public static class Builder {

        /** Returns the parameters. */
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
