/*
 * Adapts a WebSphere 4 server to the EASIE IAppServer contract. A single lazily created instance
 * registers itself with EASIECore, answers identity and deployment-path queries from resource
 * strings and the WebSphere home preference, and maps generated JSP class names back to their
 * pages. start and shutdown first call validateConfiguration, which delegates to
 * WebsphereLauncherPlugin.isConfigured and so also refreshes the derived path preferences, and
 * then hand off to a new WebsphereManager. createLaunchConfiguration goes straight to the manager.
 * The JSP map is filled only by javaClassnameNameForJspPath, so the reverse lookup knows only
 * names produced earlier through this instance.
 */
package com.privavik.eclipse.easie.websphere;

import com.privavik.eclipse.core.PrivavikCoreException;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.easie.core.EASIECore;
import com.privavik.eclipse.easie.core.IAppServer;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * Entry point from EASIE to WebSphere
 */
public class Websphere4 implements IAppServer {

	private static String TYPE_NAME = WebsphereLauncherPlugin.getInstance().getResourceString("Websphere4_server_typename");
	private static String JSP_PACKAGE_PREFIX = "org.apache.jsp._";
	private static String DEFAULT_INST_ID = WebsphereLauncherPlugin.getInstance().getResourceString("Websphere4_server_defaultinstanceid");
	private static String DEFAULT_INST_NAME = WebsphereLauncherPlugin.getInstance().getResourceString("Websphere4_server_defaultinstancename");
	
	/**
	 * Set lazily by getDefault; its null check registers the server with EASIECore only once, even
	 * if WebsphereLauncherPlugin.startup runs again through earlyStartup.
	 */
	private static Websphere4 defaultInstance;
	
	private WebsphereLauncherPlugin plugin;
	/**
	 * Mapping from the Java classname for a generated JSP to the real name of its JSP source page
	 */
	private HashMap javaToJspName;
	private IPreferenceStore prefs;
	private Image smallImage;
	

	/**
	 * Get default instance of Websphere, registering it with the server manager.
	 */
	public static Websphere4 getDefault() {
		if (defaultInstance==null) {
			defaultInstance = new Websphere4(WebsphereLauncherPlugin.getInstance());
			EASIECore.getDefault().registerServer(defaultInstance);
		}
		return defaultInstance;
	}
	
	public Websphere4(WebsphereLauncherPlugin plugin) {
		this.plugin = WebsphereLauncherPlugin.getInstance();
		
		// cache reference to preference store
		prefs = plugin.getPreferenceStore();
		javaToJspName = new HashMap();
	}
	
	/**
	 * Starts the server using the stored debug preference.
	 */
	public void start() throws PrivavikCoreException {
		// Reads the same START_IS_DEBUG flag as createLaunchConfiguration, so a plain start and a
		// generated launch configuration agree on debug mode.
		start(prefs.getBoolean("START_IS_DEBUG"));
	}
	
	public void start(boolean enableDebug) throws PrivavikCoreException {
		// Only start if the required preferences are set
		try {
			validateConfiguration();
			WebsphereManager manager = new WebsphereManager();
			manager.start(getId(), enableDebug);
		}
		catch (Exception e) {
			// Every failure, including a configuration error from validateConfiguration, is
			// rethrown wrapped, so callers see a single exception type.
			throw new PrivavikCoreException(e);
		}
	}

	public void shutdown() {
		try {
			validateConfiguration();
			WebsphereManager manager = new WebsphereManager();
			manager.stop(getId());
		} catch (Exception e) {
			// Stop failures are not propagated: they are logged and shown in an error dialog with
			// no parent shell, and the method returns normally.
			plugin.log("Error stopping WebSphere: " + e.getMessage());
			MessageDialog.openError(
				null,
				WebsphereLauncherPlugin.getInstance().getResourceString("Websphere4_dialog_errorstopping_title"),
				e.getMessage()
			);
		}
	}
	
	public boolean isConfigured() {
		try {
			// Validation has side effects: when the checks pass, it rewrites EXTERNAL_DIRS, the
			// CORBA paths and LIBRARY_PATH in the preference store.
			validateConfiguration();
		} catch (PrivavikCoreException e) {
			return false;
		}
		return true;
	}

	public boolean isEnabled() {
		return plugin.getPreferenceStore().getBoolean("SERVER_ENABLEMENT");
	}
	
	/**
	 * Utility method that does nothing if valid configuration.
	 * Throws PrivavikCoreException if the configuration values are invalid.
	 */
	public void validateConfiguration() throws PrivavikCoreException {
		String configError = plugin.isConfigured();
		if (configError != null) {
			throw new PrivavikCoreException(configError);
		}
	}
	
	public String getInstallDirectoryPathString() {
		// convert backslashes in the install directory to forward slashes
		return Util.flipPathSeparatorsForward(prefs.getString(WebsphereConstant.WEBSPHERE_HOME_KEY));
	}
	
	public String getJDKPathString() throws Exception {
		return Util.flipPathSeparatorsForward(Util.getJavaVMLocation(prefs.getString("JDK_INSTALLATION_NAME")));
	}

	public String getTypeName() {
		return TYPE_NAME;
	}
	
	public String getId() {
		return DEFAULT_INST_ID;
	}
	
	public String getName() {
		return DEFAULT_INST_NAME;
	}
	
	public String javaClassnameNameForJspPath(String jspPath) {
		try {
			// get the name of the jsp source file (without the extension)
			int cutPoint = jspPath.lastIndexOf('/');
			// Takes the file name between the last '/' and the final four characters, then adds
			// the prefix. For "/dir/index.jsp", cutPoint is 4 and substring(5, 10) is "index",
			// giving "org.apache.jsp._index". With no '/', cutPoint is -1 and the name starts at
			// 0. A null or too-short path throws, and the catch returns null.
			String javaname = JSP_PACKAGE_PREFIX 
							+ jspPath.substring(
									cutPoint+1,
									jspPath.length()-4
							);
			// Records the reverse mapping for jspPathForJavaClassname. Pages with the same file
			// name in different folders map to one class name, and the later call overwrites the
			// earlier path.
			javaToJspName.put(javaname,jspPath);
			return javaname;
		} 
		catch (Exception e) {
			// ignore
			return null;
		}
	}

	public boolean isProducedBy(String javaClassName) {
		return javaClassName.startsWith(JSP_PACKAGE_PREFIX);
	}
	
	public String jspPathForJavaClassname(String javaClassName) {
		// map to the name of the JSP source file. defaults to javaClassName if not found
		String jspName = (String) javaToJspName.get(javaClassName);
		return jspName!=null ? jspName : javaClassName;
	}

	public String getExplodedDeploymentLocation(int model) {
		// The model argument is ignored. Both locations sit under the install directory with its
		// separators flipped forward, so a home of C:\WAS gives C:/WAS/installedApps.
		return getInstallDirectoryPathString() + "/installedApps";
	}

	public String getPackagedDeploymentLocation(int model) {
		return getInstallDirectoryPathString() + "/installableApps";
	}
	
	public boolean isSupportedModel(int model) {
		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.privavik.eclipse.easie.core.IAppServer#useSuffixOnExplodedDirs()
	 */
	public boolean useSuffixOnExplodedDirs() {
		return true;
	}
	
	private Websphere4() {
		
	}

	public Image getSmallImage() {
		// After a MalformedURLException the cache stays null, so later calls retry the lookup.
		if (smallImage != null)
			return smallImage;
		try {
			URL pluginURL = WebsphereLauncherPlugin.getInstance().getDescriptor().getInstallURL();
			URL imageURL = new URL(pluginURL, "icons/websphere_logo.gif");
			smallImage = imageURL != null ? ImageDescriptor.createFromURL(imageURL)
					.createImage() : null;
			return smallImage;
		} catch (MalformedURLException e) {
			WebsphereLauncherPlugin.getDefault().log("Error initializing default image descriptor." + e);
		}
		return null;
	}

	/**
	 * @see com.privavik.eclipse.easie.core.IAppServer#getExplodedRootContextDirName()
	 */
	public String getExplodedRootContextDirName() {
		return "DefaultApplication.ear";
	}

	/**
	 * @see com.privavik.eclipse.easie.core.IAppServer#getPreferenceRoot()
	 */
	public String getPreferenceRoot() {
		return "com.privavik.eclipse.easie.websphere.preferencepage";
	}

	/**
	 * @see com.privavik.eclipse.easie.core.IAppServer#getValidationMessage()
	 */
	public String getValidationMessage() {
		try {
			validateConfiguration();
			return null;
		} catch (PrivavikCoreException e) {
			return e.getMessage();
		}
	}

	/**
	 * @see com.privavik.eclipse.easie.core.IAppServer#createLaunchConfiguration()
	 */
	public ILaunchConfigurationWorkingCopy createLaunchConfiguration() throws PrivavikCoreException {
		try {
			WebsphereManager manager = new WebsphereManager();
			// No validation runs here, so the derived path preferences are whatever the last
			// successful validation stored.
			return manager.createLaunchConfiguration(getId(), getName(), prefs.getBoolean("START_IS_DEBUG"));
		} catch (Exception e) {
			throw new PrivavikCoreException(e);
		}
	}
}
