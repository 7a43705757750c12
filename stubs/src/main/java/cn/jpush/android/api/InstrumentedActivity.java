// Stand-in for the JPush SDK's InstrumentedActivity (cn.jpush.android.api), which is not served;
// not the real library. The real one is a plain Activity that reports its resume/pause to the
// push statistics; there is no push service here, so it is a plain Activity.
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
