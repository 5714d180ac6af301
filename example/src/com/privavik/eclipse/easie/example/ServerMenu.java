/*
 * Drives the first server registered with EASIECore as EASIE's server menu would, handling each
 * command-line word in order and printing the result. Most words are one IAppServer call, and jsp
 * and class also consume the next word as their argument. The start words and stop go through the
 * debug launch manager. follow echoes the newest launch; stop compares launch counts around
 * shutdown, then waitFor polls each launch until it ends.
 */
package com.privavik.eclipse.easie.example;

import com.privavik.eclipse.easie.core.EASIECore;
import com.privavik.eclipse.easie.core.IAppServer;
import com.privavik.eclipse.easie.websphere.WebsphereLauncherPlugin;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IPlatformRunnable;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.IStreamListener;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IStreamMonitor;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * Example application doing EASIE's part: finds the WebSphere server that the plug-in registered
 * and calls it as EASIE's server menu would, once for each word on the command line.
 */
public class ServerMenu implements IPlatformRunnable {

	private static final String WORDS = "validate, info, config, start, start-run, start-debug, stop, jsp <path>, class <name>";

	/**
	 * Expects the platform to pass a String[]. A failing call propagates out of run; otherwise
	 * EXIT_OK is returned however the words turned out.
	 */
	public Object run(Object args) throws Exception {
		Display.getDefault(); // images and the error dialog need a display
		// Takes the first registered server; with none registered, the index throws before any
		// word is handled.
		IAppServer server = EASIECore.getDefault().getServers()[0];
		List words = Arrays.asList((String[]) args);
		// i also advances inside the jsp and class branches, so their argument is not read again
		// as a word.
		for (int i = 0; i < words.size(); ++i) {
			String word = (String) words.get(i);
			System.out.println("== " + word);
			if (word.equals("validate")) {
				String message = server.getValidationMessage();
				System.out.println(message != null ? "invalid: " + message : "valid");
				// A null message means valid, and only then are the derived preferences printed.
				// Websphere4Test shows that passing validation writes EXTERNAL_DIRS,
				// STARTUP_CORBA, SHUTDOWN_CORBA and LIBRARY_PATH.
				if (message == null) {
					IPreferenceStore prefs = WebsphereLauncherPlugin.getInstance().getPreferenceStore();
					String[] keys = { "JDK_INSTALLATION_NAME", "EXTERNAL_DIRS", "STARTUP_CORBA", "SHUTDOWN_CORBA", "LIBRARY_PATH" };
					for (int k = 0; k < keys.length; ++k) {
						System.out.println(keys[k] + "=" + prefs.getString(keys[k]));
					}
				}
			} else if (word.equals("start") || word.equals("start-run") || word.equals("start-debug")) {
				// start calls the no-argument form; start-run passes false and start-debug passes
				// true.
				if (word.equals("start")) {
					server.start();
				} else {
					server.start(word.equals("start-debug"));
				}
				ILaunch launch = follow();
				if (launch.getDebugTarget() != null) {
					System.out.println("debug target: " + launch.getDebugTarget().getName());
				}
				IStreamMonitor out = launch.getProcesses()[0].getStreamsProxy().getOutputStreamMonitor();
				// Polls every 100 ms, with no time limit, until standard output holds "server
				// open" or the process ends, so the next word only runs once the server is up or
				// gone.
				while (!out.getContents().contains("server open") && !launch.isTerminated()) {
					Thread.sleep(100);
				}
			} else if (word.equals("stop")) {
				// Counting first shows whether shutdown added a launch of its own; if so, follow
				// echoes it and waitFor lets it end before the older launches are waited on.
				int before = launchCount();
				server.shutdown();
				if (launchCount() > before) {
					waitFor(follow());
				}
				ILaunch[] launches = DebugPlugin.getDefault().getLaunchManager().getLaunches();
				// The first before entries of the list read after shutdown are taken as the
				// launches that existed before it. Each wait lasts up to 30 s, so stop can take
				// that long per launch.
				for (int k = 0; k < before; ++k) {
					waitFor(launches[k]);
				}
			} else if (word.equals("config")) {
				ILaunchConfigurationWorkingCopy config = server.createLaunchConfiguration();
				System.out.println("name: " + config.getName());
				System.out.println("main class: " + config.getAttribute(IJavaLaunchConfigurationConstants.ATTR_MAIN_TYPE_NAME, ""));
				// The classpath attribute holds mementos, as
				// JavaVMUtility.createLaunchConfiguration stores them; each is turned back into a
				// runtime classpath entry to print its location.
				List classpath = config.getAttribute(IJavaLaunchConfigurationConstants.ATTR_CLASSPATH, (List) null);
				for (int k = 0; k < classpath.size(); ++k) {
					System.out.println("classpath: " + JavaRuntime.newRuntimeClasspathEntry((String) classpath.get(k)).getLocation());
				}
				System.out.println("VM arguments: " + config.getAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_ARGUMENTS, ""));
				System.out.println("program arguments: " + config.getAttribute(IJavaLaunchConfigurationConstants.ATTR_PROGRAM_ARGUMENTS, ""));
				System.out.println("working directory: " + config.getAttribute(IJavaLaunchConfigurationConstants.ATTR_WORKING_DIRECTORY, ""));
				System.out.println("JRE: " + config.getAttribute(IJavaLaunchConfigurationConstants.ATTR_JRE_CONTAINER_PATH, ""));
			} else if (word.equals("jsp") && i + 1 < words.size()) {
				// Example from Websphere4Test: /shop/cart.jsp gives org.apache.jsp._cart. Without
				// a following word, jsp falls through to the unknown-word branch.
				String className = server.javaClassnameNameForJspPath((String) words.get(++i));
				System.out.println("class: " + className);
				printClass(server, className);
			} else if (word.equals("class") && i + 1 < words.size()) {
				printClass(server, (String) words.get(++i));
			} else if (word.equals("info")) {
				Rectangle image = server.getSmallImage() != null ? server.getSmallImage().getBounds() : null;
				System.out.println("type name: " + server.getTypeName());
				System.out.println("id: " + server.getId());
				System.out.println("name: " + server.getName());
				System.out.println("install directory: " + server.getInstallDirectoryPathString());
				System.out.println("JDK: " + server.getJDKPathString());
				System.out.println("preference root: " + server.getPreferenceRoot());
				System.out.println("enabled: " + server.isEnabled());
				System.out.println("configured: " + server.isConfigured());
				System.out.println("exploded deployment: " + server.getExplodedDeploymentLocation(0));
				System.out.println("packaged deployment: " + server.getPackagedDeploymentLocation(0));
				System.out.println("root context directory: " + server.getExplodedRootContextDirName());
				System.out.println("suffix on exploded directories: " + server.useSuffixOnExplodedDirs());
				System.out.println("supported model 0: " + server.isSupportedModel(0));
				System.out.println("small image: " + (image != null ? image.width + "x" + image.height : "none"));
			} else {
				System.out.println("unknown word '" + word + "'; the words are: " + WORDS);
			}
		}
		return EXIT_OK;
	}

	/**
	 * Prints whether the server claims the class and the JSP path it maps back to; Websphere4Test
	 * shows a class that no page produced comes back unchanged.
	 */
	private static void printClass(IAppServer server, String className) {
		System.out.println("produced by " + server.getName() + ": " + server.isProducedBy(className));
		System.out.println("JSP page: " + server.jspPathForJavaClassname(className));
	}

	private static int launchCount() {
		return DebugPlugin.getDefault().getLaunchManager().getLaunches().length;
	}

	/**
	 * Prints the command line of the launch added last, then its output as it comes.
	 */
	private static ILaunch follow() {
		// Only the first process of the newest launch is followed; a launch with no process makes
		// the index throw.
		ILaunch[] launches = DebugPlugin.getDefault().getLaunchManager().getLaunches();
		ILaunch launch = launches[launches.length - 1];
		IProcess process = launch.getProcesses()[0];
		System.out.println("command line: " + process.getAttribute(IProcess.ATTR_CMDLINE));
		IStreamMonitor[] monitors = { process.getStreamsProxy().getOutputStreamMonitor(), process.getStreamsProxy().getErrorStreamMonitor() };
		for (int i = 0; i < monitors.length; ++i) {
			// The snapshot and the listener are set up under the monitor's lock. Provided appends
			// take the same lock, no text is lost between them or printed twice.
			synchronized (monitors[i]) {
				System.out.print(monitors[i].getContents());
				monitors[i].addListener(new IStreamListener() {
					// The listener is never removed, so this launch's output keeps printing while
					// later words run.
					public void streamAppended(String text, IStreamMonitor monitor) {
						System.out.print(text);
					}
				});
			}
		}
		return launch;
	}

	private static void waitFor(ILaunch launch) throws InterruptedException {
		// Polls every 100 ms up to 300 times, about 30 s. A launch still running then is reported,
		// not stopped or treated as an error.
		for (int i = 0; i < 300 && !launch.isTerminated(); ++i) {
			Thread.sleep(100);
		}
		System.out.println(launch.isTerminated() ? "ended" : "still running");
	}
}
