/*
 * Holds the WebSphere launcher plugin singleton, its resource bundle and preference store, and
 * derives launch-path preferences from the user's settings. The constructor publishes the
 * singleton that Websphere4 and WebsphereManager fetch through getInstance. startup, which
 * earlyStartup also reaches, creates and registers the default Websphere4. isConfigured checks the
 * WebSphere home, then the base plugin's checks, and only then rewrites EXTERNAL_DIRS,
 * STARTUP_CORBA, SHUTDOWN_CORBA and LIBRARY_PATH, which the argument tables in WebsphereConstant
 * read when a launch is built.
 */
package com.privavik.eclipse.easie.websphere;

import com.privavik.eclipse.core.JavaVMUtility;
import com.privavik.eclipse.core.ParameterizedArgument;
import com.privavik.eclipse.easie.core.EASIEPlugin;

import java.io.File;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IStartup;

public class WebsphereLauncherPlugin extends EASIEPlugin
	implements IStartup {
	
	// Singleton instance
	private static WebsphereLauncherPlugin plugin;

	public WebsphereLauncherPlugin(IPluginDescriptor descriptor) {
		super(descriptor);
		// Must be published before Websphere4 is loaded, because that class's static fields read
		// resource strings through getInstance.
		plugin = this;
		
		// Initialize the resource bundle
		try {
			setResourceBundle(PropertyResourceBundle.getBundle(
					WebsphereConstant.PROPERTY_FILENAME_ROOT
			));
		} catch (MissingResourceException e) {
			log(
				"Can't find resource bundle '" +
				WebsphereConstant.PROPERTY_FILENAME_ROOT + "'. " +
				"Exception: " + e
			);
		}
		
		// Creates the store before Websphere4 caches it in its constructor.
		getPreferenceStore();
	}
	
	public static WebsphereLauncherPlugin getInstance() {
		return plugin;
	}
	
	/**
	 * Starts the plugin and registers the default WebSphere server.
	 */
	public void startup() throws CoreException {
		super.startup();
		// creating the default instance registers it with EASIE
		Websphere4.getDefault();
	}
	
	public void earlyStartup() {
		try {
			// If startup runs more than once, Websphere4.getDefault still registers the server
			// only on the first call.
			startup();
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}

	protected void initializeDefaultPreferences(IPreferenceStore store) {
		// store the name of the VM setting
		String installationNameKey = "JDK_INSTALLATION_NAME"; 
		// A JDK is chosen only when none is stored, so a user's choice survives. With no default
		// VM none is stored.
		if ( store.getString( installationNameKey ).length() == 0 ) {
			IVMInstall defaultInstall = JavaRuntime.getDefaultVMInstall();
			// With no default VM an empty name is stored, so this check fires again at the next
			// initialization.
			store.setValue( installationNameKey, defaultInstall != null ? defaultInstall.getName() : "" ); 
			savePluginPreferences();
		}
		
	}

	/**
	 * Utility method that returns null if valid configuration.
	 * Returns String containing reason for configuration failure.	
	 */
 	public String isConfigured() {
		// Make sure the Websphere install location is at least valid
		String webSphereHome = getPreferenceStore().getString(
			WebsphereConstant.WEBSPHERE_HOME_KEY
		);
		// An empty value, or a path that is not an existing directory, fails with the home prompt
		// before the base checks run.
		if (
			webSphereHome == null || webSphereHome.length() == 0 
			|| !(new File(webSphereHome).isDirectory())
		) {
			return getResourceString(WebsphereConstant.WEBSPHERE_HOME_PROMPT_KEY);
		}
		String baseConfig = super.isConfigured();
		if (baseConfig != null) {
			return baseConfig;
		}
		
		// Reached only after both checks pass. Every successful validation rebuilds these values
		// from the current home and JDK, so a changed home takes effect at the next validation.
		buildExternalLibraryPath();
		buildCorbaPaths();
		buildJavaLibraryPath();
		
		return null;
	}

	/**
	 * Updates the value of the EXTERNAL_DIRS preference to reflect
	 * the Java location and WebSphere install location.
	 */
	private void buildExternalLibraryPath() {
		String javaLocation = JavaVMUtility.getVMInstallLocation(
			getPreferenceStore().getString("JDK_INSTALLATION_NAME")
		).getAbsolutePath();
		String websphereHome = getPreferenceStore().getString(
			WebsphereConstant.WEBSPHERE_HOME_KEY
		);
		
		// <java>/lib;<webspherehome>/classes;<webspherehome>/lib;<webspherehome>/lib/ext;<webspherehome>/web/help
		StringBuffer buffer = new StringBuffer(256);
		// Example on Unix with JDK /opt/jdk and home /opt/WAS:
		// "/opt/jdk/lib:/opt/WAS/classes:/opt/WAS/lib:/opt/WAS/lib/ext:/opt/WAS/web/help", quotes
		// included. File.separator and File.pathSeparator turn these into '\' and ';' on Windows.
		buffer.append('"');
		buffer.append(javaLocation);
		buffer.append(File.separator);
		buffer.append("lib");
		buffer.append(File.pathSeparator);
		buffer.append(websphereHome);
		buffer.append(File.separator);
		buffer.append("classes");
		buffer.append(File.pathSeparator);
		buffer.append(websphereHome);
		buffer.append(File.separator);
		buffer.append("lib");
		buffer.append(File.pathSeparator);
		buffer.append(websphereHome);
		buffer.append(File.separator);
		buffer.append("lib");
		buffer.append(File.separator);
		buffer.append("ext");
		buffer.append(File.pathSeparator);
		buffer.append(websphereHome);
		buffer.append(File.separator);
		buffer.append("web");
		buffer.append(File.separator);
		buffer.append("help");
		buffer.append('"');
		getPreferenceStore().setValue(
			WebsphereConstant.EXTERNAL_DIRS_KEY, buffer.toString()
		);
	}

	private void buildCorbaPaths() {
		String websphereHome = getPreferenceStore().getString(
			WebsphereConstant.WEBSPHERE_HOME_KEY
		);
		
		// file:/<webspherehome>/properties/sas.server.props
		StringBuffer buffer = new StringBuffer(128);
		// Startup gets the server properties file and shutdown gets the client one.
		// STARTUP_VM_ARGS and SHUTDOWN_VM_ARGS pass them as -Dcom.ibm.CORBA.ConfigURL. The home is
		// inserted as stored, with no separator conversion.
		buffer.append('"');
		buffer.append("file:/");
		buffer.append(websphereHome);
		buffer.append("/properties/sas.server.props");
		buffer.append('"');
		getPreferenceStore().setValue(
			WebsphereConstant.STARTUP_CORBA_KEY, buffer.toString()
		);
		
		// file:/<webspherehome>/properties/sas.client.props
		StringBuffer buffer2 = new StringBuffer(128);
		buffer2.append('"');
		buffer2.append("file:/");
		buffer2.append(websphereHome);
		buffer2.append("/properties/sas.client.props");
		buffer2.append('"');
		getPreferenceStore().setValue(
			WebsphereConstant.SHUTDOWN_CORBA_KEY, buffer2.toString()
		);
	}
	
	private void buildJavaLibraryPath() {
		IPreferenceStore preferenceStore = getPreferenceStore();
		StringBuffer buffer = new StringBuffer(128);
		// Builds <jdk>/bin, then <home>/bin, then any extra entries, quoted as a whole and stored
		// under LIBRARY_PATH for the -Djava.library.path VM argument.
		buffer.append('"');		
		String javaInstallLocation = JavaVMUtility.getVMInstallLocation(
			getPreferenceStore().getString("JDK_INSTALLATION_NAME")
		).getAbsolutePath();
		buffer.append(javaInstallLocation); buffer.append(File.separator);
		buffer.append("bin");	buffer.append(File.pathSeparator);
		buffer.append(preferenceStore.getString(
				WebsphereConstant.WEBSPHERE_HOME_KEY
		));
		buffer.append(File.separator);
		buffer.append("bin");
		String extraPath = preferenceStore.getString("OPT_LIBRARYPATH1");
		if (extraPath != null && extraPath.trim().length() > 0) {
			// Extra entries are expanded through the same ParameterizedArgument form the classpath
			// tables use. A blank OPT_LIBRARYPATH1 skips this step.
			String libs[] = ParameterizedArgument.convertToStringArray(
				new ParameterizedArgument[] 
					{
						new ParameterizedArgument(
							null, "OPT_LIBRARYPATH1", 1, true
						)
					},
				preferenceStore
			);
			for (int i=0; i < libs.length; ++i) {
				buffer.append(File.pathSeparator);
				// Quotes inside each entry are removed, so only the outer pair wraps the value. An
				// entry "/x/lib" with JDK /opt/jdk and home /opt/WAS gives
				// "/opt/jdk/bin:/opt/WAS/bin:/x/lib" on Unix.
				buffer.append(libs[i].replaceAll("\"", ""));
			}			
		}
		buffer.append('"');
		preferenceStore.setValue("LIBRARY_PATH", buffer.toString());
	}
}
