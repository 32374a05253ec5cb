/*
 * Stand-in for appcompat-v7's AppCompatActivity. The real library is served, but it needs
 * android.arch lifecycle/viewmodel artifacts that no registry here serves; the app uses nothing
 * of it beyond a plain Activity.
 */
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
