package io.dcloud.H5AF334AE.activity.video;

import android.app.Activity;

/**
 * Declares no behaviour of its own; it only inherits Activity.
 */
public class VideoPalyActivity20160604 extends Activity {
}
