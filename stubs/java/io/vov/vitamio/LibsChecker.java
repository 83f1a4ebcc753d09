/*
 * Stand-in for the Vitamio library check (io.vov.vitamio.LibsChecker). The real one unpacks the Arm native
 * decoders; the stand-in player needs none, so the libraries are always "present".
 */
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {
	public static boolean checkVitamioLibs(Activity ctx) {
		// Always true in this stub, while Vitamio's returns false and hands over to its init
		// screen until its native libraries are unpacked.
		return true;
	}
}
