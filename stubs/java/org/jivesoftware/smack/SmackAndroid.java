/*
 * Stand-in for Smack's Android initialiser, which no served Smack holds. On Android it readies Smack for the
 * platform; Smack 3.2.1 on this JVM needs nothing readied, so init only returns an instance.
 */
package org.jivesoftware.smack;

import android.content.Context;

public class SmackAndroid {

	public static SmackAndroid init(Context context) {
		return new SmackAndroid();
	}
}
