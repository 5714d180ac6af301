#!/bin/sh
# Starts the Eclipse 3.3 host that `mvn package` assembled under target/eclipse; the example
# application calls the WebSphere server for each word given, e.g. ./start.sh validate start stop
cd "$(dirname "$0")" || exit 1
# JDT 3.3 finds the running JDK only through sun.boot.class.path, which Java 9 dropped
java_home=$(dirname "$(dirname "$(readlink -f "$(command -v java)")")")
export JDK_JAVA_OPTIONS="-Dsun.boot.class.path=$java_home/lib/jrt-fs.jar"
# properties read before config.ini: where the host is, its workspace, and that it ends with the application
exec java -Dosgi.install.area="$PWD/target/eclipse" -Dosgi.instance.area="$PWD/target/workspace" -Dosgi.noShutdown=false \
	-Declipse.pluginCustomization="${PLUGIN_CUSTOMIZATION:-$PWD/target/eclipse/plugin_customization.ini}" -jar target/eclipse/plugins/org.eclipse.osgi.jar "$@"
