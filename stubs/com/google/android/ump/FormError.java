// Stand-in for Google's UMP consent SDK class FormError, which no registry here serves: consent is never required.
package com.google.android.ump;

/**
 * An error of the consent flow. The stand-in's flow never fails, so none is ever made.
 */
public class FormError {

    private FormError() {
    }
}
