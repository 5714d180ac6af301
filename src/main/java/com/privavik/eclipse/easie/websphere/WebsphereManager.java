/*
 * Turns the argument tables in WebsphereConstant into Java launches of the WebSphere bootstrap
 * class, resolving each table against the launcher plugin's preference store at call time. start
 * and stop run the startup or shutdown tables through JavaVMUtility.execute and then show the
 * launch in the debugger. createLaunchConfiguration resolves the startup tables into a launch
 * configuration working copy instead of running them. Values that
 * WebsphereLauncherPlugin.isConfigured derives, such as LIBRARY_PATH and the CORBA paths, are read
 * as last stored, which is why Websphere4 validates before start and stop.
 */
package com.privavik.eclipse.easie.websphere;

import com.privavik.eclipse.core.JavaVMUtility;
import com.privavik.eclipse.core.ParameterizedArgument;
import com.privavik.eclipse.wdt.jsp.debug.JSPSourceLocator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.Launch;
import org.eclipse.jface.preference.IPreferenceStore;

public class WebsphereManager {

    public void start(String id, boolean enableDebug)
        throws CoreException
    {
        // A CoreException from execute propagates before anything is shown in the debugger.
        Launch launch = startWebsphere(id, enableDebug);
        JavaVMUtility.showInDebugger(launch);
    }
    
    public void stop(String id) throws CoreException {
        Launch launch = stopWebsphere(id);
        JavaVMUtility.showInDebugger(launch);
    }
    
    private Launch startWebsphere(String id, boolean enableDebug)
    	throws CoreException
    {
        // The working directory comes from STARTUP_DIRECTORY_ARG, that is <home>/bin, and the VM
        // comes from the stored JDK installation name.
        IPreferenceStore prefs = WebsphereLauncherPlugin.getInstance().getPreferenceStore();
        // assemble arguments for starting WebSphere
        return JavaVMUtility.execute(
            WebsphereConstant.STARTUP_CLASS,
            getStartupClasspathArgs(),
            getStartupVMArgs(),
            getStartupProgramArgs(),
            WebsphereConstant.STARTUP_DIRECTORY_ARG.getParameterString(prefs), // use $WEBSPHERE_HOME/bin as directory                     
            JavaVMUtility.getVMInstall(prefs.getString(
                    "JDK_INSTALLATION_NAME"
            )), // use vm specified
            enableDebug, // enable debugging
            id, // specify server ID
            new JSPSourceLocator(), // add source path
            false
        );
    }

    private Launch stopWebsphere(String id)
    	throws CoreException
    {
        // Same shape as startWebsphere, but with the shutdown tables, debugging always off and the
        // final flag set to true. The directory argument is the startup one, which
        // SHUTDOWN_DIRECTORY_ARG equals.
        IPreferenceStore prefs = WebsphereLauncherPlugin.getInstance().getPreferenceStore();
        // assemble arguments for stopping WebSphere
        return JavaVMUtility.execute(
            WebsphereConstant.SHUTDOWN_CLASS,
            getShutdownClasspathArgs(),
            getShutdownVMArgs(),
            getShutdownProgramArgs(),  
            WebsphereConstant.STARTUP_DIRECTORY_ARG.getParameterString(prefs), // use $WEBSPHERE_HOME/bin as directory                     
            JavaVMUtility.getVMInstall(prefs.getString(
                "JDK_INSTALLATION_NAME"
            )), // use vm specified
            false,
            id,
            new JSPSourceLocator(), // add source path
            true
        );
    }
    
    /**
     * Each getter resolves one table against the current store, so preference changes apply to the
     * next launch.
     */
    private String[] getStartupVMArgs() {
        return ParameterizedArgument.convertToStringArray(
            WebsphereConstant.STARTUP_VM_ARGS,
            WebsphereLauncherPlugin.getInstance().getPreferenceStore()
        );  
    }

    private String[] getShutdownVMArgs() {
        return ParameterizedArgument.convertToStringArray(
            WebsphereConstant.SHUTDOWN_VM_ARGS,
            WebsphereLauncherPlugin.getInstance().getPreferenceStore()
        );  
    }
    
    private String[] getStartupClasspathArgs() {
        return ParameterizedArgument.convertToStringArray(
            WebsphereConstant.STARTUP_CLASSPATH,
            WebsphereLauncherPlugin.getInstance().getPreferenceStore()
        );  
    }

    private String[] getShutdownClasspathArgs() {
        return ParameterizedArgument.convertToStringArray(
            WebsphereConstant.SHUTDOWN_CLASSPATH,
            WebsphereLauncherPlugin.getInstance().getPreferenceStore()
        );  
    }

    private String[] getStartupProgramArgs() {
        return ParameterizedArgument.convertToStringArray(
            WebsphereConstant.STARTUP_PROGRAM_ARGS,
            WebsphereLauncherPlugin.getInstance().getPreferenceStore()
        );  
    }

    private String[] getShutdownProgramArgs() {
        return ParameterizedArgument.convertToStringArray(
            WebsphereConstant.SHUTDOWN_PROGRAM_ARGS,
            WebsphereLauncherPlugin.getInstance().getPreferenceStore()
        );  
    }

	public ILaunchConfigurationWorkingCopy createLaunchConfiguration(
			String id, String name, boolean enableDebug) throws CoreException {
		// Takes the same startup inputs as startWebsphere plus a display name, but produces a
		// working copy instead of a running launch and takes no final flag.
		IPreferenceStore prefs = WebsphereLauncherPlugin.getInstance().getPreferenceStore();
		return JavaVMUtility.createLaunchConfiguration(
	            WebsphereConstant.STARTUP_CLASS,
	            getStartupClasspathArgs(),
	            getStartupVMArgs(),
	            getStartupProgramArgs(),
	            WebsphereConstant.STARTUP_DIRECTORY_ARG.getParameterString(prefs), // use $WEBSPHERE_HOME/bin as directory                     
	            JavaVMUtility.getVMInstall(prefs.getString(
	                    "JDK_INSTALLATION_NAME"
	            )), // use vm specified
	            enableDebug, // enable debugging
	            id, // specify server ID
	            name,
	            new JSPSourceLocator() // add source path
	        );
	}
    
}
