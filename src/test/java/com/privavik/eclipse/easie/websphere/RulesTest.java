/*
 * Checks, inside the booted platform, how arguments are assembled from preferences, how an unknown
 * JDK is reported, how paths are flipped and how missing bundle strings fall back.
 */
package com.privavik.eclipse.easie.websphere;

import static org.junit.Assert.*;

import com.privavik.eclipse.core.JavaVMUtility;
import com.privavik.eclipse.core.ParameterizedArgument;
import com.privavik.eclipse.core.util.Util;

import org.eclipse.jface.preference.PreferenceStore;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The rules the jobs rest on.
 */
@RunWith(PlatformRunner.class)
public class RulesTest {

	@Test
	public void argumentsPlaceTheirTextAndDropUnsetValues() {
		PreferenceStore store = new PreferenceStore();
		store.setValue("HOME", "/was");
		// With ':' as File.pathSeparator, this splits into " /a ", " /b " and blanks; trimming and
		// dropping blanks leaves /a/lib and /b/lib.
		store.setValue("PATHS", " /a : /b ::");
		store.setValue("ARGS", "-Xmx64m -Dx=1");
		// Both UNSET entries yield nothing, and -configFile has no key so it stands alone. ARGS is
		// not a path, so its spaced value stays one string.
		ParameterizedArgument[] arguments = {
			new ParameterizedArgument("-Dserver.root=", "HOME", 0, true),
			new ParameterizedArgument("/properties", "HOME", 1, true),
			new ParameterizedArgument(null, "UNSET", 1, true),
			new ParameterizedArgument("-Dws.ext.debug=", "UNSET", 0),
			new ParameterizedArgument("-configFile", null, 0),
			new ParameterizedArgument("/lib", "PATHS", 1, true),
			new ParameterizedArgument(null, "ARGS", 0),
		};
		assertArrayEquals(new String[] { "-Dserver.root=/was", "/was/properties", "-configFile", "/a/lib", "/b/lib", "-Xmx64m -Dx=1" },
			ParameterizedArgument.convertToStringArray(arguments, store));
		assertEquals("/was/bin", new ParameterizedArgument("/bin", "HOME", 1, true).getParameterString(store));
	}

	@Test
	public void unknownJdkResolvesToNothing() {
		assertNull(JavaVMUtility.getVMInstall("no such JDK"));
		try {
			Util.getJavaVMLocation("no such JDK");
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("no such JDK"));
		}
	}

	@Test
	public void pathsFlipForwardAndMissingStringsFallBackToTheirKey() {
		assertEquals("C:/WAS/bin", Util.flipPathSeparatorsForward("C:\\WAS\\bin"));
		// A key the bundle lacks comes back as itself.
		assertEquals("no.such.key", WebsphereLauncherPlugin.getInstance().getResourceString("no.such.key"));
	}
}
