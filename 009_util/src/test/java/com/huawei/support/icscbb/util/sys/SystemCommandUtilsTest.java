/*
 * Exercises SystemCommandUtils on a Unix-like host, relying on echo, ls, sh, printf and sleep
 * being on the path. It runs a command line and takes its output, and launches a second JVM whose
 * class path is the lib folder beside the main class's class-path root. It also waits on processes
 * for their exit code and reads their output as lines.
 */
package com.huawei.support.icscbb.util.sys;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SystemCommandUtilsTest {
    /** main class of the child JVM */
    public static class Child {
        public static void main(String[] args) {
            System.out.println("child " + String.join(" ", args));
            System.err.println("child stderr");
        }
    }

    @Test
    void cmdExecReturnsOutputOrEmptyOnFailure() {
        assertEquals("hello world", SystemCommandUtils.cmdExec("echo hello world"));
        // The command fails and writes only to standard error, and the result is "" rather than an
        // exception.
        assertEquals("", SystemCommandUtils.cmdExec("ls /no-such-dir-here"));
    }

    @Test
    void startProcessRunsChildJvmFromLibFolder(@TempDir Path dir) throws Exception {
        // layout <app>/classes (class-path root of the main class) and <app>/lib (the child's class path)
        String file = Child.class.getName().replace('.', '/') + ".class";
        // The same class file goes into both roots: app/classes so the isolated loader below can
        // define Child, and app/lib/app as the child JVM's copy.
        for (Path root : List.of(dir.resolve("app/classes"), dir.resolve("app/lib/app"))) {
            Path target = root.resolve(file);
            Files.createDirectories(target.getParent());
            try (InputStream in = Child.class.getResourceAsStream("/" + file)) {
                Files.copy(in, target);
            }
        }
        // A null parent stops the loader from delegating to the test's own class path, so the
        // Class passed to startProcess is defined from app/classes.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {dir.resolve("app/classes").toUri().toURL()}, null)) {
            Class<?> child = Class.forName(Child.class.getName(), false, loader);
            assertEquals("child a b", SystemCommandUtils.startProcess(child, System.getProperty("java.home"), "java",
                List.of("a", "b"), null));
        }
    }

    @Test
    void waitForAndReturnListGiveExitCodeAndOutput() throws Exception {
        // The command writes to both stdout and stderr before exiting with 5; waitFor must still
        // return that exit code.
        Process exit5 = SystemCommandUtils.getProcess(List.of("sh", "-c", "echo out; echo err >&2; exit 5"));
        assertEquals(5, SystemCommandUtils.waitFor(exit5, 10, TimeUnit.SECONDS));
        Process sleep = SystemCommandUtils.getProcess(List.of("sleep", "10"));
        // sleep is still running after 100 ms, and the expected result for that timeout is 1; the
        // process is then destroyed so it does not outlive the test.
        assertEquals(1, SystemCommandUtils.waitFor(sleep, 100, TimeUnit.MILLISECONDS));
        sleep.destroy();
        assertEquals(List.of("L1", "L2"),
            SystemCommandUtils.getReturnList(SystemCommandUtils.getProcess(List.of("sh", "-c", "printf 'L1\\nL2\\n'"))));
    }
}
