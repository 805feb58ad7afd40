/*
 * Shows one post passed in through Intent extras: title, description, extra text, location, date,
 * time and an image loaded over the network with the shared Volley ImageLoader. The fonts come
 * from the assets folder and depend on the "lang" preference written by LangAct. A toolbar action
 * opens a context-menu dialog fragment that is built once in onCreate. Its items, by position,
 * open RegAct with the post id, share a PNG of the shown image with a caption, or open ContactUs.
 * mansaf opens RegAct the same way as the register item.
 */
package application.nashamahkj.org.nashamahkj;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.yalantis.contextmenu.lib.ContextMenuDialogFragment;
import com.yalantis.contextmenu.lib.MenuObject;
import com.yalantis.contextmenu.lib.MenuParams;
import com.yalantis.contextmenu.lib.interfaces.OnMenuItemClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.nashamahkj.classes.AppController;
import org.nashamahkj.classes.NetworkRequestAsync;

public class MainActivity extends ActionBarActivity implements OnMenuItemClickListener {
    TextView iTitle,iDescription,iExtra,iLocation,iDate,iTime;
    /**
     * This is the default font file name; onCreate overwrites it from the language preference
     * before any typeface is built.
     */
    String fontCode = "arabic.otf";
    Toolbar tBar;
    private FragmentManager fragmentManager;
    private DialogFragment mMenuDialogFragment;
    /**
     * These post fields are copied from the launching Intent's extras; postId is forwarded to
     * RegAct and postImage is the image URL.
     */
    private String postId,postTitle,postDate,postDesc,postExtraDesc,postImage,postLocation,postTime;
    NetworkRequestAsync nReqAsync;
    /**
     * This field is set up when the activity instance is created, so AppController must already be
     * initialized by then.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    NetworkImageView mainImage;
    /**
     * Holds a copy of the image pixels taken on the UI thread, which the background share task
     * then reads.
     */
    Bitmap saveBm;
    Button button;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Intent i;
        i=getIntent();
        tBar=(Toolbar)findViewById(R.id.app_bar);
        setSupportActionBar(tBar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The launching Intent must carry extras, because every getString below reads from them; a
        // missing key yields null text.
        getSupportActionBar().setTitle(i.getExtras().getString("postTitle"));
        nReqAsync=new NetworkRequestAsync(this);
        if(!nReqAsync.isConnectedToInternet()){
            finish();
        }
        fragmentManager = getSupportFragmentManager();
        // The menu fragment is built after fragmentManager is set, and the same instance is reused
        // every time the menu is shown.
        initMenuFragment();

        button=(Button)findViewById(R.id.regActbutt);

        postId=i.getExtras().getString("postId");
        postTitle=i.getExtras().getString("postTitle");
        postDate=i.getExtras().getString("postDate");
        postDesc=i.getExtras().getString("postDesc");
        postExtraDesc=i.getExtras().getString("postExtraDesc");
        postImage=i.getExtras().getString("postImage");
        postLocation=i.getExtras().getString("postLocation");
        postTime=i.getExtras().getString("postTime");



        mainImage=(NetworkImageView)findViewById(R.id.mainImage);
        mainImage.setImageUrl(postImage,imageLoader);


        iTitle=(TextView)findViewById(R.id.iTitle);
        iDescription=(TextView)findViewById(R.id.iDescreption);
        iExtra=(TextView)findViewById(R.id.iExtra);
        iLocation=(TextView)findViewById(R.id.ilocation);
        iDate=(TextView)findViewById(R.id.iDate);
        iTime=(TextView)findViewById(R.id.iTime);
        iTitle.setText(postTitle);
        // The description is preceded by a blank line, then a localized label followed by " :" on
        // its own line.
        iDescription.setText("\n"+getString(R.string.descr)+" :\n"+postDesc);
        iExtra.setText(postExtraDesc);
        iLocation.setText(getString(R.string.loaction)+postLocation);
        iDate.setText(getString(R.string.date_time)+postDate);
        iTime.setText(getString(R.string.posttime)+postTime);


        android.content.SharedPreferences  prefs = this.getSharedPreferences("LANGUAGE_PREF", android.content.Context.MODE_PRIVATE);
        // A missing preference falls back to "en"; any value other than exactly "en" selects the
        // Arabic font.
        String Code = prefs.getString("lang", "en");
        if (Code.equals("en"))
            fontCode = "english.ttf";
        else
            fontCode = "arabic.otf";

        // Both typefaces come from one base name, with an "l" prefix for the regular face. With
        // "en", the body loads fonts/lenglish.ttf and the bold title loads fonts/english.ttf.
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/l" +fontCode);
        Typeface bold = Typeface.createFromAsset(getAssets(), "fonts/" + fontCode);
        iTitle.setTypeface(bold);
        iDescription.setTypeface(custom_font);
        iExtra.setTypeface(custom_font);
        iLocation.setTypeface(custom_font);
        iDate.setTypeface(custom_font);
        button.setTypeface(custom_font);
        iTime.setTypeface(custom_font);

    }



    /**
     * Configures the context menu: it is offset by the toolbar height dimension, takes its four
     * items from getMenuObjects, and closes on taps outside it.
     */
    private void initMenuFragment() {
        MenuParams menuParams = new MenuParams();
        menuParams.setActionBarSize((int) getResources().getDimension(R.dimen.tool_bar_height));
        menuParams.setMenuObjects(getMenuObjects());
        menuParams.setClosableOutside(true);
        mMenuDialogFragment = ContextMenuDialogFragment.newInstance(menuParams);
    }


    /**
     * The order of the list sets the positions that onMenuItemClick checks: 0 close, 1 register, 2
     * share, 3 contact. Reordering the list requires changing those checks.
     */
    private List<MenuObject> getMenuObjects() {
        List<MenuObject> menuObjects = new ArrayList<>();

        MenuObject close = new MenuObject();
        close.setResource(R.drawable.icn_close);

        MenuObject register = new MenuObject(getString(R.string.reg));
        register.setResource(R.drawable.ic_attach_file_black_48dp);

        MenuObject share = new MenuObject(getString(R.string.share));
        share.setResource(R.drawable.ic_share);

        MenuObject send = new MenuObject(getString(R.string.contactus));
        send.setResource(R.drawable.icn_1);


        menuObjects.add(close);
        menuObjects.add(register);
        menuObjects.add(share);
        menuObjects.add(send);
        return menuObjects;
    }

    /**
     * Opens the registration form for this post, exactly as menu position 1 does.
     */
    public void mansaf(View v){
        Intent i=new Intent(this,RegAct.class);
        i.putExtra("postId",postId);
        startActivity(i);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.

        switch (item.getItemId()) {
            case R.id.context_menu:
                // Looking up the tag first keeps a second copy from being shown while the menu is
                // already on screen.
                if (fragmentManager.findFragmentByTag(ContextMenuDialogFragment.TAG) == null) {
                    mMenuDialogFragment.show(fragmentManager, ContextMenuDialogFragment.TAG);
                }
                break;
        }

        // Every item, including the context-menu one after it is shown, is still passed to the
        // superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open context menu; the activity finishes only when no menu is
        // added.
        if (mMenuDialogFragment != null && mMenuDialogFragment.isAdded()) {
            mMenuDialogFragment.dismiss();
        } else {
            finish();
        }
    }

    @Override
    public void onMenuItemClick(View view, int position) {
        // The positions are checked by independent ifs, so exactly one matches for 1 to 3, and
        // position 0 (close) matches none.
        if (position==1){
            Intent i=new Intent(this,RegAct.class);
            i.putExtra("postId",postId);
            startActivity(i);

        }
        if (position==2){
            // Saves the main image to external storage and shares it with a caption
            mainImage.setDrawingCacheEnabled(true);
            mainImage.buildDrawingCache(true);
            saveBm = Bitmap.createBitmap(mainImage.getDrawingCache());
            mainImage.setDrawingCacheEnabled(false);
            new AsyncTask<Void, Void, Void>(){
                @Override
                protected Void doInBackground(Void... params) {
                    // The PNG is written to a fixed path under external storage, so each share
                    // overwrites the file from the previous one.
                    File filepath = Environment.getExternalStorageDirectory();
                    File dir = new File(filepath.getAbsolutePath() + "/NashamaHKJ/CacheImage/");
                    dir.mkdirs();
                    File file = new File(dir, "cacheImage.png");
                    FileOutputStream outStream = null;
                    try {
                        Intent shareIntent =
                                new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/png");

                        outStream = new FileOutputStream(file);
                        // The quality argument of 100 has no effect on PNG, which is lossless.
                        saveBm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                        outStream.flush();
                        outStream.close();
                        Uri uri = Uri.fromFile(file);

                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        // The caption is a localized lead-in, then the post title as it is
                        // displayed, then fixed hashtags and a link.
                        shareIntent.putExtra(Intent.EXTRA_TEXT,getString(R.string.join_me_in)+" "+iTitle.getText().toString()+"\n#NashamaHKJ #نشامىHKJ \n http://goo.gl/pUJdQt");

                        // A chooser asks the user to pick the target app on every share.
                        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_image)));
                    } catch (Exception e) {
                        // Any failure while writing or sharing is only logged; the stream is
                        // closed if it was opened, and the user sees nothing.
                        e.printStackTrace();
                        try { if (outStream != null) outStream.close(); } catch (Exception ignored) { }
                    }
                    return null;
                }
            }.execute();
        }

        if (position==3){
            Intent i=new Intent(this,ContactUs.class);
            startActivity(i);

        }
    }
}
