/*
 * Starts operating-system processes and collects their output. Each method that reads a child's
 * stdout or stderr hands the stream to a task on the shared "processThreadPool" executor, which
 * reads GBK lines and trims them. getMessages then waits on that task and gives an empty list on
 * failure. cmdExec encodes a single command string and returns its output only when the exit code
 * is 0. The startProcess, exec and getReturnList methods launch argument lists. The getProcessArgs
 * overloads build a java command whose -cp lists the lib directory that sits beside the caller's
 * classes directory. Problems are logged through CodeCCUtils rather than thrown.
 */
package com.huawei.support.icscbb.util.sys;

import com.huawei.support.icscbb.log.common.service.CodeCCUtils;
import com.huawei.support.icscbb.log.common.util.HttpUtils;
import com.huawei.support.icscbb.log.lite.adapter.CommonLogger;
import com.huawei.support.icscbb.log.lite.adapter.CommonLoggerFactory;
import com.huawei.support.icscbb.util.file.IcsFileUtils;
import com.huawei.support.icscbb.util.thread.ThreadPoolFactory;
import com.huawei.wsf.core.HWEncoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.owasp.esapi.codecs.WindowsCodec;

public class SystemCommandUtils {
    private static final CommonLogger LOG = CommonLoggerFactory.getLogger(SystemCommandUtils.class);

    /** 成功的退出值 */
    private static final int SUCCESS_EXIT = 0;

    /** 失败的退出值 */
    private static final int FAIL_EXIT = 1;

    private SystemCommandUtils() {
    }

    /**
     * 执行cmd命令
     * 
     * @param cmdStr cmd命令
     * @return cmd命令输出结果
     */
    public static String cmdExec(String cmdStr) {
        if (StringUtils.isBlank(cmdStr)) {
            return StringUtils.EMPTY;
        }
        // 过滤输入事件
        String filterString = filterCmdInput(cmdStr);
        // 去除编码后字符串中的^
        filterString = filterString.replaceAll("\\^", StringUtils.EMPTY);
        // Runtime.exec(String) splits the string on whitespace and runs it without a shell, so
        // quoting and shell built-ins are not interpreted.
        Runtime run = Runtime.getRuntime();
        try {
            Process process = run.exec(filterString);
            // Both pipes are drained on pool threads before waitFor, so the child cannot stall on
            // a full output buffer while this thread waits for it to exit.
            Future<List<String>> resultReader = getStreamMessageList(process.getInputStream());
            Future<List<String>> errorReader = getStreamMessageList(process.getErrorStream());
            int returnState = process.waitFor();
            List<String> resultList = getMessages(resultReader);
            List<String> errorList = getMessages(errorReader);
            if (CollectionUtils.isNotEmpty(resultList)) {
                CodeCCUtils.INSTANCE.infoLog(LOG, "Process already start. msg:{0}", resultList);
            }
            if (CollectionUtils.isNotEmpty(errorList)) {
                CodeCCUtils.INSTANCE.errorLog(LOG, "Process error. msg:{0}", errorList);
            }
            // A non-zero exit returns "" even if there was output; that output has already been
            // logged above.
            if (returnState != SUCCESS_EXIT) {
                CodeCCUtils.INSTANCE.errorLog(LOG, "The cmd process abnormal end. state is: {0}", returnState);
                return StringUtils.EMPTY;
            }
            // Lines were trimmed when read, so blank lines are now empty and are dropped. For
            // example, "a", "  ", "b" becomes "a" and "b", joined with the platform line
            // separator.
            resultList.removeIf(String::isEmpty);
            return String.join(System.lineSeparator(), resultList);
        } catch (InterruptedException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "Exec cmd occur InterruptedException error. ", e);
            // Restores the interrupt flag that waitFor cleared, so code further up can still see
            // the interruption.
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "Exec cmd occur io error. ", e);
        }
        return StringUtils.EMPTY;
    }

    /**
     * 利用命令行开启子进程
     * 
     * @param klass main类
     * @return String
     * @throws IOException IO异常
     * @throws InterruptedException 异常
     */
    public static String startProcess(Class klass, String javaHome, String processName, List<String> args,
            List<String> excludePath) throws IOException, InterruptedException {
        // With javaHome "/opt/jdk" and processName "java", the executable on Unix is
        // "/opt/jdk/bin/java".
        ProcessBuilder builder = new ProcessBuilder(getProcessArgs(klass, javaHome, processName, args, excludePath));
        Process process = builder.start();
        // Stderr is drained on the pool first. The stdout read on the next line blocks until the
        // child closes stdout, which usually happens when it exits.
        Future<List<String>> errorReader = getStreamMessageList(process.getErrorStream());
        String message = getStreamMessage(process.getInputStream());
        if (StringUtils.isNotBlank(message)) {
            CodeCCUtils.INSTANCE.infoLog(LOG, "Process already start. msg:{0}", message);
        }
        String errMsg = getStreamMessage(errorReader);
        if (StringUtils.isNotBlank(errMsg)) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "Process error. msg:{0}", errMsg);
        }
        int returnState = process.waitFor();
        if (returnState != SUCCESS_EXIT) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "The cmd process exception end. param maybe invalid.");
        }
        // Stdout is returned even when the exit code is non-zero. Its lines are joined with no
        // separator, so "a" and "b" become "ab".
        return message;
    }

    /**
     * 启动进程
     *
     * @param commands 命令
     * @param environments 环境
     * @return Process
     */
    public static Process exec(List<String> commands, Map<String, String> environments) {
        // Null comes back for empty commands or when start itself throws. A process that started
        // is returned even if reading its output failed.
        Process process = null;
        if (CollectionUtils.isEmpty(commands)) {
            return process;
        }

        try {
            ProcessBuilder processBuilder = new ProcessBuilder();
            String[] command = commands.toArray(new String[0]);
            processBuilder.command(command);

            if (MapUtils.isNotEmpty(environments)) {
                Map<String, String> env = processBuilder.environment();
                // The given entries are merged into the inherited environment and replace existing
                // keys of the same name.
                env.putAll(environments);
            }
            process = processBuilder.start();
            Future<List<String>> errorReader = getStreamMessageList(process.getErrorStream());
            // This blocks until the child closes stdout, but the method never waits for the exit
            // code; the caller can get it from the returned Process.
            String inputMsg = getStreamMessage(process.getInputStream());
            if (StringUtils.isNotBlank(inputMsg)) {
                CodeCCUtils.INSTANCE.infoLog(LOG, "Process already start. msg:{0}", inputMsg);
            }
            String errMsg = getStreamMessage(errorReader);
            if (StringUtils.isNotBlank(errMsg)) {
                CodeCCUtils.INSTANCE.errorLog(LOG, "Process error. msg:{0}", errMsg);
            }
        } catch (Exception e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "Process start error.", e);
        }
        return process;
    }

    /**
     * 获取当前的classPath
     *
     * @param klass Class
     * @return String
     */
    public static String getCurrentClassPath(Class klass) {
        if (klass == null) {
            return StringUtils.EMPTY;
        }
        // getResource("/") gives the root of the class path entry, which for a directory is the
        // classes folder. When it is null, the result is empty.
        URL url = klass.getResource("/");
        if (url == null) {
            return StringUtils.EMPTY;
        }
        // URL paths keep percent escapes such as %20 for a space, so the path goes through
        // HttpUtils.decode before it is used as a file path.
        return HttpUtils.decode(url.getPath());
    }

    /**
     * 获取子进程启动参数
     *
     * @param processMainClass 主类
     * @param javaHome JAVA_HOME
     * @param processName 进程名
     * @param args 参数
     * @return List<String>
     */
    public static List<String> getProcessArgs(Class processMainClass, String javaHome, String processName,
            List<String> args, List<String> excludePath) {
        if (processMainClass == null) {
            return new ArrayList<>();
        }
        String javaBin = javaHome + File.separator + "bin" + File.separator + processName;
        List<String> commands = new ArrayList<>();
        commands.add(javaBin);
        commands.add("-cp");
        // getCurrentClassPath and getClassPath together turn ".../classes/" into a list of the
        // files under ".../lib/".
        commands.add(getClassPath(getCurrentClassPath(processMainClass), excludePath));
        commands.add(processMainClass.getName());
        if (CollectionUtils.isNotEmpty(args)) {
            commands.addAll(args);
        }
        return commands;
    }

    /**
     * 获取子进程启动参数
     *
     * @param processMainClass 主类
     * @param javaExe java可执行文件
     * @param jvmOptions jvm参数
     * @param args 参数
     * @return List<String>
     */
    public static List<String> getProcessArgs(Class processMainClass, String javaExe, List<String> jvmOptions,
            List<String> args, List<String> excludePath) {
        if (processMainClass == null) {
            return new ArrayList<>();
        }
        List<String> processCommands = new ArrayList<>();
        processCommands.add(javaExe);
        // jvmOptions must not be null, because addAll throws on null. The final order is javaExe,
        // the options, "-cp", the class path, the main class name, then args.
        processCommands.addAll(jvmOptions);
        processCommands.add("-cp");
        processCommands.add(getClassPath(getCurrentClassPath(processMainClass), excludePath));
        processCommands.add(processMainClass.getName());
        if (CollectionUtils.isNotEmpty(args)) {
            processCommands.addAll(args);
        }
        return processCommands;
    }

    /**
     * wait for子进程并获取返回值
     *
     * @param process 子进程
     * @return int
     * @throws InterruptedException 异常
     */
    public static int waitFor(Process process) throws InterruptedException {
        // The same drain pattern as startProcess is used, so process.waitFor runs only after
        // stdout has been closed.
        Future<List<String>> errorReader = getStreamMessageList(process.getErrorStream());
        String inputMsg = getStreamMessage(process.getInputStream());
        if (StringUtils.isNotBlank(inputMsg)) {
            CodeCCUtils.INSTANCE.infoLog(LOG, "Process already start. msg:{0}", inputMsg);
        }
        String errMsg = getStreamMessage(errorReader);
        if (StringUtils.isNotBlank(errMsg)) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "Process error. msg:{0}", errMsg);
        }
        return process.waitFor();
    }

    /**
     * wait for子进程并获取返回值
     *
     * @param process 子进程
     * @param timeout 超时时间
     * @param unit 时间单位
     * @return int
     * @throws InterruptedException 异常
     */
    public static int waitFor(Process process, long timeout, TimeUnit unit) throws InterruptedException {
        // Both readers start before the timed wait so that a chatty child cannot fill its pipes
        // and run into the timeout.
        Future<List<String>> inputReader = getStreamMessageList(process.getInputStream());
        Future<List<String>> errorReader = getStreamMessageList(process.getErrorStream());
        if (!process.waitFor(timeout, unit)) {
            // On timeout the child is left running, its readers stay on the pool, and the result
            // is 1, the same value a child that exits with code 1 would give.
            return FAIL_EXIT;
        }
        String inputMsg = getStreamMessage(inputReader);
        if (StringUtils.isNotBlank(inputMsg)) {
            CodeCCUtils.INSTANCE.infoLog(LOG, "Process already start. msg:{0}", inputMsg);
        }
        String errMsg = getStreamMessage(errorReader);
        if (StringUtils.isNotBlank(errMsg)) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "Process error. msg:{0}", errMsg);
        }
        // exitValue cannot throw here, because the timed waitFor returned true.
        return process.exitValue();
    }

    /**
     * 获取当前classPath
     * 
     * @return 当前classPath
     */
    private static String getClassPath(String classPath, List<String> excludePath) {
        if (StringUtils.isBlank(classPath)) {
            return classPath;
        }
        if (excludePath == null) {
            excludePath = new ArrayList<>();
        }
        // For example, "/app/WEB-INF/classes/" becomes "/app/WEB-INF/lib/". Every file in that
        // directory is listed, not only jars.
        String tempClassPath = classPath.replace("/classes/", "/lib/");
        File[] fileList = FileUtils.getFile(tempClassPath).listFiles();
        if (ArrayUtils.isEmpty(fileList)) {
            // A missing or empty lib directory makes the result the original classes directory
            // instead.
            return classPath;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (File file : fileList) {
            String fileName = file.getName();
            boolean exist = false;
            for (String path : excludePath) {
                // Exclusions are name prefixes: an entry "log" drops "log4j.jar" and also
                // "logback.jar". The order of the result follows listFiles, which is unspecified.
                if (StringUtils.startsWith(fileName, path)) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                String canonicalPath = IcsFileUtils.getCanonicalPath(file);
                // Entries end with the platform path separator, so the result ends with one too.
                stringBuilder.append(canonicalPath + File.pathSeparator);
            }
        }
        return stringBuilder.toString();
    }

    private static String getStreamMessage(InputStream inputStream) {
        return getStreamMessage(getStreamMessageList(inputStream));
    }

    private static String getStreamMessage(Future<List<String>> reader) {
        List<String> messages = getMessages(reader);
        return String.join(StringUtils.EMPTY, messages);
    }

    private static Future<List<String>> getStreamMessageList(InputStream inputStream) {
        // The pool is looked up by name on each call. Each read occupies one pool thread until its
        // stream reaches end of file.
        ThreadPoolExecutor threadPoolExecutor =
                ThreadPoolFactory.getThreadPool("processThreadPool", 5, 600, 30, 10);
        return threadPoolExecutor.submit(() -> getMessageRunnable(inputStream));
    }

    private static List<String> getMessages(Future<List<String>> reader) {
        try {
            // get waits with no timeout, so a child that never closes its stream blocks the
            // caller. Failures and interrupts give an empty list, and the interrupt flag is
            // restored.
            return reader.get();
        } catch (ExecutionException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "[getMessages]stream read error.", e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return new ArrayList<>();
    }

    private static List<String> getMessageRunnable(InputStream inputStream) {
        List<String> messages = new ArrayList<>();
        // Output is always decoded as GBK whatever the platform charset. Closing the reader also
        // closes the process stream.
        try (Reader reader = new InputStreamReader(inputStream, "GBK");
                BufferedReader bufferedReader = new BufferedReader(reader)) {
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                messages.add(StringUtils.trim(line));
            }
        } catch (IOException e) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "[getMessageRunnable]stream init error.", e);
        }
        return messages;
    }

    /**
     * input入参过滤，使用WindowsCodec编码
     *
     * @param cmdStr 待过滤字符串
     * @return 过滤后字符串
     */
    private static String filterCmdInput(String cmdStr) {
        // The encoded string goes back to cmdExec, which then removes every ^ character from it.
        return HWEncoder.encodeForOS(new WindowsCodec(), cmdStr);
    }

    public static Process getProcess(List<String> commands) throws IOException {

        Process process ;
        // The process is started without draining its streams. The caller has to read them, for
        // example through getReturnList or waitFor, or the child can block on a full pipe.
        ProcessBuilder processBuilder = new ProcessBuilder();
        processBuilder.command(commands);
        process =  processBuilder.start();
        return process;
    }

    public static List<String> getReturnList(Process process){
        // Stderr is only logged, and stdout lines are returned. The method returns once stdout
        // closes and does not wait for the exit code.
        Future<List<String>> errorReader = getStreamMessageList(process.getErrorStream());
        List<String> streamMessageList = getMessages(getStreamMessageList(process.getInputStream()));
        String errMsg = getStreamMessage(errorReader);
        if (StringUtils.isNotBlank(errMsg)) {
            CodeCCUtils.INSTANCE.errorLog(LOG, "Process error. msg:{0}", errMsg);
        }
        return streamMessageList;
    }
}
