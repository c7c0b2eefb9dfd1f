/* Stand-in for the image slider library, which no registry here serves: the value the app uses. */
package com.smarteist.autoimageslider;

public enum IndicatorAnimations {
    WORM
}
