package com.privavik.eclipse.easie.core;

import java.util.ArrayList;

/**
 * The server manager: server plug-ins register their servers here and EASIE finds them here.
 */
public class EASIECore {

	private static EASIECore defaultCore = new EASIECore();

	private ArrayList servers = new ArrayList();

	public static EASIECore getDefault() {
		return defaultCore;
	}

	public void registerServer(IAppServer server) {
		servers.add(server);
	}

	public IAppServer[] getServers() {
		return (IAppServer[]) servers.toArray(new IAppServer[servers.size()]);
	}
}
