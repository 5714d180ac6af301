package com.privavik.eclipse.wdt.jsp.debug;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.sourcelookup.JavaSourceLocator;

/**
 * Source locator for server launches: looks up sources in the workspace's Java projects.
 */
public class JSPSourceLocator extends JavaSourceLocator {

	public JSPSourceLocator() throws CoreException {
		super(JavaCore.create(ResourcesPlugin.getWorkspace().getRoot()).getJavaProjects(), false);
	}
}
