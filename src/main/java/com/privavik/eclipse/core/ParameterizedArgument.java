package com.privavik.eclipse.core;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * One command line argument made of a fixed text and the value of a preference. The position
 * says where the text stands: 0 before the value ("-Dserver.root=" + home), 1 after it
 * (home + "/properties"). Without a preference key the text alone is the argument.
 */
public class ParameterizedArgument {

	private String text;
	private String preferenceKey;
	private int position;
	// a path value may list several paths, separated by File.pathSeparator
	private boolean isPath;

	public ParameterizedArgument(String text, String preferenceKey, int position) {
		this(text, preferenceKey, position, false);
	}

	public ParameterizedArgument(String text, String preferenceKey, int position, boolean isPath) {
		this.text = text != null ? text : "";
		this.preferenceKey = preferenceKey;
		this.position = position;
		this.isPath = isPath;
	}

	/**
	 * The argument as one string, the whole preference value in place.
	 */
	public String getParameterString(IPreferenceStore store) {
		return place(preferenceKey != null ? store.getString(preferenceKey) : "");
	}

	private String place(String value) {
		return position == 0 ? text + value : value + text;
	}

	/**
	 * The strings the arguments give, in order. An argument whose preference is blank gives none;
	 * a path argument gives one string per listed path.
	 */
	public static String[] convertToStringArray(ParameterizedArgument[] arguments, IPreferenceStore store) {
		ArrayList result = new ArrayList();
		for (int i = 0; i < arguments.length; ++i) {
			ParameterizedArgument argument = arguments[i];
			if (argument.preferenceKey == null) {
				result.add(argument.text);
				continue;
			}
			String value = store.getString(argument.preferenceKey);
			String[] values = argument.isPath ? value.split(File.pathSeparator) : new String[] { value };
			for (int j = 0; j < values.length; ++j) {
				if (values[j].trim().length() > 0) {
					result.add(argument.place(values[j].trim()));
				}
			}
		}
		return (String[]) result.toArray(new String[result.size()]);
	}
}
