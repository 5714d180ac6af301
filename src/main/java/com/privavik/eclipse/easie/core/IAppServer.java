/*
 * Interface through which EASIE drives one application server: starting and stopping it, checking
 * its configuration, mapping JSP pages to the classes generated from them, and naming its
 * deployment locations and image.
 */
package com.privavik.eclipse.easie.core;

import com.privavik.eclipse.core.PrivavikCoreException;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.graphics.Image;

/**
 * An application server as EASIE sees it: its server menu, the JSP mapping of the debugger and
 * the deployment of modules go through this.
 */
public interface IAppServer {

	public void start() throws PrivavikCoreException;

	public void start(boolean enableDebug) throws PrivavikCoreException;

	public void shutdown();

	public boolean isConfigured();

	public boolean isEnabled();

	public void validateConfiguration() throws PrivavikCoreException;

	/**
	 * For Websphere4Test's server, null means valid; otherwise the text names the missing setting.
	 */
	public String getValidationMessage();

	public String getInstallDirectoryPathString();

	public String getJDKPathString() throws Exception;

	public String getTypeName();

	public String getId();

	public String getName();

	/**
	 * Websphere4Test's server returns null for a null path or one it cannot map.
	 */
	public String javaClassnameNameForJspPath(String jspPath);

	public boolean isProducedBy(String javaClassName);

	/**
	 * For a class no page produced, Websphere4Test's server returns the name unchanged.
	 */
	public String jspPathForJavaClassname(String javaClassName);

	public String getExplodedDeploymentLocation(int model);

	public String getPackagedDeploymentLocation(int model);

	public boolean isSupportedModel(int model);

	public boolean useSuffixOnExplodedDirs();

	public Image getSmallImage();

	public String getExplodedRootContextDirName();

	public String getPreferenceRoot();

	public ILaunchConfigurationWorkingCopy createLaunchConfiguration() throws PrivavikCoreException;
}
