package com.privavik.eclipse.core;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.Launch;
import org.eclipse.debug.core.model.IPersistableSourceLocator;
import org.eclipse.debug.core.model.ISourceLocator;
import org.eclipse.jdt.launching.ExecutionArguments;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.IVMInstallType;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jdt.launching.VMRunnerConfiguration;
import org.eclipse.jdt.launching.sourcelookup.JavaSourceLocator;

/**
 * Starts Java VMs through JDT's launching support, and finds the JDKs that JDT knows.
 */
public class JavaVMUtility {

	/**
	 * The JDK registered in JDT under that name, or null.
	 */
	public static IVMInstall getVMInstall(String name) {
		IVMInstallType[] types = JavaRuntime.getVMInstallTypes();
		for (int i = 0; i < types.length; ++i) {
			IVMInstall[] installs = types[i].getVMInstalls();
			for (int j = 0; j < installs.length; ++j) {
				if (installs[j].getName().equals(name)) {
					return installs[j];
				}
			}
		}
		return null;
	}

	public static File getVMInstallLocation(String name) {
		return getVMInstall(name).getInstallLocation();
	}

	/**
	 * Runs mainClass in the given VM, in debug mode when debug is set, and returns the launch
	 * holding the process (and the debug target). The arguments are read as one command line, as
	 * a launch configuration's are, so double quotes group a value and are dropped. The id names
	 * the server and shutdown marks the stop launch; neither changes how the VM is started.
	 */
	public static Launch execute(String mainClass, String[] classpath, String[] vmArgs,
			String[] programArgs, String workingDirectory, IVMInstall vm, boolean debug, String id,
			ISourceLocator sourceLocator, boolean shutdown) throws CoreException {
		String mode = debug ? ILaunchManager.DEBUG_MODE : ILaunchManager.RUN_MODE;
		ExecutionArguments arguments = new ExecutionArguments(join(vmArgs), join(programArgs));
		VMRunnerConfiguration configuration = new VMRunnerConfiguration(mainClass, classpath);
		configuration.setVMArguments(arguments.getVMArgumentsArray());
		configuration.setProgramArguments(arguments.getProgramArgumentsArray());
		configuration.setWorkingDirectory(workingDirectory);
		Launch launch = new Launch(null, mode, sourceLocator);
		vm.getVMRunner(mode).run(configuration, launch, null);
		return launch;
	}

	/**
	 * A Java Application launch configuration, not saved, that runs what execute would run. The
	 * mode is chosen when it is launched, so debug and id are not stored.
	 */
	public static ILaunchConfigurationWorkingCopy createLaunchConfiguration(String mainClass,
			String[] classpath, String[] vmArgs, String[] programArgs, String workingDirectory,
			IVMInstall vm, boolean debug, String id, String name, ISourceLocator sourceLocator)
			throws CoreException {
		ILaunchConfigurationWorkingCopy copy = DebugPlugin.getDefault().getLaunchManager()
			.getLaunchConfigurationType(IJavaLaunchConfigurationConstants.ID_JAVA_APPLICATION)
			.newInstance(null, name);
		ArrayList entries = new ArrayList();
		for (int i = 0; i < classpath.length; ++i) {
			entries.add(JavaRuntime.newArchiveRuntimeClasspathEntry(new Path(classpath[i])).getMemento());
		}
		copy.setAttribute(IJavaLaunchConfigurationConstants.ATTR_MAIN_TYPE_NAME, mainClass);
		copy.setAttribute(IJavaLaunchConfigurationConstants.ATTR_DEFAULT_CLASSPATH, false);
		copy.setAttribute(IJavaLaunchConfigurationConstants.ATTR_CLASSPATH, entries);
		copy.setAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_ARGUMENTS, join(vmArgs));
		copy.setAttribute(IJavaLaunchConfigurationConstants.ATTR_PROGRAM_ARGUMENTS, join(programArgs));
		copy.setAttribute(IJavaLaunchConfigurationConstants.ATTR_WORKING_DIRECTORY, workingDirectory);
		copy.setAttribute(IJavaLaunchConfigurationConstants.ATTR_JRE_CONTAINER_PATH,
			JavaRuntime.newJREContainerPath(vm).toPortableString());
		if (sourceLocator instanceof IPersistableSourceLocator) {
			copy.setAttribute(ILaunchConfiguration.ATTR_SOURCE_LOCATOR_ID, JavaSourceLocator.ID_JAVA_SOURCE_LOCATOR);
			copy.setAttribute(ILaunchConfiguration.ATTR_SOURCE_LOCATOR_MEMENTO,
				((IPersistableSourceLocator) sourceLocator).getMemento());
		}
		return copy;
	}

	/**
	 * Adds the launch to the launch manager, so it shows in the Debug view.
	 */
	public static void showInDebugger(Launch launch) {
		DebugPlugin.getDefault().getLaunchManager().addLaunch(launch);
	}

	private static String join(String[] arguments) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < arguments.length; ++i) {
			buffer.append(i > 0 ? " " : "").append(arguments[i]);
		}
		return buffer.toString();
	}
}
