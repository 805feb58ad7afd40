/*
 * Lets the user pick the app language on a chooser screen. Each of the two image buttons writes
 * its choice into the "LANGUAGE_PREF" preferences file and then replaces this screen with MenuAct.
 * MainActivity later reads the stored "lang" value to choose its fonts, falling back to "en" when
 * the value is absent. Only the Arabic choice also writes the separate "first" preferences file.
 */
package application.nashamahkj.org.nashamahkj;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

public class LangAct extends ActionBarActivity {
/**
 * These are the Arabic and English choice images; they are looked up once in onCreate and only
 * used to attach click handlers.
 */
ImageView ar,en;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lang);
        ar=(ImageView)findViewById(R.id.arabic);
        en=(ImageView)findViewById(R.id.english);
        ar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android.content.SharedPreferences settings = LangAct.this.getSharedPreferences("LANGUAGE_PREF", android.content.Context.MODE_PRIVATE);
                android.content.SharedPreferences.Editor prefEditor = settings.edit();


                // Each put is committed at once, and commit() writes synchronously, so both values
                // are stored before MenuAct starts.
                prefEditor.putString("lang","ar").commit();
                prefEditor.putBoolean("pre",true).commit();
                prefEditor.commit();

                // Only this branch records "is" = "yes" in the separate "first" preferences file;
                // the English branch leaves that file untouched.
                android.content.SharedPreferences firstPrefs = LangAct.this.getSharedPreferences("first", android.content.Context.MODE_PRIVATE);
                android.content.SharedPreferences.Editor firstEditor = firstPrefs.edit();


                firstEditor.putString("is","yes").commit();
                firstEditor.commit();


                startActivity(new Intent(LangAct.this,MenuAct.class));
                // Finishing takes the chooser off the back stack, so Back from MenuAct does not
                // return to it.
                LangAct.this.finish();
            }
        });
        en.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android.content.SharedPreferences settings = LangAct.this.getSharedPreferences("LANGUAGE_PREF", android.content.Context.MODE_PRIVATE);
                android.content.SharedPreferences.Editor prefEditor = settings.edit();


                // These are the same writes as in the Arabic branch but with "en". MainActivity
                // treats any value other than exactly "en" as Arabic when it picks a font.
                prefEditor.putString("lang","en").commit();
                prefEditor.putBoolean("pre",true).commit();
                prefEditor.commit();
                startActivity(new Intent(LangAct.this,MenuAct.class));
                LangAct.this.finish();
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_lang, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
