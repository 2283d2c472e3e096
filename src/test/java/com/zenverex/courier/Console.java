package com.zenverex.courier;

import com.zenverex.courier.server.CourierServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The start command (tools/start.sh): starts the server stand-in, runs the app under Robolectric
 * from its manifest as the host does, prints the screen after each step and takes commands from
 * standard input: click ID [N], item ID N, type ID TEXT, enter ID, back, photo (the camera shoots),
 * pick N (the gallery hands its N-th photo), wait SECONDS, screen, quit, push TITLE MESSAGE
 * EXTRASJSON (the push service hands the app a message), state PHONE STATE (the server's staff set a
 * courier's user state) and restart (the app is opened again).
 * Not a test: JUnit only hands it Robolectric's environment.
 */
@RunWith(RobolectricTestRunner.class)
public class Console {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Console.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Before the App is created, so that its first calls find the server. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = CourierServer.start();
    }

    private static CourierServer server;

    @Test
    public void run() throws Exception {
        Phone phone = new Phone();
        System.out.println(phone.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        System.out.print("> ");
        System.out.flush();
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+", 3);
            try {
                switch (words[0]) {
                    case "click":
                        phone.click(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 0);
                        break;
                    case "item":
                        phone.item(words[1], Integer.parseInt(words[2]));
                        break;
                    case "type":
                        phone.type(words[1], words.length > 2 ? words[2] : "");
                        break;
                    case "photo":
                        phone.camera();
                        break;
                    case "pick":
                        phone.pick(Integer.parseInt(words[1]));
                        break;
                    case "enter":
                        phone.enter(words[1]);
                        break;
                    case "back":
                        phone.back();
                        break;
                    case "wait":
                        phone.waitSeconds(Double.parseDouble(words[1]));
                        break;
                    case "push":
                        words = line.trim().split("\\s+", 4);
                        cn.jpush.android.api.JPushInterface.deliver(org.robolectric.RuntimeEnvironment.getApplication(),
                                words[1], words[2], words[3]);
                        phone.settle();
                        break;
                    case "state":
                        // The server's staff set a courier's user state (review, agent bind).
                        server.accounts.couriers.get(words[1]).userState = words[2];
                        break;
                    case "restart":
                        // The app is opened again, as after the phone closed it: its data stays.
                        App.user = null;
                        ((App) org.robolectric.RuntimeEnvironment.getApplication()).onCreate();
                        phone = new Phone();
                        break;
                    case "quit":
                        return;
                    case "screen":
                    case "":
                        break;
                    default:
                        System.out.println("commands: click ID [N], item ID N, type ID TEXT, enter ID, back, photo, pick N, wait SECONDS, push TITLE MESSAGE EXTRASJSON, state PHONE STATE, restart, screen, quit");
                }
            } catch (Throwable e) {
                System.out.println("! " + e);
            }
            System.out.println(phone.screen());
            System.out.print("> ");
            System.out.flush();
        }
    }
}
