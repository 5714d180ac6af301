package com.privavik.eclipse.easie.core;

import com.privavik.eclipse.core.JavaVMUtility;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Base of the EASIE server plug-ins: resource strings, logging and the configuration check they
 * share.
 */
public class EASIEPlugin extends AbstractUIPlugin {

	// the plug-in constructed last
	private static EASIEPlugin defaultPlugin;

	private ResourceBundle resourceBundle;

	public EASIEPlugin(IPluginDescriptor descriptor) {
		super(descriptor);
		defaultPlugin = this;
	}

	public static EASIEPlugin getDefault() {
		return defaultPlugin;
	}

	public void setResourceBundle(ResourceBundle resourceBundle) {
		this.resourceBundle = resourceBundle;
	}

	/**
	 * The string under key in the plug-in's resource bundle, or the key itself when there is none.
	 */
	public String getResourceString(String key) {
		try {
			return resourceBundle != null ? resourceBundle.getString(key) : key;
		} catch (MissingResourceException e) {
			return key;
		}
	}

	public void log(String message) {
		getLog().log(new Status(IStatus.ERROR, getBundle().getSymbolicName(), IStatus.OK, message, null));
	}

	/**
	 * Returns null when the JDK stored under JDK_INSTALLATION_NAME is known to JDT, else the
	 * bundle's prompt for it.
	 */
	public String isConfigured() {
		if (JavaVMUtility.getVMInstall(getPreferenceStore().getString("JDK_INSTALLATION_NAME")) == null) {
			return getResourceString("prompt.jdkhome");
		}
		return null;
	}
}
