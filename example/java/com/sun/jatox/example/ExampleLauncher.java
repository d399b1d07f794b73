package com.sun.jatox.example;

import java.io.File;
import org.apache.catalina.Context;
import org.apache.catalina.WebResourceRoot;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.webresources.DirResourceSet;
import org.apache.catalina.webresources.StandardRoot;

/**
 * Serves the example web application (example/webapp) with embedded Tomcat on
 * http://localhost:8080/, or on the port given as the first argument. Run it from the project
 * directory after the build: the framework's web resources (the tag libraries, the pagelets)
 * are taken from target/classes/META-INF/resources.
 */
public class ExampleLauncher {

    /**
     * Starts the example on the port (0 for a free one) and returns the running Tomcat; its
     * connector's getLocalPort() tells the port.
     */
    public static Tomcat start(int port) throws Exception {
        Tomcat tomcat = new Tomcat();
        // A relative path, so the base directory lies under the working directory the launcher is
        // run from.
        tomcat.setBaseDir(new File("target/tomcat").getAbsolutePath());
        tomcat.setPort(port);
        // Called for its side effect of making the connector on the port set above.
        tomcat.getConnector();
        Context context = tomcat.addWebapp("", new File("example/webapp").getAbsolutePath());
        WebResourceRoot root = new StandardRoot(context);
        // The framework's resources are served as if they came from a JAR's META-INF/resources,
        // beside the web application's own files.
        root.addJarResources(new DirResourceSet(root, "/",
            new File("target/classes/META-INF/resources").getAbsolutePath(), "/"));
        context.setResources(root);
        tomcat.start();
        return tomcat;
    }

    public static void main(String[] args) throws Exception {
        // A first argument that is not a number ends the start with a NumberFormatException.
        Tomcat tomcat = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Example at http://localhost:" + tomcat.getConnector().getLocalPort() + "/");
        // Blocks until the server is shut down.
        tomcat.getServer().await();
    }
}
