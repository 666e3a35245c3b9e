// Stand-in for the support library's MultiDexApplication (an AAR, not on the class path): all classes sit in one place here.
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
