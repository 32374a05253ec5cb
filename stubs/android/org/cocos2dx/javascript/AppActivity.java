/*
 * Stand-in for the other version's Cocos2d-x activity (an engine host, not rebuilt here). This
 * program never sets m_AppActivity, so it stays null.
 */
package org.cocos2dx.javascript;

import android.app.Activity;

public class AppActivity extends Activity {
    public static Activity m_AppActivity = null;
}
