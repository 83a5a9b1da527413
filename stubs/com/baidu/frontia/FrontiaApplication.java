/* Stand-in for Baidu Frontia, written for this project: the application base class the SDK asks for. */
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
