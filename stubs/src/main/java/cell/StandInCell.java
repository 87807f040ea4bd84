// Stand-in for the remote executor (the "cell"), for trying the scheduler on one machine.
// It is not the real executor: it runs the scripts of one server name on this machine only.
//
// Start (from the checkout root; arguments: broker URL, server name, server id):
//   mvn -B -q -f stubs/pom.xml compile exec:java -Dexec.args="tcp://localhost:61616 SERVER_NAME SERVER_ID"
//
// What it does (the message properties are those of the scheduler's MessageConvert):
// - consumes the queue named after the server name; every field is a string property;
// - management_scheduler: answers management_return at once, then runs the script on its own
//   thread and answers management_scheduler with message_success (exit code 0) or message_error
//   with the script's output (stdout and stderr, trimmed) as errorInfo.
//   scriptType 1: /bin/sh -c <scriptName>; scriptType 4: perl <scriptName> when the first word
//   of scriptName ends in .pl or is a file, else perl -e <scriptName>; any other scriptType is
//   answered message_error naming the type. A script stopped by management_stop gets no
//   management_scheduler answer.
// - management_stop: ends that task's script (jobId + processId + taskId) if it still runs and
//   answers management_stop with message_success.
// - management_param: runs the command in scriptName with /bin/sh (perl when scriptType is 4) and
//   answers management_param with message_success and paramContext "<taskId>:<output>|" (taskId
//   holds the parameter id, which the scheduler expects to start with '@'), or message_error
//   with the output as errorInfo.
// - management_check: a heartbeat, a MapMessage with string property serverId sent to the queue
//   checkClientDest.
// Replies go to the queue schedulerManagementDest, copying all the incoming properties.
//
// What a script gets, as environment variables (no extra arguments are added):
//   ASOF_DATE      the data date (asofDate, yyyy-MM-dd)
//   PARAM_CONTEXT  the parameters as the scheduler sends them, "@id:value|@id:value|"
//   PARAM_<id>     one per parameter: the id without its '@', other characters than letters,
//                  digits and '_' turned into '_', e.g. "@region:EU|" gives PARAM_region=EU
//   JOB_ID, BATCH_ID, PROCESS_ID, TASK_ID
// Scripts run in their own session (setsid) so that a stop ends the whole process group.
package cell;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;

public class StandInCell {

    static final String[] FIELDS = { "batchId", "errorInfo", "serverUrl", "taskName", "taskId",
            "processId", "processName", "taskType", "userName", "pwd", "result", "scriptName",
            "scriptType", "messageType", "messageStatus", "asofDate", "paramType", "paramContext",
            "preparamType", "jobId" };

    static final String REPLY_QUEUE = "schedulerManagementDest";
    static final String HEARTBEAT_QUEUE = "checkClientDest";
    static final int MAX_OUTPUT = 16000;

    static final String SCHEDULER = "management_scheduler";
    static final String RETURN = "management_return";
    static final String STOP = "management_stop";
    static final String PARAM = "management_param";
    static final String CHECK = "management_check";
    static final String SUCCESS = "message_success";
    static final String ERROR = "message_error";

    /** One running script; stopped is set by management_stop. */
    static class Run {
        Process process;
        boolean stopped;
    }

    /** What a finished command gave. */
    static class Result {
        final int code;
        final String output;

        Result(int code, String output) {
            this.code = code;
            this.output = output;
        }
    }

    private final String serverName;
    private final String serverId;
    private final boolean setsid = new File("/usr/bin/setsid").canExecute() || new File("/bin/setsid").canExecute();
    private final Map<String, Run> running = new ConcurrentHashMap<String, Run>();
    private Session sendSession;
    private MessageProducer producer;

    StandInCell(String serverName, String serverId) {
        this.serverName = serverName;
        this.serverId = serverId;
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("arguments: brokerUrl serverName serverId, e.g. -Dexec.args=\"tcp://localhost:61616 server1 S001\"");
            System.exit(2);
        }
        new StandInCell(args[1], args[2]).start(args[0]);
        new CountDownLatch(1).await();
    }

    void start(String url) throws JMSException {
        log("stand-in cell for server name '" + serverName + "' (id '" + serverId + "'), connecting to " + url);
        final Connection connection = new ActiveMQConnectionFactory(url).createConnection();
        connection.setExceptionListener(e -> log("connection problem: " + e));
        connection.start();
        sendSession = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
        producer = sendSession.createProducer(null);
        Session receiveSession = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
        MessageConsumer consumer = receiveSession.createConsumer(receiveSession.createQueue(serverName));
        consumer.setMessageListener(this::onMessage);
        log("listening on queue '" + serverName + "', replies to '" + REPLY_QUEUE + "'");
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                connection.close();
            } catch (JMSException ignored) {
                // leaving anyway
            }
        }));
    }

    void onMessage(Message message) {
        final Map<String, String> in = new LinkedHashMap<String, String>();
        try {
            for (String field : FIELDS) {
                in.put(field, message.getStringProperty(field));
            }
        } catch (JMSException e) {
            log("unreadable message: " + e);
            return;
        }
        String type = String.valueOf(in.get("messageType"));
        log("got " + type + " job=" + in.get("jobId") + " process=" + in.get("processId") + " task="
                + in.get("taskId") + " script=" + in.get("scriptName"));
        if (SCHEDULER.equals(type)) {
            // The return goes out before the thread starts, so it always comes before the result.
            reply(in, RETURN, SUCCESS, "", null);
            startThread("task-" + in.get("taskId"), () -> runTask(in));
        } else if (STOP.equals(type)) {
            startThread("stop-" + in.get("taskId"), () -> stopTask(in));
        } else if (PARAM.equals(type)) {
            startThread("param-" + in.get("taskId"), () -> runParam(in));
        } else if (CHECK.equals(type)) {
            heartbeat();
        } else {
            log("ignored message of type " + type);
        }
    }

    void runTask(Map<String, String> in) {
        String type = in.get("scriptType");
        String script = nz(in.get("scriptName")).trim();
        List<String> cmd;
        if ("1".equals(type)) {
            cmd = Arrays.asList("/bin/sh", "-c", script);
        } else if ("4".equals(type)) {
            cmd = perl(script);
        } else {
            reply(in, SCHEDULER, ERROR, "the stand-in cell cannot run scriptType '" + type
                    + "' (it runs 1 = shell and 4 = perl)", null);
            return;
        }
        String key = key(in);
        Run run = new Run();
        running.put(key, run);
        try {
            Result r = execute(cmd, environment(in), run);
            if (stopped(run)) {
                log("task " + key + " was stopped (exit code " + r.code + ")");
            } else if (r.code == 0) {
                log("task " + key + " succeeded");
                reply(in, SCHEDULER, SUCCESS, "", null);
            } else {
                log("task " + key + " failed with exit code " + r.code);
                reply(in, SCHEDULER, ERROR, r.output.isEmpty() ? "exit code " + r.code : r.output, null);
            }
        } catch (Exception e) {
            reply(in, SCHEDULER, ERROR, "the stand-in cell could not run the script: " + e, null);
        } finally {
            running.remove(key, run);
        }
    }

    void stopTask(Map<String, String> in) {
        String key = key(in);
        Run run = running.get(key);
        String info = "was not running";
        if (run != null) {
            Process p;
            synchronized (run) {
                run.stopped = true;
                p = run.process;
            }
            if (p != null) {
                kill(p);
            }
            info = "stopped";
        }
        log("stop " + key + ": " + info);
        reply(in, STOP, SUCCESS, info, null);
    }

    void runParam(Map<String, String> in) {
        String command = nz(in.get("scriptName")).trim();
        if (command.isEmpty()) {
            reply(in, PARAM, ERROR, "no command in scriptName", null);
            return;
        }
        List<String> cmd = "4".equals(in.get("scriptType")) ? perl(command) : Arrays.asList("/bin/sh", "-c", command);
        try {
            Result r = execute(cmd, environment(in), new Run());
            if (r.code == 0) {
                log("param " + in.get("taskId") + " = " + r.output);
                reply(in, PARAM, SUCCESS, "", nz(in.get("taskId")) + ":" + r.output + "|");
            } else {
                reply(in, PARAM, ERROR, r.output.isEmpty() ? "exit code " + r.code : r.output, null);
            }
        } catch (Exception e) {
            reply(in, PARAM, ERROR, "the stand-in cell could not run the command: " + e, null);
        }
    }

    /** perl on a file when the first word names one (or ends in .pl), else perl -e. */
    static List<String> perl(String script) {
        String first = script.split("\\s+")[0];
        if (first.endsWith(".pl") || new File(first).isFile()) {
            return Arrays.asList("/bin/sh", "-c", "perl " + script);
        }
        return Arrays.asList("perl", "-e", script);
    }

    Result execute(List<String> cmd, Map<String, String> env, Run run) throws IOException, InterruptedException {
        List<String> full = new ArrayList<String>();
        if (setsid) {
            full.add("setsid");
            full.add("-w");
        }
        full.addAll(cmd);
        ProcessBuilder pb = new ProcessBuilder(full).redirectErrorStream(true);
        pb.environment().putAll(env);
        Process p;
        synchronized (run) {
            p = pb.start();
            run.process = p;
        }
        p.getOutputStream().close();
        if (stopped(run)) {
            kill(p);
        }
        String output = read(p.getInputStream());
        int code = p.waitFor();
        return new Result(code, output);
    }

    static Map<String, String> environment(Map<String, String> in) {
        Map<String, String> env = new LinkedHashMap<String, String>();
        env.put("ASOF_DATE", nz(in.get("asofDate")));
        env.put("JOB_ID", nz(in.get("jobId")));
        env.put("BATCH_ID", nz(in.get("batchId")));
        env.put("PROCESS_ID", nz(in.get("processId")));
        env.put("TASK_ID", nz(in.get("taskId")));
        String context = nz(in.get("paramContext"));
        env.put("PARAM_CONTEXT", context);
        for (String item : context.split("\\|")) {
            int colon = item.indexOf(':');
            if (colon > 0) {
                String id = item.substring(0, colon).trim().replaceFirst("^@", "");
                if (!id.isEmpty()) {
                    env.put("PARAM_" + id.replaceAll("[^A-Za-z0-9_]", "_"), item.substring(colon + 1));
                }
            }
        }
        return env;
    }

    /** Ends the script's process group (it leads its own session), then the process itself. */
    void kill(Process p) {
        try {
            if (setsid) {
                signalGroup("TERM", p.pid());
            }
            p.destroy();
            if (!p.waitFor(5, TimeUnit.SECONDS)) {
                if (setsid) {
                    signalGroup("KILL", p.pid());
                }
                p.destroyForcibly();
            }
        } catch (Exception e) {
            log("could not end the script: " + e);
        }
    }

    static void signalGroup(String signal, long pid) throws IOException, InterruptedException {
        new ProcessBuilder("kill", "-s", signal, "--", "-" + pid).redirectErrorStream(true).start().waitFor();
    }

    static boolean stopped(Run run) {
        synchronized (run) {
            return run.stopped;
        }
    }

    void heartbeat() {
        try {
            synchronized (this) {
                MapMessage m = sendSession.createMapMessage();
                m.setStringProperty("serverId", serverId);
                producer.send(sendSession.createQueue(HEARTBEAT_QUEUE), m);
            }
        } catch (Exception e) {
            log("heartbeat failed: " + e);
        }
    }

    /** Copies every incoming property, then sets the answer's type, status, errorInfo (and paramContext). */
    void reply(Map<String, String> in, String type, String status, String errorInfo, String paramContext) {
        Map<String, String> out = new LinkedHashMap<String, String>(in);
        out.put("messageType", type);
        out.put("messageStatus", status);
        out.put("errorInfo", errorInfo);
        if (paramContext != null) {
            out.put("paramContext", paramContext);
        }
        try {
            synchronized (this) {
                MapMessage m = sendSession.createMapMessage();
                for (Map.Entry<String, String> e : out.entrySet()) {
                    if (e.getValue() != null) {
                        m.setStringProperty(e.getKey(), e.getValue());
                    }
                }
                producer.send(sendSession.createQueue(REPLY_QUEUE), m);
            }
            log("sent " + type + " " + status + " task=" + in.get("taskId")
                    + (errorInfo.isEmpty() ? "" : " (" + errorInfo.replace('\n', ' ') + ")"));
        } catch (Exception e) {
            log("could not send " + type + ": " + e);
        }
    }

    static String read(InputStream stream) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try (InputStream s = stream) {
            for (int n; (n = s.read(buffer)) > 0;) {
                if (bytes.size() < MAX_OUTPUT * 4) {
                    bytes.write(buffer, 0, n);
                }
            }
        }
        String text = bytes.toString().trim();
        return text.length() > MAX_OUTPUT ? text.substring(0, MAX_OUTPUT) : text;
    }

    static String key(Map<String, String> in) {
        return in.get("jobId") + "/" + in.get("processId") + "/" + in.get("taskId");
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    static void startThread(String name, Runnable body) {
        new Thread(body, name).start();
    }

    void log(String text) {
        System.out.println(new SimpleDateFormat("HH:mm:ss").format(new Date()) + " [cell " + serverName + "] " + text);
    }
}
