/*
 * Exercises the single Websphere4 server of the platform that PlatformRunner boots, with the
 * WebSphere home expected at target/websphere4 and the default JRE as its JDK. Preference changes
 * made with set are recorded, and restoreSettings puts them back after each test. The launch tests
 * start the server, poll its output for "server open", then shut it down and wait for "server
 * stopped", so a passing test leaves no server running.
 */
package com.privavik.eclipse.easie.websphere;

import static org.junit.Assert.*;

import com.privavik.eclipse.easie.core.EASIECore;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jdt.launching.VMStandin;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The plug-in's jobs, through the plug-in and server that the platform created, with the
 * stand-in of stubs/ as the WebSphere installation.
 */
@RunWith(PlatformRunner.class)
public class Websphere4Test {

	private Websphere4 server = Websphere4.getDefault();
	private IPreferenceStore prefs = WebsphereLauncherPlugin.getInstance().getPreferenceStore();
	private String home = new File("target/websphere4").getAbsolutePath();
	private String jdk = JavaRuntime.getDefaultVMInstall().getInstallLocation().getAbsolutePath();
	/**
	 * JUnit makes a new instance per test, so saved only holds keys changed by the current test.
	 */
	private Map saved = new HashMap();

	/**
	 * Records the current value before changing it, so call it once per key and test; later
	 * changes to that key use prefs.setValue.
	 */
	private void set(String key, String value) {
		saved.put(key, prefs.getString(key));
		prefs.setValue(key, value);
	}

	@After
	public void restoreSettings() {
		for (Iterator i = saved.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			prefs.setValue((String) entry.getKey(), (String) entry.getValue());
		}
	}

	@Test
	public void pluginStartRegistersOneDefaultServer() {
		assertEquals(1, EASIECore.getDefault().getServers().length);
		assertSame(server, EASIECore.getDefault().getServers()[0]);
		// A second earlyStartup must not register another server.
		WebsphereLauncherPlugin.getInstance().earlyStartup();
		assertEquals(1, EASIECore.getDefault().getServers().length);
	}

	@Test
	public void defaultJdkIsTheDefaultJreUnlessOneIsChosen() throws Exception {
		// Without a chosen JDK, the default preference is the default JRE's name.
		assertEquals(JavaRuntime.getDefaultVMInstall().getName(), prefs.getString("JDK_INSTALLATION_NAME"));
		set("JDK_INSTALLATION_NAME", "chosen JDK");
		// Reinitialising the defaults keeps a JDK that has been chosen.
		WebsphereLauncherPlugin.getInstance().initializeDefaultPreferences(prefs);
		assertEquals("chosen JDK", prefs.getString("JDK_INSTALLATION_NAME"));
		IVMInstall vm = JavaRuntime.getDefaultVMInstall();
		// The copy is taken before the VM is disposed, so finally can register it again and make
		// it the default.
		VMStandin copy = new VMStandin(vm);
		String javaHome = System.setProperty("java.home", "no JDK"); // leaves JDT no JDK to detect
		vm.getVMInstallType().disposeVMInstall(vm.getId());
		JavaRuntime.saveVMConfiguration();
		try {
			// With the default VM gone and none detectable, an empty name stays unresolved and
			// validation asks for a JDK.
			assertNull(JavaRuntime.getDefaultVMInstall());
			prefs.setValue("JDK_INSTALLATION_NAME", "");
			WebsphereLauncherPlugin.getInstance().initializeDefaultPreferences(prefs);
			assertEquals("Choose an installed JDK to run WebSphere with.", server.getValidationMessage());
		} finally {
			System.setProperty("java.home", javaHome);
			JavaRuntime.setDefaultVMInstall(copy.convertToRealVM(), null);
		}
	}

	@Test
	public void validationNamesTheMissingSetting() {
		set("WEBSPHERE_HOME", home + "/missing");
		assertEquals("Set the WebSphere installation directory to an existing directory.", server.getValidationMessage());
		assertFalse(server.isConfigured());
		// Plain setValue here, so saved still holds the original home for restoreSettings.
		prefs.setValue("WEBSPHERE_HOME", home);
		set("JDK_INSTALLATION_NAME", "no such JDK");
		assertEquals("Choose an installed JDK to run WebSphere with.", server.getValidationMessage());
	}

	@Test
	public void validationWritesTheDerivedPreferences() {
		set("OPT_LIBRARYPATH1", "\"/opt/a b\":/opt/c");
		assertNull(server.getValidationMessage());
		// EXTERNAL_DIRS lists jdk/lib first, then the home's classes, lib, lib/ext and web/help
		// directories, quoted as one value.
		assertEquals("\"" + jdk + "/lib:" + home + "/classes:" + home + "/lib:" + home + "/lib/ext:" + home + "/web/help\"",
			prefs.getString("EXTERNAL_DIRS"));
		assertEquals("\"file:/" + home + "/properties/sas.server.props\"", prefs.getString("STARTUP_CORBA"));
		assertEquals("\"file:/" + home + "/properties/sas.client.props\"", prefs.getString("SHUTDOWN_CORBA"));
		// The quoted entry with a space from OPT_LIBRARYPATH1 loses its own quotes; the whole
		// LIBRARY_PATH value is quoted once after jdk/bin and the home's bin.
		assertEquals("\"" + jdk + "/bin:" + home + "/bin:/opt/a b:/opt/c\"", prefs.getString("LIBRARY_PATH"));
	}

	/**
	 * Takes the newest launch and polls for up to 30 s; it does not assert that "server open"
	 * appeared, since the caller's later checks do.
	 */
	private ILaunch startAndWaitUntilOpen(boolean debug) throws Exception {
		server.start(debug);
		ILaunch[] launches = DebugPlugin.getDefault().getLaunchManager().getLaunches();
		ILaunch launch = launches[launches.length - 1];
		for (int i = 0; i < 300 && !output(launch).contains("server open"); ++i) {
			Thread.sleep(100);
		}
		return launch;
	}

	private static String output(ILaunch launch) {
		return launch.getProcesses()[0].getStreamsProxy().getOutputStreamMonitor().getContents();
	}

	private void stopAndWaitUntilEnded(ILaunch launch) throws Exception {
		server.shutdown();
		for (int i = 0; i < 300 && !launch.isTerminated(); ++i) {
			Thread.sleep(100);
		}
		// Checked after at most 30 s of polling, so a stop that never ended fails here.
		assertTrue(output(launch).endsWith("server stopped\n"));
	}

	@Test
	public void startRunsTheServerWithTheComputedArgumentsAndStopEndsIt() throws Exception {
		ILaunch launch = startAndWaitUntilOpen(false);
		assertTrue(Arrays.asList(DebugPlugin.getDefault().getLaunchManager().getLaunches()).contains(launch));
		assertNull(launch.getDebugTarget());
		// The command line must end with the properties directory and bootstrap.jar as classpath,
		// WSLauncher as main class, and StandardServer with its -configFile as program arguments.
		assertTrue(launch.getProcesses()[0].getAttribute(IProcess.ATTR_CMDLINE).endsWith(" -classpath " + home
			+ "/properties:" + home + "/lib/bootstrap.jar com.ibm.ws.bootstrap.WSLauncher com.ibm.ws.runtime.StandardServer -configFile "
			+ home + "/config/server-cfg.xml"));
		String output = output(launch);
		// The process output lists server.root and ws.ext.dirs, showing that the computed VM
		// arguments reached the started program.
		assertTrue(output, output.contains("\nserver.root=" + home + "\nws.ext.dirs=" + jdk + "/lib:" + home + "/classes:"));
		assertTrue(output, output.contains("\nws.output.encoding=UTF-8\nuser.dir=" + home + "/bin\n"));
		stopAndWaitUntilEnded(launch);
	}

	@Test
	public void debugStartAttachesADebugTarget() throws Exception {
		ILaunch launch = startAndWaitUntilOpen(true);
		assertNotNull(launch.getDebugTarget());
		stopAndWaitUntilEnded(launch);
	}

	@Test
	public void failedStopShowsTheErrorDialog() {
		set("WEBSPHERE_HOME", home + "/missing");
		final Display display = Display.getDefault();
		final String[] title = new String[1];
		// The timer only fires while an event loop runs. The modal error dialog opened inside
		// shutdown provides one, so title is filled and the shell closed before shutdown returns.
		display.timerExec(1000, new Runnable() {
			public void run() {
				Shell shell = display.getActiveShell();
				title[0] = shell.getText();
				shell.close();
			}
		});
		server.shutdown();
		assertEquals("Error stopping WebSphere", title[0]);
	}

	@Test
	public void launchConfigurationCarriesTheComputedLaunch() throws Exception {
		ILaunchConfigurationWorkingCopy config = server.createLaunchConfiguration();
		assertEquals("WebSphere 4 Server", config.getName());
		assertEquals("com.ibm.ws.bootstrap.WSLauncher", config.getAttribute(IJavaLaunchConfigurationConstants.ATTR_MAIN_TYPE_NAME, ""));
		List classpath = config.getAttribute(IJavaLaunchConfigurationConstants.ATTR_CLASSPATH, (List) null);
		// Index 1, because the properties directory comes first, matching the command-line order.
		assertEquals(home + "/lib/bootstrap.jar", JavaRuntime.newRuntimeClasspathEntry((String) classpath.get(1)).getLocation());
		assertTrue(config.getAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_ARGUMENTS, "")
			.startsWith("-Dws.output.encoding=UTF-8 -Dserver.root=" + home + " -Dws.ext.debug=false -Dws.ext.dirs=\""));
		assertEquals("com.ibm.ws.runtime.StandardServer -configFile " + home + "/config/server-cfg.xml",
			config.getAttribute(IJavaLaunchConfigurationConstants.ATTR_PROGRAM_ARGUMENTS, ""));
		assertEquals(home + "/bin", config.getAttribute(IJavaLaunchConfigurationConstants.ATTR_WORKING_DIRECTORY, ""));
		assertEquals(JavaRuntime.newJREContainerPath(JavaRuntime.getDefaultVMInstall()).toPortableString(),
			config.getAttribute(IJavaLaunchConfigurationConstants.ATTR_JRE_CONTAINER_PATH, ""));
	}

	@Test
	public void jspPagesAndGeneratedClassesMapBothWays() {
		// The directory is dropped and the page name gets an underscore under org.apache.jsp;
		// index.jsp maps the same way without a leading slash.
		assertEquals("org.apache.jsp._cart", server.javaClassnameNameForJspPath("/shop/cart.jsp"));
		assertEquals("/shop/cart.jsp", server.jspPathForJavaClassname("org.apache.jsp._cart"));
		assertEquals("org.apache.jsp._index", server.javaClassnameNameForJspPath("index.jsp"));
		assertTrue(server.isProducedBy("org.apache.jsp._cart"));
		assertFalse(server.isProducedBy("com.shop.Cart"));
	}

	@Test
	public void unmappableNamesGiveNullOrComeBackUnchanged() {
		// A null path, or one without .jsp, gives null.
		assertNull(server.javaClassnameNameForJspPath(null));
		assertNull(server.javaClassnameNameForJspPath("x"));
		assertEquals("com.shop.Cart", server.jspPathForJavaClassname("com.shop.Cart"));
	}

	@Test
	public void descriptorsLocationsAndImage() throws Exception {
		assertEquals("WebSphere 4", server.getTypeName());
		assertEquals(jdk, server.getJDKPathString());
		assertEquals(home + "/installedApps", server.getExplodedDeploymentLocation(0));
		assertEquals(home + "/installableApps", server.getPackagedDeploymentLocation(0));
		Display.getDefault();
		Image image = server.getSmallImage();
		assertEquals(16, image.getBounds().width);
		// The image is kept after the first call, so the same instance comes back.
		assertSame(image, server.getSmallImage());
	}
}
