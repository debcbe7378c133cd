package com.rendavex.events;

import android.app.Activity;

/** Opened by the home's left and right menu buttons, which the home keeps hidden. */
public class tabView extends Activity {
}
