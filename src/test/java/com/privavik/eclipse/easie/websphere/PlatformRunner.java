/*
 * JUnit runner that starts an Equinox platform once per JVM and loads each test class through the
 * plug-in bundle, so tests see the platform's classes and static state. boot turns the test
 * classpath into the bundle list and overlays test settings on the host configuration. It keeps
 * the found bundle for every later runner.
 */
package com.privavik.eclipse.easie.websphere;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.osgi.framework.Bundle;

/**
 * Boots Eclipse in this JVM, once, with the bundles of the test classpath, this plug-in and
 * the test classes as its fragment, and runs the test class as loaded through the plug-in.
 */
public class PlatformRunner extends BlockJUnit4ClassRunner {

	private static Bundle plugin;

	public PlatformRunner(Class testClass) throws Exception {
		super(boot().loadClass(testClass.getName()));
	}

	private static synchronized Bundle boot() throws Exception {
		if (plugin != null) {
			return plugin;
		}
		String target = new File("target").getAbsolutePath();
		String framework = new File(EclipseStarter.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		StringBuffer bundles = new StringBuffer();
		String[] classpath = System.getProperty("java.class.path").split(File.pathSeparator);
		for (int i = 0; i < classpath.length; ++i) {
			String name = new File(classpath[i]).getName();
			// The framework jar is the system bundle, and JUnit, Hamcrest and Surefire stay on the
			// application loader, so none of them is installed as a bundle.
			if (!classpath[i].equals(framework) && !name.matches("(junit|hamcrest|surefire).*")) {
				// common- jars get start level 2 and are started, runtime- jars are started at the
				// default level, and the rest are only installed.
				bundles.append(bundles.length() > 0 ? "," : "").append("reference:file:").append(classpath[i])
					.append(name.startsWith("common-") ? "@2:start" : name.startsWith("runtime-") ? "@start" : "");
			}
		}
		// the host's own settings, with the test's bundles, areas and class loading
		Properties properties = new Properties();
		properties.load(new FileInputStream("host/config.ini"));
		properties.put("osgi.bundles", bundles.toString());
		properties.put("osgi.java.profile", "jar:file:" + framework + "!/JavaSE-1.6.profile");
		properties.put("osgi.configuration.area", target + "/test-platform/configuration");
		// Each run gets a fresh workspace named by its time stamp, and osgi.clean drops cached
		// bundle state.
		properties.put("osgi.instance.area", target + "/test-platform/workspace-" + System.currentTimeMillis());
		properties.put("osgi.clean", "true");
		properties.put("eclipse.pluginCustomization", target + "/eclipse/plugin_customization.ini");
		// With the application loader as parent and JUnit packages boot-delegated, the test class
		// and this runner share one copy of the JUnit annotations, which the runner needs in order
		// to find @Test.
		properties.put("osgi.parentClassloader", "app");
		properties.put("org.osgi.framework.bootdelegation", "org.junit.*,org.hamcrest.*,junit.*");
		EclipseStarter.setInitialProperties(properties);
		EclipseStarter.startup(new String[0], null);
		Bundle[] installed = EclipseStarter.getSystemBundleContext().getBundles();
		for (int i = 0; i < installed.length; ++i) {
			if (installed[i].getSymbolicName().equals("com.privavik.eclipse.easie.websphere")) {
				plugin = installed[i];
			}
		}
		return plugin;
	}
}
