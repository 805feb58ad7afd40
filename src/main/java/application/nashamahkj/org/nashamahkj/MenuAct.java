/*
 * Lists events from the getPosts web service and opens MainActivity for the tapped one. onCreate
 * first wires an empty ArrayAdapter of titles into the ListView. It then starts a
 * NetworkRequestAsync POST with no form fields. When that request completes on the main thread,
 * each JSON post is appended to posts and its postTitle to the adapter, in the same order, so
 * visible row n always matches posts.get(n). A tap copies that post's POST_KEYS fields into the
 * Intent.
 */
package application.nashamahkj.org.nashamahkj;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.nashamahkj.classes.NetworkRequestAsync;

public class MenuAct extends ActionBarActivity {
    /**
     * These keys are copied into the extras; optString gives an empty string for a key the post
     * lacks, so MainActivity always receives all eight.
     */
    private static final String[] POST_KEYS = {"postId", "postTitle", "postDate", "postDesc",
            "postExtraDesc", "postImage", "postLocation", "postTime"};
    private final ArrayList<JSONObject> posts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        final ArrayAdapter<String> titles = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(titles);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(MenuAct.this, MainActivity.class);
                for (String key : POST_KEYS) {
                    i.putExtra(key, posts.get(position).optString(key));
                }
                startActivity(i);
            }
        });

        NetworkRequestAsync networkRequestAsync = new NetworkRequestAsync(this);
        networkRequestAsync.setAuthenticationMode("auth_none");
        networkRequestAsync.setRequestUrl("http://registration.example/NashamaWebService.asmx/getPosts");
        networkRequestAsync.setProgressMode("mode_none");
        networkRequestAsync.setRequestMethod("method_post");
        networkRequestAsync.setRequestListener(new NetworkRequestAsync.RequestListener() {
            @Override
            public void onProgressUpdate(long bytesWritten) {
            }
            @Override
            public void onProgressUpdate(int percent) {
            }
            @Override
            public void onRequestComplete(int statusCode, ArrayList<BasicNameValuePair> headers, String response) {
                try {
                    // The status code is ignored and the body must be an object with a posts
                    // array. A failed request returns the exception text, which fails to parse
                    // here and so shows the failed toast.
                    JSONArray postArray = new JSONObject(response).getJSONArray("posts");
                    for (int n = 0; n < postArray.length(); n++) {
                        posts.add(postArray.getJSONObject(n));
                        titles.add(postArray.getJSONObject(n).getString("postTitle"));
                    }
                } catch (Exception e) {e.printStackTrace();
                    Toast.makeText(MenuAct.this, getString(R.string.failed), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // With no arguments to execute the form body is empty; the listener then runs on the main
        // thread, where touching the adapter is allowed.
        networkRequestAsync.execute();
    }
}
