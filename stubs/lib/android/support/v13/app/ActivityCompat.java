// Stand-in: support-v13 is not served; this is support-v4's ActivityCompat under the v13 name.
package android.support.v13.app;

public class ActivityCompat extends android.support.v4.app.ActivityCompat {
}
