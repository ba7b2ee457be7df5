// Stand-in for the support library's AppCompatActivity, which jzvd 6.4.1 links against; the app's activities are androidx ones, so jzvd falls back to the plain Activity.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {

    public ActionBar getSupportActionBar() {
        return null;
    }
}
