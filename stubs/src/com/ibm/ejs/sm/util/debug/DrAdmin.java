// Stand-in for WebSphere 4's admin tool, written for the EASIE launcher's runs and tests; not WebSphere.
package com.ibm.ejs.sm.util.debug;

import java.io.File;
import java.util.Arrays;

/**
 * With -stopServer, stops the stand-in server running under server.root and waits until it has
 * ended; exits with 1 when no server is running there.
 */
public class DrAdmin {

	public static void main(String[] args) throws Exception {
		System.out.println("WebSphere 4 stand-in admin " + Arrays.asList(args));
		File root = new File(System.getProperty("server.root"));
		File running = new File(root, "server.running");
		if (!Arrays.asList(args).contains("-stopServer")) {
			return;
		}
		if (!running.exists()) {
			System.out.println("No server is running under " + root);
			System.exit(1);
		}
		new File(root, "server.stop").createNewFile();
		for (int i = 0; i < 150 && running.exists(); ++i) {
			Thread.sleep(200);
		}
		System.out.println(running.exists() ? "The server did not stop" : "Server stopped");
		System.exit(running.exists() ? 1 : 0);
	}
}
