package com.privavik.eclipse.easie.websphere;

import com.privavik.eclipse.core.ParameterizedArgument;
import com.privavik.eclipse.easie.core.EASIEConstant;

/**
 * Constants for WebSphere plugin.
 */
public interface WebsphereConstant extends EASIEConstant {

	// Configuration values...
	// keyword for getting values from the properties file
	public static final String PROPERTY_FILENAME_ROOT = 
		"com.privavik.eclipse.easie.websphere.configuration";
	// class that starts WebSphere
	public static final String STARTUP_CLASS = "com.ibm.ws.bootstrap.WSLauncher";
	// class that stops WebSphere
	public static final String SHUTDOWN_CLASS = "com.ibm.ws.bootstrap.WSLauncher";

	
	// Preference access values...
	// key in the preference store to the WebSphere install directory
	public static final String WEBSPHERE_HOME_KEY = "WEBSPHERE_HOME";
	// key in the preference store to the -Dws.output.encoding value
	public static final String OUTPUT_ENCODING_KEY = "OUTPUT_ENCODING";
	// key in the preferencs store to the -configFile value
	public static final String CONFIGURATION_KEY = "CONFIGURATION";
	// key in the preference store to the -Dws.ext.dirs value
	public static final String EXTERNAL_DIRS_KEY = "EXTERNAL_DIRS";
	// key in the preference store to the -Dcom.ibm.CORBA.ConfigURL value (startup)
	public static final String STARTUP_CORBA_KEY = "STARTUP_CORBA";
	// key in the preference store to the -Dcom.ibm.CORBA.ConfigURL value (shutdown)
	public static final String SHUTDOWN_CORBA_KEY = "SHUTDOWN_CORBA";
	// key in the preference store for the -Dws.ext.debug value
	public static final String DEBUG_KEY = "DEBUG";
	
	// key in the property file for the error prompt when WebSphere install dir invalid
	public static final String WEBSPHERE_HOME_PROMPT_KEY = 
		"prompt.webspherehome";
	// key in the property file for the error prompt when the output encoding is invalid
	public static final String OUTPUT_ENCODING_PROMPT_KEY = 
		"prompt.outputencoding";
	// key in the property file for the error prompt when the configuration is invalid
	public static final String CONFIGURATION_PROMPT_KEY = 
		"prompt.configuration";
	// key in the property file for the error prompt when the debug config is invalid
	public static final String DEBUG_PROMPT_KEY = "prompt.debug";
	
	/**
	 * Like the prompt keys above, this is a key into the bundle named by PROPERTY_FILENAME_ROOT,
	 * not a preference key.
	 */
	public static final String JDK_HOME_PROMPT_KEY = "prompt.jdkhome";
		
	// keys in the property file for the WebSphere family page
	public static final String WEBSPHERE_FAMILY_PAGE_LABEL = 
		"family.page.label";
	
	public static final String WEBSPHERE_FAMILY_PAGE_TEXT = 
		"family.page.text";
	
	/**
	 * There is one link key per WebSphere version shown on the family page.
	 */
	public static final String WEBSPHERE_FAMILY_LINK_WEBSPHERE4 = 
		"family.link.websphere4";
	
	public static final String WEBSPHERE_FAMILY_LINK_WEBSPHERE5 = 
		"family.link.websphere5";

	public static final String WEBSPHERE_FAMILY_LINK_WEBSPHERE6 = 
		"family.link.websphere6";

	public static final String WEBSPHERE_FAMILY_LINK_WEBSPHERE61 = 
		"family.link.websphere61";

	// Classpath values for starting WebSphere
	public static final ParameterizedArgument[] STARTUP_CLASSPATH = {
		new ParameterizedArgument(null, "PREPEND_CLASSPATH1", 1, true),
		new ParameterizedArgument("/properties",
			WebsphereConstant.WEBSPHERE_HOME_KEY, 1, true),
		new ParameterizedArgument("/lib/bootstrap.jar",
			WebsphereConstant.WEBSPHERE_HOME_KEY, 1, true),
		new ParameterizedArgument(null, "OPT_CLASSPATH1", 1, true),
	};
	
	// VM values for starting WebSphere
	public static final ParameterizedArgument[] STARTUP_VM_ARGS = {
		new ParameterizedArgument("-Dws.output.encoding=",
			WebsphereConstant.OUTPUT_ENCODING_KEY, 0),
		new ParameterizedArgument("-Dserver.root=",
			WebsphereConstant.WEBSPHERE_HOME_KEY, 0, true),
		new ParameterizedArgument("-Dws.ext.debug=", 
			WebsphereConstant.DEBUG_KEY, 0),
		new ParameterizedArgument("-Dws.ext.dirs=",
			WebsphereConstant.EXTERNAL_DIRS_KEY, 0),
		new ParameterizedArgument("-Dcom.ibm.CORBA.ConfigURL=",
			WebsphereConstant.STARTUP_CORBA_KEY, 0),
		new ParameterizedArgument("-Djava.library.path=",
			"LIBRARY_PATH", 0),		
		new ParameterizedArgument(null, "OPT_VM_ARGS", 0)
	};	
	
	// program arguments for starting WebSphere
	public static final ParameterizedArgument[] STARTUP_PROGRAM_ARGS = {
		new ParameterizedArgument("com.ibm.ws.runtime.StandardServer", null,0),
		new ParameterizedArgument(null, "OPT_PROGRAM_ARGS", 0),
		new ParameterizedArgument("-configFile", null, 0),
		new ParameterizedArgument(null, WebsphereConstant.CONFIGURATION_KEY,
			1, true)
	};
	
	/**
	 * This is a single argument, not an array. WebsphereManager resolves it against the preference
	 * store and uses the result as the working directory for start, stop and the launch
	 * configuration. Start and stop run the same main class, since STARTUP_CLASS equals
	 * SHUTDOWN_CLASS, so only the argument arrays differ. In the program-argument arrays above,
	 * the CONFIGURATION value must stay directly after -configFile or -configurationFile, because
	 * it is that flag's value. WebsphereLauncherPlugin.isConfigured() rewrites the EXTERNAL_DIRS,
	 * STARTUP_CORBA, SHUTDOWN_CORBA and LIBRARY_PATH values on each successful validation, so hand
	 * edits to them in the store do not last.
	 */
	public static final ParameterizedArgument STARTUP_DIRECTORY_ARG =
		new ParameterizedArgument("/bin",
			WebsphereConstant.WEBSPHERE_HOME_KEY, 1, true); 

	// Classpath values for stopping WebSphere
	public static final ParameterizedArgument[] SHUTDOWN_CLASSPATH = {
		new ParameterizedArgument("/properties",
			WebsphereConstant.WEBSPHERE_HOME_KEY, 1, true),
		new ParameterizedArgument("/lib/bootstrap.jar",
			WebsphereConstant.WEBSPHERE_HOME_KEY, 1, true)
	};
	
	// VM values for stopping WebSphere
	public static final ParameterizedArgument[] SHUTDOWN_VM_ARGS = {
		new ParameterizedArgument("-Dws.output.encoding=",
			WebsphereConstant.OUTPUT_ENCODING_KEY, 0),
		new ParameterizedArgument("-Dserver.root=",
			WebsphereConstant.WEBSPHERE_HOME_KEY, 0, true),
		new ParameterizedArgument("-Dws.ext.debug=",
			WebsphereConstant.DEBUG_KEY, 0),
		new ParameterizedArgument("-Dws.ext.dirs=",
			WebsphereConstant.EXTERNAL_DIRS_KEY, 0),
		new ParameterizedArgument("-Dcom.ibm.CORBA.ConfigURL=",
			WebsphereConstant.SHUTDOWN_CORBA_KEY, 0)
	};
	
	// program arguments for stopping WebSphere
	public static final ParameterizedArgument[] SHUTDOWN_PROGRAM_ARGS = {
		new ParameterizedArgument("com.ibm.ejs.sm.util.debug.DrAdmin", null, 0),
		new ParameterizedArgument("-configurationFile", null, 0),
		new ParameterizedArgument(null, WebsphereConstant.CONFIGURATION_KEY,
			1, true),
		new ParameterizedArgument("-stopServer", null, 0),
		new ParameterizedArgument(null, "SHUTDOWN_ARGS", 1)
	};
	
	/**
	 * This is the same object as STARTUP_DIRECTORY_ARG. WebsphereManager's stop path reads
	 * STARTUP_DIRECTORY_ARG directly, so pointing this constant elsewhere would not change the
	 * directory used for stopping.
	 */
	public static final ParameterizedArgument SHUTDOWN_DIRECTORY_ARG = 
		WebsphereConstant.STARTUP_DIRECTORY_ARG;
}
