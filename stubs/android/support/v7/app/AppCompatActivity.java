/*
 * Stand-in for the support library's AppCompatActivity, which can't be built in here (see README).
 * VoiceChange uses nothing of it beyond android.app.Activity, so it adds no members.
 */
package android.support.v7.app;

import android.app.Activity;

/**
 * Unlike the support library's class, this has no Theme.AppCompat check.
 */
public class AppCompatActivity extends Activity {
}
