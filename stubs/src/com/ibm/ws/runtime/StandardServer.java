// Stand-in for the WebSphere 4 application server, written for the EASIE launcher's runs and tests; not WebSphere.
package com.ibm.ws.runtime;

import java.io.File;

/**
 * Reports what it was started with, says that it is open, and runs until DrAdmin asks it to
 * stop through the file server.stop under server.root.
 */
public class StandardServer {

	public static void main(String[] args) throws Exception {
		String configFile = null;
		for (int i = 0; i + 1 < args.length; ++i) {
			if (args[i].equals("-configFile")) {
				configFile = args[i + 1];
			}
		}
		System.out.println("WebSphere 4 stand-in starting");
		System.out.println("configFile=" + configFile);
		String[] properties = { "server.root", "ws.ext.dirs", "com.ibm.CORBA.ConfigURL", "java.library.path", "ws.output.encoding", "user.dir" };
		for (int i = 0; i < properties.length; ++i) {
			System.out.println(properties[i] + "=" + System.getProperty(properties[i]));
		}
		File root = new File(System.getProperty("server.root"));
		File running = new File(root, "server.running");
		File stop = new File(root, "server.stop");
		stop.delete();
		running.createNewFile();
		System.out.println("WebSphere 4 stand-in: server open");
		while (!stop.exists()) {
			Thread.sleep(200);
		}
		stop.delete();
		running.delete();
		System.out.println("WebSphere 4 stand-in: server stopped");
	}
}
