// Stand-in for WebSphere 4's bootstrap launcher, written for the EASIE launcher's runs and tests; not WebSphere.
package com.ibm.ws.bootstrap;

import java.util.Arrays;

/**
 * Runs the main method of the class named by the first argument with the other arguments.
 */
public class WSLauncher {

	public static void main(String[] args) throws Exception {
		Class.forName(args[0]).getMethod("main", String[].class)
			.invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
	}
}
