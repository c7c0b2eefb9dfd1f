/*
 * Test screen that replaces the support action bar with a custom layout, sets its title text, and
 * loads the company logo URL held in AppController into the bar's image button with Picasso.
 */
package com.dalridex.pricechecker;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

public class screentest extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screentest);
        // Any exception during setup, such as a missing support action bar, is caught, and the
        // screen stays without the custom bar.
        try{

            // Making DISPLAY_SHOW_CUSTOM the only display option hides the default title and home
            // elements, so only the custom view is shown.
            this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            this.getSupportActionBar().setDisplayShowCustomEnabled(true);
            this.getSupportActionBar().setCustomView(R.layout.custom_action_bar);
            View view = this.getSupportActionBar().getCustomView();

            TextView companyname = view.findViewById(R.id.companyname);
            companyname.setText("examplecorp");

            // The URL is the one Splash's getAppDetail_company copied from the CompanyLogo column
            // of GetCompanyData.
            String imageUri = AppController.getInstance().getCompanyLogo();

            ImageButton ivBasicImage = view.findViewById(R.id.action_bar_back);

            Picasso.get()
                    .load(imageUri)
                    .centerInside()
                    .into(ivBasicImage);

        }catch(Exception ex){
        }
    }
    void init(LinearLayout minuslayout)
    {
        int h = minuslayout.getHeight();
        int w = minuslayout.getWidth();

        Toast.makeText(getApplicationContext(),""+h+" "+w,Toast.LENGTH_LONG).show();

    }
}
