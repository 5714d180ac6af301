package com.privavik.eclipse.core.util;

import com.privavik.eclipse.core.JavaVMUtility;

import org.eclipse.jdt.launching.IVMInstall;

/**
 * Path helpers shared by the EASIE plug-ins.
 */
public class Util {

	public static String flipPathSeparatorsForward(String path) {
		return path.replace('\\', '/');
	}

	/**
	 * Install location of the JDK registered in JDT under vmName.
	 */
	public static String getJavaVMLocation(String vmName) throws Exception {
		IVMInstall vm = JavaVMUtility.getVMInstall(vmName);
		if (vm == null) {
			throw new Exception("No JDK named '" + vmName + "' is installed");
		}
		return vm.getInstallLocation().getAbsolutePath();
	}
}
