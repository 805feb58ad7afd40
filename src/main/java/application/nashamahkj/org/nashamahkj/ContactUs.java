/*
 * Inflates activity_contact_us and nothing more; the contact text and its links come entirely from
 * the layout.
 */
package application.nashamahkj.org.nashamahkj;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

public class ContactUs extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
    }
}
