/* Stand-in for the image slider library, which no registry here serves: the listener type the app uses. */
package com.smarteist.autoimageslider.IndicatorView.draw.controller;

public class DrawController {

    public interface ClickListener {
        void onIndicatorClicked(int position);
    }
}
