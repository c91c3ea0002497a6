package examples;

import com.huawei.support.icscbb.icsspringvalidate.exception.handler.MvcHosts;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.resource.Resource;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * 008_handler in its host: embedded Jetty on localhost, port from -Dhandler.port (default 18080).
 * /lite/* is a DispatcherServlet context with the lite GlobalExceptionHandler, /web/* one with the
 * web GlobalExceptionHandler, both over the small controller of 008's test host. The page
 * /error/errorpage.html comes from META-INF/resources of 008.
 */
public final class HandlerExample {
    private HandlerExample() {
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("localhost");
        connector.setPort(Integer.getInteger("handler.port", 18080));
        server.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler();
        context.setBaseResource(Resource.newClassPathResource("META-INF/resources"));
        context.addServlet(DefaultServlet.class, "*.html");
        context.addServlet(new ServletHolder(dispatcher(MvcHosts.Lite.class)), "/lite/*");
        context.addServlet(new ServletHolder(dispatcher(MvcHosts.Web.class)), "/web/*");
        server.setHandler(context);
        server.start();
        System.out.println("Handler example on http://localhost:" + connector.getLocalPort() + "/lite and /web");
        server.join();
    }

    private static DispatcherServlet dispatcher(Class<?> config) {
        AnnotationConfigWebApplicationContext mvc = new AnnotationConfigWebApplicationContext();
        mvc.register(config);
        return new DispatcherServlet(mvc);
    }
}
